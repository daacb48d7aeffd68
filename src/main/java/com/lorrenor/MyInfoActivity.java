/*
 * Shows the signed-in user's stored profile, read from DataUtil settings under company, linkman,
 * login_name, mobile and tel. Each of the five rows is hidden when its value is null or empty and
 * filled otherwise, so the screen shows only known fields. The back row finishes the activity.
 * onResume and onPause forward the lifecycle to JPushInterface.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sylelin.utils.DataUtil;

public class MyInfoActivity extends Activity {

	TextView p_name_tv;
	TextView company_tv;
	TextView linkman_tv;
	TextView login_name_tv;
	TextView mobile_tv;
	TextView tel_tv;
	Context context;
	RelativeLayout company_rl;
	RelativeLayout linkman_rl;
	RelativeLayout login_name_rl;
	RelativeLayout mobile_rl;
	RelativeLayout tel_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		findViewById(R.id.back_rl).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyInfoActivity.this.finish();
			}
		});
		company_rl = (RelativeLayout) findViewById(R.id.company_rl);
		linkman_rl = (RelativeLayout) findViewById(R.id.linkman_rl);
		login_name_rl = (RelativeLayout) findViewById(R.id.login_name_rl);
		mobile_rl = (RelativeLayout) findViewById(R.id.mobile_rl);
		tel_rl = (RelativeLayout) findViewById(R.id.tel_rl);
		p_name_tv = (TextView) findViewById(R.id.p_name_tv);
		company_tv = (TextView) findViewById(R.id.company_tv);
		linkman_tv = (TextView) findViewById(R.id.linkman_tv);
		login_name_tv = (TextView) findViewById(R.id.login_name_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		String company = DataUtil.getSettingStringValueByKey(context,
				"company");
		String linkman = DataUtil.getSettingStringValueByKey(context,
				"linkman");
		String login_name = DataUtil.getSettingStringValueByKey(context,
				"login_name");
		String mobile = DataUtil.getSettingStringValueByKey(context,
				"mobile");
		String tel = DataUtil.getSettingStringValueByKey(context,
				"tel");
		// Company fills both its row and the p_name_tv heading; when company is empty, the heading
		// keeps its layout text.
		if (company == null || company.equals("")) {
			company_rl.setVisibility(View.GONE);
		} else {
			company_tv.setText(company);
			p_name_tv.setText(company);
		}
		if (linkman == null || linkman.equals("")) {
			linkman_rl.setVisibility(View.GONE);
		} else {
			linkman_tv.setText(linkman);
		}
		if (login_name == null || login_name.equals("")) {
			login_name_rl.setVisibility(View.GONE);
		} else {
			login_name_tv.setText(login_name);
		}
		if (mobile == null || mobile.equals("")) {
			mobile_rl.setVisibility(View.GONE);
		} else {
			mobile_tv.setText(mobile);
		}
		if (tel == null || tel.equals("")) {
			tel_rl.setVisibility(View.GONE);
		} else {
			tel_tv.setText(tel);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPushInterface.onResume here and onPause below are paired with the activity's own
		// lifecycle calls.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
