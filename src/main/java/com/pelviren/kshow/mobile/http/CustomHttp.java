/*
 * Sends customer and reservation requests through the shared Retrofit client in RetrofitUtil and
 * hands each outcome to the caller's RequestCallBack. Every method builds an ApiService, creates a
 * Call and passes it to RetrofitUtil.request, so each method returns at once and its result
 * arrives later through the callback.
 */
package com.pelviren.kshow.mobile.http;

import com.google.gson.Gson;
import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.LoadReserve;
import com.pelviren.kshow.mobile.bean.LoadView;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CustomHttp {

    // 预定
    public static void loadReserve(String uid, String userType, int pageNo, int pageSize, RetrofitUtil.RequestCallBack<List<LoadReserve>> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseResult<List<LoadReserve>>> call = apiService.loadReserve(uid, userType,
                pageNo, pageSize);
        RetrofitUtil.request(call, callBack);
    }

    // 查看
    public static void loadView(String sid, String uid, int pageNo, RetrofitUtil.RequestCallBack<List<LoadView>> requestCallBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        // The page size is fixed at 20 here, so callers choose only the page number.
        Call<BaseResult<List<LoadView>>> call = apiService.loadView(sid, uid,
                pageNo, 20);
        RetrofitUtil.request(call, requestCallBack);
    }

    public static void searchCustomer(String uid, String keyword, int pageNo, int pageSize, RetrofitUtil.RequestCallBack<List<LoadReserve>> requestCallBack) {
        // createService and getRetrofit().create draw on the same lazily built Retrofit instance,
        // so both styles share its cookies and timeouts.
        ApiService apiService = RetrofitUtil.createService();
        Call<BaseResult<List<LoadReserve>>> call = apiService.searchCustomer(uid, keyword, pageNo,
                pageSize);
        RetrofitUtil.request(call, requestCallBack);
    }

    // 修改客户交易额和客户名字
    public static void updateReserveInfo(String uid, String reserveId, String money, String name, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        ApiService apiService = RetrofitUtil.createService();
        // values are escaped as JSON strings so quotes in them cannot break the document
        Gson gson = new Gson();
        // The string goes to createRequestBody as is, so it must be complete JSON; a null money or
        // name becomes the text "null" through String.valueOf, so the server receives the quoted
        // string "null" rather than a JSON null.
        String paramJson = "{\n" +
                "    \"data\": {\n" +
                "        \"money\": " + gson.toJson(String.valueOf(money)) + ",\n" +
                "        \"name\": " + gson.toJson(String.valueOf(name)) + "\n" +
                "    }\n" +
                "}";
        RequestBody body = RetrofitUtil.createRequestBody(paramJson);
        Call<BaseResult<Void>> call = apiService.updateReserveInfo(uid, reserveId, body);
        RetrofitUtil.request(call, requestCallBack);
    }
}
