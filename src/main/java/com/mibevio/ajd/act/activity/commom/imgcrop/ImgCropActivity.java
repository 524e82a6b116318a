/*
 * Decodes the source picture scaled down to at most 2048 px on its longest side and hands it to
 * CropView with the requested ratio. On confirm it compresses the cropped part through BmpUtil at
 * the requested definition and returns the file as a URI. If the source can't be decoded, the
 * activity cancels at once.
 */
package com.mibevio.ajd.act.activity.commom.imgcrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.util.BmpUtil;

import java.io.File;

/**
 * Crops one picture. Extras: "sourcePath" (path or file:// URI), "fixed" (keep the ratio),
 * "ratioX"/"ratioY", "defination" (DefinationLevel ordinal for the saved file).
 * Result: RESULT_OK with "crop_file", the cropped file as a file:// URI.
 */
public class ImgCropActivity extends ParentActivity {

	private static final int MAX_SIDE = 2048;
	private CropView cropView;
	private BmpUtil.DefinationLevel defination;

	public static Intent createIntent(Context ctx, boolean fixed, BmpUtil.DefinationLevel defination, int ratioX,
			int ratioY, String sourcePath) {
		Intent it = new Intent(ctx, ImgCropActivity.class);
		it.putExtra("fixed", fixed);
		it.putExtra("defination", defination.ordinal());
		it.putExtra("ratioX", ratioX);
		it.putExtra("ratioY", ratioY);
		it.putExtra("sourcePath", sourcePath);
		return it;
	}

	/** The cropped file's path, or null when there is none. */
	public static String getResultPath(Intent data) {
		String path = data == null ? null : ImgChooseActivity.toPath(data.getStringExtra("crop_file"));
		// A returned path whose file no longer exists counts as no result.
		return path != null && new File(path).isFile() ? path : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_act_imgcrop);
		Intent it = getIntent();
		defination = BmpUtil.DefinationLevel.int2enum(it.getIntExtra("defination",
				BmpUtil.DefinationLevel.STANDARD.ordinal()));

		ActionBarLayout actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		actionbar.setTittle("裁剪图片");
		actionbar.setHomeBtnAsBack(this);
		actionbar.addTextButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		cropView = (CropView) findViewById(R.id.comp_crop_view);

		Bitmap bmp = decode(ImgChooseActivity.toPath(it.getStringExtra("sourcePath")));
		if (bmp == null) {
			showToast("图片打不开了，换一张试试");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Without extras the crop is a fixed 1:1 square.
		cropView.setImage(bmp, it.getBooleanExtra("fixed", true), it.getIntExtra("ratioX", 1), it.getIntExtra("ratioY", 1));
	}

	private static Bitmap decode(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the size; no pixels are decoded.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// The sample doubles until the longest side fits. For example, 5000 px gives 2500 at 2,
		// which is too big, then 1250 at 4. If the size can't be read, outWidth is -1 and the
		// sample stays 1.
		while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	private void onConfirm() {
		Bitmap cropped = cropView.getCroppedBitmap();
		String file = cropped == null ? null : BmpUtil.compressBmpToFile(cropped, defination);
		// A null or empty path counts as failure; the screen stays open so the user can try again.
		if (file == null || file.length() == 0) {
			showToast("裁剪失败了，再试一次吧");
			return;
		}
		Intent data = new Intent();
		data.putExtra("crop_file", ImgChooseActivity.toUri(file));
		setResult(RESULT_OK, data);
		finish();
	}
}
