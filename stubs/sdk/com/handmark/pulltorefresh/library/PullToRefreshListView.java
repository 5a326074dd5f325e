// Stand-in for Android-PullToRefresh's PullToRefreshListView (library 2.1.1): wraps a real ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}
}
