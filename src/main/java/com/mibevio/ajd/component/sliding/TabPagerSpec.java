/*
 * Describes one pager page: a title for its tab plus either a content view or a fragment; each
 * constructor sets one of them and leaves the other null.
 */
package com.mibevio.ajd.component.sliding;

import android.support.v4.app.Fragment;
import android.view.View;

public class TabPagerSpec {

	public View content;
	public String indicator;
	public Fragment fragment;

	public TabPagerSpec(View content, String indicator) {
		super();
		this.content = content;
		this.indicator = indicator;
	}

	public TabPagerSpec(Fragment fragment, String indicator) {
		super();
		this.fragment = fragment;
		this.indicator = indicator;
	}

}
