/*
 * Exposes a plugin's display name as a fixed string through getPluginName.
 */
package com.mibevio.ajd.plugin.waimai;

import android.view.View;

public class PluginInfo {
	View vv;

	public String getPluginName() {
		return "\ufffd\ufffd\ufffd\ufffd\ufffd\u073d\ufffd";
	}
}
