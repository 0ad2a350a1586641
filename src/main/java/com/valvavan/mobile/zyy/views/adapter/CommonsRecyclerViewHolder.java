/*
 * ViewHolder for CommonsRecyclerViewAdapter that wraps one inflated row and caches its child views
 * by id. Each setter fetches its view through getView. The first access per id runs findViewById
 * and later ones read the SparseArray. Image setters load URLs through DisplayImage and resource
 * ids directly.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavan.mobile.zyy.utils.DisplayImage;

public class CommonsRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Id-to-child cache that lives as long as the holder, across every position the holder is
     * bound to.
     */
    private SparseArray<View> mViews;
    private View mConvertView;

    public CommonsRecyclerViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * 设置字符串
     */
    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 设置字符串
     */
    public void setText(int viewId, int id) {
        // id is a string resource id, resolved by TextView.setText(int).
        TextView view = getView(viewId);
        view.setText(id);
    }

    /**
     * 设置图片
     */
    public void setImageResource(int viewId, String url, Context context) {
        ImageView imageView = getView(viewId);
        DisplayImage.getInstance().display(context, imageView, url);
    }

    /**
     * 设置图片
     */
    public void setImageResource(int viewId, String url, Context context, @DrawableRes int holder, @DrawableRes int error) {
        ImageView imageView = getView(viewId);
        DisplayImage.getInstance().display(context, imageView, url, holder, error);
    }

    /**
     * 设置图片
     */
    public void setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }

    /**
     * 通过view的id获取指定控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is stored too, but get still returns null for it, so the lookup
            // repeats next time.
            mViews.put(viewId, view);
        }
        // Unchecked cast: a view of the wrong type throws ClassCastException where the caller
        // assigns it.
        return (T) view;
    }
}
