/*
 * Shows the share screen, whose back row closes it, and reports each resume and pause to the push
 * SDK so it can track when the screen is in front.
 */
package com.lorrenor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

/**
 * 分享
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the animation applies to this screen closing; the 0 gives
				// the screen below no enter animation.
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
