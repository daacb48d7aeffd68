/*
 * Shows the password-changed confirmation. The go-to-login button and the back area both just
 * finish the activity, and only the back area adds the right slide-out animation.
 */
package com.lorrenor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 密码修改成功
 *
 */
public class Forg3Activity extends Activity {
    Button gologin_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forg3);
        gologin_bt= (Button) findViewById(R.id.gologin_bt);
        gologin_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without overriding the transition, unlike the back area below.
                finish();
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
}
