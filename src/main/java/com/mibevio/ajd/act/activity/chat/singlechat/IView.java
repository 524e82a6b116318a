/*
 * Contract a chat screen implements so its logic can clear input, load forms, show the keyboard,
 * and refresh or scroll the message list.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import com.mibevio.ajd.act.base.NewBaseIView;
import com.mibevio.ajd.model.Form;

import java.util.List;

public interface IView extends NewBaseIView
{
	void clearEditText();

	void InitService(List<Form> waresGroups);

	void showKeyboard(String tag);

	void notifyDataChanged();

	void scrollTo(int position, long time);

	void onRefreshComplete();
}
