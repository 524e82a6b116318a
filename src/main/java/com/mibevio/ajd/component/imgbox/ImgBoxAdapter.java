/*
 * Adapts a list of picture paths for a grid: one thumbnail per path, plus an add cell at the end
 * while fewer than maxCount paths exist. Both cell kinds start activities for result from the
 * context, so the context must be an Activity. Each activity gets a copy of the current paths in a
 * "pathList" bundle, and the host Activity applies the results to the list. The cell size stays
 * WRAP_CONTENT until the same-package caller sets it.
 */
package com.mibevio.ajd.component.imgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.choosephoto.ChoosedPicActivity;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the chosen pictures plus an add cell while fewer than maxCount are chosen.
 * The add cell opens ImgChooseActivity for REQ_CHOOSE (1); a thumbnail opens ChoosedPicActivity
 * at that picture for previewRequestCode. The hosting Activity gets both results.
 */
public class ImgBoxAdapter extends BaseAdapter {

	/**
	 * Request code used for the picker opened from the add cell.
	 */
	public static final int REQ_CHOOSE = 1;
	public static final int REQ_PREVIEW = 2;
	/**
	 * An upper limit on the number of pictures; the constructor takes its own maxCount.
	 */
	public static final int MAX_COUNT = 9;

	private final Context context;
	private final List<String> paths;
	private final int previewRequestCode;
	private final int maxCount;
	private int cellSize = ViewGroup.LayoutParams.WRAP_CONTENT;

	public ImgBoxAdapter(Context context, List<String> paths, int previewRequestCode, int maxCount) {
		this.context = context;
		// A null list becomes a fresh empty list that the adapter owns.
		this.paths = paths == null ? new ArrayList<String>() : paths;
		this.previewRequestCode = previewRequestCode;
		this.maxCount = maxCount;
	}

	void setCellSize(int cellSize) {
		this.cellSize = cellSize;
	}

	private boolean hasAddCell() {
		// With maxCount 9 and 9 paths there is no add cell, so getCount returns 9.
		return paths.size() < maxCount;
	}

	@Override
	public int getCount() {
		// For example, 3 paths with room left give 4 cells, and the add cell is at position 3.
		return paths.size() + (hasAddCell() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused when they are ImageViews; every cell is one.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position < paths.size()) {
			ImageLoaderUtil.getImageLoader(context).displayImage(ImgChooseActivity.toUri(paths.get(position)), iv,
					ImageLoaderUtil.getDioSquareSmall());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, ChoosedPicActivity.class);
					it.putExtra("bundle", pathBundle());
					// "order" tells the preview which picture to open first.
					it.putExtra("order", position);
					((Activity) context).startActivityForResult(it, previewRequestCode);
				}
			});
		} else {
			// Cancels any pending load left on a recycled thumbnail view, so it cannot replace the
			// add icon.
			ImageLoaderUtil.getImageLoader(context).cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.btn_addpic);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker gets maxCount as its limit and the current paths in the bundle.
					Intent it = ImgChooseActivity.createIntent(context, maxCount, "", false);
					it.putExtra("bundle", pathBundle());
					((Activity) context).startActivityForResult(it, REQ_CHOOSE);
				}
			});
		}
		return iv;
	}

	private Bundle pathBundle() {
		Bundle b = new Bundle();
		// Copies the paths, so the bundle is not tied to the adapter's live list.
		b.putStringArrayList("pathList", new ArrayList<>(paths));
		return b;
	}
}
