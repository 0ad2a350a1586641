/*
 * Base fragment matching BaseActivity. onCreateView calls initView, binds ButterKnife to the
 * returned root and then calls setListenerAndFindView, and processBusiness runs once the host
 * activity is created. It keeps its own subscriptions and request tags, released in onDestroy. It
 * has no dialog of its own: show and dismiss act on the host's shared dialog when the host is a
 * BaseActivity and do nothing otherwise, so a fragment can hide a dialog the activity started.
 */
package com.valvavan.mobile.zyy.views.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.utils.ToastUtils;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, with getActivity as the fallback when the context is not an Activity; used
     * as the toast context and the dialog host.
     */
    public Activity mActivity = null;
    private CompositeSubscription mCompositeSubscription;
    private Set<String> tags;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        // Binds against the root from initView, so @Bind fields are set before
        // setListenerAndFindView.
        ButterKnife.bind(this, view);
        setListenerAndFindView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Business processing waits until the host activity's creation has finished.
        processBusiness();
    }

    /**
     * 初始化Views
     *
     * @param inflater
     * @param container
     * @return
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 处理实例/业务数据
     */
    protected abstract void processBusiness();

    /**
     * 设置监听事件及找view
     *
     * @param v
     */
    protected abstract void setListenerAndFindView(View v);

    /**
     * The composite is created on the first subscription only.
     */
    protected void addSubscription(Subscription subscription) {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(subscription);
    }

    public void toastMsg(@StringRes int str_id) {
        // Toasts use mActivity, which is null before onAttach.
        ToastUtils.showToast(mActivity, str_id);
    }

    public void toastMsg(String str) {
        ToastUtils.showToast(mActivity, str);
    }

    public void toastOffline() {
        ToastUtils.showToast(mActivity, R.string.net_fail);
    }

    /**
     * No-op by default, for subclasses to override.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Unlike BaseActivity, this adds only the given tag, with no "token_tag".
     */
    public void addCancelTag(String tag) {
        if (tags == null)
            tags = new HashSet<>();
        tags.add(tag);
    }

    private void showProgressDialog() {
        // Same guards as BaseActivity.showProgressDialog, applied to the host's dialog.
        if (mActivity != null && !mActivity.isFinishing() && mActivity instanceof BaseActivity) {
            if(((BaseActivity) mActivity).dialog != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!mActivity.isDestroyed() && !((BaseActivity) mActivity).dialog.isShowing()) {
                        ((BaseActivity) mActivity).dialog.show();
                    }
                } else {
                    if (!((BaseActivity) mActivity).dialog.isShowing()) {
                        ((BaseActivity) mActivity).dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Builds or updates the host dialog, then shows it; with a host that is not a BaseActivity
     * nothing happens.
     */
    public void showDialog(){
        if (mActivity != null) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).inflateDialog(null, true);
                showProgressDialog();
            }
        }
    }

    public void showDialog(boolean cancelable) {
        if (mActivity != null ) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).inflateDialog(null, cancelable);
                showProgressDialog();
            }
        }
    }

    public void showDialog(String msg) {
        if (mActivity != null ) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).inflateDialog(msg, true);
                showProgressDialog();
            }
        }
    }

    public void showDialog(String msg, boolean cancelable) {
        if (mActivity != null ) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).inflateDialog(msg, cancelable);
                showProgressDialog();
            }
        }
    }

    /**
     * Same guards as BaseActivity.dismissDialog, applied to the host's dialog.
     */
    public void dismissDialog(){
        if (mActivity != null && !mActivity.isFinishing() && mActivity instanceof BaseActivity) {
            if(((BaseActivity) mActivity).dialog != null) {
                if (((BaseActivity) mActivity).dialog.isShowing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!mActivity.isDestroyed()) {
                            ((BaseActivity) mActivity).dialog.dismiss();
                        }
                    } else {
                        ((BaseActivity) mActivity).dialog.dismiss();
                    }
                }
            }
        }
    }
    @Override
    public void onDetach() {
        // Dismisses the shared dialog when leaving the activity, whichever screen started it.
        dismissDialog();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases subscriptions and tagged requests, then hides the shared dialog.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (tags != null) {
            RetrofitHttpImpl.getInstance().cancelHttpRequest(tags);
        }
        dismissDialog();
        super.onDestroy();
    }
}
