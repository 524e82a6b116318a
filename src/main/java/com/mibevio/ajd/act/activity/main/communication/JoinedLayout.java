/*
 * Shows the group conversations the user has joined as a column of Item_Conversation rows, or a
 * tip text when there are none. init inflates the layout and fills the tip once. updateUI then
 * switches between the tip and the row container. It reuses rows by position, so the container
 * ends with exactly one row per conversation.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.Item_Common_Tip;
import com.tencent.TIMConversation;

import java.util.List;

public class JoinedLayout extends FrameLayout {

    private LinearLayout container;
    private Item_Common_Tip tipLayout;
    public JoinedLayout(Context context) {
        super(context);
        init();
    }

    public JoinedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_communication_joined,this);
        container = (LinearLayout) findViewById(R.id.container);
        tipLayout = (Item_Common_Tip)findViewById(R.id.tipLayout);
        tipLayout.updateUI("你还没有加入过群聊\n选择下方课程,加入群聊,交流知识");
    }

    /**
     * conversationList must not be null, since size() is called on it first.
     */
    public void updateUI(List<TIMConversation> conversationList) {
        if (conversationList.size()==0){
            tipLayout.setVisibility(VISIBLE);
            container.setVisibility(GONE);
        }else {
            tipLayout.setVisibility(GONE);
            container.setVisibility(VISIBLE);
            for (int i = 0; i < conversationList.size(); i++) {
                // Rows are only added when the list is longer than the current children. With 3
                // rows and 5 conversations, rows 3 and 4 are created here and the first three are
                // reused.
                if (i>=container.getChildCount()){
                    Item_Conversation item = new Item_Conversation(getContext());
                    container.addView(item);
                }
                Item_Conversation item = (Item_Conversation) container.getChildAt(i);
                // The second argument is false only for the last conversation. With 4 items,
                // indexes 0 to 2 pass true and index 3 passes false.
                item.updateUI(conversationList.get(i),i!=conversationList.size()-1);
            }
            // Drops surplus rows from the end. With 5 rows and 2 conversations, the last three
            // views are removed and rows 0 and 1 keep their new data.
            while (container.getChildCount() > conversationList.size()) {
                container.removeViewAt(container.getChildCount() - 1);
            }
        }
    }
}
