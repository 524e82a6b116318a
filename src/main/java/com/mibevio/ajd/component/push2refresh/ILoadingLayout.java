/*
 * Contract for a pull-to-refresh loading view: callers move it through the State values, read its
 * content size and report pull progress through onPull.
 */
package com.mibevio.ajd.component.push2refresh;

public interface ILoadingLayout
{

	public enum State {
		/**
		 * Initial state
		 */
		NONE,

		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,

		REFRESHING,

		@Deprecated
		LOADING,

		NO_MORE_DATA
	};

	public void setState(State state);

	public State getState();
	
	public int getContentSize();

	public void onPull(float scaleOfLayout);
}
