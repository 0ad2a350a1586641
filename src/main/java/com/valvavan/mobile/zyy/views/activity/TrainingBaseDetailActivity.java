/*
 * Shows one training base's details in a header above a paged, pull-to-refresh list of its
 * notices. initViews reads the title and base id from the launch bundle, inflates the header,
 * attaches the adapter and starts an automatic refresh. Each pull then calls getData, which sends
 * baseId, pageSize and the page number to getZyyOrgInfo. A successful response fills the header
 * through processHeaderData and passes the notices to the adapter, while failures go through
 * onLoadFail. The callbacks share isLoading, pageNo and pageTotal, so a new pull is not started
 * while a request is running and load-more stops at the reported page total.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.NewsBeanResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOrgInfoResponse;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshBase;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.DisplayImage;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.LayoutParamsUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.utils.http.interfaces.OnRequestResult;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;
import com.valvavan.mobile.zyy.views.adapter.TrainingBaseDetailAdapter;
import com.valvavan.mobile.zyy.views.base.BaseActivity;

import java.util.List;

/**
 * 基地详情
 */

public class TrainingBaseDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private TextView tv_empty_tip;

    /**
     * Filled in by the generated TrainingBaseDetailActivity$$ViewBinder and cleared again by its
     * unbind.
     */
    @Bind(R.id.pr_training_base_list)
    PullToRefreshListView pr_training_base_list;
    /**
     * Inflated in initViews and added as a list header, so all of the header widgets below are
     * found through it rather than through the activity layout.
     */
    View header;
    LinearLayout rl_right_container;
    private LinearLayout ll_base_empty_container;
    private TextView tv_base_name;//基地名称
    private TextView tv_base_type;//基地类型
    private TextView tv_base_grade;//基地等级
    private TextView tv_base_location;//基地位置
    private TextView tv_base_url;//官方网站
    private TextView tv_bd;//百度百科
    private ImageView iv_empty_img;
    private TextView tv_base_url2;//住培系统
    private ImageView iv_copy, iv_copy2;
    private TextView tv_help; //加入QQ群
    private ImageView iv_base_img;
    ListView dataList;//列表控件
    /**
     * Defaults used when the launch bundle is missing or lacks the key.
     */
    private String baseTitle = "基地详情";
    /**
     * Sent with every getZyyOrgInfo request; it stays empty if the activity was started without an
     * id.
     */
    private String baseId = "";
    /**
     * Bundle keys written by startTrainingBaseDetailActivity and read by initViews, so both sides
     * must use the same constants.
     */
    private static final String BASE_TITLE = "base_title";
    private static final String BASE_ID = "base_id";

    /**
     * 1-based number of the last requested page; it is incremented before a load-more request and
     * decremented back by hideProgressDialogAndLoading if that request fails.
     */
    int pageNo = 1;
    /**
     * Total page count from the last response. It is 0 until a response arrives, so load-more is
     * refused before the first successful load.
     */
    int pageTotal;
    int pageSize = 10;

    /**
     * Set when a request starts and cleared in hideProgressDialogAndLoading on every outcome; a
     * pull-down that arrives meanwhile is ignored.
     */
    boolean isLoading = false;

    private TrainingBaseDetailAdapter adapter;

    @Override
    public int setLayoutID() {
        return R.layout.activity_training_base;
    }

    /**
     * Builds the list and its header, then triggers the first load. The header is added to the
     * ListView before setAdapter is called, an order that older ListView versions require.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        //请求标签设置
        addCancelTag("base_org_info_tag");

        // Title and id keep their defaults when the intent carries no data bundle.
        Bundle bundle = AppDataManager.getDataBundle(getIntent());
        if (bundle != null) {
            baseTitle = bundle.getString(BASE_TITLE, "基地详情");
            baseId = bundle.getString(BASE_ID, "");
        }
        setTitle(baseTitle);

        addCancelTag("base_org_info_tag");

        // getRefreshableView exposes the inner ListView, so the selector and header are applied to
        // it directly.
        dataList = pr_training_base_list.getRefreshableView();
        dataList.setSelector(R.drawable.selector_transparent_bg);

        pr_training_base_list.setOnRefreshListener(this);

        header = LayoutInflater.from(this).inflate(R.layout.item_training_base_header, null);

        tv_empty_tip = (TextView) header.findViewById(R.id.tv_empty_tip);
        ll_base_empty_container = (LinearLayout) header.findViewById(R.id.ll_base_empty_container);
        iv_empty_img = (ImageView) header.findViewById(R.id.iv_empty_img);
        iv_base_img = (ImageView) header.findViewById(R.id.iv_base_img);
        rl_right_container = (LinearLayout) header.findViewById(R.id.rl_right_container);
        LayoutParamsUtils.layout(iv_base_img, 202, 320, this, null);


        tv_base_name = (TextView) header.findViewById(R.id.tv_base_name);
        tv_base_type = (TextView) header.findViewById(R.id.tv_base_type);
        tv_base_grade = (TextView) header.findViewById(R.id.tv_base_grade);
        tv_base_location = (TextView) header.findViewById(R.id.tv_base_location);
        tv_base_url = (TextView) header.findViewById(R.id.tv_base_url);
        iv_copy = (ImageView) header.findViewById(R.id.iv_copy);
        iv_copy2 = (ImageView) header.findViewById(R.id.iv_copy2);
        tv_base_url2 = (TextView) header.findViewById(R.id.tv_base_url2);
        tv_bd = (TextView) header.findViewById(R.id.tv_baidu_baike);
        tv_help = (TextView) header.findViewById(R.id.tv_help);


        dataList.addHeaderView(header);

        adapter = new TrainingBaseDetailAdapter(this);

        pr_training_base_list.setAdapter(adapter);

        // Paint.setFlags replaces all paint flags with the underline flag, so anti-aliasing has to
        // be switched on again afterwards.
        tv_base_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_base_url.getPaint().setAntiAlias(true);//抗锯齿

        tv_base_url2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_base_url2.getPaint().setAntiAlias(true);//抗锯齿

        // getData is reached only through the refresh callbacks, so this automatic refresh is what
        // populates the screen on entry.
        pr_training_base_list.autoRefresh();
    }

    /**
     * Registers this activity for clicks on the six tappable header views; onClick then reads each
     * view's target from the tag set in processHeaderData.
     */
    @Override
    public void setOnListener() {
        iv_copy.setOnClickListener(this);
        iv_copy2.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_bd.setOnClickListener(this);
        tv_base_url.setOnClickListener(this);
        tv_base_url2.setOnClickListener(this);
    }

    /**
     * Each case takes its address or key from the clicked view's tag and does nothing when it is
     * empty; the tv_baidu_baike case is the only one that shows a toast instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_copy2:
                String url2 = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(url2)) {
                    copyToClip(url2);
                }
                break;
            case R.id.iv_copy://复制地址
                String url = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(url)) {
                    copyToClip(url);
                }
                break;
            case R.id.tv_help://加入QQ
                String qqKey = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(qqKey)) {
                    Jump.joinQQGroup(qqKey, this);
                }
                break;
            case R.id.tv_baidu_baike://去百度百科
                String bdUrl = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(bdUrl)) {
                    Jump.jumpToWebBrowseActivity(this, "百度百科", "", bdUrl, "分享正文", "分享标题");
                } else {
                    toastMsg("未找到基地的百科信息");
                }
                break;
            case R.id.tv_base_url:
                String baseUrl = String.valueOf(v.getTag());//官方网站
                if (!StringUtils.isEmpty(baseUrl)) {
                    Jump.jumpToWebBrowseActivity(this, "官方网站", "", baseUrl, "分享正文", "分享标题");
                }
                break;
            case R.id.tv_base_url2://住培系统

                String baseUrl2 = String.valueOf(v.getTag());
                if (!StringUtils.isEmpty(baseUrl2)) {
                    Jump.jumpToWebBrowseActivity(this, "住培系统", "", baseUrl2, "分享正文", "分享标题");
                }
                break;
        }
    }

    /**
     * The clipboard manager is looked up lazily on the first copy and reused after that.
     */
    ClipData clipData;
    private ClipboardManager clipboardManager;

    /**
     * Replaces the primary clip with a plain-text clip that holds the given address, then confirms
     * with a toast.
     */
    private void copyToClip(String url) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        clipData = ClipData.newPlainText("text", url);
        clipboardManager.setPrimaryClip(clipData);
        toastMsg("地址已成功复制");
    }


    /**
     * Restarts from page 1 and calls getData in replace mode (type 0). It does nothing while
     * another request is in flight.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (!isLoading) {
            isLoading = true;
            pageNo = 1;
            getData(pageNo, 0);
        }
    }

    /**
     * Requests the next page in append mode (type 1) only when idle and pages remain; for example,
     * pageNo 2 with pageTotal 3 requests page 3.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        if (!isLoading && pageNo < pageTotal) {
            isLoading = true;
            // Incremented before the request so getData receives the new page number; a failure
            // rolls it back.
            this.pageNo++;
            getData(pageNo, 1);
        } else {
            // Reached both when busy and at the last page: the pull indicator is closed after 500
            // ms and the no-more-data toast is shown.
            pr_training_base_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pr_training_base_list.onRefreshComplete();
                    toastMsg(R.string.no_more_data);
                }
            }, 500L);
        }
    }

    /**
     * Fills the header from the organisation info. When a site address is empty, the text shows a
     * placeholder and the matching copy icon is hidden.
     */
    private void processHeaderData(RecruitmentBaseOrgInfoResponse.ResultBean.OrgInfoBean orgInfo) {
        DisplayImage.getInstance().display(this, iv_base_img,
                CommonsMethodUtils.getInstance().processImageUrl(orgInfo.getPoster()),
                R.drawable.pic_base_default_holder, R.drawable.pic_base_default_holder);


        tv_base_name.setText(orgInfo.getOrgName());
        tv_base_type.setText(orgInfo.getOrgHospitalTypeName() + " | " + orgInfo.getOrgTypeName());
        tv_base_grade.setText(orgInfo.getOrgLevelName());
        tv_base_location.setText(orgInfo.getOrgCityName());

        String zyyUrl = orgInfo.getZyyUrl();
        if (StringUtils.isEmpty(zyyUrl)) {
            zyyUrl = "暂未找到";
            iv_copy2.setVisibility(View.GONE);
        }
        tv_base_url2.setText(zyyUrl);
        // The tags keep the raw address rather than the placeholder text, so tapping a missing
        // address finds an empty value in onClick and does nothing.
        tv_base_url2.setTag(orgInfo.getZyyUrl());
        iv_copy2.setTag(orgInfo.getZyyUrl());


        String officialWebsiteUrl = orgInfo.getOfficialWebsiteUrl();
        if (StringUtils.isEmpty(officialWebsiteUrl)) {
            officialWebsiteUrl = "暂未找到";
            iv_copy.setVisibility(View.GONE);
        }
        tv_base_url.setText(officialWebsiteUrl);
        tv_base_url.setTag(orgInfo.getOfficialWebsiteUrl());

        // These tags are read by the tv_baidu_baike and tv_help branches of onClick.
        tv_bd.setTag(orgInfo.getBaiduBaike());
        tv_help.setTag(orgInfo.getAndroidKey());
        iv_copy.setTag(orgInfo.getOfficialWebsiteUrl());

    }


    /**
     * 获取数据
     *
     * @param page        页码
     * @param refreshType 0 下拉刷新，1 上拉加载
     */
    private void getData(final int page, final int refreshType) {
        // The refresh is ended in success mode before the response is examined, so isLoading is
        // already cleared when the body below runs.
        RetrofitHttpImpl.getInstance().getZyyOrgInfo(new OnRequestResult<RecruitmentBaseOrgInfoResponse>() {
            @Override
            public void onSuccess(RecruitmentBaseOrgInfoResponse object) {
                hideProgressDialogAndLoading(0, refreshType);
                if (object != null) {
                    // Only code "200" with a non-null result counts as success. Anything else goes
                    // to onLoadFail, which for a load-more also rolls pageNo back.
                    if ("200".equals(object.getCode()) && object.getResult() != null) {
                        RecruitmentBaseOrgInfoResponse.ResultBean result = object.getResult();
                        //头部信息
                        RecruitmentBaseOrgInfoResponse.ResultBean.OrgInfoBean orgInfo = result.getOrgInfo();
                        if (orgInfo != null) {
                            processHeaderData(orgInfo);
                        }
                        //基地通知列表
                        RecruitmentBaseOrgInfoResponse.ResultBean.NewListBean newList = result.getNewList();
                        if (newList != null) {
                            String totalPageNum = newList.getTotalPageNum();
                            // A missing total counts as 0 pages and blocks further load-more; a
                            // total of "3" allows pulls up until pageNo reaches 3.
                            pageTotal = StringUtils.isEmpty(totalPageNum) ? 0 : Integer.parseInt(totalPageNum);

                            List<NewsBeanResponse> queryList = newList.getQueryList();
                            if (queryList != null) {
                                // An empty first page shows the empty-state block inside the
                                // header, while an empty later page still reaches setLastData.
                                if (refreshType == 0 && queryList.size() == 0) {
                                    ll_base_empty_container.setVisibility(View.VISIBLE);
                                    tv_empty_tip.setText("当前基地暂无通知");
                                    iv_empty_img.setImageResource(R.drawable.pic_empty_base_tip);
                                } else {
                                    ll_base_empty_container.setVisibility(View.GONE);

                                    // Pull-down results go to setTopData and load-more results go
                                    // to setLastData.
                                    if (refreshType == 0) {
                                        adapter.setTopData(queryList);
                                    } else {
                                        adapter.setLastData(queryList);
                                    }
                                }
                            }
                        }
                    } else {
                        onLoadFail(refreshType, R.string.load_fail);
                    }
                } else {
                    onLoadFail(refreshType, R.string.load_fail);
                }
            }

            @Override
            public void onFail() {
                onLoadFail(refreshType, R.string.load_fail);
            }

            @Override
            public void netUnlink() {
                onLoadFail(refreshType, R.string.net_fail);
            }
        }, baseId, pageSize, page);
    }

    /**
     * Ends the refresh in failed mode and shows the given string resource, load_fail or net_fail.
     */
    private void onLoadFail(int refreshType, int tipStr) {
        hideProgressDialogAndLoading(1, refreshType);
        toastMsg(tipStr);
    }

    /**
     * 结束刷新，加载失败时恢复页数
     *
     * @param loadFailed  是否加载失败
     * @param refreshType 刷新类型
     */
    private void hideProgressDialogAndLoading(int loadFailed, int refreshType) {
        isLoading = false;
        // Only a failed load-more undoes the earlier pageNo++; a failed pull-down leaves pageNo at
        // 1.
        if (refreshType == 1 && loadFailed == 1) {
            pageNo--;
        }

        // The pull indicator is closed after a 500 ms delay, on every path.
        pr_training_base_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                pr_training_base_list.onRefreshComplete();
            }
        }, 500L);
    }


    /**
     * Entry point for other screens: it packs the title and id under the keys that initViews reads
     * and opens the activity through Jump.forward.
     */
    public static void startTrainingBaseDetailActivity(Activity activity, String baseTitle, String baseId) {
        Bundle bundle = new Bundle();
        bundle.putString(BASE_TITLE, baseTitle);
        bundle.putString(BASE_ID, baseId);
        Jump.forward(activity, TrainingBaseDetailActivity.class, bundle);
    }
}
