/*
 * Full blog list row made of four injected parts: header, content, shared-post block and footer.
 * updateUI reloads the blog by id, points the row's click at that blog's page and passes the
 * loaded data to each part.
 */
package com.mibevio.ajd.act.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Blog;
import com.mibevio.ajd.dao.DbBlog;
import com.mibevio.ajd.dao.domin.Blog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Blog_Item extends LinearLayout  {

    //item  的片段
    @ViewInject(R.id.blog_item_header)
    private Blog_Item_Header item_Header;

    @ViewInject(R.id.blog_item_content)
    private Blog_Item_Content item_Content;

    @ViewInject(R.id.blog_item_trans)
    private Blog_Item_Share item_share;

    @ViewInject(R.id.blog_item_footer)
    private Blog_Item_Bottom item_Bottom;

    private Blog blogData;

    public Blog_Item(Context context) {
        super(context);
        createUI();
    }

    public Blog_Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        createUI();
    }

    private void createUI() {
        LayoutInflater.from(getContext()).inflate( R.layout.item_blog, this);
        ViewUtils.inject( this );
    }

    public void updateUI(Blog data) {
        // The passed object is used only for its id; everything shown comes from the copy that
        // DbBlog loads.
        blogData = DbBlog.getInstance().loadOne(data.getId());

        //点击任意处都打开对应博文
        setOnClickListener( ListenerFactory_Blog.jumpBlogOneListner(
                getContext(),
                blogData,
                blogData.getAuthor().getId(),
                blogData.getAuthor().getShowName(),
                false,
                null
        ) );

        // The header and content use the whole blog, while the share block receives only the inner
        // shared blog.
        item_Header.updateUI(blogData);

        item_Content.updateUI(blogData);
        item_share.updateUI(blogData.getInnerShare());
        // A null listener makes the footer's comment button open the blog page with its own
        // arguments.
        item_Bottom.updateUI( blogData, null );
    }

    public Blog_Item_Content getItem_Content() {
        return item_Content;
    }

}
