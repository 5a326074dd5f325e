/*
 * Draws a bitmap rotated by a settable angle, with the bitmap's top-left corner placed at a fixed
 * point. A background thread keeps the view redrawn so angle changes appear. The thread posts an
 * invalidate every 100 ms; detaching interrupts and drops it, and attaching again starts a new one
 * if none is running.
 */
package com.ralbelia.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

@SuppressLint("ViewConstructor")
public class Needle extends View {
	private Bitmap mBitmap = null;
	private int x = 300;
	private int y = 100;
	private float angleB = 0;
	private Matrix mMatrix = new Matrix();
	private Thread mDrawThread = null;

	/**
	 * The draw thread starts here, before the view is attached. onAttachedToWindow starts another
	 * only when this field is null.
	 */
	public Needle(Context context, int left, int top, Bitmap bitmap) {
		super(context);
		x = left;
		y = top;
		mBitmap = bitmap;
		mDrawThread = new Thread(new DrawThread());
		mDrawThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mDrawThread == null) {
			mDrawThread = new Thread(new DrawThread());
			mDrawThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDrawThread != null) {
			mDrawThread.interrupt();
			mDrawThread = null;
		}
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidate();
		mMatrix = getMyMatrix(mMatrix, angleB, x, y);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	/**
	 * Builds the affine matrix [cos −sin x; sin cos y], which rotates the bitmap about its own
	 * top-left corner and then moves it to (x, y). For degrees 90: 180/90 = 2, the angle is PI/2,
	 * cos is 0 and sin is 1, a quarter turn clockwise on screen. For degrees 0: 180/0 is float
	 * infinity, so the angle is 0 and the matrix is a plain translation.
	 */
	private Matrix getMyMatrix(Matrix matrix, float degrees, int pivotX,
			int pivotY) {
		matrix.reset();
		float cosValue = (float) Math.cos(Math.PI / (180 / degrees));
		float sinValue = (float) Math.sin(Math.PI / (180 / degrees));
		float[] value = new float[] { cosValue, -sinValue, pivotX, sinValue,
				cosValue, pivotY, 0, 0, 1 };
		matrix.setValues(value);
		return matrix;
	}

	/**
	 * Takes degrees. The change appears on the next redraw, which the draw thread requests within
	 * about 100 ms.
	 */
	public void setRotateAngle(float angle) {
		angleB = angle;
	}

	private class DrawThread implements Runnable {
		@Override
		public void run() {
			// When sleep is interrupted, the catch sets the interrupt flag again so this loop test
			// sees it; one last postInvalidate still runs first. postInvalidate is used because
			// this thread is not the UI thread.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					Thread.currentThread().interrupt();
				}
				Needle.this.postInvalidate();
			}
		}
	}

}
