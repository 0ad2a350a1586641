/*
 * Binds the PullToRefreshListView with id pr_all_base_list into AllBaseActivity's field when
 * bound, and clears it again on unbind.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;

public class AllBaseActivity$$ViewBinder<T extends com.valvavan.mobile.zyy.views.activity.AllBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id, so activity_all_base must keep it.
    view = finder.findRequiredView(source, R.id.pr_all_base_list, "field 'pr_all_base_list'");
    target.pr_all_base_list = finder.castView(view, R.id.pr_all_base_list, "field 'pr_all_base_list'");
  }

  @Override public void unbind(T target) {
    target.pr_all_base_list = null;
  }
}
