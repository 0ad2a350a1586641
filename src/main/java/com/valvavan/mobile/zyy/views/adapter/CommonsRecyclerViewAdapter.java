/*
 * Generic RecyclerView adapter that holds one list and leaves layout choice, binding and
 * validation to subclass hooks. onCreateViewHolder takes the view type from getItemType and asks
 * getMultiLayoutId for its layout. It inflates that layout into a CommonsRecyclerViewHolder and
 * lets processViews set it up once. onBindViewHolder calls validateData, and only if that passes
 * does it call inflateData and setTag for the position. The data methods change mData and call
 * notifyDataSetChanged so the list redraws.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonsRecyclerViewAdapter<E> extends RecyclerView.Adapter<CommonsRecyclerViewHolder>{
    /**
     * This is the caller's list object itself, not a copy, so setLastData and clearData also
     * change the list the caller holds.
     */
    private List<E> mData;
    private LayoutInflater mInflater;
    /**
     * Default layout, used whenever getMultiLayoutId returns 0.
     */
    private int layoutId;

    public CommonsRecyclerViewAdapter(int layoutId, Context context, List<E> data) {
        mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.mData = data;
    }

    /**
     * Leaves mData null, so the item count is 0 until setTopData or setLastData supplies a list.
     */
    public CommonsRecyclerViewAdapter(int layoutId, Context context) {
        mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * 设置头部数据
     */
    public void setTopData(List<E> mData) {
        // A null list is ignored and the current data stays.
        if (mData != null) {
            this.mData = mData;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 设置尾部部数据
     */
    public void setLastData(List<E> list) {
        if (list != null) {
            // Creates a list on first append, so appending works after the two-argument
            // constructor.
            if (this.mData == null) this.mData = new ArrayList<>();
            this.mData.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        if (mData != null) {
            // Empties the held list in place; nothing happens when no list was ever set.
            mData.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取数据
     */
    public List<E> getData() {
        return this.mData;
    }

    /**
     * 标准布局容器
     */
    public abstract int getMultiLayoutId(int itemType);

    /**
     * 标准数据处理
     */
    public abstract void inflateData(CommonsRecyclerViewHolder holder, int position, List<E> data);

    /**
     * 注意：一个界面视图如果上下左右都是一个样式可以忽略this(设置为0，大于0则表示使用多种布局)
     */
    public abstract int getItemType(int position);

    /**
     * 处理item视图
     */
    public abstract void processViews(CommonsRecyclerViewHolder holder);

    /**
     * 设置tag标签
     */
    public abstract void setTag(E item, CommonsRecyclerViewHolder holder);

    /**
     * 校验数据的合法性
     * <p>
     * 有些时候发现数据加载进来后，实际展示的时候为空
     */
    public abstract boolean validateData(List<E> data, int position);

    @Override
    public CommonsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int mLayoutId = getMultiLayoutId(viewType);
        // 0 uses the constructor's layoutId; any other value is used for this view type only.
        if (mLayoutId == 0) mLayoutId = layoutId;
        View view = mInflater.inflate(mLayoutId, parent, false);
        CommonsRecyclerViewHolder holder = new CommonsRecyclerViewHolder(view);
        processViews(holder);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(CommonsRecyclerViewHolder holder, int position) {
        // mData is passed as is, so validateData must cope with a null list; setTag reads this
        // position only after validation passes.
        if (validateData(mData, position)) {
            inflateData(holder, position, mData);
            setTag(mData.get(position), holder);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

}
