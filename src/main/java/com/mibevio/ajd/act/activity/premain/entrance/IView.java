/*
 * The view contract the login presenter drives: navigation to main, recovery or registration, and
 * filling the fields.
 */
package com.mibevio.ajd.act.activity.premain.entrance;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {
    void gotoMain();

    void gotoForget();

    void gotoRegister();

    void fillEditText(String activationCode,String password);
}
