package com.mibevio.ajd.component.auptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for ultra-ptr's in.srain.cube.views.ptr.PtrFrameLayout (header + one content
 * view, setPtrHandler, autoRefresh, refreshComplete).
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
