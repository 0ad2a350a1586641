/*
 * Shows a paged, pull-to-refresh list of training bases for one organisation code, titled from a
 * stored city name and the org type passed in the launch bundle. Pull-down resets to page 1 and
 * loads with refresh type 0, and pull-up loads the next page with type 1 while pageNo is below
 * pageTotal. getData's callback updates pageTotal, feeds the adapter and calls
 * hideProgressDialogAndLoading. That call clears isLoading and ends the refresh animation 500 ms
 * later. isLoading blocks new pulls while a request runs, and a failed page load steps pageNo
 * back.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseOuterResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentBaseResponse;
import com.valvavan.mobile.zyy.inf.CommonsHttpCallback;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshBase;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.CommonsMethodUtils;
import com.valvavan.mobile.zyy.utils.Jump;
import com.valvavan.mobile.zyy.utils.LayoutParamsUtils;
import com.valvavan.mobile.zyy.utils.PreferencesUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.views.adapter.CommonsListViewAdapter;
import com.valvavan.mobile.zyy.views.adapter.CommonsViewHolder;
import com.valvavan.mobile.zyy.views.base.BaseActivity;

import java.util.List;

/**
 * description:全部培训基地
 *
 */
public class AllBaseActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.pr_all_base_list)
    PullToRefreshListView pr_all_base_list;

    /**
     * Page currently shown, starting at 1; the pull handlers raise or reset it, and a failed page
     * load lowers it again.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Total page count from the last response; it stays 0 until a load succeeds, so pull-up finds
     * no more pages before then.
     */
    int pageTotal;

    /**
     * Set by both pull handlers before a request and cleared in hideProgressDialogAndLoading, on
     * success and on failure alike.
     */
    boolean isLoading = false;

    CommonsListViewAdapter<RecruitmentBaseResponse> adapter;

    ListView dataList;
    /**
     * Footer showing the result count; it is added once the last page arrives and removed on each
     * pull-down.
     */
    View footer;
    TextView tv_tip;

    private static final String ORG_CODE = "org_code";
    private static final String ORG_TYPE = "org_type";

    private String orgCode;
    private int orgType = 0;

    @Override
    public int setLayoutID() {
        return R.layout.activity_all_base;
    }

    @Override
    public void setOnListener() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        dataList = pr_all_base_list.getRefreshableView();
        pr_all_base_list.setOnRefreshListener(this);
        footer = LayoutInflater.from(this).inflate(R.layout.commons_footer_logo, null);
        tv_tip = (TextView) footer.findViewById(R.id.tv_tip);
        // Without a bundle, orgCode stays null and orgType stays 0.
        Bundle bundle = AppDataManager.getDataBundle(getIntent());
        if (bundle != null) {
            orgCode = bundle.getString(ORG_CODE, "ZYYORG_ST_6163_HBSWSHJHSYWYH");
            orgType = bundle.getInt(ORG_TYPE, 0);
        }
        String city = PreferencesUtils.getString("selected_location",
                "河北省");
        // Only types 0 and 1 set a title; any other orgType leaves the title unchanged.
        switch (orgType) {
            case 0:
                setTitle(city + "西医住培基地");
                break;
            case 1:
                setTitle(city + "中医住培基地");
                break;
        }

        adapter = new CommonsListViewAdapter<RecruitmentBaseResponse>(R.layout.item_all_base, this) {
            @Override
            public void processViews(CommonsViewHolder holder) {
                // Sizes the image and the content box to the given design dimensions for this
                // screen.
                LayoutParamsUtils.layout(holder.getView(R.id.iv_img), 140, 218, AllBaseActivity.this, null);
                LayoutParamsUtils.layout(holder.getView(R.id.rl_content_container), 140, 0, AllBaseActivity.this, null);
                holder.getView(R.id.rl_content_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The row's item comes from the tag set in setTag, so a click opens
                            // that row's base even when the view is recycled.
                            RecruitmentBaseResponse recruitmentBaseResponse = (RecruitmentBaseResponse) v.getTag();
                            if (recruitmentBaseResponse != null) {
                                TrainingBaseDetailActivity.startTrainingBaseDetailActivity(
                                        AllBaseActivity.this, recruitmentBaseResponse.getOrgName(),
                                        recruitmentBaseResponse.getOrgCode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void inflateData(CommonsViewHolder holder, int position, List<RecruitmentBaseResponse> data) {
                RecruitmentBaseResponse item = data.get(position);
                holder.setImageResource(R.id.iv_img, CommonsMethodUtils.getInstance().
                        processImageUrl(item.getPoster()), AllBaseActivity.this);
                holder.setText(R.id.tv_title, item.getOrgName());
                holder.setText(R.id.tv_label, item.getOrgLevelName());
                holder.setText(R.id.tv_location, item.getOrgCityName());
            }

            @Override
            public boolean validateData(List<RecruitmentBaseResponse> data, int position) {
                // Rejects a null or empty list and a null entry, so inflateData only sees a
                // non-null item.
                return data != null && data.size() > 0 && data.get(position) != null;
            }

            @Override
            public void setTag(RecruitmentBaseResponse item, CommonsViewHolder holder) {
                holder.getView(R.id.rl_content_container).setTag(item);
            }
        };
        pr_all_base_list.setAdapter(adapter);
        pr_all_base_list.autoRefresh();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restores pull-up, which the last page switches off through Mode.PULL_FROM_START.
        pr_all_base_list.setMode(PullToRefreshBase.Mode.BOTH);
        if (!isLoading) {
            isLoading = true;
            pageNo = 1;
            // The footer and tip belong to the last page, so they are cleared before page 1 loads
            // again.
            dataList.removeFooterView(footer);
            tv_tip.setVisibility(View.GONE);
            getData(pageNo, 0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: pageTotal 3 and pageNo 2 loads page 3; at pageNo 3 the branch below runs
        // instead.
        if (!isLoading && pageNo < pageTotal) {
            isLoading = true;
            ++pageNo;
            getData(pageNo, 1);
            return;
        }
        // Also reached while a load is still running, since isLoading is checked here too; the
        // delay lets the pull animation finish before it closes.
        pr_all_base_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                pr_all_base_list.onRefreshComplete();
                toastMsg(R.string.no_more_data);
            }
        }, 500);
    }

    /**
     * The pageNo parameter hides the field and holds the page asked for, so the callback compares
     * the requested page, not a later value.
     */
    private void getData(final int pageNo, final int refreshType) {
        addSubscription(CommonsMethodUtils.getInstance().getRecruitmentBaseData(this, orgCode, pageSize, pageNo,
                false, new CommonsHttpCallback<RecruitmentBaseOuterResponse>() {

                    @Override
                    public void onSuccess(RecruitmentBaseOuterResponse response) {
                        // Clears isLoading and schedules the end of the refresh animation before
                        // the page check below.
                        hideProgressDialogAndLoading(0, 0, false);
                        String totalNumStr = response.getResult().getOrgList().getTotalPageNum();
                        // An empty page count gives 0, so pageNo >= pageTotal holds and the footer
                        // is shown.
                        pageTotal = StringUtils.isEmpty(totalNumStr) ? 0 : Integer.parseInt(totalNumStr);
                        // Example: pageTotal 3 and page 3 returned adds the count footer and,
                        // through the second hide call, turns off pull-up.
                        if (pageNo >= pageTotal) {
                            tv_tip.setText("共找到 " + response.getResult().getOrgList().
                                    getTotalNum() + " 家医院");
                            dataList.addFooterView(footer);
                            tv_tip.setVisibility(View.VISIBLE);
                            hideProgressDialogAndLoading(0, 0, true);
                        }
                        List<RecruitmentBaseResponse> baseResponses = response.getResult().getOrgList().getQueryList();
                        if (baseResponses != null && baseResponses.size() > 0) {
                            goneEmptyView();
                            // Type 0 comes from pull-down and goes to setTopData; type 1 comes
                            // from pull-up and goes to setLastData.
                            if (refreshType == 0) {
                                adapter.setTopData(response.getResult().getOrgList().getQueryList());
                            } else {
                                adapter.setLastData(response.getResult().getOrgList().getQueryList());
                            }
                        } else {
                            // An empty later page changes nothing on screen; only an empty first
                            // page shows the empty-state picture and text.
                            if (refreshType == 0)
                                setEmptyViewParams(R.drawable.pic_empty_base_tip, R.string.no_base_empty_tip);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        onLoadFail(refreshType, errorMsg);
                    }
                }));
    }

    private void onLoadFail(int type, String errorMsg) {
        // Code 1 marks failure, so together with type 1 the page counter is stepped back.
        hideProgressDialogAndLoading(1, type, false);
        toastMsg(errorMsg);
    }

    private void hideProgressDialogAndLoading(final int code, int type, final boolean isNoMore) {
        isLoading = false;
        // Example: pageNo 2 rises to 3 in onPullUpToRefresh and the load fails; pageNo returns to
        // 2 so the next pull-up asks for page 3 again.
        if (type == 1 && code == 1) {
            pageNo -= 1;
        }
        // The 500 ms delay matches onPullUpToRefresh; pull-up is disabled only after the animation
        // ends.
        pr_all_base_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                pr_all_base_list.onRefreshComplete();
                if (isNoMore) {
                    pr_all_base_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    /**
     * 跳转所有培训基地列表
     *
     * @param activity
     * @param orgCode
     * @param orgType
     */
    public static void startAllBaseActivity(Activity activity, String orgCode, int orgType) {
        // These keys are the ones initViews reads back from the launch bundle.
        Bundle b = new Bundle();
        b.putString(ORG_CODE, orgCode);
        b.putInt(ORG_TYPE, orgType);
        Jump.forward(activity, AllBaseActivity.class, b);
    }
}
