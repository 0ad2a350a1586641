/*
 * Shows a paged list of one organization's notices, fetched through CommonsMethodUtils.getOrgNews.
 * A pull down resets to page 1 and replaces the adapter's rows, while a pull up fetches the next
 * page and appends it. isLoading keeps one request in flight at a time. Each response updates
 * pageTotal, which decides whether pull up may go on and when the footer logo is shown and pulling
 * up is switched off. The org code and type come from the intent bundle that
 * startNotifyDetailListActivity writes.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.entity.NewsBeanResponse;
import com.valvavan.mobile.zyy.entity.NotifyListResponse;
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

public class NotifyDetailListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    ListView dataList;

    @Bind(R.id.pr_notify_list)
    PullToRefreshListView pr_notify_list;

    /**
     * 1-based number of the last requested page; it is rolled back by one when a load-more fails.
     */
    int pageNo = 1;
    int pageSize = 10;
    View footer;
    CommonsListViewAdapter<NewsBeanResponse> adapter;
    boolean isLoading = false;

    /**
     * Page count from the last response, 0 when the server sends none; before any response it is
     * 0, so pull up requests nothing.
     */
    int pageTotal;


    private int type;
    private static final String ORG_CODE = "org_code";
    private static final String ORG_TYPE = "org_type";
    private String orgCode = "";

    @Override
    public int setLayoutID() {
        return R.layout.activity_notify_detail_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        visibleRightBtn();
        Bundle dataBundle = AppDataManager.getDataBundle(getIntent());
        if (dataBundle != null) {
            orgCode = dataBundle.getString(ORG_CODE, "");
            type = dataBundle.getInt(ORG_TYPE, 0);
        }

        String cityName = PreferencesUtils.getString("selected_location", "河北省");
        // Type 0, the default when the bundle has no type, appends 西医通知 to the saved city name,
        // and 1 appends 中医通知; any other value sets no title.
        switch (type) {
            case 0:
                setTitle(cityName + "西医通知");
                break;
            case 1:
                setTitle(cityName + "中医通知");
                break;
        }

        tv_right_txt.setVisibility(View.GONE);
        dataList = pr_notify_list.getRefreshableView();
        pr_notify_list.setOnRefreshListener(this);
        addCancelTag("notify_list_tag");
        // Inflated once and reused, this footer is added when the last page is reached and removed
        // on each pull down.
        footer = LayoutInflater.from(this).inflate(R.layout.commons_footer_logo, null);

        adapter = new CommonsListViewAdapter<NewsBeanResponse>(R.layout.item_province_nofity, this) {
            @Override
            public void processViews(CommonsViewHolder holder) {
                LayoutParamsUtils.layout(holder.getView(R.id.iv_img), 140, 218, NotifyDetailListActivity.this, null);
                LayoutParamsUtils.layout(holder.getView(R.id.rl_content_container), 140, 0, NotifyDetailListActivity.this, null);
                holder.getView(R.id.tv_label).setBackgroundResource(R.drawable.shape_label_bg);
                holder.getView(R.id.tv_label).setPadding(15, 5, 15, 5);
                holder.getView(R.id.rl_item_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag comes from setTag below, so each row opens its own bean's URL
                        // after processWebUrl; a row without a tag does nothing.
                        NewsBeanResponse bean = (NewsBeanResponse) v.getTag();
                        if (bean != null) {
                            Jump.jumpToWebBrowseActivity(NotifyDetailListActivity.this, bean.getNewTitle(), "", CommonsMethodUtils.getInstance().processWebUrl(bean.getNewUrl()), "正文", "标题");
                        }
                    }
                });
            }

            @Override
            public void inflateData(CommonsViewHolder holder, int position, List<NewsBeanResponse> data) {
                NewsBeanResponse bean = data.get(position);
                holder.setText(R.id.tv_label, bean.getYearName());
                holder.setText(R.id.tv_title, bean.getNewTitle());
                holder.setText(R.id.tv_date, bean.getCreateTime());
                holder.setImageResource(R.id.iv_img, CommonsMethodUtils.getInstance().processImageUrl(bean.getPoster()), NotifyDetailListActivity.this, R.drawable.pic_notify_default_holder, R.drawable.pic_notify_default_holder);
            }

            @Override
            public boolean validateData(List<NewsBeanResponse> data, int position) {
                // Rows whose bean is null are rejected, and an empty list is rejected before
                // get(position) is reached.
                return data != null && data.size() > 0 && data.get(position) != null;
            }

            @Override
            public void setTag(NewsBeanResponse d, CommonsViewHolder holder) {
                holder.getView(R.id.rl_item_content).setTag(d);
            }
        };
        pr_notify_list.setAdapter(adapter);
        pr_notify_list.autoRefresh();
    }

    @Override
    public void setOnListener() {
        rl_right_btn.setOnClickListener(this);
    }

    public static void startNotifyDetailListActivity(Activity context, String orgCode, int type) {
        Bundle bundle = new Bundle();
        bundle.putString(ORG_CODE, orgCode);
        bundle.putInt(ORG_TYPE, type);
        Jump.forward(context, NotifyDetailListActivity.class, bundle);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_right_btn:
                Jump.openMqActivity(this);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Re-enables pulling up, which an earlier last-page response may have turned off.
        pr_notify_list.setMode(PullToRefreshBase.Mode.BOTH);
        if (!isLoading) {
            isLoading = true;
            pageNo = 1;
            // The footer is dropped here so that it only comes back if page 1 also turns out to be
            // the last page.
            dataList.removeFooterView(footer);
            getData(pageNo, 0);
        }
    }

    /**
     * The pageNo and type parameters shadow the fields: type 0 is a refresh that replaces the rows
     * and may show the empty view, and type 1 is a load-more that appends.
     */
    private void getData(final int pageNo, final int type) {
        CommonsMethodUtils.getInstance().getOrgNews(this,
                orgCode,
                pageSize, pageNo, new CommonsHttpCallback<NotifyListResponse>() {
                    @Override
                    public void onSuccess(NotifyListResponse response) {
                        hideProgressDialogAndLoading(0, 0, false);
                        NotifyListResponse.ResultBean result = response.getResult();
                        List<NewsBeanResponse> list = result.getQueryList();
                        String pageTotalStr = result.getTotalPageNum();
                        // Example: a totalPageNum of "3" gives pageTotal 3, so a request for page
                        // 3 adds the footer and limits the list to pulling from the start. An
                        // empty string counts as 0 pages, so any page is then treated as the last.
                        pageTotal = StringUtils.isEmpty(pageTotalStr) ? 0 : Integer.parseInt(pageTotalStr);
                        if (pageNo >= pageTotal) {
                            dataList.addFooterView(footer);
                            // This second call passes mode true so that the delayed task also
                            // switches the list to pull-from-start only; the call above has
                            // already cleared isLoading.
                            hideProgressDialogAndLoading(0, 0, true);
                        }
                        if (list != null && list.size() > 0) {
                            goneEmptyView();
                            if (type == 0) {
                                adapter.setTopData(list);
                            } else {
                                adapter.setLastData(list);
                            }
                        } else {
                            // An empty load-more page leaves the existing rows untouched; only an
                            // empty first page shows the empty-state view.
                            if (type == 0) {
                                setEmptyViewParams(R.drawable.pic_empty_notify_tip, R.string.no_notify_empty_tip);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        onLoadFail(type, error);
                    }
                });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Example: with pageTotal 3 and pageNo 2 this requests page 3; at pageNo 3, or while a
        // request is running, it only ends the refresh animation after 500 ms and shows the
        // no-more-data toast.
        if (!isLoading && pageNo < pageTotal) {
            isLoading = true;
            pageNo++;
            getData(pageNo, 1);
        } else {
            pr_notify_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pr_notify_list.onRefreshComplete();
                    toastMsg(R.string.no_more_data);
                }
            }, 500);
        }

    }

    private void onLoadFail(int type, String error) {
        hideProgressDialogAndLoading(1, type, false);
        toastMsg(error);
    }

    // flag 1 means the request failed; a failed load-more rolls the page number back
    private void hideProgressDialogAndLoading(int flag, final int type, final boolean mode) {
        // Cleared at once so a new pull can start before the delayed refresh completion runs.
        isLoading = false;
        // Example: a failed load of page 3 sets pageNo back to 2, so the next pull up asks for
        // page 3 again; a failed refresh leaves pageNo at 1.
        if (type == 1 && flag == 1) {
            pageNo--;
        }
        pr_notify_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                pr_notify_list.onRefreshComplete();
                if (mode)
                    pr_notify_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 500);
    }
}
