package com.mibevio.ajd.act.activity.ugc.addtopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.ugc.write.TopicPanel;
import com.mibevio.ajd.act.activity.ugc.write.WriteChatBox;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;

/**
 * Picks the topic of a new blog: typed in, or chosen from the used and hot topics. Returns
 * RESULT_OK with the topic name as the String extra "topic"; back returns RESULT_CANCELED.
 */
public class AddTopicActivity extends ParentActivity {

    /** The longest topic name taken. */
    public static final int MAX_LENGTH = 20;

    private ActionBarLayout actionbar;
    private EditText etTopic;
    private TopicPanel topicPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addtopic);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        etTopic = (EditText) findViewById(R.id.addtopic_edit);
        topicPanel = (TopicPanel) findViewById(R.id.addtopic_panel);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("添加话题");
        actionbar.addOperateButton(R.drawable.icon_actionbar_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopicChosen(etTopic.getText().toString());
            }
        }, false);

        topicPanel.setCallBack(new WriteChatBox.WriteChatboxCallBack() {
            @Override
            public void hideKeyBoard() {
                hideSoftInput();
            }

            @Override
            public void onTopicClick(String topic) {
                onTopicChosen(topic);
            }
        });
        topicPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The name loses the "#" marks and surrounding spaces; an empty or too long name is refused
     * with a toast.
     */
    private void onTopicChosen(String input) {
        String topic = input.replace("#", "").trim();
        if (topic.length() == 0) {
            showToast("话题不能为空");
            return;
        }
        if (topic.length() > MAX_LENGTH) {
            showToast("话题不能超过" + MAX_LENGTH + "个字");
            return;
        }
        hideSoftInput();
        Intent data = new Intent();
        data.putExtra("topic", topic);
        setResult(RESULT_OK, data);
        finish();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTopic.getWindowToken(), 0);
    }
}
