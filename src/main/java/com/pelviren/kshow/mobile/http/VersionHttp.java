/*
 * Asks the server for version information through the shared service and delivers the returned
 * VersionInfo, or an error message, to the callback.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.VersionInfo;

import retrofit2.Call;

public class VersionHttp {
    public static void checkVersion( RetrofitUtil.RequestCallBack<VersionInfo> callBack) {
        ApiService apiService = RetrofitUtil.createService();
        Call<BaseResult<VersionInfo>> call = apiService.checkVersion();
        RetrofitUtil.request(call, callBack);
    }
}
