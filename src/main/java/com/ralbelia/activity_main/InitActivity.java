/*
 * Runs the launch screen. It records the screen metrics into Global, and on the first launch
 * deletes three database files from a libs folder. It then loads the server URL and any saved
 * login, initialises the push and speech SDKs, and hands routing to mHandler. A launch count of 0
 * in the Ralbelia preferences sends the user straight to the guide screen and raises the count.
 * Later launches wait 2 seconds, then open the main screen, the logged-in main screen or the login
 * screen. onDestroy clears the handler queue, so a pending route cannot fire after the activity is
 * gone.
 */
package com.ralbelia.activity_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.slavesdk.MessageManager;

import java.io.File;

public class InitActivity extends Activity{
	
	/**
	 * True only when a saved login file parses and its age is within the limit checked in
	 * onCreate.
	 */
	private boolean shouldAutoLogin = false;
	private DBUserLoginIndex dbUserLoginIndex;
	private String mobileNum;
	private String secretKey;
	/**
	 * Read from the defaultMain preference. When true it takes priority over auto-login in
	 * routing.
	 */
	private boolean shouldDefaultMain;
	private RelativeLayout initLayout;
	private Global global;
	/**
	 * Read from preferences in onCreate. It is incremented and written back only in the
	 * first-launch branch of mHandler.
	 */
	private int launchCount;
	
	private final int LAUNCH_COUNT_0 = 0;
	private final int LAUNCH_COUNT_1 = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_init);
		
		initLayout = (RelativeLayout) findViewById(R.id.init_relative_layout);
		
		
		
		global = (Global) getApplication();
		{
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			System.out.println(" density = "+dm.density);
			System.out.println(" densityDpi = "+dm.densityDpi);
			System.out.println(" scaledDensity"+dm.scaledDensity);
			System.out.println(" "+dm.xdpi+"  "+dm.ydpi);
			
			// Only the width is stored here. The height is taken later from the measured layout,
			// once layout has run.
			global.setScreenWidth(dm.widthPixels); 
			
			System.out.println("此屏幕的分辨率为"+dm.widthPixels+"*"+dm.heightPixels);
			
			final int sBarHeight = SystemUtils.getStatusBarHeight(this); 
			global.setStatusBarHeight(sBarHeight);
			System.out.println("此屏幕状态栏高度为"+sBarHeight);
			ViewTreeObserver vto = initLayout.getViewTreeObserver();
			// The root layout's size is known only after measurement, so it is read in a pre-draw
			// callback. Returning true lets drawing go ahead. The listener stays registered, so
			// every pre-draw recomputes and saves the size.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				
				public boolean onPreDraw()
				{					
					// The measured layout excludes the status bar, so its height is added back;
					// for example 1196 + 84 = 1280.
					global.setScreenHeight(initLayout.getMeasuredHeight()+sBarHeight);
					int width = initLayout.getMeasuredWidth();
					SystemUtils.saveScreenSize(getApplicationContext(), width, global.getScreenHeight());
					System.out.println("iew tree Height = "+global.getScreenHeight()+"   width = "+width);
					return true;
				}
			});
			
			System.out.println("系统是  "+Build.MANUFACTURER+"   model  "+android.os.Build.MODEL);
			System.out.println("xiaomi   "+SystemUtils.getSystemProperty("ro.miui.ui.version.name"));
		}
		
		
		//获取 启动计数
		SharedPreferences preferences = getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
		// A missing key reads as 0, so a fresh install takes the first-launch path.
		launchCount = preferences.getInt("launchCount", 0);
		if (launchCount==LAUNCH_COUNT_0)
		{
			
			try
			{
				// Uses the external storage root when it is mounted, otherwise the data directory.
				// The same three file names are removed under libs in either case.
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				{//判断有SD卡的时候
					//删除个推文件
					String libGexinPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/libs"+"/com.igexin.sdk.deviceId.db";
					
					//删除 carcool数据库
					String libRalbeliaPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/libs"+"/com.example.ralbelia.db";
					
					//删除新的 ralbelia 数据库
					String libNewRalbeliaPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/libs"+"/com.selledor.ralbelia.db";
					
					File geXinFile = new File(libGexinPath);
					if (geXinFile.exists())
					{
						System.out.println("个推配置文件存在");
						geXinFile.delete();
					}
					
					File newRalbeliaFile = new File(libNewRalbeliaPath);
					if (newRalbeliaFile.exists())
					{
						newRalbeliaFile.delete();
					}
					
					File ralbeliaFile = new File(libRalbeliaPath);
					if (ralbeliaFile.exists())
					{
						System.out.println("旧版carcool文件存在");
						ralbeliaFile.delete();
					}
					else
					{
						System.out.println("旧版carcool文件 ////////////////不存在");
					}
					System.out.println("SD libRalbeliaPath = "+libRalbeliaPath);
					
					
				}
				else
				{ //如果没有
					//删除个推文件
					String libGexinPath = Environment.getDataDirectory().getAbsolutePath()+"/libs"+"/com.igexin.sdk.deviceId.db";
					
					//删除 carcool数据库
					String libRalbeliaPath = Environment.getDataDirectory().getAbsolutePath()+"/libs"+"/com.example.ralbelia.db";
					
					File geXinFile = new File(libGexinPath);
					if (geXinFile.exists())
					{
						System.out.println("个推配置文件存在");
						geXinFile.delete();
					}
					
					File ralbeliaFile = new File(libRalbeliaPath);
					if (ralbeliaFile.exists())
					{
						System.out.println("旧版carcool文件存在");
						ralbeliaFile.delete();
					}
					else
					{
						System.out.println("旧版carcool文件 ////////////////不存在");
					}
					
					System.out.println("data libRalbeliaPath = "+libRalbeliaPath);

					//删除新的 ralbelia 数据库
					String libNewRalbeliaPath = Environment.getDataDirectory().getAbsolutePath()+"/libs"+"/com.selledor.ralbelia.db";
					
					File newRalbeliaFile = new File(libNewRalbeliaPath);
					if (newRalbeliaFile.exists())
					{
						newRalbeliaFile.delete();
					}
				}
			} catch (Exception e)
			{
				
			}
			
		}
		
		// With no stored value the default is true, which routes later launches to MainActivity.
		shouldDefaultMain = preferences.getBoolean("defaultMain", true);
		
		//  获取并设置 服务器地址
		global.setServerUrl(preferences.getString("serverUrl", "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action"));
		
		
		//检查用户登录信息,决定 是否  autoLogin
		String fileContent = StringUtils.readData(this, "UserLoginInfo.bin");
		// readData's result is compared against the literal NoSuchFile to mean that no saved login
		// exists.
		if ("NoSuchFile".equals(fileContent))
		{
			System.out.println("user info data not exist");
			shouldAutoLogin=false;
		}
		else
		{
			System.out.println("user info data exist");
			Gson gson = new Gson();
			dbUserLoginIndex = gson.fromJson(fileContent, DBUserLoginIndex.class);
			mobileNum = dbUserLoginIndex.getMobileNum();
			secretKey = dbUserLoginIndex.getSecretKey();
			
			//计算登录时间 与当前时间的差值
			long dis = DateUtils.twoDateDistanceDay(dbUserLoginIndex.getLastLoginTime(), DateUtils.getSysDate("yyyy-MM-dd HH:mm"));
			if (dis>240000L)
			{
				shouldAutoLogin=false;
			}
			else
			{
				shouldAutoLogin=true;
				global.setCarUserID(dbUserLoginIndex.getCarUserId());
				global.setAppUserID(dbUserLoginIndex.getAppUserId());
			}
		}
		
		
		//初始化个推
		MessageManager.getInstance().initialize(getApplicationContext()); 
		//讯飞语音初始化
		SpeechUtility.createUtility(getApplicationContext(),"appid=YOUR_XF_APP_ID");
		
		// On the first launch the guide screen opens at once. Later launches wait 2000 ms before
		// routing.
		if (launchCount==LAUNCH_COUNT_0)
		{
			mHandler.sendEmptyMessage(0);
		}
		else
		{
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessageDelayed(msg, 2000);
		}
	}
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
			{
				Intent intent = new Intent();
				// The count is committed synchronously before the guide starts, so the next cold
				// start takes the delayed path.
				launchCount++;
				intent.setClass(InitActivity.this,GuideActivity.class);
				SharedPreferences preferences = getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("launchCount", launchCount);
				editor.commit();
				InitActivity.this.startActivity(intent);
				InitActivity.this.finish();
				
				break;
			}
			case 1:
			{
				Intent intent = new Intent();
				// Order of precedence: defaultMain first, then auto-login, then the login screen.
				// The two non-default routes forward isFromPush and target from the launching
				// intent.
				if (shouldDefaultMain)
				{
					intent.setClass(InitActivity.this,MainActivity.class);
				}
				else if(shouldAutoLogin)
				{
					boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
					if (isFromPush)
					{
						System.out.println("inti 里面 获取push参数");
						intent.putExtra("isFromPush", true);
						intent.putExtra("target", getIntent().getStringExtra("target"));
					}
					else
					{
						System.out.println("没有push参数");
					}
					intent.putExtra("mobileNum", mobileNum);
					intent.putExtra("secretKey", secretKey);
					//autologin
					intent.setClass(InitActivity.this,AfterLoginMainActivity.class);
				}
				else
				{
					intent.putExtra("fromWhich", 160);
					boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
					if (isFromPush)
					{
						intent.putExtra("isFromPush", true);
						intent.putExtra("target", getIntent().getStringExtra("target"));
					}
					intent.setClass(InitActivity.this, LoginActivity.class);
				}
				InitActivity.this.startActivity(intent);
				InitActivity.this.finish();
				
				break;
			}
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// Removes the delayed routing message. Without this, leaving during the 2-second wait
		// would still start the next screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	
}
