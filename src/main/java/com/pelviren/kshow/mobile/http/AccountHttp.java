/*
 * Wraps the account endpoints of ApiService: each method builds a service proxy from
 * RetrofitUtil.getRetrofit(), creates the typed call and hands it, with the caller's callback, to
 * RetrofitUtil.request.
 */
package com.pelviren.kshow.mobile.http;

import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.bean.User;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AccountHttp {
    public static void login(final String userName, final String passWord, RetrofitUtil.RequestCallBack<User> callBack) {
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        // The user name goes out as the form field named phone, so callers pass the phone number
        // here.
        Call<BaseResult<User>> call = service.login(userName, passWord);
        RetrofitUtil.request(call, callBack);
    }

    public static void editPasswrd(String passWord, RetrofitUtil.RequestCallBack<Void> callBack){
        Retrofit retrofit = RetrofitUtil.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);

        // Only the new password is sent as a form field; no old password or user id is part of
        // this request.
        Call<BaseResult<Void>>  call = service.editPassword(passWord);
        RetrofitUtil.request(call, callBack);
    }
}
