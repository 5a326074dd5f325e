/*
 * Drives rotation and tap selection on a PieChart from raw touches. While mode is NONE, each event
 * first passes through a GestureDetector whose callbacks are this object's own overrides, and
 * processing stops if the detector reports the event handled. Otherwise a down event sets the
 * chart's start angle from the touch point, and a move event updates the rotation and then
 * redraws. Each event that reaches the switch also records its coordinates as the previous x and
 * y.
 */
package com.ralbelia.charting;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听
 * 
 * */
public class PieChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	/**
	 * 图形矩阵
	 */
	Matrix matrix = new Matrix();
	/**
	 * 保存的矩阵
	 */
	Matrix savedMatrix = new Matrix();

	/**
	 * 中点
	 */
	PointF mid = new PointF();

	/**
	 * 模式
	 */
	private int mode = NONE;

	private float oldDist = 1f;

	private PieChart mChart;
	private float mPreviousY = 0.f;
	private float mPreviousX = 0.f;
	private Matrix mInverted = new Matrix();
	private GestureDetector mGestureDetector;

	/** 最大缩放 */
	private static final float MAX_SCALE = Float.MAX_VALUE;

	/** 最小缩放 */
	private static final float MIN_SCALE = 0.5f;
	private static final int NONE = 0;
	private static final int ROTATE = 1;
	private static final int ZOOM = 2;
	private static final int POSTZOOM = 3;
	private static final int LONGPRESS = 4;

	/**
	 * The detector calls back into this same instance, so onSingleTapUp and onLongPress below run
	 * from inside onTouch.
	 */
	public PieChartTouchListener(Context context, PieChart actChart) {
		mChart = actChart;
		mGestureDetector = new GestureDetector(context, this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// After onLongPress sets LONGPRESS this check fails, so taps are no longer recognised, but
		// rotation keeps working until setMode restores NONE.
		if (mode == NONE) {
			// This is true when a handler returned true, such as onSingleTapUp on a tap's up
			// event, and the rotation code is then skipped for that event.
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
		}
		// 手势控制旋转图表
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down always reaches this line because SimpleOnGestureListener's onDown returns
			// false, so the detector never reports it handled.
			mChart.setStartAngle(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mChart.updateRotation(x, y);
			mChart.invalidate();
		default:
			break;
		}
		mPreviousX = x;
		mPreviousY = y;
		// Returning true for the down event keeps the view delivering the rest of the gesture to
		// this listener.
		return true;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	/**
	 * 长按时进入长按模式
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		// The check keeps a long press from overwriting a mode that was already set through
		// setMode.
		if (mode == NONE) {
			mode = LONGPRESS;
		}
	}

	/**
	 * This only marks the confirmed tap as handled; the selection itself happens in onSingleTapUp.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	/**
	 * 单击时高亮点中的扇区，点在圆环外则取消高亮
	 * */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float distance = mChart.distanceToCenter(e.getX(), e.getY());
		// Only the ring between half the radius and the full radius selects a slice. With a radius
		// of 200, a tap at distance 150 selects, while taps at 80 or 230 clear all highlights.
		if (distance < mChart.getRadius() / 2.f || distance > mChart.getRadius())
			mChart.highlightValues(null);
		else {
			float angle = mChart.getAngleForPoint(e.getX(), e.getY());
			int xIndex = mChart.getIndexForAngle(angle);
			int dataSetIndex = mChart.getDataSetIndexForIndex(xIndex);
			// A result of -1 is treated like a miss and clears the highlights instead of building
			// a Highlight.
			if (dataSetIndex == -1) {
				mChart.highlightValues(null);
			} else {
				// 高亮选中的值
				mChart.highlightValues(new Highlight[] { new Highlight(xIndex, dataSetIndex) });
			}
		}
		return true;
	}

	public Matrix getSavedMatrix() {
		return savedMatrix;
	}

	public void setSavedMatrix(Matrix savedMatrix) {
		this.savedMatrix = savedMatrix;
	}

	public PointF getMid() {
		return mid;
	}

	public void setMid(PointF mid) {
		this.mid = mid;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public float getOldDist() {
		return oldDist;
	}

	public void setOldDist(float oldDist) {
		this.oldDist = oldDist;
	}

	public PieChart getmChart() {
		return mChart;
	}

	public void setmChart(PieChart mChart) {
		this.mChart = mChart;
	}

	public float getmPreviousY() {
		return mPreviousY;
	}

	public void setmPreviousY(float mPreviousY) {
		this.mPreviousY = mPreviousY;
	}

	public float getmPreviousX() {
		return mPreviousX;
	}

	public void setmPreviousX(float mPreviousX) {
		this.mPreviousX = mPreviousX;
	}

	public Matrix getmInverted() {
		return mInverted;
	}

	public void setmInverted(Matrix mInverted) {
		this.mInverted = mInverted;
	}

	public GestureDetector getmGestureDetector() {
		return mGestureDetector;
	}

	public void setmGestureDetector(GestureDetector mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}

	public static float getMaxScale() {
		return MAX_SCALE;
	}

	public static float getMinScale() {
		return MIN_SCALE;
	}

	public static int getNone() {
		return NONE;
	}

	public static int getRotate() {
		return ROTATE;
	}

	public static int getZoom() {
		return ZOOM;
	}

	public static int getPostzoom() {
		return POSTZOOM;
	}

	public static int getLongpress() {
		return LONGPRESS;
	}

}
