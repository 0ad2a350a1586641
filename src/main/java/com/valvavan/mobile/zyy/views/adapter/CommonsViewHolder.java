/*
 * Provides the same id-to-view cache and setters as CommonsRecyclerViewHolder, but as a plain
 * object not tied to RecyclerView that can wrap any row view. getView finds a child with
 * findViewById on first use and serves later calls from the SparseArray. All the text and image
 * setters go through it.
 */
package com.valvavan.mobile.zyy.views.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavan.mobile.zyy.utils.DisplayImage;

public class CommonsViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    public CommonsViewHolder(View itemView) {
        super();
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
        // id is a string resource id, not text.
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
        // Sets a drawable resource directly, without DisplayImage.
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
            // A missing id caches null, so the next call searches the row again.
            mViews.put(viewId, view);
        }
        // The caller's target type decides the cast; a mismatch throws ClassCastException at the
        // assignment.
        return (T) view;
    }
}
