// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.domain.Array (<array>).
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends PListObject {

	private ArrayList<PListObject> mList = new ArrayList<PListObject>();

	public boolean add(PListObject object) {
		return mList.add(object);
	}

	public PListObject get(int index) {
		return mList.get(index);
	}

	public int size() {
		return mList.size();
	}
}
