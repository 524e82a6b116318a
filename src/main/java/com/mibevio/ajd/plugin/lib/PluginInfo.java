/*
 * Exposes a plugin's display name as a fixed string through getPluginName.
 */
package com.mibevio.ajd.plugin.lib;

import android.view.View;

public class PluginInfo {
	View vv;

	public String getPluginName() {
		return "\u037c\ufffd\ufffd\ufffd";
	}
}
