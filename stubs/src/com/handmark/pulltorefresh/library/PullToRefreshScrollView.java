/*
 * Stand-in for the Android-PullToRefresh widget's PullToRefreshScrollView, which cannot be had
 * here; the app's copy was changed to report scrolls to a MmyScrollListener. The refreshable view
 * is an inner ScrollView; the children given in XML are moved into it once inflated.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface MmyScrollListener {
		void move(int deltaY, int scrollY, int height);
	}

	MmyScrollListener mMyScrollListener;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyScrollListener(MmyScrollListener listener) {
		mMyScrollListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mMyScrollListener != null) {
					// the change, the new position, and the content height
					mMyScrollListener.move(t - oldt, t, getChildAt(0).getMeasuredHeight());
				}
			}
		};
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		while (getChildCount() > 1) {
			View child = getChildAt(1);
			removeViewAt(1);
			getRefreshableView().addView(child);
		}
	}
}
