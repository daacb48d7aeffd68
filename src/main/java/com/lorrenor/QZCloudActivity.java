/*
 * Shows a paged list of records fetched from the server by POST, and loads the next page when the
 * scroll view reaches its bottom. onCreate wires the views and requests page 1. The page-1
 * response builds evidenceGson and the adapter, and sets an item click that opens WebActivity with
 * that row's url. Later pages append their rows to evidenceGson's list and copy in their page
 * number. loadMoreData compares that page number with the total count to choose the next request,
 * and isLogding keeps two requests from overlapping.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.MyScrollView;
import com.sylelin.open.NoScrollListView;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.lorrenor.adpater.QuzCloudAdapter;
import com.lorrenor.model.EvidenceGson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QZCloudActivity extends Activity {
	Context context;
	ProgressBar loding_prog;
	NoScrollListView cloud_lv;
	String access_token;
	/**
	 * True from the start of getCloudData until its success or failure callback runs; loadMoreData
	 * starts nothing while it is set, so repeated bottom-of-scroll events send only one request.
	 */
	boolean isLogding = false;
	QuzCloudAdapter quzCloudAdapter;
	MyScrollView scrollView1;
	/**
	 * Null until page 1 succeeds, so loadMoreData does nothing before then; afterwards it holds
	 * every loaded row and the last loaded page number.
	 */
	EvidenceGson evidenceGson;
	RelativeLayout load_more_rl;
	TextView page_tv,back_tv;


	String TAG="LorreNor";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qzcloud);
		context=this;
		cloud_lv=(NoScrollListView) findViewById(R.id.qzy_lv);
		loding_prog=(ProgressBar) findViewById(R.id.loding_prog);
		load_more_rl=(RelativeLayout) findViewById(R.id.load_more_rl);
		load_more_rl.setVisibility(View.INVISIBLE);
		scrollView1=(MyScrollView) findViewById(R.id.scrollView1);
		scrollView1.setOnMyScrollListener(new MyScrollView.MyScrollListener() {	
			@Override
			public void move(int height, int oldheight, int newH, int totalH) {
				Log.i("qzy", "--totalH="+totalH+"---newH="+newH);
				// This can fire many times while the view sits at the bottom; loadMoreData filters
				// out the repeats.
				if(newH>=totalH){
					loadMoreData();
				}
			}
		});
		page_tv=(TextView) findViewById(R.id.page_tv);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The token is read once here, and every page request sends this value.
		GlobalParam theGlobalParam=((GlobalParam) getApplication());
		access_token=theGlobalParam.access_token;

		getCloudData(1);
	}
	/**
	 *  加载到底后再加载更多数据
	 */
	void  loadMoreData(){
		if(isLogding==false && evidenceGson!=null){
			// page is a String and count an int. With page "2" and count 5, it shows "loading page
			// 3 of 5" and requests page 3. With page "5" and count 5, it hides the progress bar
			// and reports that everything is loaded.
			if(Integer.parseInt(evidenceGson.getData().getPage())  < evidenceGson.getData().getCount() ){
				page_tv.setText("正在加载第"+(Integer.parseInt(evidenceGson.getData().getPage())+1)+"页，共"+evidenceGson.getData().getCount()+"页。");
				getCloudData(Integer.parseInt(evidenceGson.getData().getPage())+1);
				load_more_rl.setVisibility(View.VISIBLE);
			}else{
				loding_prog.setVisibility(View.GONE);
				page_tv.setText("已完全加载，没有更多数据。");
			}
		}
	}
	/**
	 * 获取网络数据
	 * @param page
	 */
	void getCloudData(final int page){
		// Set before the request is sent, so scroll events are ignored until a callback clears it.
		isLogding = true;
		AsyncHttpClient client = new AsyncHttpClient();// 创建异步请求的客户端对象
		RequestParams params = new RequestParams();// 请求参数的封装对象
		params.put("access_token", access_token);
		params.put("page", page);
	
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		String imei = tm.getDeviceId(); 
		
		params.put("imei", imei);
		
		Log.i(TAG,"--getCloudData--"+UrlUtil.getQzClound());
		Log.i(TAG,"--params-- page="+page);
		// Timeout of 10,000 ms.
		client.setTimeout(1000*10);//设置后台设置超时时间
		client.post(UrlUtil.getQzClound(), params,new AsyncHttpResponseHandler() {// 使用post方式进行请求
					@Override  
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// Cleared before parsing, so a response that fails to parse still lets
							// the next scroll try again.
							isLogding = false;
							String str = new String(arg2);
							Log.i(TAG, str);
							try {
								JSONObject jsObject = new JSONObject(str);
								int code = jsObject.getInt("code");						
								// A non-zero code changes nothing and shows no message.
								if(code==0){
									// Page 1 replaces evidenceGson and the adapter outright; later
									// pages only append to evidenceGson's list and call
									// notifyDataSetChanged on this adapter.
									if(page==1){
										Gson gson = new Gson();
										evidenceGson= gson.fromJson(str, EvidenceGson.class);//字符串转对象
										quzCloudAdapter=new QuzCloudAdapter(context, evidenceGson.getData().getEvidence_list());
										cloud_lv.setAdapter(quzCloudAdapter);
										cloud_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> adapter,
													View arg1, int position,
													long arg3) {
													// position indexes the merged list of all pages
													// loaded so far.
													String url = evidenceGson.getData().getEvidence_list().get(position).getUrl();																					
													// Skips null, empty and the literal text "null".
													if(url !=null && !url.equals("") && !(url.equals("null"))){
														goWeb(url);
													}
											}					
										});
									}									
									else{
									Gson gson = new Gson();
									EvidenceGson tempgson= gson.fromJson(str, EvidenceGson.class);
									// The page number advances only when the response carries a
									// list; otherwise it stays put and the next scroll requests
									// the same page again.
									if(tempgson!=null && tempgson.getData()!=null &&tempgson.getData().getEvidence_list()!=null){
										evidenceGson.getData().setPage(tempgson.getData().getPage());
										evidenceGson.getData().getEvidence_list().addAll(tempgson.getData().getEvidence_list());
										quzCloudAdapter.notifyDataSetChanged();
									    }
									}
								}								
							} catch (JSONException e) {									
								e.printStackTrace();
							}							
					}		
					@Override  
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {  
						isLogding = false;
						// The page number is not changed here, so the next bottom scroll retries
						// the same page; the toast shows the status code arg0.
						ToastUtils.showToast(QZCloudActivity.this.context, "网络出错，请稍后再试！"+arg0);				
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
	public void  goWeb(String url){
		Intent mIntent=new Intent(this, WebActivity.class);
		mIntent.putExtra("url", url);
		startActivityForResult(mIntent, 0);	
	}
}
