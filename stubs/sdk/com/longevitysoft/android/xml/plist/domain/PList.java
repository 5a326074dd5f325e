// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.domain.PList:
// a parsed plist document (its root value).
package com.longevitysoft.android.xml.plist.domain;

public class PList {

	private PListObject mRootElement;

	public PListObject getRootElement() {
		return mRootElement;
	}

	public void setRootElement(PListObject rootElement) {
		mRootElement = rootElement;
	}
}
