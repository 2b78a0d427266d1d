/*
 * Sends the banner requests for a shop: listing, adding, updating and deleting. Each method gets
 * an ApiService proxy from RetrofitUtil.createService() and passes one call with its callback to
 * RetrofitUtil.request. Add and update take an already serialized JSON string that RetrofitUtil
 * turns into the request body.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.ShopTitle;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class BannerHttp {
    public static void loadBanner(String shopId, RetrofitUtil.RequestCallBack<List<ShopTitle>> callBack) {
        final ApiService service = RetrofitUtil.createService();
        Call<BaseResult<List<ShopTitle>>> call = service.loadBanner(shopId);
        RetrofitUtil.request(call, callBack);
    }

    /**
     * json must already be serialized; it is wrapped by RetrofitUtil.createRequestBody and posted
     * under the shop's banner path.
     */
    public static void addBanner(String shopId, String json, RetrofitUtil.RequestCallBack<Void> callBack) {
        final ApiService service = RetrofitUtil.createService();
        RequestBody requestBody = RetrofitUtil.createRequestBody(json);
        Call<BaseResult<Void>> call = service.addBanner(shopId, requestBody);
        RetrofitUtil.request(call, callBack);
    }

    /**
     * The path carries no id, so anything that identifies the banner to change has to travel
     * inside json.
     */
    public static void updateBanner(String json, RetrofitUtil.RequestCallBack<Void> callBack){
        final ApiService service = RetrofitUtil.createService();
        RequestBody requestBody = RetrofitUtil.createRequestBody(json);
        Call<BaseResult<Void>> call = service.updateBanner(requestBody);
        RetrofitUtil.request(call, callBack);
    }

    public static void deleteBanner(String id,RetrofitUtil.RequestCallBack<Void> callBack){
        final ApiService service = RetrofitUtil.createService();
        Call<BaseResult<Void>> call = service.deleteBanner(id);
        RetrofitUtil.request(call, callBack);
    }
}
