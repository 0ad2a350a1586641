/*
 * Binds and releases the four views of BaseTrainingSelectActivity for ButterKnife. bind looks up
 * each id in the source view tree, casts the found view to the type of the target field and stores
 * it there. unbind sets the same four fields back to null.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;

public class BaseTrainingSelectActivity$$ViewBinder<T extends com.valvavan.mobile.zyy.views.activity.BaseTrainingSelectActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails during bind instead of
    // leaving a null field for the activity to hit later.
    view = finder.findRequiredView(source, R.id.iv_del, "field 'iv_del'");
    target.iv_del = finder.castView(view, R.id.iv_del, "field 'iv_del'");
    view = finder.findRequiredView(source, R.id.et_base_location_search, "field 'et_base_location_search'");
    target.et_base_location_search = finder.castView(view, R.id.et_base_location_search, "field 'et_base_location_search'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search'");
    target.tv_search = finder.castView(view, R.id.tv_search, "field 'tv_search'");
    view = finder.findRequiredView(source, R.id.rl_base_location_list, "field 'rl_base_location_list'");
    target.rl_base_location_list = finder.castView(view, R.id.rl_base_location_list, "field 'rl_base_location_list'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views once binding ends.
    target.iv_del = null;
    target.et_base_location_search = null;
    target.tv_search = null;
    target.rl_base_location_list = null;
  }
}
