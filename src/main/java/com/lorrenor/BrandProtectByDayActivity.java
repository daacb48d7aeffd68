/*
 * Lists monitoring results for one named entry passed in the intent, with the intent's type
 * selecting the period. onCreate shows the part of the name after the first "-" as the title.
 * After one second it posts the access token, type, state "1", name and device IMEI to the protect
 * URL. A response with code 0 is parsed into ProtGson and given to the list adapter; any other
 * code shows its msg as a toast, and a network failure shows a fixed error toast. Tapping a row
 * opens DailyActivity.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.BrandProtectAdapter;
import com.lorrenor.model.ProtGson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandProtectByDayActivity extends Activity {
	TextView title_tv;
	
	RadioButton alert_rb;
	
	Context context;
	GlobalParam theGlobalParam;
	String name;
	
	ListView brand_lv;
	BrandProtectAdapter brandProtectAdapter;
	String type="day";
	String TAG="LorreNor";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_protect_by_day);
		theGlobalParam=(GlobalParam)getApplication();
		context=this;
		title_tv=(TextView)findViewById(R.id.title_tv);
		
		name=getIntent().getStringExtra("name");
		// name must be non-null and contain a "-", or s[1] throws; only the second segment is
		// shown, so "a-b-c" gives the title "b".
		String[] s=name.split("-");
		String time=s[1];
		title_tv.setText(""+time);
		
		// The intent's type replaces the default "day"; if the extra is absent, type becomes null.
		type=getIntent().getStringExtra("type");
		
		brand_lv=(ListView)findViewById(R.id.brand_lv);
		// Until data arrives, a row tap opens DailyActivity with this name and type; initlv later
		// replaces this listener.
		brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				goDailyActivity(name);
			}
		});
		
		// The request is deferred by one second and uses the token held at that moment; the
		// runnable is not cancelled if the activity finishes first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				goProtectdata(theGlobalParam.access_token,type,name);
			}
		}, 1000);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/*
	 * 获取监控数据
	 */
	void goProtectdata(String access_token,String type,String name) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("type", type);
		params.put("state","1");
		params.put("name", name);
		TelephonyManager tm = (TelephonyManager) this .getSystemService(Context.TELEPHONY_SERVICE);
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
					// The body is parsed twice: first as a JSONObject to read msg and code, then
					// with Gson into ProtGson only when code is 0. A missing msg or code throws
					// JSONException, which is only printed, so the list stays unchanged.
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
		// Opens DailyActivity with the type and the tapped row's name as report_type, plus this
		// screen's name when it is set; classify is not put into the intent.
		Intent mIntent = new Intent(this,DailyActivity.class);
		mIntent.putExtra("type", type);
		mIntent.putExtra("report_type", report_type);
		if(name!=null) mIntent.putExtra("name", name);
		startActivityForResult(mIntent, 0);
	}
	
	void initlv(ProtGson dataGson){
		brandProtectAdapter=new BrandProtectAdapter(this,dataGson.getData());
		brand_lv.setAdapter(brandProtectAdapter);
		brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes the adapter's perdatas list, so that list must match
				// the rows shown.
				ProtGson.Pd pd=brandProtectAdapter.perdatas.get(arg2);
				goProtInfoActivity(type,pd.getName(),"");
			}
		});
	}
	
	/*
	 * 日检测详情页面
	 */
	public void goDailyActivity(String name){
		Intent mIntent = new Intent(this,DailyActivity.class);
		mIntent.putExtra("name", name);
		mIntent.putExtra("type", type);
		// Request code 1280 marks this launch; onActivityResult only forwards to the superclass,
		// so any result is ignored here.
		startActivityForResult(mIntent, 1280);
	}
	/*
	 * 预警页面
	 */
	public void goAlertActivity(){
		Intent mIntent = new Intent(this,AlertActivity.class);
		startActivityForResult(mIntent, 0);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
