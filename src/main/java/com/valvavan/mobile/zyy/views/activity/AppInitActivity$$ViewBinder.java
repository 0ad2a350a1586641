/*
 * Binds the ImageView with id ads into AppInitActivity's field when bound, and clears the field on
 * unbind.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;

public class AppInitActivity$$ViewBinder<T extends com.valvavan.mobile.zyy.views.activity.AppInitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ads, "field 'ads'");
    target.ads = finder.castView(view, R.id.ads, "field 'ads'");
  }

  @Override public void unbind(T target) {
    target.ads = null;
  }
}
