/*
 * Searches a trademark service by name, registration number or applicant, lists the hits, and adds
 * further pages as the user scrolls to the bottom. A click on the search button, or an incoming
 * "trademark" extra, calls goBrandSearch. Its reply replaces trademark and the adapter. Reaching
 * the end of the scroll view calls loadMoreData, which asks lodeMoreBrand for the next page and
 * appends it to the same result list. isLogding stops a page load from starting while a request is
 * in flight. trademark, shownKeyword and shownSearchType together describe the search now on
 * screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import com.lorrenor.adpater.TrademarkAdapter;
import com.lorrenor.model.Trademark;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeMarkActivity extends Activity {
	
	EditText search_et;
	Button search_bt;
	
	TextView back_tv;
	TextView page_tv;
	RadioGroup radioGroup1;
	/**
	 * 1, 2 or 3 for name, registration number or applicant, set by the radio group and sent as
	 * text.
	 */
	int search_type=1;
	/**
	 * Parsed reply of the latest accepted search, extended in place by every page loaded after it;
	 * null until a search succeeds.
	 */
	Trademark trademark;
	/**
	 * Keyword and type of the search whose results trademark holds; the next pages are asked for
	 * these, not for what the field and the radio group hold now.
	 */
	String shownKeyword,shownSearchType;
	
	TrademarkAdapter trademarkAdapter;
	NoScrollListView tradmark_lv;
	
	Context context;
	/**
	 * Application object; its result field carries the tapped row on to the next screen.
	 */
	GlobalParam theGlobalParam;
	String tradeMark= null;
	
	MyScrollView scrollView1;
	
	LinearLayout tips_ll;
	TextView tips_tv;
	ProgressBar progressBar1;
	
	ProgressBar loding_prog;
	RelativeLayout load_more_rl;
	
	
	String TAG="LorreNor";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_mark);
		
		context=this;
		theGlobalParam= (GlobalParam) getApplication();
		
		tips_ll=(LinearLayout) findViewById(R.id.tips_ll);
		tips_tv=(TextView) findViewById(R.id.tips_tv);
		
		progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
		search_bt=(Button) findViewById(R.id.search_bt);
		
		loding_prog=(ProgressBar) findViewById(R.id.loding_prog);
		load_more_rl=(RelativeLayout) findViewById(R.id.load_more_rl);
		// Invisible rather than gone, so its space in the layout stays; it is shown only while a
		// next page loads.
		load_more_rl.setVisibility(View.INVISIBLE);
		
		// The listener reads search_et only when clicked, after onCreate has assigned it further
		// down. Blank input is ignored. Otherwise the button stays disabled until a reply or
		// failure arrives, so a second search cannot start.
		search_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!search_et.getText().toString().trim().equals("")){
					search_bt.setEnabled(false);
					progressBar1.setVisibility(View.VISIBLE);
					goBrandSearch(search_et.getText().toString().trim(),search_type+"");
				}
			}
		});
		
		progressBar1.setVisibility(View.INVISIBLE);
		
		search_et=(EditText) findViewById(R.id.search_et);
		page_tv=(TextView) findViewById(R.id.page_tv);
		radioGroup1=(RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice sets the type sent to the server and the matching hint: trademark
				// name, registration number or applicant. The default case keeps the current hint.
				switch(checkedId){
				case R.id.radio0:
					search_type=1;
					search_et.setHint("商标名称");
					break;
				case R.id.radio1:
					search_type=2;
					search_et.setHint("注册号");
					break;
				case R.id.radio2:
					search_type=3;
					search_et.setHint("申请人");
					break;
				default:
					search_type=1;
					break;
				}
				// A type change clears the typed keyword, but paging keeps following shownKeyword
				// and shownSearchType.
				search_et.setText("");
				
			}
		});
		
		tradmark_lv=(NoScrollListView) findViewById(R.id.tradmark_lv);
		tradmark_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// trademark's result list grows with every loaded page, so position also reaches
				// rows from later pages.
				theGlobalParam.result=trademark.getData().getResult().get(position);
				goBrandInfo();
			}
		});
		// Pauses image loading both while scrolling and while flinging.
		tradmark_lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scrollView1=(MyScrollView) findViewById(R.id.scrollView1);
		scrollView1.setOnMyScrollListener(new MyScrollView.MyScrollListener() {
			@Override
			public void move(int h, int oldh, int newH, int totalH) {
				Log.i("qzy", "--totalH="+totalH+"---newH="+newH);
				// The callback can fire repeatedly at the bottom; loadMoreData ignores the repeats
				// while a request runs.
				if(newH >= totalH){
					loadMoreData();
				}
			}
		});
		
		tradeMark = getIntent().getStringExtra("trademark");
		// A caller may pass a keyword to search at once: it is put into the field and searched 500
		// ms later on the main thread, with type 1 unless the radio group has changed it.
		if(tradeMark!=null&&!tradeMark.equals("")){
			search_et.setText(tradeMark);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					search_bt.setEnabled(false);
					progressBar1.setVisibility(View.VISIBLE);
					goBrandSearch(search_et.getText().toString().trim(),search_type+"");
				}
			}, 500);
		}
		
	}
	/**
	 * True from the start of either request until its reply or failure; only loadMoreData reads
	 * it.
	 */
	boolean isLogding=false;
	
	void loadMoreData(){
		// Nothing to page through until a search has returned data
		if(!isLogding&&trademark!=null&&trademark.getData()!=null){
			// Equal page and page_count, e.g. page 4 of 4, mean the last page is shown, so only
			// the spinner is hidden and no request is made.
			if(trademark.getData().getPage()==trademark.getData().getPage_count()){
				loding_prog.setVisibility(View.INVISIBLE);
			}else{
				load_more_rl.setVisibility(View.VISIBLE);
				loding_prog.setVisibility(View.VISIBLE);
				lodeMoreBrand(shownKeyword, shownSearchType, trademark.getData().getPage()+1);
			}
		}
	}
	
	/**
	 * Starts a fresh search. It sends the device id with the keyword and type, and on success
	 * swaps in a new Trademark and adapter instead of appending.
	 */
	void goBrandSearch(String keyword,String searchType){
		isLogding=true;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// getDeviceId needs the phone state permission.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		params.put("imei", imei);
		params.put("keyword", keyword);
		params.put("search_type", searchType);
		
		Log.i(TAG,"--goBrandSearch--"+UrlUtil.getBrandSearchUrl());
		Log.i(TAG,"--params--"+params.toString());
		// 50 seconds.
		client.setTimeout(50000);
		client.post(UrlUtil.getBrandSearchUrl(), params,new AsyncHttpResponseHandler(){
			
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Reset before parsing, so a malformed reply that ends in the catch still leaves
				// the button and flags usable.
				isLogding=false;
				load_more_rl.setVisibility(View.INVISIBLE);
				progressBar1.setVisibility(View.INVISIBLE);
				search_bt.setEnabled(true);
				
				// Decoded with the platform default charset.
				String re=new String(arg2);
				Log.i(TAG,re);
				
				try{
					JSONObject reJson=new JSONObject(re);
					String msg=reJson.getString("msg");
					// getJSONObject throws if data is absent or not an object, so such a reply
					// ends in the catch and the previous results stay.
					JSONObject data=reJson.getJSONObject("data");
					
					// a message containing "不" marks a failed query
					if(!msg.contains("不")&&data!=null)
					{
						Gson gson=new Gson();
						trademark=gson.fromJson(re, Trademark.class);
						// Recorded only for an accepted reply, so paging follows the last accepted
						// search.
						shownKeyword=keyword;
						shownSearchType=searchType;
						
	    		    	search_bt.setEnabled(true);
						progressBar1.setVisibility(View.INVISIBLE);
						
						// No rows: the list is emptied and a tip says nothing was found. The tip
						// follows the search_type field, the radio group's current choice, not the
						// searchType parameter.
						if(trademark==null||trademark.getData()==null||trademark.getData().getResult()==null||trademark.getData().getResult().size()<1){
							tips_ll.setVisibility(View.VISIBLE);
							
							if(search_type==1){
								tips_tv.setText("你找的商标不存在，或者你输入的商标信息有误，请查询其他的商标信息试试。");
							}
							if(search_type==2){
								tips_tv.setText("你找的注册号不存在，或者你输入的注册号信息有误，请查询其他的注册号信息试试。");
							}
							if(search_type==3){
								tips_tv.setText("你找的申请人不存在，或者你输入的申请人信息有误，请查询其他的申请人信息试试。");
							}
							
							if(trademarkAdapter!=null){
								trademarkAdapter.results=null;
			    				trademarkAdapter.notifyDataSetChanged();
			    			}
			    			
						}else{
							tips_ll.setVisibility(View.GONE);
							page_tv.setText("没有更多数据");
							
							// The list handed over here is the one lodeMoreBrand appends to before
							// calling notifyDataSetChanged.
							trademarkAdapter=new TrademarkAdapter(context, trademark.getData().getResult());
							tradmark_lv.setAdapter(trademarkAdapter);
							// Unless this is the last page, overwrites the text set just above. It
							// shows the next page number, e.g. page 1 of 4 reads "loading page 2".
							if(trademark.getData().getPage()!=trademark.getData().getPage_count()){
								page_tv.setText("共"+trademark.getData().getPage_count()+"页，正在加载第"+(trademark.getData().getPage()+1)+"页...");
							}
						}
					}
					else
					{
						// Rejected search: results and the shown search stay unchanged.
						search_bt.setEnabled(true);
		    			progressBar1.setVisibility(View.INVISIBLE);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			};
			// trademark is untouched, so the previous results and their paging remain.
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable arg3) {
				search_bt.setEnabled(true);
				load_more_rl.setVisibility(View.INVISIBLE);
				isLogding=false;
				progressBar1.setVisibility(View.INVISIBLE);
				ToastUtils.showToast(context, "网络出错，请稍后再试！");
			};
		});
	}
	
	
	/**
	 * Fetches one page of an earlier search and appends its rows to trademark; no device id is
	 * sent. The search_type parameter is the stored type string and hides the int field inside
	 * this method.
	 */
	void lodeMoreBrand(String keyword,String search_type,int page){
		isLogding=true;
		// The search the page belongs to; a reply after a new search has replaced it is dropped.
		final Trademark requestedSearch=trademark;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("search_type", search_type);
		params.put("page", page);
		Log.i(TAG,"--goBrandSearch--"+UrlUtil.getBrandSearchUrl());
		Log.i(TAG,"--params--"+params.toString());
		client.setTimeout(50000);
		client.post(UrlUtil.getBrandSearchUrl(), params,new AsyncHttpResponseHandler(){
			
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(requestedSearch!=trademark){
					return;
				}
				isLogding=false;
				load_more_rl.setVisibility(View.INVISIBLE);
				
				String re=new String(arg2);
				Log.i(TAG,re);
				
				try{
					JSONObject reJson=new JSONObject(re);
					String msg=reJson.getString("msg");
					
					// A rejected page leaves trademark's page unchanged, so the next scroll to the
					// bottom asks for the same page again.
					if(!msg.contains("不"))
	    		    {
						Gson gson=new Gson();
						Trademark nextPage=gson.fromJson(re, Trademark.class);
						
	    		    	search_bt.setEnabled(true);
						progressBar1.setVisibility(View.INVISIBLE);
						
						
	    		    	// Both branches merge the same way and differ only in the status line.
	    		    	// With page_count 4, a reply for page 2 shows "loading page 3", and one
	    		    	// for page 4 shows no more data.
	    		    	if(nextPage.getData().getPage()==nextPage.getData().getPage_count()){
							page_tv.setText("没有更多数据");
							
							// Of the paging fields only page is taken from the reply. page_count
							// stays as the first search reported it.
							trademark.getData().setPage(nextPage.getData().getPage());
							
							trademark.getData().getResult().addAll(nextPage.getData().getResult());
							trademarkAdapter.notifyDataSetChanged();			
						}else{
							trademark.getData().setPage(nextPage.getData().getPage());
							trademark.getData().getResult().addAll(nextPage.getData().getResult());
							trademarkAdapter.notifyDataSetChanged();
							
							page_tv.setText("共"+trademark.getData().getPage_count()+"页，正在加载第"+(trademark.getData().getPage()+1)+"页...");
						}
					}
					else
					{
						search_bt.setEnabled(true);
		    			progressBar1.setVisibility(View.INVISIBLE);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			};
			// page is left unchanged, so scrolling to the bottom again retries the same page.
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				search_bt.setEnabled(true);
				isLogding=false;
				load_more_rl.setVisibility(View.INVISIBLE);
				progressBar1.setVisibility(View.INVISIBLE);
				ToastUtils.showToast(context, "网络出错，请稍后再试！");
			};
		});
	}
	
	/**
	 * The intent carries no extras; the item click listener has just left the chosen row in
	 * theGlobalParam.result.
	 */
	public void goBrandInfo(){
		Intent mIntent=new Intent(TradeMarkActivity.this,BrandInfoActivity.class);
		startActivityForResult(mIntent, 10);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the activity's resume and pause to the JPush library.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
