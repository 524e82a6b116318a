/*
 * Declares the calls that presenters and handlers may make on any screen.
 */
package com.mibevio.ajd.act.base;

/**
 * 定义所有的view都需要有的方法
 */
public interface IViewBase {
    //显示提示
    void showToast(String str);

    void finish();

    void finish(int resultCode);

    void popUrGuest();

    //加载中 请稍候
    void showLoading(String str);

    //停止
    void stopLoading();
}
