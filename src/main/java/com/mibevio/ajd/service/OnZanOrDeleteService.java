/*
 * Sends locally recorded blog likes and deletions to the server, running on the IntentService
 * worker thread. It reads the local blog list from MibevioApp.mDBOtherHelper. For each blog with
 * needupload set, it sends a like and then a delete as the blog's flags require, logging an
 * analytics event before each request. Each successful request is followed by replaceBlog so the
 * local row records the result.
 */
package com.mibevio.ajd.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import cn.sharesdk.analysis.MobclickAgent;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.dao.dominother.SimpleBlog;
import com.mibevio.ajd.network.NetworkBlog;
import com.mibevio.ajd.network.ReponseDo;

public class OnZanOrDeleteService extends IntentService {
    Intent mIntent;

    public OnZanOrDeleteService(String name) {
        super(name);
    }

    public OnZanOrDeleteService() {
        super("OnZanOrDeleteService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SparseArray<SimpleBlog> mLocalBlogList = MibevioApp.mDBOtherHelper.getLocalBlogList2();

        // upload pending likes and deletions of locally changed blogs
        for (int i = 0; i < mLocalBlogList.size(); i++) {

            int key = mLocalBlogList.keyAt(i);
            final SimpleBlog blog = mLocalBlogList.get(key);
            if (blog.getNeedupload() == 1) {

                if (blog.getZaned() == 1) {
                    MobclickAgent.onEvent(this, "blog_zan_launch");
                    ReponseDo mjret = NetworkBlog.MicroblogZanSend(blog.getId());
                    if (mjret.isSucc()) {
                        // On a successful like, zaned is written as 1, and the fourth argument is
                        // 1 only when the blog is also marked deleted.
                        MibevioApp.mDBOtherHelper.replaceBlog(blog.getId(), 1, blog.getDeleted(), blog.getDeleted() == 1 ? 1 : 0,
                                blog.getTransCount(), blog.getZanCount(), blog.getCommentCount(), blog.getBrowseCount());

                    }
                }
                if (blog.getDeleted() == 1) {
                    MobclickAgent.onEvent(this, "blog_delete_launch");
                    ReponseDo dd = NetworkBlog.MicroblogDelete(blog.getId());
                    Log.v("delete", dd.toJsonString());
                    if (dd.isSucc()) {
                        // This runs after the like step for the same blog, so a blog that is both
                        // liked and deleted sends two requests; here the fourth argument is
                        // written as 0.
                        MibevioApp.mDBOtherHelper.replaceBlog(blog.getId(), blog.getZaned(), 1, 0,
                                blog.getTransCount(), blog.getZanCount(), blog.getCommentCount(), blog.getBrowseCount());
                    }
                }

            }
        }

    }

}
