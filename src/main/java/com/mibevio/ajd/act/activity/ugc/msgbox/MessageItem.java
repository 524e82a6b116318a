/*
 * One row of the message box, listing notifications about the user's blogs and comments. updateUI
 * fills in the sender's avatar, name and time. It then branches on the message type to build four
 * things: the reply line, the quoted source text, the click target for that quote, and the comment
 * id that decides whether a reply button appears. Both texts are drawn by MagicText. The reply
 * button posts a WantToCmtEvent on the Otto bus, which HotBlogActivity turns into comment mode.
 * The row itself opens the blog named by the message.
 */
package com.mibevio.ajd.act.activity.ugc.msgbox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.listener.ListenerFactory_Blog;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.listener.LongClick_Copy;
import com.mibevio.ajd.component.linkbuilder.MagicLinkFactory;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.DCBlogMsg;
import com.mibevio.ajd.model.DCComment;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;
import com.mibevio.ajd.util.TimeUtil;

import java.lang.reflect.Method;

public class MessageItem extends FrameLayout {

    private ImageView headView;
    private TextView name;
    private TextView time;
    private TextView reply;
    private TextView content;
    private Button button;
    private int gao;

    public MessageItem(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_msgbox_item, this);
        headView  = (ImageView) findViewById(R.id.msgbox_headview);
        name  = (TextView) findViewById(R.id.msgbox_name);
        time  = (TextView) findViewById(R.id.msgbox_time);
        reply  = (TextView) findViewById(R.id.msgbox_reply);
        content  = (TextView) findViewById(R.id.msgbox_content);
        button  = (Button) findViewById(R.id.msgbox_button);
    }

    /**
     * Resets the texts, visibilities and listeners on each call, so a recycled row can show a new
     * message.
     */
    public void updateUI(final DCBlogMsg blogMsg){
        // 设置头像
        ImageDisplayUtil.displayCircle(headView, blogMsg.getFromUser().getHeadImage().getImageUrl());
        // One listener serves both the avatar and the name and opens the sender's home page.
        View.OnClickListener click_Person = ListenerFactory_Person.gotoHomePageListener(getContext(), blogMsg.getFromUser().getUserId());
        headView.setOnClickListener(click_Person);
        name.setOnClickListener(click_Person);
        name.setText(blogMsg.getFromUser().getShowName());
        time.setText(TimeUtil.dateLongToDiyStr(blogMsg.getCreatetime()));
        Log.e("aAAAAAAA1",TimeUtil.dateLongToDiyStr(blogMsg.getCreatetime()));
        Log.e("aAAAAAAA2",blogMsg.getFromUser().getShowName());
        Log.e("aAAAAAAA3",blogMsg.getFromUser().getHeadImage().getImageUrl());
        // With these empty defaults, a type not handled below shows a blank reply line and a
        // hidden quote, and with objCmtId left at -1 the reply button is hidden too.
        String newString="";
        String sourceString="";
        long objCmtId=-1;/** -1不显示回复按钮 0动态 大于0评论**/
        // Stays null for types 5, 6 and 10, whose quote is a comment; the quote then falls back to
        // the whole-row listener.
        View.OnClickListener oldListener = null;
        // Type 1 is a mention in a blog; the quote is a link to the blog's author followed by the
        // blog's text.
        if (blogMsg.getType()==1){
            newString = new String("在动态中@了你");
            Blog blog = JsonUtil.Json2T(blogMsg.getSourceObject(),Blog.class,new Blog());
            sourceString =  MagicLinkFactory.createTypeA(blog.getAuthor().getShowName(),blog.getAuthor().getUserId(),"","",0)+StringUtil.getRealContent(blog.getContent());
            oldListener = ListenerFactory_Blog.jumpBlogOneListner(getContext(),blog,false);
            // 0 shows the reply button, aimed at the blog itself rather than at a comment.
            objCmtId = 0;
        }else if(blogMsg.getType()==2){
            // Type 2 is a comment on a blog; the reply line links the comment's target user, and a
            // reply targets this comment.
            DCComment oldComment = JsonUtil.Json2T(blogMsg.getNewObject(),DCComment.class,new DCComment());
            Blog blog = JsonUtil.Json2T(blogMsg.getSourceObject(),Blog.class,new Blog());
            newString =  MagicLinkFactory.createTypeA("",0,  "回复", oldComment.getObjUser().getShowName(), oldComment.getObjUser().getUserId())+ StringUtil.getRealContent(oldComment.getContent());
            sourceString = MagicLinkFactory.createTypeA( blog.getAuthor().getShowName(), blog.getAuthor().getUserId(), "","",0) +StringUtil.getRealContent(blog.getContent());
            oldListener = ListenerFactory_Blog.jumpBlogOneListner(getContext(),blog,false);
            objCmtId = oldComment.getCommentId();
        }else if(blogMsg.getType()==3){
            // Type 3 is a repost; the reply line holds the new blog's text and the quote holds the
            // original blog.
            Blog newBlog = JsonUtil.Json2T(blogMsg.getNewObject(),Blog.class,new Blog());
            Blog sourceblog = JsonUtil.Json2T(blogMsg.getSourceObject(),Blog.class,new Blog());
            newString = "转发了你的动态: "+newBlog.getRealContent();
            sourceString =MagicLinkFactory.createTypeA( sourceblog.getAuthor().getShowName(),  sourceblog.getAuthor().getUserId(),"","",0)+StringUtil.getRealContent(sourceblog.getContent());
            oldListener =ListenerFactory_Blog.jumpBlogOneListner(getContext(),sourceblog,false);
            objCmtId = 0;
        }else if(blogMsg.getType()==5){
            // Type 5 is a mention in a comment, read from the source object; no quote listener is
            // set.
            DCComment newComment = JsonUtil.Json2T(blogMsg.getSourceObject(),DCComment.class,new DCComment());
            newString = new String("在评论中@了你");
            sourceString =MagicLinkFactory.createTypeA(newComment.getAuthor().getShowName(), newComment.getAuthor().getUserId(), "回复", newComment.getObjUser().getShowName(), newComment.getObjUser().getUserId())+newComment.getRealContent();
            objCmtId = newComment.getCommentId();
        }else if(blogMsg.getType()==6){
            DCComment newComment = JsonUtil.Json2T(blogMsg.getNewObject(),DCComment.class,new DCComment());
            DCComment oldComment = JsonUtil.Json2T(blogMsg.getSourceObject(),DCComment.class,new  DCComment());
            // When the new comment's target is the logged-in user, only the text shows; otherwise
            // it is prefixed with a reply-to link to that target.
            if (newComment.getObjUser().getUserId().equals(UserManager.loadUid())){
                newString = newComment.getRealContent();
            }else
                newString = MagicLinkFactory.createTypeA("", 0, "回复", newComment.getObjUser().getShowName(), newComment.getObjUser().getUserId())+ newComment.getRealContent();
            sourceString =MagicLinkFactory.createTypeA(oldComment.getAuthor().getShowName(), oldComment.getAuthor().getUserId(), "回复",  oldComment.getObjUser().getShowName(), oldComment.getObjUser().getUserId())+oldComment.getRealContent();
            objCmtId = newComment.getCommentId();
        }else if(blogMsg.getType()==8){
            // Type 8 is a like on a blog; objCmtId 0 still shows the reply button.
            newString = new String("赞了你的动态");
            Blog blog = JsonUtil.Json2T(blogMsg.getSourceObject(),Blog.class,new Blog());
            sourceString =  MagicLinkFactory.createTypeA(blog.getAuthor().getShowName(),blog.getAuthor().getUserId(),"","",0)+StringUtil.getRealContent(blog.getContent());
            oldListener = ListenerFactory_Blog.jumpBlogOneListner(getContext(),blog,false);
            objCmtId = 0;
        }else if(blogMsg.getType()==10){
            newString = new String("赞了你的评论");
            // Type 10 is a like on a comment; the quote is that comment, yet objCmtId 0 aims any
            // reply at the blog.
            DCComment oldComment = JsonUtil.Json2T(blogMsg.getSourceObject(),DCComment.class,new DCComment());
            sourceString =  MagicLinkFactory.createTypeA( oldComment.getAuthor().getShowName(),  oldComment.getAuthor().getUserId(), "回复", oldComment.getObjUser().getShowName(), oldComment.getObjUser().getUserId())+oldComment.getRealContent();
            objCmtId = 0;
        }
        MagicText mt = new MagicText();
        mt.magicShow(reply, newString, 16);
        mt.magicShow(content, sourceString, 14);
        // Hidden when empty so the quote takes no space.
        if (sourceString.length()>0){
            content.setVisibility(VISIBLE);
        }else {
            content.setVisibility(GONE);
        }
        // -1, left by unhandled types, hides the button.
        if (objCmtId<0){
            button.setVisibility(GONE);

        }else {
            button.setVisibility(VISIBLE);
            // objCmtId is reassigned above, so the anonymous listener needs this final copy.
            final long finalobjCmtId = objCmtId;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] point = new int[2];
                    MessageItem.this.getLocationInWindow(point);
                    // Bottom edge of the row in window coordinates: a row at y 400 with a measured
                    // height of 120 gives 520, which is sent as the event's top value.
                    int top = (int) (point[1] + (MessageItem.this.getMeasuredHeight()));
                    // The reply targets the message's blog and sender with the chosen comment id;
                    // the empty callback means a successful comment changes nothing in this row.
                    AppManager.getOtto().post(new WantToCmtEvent(blogMsg.getBlogId(), blogMsg.getFromUser().getUserId(), finalobjCmtId, blogMsg.getFromUser().getShowName(), top, new WantToCmtEvent.ItemCallback() {
                        @Override
                        public void onSucc(String content, long commentId) {

                        }
                    }));
                }
            });
        }
        // Built from the message's blog id alone, so a click anywhere on the row opens that blog.
        OnClickListener newListner = ListenerFactory_Blog.jumpBlogOneListner(getContext(), new Blog(blogMsg.getBlogId()), false);
        setOnClickListener(newListner);
        // The quote opens the blog parsed for it when there is one, otherwise the message's blog.
        if(oldListener==null)
            content.setOnClickListener(newListner);
        else
            content.setOnClickListener(oldListener);
        // Long-press on either text lets it be copied.
        content.setOnLongClickListener(new LongClick_Copy(content));
        reply.setOnLongClickListener(new LongClick_Copy(reply));
    }

    private int getTargetHeight(View view) {
        try {
            Class cls = view.getClass();
            Method method = cls.getDeclaredMethod("onMeasure", int.class, int.class);
            method.setAccessible(true);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            method.invoke(view, widthSpec, heightSpec);
        } catch (Exception e) {

        }
        return view.getMeasuredHeight();
    }
}
