// Stand-in for Easemob's ImageMessageBody (SDK not available): a picture message; the size is read
// from the file's header.
package com.easemob.chat;

import android.graphics.BitmapFactory;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	private int width;
	private int height;

	public ImageMessageBody(File imageFile) {
		super(imageFile);
		if (imageFile != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
			width = Math.max(opts.outWidth, 0);
			height = Math.max(opts.outHeight, 0);
		}
	}

	private ImageMessageBody(ImageMessageBody from) {
		super(from);
		width = from.width;
		height = from.height;
	}

	/** The server keeps one size only, so the thumbnail is the picture itself. */
	public String getThumbnailUrl() {
		return remoteUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	MessageBody copyForReceiver() {
		return new ImageMessageBody(this);
	}
}
