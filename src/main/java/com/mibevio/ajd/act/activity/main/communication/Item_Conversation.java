package com.mibevio.ajd.act.activity.main.communication;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.event.ConversationDeleteEvent;
import com.mibevio.ajd.act.listener.ListenerFactory_Chat;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.service.CourseGetMagic;
import com.mibevio.ajd.service.CourseGetThread;
import com.mibevio.ajd.service.PersonGetMagic;
import com.mibevio.ajd.service.PersonGetThread;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

/**
 * Row for one IM conversation. C2C shows a user avatar and name; any other type shows a course
 * icon name and course name. Both are filled in by asynchronous lookups.
 */
public class Item_Conversation extends FrameLayout {
    private Button btJoin;
    private ImageView ivHeadSingle;        //头像
    private TextView tvHeadCourse;        //头像课程的名字
    private TextView tvName;            //名字
    private ImageView ivState;
    private TextView tvMsg;

    private TextView tvTime;            //时间
    private TextView tvUnread;            //未读数
    private ImageView ivDivide;            //分隔线

    /**
     * person and course belong to this view and live across rebinds of a recycled row.
     */
    private User person = new User();
    private Course course = new Course();

    public Item_Conversation(Context context) {
        super(context);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.layout_conversation_single, this);
        ivHeadSingle = (ImageView) findViewById(R.id.ivHeadSingle);
        tvHeadCourse = (TextView) findViewById(R.id.tvHeadCourse);
        tvName = (TextView) findViewById(R.id.tvName);
        ivState = (ImageView) findViewById(R.id.ivState);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvUnread = (TextView) findViewById(R.id.tvUnread);
        ivDivide = (ImageView) findViewById(R.id.ivDivide);
    }

    public void updateUI(final TIMConversation conversation, boolean isLast) {
        if (conversation.getType() == TIMConversationType.C2C) {
            tvName.setTextColor(getResources().getColor(R.color.grey1));
            ivHeadSingle.setVisibility(View.VISIBLE);
            tvHeadCourse.setVisibility(View.GONE);
            person.setUserId(Long.valueOf(conversation.getPeer()));
            Log.e("uelsssss1", person.getUserId() + "");
            // The result callback may arrive off the main thread, so view updates go through
            // runOnUiThread. This requires the context to be an Activity.
            PersonGetMagic.callTask(person.getUserId(), new PersonGetThread.UpdateUIListener() {
                @Override
                public void onSucc(User user) {
                    person.setUser(user);

                    Log.e("uelsssss2", person.getHeadImage().getImageUrl());
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageDisplayUtil.displayCircle(ivHeadSingle, person.getHeadImage().getImageUrl());
                            tvName.setText(person.getShowName());
                        }
                    });
                }

                @Override
                public void onFail(Response res) {
                }
            });

            // The listener is replaced on every bind, so a recycled row opens the chat of its
            // current conversation.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    ListenerFactory_Chat.jumpSingleChat(getContext(), person.getUserId());

                }
            });
        } else {
            ivHeadSingle.setVisibility(View.GONE);
            tvHeadCourse.setVisibility(View.VISIBLE);
            tvName.setTextColor(getResources().getColor(R.color.yellow_two));

            // An empty peer is skipped because Long.valueOf("") throws NumberFormatException. A
            // non-numeric peer still throws.
            if (!conversation.getPeer().equals("")) {
                CourseGetMagic.callTask(Long.valueOf(conversation.getPeer()), new CourseGetThread.UpdateUIListener() {
                    @Override
                    public void onSucc(final Course c) {
                        Log.e("sccccc", c.getName());
                        course.setCourse(c);

                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                tvHeadCourse.setText(c.getIconName());
                                tvName.setText(c.getName());

                            }
                        });
                    }

                    @Override
                    public void onFail(Response res) {
                        Log.e("sccccc1", course.getName());
                    }
                });
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The peer is parsed again at click time and must be numeric here too.
                    ListenerFactory_Chat.jumpGroupChat(getContext(), Long.valueOf(conversation.getPeer()));

                }
            });
        }
        if (isLast) {
            ivDivide.setVisibility(View.VISIBLE);
        } else {
            ivDivide.setVisibility(View.INVISIBLE);
        }

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String[] selectItems = new String[1];
                selectItems[0] = "删除会话";

                // The only option is deleting: the conversation leaves the user's IM list, then
                // ConversationDeleteEvent lets the conversation lists refresh.
                new AlertDialog.Builder(getContext()).setItems(selectItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (conversation.getType() == TIMConversationType.C2C) {
                            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, conversation.getPeer());
                        } else {
                            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, conversation.getPeer());
                        }

                        AppManager.getOtto().post(new ConversationDeleteEvent());
                    }
                }).create().show();

                return true;
            }
        });

        // The badge appears only for a positive count and shows the exact number.
        if (conversation.getUnreadMessageNum() > 0) {
            tvUnread.setText(conversation.getUnreadMessageNum() + "");
            tvUnread.setVisibility(View.VISIBLE);
        } else {
            tvUnread.setVisibility(View.INVISIBLE);
        }


        // A nonzero count shows the state icon and a prompt. Zero shows a placeholder message and
        // clears the time text.
        if (conversation.getUnreadMessageNum() != 0) {
            ivState.setVisibility(VISIBLE);
            tvMsg.setText("点击查看");
        } else {
            ivState.setVisibility(GONE);
            tvMsg.setText("暂时没有聊天消息");
            tvTime.setText("");
        }
    }
}
