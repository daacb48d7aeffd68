/*
 * Stand-in for the Android-PullToRefresh widget's PullToRefreshBase (com.handmark.pulltorefresh),
 * which cannot be had here: the app used a changed copy of it. A plain vertical LinearLayout that
 * holds the refreshable view; a downward pull while the view is at its top, or setRefreshing,
 * calls the listener's onRefresh; onRefreshComplete ends the refresh. No header or animation.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	OnRefreshListener<T> mOnRefreshListener;
	boolean mRefreshing = false;
	float mDownY;
	final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** true when the refreshable view is scrolled to its top, so a pull starts a refresh */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setRefreshing(boolean doScroll) {
		// doScroll is ignored here; the library first scrolls its loading header into view.
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && isReadyForPull()
				&& ev.getY() - mDownY > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing && isReadyForPull()
				&& ev.getY() - mDownY > mTouchSlop) {
			setRefreshing(true);
		}
		return true;
	}
}
