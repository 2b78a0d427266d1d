/*
 * Declares the shop backend's endpoints as a Retrofit interface; the wrapper classes turn it into
 * a proxy and hand its Call objects to RetrofitUtil.request. Every path begins with the relative
 * segment 1.0.0/ and is resolved against the Retrofit instance's base URL. Every reply is typed as
 * BaseResult of a payload, with Void where no data comes back. Inputs come in three styles: path
 * segments, form fields under @FormUrlEncoded, or a prebuilt RequestBody sent with JSON
 * Content-Type and Accept headers. Removals and edits are POST requests whose path holds a word
 * such as delete, put, patch or update, not DELETE or PUT verbs.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.bean.AwardRecord;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.bean.Distrubution;
import com.pelviren.kshow.mobile.bean.FirstPageBean;
import com.pelviren.kshow.mobile.bean.LoadReserve;
import com.pelviren.kshow.mobile.bean.LoadView;
import com.pelviren.kshow.mobile.bean.OneProductBean;
import com.pelviren.kshow.mobile.bean.ProductCatelog;
import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.bean.ShopsResult;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.bean.VersionInfo;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {
    //登录
    @FormUrlEncoded
    @POST("1.0.0/index.php/login/kshop_login")
    Call<BaseResult<User>> login(@Field("phone") String phone, @Field("password") String password);

    //加载用户列表
    @GET("1.0.0/distributions/agents/{shopId}/{uid}/{pageNo}/{pageSize}")
    Call<BaseResult<List<Distrubution>>> loadDistributions(
            @Path("shopId") String shopId,
            @Path("uid") String uid,
            @Path("pageNo")int pageNo,
            @Path("pageSize")int pageSize);

    //加载开展中的活动
    @GET("1.0.0/activities/openactivities/{shopId}/{uid}/{pageNo}/{pageSize}")
    Call<BaseResult<List<ActivityBean>>> loadOpenActivities(
            @Path("shopId") String shopId,
            @Path("uid") String uid,
            @Path("pageNo")int pageNo,
            @Path("pageSize")int pageSize);

    //加载已结束的活动
    @GET("1.0.0/activities/closedactivities/{shopId}/{pageNo}/{pageSize}")
    Call<BaseResult<List<ActivityBean>>> loadCloseActivities(
            @Path("shopId") String shopId,
            @Path("pageNo")int pageNo,
            @Path("pageSize")int pageSize);

    //加载banner
    @GET("1.0.0/banners/shops/{shopId}/banners")
    Call<BaseResult<List<ShopTitle>>> loadBanner(
            @Path("shopId") String shopId);

    //增加活动
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/activities/activities")
    Call<BaseResult<Void>> addActivity(@Body RequestBody paramter);

    //删除活动
    @POST("1.0.0/activities/delete/activities/{id}")
    Call<BaseResult<Void>> deleteActivity(@Path("id") String id);

    //增加一个banner
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/banners/shops/{shopId}/banners")
    Call<BaseResult<Void>> addBanner(@Path("shopId") String shopId, @Body RequestBody parameter);

    //修改banner
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/banners/put/banners")
    Call<BaseResult<Void>> updateBanner(@Body RequestBody parameter);

    //删除banner
    @POST("1.0.0/banners/delete/banners/{bannerId}")
    Call<BaseResult<Void>> deleteBanner(@Path("bannerId") String bannerId);

    //根据电话查询一个代理
    @GET("1.0.0/distributions/agents/{phone}")
    Call<BaseResult<List<User>>> loadAgentByPhone(@Path("phone") String phone);

    //增加一个代理或经理
    @FormUrlEncoded
    @POST("1.0.0/distributions/agents/src")
    Call<BaseResult<Void>> addAgent(
            @Field("shop_id") String shopId,
            @Field("agent_id") String agentId,
            @Field("client_id") String clientId);

    //通过店家id 和 代理 id 删除一个代理
    @FormUrlEncoded
    @POST("1.0.0/distributions/agents/delete")
    Call<BaseResult<String>> deleteAgent(@Field("shopId") String shopId, @Field("agentId") String agentId);

    //通过手机创建一个新的代理
    @FormUrlEncoded
    @POST("1.0.0/distributions/agents")
    Call<BaseResult<Void>> createAgent(
            @Field("client_id") String clientId,
            @Field("phone") String phone,
            @Field("shop_id") String shopId,
            @Field("name") String name,
            @Field("role") String role);

    //获取用户店铺
    @GET("1.0.0/shops/users/{uid}/allshops")
    Call<BaseResult<List<ShopsResult.ShopInfosResult>>> loadShops
            (@Path("uid") String uid);

    //添加商品
    @FormUrlEncoded
    @POST("1.0.0/kshopproducts/products")
    Call<BaseResult<Void>> addOneProduct(@Field("cid") String cid,@Field("name") String name,@Field("price") String price,@Field("unit") String unit,
                                   @Field("unitex") String unitex,@Field("file_url") String file_url,@Field("thumb_url") String thumb_url,@Field("original_price") String original_price,@Field("sid") String sid);


    //修改订购关系信息
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/alliance/patch/user/{uid}/reserves/{reserveId}/customs")
    Call<BaseResult<Void>> updateReserveInfo(@Path("uid") String uid ,@Path("reserveId") String reverveId,@Body RequestBody parameter);

    //分页获取商品列表
    @GET("1.0.0/kshopproducts/shops/{shopId}/cid/{cid}/products/{orderType}/{pageNo}/{pageSize}")
    Call<BaseResult<FirstPageBean>> loadProducts
            (@Path("shopId") String shopId,@Path("cid") String cid, @Path("orderType") String orderType,@Path("pageNo")int pageNo,@Path("pageSize")int pageSize);

    //查看我的客户
    @GET("1.0.0/customers/user/{uid}/search/{keyword}/{pageNo}/{pageSize}")
    Call<BaseResult<List<LoadReserve>>> searchCustomer (@Path("uid") String uid,@Path("keyword") String keyword,@Path("pageNo") int pageNo,@Path("pageSize") int pageSize);

    //加载浏览列表
    @POST("1.0.0/customers/views/{sid}/{uid}/{pageNo}/{pageSize}")
    Call<BaseResult<List<LoadView>>> loadView(@Path("sid") String sid,@Path("uid") String uid,@Path("pageNo") int pageNo,@Path("pageSize") int pageSize);

    //加载订购关系
    @GET("1.0.0/customers/reserve/{uid}/{userType}/{pageNo}/{pageSize}")
    Call<BaseResult<List<LoadReserve>>> loadReserve(@Path("uid") String uid,@Path("userType") String userType,@Path("pageNo") int pageNo,@Path("pageSize") int pageSize);

    //修改密码
    @FormUrlEncoded
    @POST("1.0.0/users/put/info")
    Call<BaseResult<Void>> editPassword(@Field("password") String password);

    //获取微商品目录
    @GET("1.0.0/catelogs/owncatelogs/{uid}/{shopId}")
    Call<BaseResult<List<ProductCatelog>>> getOwnCatelog(@Path("uid") String uid,@Path("shopId") String shopId);

    //获取k商品目录
    @GET("1.0.0/catelogs/kshopcatelogs/{uid}/{shopId}")
    Call<BaseResult<List<ProductCatelog>>> getKshopCatelog(@Path("uid") String uid,@Path("shopId") String shopId);

    //添加一个目录
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/catelogs/catelogs")
    Call<BaseResult<Void>> addCatelog(@Body RequestBody parameter);

    //修改目录
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/catelogs/update/catelogs")
    Call<BaseResult<String>> updateCatelog(@Body RequestBody parameter);

    //删除目录
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/catelogs/delete/catelogs")
    Call<BaseResult<Void>> deleteCatelog(@Body RequestBody parameter);

    //添加商品
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/winshopproducts/products")
    Call<BaseResult<String>> addOneProduct(@Body RequestBody parameter);

    //修改商品
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/winshopproducts/put/products/{productId}")
    Call<BaseResult<String>> editOneProduct(@Path("productId") String productId,@Body RequestBody parameter);

    //加载一个商品
    @GET("1.0.0/winshopproducts/users/{userId}/products/{pId}")
    Call<BaseResult<OneProductBean>> loadOneProduct(@Path("userId") String userId,@Path("pId") String pId);

    //删除商品
    @POST("1.0.0/winshopproducts/delete/products/{pId}")
    Call<BaseResult<Void>> deleteProductById(@Path("pId") String pId);

    //查看是否更新版本
    @POST("1.0.0/common/androidversions")
    Call<BaseResult<VersionInfo>> checkVersion();

    //修改店铺名称、电话、地址等信息
    @FormUrlEncoded
    @POST("1.0.0/shops/put/shops")
    Call<BaseResult<Void>> updateShopInfo(
            @Field("shop_id") String shopId,
            @Field("phone") String phone,
            @Field("name") String name,
            @Field("address") String address);

    //访问分页奖项列表
    @GET("1.0.0/award/awards/shop/{shopId}/{pageNo}/{pageSize}")
    Call<BaseResult<List<Awards>>> loadAwardsByShop(@Path("shopId") String shopId, @Path("pageNo") int pageNo, @Path("pageSize") int pageSize);

    //场外奖品添加
    @FormUrlEncoded
    @POST("1.0.0/award/awards")
    Call<BaseResult<Void>> addOneAward(@Field("award_id") String award_id,@Field("shop_id") String shop_id,@Field("award_name") String award_name,@Field("is_public") String is_public,@Field("count") String count,@Field("award_file_url") String award_file_url);

    //场外奖品分页加载
    @GET("1.0.0/award/awards/private/shop/{shopId}/{pageNo}/{pageSize}")
    Call<BaseResult<List<Awards>>> loadPublicAwards(@Path("shopId") String shopId, @Path("pageNo") int pageNo, @Path("pageSize") int pageSize);

    //代理获取中奖记录
    @GET("1.0.0/award/awards/activity/{activityId}/records/shop_id/{shopId}/uid/{uid}/agent_id/{agentId}")
    Call<BaseResult<List<AwardRecord>>> loadAwardsByAgent(@Path("activityId") String activityId,@Path("shopId") String shopId,@Path("uid") String uid,@Path("agentId") String agentId);

    //管理员获取全部中奖记录
    @GET("1.0.0/award/awards/activity/{activityId}/records")
    Call<BaseResult<List<AwardRecord>>> loadAwardsByActivityForManager(@Path("activityId") String activityId);

    //管理员确认领取奖项
    @POST("1.0.0/award/put/awards/{awardId}")
    Call<BaseResult<Void>> getAwarded(@Path("awardId") String awardId);

    //删除奖项
    @POST("1.0.0/award/delete/awards/{awardId}")
    Call<BaseResult<Void>> deleteAwardById(@Path("awardId") String awardId);

    //添加商品的外包装
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/winshopproducts/products/{pid}/cases")
    Call<BaseResult<Void>> addCases(@Path("pid") String productId, @Body RequestBody parameter);

    //添加商品的详情图片
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("1.0.0/winshopproducts/products/{pid}/details")
    Call<BaseResult<Void>> addProductsDetails(@Path("pid") String productId,@Body RequestBody parameter);

    //删除商品的外包装
    @POST("1.0.0/winshopproducts/delete/productscases/{casesId}")
    Call<BaseResult<Void>> deleteProductCase(@Path("casesId") String caseId);

    //删除商品的内图
    @POST("1.0.0/winshopproducts/delete/productsdetails/{detailId}")
    Call<BaseResult<Void>> deleteProductDetail(@Path("detailId") String detailId);
}
