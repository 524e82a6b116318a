/*
 * Exposes a plugin's display name as a fixed string through getPluginName.
 */
package com.mibevio.ajd.plugin.kcb;

import android.view.View;

public class PluginInfo {
	View vv;

	public String getPluginName() {
		return "\ufffd\u03b3\u0331\ufffd";
	}

}
