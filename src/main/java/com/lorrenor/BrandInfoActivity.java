/*
 * Shows one trademark record taken from the shared application object's result field: name, image,
 * registration number, class, application date, applicant and address in Chinese and English, plus
 * category titles and codes. Each optional row's LinearLayout is hidden when its value is null,
 * empty or zero, so only filled fields take space. A scroll listener on the custom scroll view
 * calls showAnim or hideAnim, which slide and fade a back-to-top button and use the show flag so
 * that repeated scroll events do not restart the same animation. Push-library hooks run in
 * onResume and onPause.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sylelin.open.MyScrollView;
import com.sylelin.utils.GlobalParam;
import com.lorrenor.model.Trademark;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商标详情（含商标名称、图片、注册号、类别、商标服务、申请日、申请人、地址等）
 * The record is read from the shared application object rather than from the intent; without
 * one the screen stays empty.
 */
public class BrandInfoActivity extends Activity {
	Context context;
	GlobalParam theGlobalParam;
	MyScrollView scrollView;
	ImageView brand_iv;
	TextView regNo_tv,intCls_tv,appDate_tv,applicantCn_tv,addressCn_tv,applicantEn_tv,addressEn_tv,leisi_g_tv,brand_tv,name_tv,leisi_tv;
	
	LinearLayout regNo_ll,intCls_ll,appDate_ll,applicantCn_ll,addressCn_ll,applicantEn_ll,addressEn_ll,leisi_ll,leisi_g_ll;
	
	Button totop_bt;
	/**
	 * Records whether the back-to-top button is meant to be visible; showAnim and hideAnim act
	 * only when it differs from their target state.
	 */
	boolean show=false;
	int i=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_info);
		
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		context=this;
		theGlobalParam=(GlobalParam)getApplication();
		scrollView=(MyScrollView)findViewById(R.id.scrollView);
		totop_bt=(Button)findViewById(R.id.totop_bt);
		// The button starts hidden and appears only once the scroll listener below reports a
		// height past the threshold.
		totop_bt.setVisibility(View.GONE);
		totop_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				scrollView.scrollTo(0,0);//点击回到顶部
			}
		});
		//给该scrollview添加滚动监听器
		scrollView.setOnMyScrollListener(new MyScrollView.MyScrollListener() {
			// Heights above 20 show the button and heights of 20 or less hide it; for example,
			// height 35 calls showAnim and height 10 calls hideAnim.
			public void move(int height, int oldheight, int newH, int totalH) {
				Log.i("LorreNor", "--totalH="+totalH+"---newH="+newH+"--height="+height+"---oldheight="+oldheight);
				if(height>20){
					showAnim();
				}else{
					hideAnim();
				}
			}
		});
		/*
		 * 布局
		 */
		//----------信息内容框------------
		regNo_ll=(LinearLayout)findViewById(R.id.regNo_ll);
		intCls_ll=(LinearLayout)findViewById(R.id.intCls_ll);
		appDate_ll=(LinearLayout)findViewById(R.id.appDate_ll);
		applicantCn_ll=(LinearLayout)findViewById(R.id.applicantCn_ll);
		addressCn_ll=(LinearLayout)findViewById(R.id.addressCn_ll);
		applicantEn_ll=(LinearLayout)findViewById(R.id.applicantEn_ll);
		addressEn_ll=(LinearLayout)findViewById(R.id.addressEn_ll);
		leisi_ll=(LinearLayout)findViewById(R.id.leisi_ll);
		leisi_g_ll=(LinearLayout)findViewById(R.id.leisi_g_ll);
		name_tv=(TextView)findViewById(R.id.name_tv);
		brand_iv=(ImageView)findViewById(R.id.brand_iv);
		regNo_tv=(TextView)findViewById(R.id.regNo_tv);
		leisi_g_tv=(TextView)findViewById(R.id.leisi_g_tv);
		leisi_tv=(TextView)findViewById(R.id.leisi_tv);
		brand_tv=(TextView)findViewById(R.id.brand_tv);
		intCls_tv=(TextView)findViewById(R.id.intCls_tv);
		appDate_tv=(TextView)findViewById(R.id.appDate_tv);
		applicantCn_tv=(TextView)findViewById(R.id.applicantCn_tv);
		addressCn_tv=(TextView)findViewById(R.id.addressCn_tv);
		applicantEn_tv=(TextView)findViewById(R.id.applicantEn_tv);
		addressEn_tv=(TextView)findViewById(R.id.addressEn_tv);
		
		// A null result (none shared, e.g. after the process is restored) leaves the screen empty.
		Trademark.Data.Result re=theGlobalParam.result;
		if(re!=null){
			brand_tv.setText(re.getTmName());
			name_tv.setText(re.getTmName());
			// The image is loaded asynchronously through the image loader singleton; getImg_url()
			// must return non-null here, because getOriginal() is called on it directly.
			ImageLoader.getInstance().displayImage(re.getImg_url().getOriginal(), brand_iv);
			if(re.getAddressCn()!=null){
				addressCn_tv.setText(re.getAddressCn());
				addressCn_ll.setVisibility(View.VISIBLE);
			}else{
				addressCn_ll.setVisibility(View.GONE);
			}
			// Registration number and class are numeric, so a value of 0 hides the row; any other
			// number is turned into text by concatenation, so 12 is shown as "12".
			if(re.getRegNo()==0){
				regNo_ll.setVisibility(View.GONE);
			}else{
				regNo_tv.setText(""+re.getRegNo());
				regNo_ll.setVisibility(View.VISIBLE);
			}
			if(re.getIntCls()==0){
				intCls_ll.setVisibility(View.GONE);
			}else{
				intCls_tv.setText(""+re.getIntCls());
				intCls_ll.setVisibility(View.VISIBLE);
			}
			// Text rows are hidden when their value is null or empty; only the English address is
			// trimmed first, so a value of only spaces hides that row but still shows in the other
			// rows.
			if(re.getAppDate()==null||re.getAppDate().equals("")){
				appDate_ll.setVisibility(View.GONE);
			}else{
				appDate_tv.setText(re.getAppDate());
				appDate_ll.setVisibility(View.VISIBLE);
			}
			
			if(re.getApplicantCn()==null||re.getApplicantCn().equals("")){
				applicantCn_ll.setVisibility(View.GONE);
			}else{
				applicantCn_tv.setText(re.getApplicantCn());
				applicantCn_ll.setVisibility(View.VISIBLE);
			}
			
			if(re.getAddressCn()==null||re.getAddressCn().equals("")){
				addressCn_ll.setVisibility(View.GONE);
			}else{
				addressCn_tv.setText(re.getAddressCn());
				addressCn_ll.setVisibility(View.VISIBLE);
			}
			
			if(re.getApplicantEn()==null||re.getApplicantEn().equals("")){
				applicantEn_ll.setVisibility(View.GONE);
			}else{
				applicantEn_tv.setText(re.getApplicantEn());
				applicantEn_ll.setVisibility(View.VISIBLE);
			}
			
			if(re.getAddressEn()==null||re.getAddressEn().trim().equals("")){
				addressEn_ll.setVisibility(View.GONE);
			}else{
				addressEn_tv.setText(re.getAddressEn());
				addressEn_ll.setVisibility(View.VISIBLE);
			}
			// lst collects category titles and lsh collects codes, each value followed by ";" and
			// kept once in first-seen order; groups (A,01), (B,01), (A,02) give lst "A;B;" and lsh
			// "01;02;".
			String lst="";
			String lsh="";
			List<String> listName=new ArrayList<String>();
			List<String> listCode=new ArrayList<String>();
			boolean b;
			// getLeisi_groups_cn() must be non-null, or the for-each loop throws.
			for(Trademark.Data.Result.Leisi l:re.getLeisi_groups_cn()){
				// Titles that are null, empty or the literal text "null" are skipped; duplicates
				// are found by a linear scan of listName. Codes are filtered the same way,
				// independently of their titles.
				if(l.getTitle()!=null&&(!l.getTitle().equals("null")) && (!l.getTitle().equals(""))){
					b=false;
					for(String c:listName){//判断该名称是否已经存在
						if(c.equals(l.getTitle())){
							b=true;
						}
					}
					if(!b){
						lst=lst+l.getTitle()+";";
						listName.add(l.getTitle());
					}
				}
				if(l.getCode()!=null&&(!l.getCode().equals("null")) && (!l.getCode().equals(""))){
					b=false;
					for(String c:listCode){//判断该code是否已经存在
						if(c.equals(l.getCode())){
							b=true;
						}
					}
					if(!b){
						lsh=lsh+l.getCode()+";";
						listCode.add(l.getCode());
					}
				}
			}
			leisi_tv.setText(lst);
			leisi_g_tv.setText(lsh);
		}
	}
	/*
	 * 滑动显示的动画
	 */
	void showAnim(){
		// Both animators run for 300 ms at once: the button rises 250 px from below into place
		// while fading in from transparent.
		if(!show){
			ObjectAnimator.ofFloat(totop_bt, "translationY", new float[] {250, 0}).setDuration(300).start();
			ObjectAnimator.ofFloat(totop_bt, "alpha", new float[] {0f, 1f}).setDuration(300).start();
			totop_bt.setVisibility(View.VISIBLE);
			show=true;
		}
	}
	void hideAnim(){
		if(show){
			// The reverse animation moves the button down 250 px and fades it out; GONE is applied
			// after 400 ms, once the 300 ms animation has ended, and only if show is still false.
			ObjectAnimator.ofFloat(totop_bt, "translationY", new float[] {0,250}).setDuration(300).start();
			ObjectAnimator.ofFloat(totop_bt, "alpha", new float[] {1f, 0f}).setDuration(300).start();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(!show){
						totop_bt.setVisibility(View.GONE);
					}
				}
			}, 400);
			// show is cleared right away, so a quick scroll back up can run showAnim before the
			// delayed GONE fires; that GONE then leaves the button shown, as show is true.
			show=false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The push library's resume and pause hooks are called in the matching lifecycle methods,
		// so the two calls stay paired.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
