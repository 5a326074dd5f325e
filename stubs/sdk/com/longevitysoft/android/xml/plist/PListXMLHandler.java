// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.PListXMLHandler:
// a SAX handler that builds a PList from <plist> with nested <array>, <dict> (<key> + value) and
// <string>. Other value elements (integer, real, true, false, date, data) are not read.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;

public class PListXMLHandler extends DefaultHandler {

	private PList mPlist;
	private ArrayDeque<PListObject> mStack = new ArrayDeque<PListObject>();
	private StringBuilder mText = new StringBuilder();
	private String mKey;

	public PList getPlist() {
		return mPlist;
	}

	/** 不去网上取 plist 的 DTD */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		mText.setLength(0);
		if ("plist".equals(name)) {
			mPlist = new PList();
		} else if ("array".equals(name) || "dict".equals(name)) {
			// 开始时即挂到外层（此时 mKey 还是它自己的 key），再入栈接收子项
			PListObject container = "array".equals(name) ? new Array() : new Dict();
			attach(container);
			mStack.push(container);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if ("key".equals(name)) {
			mKey = mText.toString();
		} else if ("string".equals(name)) {
			com.longevitysoft.android.xml.plist.domain.String value = new com.longevitysoft.android.xml.plist.domain.String();
			value.setValue(mText.toString());
			attach(value);
		} else if ("array".equals(name) || "dict".equals(name)) {
			mStack.pop();
		}
	}

	/** 放入外层容器；没有外层时即为根 */
	private void attach(PListObject value) {
		PListObject parent = mStack.peek();
		if (parent == null) {
			mPlist.setRootElement(value);
		} else if (parent instanceof Array) {
			((Array) parent).add(value);
		} else {
			((Dict) parent).putConfig(mKey, value);
		}
	}
}
