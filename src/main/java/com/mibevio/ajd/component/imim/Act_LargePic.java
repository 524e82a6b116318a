/*
 * Full-screen activity that shows the image named by the intent's "uri" extra in a
 * ProgressImageView built in code. The circular progress is reset and shown when loading starts,
 * advanced from byte counts and hidden on completion. Failure and cancel leave it as it is. The
 * load is started before the view is set as content.
 */
package com.mibevio.ajd.component.imim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.mibevio.ajd.act.widget.ProgressImageView;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class Act_LargePic extends Activity{
	private ProgressImageView ivImage;
	private String picUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		picUri = getIntent().getStringExtra("uri");
		ivImage = new ProgressImageView(this,200);
		ImageLoaderUtil.getImageLoader(this).displayImage(
				picUri, ivImage.mImageView, ImageLoaderUtil.getDioSquare(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivImage.mCircleProgress.setProgress(0);
						ivImage.mCircleProgress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ivImage.mCircleProgress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Adding 1 keeps the divisor nonzero when total is 0 and the result under
						// 100; e.g. current 50, total 99 gives 5000/100 = 50.
						ivImage.mCircleProgress.setProgress((100*current)/(total+1));
					}
				});
		setContentView(ivImage);
	}
}
