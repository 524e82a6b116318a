package com.mibevio.ajd.act.activity.user.homepage;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.item.Item_Blog;
import com.mibevio.ajd.component.banner.BannerGroup;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.model.enumtype.CardType;
import com.mibevio.ajd.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the person page: row 0 is the profile header (UserTop), then the user's cards. While the
 * card list is empty one more row says that cards are loading, or that there are none.
 */
public class Adapter extends ParentAdapter {

    /**
     * Asked when the card list is empty: true shows the loading row, false the empty row.
     */
    public interface Loading {
        boolean showLoadingBlog();
    }

    private static final int TYPE_TOP = 0;
    private static final int TYPE_BLOG = 1;
    private static final int TYPE_BANNER = 2;
    private static final int TYPE_TIP = 3;
    private static final int TYPE_OTHER = 4;

    private Context context;
    private Loading loading;
    private User person = new User();
    private List<User> focusHimList = new ArrayList<>();
    private List<Card> cardList = new ArrayList<>();
    private IOperateListener operateListener;
    /**
     * The header is built once and redrawn on every bind, so its listeners stay.
     */
    private UserTop userTop;

    public Adapter(Context context, Loading loading) {
        this.context = context;
        this.loading = loading;
    }

    public void setPerson(User person) {
        this.person = person;
    }

    public void setOperateListener(IOperateListener operateListener) {
        this.operateListener = operateListener;
        if (userTop != null) {
            userTop.initSecondUI(operateListener);
        }
    }

    /**
     * Replaced on every load, so the caller sets it again before notifyDataSetChanged.
     */
    public void setFoucsHimList(List<User> focusHimList) {
        this.focusHimList = focusHimList == null ? new ArrayList<User>() : focusHimList;
    }

    /**
     * Kept by reference: the caller changes the list in place.
     */
    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    @Override
    public int getCount() {
        return 1 + cardList.size() + (cardList.isEmpty() ? 1 : 0);
    }

    /**
     * The card shown at position, or null for the header and the tip row.
     */
    @Override
    public Card getItem(int position) {
        if (position == 0 || position > cardList.size()) {
            return null;
        }
        return cardList.get(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        Card card = getItem(position);
        if (card == null) {
            return TYPE_TIP;
        }
        if (card.getCardType() == CardType.BLOG || card.getCardType() == CardType.DIGBLOG) {
            return TYPE_BLOG;
        }
        return card.getCardType() == CardType.BANNER ? TYPE_BANNER : TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_TOP:
                if (userTop == null) {
                    userTop = new UserTop(context);
                    userTop.initSecondUI(operateListener);
                }
                userTop.updateUI(person, focusHimList);
                return userTop;
            case TYPE_BLOG:
                Card card = getItem(position);
                if (!(convertView instanceof Item_Blog)) {
                    convertView = new Item_Blog(context);
                }
                ((Item_Blog) convertView).updateUI(card.getBlog(),
                        card.getCardType() == CardType.DIGBLOG ? card.getUpper() : null, true);
                return convertView;
            case TYPE_BANNER:
                if (!(convertView instanceof BannerGroup)) {
                    convertView = new BannerGroup(context);
                }
                ((BannerGroup) convertView).updateUI(getItem(position).getBanner());
                return convertView;
            case TYPE_TIP:
                TextView tvTip;
                if (convertView instanceof TextView) {
                    tvTip = (TextView) convertView;
                } else {
                    tvTip = new TextView(context);
                    int pad = DensityUtil.dip2px(24);
                    tvTip.setPadding(pad, pad, pad, pad);
                    tvTip.setGravity(Gravity.CENTER);
                    tvTip.setTextSize(14);
                    tvTip.setTextColor(context.getResources().getColor(R.color.grey3));
                }
                tvTip.setText(loading != null && loading.showLoadingBlog() ? "正在加载..." : "还没有发表任何内容");
                return tvTip;
            default:
                return convertView == null ? new View(context) : convertView;
        }
    }
}
