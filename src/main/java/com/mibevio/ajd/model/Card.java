package com.mibevio.ajd.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.model.dbmodel.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of a card list (ugc/DCCardListGet). cardType is a CardType code: 1 a blog, 2 a blog
 * dug up again by upper, 4 a banner strip. Only the part its type names is set.
 */
public class Card extends DoObject {

    private int cardType;
    private Blog blog;
    private List<DCBanner> banner;
    private User upper;

    public Card() {
    }

    /**
     * Reads one card object of the list: {cardType, blog, banner:[...], upper}.
     */
    public Card(JSONObject json) {
        cardType = json.getIntValue("cardType");
        blog = json.getObject("blog", Blog.class);
        JSONArray bannerArray = json.getJSONArray("banner");
        if (bannerArray != null) {
            banner = bannerArray.toJavaList(DCBanner.class);
        }
        upper = json.getObject("upper", User.class);
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * 若为空，则返回new Blog并保存.
     */
    public Blog getBlog() {
        if (blog == null) {
            blog = new Blog();
        }
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    /**
     * The banner pictures; empty for other card types.
     */
    public List<DCBanner> getBanner() {
        if (banner == null) {
            banner = new ArrayList<DCBanner>();
        }
        return banner;
    }

    public void setBanner(List<DCBanner> banner) {
        this.banner = banner;
    }

    /**
     * The user who dug the blog up (type 2); null for other cards.
     */
    public User getUpper() {
        return upper;
    }

    public void setUpper(User upper) {
        this.upper = upper;
    }
}
