package com.valvavan.mobile.zyy.views.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows one page of a {@link PagerAdapter} at a time, page i laid out at top = i * height, and
 * scrolls vertically to the page given to {@link #setCurrentItem(int)}. Only the current page
 * and, while a scroll runs, the page being left are kept; the rest are destroyed.
 */
public class VerticalViewPager extends ViewGroup {
    /**
     * Drives every page change. AutoVerticalPagerShow swaps it by reflection, so it is read
     * afresh on each use and never cached.
     */
    private Scroller mScroller;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private boolean mScrolling;
    /** Live pages: adapter position to the key object instantiateItem returned. */
    private final SparseArray<Object> mItems = new SparseArray<Object>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            stopScroll();
            destroyPagesExcept(-1);
            int count = mAdapter.getCount();
            mCurItem = count <= 0 ? 0 : Math.min(mCurItem, count - 1);
            populate();
            scrollTo(0, mCurItem * getHeight());
            requestLayout();
        }
    };

    /** Advances the running scroll once per frame and completes it when the scroller is done. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling) {
                return;
            }
            if (mScroller.computeScrollOffset() && !mScroller.isFinished()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                ViewCompat.postOnAnimation(VerticalViewPager.this, this);
            } else {
                completeScroll();
            }
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * Destroys the pages of any previous adapter and shows page 0 of the new one.
     */
    public void setAdapter(PagerAdapter adapter) {
        stopScroll();
        if (mAdapter != null) {
            mAdapter.setDataSetObserver(null);
            destroyPagesExcept(-1);
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.setDataSetObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    /**
     * Adds page item (clamped to the adapter's range) and scrolls to it from the current page.
     * A scroll still running is first completed. Before layout the pager jumps instead.
     */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (mScrolling) {
            completeScroll();
        }
        if (item == mCurItem) {
            populate();
            return;
        }
        mCurItem = item;
        populate();
        if (getHeight() == 0) {
            completeScroll();
            return;
        }
        mScrolling = true;
        mScroller.startScroll(0, getScrollY(), 0, item * getHeight() - getScrollY());
        ViewCompat.postOnAnimation(this, mScrollStep);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (heightMode != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(tallest, height) : tallest;
        }
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(exactWidth, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = positionOf(child) * height;
            child.layout(0, top, r - l, top + height);
        }
        if (!mScrolling) {
            scrollTo(0, mCurItem * height);
        }
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter != null && mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return mCurItem;
    }

    private void populate() {
        if (mAdapter != null && mAdapter.getCount() > 0 && mItems.indexOfKey(mCurItem) < 0) {
            mItems.put(mCurItem, mAdapter.instantiateItem(this, mCurItem));
        }
    }

    /** Ends any scroll on the current page and destroys every other page. */
    private void completeScroll() {
        stopScroll();
        scrollTo(0, mCurItem * getHeight());
        destroyPagesExcept(mCurItem);
    }

    private void stopScroll() {
        mScrolling = false;
        removeCallbacks(mScrollStep);
        mScroller.abortAnimation();
    }

    private void destroyPagesExcept(int keep) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position != keep) {
                Object key = mItems.valueAt(i);
                mItems.removeAt(i);
                mAdapter.destroyItem(this, position, key);
            }
        }
    }
}
