/*
 * Holds an image URL with its width and height, serializable so it can be passed where
 * Serializable is required, plus a helper that flattens images to their URLs.
 */
package com.mibevio.ajd.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Image extends DoObject implements Serializable {
    private String imageUrl;
    private Float width;
    private Float height;

    public String getImageUrl() {
        return tokay(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Float getWidth() {
        return tokay(width);
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return tokay(height);
    }

    public void setHeight(Float height) {
        this.height = height;
    }


    /**
     * Walks imageList in order and collects each getImageUrl result, logging each at verbose
     * level; an empty input gives an empty list.
     */
    public static List<String> imageList2StringList(List<Image> imageList) {
        List<String> images = new ArrayList<String>();
        for (Image image : imageList) {
            images.add(image.getImageUrl());
            Log.v("vvvvvvvv", image.getImageUrl());
        }
        return images;

    }
}
