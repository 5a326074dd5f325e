package com.capricorn;

import android.content.Context;
import android.view.View;

/**
 * The ArcMenu of the logged-in home screen, with its expanded state and control button readable.
 */
public class ArcAfterLoginMenu extends ArcMenu {

	public ArcAfterLoginMenu(Context context) {
		super(context);
	}

	public boolean isExpand() {
		return mExpanded;
	}

	/** 控制按钮；对它分发 ACTION_DOWN 即展开/收起 */
	public View getControlLayout() {
		return mControlLayout;
	}
}
