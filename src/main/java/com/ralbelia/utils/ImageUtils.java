/*
 * Bitmap helpers: one resizes with filtering, the other paints a filled anti-aliased dot of one
 * colour on a transparent square.
 */
package com.ralbelia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageUtils {

	//缩放到 width x height
	public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	//实心圆点, 直径 2*radius
	public static Bitmap drawCirclePoint(int color, int radius) {
		// The side is the diameter, e.g. radius 6 gives a 12x12 bitmap centred at (6,6).
		Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawCircle(radius, radius, radius, paint);
		return bitmap;
	}
}
