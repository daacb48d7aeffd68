/*
 * Brand protection tab that loads monitoring data for the chosen period and manages an alert
 * badge. onCreateView shows the stored unread count from the "msg_int" preference. Three seconds
 * later, if an access token exists, it loads the current type with state "1", and every change in
 * the radio group reloads with the new type. The alert button works as a one-shot action: when
 * checked, it unchecks itself, zeroes the stored count and the launcher badge, hides the count and
 * opens AlertActivity. Rows of loaded data open DailyActivity with their name as report_type.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.BadgeUtil;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.BrandProtectAdapter;
import com.lorrenor.model.ProtGson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌保护
 * Brand protection tab with day, week and month views plus an alert badge. Requests need a
 * non-empty access token from the application object.
 */
public class BrandProtectFragment extends Fragment{
	RadioGroup type_rg;
	RadioButton alert_rb;
	
	ListView brand_lv;
	TextView alert_count_tv;
	Context context;
	
	GlobalParam theGlobalParam;
	BrandProtectAdapter brandProtectAdapter;
	/**
	 * Shared by the radio listener, the delayed load and the detail launches, so all of them use
	 * the last chosen period; it starts as "day".
	 */
	String type="day";
	String TAG="LorreNor";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_brand_protect, container, false);
		
		theGlobalParam=(GlobalParam)getActivity().getApplication();
		context=getActivity();
		type_rg=(RadioGroup)view.findViewById(R.id.type_rg);
		
		alert_count_tv=(TextView)view.findViewById(R.id.alert_count_tv);
		
		// Runs before alert_rb is bound; it needs only the preference and alert_count_tv, which is
		// already bound.
		reshowCount();
		
		alert_rb=(RadioButton)view.findViewById(R.id.alert_rb);
		// Clearing the check before the listener is attached means this call triggers no alert
		// action.
		alert_rb.setChecked(false);
		alert_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(checkToken(theGlobalParam.access_token)){
					if(arg1){
						// Unchecking here fires this listener again with arg1 false; with a token
						// present, that pass does nothing, so the button never stays checked.
						alert_rb.setChecked(false);
						DataUtil.setSettingIntValueByKey(context, "msg_int", 0);
						BadgeUtil.resetBadgeCount(context);
						alert_count_tv.setVisibility(View.GONE);
						goAlertActivity();
					}
				}else{
					alert_rb.setChecked(false);
				}
			}
		});
		/**
		 * 选择查看类型触发事件
		 */
		type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Maps the checked button id to a period string; an unknown id falls back to
				// "day".
				switch(arg1){
				case R.id.day_rb:
					type="day";
					break;
				case R.id.week_rb:
					type="week";
					break;
				case R.id.month_rb:
					type="month";
					break;
				default:
					type="day";
					break;
				}
				// Each period change sends a new request with state "1"; responses from earlier
				// requests still rebuild the list when they arrive.
				if(checkToken(theGlobalParam.access_token))goProtectdata(theGlobalParam.access_token,type,"1");
			}
		});
		
		brand_lv=(ListView)view.findViewById(R.id.brand_lv);
		brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				goDailyActivity();
			}
		});
		
		// The first load waits 3 s, and is skipped if the fragment is detached by then.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(getActivity()==null)return;
				if(checkToken(theGlobalParam.access_token))goProtectdata(theGlobalParam.access_token,type,"1");
			}
		}, 3000);
		
		return view;
	}
	
	/**
	 * Performs the same clearing as the alert button path without opening AlertActivity;
	 * alert_count_tv must already be bound, so this works only after onCreateView.
	 */
	public void reset(){
		DataUtil.setSettingIntValueByKey(context, "msg_int", 0);
		BadgeUtil.resetBadgeCount(context);
		alert_count_tv.setVisibility(View.GONE);
	}
	
	boolean checkToken(String access_token){
		if(access_token!=null&&!access_token.equals("")){
			return true;
		}else{
			ToastUtils.showToast(context, "你还未登录，请登录！");
			return false;
		}
	}
	/*
	 * 获取小红点的提示
	 */
	public void reshowCount(){
		// Stored counts below 1 hide the badge; a stored 3 shows "3". The preference is read once
		// for the test and again for the text.
		if(DataUtil.getSettingIntValueByKey(context, "msg_int")<1){
			alert_count_tv.setVisibility(View.GONE);
		}else{
			alert_count_tv.setVisibility(View.VISIBLE);
			alert_count_tv.setText(DataUtil.getSettingIntValueByKey(context, "msg_int")+"");
		}
	}
	
	/*
	 * 获取监控数据
	 */
	void goProtectdata(String access_token,String type,String state) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("type", type);
		params.put("state", state);
		// context is the host activity set in onCreateView, so this method must run only after
		// that.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    String imei = tm.getDeviceId(); //取出IMEI
	    params.put("imei",imei);
		Log.i(TAG, "--getProtectUrl--"+UrlUtil.getProtectUrl());
		client.post(UrlUtil.getProtectUrl(), params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String s=new String(responseBody);
				Log.i(TAG, s);
				Gson g = new Gson();
				try {
					// A code of 0 rebuilds the list from the Gson-parsed body; any other code
					// shows msg. A missing key throws JSONException, which is only printed.
					JSONObject jo=new JSONObject(s);
					String msg = jo.getString("msg");
					int code=jo.getInt("code");
					if(code==0){
						Gson gson=new Gson();
						ProtGson dataGson = gson.fromJson(s, ProtGson.class);
						initlv(dataGson);
					}else{
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast(context, "网络出错，请稍后再试！");
			}
		});
	}
	
	/*
	 * 点击列表项，进入详情
	 */
	public void goProtInfoActivity(String type,String report_type,String classify){
		// Only a null token is refused here; an empty token passes this check, whereas checkToken
		// also rejects "".
		if(theGlobalParam.access_token==null){
			ToastUtils.showToast(context, "请先登录！");
		}else{
			Intent mIntent = new Intent(getActivity(),DailyActivity.class);
			mIntent.putExtra("type", type);
			mIntent.putExtra("report_type", report_type);
			startActivityForResult(mIntent, 0);
		}
	}
	
	void initlv(ProtGson dataGson){
		brandProtectAdapter=new BrandProtectAdapter(context,dataGson.getData());
		brand_lv.setAdapter(brandProtectAdapter);
		brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes the adapter's perdatas list, and that row's name is
				// passed on as report_type.
				ProtGson.Pd pd=brandProtectAdapter.perdatas.get(arg2);
				goProtInfoActivity(type,pd.getName(),"");
			}
		});
	}
	
	/*
	 * 日检测详情页面
	 */
	public void goDailyActivity(){
		if(theGlobalParam.access_token==null){
			ToastUtils.showToast(context, "请先登录！");
		}else{
			Intent mIntent = new Intent(getActivity(),DailyActivity.class);
			mIntent.putExtra("type", type);
			// Launched with request code 1280, which onActivityResult checks together with
			// RESULT_OK.
			startActivityForResult(mIntent, 1280);
		}
	}
	/*
	 * 预警页面
	 */
	public void goAlertActivity(){
		if(theGlobalParam.access_token==null){
			ToastUtils.showToast(context, "请先登录！");
		}else{
			Intent mIntent = new Intent(getActivity(),AlertActivity.class);
			startActivityForResult(mIntent, 0);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result returned to request code 1280 with RESULT_OK reaches this branch, which
		// reads formName from the application object.
		if(requestCode==1280&&resultCode==Activity.RESULT_OK){
			String formName=theGlobalParam.formName;
		}
	}
}
