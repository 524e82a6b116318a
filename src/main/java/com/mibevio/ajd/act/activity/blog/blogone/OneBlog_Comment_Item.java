/*
 * A custom view for one comment row. The constructor inflates the row layout and binds its child
 * views. updateUI then fills those views from a comment, its blog and a floor number. A click on
 * the comment text or on the row posts a CmtObjChangeEvent on the Otto bus that names the
 * commenter. The avatar opens a person dialog.
 */
package com.mibevio.ajd.act.activity.blog.blogone;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.event.CmtObjChangeEvent;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.listener.LongClick_Copy;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.BlogComment;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.StringUtil;
import com.mibevio.ajd.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/*0级评论项*/
public class OneBlog_Comment_Item extends RelativeLayout {
    @ViewInject(R.id.ivHead)
    public ImageView ivHead;
    @ViewInject(R.id.tvSub)
    public TextView tvSubNick;
    @ViewInject(R.id.tvObj)
    public TextView mtvObjNick;
    @ViewInject(R.id.tvReply) public TextView tvReply;
    @ViewInject(R.id.tvCmt)
    public TextView tvContent;
    @ViewInject(R.id.tvFloor)
    public TextView mtvFloor;
    @ViewInject(R.id.tvDate)
    public TextView tvDate;
    @ViewInject(R.id.ivDivide) public ImageView ivDivide;
    public BlogComment comment;

    public OneBlog_Comment_Item(Context context) {
        super(context);
        // Passing this as the root attaches the layout to this view. It must run before
        // ViewUtils.inject, which looks up the annotated child views by id.
        LayoutInflater.from(getContext()).inflate(R.layout.item_blog_cmt, this);
        ViewUtils.inject(this);
    }

    /**
     * FloorNo is the 1-based position of the comment. The microblog is only used to compare person
     * ids with its author's id. updateUI may be called again with another comment, so every branch
     * below sets its view's text and color explicitly.
     */
    public void updateUI(final BlogComment cmt, Blog microblog, int FloorNo) {
        this.comment = cmt;
        // head is empty, so display is just the content returned by StringUtil.getRealContent.
        String head = "";

        String display = head + StringUtil.getRealContent(comment.getContent());
        tvContent.setText(StringUtil.stringToSpannableString(display, getContext()));
        tvContent.setOnLongClickListener(new LongClick_Copy());
        tvContent.setAutoLinkMask(Linkify.ALL);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The content TextView gets its own click listener, apart from the row listener. It then
        // posts the same event whether the tap lands on the text or on the rest of the row.
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment field is read when the click happens, so the event names the
                // commenter of the most recently bound comment.
                MibevioApp.getOtto().post(new CmtObjChangeEvent(comment.getSubPerson().getNickName(), comment.getSubPersonId()));
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MibevioApp.getOtto().post(new CmtObjChangeEvent(comment.getSubPerson().getNickName(), comment.getSubPersonId()));
            }
        });
        //	头像
        ImageLoaderUtil.getImageLoader(getContext()).displayImage(
                comment.getSubPerson().getHeadUrl(), ivHead, ImageLoaderUtil.getDioRound());
        ivHead.setOnClickListener(ListenerFactory_Person.showPersonDialogListener(getContext(),
                comment.getSubPersonId(), ""));
        //	发布人昵称
        tvSubNick.setText(comment.getSubPerson().getNickName());
        // If the commenter is the blog author, the nickname shows "楼主" instead. It is colored red
        // when the stored sex is "女" and blue otherwise.
        if (cmt.getSubPersonId().equals(microblog.getAuthor().getId())) {
            tvSubNick.setText("楼主");
            if (cmt.getSubPerson().getSex().equals("女")) {
                tvSubNick.setTextColor(getResources().getColor(R.color.red));
            } else {
                tvSubNick.setTextColor(getResources().getColor(R.color.blue));
            }
        } else {
            // Both color and text are reset here so the red or blue author styling from an earlier
            // bind does not stay on a non-author row.
            tvSubNick.setTextColor(getResources().getColor(R.color.fzd_black));
            tvSubNick.setText(cmt.getSubPerson().getShowName());
        }
        //	目标人昵称
        if (cmt.getObjPersonId().equals(microblog.getAuthor().getId())) {
            // A reply aimed at the blog author shows no target. INVISIBLE hides the reply label
            // but keeps its space in the layout.
            mtvObjNick.setText("");
            tvReply.setVisibility(View.INVISIBLE);
        } else {
            tvReply.setVisibility(View.VISIBLE);
            mtvObjNick.setTextColor(getResources().getColor(R.color.fzd_black));
            mtvObjNick.setText(comment.getObjPerson().getShowName());
        }
        //	楼层
        if (FloorNo == 1) {
            mtvFloor.setText("沙发");
        } else if (FloorNo == 2) {
            mtvFloor.setText("板凳");
        } else if (FloorNo == 3) {
            mtvFloor.setText("地板");
        } else {
            mtvFloor.setText(FloorNo + "楼");
        }
        //	时间
        tvDate.setText(TimeUtil.dateLongToDiyStr(cmt.getTime()));

        // The divider is hidden on floor 1 and shown on every other floor.
        if(FloorNo == 1) {
            ivDivide.setVisibility(View.INVISIBLE);
        } else {
            ivDivide.setVisibility(View.VISIBLE);
        }
    }


}
