/*
 * Implements HttpCommonInterface on top of HttpService's Retrofit proxies, as a single shared
 * instance. Each request method creates a Call, records it in callHashMap under a fixed tag and
 * hands it to executeCall. executeCall checks connectivity and then queues the call, and
 * realRequest turns each response into onSuccess or onFail; offline calls get netUnlink instead.
 * getToken executes its call on the caller's thread, and checkApkUpdate uses an Observable.
 * cancelHttpRequest cancels recorded calls by tag, and their cancellation is not reported to the
 * callback.
 */
package com.valvavan.mobile.zyy.utils.http.interfaces.impl;

import com.valvavan.mobile.zyy.commons.App;
import com.valvavan.mobile.zyy.entity.BaseResponse;
import com.valvavan.mobile.zyy.entity.NotifyListResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOrgInfoResponse;
import com.valvavan.mobile.zyy.entity.TokenResponse;
import com.valvavan.mobile.zyy.entity.TrainingLoginResponse;
import com.valvavan.mobile.zyy.entity.UpdateFileEntity;
import com.valvavan.mobile.zyy.inf.CheckUpdateListener;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.LogUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.utils.http.HttpService;
import com.valvavan.mobile.zyy.utils.http.interfaces.HttpCommonInterface;
import com.valvavan.mobile.zyy.utils.http.interfaces.OnRequestResult;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitHttpImpl implements HttpCommonInterface {

    /**
     * One entry per tag: a new call with the same tag replaces the old one, so only the latest
     * call can be cancelled. Synchronized, as the token call is stored from a network thread.
     */
    private Map<String, Call> callHashMap = Collections.synchronizedMap(new HashMap<String, Call>());

    /**
     * Holder idiom: the instance is created once and thread-safely on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final HttpCommonInterface instance = new RetrofitHttpImpl();
    }

    public static HttpCommonInterface getInstance() {
        return RetrofitHttpImpl.SingletonHolder.instance;
    }

    private String TAG = this.getClass().getSimpleName();

    /**
     * Asks the backend for the latest version on an IO thread and reports on the main thread;
     * versionCode is the installed version's number. Example: installed 12 against server 13 gives
     * hasUpdate, while 13 against 13 gives noUpdate.
     */
    @Override
    public Subscription checkApkUpdate(final int versionCode, final CheckUpdateListener listener) {

        return HttpService.getInstance().getApiService()
                .checkApkUpdate("zyy_android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateFileEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.checkUpdateFailed();
                    }

                    @Override
                    public void onNext(UpdateFileEntity updateFileEntity) {
                        // A missing entity or result counts as no update rather than a failure;
                        // only onError reports failure.
                        if (updateFileEntity != null && updateFileEntity.getResult() != null) {
                            if (versionCode < updateFileEntity.getResult().getVersionNumber())
                                listener.hasUpdate(updateFileEntity);
                            else listener.noUpdate();
                        } else {
                            listener.noUpdate();
                        }
                    }
                });
    }


    /**
     * Same pattern as the other tagged requests: the recorded call replaces any earlier one under
     * base_org_info_tag. Anything thrown while creating or queueing the call is turned into
     * onFail.
     */
    @Override
    public void getZyyOrgInfo(OnRequestResult<RecruitmentBaseOrgInfoResponse> onRequestResult,
                              String orgCode, int pageSize, int pageNo) {
        try {
            Call call = HttpService.getInstance().getApiService().getZyyOrgInfo(orgCode, pageSize, pageNo);
            callHashMap.put("base_org_info_tag", call);
            executeCall(call, onRequestResult);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestResult.onFail();
        }
    }


    @Override
    public void getOrgNews(OnRequestResult<NotifyListResponse> onRequestResult,
                           String orgCode, int pageSize, int pageNo) {
        try {
            Call call = HttpService.getInstance().getApiService().getOrgNews(orgCode, pageSize, pageNo);
            callHashMap.put("notify_list_tag", call);
            executeCall(call, onRequestResult);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestResult.onFail();
        }
    }

    @Override
    public void getZyyOrgByPro(OnRequestResult<String> onRequestResult,
                               String orgProvince, int type) {
        try {
            // Uses the string proxy, so onSuccess receives the raw response body as a String.
            Call call = HttpService.getInstance().getStringApiService().getZyyOrgByPro(orgProvince, type);
            callHashMap.put("change_base_selected", call);
            executeCall(call, onRequestResult);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestResult.onFail();
        }
    }

    /**
     * Runs synchronously: call.execute blocks the calling thread until the response arrives, so it
     * must not run on the main thread. The callback runs on that same thread before getToken
     * returns.
     */
    @Override
    public void getToken(OnRequestResult<TokenResponse> operate, String appKey, String tag) {
        // The class lock lets one token request run at a time across all threads.
        synchronized (RetrofitHttpImpl.class) {
            try {
                Call<TokenResponse> call = HttpService.getInstance().getApiService().getToken(appKey);
                // Without a tag the call is not recorded and cannot be cancelled by
                // cancelHttpRequest.
                if (!StringUtils.isEmpty(tag)) {
                    callHashMap.put(tag, call);
                }
                Response<TokenResponse> response = call.execute();
                TokenResponse tokenResponse;
                // Unlike realRequest, any non-null body counts as success here and its code is not
                // checked; a cancelled execute throws and ends in onFail.
                if (response != null && (tokenResponse = response.body()) != null) {
                    operate.onSuccess(tokenResponse);
                } else {
                    operate.onFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                operate.onFail();
            }
        }
    }

    /**
     * Cancels only the call currently stored under tag; the entry stays in the map.
     */
    private void cancelCall(String tag) {
        Call call = callHashMap.get(tag);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void cancelHttpRequest(Set<String> removeSets) {
        LogUtils.e(TAG, "tags = " + removeSets);
        if (callHashMap == null || callHashMap.size() <= 0) {
            return;
        }
        // A null or empty set cancels nothing.
        if (removeSets != null && removeSets.size() > 0) {
            for (String tag : removeSets) {
                cancelCall(tag);
            }
        }
    }

    /**
     * Offline requests are never sent but stay recorded under their tag.
     */
    private <T> void executeCall(Call<T> call, OnRequestResult<T> operate) {
        if (AppDataManager.isNetworkConnected(App.getContext())) {
            realRequest(call, operate);
        } else {
            operate.netUnlink();
        }
    }

    private <T> void realRequest(Call<T> call, final OnRequestResult<T> operate) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (operate != null) {
                    // Retrofit leaves the body null for non-2xx HTTP statuses, so those become
                    // onFail here.
                    if (response != null && response.body() != null) {
                        T body = response.body();
                        if (body instanceof BaseResponse) {
                            BaseResponse baseResponse = (BaseResponse) body;
                            // 401：token 失效，清除本地缓存的 token
                            if ("401".equals(baseResponse.getCode())) {
                                // Besides failing, a 401 removes the value saved under zyy_token
                                // in Hawk storage.
                                operate.onFail();
                                Hawk.delete("zyy_token");
                            } else if ("500".equals(baseResponse.getCode())) {
                                operate.onFail();
                            } else {
                                operate.onSuccess(body);
                            }
                        } else {
                            // Bodies that are not BaseResponse, such as the String from
                            // getZyyOrgByPro, count as success whenever they are non-null.
                            operate.onSuccess(body);
                        }
                    } else {
                        operate.onFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (operate != null) {
                    // OkHttp fails a cancelled call with an IOException whose message is Canceled.
                    // Such calls return with no callback, so a screen that cancelled its request
                    // gets no onFail.
                    if (t instanceof IOException && t.getMessage() != null &&
                            t.getMessage().equals("Canceled")) return;
                    operate.onFail();
                }
            }
        });
    }


    /**
     * Recorded under training_login_tag, so a newer login replaces this one in the map and only
     * the newest can be cancelled.
     */
    @Override
    public void loginForApp(OnRequestResult<TrainingLoginResponse> onRequestResult,
                            String account, String password, String verifyCode) {

        try {
            Call call = HttpService.getInstance().getApiService().loginForApp(account, password, verifyCode);
            callHashMap.put("training_login_tag", call);
            executeCall(call, onRequestResult);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestResult.onFail();
        }
    }
}
