/*
 * Shows a bottom-style sheet that lets the user share an item to QQ, QZone, WeChat or WeChat
 * Moments, or pass it on inside the app to the campus circle or to friends, plus an optional
 * delete or report action. The constructor only inflates the layout and loads the icons, so config
 * must be called before show; it fills in the title, decides which rows are visible and attaches
 * every click listener. Each platform button calls share with a numeric code. share closes the
 * dialog, fetches the item's share content from the server using the type and id saved by config,
 * and then hands it to ShareSDK or starts an in-app screen.
 */
package com.mibevio.ajd.act.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.Act_ShareWithFriends;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.JsonUtil;

/**
 * 转发分享对话框
 */
public class ShareDialog extends Dialog {
    /**
     * Icon views for each share target and for the delete or report action. Their click listeners
     * are attached in config, not in the constructor.
     */
    private ImageView share_qq, share_qzone, share_weibo,share_wx, share_moments, trans_friend, trans_square,
            delete_image;
    private TextView delete_tv, cancel,share_text,transorshare;
    private LinearLayout delete_report, trans_layout, trans_square_layout, trans_friend_layout,share_layout;
    /**
     * Set by config. It picks the title text and is sent with the share-content request.
     */
    private int type;
    /**
     * Set by config and sent with the share-content request. It stays null until config runs.
     */
    private String id;
    private Handler handler = new Handler();

    /**
     * Divider above the transfer row. It is hidden and shown together with trans_layout.
     */
    private ImageView share_divider;
    Context ctx;

    View view;

    /**
     * Uses the dialog_touming theme and inflates widget_sharedialog as the whole content, so every
     * view below is looked up inside that inflated tree.
     */
    public ShareDialog(Context context) {
        super(context, R.style.dialog_touming);
        this.ctx = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.widget_sharedialog, null);

        setContentView(view);

        share_qq = (ImageView) view.findViewById(R.id.share_qq);
        share_qzone = (ImageView) view.findViewById(R.id.share_qzone);
        share_weibo = (ImageView) view.findViewById(R.id.share_weibo);
        share_wx= (ImageView) view.findViewById(R.id.share_wechat);
        share_moments= (ImageView) view.findViewById(R.id.share_moments);
        trans_friend = (ImageView) view.findViewById(R.id.trans_friend);
        trans_square = (ImageView) view.findViewById(R.id.trans_square);
        delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        cancel = (TextView) view.findViewById(R.id.cancel);
        delete_image = (ImageView) view.findViewById(R.id.delete_img);
        delete_report = (LinearLayout) view.findViewById(R.id.delete_report);
        share_divider = (ImageView) view.findViewById(R.id.share_divider);
        trans_layout = (LinearLayout) view.findViewById(R.id.trans_layout);
        trans_square_layout = (LinearLayout) view.findViewById(R.id.trans_square_layout);
        trans_friend_layout = (LinearLayout) view.findViewById(R.id.trans_friend_layout);
        share_layout= (LinearLayout) view.findViewById(R.id.share_layout);
        share_text=(TextView)view.findViewById(R.id.share_text);
        transorshare=(TextView)view.findViewById(R.id.transorshare);
        ImageDisplayUtil.displayRound(share_qq, "drawable://2130903096");
        ImageDisplayUtil.displayRound(share_qzone, "drawable://2130903097");
        ImageDisplayUtil.displayRound(share_weibo, "drawable://2130903100");
        ImageDisplayUtil.displayRound(share_wx, "drawable://2130903099");
        ImageDisplayUtil.displayRound(share_moments, "drawable://2130903095");
        ImageDisplayUtil.displayRound(trans_square, "drawable://2130903093");
        ImageDisplayUtil.displayRound(trans_friend, "drawable://2130903094");

        // Lets the root view take focus while the user is touching the screen.
        view.setFocusableInTouchMode(true);
    }

    /**
     * 
     * @param type 2时标题显示为分享，其余为转发
     * 
     * @param toSquare 转发至校园圈
     * @param toFriend 转发至好友
     * @param delete_or_report 0为啥都没有, 1为删除, 2为举报 3, 为隐藏 如果啥都不显示，就连转发一起消失
     * @param listener 删除按钮的点击监听
     */

    public ShareDialog config(int type, String id, boolean toSquare, boolean toFriend, int delete_or_report,
            android.view.View.OnClickListener listener) {
        // Kept for share, which reads it after the dialog has been closed.
        this.type = type;


        // Only 2 gives the title "分享"; every other value, including 0, gives "转发".
        if (type == 2) {
            transorshare.setText("分享");
        } else {
            transorshare.setText("转发");
        }

        this.id = id;
        // The whole transfer row collapses only when both transfer targets are off and the mode is
        // 3. For example, config(1, id, false, false, 3, l) hides the row and divider. config(1,
        // id, false, false, 0, l) keeps the row visible but hides both transfer entries and the
        // delete slot.
        if (!toSquare && !toFriend && delete_or_report == 3) {
            trans_layout.setVisibility(View.GONE);
            share_divider.setVisibility(View.GONE);
        } else {
            trans_layout.setVisibility(View.VISIBLE);
            share_divider.setVisibility(View.VISIBLE);
            if (toSquare) {
                trans_square_layout.setVisibility(View.VISIBLE);
            } else {
                trans_square_layout.setVisibility(View.GONE);
            }

            if (toFriend) {
                trans_friend_layout.setVisibility(View.VISIBLE);
            } else {
                trans_friend_layout.setVisibility(View.GONE);
            }
            // Mode 3 with at least one transfer target matches none of these branches, so
            // delete_report keeps whatever visibility the layout or an earlier config left it
            // with.
            if (delete_or_report == 0) {
                delete_report.setVisibility(View.GONE);
            } else if (delete_or_report == 1) {
                delete_report.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayRound(delete_image, "drawable://2130903092");
                delete_tv.setText("删除");
                // The caller's listener goes on the image only, not on the label. This branch does
                // not dismiss the dialog itself.
                delete_image.setOnClickListener(listener);
            } else if (delete_or_report == 2) {

                delete_report.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayRound(delete_image, "drawable://2130903098");
                delete_tv.setText("举报");
                // Reporting only shows a toast and closes the dialog; this code sends no request
                // for it.
                delete_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ctx, "举报成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });

            }
        }
        // All listeners are set again on every config call, which replaces any earlier ones. Each
        // one passes share the code listed in share's doc comment.
        share_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(1);
            }
        });
        share_qzone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(2);
            }
        });
        share_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(3);
            }
        });

        share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(4);
            }
        });

        share_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(5);
            }
        });

        // The two in-app transfer targets listen on their whole layout rather than on the icon, so
        // a tap anywhere in the entry triggers them.
        trans_square_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                share(6);
            }
        });

        trans_friend_layout.setOnClickListener(new View.OnClickListener(){
        	
            @Override
            public void onClick(View view) {
            	
                share(7);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Returns the same dialog so calls can be chained, as in new
        // ShareDialog(ctx).config(...).show().
        return this;

    }

    /**
     * 
     * @param platForm
     * 分享至1为qq，2为qq空间,3为微博，4为微信，5为朋友圈，
     * 6为转发至校园圈，7为转发至好友
     */
    private void share(final int platForm) {
    	
        // The dialog closes before the request starts, so it disappears at once whatever the
        // server later returns.
        dismiss();
        // The share content is fetched again on every tap, built from the saved type and id. If
        // config was never called, id is null and String.valueOf turns it into the text "null".
        // The callback gets a Handler created on the thread running the click.
        Network.post(RequestFactoryGeneral.shareExtGet(type, String.valueOf(id)), new Handler(), new Callback() {
            @Override
            public void onError(Response response, String tip) {
            }

            @Override
            public void onSuccess(Response response, String tip) {
                // Converts the response data into an Ext holding the title, content, image URL and
                // outside URL that every branch below reads.
                Ext ext = JsonUtil.Json2T(response.getDataString(), Ext.class, new Ext());
                switch (platForm) {
                    case 1:
                        // QQ and QZone get the text as well, and the outside URL is used as both
                        // the link and the site URL.
                        Platform.ShareParams param = new Platform.ShareParams();
                        param.setText(ext.getContent());
                        param.setTitle(ext.getTitle());
                        param.setImageUrl(ext.getImageUrl());
                        param.setUrl(ext.getOutUrl());
                        param.setSiteUrl(ext.getOutUrl());

                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.share(param);
                        break;

                    case 2:
                        Platform.ShareParams param2 = new Platform.ShareParams();
                        param2.setText(ext.getContent());
                        param2.setTitle(ext.getTitle());
                        param2.setImageUrl(ext.getImageUrl());
                        param2.setUrl(ext.getOutUrl());
                        param2.setSiteUrl(ext.getOutUrl());

                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.share(param2);
                        break;

                    case 4:
                        // The WeChat targets are sent as a web page with a title, image and link,
                        // but no body text.
                        Platform.ShareParams s = new Platform.ShareParams();
                        s.setTitle(ext.getTitle());
                        s.setImageUrl(ext.getImageUrl());
                        s.setUrl(ext.getOutUrl());
                        s.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        weixin.share(s);
                        break;
                    case 5:
                        Platform.ShareParams s5 = new Platform.ShareParams();
                        s5.setTitle(ext.getTitle());
                        s5.setImageUrl(ext.getImageUrl());
                        s5.setUrl(ext.getOutUrl());
                        s5.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixinn = ShareSDK.getPlatform(WechatMoments.NAME);
                        weixinn.share(s5);
                        break;
                    case 6:
                        // The fetched Ext is turned back into JSON for the writing screen. blogId
                        // is passed as a long 0 and blogType as 2.
                        Intent intent = new Intent(ctx, BlogWriteActivity.class);
                        intent.putExtra("extDo", JsonUtil.Object2Json(ext));
                        intent.putExtra("blogId", (long)0);
                        intent.putExtra("blogType", 2);
                        DoUtil.startActivityNiuB(ctx, intent);
                        break;
                    case 7:
                    	// Act_ShareWithFriends builds its own intent from the Ext object directly.
                    	Intent it=Act_ShareWithFriends.createIntent(ctx, ext);
                    	DoUtil.startActivityNiuB(ctx, it);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCommon(Response response, String tip) {

            }
        });

    }
}
