/*
 * Saves and loads UTF-8 text in the app's private files, optionally per user by prefixing the file
 * name, and turns codes and message text into display strings.
 */
package com.ralbelia.utils;

import android.content.Context;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files live in the app's private storage. A per-user file is named carUserId + "_" + fileName.
 */
public class StringUtils {

	//保存数据到私有文件
	public static void saveData(Context context, String fileName, String content) {
		try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			fos.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			// Write errors are only printed; the caller gets no sign that nothing, or only part,
			// was written.
			e.printStackTrace();
		}
	}

	//按用户保存
	public static void saveData(Context context, String fileName, String content, String carUserId) {
		// Uses the same naming as the per-user readData, e.g. user 42 and car.txt give 42_car.txt,
		// so the two must stay in step.
		saveData(context, carUserId + "_" + fileName, content);
	}

	//读取私有文件, 文件不存在时返回 "NoSuchFile"
	public static String readData(Context context, String fileName) {
		try {
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			fis.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			// Any IOException, not just a missing file, returns this marker.
			return "NoSuchFile";
		}
	}

	//按用户读取
	public static String readData(Context context, String fileName, String carUserId) {
		return readData(context, carUserId + "_" + fileName);
	}

	//请求中的 userKey: 设备信息
	public static String getUserKey(Context context) {
		return SystemUtils.getDeviceInfo(context);
	}

	//文字按给定字号(px)的像素宽度
	public static int getTextTotalWidth(String text, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return (int) paint.measureText(text);
	}

	//车况检测码转为显示文字
	public static String carSituationCodeToString(String code) {
		if ("0".equals(code)) {
			return "正常";
		} else if ("1".equals(code)) {
			return "异常";
		}
		// Other codes, null included, pass through unchanged.
		return code;
	}

	//从短信中取出6位验证码
	public static String getDynamicPassword(String smsBody) {
		// The lookarounds demand a run of exactly six digits: "code 123456." yields 123456, while
		// a seven-digit run matches nothing and the result is an empty string.
		Matcher matcher = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])").matcher(smsBody);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}

	//故障清除: 有故障为未清除, 否则显示清除时间
	public static String getErrorClear(String errorStatus, String errorClearDate) {
		if ("1".equals(errorStatus)) {
			return "未清除";
		}
		return errorClearDate;
	}
}
