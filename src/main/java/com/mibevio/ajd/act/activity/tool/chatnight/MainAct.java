/*
 * Declares an Activity subclass that adds nothing to the platform Activity.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.app.Activity;

public class MainAct extends Activity {
}
