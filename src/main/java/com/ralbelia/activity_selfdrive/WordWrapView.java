/*
 * Arranges child views left to right in rows and starts a new row when the next child would pass
 * the right edge, keeping a fixed gap between children and around the edges. onMeasure and
 * onLayout both run placeChildren, so the measured height and the final positions come from the
 * same walk over the children.
 */
package com.ralbelia.activity_selfdrive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行
 */
public class WordWrapView extends ViewGroup {
	// 子控件之间以及与边缘的间距（像素）
	private static final int SPACING = 10;

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The walk only adds up height here; children are not positioned until onLayout.
		int height = placeChildren(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * 按宽度width逐行排列子控件，layout为true时摆放它们，返回所需高度
	 */
	private int placeChildren(int width, boolean layout) {
		int x = SPACING;
		int y = SPACING;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			// A child wider than the whole row is still placed at the start of a row, because a
			// wrap needs x > SPACING, so that child overflows instead of wrapping forever.
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// 本行已有控件且放不下时换行
			if (x > SPACING && x + w + SPACING > width) {
				x = SPACING;
				y += rowHeight + SPACING;
				rowHeight = 0;
			}
			if (layout)
				child.layout(x, y, x + w, y + h);
			x += w + SPACING;
			rowHeight = Math.max(rowHeight, h);
		}
		// Example: width 100 and two visible children, each 50 wide and 20 tall. The first goes at
		// (10,10) and x becomes 70. For the second, 70+50+10 = 130 > 100, so it wraps to (10,40).
		// The returned height is 40+20+10 = 70.
		return y + rowHeight + SPACING;
	}
}
