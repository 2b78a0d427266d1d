package com.pelviren.kshow.mobile.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信授权的Activity

public class WXEntryActivity extends WXCallbackActivity {

}
