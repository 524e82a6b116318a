package com.mibevio.ajd.util;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.component.atemotion.ExpressionUtil;
import com.mibevio.ajd.dao.domin.DoObject;

/**
 * Text helpers. Rich text travels with tags: mentions "[a=uid]@name[/a]", links
 * "&lt;magic={...}&gt;text&lt;/magic&gt;", emoji "[e]dddd[/e]"; stored contents may be wrapped as
 * {"string": text}.
 */
public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Blank, or one of the not-set / not-fetched markers of DoObject.
     */
    public static boolean isDoBlank(String s) {
        return isBlank(s) || s.equals(DoObject.UNSET_STRING) || s.equals(DoObject.UNGET_STRING);
    }

    /**
     * The text of a stored content: the "string" member when the content is the JSON wrapper,
     * else the content itself; null becomes "".
     */
    public static String getRealContent(String content) {
        if (content == null) {
            return "";
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
            try {
                JSONObject jo = JSON.parseObject(trimmed);
                if (jo != null && jo.containsKey("string")) {
                    String s = jo.getString("string");
                    return s == null ? "" : s;
                }
            } catch (Exception e) {
                // not the wrapper: plain text that looks like JSON
            }
        }
        return content;
    }

    /**
     * Plain text for copying, titles and notifications: mention and link tags give way to their
     * text, emoji tags to "[表情]".
     */
    public static String removeTextTag(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("\\[a=[^\\]]*\\]", "")
                .replaceAll("\\[/a\\]", "")
                .replaceAll("<magic=.*?>", "")
                .replaceAll("</magic>", "")
                .replaceAll(ExpressionUtil.REGEX, "[表情]");
    }

    /**
     * Drops lines that hold only white space, and white space at both ends.
     */
    public static String deleteEmptyLine(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : s.split("\\r?\\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString().trim();
    }

    /**
     * Number of characters other than spaces, tabs and line breaks.
     */
    public static int StringLengthExceptSpaceLine(String s) {
        if (s == null) {
            return 0;
        }
        return s.replaceAll("\\s", "").length();
    }

    /**
     * Text with its emoji tags shown as pictures; mention tags give way to their names.
     */
    public static CharSequence stringToSpannableString(String s, Context context) {
        String text = s == null ? "" : s.replaceAll("\\[a=[^\\]]*\\]", "").replaceAll("\\[/a\\]", "");
        return ExpressionUtil.getExpressionString(context, new SpannableString(text), ExpressionUtil.REGEX);
    }
}
