/*
 * View contract for the bind screen, adding updateUI to the base view's loading, toast and finish
 * calls.
 */
package com.mibevio.ajd.act.activity.assist.bindphone;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView {
    void updateUI();
}
