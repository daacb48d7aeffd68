/*
 * Registration screen: the user requests an SMS code and then submits phone, email, password and
 * code. getYZM posts the phone number and stores the returned rand_num, which must be present
 * before Register is called. A background countdown thread disables the code button and saves the
 * remaining seconds under "sec", so reopening the screen resumes the countdown. If the reply
 * message contains the success text, Register saves the email and password, sets RESULT_OK and
 * finishes. An SmsContent observer on the SMS provider is registered in onCreate and removed in
 * onDestroy.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.SmsContent;
import com.sylelin.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity {
	Context context;
	Button reg_bt,get_msm_code_bt;
	CheckBox agree_cb;
	EditText mobile_et,email_et,pwd_et2,pwd_et1,msm_code_et;
	String userName;
	/**
	 * Seconds left in the code countdown; 180 means no countdown is running, and the handler puts
	 * it back to 180 when it reaches 0.
	 */
	int sec = 180;
	/**
	 * Loop flag for the countdown thread, cleared when sec reaches 0.
	 */
	boolean go = true;
	String TAG="LorreNor";
	/**
	 * Null until a getYZM reply carries data.rand_num; the register button refuses to proceed
	 * while it is null.
	 */
	String rand_num=null;
	SmsContent content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// The default result is cancelled; only a successful registration changes it to RESULT_OK.
		setResult(RESULT_CANCELED);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		context=this;
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                goLogin();	
			}
		});
		reg_bt=(Button) findViewById(R.id.reg_bt);
		agree_cb =(CheckBox) findViewById(R.id.agree_cb);
		mobile_et=(EditText) findViewById(R.id.mobile_et);
		email_et=(EditText) findViewById(R.id.email_et);
		pwd_et1=(EditText) findViewById(R.id.pwd_et1);
		
		msm_code_et=(EditText) findViewById(R.id.msm_code_et);
		pwd_et2 = (EditText) findViewById(R.id.pwd_et2);
		
		get_msm_code_bt=(Button) findViewById(R.id.get_msm_code_bt);
		get_msm_code_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the length is checked: exactly 11 characters after trimming.
				if(mobile_et.getText().toString().trim().length() != 11){
					ToastUtils.showToast(RegActivity.this.context,"请输入11位手机号码");
				}else{
					getYZM(mobile_et.getText().toString().trim());
					
					// The code is requested on every valid tap, but the countdown and disabling
					// start only when sec is 180, that is, when no countdown is running.
					if(sec==180){
						startSecs();
						get_msm_code_bt.setEnabled(false);
					}
				}
			}
		});
		reg_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rand_num==null){
					ToastUtils.showToast(RegActivity.this.context,"请先获取验证码！");
				}else{
				userName= mobile_et.getText().toString().trim();
				String pwd1=pwd_et1.getText().toString().trim(),
				pwd2=pwd_et2.getText().toString().trim();
				String  msm_code=msm_code_et.getText().toString().trim(),
						email=email_et.getText().toString().trim();
				// Checks run in this order: phone length, non-empty email, password of at least 6
				// characters, matching passwords, agreement ticked. The first failure shows its
				// message and stops.
				if(userName.length() !=11){
					ToastUtils.showToast(RegActivity.this.context,"请输入11位手机号码");
				}else if(email.equals("")){
					ToastUtils.showToast(RegActivity.this.context,"请输入邮箱!");
				}else if(pwd1.length()<6){
					ToastUtils.showToast(RegActivity.this.context,"密码至少为六位!");
				}else if(!pwd1.equals(pwd2)){					
					ToastUtils.showToast(RegActivity.this.context,"两次密码不一致！");
				}else if(!agree_cb.isChecked()){	
					ToastUtils.showToast(RegActivity.this.context,"请同意用户协议");
				}else{
					Register(email, pwd1, userName, msm_code, rand_num);
				}
				}
				
			}
		});
		// Resumes a countdown saved by startSecs. If the screen was left with 120 seconds
		// remaining, it restarts from that saved value. A saved value of 2 or less, including the
		// 0 left by a finished countdown, falls back to the idle value of 180.
		sec = DataUtil.getSettingIntValueByKey(this, "sec");
		
		if(sec>2){
			go = true;
			startSecs();
			get_msm_code_bt.setEnabled(false);
		}else{
			sec = 180;
		}
		// Watches the SMS provider and everything under it (notifyForDescendants is true), and is
		// given the code field and a sender number; it must be unregistered, which onDestroy does.
		content = new SmsContent(this,new Handler(),msm_code_et, "1065710106005255135");
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
	public void goLogin(){
		Intent mIntent  = new Intent(this, LoginActivity.class);
		startActivity(mIntent);
		this.finish();
	}
	
	/**
	 * Created on the UI thread, so messages run there; msg.what carries the seconds left. At 0 the
	 * button is re-enabled, its label reset and sec set back to 180.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			get_msm_code_bt.setText("" + msg.what + "秒");
			if(msg.what == 0){
				get_msm_code_bt.setEnabled(true);
				get_msm_code_bt.setText("获取验证码");
				sec = 180;
			}
		}
	};
	/**
	 * Each pass decrements sec, saves it, sleeps one second and then posts it. Starting from 180,
	 * the button shows 179 after one second. When sec hits 0, go is cleared, the final 0 is posted
	 * after the sleep, and the loop ends.
	 */
	void  startSecs(){			
		go = true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					while(go){
						sec--;
						// Saved on every tick so that onCreate can resume the countdown if the
						// screen is reopened.
						DataUtil.setSettingIntValueByKey(context, "sec", sec);
						if(sec==0){
							go = false;	
						}
						Thread.sleep(1000);
						handler.sendEmptyMessage(sec);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
		}).start();
	}
	
	
	
	void Register(final String email,final String password,final String phone,final  String smscode,final String rand_num  ){
		AsyncHttpClient client = new  AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("email", email);
		// The same password fills both pw and pwagain, since pwd1 and pwd2 were already checked
		// equal.
		params.put("pwagain", password);
		params.put("pw", password);
		params.put("phone", phone);
		params.put("smscode", smscode);
		params.put("rand_num", rand_num);
		
		client.post(UrlUtil.getRegUrl(), params, new AsyncHttpResponseHandler() {		
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				 try {
					 Log.i(TAG,str);
					JSONObject jsObject=new JSONObject(str);				
					String msg=jsObject.getString("msg");
				    // Success is judged only by msg containing 操作成功; no code field is read.
				    if(msg.contains("操作成功")){
				    	// The email, not the phone number, is stored under "user_name".
				    	DataUtil.setSettingStringValueByKey(RegActivity.this.context,
								"user_name", email);
				    	DataUtil.setSettingStringValueByKey(RegActivity.this.context,
								"pwd", password);
				    	RegActivity.this.setResult(RESULT_OK);
				    	RegActivity.this.finish();
				    }
				    // The server's message is shown whether or not registration succeeded.
				    ToastUtils.showToast(RegActivity.this.context,msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtils.showToast(RegActivity.this.context,"网络出错，请稍后再试！");
			}
		});	
	}
	void getYZM( String  phone){	
		AsyncHttpClient client = new  AsyncHttpClient();
		RequestParams params = new RequestParams();	
		params.put("phone", phone);
		
		client.post(UrlUtil.getYZMUrl(), params, new AsyncHttpResponseHandler() {		
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				 try {
					 Log.i(TAG,str);
					JSONObject jsObject=new JSONObject(str);
				    String msg=jsObject.getString("msg");
				    ToastUtils.showToast(RegActivity.this.context,msg);
					JSONObject datajsObject=jsObject.getJSONObject("data");
					// If data or rand_num is missing, the JSONException leaves rand_num unchanged,
					// still null or holding an earlier value.
					rand_num=datajsObject.getString("rand_num");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}		
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtils.showToast(RegActivity.this.context,"网络出错，请稍后再试！");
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
	}

}
