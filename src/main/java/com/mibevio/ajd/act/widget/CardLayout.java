package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;

/**
 * A white card that holds one content layout given by the subclass. The space above the card
 * (setMarginTop) is padding of this view, so it survives the parent's own layout params.
 */
public abstract class CardLayout<T extends ViewGroup> extends LinearLayout {

    private T contentLayout;

    public CardLayout(Context context) {
        super(context);
        initUI();
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /** The layout that holds the card's views; built once. */
    protected abstract T giveContentLayout();

    /**
     * Builds the card around the content layout. Subclasses may override it and call super first;
     * a second call keeps the layout built by the first.
     */
    public void initUI() {
        if (contentLayout != null) {
            return;
        }
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = giveContentLayout();
        if (contentLayout instanceof LinearLayout) {
            ((LinearLayout) contentLayout).setOrientation(LinearLayout.VERTICAL);
        }
        contentLayout.setBackgroundColor(getResources().getColor(R.color.widget_card_bg));
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public T getContentLayout() {
        return contentLayout;
    }

    public void setMarginTop(int px) {
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
    }
}
