package com.mibevio.ajd.act.activity.commom.choosephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures. Extras: "bundle"/"pathList", "order" (first page), "isIM" (chat
 * pictures: view only), "defination" (passed back). Otherwise the user may drop pictures; the
 * result (RESULT_OK) always carries the remaining "bundle"/"pathList" and "defination".
 */
public class ChoosedPicActivity extends ParentActivity {

	private final ArrayList<String> pathList = new ArrayList<>();
	private boolean isIM;
	private ViewPager pager;
	private ActionBarLayout actionbar;
	private PicPagerAdapter adapter;

	/** The remaining pictures as plain file paths. */
	public static List<String> getResultPicList(Intent data) {
		return ImgChooseActivity.getResultPicList(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_act_choosedpic);
		// A missing bundle or list leaves the viewer empty, with the "no pictures" title.
		Bundle b = getIntent().getBundleExtra("bundle");
		if (b != null && b.getStringArrayList("pathList") != null) {
			pathList.addAll(b.getStringArrayList("pathList"));
		}
		isIM = getIntent().getBooleanExtra("isIM", false);

		actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		actionbar.setHomeBtnAsBack(this);
		if (!isIM) {
			actionbar.addTextButton("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCurrent();
				}
			});
		}
		pager = (ViewPager) findViewById(R.id.comp_pager);
		adapter = new PicPagerAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		int order = getIntent().getIntExtra("order", 0);
		// The start page is clamped to the list. For example, order 5 with 3 pictures opens page
		// 2, and an empty list gives max(0, -1) = 0.
		pager.setCurrentItem(Math.max(0, Math.min(order, pathList.size() - 1)), false);
		updateTitle();
		// The result is set before any change, so backing out without deleting still returns the
		// list, converted to URIs.
		updateResult();
	}

	private void updateTitle() {
		actionbar.setTittle(pathList.isEmpty() ? "没有图片" : (pager.getCurrentItem() + 1) + "/" + pathList.size());
	}

	private void deleteCurrent() {
		if (pathList.isEmpty()) {
			return;
		}
		int index = pager.getCurrentItem();
		// POSITION_NONE from getItemPosition makes notifyDataSetChanged drop the removed page
		// instead of keeping a stale view.
		pathList.remove(index);
		adapter.notifyDataSetChanged();
		updateResult();
		if (pathList.isEmpty()) {
			// The result was already updated to the empty list before finishing.
			finish();
			return;
		}
		// The same index now shows the next picture. If the last page was removed, the pager moves
		// back one: with 3 pictures, deleting index 2 lands on index 1.
		pager.setCurrentItem(Math.min(index, pathList.size() - 1), false);
		updateTitle();
	}

	private void updateResult() {
		if (isIM) {
			// In chat mode nothing is set here, so the caller gets no result from this method.
			return;
		}
		ArrayList<String> uris = new ArrayList<>();
		for (String s : pathList) {
			uris.add(ImgChooseActivity.toUri(s));
		}
		Intent data = new Intent();
		Bundle b = new Bundle();
		b.putStringArrayList("pathList", uris);
		data.putExtra("bundle", b);
		// "defination" is passed back only when the caller supplied it.
		if (getIntent().hasExtra("defination")) {
			data.putExtra("defination", getIntent().getIntExtra("defination", 0));
		}
		setResult(RESULT_OK, data);
	}

	private class PicPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ChoosedPicActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderUtil.getImageLoader(ChoosedPicActivity.this).displayImage(
					ImgChooseActivity.toUri(pathList.get(position)), iv, ImageLoaderUtil.getDioSquare());
			// In chat mode a tap on the picture closes the viewer.
			if (isIM) {
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
