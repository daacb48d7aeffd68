/*
 * Shows the user's cloud service packages and switches between the in-use and pending sets with a
 * radio group. onCreate wires the radio group and the back button, copies the access token, and
 * loads the in-use set. Each radio change calls getCloudData again with the matching type. A
 * code-0 reply is parsed into cloudGson2; its non-null category objects are gathered in a fixed
 * order into a new CloudAdapter that replaces the list. Package counts of "0" hide the matching
 * radio buttons.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.CloudAdapter;
import com.lorrenor.model.CloudGson2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云频道界面
 */
public class CloudActivity extends Activity {

	String TAG = "LorreNor";
	Context context;

	RadioGroup radioGroup1;
	RadioButton radio0;
	RadioButton radio1;
	ListView cloud_lv;

	/**
	 * Overwritten on every load, so it always holds the most recent reply.
	 */
	CloudGson2 cloudGson2;
	LinearLayout radioGroup1_ll;
	String access_token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud);

		context = this;

		radioGroup1_ll = (LinearLayout) findViewById(R.id.radioGroup1_ll);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// radio0 maps to the in-use set and any other checked id maps to the
						// pending set.
						if (checkedId == R.id.radio0) {
							getCloudData(true);
						} else {
							getCloudData(false);
						}
					}
				});

		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cloud_lv = (ListView) findViewById(R.id.cloud_lv);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);

		GlobalParam theGlobalParam = (GlobalParam)getApplication();
		// The token is copied once here, so a token that GlobalParam receives later is not seen by
		// this screen.
		access_token = theGlobalParam.access_token;
		// 默认显示正式使用的列表
		getCloudData(true);
	}

	// 获取云频道数据
	void getCloudData(final boolean isRadio0) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		// true sends type "using", false sends type "pending".
		if (isRadio0) {
			params.put("type", "using");
		} else {
			params.put("type", "pending");
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		params.put("imei", imei);
		Log.i(TAG, "--getCloudData--" + UrlUtil.getClound());
		// The timeout is 10000 ms, and a request that runs past it ends in onFailure with the
		// error toast.
		client.setTimeout(10000);
		client.post(UrlUtil.getClound(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Log.i(TAG, result);
				try {
					JSONObject jb = new JSONObject(result);
					int errcode = jb.getInt("code");

					// A nonzero code falls through without a toast, leaving the previous list and
					// radio buttons unchanged.
					if (errcode == 0) {

						Gson gson = new Gson();
						cloudGson2 = gson.fromJson(result, CloudGson2.class);
						// Categories are added in a fixed order: domain, advertisement, business,
						// fish, popular feelings, trade mark. For example, a reply with only
						// domain and fish gives two rows in that order.
						List<CloudGson2.Data.Type> datas = new ArrayList<CloudGson2.Data.Type>();
						if (cloudGson2.getData() != null) {
							if (cloudGson2.getData().getDomain() != null) {
								datas.add(cloudGson2.getData().getDomain());
							}
							if (cloudGson2.getData().getAdvertisement() != null) {
								datas.add(cloudGson2.getData()
										.getAdvertisement());
							}
							if (cloudGson2.getData().getBusiness() != null) {
								datas.add(cloudGson2.getData().getBusiness());
							}
							if (cloudGson2.getData().getFish() != null) {
								datas.add(cloudGson2.getData().getFish());
							}
							if (cloudGson2.getData().getPopularFeelings() != null) {
								datas.add(cloudGson2.getData()
										.getPopularFeelings());
							}
							if (cloudGson2.getData().getTradeMark() != null) {
								datas.add(cloudGson2.getData().getTradeMark());
							}

							CloudAdapter cloudAdapter = new CloudAdapter(
									context, datas);
							cloud_lv.setAdapter(cloudAdapter);

							// Both package counts must be present in a code-0 reply, because
							// equals is called on them directly and only JSONException is caught
							// here.
							if (cloudGson2.getData().getPending_package()
									.equals("0")) {
								radio1.setVisibility(View.GONE);
							}
							if (cloudGson2.getData().getUse_package()
									.equals("0")) {
								radio0.setVisibility(View.GONE);
							}
							// When both counts are "0", the whole radio row is hidden. Nothing
							// sets these views visible again, so they stay hidden for this
							// activity instance.
							if (cloudGson2.getData().getPending_package()
									.equals("0")
									&& cloudGson2.getData().getUse_package()
											.equals("0")) {
								radioGroup1_ll.setVisibility(View.GONE);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
			    // The failure toast appends the HTTP status code to the generic network-error
			    // text.
			    ToastUtils.showToast(context, "网络出错，请稍后再试！"+statusCode);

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
