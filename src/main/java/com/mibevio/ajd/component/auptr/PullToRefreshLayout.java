package com.mibevio.ajd.component.auptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * PtrFrameLayout with ultra-ptr's classic header (arrow, text, last update time). Its one child
 * in XML is the content that is pulled.
 */
public class PullToRefreshLayout extends PtrFrameLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
        initHeader();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        setKeepHeaderWhenRefresh(true);
    }
}
