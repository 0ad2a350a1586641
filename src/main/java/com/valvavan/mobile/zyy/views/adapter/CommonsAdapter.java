/*
 * Declares, on top of BaseAdapter, the replace, append, clear and read operations that a list
 * adapter subclass must implement.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonsAdapter<E> extends BaseAdapter {
	
	/**
	 * 设置头部数据
	 */
	public abstract void setTopData(List<E> mData);
	
	/**
	 * 设置尾部部数据
	 */
	public abstract void setLastData(List<E> mData);
	
	/**
	 * 清空数据
	 */
	public abstract void clearData();
	
	/**
	 * 获取数据
	 */
	public abstract List<E> getData();
	
}
