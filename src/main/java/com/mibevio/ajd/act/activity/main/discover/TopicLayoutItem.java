package com.mibevio.ajd.act.activity.main.discover;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Topic;
import com.mibevio.ajd.act.widget.drawable.RoundRectDrawable;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.StringUtil;

import java.util.List;

/**
 * One topic row: icon, name, quoted last post, unread badge and divider.
 */
public class TopicLayoutItem extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvUnread;
    private ImageView ivDivide;

    public TopicLayoutItem(Context context) {
        super(context);
        init();
    }

    public TopicLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_discover_topiclayout_item, this);

        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvUnread = (TextView) findViewById(R.id.tvUnread);
        ivDivide = (ImageView) findViewById(R.id.ivDivide);

        // Red rounded background with a 9dp radius for the unread count.
        tvUnread.setBackgroundDrawable(new RoundRectDrawable(Color.parseColor("#ff0000"), DensityUtil.dip2px(9)));
    }

    public void update(final Topic topic) {

        ImageDisplayUtil.displaySquareSmall(ivIcon, topic.getIconImage().getImageUrl());
        tvName.setText(topic.getName());
        updateUnread(topic.getNewContentCount());
        updateContent(topic.getLastBlog());

        //如果没有获取过最近内容
        if (tvContent.getText().toString().length() == 0) {

            // new Handler() binds to the thread calling update, so the callback touches views on
            // that thread. Errors are ignored and leave the text blank.
            Network.post(RequestFactoryUgc.DCCardListGet(4, 0L, 1, topic.getName()), new Handler(), new Callback() {
                @Override
                public void onError(Response response, String err) {

                }

                @Override
                public void onCommon(Response response, String tip) {

                }

                @Override
                public void onSuccess(Response response, String tip) {
                    JSONArray jsonArray = response.getDataJarray();
                    // Only the first card is used. An empty result changes nothing.
                    if (jsonArray.size() > 0) {
                        Card card = new Card(jsonArray.getJSONObject(0));
                        // The blog is stored on the topic, so a later update with the same object
                        // skips this fetch.
                        topic.setLastBlog(card.getBlog());
                        updateContent(topic.getLastBlog());
                    }
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread count is cleared both in memory and in the stored topic list.
                topic.setNewContentCount(0);
                updateUnread(0);

                //设置已读
                String s = SpUtil.loadString(SpKey.TOPICGROUP_LIST_STRING);
                List<Topic> list = JsonUtil.string2List(s, Topic.class);
                for(Topic t : list){
                    // Entries are matched by name, so every stored entry with this name is
                    // cleared.
                    if(t.getName().equals(topic.getName())){
                        t.setNewContentCount(0);
                    }
                }
                SpUtil.saveString(SpKey.TOPICGROUP_LIST_STRING,JsonUtil.list2JsonSerial(list));

                ListenerFactory_Topic.jumpTopicOne(getContext(), topic);
            }
        });
    }

    private void updateUnread(int count) {
        // Zero or a negative count hides the badge.
        if (count > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText("" + count);
        } else {
            tvUnread.setVisibility(View.GONE);
        }
    }

    private void updateContent(Blog blog) {
        String content = blog.getContent();
        content = StringUtil.removeTextTag(StringUtil.getRealContent(content));
        if (content.length() > 0) {
            tvContent.setText("“" + content + "”");
        } else {
            // An empty string here is what update tests to decide whether to fetch.
            tvContent.setText("");
        }
    }

    /**
     * Called by TopicLayout for its first row.
     */
    void hideDivide() {
        ivDivide.setVisibility(View.GONE);
    }

}
