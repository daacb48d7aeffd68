/*
 * Shows a set of swipeable alert lists, one AlertFragment per tab, and clears the application's
 * unread flag when the screen is paused or destroyed. onCreate gets the shared GlobalParam
 * application object and makes the back button call finish. It then builds the fragments, handing
 * each the current access token and a type code. MyFragmentAdapter supplies those fragments to the
 * ViewPager, and the tab strip follows that pager. JPush's resume and pause hooks are forwarded
 * from the matching lifecycle methods.
 */
package com.lorrenor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.sylelin.utils.GlobalParam;
import com.lorrenor.adpater.MyFragmentAdapter;

import java.util.ArrayList;

import org.lmw.demo.slidingtab.widget.PagerSlidingTabStrip;

public class AlertActivity  extends FragmentActivity {
	Context context;
	GlobalParam theGlobalParam;

	ViewPager viewPager;
    PagerSlidingTabStrip tabs;
    ArrayList<Fragment> goFunFragments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);
	
		context=this;
		
		theGlobalParam = (GlobalParam) getApplication();
		
		
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		
		initFragmentList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		theGlobalParam.setMsg(false);		
	}

	 /**
	  * title and title2 are paired by index: title labels the tabs and title2 gives each
	  * fragment's type code, so both arrays must keep the same length and order.
	  */
	 String title[] = {"全部", "域名保护", "商标保护","消息"};
	 String title2[] = {"All", "Domain", "TradeMark","Msg"};
	void initFragmentList() {
		
		goFunFragments = new ArrayList<Fragment>();
		goFunFragments.clear();
		
		
		int i=0;
		for (String ss : title) {
			Bundle args = new Bundle();
			args.putString("access_token", theGlobalParam.access_token);
			args.putString("type", title2[i]);
			Fragment mNoticeFragment = new AlertFragment();
			mNoticeFragment.setArguments(args);
			goFunFragments.add(mNoticeFragment);
			i++;
		}

		FragmentPagerAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(),
				goFunFragments, title);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);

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
		// Clearing isMsg here as well as in onDestroy means the unread-only filter applies just to
		// requests made while this screen is in front.
		theGlobalParam.setMsg(false);
	}
}
