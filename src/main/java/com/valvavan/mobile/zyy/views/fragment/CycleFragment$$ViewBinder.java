/*
 * Connects the CycleFragment's eight view fields to views found by resource id in the inflated
 * layout, and clears them again. bind looks up each id with findRequiredView, whose string
 * argument only names the field in its error message, then castView converts the view to the
 * field's declared type. unbind nulls the same eight fields so the fragment holds no views after
 * teardown.
 */
package com.valvavan.mobile.zyy.views.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;

public class CycleFragment$$ViewBinder<T extends CycleFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order; findRequiredView fails on an id that source does not contain, so a
   * missing id leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.custom_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.custom_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.pageloading_Bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pageloading_Bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.ll_change_base, "field 'll_change_base'");
    target.ll_change_base = finder.castView(view, R.id.ll_change_base, "field 'll_change_base'");
    view = finder.findRequiredView(source, R.id.ll_web_container, "field 'll_web_container'");
    target.ll_web_container = finder.castView(view, R.id.ll_web_container, "field 'll_web_container'");
    view = finder.findRequiredView(source, R.id.tv_action_btn, "field 'tv_action_btn'");
    target.tv_action_btn = finder.castView(view, R.id.tv_action_btn, "field 'tv_action_btn'");
    view = finder.findRequiredView(source, R.id.ll_base_empty_container, "field 'll_base_empty_container'");
    target.ll_base_empty_container = finder.castView(view, R.id.ll_base_empty_container, "field 'll_base_empty_container'");
    view = finder.findRequiredView(source, R.id.iv_empty_img, "field 'iv_empty_img'");
    target.iv_empty_img = finder.castView(view, R.id.iv_empty_img, "field 'iv_empty_img'");
    view = finder.findRequiredView(source, R.id.tv_empty_tip, "field 'tv_empty_tip'");
    target.tv_empty_tip = finder.castView(view, R.id.tv_empty_tip, "field 'tv_empty_tip'");
  }

  /**
   * This must reset exactly the fields bind sets; a field bound above but not cleared here would
   * keep its view referenced.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.progressBar = null;
    target.ll_change_base = null;
    target.ll_web_container = null;
    target.tv_action_btn = null;
    target.ll_base_empty_container = null;
    target.iv_empty_img = null;
    target.tv_empty_tip = null;
  }
}
