/*
 * Shows the brand protection information screen. onCreate takes the access token from the
 * application-wide GlobalParam and sends one POST to the protect-info URL with fixed filters and
 * the device IMEI. When the reply arrives, its code is read, and a nonzero code shows the server's
 * msg as a toast. A transport or HTTP error shows a generic network-error toast instead. onResume
 * and onPause report this screen's foreground time to JPush.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌保护信息界面
 */
public class BrandProtectInfoActivity extends Activity {

	String TAG = "LorreNor";
	GlobalParam theGlobalParam;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_protect_info);
		context = this;

		// The Application object is cast directly, so the manifest's application class must be
		// GlobalParam or a subclass of it, or this line throws ClassCastException.
		theGlobalParam = (GlobalParam) getApplication();

		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// The request runs once per onCreate, so a recreated activity sends it again. The fixed
		// filters are period "day", state "1", report type "Brand" and classify "1".
		goProtectInfodata(theGlobalParam.access_token, "day", "1", "Brand","1");
	}

	boolean checkToken(String access_token) {

		// A null or empty token makes goProtectInfodata return before building any request, so
		// nothing is sent and nothing is shown.
		if (access_token == null || access_token.equals(""))
			return false;

		return true;
	}

	// ///////////获取品牌保护数据\\\\\\\\\\\

	void goProtectInfodata(final String access_token, String type,
			String state, final String report_type, String classify) {
		if (!checkToken(access_token))
			return;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("type", type);
		params.put("state", state);
		params.put("report_type", report_type);
		params.put("classify", classify);
		// Every request carries the IMEI, and getDeviceId needs the READ_PHONE_STATE permission on
		// the platform.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		params.put("imei", imei);

		Log.i(TAG, "--goProtectInfodata--" + UrlUtil.getProtectInfoUrl());
		client.post(UrlUtil.getProtectInfoUrl(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// called when response HTTP status is "200 OK"
						String result = new String(responseBody);
						Log.i(TAG, result);
						
						Gson gson = new Gson();
						try {
							// A body that is not JSON, or one missing msg or code, ends in the
							// JSONException handler below, where it is only logged and the user
							// sees nothing.
							JSONObject jb = new JSONObject(result);
							String msg = jb.getString("msg");
							int code = jb.getInt("code");
							if (code != 0) {
								ToastUtils.showToast(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Runs for non-2xx statuses and for transport errors such as timeouts, and
					// both get the same toast without the status code.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// called when response HTTP status is
						// "4XX" (eg. 401, 403, 404)

						ToastUtils.showToast(context, "网络出错，请稍后再试！");

					}

				});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below so that JPush sees each interval this screen
		// spends in the foreground.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
