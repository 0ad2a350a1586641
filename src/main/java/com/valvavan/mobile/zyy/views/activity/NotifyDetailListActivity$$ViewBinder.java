/*
 * Looks up the pr_notify_list view in the bound source and stores it in the activity field;
 * findRequiredView fails if that id is absent. unbind clears the field so the activity stops
 * referencing the view.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;

public class NotifyDetailListActivity$$ViewBinder<T extends com.valvavan.mobile.zyy.views.activity.NotifyDetailListActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pr_notify_list, "field 'pr_notify_list'");
    target.pr_notify_list = finder.castView(view, R.id.pr_notify_list, "field 'pr_notify_list'");
  }

  @Override public void unbind(T target) {
    target.pr_notify_list = null;
  }
}
