/*
 * Receives text or images shared in from other apps and routes them to the writing screen or the
 * friend picker. The route depends on a two-choice dialog: post to the square or send to friends.
 * onCreate picks the handler by intent action and MIME type, and each handler shows its dialog.
 * The choice builds an intent, which is started with a request code from the constants below.
 * Images are resolved to file paths through the media provider, paths inside this app's own data
 * directory are dropped, and the rest are wrapped as file URIs in a "pathList" bundle. When the
 * launched screen returns a result, onActivityResult closes this one.
 */
package com.mibevio.ajd.act.activity.commom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.component.share.InnerShareFactory;
import com.mibevio.ajd.component.share.InnerShareIntentFactory;
import com.mibevio.ajd.util.DoUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Act_FormShare extends Activity {

	/**
	 * Request codes handed to DoUtil.startActivityNiuB and read back in onActivityResult; only
	 * GOTO_SHARE_SQUARE changes what happens there.
	 */
	public static final int GOTO_WRITE = 0;
	public static final int GOTO_SHARE_SQUARE = 1;
	public static final int GOTO_SHARE_FRIEND = 2;

	/** Backing out of the choice dialog closes this screen. */
	private final DialogInterface.OnCancelListener finishOnCancel = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only ACTION_SEND with text/plain or an image type, and ACTION_SEND_MULTIPLE with an
		// image type, lead anywhere; any other action, a null type, or for example a video type
		// shows no dialog and does not finish here.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				handleSendText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				handleSendImage(intent); // Handle single image being sent
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendMultipleImages(intent); // Handle multiple images
													// being sent
			}
		}
		super.onCreate(savedInstanceState);
	}

	void handleSendText(Intent intent) {

		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		String sharedTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
		String title = "";
		if (sharedTitle != null) {
			title += sharedTitle;
		}
		if (sharedText != null) {
			title += sharedText;
		}
		if (title.length() > 0) {
			// Checking containUrl first guarantees that getUrlFromString finds a start index.
			if (containUrl(title)) {
				String url = getUrlFromString(title);
				final InnerShare innerShare = InnerShareFactory.createFromWeb("[UNSET]", title, url);
				final AlertDialog ad = new AlertDialog.Builder(this).setOnCancelListener(finishOnCancel).setItems(new String[] { "分享到广场", "分享给好友" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the first label (square); any other index is the second
						// (friend).
						if (which == 0) {
							Intent goWriteIntent = InnerShareIntentFactory.createShareToSquare(Act_FormShare.this, "", 0L, innerShare);
							DoUtil.startActivityNiuB(Act_FormShare.this, goWriteIntent, GOTO_SHARE_SQUARE);
						} else {
							Intent goWriteIntent = InnerShareIntentFactory.createShareToPerson(Act_FormShare.this, innerShare);
							DoUtil.startActivityNiuB(Act_FormShare.this, goWriteIntent, GOTO_SHARE_FRIEND);
						}
					}
				}).create();
				ad.show();

			} else {
				// Copied into a final local so the dialog's listener can capture it.
				final String plainText = title;
				final AlertDialog ad = new AlertDialog.Builder(this).setOnCancelListener(finishOnCancel).setItems(new String[] { "分享到广场", "分享给好友" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							MobclickAgent.onEvent(Act_FormShare.this, "superpost_text");
							Intent intent = new Intent(Act_FormShare.this, BlogWriteActivity.class);
							// The writing screen gets the shared text in startContent under
							// startType 1, the same startType the image paths send alongside their
							// bundle.
							intent.putExtra("startType", 1);
							intent.putExtra("startContent", plainText);// 分享过来的文字
							DoUtil.startActivityNiuB(Act_FormShare.this, intent, GOTO_WRITE);
						} else {
							// Friend sharing wraps the plain text in an InnerShare, so the friend
							// picker receives the same kind of object as for a link.
							InnerShare innershare = InnerShareFactory.createDoNothing(plainText, "[UNSET]");
							Intent intent = InnerShareIntentFactory.createShareToPerson(Act_FormShare.this, innershare);
							DoUtil.startActivityNiuB(Act_FormShare.this, intent, GOTO_SHARE_FRIEND);
						}
					}
				}).create();
				ad.show();
			}

		} else {
			// Nothing to share, so there is no choice to offer: the screen closes.
			finish();
		}
	}

	/**
	 * Substring test only: any text containing "http", such as "https" or "httpx", counts as a
	 * link.
	 */
	public boolean containUrl(String title) {
		return title.contains("http");
	}

	public String getUrlFromString(String title) {
		String url = "[UNSET]";
		int beginStart = title.indexOf("http");
		for (int i = beginStart; i < title.length(); i++) {
			Character code = title.charAt(i);
			if (i == title.length() - 1) {
				url = title.substring(beginStart, i + 1);
			} else if (code == 32 || code == 10) {
				url = title.substring(beginStart, i);
				break;
			}
		}
		return url;
	}

	void handleSendImage(final Intent intent) {
		// The stream URI is read only once the user picks, so a cancelled dialog never queries the
		// provider.
		final AlertDialog ad = new AlertDialog.Builder(this).setOnCancelListener(finishOnCancel).setItems(new String[] { "分享到广场", "分享给好友" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null) {
					finish();
					return;
				}

				String myImageUrl = imageUri.toString();

				Uri uri = Uri.parse(myImageUrl);
				String[] proj = { MediaStore.Images.Media.DATA };
				// managedQuery asks the URI's content provider for the file path column; the
				// activity manages the returned cursor, which can be null or lack that column.
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A file URI has no provider to ask, and names its path itself.
				String img_path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
				// A provider-supplied path wins over the file-URI path; with neither, img_path
				// stays null and the screen closes.
				if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
					img_path = actualimagecursor.getString(actual_image_column_index);
				}
				if (img_path == null) {
					finish();
					return;
				}
				// Paths pointing into this app's private data directory are refused, closing the
				// screen without sharing.
				if (isInAppDataDir(img_path)) {
					finish();
					return;
				}
				// Wrapped with the image loader's file scheme; Act_ShareWithFriends strips it
				// again with crop before sending.
				String path = ImageDownloader.Scheme.FILE.wrap(img_path);
				ArrayList<String> pathList = new ArrayList<String>();
				pathList.add(path);
				if (imageUri != null) {
					// Both targets read the list from the "bundle" extra; only the writing screen
					// also gets startType 1.
					if (which == 0) {
						Intent intent = new Intent(Act_FormShare.this, BlogWriteActivity.class);
						Bundle b = new Bundle();
						b.putStringArrayList("pathList", pathList);
						intent.putExtra("startType", 1);
						intent.putExtra("bundle", b);
						DoUtil.startActivityNiuB(Act_FormShare.this, intent, GOTO_WRITE);
					} else {
						Intent intent = new Intent(Act_FormShare.this, Act_ShareWithFriends.class);
						Bundle b = new Bundle();
						b.putStringArrayList("pathList", pathList);
						intent.putExtra("bundle", b);
						DoUtil.startActivityNiuB(Act_FormShare.this, intent, GOTO_SHARE_FRIEND);
					}
				}

			}
		}).create();
		ad.show();
	}

	void handleSendMultipleImages(final Intent intent) {
		final AlertDialog ad = new AlertDialog.Builder(this).setOnCancelListener(finishOnCancel).setItems(new String[] { "分享到广场", "分享给好友" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// URIs are resolved as in handleSendImage, but an unresolvable or private one is
				// skipped instead of ending the share.
				ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

				if (imageUris != null) {
					ArrayList<String> pathList = new ArrayList<String>();
					for (Uri imageUri : imageUris) {
						String myImageUrl = imageUri.toString();

						Uri uri = Uri.parse(myImageUrl);
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
						int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String img_path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
						if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
							img_path = actualimagecursor.getString(actual_image_column_index);
						}
						if (img_path == null) {
							continue;
						}
						if (isInAppDataDir(img_path)) {
							continue;
						}
						String path = ImageDownloader.Scheme.FILE.wrap(img_path);
						pathList.add(path);
						// At most 9 paths are kept, and later URIs are not queried. If every URI
						// is skipped, an empty list is still passed on.
						if (pathList.size() >= 9) {
							break;
						}
					}
					if (which == 0) {
						Intent intent = new Intent(Act_FormShare.this, BlogWriteActivity.class);
						Bundle b = new Bundle();
						b.putStringArrayList("pathList", pathList);
						intent.putExtra("startType", 1);
						intent.putExtra("bundle", b);
						DoUtil.startActivityNiuB(Act_FormShare.this, intent, GOTO_WRITE);
					} else {
						Intent intent = new Intent(Act_FormShare.this, Act_ShareWithFriends.class);
						Bundle b = new Bundle();
						b.putStringArrayList("pathList", pathList);
						intent.putExtra("bundle", b);
						DoUtil.startActivityNiuB(Act_FormShare.this, intent, GOTO_SHARE_FRIEND);
					}
				} else {
					finish();
				}
			}
		}).create();
		ad.show();
	}

	private boolean isInAppDataDir(String filePath) {
		if (filePath == null) {
			return false;
		}
		try {
			// Both sides are canonical, so ".." segments and symbolic links cannot disguise a path
			// inside the data directory. Appending the separator keeps a sibling such as
			// "/data/app2/x" from matching a data dir "/data/app", while the directory itself
			// counts as inside.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file is treated as inside, so the caller
			// rejects it.
			return true;
		}
	}

	/**
	 * Any result, including cancel, closes this activity. Only a completed square share opens
	 * MainActivity first.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == GOTO_SHARE_SQUARE) {
				Intent intent = new Intent(Act_FormShare.this, MainActivity.class);
				DoUtil.startActivityNiuB(Act_FormShare.this, intent);
			}
		}
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
