/*
 * Loads the shop list for a user and updates one shop's phone, name and address, each by building
 * an ApiService from the shared Retrofit instance and passing the Call to RetrofitUtil.request for
 * asynchronous handling.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.ShopsResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ShopHttpTool {
    public static void loadShops(String uid, RetrofitUtil.RequestCallBack<List<ShopsResult.ShopInfosResult>> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseResult<List<ShopsResult.ShopInfosResult>>> call = apiService.loadShops(uid);
        RetrofitUtil.request(call, callBack);
    }

    public static void updateShopInfo(String shopId, String phone,  String name, String address,
                                      RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        // On success the callback receives null data, since the result type is Void.
        Call<BaseResult<Void>> call = apiService.updateShopInfo(shopId, phone,  name, address);
        RetrofitUtil.request(call, requestCallBack);
    }
}
