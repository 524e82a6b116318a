// Stand-in for Easemob's EMCallBack (SDK not available): the answer of a login, a send or an attachment
// download of the in-process chat store.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
