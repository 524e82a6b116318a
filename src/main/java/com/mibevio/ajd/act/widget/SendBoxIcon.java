package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.view.View;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.sendbox.Presenter;

/**
 * The send-box icon of the action bar. It shows only while posts wait in the send queue, with
 * their number on its badge.
 */
public class SendBoxIcon extends IconWithRedot {

    public SendBoxIcon(Context context, OnClickListener listener) {
        super(context, listener);
        setIconResId(R.drawable.icon_actionbar_sendbox);
        setVisibility(Presenter.getTaskList().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Made visible, the badge is brought up to the queue's current size. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            updateUnreadCount(Presenter.getTaskList().size(), true);
        }
    }
}
