/*
 * Shows a daily, weekly or monthly report screen whose period comes from the intent's type extra
 * and whose category comes from report_type. The first radio group switches between a paged list
 * of BrandProtectInfoFragment tabs, one per title, and a detail list fetched by goFormsdetaildata.
 * The second group then filters that cached list by flag without another request. The fields
 * state, type, report_type, flag, name and title are shared by these paths, so onCreate sets them
 * before initFragmentList builds the pages.
 */
package com.lorrenor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.sylelin.utils.WzUtils;
import com.lorrenor.adpater.FormsDetialAdapter;
import com.lorrenor.adpater.MyFragmentAdapter;
import com.lorrenor.model.FormsdetailGson;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lmw.demo.slidingtab.widget.PagerSlidingTabStrip;

/**
 *
 * 日报
 *
 */
public class DailyActivity extends FragmentActivity {
    RadioButton radio0, radio3;
    RadioGroup radioGroup1, radioGroup2;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    ArrayList<Fragment> goFunFragments;
    FormsdetailGson formsdetailGson;
    TextView title_tv;
    Context context;
    GlobalParam theGlobalParam;
    ListView fd_lv;
    FormsDetialAdapter formsDetialAdapter;
    RelativeLayout top_rl;
    RelativeLayout form_detial_rl;
    /**
     * Tab title sets: onCreate picks one of the first three by report category, and
     * initFragmentList maps each title to a classify code.
     */
    String[] brandtitle = {"品牌安全", "我的品牌监控", "同行预警", "关注"};
    String[] pftitle = {"舆情", "已处理", "关注"};
    String[] bstitle = {"电商", "疑似侵权商品", "可信店铺", "关注"};
    /**
     * Fallback single title; while title still holds it, onCreate hides the tab strip.
     */
    String[] title = {"默认"};
    /**
     * Passed to every fragment as state, and reset to "1" whenever radio0 in the first group is
     * checked again.
     */
    String state = "1";
    String type = "";
    String report_type = "";
    /**
     * Filter letter handed to FormsDetialAdapter; stays "ALL" until radioGroup2 picks another.
     */
    String flag = "ALL";
    /**
     * Optional name extra; when present it relabels radio0 and is forwarded to each fragment and
     * to goPByDay.
     */
    String name = null;
    String TAG = "LorreNor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        context = this;
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        // The default label is the current date from WzUtils, and it is replaced below when a name
        // extra is given.
        radio0.setText(WzUtils.getTimeMD());
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        if (type.equals("day")) {
            radio3.setText("更多日报");
        } else if (type.equals("week")) {
            radio3.setText("更多周报");
        } else if (type.equals("month")) {
            radio3.setText("更多月报");
        }
        if (name == null) {
            Log.i(TAG, "---name=null");
        } else {
            Log.i(TAG, "---name=" + name);
            // Takes the piece after the first hyphen, so a name such as "report-0512" labels the
            // button "0512"; split must yield at least two parts for index 1 to exist.
            String time = name.split("-")[1];
            radio0.setText(time);
        }
        title_tv = (TextView) findViewById(R.id.title_tv);
        fd_lv = (ListView) findViewById(R.id.fd_lv);
        form_detial_rl = (RelativeLayout) findViewById(R.id.form_detial_rl);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        report_type = getIntent().getStringExtra("report_type");
        // The header shows the raw category text before report_type is rewritten to the English
        // key sent to fragments.
        title_tv.setText(report_type);
        // Each check runs on the already rewritten value, so once one matches (for example "品牌日报"
        // becoming "Brand"), the later Chinese checks no longer match.
        if (report_type.contains("品牌")) {
            title = brandtitle;
            report_type = "Brand";
        }
        if (report_type.contains("舆情")) {
            title = pftitle;
            report_type = "PopularFeelings";
        }
        if (report_type.contains("电商")) {
            title = bstitle;
            report_type = "Business";
        }
        // Order and Funds keep the default title and also hide top_rl.
        if (report_type.contains("交易提醒")) {
            report_type = "Order";
            top_rl.setVisibility(View.GONE);
        }
        if (report_type.contains("财务报告")) {
            report_type = "Funds";
            top_rl.setVisibility(View.GONE);
        }
        // Only the default title remains, so a single page is shown without tabs.
        if (title == null||title[0].equals("默认")) {
            tabs.setVisibility(View.GONE);
        }
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        // The filter group and the detail list start hidden because the paged view is shown first.
        radioGroup2.setVisibility(View.GONE);
        form_detial_rl.setVisibility(View.GONE);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Returning to radio0 resets state and rebuilds every page; any other choice
                // fetches page "1" of the detail list for the current type and reveals the list
                // with its filter group.
                if (checkedId == R.id.radio0) {
                    state = "1";
                    initFragmentList();
                    form_detial_rl.setVisibility(View.GONE);
                    radioGroup2.setVisibility(View.GONE);
                } else {
                    goFormsdetaildata(theGlobalParam.access_token, type,"1");
                    form_detial_rl.setVisibility(View.VISIBLE);
                    radioGroup2.setVisibility(View.VISIBLE);
                }

            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the chosen filter button to a flag; an unknown id falls back to "A".
                switch (checkedId) {
                    case R.id.radio0:
                            flag="A";
                        break;
                    case R.id.radio1:
                            flag="B";
                        break;
                    case R.id.radio2:
                            flag="C";
                        break;
                    case R.id.radio3:
                            flag="D";
                        break;
                    case R.id.radio00:
                            flag="ALL";
                        break;


                    default:
                        flag="A";
                }
                // Redraws only from the last successful response; before any fetch has succeeded,
                // a filter change just stores flag.
                if (formsdetailGson != null && formsdetailGson.getData() != null
                        && formsdetailGson.getData().getList() != null) {
                    formsDetialAdapter = new FormsDetialAdapter(context, formsdetailGson.getData().getList(), flag);
                    fd_lv.setAdapter(formsDetialAdapter);
                }
            }
        });
        // Set before initFragmentList, which reads access_token; the listeners above read it only
        // later, when clicked.
        theGlobalParam = (GlobalParam) getApplication();
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initFragmentList();

    }

    /**
     * Builds one BrandProtectInfoFragment per entry of title and binds them to the pager and the
     * tab strip. Each entry gets classify "1" unless a keyword check matches, and the last match
     * wins: "已处理" gives "8", "关注" gives "4", and "品牌安全" keeps "1". A new adapter is set on every
     * call, so reselecting radio0 replaces the pages with ones carrying the current state.
     */
    void initFragmentList() {
        goFunFragments = new ArrayList<Fragment>();
        goFunFragments.clear();
        for (String titleitem : title) {
            String classify = "1";
            if (titleitem.contains("默认")) {
                classify = "1";
            }
            if (titleitem.contains("关注")) {
                classify = "4";
            }
            if (titleitem.contains("我的品牌监控")) {
                classify = "2";
            }

            if (titleitem.contains("同行预警")) {
                classify = "3";
            }

            if (titleitem.contains("新增")) {
                classify = "5";
            }
            if (titleitem.contains("敏感")) {
                classify = "6";
            }
            if (titleitem.contains("负面")) {
                classify = "7";
            }
            if (titleitem.contains("已处理")) {
                classify = "8";
            }
            //电商
            if (titleitem.contains("疑似侵权商品")) {
                classify = "9";
            }
            if (titleitem.contains("可信店铺")) {
                classify = "10";
            }
            // Arguments carry the shared fields as they stand at call time, and name is added only
            // when present.
            Bundle mBundle = new Bundle();
            mBundle.putString("access_token", theGlobalParam.access_token);
            mBundle.putString("type", type);
            mBundle.putString("state", state);
            mBundle.putString("report_type", report_type);
            mBundle.putString("classify", classify);
            if (name != null) {
                mBundle.putString("name", name);
            }
            BrandProtectInfoFragment bf = new BrandProtectInfoFragment();
            bf.setArguments(mBundle);
            goFunFragments.add(bf);
        }
        FragmentPagerAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), goFunFragments, title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
    }

    /**
     * Opens OneInMoreActivity for a tapped detail item, with request code 10.
     */
    public void goOneInfo(String title, String name, String report_type, String type) {
        Intent mIntent = new Intent(this, OneInMoreActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("name", name);
        mIntent.putExtra("type", type);
        mIntent.putExtra("report_type", report_type);
        startActivityForResult(mIntent, 10);
    }

    /**
     * type is added only together with a non-null name; with a null name the intent carries no
     * extras.
     */
    public void goPByDay(String name) {
        Intent mIntent = new Intent(this, BrandProtectByDayActivity.class);
        if (name != null) {
            mIntent.putExtra("name", name);
            mIntent.putExtra("type", type);
        }
        startActivityForResult(mIntent, 10);
    }

    /**
     * 日报/周报/月报非详情页
     *
     * @param access_token
     */
    void goFormsdetaildata(String access_token, final String type,String page) {
        // Posts the token, period type, page number and the device IMEI from TelephonyManager to
        // the forms-detail URL.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("type", type);
        params.put("page", page);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        params.put("imei", imei);
        Log.i(TAG, "--getFormsdetailUrl--" + UrlUtil.getFormsdetailUrl());
        client.post(UrlUtil.getFormsdetailUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.i(TAG, response);
                Gson gson = new Gson();
                try {
                    // The envelope is read as plain JSON first, and only code 0 is mapped with
                    // Gson into formsdetailGson, which radioGroup2 later reuses. A body lacking
                    // msg or code lands in the catch with no toast.
                    JSONObject respJsonObject = new JSONObject(response);
                    String msg = respJsonObject.getString("msg");
                    int code = respJsonObject.getInt("code");
                    if (code == 0) {
                        formsdetailGson = gson.fromJson(response, FormsdetailGson.class);
                        if (formsdetailGson != null && formsdetailGson.getData() != null
                                && formsdetailGson.getData().getList() != null) {
                            // The adapter uses the flag current at response time. A click looks up
                            // the form by position in that adapter's forms list and passes the
                            // activity's report_type along with this request's type.
                            formsDetialAdapter = new FormsDetialAdapter(context, formsdetailGson.getData().getList(), flag);
                            fd_lv.setAdapter(formsDetialAdapter);
                            fd_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    FormsdetailGson.Form form = formsDetialAdapter.forms.get(position);
                                    goOneInfo(form.getTitle(), form.getName(), report_type, type);
                                }
                            });
                        }
                    } else {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport failure shows the same generic network-error toast.
                ToastUtils.showToast(context, "网络出错，请稍后再试！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the JPush SDK; onPause below forwards the matching pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
