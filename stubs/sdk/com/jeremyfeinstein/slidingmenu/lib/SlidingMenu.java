// Stand-in for Jeremy Feinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, 1.3):
// a FrameLayout holding the menu (behind, behindWidth wide) and the content (above). Opening shifts the
// content right by behindWidth; the opened/closed listeners are called afterwards on the main thread, as
// the real one calls them when its scroll animation ends. No swipe handling.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		public void onOpened();
	}

	public interface OnClosedListener {
		public void onClosed();
	}

	private FrameLayout mViewBehind;
	private FrameLayout mViewAbove;
	private boolean mMenuShowing = false;
	private int mMode;
	private int mBehindWidth;
	private float mFadeDegree;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewAbove = new FrameLayout(context);
		addView(mViewAbove, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** SLIDING_CONTENT：把 Activity 的内容视图移入本控件，本控件放回原处 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, so every call moves the content view; the library also supports
		// SLIDING_WINDOW and throws for any other style.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this);
		setContent(content);
	}

	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view);
	}

	public View getContent() {
		return mViewAbove.getChildAt(0);
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	/**
	 * Empty body: the touch mode is ignored, unlike the library, which sets how touches on the
	 * content can open the menu.
	 */
	public void setTouchModeAbove(int i) {
	}

	public void setBehindWidth(int i) {
		mBehindWidth = i;
		mViewBehind.getLayoutParams().width = i;
		mViewBehind.requestLayout();
	}

	/**
	 * The value is only stored and never drawn, unlike the library, which fades the menu by this
	 * degree as it opens.
	 */
	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 状态已是目标状态时不动作，也不回调（同原库） */
	private void setMenuShowing(final boolean showing) {
		if (showing == mMenuShowing) {
			return;
		}
		mMenuShowing = showing;
		mViewBehind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		mViewAbove.setTranslationX(showing ? mBehindWidth : 0);
		mHandler.post(new Runnable() {
			public void run() {
				if (showing && mOpenedListener != null) {
					mOpenedListener.onOpened();
				} else if (!showing && mClosedListener != null) {
					mClosedListener.onClosed();
				}
			}
		});
	}
}
