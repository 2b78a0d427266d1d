/*
 * Shows the splash layout with the app version and records the version through KShopVersionUtil.
 * After a two-second delay it opens either the main screen or the login screen, then finishes
 * itself. Both inherited user and shop fields must be non-null for MainActivity; any other case
 * goes to LoginActivity.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.util.AppUtil;
import com.pelviren.kshow.mobile.util.KShopVersionUtil;

public class SplashActivity extends BaseActivity {

    private static final int DELAY_TIME = 2000;
    /**
     * A no-argument Handler binds to the creating thread's looper, so the delayed message is
     * handled on the UI thread. GO_MAIN picks MainActivity, and any other what, including
     * GO_LOGIN, picks LoginActivity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Class<? extends Activity> targetClz = msg.what == GO_MAIN ? MainActivity.class : LoginActivity.class;
            gotoActivity(targetClz);
        }
    };
    private static final int GO_LOGIN = 1000;
    private static final int GO_MAIN = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        KShopVersionUtil.setVersion(this);

        TextView tvVersionName = findViewById(R.id.tv_version_name);
        tvVersionName.setText("版本号:"+ AppUtil.getVersionName(activity));

        if(user != null && shop != null){
            mHandler.sendEmptyMessageDelayed(GO_MAIN, DELAY_TIME);
        }else{
            mHandler.sendEmptyMessageDelayed(GO_LOGIN, DELAY_TIME);
        }


    }

    @Override
    public void onBackPressed() {
        // 不响应返回键
    }

    /**
     * finish() after startActivity drops the splash from the back stack, so going back from the
     * next screen does not return here.
     */
    protected void gotoActivity(Class<? extends Activity> targetClz) {

        Intent intent = new Intent(this, targetClz);
        startActivity(intent);
        finish();

    }
}
