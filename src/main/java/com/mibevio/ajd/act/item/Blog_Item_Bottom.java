/*
 * Footer of a blog row showing share, comment and like counts. updateUI stores the blog, writes
 * the counts, attaches click handlers and picks the like icon. The like handler turns guests away,
 * rejects repeat likes, and otherwise updates the blog in memory and on screen. It then writes the
 * counts to the database and starts OnZanOrDeleteService. The share handler turns guests away and
 * passes the blog to OneKeyShare.
 */
package com.mibevio.ajd.act.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Blog;
import com.mibevio.ajd.act.widget.RipplerLinearLayout;
import com.mibevio.ajd.component.share.OneKeyShare;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.service.OnZanOrDeleteService;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * item 底部评论 转发 赞 的模块
 */
public class Blog_Item_Bottom extends LinearLayout  {

    @ViewInject(R.id.tvTransCount)
    TextView tvTransCount;  //转发数

    @ViewInject(R.id.tvCmtCount)
    TextView tvCmtCount;    //评论数

    @ViewInject(R.id.tvZanCount)
    TextView tvZanCount;    //赞数

    @ViewInject(R.id.llTrans)
    RipplerLinearLayout llTrans;     //转发块

    @ViewInject(R.id.llCmt)
    RipplerLinearLayout llCmt;     //评论块

    @ViewInject(R.id.llZan)
    RipplerLinearLayout llZan;      //赞块

    @ViewInject(R.id.ivZan)
    ImageView ivZan;      //赞图标

    private Blog blogData;


    public Blog_Item_Bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate( R.layout.item_blog_footer, this );
        ViewUtils.inject( this );
    }

    /**
     * 更新UI 的函数
     * @param data 博文数据
     * @param oncmtClick 点击评论按钮后的动作【 null == 评论博文动作 】
     */
    public void updateUI(Blog data, View.OnClickListener oncmtClick) {
        blogData = data;

        // Each count is shown after a leading space, so a count of 5 displays as " 5".
        this.tvTransCount.setText(" " + blogData.getTransCount());
        this.tvCmtCount.setText(" " + blogData.getCommentCount());
        this.tvZanCount.setText(" " + blogData.getZanCount());

        this.llZan.setOnClickListener( onZanClickListner );
        this.llTrans.setOnClickListener( onShareClickListener );

        //评论 直接打开具体的博文
        if( oncmtClick == null )
        this.llCmt.setOnClickListener( ListenerFactory_Blog.jumpBlogOneListner(
                getContext(),
                blogData,
                blogData.getAuthor().getId(),
                blogData.getAuthor().getShowName(),
                true,
                "unknown_v2"
        ));
        else
        this.llCmt.setOnClickListener( oncmtClick );
        
        //是不是已经赞过了
        if( blogData.getIsZaned() == 0 ){
            ivZan.setImageDrawable( getResources().getDrawable( R.drawable.icon_like) );
        } else {
            ivZan.setImageDrawable( getResources().getDrawable( R.drawable.icon_like_selected) );
        }
    }


    View.OnClickListener onZanClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guests get the prompt before any other check, and nothing changes.
            if( User.getSelf().isGUEST() ) {
                DialogUtil.popURGuest(getContext());
                return;
            }

            // blogData stays null until updateUI has run at least once.
            if( blogData == null )
                return;

            if( blogData.getIsZaned() == 1 ){
                DoUtil.showToast( getContext(), "你已经赞过了！" );
            } else {
                // The in-memory flag is set first, so a second tap takes the "already liked"
                // branch; for example, a count of 7 becomes 8 and shows as "8".
                blogData.setIsZaned(1);
                blogData.setZanCount( blogData.getZanCount() + 1 );
                tvZanCount.setText(""+blogData.getZanCount());

                // After the icon changes, the blog's id and current counts are written through
                // replaceBlog before the service is started.
                ivZan.setImageResource( R.drawable.icon_like_selected );

                //添加数据库
                MibevioApp.mDBOtherHelper.replaceBlog(blogData.getId(),
                        1,
                        0,
                        1,
                        blogData.getTransCount(),
                        blogData.getZanCount(),
                        blogData.getCommentCount(),
                        blogData.getBrowseCount()
                );

                //开始服务
                Intent service = new Intent( getContext(), OnZanOrDeleteService.class );
                // The intent carries no extras; the service is started only after the replaceBlog
                // call above has run.
                getContext().startService( service );
            }
        }
    };


    View.OnClickListener onShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( User.getSelf().isGUEST() ) {
                DialogUtil.popURGuest(getContext());
                return;
            }

            // Guests never reach this call; blogData is passed exactly as last stored, which is
            // null if updateUI has not run.
            OneKeyShare.shareBlog( getContext() , blogData );
        }
    };

    /**
     * Returned so callers can set the comment count directly; the next updateUI overwrites that
     * text.
     */
    public TextView getCommentCountTextView(){
        return tvCmtCount;
    }

    /**
     * Same for the share count, which updateUI also rewrites from the blog.
     */
    public TextView getTransCountTextView(){
        return tvTransCount;
    }


}
