/*
 * Shows the recruitment page: a pull-to-refresh list whose adapter holds topics, a notice panel,
 * news and one page of bases for the selected tab, with two tabs, zy and xy. A load starts through
 * autoRefresh and onPullDownToRefresh, which calls getData. getData fetches the notices for the
 * stored province, then the bases of the selected tab's org, zips them with the topic list and
 * fills the adapter on the main thread. Tab clicks reuse a cached base page or call getBaseData,
 * and a result goes only into the slot of the tab that asked. When no province is stored, a
 * location lookup runs after the first good load, and its result leads to dialogs that save a
 * province and may reload.
 */
package com.valvavan.mobile.zyy.views.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.LiveTrainingResponse;
import com.valvavan.mobile.zyy.entity.MainRecruitmentListResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOuterResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentProvinceNotifyResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentTopicResponse;
import com.valvavan.mobile.zyy.entity.normal.MainTopicBaseCombineResponse;
import com.valvavan.mobile.zyy.inf.CommonsHttpCallback;
import com.valvavan.mobile.zyy.inf.IDialogSubmitAndCancel;
import com.valvavan.mobile.zyy.inf.IDialogTCallback;
import com.valvavan.mobile.zyy.library.bdlocation.LocationCallback;
import com.valvavan.mobile.zyy.library.bdlocation.LocationListener;
import com.valvavan.mobile.zyy.library.bdlocation.LocationUtils;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshBase;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DialogFactory;
import com.valvavan.mobile.zyy.utils.LogUtils;
import com.valvavan.mobile.zyy.utils.PreferencesUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.utils.http.HttpService;
import com.valvavan.mobile.zyy.views.adapter.RecruitmentListAdapter;
import com.valvavan.mobile.zyy.views.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 招募专题fragment
 */
@RuntimePermissions
public class RecruitmentFragment extends BaseFragment implements LocationCallback, PullToRefreshBase.OnRefreshListener2, RecruitmentListAdapter.ChangeHspBaseType {

    /**
     * Each call returns a new instance with no arguments, since processBusiness reads the province
     * from preferences.
     */
    public static RecruitmentFragment getInstance() {
        return new RecruitmentFragment();
    }

    private static final String TAG = "RecruitmentFragment";
    /**
     * Fallback org codes for the zy and xy base lists, used until a notice load supplies each
     * side's org.
     */
    private static final String DEFAULT_ZY_BASE_ORG_CODE = "ZYYORG_ST_6163_HBSZYYGLJ";//默认zy医院机构id
    private static final String DEFAULT_XY_BASE_ORG_CODE = "ZYYORG_ST_6163_HBSWSHJHSYWYH";//默认xy医院机构id
    /**
     * An empty province shows 河北省 as tip text and starts a location lookup after a successful
     * load.
     */
    private static final String DEFAULT_LOCATION = "";//默认位置
    /**
     * Both getData and getBaseData request only page PAGE_NO with PAGE_SIZE bases.
     */
    private static final int PAGE_SIZE = 5;//默认分页大小
    private static final int PAGE_NO = 1;//默认分页页码
    /**
     * Per-tab cache of the base page. Null means nothing is loaded for the current location, so a
     * tab click fetches it through getBaseData. changeLocationAndReLoadData resets both caches to
     * null.
     */
    private List<RecruitmentBaseResponse> zyBaseList;//中医基地列表
    private List<RecruitmentBaseResponse> xyBaseList;//西医基地列表

    @Bind(R.id.pr_recruitment_list)
    PullToRefreshListView pr_recruitment_list;
    /**
     * The ListView inside pr_recruitment_list, taken in setListenerAndFindView.
     */
    ListView dataList;

    /**
     * Stops a second getData while one is running. onPullDownToRefresh sets it, and
     * hideProgressDialogAndLoading clears it, which both the success and failure paths reach.
     */
    boolean isLoading = false;

    /**
     * Set by getLocation and passed to stopLocation in onStop and onLocationSuccess. It stays null
     * until getLocation has run.
     */
    private LocationClient mLocationClient;
    /**
     * Built with this fragment as its callback. The same listener object is handed to
     * startLocation and to stopLocation.
     */
    private LocationListener mListener = new LocationListener(this);

    /**
     * Written by getData's flatMap on the io scheduler and read by the main-thread subscriber and
     * the tab clicks, hence volatile. Null when the last notice response had nothing for that
     * side.
     */
    private volatile RecruitmentProvinceNotifyResponse zyData;//地区数据级通知
    private volatile RecruitmentProvinceNotifyResponse xyData;//地区数据级通知

    /**
     * Province list from the last notice load. It feeds the province picker and
     * judgeAndFindLocation.
     */
    private volatile List<LiveTrainingResponse> trainingResponses;

    /**
     * Province name sent as the parameter of getData and shown as tip text. processBusiness reads
     * it from preferences, and it changes only through a pick in the picker or a confirmed
     * location dialog.
     */
    private String selectedLocation = DEFAULT_LOCATION;

    /**
     * Handed to the adapter when a base load fails.
     */
    private List<RecruitmentBaseResponse> EMPTY_BASE_LIST = new ArrayList<>();

    /**
     * Org codes for each side's base list. getData replaces each one with the org of that side
     * when its notice data is present. Tab clicks and onBaseDataLoadFailed pass them to
     * getBaseData.
     */
    private volatile String zyOrgId = DEFAULT_ZY_BASE_ORG_CODE;
    private volatile String xyOrgId = DEFAULT_XY_BASE_ORG_CODE;
    /**
     * Selected tab: 1 is the zy side (set by onChineseMedicineBaseClick) and 0 is the xy side (set
     * by onWesternMedicineBaseClick). It starts at 0, so the first load fills the xy side.
     */
    private int currentNotifyType = 0;

    /**
     * Per-tab counts and result text shown through adapter.setBaseNum. Each keeps the values of
     * that tab's last successful load, starting as "0" and empty.
     */
    private String zyNationBaseNum = "0", zyRegionBaseNum = "0";
    private String xyNationBaseNum = "0", xyRegionBaseNum = "0";
    private String zyResultTxt = "", xyResultTxt = "";

    /**
     * Mirrors setUserVisibleHint. While it is false, processLocation shows no prompt.
     */
    private boolean isVisible = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recruitment, container, false);
    }

    @Override
    protected void processBusiness() {
        // The stored province is read before the first load so that getData queries it. getData is
        // reached only from onPullDownToRefresh, so the load depends on autoRefresh arriving
        // there.
        selectedLocation = PreferencesUtils.getString("selected_location", DEFAULT_LOCATION);
        pr_recruitment_list.autoRefresh();
    }

    /**
     * Created in setListenerAndFindView. The null checks in the tab handlers cover calls that come
     * before that.
     */
    RecruitmentListAdapter adapter;

    @Override
    protected void setListenerAndFindView(View view) {
        // The adapter gets this fragment as a callback, which is how the overridden tab, location
        // and retry methods below can be reached.
        adapter = new RecruitmentListAdapter(mActivity, this);

        dataList = pr_recruitment_list.getRefreshableView();
        // A transparent selector keeps rows from showing the default press highlight.
        dataList.setSelector(R.drawable.selector_transparent_bg);

        pr_recruitment_list.setOnRefreshListener(this);
        pr_recruitment_list.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh that arrives while a load is running is ignored. Its indicator is then ended
        // by the running load's hideProgressDialogAndLoading.
        if (!isLoading) {
            isLoading = true;
            getData(selectedLocation);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private void getData(String location) {
        // The tab that starts the load; a tab switched meanwhile does not change where it goes.
        final int notifyType = currentNotifyType;
        // Without a network nothing is requested, and onLoadFail(0, net_fail) ends the refresh and
        // shows a toast.
        if (AppDataManager.isNetworkConnected(mActivity)) {

            // Built first and zipped below with the notice-then-base chain. zip emits one combined
            // item only after both sources have emitted.
            Observable<RecruitmentTopicResponse> topicResponseObservable = HttpService.getInstance()
                    .getApiService()
                    .getRecruitmentTopicList();

            // Steps: notice list for the location, flatMap to the base list of the tab's org, zip
            // with topics into MainTopicBaseCombineResponse, subscribe on the io scheduler, then
            // deliver on the main thread where the adapter and views are touched. The subscription
            // goes to addSubscription.
            addSubscription(Observable
                    .zip(
                            HttpService.getInstance()
                                    .getApiService()
                                    .getRecruitmentNotifyList(location)//获取通知和第一个基地列表的机构id
                                    .flatMap(new Func1<MainRecruitmentListResponse, Observable<RecruitmentBaseOuterResponse>>() {
                                        @Override
                                        public Observable<RecruitmentBaseOuterResponse> call(MainRecruitmentListResponse response) {
                                            if (response != null) {
                                                MainRecruitmentListResponse.ResultBean result = response.getResult();
                                                // A notice response counts only with code "200" and
                                                // a non-null result. Otherwise the exception ends
                                                // the stream in the error action, which calls
                                                // onLoadFail(1, load_fail), so the server's info
                                                // text is never shown.
                                                if ("200".equals(response.getCode()) && result != null) {
                                                    // The fields are set here, before the base request,
                                                    // so the subscriber and any tab click read the new
                                                    // notice data.
                                                    xyData = result.getXyList();
                                                    zyData = result.getZyList();
                                                    trainingResponses = result.getListProvince();

                                                    // The xy default is the fallback. With notifyType 1
                                                    // and no zy data, the xy default org is queried even
                                                    // though the zy tab is selected.
                                                    String orgCode = DEFAULT_XY_BASE_ORG_CODE;
                                                    //取不为null的orgcode去加载基地列表
                                                    RecruitmentProvinceNotifyResponse xyData = result.getXyList();
                                                    // These locals shadow the fields xyData and zyData.
                                                    // Both read the same result, so either gives the
                                                    // same org.
                                                    RecruitmentProvinceNotifyResponse zyData = result.getZyList();

                                                    // Example: notifyType 1 with a zy side whose org
                                                    // code is C queries the base list of C. notifyType 0
                                                    // uses the xy side's org code instead.
                                                    switch (notifyType) {
                                                        case 0:
                                                            if (xyData != null) {
                                                                orgCode = xyData.getOrg().getOrgCode();
                                                            }
                                                            break;
                                                        case 1:
                                                            if (zyData != null) {
                                                                orgCode = zyData.getOrg().getOrgCode();
                                                            }
                                                            break;

                                                    }

                                                    // Both org ids are refreshed whatever the tab, so a
                                                    // later click on the other tab fetches the base list
                                                    // of the new region's org.
                                                    if (xyData != null) {
                                                        xyOrgId = xyData.getOrg().getOrgCode();
                                                    }

                                                    if (zyData != null) {
                                                        zyOrgId = zyData.getOrg().getOrgCode();
                                                    }

                                                    // Only the selected tab's bases are fetched here.
                                                    // The other tab loads later through its click
                                                    // handler, when its cache is null.
                                                    return HttpService.getInstance().getApiService().getRecruitmentBaseList(orgCode, PAGE_SIZE, PAGE_NO);
                                                } else {
                                                    throw new RuntimeException(response.getInfo());
                                                }
                                            } else {
                                                throw new RuntimeException(getResources().getString(R.string.load_fail));
                                            }
                                        }
                                    }),
                            topicResponseObservable,
                            new Func2<RecruitmentBaseOuterResponse, RecruitmentTopicResponse, MainTopicBaseCombineResponse>() {
                                // Pairs the one base response with the one topic response.
                                @Override
                                public MainTopicBaseCombineResponse call(RecruitmentBaseOuterResponse baseOuterResponse,
                                                                         RecruitmentTopicResponse recruitmentTopicResponse) {
                                    return new MainTopicBaseCombineResponse(baseOuterResponse, recruitmentTopicResponse);
                                }
                            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<MainTopicBaseCombineResponse>() {
                        @Override
                        public void call(MainTopicBaseCombineResponse baseOuterResponse) {

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MainTopicBaseCombineResponse>() {
                        @Override
                        public void call(MainTopicBaseCombineResponse response) {
                            // The refresh ends and isLoading is cleared first, so the next pull
                            // can load even if a check below throws. A throw reaches the error
                            // action, which calls hideProgressDialogAndLoading again and shows
                            // load_fail.
                            hideProgressDialogAndLoading(0, 0);

                            RecruitmentBaseOuterResponse recruitmentBaseResponse = response.getRecruitmentBaseResponse();
                            RecruitmentTopicResponse recruitmentTopicResponse = response.getRecruitmentTopicResponse();

                            if (recruitmentBaseResponse != null) {
                                // Content is applied only with code "200", a result and an org
                                // list. Topics are set only on this path, so a failed check leaves
                                // the old topics in place.
                                if ("200".equals(recruitmentBaseResponse.getCode())
                                        && recruitmentBaseResponse.getResult() != null
                                        && recruitmentBaseResponse.getResult().getOrgList() != null) {
                                    adapter.setTopicData(recruitmentTopicResponse.getResult());

                                    // The notice panel, news and counts are set for the tab that
                                    // started the load, and its base page is cached in that tab's
                                    // slot.
                                    switch (notifyType) {
                                        case 0://first set data
                                            if (xyData != null) {
                                                adapter.setNotifyPanelData(xyData.getOrg());
                                                adapter.setNotifyListNews(xyData.getNews());

                                                xyNationBaseNum = recruitmentBaseResponse.getResult().getNationBaseNum();
                                                xyRegionBaseNum = recruitmentBaseResponse.getResult().getRegionBaseNum();
                                                xyResultTxt = recruitmentBaseResponse.getResult().getResultTxt();

                                                xyBaseList = recruitmentBaseResponse.getResult().getOrgList().getQueryList();
                                                // setBaseNum gets the org id that the flatMap
                                                // stored, so the counts and the org come from the
                                                // same response.
                                                adapter.setBaseNum(xyNationBaseNum, xyRegionBaseNum, xyResultTxt, xyOrgId);
                                            }
                                            break;
                                        case 1:
                                            if (zyData != null) {
                                                adapter.setNotifyPanelData(zyData.getOrg());
                                                adapter.setNotifyListNews(zyData.getNews());

                                                zyNationBaseNum = recruitmentBaseResponse.getResult().getNationBaseNum();
                                                zyRegionBaseNum = recruitmentBaseResponse.getResult().getRegionBaseNum();
                                                zyResultTxt = recruitmentBaseResponse.getResult().getResultTxt();

                                                zyBaseList = recruitmentBaseResponse.getResult().getOrgList().getQueryList();
                                                adapter.setBaseNum(zyNationBaseNum, zyRegionBaseNum, zyResultTxt, zyOrgId);
                                            }

                                            break;
                                    }

                                    // The base list is set whatever notifyType holds, even when
                                    // that side's notice data was null and its counts were not
                                    // updated.
                                    adapter.setRecruitmentBaseData(recruitmentBaseResponse.getResult().getOrgList().getQueryList(), true);
                                    // A tab switched during the load shows its own side again.
                                    if (notifyType != currentNotifyType) {
                                        // Example: a load starts on tab 0 and the user taps tab 1
                                        // before it ends. The xy side is drawn first, then
                                        // onChineseMedicineBaseClick redraws the zy side from the
                                        // new zyData and fetches its bases if zyBaseList is null.
                                        if (currentNotifyType == 1) onChineseMedicineBaseClick();
                                        else onWesternMedicineBaseClick();
                                    }
                                } else {
                                    throw new RuntimeException(recruitmentBaseResponse.getInfo());
                                }
                            } else {
                                throw new RuntimeException(getResources().getString(R.string.load_fail));
                            }

                            // 河北省 is the tip text whenever no province is stored. The same name is
                            // the fallback that onStop and the location dialogs save.
                            adapter.setLocationTipText(StringUtils.isEmpty(selectedLocation) ? "河北省" : selectedLocation);

                            // Pulling is turned off after a successful load. Only
                            // changeLocationAndReLoadData turns it back on, so later reloads come
                            // from a location change.
                            pr_recruitment_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            // With no stored province, the dispatcher class checks location
                            // permission. getLocation runs when permission is granted; otherwise
                            // the rationale, denied or never-ask handlers below run.
                            if (StringUtils.isEmpty(selectedLocation)) {
                                RecruitmentFragmentPermissionsDispatcher.getLocationWithCheck(RecruitmentFragment.this);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Each error, whether a failed request or a check thrown above, is
                            // shown as load_fail with errorType 1.
                            onLoadFail(1, R.string.load_fail);
                        }
                    }));
        } else {
            onLoadFail(0, R.string.net_fail);
        }
    }

    /**
     * 加载基地信息
     *
     * @param orgID 中医基地/西医基地
     */
    private void getBaseData(String orgID) {
        final int notifyType = currentNotifyType;
        // The request asks for page PAGE_NO with PAGE_SIZE bases of the given org. The
        // subscription is registered like getData's.
        addSubscription(CommonsMethodUtils.getInstance().getRecruitmentBaseData(mActivity, orgID, PAGE_SIZE, PAGE_NO, true, new CommonsHttpCallback<RecruitmentBaseOuterResponse>() {
            @Override
            public void onSuccess(RecruitmentBaseOuterResponse data) {
                // The result goes into the slot of the tab that made the request, and is shown
                // only while that tab is still selected.
                switch (notifyType) {
                    case 1:
                        // The cache is filled even when the tab has changed, so a later click on
                        // tab 1 shows this page without a new request.
                        zyBaseList = data.getResult().getOrgList().getQueryList();

                        zyNationBaseNum = data.getResult().getNationBaseNum();
                        zyRegionBaseNum = data.getResult().getRegionBaseNum();
                        zyResultTxt = data.getResult().getResultTxt();
                        // Example: the request comes from tab 1 and the user is on tab 0 when it
                        // returns. The data is cached, and the adapter keeps showing the xy side.
                        if (currentNotifyType != 1) break;

                        adapter.setBaseNum(zyNationBaseNum, zyRegionBaseNum, zyResultTxt, zyOrgId);
                        adapter.setRecruitmentBaseData(zyBaseList, true);
                        break;
                    case 0:
                        xyBaseList = data.getResult().getOrgList().getQueryList();

                        xyNationBaseNum = data.getResult().getNationBaseNum();
                        xyRegionBaseNum = data.getResult().getRegionBaseNum();
                        xyResultTxt = data.getResult().getResultTxt();
                        if (currentNotifyType != 0) break;

                        adapter.setBaseNum(xyNationBaseNum, xyRegionBaseNum, xyResultTxt, xyOrgId);
                        adapter.setRecruitmentBaseData(xyBaseList, true);
                        break;
                }
            }

            @Override
            public void onFail(String msg) {
                // Messages that contain IllegalStateException are replaced by a fixed retry text.
                // Any other message is toasted as given.
                if (!msg.contains("IllegalStateException")) {
                    toastMsg(msg);
                } else {
                    toastMsg("基地数据加载失败，请重试");
                }
                // On failure the adapter gets an empty list with false, if the tab that asked is
                // still selected. The same empty list is used for both tabs.
                if (notifyType == currentNotifyType) adapter.setRecruitmentBaseData(EMPTY_BASE_LIST, false);
            }
        }));
    }

    /**
     * 获取列表数据错误
     *
     * @param errorType
     * @param errorMsgResId
     */
    private void onLoadFail(int errorType, int errorMsgResId) {
        // Resolves the resource string and hands it to the String overload.
        onLoadFail(errorType, getResources().getString(errorMsgResId));
    }

    /**
     * 获取列表数据错误
     *
     * @param errorType
     * @param errorMsg
     */
    private void onLoadFail(int errorType, String errorMsg) {
        // Ends the refresh and clears isLoading before the toast, so a failed load can be retried
        // by pulling. The list mode is left as it is, unlike a successful load, which disables
        // pulling.
        hideProgressDialogAndLoading(1, errorType);
        toastMsg(errorMsg);
    }

    /**
     * 隐藏加载条
     *
     * @param type
     * @param errorType
     */
    private void hideProgressDialogAndLoading(int type, int errorType) {
        // Cleared at once, while onRefreshComplete runs 500 ms later through postDelayed on the
        // list. A pull inside that gap can start a new getData.
        isLoading = false;

        pr_recruitment_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                pr_recruitment_list.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onChineseMedicineBaseClick() {// 中医基地
        // The tab switches even when the adapter or zyData is missing, so a running getData later
        // sees the change and redraws this side.
        currentNotifyType = 1;

        if (adapter != null && zyData != null) {
            adapter.setNotifyPanelData(zyData.getOrg());
            adapter.setNotifyListNews(zyData.getNews());
            adapter.setBaseNum(zyNationBaseNum, zyRegionBaseNum, zyResultTxt, zyOrgId);
            adapter.setType(1);
            // A null cache means no page for the current location yet, and getBaseData fetches it
            // for zyOrgId. Otherwise the cached page is shown at once.
            if (zyBaseList == null) {
                getBaseData(zyOrgId);
            } else {
                adapter.setRecruitmentBaseData(zyBaseList, true);
            }
        }
    }

    @Override
    public void onWesternMedicineBaseClick() {// 西医基地
        // Same flow as onChineseMedicineBaseClick, for the xy side with tab value 0.
        currentNotifyType = 0;

        if (adapter != null && xyData != null) {
            adapter.setNotifyPanelData(xyData.getOrg());
            adapter.setNotifyListNews(xyData.getNews());
            adapter.setBaseNum(xyNationBaseNum, xyRegionBaseNum, xyResultTxt, xyOrgId);
            adapter.setType(0);
            if (xyBaseList == null) {
                getBaseData(xyOrgId);
            } else {
                adapter.setRecruitmentBaseData(xyBaseList, true);
            }
        }
    }

    @Override
    public void onLocationSelected() {// 点击位置
        // The picker lists trainingResponses, which only a notice load fills.
        showLocationDialog();
    }

    @Override
    public void onBaseDataLoadFailed() {
        // Retries the base page of whichever tab is selected now, using that tab's org id.
        getBaseData(currentNotifyType == 1 ? zyOrgId : xyOrgId);
    }

    /**
     * 显示位置选择弹框
     */
    private void showLocationDialog() {
        // The picker starts on the stored province, or on 河北省 when none is stored.
        DialogFactory.getInstance().showBottomLocationProvinceDialog(mActivity, "取消",
                "完成", StringUtils.isEmpty(selectedLocation) ? "河北省" : selectedLocation, new IDialogTCallback<LiveTrainingResponse>() {
                    @Override
                    public void onSelected(LiveTrainingResponse response) {

                        // A pick saves the name and id, then clears both caches and reloads. There
                        // is no comparison with the old province, so picking the same one reloads
                        // too.
                        selectedLocation = response.getShowField();

                        saveLocationAndId(selectedLocation, response.getId());
                        changeLocationAndReLoadData();
                    }
                }, trainingResponses);
    }


    @NeedsPermission({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getLocation() {
        // Runs only once permission is granted through the dispatcher. The returned client is kept
        // so onStop and onLocationSuccess can stop it.
        mLocationClient = LocationUtils.getInstance().startLocation(mActivity.getApplicationContext(), mListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        RecruitmentFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void showRationaleForLocation(PermissionRequest request) {
        // The rationale dialog lets the user go on with the pending permission request or cancel
        // it.
        showRationaleDialog(R.string.permission_location_rationale, request);
    }

    @OnPermissionDenied({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        toastMsg(R.string.permission_location_denied);
    }

    @OnNeverAskAgain({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        toastMsg(R.string.permission_location_never_ask_again);
    }

    /**
     * The dialog cannot be cancelled, so the request is settled by one of the two buttons, not
     * dismissed.
     */
    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(mActivity)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    @Override
    public void onStop() {
        LocationUtils.getInstance().stopLocation(mLocationClient, mListener);

        // If no province is selected in memory or none is stored, 河北省 with id 6163 is stored. The
        // next processBusiness then reads a non-empty province and skips the location lookup.
        if (StringUtils.isEmpty(selectedLocation) || StringUtils.isEmpty(PreferencesUtils.getString("selected_location", ""))) {
            saveLocationAndId("河北省", "6163");
        }
        super.onStop();
    }

    @Override
    public void onLocationSuccess(BDLocation location) {
        // A server error is handled like a network failure and is routed to onLocationFail(3).
        if (location != null && location.getLocType() != BDLocation.TypeServerError) {
            // Only the province is used. An empty province leaves the client running and changes
            // nothing.
            String location_address = location.getProvince();

            if (!StringUtils.isEmpty(location_address)) {
                // Location is stopped as soon as a province is found.
                LocationUtils.getInstance().stopLocation(mLocationClient, mListener);

                // A province equal to the current selection changes nothing.
                if (!selectedLocation.equals(location_address)) {
                    processLocation(location_address);
                }
            }
        } else {
            onLocationFail(3);
        }
    }

    /**
     * 切换位置和数据重新加载
     *
     */
    private void changeLocationAndReLoadData() {
        // The tip text changes at once, before the reload finishes.
        if (adapter != null) {
            adapter.setLocationTipText(selectedLocation);
        }

        // Clearing both caches makes the next click on either tab fetch the base page for the new
        // region. getData refills only the selected tab's cache.
        zyBaseList = null;
        xyBaseList = null;
        // Pulling is enabled again because a successful load disabled it. autoRefresh then leads
        // to getData for the new selectedLocation.
        pr_recruitment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pr_recruitment_list.autoRefresh();
    }

    private void processLocation(String location) {
        // No prompt while the fragment is hidden or when the province is already the selected one.
        if (isVisible && !selectedLocation.equals(location)) {
            // An empty id means no match for the province in trainingResponses.
            String id = CommonsMethodUtils.getInstance().judgeAndFindLocation(location, trainingResponses);
            if (!StringUtils.isEmpty(id)) {
                // Switch selects the detected province, saves it with the found id and reloads.
                // Cancel leaves selectedLocation as it is but stores the 河北省 fallback.
                DialogFactory.getInstance().showCenterDialogWithSubmitAndCancel(mActivity, "定位提示",
                        "检测到您当前位于" + location + "，是否切换到" + location + "地区？ ",
                        "切换", "取消",
                        true, true, new IDialogSubmitAndCancel() {
                            @Override
                            public void submit() {
                                selectedLocation = location;

                                saveLocationAndId(location, id);
                                changeLocationAndReLoadData();
                            }

                            @Override
                            public void cancel() {
                                saveLocationAndId("河北省", "6163");

                            }
                        });
            } else {
                // Both buttons store the 河北省 fallback without a reload, so the page keeps its
                // current data.
                DialogFactory.getInstance().showCenterDialogWithSubmitAndCancel(mActivity, "定位提示",
                        "您当前所在的" + location + "地区暂未开通，已为您切换至河北地区",
                        "我知道了", true, new IDialogSubmitAndCancel() {
                            @Override
                            public void submit() {
                                saveLocationAndId("河北省", "6163");
                            }

                            @Override
                            public void cancel() {
                                saveLocationAndId("河北省", "6163");
                            }
                        });
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept so processLocation can skip its prompt while the fragment is not visible to the
        // user.
        isVisible = isVisibleToUser;
        LogUtils.i(TAG, isVisible + "");
    }

    /**
     * 保存当前选择数据
     *
     * @param location
     */
    private void saveLocationAndId(String location, String locationId) {
        // Name and id are written together so they stay paired. selected_location is the key that
        // processBusiness and onStop read.
        PreferencesUtils.putString("selected_location", location);
        PreferencesUtils.putString("selected_location_id", locationId);
    }

    /**
     * 定位失败
     *
     * @param locType
     */
    @Override
    public void onLocationFail(int locType) {
        // 仅在定位成功（只是精度不足）时不弹出切换地区的对话框
        boolean isLocated = false;

        String locationTip = "";
        // Example: locType 3, sent from onLocationSuccess on a server error, toasts the network
        // text and then shows the dialog. Codes not listed, such as 2 or 6, give no toast but
        // still show the dialog, since isLocated stays false.
        switch (locType) {
            case 1:
                isLocated = true;
                locationTip = "定位成功，为了提高精度建议打开gps";
                toastMsg(locationTip);
                break;
            case 3:
                locationTip = "定位失败，请确认网络状态是否异常";
                toastMsg(locationTip);
                break;
            case 4:
                locationTip = "请允许应用获取定位权限";
                toastMsg(locationTip);
                break;
            case 5:
                locationTip = "请开启gps定位";
                toastMsg(locationTip);
                break;
            case 7:
                locationTip = "手机飞行模式造成定位失败";
                toastMsg(locationTip);
                break;
            case 8:
            case 9:
                locationTip = "无法获取有效定位信息";
                toastMsg(locationTip);
                break;
        }
        // Switch opens the province picker. Cancel stores the 河北省 fallback without reloading.
        if (!isLocated) {
            DialogFactory.getInstance().showCenterDialogWithSubmitAndCancel(mActivity, "定位提示",
                    "位置定位失败，默认加载河北地区数据，是否切换至其他地区？ ",
                    "切换", "取消",
                    true, true, new IDialogSubmitAndCancel() {
                        @Override
                        public void submit() {
                            showLocationDialog();
                        }

                        @Override
                        public void cancel() {
                            saveLocationAndId("河北省", "6163");
                        }
                    });
        }
    }
}
