/*
 * Static helpers that read device and app details, store a few settings and do small UI chores.
 * The server URL getter and saver share the "Ralbelia" private preferences file and the
 * "serverUrl" key, and getServerRoot builds its address from that getter. resumeGlobal copies a
 * saved TempGlobal JSON snapshot into a Global. Several methods catch their own failures and
 * return 0, null or a fixed fallback instead of throwing, so callers must check for those values.
 */
package com.ralbelia.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.inputmethod.InputMethodManager;

import com.ralbelia.tools.Global;
import com.ralbelia.tools.TempGlobal;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Helpers for device info, stored settings and small UI tasks. The "Ralbelia" preferences file is
 * shared by the getters and savers below, so key names must match across them.
 */
public class SystemUtils {	
	/**
	 * Reads the status bar height through reflection. It loads the platform's internal dimen
	 * class, reads the int resource id held in its status_bar_height field, and resolves that id
	 * to pixels with this context's resources. Any failure is caught and the method returns 0: a
	 * missing class or field, denied access or an absent resource. Callers must treat 0 as
	 * unknown.
	 */
	public static int getStatusBarHeight(Context context){   
	    int statusBarHeight = 0;   
	    try {   
	      Class<?> c = Class.forName("com.android.internal.R$dimen");   
	      Object obj = c.newInstance();   
	      Field field = c.getField("status_bar_height");   
	      int x = Integer.parseInt(field.get(obj).toString());   
	      statusBarHeight = context.getResources().getDimensionPixelSize(x);   
	    } catch (Exception e) {   
	      e.printStackTrace();   
	    }   
	    return statusBarHeight;   
	}
	
	/**
	 * Wraps an intent for the Settings app's widget provider class in a PendingIntent and sends it
	 * at once as a broadcast. The intent carries the ALTERNATIVE category and a custom data Uri. A
	 * cancelled PendingIntent is only printed, so the caller gets no sign of failure.
	 */
	public static final void toggleGPS(Context context) {    
	    Intent GPSIntent = new Intent();  
	    GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");  
	    GPSIntent.addCategory("android.intent.category.ALTERNATIVE");  
	    GPSIntent.setData(Uri.parse("custom:3"));  
	    try {  
	        PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();  
	    } catch (PendingIntent.CanceledException e) {  
	        e.printStackTrace();  
	    }  
	}
	
	/**
	 * Runs the shell command getprop with the given name and returns only the first line of its
	 * output. propName is appended as is after a space. The result is null when starting the
	 * process or reading fails, and also when the command prints nothing, because readLine then
	 * yields null.
	 */
	public static String getSystemProperty(String propName) {
	    String line;
	    BufferedReader input = null;
	    try
	    {
	        java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
	        input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
	        line = input.readLine();
	        input.close();
	    }
	    catch (IOException ex)
	    {
	        return null;
	    }
	    finally
	    {
	        // Closing here releases the stream on the exception path too; any error from this
	        // close is swallowed.
	        if (input != null)
	        {
	            try
	            {
	                input.close();
	            }
	            catch (IOException e)
	            {
	            }
	        }
	    }
	    return line;
	}
	
	/**
	 * Builds a JSON string with the keys mac and device_id. device_id takes the first non-empty
	 * value of the telephony device id, the Wi-Fi MAC and the secure ANDROID_ID setting. Any
	 * exception makes the whole method return null rather than a partial JSON, for example a
	 * missing service or a denied permission.
	 */
	public static String getDeviceInfo(Context context) {
	    try{
	    	JSONObject json = new JSONObject();
	    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	String device_id = tm.getDeviceId();
	    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// The MAC is stored under its own key and is also the first fallback, so both keys can
			// hold the same value.
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}
			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
	    }catch(Exception e){
	    	e.printStackTrace();
	        return null;
	    }
	}
	
	/**
	 * Returns the saved serverUrl setting, or a built-in default when saveShareServerUrl has never
	 * written one.
	 */
	public static String getShareServerUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Ralbelia",   
					context.MODE_PRIVATE); 
		String serverUrl  = prefs.getString("serverUrl", "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action"); 
		return serverUrl;
	}
	
	/** scheme://host:port of the serverUrl setting: uploads and images live on the same server. */
	public static String getServerRoot(Context context) {
		Uri uri = Uri.parse(getShareServerUrl(context));
		return uri.getScheme() + "://" + uri.getEncodedAuthority();
	}
	
	/**
	 * Writes to the same file and key that getShareServerUrl reads. commit writes synchronously
	 * before returning, so a read right after this sees the new value.
	 */
	public static void saveShareServerUrl(Context context,String url) {
		// 存储
		SharedPreferences prefs = context.getSharedPreferences("Ralbelia",   
				context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit(); 
		editor.putString("serverUrl", url); 
		editor.commit(); 
	}
	
	/**
	 * Both sizes go into one commit, so the two keys are updated together.
	 */
	public static void saveScreenSize(Context context,int screenWidth,int screenHeight) {
		// 存储
		SharedPreferences prefs = context.getSharedPreferences("Ralbelia",   
				context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("screenWidth", screenWidth);
		editor.putInt("screenHeight", screenHeight);
		editor.commit(); 
	}
	
	//关闭软键盘
	public static void hideKeyBoard(Activity activity){  
	    //隐藏软键盘
	    if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
	    	// This only runs when a view has focus and is attached to a window, because hiding
	    	// needs that window's token; otherwise nothing happens. HIDE_NOT_ALWAYS leaves a
	    	// keyboard that the user opened explicitly on screen.
	    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	    
	}

	/**
	 * Restores a Global from the JSON text read from TempGlobal.bin. Text equal to the marker
	 * "NoSuchFile" means nothing is saved, and global is then left unchanged. Otherwise Gson
	 * parses the text and eleven fields are copied one by one. Any field added to both classes
	 * must also be copied here.
	 */
	public static void resumeGlobal(Context context,Global global) {
		String tempGlobalContent = StringUtils.readData(context, "TempGlobal.bin");
		if(!"NoSuchFile".equals(tempGlobalContent)){
			Gson gson=new Gson();
			TempGlobal tempGlobal = gson.fromJson(tempGlobalContent, TempGlobal.class);
			global.setCarUserID(tempGlobal.getCarUserID());
			global.setAppUserID(tempGlobal.getAppUserID());
			global.setNickName(tempGlobal.getNickName());
			global.setMobileNum(tempGlobal.getMobileNum());
			global.setServerUrl(tempGlobal.getServerUrl());
			global.setDeviceToken(tempGlobal.getDeviceToken());
			global.setScreenHeight(tempGlobal.getScreenHeight());
			global.setScreenWidth(tempGlobal.getScreenWidth());
			global.setStatusBarHeight(tempGlobal.getStatusBarHeight());
			global.setXx(tempGlobal.getXx());
			global.setYy(tempGlobal.getYy());
		}
		
	}

	/**
	 * Returns the versionName of this app's own package. Any exception gives the fixed fallback
	 * string instead.
	 */
	public static String getVersion(Context context)
	{
	   try {
	       PackageManager pm = context.getPackageManager();
	       PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	       return pi.versionName;
	   } catch (Exception e) {}
	   return "1.0.1";
	}
	
	/**
	 * Appends a space and a fixed four-character suffix to text, then sizes the parts separately:
	 * the original part at normal size and the suffix at half size. For text "12" the result has 7
	 * characters; positions 0–2 keep size 1.0 and positions 2–7 are drawn at 0.5.
	 */
	public static Spannable getSpannableText(String text) {
		Spannable WordtoSpan= new SpannableString(text+" 演示数据");
		   WordtoSpan.setSpan(new RelativeSizeSpan(1f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   WordtoSpan.setSpan(new RelativeSizeSpan(0.5f), text.length(), (text+" 演示数据").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    return WordtoSpan;
	}
}
