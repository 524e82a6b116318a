/*
 * A comment input bar. It holds a BlogEditText, and the edit text's emotion and @ panels are added
 * to downLayout. Send runs local checks and then passes the edit text's JSON form to
 * Presenter.launchComment with a root comment id of 0. changeCmtObjPerson switches the reply
 * target shown in the hint. toDisableMode and toAbleMode swap the send label for a progress bar
 * while a send is in progress and back again.
 */
package com.mibevio.ajd.act.activity.blog.blogone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.component.atemotion.BlogContentTextWatcher;
import com.mibevio.ajd.component.atemotion.BlogEditText;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Oneblog_LaunchCmt extends LinearLayout {
    @ViewInject(R.id.downLayout)
    RelativeLayout downLayout;
    @ViewInject(R.id.metText)
    public BlogEditText metText;
    @ViewInject(R.id.btEmotion)
    private ImageButton btEmotion;
    @ViewInject(R.id.btAt)
    private ImageButton btAt;
    @ViewInject(R.id.mtvSend)
    private TextView mtvSend;
    @ViewInject(R.id.progressBar)
    public ProgressBar progressBar;

    Presenter presenter;

    public Oneblog_LaunchCmt(Context context, Presenter presenter) {
        super(context);
        this.presenter = presenter;
        LayoutInflater.from(getContext()).inflate(
                R.layout.widget_launch_comment, this);
        ViewUtils.inject(this);

        metText.init(btEmotion, btAt, new LinearLayout(getContext()));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each panel fills the width and wraps its
        // height.
        downLayout.addView(metText.emotionLayout, -1, -2);
        downLayout.addView(metText.atListLayout, -1, -2);
        // The limit of 1000 passed to the watcher is the same limit onClick enforces before
        // sending.
        metText.addTextChangedListener(new BlogContentTextWatcher(null,
                new TextView(getContext()), metText, 1000));

    }

    /**
     * A pid of 0 means no reply target. The box is then disabled and its hint asks the user to
     * pick a target. Any other pid enables the box and sets the hint to "回复" plus the nickname.
     */
    public void changeCmtObjPerson(long pid, String nick) {
        if (pid==0L) {
            metText.setEnabled(false);
            metText.setHint("请先指定评论对象");
        } else {
            metText.setHint("回复" + nick);
            metText.setEnabled(true);
            metText.setOnClickListener(null);
        }
    }

    /**
     * The keyboard and both panels are hidden before any check, so they close even when sending is
     * refused. The checks run in a fixed order: guest, then length over 1000, then blank content.
     * Only one message is shown.
     */
    @OnClick(R.id.mtvSend)
    public void onClick(View v) {
        // 隐藏键盘，历情表情和@面板
        InputMethodManager imm3 = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm3.hideSoftInputFromWindow(metText.getWindowToken(), 0);
        metText.emotionLayout.setVisibility(View.GONE);
        metText.atListLayout.setVisibility(View.GONE);
        // 本地合法性检查
        final String content = metText.getText().toString();
        // Only spaces and newlines count as blank. "  \n" is blank, an empty string is blank
        // because the loop never runs, and a tab counts as content.
        boolean isvoid = true;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) != '\n' && content.charAt(i) != ' ') {
                isvoid = false;
                break;
            }
        }
        if (User.getSelf().isGUEST()) {
            DialogUtil.popURGuest(getContext());
            return;
        } else if (content.length() > 1000) {
            DoUtil.showToast(getContext(), "评论字数不能超过1000字哦");
            return;
        } else if (isvoid) {
            DoUtil.showToast(getContext(), "评论内容不能为空哦");
            return;
        }

		// The JSON form of the edit text is sent rather than the plain text. The root id 0 makes
		// this a top-level comment.
		presenter.launchComment(metText.toJMjsonObject().toString(),0);

    }

    public void toDisableMode() {
        metText.setEnabled(false);
        mtvSend.setEnabled(false);
        mtvSend.setText("");
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Pass clear as true to empty the box, for example after a successful send. Pass false to keep
     * the typed text.
     */
    public void toAbleMode(boolean clear) {
        if (clear) {
            metText.setText("");
        }
        metText.setEnabled(true);
        mtvSend.setEnabled(true);
        mtvSend.setText("评论");
        progressBar.setVisibility(GONE);
    }
}
