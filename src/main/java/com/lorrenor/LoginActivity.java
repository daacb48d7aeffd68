/*
 * Handles login for a saved or typed phone or email and password. Before each attempt, the click
 * handler enforces a local lock of 5 minutes after 3 failures for the same user name, tracked in
 * the error, errora_times and error_time settings. login() posts the credentials and device ID. On
 * success it puts the access token in the GlobalParam application object, saves the profile fields
 * to settings, finishes the screen and queues push alias and tag registration through mHandler. If
 * the registration or reset screen returns RESULT_OK, onActivityResult logs in again with the
 * stored credentials.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.jpushdemo.ExampleUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.Constant;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	String TAG = "LorreNor";
	/**
	 * These are message codes for mHandler. An alias message carries a String in obj, and a tags
	 * message carries a Set<String>.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	EditText mobile_et, pwd_et1; 
	Button login_bt;		   
	Context context;
	TextView qs_tv;
	TextView f_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		findViewById(R.id.back_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		pwd_et1 = (EditText) findViewById(R.id.pwd_et);
		f_tv = (TextView) findViewById(R.id.f_tv);
		login_bt = (Button) findViewById(R.id.login_bt);
		String username_ = DataUtil.getSettingStringValueByKey(context, "user_name");
		String pwd = DataUtil.getSettingStringValueByKey(context, "pwd");
		// The stored user name is filled in whenever it is not null, the stored password only when
		// it is also not empty.
		if(username_!=null){
			mobile_et.setText(username_);
		}
		if(pwd!=null&&!pwd.equals("")){
			pwd_et1.setText(pwd);
		}
		login_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String userName = mobile_et.getText().toString().trim();
				String pwd = pwd_et1.getText().toString().trim();
				String old = DataUtil.getSettingStringValueByKey(context, "error");
				// After 3 consecutive failures for this user, logins are blocked for 5 minutes
				if(old!=null&&userName.equals(old)){
					int errora_times = DataUtil.getSettingIntValueByKey(context, "errora_times");
					long now_time = System.currentTimeMillis();
					// error and error_time are always written together in the failure branch, so a
					// matching error implies error_time is present.
					Long old_time = Long.parseLong(DataUtil.getSettingStringValueByKey(context, "error_time"));
					// Integer division truncates, so 4 minutes 59 seconds counts as 4.
					int m =(int) ((now_time - old_time) / (60 * 1000));
					if(errora_times>=3&&m<5){
						ToastUtils.showToast(context,"你已经连续输错3次被锁定5分钟");
						return;
					}
				}
				// The lock check runs before the empty-field checks, so a locked user gets the
				// lock message even with a blank password.
				if (userName.length() == 0) {
					ToastUtils.showToast(context,"请输入手机号码或邮箱"); 
					return;
				}
				if (pwd.equals("")) {
					ToastUtils.showToast(context,"请输入密码！");
					return;
				}
				login(userName,pwd);
			}
		});
		qs_tv = (TextView) findViewById(R.id.qs_tv);
		qs_tv.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) { 
				goReg();
			}
		});
		f_tv.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				goForget();
			}
		});
	}

	/**
	 * Sends user_name, passwd and the device IMEI. code 0 is success, 1004 or 1002 count as a
	 * wrong-credential failure, and any other code just shows the server message.
	 */
	void login(final String user_name, final String passwd) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_name", user_name);
		params.put("passwd", passwd); 
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission at runtime.
		String imei = tm.getDeviceId();
		params.put("imei", imei);
		Log.i(TAG, "---login  url="+UrlUtil.getLoginUrl());
		Log.i(TAG, "---params---user_name="+user_name);
		client.post(UrlUtil.getLoginUrl(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				try {
					String str = new String(responseBody);
					JSONObject jsonObject = new JSONObject(str);
					String msg = jsonObject.getString("msg");
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// Only the counter is reset. error and error_time keep their last values.
						DataUtil.setSettingIntValueByKey(context,"errora_times",0);
						String access_token = jsonObject.getJSONObject("data")
								.getString("access_token");
						// The token lives in the Application object, so it lasts for the process
						// rather than for this activity.
						GlobalParam theGlobalParam = (GlobalParam) getApplication();
						theGlobalParam.access_token = access_token;
						theGlobalParam.time = com.sylelin.utils.WzUtils
								.getTimeYMD();
						// time is written only on the first login, when it is null or empty.
						// theGlobalParam.time is refreshed on every login.
						if (DataUtil.getSettingStringValueByKey(context, "time") == null
								|| DataUtil.getSettingStringValueByKey(context,
								"time").equals("")) {
							DataUtil.setSettingStringValueByKey(context, "time",
									com.sylelin.utils.WzUtils.getTimeYMD());
						}
						
						String user_id = jsonObject.getJSONObject("data")
								.getString("user_id");
						DataUtil.setSettingStringValueByKey(context, "user_id",
								user_id);
						DataUtil.setSettingStringValueByKey(context,
								"user_name", user_name);
						DataUtil.setSettingStringValueByKey(context,
								"pwd", passwd);
						String company = jsonObject.getJSONObject("data").getString("company");
						String linkman = jsonObject.getJSONObject("data").getString("linkman");
						String login_name = jsonObject.getJSONObject("data").getString("login_name");
						String mobile = jsonObject.getJSONObject("data").getString("mobile");
						String position = jsonObject.getJSONObject("data").getString("position");
						String tel = jsonObject.getJSONObject("data").getString("tel");
						
						DataUtil.setSettingStringValueByKey(context,
								"company", company);
						DataUtil.setSettingStringValueByKey(context,
								"linkman", linkman);
						DataUtil.setSettingStringValueByKey(context,
								"login_name", login_name);
						DataUtil.setSettingStringValueByKey(context,
								"mobile", mobile);
						DataUtil.setSettingStringValueByKey(context,
								"position", position);
						DataUtil.setSettingStringValueByKey(context,
								"tel", tel); 
						
						Log.i(TAG, "-----LoginActivity.this.finish()----");
						// Calling finish() does not stop this callback. The toast and push
						// messages below still run, and mHandler handles them after the screen
						// closes.
						LoginActivity.this.finish();
						ToastUtils.showToast(context, "登录成功！");
						String tuser_name = user_name.replace("@", "_");
						tuser_name = tuser_name.replace(".", "_");

						// The alias is the server user_id. The tag set holds the single value
						// "mob", and each tags message leads to its own setAliasAndTags call.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, user_id+""));
						Set<String> tagss = new LinkedHashSet<String>();
						tagss.add("mob");
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagss));
						
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagss));
						
					}else if(code==1004||code==1002){
						// If the user name matches the last failure, the count goes up by one;
						// otherwise it starts again at 1. Example: two failures as A, then one as
						// B, leaves errora_times at 1 with error set to B.
						String old = DataUtil.getSettingStringValueByKey(context, "error");
						if(old!=null&&user_name.equals(old)){
							int a =DataUtil.getSettingIntValueByKey(context,"errora_times");
							DataUtil.setSettingIntValueByKey(context,"errora_times",a+1);
							ToastUtils.showToast(context, "你已经连续输错"+(a+1)+" 次");
						}else{
							ToastUtils.showToast(context, "你已经连续输错 1 次");
							DataUtil.setSettingIntValueByKey(context,"errora_times",1);
						}
						// The user name and time are refreshed on every failure, so the lock
						// window is measured from the latest failure.
						DataUtil.setSettingStringValueByKey(context, "error", user_name);
						long now = System.currentTimeMillis();
						DataUtil.setSettingStringValueByKey(context, "error_time", now+"");
					}else { 
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					// Any missing field in data ends up here. Settings saved before the missing
					// field, such as user_id, user_name and pwd, stay saved.
					e.printStackTrace();
					ToastUtils.showToast(context, "网络出错，请稍后再试！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ToastUtils.showToast(context, "网络出错，请稍后再试！"+statusCode);
			}
		});
	}

	public void goReg() {
		Intent mIntent = new Intent(LoginActivity.this, RegActivity.class);
		// Both screens use the same request code, so onActivityResult cannot tell which one
		// returned.
		startActivityForResult(mIntent, Constant.REQUEST_CODE_REG);
	}

	public void goForget() {
		Intent mIntent = new Intent(LoginActivity.this, Forget1Activity.class);
		startActivityForResult(mIntent, Constant.REQUEST_CODE_REG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.REQUEST_CODE_REG
				&& resultCode == Activity.RESULT_OK) {
			String username_ = DataUtil.getSettingStringValueByKey(context, "user_name");
			String pwd = DataUtil.getSettingStringValueByKey(context, "pwd");
			// Uses whatever user_name and pwd are in settings at this point, not the text fields.
			login(username_, pwd);
		}
	}
	
	 /**
	  * Runs push registration on the main thread. An alias message sends only the alias, and a
	  * tags message sends only the tags.
	  */
	 private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case MSG_SET_ALIAS:
	                Log.d(TAG, "Set alias in handler.");
	                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
	                break;

	            case MSG_SET_TAGS:
	                Log.d(TAG, "Set tags in handler.");
	                JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
	                break;

	            default:
	                Log.i(TAG, "Unhandled msg - " + msg.what);
	            }
	        }
	    };
	    
	    /**
	     * Code 0 is success. On timeout code 6002, the alias is queued again after 60 seconds, but
	     * only if the device has a connection, and this repeats each time 6002 comes back. Other
	     * codes are only logged.
	     */
	    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

	        @Override
	        public void gotResult(int code, String alias, Set<String> tags) {
	            String logs ;
	            switch (code) {
	            case 0:
	                logs = "Set tag and alias success";
	                Log.i(TAG, logs);
	                break;
	                
	            case 6002:
	                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
	                Log.i(TAG, logs);
	                if (ExampleUtil.isConnected(getApplicationContext())) {
	                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
	                } else {
	                    Log.i(TAG, "No network");
	                }
	                break;
	            
	            default:
	                logs = "Failed with errorCode = " + code;
	                Log.e(TAG, logs);
	            }
	        }
	        
	    };

	    /**
	     * Same rules as mAliasCallback, but the retry queues the tag set it received.
	     */
	    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

	        @Override
	        public void gotResult(int code, String alias, Set<String> tags) {
	            String logs ;
	            switch (code) {
	            case 0:
	            	 logs = "Set tag and alias success";
		                Log.i(TAG, logs);
	                break;
	                
	            case 6002:
	            	 logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
		                Log.i(TAG, logs);
	                if (ExampleUtil.isConnected(getApplicationContext())) {
	                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
	                } else {
	                    Log.i(TAG, "No network");
	                }
	                break;
	            
	            default:
	                logs = "Failed with errorCode = " + code;
	                Log.e(TAG, logs);
	            }
	        }
	        
	    };

	

	    void setAlias(String talias) {
	    	
	        // Uses the same path as the alias registration after a successful login.
	        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, talias));
	    }

}
