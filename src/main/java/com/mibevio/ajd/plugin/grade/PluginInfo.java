/*
 * Exposes a plugin's display name as a fixed string through getPluginName.
 */
package com.mibevio.ajd.plugin.grade;

import android.view.View;

public class PluginInfo {
	View vv;

	public String getPluginName() {
		return "\ufffd\u027c\ufffd\ufffd\ufffd\u046f";
	}
}
