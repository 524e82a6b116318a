package com.mibevio.ajd.act.activity.main.main;

import com.mibevio.ajd.act.base.NewBaseIView;

/**
 * Type for the main screen's views; it adds nothing to NewBaseIView.
 */
public interface IView extends NewBaseIView {
}
