/*
 * A transparent view that draws one straight, 1-pixel, anti-aliased blue line between two points
 * in its own coordinates. The points are fixed at construction and the line is painted again on
 * every onDraw.
 */
package com.ralbelia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AddLineImageView extends View{
	private int toX;
	private int toY;
	private int fromX;
	private int fromY;
	private Paint paint;

	public AddLineImageView(Context context) {
		super(context);
	}
	/**
	 * Arguments come in the order fromX, toX, fromY, toY, not as two x,y pairs. Only this
	 * constructor sets the points and creates the paint used by onDraw.
	 */
	public AddLineImageView(Context context,int fromX,int toX,int fromY,int toY) {
		super(context);
		this.fromX=fromX;
		this.toX=toX;
		this.fromY=fromY;
		this.toY=toY;
		// 设置View的背景透明
		this.setBackgroundColor(0x00000000);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(32, 76, 165));
		paint.setAntiAlias(true);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(fromX, fromY, toX, toY, paint);
	}
}
