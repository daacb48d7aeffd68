/*
 * Looks up WHOIS data for a domain and shows it as labeled rows. The domain is typed in or comes
 * from the "domain" intent extra, and it is posted with the device ID to the WHOIS URL. A search
 * starts from the button, from a pull-to-refresh, or by itself 500 ms after creation when an extra
 * was given. Each start disables the button and shows the spinner until a response handler undoes
 * that. A basic reply with code 0 is parsed by Gson into Whois and passed to showView, which hides
 * rows whose fields are empty. Tapping the "more" row repeats the request with html=1 and puts the
 * returned HTML into state_tv; isMoreLoaded, shared by the tap handler, text watcher and both
 * response handlers, limits that to one fetch per text.
 */
package com.lorrenor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.SwipeBackActivity;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.UrlUtil;
import com.sylelin.utils.WzUtils;
import com.lorrenor.model.Whois;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名查询WHOIS
 */
public class MIngActivity extends SwipeBackActivity {
	/**
	 * Domain from the launching intent; a non-empty value hides the tips and starts the delayed
	 * search. The first successful response shows tips_ll again and sets this to null, so that
	 * happens once.
	 */
	String tdomain;
	Context context;
	/**
	 * Date from WzUtils.getTimeYMD, taken at the last successful basic search and shown in
	 * time_tv.
	 */
	String time = "";
	EditText search_et;
	ProgressBar progressBar1;
	Button search_bt;
	TextView time_tv, loding_tv;
	LinearLayout time_ll;
	LinearLayout tips_ll;
	TextView tips_tv;
	LinearLayout tinfo_ll;// 域名内容列表
	RelativeLayout info_rl;

	TextView whois_tv;// 查询的域名
	LinearLayout out_time_ll;
	TextView out_time_tv;
	LinearLayout register_registrar_ll;
	TextView register_registrar_tv;
	LinearLayout register_organization_ll;
	TextView register_organization_tv;
	LinearLayout registrant_name_ll;
	TextView registrant_name_tv;
	LinearLayout admin_email_ll;
	TextView admin_email_tv;
	LinearLayout reg_time_ll;
	TextView reg_time_tv;
	LinearLayout upt_time_ll;
	TextView upt_time_tv;
	LinearLayout state_ll;
	TextView state_tv;
	LinearLayout dns_ll;// dns
	TextView dns_tv;

	RelativeLayout loding_rl;

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView scrollView;
	TextView info_more_tv;
	Button totop_bt;
	/**
	 * Device ID read in onCreate and sent as the "imei" parameter on every request, basic or html.
	 */
	String imei;
	/**
	 * True once an html=1 response has arrived. A pull refresh, any text edit or a network failure
	 * sets it back to false.
	 */
	boolean isMoreLoaded = false;
	String TAG = "LorreNor";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ming);
		context = this;
		time_ll = (LinearLayout) findViewById(R.id.time_ll);
		out_time_ll = (LinearLayout) findViewById(R.id.out_time_ll);
		tinfo_ll = (LinearLayout) findViewById(R.id.tinfo_ll);
		dns_ll = (LinearLayout) findViewById(R.id.dns_ll);
		dns_tv = (TextView) findViewById(R.id.dns_tv);
		time_ll.setVisibility(View.GONE);
		loding_rl = (RelativeLayout) findViewById(R.id.loding_rl);
		loding_rl.setVisibility(View.GONE);
		time_tv = (TextView) findViewById(R.id.time_tv);
		loding_tv = (TextView) findViewById(R.id.loding_tv);
		register_registrar_ll = (LinearLayout) findViewById(R.id.register_registrar_ll);
		register_organization_ll = (LinearLayout) findViewById(R.id.register_organization_ll);
		registrant_name_ll = (LinearLayout) findViewById(R.id.registrant_name_ll);
		admin_email_ll = (LinearLayout) findViewById(R.id.admin_email_ll);
		reg_time_ll = (LinearLayout) findViewById(R.id.reg_time_ll);
		upt_time_ll = (LinearLayout) findViewById(R.id.upt_time_ll);
		state_ll = (LinearLayout) findViewById(R.id.state_ll);
		info_more_tv = (TextView) findViewById(R.id.info_more_tv);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// The inner ScrollView, which the back-to-top button scrolls to the origin.
		scrollView = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Blank or whitespace-only text sends nothing, but the untrimmed text is what gets
				// sent. tinfo_ll stays hidden until showView shows it again.
				if (!search_et.getText().toString().trim().equals("")) {
					isMoreLoaded = false;
					search_bt.setEnabled(false);
					progressBar1.setVisibility(View.VISIBLE);
					tinfo_ll.setVisibility(View.INVISIBLE);
					goWhoisSearch(search_et.getText().toString(), imei, false);
				}
			}
		});

		mPullRefreshScrollView
				.setOnMyScrollListener(new PullToRefreshScrollView.MmyScrollListener() {
					@Override
					public void move(int deltaY, int scrollY, int height) {
						Log.i("LorreNor", "--deltaY=" + deltaY + "---scrollY="
								+ scrollY + "--height=" + height);
						// Past 20 px of scroll the back-to-top button animates in; at 20 or less
						// it animates out. The show flag turns repeated calls into no-ops.
						if (scrollY > 20) {
							showAnim();
						} else {
							hideAnim();
						}
					}
				});
		totop_bt = (Button) findViewById(R.id.totop_bt);
		totop_bt.setVisibility(View.GONE);
		totop_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("LorreNor", "--mPullRefreshScrollView.scrollTo");
				scrollView.scrollTo(0, 0);
			}
		});
		tips_ll = (LinearLayout) findViewById(R.id.tips_ll);
		dns_ll = (LinearLayout) findViewById(R.id.dns_ll);
		tips_tv = (TextView) findViewById(R.id.tips_tv);
		search_et = (EditText) findViewById(R.id.search_et);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(this.TELEPHONY_SERVICE);
		tdomain = getIntent().getStringExtra("domain");
		// The delayed search reads the domain back from search_et, so it must be filled here
		// first.
		search_et.setText(tdomain);
		imei = tm.getDeviceId();
		Log.i(TAG, "----imei=" + imei);
		search_bt = (Button) findViewById(R.id.search_bt);
		search_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!search_et.getText().toString().trim().equals("")) {
					search_bt.setEnabled(false);
					progressBar1.setVisibility(View.VISIBLE);
					goWhoisSearch(search_et.getText().toString(), imei, false);
				}
			}
		});
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The tips row starts visible only when no domain was passed in.
		tips_ll.setVisibility(View.VISIBLE);
		if (tdomain != null && !tdomain.equals("")) {
			tips_ll.setVisibility(View.GONE);
		}
		// After 500 ms the pull indicator is shown. onRefreshComplete in either response handler
		// clears it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tdomain != null && !tdomain.equals("")) {
					tips_ll.setVisibility(View.GONE);
					search_bt.setEnabled(false);
					progressBar1.setVisibility(View.VISIBLE);
					mPullRefreshScrollView.setRefreshing(true);
					goWhoisSearch(search_et.getText().toString(), imei, false);
				}

			}
		}, 500);
		// The "more" row is made visible only after a successful basic search. The html branch of
		// onSuccess hides it again.
		loding_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only fetches more details while none are loaded for the current text.
				if (!isMoreLoaded) {
					goWhoisSearch(search_et.getText().toString(), imei, true);
				}
			}
		});
		// Must run after search_bt is found, since it enables the button. It must also run before
		// any response arrives, because onSuccess and showView write to the TextViews it looks up.
		initView();

		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any edit clears the flag, so the next "more" tap sends an html=1 request for the
				// new text.
				isMoreLoaded = false;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	/**
	 * True while the back-to-top button is shown or animating in. It keeps a scroll event from
	 * restarting an animation that is already running.
	 */
	boolean show = false;

	void showAnim() {
		if (!show) {
			// Slides up from 250 px below while fading in, both over 300 ms. The view is made
			// visible so that the animation can be seen.
			ObjectAnimator.ofFloat(totop_bt, "translationY", 250, 0)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(totop_bt, "alpha", 0, 1).setDuration(300)
					.start();
			totop_bt.setVisibility(View.VISIBLE);
			show = true;
		}
	}

	void hideAnim() {
		if (show) {
			ObjectAnimator.ofFloat(totop_bt, "translationY", 0, 250)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(totop_bt, "alpha", 1, 0).setDuration(300)
					.start();
			// Hides the button 400 ms later, after the 300 ms fade-out is done; hiding it sooner
			// would cut the animation short. A showAnim meanwhile keeps it shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!show) {
						totop_bt.setVisibility(View.GONE);
					}
				}
			}, 400);
			show = false;
		}
	}

	int i = 0;

	/**
	 * 查询Whois信息
	 * 
	 * @param domain
	 * @param imei
	 * @param isHtml
	 *            true加载更多数据，false查询基本信息
	 */
	void goWhoisSearch(String domain, String imei, final boolean isHtml) {

		// A new client is made on each call. The request always carries domain and imei, plus
		// html=1 in more-detail mode.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("domain", domain);
		// In html mode the "more" label turns into a loading message. Both response handlers set
		// it back.
		if (isHtml) {
			params.put("html", "1");
			loding_tv.setText("正在载入...");
		}
		params.put("imei", imei);

		Log.i(TAG, "--goWhoisSearch--" + UrlUtil.getWhoisSearchUrl());
		Log.i(TAG, "--params--" + params.toString());
		// The handler is created on the main thread here, so its callbacks can touch views.
		client.post(UrlUtil.getWhoisSearchUrl(), params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (tdomain != null) {
							tips_ll.setVisibility(View.VISIBLE);
							tdomain = null;
						}
						// The pull indicator is cleared on every success, in both modes.
						mPullRefreshScrollView.onRefreshComplete();
						// The body is decoded with the platform default charset.
						String str = new String(responseBody);
						// In html mode the "more" row is hidden and the flag is set even when the
						// code is nonzero or the JSON fails. The row comes back only after the
						// next successful basic search.
						if (isHtml) {
							loding_rl.setVisibility(View.GONE);
							loding_tv.setText("查看更多...");
							isMoreLoaded = true;
							try {
								JSONObject jsonObject = new JSONObject(str);
								// getInt and getString throw JSONException when a key is missing;
								// that is printed and state_tv keeps its previous text.
								int code = jsonObject.getInt("code");

								// In this mode "data" is an HTML string, rendered into state_tv.
								if (code == 0) {
									String data = jsonObject
											.getString("data");
									state_tv.setText(Html.fromHtml(data));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// In basic mode "msg" is read even when the code is 0. If it is
							// missing, the catch below runs and showView never does.
							Log.i(TAG, str);
							try {
								JSONObject jsonObject = new JSONObject(str);
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");

								if (code == 0) {
									String data = jsonObject
											.getString("data");
									// This text survives only when Gson finds no data. Otherwise
									// showView ends by setting state_tv to "".
									state_tv.setText(Html.fromHtml(data));
									Gson gson = new Gson();
									// The whole body is parsed a second time, this time into
									// Whois. A non-null getData() is what counts as success.
									Whois whois = gson.fromJson(str,
											Whois.class);
									if (whois != null && whois.getData()!=null) {
										//查询成功
										loding_rl.setVisibility(View.VISIBLE);//查看更多显示
										time = WzUtils.getTimeYMD();
										time_ll.setVisibility(View.VISIBLE);
										time_tv.setText(time);
										tips_ll.setVisibility(View.GONE);
									} else {
										// 查询失败，域名不存在
										tips_ll.setVisibility(View.VISIBLE);
										tips_tv.setText("你找的域名不存在，或者你输入的域名信息有误，请查询其他的域名信息试试。");
									}

									// The same check as above, so showView runs only for a reply
									// that holds data.
									if (whois != null && whois.getData() != null) {
										showView(whois);
									}
									progressBar1
											.setVisibility(View.INVISIBLE);
									search_bt.setEnabled(true);

								} else {
									// A nonzero code shows the server's msg in a toast and
									// re-enables the button.
									progressBar1
											.setVisibility(View.INVISIBLE);
									search_bt.setEnabled(true);
									ToastUtils.showToast(context, msg);
								}
								// Sets the "more" label back after any parsed basic reply.
								loding_tv.setText("查看更多...");
							} catch (JSONException e) {
								// A JSON error in basic mode re-enables the button without a
								// toast. The pull indicator was already cleared above.
								e.printStackTrace();
								progressBar1.setVisibility(View.INVISIBLE);
								search_bt.setEnabled(true);
							}
						}

					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable error) {

						// Covers both modes. It clears the flag so the "more" row can be tapped
						// again, and it undoes every busy state set when the search started.
						isMoreLoaded = false;
						loding_tv.setText("查看更多...");
						mPullRefreshScrollView.onRefreshComplete();
						progressBar1.setVisibility(View.INVISIBLE);
						search_bt.setEnabled(true);
						ToastUtils.showToast(context, "网络出错，请稍后再试！");
					}

				});

	}

	void initView() {
		// Finds the result TextViews that showView and onSuccess write to. Only search_bt must
		// already be set here.
		info_rl = (RelativeLayout) findViewById(R.id.info_rl);
		search_bt.setEnabled(true);
		whois_tv = (TextView) findViewById(R.id.whois_tv);
		out_time_tv = (TextView) findViewById(R.id.out_time_tv);
		register_registrar_tv = (TextView) findViewById(R.id.register_registrar_tv);
		register_organization_tv = (TextView) findViewById(R.id.register_organization_tv);
		registrant_name_tv = (TextView) findViewById(R.id.registrant_name_tv);
		admin_email_tv = (TextView) findViewById(R.id.admin_email_tv);
		reg_time_tv = (TextView) findViewById(R.id.reg_time_tv);
		upt_time_tv = (TextView) findViewById(R.id.upt_time_tv);
		state_tv = (TextView) findViewById(R.id.state_tv);

	}

	/**
	 * Fills the rows from whois.getData(). A field counts as present only if it is non-null,
	 * non-empty and not the literal string "null". Each field's row is shown or hidden by that
	 * test, and its TextView is always written.
	 */
	void showView(Whois whois) {
		// 获取请求到的域名信息 data
		boolean isNotNull = false;
		info_rl.setVisibility(View.VISIBLE);
		// Shows the text now in the box. If the box was edited during the request, this may differ
		// from the domain that was queried.
		whois_tv.setText("" + search_et.getText().toString());
		if (whois.getData().getRegister_registrar() != null
				&& !whois.getData().getRegister_registrar().equals("")
				&& !whois.getData().getRegister_registrar().equals("null")) {
			register_registrar_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			register_registrar_ll.setVisibility(View.GONE);
		}
		tinfo_ll.setVisibility(View.VISIBLE);
		// Builds one name-server list. dns1 gets a leading newline and one space, dns2 to dns4 two
		// spaces, and each ends in a newline; for example ns1 and ns2 give "\n ns1\n  ns2\n".
		String dns = "";
		if (whois.getData().getDns1() != null
				&& !whois.getData().getDns1().equals("")
				&& !whois.getData().getDns1().equals("null")) {
			dns += "\n " + whois.getData().getDns1() + "\n";
		}
		if (whois.getData().getDns2() != null
				&& !whois.getData().getDns2().equals("")
				&& !whois.getData().getDns2().equals("null")) {
			dns += "  " + whois.getData().getDns2() + "\n";
		}
		if (whois.getData().getDns3() != null
				&& !whois.getData().getDns3().equals("")
				&& !whois.getData().getDns3().equals("null")) {
			dns += "  " + whois.getData().getDns3() + "\n";
		}
		if (whois.getData().getDns4() != null
				&& !whois.getData().getDns4().equals("")
				&& !whois.getData().getDns4().equals("null")) {
			dns += "  " + whois.getData().getDns4() + "\n";
		}
		if (dns.equals("")) {
			dns_ll.setVisibility(View.GONE);
		} else {
			dns_ll.setVisibility(View.VISIBLE);
			dns_tv.setText(dns);
		}

		// This runs even when the row is hidden. A null field becomes the text "null" inside a
		// hidden row.
		register_registrar_tv
				.setText("" + whois.getData().getRegister_registrar());
		if (whois.getData().getRegister_organization() != null
				&& !whois.getData().getRegister_organization().equals("")
				&& !whois.getData().getRegister_organization().equals("null")) {
			register_organization_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			register_organization_ll.setVisibility(View.GONE);
		}
		register_organization_tv.setText(""
				+ whois.getData().getRegister_organization());
		if (whois.getData().getRegistrant_name() != null
				&& !whois.getData().getRegistrant_name().equals("")
				&& !whois.getData().getRegistrant_name().equals("null")) {
			registrant_name_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			registrant_name_ll.setVisibility(View.GONE);
		}
		registrant_name_tv.setText("" + whois.getData().getRegistrant_name());

		if (whois.getData().getAdmin_email() != null
				&& !whois.getData().getAdmin_email().equals("")
				&& !whois.getData().getAdmin_email().equals("null")) {
			admin_email_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			admin_email_ll.setVisibility(View.GONE);
		}
		admin_email_tv.setText("" + whois.getData().getAdmin_email());
		if (whois.getData().getReg_time() != null
				&& !whois.getData().getReg_time().equals("")
				&& !whois.getData().getReg_time().equals("null")) {
			reg_time_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			reg_time_ll.setVisibility(View.GONE);
		}
		reg_time_tv.setText("" + whois.getData().getReg_time());
		if (whois.getData().getUpt_time() != null
				&& !whois.getData().getUpt_time().equals("")
				&& !whois.getData().getUpt_time().equals("null")) {
			upt_time_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			upt_time_ll.setVisibility(View.GONE);
		}
		upt_time_tv.setText("" + whois.getData().getUpt_time());

		if (whois.getData().getState() != null
				&& !whois.getData().getState().equals("")
				&& !whois.getData().getState().equals("null")) {
			state_ll.setVisibility(View.VISIBLE);
			isNotNull = true;
		} else {
			state_ll.setVisibility(View.GONE);
		}
		// If only DNS entries, or nothing, came back, the "not found" tips are shown even though
		// the request succeeded.
		if (isNotNull) {
			tips_ll.setVisibility(View.GONE);

		} else {
			tips_ll.setVisibility(View.VISIBLE);
			tips_tv.setText("你找的域名不存在，或者你输入的域名信息有误，请查询其他的域名信息试试。");

		}
		// The state row's visibility depends on getState, but its text stays empty until the
		// "more" request fills it. This also clears details loaded for a previous domain.
		state_tv.setText("");
	}

	/**
	 * 触摸屏幕时隐藏软键盘
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so taps on empty
		// areas hide the keyboard.
		InputMethodManager im = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		// If no view has focus, there is no window token to hide the keyboard from.
		if (getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);// 继续事件传递
	}

	boolean isRight(String str) {
		String regexp = "\\w+(\\.com|\\.cn|\\.net|\\.org|\\.biz|\\.tv|\\.cc|\\.info)";
		Pattern.compile(regexp, Pattern.CASE_INSENSITIVE);
		return Pattern.matches(regexp, str);
	}
}
