// Stand-in for the Getui (igexin) push SDK entry point com.igexin.slavesdk.MessageManager. There is no
// push service here: initialize does nothing; no client id or payload broadcast
// is ever sent to the app's receiver.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static MessageManager sInstance = new MessageManager();

	public static MessageManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
	}
}
