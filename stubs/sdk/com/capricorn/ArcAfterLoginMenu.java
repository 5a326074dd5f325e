// Stand-in for the app's own ArcMenu variant com.capricorn.ArcAfterLoginMenu (not part of the ArcMenu
// library): the same menu, with the expanded state and the control view readable.
package com.capricorn;

import android.content.Context;
import android.view.View;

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
