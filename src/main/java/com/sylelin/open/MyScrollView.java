package com.sylelin.open;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll: position, previous position, visible bottom and content
 * height, so newH >= totalH means the bottom was reached.
 */
public class MyScrollView extends ScrollView {

	public interface MyScrollListener {
		void move(int height, int oldheight, int newH, int totalH);
	}

	MyScrollListener listener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyScrollListener(MyScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// Needs a child at index 0. Example: scrolled to 300 in an 800px-tall view over 1100px
			// of content gives newH 1100 = totalH, the bottom.
			listener.move(t, oldt, t + getHeight(), getChildAt(0).getMeasuredHeight());
		}
	}
}
