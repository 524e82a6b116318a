/*
 * Exposes a plugin's display name as a fixed string through getPluginName.
 */
package com.mibevio.ajd.plugin.qtfm;

import android.view.View;

public class PluginInfo {
	View vv;

	public String getPluginName() {
		return "\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd";
	}
}
