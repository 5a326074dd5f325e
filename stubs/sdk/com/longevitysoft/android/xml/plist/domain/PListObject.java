// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.domain.PListObject:
// the common type of the values in a parsed plist.
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
