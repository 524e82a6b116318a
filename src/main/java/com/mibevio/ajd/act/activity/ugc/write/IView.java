/*
 * A view interface for the write screen that adds nothing to NewBaseIView.
 */
package com.mibevio.ajd.act.activity.ugc.write;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView
{

}
