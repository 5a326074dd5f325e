// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase,
// library 2.1.1): a LinearLayout that holds the refreshable view, keeps the mode and the refresh
// listeners and calls them when a refresh is set going. No header/footer loading layouts, no drag.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** PULL_FROM_START/PULL_FROM_END: with setRefreshing() they choose onPullDown/onPullUpToRefresh. */
	public static enum Mode {
		/**
		 * Only three of the library's modes are here; its DISABLED and MANUAL_REFRESH_ONLY modes
		 * are absent.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			mCurrentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** 进入刷新状态并立即回调监听（doScroll 只影响原库的滚动动画） */
	public final void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			mRefreshing = true;
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (mCurrentMode == Mode.PULL_FROM_START) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else if (mCurrentMode == Mode.PULL_FROM_END) {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}
}
