/*
 * Loads the page named by the "url" intent extra into a WebView; the back row closes the screen
 * with a slide-right animation. Resume and pause are reported to the push SDK, as the other
 * screens do.
 */
package com.lorrenor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

/**
 * Shows the page given by the "url" extra; links open inside the same WebView.
 */
public class WebActivity extends Activity {
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		// The default WebViewClient is set before loading so that the first load and every later
		// one go through it.
		webview.setWebViewClient(new WebViewClient());
		// The extra is read from the intent that started this screen, so the caller must put it
		// there before starting the activity.
		webview.loadUrl(getIntent().getStringExtra("url"));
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
