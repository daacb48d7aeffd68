/*
 * Runs the first step of a password reset: it reads an 11-character phone number, asks the server
 * to send a verification code, and moves on to Forg2Activity once the phone and code fields pass
 * validation. A successful code request saves the server's rand_num, disables the request button
 * and starts a 60-second countdown on a worker thread. The worker posts the seconds left to the UI
 * handler, which re-enables the button at zero. An SMS content observer is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.SmsContent;
import com.sylelin.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Forget1Activity extends Activity {
	String TAG = "LorreNor";
	Context context;
	EditText mobile_et, yzm_et;
	Button next_bt, getyzm_bt;
	/**
	 * check() and checkyzm() reload userName and yzm on every click. rand_num stays null until a
	 * code request returns code 0.
	 */
	String userName, yzm,rand_num= null;
	/**
	 * sec is the countdown value and is set back to 60 after each run. go is true while a
	 * countdown thread is running, which also blocks a second countdown.
	 */
	int sec = 60;
	boolean go = false;
	SmsContent content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget1);
		context = this;
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		yzm_et = (EditText) findViewById(R.id.yzm_et);
		next_bt = (Button) findViewById(R.id.next_bt);
		next_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Because && stops early, check() runs only when the code field passes. If no code
				// request has succeeded, rand_num is still null when goForget is called.
				if (checkyzm()&& check()) {
					
					goForget( userName,rand_num,yzm);
				} 
			}
		});
		
		getyzm_bt = (Button) findViewById(R.id.getyzm_bt);
		getyzm_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (check()) {
					getYZM(userName);
				}
			}
		});
		findViewById(R.id.back_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		// Fills the verification code field from incoming SMS of this sender
		content = new SmsContent(this, new Handler(), yzm_et,"1065710106005255135");
		// The true flag also reports changes to URIs under the SMS root. The observer stays
		// registered until onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);

	}

	
	/**
	 * The handler is created with the activity, so its messages run on the UI thread. msg.what
	 * carries the seconds left, and 0 restores the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getyzm_bt.setText(msg.what + "秒");
			if (msg.what == 0) {
				getyzm_bt.setEnabled(true);
				getyzm_bt.setText("获取验证码");
			}
		};
	};

	
	
	boolean checkyzm() {
		yzm = yzm_et.getText().toString().trim();
		// Codes of 5 characters or fewer are rejected, counted on the raw field text before
		// trimming.
		if (yzm_et.length() <= 5) {
			ToastUtils.showToast(context, "请输入验证码！");
			return false;
		}
		return true;
	}

	boolean check() {
		userName = mobile_et.getText().toString().trim();
		// Only the length is checked (exactly 11 after trimming), not whether the characters are
		// digits.
		if (userName.length() != 11) {
			ToastUtils.showToast(context, "请输入11位手机号码！");
			return false;
		}
		return true;
	}

	void getYZM(String phone){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", "changepw");
		Log.i(TAG, "--UrlUtil.getYZMUrl()--"+UrlUtil.getYZMUrl());
		Log.i(TAG, "--params--"+params.toString());
		client.setTimeout(60 * 1000);
		client.post(UrlUtil.getYZMUrl(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String str = new String(responseBody);
					Log.i(TAG, str);
					JSONObject jsonObject = new JSONObject(str);
					String msg = jsonObject.getString("msg");
					int code = jsonObject.getInt("code");
					if(code==0){
						// The countdown starts before rand_num is read. If data.rand_num is
						// missing, the JSONException skips both the save and the toast, but the
						// countdown still runs.
						startSecs();
						rand_num = jsonObject.getJSONObject("data").getString("rand_num");
					}
					ToastUtils.showToast(context, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast(context, "网络出错，请稍后再试！"+statusCode);
			}
		});
	}

	void startSecs() {
		// go is tested and set here on the UI thread and cleared by the worker thread.
		if (go) {
			ToastUtils.showToast(context, "稍后再重新获取！");
		} else {
			go = true;
			getyzm_bt.setEnabled(false);
			// Counts down once per second and reports the remaining seconds to the handler
			new Thread(new Runnable() {
				public void run() {
					try {
						// Example trace: sec goes 60→59, the thread sleeps 1s and posts 59, and so
						// on. When sec reaches 0, go is cleared, 0 is posted after one more sleep,
						// and sec is reset to 60 for the next request.
						while (go) {
							sec--;
							if (sec == 0) {
								go = false;
								Thread.sleep(1000);
								handler.sendEmptyMessage(sec);
								sec = 60;
							} else {
								Thread.sleep(1000);
								handler.sendEmptyMessage(sec);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	
	public void goForget(String phone, String rand_num,String yzm) {
		Intent mIntent = new Intent(Forget1Activity.this, Forg2Activity.class);
		mIntent.putExtra("phone", phone);
		mIntent.putExtra("rand_num", rand_num);
		mIntent.putExtra("yzm", yzm);
		startActivity(mIntent);
		// Finishing removes this screen, so going back from the next screen skips it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

}
