/*
 * Holds a picture question whose picking is done by its owner. The owner sets the click listener
 * for the button and image, then passes the chosen file path to setLocalPath. That call previews
 * the file, drops any earlier uploaded URL and, on the first pick, reports the question answered.
 * Before submitting, the owner checks needUpload, uploads getLocalPath and stores the result with
 * setRemoteUrl. getData then returns that URL.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.component.linkbuilder.MagicLink;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.FormItem;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * A picture question. The screen picks the picture (the choose button runs the listener it sets)
 * and hands back the local path; the picture is uploaded on submit, and getData is its URL.
 */
public class Pic_Item extends FrameLayout {

	private TextView num;
	private TextView desc;
	private ImageView image;
	private Button choose;
	private FormFillActivity.CallBack callback;
	public int must;
	public boolean duck = false;
	/**
	 * Together with remoteUrl it tracks upload state: a path without a URL still needs uploading.
	 */
	private String localPath;
	private String remoteUrl;

	public Pic_Item(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_formfill_piclayout, this);
		num = (TextView) findViewById(R.id.form_num);
		desc = (TextView) findViewById(R.id.form_desc);
		image = (ImageView) findViewById(R.id.form_image);
		choose = (Button) findViewById(R.id.form_choose);
	}

	public void setCallBack(FormFillActivity.CallBack back) {
		this.callback = back;
	}

	/**
	 * The preview image gets the same listener, so tapping it picks again.
	 */
	public void setOnChooseListener(View.OnClickListener listener) {
		choose.setOnClickListener(listener);
		image.setOnClickListener(listener);
	}

	public void updateUI(int position, FormItem item) {
		must = item.getMust();
		num.setText(position >= 10 ? "" + position : "0" + position);
		if (item.getDesc().length() > 0) {
			MagicLink link = new MagicLink();
			link.setText(" 选项说明");
			link.setColor("#73c7ea");
			DoUrl url = new DoUrl("do://operate/dialog/show");
			url.addParam("选项说明");
			url.addParam(item.getDesc());
			url.addParam("好的");
			link.setDoUrl(url);
			new MagicText().magicShow(desc, item.getName() + link.toTag(), 16);
		} else {
			new MagicText().magicShow(desc, item.getName(), 16);
		}
	}

	/**
	 * The chosen picture; a new one must be uploaded again.
	 */
	public void setLocalPath(String path) {
		localPath = path;
		remoteUrl = null;
		image.setVisibility(View.VISIBLE);
		// FILE.wrap turns the plain path into a file-scheme URI for the image loader.
		ImageDisplayUtil.displaySquareSmall(image, ImageDownloader.Scheme.FILE.wrap(path));
		// Only the first pick reports, because duck is never reset here. The callback is called
		// without a null check, so setCallBack must come first.
		if (!duck) {
			duck = true;
			if (must == 1) {
				callback.onStateChange(true);
			} else {
				callback.onOptionalStateChange(true);
			}
		}
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Whether a chosen picture still waits for its upload.
	 */
	public boolean needUpload() {
		// After setLocalPath("/a.jpg") this is true. After setRemoteUrl it is false. A new
		// setLocalPath makes it true again, because that call clears remoteUrl.
		return localPath != null && remoteUrl == null;
	}

	public void setRemoteUrl(String url) {
		remoteUrl = url;
	}

	public String getData() {
		// A picked but not yet uploaded picture yields "", the same as no picture.
		return remoteUrl == null ? "" : remoteUrl;
	}
}
