/*
 * Builds the app's HTTP stack once per process: a single OkHttpClient and two Retrofit proxies of
 * RetrofitAPIService that share it. One proxy decodes JSON bodies with Gson and the other uses
 * ToStringConverterFactory. Each getter builds its object on first call under the
 * HttpService.class lock and returns the same object afterwards. Because both proxies share the
 * client, every request from either passes through the same logging, parameter and header
 * interceptors, in that order, with the same timeouts.
 */
package com.valvavan.mobile.zyy.utils.http;

import android.util.Log;

import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.ToStringConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpService {

    /**
     * Log tag under which the logging interceptor writes request and response lines.
     */
    private static final String HTTP_REQUEST_LOG = "httpRequestLog";
    /**
     * The backend's address; the system property zyy.api.base points runs and tests elsewhere.
     */
    public static final String BASE_URL = System.getProperty("zyy.api.base", "https://open.api-host.example/");
    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, once
     * and thread-safely, with no locking on later calls.
     */
    private static class SingletonHolder {
        private static final HttpService instance = new HttpService();
    }

    private HttpService() {
    }

    public static HttpService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * These three fields are read and written only inside blocks locked on HttpService.class, so
     * two threads never build two copies.
     */
    private RetrofitAPIService service;
    private RetrofitAPIService serviceStr;
    private OkHttpClient okHttpClient;

    public RetrofitAPIService getApiService() {
        synchronized (HttpService.class) {
            if (service == null) {
                service = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(getOkHttpClient())
                        .build()
                        .create(RetrofitAPIService.class);
                return service;
            }
            return service;
        }
    }



    /**
     * This proxy uses ToStringConverterFactory in place of Gson; RetrofitHttpImpl uses it for
     * getZyyOrgByPro, which declares Call<String>.
     */
    public RetrofitAPIService getStringApiService() {
        synchronized (HttpService.class) {
            if (serviceStr == null) {
                serviceStr = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(new ToStringConverterFactory())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(getOkHttpClient())
                        .build()
                        .create(RetrofitAPIService.class);
                return serviceStr;
            }
            return serviceStr;
        }
    }

    /**
     * The other two getters call this while they hold the class lock; Java monitors are reentrant,
     * so the nested lock does not block.
     */
    public OkHttpClient getOkHttpClient() {
        synchronized (HttpService.class) {
            if (okHttpClient == null) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.i(HTTP_REQUEST_LOG, message);
                    }
                });
                // BASIC logs only request and response lines with sizes and timing, not headers or
                // bodies. Because it is added first, it logs each request before the later
                // interceptors add parameters and headers.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .addInterceptor(new OkHttpCommonsParamInterceptor())
                        .addInterceptor(new Interceptor() {

                            // 公共请求头
                            @Override
                            public okhttp3.Response intercept(Chain chain) throws IOException {
                                // This interceptor runs last of the three, so it also adds headers
                                // to the token request that OkHttpCommonsParamInterceptor lets
                                // through unchanged. apiVersion is read from the app on every
                                // request.
                                Request request = chain.request()
                                        .newBuilder()
                                        .addHeader("oAuth", "YOUR_OAUTH_KEY")
                                        .addHeader("apiVersion", AppDataManager.getAppVersionName(App.getContext()))
                                        .addHeader("Referer", "YOUR_OAUTH_KEY")
                                        .addHeader("platform", "Android")
                                        .addHeader("name", "zyy")
                                        .build();
                                return chain.proceed(request);
                            }
                        })
                        .build();
                return okHttpClient;
            }
            return okHttpClient;
        }
    }
}
