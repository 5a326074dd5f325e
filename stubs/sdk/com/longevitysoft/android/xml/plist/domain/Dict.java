// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.domain.Dict (<dict>).
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {

	// 本包内的 String 指 domain.String，故写全名
	private Map<java.lang.String, PListObject> mConfigMap = new LinkedHashMap<java.lang.String, PListObject>();

	public void putConfig(java.lang.String key, PListObject value) {
		mConfigMap.put(key, value);
	}

	public Map<java.lang.String, PListObject> getConfigMap() {
		return mConfigMap;
	}
}
