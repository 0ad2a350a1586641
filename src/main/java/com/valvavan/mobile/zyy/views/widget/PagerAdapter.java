package com.valvavan.mobile.zyy.views.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a {@link VerticalViewPager}. instantiateItem adds the page to the
 * container and returns a key object that isViewFromObject matches against the page view.
 */
public abstract class PagerAdapter {
    private DataSetObserver observer;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Tells the attached pager to drop its pages and create them again from the current data.
     */
    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    /**
     * Called by the pager; a pager replaces any earlier observer.
     */
    void setDataSetObserver(DataSetObserver observer) {
        this.observer = observer;
    }
}
