package com.mibevio.ajd.component.imim;

import android.content.Context;
import android.media.AudioManager;

import com.mibevio.ajd.F;

/**
 * Voice playback route: the loudspeaker, unless a wired or Bluetooth headset is connected.
 */
public class HXSetting {

	public static boolean isSpeaker() {
		AudioManager am = (AudioManager) F.AppContext.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return true;
		}
		return !am.isWiredHeadsetOn() && !am.isBluetoothA2dpOn();
	}
}
