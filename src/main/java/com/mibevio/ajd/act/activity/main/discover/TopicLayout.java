package com.mibevio.ajd.act.activity.main.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mibevio.ajd.act.widget.CardLayout;
import com.mibevio.ajd.model.Topic;

import java.util.List;

/**
 * Card that lists topics one per child, clearing the old children on each update.
 */
public class TopicLayout extends CardLayout<LinearLayout> {

    public TopicLayout(Context context) {
        super(context);
    }

    public TopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LinearLayout giveContentLayout() {
        return new LinearLayout(getContext());
    }

    public void updateUI(List<Topic> topicList) {
        getContentLayout().removeAllViews();
        for (Topic ti : topicList) {

            TopicLayoutItem item = new TopicLayoutItem(getContext());
            item.update(ti);
            // Only the first item loses its divider, so the dividers fall between items.
            if (getContentLayout().getChildCount() == 0) {
                //第一行隐藏顶部分割线
                item.hideDivide();
            }

            getContentLayout().addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
