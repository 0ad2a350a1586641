/*
 * Links the activity's topic_list field to the required view with id topic_list when binding, and
 * sets that field back to null on unbind so the view reference is dropped.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valvavan.mobile.zyy.R;

public class TopicActivity$$ViewBinder<T extends TopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_list, "field 'topic_list'");
    target.topic_list = finder.castView(view, R.id.topic_list, "field 'topic_list'");
  }

  @Override public void unbind(T target) {
    target.topic_list = null;
  }
}
