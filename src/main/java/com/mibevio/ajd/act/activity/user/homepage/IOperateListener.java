package com.mibevio.ajd.act.activity.user.homepage;

/**
 * What the person page offers to its header (UserTop) and its menu: relation actions for another
 * user, picture and info changes for the own page.
 */
public interface IOperateListener {

    void onFollow();

    void onChangeHead();

    void onChangeBack();

    void onEditInfo();

    void onRemark();

    void onCancelFollow();

    void onZan();

    void onHaveChat();
}
