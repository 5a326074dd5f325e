// Stand-in for daCapricorn's ArcMenu (com.capricorn.ArcMenu): a vertical layout with a row of items above
// a control button. A touch-down on the control expands or collapses the items (as in the original);
// clicking an item collapses the menu and calls that item's listener. No arc layout, no animations.
package com.capricorn;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ArcMenu extends LinearLayout {

	private LinearLayout mArcLayout;
	FrameLayout mControlLayout;
	boolean mExpanded = false;

	public ArcMenu(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mArcLayout = new LinearLayout(context);
		mArcLayout.setVisibility(View.INVISIBLE);
		addView(mArcLayout);
		mControlLayout = new FrameLayout(context);
		ImageView hint = new ImageView(context);
		hint.setImageResource(android.R.drawable.ic_input_add);
		mControlLayout.addView(hint);
		mControlLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switchState(!mExpanded);
				}
				return false;
			}
		});
		addView(mControlLayout);
	}

	public void addItem(View item, final OnClickListener listener) {
		mArcLayout.addView(item);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState(false);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	void switchState(boolean expand) {
		mExpanded = expand;
		mArcLayout.setVisibility(expand ? View.VISIBLE : View.INVISIBLE);
	}
}
