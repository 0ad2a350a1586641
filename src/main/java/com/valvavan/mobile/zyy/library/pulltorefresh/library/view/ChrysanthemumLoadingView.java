/*
 * Draws a ring of short radial strokes around the view's center, where a progress of 0 to MAX sets
 * how many of line_count strokes show. startLoading fills the ring and spins the whole view until
 * stopLoading. onMeasure stores the size that onDraw uses to find the center. onDraw records
 * mCount, which canRefresh reads, so canRefresh reflects the last draw rather than the last
 * updateProgress call.
 */
package com.valvavan.mobile.zyy.library.pulltorefresh.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.valvavan.mobile.zyy.library.R;

/**
 * 小菊花
 *
 */
public class ChrysanthemumLoadingView extends View {

	protected Paint mPaint = new Paint();

	private int line_length;
	private int line_count;
	private int lineBold;
	private int lineColor;
	private float gradient_rate;

	private float mProgress;

	final int MAX = 100;
	private int mHeight;
	private int mWidth;

	public ChrysanthemumLoadingView(Context context) {
		this(context, null);
	}

	public ChrysanthemumLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChrysanthemumLoadingView(Context context, AttributeSet attrs,
									int defStyle) {
		super(context, attrs, defStyle);
		// Attributes must be read first, because initPaint copies the color and stroke width from
		// these fields into mPaint.
		initAttributes(attrs);
		initPaint();
	}

	private void initAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.ChrysanthemumLoadingView);
		/* read styled attributes */
		lineBold = typedArray.getDimensionPixelSize(
				R.styleable.ChrysanthemumLoadingView_line_bold, dpToPx(2F));
		lineColor = typedArray.getColor(
				R.styleable.ChrysanthemumLoadingView_line_color, Color.GRAY);
		gradient_rate = typedArray.getFloat(
				R.styleable.ChrysanthemumLoadingView_gradient_rate, 0.5F);
		line_length = typedArray.getDimensionPixelSize(
				R.styleable.ChrysanthemumLoadingView_line_length, dpToPx(5F));
		line_count = typedArray.getInteger(
				R.styleable.ChrysanthemumLoadingView_line_count, 12);
		typedArray.recycle();
	}

	private void initPaint() {
		mPaint.setColor(lineColor);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(lineBold);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * The value is not clamped. With 12 lines, a progress of 50 draws 6 strokes, and anything
	 * above MAX draws more than line_count strokes, which overlap earlier ones.
	 */
	public void updateProgress(float progress) {
		this.mProgress = progress;
		invalidate();
	}

	public void startLoading(){
		updateProgress(MAX);
		// 720 degrees per 1500 ms about the view's center is a whole number of turns, so the
		// linear, restarting cycle shows no jump or easing pause at each repeat.
		mRotateAnimation = new RotateAnimation(0, 360*2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		startAnimation(mRotateAnimation);
	}

	public void stopLoading(){
		// The animation reference is dropped so that the next startLoading builds a new one.
		clearAnimation();
		if(mRotateAnimation != null){
			mRotateAnimation.cancel();
			mRotateAnimation = null;
		}
	}

	public boolean canRefresh() {
		// With 12 lines, a progress of 99 gives mCount 11 (11.88 truncated), so this is false,
		// while 100 gives 12 and true.
		return mCount>=line_count;
	}

	int mCount;
	private Animation mRotateAnimation;
	static final int ROTATION_ANIMATION_DURATION = 1500;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int x0 = mWidth/2;
		int y0 = mHeight/2;

		// The radius comes from the width alone, inset 5 px, and each stroke runs inward from the
		// ring by line_length.
		int r = x0 - 5;
		mCount = (int) (mProgress*line_count/MAX);

		// 12 lines give 30 degrees and 7 give 51.4, so the lines span the full circle. A
		// line_count of 0 gives an infinite step and draws nothing.
		float rotateRate = 360f/line_count;
		// The first rotation happens before any stroke, so stroke one sits one step clockwise from
		// the top.
		canvas.rotate(rotateRate,x0, y0);

		for(int i=mCount;i>0;i--) {
			canvas.drawLine(x0, y0 - r, x0, y0 - r + line_length, mPaint);
			canvas.rotate(rotateRate,x0, y0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both AT_MOST and EXACTLY take the spec's size, and only UNSPECIFIED falls back to 100
		// px.
		int w = getViewSize(MAX, widthMeasureSpec);
		int h = getViewSize(MAX, heightMeasureSpec);
		mWidth = w;
		mHeight = h;
		setMeasuredDimension(w, h);
	}

	private int getViewSize(int defaultSize, int measureSpec) {
		int viewSize = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.AT_MOST)
			viewSize = size;
		else if (mode == MeasureSpec.EXACTLY)
			viewSize = size;
		else if (mode == MeasureSpec.UNSPECIFIED)
			viewSize = defaultSize;
		else
			viewSize = defaultSize;
		return viewSize;
	}

	private int dpToPx(float dp) {
		// The cast truncates, so 2 dp at density 1.5 gives 3 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getDisplayMetrics());
	}

	private DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}
}
