/*
 * Sends the product catalog requests: two catalog lists, then add, update and delete. Each method
 * gets an ApiService proxy from RetrofitUtil.createService() and passes one call with its callback
 * to RetrofitUtil.request. Add, update and delete all take a serialized JSON string that
 * RetrofitUtil turns into the request body.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.ProductCatelog;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class CatelogHttp {
    /**
     * Takes the same uid and shopId as loadKshopCatelogs but requests the owncatelogs path instead
     * of kshopcatelogs.
     */
    public static void loadOwnCatelog(String uid, String shopId, RetrofitUtil.RequestCallBack<List<ProductCatelog>> callBack) {
        final ApiService service = RetrofitUtil.createService();
        Call<BaseResult<List<ProductCatelog>>> call = service.getOwnCatelog(uid, shopId);
        RetrofitUtil.request(call, callBack);
    }

    public static void loadKshopCatelogs(String uid, String shopId, RetrofitUtil.RequestCallBack<List<ProductCatelog>> requestCallBack){
        final ApiService service = RetrofitUtil.createService();
        Call<BaseResult<List<ProductCatelog>>> call = service.getKshopCatelog(uid, shopId);
        RetrofitUtil.request(call, requestCallBack);
    }

    public static void addCatelog(String paramJson, RetrofitUtil.RequestCallBack<Void> requestCallBack){
        final ApiService service = RetrofitUtil.createService();
        RequestBody requestBody = RetrofitUtil.createRequestBody(paramJson);
        Call<BaseResult<Void>> call = service.addCatelog(requestBody);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * The reply payload is typed as String, while add and delete return none.
     */
    public static void updateCatelog(String paramJson, RetrofitUtil.RequestCallBack<String> requestCallBack){
        final ApiService service = RetrofitUtil.createService();
        RequestBody requestBody = RetrofitUtil.createRequestBody(paramJson);
        Call<BaseResult<String>> call = service.updateCatelog(requestBody);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * Delete sends a JSON body rather than an id in the path, so json must describe the catalog to
     * remove.
     */
    public static void deleteCatelog(String json, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        final ApiService service = RetrofitUtil.createService();
        RequestBody requestBody = RetrofitUtil.createRequestBody(json);
        Call<BaseResult<Void>> call = service.deleteCatelog(requestBody);
        RetrofitUtil.request(call, requestCallBack);
    }
}
