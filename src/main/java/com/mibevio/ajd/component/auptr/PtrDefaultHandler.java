package com.mibevio.ajd.component.auptr;

/**
 * ultra-ptr's default handler (a pull starts when the content is at its top) whose
 * onRefreshBegin takes the app's PtrFrameLayout.
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onRefreshBegin((PtrFrameLayout) frame);
    }
}
