package com.mibevio.ajd.act.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that reports only the finished change: the new text and where the cursor went.
 */
public class SimpleTextMatcher implements TextWatcher {

    public interface TextChange {
        void onTextChange(CharSequence s, int cursor);
    }

    private final TextChange textChange;
    private int cursor;

    private SimpleTextMatcher(TextChange textChange) {
        this.textChange = textChange;
    }

    public static SimpleTextMatcher create(TextChange textChange) {
        return new SimpleTextMatcher(textChange);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cursor sits right after the inserted text (or at the start of a deletion).
        cursor = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChange.onTextChange(s, cursor);
    }
}
