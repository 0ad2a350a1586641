/*
 * Concrete subclass of CommonsRecyclerViewAdapter that gives every abstract hook a neutral body so
 * the adapter can be created directly. Because getMultiLayoutId returns 0, every row uses the
 * constructor layout. Because validateData returns false, onBindViewHolder binds nothing.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.content.Context;

import java.util.List;

public class AbstractCommonsRecyclerViewAdapter<E> extends CommonsRecyclerViewAdapter<E> {

	public AbstractCommonsRecyclerViewAdapter(int layoutId, Context context, List<E> data) {
		super(layoutId, context, data);
	}

	public AbstractCommonsRecyclerViewAdapter(int layoutId, Context context) {
		super(layoutId, context);
	}

	@Override
	public int getMultiLayoutId(int itemType) {
		return 0;
	}

	@Override
	public void inflateData(CommonsRecyclerViewHolder holder, int position, List<E> data) {

	}

	@Override
	public int getItemType(int position) {
		return 0;
	}

	@Override
	public void processViews(CommonsRecyclerViewHolder holder) {

	}

	@Override
	public void setTag(E item, CommonsRecyclerViewHolder holder) {

	}

	@Override
	public boolean validateData(List<E> data, int position) {
		return false;
	}

}
