/*
 * Issues the activity list, create and delete requests. Each method creates an ApiService proxy
 * from RetrofitUtil.getRetrofit(), builds the matching Retrofit call and passes it with the
 * caller's callback to RetrofitUtil.request. The class keeps no state of its own, so its methods
 * can be called in any order.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.bean.AddActivitiesParam;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ActivityHttpTool {
    /**
     * pageNo and pageSize become path segments: shopId s1, uid u1, page 2 of size 10 asks for
     * .../openactivities/s1/u1/2/10, so open activities are filtered by user as well as by shop.
     */
    public static void loadOpenActivities(final String shopId, String uid, int pageNo, int pageSize, RetrofitUtil.RequestCallBack<List<ActivityBean>> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<List<ActivityBean>>> call = service.loadOpenActivities(shopId, uid, pageNo, pageSize);
        RetrofitUtil.request(call, callBack);
    }

    /**
     * Unlike the open list, the closed list is addressed by shop only; no uid is sent.
     */
    public static void loadCloseActivities(final String shopId, int pageNo, int pageSize, RetrofitUtil.RequestCallBack<List<ActivityBean>> callBack) {

        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<List<ActivityBean>>> call = service.loadCloseActivities(shopId, pageNo, pageSize);
        RetrofitUtil.request(call, callBack);
    }

    public static void addActivity(AddActivitiesParam param, RetrofitUtil.RequestCallBack<Void> callBack){
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        // The param object is turned into a request body by RetrofitUtil and posted as the body of
        // addActivity, whose declared headers mark it as JSON.
        RequestBody requestBody = RetrofitUtil.createRequestBody(param);
        Call<BaseResult<Void>> call = service.addActivity(requestBody);
        RetrofitUtil.request(call, callBack);
    }

    public static void deleteActivity(String id, RetrofitUtil.RequestCallBack<Void> callBack){
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<Void>> call = service.deleteActivity(id);
        RetrofitUtil.request(call, callBack);
    }
}
