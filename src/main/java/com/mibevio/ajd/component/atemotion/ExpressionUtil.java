package com.mibevio.ajd.component.atemotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.mibevio.ajd.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji codes travel in text as "[e]dddd[/e]" (four digits). Each known code has a drawable
 * emo_dddd; an unknown code is left as plain text.
 */
public class ExpressionUtil {

	public static final String REGEX = "\\[e\\]\\d{4}\\[\\/e\\]";

	/** The codes in panel order. */
	public static final String[] CODES = {"0001", "0002", "0003", "0004", "0005", "0006", "0007", "0008"};
	private static final int[] RES = {R.drawable.emo_0001, R.drawable.emo_0002, R.drawable.emo_0003,
			R.drawable.emo_0004, R.drawable.emo_0005, R.drawable.emo_0006, R.drawable.emo_0007,
			R.drawable.emo_0008};

	public static String toTag(String code) {
		return "[e]" + code + "[/e]";
	}

	/** 0 when the code is not one of CODES. */
	public static int getResId(String code) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(code)) {
				return RES[i];
			}
		}
		return 0;
	}

	public static Drawable getDrawable(Context context, String code, int sizePx) {
		int res = getResId(code);
		if (res == 0) {
			return null;
		}
		Drawable d = ContextCompat.getDrawable(context, res);
		d.setBounds(0, 0, sizePx, sizePx);
		return d;
	}

	/** Default emoji size: 20dp. */
	public static int defaultSize(Context context) {
		return (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Covers every match of regex that holds a known code with an emoji image and returns the
	 * same SpannableString.
	 */
	public static SpannableString getExpressionString(Context context, SpannableString spannableString, String regex) {
		dealExpression(context, spannableString, Pattern.compile(regex, Pattern.CASE_INSENSITIVE), defaultSize(context));
		return spannableString;
	}

	public static void dealExpression(Context context, Spannable text, Pattern pattern, int sizePx) {
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String key = matcher.group();
			// "[e]0003[/e]" -> "0003"
			String code = key.substring(3, key.length() - 4);
			Drawable d = getDrawable(context, code, sizePx);
			if (d != null) {
				text.setSpan(new EmojiSpan(d), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** The image over one emoji code; other ImageSpans (mentions) are not touched by refresh. */
	public static class EmojiSpan extends ImageSpan {
		public EmojiSpan(Drawable d) {
			super(d, ImageSpan.ALIGN_BOTTOM);
		}
	}

	/** Re-applies emoji images over the whole editable text (after an insert or a paste). */
	public static void refresh(Context context, Spannable text, int sizePx) {
		for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
			text.removeSpan(old);
		}
		dealExpression(context, text, Pattern.compile(REGEX), sizePx);
	}
}
