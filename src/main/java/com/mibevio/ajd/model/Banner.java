package com.mibevio.ajd.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner strip of the square: its pictures in order.
 */
public class Banner extends DoObject {

    private List<DCBanner> bannerList;

    public List<DCBanner> getBannerList() {
        if (bannerList == null) {
            bannerList = new ArrayList<DCBanner>();
        }
        return bannerList;
    }

    public void setBannerList(List<DCBanner> bannerList) {
        this.bannerList = bannerList;
    }
}
