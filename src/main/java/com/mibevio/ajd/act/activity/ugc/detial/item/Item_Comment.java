/*
 * Shows one top-level comment of a blog as a list row, with the author's avatar and name, the
 * date, a like toggle and the replies under it. updateUI binds a DCComment and its Blog, then
 * rebuilds the text views in commentLayout through addCommentItem: one for the comment itself,
 * then one per reply. Tapping a text posts a WantToCmtEvent on the Otto bus. When the reply is
 * sent, its callback adds the new reply to commentData's child list and appends a text view for
 * it. A long press on one's own comment or reply asks for confirmation and sends a delete request;
 * on success it hides that part and adjusts the blog's comment list and count. The like listener
 * is attached in init but reads commentData, so updateUI must run before the like icon can be
 * tapped.
 */
package com.mibevio.ajd.act.activity.ugc.detial.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.event.BlogDetialRefreshEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.component.linkbuilder.MagicLinkFactory;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.DCComment;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Request;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.TimeUtil;

/**
 * Built only from a Context; the constructor inflates its layout straight into this view.
 */
public class Item_Comment extends RelativeLayout {
    /**
     * Found once in init; ivDivide is the separator that showDivide toggles.
     */
    private ImageView ivHead,ivZan,ivDivide;
    private TextView tvName,tvDate,tvZanCount;
    private LinearLayout commentLayout;

    /**
     * Set by updateUI and read later by the like listener and the reply callbacks, which add new
     * replies to its child list.
     */
    public DCComment commentData;
    /**
     * Supplies the blog id for reply events and the author id for the "楼主" label; deletes remove
     * from its external comment list and lower its comment count.
     */
    public Blog blogData;

    /**
     * Reset on each reply rendered by addCommentItem and only read right after that, so it holds
     * only the last reply's text.
     */
    private String maglinkString;

    public Item_Comment(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating with this as the root attaches the layout's children to this RelativeLayout, so
     * the findViewById calls below search them.
     */
    private void init(){
        inflate(getContext(), R.layout.layout_blogdetial_comment,this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvZanCount = (TextView) findViewById(R.id.tvZanCount);
        ivZan = (ImageView) findViewById(R.id.ivZan);
        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        ivDivide = (ImageView) findViewById(R.id.ivDivide);
        ivZan.setOnClickListener(onZanClick);
    }

    public void updateUI(final DCComment dcComment, Blog blog){
        this.commentData = dcComment;
        this.blogData = blog;  //不可以为null
        // A row reused after its comment was deleted shows its parts again.
        for (View v : new View[]{commentLayout, ivHead, tvName, tvDate, tvZanCount, ivZan}) v.setVisibility(VISIBLE);

        // A single listener opens the author's home page and is shared by the avatar and the name.
        final View.OnClickListener jumpAuthor  = ListenerFactory_Person.gotoHomePageListener(getContext(), dcComment.getAuthor().getUserId());

        ImageDisplayUtil.displayCircle(ivHead, dcComment.getAuthor().getHeadImage().getImageUrl());
        ivHead.setOnClickListener(jumpAuthor);

        // If the commenter's user id equals the blog author's, the name becomes "楼主" in blue
        // instead of the display name in grey.
        if (dcComment.getAuthor().getUserId().equals(blog.getAuthor().getUserId())){
            tvName.setText("楼主");
            tvName.setTextColor(Color.parseColor("#73c7ea"));
        }else{
            tvName.setText(dcComment.getAuthor().getShowName());
            tvName.setTextColor(Color.parseColor("#5d5d5d"));
        }

        tvDate.setText(TimeUtil.dateLongToDiyStr(dcComment.getCreatetime()));
        tvName.setOnClickListener(jumpAuthor);

        // This reads commentData, so it must follow the assignment at the top of this method.
        updateZanUI();

        // A reused row still holds the previous comment's text views; without this clear, the new
        // ones would be appended after them.
        commentLayout.removeAllViews();
        //增加一级评论
        final TextView tvYijiComment = addCommentItem(dcComment,true);

        ///增加 二级评论
        for (DCComment comment : dcComment.getChildCommentList()){
            // Replies are appended in list order at 14sp, below the top-level text.
            addCommentItem(comment, false);
        }

        // Starts a reply to the top-level comment, aimed at its author and comment id.
        final View.OnClickListener onYijiClick = new OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] point = new int[2];

                tvYijiComment.getLocationInWindow(point);

                // This is the window y of the text's bottom edge: a text at y 300 and 48px high
                // gives 348, which goes into the event.
                int topAddHeight = point[1] + tvYijiComment.getHeight();

                // Whoever handles the event calls the callback with the sent text and its new id.
                AppManager.getOtto().post(new WantToCmtEvent(blogData.getBlogId(),
                        dcComment.getAuthor().getUserId(),
                        dcComment.getCommentId(),
                        dcComment.getAuthor().getNickName(),
                        topAddHeight,
                        new WantToCmtEvent.ItemCallback() {
                            @Override
                            public void onSucc(String content, long commentId) {


                                // The reply is built locally: the id comes from the callback, the
                                // current user is the author, the top-level author is the object
                                // user, and the current time is the date.
                                DCComment retComment = new DCComment();
                                retComment.setCommentId(commentId);
                                retComment.setAuthor(UserManager.getSelf());
                                retComment.setObjUser(dcComment.getAuthor());
                                retComment.setContent(content);
                                retComment.setCreatetime(System.currentTimeMillis());
                                // Adding it to the model as well as to the layout keeps the two in
                                // step until the next updateUI.
                                commentData.getChildCommentList().add(retComment);
                                //增加二级评论
                                addCommentItem(retComment, false);

                            }
                        }));
            }
        };

        // Only the current user's own comment opens the dialog. Returning true in every case
        // consumes the long press, so no click follows it.
        OnLongClickListener onLongClickListener = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (dcComment.getAuthor().getUserId().equals(UserManager.getSelf().getUserId()))
                {
                    new AlertDialog.Builder(getContext())
                            .setMessage("确定要删除此评论吗?")
                            .setPositiveButton("是的", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    new RequestFactoryUgc();
                                    Request request;
                                    // The delete request carries the comment author's user id and
                                    // the comment id.
                                    request = RequestFactoryUgc.DCBlogCommentDelete(dcComment.getAuthor().getUserId(),dcComment.getCommentId());
                                    // The Handler is bound to the looper of the thread running
                                    // this click.
                                    Network.post(request, new Handler(), new Callback() {
                                        @Override
                                        public void onCommon(Response response, String tip) {

                                        }

                                        @Override
                                        public void onError(Response response, String tip) {
                                            // The tip from the response is appended to the failure
                                            // text.
                                            Toast.makeText(getContext(),"删除失败"+tip,Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(Response response, String tip) {
                                            Toast.makeText(getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                            // The row is hidden at once and the comments are
                                            // reloaded without it. The blog's comment count
                                            // drops by exactly one.
                                            commentLayout.setVisibility(GONE);
                                            ivHead.setVisibility(GONE);
                                            tvName.setVisibility(GONE);
                                            tvDate.setVisibility(GONE);
                                            tvZanCount.setVisibility(GONE);
                                            ivZan.setVisibility(GONE);
                                            // updateUI's loop does not restore the divider; only
                                            // showDivide does.
                                            ivDivide.setVisibility(GONE);
                                            // Removal from the blog's external list depends on how
                                            // DCComment matches list entries.
                                            blogData.getExternalCommentList().remove(dcComment);
                                            blogData.setCommentCount(blogData.getCommentCount() - 1);
                                            // Subscribers to this event refresh the blog detail.
                                            AppManager.getOtto().post(new BlogDetialRefreshEvent());
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                    }
                // True is returned even when the dialog is not shown.
                return true;
            }
        };

        // A long press on the row deletes the whole comment. A long press on the top-level text
        // uses the handler set in addCommentItem instead.
        this.setOnLongClickListener(onLongClickListener);
        // Tapping the row anywhere outside its children also starts a reply to the top-level
        // comment.
        this.setOnClickListener(onYijiClick);
        tvYijiComment.setOnClickListener(onYijiClick);
    }

    //添加评论子条目
    TextView addCommentItem(final DCComment comment,boolean yiji){
        final TextView tvComment = new TextView(getContext());
        tvComment.setTextColor(getResources().getColor(R.color.grey1));
        // 10dp of bottom padding, converted to pixels, separates the stacked texts.
        tvComment.setPadding(0,0,0,DensityUtil.dip2px(10));
        commentLayout.addView(tvComment);

        if (yiji){
            tvComment.setTextSize(16f);
            // The size passed to magicShow matches the setTextSize above it.
            new MagicText().magicShow(tvComment,comment.getRealContent(),16);
        }else{
            tvComment.setTextSize(14f);
            // The prefix from createTypeA(comment) goes before the reply's text.
            maglinkString = MagicLinkFactory.createTypeA(comment) + comment.getRealContent();
            new MagicText().magicShow(tvComment, maglinkString,14);

            // A reply to a reply is aimed at this reply's author and id. The new reply still goes
            // into the top-level commentData's child list and is appended at the end, so all
            // replies sit in one flat list.
            tvComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int[] point = new int[2];

                    tvComment.getLocationInWindow(point);

                    // Same bottom-edge calculation as for the top-level text.
                    int topAddHeight = point[1] + tvComment.getHeight();

                    AppManager.getOtto().post(new WantToCmtEvent(blogData.getBlogId(),
                            comment.getAuthor().getUserId(),
                            comment.getCommentId(),
                            comment.getAuthor().getNickName(),
                            topAddHeight,
                            new WantToCmtEvent.ItemCallback() {
                                @Override
                                public void onSucc(String content, long commentId) {

                                    DCComment retComment = new DCComment();
                                    retComment.setCommentId(commentId);
                                    retComment.setAuthor(UserManager.getSelf());
                                    retComment.setObjUser(comment.getAuthor());
                                    retComment.setContent(content);
                                    retComment.setCreatetime(System.currentTimeMillis());
                                    commentData.getChildCommentList().add(retComment);

                                    //增加二级评论
                                    addCommentItem(retComment, false);
                                }
                            }));
                }
            });
        }

        OnLongClickListener onLongClickListener = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // As for the whole comment, only the current user's own reply can be deleted.
                if (comment.getAuthor().getUserId().equals(UserManager.getSelf().getUserId()))
                {
                    new AlertDialog.Builder(getContext())
                            .setMessage("确定要删除此评论吗?")
                            .setPositiveButton("是的", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    new RequestFactoryUgc();
                                    Request request;
                                    request = RequestFactoryUgc.DCBlogCommentDelete(comment.getAuthor().getUserId(),comment.getCommentId());
                                    Network.post(request, new Handler(), new Callback() {
                                        @Override
                                        public void onCommon(Response response, String tip) {

                                        }

                                        @Override
                                        public void onError(Response response, String tip) {
                                            Toast.makeText(getContext(),"删除失败"+tip,Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(Response response, String tip) {
                                            Toast.makeText(getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                            // Only this text view is hidden. Unlike the top-level
                                            // delete, no refresh event is posted.
                                            tvComment.setVisibility(GONE);
                                            commentData.getChildCommentList().remove(comment);
                                            blogData.getExternalCommentList().remove(comment);
                                            // Each deleted reply lowers the blog's count by one.
                                            blogData.setCommentCount(blogData.getCommentCount() - 1);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
                return true;
            }
        };
        tvComment.setOnLongClickListener(onLongClickListener);
        return tvComment;
    }

    /**
     * Flips the like state before the request is sent. For example, liked 0 with count 3 becomes
     * liked 1 with count 4 and sends a like-add request; an error turns it back to 0 and 3.
     */
    OnClickListener onZanClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            Request request;
            if (commentData.getIsLiked() == 1) {
                commentData.setLikeCount(commentData.getLikeCount() - 1);
                commentData.setIsLiked(0);
                request = RequestFactoryUgc.DCBlogCommentLikeDelete(commentData.getCommentId());
            } else {
                commentData.setLikeCount(commentData.getLikeCount() + 1);
                commentData.setIsLiked(1);
                request = RequestFactoryUgc.DCBlogCommentLikeAdd(commentData.getCommentId());
            }
            // The icon and count change before the server answers.
            updateZanUI();


            Network.post(request, new Handler(), new Callback() {

                @Override
                public void onCommon(Response response, String tip) {

                }

                @Override
                public void onError(Response response, String tip) {
                    DoUtil.showToast(getContext(), tip);
                    // The current state is flipped back, which undoes the toggle made at click
                    // time.
                    if (commentData.getIsLiked() == 1) {
                        commentData.setLikeCount(commentData.getLikeCount() - 1);
                        commentData.setIsLiked(0);
                    } else {
                        commentData.setLikeCount(commentData.getLikeCount() + 1);
                        commentData.setIsLiked(1);
                    }

                    updateZanUI();
                }

                // Nothing is done here, since the local state already matches the request.
                @Override
                public void onSuccess(Response response, String tip) {
                }
            });
        }
    };

    /**
     * The selected state drives the icon. The count shows only when it is above zero, so a zero or
     * negative count leaves the text empty.
     */
    private void updateZanUI(){
        if (commentData.getIsLiked() == 1) {
            ivZan.setSelected(true);
        } else {
            ivZan.setSelected(false);
        }

        if (commentData.getLikeCount() > 0) {
            tvZanCount.setText(commentData.getLikeCount()+ "");
        } else {
            tvZanCount.setText("");
        }
    }

    /**
     * GONE also frees the divider's space, unlike INVISIBLE.
     */
    public void showDivide(boolean show){
        if (show)
            ivDivide.setVisibility(View.VISIBLE);
        else
            ivDivide.setVisibility(View.GONE);
    }
}
