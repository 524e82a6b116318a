/*
 * The presenter for a single-blog screen. It owns beanList, which holds the blog bean, then the
 * cached comments, then a status bean. The list is shared with the background runnables and read
 * by the footer. initData must run first, because getBlogData and onCreate read index 0. onCreate
 * decides whether to refresh the blog or the comments and pushes the current reply target to the
 * view. Sending and refreshing run on ThreadUtil with one handler each, created in the
 * constructor.
 */
package com.mibevio.ajd.act.activity.blog.blogone;

import android.content.Context;
import android.content.Intent;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.act.activity.blog.blogone.hanrun.LaunchCmtHandler;
import com.mibevio.ajd.act.activity.blog.blogone.hanrun.LaunchCmtRunnable;
import com.mibevio.ajd.act.activity.blog.blogone.hanrun.RefreshBlogHandler;
import com.mibevio.ajd.act.activity.blog.blogone.hanrun.RefreshBlogRunnable;
import com.mibevio.ajd.act.activity.blog.blogone.hanrun.RefreshCmtHandler;
import com.mibevio.ajd.act.activity.blog.blogone.hanrun.RefreshCmtRunnable;
import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.CmtObjChangeEvent;
import com.mibevio.ajd.dao.DbBlog;
import com.mibevio.ajd.dao.DbBlogComment;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.BlogComment;
import com.mibevio.ajd.service.OnZanOrDeleteService;
import com.mibevio.ajd.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/*p层*/
public class Presenter extends PresentertBase<IView>{

    /**
     * The current reply target. An id of 0 means none, and launchComment then refuses to send.
     */
    public long cmtObjId;
    public String cmtObjNick;
    public boolean isOpenKeyboard;    //为true时打开键盘
    public boolean refreshInfoCompleted = false;
    public boolean refreshCmtCompleted = false;

    private List<BlogBean> beanList = new ArrayList<BlogBean>();;
    private RefreshCmtHandler refreshCmtHandler;
    private LaunchCmtHandler launchCmtHandler;
    private RefreshBlogHandler refreshBlogHandler;

    public Presenter(IView iview) {
        super(iview);
        this.refreshCmtHandler = new RefreshCmtHandler(this);
        this.launchCmtHandler = new LaunchCmtHandler(this);
        this.refreshBlogHandler = new RefreshBlogHandler(this);
    }

    /**
     * A blogId of 0 or less, or any exception, finishes the view. A blog missing from the local
     * database is replaced by a placeholder that has only the id. In that case the reply target
     * and isOpenKeyboard keep their defaults (0, null, false).
     */
    public void initData(Intent intent) {
        /*Activity接收的结构：
		  blogId  cmtObjId  cmtObjNick   isOpenKeyboard
		 */
        try {
            long blogId = intent.getLongExtra("blogId", 0);
            if (blogId > 0) {
                Blog blog = DbBlog.getInstance().loadOne(blogId);
                if (null == blog) {
                    blog = new Blog(blogId);
                    BlogBean bean = BlogBean.createBlogBean(blog);
                    beanList.add(bean);
                }
                else {
                    BlogBean bean = BlogBean.createBlogBean(blog);
                    beanList.add(bean);
                    cmtObjId = getBlogData().getAuthor().getId();
                    cmtObjNick = getBlogData().getAuthor().getNickName();
                    // cmtObjId falls back to the author's id when the intent has no cmtObjId
                    // extra.
                    cmtObjId = intent.getLongExtra("cmtObjId", cmtObjId);
                    cmtObjNick = intent.getStringExtra("cmtObjNick");
                    isOpenKeyboard = intent.getBooleanExtra("isOpenKeyboard", false);
                }

                List<BlogComment> list = DbBlogComment.getInstance().loadList(blog.getId());
                for (BlogComment cmt : list) {
                    beanList.add(BlogBean.createCommentBean(cmt));
                }
                // The status bean goes last. That puts the comment count at size minus 2, as both
                // onCreate and the footer expect.
                beanList.add(BlogBean.createStatusBean(BlogBean.StatusType.normal));
            } else {
                getView().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getView().finish();
        }
    }

    /**
     * With no cached comments (size 2), the comments are refreshed from scratch. Otherwise a
     * "more" refresh runs only while fewer than 30 are cached and fewer than the blog's count. For
     * example, 10 cached of 25 gives 10 < 30 and 10 < 25, so it refreshes; 35 cached triggers
     * nothing.
     */
    public void onCreate() {
        // 只有id时刷新微博，否则按已有评论数决定是否刷新评论
        if (getBlogData().onlyGotId()) {
            getView().refreshBlog();
        } else if (beanList.size() == 2) {
            runRefreshComment(false);
        } else if (beanList.size() - 2 < 30 && beanList.size() - 2 < getBlogData().getCommentCount()) {
            runRefreshComment(true);
        }

        if (isOpenKeyboard) {
            getView().openKeyboard();
        }
        cmtObjChanged(new CmtObjChangeEvent(cmtObjNick, cmtObjId));
    }


    /**
     * The delete event is posted with the blog's id. The local record is then rewritten through
     * replaceBlog and OnZanOrDeleteService is started before the screen closes.
     */
    public void deleteBlog(Context context) {
        MibevioApp.getOtto().post(new BlogDeleteEvent(beanList.get(0).getBlog().getId()));

        MibevioApp.mDBOtherHelper.replaceBlog(getBlogData().getId(),
                getBlogData().getIsZaned(), 1, 1,
                getBlogData().getTransCount(), getBlogData()
                        .getZanCount(), getBlogData().getCommentCount(),
                getBlogData().getBrowseCount());
        context.startService(new Intent(context,
                OnZanOrDeleteService.class));

        getView().showToast("微博已经被删除！");
        getView().finish();
    }


    public Blog getBlogData() {
        return beanList.get(0).getBlog();
    }

    public List<BlogBean> getBeanList() {
         return beanList;
    }


    public void cmtObjChanged(CmtObjChangeEvent event) {
        cmtObjId = event.getObjId();
        cmtObjNick = event.getObjNick();

        // A target equal to the blog author is always shown as "楼主", whatever nickname the event
        // carried.
        if(cmtObjId == getBlogData().getAuthor().getId()) {
            cmtObjNick = "楼主";
        }
        getView().changeCmtObj(cmtObjId, cmtObjNick);
    }


    /**
     * The view is switched to disabled mode before the background send starts, so the send button
     * cannot be pressed again while the runnable is running.
     */
    public void launchComment(String content, long rootCmtId ) {
        if (cmtObjId == 0L) {
            getView().showToast("还未指定评论对象");
            return;
        } else {
            getView().toCmtDisableMode();
        }

        ThreadUtil.execute(new LaunchCmtRunnable(launchCmtHandler, this, cmtObjId, getBlogData().getId(), rootCmtId, content));
    }


    public void runRefreshComment(boolean isMore) {
        // The runnable gets beanList itself rather than a copy, so it works on the same list the
        // presenter and the footer read.
        ThreadUtil.execute(new RefreshCmtRunnable(refreshCmtHandler, isMore, beanList));
    }

    public void runRefreshBlog() {
        ThreadUtil.execute(new RefreshBlogRunnable(refreshBlogHandler, beanList));
    }

}
