/*
 * Base for paged list screens. It supplies the activity_base_refresh layout, registers itself as
 * the list's refresh listener and calls autoRefresh once the adapter is attached. A pull-down
 * resets to page 1, and a pull-up moves to the next page while pageNo < getTotalPageNum. The
 * subclass's loadData fetches and reports back through setData and onLoadSuccess or onLoadFail,
 * which clear isLoading and end the refresh indicator.
 */
package com.valvavan.mobile.zyy.views.base;

import android.os.Bundle;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshBase;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;
import com.valvavan.mobile.zyy.views.adapter.CommonsAdapter;

import java.util.List;

public abstract class BaseRefreshActivity<E> extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Current page, starting at 1.
     */
    int pageNo = 1;
    protected int pageSize = 10;
    /**
     * Set when a load starts and cleared only in hideProgressDialogAndLoading, so a subclass that
     * never calls onLoadSuccess or onLoadFail blocks all later loads.
     */
    boolean isLoading = false;
    @Bind(R.id.refresh_list)
    PullToRefreshListView refresh_list;

    protected CommonsAdapter<E> baseAdapter;

    @Override
    public int setLayoutID() {
        return R.layout.activity_base_refresh;
    }

    @Override
    public void setOnListener() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Subclass initView runs before getDataAdapter, and the adapter is attached before
        // autoRefresh is called.
        refresh_list.setOnRefreshListener(this);
        initView(savedInstanceState);
        baseAdapter = getDataAdapter();
        refresh_list.setAdapter(baseAdapter);
        refresh_list.autoRefresh();
    }

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Mode goes back to BOTH on every pull-down, so pull-up works again after
        // onLoadSuccess(true) switched to PULL_FROM_START.
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        if (!isLoading) {
            isLoading = true;
            pageNo = 1;
            loadData(pageNo, pageSize, 0);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: with 3 total pages and pageNo 3, no load starts; after 500 ms the indicator
        // stops and no_more_data is toasted. The same happens while a load is still running.
        if (!isLoading && pageNo < getTotalPageNum()) {
            isLoading = true;
            pageNo++;
            loadData(pageNo, pageSize, 1);
        } else {
            refresh_list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh_list.onRefreshComplete();
                    toastMsg(R.string.no_more_data);
                }
            }, 500);
        }
    }

    /**
     * 页面数据源
     *
     * @return
     */
    public abstract CommonsAdapter<E> getDataAdapter();

    /**
     * 刷新后加载数据
     *
     * @param pageNo
     * @param pageSize
     * @param refreshType 0 下拉刷新，1 上拉加载
     */
    public abstract void loadData(int pageNo, int pageSize, int refreshType);

    /**
     * 设置加载到的数据
     *
     * @param type 0 下拉刷新，1 上拉加载
     * @param data
     */
    protected void setData(int type, List<E> data) {
        // Throws if the adapter or the data is missing. A type other than 0 or 1 changes no data
        // but still notifies.
        if (baseAdapter == null)
            throw new RuntimeException("adapter is null");
        if (data == null) {
            throw new RuntimeException("data is null");
        } else {
            switch (type) {
                case 0:
                    // Type 0 replaces through setTopData; type 1 appends through setLastData.
                    baseAdapter.setTopData(data);
                    break;
                case 1:
                    baseAdapter.setLastData(data);
                    break;
            }
            baseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 返回拉动式刷新控件
     *
     * @return
     */
    public PullToRefreshListView getRefreshList() {
        return refresh_list;
    }

    /**
     * 加载失败
     *
     * @param status 状态码
     * @param msg
     */
    protected void onLoadFail(int status, String msg) {
        // Type 1 triggers the page rollback in hideProgressDialogAndLoading.
        hideProgressDialogAndLoading(1, status, false);
        toastMsg(msg);
    }

    /**
     * 加载成功
     */
    protected void onLoadSuccess(boolean isNoNext) {
        // Type 0 means no rollback. isNoNext true leaves only pull-down enabled.
        hideProgressDialogAndLoading(0, 0, isNoNext);

    }

    /**
     * 隐藏dialog/loading
     *
     * @param type 刷新类型（上拉、下拉）
     */
    protected void hideProgressDialogAndLoading(int type, int code, final boolean isNoNext) {
        isLoading = false;
        // onLoadFail passes type 1. A failed pull-up (pageNo above 1, as a pull-down resets it to
        // 1) is rolled back, so the next pull-up asks for the same page again, whatever the status.
        if (type == 1 && pageNo > 1) {
            pageNo--;
        }
        // The indicator stops after a 500 ms delay.
        refresh_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_list.onRefreshComplete();
                if (isNoNext) {
                    refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    /**
     * Upper bound for pageNo on pull-up.
     */
    public abstract int getTotalPageNum();
}
