/*
 * Binds one Blog to a reused card view. updateUI fills every part and rewires all click listeners,
 * handing pictures to updatePictures and the forward, comment and like labels to updateCounts. The
 * blog field holds the blog now shown. The comment and like callbacks capture their own target and
 * redraw only if the card still shows it, since the card may be rebound before a reply arrives.
 * Until updateUI runs, no button has a listener.
 */
package com.mibevio.ajd.act.item;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.listener.ListenerFactory_Blog;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.listener.ListenerFactory_Topic;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.component.gallerypager.GalleryPagerDialog;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.Image;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.TimeUtil;

import java.util.List;

/**
 * One blog: author, time and topic, text, up to nine pictures, an attached card (Ext), and a bar
 * to forward, comment and like. In a list (listMode) the text is cut short and a tap opens the
 * blog's page; a blog dug up again shows who dug it (upper) on top.
 */
public class Item_Blog extends LinearLayout {

    /**
     * Columns of the picture grid; used both to start new rows and to size each square.
     */
    private static final int PIC_COLUMNS = 3;
    private static final int LIST_MAX_LINES = 6;

    private TextView tvUpper;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvTopic;
    private TextView tvContent;
    private LinearLayout picLayout;
    private Item_BlogExt extLayout;
    private TextView tvTrans;
    private TextView tvCmt;
    private TextView tvZan;

    /**
     * Blog now bound to the card; async callbacks compare their captured blog against it before
     * redrawing.
     */
    private Blog blog;
    /**
     * True while a like or unlike request is out; further taps are ignored until onCommon clears
     * it.
     */
    private boolean zanSending;

    public Item_Blog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_blog_card, this);
        tvUpper = (TextView) findViewById(R.id.blogUpper);
        ivHead = (ImageView) findViewById(R.id.blogHead);
        tvName = (TextView) findViewById(R.id.blogName);
        tvTime = (TextView) findViewById(R.id.blogTime);
        tvTopic = (TextView) findViewById(R.id.blogTopic);
        tvContent = (TextView) findViewById(R.id.blogContent);
        picLayout = (LinearLayout) findViewById(R.id.blogPics);
        extLayout = (Item_BlogExt) findViewById(R.id.blogExt);
        tvTrans = (TextView) findViewById(R.id.blogTrans);
        tvCmt = (TextView) findViewById(R.id.blogCmt);
        tvZan = (TextView) findViewById(R.id.blogZan);
    }

    /**
     * @param upper    who dug the blog up again, or null
     * @param listMode true in lists: short text, a tap opens the blog's page
     */
    public void updateUI(final Blog blog, User upper, boolean listMode) {
        this.blog = blog;
        final Context ctx = getContext();
        // The author must be non-null: its avatar, id and name are read without a check.
        final User author = blog.getAuthor();

        // Each branch sets visibility both ways, so a reused card never keeps the previous blog's
        // banner.
        if (upper != null) {
            tvUpper.setVisibility(VISIBLE);
            tvUpper.setText(upper.getShowName() + " 顶了这条动态");
        } else {
            tvUpper.setVisibility(GONE);
        }

        ImageDisplayUtil.displayCircle(ivHead, author.getHeadImage().getImageUrl());
        ivHead.setOnClickListener(ListenerFactory_Person.gotoHomePageListener(ctx, author.getUserId()));
        tvName.setText(author.getShowName());
        tvTime.setText(TimeUtil.dateLongToDiyStr(blog.getCreatetime()));

        // getTopic() must not be null. The Topic passed to the listener is built with only its
        // name.
        if (blog.getTopic().length() > 0) {
            tvTopic.setVisibility(VISIBLE);
            tvTopic.setText("#" + blog.getTopic() + "#");
            Topic topic = new Topic();
            topic.setName(blog.getTopic());
            tvTopic.setOnClickListener(ListenerFactory_Topic.jumpTopicOneLitener(ctx, topic));
        } else {
            tvTopic.setVisibility(GONE);
        }

        // Drops [a=...] opening tags and [/a] closing tags but keeps the text between them, e.g.
        // "see [a=x]here[/a]" becomes "see here".
        String content = blog.getRealContent().replaceAll("\\[a=[^\\]]*\\]", "").replaceAll("\\[/a\\]", "");
        tvContent.setVisibility(content.length() > 0 ? VISIBLE : GONE);
        new MagicText().magicShow(tvContent, content, 16);
        // Integer.MAX_VALUE lifts any six-line cap that a recycled card set in list mode.
        tvContent.setMaxLines(listMode ? LIST_MAX_LINES : Integer.MAX_VALUE);

        updatePictures(blog.getImageList());

        // A null doUrl sets a null listener, replacing one left from an earlier blog.
        if (blog.getExt() != null) {
            extLayout.setVisibility(VISIBLE);
            extLayout.updateUI(blog.getExt());
            extLayout.setOnClickListener(blog.getExt().getDoUrl() == null ? null
                    : ListenerFactory.createShareSmartListner(ctx, blog.getExt().getDoUrl()));
        } else {
            extLayout.setVisibility(GONE);
        }

        updateCounts();

        tvTrans.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(ctx).config(1, blog.getBlogId() + "", true, true, 0, null).show();
            }
        });
        tvCmt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postWantToComment();
            }
        });
        tvZan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan();
            }
        });
        // Outside lists the listener is removed and clickable is turned off, because
        // setOnClickListener(null) alone leaves the view clickable.
        if (listMode) {
            setOnClickListener(ListenerFactory_Blog.jumpBlogOneListner(ctx, blog, false));
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /** Pictures in rows of three; a tap opens them full size from the tapped one. */
    private void updatePictures(List<Image> imageList) {
        // Old thumbnails are removed first, since the card is reused across blogs.
        picLayout.removeAllViews();
        // imageList must not be null; an empty list hides the grid.
        if (imageList.isEmpty()) {
            picLayout.setVisibility(GONE);
            return;
        }
        picLayout.setVisibility(VISIBLE);
        final List<String> urls = Image.imageList2StringList(imageList);
        int gap = DensityUtil.dip2px(4);
        // Square side is the width less 32dp of padding and two gaps, split in three; e.g.
        // getWidth() of 1080 with dip2px scaling by 3 gives (1080 - 96 - 24) / 3 = 320 px.
        int size = (DensityUtil.getWidth() - DensityUtil.dip2px(32) - gap * (PIC_COLUMNS - 1)) / PIC_COLUMNS;
        LinearLayout row = null;
        // At most nine thumbnails are built; pictures beyond the ninth get no thumbnail but stay
        // in urls, which the gallery receives whole.
        for (int i = 0; i < urls.size() && i < 9; i++) {
            // Rows begin at i = 0, 3 and 6; row is always set before use because i = 0 opens the
            // first.
            if (i % PIC_COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Gaps go only between rows and between columns, never at the outer edges.
                rowLp.topMargin = i == 0 ? 0 : gap;
                picLayout.addView(row, rowLp);
            }
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = i % PIC_COLUMNS == 0 ? 0 : gap;
            row.addView(iv, lp);
            ImageDisplayUtil.displaySquareSmall(iv, urls.get(i));
            final int index = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryPagerDialog dialog = new GalleryPagerDialog(getContext());
                    // The same URL list serves as thumbnails and full images, starting at the
                    // tapped index.
                    dialog.zoomImageFromThumb(index, urls, urls);
                    dialog.show();
                }
            });
        }
    }

    private void updateCounts() {
        // Each label shows its number only when above zero; the like label is also selected when
        // getIsLiked() is 1.
        tvTrans.setText(blog.getTransCount() > 0 ? "转发 " + blog.getTransCount() : "转发");
        tvCmt.setText(blog.getCommentCount() > 0 ? "评论 " + blog.getCommentCount() : "评论");
        tvZan.setText(blog.getLikeCount() > 0 ? "赞 " + blog.getLikeCount() : "赞");
        tvZan.setSelected(blog.getIsLiked() == 1);
    }

    /**
     * Asks the screen for its comment box, aimed at the blog's author. A sent comment raises the
     * count shown here.
     */
    private void postWantToComment() {
        // Captured so the callback updates the blog the tap was for, even if the card is rebound
        // meanwhile.
        final Blog target = blog;
        int[] point = new int[2];
        // The box is placed to end at the bottom edge of the comment button, in window y
        // coordinates.
        tvCmt.getLocationInWindow(point);
        AppManager.getOtto().post(new WantToCmtEvent(target.getBlogId(), target.getAuthor().getUserId(), 0L,
                target.getAuthor().getShowName(), point[1] + tvCmt.getHeight(), new WantToCmtEvent.ItemCallback() {
                    @Override
                    public void onSucc(String content, long commentId) {
                        // The count grows on that blog object whether or not it is still shown;
                        // only the redraw is conditional.
                        target.setCommentCount(target.getCommentCount() + 1);
                        if (blog == target) {
                            updateCounts();
                        }
                    }
                }));
    }

    /** Likes or unlikes at once on screen; a refused request puts it back. */
    private void toggleZan() {
        if (zanSending) {
            return;
        }
        if (UserManager.getSelf().isGUEST()) {
            DialogUtil.popURGuest(getContext());
            return;
        }
        final Blog target = blog;
        // Any value other than 1 counts as not liked, so a tap then likes.
        final boolean like = target.getIsLiked() != 1;
        setZan(target, like);
        zanSending = true;
        Network.post(like ? RequestFactoryUgc.BlogZanAdd(target.getBlogId()) : RequestFactoryUgc.BlogZanDelete(target.getBlogId()),
                new Handler(), new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        zanSending = false;
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        // Reverses the optimistic change on the same target blog and toasts the
                        // tip, with a message for the failed action.
                        setZan(target, !like);
                        DoUtil.showToast(getContext(), tip, like ? "点赞失败" : "取消赞失败");
                    }

                    @Override
                    public void onSuccess(Response response, String tip) {
                    }
                });
    }

    private void setZan(Blog target, boolean like) {
        target.setIsLiked(like ? 1 : 0);
        // Math.max keeps the count at zero or above: unliking with a count of 0 leaves 0, not -1.
        target.setLikeCount(Math.max(0, target.getLikeCount() + (like ? 1 : -1)));
        if (blog == target) {
            updateCounts();
        }
    }
}
