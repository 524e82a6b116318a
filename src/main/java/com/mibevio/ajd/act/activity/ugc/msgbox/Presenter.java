package com.mibevio.ajd.act.activity.ugc.msgbox;

import android.os.Handler;

import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.model.DCBlogMsg;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Owns msgList, which the adapter shows directly: it is only cleared and refilled, never replaced.
 */
public class Presenter extends NewBasePresenter<IView> {

    /** Messages asked for per page. */
    public static final int PAGE_COUNT = 20;

    private List<DCBlogMsg> msgList = new ArrayList<>();

    public Presenter(IView view) {
        super(view);
    }

    public List<DCBlogMsg> getMsgList() {
        return msgList;
    }

    /**
     * The box shows two lists merged, newest first: the reminders (ugc/DCBlogMsgListGet: mentions,
     * replies, reposts) and the likes (ugc/DCBlogZanListGet). Message ids grow with time across
     * both, so one cursor pages them: both are asked for a page older than the last message shown,
     * and the newest PAGE_COUNT of the two answers make the next page (the rest come again with
     * the page after). A pull-down starts from the newest (cursor 0) and replaces the list.
     */
    public void runRefresh(final boolean isMore) {
        long lastId = 0;
        if (isMore && msgList.size() > 0) {
            lastId = msgList.get(msgList.size() - 1).getMsgId();
        }
        final Handler handler = new Handler();
        final PageLoad load = new PageLoad(isMore);
        Network.post(RequestFactoryUgc.DCBlogMsgListGet(lastId, PAGE_COUNT), handler, load);
        Network.post(RequestFactoryUgc.DCBlogZanListGet(lastId, PAGE_COUNT), handler, load);
    }

    /**
     * Collects the answers of one page's two requests; the last one to arrive shows the page.
     */
    private class PageLoad implements Callback {
        private final boolean isMore;
        private int pending = 2;
        private String errorTip = null;
        private final List<DCBlogMsg> got = new ArrayList<>();

        PageLoad(boolean isMore) {
            this.isMore = isMore;
        }

        @Override
        public void onSuccess(Response response, String tip) {
            got.addAll(JsonUtil.string2List(response.getDataString(), DCBlogMsg.class));
        }

        @Override
        public void onError(Response response, String tip) {
            if (errorTip == null) errorTip = tip;
        }

        @Override
        public void onCommon(Response response, String tip) {
            if (--pending > 0) return;
            if (isMore) {
                getView().onPullUpRefreshComplete();
            } else {
                getView().onPullDownRefreshComplete();
            }
            if (errorTip != null) {
                getView().showToast(errorTip, "获取消息失败");
                return;
            }
            Collections.sort(got, new Comparator<DCBlogMsg>() {
                @Override
                public int compare(DCBlogMsg a, DCBlogMsg b) {
                    return b.getMsgId().compareTo(a.getMsgId());
                }
            });
            List<DCBlogMsg> page = got.size() > PAGE_COUNT ? got.subList(0, PAGE_COUNT) : got;
            if (!isMore) msgList.clear();
            msgList.addAll(page);
            getView().notifyDataChanged();
            if (isMore && page.isEmpty()) {
                getView().showNoMoreData("没有更多消息了");
            }
        }
    }

    /**
     * The comment box is disabled while the request runs and enabled again from the callbacks.
     */
    public void launchComment(long objUserId, long blogId, long objCmtId, final String content,
            final WantToCmtEvent.ItemCallback commentListener) {
        getView().disableCommentBox();
        getView().hideKeyboard();
        Network.post(RequestFactoryUgc.BlogCommentAdd(objUserId, blogId, objCmtId, content), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                getView().showToast(tip, "评论成功");
                getView().enableCommentBox(true);
                getView().hideKeyboard();
                getView().hideCommentBox();
                if (commentListener != null) {
                    commentListener.onSucc(content, response.getDataLong());
                }
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "评论出现未知错误");
                getView().enableCommentBox(false);
            }

            @Override
            public void onCommon(Response response, String tip) {
            }
        });
    }

    /**
     * Drops the messages about a deleted blog.
     */
    public void onBlogDelete(long blogId) {
        List<DCBlogMsg> delList = new ArrayList<>();
        for (DCBlogMsg msg : msgList) {
            if (msg.getBlogId() == blogId) {
                delList.add(msg);
            }
        }
        if (delList.size() > 0) {
            msgList.removeAll(delList);
            getView().notifyDataChanged();
        }
    }
}
