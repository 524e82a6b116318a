package com.mibevio.ajd.act.activity.ugc.topicdetial;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

/**
 * Topic detail view contract: the topic's header and its blogs, paged.
 */
public interface IView extends IViewFastComment {
    void onPullDownRefreshComplete();

    void onPullUpRefreshComplete();

    void showNoMoreData();

    void updateTopic();

    void updateUI();
}
