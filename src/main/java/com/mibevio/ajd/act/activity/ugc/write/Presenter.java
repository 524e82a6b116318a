/*
 * The write screen's presenter only hands its IView to NewBasePresenter.
 */
package com.mibevio.ajd.act.activity.ugc.write;

import com.mibevio.ajd.act.base.NewBasePresenter;

public class Presenter extends NewBasePresenter<IView>
{

	public Presenter(IView view)
	{
		super(view);
	}

}
