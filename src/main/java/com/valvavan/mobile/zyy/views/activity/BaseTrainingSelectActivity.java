/*
 * Lets the user pick a training base from a city-grouped list that is loaded per province from the
 * server, and passes the chosen base's H5 URL back to the caller through a static callback.
 * initViews restores the saved province and calls getData. The response fills both the list of
 * opened provinces (alreadyOpenTraining) and the flat base list (originalData), and the adapter
 * and the sticky-header decoration both read that base list. If no province was saved, the first
 * response starts a location request behind a permission check, and the location callbacks then
 * offer to switch province or fall back to the default. Pressing Enter filters the bases by name
 * and drops the headers; clearing the text brings both back.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.LiveTrainingResponse;
import com.valvavan.mobile.zyy.entity.TrainingBaseResponse;
import com.valvavan.mobile.zyy.entity.normal.GroupInfo;
import com.valvavan.mobile.zyy.inf.IDialogSubmitAndCancel;
import com.valvavan.mobile.zyy.inf.IDialogTCallback;
import com.valvavan.mobile.zyy.library.bdlocation.LocationCallback;
import com.valvavan.mobile.zyy.library.bdlocation.LocationListener;
import com.valvavan.mobile.zyy.library.bdlocation.LocationUtils;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DialogFactory;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.PreferencesUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.utils.http.interfaces.OnRequestResult;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;
import com.valvavan.mobile.zyy.views.adapter.AbstractCommonsRecyclerViewAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsRecyclerViewAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsRecyclerViewHolder;
import com.valvavan.mobile.zyy.views.base.BaseActivity;
import com.valvavan.mobile.zyy.views.widget.StickySectionDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions library generates BaseTrainingSelectActivityPermissionsDispatcher from the
 * annotated methods below; getLocationWithCheck and onRequestPermissionsResult route through it.
 */
@RuntimePermissions
public class BaseTrainingSelectActivity extends BaseActivity implements LocationCallback, View.OnKeyListener, TextWatcher {

    @Bind(R.id.iv_del)
    ImageView iv_del;

    @Bind(R.id.et_base_location_search)
    EditText et_base_location_search;

    @Bind(R.id.tv_search)
    TextView tv_search;

    @Bind(R.id.rl_base_location_list)
    RecyclerView rl_base_location_list;

    /**
     * Shows either originalData or searchData, switched through setTopData.
     */
    CommonsRecyclerViewAdapter<TrainingBaseResponse> adapter;
    private StickySectionDecoration decoration;

    private LocationClient mLocationClient;
    private LocationListener mListener = new LocationListener(BaseTrainingSelectActivity.this);

    Map<String, List<TrainingBaseResponse>> trainingBaseMap;
    private String selectedLocation = "河北省";
    private static final String LOCATION_ID_INITIALIZE = "6163";
    private static final String DEFAULT_LOCATION = "河北省";
    private static final String DEFAULT_LOCATION_ID = "6163";

    private static final String CHANGE_BASE_SELECTED = "change_base_selected";

    /**
     * This is static because the callback is handed over outside the Intent. It is set in
     * startBaseTrainingSelectActivity and cleared in onDestroy of the latest launch, so a second
     * launch replaces the first caller's callback and an older screen closing later keeps it.
     */
    private static OnChangeBaseLocationUrl mOnChangeBaseLocationUrl;
    private static int launchCount;
    /**
     * Captured when the instance is constructed, so an instance created after a launch has bumped
     * launchCount keeps that launch's number; onDestroy compares it against the current count.
     */
    private final int launchNo = launchCount;
    /**
     * The search text, read from the edit box on every key event and used by localSearch as a
     * substring to match.
     */
    private String mKey = "";

    /**
     * All bases of the current province in one list, grouped by city key; each item carries its
     * index within its group and the group size for the sticky headers.
     */
    ArrayList<TrainingBaseResponse> originalData = new ArrayList<TrainingBaseResponse>();
    ArrayList<TrainingBaseResponse> searchData = new ArrayList<TrainingBaseResponse>();
    /**
     * Provinces the server reports as opened. It stays null until the first successful response,
     * and showLocationDialog and the location match both depend on it.
     */
    private List<LiveTrainingResponse> alreadyOpenTraining;

    private String locationId = LOCATION_ID_INITIALIZE;


    @Override
    public void initViews(Bundle savedInstanceState) {
        setLeftBackBtnIconRes(R.drawable.icon_nav_close);   //左上角关闭按钮
        setTitle("请选择您的基地");                           //基地选择tips
        visibleRightBtn();                                  //显示标题位置的省份切换

        // Tags work under this name so it can be cancelled with the screen.
        addCancelTag(CHANGE_BASE_SELECTED);

        iv_share_btn.setVisibility(View.GONE);

        //初始化数据
        selectedLocation = PreferencesUtils.getString("selected_location", "");
        // An empty stored value means no earlier choice; the label is left as is, and
        // parseProvinceJson later takes this as the cue to locate the user.
        if (!StringUtils.isEmpty(selectedLocation)) {
            //显示省份
            tv_right_txt.setText(selectedLocation);
        }
        initRecyclerView();
        showDialog();
        // Falls back to the initial id when nothing is stored, so a first visit loads the default
        // province.
        locationId = PreferencesUtils.getString("selected_location_id", LOCATION_ID_INITIALIZE);
        //根据id查询基地数据
        getData(locationId);
    }

    private void initRecyclerView() {
        // The click listener is attached once per holder in processViews, while setTag refreshes
        // the URL on each bind, so a click always reads the URL of the row currently shown.
        adapter = new AbstractCommonsRecyclerViewAdapter<TrainingBaseResponse>(R.layout.item_training_base, BaseTrainingSelectActivity.this) {
            @Override
            public void processViews(CommonsRecyclerViewHolder viewHolder) {
                viewHolder.getView(R.id.rl_base_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the H5 URL written by setTag below.
                        String h5Url = String.valueOf(v.getTag());
                        if (!StringUtils.isEmpty(h5Url)) {
                            if (mOnChangeBaseLocationUrl != null) {
                                // Cookies are removed before the caller receives the new URL, so
                                // the page loaded for the new base does not reuse the previous
                                // session.
                                clearWebCookie();
                                mOnChangeBaseLocationUrl.onChangeUrl(h5Url);
                            }
                            // Stored even when no callback is registered, so the chosen URL
                            // survives this screen.
                            PreferencesUtils.putString("current_page_url", h5Url);
                            finishWithAni();
                        }
                    }
                });
            }

            @Override
            public void inflateData(CommonsRecyclerViewHolder holder, int position, List<TrainingBaseResponse> dataList) {
                TrainingBaseResponse result = dataList.get(position);

                //基地名称
                holder.setText(R.id.tv_training_base_name, result.getOrgName());
                //基地等级
                holder.setText(R.id.tv_training_grade, result.getOrgLevelName());
                //区域
                String sortName = result.getOrgCityName();
                holder.setText(R.id.tv_training_desc, StringUtils.isEmpty(sortName) ? "其他" : sortName);
            }

            @Override
            public boolean validateData(List<TrainingBaseResponse> topDataList, int position) {
                // Rejects an empty list and null rows before inflateData reads
                // dataList.get(position).
                return topDataList != null && topDataList.size() > 0 && topDataList.get(position) != null;
            }

            @Override
            public void setTag(TrainingBaseResponse baseResponse, CommonsRecyclerViewHolder viewHolder) {
                viewHolder.getView(R.id.rl_base_container).setTag(baseResponse.getH5ZyyUrl());

            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseTrainingSelectActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_base_location_list.setLayoutManager(layoutManager);
        rl_base_location_list.setAdapter(adapter);

        addItemDecoration();
    }

    /**
     * Sticky headers are built from the index and group size that parseMapJson writes into each
     * item.
     */
    private void addItemDecoration() {
        StickySectionDecoration.GroupInfoCallback groupCallback = new StickySectionDecoration.GroupInfoCallback() {
            @Override
            public GroupInfo getGroupInfo(int position) {
                //获取当前位置的基地
                TrainingBaseResponse response = originalData.get(position);
                // The group's id is the position of its first base, one for each group.
                int pos = position - response.getIndex();
                // Bases without a city name get the fallback header label, matching the label
                // inflateData puts on the row.
                String hint = response.getOrgCityName();
                GroupInfo groupInfo = new GroupInfo(pos, StringUtils.isEmpty(hint) ? "其他" : hint);
                //每小组内的数量
                groupInfo.setGroupLength(response.getGroupNum());
                //当前组内的位置
                groupInfo.setPosition(response.getIndex());
                return groupInfo;
            }
        };
        decoration = new StickySectionDecoration(BaseTrainingSelectActivity.this, groupCallback);
        rl_base_location_list.addItemDecoration(decoration);
    }

    /**
     * CookieSyncManager needs createInstance before getInstance; sync then writes out the removal.
     */
    private void clearWebCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public int setLayoutID() {
        return R.layout.activity_base_training_select;
    }

    @Override
    public void setOnListener() {

        rl_base_back.setOnClickListener(this);
        rl_right_btn.setOnClickListener(this);

        iv_del.setOnClickListener(this);

        et_base_location_search.addTextChangedListener(this);
        et_base_location_search.setOnKeyListener(this);

        // Touching the list hides the keyboard; returning false leaves the touch for the
        // RecyclerView to scroll or click.
        rl_base_location_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                makeEditTextLossFocus();
                return false;
            }
        });
    }

    /**
     * Moving focus onto the list is what takes it off the edit box; clearFocus alone may hand
     * focus back to the edit box.
     */
    private void makeEditTextLossFocus() {
        AppDataManager.hideSoftInput(this, et_base_location_search);
        et_base_location_search.clearFocus();
        rl_base_location_list.setFocusable(true);
        rl_base_location_list.setFocusableInTouchMode(true);
        rl_base_location_list.requestFocus();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The text is captured on every key event, so localSearch always sees the current input.
        mKey = et_base_location_search.getText() == null ? "" : et_base_location_search.getText().toString();
        // Only the Enter key-down is handled; its key-up and all other keys return false and reach
        // the edit box as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (StringUtils.isEmpty(mKey)) {
                toastMsg(R.string.base_search_input_empty_tip);
            } else {
                AppDataManager.hideSoftInput(this, et_base_location_search);
                localSearch();
            }
            // Consuming Enter keeps the single-line edit box from acting on it as well.
            return true;
        }
        return false;
    }

    /**
     * Rebuilds searchData with every base whose name contains the key, case-sensitively. For
     * example, with key "医院", only bases with that substring in their name are kept.
     */
    private void localSearch() {
        if (searchData.size() > 0) {
            searchData.clear();
        }
        for (TrainingBaseResponse base : originalData) {
            if (base.getOrgName().contains(mKey)) {
                searchData.add(base);
            }
        }
        // With no match the adapter keeps whatever it shows; with matches the sticky headers are
        // removed, because their group indices describe originalData, not the filtered list.
        if (searchData != null && searchData.size() > 0) {
            rl_base_location_list.removeItemDecoration(decoration);
            adapter.setTopData(searchData);
        }
    }

    /**
     * Removing before adding keeps a single copy of the decoration, because the search step may or
     * may not have removed it already.
     */
    private void restoreOriginalData() {
        if (adapter != null) {
            rl_base_location_list.removeItemDecoration(decoration);
            rl_base_location_list.addItemDecoration(decoration);
            adapter.setTopData(originalData);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text, by hand or through iv_del, returns the full grouped list without
        // pressing Enter.
        int textLength = s.length();
        iv_del.setVisibility(textLength > 0 ? View.VISIBLE : View.INVISIBLE);
        if (textLength == 0) {
            //恢复原始数据
            restoreOriginalData();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens the province picker preselected with the current province, or the default one if none
     * is set.
     */
    private void showLocationDialog() {
        if (alreadyOpenTraining != null) {
            DialogFactory.getInstance().showBottomLocationProvinceDialog(BaseTrainingSelectActivity.this, "取消", "确定", StringUtils.isEmpty(selectedLocation) ? DEFAULT_LOCATION : selectedLocation, new IDialogTCallback<LiveTrainingResponse>() {
                @Override
                public void onSelected(LiveTrainingResponse liveTrainingResponse) {
                    // The loading dialog opened here is closed by every getData callback.
                    showDialog();
                    //显示当前给选择的省
                    selectedLocation = liveTrainingResponse.getShowField();
                    tv_right_txt.setText(liveTrainingResponse.getShowField());
                    //加载数据
                    locationId = liveTrainingResponse.getId();
                    //根据选择的省加载数据
                    getData(locationId);
                }
            }, alreadyOpenTraining);
        } else {
            // Without the opened-province list there is nothing to pick from, so the current
            // province is reloaded; a successful response fills alreadyOpenTraining for the next
            // tap.
            getData(locationId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            //关闭
            case R.id.rl_base_back:
                finishWithAni();
                break;

            case R.id.rl_right_btn:

                makeEditTextLossFocus();

                //选择省份
                showLocationDialog();
                break;
            case R.id.iv_del:
                //清空输入框
                restoreOriginalData();
                // Restoring first and then clearing the text also fires onTextChanged with length
                // zero, which restores the list a second time.
                et_base_location_search.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * Called only through the dispatcher once both location permissions are granted; results come
     * back through mListener to onLocationSuccess or onLocationFail.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getLocation() {
        mLocationClient = LocationUtils.getInstance().startLocation(getApplicationContext(), mListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The generated dispatcher then calls getLocation, onLocationDenied or
        // onLocationNeverAskAgain depending on the grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        BaseTrainingSelectActivityPermissionsDispatcher.onRequestPermissionsResult(BaseTrainingSelectActivity.this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showRationaleForLocation(PermissionRequest request) {
        showRationaleDialog(R.string.permission_location_rationale, request);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationDenied() {
        // Only fields and the title label change; the list keeps what was last loaded.
        setDefaultLocation();
        toastMsg(R.string.permission_location_denied);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        // Unlike a plain denial, this path leaves the province fields unchanged.
        toastMsg(R.string.permission_location_never_ask_again);
    }

    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // Declining the rationale applies the default province before the request
                        // is cancelled.
                        setDefaultLocation();
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    @Override
    public void onStop() {
        // Location updates stop whenever the screen leaves the foreground.
        LocationUtils.getInstance().stopLocation(mLocationClient, mListener);
        super.onStop();
    }

    @Override
    public void onLocationSuccess(BDLocation location) {
        // Both a null location and a server-side error take the network-failure path (code 3),
        // which also shows the fallback dialog.
        if (location == null) {
            //定位异常
            onLocationFail(3);
            return;
        }

        //定位接口返回类型
        if (location.getLocType() == BDLocation.TypeServerError) {
            onLocationFail(3);
            return;
        }

        String currentLocation = location.getProvince();
        // Without a province name the default is applied; this return comes before stopLocation.
        if (StringUtils.isEmpty(currentLocation)) {
            setDefaultLocation();
            return;
        }
        //成功后，及时关闭定位
        LocationUtils.getInstance().stopLocation(mLocationClient, mListener);

        //当前定位的省份和缓存里相同，无需处理
        if (!selectedLocation.equals(currentLocation)) {
            //返回当前选择的省份
            makeEditTextLossFocus();
            // Expected to return the id of the opened province that matches, or an empty value
            // when the province is not opened; the result overwrites locationId before the user
            // answers.
            locationId = CommonsMethodUtils.getInstance().judgeAndFindLocation(currentLocation, alreadyOpenTraining);
            if (!StringUtils.isEmpty(locationId)) {
                //如果定位的省份在已开通地区中
                DialogFactory.getInstance().showCenterDialogWithSubmitAndCancel(BaseTrainingSelectActivity.this, "定位提示", "检测到您当前位于" + currentLocation + "，是否切换到" + currentLocation + "地区？ ", "切换", "取消", true, true, new IDialogSubmitAndCancel() {
                    @Override
                    public void submit() {
                        // Only on confirm are the label, selectedLocation and the list switched to
                        // the located province.
                        showDialog();
                        //切换地址
                        tv_right_txt.setText(currentLocation);
                        selectedLocation = currentLocation;
                        //加载
                        getData(locationId);
                    }

                    @Override
                    public void cancel() {
                        // Declining resets to the default province, which also replaces the id set
                        // from the located province.
                        setDefaultLocation();
                    }
                });
            } else {
                //定位到的省份为未开通地区
                DialogFactory.getInstance().showCenterDialogWithSubmitAndCancel(BaseTrainingSelectActivity.this, "定位提示", "您当前所在的" + currentLocation + "地区暂未开通，已为您切换至河北地区", "我知道了", true, new IDialogSubmitAndCancel() {
                    @Override
                    public void submit() {
                        // Both buttons of this single-choice dialog end on the default province,
                        // matching its message.
                        setDefaultLocation();
                    }

                    @Override
                    public void cancel() {
                        setDefaultLocation();
                    }
                });
            }
        }

    }

    /**
     * Resets the selected province, its id and the title label together; it does not reload the
     * list.
     */
    private void setDefaultLocation() {
        selectedLocation = DEFAULT_LOCATION;
        locationId = DEFAULT_LOCATION_ID;
        tv_right_txt.setText(DEFAULT_LOCATION);
    }

    /**
     * Calls the server for the given province id; on success the response both refreshes the
     * opened-province list and replaces the base list. Each callback closes the loading dialog
     * first.
     */
    private void getData(String provinceId) {
        //调用接口，根据id加载数据
        RetrofitHttpImpl.getInstance().getZyyOrgByPro(new OnRequestResult<String>() {
            @Override
            public void onSuccess(String bodyStr) {
                dismissDialog();
                if (!StringUtils.isEmpty(bodyStr)) {
                    try {
                        JSONObject body = new JSONObject(bodyStr);
                        String code = body.getString("code");
                        // Only code "200" counts as success; other codes show the server's info
                        // text.
                        if (!StringUtils.isEmpty(code) && "200".equals(code)) {
                            //返回的数据成功
                            JSONObject obj = body.getJSONObject("result");
                            //获取已开放的省份
                            JSONArray provinceJsonArray = obj.getJSONArray("listProvince");
                            // The opened-province list is parsed before the bases, so
                            // alreadyOpenTraining is ready when parseProvinceJson starts a
                            // location request.
                            if (provinceJsonArray != null && provinceJsonArray.length() > 0) {
                                //解析省的Json
                                String provinceJson = provinceJsonArray.toString();
                                parseProvinceJson(provinceJson);
                            }

                            // getJSONObject throws when orgMap is absent, which ends in the
                            // JSONException branch with the load-failure toast.
                            JSONObject orgMap = obj.getJSONObject("orgMap");
                            if (!StringUtils.isEmpty(orgMap)) {
                                //返回数据是map，需要对相应的key进行拆分
                                String mapJson = orgMap.toString();
                                parseMapJson(mapJson);
                            } else {
                                toastMsg("没有查到基地数据");
                            }
                        } else {
                            //返回的数据错误，以toast的方式提示用户
                            toastMsg(body.getString("info"));
                        }
                    } catch (JSONException e) {
                        // A missing field or malformed JSON lands here, and the list keeps its
                        // previous contents.
                        e.printStackTrace();
                        toastMsg(R.string.load_fail);
                    }

                } else {
                    toastMsg(R.string.load_fail);
                }
            }

            @Override
            public void onFail() {
                dismissDialog();
                toastMsg(R.string.load_fail);
            }

            @Override
            public void netUnlink() {
                dismissDialog();
                toastMsg(R.string.net_fail);
            }
        }, provinceId, 1);

    }



    /**
     * Replaces alreadyOpenTraining on every successful response; the location request below only
     * runs while selectedLocation is still empty, which is only the case before any province has
     * been chosen or applied.
     */
    private void parseProvinceJson(String jsonString) {
        //解析省的json
        Type type = new TypeToken<List<LiveTrainingResponse>>() {}.getType();
        alreadyOpenTraining = new Gson().fromJson(jsonString, type);


        if (StringUtils.isEmpty(selectedLocation)) {
            //设置默认值
            setDefaultLocation();
            //重新定位
            BaseTrainingSelectActivityPermissionsDispatcher.getLocationWithCheck(BaseTrainingSelectActivity.this);
        }
    }

    /**
     * Flattens the city-to-bases map into originalData in the map's iteration order, skipping the
     * key "其它", and numbers each base within its city.
     */
    private void parseMapJson(String jsonString) {
        // The old data is dropped, so a new province fully replaces the previous list.
        if (originalData.size() > 0) {
            originalData.clear();
        }
        Type type = new TypeToken<Map<String, List<TrainingBaseResponse>>>() {}.getType();
        trainingBaseMap = new Gson().fromJson(jsonString, type);
        if (trainingBaseMap != null && trainingBaseMap.size() > 0) {
            for (String key : trainingBaseMap.keySet()) {
                //跳过"其它"分组
                if (!"其它".equals(key)) {
                    List<TrainingBaseResponse> mapList = trainingBaseMap.get(key);
                    //设置每个基地所在省中的位置
                    int index = 0;
                    // Example: cities A with 3 bases and B with 2 give indices 0,1,2,0,1 and group
                    // sizes 3,3,3,2,2. getGroupInfo for position 4 then yields 4 − 1 = 3, the
                    // position of B's first base.
                    for (TrainingBaseResponse item : mapList) {
                        item.setIndex(index);
                        item.setGroupNum(mapList.size());
                        index++;
                    }
                    originalData.addAll(mapList);
                }
            }
        }
        //绑定数据
        adapter.setTopData(originalData);
        // Scrolls to the top so that a new province starts at its first base.
        rl_base_location_list.smoothScrollToPosition(0);
    }

    @Override
    public void onLocationFail(int errorCode) {

        // Only code 1 means a fix was obtained with low precision; every other code, including
        // unknown ones, shows the fallback dialog.
        boolean isOnlyLocation = false;

        switch (errorCode) {
            case 1:
                toastMsg("定位成功，为了提高精度建议打开gps");
                isOnlyLocation = true;
                break;
            case 3:
                toastMsg("定位失败，请确认网络状态是否异常");
                break;
            case 4:
                toastMsg("请允许应用获取定位权限");
                break;
            case 5:
                toastMsg("请开启gps定位");
                break;
            case 7:
                toastMsg("手机飞行模式造成定位失败");
                break;
            case 8:
            case 9:
                toastMsg("无法获取有效定位信息");
                break;
            default:
                break;
        }

        // The dialog lets the user open the province picker; cancelling keeps the default
        // province.
        if (!isOnlyLocation) {
            DialogFactory.getInstance().showCenterDialogWithSubmitAndCancel(BaseTrainingSelectActivity.this, "定位提示", "位置定位失败，默认加载河北地区数据，是否切换至其他地区？ ", "切换", "取消", true, true, new IDialogSubmitAndCancel() {
                @Override
                public void submit() {
                    //手动选择城市，提示选择省份
                    showLocationDialog();
                }

                @Override
                public void cancel() {
                    setDefaultLocation();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        finishWithAni();
    }

    /**
     * The custom transition is applied right after finish, so the back button, the close icon and
     * a base selection all close the screen with the same animation.
     */
    private void finishWithAni() {
        finish();
        overridePendingTransition(R.anim.activity_fade_translate_in, R.anim.activity_fade_translate_out);
    }

    /**
     * Receives the chosen base's H5 URL after cookies have been cleared.
     */
    public interface OnChangeBaseLocationUrl {
        void onChangeUrl(String url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance from the newest launch clears the shared callback.
        if (launchNo == launchCount) mOnChangeBaseLocationUrl = null;
    }

    /**
     * 显示基地选择页面
     */
    public static void startBaseTrainingSelectActivity(Activity activity, OnChangeBaseLocationUrl sChangeBaseLocationUrl) {

        // The callback is set and the counter bumped before the activity is started, so the new
        // instance records this launch's number.
        mOnChangeBaseLocationUrl = sChangeBaseLocationUrl;
        launchCount++;

        Jump.forwardWithAni(activity, BaseTrainingSelectActivity.class, null
                , R.anim.activity_fade_translate_in
                , R.anim.activity_fade_translate_out);
    }
}
