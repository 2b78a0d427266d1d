/*
 * Issues product requests: listing products for a shop and category, reading, creating, editing
 * and deleting a product, and adding or deleting its cases and purchase pages. Each method gets an
 * ApiService from RetrofitUtil, builds one Call and passes it to RetrofitUtil.request, which runs
 * it asynchronously and reports through the given RequestCallBack. Methods that send a JSON body
 * take an already serialized string and wrap it with createRequestBody; the others pass their
 * arguments straight to ApiService.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.FirstPageBean;
import com.pelviren.kshow.mobile.bean.OneProductBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ProductHttp {
    /**
     * orderType and the paging values go to the service unchanged, with no range checks here.
     */
    public static void loadProducts( String shopId, String cateId, String orderType, int pageNo, int pageSize,
                                    RetrofitUtil.RequestCallBack<FirstPageBean> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseResult<FirstPageBean>> call = apiService.loadProducts( shopId,  cateId, orderType, pageNo,  pageSize);
        RetrofitUtil.request(call, callBack);
    }

    // 添加商品
    public static void addOneProduct(String cid, String name, String price, String unit,
                                     String unitex,
                                     String file_url, String thumb_url,
                                     String original_price,
                                     String sid, RetrofitUtil.RequestCallBack<Void> callBack) {
        // This overload passes each product field as a separate argument and expects no data back,
        // unlike the JSON-body overload further down.
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseResult<Void>> call = apiService.addOneProduct(cid, name, price, unit,
                unitex, file_url, thumb_url, original_price, sid);
        RetrofitUtil.request(call, callBack);
    }

    // 添加案例和购买页
    public static void addCaseAndProduct(String pid, String paramString, int type,
                                            RetrofitUtil.RequestCallBack<Void> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        // paramString is a String, so createRequestBody sends it verbatim rather than re-encoding
        // it with Gson; it must already be valid JSON.
        RequestBody requestBody = RetrofitUtil.createRequestBody(paramString);
        Call<BaseResult<Void>> call;
        // Only type 2 selects the cases endpoint; every other value, such as 1 or 0, posts to the
        // purchase-page endpoint.
        if (type == 2) {
            call = apiService.addCases(pid, requestBody);
        } else {
            call = apiService.addProductsDetails(pid, requestBody);
        }
        RetrofitUtil.request(call, callBack);
    }

    // 删除商品
    public static void deleteById(String pId, RetrofitUtil.RequestCallBack<Void> callBack) {
        // Deletion needs only the product id; on success the callback receives null, since the
        // result type is Void.
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseResult<Void>> call = apiService.deleteProductById(pId);
        RetrofitUtil.request(call, callBack);
    }

    // 获取一个商品的信息
    public static void loadOneProduct(String uid, String pId, RetrofitUtil.RequestCallBack<OneProductBean> requestCallBack) {
        ApiService apiService = RetrofitUtil.createService();
        Call<BaseResult<OneProductBean>> call = apiService.loadOneProduct(uid, pId);
        RetrofitUtil.request(call, requestCallBack);
    }

    // 删除案例
    public static void deleteProductCase(String id, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        ApiService apiService = RetrofitUtil.createService();
        Call<BaseResult<Void>> call = apiService.deleteProductCase(id);
        RetrofitUtil.request(call, requestCallBack);
    }

    // 删除购买页
    public static void deleteProductDetail(String id, RetrofitUtil.RequestCallBack<Void> requestCallBack) {
        ApiService apiService = RetrofitUtil.createService();
        Call<BaseResult<Void>> call = apiService.deleteProductDetail(id);
        RetrofitUtil.request(call, requestCallBack);
    }

    // 新建商品
    public static void addOneProduct(String paramJson, RetrofitUtil.RequestCallBack<String> requestCallBack) {
        // This overload sends a caller-built JSON body and receives a String in the result data,
        // whereas the other addOneProduct passes separate fields and receives nothing.
        ApiService apiService = RetrofitUtil.createService();
        RequestBody body = RetrofitUtil.createRequestBody(paramJson);
        Call<BaseResult<String>> call = apiService.addOneProduct( body);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * Editing uses the same body handling as creation, with the product id passed alongside the
     * JSON.
     */
    public static void editOneProduct(String productId, String paramJson, RetrofitUtil.RequestCallBack<String> requestCallBack) {
        ApiService apiService = RetrofitUtil.createService();
        RequestBody body = RetrofitUtil.createRequestBody(paramJson);
        Call<BaseResult<String>> call = apiService.editOneProduct(productId,  body);
        RetrofitUtil.request(call, requestCallBack);
    }
}
