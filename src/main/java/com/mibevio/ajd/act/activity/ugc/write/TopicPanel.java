/*
 * Builds a topic picker, used by AddTopicActivity among others, as two columns of tappable
 * "#name#" labels. The history column is rebuilt from a saved JSON list of names each time the
 * panel becomes visible. The hot column comes from one network request, and its result is kept
 * after the first success. A tap goes to the callback given to setCallBack, and then the panel
 * hides itself through its own setVisibility.
 */
package com.mibevio.ajd.act.activity.ugc.write;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.List;

/**
 * The topic panel of the write screen: the topics used before (SpKey.HISTROY_TOPIC_LIST_STRING,
 * most recent first) and the hot ones (ugc/BlogTopicHotListGet). Tapping one hands it to the
 * callback's onTopicClick and closes the panel.
 */
public class TopicPanel extends FrameLayout {

    /** How many hot topics are asked for. */
    private static final int HOT_COUNT = 15;

    private LinearLayout historyLayout;
    private LinearLayout hotLayout;
    private TextView tvHistoryTitle;
    private TextView tvHotTitle;
    /**
     * May be null; a tap then only hides the panel.
     */
    private WriteChatBox.WriteChatboxCallBack callBack;
    /**
     * Set on the first success and never reset, so the hot topics are fetched once per panel.
     */
    private boolean hotLoaded = false;
    /**
     * Blocks a second request while one is running; it is cleared in onCommon.
     */
    private boolean hotLoading = false;

    public TopicPanel(Context context) {
        super(context);
        init();
    }

    public TopicPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_write_topicpanel, this);
        historyLayout = (LinearLayout) findViewById(R.id.topicpanel_history);
        hotLayout = (LinearLayout) findViewById(R.id.topicpanel_hot);
        tvHistoryTitle = (TextView) findViewById(R.id.topicpanel_history_title);
        tvHotTitle = (TextView) findViewById(R.id.topicpanel_hot_title);
        // History is drawn during construction; the hot topics wait until the panel is visible.
        showHistory();
    }

    public void setCallBack(WriteChatBox.WriteChatboxCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each time the panel is shown the history is read again, and the hot topics are asked for
     * until one request has succeeded.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check skips any call made before init has found the views.
        if (visibility == VISIBLE && historyLayout != null) {
            showHistory();
            if (!hotLoaded) {
                loadHot();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A panel that is already visible when attached never goes through setVisibility(VISIBLE),
        // so the hot topics are requested here.
        if (getVisibility() == VISIBLE && !hotLoaded) {
            loadHot();
        }
    }

    private void showHistory() {
        List<String> history = JsonUtil.string2List(SpUtil.loadString(SpKey.HISTROY_TOPIC_LIST_STRING, ""), String.class);
        historyLayout.removeAllViews();
        // Topics are appended as they are used, so the newest is last.
        for (int i = history.size() - 1; i >= 0; i--) {
            historyLayout.addView(createTopicView(history.get(i)));
        }
        // The history title is hidden when no topics are saved.
        tvHistoryTitle.setVisibility(history.isEmpty() ? GONE : VISIBLE);
    }

    private void loadHot() {
        if (hotLoading) {
            return;
        }
        hotLoading = true;
        Network.post(RequestFactoryUgc.BlogTopicHotListGet(0L, HOT_COUNT), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // Set before parsing, so a later show does not ask again even if the list turns
                // out empty.
                hotLoaded = true;
                List<Topic> topics = JsonUtil.string2List(response.getDataString(), Topic.class);
                hotLayout.removeAllViews();
                for (Topic topic : topics) {
                    hotLayout.addView(createTopicView(topic.getName()));
                }
                // An empty answer still counts as loaded, so "暂无热门话题" stays for this panel's
                // lifetime.
                tvHotTitle.setText(topics.isEmpty() ? "暂无热门话题" : "热门话题");
            }

            @Override
            public void onError(Response response, String tip) {
                // hotLoaded stays false after an error, so the next time the panel is shown it
                // asks again.
                tvHotTitle.setText("热门话题获取失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                hotLoading = false;
            }
        });
    }

    private View createTopicView(final String topic) {
        // Inflated with the panel as parent only for its layout params; the caller adds the label
        // to a column.
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_write_topic, this, false);
        tv.setText("#" + topic + "#");
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onTopicClick(topic);
                }
                // The panel hides itself after a tap even without a callback. With GONE, the
                // history and hot refresh in setVisibility is skipped.
                setVisibility(GONE);
            }
        });
        return tv;
    }
}
