/*
 * Handles broadcasts from the push SDK. On a boot broadcast it first starts the SDK, then
 * dispatches on the bundle's integer "action" extra. Payload messages are parsed for a "target"
 * string, which is forwarded to the login screen, the post-login main screen or the init screen,
 * depending on whether a task of the app package is running and which activity is on top.
 * Client-ID messages store the ID in "ClientId.bin" and, when the saved login in
 * "UserLoginInfo.bin" is recent enough, post the ID to the server with the user's IDs.
 */
package com.ralbelia.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.InitActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.google.gson.Gson;
import com.igexin.slavesdk.MessageManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//个推广播接收类
public class RalbeliaPushReceiver extends BroadcastReceiver {

	/**
	 * Set during the task scan in the payload case and read right after it; it only holds a usable
	 * value when isAppRunning is true.
	 */
	private ActivityManager.RunningTaskInfo currentInfo; 
	/**
	 * Written by sendClientID from the saved last-login time and read there to decide whether the
	 * upload happens.
	 */
	private boolean shouldAutoLogin=false;
	
	/**
	 * The boot branch does not return, so a boot intent that carries extras still goes through the
	 * switch below.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("启动broadcastReceiver");
		Bundle bundle = intent.getExtras();	//获取附件
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			System.out.println("开机启动carcool");
			// 初始化个推推送
			MessageManager.getInstance().initialize(context);
		}
		//没有附件时无推送信息可处理
		if(bundle==null){
			// Without extras there is no action code to switch on.
			return;
		}
		
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action")+intent.getAction());
		
        // A missing "action" key reads as 0, which falls to default and does nothing.
        switch (bundle.getInt("action")) {		//判断推送信息类型
        case 10001:
            // 获取透传（payload）数据
        	System.out.println("获取透传数据");
            // The raw message bytes are decoded with the platform default charset before JSON
            // parsing.
            byte[] payload = bundle.getByteArray("payload");
			
			//判断APP是否在运行状态
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			//获得当前运行的task(任务)
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
			// The scan checks up to 100 tasks, and the first one whose top or base activity
			// belongs to the package wins.
			boolean isAppRunning = false;
			final String MY_PKG_NAME = "com.selledor.ralbelia";
			for (ActivityManager.RunningTaskInfo info : taskInfoList) {
			    if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
			        isAppRunning = true;
			        currentInfo=info;
			        break;
			    }
			}
			//解析透传数据中的target
			System.out.println("payload is "+new String(payload));
			// If parsing throws JSONException, target stays empty and the chosen screen is still
			// opened with an empty target.
			String target="";
			JSONTokener jsonParser=new JSONTokener(new String(payload));
			JSONObject pushValues;
			try {
				pushValues = (JSONObject)jsonParser.nextValue();
				target = pushValues.getString("target");
				System.out.println("push target is "+target);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(isAppRunning){
			    System.out.println("车保宝运行中");
			    System.out.println(" 栈顶activity 是  "+currentInfo.topActivity.getClassName());
			    // Math.min caps the substring end so that class names shorter than 26 characters
			    // do not throw.
			    System.out.println(" currentInfo.topActivity.getClassName().substring(0, 27) "+currentInfo.topActivity.getClassName().substring(0, Math.min(26, currentInfo.topActivity.getClassName().length())));
			    // Any activity in the login package counts, e.g.
			    // "com.ralbelia.activity_login.LoginActivity" matches.
			    if(currentInfo.topActivity.getClassName().startsWith("com.ralbelia.activity_login")){
			    	//在登录页面不生成通知，直接跳转
					Intent responseIntent=new Intent();
					responseIntent.putExtra("target", target);
					responseIntent.putExtra("isFromPush", true);
			        responseIntent.setClass(context,LoginActivity.class);
			        // NEW_TASK is needed because a receiver context is not an activity; CLEAR_TOP
			        // reuses an existing LoginActivity in the task and drops the activities above
			        // it.
			        responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			        context.startActivity(responseIntent);
			    }else{
			    	//处理其他页面的情况，尚未考虑完全
			    	Intent responseIntent=new Intent();
					responseIntent.putExtra("target", target);
					responseIntent.putExtra("isFromPush", true);
			    	// "NoSuchFile" is treated as the no-file marker; in that case the intent goes
			    	// out without mobileNum and secretKey.
			    	String fileContent=StringUtils.readData(context, "UserLoginInfo.bin");
					if("NoSuchFile".equals(fileContent)) {
						System.out.println("user info data not exist");
					}else{
						System.out.println("user info data exist");
						
						Gson gson=new Gson();
						DBUserLoginIndex dbUserLoginIndex=gson.fromJson(fileContent, DBUserLoginIndex.class);
						String mobileNum=dbUserLoginIndex.getMobileNum();
						String secretKey=dbUserLoginIndex.getSecretKey();
						responseIntent.putExtra("mobileNum", mobileNum);
						responseIntent.putExtra("secretKey", secretKey);
					}
			    	responseIntent.setClass(context,AfterLoginMainActivity.class);
					responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					context.startActivity(responseIntent);
			    }
			}
			else {
				// 直接跳转
				System.out.println("车保宝尚未启动");
				//跳转到启动页，并接收透传参数
				Intent responseIntent=new Intent();
				responseIntent.putExtra("target", target);
				responseIntent.putExtra("isFromPush", true);
		        // The init screen gets the same target and isFromPush extras, so it can route the
		        // user once it starts.
		        responseIntent.setClass(context,InitActivity.class);
		        //在新的任务中启动
		        responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(responseIntent);
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方应用服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			System.out.println("clientID广播");
			String cid = bundle.getString("clientid");
			System.out.println("非常重要的clientId 是 "+cid);
			
			//存储好clientId
			try {
				// The ID is saved as {"clientId": cid}; a JSONException here is swallowed, and the
				// upload below still runs.
				JSONObject jsonObj=new JSONObject();
				jsonObj.put("clientId", cid);
				StringUtils.saveData(context, "ClientId.bin", jsonObj.toString());
			} catch (JSONException e) {
				
			}
			sendClientID(context, cid);
			break;
		case 10004:
			// The 10004 and 10006 cases only log their extras and change no state.
			String cell = bundle.getString("cell");
			System.out.println("不知道干嘛的 bind cell status");
			Log.d("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
			break;
		case 10006:
			System.out.println("不知道干嘛的Third Part feed back");
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");
			Log.d("GexinSdkDemo", "appid:" + appid);
			Log.d("GexinSdkDemo", "taskid:" + taskid);
			Log.d("GexinSdkDemo", "actionid:" + actionid);
			Log.d("GexinSdkDemo", "result:" + result);
			Log.d("GexinSdkDemo", "timestamp:" + timestamp);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the saved login to get carUserId and appUserId and sets shouldAutoLogin; the ID is
	 * posted only when that flag is true.
	 */
	private void sendClientID(final Context context,final String clientId){
		//发送clientId到服务器
		String carUserId="";
		String appUserId="";
		//取出是否登录
		String fileContent=StringUtils.readData(context, "UserLoginInfo.bin");
		// With no saved login, the flag is false, so nothing is sent and the "0" IDs go unused.
		if("NoSuchFile".equals(fileContent)) {
			System.out.println("user info data not exist");
			shouldAutoLogin=false;
			carUserId="0";
			appUserId="0";
		}else{
			System.out.println("user info data exist");
			
			Gson gson=new Gson();
			DBUserLoginIndex dbUserLoginIndex=gson.fromJson(fileContent, DBUserLoginIndex.class);
			carUserId=dbUserLoginIndex.getCarUserId();
			appUserId=dbUserLoginIndex.getAppUserId();
			//判断距上次登录是否已超过期限
			if(DateUtils.twoDateDistanceDay(dbUserLoginIndex.getLastLoginTime(), DateUtils.getSysDate("yyyy-MM-dd HH:mm"))>240000L){
				shouldAutoLogin=false;
			}else{
				shouldAutoLogin=true;
			}
		}
		
		if(shouldAutoLogin){
			//上传clientId
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("type", "INIT_DEVICE_TOKEN");
				jsonObject.put("userKey", StringUtils.getUserKey(context));
				jsonObject.put("deviceToken", clientId);
				jsonObject.put("clientType", "2");
				jsonObject.put("carUserId", carUserId);
				jsonObject.put("appUserId", appUserId);
				
				//添加到请求参数
				RequestParams params=new RequestParams();
				// The whole JSON is sent as one form field named "ralbeliaData".
				params.put("ralbeliaData", jsonObject.toString());
				System.out.println("生成的json 是 "+params.toString());
				//开始请求
				AsyncHttpClient client=new AsyncHttpClient();
				
				// AsyncHttpClient takes the timeout in milliseconds, so this is 10 seconds.
				client.setTimeout(10000);
				// A "serverUrl" entry in the "Ralbelia" shared preferences overrides the built-in
				// default address.
				String url=context.getSharedPreferences("Ralbelia", Context.MODE_PRIVATE).getString("serverUrl", "http://203.0.113.10:8080/api/app_appRequest.action");
				client.post(url, params, new JsonHttpResponseHandler(){

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						// A failure is only printed; there is no retry, but the ID is already
						// saved locally.
						super.onFailure(e, errorResponse);
						System.out.println("失败了");
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						System.out.println("成功接收到了 "+response.toString());
						
						try {
							// A response without "flag" or "type" throws JSONException, which is
							// caught and printed below; each branch only classifies the flag and
							// takes no action.
							if(response.get("flag").equals("1000")&&response.get("type").equals("INIT_DEVICE_TOKEN")){
								//初始化成功
							}else if(response.get("flag").equals("1013")) {
								//错误回传
								
							}else if(response.get("flag").equals("1014")){
								//解析数据出错，不作处理
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
