// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.domain.String (<string>).
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {

	private java.lang.String mValue;

	public java.lang.String getValue() {
		return mValue;
	}

	public void setValue(java.lang.String value) {
		mValue = value;
	}
}
