/*
 * Builds a list scroll listener that reports to a callback how much of a header row tagged "first"
 * is still on screen.
 */
package com.mibevio.ajd.act.listener;

import android.view.View;
import android.widget.AbsListView;

public class OnScrollDistanceListener {
    public static AbsListView.OnScrollListener build(final OnDistanceChangeListner distanceChangeListner) {
        return new AbsListView.OnScrollListener() {
            int firstViewHeight;     //第一项高度
            int scrollPosition;      //滚动对象位置
            int remainHeight;        //首项剩余高度

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no callback or no child rows, nothing is reported.
                if (distanceChangeListner == null)
                    return;
                View firstView = view.getChildAt(0);

                if (firstView == null)
                    return;
                // Only a first child tagged "first" with nonzero height updates the values.
                // remainHeight is its height plus its top, so a height of 200 and a top of -50
                // give 150.
                if (firstView.getTag() != null && firstView.getTag().equals("first")) {
                    if (firstView.getHeight() > 0) {
                        firstViewHeight = firstView.getHeight();
                        remainHeight = firstViewHeight + firstView.getTop();
                    }
                } else {
                    // Once another row is first, remainHeight drops to 0 while firstViewHeight
                    // keeps its last measured value.
                    remainHeight = 0;
                }
                distanceChangeListner.onChange(firstView, firstViewHeight, remainHeight);
            }
        };
    }

    public interface OnDistanceChangeListner {
        //滚动事件
        void onChange(View firstView, int firstViewHeight, int remainHeight);
    }
}
