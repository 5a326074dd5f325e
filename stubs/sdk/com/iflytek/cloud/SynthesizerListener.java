// Stand-in for iFlytek MSC com.iflytek.cloud.SynthesizerListener (text-to-speech callbacks).
package com.iflytek.cloud;

public interface SynthesizerListener {
	public void onSpeakBegin();

	public void onBufferProgress(int percent, int beginPos, int endPos, String info);

	public void onSpeakPaused();

	public void onSpeakResumed();

	public void onSpeakProgress(int percent, int beginPos, int endPos);

	public void onCompleted(SpeechError error);
}
