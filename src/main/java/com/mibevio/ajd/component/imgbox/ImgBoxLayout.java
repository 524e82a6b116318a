package com.mibevio.ajd.component.imgbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.List;

/**
 * A non-scrolling grid of picture cells (ImgBoxAdapter), four to a row, as tall as its rows.
 */
public class ImgBoxLayout extends GridView {

	private static final int COLUMNS = 4;
	private int cellSize;

	public ImgBoxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(COLUMNS);
		setStretchMode(NO_STRETCH);
	}

	/**
	 * widthPx: the width the box may use (padding included); the box starts out showing paths.
	 */
	public void init(int widthPx, List<String> paths) {
		int spacing = dp(6);
		setHorizontalSpacing(spacing);
		setVerticalSpacing(spacing);
		int inner = widthPx - getPaddingLeft() - getPaddingRight();
		cellSize = (inner - spacing * (COLUMNS - 1)) / COLUMNS;
		setColumnWidth(cellSize);
		update(new ImgBoxAdapter(getContext(), paths, ImgBoxAdapter.REQ_PREVIEW, ImgBoxAdapter.MAX_COUNT));
	}

	public void update(ImgBoxAdapter adapter) {
		if (cellSize > 0) {
			adapter.setCellSize(cellSize);
		}
		setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every row is shown: the box grows with its content instead of scrolling.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
