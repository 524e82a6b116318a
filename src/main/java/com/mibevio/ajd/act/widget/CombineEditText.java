/*
 * Inflates the rounded search-box layout into itself and keeps its EditText for callers to read or
 * listen to.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;

/**
 * A rounded input box with a search icon in front of its EditText.
 */
public class CombineEditText extends LinearLayout {

    private EditText editText;

    public CombineEditText(Context context) {
        super(context);
        init();
    }

    public CombineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_combine_edittext, this);
        // This is null if the inflated layout has no cetEditText, and getEditText then returns
        // null.
        editText = (EditText) findViewById(R.id.cetEditText);
    }

    public EditText getEditText() {
        return editText;
    }
}
