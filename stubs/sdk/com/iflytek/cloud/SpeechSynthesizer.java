// Stand-in for iFlytek MSC com.iflytek.cloud.SpeechSynthesizer (text to speech): a single instance that
// records every text it is asked to speak (getSpokenTexts). No sound is made;
// startSpeaking reports a finished utterance to the listener on the main thread: buffer progress,
// begin, progress, then onCompleted(null).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeechSynthesizer {

	private static SpeechSynthesizer sSynthesizer;
	private static final List<String> sSpokenTexts = Collections.synchronizedList(new ArrayList<String>());
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		if (sSynthesizer == null) {
			sSynthesizer = new SpeechSynthesizer();
		}
		if (listener != null) {
			listener.onInit(0);
		}
		return sSynthesizer;
	}

	/** 所有 startSpeaking 收到的文本，按顺序 */
	public static List<String> getSpokenTexts() {
		return sSpokenTexts;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		sSpokenTexts.add(text);
		mHandler.post(new Runnable() {
			public void run() {
				int len = text.length();
				listener.onBufferProgress(100, 0, len, null);
				listener.onSpeakBegin();
				listener.onSpeakProgress(100, 0, len);
				listener.onCompleted(null);
			}
		});
		return 0;
	}
}
