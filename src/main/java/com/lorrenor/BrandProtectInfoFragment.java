/*
 * Lists brand-protection report items for a report type passed in through the fragment's
 * arguments. onCreateView reads the token, filters and an optional name from the arguments, then
 * starts an async POST; the reply's callback fills score_tv and brand_lv through
 * BrandProtectInfoAdapter. Report types containing "Order" or "Funds" get a fixed title and a
 * plain list. Other types show a score, an empty-state view, and per-row buttons that call
 * quickPhoto or follow. Those buttons also mark the row locally through the adapter's protectInfo
 * and refresh it at once, without waiting for the reply. protectInfo keeps the parsed reply, and
 * the button callbacks index into it by row position.
 */
package com.lorrenor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.BrandProtectInfoAdapter;
import com.lorrenor.model.ProtectInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandProtectInfoFragment extends Fragment {
	String TAG = "LorreNor";
	ListView brand_lv;
	RelativeLayout nodata_rl;


	Context context;
	
	TextView score_tv;
	BrandProtectInfoAdapter brandProtectAdapter;

	/**
	 * Holds the latest parsed reply. Row callbacks look items up here by the adapter position, so
	 * its data list must stay in step with the adapter's rows.
	 */
	ProtectInfo protectInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		context = this.getActivity();
		Log.i(TAG, "--BrandProtectInfoFragment-onCreateView-");
		// Callers must attach an arguments Bundle, because bd is used without a null check.
		Bundle bd = this.getArguments();//获得fragment携带的数据；
		final String access_token = bd.getString("access_token");
		String type = bd.getString("type");
		String state = bd.getString("state");
		final String report_type = bd.getString("report_type");
		String classify = bd.getString("classify");
		// name is optional. Whether it is present decides the state value that goProtectInfodata
		// sends.
		String name = bd.getString("name");
		
		View v = inflater.inflate(R.layout.fragment_brand_protect_info,
				container, false);// 填充了这个Fragment的布局
		brand_lv = (ListView) v.findViewById(R.id.brand_lv);
		score_tv = (TextView) v.findViewById(R.id.score_tv);
		nodata_rl = (RelativeLayout) v
				.findViewById(R.id.nodata_rl);
		// Tapping the empty-state view closes the whole host activity, not just this fragment.
		nodata_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Starts hidden and is shown only when a code-0 reply carries no items.
		nodata_rl.setVisibility(View.GONE);
		goProtectInfodata(access_token, type, state, report_type, classify,name);
		return v;
	}
	
	
	
	// ///////////获取品牌保护数据\\\\\\\\\\\

		void goProtectInfodata(final String access_token, String type,
				String state, final String report_type, String classify,String name) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("access_token", access_token);
			
			params.put("type", type);
			params.put("report_type", report_type);
			params.put("classify", classify);
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			params.put("imei", imei);
			// With no name, the request sends state 1. With a name such as "abc", it sends
			// name=abc and state 0.
			if(name==null){
				params.put("state", 1);
			}else{
				params.put("name", name);
				params.put("state", 0);
			}
			

			Log.i(TAG, "--getProtectInfoUrl--" + UrlUtil.getProtectInfoUrl());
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
								JSONObject jb = new JSONObject(result);
								String msg = jb.getString("msg");
								int code = jb.getInt("code");
								// Only code 0 builds the list; any other code shows the server's
								// msg in the else branch below.
								if (code == 0) {
									
									// The match is by substring, and "Order" is tested first, so a
									// type containing both words gets the "交易提醒" title.
									if(report_type.contains("Order")||report_type.contains("Funds")) {
										if(report_type.contains("Order")){
											score_tv.setText("交易提醒");
										}else{
											score_tv.setText("财务报告");
										}
										// This branch sets the adapter without the empty-list
										// check and without row button listeners, so nodata_rl
										// stays hidden even for an empty result.
										protectInfo = gson.fromJson(result, ProtectInfo.class);
										brandProtectAdapter = new BrandProtectInfoAdapter(
												getActivity(), protectInfo,report_type);
										brand_lv.setAdapter(brandProtectAdapter);
									}else{
										
									
									
									protectInfo = gson.fromJson(result,
											ProtectInfo.class);
									// A response with no data object hides the score and shows
									// nodata_rl below.
									if(protectInfo.getData()!=null&&protectInfo.getData().getScore()!=null){
										score_tv.setText(protectInfo.getData().getScore());
									}else{
										score_tv.setVisibility(View.GONE);
									}

									
									// A null data object, a null item list and an empty item list
									// all lead to the else branch that shows nodata_rl.
									if (protectInfo.getData() != null
											&& protectInfo.getData().getData() != null
											&& protectInfo.getData().getData()
													.size() != 0) {

										brandProtectAdapter = new BrandProtectInfoAdapter(
												getActivity(), protectInfo,report_type);
										brand_lv.setAdapter(brandProtectAdapter);
										
										

										brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

											}

										});

										// The snapshot button posts the row's snapshot_param, sets
										// that row's snapshot to "1" and redraws immediately, so
										// the local mark does not depend on the server's reply.
										brandProtectAdapter
												.setOnBtListener(new BrandProtectInfoAdapter.OnBtListener() {

													@Override
													public void onBt(int pos) {
														// pos comes from the adapter and is applied to
														// protectInfo's list, which relies on both lists
														// holding the same rows in the same order.
														quickPhoto(access_token,protectInfo
																.getData()
																.getData()
																.get(pos)
																.getSnapshot_param());
														
														
														brandProtectAdapter.protectInfo
														.getData()
														.getData()
														.get(pos)
														.setSnapshot("1");
														brandProtectAdapter.notifyDataSetChanged();
													}
												});
										
										// The star button follows the row's report_id, then sets
										// attention to 1 and redraws, again before the follow
										// request answers.
										brandProtectAdapter
										.setOnBtStarListener(new BrandProtectInfoAdapter.OnBtStarListener() {

											@Override
											public void onBt(int pos) {
												follow(access_token,protectInfo
														.getData()
														.getData()
														.get(pos)
														.getReport_id());
												
												
												brandProtectAdapter.protectInfo
												.getData()
												.getData()
												.get(pos)
												.setAttention(1);
												brandProtectAdapter.notifyDataSetChanged();
											}
										});
										
										
									}else{
										nodata_rl.setVisibility(View.VISIBLE);
									}
									}
								} else {

									ToastUtils.showToast(context, msg);
								}

							} catch (JSONException e) {
								// A parse error is only logged, so the views keep their inflated
								// state: an empty list and a hidden nodata_rl.
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// called when response HTTP status is
							// "4XX" (eg. 401, 403, 404)

							ToastUtils.showToast(context, "网络出错，请稍后再试！");

						}

					});
		}
	
	/**
	 * Posts the token and an opaque snapshot parameter to the photo URL and reports the outcome
	 * only by toast.
	 */
	void quickPhoto(String access_token,String param){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);		
		params.put("param", param);
		

		Log.i(TAG, "--quickPhoto--" + UrlUtil.getPhotoUrl());
		client.post(UrlUtil.getPhotoUrl(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// called when response HTTP status is "200 OK"
						String result = new String(responseBody);
						Log.i(TAG, result);
						Gson gson = new Gson();
						try {
							JSONObject jb = new JSONObject(result);
							String msg = jb.getString("msg");
							int code = jb.getInt("code");
							// The server's msg is toasted for every parsable reply, whatever its
							// code.
							ToastUtils.showToast(context, msg);							

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// called when response HTTP status is
						// "4XX" (eg. 401, 403, 404)

						ToastUtils.showToast(context, "网络出错，请稍后再试！"+statusCode);

					}

				});
	}
	
	/**
	 * Posts the token and report_id to the follow URL. Its reply is handled the same way as in
	 * quickPhoto: msg toasted, parse errors logged.
	 */
	void follow(String access_token,String report_id){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);		
		params.put("report_id", report_id);
		

		Log.i(TAG, "--follow--" + UrlUtil.getFollowUrl());
		client.post(UrlUtil.getFollowUrl(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// called when response HTTP status is "200 OK"
						String result = new String(responseBody);
						Log.i(TAG, result);
						Gson gson = new Gson();
						try {
							JSONObject jb = new JSONObject(result);
							String msg = jb.getString("msg");
							int code = jb.getInt("code");
							ToastUtils.showToast(context, msg);							

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// called when response HTTP status is
						// "4XX" (eg. 401, 403, 404)

						ToastUtils.showToast(context, "网络出错，请稍后再试！"+statusCode);

					}

				});
	}
}
