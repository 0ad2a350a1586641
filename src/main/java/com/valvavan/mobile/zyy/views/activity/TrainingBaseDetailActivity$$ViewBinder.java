/*
 * Binds and releases the pull-to-refresh list for TrainingBaseDetailActivity: bind finds the
 * required view by resource id, casts it and assigns it to the target's field, and unbind sets
 * that field back to null.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;

public class TrainingBaseDetailActivity$$ViewBinder<T extends TrainingBaseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.pr_training_base_list, "field 'pr_training_base_list'");
    target.pr_training_base_list = finder.castView(view, R.id.pr_training_base_list, "field 'pr_training_base_list'");
  }

  @Override
  public void unbind(T target) {

    target.pr_training_base_list = null;
  }
}
