/*
 * Builds the account tab: it inflates the layout, shows the formatted app version and wires
 * buttons and rows to other screens. Login state is shared through the GlobalParam application
 * object (access_token, time) and DataUtil settings (company, time, login_token, pwd). Rows that
 * need an account check access_token first and, when it is null, show a toast and start
 * LoginActivity with CODE_LOGIN. onActivityResult reads the shared state back after login.
 * AsyncHttpClient calls fill the two counters (getCount) or clear the session (goLogout). The host
 * can call the public reshow and reshowConut to refresh the tab later.
 */
package com.lorrenor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {
	String TAG = "LorreNor";

	GlobalParam theGlobalParam;

	Button ming_bt;
	Button login_bt;
	Button r_bt;
	Button logout_bt;
	Context context;
	TextView c_name_tv;
	TextView time_tv;
	RelativeLayout setting_pic_rl;
	RelativeLayout cloud_rl;
	RelativeLayout share_rl;
	RelativeLayout myinfo_rl;
	RelativeLayout help_rl;
	RelativeLayout qzcloud_rl;
	RelativeLayout login_bf_rl;
	TextView service_count_tv;
	TextView version_tv;

	TextView evidence_count_tv;
	/**
	 * Last counts parsed from a successful getCount response; they are only written there and
	 * mirrored into the two counter views.
	 */
	int evidence_count;
	int service_count;
	/**
	 * Request code that goLogin passes and onActivityResult matches; other launches use 0 or 1 so
	 * their results are ignored.
	 */
	int CODE_LOGIN = 1022;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionCode = packInfo.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String versioncodeTostring(int vc) {
		StringBuilder sb = new StringBuilder();
		int a = vc / 1000;
		sb.append(a).append(".");
		int b = vc % 1000 / 100;
		sb.append(b).append(".");
		int c = vc % 100 / 10;
		sb.append(c).append(".");
		int d = vc % 10;
		sb.append(d);
		return sb.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the Fragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// context and theGlobalParam are first set here; reshow, getCount and the click handlers
		// all read them.
		context = getActivity();
		// The cast requires the application class to be GlobalParam.
		theGlobalParam = ((GlobalParam) getActivity().getApplication());
		c_name_tv = (TextView) view.findViewById(R.id.c_name_tv);
		evidence_count_tv = (TextView) view.findViewById(R.id.evidence_count_tv);
		version_tv = (TextView) view.findViewById(R.id.version_tv);
		String verCode = versioncodeTostring(getAppVersionCode(context));
		version_tv.setText(verCode);
		service_count_tv = (TextView) view.findViewById(R.id.service_count_tv);
		login_bt = (Button) view.findViewById(R.id.login_bt);
		time_tv = (TextView) view.findViewById(R.id.time_tv);

		login_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goLogin();

			}
		});

		login_bf_rl = (RelativeLayout) view.findViewById(R.id.login_bf_rl);
		share_rl = (RelativeLayout) view.findViewById(R.id.share_rl);
		cloud_rl = (RelativeLayout) view.findViewById(R.id.cloud_rl);
		// Cloud, settings, info and QZ cloud rows share one guard: with no token they prompt and
		// open login instead of the target screen.
		cloud_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theGlobalParam.access_token == null) {
					ToastUtils.showToast(context, "请先登录！");
					goLogin();
				} else {
					goCloud();
				}
			}
		});
		share_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Share();
			}
		});
		setting_pic_rl = (RelativeLayout) view
				.findViewById(R.id.setting_pic_rl);
		// This row and myinfo_rl both open MyInfoActivity.
		setting_pic_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theGlobalParam.access_token == null) {
					ToastUtils.showToast(context, "请先登录！");
					goLogin();
				} else {
					goMyInfo();
				}
			}
		});
		logout_bt = (Button) view.findViewById(R.id.logout_bt);
		logout_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// goLogout runs asynchronously, so the logged-out layout is shown at once, before
				// the server replies; the token and counters are cleared only in its success
				// callback.
				goLogout();
				login_bf_rl.setVisibility(View.VISIBLE);
			}
		});
		myinfo_rl = (RelativeLayout) view.findViewById(R.id.myinfo_rl);
		myinfo_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theGlobalParam.access_token == null) {
					ToastUtils.showToast(context, "请先登录！");
					goLogin();
				} else {
					goMyInfo();
				}
			}
		});
		qzcloud_rl = (RelativeLayout) view.findViewById(R.id.qzcloud_rl);
		qzcloud_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (theGlobalParam.access_token == null) {
					ToastUtils.showToast(context, "请先登录！");
					goLogin();
				} else {
					goQZCloud();
				}
			}
		});
		//登录之后
		if (theGlobalParam.access_token != null) {
			// With a token already present at creation, the logged-out layout is hidden and counts
			// are requested; company and time are filled only by reshow.
			login_bf_rl.setVisibility(View.GONE);
			getCount();
		}
		return view;
	}

	/**
	 * Sends a plain-text ACTION_SEND through a chooser; request code 1 is not handled in
	 * onActivityResult.
	 */
	public void Share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		String url = "badu.com";
		intent.putExtra(Intent.EXTRA_TEXT, url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivityForResult(
				Intent.createChooser(intent, "分享给好友"), 1);
	}

	public void reshow() {
		// theGlobalParam and the views are null until onCreateView has run, so these checks let
		// reshow be called before the view exists.
		if (theGlobalParam != null && theGlobalParam.access_token != null) {
			String company = DataUtil.getSettingStringValueByKey(context,
					"company");
			// The company name comes from the stored settings, not from GlobalParam.
			c_name_tv.setText(company);
			// 登录之后
			login_bf_rl.setVisibility(View.GONE);
			// GlobalParam.time is shown first, then replaced by the stored "time" setting when
			// that is non-empty. goLogout stores "" there, so the fallback applies after a logout.
			time_tv.setText("上次登录 " + theGlobalParam.time);
			if (DataUtil.getSettingStringValueByKey(context,
					"time") != null
					&& !DataUtil.getSettingStringValueByKey(
							context, "time").equals("")) {
				time_tv.setText("上次登录 " + DataUtil.getSettingStringValueByKey(context, "time"));
			}
		} else if (login_bf_rl != null) {
			login_bf_rl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * theGlobalParam is non-null only after onCreateView, so this refreshes counts only once the
	 * view exists and a token is held.
	 */
	public void reshowConut() {
		if (theGlobalParam != null && theGlobalParam.access_token != null) {
			getCount();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "-----onActivityResult----");

		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of goLogin uses CODE_LOGIN; other request codes are ignored here.
		if (requestCode == CODE_LOGIN) {// 登录,修改数据
			if (theGlobalParam.access_token != null) {
				login_bf_rl.setVisibility(View.GONE);
			}
			if(theGlobalParam.time != null){
				time_tv.setText("上次登录 " + theGlobalParam.time);
			}
		}
	}

	/**
	 * Posts the JSON from getMSGJson with a Basic Authorization header. The header value is the
	 * Base64 of usPwd, encoded with NO_WRAP so it holds no line break. The reply is only logged; a
	 * failure shows a toast with the status code.
	 */
	void pushMSG() {
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i(TAG, "--pushMSG--" + UrlUtil.pushMSG());
		String usPwd = "YOUR_APP_KEY:YOUR_MASTER_SECRET";
		client.addHeader("Content-Type", "application/json");
		client.addHeader("Authorization",
				" Basic "
						+ Base64.encodeToString(usPwd.getBytes(),
								Base64.NO_WRAP));
		StringEntity se = null;
		try {
			se = new StringEntity(getMSGJson(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(context, UrlUtil.pushMSG(), se, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {

						String data = new String(responseBody);
						Log.i(TAG, data);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(context, "网络出错，请稍后再试！"
								+ statusCode);
						// responseBody can be null on failure, so it is checked before building a
						// String.
						Log.i(TAG, "--arg2=" + (responseBody == null ? null : new String(responseBody)));

					}

				});

	}

	/**
	 * Builds {"platform":"all","audience":{"alias":[two aliases]},"message":{"msg_content":"2"}}.
	 * If a put throws, the part built so far is still returned.
	 */
	String getMSGJson() {
		JSONObject data = new JSONObject();
		try {
			data.put("platform", "all");
			JSONObject audienceObj = new JSONObject();
			JSONArray msgArr = new JSONArray();
			msgArr.put("123_qq_com");
			msgArr.put("abc_qq_com");
			audienceObj.put("alias", msgArr);
			data.put("audience", audienceObj);
			JSONObject messageObj = new JSONObject();
			messageObj.put("msg_content", "2");
			data.put("message", messageObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "--getMSG--" + data.toString());
		return data.toString();
	}

	/**
	 * Posts the current token to the logout URL. On success it empties the counters, nulls
	 * access_token and overwrites login_token, pwd and time in settings. On failure nothing is
	 * cleared, so a later reshow hides the logged-out layout again.
	 */
	void goLogout() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("access_token", theGlobalParam.access_token);
		Log.i(TAG, "--goLogout--" + UrlUtil.getLogout());
		client.post(UrlUtil.getLogout(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						String data = new String(responseBody);
						Log.i(TAG, data);
						//清空显示
						evidence_count_tv.setText("");
						service_count_tv.setText("");
						theGlobalParam.access_token = null;
						DataUtil.setSettingStringValueByKey(context,"login_token", null);
						DataUtil.setSettingStringValueByKey(context,"pwd", "");
						DataUtil.setSettingStringValueByKey(context,"time", "");
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(context, "网络出错，请稍后再试！");
					}

				});
	}

	/**
	 * Each screen below is opened with request code 0, so its result reaches onActivityResult but
	 * is ignored.
	 */
	public void goCloud() {
		Intent mIntent = new Intent(getActivity(), CloudActivity.class);
		startActivityForResult(mIntent, 0);
	}

	public void goLogin() {
		Intent mIntent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(mIntent, CODE_LOGIN);
	}

	public void goQZCloud() {
		Intent mIntent = new Intent(getActivity(), QZCloudActivity.class);
		startActivityForResult(mIntent, 0);
	}

	public void goMyInfo() {
		Intent mIntent = new Intent(getActivity(), MyInfoActivity.class);
		startActivityForResult(mIntent, 0);
	}

	public void goShare() {
		Intent mIntent = new Intent(getActivity(), ShareActivity.class);
		startActivityForResult(mIntent, 0);
	}

	/**
	 * Posts the token and the device ID from TelephonyManager with a 10 s timeout. A code other
	 * than 0, or a parse error, leaves the counters unchanged.
	 */
	void getCount() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("access_token", theGlobalParam.access_token);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				params.put("imei",imei);
		Log.i(TAG, "--getMyCountUrl--" + UrlUtil.getMyCountUrl());
		client.setTimeout(10000);
		client.post(UrlUtil.getMyCountUrl(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						String data = new String(responseBody);
						Log.i(TAG, data);
						try {
							JSONObject dataObj = new JSONObject(data);
							int code = dataObj.getInt("code");
							if (code == 0) {
								// For {"code":0,"data":{"evidence_count":3,"service_count":5}} the
								// fields become 3 and 5.
								evidence_count = dataObj
										.getJSONObject("data")
										.getInt("evidence_count");
								service_count = dataObj
										.getJSONObject("data")
										.getInt("service_count");
								// Appending "" makes a String; setText(int) would treat the number
								// as a resource id.
								evidence_count_tv.setText(evidence_count + "");
								service_count_tv.setText(service_count + "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtils.showToast(context, "网络出错，请稍后再试！" + statusCode);
					}

				});

	}

}
