/*
 * Second step of password reset: it takes the new password twice, then posts it with the phone,
 * SMS code and rand_num carried in the launching intent. If the reply's msg contains "操作成功", it
 * stores the phone and password in settings, sets RESULT_OK and moves on to Forg3Activity. The
 * server's msg is toasted for every reply that parses. checkpwd must run before Forget because it
 * fills pwd1 and pwd2.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylelin.open.ToastUtils;
import com.sylelin.utils.Constant;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.UrlUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码
 *
 */
public class Forg2Activity extends Activity {
    Button sure_bt;
    EditText pwd1_et, pwd2_et;
    Context context;
    Intent mIntent;
    /**
     * Filled by checkpwd from the trimmed inputs.
     */
    String pwd1, pwd2;
    String TAG = "LorreNor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forg2);
        context=this;
        sure_bt = (Button) findViewById(R.id.sure_bt);
        pwd1_et = (EditText) findViewById(R.id.pwd1_et);
        pwd2_et = (EditText) findViewById(R.id.pwd2_et);
        mIntent = getIntent();
        sure_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkpwd()) {
                    String phone = mIntent.getStringExtra("phone");
                    String rand_num = mIntent.getStringExtra("rand_num");
                    String yzm = mIntent.getStringExtra("yzm");
                    // pwd1 is the value checkpwd has just stored; the other three arguments come
                    // from the intent extras.
                    Forget(yzm, pwd1, rand_num, phone);
                }
            }
        });
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                /**
                 * 右滑退出动画
                 */
                overridePendingTransition(0, R.anim.base_slide_right_out);
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param yzm      验证码
     * @param pw       密码
     * @param rand_num 生成yzm
     * @param phone    手机号
     */
    void Forget(final String yzm, final String pw, final String rand_num, final String phone) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("smscode", yzm);
        params.put("pw", pw);
        params.put("phone", phone);
        params.put("rand_num", rand_num);
        Log.i(TAG, "--UrlUtil.getForgetUrl()--" + UrlUtil.getForgetUrl());
        client.post(UrlUtil.getForgetUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Log.i(TAG, response);
                    JSONObject respJsonObject = new JSONObject(response);
                    String msg = respJsonObject.getString("msg");
                    // Success is recognised by text in msg rather than by a code field.
                    if(msg.contains("操作成功")){
                        // Stores the phone and the new password under the user_name and pwd keys
                        // via DataUtil.
                        DataUtil.setSettingStringValueByKey(context, "user_name", phone);
                        DataUtil.setSettingStringValueByKey(context, "pwd", pw);
                        // The result is set before goForget finishes this activity, so the caller
                        // receives RESULT_OK.
                        Forg2Activity.this.setResult(RESULT_OK);
                        goForget();
                    }
                    ToastUtils.showToast(context,msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(context, "网络出错，请稍后再试！");
            }
        });
    }

    /**
     * 校验密码长度及两次输入是否一致
     *
     * @return 是否通过
     */
    boolean checkpwd() {
        boolean isok = false;
        pwd1 = pwd1_et.getText().toString().trim();
        pwd2 = pwd2_et.getText().toString().trim();
        // Input is trimmed first, and length is checked before equality, so "abc12" typed twice is
        // rejected as too short.
        if (pwd1.length() < 6) {
            ToastUtils.showToast(context, "密码至少为六位!");
            return isok;
        } else if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast(context, "两次密码不一致！");
            return isok;
        }
        isok = true;
        return isok;
    }

    public void goForget() {
        Intent mIntent = new Intent(this, Forg3Activity.class);
        // Opens the confirmation screen and then closes this one.
        startActivityForResult(mIntent, Constant.REQUEST_CODE_REG);
        finish();
    }
}
