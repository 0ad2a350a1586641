/*
 * Each list position is mapped to a GroupInfo through the callback; getItemOffsets and onDrawOver
 * both ask it, so its answer for a position must stay the same between layout and drawing.
 * getItemOffsets opens the gap above each group's first item, and onDrawOver paints headers into
 * those gaps, then paints the pinned header last so it lies on top of them.
 */
package com.valvavan.mobile.zyy.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.valvavan.mobile.zyy.entity.normal.GroupInfo;

/**
 * Reserves a header strip above the first item of each group and draws the group title in it.
 * The header of the group at the top of the list stays pinned there until the next group's
 * header pushes it up.
 */
public class StickySectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * A null answer gives the position no gap and no header.
     */
    public interface GroupInfoCallback {
        GroupInfo getGroupInfo(int position);
    }

    private final GroupInfoCallback mCallback;
    private final int mHeaderHeight;
    private final int mTextPaddingLeft;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickySectionDecoration(Context context, GroupInfoCallback callback) {
        mCallback = callback;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converted once with the metrics at construction; at density 2 the strip is 60 px and the
        // text inset 30 px.
        mHeaderHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics));
        mTextPaddingLeft = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics));
        mBackgroundPaint.setColor(Color.rgb(0xF0, 0xF0, 0xF0));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GroupInfo info = groupInfoOf(parent, view);
        outRect.set(0, info != null && info.isFirstViewInGroup() ? mHeaderHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int listTop = parent.getPaddingTop();
        c.save();
        if (parent.getClipToPadding()) {
            c.clipRect(left, listTop, right, parent.getHeight() - parent.getPaddingBottom());
        }
        GroupInfo pinned = null;
        int pinnedBottom = listTop + mHeaderHeight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            GroupInfo info = groupInfoOf(parent, child);
            if (info == null) {
                continue;
            }
            // The first child, in child order, reaching below the list top picks the pinned group;
            // that child gets no in-flow header of its own.
            if (pinned == null && child.getBottom() > listTop) {
                // The topmost visible item: its group's header is the pinned one.
                pinned = info;
            } else if (pinned != null && info.isFirstViewInGroup()) {
                drawHeader(c, info, left, right, child.getTop() - mHeaderHeight);
                // Example: strip 60 px, list top 0, next group's first item at top 90: its header
                // is drawn at 30, pinnedBottom becomes 30, and the pinned header is drawn from -30
                // to 30, pushed up.
                pinnedBottom = Math.min(pinnedBottom, child.getTop() - mHeaderHeight);
            }
        }
        if (pinned != null) {
            drawHeader(c, pinned, left, right, pinnedBottom - mHeaderHeight);
        }
        c.restore();
    }

    private GroupInfo groupInfoOf(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no group.
        return position == RecyclerView.NO_POSITION || mCallback == null ? null : mCallback.getGroupInfo(position);
    }

    private void drawHeader(Canvas c, GroupInfo info, int left, int right, int top) {
        c.drawRect(left, top, right, top + mHeaderHeight, mBackgroundPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text: with top 0, strip 60, ascent -28 and descent 8 the baseline is 30 + 10
        // = 40.
        float baseline = top + mHeaderHeight / 2f - (fm.ascent + fm.descent) / 2f;
        String title = info.getTitle() == null ? "" : info.getTitle();
        c.drawText(title, left + mTextPaddingLeft, baseline, mTextPaint);
    }
}
