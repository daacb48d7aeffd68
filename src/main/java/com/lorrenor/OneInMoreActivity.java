/*
 * Shows one protection-info list chosen by the title, name, type and report_type extras of the
 * launching Intent. The title is displayed at once, and goProtectInfodata posts a query with the
 * shared access token, the device ID, those extras and fixed classify 1 and state 0. On code 0 it
 * hides score_tv, parses the whole response with Gson into ProtectInfo and hands it to
 * BrandProtectInfoAdapter for the list. Other codes show the server's msg as a toast. Both the
 * back row and nodata_rl finish the activity.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.BrandProtectInfoAdapter;
import com.lorrenor.model.ProtectInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OneInMoreActivity extends Activity {
	String TAG = "LorreNor";
	TextView title_tv;
	ListView brand_lv;
	TextView score_tv;
	ProtectInfo protectInfo;
	Context context;
	BrandProtectInfoAdapter brandProtectAdapter;
	GlobalParam theGlobalParam;
	RelativeLayout nodata_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_in_more);
		context = this;
		title_tv = (TextView) findViewById(R.id.title_tv);
		score_tv = (TextView) findViewById(R.id.score_tv);
		Intent mIntent = getIntent();
		String title =  mIntent.getStringExtra("title");
		String name = mIntent.getStringExtra("name");
		String type = mIntent.getStringExtra("type");
		String report_type = mIntent.getStringExtra("report_type");

		title_tv.setText(title);
		brand_lv = (ListView) findViewById(R.id.brand_lv);
		score_tv = (TextView) findViewById(R.id.score_tv);
		nodata_rl = (RelativeLayout) findViewById(R.id.nodata_rl);
		nodata_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OneInMoreActivity.this.finish();
			}
		});
		findViewById(R.id.back_rl).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OneInMoreActivity.this.finish();
			}
		});
		nodata_rl.setVisibility(View.GONE);

		// Must be set before goProtectInfodata, which reads access_token from it.
		theGlobalParam = ((GlobalParam) getApplication());
		goProtectInfodata(type, report_type, name);

	}

	/**
	 * report_type is final because the anonymous handler passes it to the adapter.
	 */
	void goProtectInfodata(String type, final String report_type, String name) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", theGlobalParam.access_token);
		params.put("type", type);
		params.put("report_type", report_type);
		params.put("classify", 1);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		params.put("imei", imei);
		params.put("name", name);
		params.put("state", 0);

		client.post(UrlUtil.getProtectInfoUrl(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						String data = new String(responseBody);
						Log.i(TAG, data);
						Gson gson = new Gson();
						try {
							JSONObject dataObj = new JSONObject(data);
							// getString throws when "msg" is missing, so such a response goes to
							// the catch and shows no toast even with a non-zero code.
							String msg = dataObj.getString("msg");
							int code = dataObj.getInt("code");
							if (code == 0) {
								score_tv.setVisibility(View.GONE);
								// The JSONObject only checks code and msg; Gson maps the full
								// response text into ProtectInfo.
								protectInfo = gson.fromJson(data,
										ProtectInfo.class);
								brandProtectAdapter = new BrandProtectInfoAdapter(
										context, protectInfo, report_type);
								brand_lv.setAdapter(brandProtectAdapter);
							} else {
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network failures show a fixed toast without the status code, and the
						// list stays empty.
						ToastUtils.showToast(context, "网络出错，请稍后再试！");
					}
				});

	}
}
