/*
 * An edit text that owns an emoji board (SmileLayout) and an @ candidate list, and keeps the
 * board, the list and the soft keyboard from showing together. init() must run before either panel
 * field is used, because both are created there. Picking a candidate inserts mention markup under
 * an AtSpan chip. A text watcher removes a mention whose chip was cut. getAtUids and
 * toJMjsonObject read those chips back out of the text.
 */
package com.mibevio.ajd.component.atemotion;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.component.emotion.SmileLayout;
import com.mibevio.ajd.model.dbmodel.User;

import org.json.JSONArray;
import org.apach.mjson.MJSONObject;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit text for blog-like content with an emoji board and an @ list. init() wires the two
 * buttons; the caller adds emotionLayout and atListLayout to its own layout. Emoji go in as
 * "[e]dddd[/e]" and mentions as "[a=uid]@name[/a]", each shown as an image over the markup.
 */
public class BlogEditText extends AppCompatEditText {

	/**
	 * Both panels stay null until init() has run.
	 */
	public SmileLayout emotionLayout;
	public ListView atListLayout;
	/**
	 * The view whose window token is used to hide the keyboard, when that view is attached.
	 */
	private View host;
	private final List<User> atCandidates = new ArrayList<>();
	private ArrayAdapter<User> atAdapter;

	public BlogEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlogEditText(Context context) {
		super(context);
	}

	public void init(View emotionButton, View atButton, View host) {
		this.host = host;
		emotionLayout = new SmileLayout(getContext(), null);
		emotionLayout.init(this);
		emotionLayout.setVisibility(GONE);

		// A 200dp cap on the list height, e.g. 400px at density 2.
		final int maxHeight = (int) (200 * getResources().getDisplayMetrics().density);
		atListLayout = new ListView(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// AT_MOST lets the list be shorter than the cap but never taller, whatever height
				// its parent offers.
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
			}
		};
		atListLayout.setBackgroundColor(Color.WHITE);
		atListLayout.setVisibility(GONE);
		// The adapter is backed by atCandidates itself, so loadAtCandidates refreshes it in place.
		atAdapter = new ArrayAdapter<User>(getContext(), android.R.layout.simple_list_item_1, atCandidates) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getShowName());
				return tv;
			}
		};
		atListLayout.setAdapter(atAdapter);
		atListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes atCandidates directly, because that list is the
				// adapter's data.
				User user = atCandidates.get(position);
				insertAt(user.getUserId(), user.getShowName());
				atListLayout.setVisibility(GONE);
			}
		});

		emotionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening either panel first closes the other one.
				atListLayout.setVisibility(GONE);
				if (emotionLayout.getVisibility() == VISIBLE) {
					emotionLayout.setVisibility(GONE);
					showKeyboard();
				} else {
					hideKeyboard();
					emotionLayout.setVisibility(VISIBLE);
				}
			}
		});
		atButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The at button also closes the emoji board, the same way the emoji button closes
				// the list.
				emotionLayout.setVisibility(GONE);
				if (atListLayout.getVisibility() == VISIBLE) {
					atListLayout.setVisibility(GONE);
				} else {
					loadAtCandidates();
					hideKeyboard();
					atListLayout.setVisibility(VISIBLE);
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emotionLayout.setVisibility(GONE);
				atListLayout.setVisibility(GONE);
				showKeyboard();
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A deletion into a chip takes the rest of its mention with it. That delete comes
				// back here for any other chip it cut.
				for (AtSpan span : s.getSpans(0, s.length(), AtSpan.class)) {
					int start = s.getSpanStart(span);
					int end = s.getSpanEnd(span);
					// A whole chip spans its full markup, e.g. "[a=7]@bo[/a]" is 12 characters.
					// After one character is cut the span covers 11, so it is removed and the rest
					// is deleted. The loop then breaks because the delete shifts the offsets of
					// the remaining spans.
					if (end - start < span.toMarkup().length()) {
						s.removeSpan(span);
						s.delete(start, end);
						break;
					}
				}
			}
		});
	}

	private void loadAtCandidates() {
		// The list is cleared before loading, so a failed load leaves it empty rather than stale.
		atCandidates.clear();
		try {
			atCandidates.addAll(RelationManager.getIFollowList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		atAdapter.notifyDataSetChanged();
	}

	/** Inserts "[a=uid]@name[/a]" at the cursor and covers it with an "@name" chip. */
	public void insertAt(long uid, String name) {
		AtSpan span = new AtSpan(uid, name);
		String markup = span.toMarkup();
		Editable text = getText();
		// getSelectionStart is -1 when there is no cursor, so it is clamped to 0. The end is never
		// before the start.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), start);
		text.replace(start, end, markup);
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the chip outside the span.
		text.setSpan(span, start, start + markup.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setSelection(start + markup.length());
	}

	/** Uids of the mentions still in the text, in order. */
	public List<Long> getAtUids() {
		Editable text = getText();
		AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
		List<Long> uids = new ArrayList<>();
		for (AtSpan s : spans) {
			// A user mentioned twice is listed once.
			if (!uids.contains(s.getUid())) {
				uids.add(s.getUid());
			}
		}
		return uids;
	}

	/**
	 * The content as JSON: {"string": raw text with markup, "atList": [uid, ...]}.
	 */
	public MJSONObject toJMjsonObject() {
		MJSONObject json = new MJSONObject();
		try {
			// The string keeps the raw markup, not the "@name" text the chips show.
			json.put("string", getText().toString());
			JSONArray at = new JSONArray();
			for (Long uid : getAtUids()) {
				at.put(uid);
			}
			json.put("atList", at);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Falls back to this view's own token while host is null or not yet attached.
		View tokenView = host != null && host.getWindowToken() != null ? host : this;
		imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
	}

	private void showKeyboard() {
		// This is needed so requestFocus can succeed while the device is in touch mode.
		setFocusableInTouchMode(true);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, 0);
	}
}
