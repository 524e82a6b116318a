/*
 * Screen actions the welcome presenter calls: show the startup image, toggle skip, then route
 * onward.
 */
package com.mibevio.ajd.act.activity.premain.welcome;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView
{
    void showStartScreen(String url);
    void showSkipButton(boolean show);

    void gotoGuide();
    void gotoMain();
    void gotoEntrance();
}
