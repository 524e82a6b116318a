// Stand-in for Easemob's FileMessageBody (SDK not available): a body with an attached file. The sender's
// copy has the local file; sending stores it in the in-process server (remote URL), and the receiver's
// copy downloads it from there to its own local file.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

	String fileName;
	String localUrl;
	String remoteUrl;
	EMCallBack downloadCallback;

	FileMessageBody(File file) {
		if (file != null) {
			fileName = file.getName();
			localUrl = file.getAbsolutePath();
		}
	}

	/** For the receiver's copy: same file name and remote URL, no local file yet. */
	FileMessageBody(FileMessageBody from) {
		fileName = from.fileName;
		remoteUrl = from.remoteUrl;
	}

	public String getFileName() {
		return fileName;
	}

	/** Path of the file on this device: the sender's own, or the receiver's after the download. */
	public String getLocalUrl() {
		return localUrl;
	}

	/** "file://" URL of the copy the in-process server keeps. */
	public String getRemoteUrl() {
		return remoteUrl;
	}

	/** Called (on the main thread) when a fetch of this attachment ends. */
	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}
}
