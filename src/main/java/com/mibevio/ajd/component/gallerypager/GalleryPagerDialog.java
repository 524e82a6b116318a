/*
 * A full-screen dialog that pages through pictures, each given as a thumbnail URL and a full URL
 * at the same index. zoomImageFromThumb fills both lists with the same length, installs a fresh
 * adapter and opens at a clamped index with a short zoom. Each page first loads its thumbnail into
 * the view. Only after that load finishes or fails does it fetch the full picture, which
 * SwapListener places into the view. The bottom counter tracks the current page and is hidden for
 * a single picture.
 */
package com.mibevio.ajd.component.gallerypager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture pager. Each page shows the thumbnail at once and swaps in the full picture
 * when it has loaded; a tap closes the dialog.
 */
public class GalleryPagerDialog extends Dialog {

	private final ViewPager pager;
	private final TextView tvIndex;
	private final List<String> thumbs = new ArrayList<>();
	private final List<String> fulls = new ArrayList<>();

	public GalleryPagerDialog(Context context) {
		// The framework's full-screen theme with no title bar.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);
		pager = new ViewPager(context);
		root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tvIndex = new TextView(context);
		tvIndex.setTextColor(Color.WHITE);
		// Padding is 12dp, e.g. 24px at density 2.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tvIndex.setPadding(pad, pad, pad, pad);
		root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		// getWindow can be null, so the black window background is only set when a window exists.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex();
			}
		});
	}

	/**
	 * Opens at index. thumbUrls and fullUrls go pair by pair; a missing full URL leaves the
	 * thumbnail.
	 */
	public void zoomImageFromThumb(int index, List<String> thumbUrls, List<String> fullUrls) {
		thumbs.clear();
		fulls.clear();
		// n is the longer of the two lists, so a missing entry on either side becomes null. For
		// example, 3 thumbs and 2 fulls give 3 pages, and the third one shows only its thumbnail.
		int n = Math.max(thumbUrls == null ? 0 : thumbUrls.size(), fullUrls == null ? 0 : fullUrls.size());
		for (int i = 0; i < n; i++) {
			thumbs.add(thumbUrls != null && i < thumbUrls.size() ? thumbUrls.get(i) : null);
			fulls.add(fullUrls != null && i < fullUrls.size() ? fullUrls.get(i) : null);
		}
		// A new adapter each time rebuilds every page from the new lists.
		pager.setAdapter(new GalleryAdapter());
		// The index is clamped into range: 5 with n = 3 opens page 2, a negative index opens 0,
		// and with n = 0 the result is still 0.
		pager.setCurrentItem(Math.max(0, Math.min(index, n - 1)), false);
		// Sets the counter for the page just opened, not only when onPageSelected fires.
		updateIndex();
		// Grows the pager from 30% to full size around its centre over 250ms.
		ScaleAnimation zoom = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		zoom.setDuration(250);
		pager.startAnimation(zoom);
	}

	private void updateIndex() {
		int n = fulls.size();
		// Shown only when there is more than one picture, e.g. page index 1 of 4 reads "2/4".
		tvIndex.setVisibility(n > 1 ? View.VISIBLE : View.GONE);
		tvIndex.setText((pager.getCurrentItem() + 1) + "/" + n);
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Uses fulls, which always has the same size as thumbs.
			return fulls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final String thumb = thumbs.get(position);
			final String full = fulls.get(position);
			// The full picture is requested only after the thumbnail load ends, success or
			// failure, so a late thumbnail cannot overwrite it.
			if (thumb != null) {
				ImageLoaderUtil.getImageLoader(getContext()).displayImage(thumb, iv, ImageLoaderUtil.getDioSquare(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								loadFull(iv, full, thumb);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								loadFull(iv, full, thumb);
							}
						});
			} else {
				// With no thumbnail, the full picture is requested straight away.
				loadFull(iv, full, null);
			}
			return iv;
		}

		private void loadFull(ImageView iv, String full, String thumb) {
			// Skipped when there is no full URL or it equals the thumbnail already shown.
			if (full != null && !full.equals(thumb)) {
				// loadImage does not bind to a view, so SwapListener is what puts the result into
				// this page.
				ImageLoaderUtil.getImageLoader(getContext()).loadImage(full, ImageLoaderUtil.getDioSquare(),
						new SwapListener(iv));
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** Puts the full picture in place of the thumbnail once it is loaded. */
	private static class SwapListener extends SimpleImageLoadingListener {
		private final ImageView target;

		SwapListener(ImageView target) {
			this.target = target;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the thumbnail in place.
			if (loadedImage != null) {
				target.setImageBitmap(loadedImage);
			}
		}
	}
}
