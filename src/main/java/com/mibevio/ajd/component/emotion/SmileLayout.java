/*
 * An emoji board for a target EditText. The grid lists ExpressionUtil.CODES, and a tap writes the
 * code's tag at the cursor, adding an EmojiSpan image unless one is already there. A delete key
 * below the grid removes one character, or a whole emoji tag when one ends at the cursor. init
 * must set the target first; until then, insert and deleteBeforeCursor do nothing. Unless the
 * parent fixes the height, the board measures itself to fit every row.
 */
package com.mibevio.ajd.component.emotion;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.component.atemotion.ExpressionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji board: a grid of the ExpressionUtil codes and a delete key. A tap inserts "[e]dddd[/e]"
 * at the cursor of the target edit text and shows it as an image; delete removes the character,
 * or the whole emoji tag, before the cursor.
 */
public class SmileLayout extends LinearLayout {

	private static final int COLUMNS = 4;
	protected EditText target;
	/**
	 * The height of one grid row, 48dp, set in the constructor.
	 */
	private final int cell;

	public SmileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		cell = dp(48);
		setBackgroundColor(Color.WHITE);

		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new EmojiAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insert(ExpressionUtil.CODES[position]);
			}
		});
		// Height 0 with weight 1 gives the grid whatever height is left after the delete key.
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		TextView delete = new TextView(context);
		delete.setText("删除");
		delete.setGravity(Gravity.CENTER);
		delete.setTextColor(Color.DKGRAY);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteBeforeCursor();
			}
		});
		addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
	}

	public void init(EditText target) {
		this.target = target;
	}

	/** Height that shows every row of the grid and the delete key. */
	public int getMyHeight() {
		// Rows round up: 8 codes in 4 columns give (8+3)/4 = 2 rows. At density 2 the height is
		// 2*96 + 80 + 32 = 304px.
		int rows = (ExpressionUtil.CODES.length + COLUMNS - 1) / COLUMNS;
		return rows * cell + dp(40) + dp(16);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only a non-exact height is replaced, so a parent that sets an exact height keeps control
		// of it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMyHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void insert(String code) {
		if (target == null) {
			return;
		}
		String tag = ExpressionUtil.toTag(code);
		Editable text = target.getText();
		// Clamped the same way BlogEditText.insertAt does, so no selection inserts at 0 and a
		// selection is replaced.
		int start = Math.max(target.getSelectionStart(), 0);
		int end = Math.max(target.getSelectionEnd(), start);
		text.replace(start, end, tag);
		// A text watcher (BlogContentTextWatcher) may have shown it already.
		if (text.getSpans(start, start + tag.length(), ExpressionUtil.EmojiSpan.class).length == 0) {
			// The image is 1.2 times the target's text size, e.g. 40px text gives 48px.
			text.setSpan(new ExpressionUtil.EmojiSpan(ExpressionUtil.getDrawable(getContext(), code,
					(int) (target.getTextSize() * 1.2f))), start, start + tag.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The cursor moves past the new tag, so repeated taps insert the tags in order.
		target.setSelection(start + tag.length());
	}

	public void deleteBeforeCursor() {
		if (target == null) {
			return;
		}
		Editable text = target.getText();
		int cursor = target.getSelectionStart();
		// A cursor at 0, or -1 when there is no selection, leaves nothing to delete.
		if (cursor <= 0) {
			return;
		}
		int from = cursor - 1;
		// The $ anchors the match to the cursor. For example, in "hi[e]0003[/e]" with the cursor
		// at 13, the match starts at 2 and all 11 characters of the tag go at once.
		Matcher m = Pattern.compile(ExpressionUtil.REGEX + "$").matcher(text.subSequence(0, cursor));
		if (m.find()) {
			from = m.start();
		}
		text.delete(from, cursor);
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class EmojiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ExpressionUtil.CODES.length;
		}

		@Override
		public Object getItem(int position) {
			return ExpressionUtil.CODES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled grid cells are reused when they are already ImageViews.
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
			iv.setPadding(dp(10), dp(10), dp(10), dp(10));
			iv.setImageResource(ExpressionUtil.getResId(ExpressionUtil.CODES[position]));
			// The tag serves as the content description of each cell.
			iv.setContentDescription(ExpressionUtil.toTag(ExpressionUtil.CODES[position]));
			return iv;
		}
	}
}
