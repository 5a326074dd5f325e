/*
 * Encodes a whole file of raw 16-bit signed big-endian PCM into an MP3 file using LAME's encoder.
 * initEncoder must run first to store the audio format and encoder settings. encodeFile then reads
 * the source fully into memory, feeds it to the encoder in steps of the PCM buffer size, writes
 * each MP3 chunk, and flushes the encoder at the end. destroyEncoder clears the format, so
 * initEncoder has to run again before the next encodeFile.
 */
package com.ralbelia.mp3codec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stands in for the app's JNI wrapper around a native LAME library (no native library is in the
 * repository): the same calls, encoded with jump3r, a pure-Java port of LAME.
 * 把录音得到的原始PCM（16位、大端，DataOutputStream.writeShort写出）编码成MP3文件
 */
public class MP3Encoder {
	private AudioFormat mFormat;
	private int mBitrate, mMode, mQuality;

	public MP3Encoder() {
	}

	/**
	 * mode按LAME的编号：0立体声、1联合立体声、2双声道、3单声道；bitrate单位kbps
	 */
	public void initEncoder(int numChannels, int sampleRate, int bitrate, int mode, int quality) {
		// Sample rate, 16 bits per sample, the channel count, signed, big-endian. This matches the
		// byte order DataOutputStream.writeShort produces.
		mFormat = new AudioFormat(sampleRate, 16, numChannels, true, true);
		mBitrate = bitrate;
		mMode = mode;
		mQuality = quality;
	}

	/**
	 * 编码整个文件，成功返回0，读写失败返回-1
	 */
	public int encodeFile(String sourcePath, String targetPath) {
		// 每个文件用一个新的编码器，结束时要冲掉编码器里剩下的数据
		LameEncoder encoder = new LameEncoder(mFormat, mBitrate, mMode, mQuality, false);
		try {
			File source = new File(sourcePath);
			// 只取整数个16位采样
			byte[] pcm = new byte[(int) source.length() & ~1];
			DataInputStream in = new DataInputStream(new FileInputStream(source));
			in.readFully(pcm);
			in.close();
			FileOutputStream out = new FileOutputStream(targetPath);
			try {
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				int step = encoder.getPCMBufferSize();
				// The last step can be shorter than step; Math.min keeps it inside the array. An
				// empty source skips the loop and writes only the flush output.
				for (int pos = 0; pos < pcm.length; pos += step) {
					out.write(mp3, 0, encoder.encodeBuffer(pcm, pos, Math.min(step, pcm.length - pos), mp3));
				}
				out.write(mp3, 0, encoder.encodeFinish(mp3));
			} finally {
				out.close();
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			// Any read or write failure returns -1. The output stream is still closed, so the
			// target file may be left partly written.
			return -1;
		} finally {
			// The encoder is closed whether encoding succeeded or failed.
			encoder.close();
		}
	}

	public void destroyEncoder() {
		mFormat = null;
	}
}
