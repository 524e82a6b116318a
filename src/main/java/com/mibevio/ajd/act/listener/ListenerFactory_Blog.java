/*
 * Opens a blog's detail screen only after the server answers a detail request for the blog's id.
 * On success the Blog passed in is stored in the shared GSession and the detail activity is
 * started with an isOpenKeyboard flag. jumpBlogOneListner wraps the same call for a view's clicks,
 * and smartMthod calls it for blog links.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.act.activity.ugc.detial.BlogDetialActivity;
import com.mibevio.ajd.constants.GSession;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.DoUtil;

public class ListenerFactory_Blog {


    //*****************************微博listener集合*********************************************************************************************8


    /**跳转微博详情*/
    public static View.OnClickListener jumpBlogOneListner(final Context ctx,final Blog blog,final boolean isOpenKeyboard){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpBlogOne(ctx,blog,isOpenKeyboard);
            }
        };
    }
    public static void jumpBlogOne(final Context ctx,final Blog blog,final boolean isOpenKeyboard){
        // A null blog returns at once: no request is sent and the user gets no feedback.
        if (blog == null) {
            return;
        }
        Network.post(RequestFactoryUgc.BlogDetailGet(blog.getBlogId()),new Handler(),new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        // Response code 3 means the blog was deleted; the toast uses AppManager's
                        // context rather than ctx.
                        if (response.getCode() == 3){//拿值为3，说明微博被删除了
                            Toast.makeText(AppManager.getContext(),"微博已被删除",Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Response response, String tip) {
                    }

                    @Override
                    public void onSuccess(Response response, String tip) {
                        // The activity starts only on success, so a deleted or failing blog never
                        // opens an empty detail screen.
                        Intent intent = new Intent(ctx, BlogDetialActivity.class);
                        intent.putExtra("isOpenKeyboard",isOpenKeyboard);
                        // The Blog passed in, not the fetched data, goes into the session; when it
                        // comes from smartMthod it carries only an id.
                        GSession.getSession().putBlog(blog);
                        DoUtil.startActivityNiuB(ctx,intent);
                    }
                });
    }

    
    
    //*****************************************************************************************8


}
