/*
 * Singleton holding the requests and rules that several screens share. It resolves relative
 * backend paths against HttpService.BASE_URL and matches a located province against a list. It
 * loads recruitment bases and org news with the same outcome mapping: an offline device gives
 * net_fail, a transport error gives load_fail, and a non-"200" code or missing body gives the
 * backend's info, or load_fail when that is empty. validateToken keeps an access token in Hawk
 * under TOKEN_KEY and refreshes it once its lifetime has passed. Because the method is
 * synchronized, callers arriving at the same time wait, and later ones find the token the first
 * one cached.
 */
package com.valvavan.mobile.zyy.utils;

import android.app.Activity;

import com.orhanobut.hawk.Hawk;
import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.LiveTrainingResponse;
import com.valvavan.mobile.zyy.entity.NotifyListResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOuterResponse;
import com.valvavan.mobile.zyy.entity.TokenResponse;
import com.valvavan.mobile.zyy.entity.normal.TokenDate;
import com.valvavan.mobile.zyy.inf.CommonsHttpCallback;
import com.valvavan.mobile.zyy.inf.ValidateTokenCallback;
import com.valvavan.mobile.zyy.utils.http.HttpService;
import com.valvavan.mobile.zyy.utils.http.interfaces.OnRequestResult;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;
import com.valvavan.mobile.zyy.views.base.BaseActivity;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Requests and rules shared by several screens.
 */
public class CommonsMethodUtils {

    /**
     * The Hawk key for the cached TokenDate; validateToken both reads and writes it.
     */
    private static final String TOKEN_KEY = "zyy_token";
    /**
     * Passed to getToken together with the caller's tag.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * The instance is built on the first getInstance call, under the JVM's class-initialization
     * lock, so only one is ever created.
     */
    private static class SingletonHolder {
        private static final CommonsMethodUtils instance = new CommonsMethodUtils();
    }

    private CommonsMethodUtils() {
    }

    public static CommonsMethodUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Relative image paths from the backend are resolved against its address.
     */
    public String processImageUrl(String url) {
        // Null, blank or "null" text is returned unchanged, as is anything starting with "http",
        // which covers "https".
        if (StringUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        // Only one leading slash is dropped: "/upload/a.png" becomes BASE_URL + "upload/a.png".
        return HttpService.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Relative page paths are resolved the same way as image paths.
     */
    public String processWebUrl(String url) {
        return processImageUrl(url);
    }

    /**
     * The id of the opened province that the located one names ("河北省" matches showField
     * "河北省" or name "河北"), or "" when it is not among them.
     */
    public String judgeAndFindLocation(String location, List<LiveTrainingResponse> provinces) {
        // An empty location or a null list gives "".
        if (!StringUtils.isEmpty(location) && provinces != null) {
            for (LiveTrainingResponse province : provinces) {
                // The first match in list order wins. The contains test lets "河北省" match the name
                // "河北"; an empty name is skipped, because "" is contained in every string.
                if (location.equals(province.getShowField())
                        || (!StringUtils.isEmpty(province.getName()) && location.contains(province.getName()))) {
                    return province.getId();
                }
            }
        }
        return "";
    }

    /**
     * One page of an org's bases. With showDialog the host's progress dialog shows meanwhile.
     */
    public Subscription getRecruitmentBaseData(final Activity activity, String orgCode, int pageSize, int pageNo,
                                               final boolean showDialog,
                                               final CommonsHttpCallback<RecruitmentBaseOuterResponse> callback) {
        // When offline, the call fails before any request and returns an empty Subscription, so
        // callers can unsubscribe the same way in every case.
        if (!AppDataManager.isNetworkConnected(activity)) {
            callback.onFail(activity.getString(R.string.net_fail));
            return Subscriptions.empty();
        }
        // The dialog is shown only for BaseActivity hosts; dismiss() repeats the same test so it
        // closes only a dialog this call opened.
        if (showDialog && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog();
        }
        // The request runs on the io scheduler and results arrive on the main thread, so callbacks
        // may touch views.
        return HttpService.getInstance().getApiService()
                .getRecruitmentBaseList(orgCode, pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecruitmentBaseOuterResponse>() {
                    // Nothing happens here; the dialog is closed in onNext and onError instead.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                        // Error details are dropped; the user only sees the generic load_fail
                        // text.
                        callback.onFail(activity.getString(R.string.load_fail));
                    }

                    @Override
                    public void onNext(RecruitmentBaseOuterResponse response) {
                        dismiss();
                        // Success needs code "200", a result and a non-null orgList; an empty
                        // orgList still counts as success.
                        if ("200".equals(response.getCode()) && response.getResult() != null
                                && response.getResult().getOrgList() != null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFail(failText(activity, response.getInfo()));
                        }
                    }

                    private void dismiss() {
                        if (showDialog && activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissDialog();
                        }
                    }
                });
    }

    /**
     * One page of the news of an org or a topic.
     */
    public void getOrgNews(final Activity activity, String orgCode, int pageSize, int pageNo,
                           final CommonsHttpCallback<NotifyListResponse> callback) {
        // Connectivity checks and threading are left to RetrofitHttpImpl, whose netUnlink maps to
        // net_fail below.
        RetrofitHttpImpl.getInstance().getOrgNews(new OnRequestResult<NotifyListResponse>() {
            @Override
            public void onSuccess(NotifyListResponse result) {
                // Unlike bases, only the code and the presence of a result are checked.
                if ("200".equals(result.getCode()) && result.getResult() != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(failText(activity, result.getInfo()));
                }
            }

            @Override
            public void onFail() {
                callback.onFail(activity.getString(R.string.load_fail));
            }

            @Override
            public void netUnlink() {
                callback.onFail(activity.getString(R.string.net_fail));
            }
        }, orgCode, pageSize, pageNo);
    }

    private String failText(Activity activity, String info) {
        // Backend info is used unless StringUtils.isEmpty rejects it, so the text "null" also
        // falls back to load_fail.
        return StringUtils.isEmpty(info) ? activity.getString(R.string.load_fail) : info;
    }

    /**
     * Answers with the cached token while it lives, else fetches and caches a new one. The fetch
     * is synchronous, so the callback has run when this returns (callers run on OkHttp's thread).
     */
    public synchronized void validateToken(final ValidateTokenCallback callback, String tag) {
        // Hawk returns null when nothing is stored, which leads to a fetch.
        TokenDate cached = Hawk.get(TOKEN_KEY);
        // The age in ms is compared with getTokenRemainingTime directly, so that value acts as a
        // lifetime in ms. Example: a token stored at 1000 with a lifetime of 7200000 is reused
        // while now is below 7201000.
        if (cached != null && !StringUtils.isEmpty(cached.getToken())
                && System.currentTimeMillis() - cached.getTokenDate() < cached.getTokenRemainingTime()) {
            callback.validateSuccess(cached.getToken());
            return;
        }
        RetrofitHttpImpl.getInstance().getToken(new OnRequestResult<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse response) {
                TokenResponse.ResultBean result = response.getResult();
                if ("200".equals(response.getCode()) && result != null && !StringUtils.isEmpty(result.getToken())) {
                    // The lifetime counts from when the response arrived, not from when the
                    // request was sent.
                    Hawk.put(TOKEN_KEY, new TokenDate(result.getToken(), System.currentTimeMillis(), result.getRemainingTime()));
                    callback.validateSuccess(result.getToken());
                } else {
                    // A non-"200" code or an empty token leaves the cache as it was, so the next
                    // call fetches again.
                    callback.validateFail();
                }
            }

            @Override
            public void onFail() {
                // Every failure path ends in validateFail, which gives no reason.
                callback.validateFail();
            }

            @Override
            public void netUnlink() {
                callback.validateFail();
            }
        }, APP_KEY, tag);
    }
}
