package com.valvavan.mobile.zyy.library.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvavan.mobile.zyy.library.pulltorefresh.library.view.ChrysanthemumLoadingView;

/**
 * Vertical layout of a header, the refreshable view and a footer. Pulling down at the start of
 * the view (or pulling up at its end, in Mode.BOTH) grows the header (footer); releasing it past
 * the refreshing height starts a refresh and calls the OnRefreshListener2.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends of the refreshable view can be pulled.
     */
    public enum Mode {
        /** 仅下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH,
        /** 不能拉动，autoRefresh 也不生效 */
        DISABLED
    }

    public interface OnRefreshListener2<V extends View> {

        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header (footer) grows by one pixel for every FRICTION pixels of finger movement. */
    private static final float FRICTION = 2.0f;
    private static final String TEXT_REFRESHING = "正在加载…";

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;
    /** Height of the header (footer) while refreshing, and the pull needed to start a refresh. */
    private final int mRefreshingHeight;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private int mState = STATE_RESET;
    /** mHeader or mFooter while a pull or refresh is under way, else null. */
    private Indicator mActive;
    private boolean mIsBeingDragged;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The same attrs reach createRefreshableView, so XML padding is applied there only.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshingHeight = dp(context, 50);
        mHeader = new Indicator(context, Gravity.BOTTOM, "下拉刷新", "释放刷新");
        mFooter = new Indicator(context, Gravity.TOP, "上拉加载更多", "释放加载更多");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Creates the view placed between header and footer; called once, from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Takes effect from the next pull; a refresh already under way is not affected.
     */
    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Shows the header refreshing and calls onPullDownToRefresh synchronously. Does nothing in
     * Mode.DISABLED or while a refresh is under way; it needs no layout pass.
     */
    public void autoRefresh() {
        if (!canPullFromStart() || mState == STATE_REFRESHING) {
            return;
        }
        reset();
        startRefreshing(mHeader);
    }

    /**
     * 刷新完成：停止小菊花并隐藏头部/尾部
     */
    public void onRefreshComplete() {
        if (mState == STATE_REFRESHING) {
            reset();
        }
    }

    /**
     * The refreshable view always gets this layout's full height, so a visible header pushes it
     * down and the footer lies below the bounds until pulling up scrolls it in; the list is never
     * resized and keeps its rows in place.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mRefreshableView.getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    /**
     * Reached directly when no child took the DOWN (e.g. before layout), and after
     * onInterceptTouchEvent has taken over a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                return canPullNow(true) || canPullNow(false);
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    pullTo(ev.getY());
                } else {
                    startDragIfNeeded(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    pullTo(ev.getY());
                }
                // A cancelled or too short pull springs back without a callback.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mState == STATE_RELEASE_TO_REFRESH) {
                    startRefreshing(mActive);
                } else {
                    reset();
                }
                return true;
            default:
                return mIsBeingDragged;
        }
    }

    private boolean canPullFromStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean canPullNow(boolean fromStart) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        return fromStart ? canPullFromStart() && isReadyForPullStart()
                : mMode == Mode.BOTH && isReadyForPullEnd();
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards a pullable end.
     */
    private void startDragIfNeeded(float y) {
        float dy = y - mInitialY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && canPullNow(true)) {
            mActive = mHeader;
        } else if (dy < 0 && canPullNow(false)) {
            mActive = mFooter;
        } else {
            return;
        }
        mIsBeingDragged = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        pullTo(y);
    }

    private void pullTo(float y) {
        float distance = (mActive == mHeader ? y - mInitialY : mInitialY - y) / FRICTION;
        int height = Math.max(0, Math.round(distance));
        mState = height >= mRefreshingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
        mActive.pull(height, mState == STATE_RELEASE_TO_REFRESH, Math.min(1f, height / (float) mRefreshingHeight));
        if (mActive == mFooter) {
            scrollTo(0, height);
        }
    }

    private void startRefreshing(Indicator indicator) {
        mState = STATE_REFRESHING;
        mActive = indicator;
        indicator.refresh(mRefreshingHeight);
        if (indicator == mFooter) {
            scrollTo(0, mRefreshingHeight);
        }
        if (mListener != null) {
            if (indicator == mHeader) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mActive = null;
        mHeader.reset();
        mFooter.reset();
        scrollTo(0, 0);
    }

    private boolean isReadyForPullStart() {
        if (mRefreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) mRefreshableView;
            // No children yet (empty, or not laid out) counts as being at the start.
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getListPaddingTop();
        }
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        if (mRefreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) mRefreshableView;
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return true;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            return list.getLastVisiblePosition() >= list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getListPaddingBottom();
        }
        return !mRefreshableView.canScrollVertically(1);
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Header or footer row: a ChrysanthemumLoadingView beside a hint, GONE until pulled.
     */
    private static final class Indicator extends LinearLayout {
        private final ChrysanthemumLoadingView mSpinner;
        private final TextView mHint;
        private final String mPullText;
        private final String mReleaseText;

        Indicator(Context context, int verticalGravity, String pullText, String releaseText) {
            super(context);
            mPullText = pullText;
            mReleaseText = releaseText;
            setOrientation(HORIZONTAL);
            // Anchored to the list side, so the content is revealed from there as the row grows.
            setGravity(Gravity.CENTER_HORIZONTAL | verticalGravity);
            int padding = dp(context, 10);
            setPadding(0, padding, 0, padding);
            setVisibility(GONE);

            int size = dp(context, 30);
            mSpinner = new ChrysanthemumLoadingView(context);
            addView(mSpinner, new LayoutParams(size, size));

            mHint = new TextView(context);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mHint.setTextColor(Color.GRAY);
            mHint.setText(pullText);
            LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintParams.gravity = Gravity.CENTER_VERTICAL;
            hintParams.leftMargin = padding;
            addView(mHint, hintParams);
        }

        /**
         * progress (0..1) draws that share of the spinner's lines.
         */
        void pull(int height, boolean release, float progress) {
            setVisibility(VISIBLE);
            setHeight(height);
            mHint.setText(release ? mReleaseText : mPullText);
            mSpinner.updateProgress(progress * 100);
        }

        void refresh(int height) {
            setVisibility(VISIBLE);
            setHeight(height);
            mHint.setText(TEXT_REFRESHING);
            mSpinner.startLoading();
        }

        void reset() {
            mSpinner.stopLoading();
            mSpinner.updateProgress(0);
            mHint.setText(mPullText);
            setHeight(0);
            setVisibility(GONE);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                setLayoutParams(params);
            }
        }
    }
}
