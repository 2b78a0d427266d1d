/*
 * Issues the agent requests for a shop: listing, lookup by phone, adding, removing and creating
 * agents. Each method obtains an ApiService proxy from RetrofitUtil.getRetrofit(), builds one call
 * and passes it with its callback to RetrofitUtil.request. No state is shared between calls.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.Distrubution;
import com.pelviren.kshow.mobile.bean.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AgentHttp {
    /**
     * Parameters arrive as uid then shopId but are passed to the service as shopId then uid,
     * matching the path .../agents/{shopId}/{uid}/{pageNo}/{pageSize}; callers must keep this
     * method's own order.
     */
    public static void loadDistributions(final String uid, String shopId, int pageNo, int pageSize, RetrofitUtil.RequestCallBack<List<Distrubution>> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<List<Distrubution>>> call = service.loadDistributions(shopId, uid, pageNo, pageSize);
        RetrofitUtil.request(call, callBack);
    }

    /**
     * The phone number is sent as a path segment, and the result is typed as a list of User rather
     * than a single user.
     */
    public static void loadAgentByPhone(String phone, RetrofitUtil.RequestCallBack<List<User>> callBack){
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<List<User>>> call = service.loadAgentByPhone(phone);
        RetrofitUtil.request(call, callBack);
    }

    /**
     * The three ids travel as the form fields shop_id, agent_id and client_id; the callback
     * receives no payload.
     */
    public static void addAgent(String shopId, String agentId, String clientId, RetrofitUtil.RequestCallBack<Void> requestCallBack){
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<Void>> call = service.addAgent(shopId, agentId, clientId);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * Field names here are shopId and agentId, unlike the snake_case fields of addAgent, and the
     * reply payload is typed as String.
     */
    public static void deleteAgent(String shopId, String agentId, RetrofitUtil.RequestCallBack<String> requestCallBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<String>> call = service.deleteAgent(shopId, agentId);
        RetrofitUtil.request(call, requestCallBack);
    }

    /**
     * All five values, role included, are sent as plain string form fields to the agents endpoint;
     * the reply carries no payload.
     */
    public static void createAgent(String clientId, String phone, String shopId, String name, String role, RetrofitUtil.RequestCallBack<Void> requestCallBack){
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        Call<BaseResult<Void>> call = service.createAgent(clientId, phone, shopId, name, role);
        RetrofitUtil.request(call, requestCallBack);
    }
}
