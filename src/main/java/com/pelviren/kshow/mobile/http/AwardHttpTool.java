/*
 * Sends the award requests: paged award lists, adding an award, reading win records, confirming a
 * win and deleting an award. Each method gets its proxy in one step from
 * RetrofitUtil.createService() and passes the built call with its callback to
 * RetrofitUtil.request. Only the record lookup branches; it picks between a manager endpoint and
 * an agent endpoint by the user's type.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.AwardRecord;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.User;

import java.util.List;

import retrofit2.Call;

public class AwardHttpTool {
    public static void loadAwardsByShop(String shopId, int pageNo, int pageSize, RetrofitUtil.RequestCallBack<List<Awards>> callBack) {
        ApiService service = RetrofitUtil.createService();
        Call<BaseResult<List<Awards>>> call = service.loadAwardsByShop(shopId, pageNo, pageSize);
        RetrofitUtil.request(call, callBack);
    }

    /**
     * Every value, count and is_public included, is passed as a string and sent as a form field.
     */
    public static void addOneAward(String award_id, String shop_id, String award_name,String is_public, String count, String award_file_url, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        ApiService service = RetrofitUtil.createService();
        Call<BaseResult<Void>> call = service.addOneAward(award_id, shop_id, award_name, is_public, count, award_file_url);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * Requests the path .../awards/private/shop/{shopId}/{pageNo}/{pageSize} with the given page
     * values.
     */
    public static void loadPublicAwards(String shopId,int pageNo,int pageSize,RetrofitUtil.RequestCallBack<List<Awards>> requestCallBack){
        ApiService service = RetrofitUtil.createService();
        Call<BaseResult<List<Awards>>> call = service.loadPublicAwards(shopId, pageNo, pageSize);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * A user_type of "1" or "0" gets every record of the activity through the manager endpoint;
     * any other type, e.g. "2", sends activityId, shop.id, shop.uid and user.id to the agent
     * endpoint. user must be non-null, and user_type must be non-null unless it is "1", because
     * the second test calls equals on it; shop is read only in the agent branch.
     */
    public static void loadAwardsByActivity(String activityId, User user, Shop shop, RetrofitUtil.RequestCallBack<List<AwardRecord>> requestCallBack){
        ApiService service = RetrofitUtil.createService();
        Call<BaseResult<List<AwardRecord>>> call;
        if("1".equals(user.user_type) || user.user_type.equals("0")) {
            call = service.loadAwardsByActivityForManager(activityId);
        }else{
            call = service.loadAwardsByAgent(activityId, shop.id, shop.uid, user.id);
        }
        RetrofitUtil.request(call, requestCallBack);
    }

    public static void getAwarded(String awardId, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        ApiService service = RetrofitUtil.createService();
        Call<BaseResult<Void>> call = service.getAwarded(awardId);
        RetrofitUtil.request(call, requestCallBack);
    }

    public static void deletebyId(String id, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        ApiService service = RetrofitUtil.createService();
        Call<BaseResult<Void>> call = service.deleteAwardById(id);
        RetrofitUtil.request(call, requestCallBack);
    }
}
