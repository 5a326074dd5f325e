// Stand-in for longevitysoft android-plist-parser com.longevitysoft.android.xml.plist.PListXMLParser:
// runs the platform SAX parser over the input with the handler set by setHandler.
package com.longevitysoft.android.xml.plist;

import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {

	private DefaultHandler mHandler;

	public void setHandler(DefaultHandler handler) {
		mHandler = handler;
	}

	public DefaultHandler getHandler() {
		return mHandler;
	}

	public void parse(InputStream is) throws IllegalStateException, IOException {
		if (mHandler == null) {
			throw new IllegalStateException("handler is null");
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, mHandler);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
