/*
 * Renders one chat message row as a RelativeLayout holding an avatar, one of three content views
 * (text card, picture thumbnail or voice clip) and two send-status icons. Callers fill a row
 * through setItem, which fills the matching content view. setType then shows that view, gives it a
 * fixed id and stores it in nowView. Last, setStatus calls setLayout, which puts the avatar,
 * bubble and icons on the left for received messages or the right for sent ones. Because a row may
 * be refilled with another message, layout rules are cleared before being set again, and lastHead
 * and lastImage skip reloading an unchanged picture. Voice playback and its animation live in
 * static fields shared by every row.
 */
package com.mibevio.ajd.component.imim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.listener.LongClick_Copy;
import com.mibevio.ajd.act.widget.ProgressImageView;
import com.mibevio.ajd.component.atemotion.ExpressionUtil;
import com.mibevio.ajd.act.activity.commom.choosephoto.ChoosedPicActivity;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.component.share.InnerShareFactory;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.StringUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import org.apach.mjson.MJSONObject;

public class ChatListItem extends RelativeLayout {
	Context context;
	/**
	 * Shared by every row: the thread that cycles the playing-voice icon. A new tap anywhere
	 * interrupts the previous one.
	 */
	static Thread runVoiceAnim;
	/**
	 * One player for all rows, so starting a clip in any row stops and releases whatever another
	 * row was playing.
	 */
	static MediaPlayer mp;
	/**
	 * Compared with 2 in setTextContent and VoiceView.setColor to choose the text color of
	 * received messages.
	 */
	int chatType;// single or group
	public static final int ME = 1, OTHER = 2;
	ProgressImageView proHeadImage;
	ImageView failView;
	ImageView loadingView;
	ProgressImageView2 imageContentView;
	VoiceView voiceContentView;
	TextOrImageView textContentView;

	/**
	 * Created in init on the thread that builds the row, and used to post bitmap and status
	 * updates back to that thread.
	 */
	Handler handler;
	EMMessage.Type type;
	/**
	 * Reused for every rounded-corner draw. Its transfer mode is set and then cleared around each
	 * use.
	 */
	Paint p = new Paint();

	public ChatListItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private int dip2px(int dip) {

		return DensityUtil.dip2px(dip);
	}

	/**
	 * Loads imgPath into the image view of ivImage and drives its circular progress. Mode 0
	 * (avatars) keeps the image as the loader displays it. Mode 1 (chat pictures) rescales, crops
	 * and rounds the bitmap itself, then posts the result back through handler.
	 */
	private void displayImage(String imgPath,
			DisplayImageOptions defaultOptions, final ProgressImageView ivImage,
			final int mode) {
		ImageLoaderUtil.getImageLoader(getContext()).displayImage(imgPath,
				ivImage.mImageView, defaultOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Progress restarts at 0 on each load, because the same view is reused for
						// successive pictures.
						ivImage.mCircleProgress.setProgress(0);
						ivImage.mCircleProgress.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.i("hahahhoo", "啊啊啊啊   失败" + failReason.toString());

					}

					@Override
					public void onLoadingComplete(final String imageUri,
							View view, Bitmap loadedImage) {
						// Stays null in mode 0. In that mode nothing is posted, so the loader's
						// own display is kept.
						Bitmap tempNiceBm = null;
						if (mode == 1) {
							int realW = loadedImage.getWidth(), realH = loadedImage
									.getHeight();
							Matrix matrix = new Matrix();
							float ratio;
							// Images no more than 2:1 either way are scaled so the longer side
							// becomes dip2px(100). For example, with dip2px(100)=200, a 400x300
							// image gets ratio 0.5 and becomes 200x150.
							if (realW <= realH * 2 && realH <= realW * 2) {
								if (realH > realW)
									ratio = (0.0f + dip2px(100)) / realH;
								else
									ratio = (0.0f + dip2px(100)) / realW;
								matrix.postScale(ratio, ratio);
							} else {
								// Wider than 2:1: the height is scaled to dip2px(56) and only a
								// width of 1.5 times the height is kept. A 900x300 image keeps a
								// 450x300 region.
								if (realH < realW) {// 切掉一部分宽
									ratio = (0.0f + dip2px(56)) / realH;
									matrix.postScale(ratio, ratio);
									realW = (int) (1.5 * realH);
								} else {// 切掉一部分高
									// Taller than 2:1: the width is scaled to dip2px(100) and only
									// a height of twice the width is kept. A 300x900 image keeps a
									// 300x600 region.
									ratio = (0.0f + dip2px(100)) / realW;
									matrix.postScale(ratio, ratio);
									realH = realW * 2;
								}
							}
							// Crops from the top-left corner to the possibly shortened realW and
							// realH, and applies the scale in the same step.
							Bitmap scaledBm = Bitmap.createBitmap(loadedImage, 0, 0,
									realW, realH, matrix, true);
							tempNiceBm = Bitmap.createBitmap(
									scaledBm.getWidth(),
									scaledBm.getHeight(),
									Bitmap.Config.ARGB_4444);
							Log.i("hahahhoo",
									tempNiceBm.getWidth() + "'"
											+ tempNiceBm.getHeight() + "   ");
							// round the corners of the scaled image
							Canvas canvas = new Canvas(tempNiceBm);
							// Draws the opaque rounded mask first. With SRC_IN, the bitmap drawn
							// next keeps only the pixels inside the mask, which gives 5 dp
							// corners. The mode is then reset so the next mask is drawn normally.
							canvas.drawRoundRect(
									new RectF(0, 0, scaledBm.getWidth(),
											scaledBm.getHeight()),
									dip2px(5), dip2px(5), p);
							p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							canvas.drawBitmap(scaledBm, 0, 0, p);
							p.setXfermode(null);

						}
						final Bitmap result = tempNiceBm;
						ivImage.mCircleProgress.setVisibility(View.GONE);
						// The finished bitmap is applied on the row's own thread through handler,
						// not inside the loader callback.
						if (mode == 1)
							handler.post(new Runnable() {

								@SuppressLint("NewApi")
								@Override
								public void run() {
									// Act_Chat.shouldToBottom counts pending scrolls. While it is
									// positive, each finished picture scrolls the list to the
									// bottom once and decrements it. The row's context must be an
									// Act_Chat.
									if (Act_Chat.shouldToBottom > 0) {
										((Act_Chat) context).listToBottom();
										Act_Chat.shouldToBottom--;
									}
									ivImage.mImageView.setImageBitmap(result);
									ivImage.mCircleProgress
											.setVisibility(View.GONE);
									ivImage.mImageView
											.setVisibility(View.VISIBLE);
									Log.i("hahahhoo", "啊啊啊啊 " + imageUri
											+ result.getWidth() + "'"
											+ result.getHeight());

								}
							});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Adding 1 to total keeps the division defined when total is 0. For
						// example, 50 of 99 bytes gives 50.
						ivImage.mCircleProgress
								.setProgress((int) (current * 100 / (total + 1)));
					}
				});
	}

	/**
	 * Creates every child view once. Later messages reuse them and change only visibility, ids,
	 * padding and layout rules.
	 */
	void init() {
		handler = new Handler();

		imageContentView = new ProgressImageView2(context, 200, 1);
		addView(imageContentView);
		imageContentView.setGravity(Gravity.CENTER);
		textContentView = new TextOrImageView(context);
		// Width is held between 2 and 12 ems, so short and long messages both fit inside the
		// bubble bounds.
		textContentView.text.setMinEms(2);
		textContentView.text.setMaxEms(12);
		textContentView.text.setMinLines(1);
		textContentView.text.setTextSize(16);
		textContentView.text.setGravity(Gravity.CENTER_VERTICAL);
		textContentView.text.setOnLongClickListener(new LongClick_Copy());
		addView(textContentView);
		voiceContentView = new VoiceView(context);
		addView(voiceContentView);
		failView = new ImageView(context);
		failView.setImageResource(R.drawable.im_resend);
		// Both status icons are 20x48 dp and pinned to the row's bottom. Which side of the bubble
		// they sit on is set later in setLayout.
		addView(failView, dip2px(20), dip2px(48));
		RelativeLayout.LayoutParams rlp = (LayoutParams) failView
				.getLayoutParams();

		rlp.addRule(ALIGN_PARENT_BOTTOM);

		loadingView = new ImageView(context);
		loadingView.setImageResource(R.drawable.im_sending_anim);
		addView(loadingView, dip2px(20), dip2px(48));
		RelativeLayout.LayoutParams loadingParams = (LayoutParams) loadingView
				.getLayoutParams();

		loadingParams.addRule(ALIGN_PARENT_BOTTOM);

		proHeadImage = new ProgressImageView(context, 200);
		addView(proHeadImage, dip2px(48), dip2px(48));
		// A placeholder message, so lastMsg is not null before the first setItem.
		lastMsg = EMMessage.createSendMessage(Type.TXT);

		// Gives nowView a value, which setLayout needs before any call to setStatus.
		setType(Type.TXT);
	}

	/**
	 * The last URLs shown, so refilling a row with the same picture skips reloading. An empty
	 * string means nothing has been shown yet.
	 */
	String lastHead = "";
	String lastImage = "";
	EMMessage lastMsg;
	View nowView;

	/**
	 * Loads the avatar only when the URL changed, and only then rebinds the tap that opens the
	 * profile of pid. An unchanged URL keeps the earlier listener.
	 */
	public void setHead(final String headUrl, final long pid) {
		if (!lastHead.equals(headUrl)) {
			displayImage(headUrl, ImageLoaderUtil.getDioRound(), proHeadImage,
					0);
			lastHead = headUrl;
			proHeadImage.setOnClickListener(ListenerFactory_Person
					.gotoHomePageListener(context, pid));

		}
	}

	/**
	 * The same avatar caching, but it leaves the click listener untouched.
	 */
	public void setHead(final String headUrl) {
		if (!lastHead.equals(headUrl)) {
			displayImage(headUrl, ImageLoaderUtil.getDioRound(), proHeadImage,
					0);
			lastHead = headUrl;

		}
	}

	/**
	 * For a picture whose size is unknown. Passing width 0 makes the other overload measure the
	 * file.
	 */
	public void setImageContent(final String url) {
		setImageContent(url, url, 0, 0);
	}

	/**
	 * Shows a picture bubble and binds a tap that opens the full-size viewer. uri is what gets
	 * displayed, and remoteUri is what the viewer looks up. The work is skipped when uri equals
	 * lastImage, which stores uri exactly as it was handed to the loader.
	 */
	public void setImageContent(String uri, String remoteUri, int width,
			int height) {
		if (!lastImage.equals(uri)) {
			// 计算
			if (width == 0) {
				// Reads only the file's dimensions, without decoding pixels, and sizes the bubble
				// by the same rules as displayImage mode 1, so the layout is set before the bitmap
				// arrives.
				int realW, realH;
				float ratio;
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
				newOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(uri, newOpts);// 此时返回bm为空

				newOpts.inJustDecodeBounds = false;
				realW = newOpts.outWidth;
				realH = newOpts.outHeight;
				if (realW <= realH * 2 && realH <= realW * 2) {
					if (realH > realW)
						ratio = (0.0f + dip2px(100)) / realH;
					else
						ratio = (0.0f + dip2px(100)) / realW;
				} else {
					if (realH < realW) {// 切掉一部分宽
						ratio = (0.0f + dip2px(56)) / realH;
						realW = (int) (1.5 * realH);
					} else {// 切掉一部分高
						ratio = (0.0f + dip2px(100)) / realW;
						realH = realW * 2;
					}
				}
				// The extra dip2px(8) equals the 4 dp top and bottom padding that setLayout gives
				// image bubbles. When the caller passes a nonzero width, this block is skipped and
				// the view keeps its current size.
				imageContentView.getLayoutParams().height = (int) (realH * ratio)
						+ dip2px(8);

				imageContentView.getLayoutParams().width = (int) (realW * ratio);

			}
			if (!uri.startsWith("http")) {
				remoteUri = "file://" + uri;
				uri = "file://" + uri;
			}
			final String fullUri = remoteUri;

			displayImage(uri, ImageLoaderUtil.getDioSquareSmall(),
					imageContentView.ivImage, 1);
			// Opens the viewer with the chat's whole picture list. The order extra is the index of
			// fullUri in that list, and it is left out when no entry matches.
			imageContentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChoosedPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("pathList",
							((Act_Chat) context).largePicPathList);
					for (int i = 0; i < ((Act_Chat) context).largePicPathList
							.size(); i++) {
						if (((Act_Chat) context).largePicPathList.get(i)
								.equals(fullUri)) {
							intent.putExtra("order", i);
							break;
						}
					}
					intent.putExtra("bundle", bundle);
					intent.putExtra("isIM", true);
					context.startActivity(intent);
				}
			});
			lastImage = uri;
		}
	}

	/**
	 * Shows a fixed placeholder text in a received-style text bubble while an attachment is still
	 * arriving.
	 */
	public void setOnLoading() {
		setType(Type.TXT);
		setTextContent("加载中", EMMessage.Direct.RECEIVE);
	}

	/**
	 * Fills the row from msg. Text goes to the text view. A received picture or voice clip that is
	 * not yet SUCCESS shows the placeholder. A sent picture with a local file shows that file; any
	 * other picture shows its thumbnail, with its remote URL and stored size.
	 */
	public void setItem(final EMMessage msg, int chatType) {
		this.chatType = chatType;
		if (msg.getType() == EMMessage.Type.TXT) {
			setTextContent(((TextMessageBody) msg.getBody()).getMessage(),
					msg.direct);
		} else if (msg.getType() == EMMessage.Type.IMAGE) {
			if (msg.status != Status.SUCCESS
					&& msg.direct == EMMessage.Direct.RECEIVE) {
				setOnLoading();
			} else {
				if (((ImageMessageBody) msg.getBody()).getLocalUrl() != null
						&& msg.direct == EMMessage.Direct.SEND) {
					String url_Img = ((ImageMessageBody) msg.getBody())
							.getLocalUrl();
					setImageContent(url_Img);

				} else {
					String url_Img = ((ImageMessageBody) msg.getBody())
							.getThumbnailUrl();
					setImageContent(url_Img,
							((ImageMessageBody) msg.getBody()).getRemoteUrl(),
							((ImageMessageBody) msg.getBody()).getWidth(),
							((ImageMessageBody) msg.getBody()).getHeight());

				}

			}
		} else if (msg.getType() == EMMessage.Type.VOICE) {
			if (msg.status != Status.SUCCESS
					&& msg.direct == EMMessage.Direct.RECEIVE) {
				setOnLoading();

			} else {
				setVoiceContent((VoiceMessageBody) msg.getBody(), msg.direct);
			}
		}
		// In the placeholder case setOnLoading has already switched to TXT, so the type changes
		// here only when real content was filled.
		if (msg.getType() == EMMessage.Type.TXT || msg.status == Status.SUCCESS
				|| msg.direct != EMMessage.Direct.RECEIVE)
			setType(msg.getType());
		// Must follow setType, because setStatus ends in setLayout, which positions nowView.
		setStatus(msg);
		lastMsg = msg;
		// Tapping the retry icon on a sent message sends it again, and the list refreshes on
		// success or error. On a received message, the tap marks it INPROGRESS, shows the spinner
		// on the UI thread, and fetches it again on a background thread.
		failView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (msg.direct == Direct.SEND) {
					EMChatManager.getInstance().sendMessage(msg,
							new EMCallBack() {
								@Override
								public void onSuccess() {
									((Act_Chat) context).adapter
											.notifyDataSetChanged();
								}

								@Override
								public void onProgress(int pro, String msg) {
								}

								@Override
								public void onError(int arg0, String arg1) {
									((Act_Chat) context).adapter
											.notifyDataSetChanged();
								}
							});
					// Refreshes the icons at once, using whatever status the message holds after
					// sendMessage returns.
					setStatus(msg);

				} else {
					Log.i("IMTEST_FILE", "REDOWN??");
					new Thread() {
						public void run() {
							msg.status = Status.INPROGRESS;
							handler.post(new Runnable() {
								public void run() {
									setStatus(msg);
								}
							});
							EMChatManager.getInstance().asyncFetchMessage(msg);
							((Act_Chat) context).adapter
									.notifyDataSetChanged();
						};
					}.start();
				}
			}
		});
	}

	/**
	 * Mirrors the row for the given direction. Received: avatar on the left, bubble 61 dp from the
	 * left, status icons to the right of the bubble. Sent: the reverse. Each rule is first cleared
	 * with addRule(x, 0), because a reused row may still carry the other side's rules and would
	 * otherwise keep both.
	 */
	private void setLayout(Direct dct) {
		RelativeLayout.LayoutParams rlp = (LayoutParams) proHeadImage
				.getLayoutParams();
		if (dct == EMMessage.Direct.RECEIVE) {
			rlp.addRule(ALIGN_PARENT_RIGHT, 0);
			rlp.addRule(ALIGN_PARENT_LEFT, 0);
			rlp.addRule(ALIGN_PARENT_LEFT);
			rlp.leftMargin = dip2px(12);

		} else if (dct == EMMessage.Direct.SEND) {
			rlp.addRule(ALIGN_PARENT_RIGHT, 0);
			rlp.addRule(ALIGN_PARENT_LEFT, 0);
			rlp.addRule(ALIGN_PARENT_RIGHT);
			rlp.rightMargin = dip2px(12);
		}

		// The same treatment for the visible content view, which also gets the bubble background
		// that matches its direction.
		rlp = (LayoutParams) nowView.getLayoutParams();
		if (dct == EMMessage.Direct.RECEIVE) {
			rlp.addRule(ALIGN_PARENT_RIGHT, 0);
			rlp.addRule(ALIGN_PARENT_LEFT, 0);
			rlp.addRule(ALIGN_PARENT_LEFT);
			rlp.rightMargin = 0;
			rlp.leftMargin = dip2px(61);
			rlp.width = LayoutParams.WRAP_CONTENT;
			nowView.setBackgroundResource(R.drawable.im_bubble_blue);
			nowView.setPadding(dip2px(18), dip2px(12), dip2px(12), dip2px(12));
			// Picture and voice bubbles get tighter padding. In each direction the wider side (18,
			// 10 or 14 dp) faces the avatar.
			if (type == Type.IMAGE)
				nowView.setPadding(dip2px(10), dip2px(4), dip2px(4), dip2px(4));
			else if (type == Type.VOICE)
				nowView.setPadding(dip2px(14), dip2px(8), dip2px(8), dip2px(8));
			// isInform is set by TextOrImageView.addInform. The card padding applies once, and the
			// flag is reset here so the next message gets normal padding.
			if (isInform) {
				isInform = false;
				nowView.setPadding(dip2px(8) + (int) ((dip2px(1) / 2.0)),
						dip2px(2), dip2px(2), dip2px(2));
			}
		} else if (dct == EMMessage.Direct.SEND) {
			rlp.addRule(ALIGN_PARENT_RIGHT, 0);
			rlp.addRule(ALIGN_PARENT_LEFT, 0);
			rlp.addRule(ALIGN_PARENT_RIGHT);
			rlp.rightMargin = dip2px(61);
			rlp.leftMargin = 0;
			rlp.width = LayoutParams.WRAP_CONTENT;
			nowView.setBackgroundResource(R.drawable.im_bubble_yellow);
			nowView.setPadding(dip2px(12), dip2px(12), dip2px(18), dip2px(12));
			if (type == Type.IMAGE)
				nowView.setPadding(dip2px(4), dip2px(4), dip2px(10), dip2px(4));
			else if (type == Type.VOICE)
				nowView.setPadding(dip2px(8), dip2px(8), dip2px(14), dip2px(8));
			if (isInform) {
				isInform = false;
				nowView.setPadding(dip2px(2), dip2px(2), dip2px(8), dip2px(2));
			}
		}
		// The bubble sits 7 dp above the row's bottom edge. The loading icon gets its own 14 dp
		// margin below.
		rlp.bottomMargin = dip2px(7);
		rlp = (LayoutParams) failView.getLayoutParams();
		if (dct == EMMessage.Direct.RECEIVE) {
			rlp.addRule(RIGHT_OF, 0);
			rlp.addRule(LEFT_OF, 0);
			// Anchors to NOW_VIEW_ID, which setType gives only to the visible content view.
			rlp.addRule(RIGHT_OF, nowView.getId());
			rlp.leftMargin = dip2px(8);
		} else if (dct == EMMessage.Direct.SEND) {
			rlp.addRule(RIGHT_OF, 0);
			rlp.addRule(LEFT_OF, 0);
			rlp.addRule(LEFT_OF, nowView.getId());
			rlp.rightMargin = dip2px(8);
		}
		rlp = (LayoutParams) loadingView.getLayoutParams();
		if (dct == EMMessage.Direct.RECEIVE) {
			rlp.addRule(RIGHT_OF, 0);
			rlp.addRule(LEFT_OF, 0);
			rlp.addRule(RIGHT_OF, nowView.getId());
			rlp.leftMargin = dip2px(8);
		} else if (dct == EMMessage.Direct.SEND) {
			rlp.addRule(RIGHT_OF, 0);
			rlp.addRule(LEFT_OF, 0);
			rlp.addRule(LEFT_OF, nowView.getId());
			rlp.rightMargin = dip2px(8);
		}
		rlp.bottomMargin = dip2px(14);
	}

	/**
	 * Hides both icons and stops the animation. It then shows the spinner for CREATE or INPROGRESS
	 * and the retry icon for FAIL; SUCCESS shows neither. The spinner image is set again before
	 * start, so a fresh AnimationDrawable runs. It ends by laying out the row for msg.direct.
	 */
	private void setStatus(EMMessage msg) {
		EMMessage.Status ss = msg.status;
		loadingView.setVisibility(View.INVISIBLE);
		failView.setVisibility(View.INVISIBLE);
		((AnimationDrawable) loadingView.getDrawable()).stop();
		if (ss == EMMessage.Status.INPROGRESS || ss == EMMessage.Status.CREATE) {
			((AnimationDrawable) loadingView.getDrawable()).stop();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setImageResource(R.drawable.im_sending_anim);
			((AnimationDrawable) loadingView.getDrawable()).start();
		} else if (ss == EMMessage.Status.FAIL) {
			failView.setVisibility(View.VISIBLE);
		} else if (ss == EMMessage.Status.SUCCESS) {
		}
		setLayout(msg.direct);
	}

	/**
	 * Resets the text card to plain mode, picks the color by direction and chatType, and shows the
	 * text with emoticons. Text starting with lovePYZ is parsed as a JSON payload; it is replaced
	 * by a caption for this side and may gain a click action. Any exception during that parsing
	 * shows a fixed error text.
	 */
	public void setTextContent(String text, Direct direct) {
		textContentView.clear();
		Log.v("ChatItem", "text=" + text.toString());
		textContentView.setOnClickListener(null);
		if (direct == Direct.SEND)
			textContentView.text.setTextColor(-570425344);
		else {
			if (chatType == 2)
				textContentView.text.setTextColor(-16749943);
			else
				textContentView.text.setTextColor(-1);
		}
		textContentView.text.setText(getEmoText(text));

		if (text.startsWith("lovePYZ")) {// 重要信息
			try {
				MJSONObject json = new MJSONObject(text.replace("lovePYZ", ""));
				int type = json.getInt("type");
				int toId = Integer.valueOf(json.getString("toId"));
				int fromId = Integer.valueOf(json.getString("fromId"));
				json.getInt("xId");
				String shareString, myText, showText;
				// Payload types from 1 to 99 get the highlight color for their direction instead
				// of the normal one.
				if (type < 100 && type != 0) {
					if (direct == Direct.RECEIVE)
						textContentView.text.setTextColor(-16749943);
					else
						textContentView.text.setTextColor(-1668062);
				}
				int otherId;
				MJSONObject share;
				// The current user sets the viewpoint. As the receiver, the row shows receiverT
				// and treats fromId as the other person; otherwise it shows senderT and treats
				// toId as the other person.
				if (User.getSelf().getId() == toId) {
					myText = json.getString("receiverT");
					otherId = fromId;
				} else {
					myText = json.getString("senderT");
					otherId = toId;
				}
				// share holds a nested JSON string that InnerShareFactory turns into the action,
				// text, image and content used below.
				shareString = json.getString("share");

				share = new MJSONObject(shareString);
				InnerShare innerShare = InnerShareFactory
						.createFromJson(share);
				showText = innerShare.getText();
				if (StringUtil.isDoBlank(showText))
					showText = myText;

				textContentView.text.setText(showText);
				// Only shares that carry an action are recolored and made clickable. Hint lines
				// are appended to myText, which is what the final setText at the end of the block
				// shows.
				if (!StringUtil.isDoBlank(innerShare.getDoUrlAction())) {
					if (direct == Direct.RECEIVE)
						textContentView.text.setTextColor(-16749943);
					else
						textContentView.text.setTextColor(-1668062);
					// A jump share becomes a card with title, image and content, and both the card
					// and its text follow the share URL when tapped.
					if (innerShare.getDoUrlAction().startsWith("do://jump")) {
						textContentView
								.setOnClickListener(ListenerFactory
										.createShareSmartListner(context,
												innerShare.getDoUrl()));
						myText = myText + "\n☞点击跳转";
						textContentView.addInform(innerShare.getText(),
								innerShare.getImage(), innerShare.getContent());
					} else if (innerShare.getDoUrlAction().startsWith(
							"do://operate")) {
						// Listeners are cleared first, so only the matching operate branch below
						// binds new ones.
						textContentView.setOnClickListener(null);
						textContentView.text.setOnClickListener(null);
						if (innerShare.getDoUrlAction().equals(
								"do://operate/follow/add")) {
							myText = myText + "\n☞点击关注";
							textContentView
									.setOnClickListener(ListenerFactory
											.createShareSmartListner(context,
													innerShare.getDoUrl()));
							textContentView.text
									.setOnClickListener(ListenerFactory
											.createShareSmartListner(context,
													innerShare.getDoUrl()));
						} else if (innerShare.getDoUrlAction().equals(
								"do://operate/friend/agree")
								&& direct == Direct.RECEIVE) {
							// The friend-request card is clickable only for the receiver, and only
							// while the other person is not yet a friend.
							if (DbUser.getInstance().loadPerson(otherId)
									.isMyFriend()) {
								textContentView.setOnClickListener(null);
								textContentView.text.setOnClickListener(null);
							} else {
								textContentView
										.setOnClickListener(new OnSpecialMsgClick(
												OnSpecialMsgClick.OPRATE_FRIEND_AGREE,
												context));
								textContentView.text
										.setOnClickListener(new OnSpecialMsgClick(
												OnSpecialMsgClick.OPRATE_FRIEND_AGREE,
												context));
							}
							myText = myText + "\n☞点击处理";
						} else if (innerShare.getDoUrlAction().equals(
								"do://operate/lolipop/send")) {
							// The hint wording depends on the side: one word for the sender,
							// another for the receiver.
							myText = myText + "\n☞点击";
							myText += direct == Direct.SEND ? "赠送" : "回赠";
							textContentView
									.setOnClickListener(new OnSpecialMsgClick(
											OnSpecialMsgClick.OPRATE_LOLIPOP_SEND,
											context));
							textContentView.text
									.setOnClickListener(new OnSpecialMsgClick(
											OnSpecialMsgClick.OPRATE_LOLIPOP_SEND,
											context));
						} else if (innerShare.getDoUrlAction().equals(
								"do://push/friend/agreed")) {

							// The other side accepted. The locally stored person is marked as a
							// friend (state 1), saved, and the relation list refreshed; all of
							// this is skipped when they are already a friend.
							Person person = DbUser.getInstance().loadPerson(
									otherId);
							if (!person.isMyFriend()) {
								person.setFriendState(1);
								DbUser.getInstance().savePerson(person);
								Relation.updateRelationList();
							}
						}

					}

				}
				textContentView.text.setText(getEmoText(myText));
			} catch (Exception e) {
				// Any parse or lookup failure in the payload lands here, in place of the caption.
				textContentView.text.setText("网络错误");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns [e]NNNN[/e] tokens, where NNNN is four digits, into emoticon spans through
	 * ExpressionUtil. If one of the caught exceptions is thrown, the plain SpannableString of t is
	 * returned.
	 */
	public SpannableString getEmoText(String t) {
		String regular = "\\[e\\]\\d{4}\\[\\/e\\]";// 要转换成hexformat来检测
		SpannableString spannableString = new SpannableString(t);
		try {
			spannableString = ExpressionUtil.getExpressionString(getContext(),
					spannableString, regular);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return spannableString;
	}

	/**
	 * Click handler for actionable payload cards. It asks for confirmation in a dialog and, on the
	 * positive button, calls the matching Act_Chat method; the negative button only dismisses.
	 * Only the friend-agree and lollipop types open a dialog.
	 */
	class OnSpecialMsgClick implements OnClickListener {
		public static final int OPRATE_FOLLOW_ADD = 11;
		public static final int OPRATE_FRIEND_AGREE = 12;
		public static final int OPRATE_LOLIPOP_SEND = 13;

		int type;
		Context context;

		OnSpecialMsgClick(int type, Context context) {
			this.type = type;
			this.context = context;
		}

		@Override
		public void onClick(View arg0) {
			switch (type) {
			case OPRATE_FRIEND_AGREE:
				AlertDialog agreeDialog = new AlertDialog.Builder(context)
						.setMessage("同意加对方为好友？")
						.setPositiveButton("同意",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										((Act_Chat) context)
												.sendPushFriendAgreed();
									}
								}).setNegativeButton("拒绝", null).create();
				agreeDialog.show();
				break;
			case OPRATE_LOLIPOP_SEND:
				AlertDialog lollipopDialog = new AlertDialog.Builder(context)
						.setMessage("要赠送Ta一根棒棒糖？")
						.setPositiveButton("送送送",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										((Act_Chat) context).sendLollipop();
									}
								}).setNegativeButton("拒绝", null).create();
				lollipopDialog.show();

				break;
			}
		}

	}

	/**
	 * 
	 * 该条目为文本类型时的布局.
	 */
	class TextOrImageView extends RelativeLayout {
		TextView inform;
		TextView title;
		LinearLayout ll;
		TextView text;
		ImageView im;

		/**
		 * Stacks text, title, image and inform vertically inside ll. Plain messages use only text;
		 * share cards hide it and show the other three.
		 */
		public TextOrImageView(Context context) {
			super(context);
			ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			text = new TextView(context);
			inform = new TextView(context);
			title = new TextView(context);
			im = new ImageView(context);
			ll.addView(text, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			ll.addView(title, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.addView(im, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ll.addView(inform, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) im.getLayoutParams()).leftMargin = dip2px(-10);
			// Only ll is added directly, so the padding set in clear and addInform frames the
			// whole stack.
			addView(ll, RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Switches to card mode: a title of up to 2 lines, the image, and inform, which is hidden
		 * when blank. It also sets the outer isInform so the next setLayout uses card padding.
		 */
		public void addInform(String name, String uri, String informText) {
			text.setVisibility(View.GONE);
			im.setVisibility(View.VISIBLE);
			inform.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			inform.setText(informText);
			title.setText(name);
			title.setMaxLines(2);
			title.setMaxEms(10);
			title.setTextSize(14);
			title.setTextColor(-16749943);
			title.setPadding(0, 0, 0, dip2px(6));
			inform.setPadding(0, dip2px(6), 0, 0);
			inform.setMaxEms(18);
			inform.setMaxLines(3);
			ll.setPadding(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
			inform.setTextSize(10);
			inform.setTextColor(-8750470);
			ll.setBackgroundResource(R.drawable.im_article_bg);
			isInform = true;
			ImageLoaderUtil.getImageLoader(getContext()).displayImage(uri, im,
					ImageLoaderUtil.getDioSquare());
			if (StringUtil.isDoBlank(informText))
				inform.setVisibility(View.GONE);

		}

		/**
		 * Returns to plain text mode. It runs at the start of every setTextContent, because the
		 * row may have shown a card before.
		 */
		public void clear() {
			im.setVisibility(View.GONE);
			inform.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			ll.setBackgroundDrawable(null);
			setPadding(dip2px(12), dip2px(12), dip2px(12), dip2px(12));
			ll.setPadding(dip2px(0), dip2px(0), dip2px(0), dip2px(0));

		}

	}

	/**
	 * LINEARLAYOUT 的一个音频控制.
	 */
	class VoiceView extends LinearLayout {
		TextView t;
		ImageView im;
		Direct d;
		/**
		 * Clip length in ms. It bounds how long the playing animation runs.
		 */
		int len = 0;

		public VoiceView(Context context) {
			super(context);
			t = new TextView(context);
			t.setMinEms(3);
			t.setMaxEms(12);
			t.setMinLines(1);
			t.setGravity(Gravity.CENTER);
			VoiceView.this.setGravity(Gravity.CENTER_VERTICAL);
			addView(t);
			im = new ImageView(context);
			addView(im, dip2px(21), dip2px(32));

		}

		private void setColor() {
			if (d == EMMessage.Direct.SEND)
				t.setTextColor(-570425344);
			else {
				if (chatType == 2)
					t.setTextColor(-16749943);
				else
					t.setTextColor(-1);
			}
		}

		/**
		 * Rebuilds the children in order for the direction: icon after the text when received,
		 * before it when sent. The color and the still icon follow the same direction.
		 */
		private void setDirect(Direct d) {
			removeAllViews();
			this.d = d;
			setColor();
			if (d == Direct.RECEIVE) {
				addView(t);
				addView(im, dip2px(21), dip2px(32));
				im.setImageResource(R.drawable.im_voicemessage1);
			} else {
				addView(im, dip2px(21), dip2px(32));
				addView(t);
				im.setImageResource(R.drawable.im_voicemessage2);
			}
		}

		/**
		 * Starts or stops playback. Each tap releases the shared player and interrupts the shared
		 * animation. The static isRun then decides: if a clip was playing, the tap only stops it;
		 * otherwise a new clip starts. Since isRun is shared by all rows, tapping another clip
		 * during playback only stops the first.
		 */
		private void runVoice(final String url) {
			if (mp == null)
				mp = new MediaPlayer();
			else {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}

			if (runVoiceAnim != null) {
				runVoiceAnim.interrupt();
			}// 运行的时候再次点击就相当于停止.
			if (isRun)
				isRun = false;
			else {
				isRun = true;
				int[] rids;
				final int rid;
				if (d == EMMessage.Direct.RECEIVE)
					rids = sendingRids1;
				else
					rids = sendingRids2;

				if (d == EMMessage.Direct.RECEIVE)
					rid = R.drawable.im_voicemessage1;
				else
					rid = R.drawable.im_voicemessage2;

				// Created on the tap's thread, so frame changes posted from the animation thread
				// run there.
				final Handler handler = new Handler();
				final int[] frames = rids;
				final int finalRes = rid;
				runVoiceAnim = new Thread() {
					@Override
					public void run() {
						int i = 0;
						int time = 0;
						try {
							// Advances one frame every 200 ms until len is reached, cycling
							// through indices 1, 2 and 0. For example, a len of 1000 gives five
							// frames, then the still icon.
							while (time < len) {
								Thread.sleep(200);
								i++;
								i = i % 3;
								time += 200;
								final int ii = i;
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (d == EMMessage.Direct.RECEIVE)
											im.setImageResource(frames[ii]);
										else
											im.setImageResource(frames[ii]);
									}
								});

							}
							isRun = false;
							handler.post(new Runnable() {
								@Override
								public void run() {
									im.setImageResource(finalRes);
								}
							});
						} catch (InterruptedException e) {
							// Reached when a newer tap or a failed start interrupts the animation;
							// it restores the still icon.
							e.printStackTrace();
							handler.post(new Runnable() {
								@Override
								public void run() {
									im.setImageResource(finalRes);
								}
							});
						}
					}
				};
				// The animation starts before the player is prepared. If any player step throws,
				// the animation stops, isRun is cleared, and the player is released and set to
				// null so the next tap creates a fresh one.
				try {
					runVoiceAnim.start();
					mp.setDataSource(url);
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
					runVoiceAnim.interrupt();
					isRun = false;
					mp.release();
					mp = null;
				}
			}
		}

		/**
		 * Integer division drops the fraction, so 2500 ms shows as 2 s.
		 */
		public void setmSec(int ms) {
			len = ms;
			t.setText(String.valueOf(ms / 1000 + " s"));
		}

		/**
		 * Binds the whole voice bubble as the tap target. Each tap plays from url, the local file
		 * passed in by setVoiceContent.
		 */
		public void setOnClick(final String url) {
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					runVoice(url);
				}
			});
		}
	}

	/**
	 * True while a clip plays. It is shared by every row, and the animation thread clears it when
	 * the clip's length has passed.
	 */
	public static boolean isRun = false;
	/**
	 * Held only by the visible content view, so the status icons can anchor to it.
	 */
	private static final int NOW_VIEW_ID = 1010;
	/**
	 * Frames for received clips. sendingRids2 holds the frames for sent clips, and both are
	 * indexed 0 to 2 by the animation thread.
	 */
	static int[] sendingRids1 = {

			R.drawable.im_voicemessage1_playing_1,
			R.drawable.im_voicemessage1_playing_2,
			R.drawable.im_voicemessage1_playing_3

	};
	static int[] sendingRids2 = {

			R.drawable.im_voicemessage2_playing_1,
			R.drawable.im_voicemessage2_playing_2,
			R.drawable.im_voicemessage2_playing_3

	};
	/**
	 * Set by addInform, consumed and cleared by setLayout.
	 */
	boolean isInform = false;

	/**
	 * Hides all three content views and clears their ids, then shows the one for type, gives it
	 * NOW_VIEW_ID and stores it in nowView. Any other type leaves nowView pointing at a view that
	 * is now hidden and has no id.
	 */
	private void setType(Type type) {
		this.type = type;
		imageContentView.setVisibility(View.GONE);
		textContentView.setVisibility(View.GONE);
		voiceContentView.setVisibility(View.GONE);

		imageContentView.setId(0);
		textContentView.setId(0);
		voiceContentView.setId(0);
		if (imageContentView.getVisibility() == VISIBLE && type != Type.IMAGE) {
			imageContentView.setVisibility(View.GONE);
			imageContentView.setId(0);
		} else if (textContentView.getVisibility() == VISIBLE
				&& type != Type.TXT) {
			textContentView.setVisibility(View.GONE);
			textContentView.setId(0);
		}

		else if (voiceContentView.getVisibility() == VISIBLE
				&& type != Type.VOICE) {
			voiceContentView.setVisibility(View.GONE);
			voiceContentView.setId(0);
		}
		if (type == Type.TXT) {
			textContentView.setVisibility(View.VISIBLE);
			textContentView.setId(NOW_VIEW_ID);
			nowView = textContentView;
		} else if (type == Type.IMAGE) {

			imageContentView.setVisibility(View.VISIBLE);
			imageContentView.setId(NOW_VIEW_ID);
			nowView = imageContentView;
		} else if (type == Type.VOICE) {
			voiceContentView.setVisibility(View.VISIBLE);
			voiceContentView.setId(NOW_VIEW_ID);
			nowView = voiceContentView;
		}
	}

	/**
	 * Sets the direction first, because setDirect rebuilds the children and the color. It then
	 * sets the length text and a tap that plays the local file.
	 */
	public void setVoiceContent(final VoiceMessageBody msg, EMMessage.Direct dire) {
		voiceContentView.setDirect(dire);
		voiceContentView.setmSec(msg.getLength());
		voiceContentView.setOnClick(msg.getLocalUrl());
	}
}
