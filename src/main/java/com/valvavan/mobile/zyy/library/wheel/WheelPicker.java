package com.valvavan.mobile.zyy.library.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing VISIBLE_ROWS rows around the selected item, which is drawn darker and
 * larger between two divider lines. Dragging moves the rows one to one with the finger (upwards
 * selects later items); on release the wheel snaps to the nearest row and reports it to the
 * listener. Rows are ROW_HEIGHT_DP tall, so the wheel works before layout.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_HEIGHT_DP = 40;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final int mRowHeight;
    private List<?> mData = new ArrayList<Object>();
    private int mSelected;
    /** Scroll offset in px; row k is centred when it equals k * mRowHeight. */
    private float mOffset;
    private float mDownY;
    private float mDownOffset;
    private OnItemSelectedListener mListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = Math.round(dp(ROW_HEIGHT_DP));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(15));
        mSelectedPaint.setColor(Color.BLACK);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextSize(sp(18));
        mDividerPaint.setColor(Color.LTGRAY);
        mDividerPaint.setStrokeWidth(Math.max(1, dp(1)));
    }

    /**
     * Shows String.valueOf of each item; null is treated as an empty list. The selection is kept
     * if it still fits, otherwise clamped.
     */
    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<Object>() : data;
        moveTo(mSelected);
        requestLayout();
    }

    /**
     * Selects position, clamped into the list, without calling the listener. The change is
     * applied at once, so animated is accepted but has no visible effect.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        moveTo(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : mData) {
            widest = Math.max(widest, mSelectedPaint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int height = mRowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        int nearest = nearestRow();
        int reach = VISIBLE_ROWS / 2 + 1;
        for (int k = Math.max(0, nearest - reach); k <= Math.min(mData.size() - 1, nearest + reach); k++) {
            Paint paint = k == nearest ? mSelectedPaint : mTextPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float rowCenter = centerY + k * mRowHeight - mOffset;
            canvas.drawText(String.valueOf(mData.get(k)), centerX, rowCenter - (fm.ascent + fm.descent) / 2, paint);
        }
        float half = mRowHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownOffset = mOffset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event.getY());
                // fall through: snap and report
            case MotionEvent.ACTION_CANCEL:
                moveTo(nearestRow());
                if (mListener != null) {
                    mListener.onItemSelected(this, mData.get(mSelected), mSelected);
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the rows with the finger, never past the first or last row. */
    private void dragTo(float y) {
        float max = (mData.size() - 1) * mRowHeight;
        mOffset = Math.max(0, Math.min(max, mDownOffset + mDownY - y));
        invalidate();
    }

    private int nearestRow() {
        return Math.round(mOffset / mRowHeight);
    }

    /** Clamps position into the list, selects it and centres its row. */
    private void moveTo(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = mSelected * mRowHeight;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
