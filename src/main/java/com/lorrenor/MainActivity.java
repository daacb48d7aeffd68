package com.lorrenor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.jpushdemo.ExampleUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.BadgeUtil;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;
import com.sylelin.utils.WzUtils;
import com.lorrenor.adpater.MyFragmentAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    ViewPager pager;

    MyReceiver receiver;
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 198:
                    // The one-second delay runs on the main thread after onCreate has finished, so
                    // pager and brandProtectFragment are set by then even if a broadcast arrives
                    // during startup.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isneedShowCount(msgg);
                        }
                    }, 1000);
                    break;
            }
        }
    };
    String msgg;

    Context context;
    public class MyReceiver extends BroadcastReceiver {
        private static final String TAG = "MyReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is read when the delayed task runs, not when it is posted, so two
            // broadcasts within a second both show the latest count.
            msgg = intent.getStringExtra("count");
            Log.i(TAG,"------+onReceive-----"+msgg);
            msgHandler.sendEmptyMessage(198);
        }
    }


    String count;

    RelativeLayout main_bg,mdd_bg,my_bg;
    TextView main_tv,mdd_tv,my_tv;
    LinearLayout main_ll,mdd_ll,my_ll;

    RelativeLayout   start_rl;

    ArrayList<Fragment> goFunFragments;

    BrandProtectFragment brandProtectFragment;
    MyFragment myFragment;

    /**
     * One title per page; the array length must match the three fragments.
     */
    String[] title={"1234","12345678","1"};

    GlobalParam theGlobalParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=MainActivity.this;


        // Registered before the views exist; this is only possible because message 198 defers all
        // view work to a later main-thread pass.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_BROADCAST");
        registerOwnReceiver(receiver, filter);



        setContentView(R.layout.activity_main2);
        theGlobalParam = (GlobalParam) getApplication();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before the adapter is built; the list order sets page indexes 0, 1 and 2, which
        // the page listener and the tab clicks rely on.
        initFragmentList();
        FragmentPagerAdapter adapter=new MyFragmentAdapter(getSupportFragmentManager(),goFunFragments,title);







        start_rl = (RelativeLayout)findViewById(R.id.start_rl);
        start_rl.setVisibility(View.VISIBLE);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // With three pages, a limit of 4 keeps every fragment attached from any position, so
        // brandProtectFragment and myFragment can be refreshed while another tab is shown.
        pager.setOffscreenPageLimit(4);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int position) {}
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            // Keeps the bottom bar in step when the user swipes instead of tapping a tab.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        setButtonChecked(R.id.main_ll);
                        break;
                    case 1:
                        setButtonChecked(R.id.mdd_ll);
                        break;
                    case 2:
                        setButtonChecked(R.id.my_ll);
                        break;
                }
            }
        });




        setAnim();
        // Looks up the tab views that setButtonChecked writes to, so it has to run before the
        // first setButtonChecked call.
        initBt();
        setButtonChecked(R.id.main_ll);
        registerMessageReceiver();

        //启动获取未读message
        count = getIntent().getStringExtra("count");
        // The count extra must be a decimal integer string; parseInt throws on anything else. No
        // extra means no badge and no page switch.
        if(count!=null){
            BadgeUtil.setBadgeCount(this, Integer.parseInt(count));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isneedShowCount(count);
                }
            }, 2000);
        }

        if(!hadAskUserUpdata) {
            checkVersion();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers that onCreate registered, one for each registration.
        unregisterReceiver(receiver);
        unregisterReceiver(messageReceiver);
    }

    /** Registers r so that only this app's own broadcasts reach it. */
    void registerOwnReceiver(BroadcastReceiver r, IntentFilter filter) {
        // From API 33 the receiver is not exported; below that, only senders holding the app's
        // JPUSH_MESSAGE permission can reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(r, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(r, filter, Manifest.permission.JPUSH_MESSAGE, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        count = intent.getStringExtra("count");
        if(count!=null){
            BadgeUtil.setBadgeCount(this, Integer.parseInt(count));
            // A shorter delay than in onCreate, since the activity and its fragments already exist
            // when a new intent arrives.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isneedShowCount(count);
                    theGlobalParam.setMsg(true);
                    // Sets the global message flag before opening AlertActivity and resets the
                    // brand page after it.
                    Intent mIntent = new Intent(context, AlertActivity.class);
                    MainActivity.this.startActivityForResult(mIntent, 0);
                    brandProtectFragment.reset();
                }
            }, 500);
        }
    }


    @Override
    protected void onResume() {
        Log.i(TAG,"--onResume--0");
        super.onResume();
        String username_=DataUtil.getSettingStringValueByKey(context, "user_name");
        String pwd=DataUtil.getSettingStringValueByKey(context, "pwd");
        // Tries to log in again only when both a user name and a password are stored and
        // non-empty.
        if(username_!=null&&!username_.equals("")&&pwd!=null&&!pwd.equals(""))
            if(isNeedToReLogin()){
                login(username_, pwd);
            }
        Log.i(TAG,"--onResume--1");

        Log.i(TAG,"--onResume--vc="+getAppVersionCode(context));
        JPushInterface.onResume(getApplicationContext());
    }


    /**
     * Returns an empty string, never null, when the name is missing or the lookup fails.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
                    0);
            versionName = pinfo.versionName;
            if(TextUtils.isEmpty(versionName)){
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Returns 0 when the package lookup fails.
     */
    private int getAppVersionCode(Context context){
        int version = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
                    0);
            version = pinfo.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Saves the count under msg_int, then has the brand page reread it and scrolls to that page;
     * count must parse as an int.
     */
    void isneedShowCount(String count){
        DataUtil.setSettingIntValueByKey(context, "msg_int", Integer.parseInt(count));
        brandProtectFragment.reshowCount();
        pager.setCurrentItem(1, true);



    }


    // 取得android系统版本
    private String getHandSetInfo()
    {
        String s = "\u03f5\u0373\ufffd\u6c7e:" +  Build.VERSION.RELEASE;
        return s;
    }

    // 取得android的SDK版本
    public static int getAndroidSDKVersion()
    {
        int version = 0;

        try
        {
            // Build.VERSION.SDK is a string; a value that is not a number gives 0.
            version = Integer.valueOf(Build.VERSION.SDK).intValue();
        }
        catch (NumberFormatException e)
        {
            Log.e(e.toString(), "");
        }
        return version;
    }

    boolean isNeedToReLogin(){
        Log.i(TAG,"--isNeedToReLogin--0");
        String login_time=DataUtil.getSettingStringValueByKey(context, "login_time");
        String login_token=DataUtil.getSettingStringValueByKey(context, "login_token");
        // Returns false when the saved token is reused and, as a side effect, puts it into the
        // global state, refreshes the profile page and re-registers push; true means the caller
        // must log in again.
        if(login_time!=null&&login_token!=null){
            // login() stores login_time as the decimal text of System.currentTimeMillis(); any
            // other text here makes parseLong throw.
            long login_time_=Long.parseLong(login_time);
            Log.i(TAG,"--isNeedToReLogin--1");
            // Integer division truncates to whole days, so a stored login up to 28 days and 23
            // hours old still counts as 28 and the token is reused; at 29 whole days
            // (2,505,600,000 ms) a fresh login is needed.
            if((System.currentTimeMillis()-login_time_)/1000/60/60/24<=28) {
                Log.i(TAG,"--isNeedToReLogin--2");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
                Date curDate = new Date(login_time_);
                System.out.println(formatter.format(curDate));
                Log.i(TAG,"--isNeedToReLogin--time "+formatter.format(curDate));
                theGlobalParam.access_token = login_token;
                theGlobalParam.time = formatter.format(curDate);
                Log.i(TAG,"--isNeedToReLogin--3 "+formatter.format(curDate));

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        myFragment.reshow();
                        myFragment.reshowConut();
                    }
                }, 2000);
                reSetJpush();
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }



    boolean hadAskUserUpdata=false;



    void showUpdataAlert(String title,String desc,String version, final String url){
        Log.i(TAG,"--Integer.parseInt(version)--"+Integer.parseInt(version));
        Log.i(TAG,"--getAppVersionCode()--"+getAppVersionCode(context));
        // The dialog shows only when the server's version is greater than the installed
        // versionCode; for example, 12 against 11 prompts and 11 against 11 does not. Because
        // getAppVersionCode returns 0 on failure, any positive version then prompts.
        if(Integer.parseInt(version)<=getAppVersionCode(context)){
            Log.i(TAG,"-Integer.parseInt(version)<=getAppVersionCode()-");
        }else{
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(  desc)
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);

                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    void checkVersion(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("phone_type", "android");


        Log.i(TAG,"---checkVersion  url="+ UrlUtil.getCheckVersion());
        Log.i(TAG,"---params---"+params.toString());
        client.post(UrlUtil.getCheckVersion(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Set as soon as any response arrives, before parsing, so a malformed body
                    // still counts as asked; a failed request leaves it false.
                    hadAskUserUpdata=true;
                    String str=new String(responseBody);
                    Log.i(TAG, str);
                    JSONObject object=new JSONObject(str);
                    String message = object.getString("msg");
                    int code  = object.getInt("code");

                    // A non-zero code shows the server's msg text; a missing field in data throws
                    // JSONException and no dialog appears.
                    if(code == 0){
                        //取得最新版本信息，由showUpdataAlert判断是否弹出更新框
                        String title = object.getJSONObject("data").getString("title");
                        String desc = object.getJSONObject("data").getString("desc");
                        String version = object.getJSONObject("data").getString("version");
                        String url = object.getJSONObject("data").getString("url");
                        showUpdataAlert(title,desc,version,url);
                    }else {
                        ToastUtils.showToast(context, message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.showToast(context,"网络出错，请稍后再试！"+statusCode);
            }
        });
    }



    void reSetJpush(){
        // 调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""+DataUtil.getSettingStringValueByKey(context, "user_id")));


        // 调用JPush API设置Tag
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add("mob");

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));


        String registrationid=JPushInterface.getRegistrationID(context);
        POSTregistrationid(registrationid);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    void setAnim(){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lzy_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                start_rl.setVisibility(View.GONE);
            }
        });
        // start_rl was made visible in onCreate and is hidden only when this animation ends.
        start_rl.startAnimation(animation);
    }


    void initFragmentList(){
        goFunFragments=new ArrayList<>();
        WRFragment goMainFragment=new WRFragment();
        brandProtectFragment=new BrandProtectFragment();
        myFragment=new MyFragment();

        goFunFragments.add(goMainFragment);
        goFunFragments.add(brandProtectFragment);
        goFunFragments.add(myFragment);
    }


    /**
     * First resets all three tabs to their unselected icons and grey text, then highlights the one
     * matching id; an unknown id leaves none highlighted.
     */
    void setButtonChecked(int id){
        main_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.search1));
        mdd_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bp1));
        my_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.myy1));
        main_tv.setTextColor(Color.rgb(183, 183, 183));
        mdd_tv.setTextColor(Color.rgb(183, 183, 183));
        my_tv.setTextColor(Color.rgb(183, 183, 183));

        switch (id){
            case R.id.main_ll:
                main_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.search2));
                break;
            case R.id.mdd_ll:
                mdd_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bp2));
                break;
            case R.id.my_ll:
                my_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.myy2));
                break;
        }
    }




    void initBt(){
        main_ll = (LinearLayout) findViewById(R.id.main_ll);
        mdd_ll = (LinearLayout) findViewById(R.id.mdd_ll);
        my_ll = (LinearLayout) findViewById(R.id.my_ll);

        main_bg = (RelativeLayout) findViewById(R.id.main_bg);
        mdd_bg= (RelativeLayout) findViewById(R.id.mdd_bg);
        my_bg = (RelativeLayout) findViewById(R.id.my_bg);

        main_tv = (TextView) findViewById(R.id.main_tv);
        mdd_tv= (TextView) findViewById(R.id.mdd_tv);
        my_tv = (TextView) findViewById(R.id.my_tv);

        MenuBtonClick menuBtonClick=new MenuBtonClick();



        main_ll.setOnClickListener(menuBtonClick);
        mdd_ll.setOnClickListener(menuBtonClick);
        my_ll.setOnClickListener(menuBtonClick);
    }
    public class MenuBtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the second tab requires a token; without one it opens the login screen and the
            // current tab stays selected.
            if (view.getId() == R.id.mdd_ll) {
                if(theGlobalParam.access_token == null){
                    ToastUtils.showToast(context, "请先登录！");
                    goLogin();
                }else{

                    main_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.search1));
                    mdd_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bp1));
                    my_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.myy1));
                    main_tv.setTextColor(Color.rgb(183, 183, 183));
                    mdd_tv.setTextColor(Color.rgb(183, 183, 183));
                    my_tv.setTextColor(Color.rgb(183, 183, 183));


                    switch (view.getId()){
                        case R.id.main_ll:
                            pager.setCurrentItem(0, true);
                            break;
                        case R.id.mdd_ll:
                            pager.setCurrentItem(1, true);
                            break;
                        case R.id.my_ll:
                            pager.setCurrentItem(2, true);
                            break;
                    }

                    setButtonChecked(view.getId());
                }
            }else{
                main_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.search1));
                mdd_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bp1));
                my_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.myy1));
                main_tv.setTextColor(Color.rgb(183, 183, 183));
                mdd_tv.setTextColor(Color.rgb(183, 183, 183));
                my_tv.setTextColor(Color.rgb(183, 183, 183));


                switch (view.getId()){
                    case R.id.main_ll:
                        pager.setCurrentItem(0, true);
                        break;
                    case R.id.mdd_ll:
                        pager.setCurrentItem(1, true);
                        break;
                    case R.id.my_ll:
                        pager.setCurrentItem(2, true);
                        break;
                }

                setButtonChecked(view.getId());
            }
        }
    }



    public void goLogin() {
        Intent mIntent = new Intent(this, LoginActivity.class);
        // 9390 is the request code under which the login result comes back.
        startActivityForResult(mIntent,9390);
    }

    void login(final String user_name,final String passwd){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_name", user_name);
        params.put("passwd", passwd);

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();//获取手机标识码
        params.put("imei", imei);



        Log.i(TAG,"---login  url="+ UrlUtil.getLoginUrl());
        client.post(UrlUtil.getLoginUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str=new String(responseBody);
                    JSONObject object=new JSONObject(str);
                    String message = object.getString("msg");
                    int code  = object.getInt("code");

                    if(code == 0){//登录成功
                        //获取token
                        //保存token，在全局变量里面
                        String access_token = object.getJSONObject("data").getString("access_token");
                        theGlobalParam.access_token = access_token;
                        theGlobalParam.time = WzUtils.getTimeYMD();

                        //保存登录信息
                         //保存user_id
                        String user_id = object.getJSONObject("data").getString("user_id");
                        DataUtil.setSettingStringValueByKey(context, "user_id", user_id);
                         //保存user_name
                        DataUtil.setSettingStringValueByKey(context,"user_name",user_name);
                        //保存 密码
                        DataUtil.setSettingStringValueByKey(context, "pwd", passwd);
                         //保存登录时间
                        long login_time = System.currentTimeMillis();
                        // Stored as text because isNeedToReLogin reads it back with
                        // Long.parseLong.
                        DataUtil.setSettingStringValueByKey(context,"login_time",""+login_time);
                         //保存token
                        DataUtil.setSettingStringValueByKey(context,"login_token",""+access_token);
                        String company = object.getJSONObject("data").getString("company");
                        String linkman = object.getJSONObject("data").getString("linkman");
                        String login_name = object.getJSONObject("data").getString("login_name");
                        String mobile = object.getJSONObject("data").getString("mobile");
                        String position = object.getJSONObject("data").getString("position");
                        String tel = object.getJSONObject("data").getString("tel");
                        //保存用户资料
                        DataUtil.setSettingStringValueByKey(context,"company",company);
                        DataUtil.setSettingStringValueByKey(context,"linkman",linkman);
                        DataUtil.setSettingStringValueByKey(context,"login_name",login_name);
                        DataUtil.setSettingStringValueByKey(context,"mobile",mobile);
                        DataUtil.setSettingStringValueByKey(context,"position",position);
                        DataUtil.setSettingStringValueByKey(context,"tel",tel);




                        // The two-second delay gives the profile page time to be created before it
                        // is refreshed.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                myFragment.reshow();
                                myFragment.reshowConut();
                            }
                        }, 2000);

                        //把 user_name 中 "@" 替换为 "_"
                        String tuser_name = user_name.replace("@","_");
                        tuser_name = tuser_name.replace(".","_");
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""+user_id));
                        Log.i(TAG,"---user_id ="+user_id);
                        Log.i(TAG,"---user_id ="+user_id);
                        Log.i(TAG,"---user_id ="+user_id);
                        // 调用JPush API设置Tag
                        Set<String> tagSet = new LinkedHashSet<String>();
                        tagSet.add("mob");

                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

                        String registrationid=JPushInterface.getRegistrationID(context);
                        // Runs after access_token has been set above, because POSTregistrationid
                        // sends the current global token.
                        POSTregistrationid(registrationid);

                    }else {
                        ToastUtils.showToast(context, message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context,"网络出错，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.showToast(context,"网络出错，请稍后再试！"+statusCode);
            }
        });
    }



    /**
     * Sends the push registration id together with the current global token.
     */
    void POSTregistrationid(String registrationid){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("access_token", theGlobalParam.access_token);
        params.put("registrationid", registrationid);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();//获取手机标识码
        params.put("imei", imei);

        Log.i(TAG,"---login  url="+UrlUtil.getRegistrationidUrl());
        client.post(UrlUtil.getRegistrationidUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str=new String(responseBody);
                Log.i(TAG, "POSTregistrationid--"+str);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.showToast(context,"网络出错，请稍后再试！"+statusCode);
            }
        });
    }



    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    String TAG="LorreNor";
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    // Timeouts retry the alias every 60,000 ms through mHandler, using this same
                    // callback, so the retry repeats for as long as timeouts keep coming.
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }


        }

    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);

                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // Unlike the alias callback, tags are retried only while a network connection
                    // is reported; otherwise the attempt stops here.
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }


        }

    };


    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Each message sets only one of alias or tags and passes null for the other, so
                // alias and tag results arrive in separate callbacks.
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };








    public static boolean isForeground = false;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority matters only for ordered broadcasts; for normal ones delivery order is not
        // affected.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerOwnReceiver(messageReceiver, filter);
    }

    private MessageReceiver messageReceiver;


    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action; the check keeps the handler tied to this one
            // action.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                // The message text must be a decimal integer; it replaces the stored unread count
                // rather than adding to it.
                DataUtil.setSettingIntValueByKey(context, "msg_int", Integer.parseInt(messge));

                brandProtectFragment.reshowCount();

            }
        }
    }
}
