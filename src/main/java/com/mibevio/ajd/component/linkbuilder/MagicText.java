/*
 * Turns text holding magic tags into a styled spannable. build walks the string and copies plain
 * text through. For each tag whose JSON parses, it appends only the tag's inner text and puts a
 * LinkSpan on it. endOfJson finds where the tag's JSON object ends, so parse sees exactly that
 * object. magicShow then swaps emoji codes for images, sets the text and turns on link taps only
 * when a span was made.
 */
package com.mibevio.ajd.component.linkbuilder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.component.atemotion.ExpressionUtil;
import com.mibevio.ajd.model.DoUrl;

import java.util.regex.Pattern;

/**
 * Shows text holding MagicLink tags, <magic={"dourl":{...},"color":"#..."}>text</magic>: each tag
 * becomes its text in the tag's colour, and a tap runs the tag's DoUrl. Emoji codes are shown as
 * images. A tag that does not parse stays as plain text.
 */
public class MagicText {

	private static final String OPEN = "<magic=";
	private static final String CLOSE = "</magic>";
	private static final int DEFAULT_COLOR = 0xff73c7ea;

	public void magicShow(TextView tv, String text, int textSizeSp) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		SpannableStringBuilder sb = build(text == null ? "" : text);
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
				tv.getResources().getDisplayMetrics());
		// Emoji images are 1.2 times the text size in pixels; for example, 16sp at a scaled
		// density of 2 is 32px, giving 38px images.
		ExpressionUtil.dealExpression(tv.getContext(), sb, Pattern.compile(ExpressionUtil.REGEX), (int) (px * 1.2f));
		tv.setText(sb);
		// LinkMovementMethod is what routes taps to the LinkSpan; it is set only when at least one
		// span exists.
		if (sb.getSpans(0, sb.length(), LinkSpan.class).length > 0) {
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	SpannableStringBuilder build(String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		int pos = 0;
		while (pos < text.length()) {
			int open = text.indexOf(OPEN, pos);
			if (open < 0) {
				break;
			}
			int jsonStart = open + OPEN.length();
			int jsonEnd = endOfJson(text, jsonStart);
			// Trace of a<magic={"x":1}>b</magic>c: open is 1, jsonStart is 8, jsonEnd points at
			// the '>', and close is found. The output is "abc" with the span over "b".
			int close = jsonEnd < 0 ? -1 : text.indexOf(CLOSE, jsonEnd);
			LinkSpan span = null;
			// close >= 0 implies jsonEnd >= 0, and endOfJson never returns the string length, so
			// charAt stays in range.
			if (close >= 0 && text.charAt(jsonEnd) == '>') {
				span = parse(text.substring(jsonStart, jsonEnd));
			}
			if (span == null) {
				// Not a tag: keep "<magic=" as text and look further on.
				sb.append(text, pos, jsonStart);
				// Moving only past "<magic=" lets a tag that starts inside the skipped JSON still
				// be found on the next pass.
				pos = jsonStart;
				continue;
			}
			sb.append(text, pos, open);
			int start = sb.length();
			sb.append(text, jsonEnd + 1, close);
			sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Jumping past the closing tag keeps all tag markup out of the output.
			pos = close + CLOSE.length();
		}
		if (pos < text.length()) {
			sb.append(text, pos, text.length());
		}
		return sb;
	}

	/** Index just after the JSON object starting at from, or -1. Braces inside strings are skipped. */
	private static int endOfJson(String text, int from) {
		if (from >= text.length() || text.charAt(from) != '{') {
			return -1;
		}
		int depth = 0;
		boolean inString = false;
		for (int i = from; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				// Skipping the character after a backslash keeps an escaped quote from ending the
				// string.
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
				if (depth == 0) {
					// A closing brace in the last position gives -1, since no '>' can follow it.
					return i + 1 < text.length() ? i + 1 : -1;
				}
			}
		}
		return -1;
	}

	private static LinkSpan parse(String json) {
		try {
			JSONObject jo = JSON.parseObject(json);
			JSONObject dourl = jo.getJSONObject("dourl");
			DoUrl doUrl = null;
			// A tag without a dourl or action still becomes a coloured span with a null DoUrl, and
			// tapping it does nothing.
			if (dourl != null && dourl.getString("action") != null) {
				doUrl = new DoUrl(dourl.getString("action"));
				JSONArray params = dourl.getJSONArray("paramList");
				if (params != null) {
					for (int i = 0; i < params.size(); i++) {
						doUrl.addParam(params.getString(i));
					}
				}
			}
			int color = DEFAULT_COLOR;
			try {
				color = Color.parseColor(jo.getString("color"));
			} catch (RuntimeException e) {
				// no or bad colour: keep the default link colour
			}
			return new LinkSpan(doUrl, color);
		} catch (RuntimeException e) {
			// Invalid JSON, or a dourl that is not an object, returns null, and build then keeps
			// the tag as literal text.
			return null;
		}
	}

	static class LinkSpan extends ClickableSpan {
		final DoUrl doUrl;
		final int color;

		LinkSpan(DoUrl doUrl, int color) {
			this.doUrl = doUrl;
			this.color = color;
		}

		@Override
		public void onClick(View widget) {
			// An empty action is ignored in the same way as a missing one.
			if (doUrl != null && doUrl.getAction() != null && doUrl.getAction().length() > 0) {
				ListenerFactory.smartMthod(widget.getContext(), doUrl);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);
		}
	}
}
