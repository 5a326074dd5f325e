/*
 * Single-line text view whose text scrolls forever: the constructor sets up the marquee, and the
 * focus override keeps it running without real focus.
 */
package com.ralbelia.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 单行跑马灯文字：一直处于焦点状态，文字循环滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 为无限循环
		setMarqueeRepeatLimit(-1);
	}

	// 跑马灯只在获得焦点时滚动，所以始终返回true
	@Override
	public boolean isFocused() {
		return true;
	}
}
