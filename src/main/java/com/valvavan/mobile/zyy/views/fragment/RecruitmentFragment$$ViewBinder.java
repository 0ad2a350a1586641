/*
 * Binds and unbinds the fragment's pull-to-refresh list. bind looks up the required view with id
 * pr_recruitment_list, casts it and stores it in the target's field. unbind sets that field back
 * to null.
 */
package com.valvavan.mobile.zyy.views.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.library.pulltorefresh.library.PullToRefreshListView;

public class RecruitmentFragment$$ViewBinder<T extends RecruitmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pr_recruitment_list, "field 'pr_recruitment_list'");
    target.pr_recruitment_list = finder.castView(view, R.id.pr_recruitment_list, "field 'pr_recruitment_list'");
  }

  @Override
  public void unbind(T target) {
    target.pr_recruitment_list = null;
  }
}
