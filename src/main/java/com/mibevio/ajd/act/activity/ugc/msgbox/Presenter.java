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
     * A pull-down asks for the newest page (lastId 0) and replaces the list; a pull-up asks for the
     * page after the last message shown and appends it.
     */
    public void runRefresh(final boolean isMore) {
        long lastId = 0;
        if (isMore && msgList.size() > 0) {
            lastId = msgList.get(msgList.size() - 1).getMsgId();
        }
        Network.post(RequestFactoryUgc.DCBlogMsgListGet(lastId, PAGE_COUNT), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                List<DCBlogMsg> temp = JsonUtil.string2List(response.getDataString(), DCBlogMsg.class);
                if (!isMore) msgList.clear();
                msgList.addAll(temp);
                getView().notifyDataChanged();
                if (isMore && temp.size() == 0) {
                    getView().showNoMoreData("没有更多消息了");
                }
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "获取消息失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                if (isMore) {
                    getView().onPullUpRefreshComplete();
                } else {
                    getView().onPullDownRefreshComplete();
                }
            }
        });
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
