// A small stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager):
// registering only records a token for the context's package and logs it.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static String token;

    public static void registerPush(Context context) {
        token = context.getPackageName() + ":" + UUID.randomUUID();
        Log.i("XGPushManager", "信鸽注册成功, token: " + token);
    }

    // 未注册时为 null
    public static String getToken() {
        return token;
    }
}
