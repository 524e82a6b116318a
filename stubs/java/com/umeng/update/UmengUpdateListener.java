// Stand-in for Umeng's UmengUpdateListener (SDK not available): hears the update check's status
// (0 update, 1 no update, 2 no wifi, 3 time-out) and result.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
