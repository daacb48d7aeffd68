/*
 * Shows one paged list of alerts of a single type, and opens a domain or trademark search when an
 * item is tapped. onCreateView reads the type from its arguments and asks for page 1. goAlertdata
 * posts the token, page, device id and type, plus an unread filter while the application's isMsg
 * flag is set. The first page's reply becomes alertGson and a new AlertAdapter. Later pages are
 * requested when the scroll view reports its bottom and are appended to alertGson's list.
 * isLogding stops the scroll handler from asking for another page while one is pending.
 */
package com.lorrenor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.MyScrollView;
import com.sylelin.open.NoScrollListView;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.AlertAdapter;
import com.lorrenor.model.AlertGson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertFragment extends Fragment {

	Context context;

	GlobalParam theGlobalParam;
	TextView back_tv;
	String Type;
	ListView brand_lv;
	NoScrollListView cloud_lv;
	TextView page_tv;
	MyScrollView scrollView1;
	AlertGson alertGson;
	String TAG = "LorreNor";
	RelativeLayout load_more_rl;
	ProgressBar loding_prog;
	/**
	 * Stops repeated scroll callbacks from firing overlapping page requests. It is set when a
	 * request starts and cleared when its reply or failure arrives.
	 */
	boolean isLogding = false;
	AlertAdapter alertAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_alert, container, false);
		context = getActivity();
		

		cloud_lv = (NoScrollListView) view.findViewById(R.id.tradmark_lv);
		loding_prog = (ProgressBar) view.findViewById(R.id.loding_prog);
		load_more_rl = (RelativeLayout) view.findViewById(R.id.load_more_rl);
		load_more_rl.setVisibility(View.INVISIBLE);

		scrollView1 = (MyScrollView) view.findViewById(R.id.scrollView1);
		scrollView1.setOnMyScrollListener(new MyScrollView.MyScrollListener() {

			@Override
			public void move(int t, int oldh, int newh, int totalh) {
				Log.i("qzy", "--totalH=" + totalh + "---newH=" + newh);
				// newh reaching totalh means the visible bottom has hit the content height; this
				// can repeat on many scroll events, so loadMoreData filters out repeats.
				if (newh >= totalh ) {

					loadMoreData();

				}
			}
		});
		page_tv = (TextView) view.findViewById(R.id.page_tv);
		theGlobalParam = (GlobalParam) getActivity().getApplication();
		Log.i(TAG, "--AlertFragment-onCreateView-");
		// AlertActivity passes one of its title2 codes here, such as Domain or Msg; the same value
		// is sent with every page request.
		Type = getArguments().getString("type");
		Log.i(TAG, "--type--"+Type);
		goAlertdata(theGlobalParam.access_token, "1",Type);

		cloud_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertGson.Alert alert =alertAdapter.alerts.get(position);
				
				// The tapped item's own type text picks the target screen; an item whose type
				// contains neither word does nothing.
				if(alert.getType().contains("Domain")){
					goSearch(true,alert.getName());
				}else if(alert.getType().contains("TradeMark")){
					goSearch(false,alert.getName());
				}
			}
		});
		return view;
	}

	
	public void goSearch(boolean isDomain,String keyword) {
		Intent mIntent;
		if (isDomain)
			mIntent = new Intent(context, MIngActivity.class);
		else
			mIntent = new Intent(context, TradeMarkActivity.class);

		if(isDomain){
			mIntent.putExtra("domain", keyword);
		}else
			mIntent.putExtra("trademark", keyword);
		startActivityForResult(mIntent, 0);
	}

	
	/**
	 * Asks for the page after alertGson's current one while that is below page_count, e.g. page
	 * "2" of 5 requests "3". At the last page it hides the spinner and shows a finished message
	 * instead. Nothing happens before the first successful reply, because alertGson is still null.
	 */
	void loadMoreData() {
		if (!isLogding && alertGson != null && alertGson.getData() != null) {
			if (Integer.parseInt(alertGson.getData().getPage()) < alertGson
					.getData().getPage_count()) {
				page_tv.setText("正在加载第"
						+ (Integer.parseInt(alertGson.getData().getPage()) + 1)
						+ "页，共" + alertGson.getData().getPage_count() + "页。");
				goAlertdata(theGlobalParam.access_token, ""
						+ (Integer.parseInt(alertGson.getData().getPage()) + 1),Type);
				load_more_rl.setVisibility(View.VISIBLE);
			} else {
				loding_prog.setVisibility(View.GONE);
				page_tv.setText("已完全加载，没有更多数据。");

			}
		}
	}

	void  goAlertdata(String access_token,final String page,String Type) {
		// Set before sending so scroll events that arrive in the meantime are ignored; both
		// callbacks clear it.
		isLogding = true;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("page", page);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		params.put("imei", imei);
		params.put("type", Type);
		// While the application flag is set, the server is also asked for unread alerts only.
		if(theGlobalParam.isMsg){
			params.put("read", "UnRead");
		}
		Log.i(TAG, "--goAlertdata-url-" + UrlUtil.getAlertUrl());
		client.setCookieStore(new PersistentCookieStore(context));
		client.post(UrlUtil.getAlertUrl(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						isLogding = false;
						String rsp = new String(responseBody);
						Log.i(TAG, rsp);
						Gson gson = new Gson();
						try {
							JSONObject jsonObject = new JSONObject(rsp);
							String msg = jsonObject.getString("msg");
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// Page 1 replaces the stored state and the adapter. Any later page
								// merges into the existing alertGson and advances its page number,
								// so the next loadMoreData asks for the following page.
								if (Integer.parseInt(page) == 1) {
									alertGson = gson.fromJson(rsp,
											AlertGson.class);
									if(alertGson.getData()!=null&&alertGson.getData().getList()!=null){
										alertAdapter=new AlertAdapter(context, alertGson.getData().getList());
										cloud_lv.setAdapter(alertAdapter);
										
									}else{
										ToastUtils.showToast(context, "暂无数据！");
									}
								

								} else {
									AlertGson alertGsontmp = gson.fromJson(rsp,
											AlertGson.class);
									if(alertGsontmp.getData()!=null&&alertGsontmp.getData().getList()!=null){
										alertGson.getData().setPage(alertGsontmp.getData().getPage());
										// Adding to the stored list keeps earlier pages in it;
										// notifyDataSetChanged then redraws the list.
										alertGson.getData().getList().addAll(alertGsontmp.getData().getList());
										alertAdapter.notifyDataSetChanged();
									
									}else{
										ToastUtils.showToast(context, "暂无数据！");
									}

								}

							} else {
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						isLogding = false;
						ToastUtils.showToast(context, "网络出错，请稍后再试！");
					}

				});
	}

}
