/*
 * Builds one shared Retrofit client and runs calls on it asynchronously, turning the server's
 * BaseResult wrapper into success or failure callbacks. getRetrofit creates the instance once, and
 * createService and the per-feature helpers obtain ApiService from it. request closes any progress
 * dialog when a call finishes, sends status 0 to success and routes every other outcome through
 * processError.
 */
package com.pelviren.kshow.mobile.http;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseResult;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.ResourcesUtil;
import com.pelviren.kshow.mobile.util.ToastUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static Retrofit retrofit;

    /**
     * synchronized so two threads calling at once cannot both see null and build separate clients
     * with separate cookie stores.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Cookies are saved to shared preferences, so a session cookie set by one response is
            // sent with later requests and survives app restarts.
            ClearableCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(KShopApplication.getApp()));
            // Automatic retry is off, so a dropped connection fails the call at once and onFailure
            // reports it instead of OkHttp resending the request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Every request asks the server to close the connection afterwards, so
                            // sockets are not reused between calls.
                            request = request.newBuilder().header("Connection", "close").build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // The base URL can be overridden with the kshop.baseUrl system property; Retrofit
            // requires it to end with a slash.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(System.getProperty("kshop.baseUrl", "http://www.shopserver.example/slim_kshop/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized ApiService createService() {
        return getRetrofit().create(ApiService.class);
    }

    public static <T> void request(Call<BaseResult<T>> call, final RequestCallBack<T> callBack) {
        final Context context = KShopApplication.getApp();
        call.enqueue(new Callback<BaseResult<T>>() {
            @Override
            public void onResponse(Call<BaseResult<T>> call,
                                   retrofit2.Response<BaseResult<T>> response) {
                DialogUtil.dismissProgressDialog();
                // body() is null when the HTTP status is not successful, which falls through to
                // the generic server error below.
                BaseResult<T> result = response.body();
                if (result != null) {
                    if (result.status == 0) { // 0表示成功
                        if (callBack != null) {
                            callBack.success(result.data);
                        }
                    } else {
                        processError(callBack, context, result.msg);
                    }
                } else {
                    processError(callBack, context,
                            ResourcesUtil.getString(context, R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<T>> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                processError(callBack, context, ResourcesUtil.getString(context, R.string.server_error));
            }
        });

    }

    private static <T> void processError(RequestCallBack<T> callBack, Context context, String msg) {
        if (callBack != null) {
            // The toast is shown only when a callback is given, so passing null silences both the
            // message and the failure report.
            ToastUtils.showMiddleToast(msg);
            callBack.failure(msg);
        }
    }

    public interface RequestCallBack<T> {
        void success(T data);
        void failure(String msg);
    }

    public static RequestBody createRequestBody(Object object) {
        MediaType mediaType  = MediaType.parse("application/json; charset=utf-8");
        RequestBody body;
        // Example: null gives an empty body, the String "{}" is sent as is, and any other object
        // is serialized with Gson; a plain String such as abc is not quoted, so strings must
        // already be JSON.
        if (object == null) {
            body = RequestBody.create(mediaType, "");
        } else if (object instanceof String) {
            body = RequestBody.create(mediaType, (String) object);
        } else {
            String strRequestContent = new Gson().toJson(object);
            body = RequestBody.create(mediaType, strRequestContent);
        }
        return body;
    }
}
