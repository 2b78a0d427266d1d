// A small stand-in for the Umeng social SDK's WeChat callback activity
// (com.umeng.socialize.weixin.view.WXCallbackActivity): it logs the intent and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    // 微信回调：记录后关闭
    protected void handleIntent(Intent intent) {
        Log.i("WXCallbackActivity", "微信回调: " + intent);
        finish();
    }
}
