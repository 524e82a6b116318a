package com.mibevio.ajd.act.activity.user.homepage.hanrun;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.DbBlog;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.dominother.PersonPageBean;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkBlog;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one person's blogs for the home page list. Rows 0 and 1 of the list are the user info
 * and photo rows, and blogs start at row 2. The caller's list is changed in place on the
 * handler's thread.
 */
public class RefreshBlogRunnable extends RunnableBase {
    public final static int MSG_DOWN_FINISH = 2;
    public final static int MSG_UP_FINISH = 3;
    public final static int MSG_UPDATE = 1;
    private List<PersonPageBean> blogBeanList;
    private List<PersonPageBean> tempBeanList=new ArrayList<>();
    private long personId;
    private boolean isMore;

    public RefreshBlogRunnable(Handler handler, long personId, List<PersonPageBean> blogBeanList, boolean isMore) {
        super(handler);
        this.personId = personId;
        this.blogBeanList = blogBeanList;
        this.isMore = isMore;
    }

    @Override
    public void run() {
        // A bid of 0 asks for the newest page. When loading more, the last shown blog's id is the
        // cursor.
        long lastBID = 0;
        if (isMore) {
            //若为加载更多，取当前本地数据最后一个bid,否则取0(全部重新获取)
            if (blogBeanList.size() > 2) {
                //说明除了用户信息和照片，还存在动态的列表
                lastBID = blogBeanList.get(blogBeanList.size() - 1).getBlogData().getId();
            }
        }
        ReponseDo reponseDo = NetworkBlog.MicroblogOnePersonListGet(personId, lastBID);
        if (reponseDo.isSucc()) {
            List<Blog> blogList = JsonUtil.Json2List(reponseDo.getDataString(), Blog.class);
            if (blogList != null) {
                DbBlog.getInstance().saveList(blogList);
                // A full refresh keeps the first two rows and puts them ahead of the new blogs,
                // because the list is cleared below. This needs at least two rows, or get(1)
                // throws.
                if (!isMore) {
                    //不是加载更多，则保存用户信息和图片信息
                    tempBeanList.add(blogBeanList.get(0));
                    tempBeanList.add(blogBeanList.get(1));
                }
                List<Blog> newBlogBeanList = ConvertUtil.blogBeanFillter(blogList,true);
                //新添加的博客
                for(Blog blog:newBlogBeanList){
                    tempBeanList.add(PersonPageBean.createBlogPPB(blog));
                }
                // The caller's list changes on the handler's thread only, where the list reads it;
                // MSG_UPDATE follows on the same thread.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMore) {
                            //不是加载更多，则清空之前的列表
                            blogBeanList.clear();
                        }

                        //然后将增加的随笔加入
                        blogBeanList.addAll(tempBeanList);
                    }
                });
            }
        }
        //通知更新
        sendMessage(MSG_UPDATE);
        if (isMore) {
            sendMessage(MSG_UP_FINISH, reponseDo);
        } else {
            sendMessage(MSG_DOWN_FINISH, reponseDo);
        }
    }
}
