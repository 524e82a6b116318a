package com.mibevio.ajd.act.base;

/**
 * What every screen of the current generation offers its presenter: the old IViewBase calls plus
 * a toast with a fallback text.
 */
public interface NewBaseIView extends IViewBase {
    void showToast(String str);

    /**
     * Shows tip, or def when tip is blank.
     */
    void showToast(String tip, String def);

    void finish();

    void finish(int resultCode);

    void popUrGuest();

    void showLoading(String str);

    void stopLoading();
}
