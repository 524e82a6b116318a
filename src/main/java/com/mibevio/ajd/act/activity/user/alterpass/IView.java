/*
 * View contract for the change-password screen, closed through finish after success.
 */
package com.mibevio.ajd.act.activity.user.alterpass;

import com.mibevio.ajd.act.base.NewBaseIView;

public interface IView extends NewBaseIView{

	@Override
	void finish();
}
