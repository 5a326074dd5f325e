/*
 * Drives the group-message screen and the voice-recording screen against the stub server, using
 * the SelfDriveTestBase helpers. The long test starts with the two refusal toasts: no listener
 * chosen, then empty text. It then picks the one member the listener dialog offers, sends, and
 * checks that a VOICE message reached near only. Next it records, uploads and checks the MP3
 * message that follows. The other tests check state that AudioMakeActivity keeps in private
 * fields, read through field(), after a refused token, an unwritable raw file, a quick restart and
 * leaving mid-recording.
 */
package com.ralbelia.activity_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelia.activity_main.SelfDriveTestBase;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Reply;
import stubserver.Store;

/** MassActivity has no caller in the app (an orphan prototype), so its test starts it with the going team's id. */
public class MassVoiceTest extends SelfDriveTestBase {

	/**
	 * Returns only once strsTraveler is no longer null, so callers start clicking after that field
	 * has been filled.
	 */
	private MassActivity mass(Store.Team t) {
		MassActivity mass = start(MassActivity.class, new Intent().putExtra("intTravelTeamIDGoing", t.teamId));
		waitUntil(() -> field(mass, "strsTraveler") != null);
		return mass;
	}

	@Test
	public void massSendsToTheChosenMemberAndItsRealVoiceIsRecordedUploadedAndSent() {
		Store.Team waiting = team("乙地", near);
		Store.Team t = going();
		logIn("13800000001", "secret1");
		// This screen is opened for the team that is not going, and sending there stops at the
		// choose-a-listener toast.
		MassActivity nobody = mass(waiting);
		click(nobody, "    发送");
		assertEquals("请选择收听驴友！", toast());

		MassActivity mass = mass(t);
		click(mass, "    发送");
		assertEquals("发送内容不能为空！", toast());
		((EditText) field(mass, "txtSendContent")).setText("注意安全，保持车距");
		TextView listener = field(mass, "txtTraveler");
		ViewGroup layout = (ViewGroup) listener.getParent();
		// The listener chooser is the Button two positions after txtTraveler in the same parent.
		// Its dialog must list 车友0002 first, and that item is clicked.
		first(layout.getChildAt(layout.indexOfChild(listener) + 2), Button.class).performClick();
		assertEquals("车友0002", shadowOf(dialog()).getItems()[0]);
		shadowOf(dialog()).clickOnItem(0);
		click(mass, "    发送");
		confirm();
		waitForToast("成功发送语音");
		// The first message to near must be a VOICE message carrying the typed text. far must get
		// none, so the send reached only the chosen member.
		Store.Message sent = server.store().messagesTo(near).get(0);
		assertEquals("VOICE", sent.kind);
		assertEquals("注意安全，保持车距", sent.request.get("message").getAsString());
		assertTrue(server.store().messagesTo(far).isEmpty());

		click(mass, "真人语音");
		AudioMakeActivity audio = next(mass, AudioMakeActivity.class);
		// Waits for a non-empty QINIUToken in SharedPreferences, so the upload after recording has
		// a token to use.
		waitUntil(() -> !context.getSharedPreferences("QINIUTokenInfo", 0).getString("QINIUToken", "").isEmpty());
		Tone tone = new Tone(5);
		click(audio, "开始录音");
		waitUntil(tone::heard);
		click(audio, "停止录音");
		// Two stored messages means the earlier VOICE message plus the MP3 message sent after the
		// upload.
		waitUntil(() -> shows(audio, "上传七牛成功!") && server.store().messages.size() == 2);
		// The first key is taken; this recording is the only upload.
		String key = server.store().uploads.keySet().iterator().next();
		Store.Message mp3 = server.store().messages.get(1);
		assertEquals("MP3", mp3.kind);
		assertEquals(server.url("/qiniu/files/" + key), mp3.request.get("mp3Url").getAsString());
		// The MP3 message must point at the stub server's file URL for that key, and the uploaded
		// body must be at least 2048 bytes.
		assertTrue(server.store().uploads.get(key).length >= 2048);
	}

	@Test
	public void aTokenRequestTheServerRefusesSavesNoToken() {
		logIn("13800000001", "secret1");
		server.on("QINIU_UPTOKEN", req -> Reply.flag(Reply.FAIL));
		start(AudioMakeActivity.class);
		waitForToast("七牛token获取失败，语音将不能上传到七牛;\n可能是网络信号故障，请重试");
		idleFor(10);
		// startTime still reads the getLong default of 0 after the failure toast, so no token
		// timestamp was stored.
		assertEquals(0, context.getSharedPreferences("QINIUTokenInfo", 0).getLong("startTime", 0));
	}

	@Test
	public void aRawFileThatCannotBeWrittenIsReportedOnTheScreen() throws Exception {
		logIn("13800000001", "secret1");
		// A plain file named chebaobaoaudio takes the place the .raw file's folder needs. Creating
		// the recording therefore fails with "Not a directory", and that text must appear in a
		// toast.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "chebaobaoaudio").createNewFile());
		AudioMakeActivity audio = start(AudioMakeActivity.class);
		click(audio, "开始录音");
		waitUntil(() -> toast().endsWith(".raw (Not a directory)"));
	}

	@Test
	public void aRecordingRestartedWithinASecondCountsDownOnce() {
		logIn("13800000001", "secret1");
		AudioMakeActivity audio = start(AudioMakeActivity.class);
		new Tone(1);
		click(audio, "开始录音");
		click(audio, "停止录音");
		click(audio, "开始录音");
		// After a stop and an immediate restart, 8000 ms of idle must leave txtTimeCount at 7. A
		// second countdown running alongside would lower it faster.
		idleFor(8000);
		assertEquals("7", ((TextView) field(audio, "txtTimeCount")).getText().toString());
		click(audio, "停止录音");
	}

	@Test
	public void leavingWhileRecordingEndsTheCountdownAndTheWriter() throws Exception {
		logIn("13800000001", "secret1");
		ActivityController<AudioMakeActivity> audio = Robolectric.buildActivity(AudioMakeActivity.class).setup();
		new Tone(1);
		click(audio.get(), "开始录音");
		// The activity is torn down while recording. After 16000 ms idle and a join of up to 1000
		// ms, the thread in mWriteThread must have ended.
		audio.pause().stop().destroy();
		idleFor(16000);
		Thread writer = field(audio.get(), "mWriteThread");
		writer.join(1000);
		assertFalse(writer.isAlive());
	}
}
