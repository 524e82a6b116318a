/*
 * A list row for one News. The constructor inflates the row layout into this frame and caches its
 * views. updateUI rebinds every field and the click target on each call, so a recycled row shows
 * only the new item. The time comes from getCreateTime, inherited from DoObject.
 */
package com.mibevio.ajd.act.activity.tool.news;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.TimeUtil;

/**
 * One news row: picture, title, summary, source and time; a tap opens its page.
 */
public class NewsItem extends FrameLayout {

    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvSummary;
    private TextView tvInfo;

    public NewsItem(Context context) {
        super(context);
        // The layout is inflated with this as the parent, so its views become this frame's
        // children.
        inflate(getContext(), R.layout.layout_news_item, this);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
    }

    public void updateUI(final News news) {
        tvTitle.setText(news.getTitle());
        tvSummary.setText(news.getSummary());
        tvInfo.setText(news.getSource() + "  " + TimeUtil.dateLongToDiyStr(news.getCreateTime()));
        // GONE rather than INVISIBLE, so a row without a picture gives its space to the text.
        if (news.getImage().length() > 0) {
            ivImage.setVisibility(View.VISIBLE);
            ImageDisplayUtil.displaySquareSmall(ivImage, news.getImage());
        } else {
            ivImage.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a reused row opens the current item's page.
        setOnClickListener(ListenerFactory.jumpWebOneListener(getContext(), news.getUrl()));
    }
}
