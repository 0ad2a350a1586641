package com.valvavan.mobile.zyy.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base ListView adapter over one list and one row layout; subclasses set up views and bind rows
 * through the abstract hooks.
 */
public abstract class CommonsListViewAdapter<E> extends CommonsAdapter<E> {
    private List<E> mData;
    private LayoutInflater mInflater;
    private int layoutId;

    /**
     * Leaves mData null, so the count is 0 until setTopData or setLastData supplies a list.
     */
    public CommonsListViewAdapter(int layoutId, Context context) {
        mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * 设置头部数据
     */
    @Override
    public void setTopData(List<E> mData) {
        if (mData != null) {
            // Holds the caller's list itself, so later setLastData and clearData change that same
            // list.
            this.mData = mData;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 设置尾部部数据
     */
    @Override
    public void setLastData(List<E> list) {
        if (list != null) {
            if (this.mData == null) this.mData = new ArrayList<>();
            this.mData.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    @Override
    public void clearData() {
        if (mData != null) {
            mData.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取数据
     */
    @Override
    public List<E> getData() {
        return this.mData;
    }

    /**
     * 处理item视图
     */
    public abstract void processViews(CommonsViewHolder holder);

    /**
     * 标准数据处理
     */
    public abstract void inflateData(CommonsViewHolder holder, int position, List<E> data);

    /**
     * 校验数据的合法性
     * <p>
     * 有些时候发现数据加载进来后，实际展示的时候为空
     */
    public abstract boolean validateData(List<E> data, int position);

    /**
     * 设置tag标签
     */
    public abstract void setTag(E item, CommonsViewHolder holder);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public E getItem(int position) {
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonsViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            holder = new CommonsViewHolder(convertView);
            convertView.setTag(holder);
            // Runs once per inflated row, not on every getView, so per-row data belongs in
            // inflateData.
            processViews(holder);
        } else {
            holder = (CommonsViewHolder) convertView.getTag();
        }
        // Rows for which validateData returns false keep whatever the recycled view showed.
        if (validateData(mData, position)) {
            inflateData(holder, position, mData);
            setTag(mData.get(position), holder);
        }
        return convertView;
    }

}
