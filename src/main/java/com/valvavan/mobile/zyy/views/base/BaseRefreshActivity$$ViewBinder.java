/*
 * ButterKnife binder for BaseRefreshActivity: bind finds the required refresh_list view in the
 * source and casts it into the target field, and unbind sets that field back to null.
 */
package com.valvavan.mobile.zyy.views.base;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;

public class BaseRefreshActivity$$ViewBinder<T extends BaseRefreshActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_list, "field 'refresh_list'");
    target.refresh_list = finder.castView(view, R.id.refresh_list, "field 'refresh_list'");
  }

  @Override
  public void unbind(T target) {
    target.refresh_list = null;
  }
}
