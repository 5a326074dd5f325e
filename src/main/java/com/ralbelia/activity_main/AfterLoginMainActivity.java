/*
 * Runs the home screen shown after login. It builds a scaled dashboard in code, finds the device's
 * location once, posts a LOGIN_INDEX request and shows the reply. It also sends taps, keys, push
 * targets and child-activity results on to other screens. Whether the user is bound (car user ID
 * below 1000000000) decides which widgets, menu items and drop-down entries are built, so initMenu
 * must set that flag before initAfterLoginMainView runs. The shared application object carries
 * session state across these steps and is written to a file when the activity saves state. Server
 * and location results come back as message codes to afterMainHandler, or to messageHandler for
 * service activation, and the last good reply is cached per car user so the next launch can show
 * it at once.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.capricorn.ArcAfterLoginMenu;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.activity_business.GuessActivity;
import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.activity_business.OrderManagementActivity;
import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_menu_black.BreakDownRecordActivity;
import com.ralbelia.activity_menu_black.CarFileActivity;
import com.ralbelia.activity_menu_black.CarSituationRecordActivity;
import com.ralbelia.activity_menu_black.CuringRecordActivity;
import com.ralbelia.activity_menu_black.DrivingRecordActivity;
import com.ralbelia.activity_menu_black.InsuranceRecordActivity;
import com.ralbelia.activity_menu_black.NotificationRecordActivity;
import com.ralbelia.activity_menu_black.ServiceSettingActivity;
import com.ralbelia.activity_menu_black.UpdateMileageActivity;
import com.ralbelia.activity_menu_white.CommentaryActivity;
import com.ralbelia.activity_menu_white.CommentaryActivityDevice;
import com.ralbelia.activity_menu_white.ConsultActivity;
import com.ralbelia.activity_menu_white.FavoriteActivity;
import com.ralbelia.activity_menu_white.OpenCardFirstActivity;
import com.ralbelia.activity_menu_white.PrizeActivity;
import com.ralbelia.activity_setting.ElectronicDogSettingActivity;
import com.ralbelia.activity_setting.NodWarningActivity;
import com.ralbelia.model.DBAfterLoginMainIndex;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.tools.TempGlobal;
import com.ralbelia.utils.ImageUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.MarqueeTextView;
import com.ralbelia.widgets.MenuView;
import com.ralbelia.widgets.MenuView.OnMenuButtonListener;
import com.ralbelia.widgets.Needle;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that owns every view on the home screen. Layout sizes are computed from the
 * screen size held in the application object, not from XML dimensions, so the fields below are
 * filled in by code at run time and several are rebuilt when the user's bound state changes.
 */
@SuppressLint("HandlerLeak")
public class AfterLoginMainActivity extends Activity{
	
	/**
	 * Application-wide state object: car user ID, screen size, coordinates, nickname, the
	 * first-entry flag and server URL. Almost every method reads it, so onCreate must restore it
	 * before any layout or request code runs.
	 */
	private Global global;
	private TextView totalMileageTV;
	private TextView dayMileageTV;
	private TextView maxSpeedTV;
	/**
	 * Created only in initLoc, which runs when the first-entry progress dialog shows. It stays
	 * null on later entries, so onStop, onResume and onDestroy each check for null before using
	 * it.
	 */
	private LocationClient mLocClient;
	private LocationManager locationManager;
	private GridView afterMainGV;
	/**
	 * Recreated each time initAfterLoginMainView runs. The key, touch and grid handlers check
	 * isExpand() on whichever instance is current.
	 */
	private ArcAfterLoginMenu arcMenu;
	private final String logTag = AfterLoginMainActivity.class.getSimpleName();
	/**
	 * Icons for the arc menu. The array index becomes the click position in initArcMenu: 0 opens
	 * the prize screen, 1 the nod warning setting, 2 the happiness screen and 3 the electronic dog
	 * setting. Reordering the array changes what each icon opens.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.src_afterlogin_path_cj,
												  R.drawable.src_afterlogin_path_nod,
												  R.drawable.src_afterlogin_path_voice,
												  R.drawable.src_afterlogin_path_setting
												  };
	/**
	 * Tracks whether the sliding menu is open. It is set by the menu's opened/closed listeners and
	 * also by the manual toggles in onKeyDown, onStop and the menu button.
	 */
	boolean isMenuShow;
	/**
	 * Picks the success code in connectWithServer. When true, a good reply posts 2 whatever the
	 * ACC value is. When false (manual check button), an ACC of null or "0" posts 3 instead.
	 */
	boolean isFirst;
	/**
	 * Popup built lazily by initDropMenuLayout and reused afterwards. Several handlers dismiss it
	 * first, so a tap on the grid, a menu key press or a back press closes it before doing
	 * anything else.
	 */
	private PopupWindow dropMenu;
	private LinearLayout dropMenuBindLayout;
	private LinearLayout dropMenuUnBindLayout;
	// 连续点击退出
	private long exitTime =0;    
	/**
	 * Replaced with a new dialog each time a request starts (first entry, check button,
	 * activation, result 212). The handlers dismiss whichever instance the field holds at that
	 * moment.
	 */
	private ProgressDialog connectPD;
	/**
	 * Total mileage with spaces removed, set by updateAfterLoginView for bound users. It is passed
	 * to UpdateMileageActivity and stays null until cached or server data has been shown.
	 */
	private String myTotalMileage;
	/**
	 * Main-thread handler for location outcomes, LOGIN_INDEX results and navigation requests. It
	 * is created in onCreate after the cached data is drawn but before any code posts to it.
	 */
	private Handler afterMainHandler;                       	   
	private MarqueeTextView dateTV;       
	private TextView speedText;
	private RelativeLayout afterLoginLayout;
	/**
	 * Last parsed LOGIN_INDEX payload, from the cache file or the server. It can be null when
	 * neither exists, which is why the menu listeners check it before reading fields.
	 */
	private DBAfterLoginMainIndex afterLoginMainIndex;
	/**
	 * Speed dial pointer. It exists only for bound users, so the location listener checks it for
	 * null before rotating.
	 */
	private Needle needle;
	/**
	 * Latest location fix built by the listener. afterMainHandler reads it when handling
	 * LocSuccess.
	 */
	private MyLocationData locData = null;
	private Button checkBtn;
	private Button menuBtn;
	private TextView plateNumTV;
	private ImageView mEntertainmentIv;
	private ImageView linkStateImage;
	private SlidingMenu menu;
	private MenuView menuView;
	private OnMenuButtonListener menuListener;
	/**
	 * True when the car user ID is below 1000000000. initMenu sets it, and a 212 result from a
	 * child activity switches it to true.
	 */
	boolean isBinderUser;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first non-null fix posts LocSuccess and so triggers the server request. Later fixes
	 * only update the speed display.
	 */
	boolean isFirstLoc = true;
	/**
	 * Message codes posted to afterMainHandler by the location listener. The other codes it
	 * handles are the plain numbers 0, 2, 3 and 999.
	 */
	private final int LocSuccess = 0x99;
	private final int LocFail = 0x88;
	/**
	 * Navigation codes handled by afterMainHandler. Posting them, instead of starting the activity
	 * directly, lets onCreate queue the jump to run after the rest of onCreate finishes.
	 */
	private final int GO_TO_GUESS = 12345;
	private final int GO_TO_PRODUCTDESCRIPTION = 12346;
	/**
	 * Login credentials taken from the launching intent. They are passed on to
	 * OpenCardFirstActivity when an unbound user opens a card.
	 */
	private String mobileNum;
	private String secretKey;
	/**
	 * Created by DoMessage at the end of onCreate. It handles the service activation results 30,
	 * 4000 and 9999.
	 */
	private Handler messageHandler;
	
	/**
	 * Order matters here: restore global, fix screen height, build menu and dashboard, show cached
	 * data, create the handler, route special launches, start the first-entry location-and-request
	 * cycle, handle a push target, then set up the activation handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_after_login_main);
		
		global = ((Global) getApplication());
		
        // A null car user ID means the application object has lost its state. Restoring it here is
        // required because initMenu and initAfterLoginMainView parse that ID and size every view
        // from the stored screen dimensions.
        if (global.getCarUserID()==null) {
        	System.out.println("global 被销毁了");
        	// 修复global被销毁以后的运行bug
        	SystemUtils.resumeGlobal(getApplicationContext(), global);
        	
		}
        // A screen height at or below the status bar height is treated as unset. The value falls
        // back to the saved "screenHeight" preference, and if that is also too small, to the
        // display metrics height.
        if(global.getScreenHeight() <= SystemUtils.getStatusBarHeight(this)){        	
        	System.out.println("获取屏幕分辩率失败了");
        	DisplayMetrics dm = new DisplayMetrics();
        	// 获取屏幕分辨率
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 设置APP启动不在main界面上时，获取有效的屏幕高度
			SharedPreferences preferences = getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
			// When the preference key is missing, the current display height is used as the
			// default, so the later check only matters when a bad value was saved.
			int screenHeight = preferences.getInt("screenHeight", dm.heightPixels);
			if (screenHeight <= SystemUtils.getStatusBarHeight(this)) {
				screenHeight = dm.heightPixels;
			}
			global.setScreenHeight(screenHeight);
        }
        // 标记不在登录页面，从main启动
        SharedPreferences preferences = getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// commit() writes the flag synchronously, so it is on disk before any later step in this
		// method can finish the activity.
		editor.putBoolean("defaultMain", false);
		editor.commit();
        
		afterLoginLayout = (RelativeLayout) findViewById(R.id.after_login_main_relative_layout);		
		
		// The mobile number is also stored in global so other screens can read it after this
		// intent is gone.
		mobileNum = getIntent().getStringExtra("mobileNum");
		global.setMobileNum(mobileNum);
		secretKey = getIntent().getStringExtra("secretKey");
		
		// initMenu must come first: it sets isBinderUser, which decides whether the dashboard
		// builds the needle and mileage texts or the entertainment image, and it creates the
		// sliding menu used by the click handlers.
		initMenu();
		
		initAfterLoginMainView();
		
		// 从已存储文件夹中读取数据，显示出来            
		String fileContent = StringUtils.readData(this,"AfterLoginData.bin",global.getCarUserID());
			
		if("NoSuchFile".equals(fileContent)){
			System.out.println("after login data not exist");
		}else{
			System.out.println("after login data exist");
			Gson gson = new Gson();
			// The parsed cache also restores the nickname and the is818/is919 flags in global,
			// just as a fresh server reply would.
			afterLoginMainIndex = gson.fromJson(fileContent, DBAfterLoginMainIndex.class);
			updateAfterLoginView(afterLoginMainIndex);
			global.setNickName(afterLoginMainIndex.getNickName());
			global.setIs818(afterLoginMainIndex.isIs818());
			global.setIs919(afterLoginMainIndex.isIs919());
		}
		
		// Cases 0, 2, 3 and 999 are final request outcomes and dismiss connectPD. The location
		// cases instead change the dialog message and go on to connectWithServer.
		afterMainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case 0:
					Toast.makeText(AfterLoginMainActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				// 2 and 3 both redraw from afterLoginMainIndex, which the success callback has
				// already replaced. Only the toast differs: 3 is posted when a manual refresh
				// finds ACC null or "0".
				case 2:
					Toast.makeText(AfterLoginMainActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					updateAfterLoginView(afterLoginMainIndex);
					break;
				case 3:					
					Toast.makeText(AfterLoginMainActivity.this, "车辆当前为熄火状态", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					updateAfterLoginView(afterLoginMainIndex);
				    break;
				// Longitude goes into Xx and latitude into Yy. connectWithServer sends them as
				// "xx" and "yy".
				case LocSuccess:
					System.out.println("定位成功  纬度为 " + locData.latitude +"经度为 " + locData.longitude);
		        	global.setXx(""+locData.longitude);
					global.setYy(""+locData.latitude);
					connectPD.setMessage("数据请求中...");
					connectWithServer();
					break;
				case LocFail:
					System.out.println("定位失败");
					// Stopping the client prevents further callbacks after this failure.
					mLocClient.stop();
					// 北京天安门的经纬度
					global.setXx("116.404");
					global.setYy("39.915");
					connectPD.setMessage("数据请求中...");
					connectWithServer();
					break;
				// Server reply flag 1018 ends up here, from either request type. Setting the
				// first-entry flag makes the next entry to this screen run the location step
				// again.
				case 999:
					System.out.println("二次开卡了");
					Toast.makeText(AfterLoginMainActivity.this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();	
					global.setFisrt(true);
					Intent intent = new Intent();   				
					intent.setClass(AfterLoginMainActivity.this,LoginActivity.class);      			
        			startActivity(intent);
        			AfterLoginMainActivity.this.finish();
					break;
				case GO_TO_GUESS:
					Log.e(logTag, "kbg, GO_TO_GUESS");
					Intent guessIntent = new Intent();   				
					guessIntent.setClass(AfterLoginMainActivity.this, GuessActivity.class);
        			startActivity(guessIntent);
        			break;
				case GO_TO_PRODUCTDESCRIPTION:
					Log.e(logTag, "kbg, GO_TO_PRODUCTDESCRIPTION");
					Intent productDescriptionIntent = new Intent();   				
					productDescriptionIntent.setClass(AfterLoginMainActivity.this, ProductDescriptionActivity.class);
        			startActivity(productDescriptionIntent);
        			break;
				default:
					break;
				}
			}
		};

		//已注册未开卡用户（含从终端登录用户），登录宝点击无服务后，直接跳转到服务详情页   
		if(getIntent().getBooleanExtra("GO2AdAfterRegisterSuccess", false)){
			if(getIntent().getBooleanExtra("is919", false)){
				afterMainHandler.sendEmptyMessage(GO_TO_PRODUCTDESCRIPTION);
			}else{
				afterMainHandler.sendEmptyMessage(GO_TO_GUESS);
			}
		}
		else{
			/**体验用户跳转下载页*/
			if(!isBinderUser)
				afterMainHandler.sendEmptyMessage(GO_TO_PRODUCTDESCRIPTION);
		}

		// The first reply after entry should post 2 whatever the ACC value is, so isFirst starts
		// out true.
		isFirst = true;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		/** 弹出进度条UI **/
		if(global.isFisrt()) {
			
			connectPD = new ProgressDialog(this);
			connectPD.setMessage("正在定位您所在城市...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			// Location starts only once the dialog is visible, so the dialog is already on screen
			// before any fix arrives.
			connectPD.setOnShowListener(new OnShowListener() {	
				@Override
				public void onShow(DialogInterface arg0) {					
					initLoc();
				}			
			});
			connectPD.show();
			
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isBinderUser) {
			}
			
			global.setFisrt(false);
		}	
		
		/***用户点击通知，本地应用被杀死，打开应用跳转到相应的Activity***/
		boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		// The push target chooses one screen. Each comparison uses a distinct literal, so at most
		// one activity is started, and an unknown or null target starts none.
		if (isFromPush) {
			String target = getIntent().getStringExtra("target");
			System.out.println("要跳转的target 是 " + target);   	 
	    	if ("account".equals(target)) {
	    		Intent pushIntent = new Intent();   				
    			pushIntent.setClass(this,AccountActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}	    	
	    	if ("curing".equals(target)) {
	    		Intent pushIntent = new Intent();   				
    			pushIntent.setClass(this,CuringActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}	    	
	    	if ("breakDown".equals(target)) {
	    		Intent pushIntent = new Intent();   				
    			pushIntent.setClass(this,BreakDownRecordActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}	    	
	    	if ("updateMileage".equals(target)) {
	    		Intent pushIntent = new Intent();		
				// myTotalMileage holds the cached value only if cached data was shown above for a
				// bound user. Otherwise it is still null here.
				pushIntent.putExtra("myTotalMileage", myTotalMileage);
    			pushIntent.setClass(this,UpdateMileageActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}	    	
	    	if ("carSituation".equals(target)) {
	    		Intent pushIntent = new Intent();   				
    			pushIntent.setClass(this,CarSituationRecordActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}	    	
	    	if ("selfDriveInvite".equals(target)) {
	    		Intent pushIntent = new Intent();   				
	    		pushIntent.putExtra("isFromPush",true);
	    		pushIntent.putExtra("target", "selfDriveInvite");
    			pushIntent.setClass(this,TravelActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}
	    	if ("selfDriveStart".equals(target)) {
	    		Intent pushIntent = new Intent();   				
	    		pushIntent.putExtra("isFromPush",true);
	    		pushIntent.putExtra("target", "selfDriveStart");
    			pushIntent.setClass(this,TravelActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}
	    	if ("CONSULT_REPLY".equals(target)) {
	    		Intent pushIntent = new Intent();
    			pushIntent.setClass(this,FavoriteActivity.class); 
    			startActivityForResult(pushIntent, 0);
			}
	    	if ("LOTTERY".equals(target)) {
	    		Intent pushIntent = new Intent();
    			pushIntent.setClass(this,PrizeActivity.class);
    			pushIntent.putExtra("myNickName", global.getNickName());
    			startActivityForResult(pushIntent, 0);
			}
		}
		
		/** 获取本地用户ID并初始化消息处理 **/
		intUserIDCurrent = GetUserID();
		DoMessage();
	}
	
	/**
	 * Closes an open sliding menu so it is not still open when the user returns, and stops
	 * location updates while the screen is hidden.
	 */
	@Override
	protected void onStop(){		
		if(isMenuShow){
			menu.toggle();
			isMenuShow = false;
		}		
		if(mLocClient != null){
			System.out.println("after login on pause");
			mLocClient.stop();
		}
		super.onStop();	
	}
	
	@Override
	protected void onResume(){
		// Restarts location updates paused in onStop. isFirstLoc is already false by then, so new
		// fixes only move the needle and update the speed text.
		if(mLocClient != null){
			System.out.println("after login on Resume");
			mLocClient.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);   
	}
	
	/**
	 * UMeng行为统计分析的方法
	 * */
	@Override
	public void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);   
	}
	
	/**
	 * Stops location and dismisses any showing progress dialog, so no dialog stays attached to a
	 * destroyed window.
	 */
	@Override
	protected void onDestroy(){
		if(mLocClient != null){
			System.out.println("after login destroy");
			mLocClient.stop();
		}
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Back presses close things in a fixed order: expanded arc menu, then sliding menu, then drop
	 * menu, and only then the exit logic. Each press handles one of these. The menu key toggles
	 * the sliding menu; other keys go to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		/***修复bug，使点击返回键时，menu正确消失***/
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && arcMenu.isExpand()) {
			System.out.println("伙庶埃里克森厅在在在在在在家");
			hidePathMenu();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isMenuShow) {			
			menu.toggle();
			isMenuShow = false;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN 
				&& dropMenu != null && dropMenu.isShowing()) {
			dropMenu.dismiss();
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			/**GPS在打开状态，退出程序前弹出提示**/
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				AlertDialog gpsTipAlert = new AlertDialog.Builder(AfterLoginMainActivity.this)
										  .setTitle("退出程序后记得关闭GPS")
										  .setNegativeButton("直接退出", new DialogInterface.OnClickListener() {				
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													AfterLoginMainActivity.this.finish();
												}
											})
										  .setPositiveButton("前往关闭", new DialogInterface.OnClickListener() {			
											  @Override
											  public void onClick(DialogInterface arg0, int arg1) {
												  startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
											  }
										  })
										  .create();
				gpsTipAlert.show();
			}else {
				// Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500
				// is 1500 ms later, which is not over 2000, so the activity finishes. A press at
				// 12100 instead would be 2100 ms later and would show the hint again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {  					
		            Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();  
		            exitTime = System.currentTimeMillis();
		            /**获取当前栈顶的Activity**/
		            RunningTaskInfo currentInfo=null;
		            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		            // Looks through up to 100 running tasks for the first one whose top or base
		            // activity belongs to this package. The result is only logged.
		            List<RunningTaskInfo> list = manager.getRunningTasks(100);
		            String MY_PKG_NAME = "com.selledor.ralbelia";
		            for(RunningTaskInfo info : list)
		                {
		                if(info.topActivity.getPackageName().equals(MY_PKG_NAME)||info.baseActivity.getPackageName().equals(MY_PKG_NAME))
		                        {
		                        currentInfo=info;
		                        break;
		                        }
		                }
		            System.out.println(" 栈顶activity 是  " + currentInfo.topActivity.getClassName());
		            System.out.println("base activity shi " + currentInfo.baseActivity.getClassName());
		            System.out.println("还有 " + currentInfo.numActivities + "  " + currentInfo.numRunning + "个 activity 在运行");
		            return true;
		        } else {
		            // Setting the first-entry flag before finishing means the next launch of this
		            // screen locates and requests again.
		            global.setFisrt(true);
		            finish();
		        }
			}
		}else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			System.out.println("点击了物理菜单键");
			if (dropMenu != null && dropMenu.isShowing()) {
				dropMenu.dismiss();
			}			
			if (!isMenuShow) {
				isMenuShow = true;
				menu.showMenu();
			}else {
				menu.toggle();
				isMenuShow = false;
				System.out.println("菜单已经弹出了");
			}
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
		// Reached by the back branches that don't return earlier, so those presses are consumed.
		return true;
	}
	
	/**
	 * Writes a TempGlobal snapshot of the application state to TempGlobal.bin. If the process is
	 * later killed, onCreate finds a null car user ID and SystemUtils.resumeGlobal can rebuild
	 * global from this file.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("after login on instance save state");
		
		/**修复bug，程序失去或重获焦点global对象被销毁问题**/	
		TempGlobal tempGlobal = new TempGlobal(global);
		Gson gson = new Gson();
		String tempGlobalFileContent = gson.toJson(tempGlobal);
		StringUtils.saveData(this, "TempGlobal.bin", tempGlobalFileContent);
		System.out.println("暂存的global 文件内容是 ："  + tempGlobalFileContent);
		
		super.onSaveInstanceState(outState);	
	}
	 
	/**
	 * Only the resultCode matters; requestCode is ignored because every child is started with
	 * request code 0. 215 opens the guessing game, 216 order management, 204 and 214 send the user
	 * back to login, and 212 rebuilds the screen as a bound user.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		/** 猜一猜 **/
		if (resultCode == 215) {
			Intent intent = new Intent();   				
			intent.setClass(this,GuessActivity.class);      			
			startActivity(intent);  
		}
		
		/** 订单管理 **/
		if (resultCode == 216) {			
			Intent intent = new Intent();   				
			intent.setClass(this,OrderManagementActivity.class); 
			startActivityForResult(intent, 0);
		}

		/** 登录失效 **/
		if (resultCode == 204) {
			System.out.println("二次开卡了");
			Toast.makeText(this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();	
			
			/**重置上次登录时间，强制重新登录**/
			String userFileContent = StringUtils.readData(this,"UserLoginInfo.bin");			
			if(!"NoSuchFile".equals(userFileContent)){						
				Gson gson = new Gson();
				DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userFileContent, DBUserLoginIndex.class);
				dbUserLoginIndex.setLastLoginTime("1970-01-01 00:00");
				String newContent = gson.toJson(dbUserLoginIndex);
				StringUtils.saveData(this, "UserLoginInfo.bin", newContent);
			}

			global.setFisrt(true);
			Intent intent = new Intent();   				
			intent.setClass(this,LoginActivity.class);      			
			startActivity(intent);
			finish();	
		}
		
		/**体验用户为自己开卡成功后，显示绑定用户界面并重新加载数据**/
		if (resultCode == 212) {
			System.out.println("体验用户为自己开卡成功后，要重新加载数据, 且要生成性的菜单");
			RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), 
					global.getScreenHeight() - global.getStatusBarHeight());
			isBinderUser = true;
			menuView = new MenuView(getApplicationContext(), menuParam, isBinderUser, menuListener);
			menu.setMenu(menuView);
			afterLoginLayout.removeAllViews();
			initAfterLoginMainView();
			checkBtn.setBackgroundResource(R.drawable.selector_afterlogin_check);
			
			// Treated as a first load, so the reply posts 2 whatever the ACC state is.
			isFirst = true;
			connectPD = new ProgressDialog(this);
			connectPD.setMessage("数据加载中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new OnShowListener() {	
				@Override
				public void onShow(DialogInterface arg0) {					
					connectWithServer();
				}			
			});
			connectPD.show();
		}
		
		/**为其他已注册用户开卡成功后，前往登录界面**/
		if (resultCode == 214) {
			System.out.println("为其他已注册用户开卡成功，前往登录");
			// 重置上次登录时间，强制重新登录
			String userFileContent = StringUtils.readData(this,"UserLoginInfo.bin");
			if(!"NoSuchFile".equals(userFileContent)){						
				Gson gson = new Gson();
				DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userFileContent, DBUserLoginIndex.class);
				dbUserLoginIndex.setLastLoginTime("1970-01-01 00:00");
				String newContent = gson.toJson(dbUserLoginIndex);
				StringUtils.saveData(this, "UserLoginInfo.bin", newContent);
			}
			global.setFisrt(true);
			Intent intent = new Intent();   				
			intent.setClass(this,LoginActivity.class);      			
			startActivity(intent);
			finish();			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Touches that reach the activity, not consumed by a child view, close the drop menu and
	 * collapse the arc menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dropMenu != null && dropMenu.isShowing()) {
			dropMenu.dismiss();
		}	
		if (arcMenu.isExpand()) {
			hidePathMenu();
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Builds the whole dashboard in code, from top to bottom: title bar, scrolling message bar,
	 * dial area, a two-column grid of eight buttons, then the arc menu pinned to the bottom. Sizes
	 * scale from a 720x1280 reference: widths use screen width/720 and heights use screen
	 * height/1280. For example, on a 1080x1920 screen the title bar is 1920*100/1280 = 150 px
	 * high.
	 */
	private void initAfterLoginMainView(){
		/***导航栏***/
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				                                         global.getScreenWidth(), global.getScreenHeight() * 100/ 1280);
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        RelativeLayout navigatorBg = new RelativeLayout(this);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        afterLoginLayout.addView(navigatorBg);
        
        RelativeLayout.LayoutParams cheParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);      
        cheParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView che = new TextView(this);
        che.setLayoutParams(cheParam);
        che.setText("车保宝");
		che.setGravity(Gravity.CENTER);
		che.setTextColor(Color.WHITE);
		che.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);	
		// The ID lets the version label be placed RIGHT_OF this title inside the same
		// RelativeLayout.
		che.setId(1);
        navigatorBg.addView(che);
        
        RelativeLayout.LayoutParams versionParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
        versionParam.addRule(RelativeLayout.RIGHT_OF, che.getId());
        TextView version = new TextView(this);
        version.setLayoutParams(versionParam);
		version.setText(" V" + SystemUtils.getVersion(this));
		version.setGravity(Gravity.BOTTOM);
		version.setTextColor(Color.WHITE);
		version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        navigatorBg.addView(version);
        
        // One square size serves both the menu button and the link icon. Example on 720x1280: the
        // size is 50 px and the bar is 100 px, so the top margin is (100-50)/2 = 25 px, centring
        // the icon vertically.
        int linkStateSize = global.getScreenWidth() * 50 / 720;
        RelativeLayout.LayoutParams menuBtnParam = new RelativeLayout.LayoutParams(linkStateSize, linkStateSize);
        menuBtnParam.leftMargin = global.getScreenWidth() * 40 / 720;
        menuBtnParam.topMargin = (naviTextParams.height - linkStateSize)/2;
        menuBtn = new Button(this);
        menuBtn.setBackgroundResource(R.drawable.selector_main_menu);
        menuBtn.setLayoutParams(menuBtnParam);
        menuBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				System.out.println("点击了菜单按钮");
				if (dropMenu != null && dropMenu.isShowing()) {
					dropMenu.dismiss();
				}
				isMenuShow = true;
				menu.showMenu();				
			}
		});
        afterLoginLayout.addView(menuBtn);
        
        RelativeLayout.LayoutParams linkStateParam = new RelativeLayout.LayoutParams(linkStateSize, linkStateSize);
        // 630/720 of the width puts the link icon near the right edge. On a 720-wide screen it
        // starts at x=630 and ends at 680.
        linkStateParam.leftMargin = global.getScreenWidth() * 630 / 720;
        linkStateParam.topMargin = (naviTextParams.height - linkStateSize) / 2;
        linkStateImage = new ImageView(this);
        linkStateImage.setLayoutParams(linkStateParam);
        linkStateImage.setBackgroundResource(R.drawable.selector_main_login);
        // Tapping the icon opens or closes the drop menu. initDropMenuLayout builds the popup for
        // the current bound state before it is shown below the title bar.
        linkStateImage.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (dropMenu != null && dropMenu.isShowing()) {
					dropMenu.dismiss();
				}else {					
					initDropMenuLayout();
					dropMenu.showAsDropDown(navigatorBg, global.getScreenWidth() - dropMenu.getWidth(), 0);
				}
			}
		});
        afterLoginLayout.addView(linkStateImage);
        
		/***滚动字幕栏***/
        RelativeLayout.LayoutParams dateBgParams = new RelativeLayout.LayoutParams(global.getScreenWidth(),
				                                       global.getScreenHeight() * 60 / 1280);
        dateBgParams.leftMargin = 0;
        // Absolute positioning: each band's top margin is the sum of the heights above it, so
        // changing one band's height moves every band below it.
        dateBgParams.topMargin = navigatorBg.getLayoutParams().height;
        RelativeLayout dateLayout = new RelativeLayout(this);
        dateLayout.setLayoutParams(dateBgParams);
        dateLayout.setBackgroundResource(R.drawable.bj_main_date);
        
        RelativeLayout.LayoutParams dateTVParam = new RelativeLayout.LayoutParams(
				                                      LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dateTVParam.leftMargin = 0;
        dateTVParam.topMargin = 0;
        dateTV = new MarqueeTextView(this);
        dateTV.setLayoutParams(dateTVParam);
		dateTV.setGravity(Gravity.CENTER);
		dateTV.setTextColor(Color.BLACK);
		dateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);	
		dateTV.setText(getResources().getString(R.string.default_rolling_msg));
        dateLayout.addView(dateTV);
        afterLoginLayout.addView(dateLayout);
        
        /***仪表盘***/
        RelativeLayout.LayoutParams meterParam = new RelativeLayout.LayoutParams(global.getScreenWidth(),
				                                     global.getScreenWidth() * 320 / 720);
        meterParam.leftMargin = 0;
        meterParam.topMargin = dateBgParams.topMargin + dateBgParams.height;
        RelativeLayout meterLayout = new RelativeLayout(this);
        meterLayout.setLayoutParams(meterParam);
        meterLayout.setBackgroundResource(R.drawable.bj_afterlogin_meter);
        speedText = new TextView(this);      
        speedText.setTextColor(Color.WHITE);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
	    speedText.setText("速度是");
		
        // Unbound users get one tappable promotional image in the dial area, whose picture
        // updateAfterLoginView later downloads. Bound users get the needle, plate text, daily
        // stats and total mileage.
        if (!isBinderUser) {			
			RelativeLayout.LayoutParams entertainBgParams = new RelativeLayout.LayoutParams(global.getScreenWidth(),
					                                            global.getScreenHeight() * 320 / 1280);
			entertainBgParams.leftMargin = 0;	       	
			mEntertainmentIv = new ImageView(this);
			mEntertainmentIv.setImageResource(R.drawable.logo_main_entertainment);
			mEntertainmentIv.setLayoutParams(entertainBgParams);
			mEntertainmentIv.setScaleType(ScaleType.FIT_XY);
			mEntertainmentIv.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// A tap queues product description or the guessing game through
					// afterMainHandler, based on the is919 flag held in global.
					Log.i(logTag, "kbg, click entertainment image");
					if(global.isIs919()){
						afterMainHandler.sendEmptyMessage(GO_TO_PRODUCTDESCRIPTION);
					}else{
						afterMainHandler.sendEmptyMessage(GO_TO_GUESS);
					}
					MobclickAgent.onEvent(AfterLoginMainActivity.this, "click entertainment image");
				}
			});
			meterLayout.addView(mEntertainmentIv);
		} else {			
			
		    RelativeLayout.LayoutParams meterCenterParam = new RelativeLayout.LayoutParams(
								                                   global.getScreenWidth() * 20 / 720 , global.getScreenWidth() * 20 / 720);
		    // The pivot marker sits at 128/720 of the width and 170/320 of the dial height. The
		    // needle is built to rotate about the marker's centre point.
		    meterCenterParam.leftMargin = global.getScreenWidth() * 128 / 720;
		    meterCenterParam.topMargin = meterParam.height * 170 / 320;
		    ImageView meterCenter = new ImageView(this);
		    meterCenter.setBackgroundResource(R.drawable.src_afterlogin_metercenter);
		    meterCenter.setLayoutParams(meterCenterParam);
			

			int needleWidth = global.getScreenWidth() * 60 / 720;
			// Keeps the needle image at a 136:98 width-to-height ratio. Example on a 720-wide
			// screen: the width is 60 and the height is 60*98/136 = 43 after integer division.
			int needleHeight = needleWidth * 98 / 136;
			// The decoded resource is copied into a mutable ARGB_8888 bitmap before it is scaled
			// to the needle size.
			Bitmap needleBitMap = ImageUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.src_afterlogin_pin).
																								   copy(Bitmap.Config.ARGB_8888, true),
																											   needleWidth, needleHeight);
			needle = new Needle(this, meterCenterParam.leftMargin + meterCenterParam.width/2, 
					                  meterCenterParam.topMargin + meterCenterParam.height/2, needleBitMap);
			// 115 degrees is the resting angle. onReceiveLocation adds 1.5 degrees per unit of
			// speed on top of it.
			needle.setRotateAngle(115);
		    meterLayout.addView(needle);		    
		    meterLayout.addView(meterCenter);
		    
		    int plateTVLeftMargin = global.getScreenWidth() * 220 / 720;     
        	RelativeLayout.LayoutParams plateNumParam = new RelativeLayout.LayoutParams(global.getScreenWidth() - plateTVLeftMargin,
        			                                        meterParam.height * 100 / 320);
        	plateNumParam.leftMargin = plateTVLeftMargin;
        	plateNumParam.topMargin = 0;
        	plateNumTV = new TextView(this);
        	plateNumTV.setLayoutParams(plateNumParam);
        	plateNumTV.setTextColor(Color.WHITE);
        	plateNumTV.setGravity(Gravity.CENTER);
		    plateNumTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);		
		    plateNumTV.setText("车牌号  厂商  车款");
		    meterLayout.addView(plateNumTV);
		    
		    RelativeLayout.LayoutParams dayMileageParam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, meterParam.height *85/320);
    
        	dayMileageParam.leftMargin = global.getScreenWidth() * 260 / 720;       	
        	// Plate row, daily driving time and top speed stack vertically: each top margin is the
        	// previous top plus that row's height, which is 100, 85 and 80 out of 320 of the dial
        	// height.
        	dayMileageParam.topMargin = plateNumParam.topMargin + plateNumParam.height;
        	dayMileageTV = new TextView(this);
        	dayMileageTV.setLayoutParams(dayMileageParam);
        	dayMileageTV.setTextColor(Color.WHITE);
        	dayMileageTV.setGravity(Gravity.CENTER);
        	dayMileageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	dayMileageTV.setText("今日累计行驶时间：");
        	meterLayout.addView(dayMileageTV);
        	
        	RelativeLayout.LayoutParams maxSpeedParam = new RelativeLayout.LayoutParams(
                                                            LayoutParams.WRAP_CONTENT, meterParam.height *80/320);
        	
        	maxSpeedParam.leftMargin = global.getScreenWidth() * 260 / 720;
        	maxSpeedParam.topMargin = dayMileageParam.topMargin + dayMileageParam.height;
        	maxSpeedTV = new TextView(this);
        	maxSpeedTV.setLayoutParams(maxSpeedParam);
        	maxSpeedTV.setTextColor(Color.WHITE);
		    maxSpeedTV.setGravity(Gravity.CENTER);
        	maxSpeedTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	maxSpeedTV.setText("今日最高时速：");
        	meterLayout.addView(maxSpeedTV);
		    
        	RelativeLayout.LayoutParams totalMileageParam = new RelativeLayout.LayoutParams(
                                                                global.getScreenWidth() * 160 / 720, meterParam.height * 35 /  320);
		
        	totalMileageParam.leftMargin = global.getScreenWidth() * 25 / 720;
        	totalMileageParam.topMargin = meterParam.height * 250 / 320;
        	totalMileageTV = new TextView(this);
        	totalMileageTV.setLayoutParams(totalMileageParam);
        	totalMileageTV.setTextColor(Color.WHITE);
		    totalMileageTV.setGravity(Gravity.RIGHT);
        	totalMileageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    	    meterLayout.addView(totalMileageTV);	
        	
        	RelativeLayout.LayoutParams kmParam = new RelativeLayout.LayoutParams(
                    global.getScreenWidth() *   60  /   720, global.getScreenHeight() * 35 / 1280);
    
        	// The "km" label starts exactly where the right-aligned total mileage text ends, so
        	// the unit follows the number.
        	kmParam.leftMargin = totalMileageParam.leftMargin + totalMileageParam.width;       	
        	kmParam.topMargin = meterParam.height * 250 / 320;
        	TextView kmTV = new TextView(this);
        	kmTV.setLayoutParams(kmParam);
        	kmTV.setTextColor(Color.RED);
        	kmTV.setGravity(Gravity.CENTER);
        	kmTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	kmTV.setText("km");
        	meterLayout.addView(kmTV);
		
		}   	
		
        RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 135 / 720,
										        meterParam.height * 65 / 320);
        checkParam.leftMargin = global.getScreenWidth() * 555 / 720;
        checkParam.topMargin = meterParam.height * 235 / 320;
        checkBtn = new Button(this);
        checkBtn.setLayoutParams(checkParam);
        // Bound users see the check button. For unbound users it is given the buy image and then
        // hidden.
        if(isBinderUser){          
        	checkBtn.setBackgroundResource(R.drawable.selector_afterlogin_check);
        }else{       	
        	checkBtn.setBackgroundResource(R.drawable.selector_afterlogin_buy);
        	checkBtn.setVisibility(View.GONE);
        }   
        
        checkBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				System.out.println("您点击了查按钮");
				if (dropMenu != null && dropMenu.isShowing()) {
					dropMenu.dismiss();
				}	
				// For bound users, a tap sets isFirst false before requesting, so the reply's ACC
				// value decides between message 3 and message 2.
				if (!isBinderUser) {
					Intent intent = new Intent();   				
	    			intent.setClass(AfterLoginMainActivity.this,ProductDescriptionActivity.class);      			
	    			startActivity(intent); 
				}else {	
					/** 绑定用户点击【查】，转圈获取数据 **/
					isFirst = false;
					connectPD = new ProgressDialog(AfterLoginMainActivity.this);
					connectPD.setMessage("数据加载中...");
					connectPD.setIndeterminate(true);
					connectPD.setCanceledOnTouchOutside(false);
					connectPD.setOnShowListener(new OnShowListener() {	
						@Override
						public void onShow(DialogInterface arg0) {					
							connectWithServer();
						}			
					});
					connectPD.show();
				}
			}
		});        
        meterLayout.addView(checkBtn);
        
		afterLoginLayout.addView(meterLayout);        
        
        /***大按钮的垂直宽度***/
        int BtnHeight = (global.getScreenHeight()  -  global.getStatusBarHeight() - naviTextParams.height -
        		         dateBgParams.height   -  meterParam.height)/        4;
		int BtnWidth = global.getScreenWidth()/2;
		int logoLeftMargin = global.getScreenWidth() * 130 / 720;
		int logoTopMargin = global.getScreenHeight() * 51 / 1280;
		int logoSize = global.getScreenWidth() * 90 / 720;
		/*按钮中间的logo*/
		RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(logoSize, logoSize);
		logoParam.leftMargin = logoLeftMargin;
		logoParam.topMargin = logoTopMargin;		
		/*按钮下方的文字*/
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(BtnWidth, logoSize);
		titleParam.leftMargin = 0;
		titleParam.topMargin = logoTopMargin + logoSize;
		
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(BtnWidth, BtnHeight);               
	    buttonParams.leftMargin = 0;
	    buttonParams.topMargin = 0;
	    
		// The colour, logo and title arrays are parallel and indexed by grid position. Their
		// length of 8 must match getCount and the cases in the grid click switch.
		int[] itemBackgroundColorArr = new int[8];
		itemBackgroundColorArr[0] = Color.rgb(97, 223, 186);
		itemBackgroundColorArr[1] = Color.rgb(227, 192, 12);
		itemBackgroundColorArr[2] = Color.rgb(16, 191, 114);
		itemBackgroundColorArr[3] = Color.rgb(255, 178, 188);	
		itemBackgroundColorArr[4] = Color.rgb(252, 131, 102);
		itemBackgroundColorArr[5] = Color.rgb(255, 201, 105);
		itemBackgroundColorArr[6] = Color.rgb(62, 193, 201);
		itemBackgroundColorArr[7] = Color.rgb(23, 97, 255);

		int[] logoSrcArr = new int[8];
		logoSrcArr[0] = R.drawable.logo_main_self_driving;
		logoSrcArr[1] = R.drawable.logo_main_burglar;
		logoSrcArr[2] = R.drawable.logo_main_gamecar;
		logoSrcArr[3] = R.drawable.logo_main_zhufu;	
		logoSrcArr[4] = R.drawable.logo_main_account;
		logoSrcArr[5] = R.drawable.logo_main_carpool;
		logoSrcArr[6] = R.drawable.logo_main_diagnosis;
		logoSrcArr[7] = R.drawable.logo_main_curing;
		
		String[] titleArr = new String[8];
		titleArr[0] = "自驾宝";
		titleArr[1] = "防盗宝";
		titleArr[2] = "晒车宝";
		titleArr[3] = "祝福宝";	
		titleArr[4] = "记账宝";
		titleArr[5] = "寻车宝";
		titleArr[6] = "诊断宝";
		titleArr[7] = "养护宝";
		
		 // getView builds a new cell on every call instead of reusing the passed view. Each cell
		 // centres a wrapper holding a logo with a title below it.
		 BaseAdapter afterMainAdapter = new BaseAdapter() {				
			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				AbsListView.LayoutParams afterMainItemParam = new AbsListView.LayoutParams(global.getScreenWidth()/2, BtnHeight);
				RelativeLayout afterMainItem = new RelativeLayout(AfterLoginMainActivity.this);
				afterMainItem.setLayoutParams(afterMainItemParam);
				afterMainItem.setBackgroundColor(itemBackgroundColorArr[position]);	
				
				RelativeLayout.LayoutParams wrapParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				wrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				RelativeLayout wrapLayout = new RelativeLayout(AfterLoginMainActivity.this);
				wrapLayout.setLayoutParams(wrapParam);
				afterMainItem.addView(wrapLayout);
				
				RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(logoSize, logoSize);
				logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				logoParam.topMargin = 0;
				View logo = new View(AfterLoginMainActivity.this);
				logo.setLayoutParams(logoParam);
				logo.setBackgroundResource(logoSrcArr[position]);
				// The logo needs an ID so the title can be placed BELOW it inside the wrapper.
				logo.setId(1);
				wrapLayout.addView(logo);
				
				RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenWidth() * 50 / 720);
				tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
				tvParam.addRule(RelativeLayout.BELOW, logo.getId());
				TextView tv = new TextView(AfterLoginMainActivity.this);
				tv.setLayoutParams(tvParam);
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tv.setText(titleArr[position]);
				wrapLayout.addView(tv);
				
				return afterMainItem;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				return 8;
			}
		};  
      
        RelativeLayout.LayoutParams afterMainGVParam = new RelativeLayout.LayoutParams(
                                                           global.getScreenWidth(), BtnHeight * 4);
        afterMainGVParam.leftMargin = 0;
        afterMainGVParam.topMargin = meterParam.topMargin + meterParam.height;
        afterMainGV = new GridView(this);
        afterMainGV.setLayoutParams(afterMainGVParam);
        afterMainGV.setColumnWidth(global.getScreenWidth()/2);
        afterMainGV.setSelector(R.drawable.grid_view_item_rect);
        afterMainGV.setNumColumns(2);
        afterMainGV.setHorizontalSpacing(0);
        afterMainGV.setVerticalSpacing(0);
        afterMainGV.setAdapter(afterMainAdapter);
        afterMainGV.setOnItemClickListener(new OnItemClickListener() {
	        
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        	 
        		 // While the drop menu or the arc menu is open, a grid tap only closes it; the
        		 // next tap then opens the chosen screen.
        		 if (dropMenu != null && dropMenu.isShowing()) {
        			 dropMenu.dismiss();
        		 }else if (arcMenu.isExpand()) { 
        			 hidePathMenu();
        		 }else {        	
        			 // Positions follow the array order above. Each starts its screen for a
        			 // result, so codes such as 204 or 215 come back to onActivityResult, and each
        			 // logs an analytics event.
        			 switch (position) {
					   case 0:
						   System.out.println("你点击了自驾宝");
						   
						   Intent intent = new Intent();   				
		    			   intent.setClass(AfterLoginMainActivity.this,TravelActivity.class);                                                     
		    			   startActivityForResult(intent, 0);
						
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click selftravel");
						 break;
					   case 1:
						   System.out.println("你点击了防盗宝");		
						   
						   Intent intent1 = new Intent();   				
		    			   intent1.setClass(AfterLoginMainActivity.this,BurglarActivity.class); 
		    			   startActivityForResult(intent1, 0);
		    			   
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click burglar");
						 break;
					   case 2:
						   System.out.println("你点击了晒车宝");						
						   Intent intent2 = new Intent();   				
		    			   intent2.setClass(AfterLoginMainActivity.this,GameCarActivity.class); 
		    			   startActivityForResult(intent2, 0);
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click sharecar");
						 break;
					   case 3:
						   System.out.println("你点击了祝福宝");	
						   
						   Intent intent3 = new Intent();   				
		    			   intent3.setClass(AfterLoginMainActivity.this,HappinessActivity.class); 
		    			   startActivityForResult(intent3, 0);
		    			   
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click happiness");
						 break;
					   case 4:
						   System.out.println("你点击了记账宝");						
						   Intent intent4 = new Intent();   				
		    			   intent4.setClass(AfterLoginMainActivity.this,AccountActivity.class); 
		    			   startActivityForResult(intent4, 0);
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click accountcar");
						 break;
					   case 5:
						   System.out.println("你点击了泊车宝");						
						   Intent intent5 = new Intent();   				
		    			   intent5.setClass(AfterLoginMainActivity.this,CarPoolActivity.class); 
		    			   startActivityForResult(intent5, 0);
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click parkcar");
						 break;
					   case 6:
						   System.out.println("你点击了诊断宝");						
						   Intent intent6 = new Intent();   				
		    			   intent6.setClass(AfterLoginMainActivity.this,DiagnosisActivity.class); 
		    			   startActivityForResult(intent6, 0);
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click diagnosis");
						 break;
					   case 7:
						   System.out.println("你点击了养护宝");						
						   Intent intent7 = new Intent();   				
		    			   intent7.setClass(AfterLoginMainActivity.this,CuringActivity.class); 
		    			   startActivityForResult(intent7, 0);
		    			   MobclickAgent.onEvent(AfterLoginMainActivity.this, "click curing");
						 break;
					   default:
						 break; }       			 
        		 } 
        	 }
		});
        
        afterLoginLayout.addView(afterMainGV);       
		
		/** 弧形半圆Menu **/
		arcMenu = new ArcAfterLoginMenu(this);
		arcMenu.setClipChildren(false);
		initArcMenu(arcMenu, ITEM_DRAWABLES);
        RelativeLayout.LayoutParams arcMenuParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        arcMenuParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arcMenuParam.bottomMargin = global.getScreenWidth() * 15 / 720;
        arcMenuParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        arcMenu.setLayoutParams(arcMenuParam);
        arcMenu.setBackgroundColor(Color.TRANSPARENT);
        afterLoginLayout.addView(arcMenu);
        
        /***非绑定用户隐藏半圆的menu***/
        if (Long.parseLong(global.getCarUserID()) >= 1000000000) {
        	arcMenu.setVisibility(View.GONE);
		}
	}
	
	 
	
	/**
	 * Decides the bound state, creates the listener behind the sliding menu items and attaches the
	 * menu. The listener checks isBinderUser at click time, so after a 212 result the same buttons
	 * open the bound-user screens.
	 */
	private void initMenu(){
		
		isMenuShow = false;
		
		/** 判断是否为绑定用户 **/
		if (Long.parseLong(global.getCarUserID()) >= 1000000000) {			
			isBinderUser = false;
		}else {
			isBinderUser = true;
		}
		
		menuListener = new OnMenuButtonListener(){			
			@Override
			public void onServiceSetting() {
				if (isBinderUser) {
					System.out.println("服务设置");
					Intent intent = new Intent();		
					intent.putExtra("myTotalMileage", myTotalMileage);
					intent.setClass(AfterLoginMainActivity.this,UpdateMileageActivity.class); 
					startActivityForResult(intent, 0);
				}else {
					System.out.println("我的收藏");
					Intent intent = new Intent();		
					intent.setClass(AfterLoginMainActivity.this,FavoriteActivity.class);
					intent.putExtra("myNickName", global.getNickName());
					startActivityForResult(intent, 0);
				}
			}			
			@Override
			public void onInsurance() {				
				if (isBinderUser) {
					System.out.println("车险年检");
					Intent intent = new Intent();   				
					intent.setClass(AfterLoginMainActivity.this,InsuranceRecordActivity.class);   			
					startActivityForResult(intent, 0);
				} else {
					System.out.println("我看评论");
					Intent intent = new Intent();
					intent.putExtra("myNickName", global.getNickName());
					intent.setClass(AfterLoginMainActivity.this,CommentaryActivity.class); 
					startActivityForResult(intent, 0);
				}
			}		
			@Override
			public void onIllegalRecord() {
				if (isBinderUser) {
					System.out.println("通知记录");
					Intent intent = new Intent();
					// The plate number is taken from the last payload only when one has been
					// loaded; otherwise null is passed.
					intent.putExtra("plateNum",afterLoginMainIndex == null ? null : afterLoginMainIndex.getCarInfo().getPlateNum());
					intent.setClass(AfterLoginMainActivity.this,NotificationRecordActivity.class);       			
					startActivityForResult(intent, 0);
				} else {
					System.out.println("我要咨询");
					Intent intent = new Intent();
					intent.putExtra("nickname", global.getNickName());
					intent.putExtra("myphoto", afterLoginMainIndex == null ? null : afterLoginMainIndex.getUserLogo());
					intent.setClass(AfterLoginMainActivity.this,ConsultActivity.class);      			
					startActivityForResult(intent, 0);
				}

			}					
			@Override
			public void onDrivingRecord() {
				System.out.println("行车记录");
				Intent intent = new Intent();   				
				intent.setClass(AfterLoginMainActivity.this,DrivingRecordActivity.class);      			
				startActivityForResult(intent, 0);
			}	
			@Override
			public void onCuringRecord() {
				System.out.println("保养记录");
				Intent intent = new Intent();
				intent.setClass(AfterLoginMainActivity.this,CuringRecordActivity.class);
				startActivityForResult(intent, 0);
			}
			@Override
			public void onCarSituation() {
				System.out.println("车况记录");
				Intent intent = new Intent();   				
				intent.setClass(AfterLoginMainActivity.this,CarSituationRecordActivity.class);      			
				startActivityForResult(intent, 0);
			}
			@Override
			public void onCarFile() {
				if (isBinderUser) {
					System.out.println("车辆档案");
					Intent intent = new Intent();   				
					intent.setClass(AfterLoginMainActivity.this,CarFileActivity.class);      			
					startActivityForResult(intent, 0);
				} else {
					System.out.println("我要摇奖");
					Intent intent = new Intent();	
					intent.putExtra("myNickName", global.getNickName());
					intent.setClass(AfterLoginMainActivity.this,PrizeActivity.class); 
					startActivityForResult(intent, 0);
				}
			}
			@Override
			public void onBreakDownRecord() {
				System.out.println("故障记录");
				Intent intent = new Intent();   				
				intent.setClass(AfterLoginMainActivity.this,BreakDownRecordActivity.class);      			
				startActivityForResult(intent, 0);
			}

			// Bound users are asked to confirm, then an activation request runs behind a progress
			// dialog, and messageHandler reports the outcome. Unbound users go to
			// OpenCardFirstActivity with fromWhich 210, and its result returns through
			// onActivityResult.
			@Override
			public void onOpenCard() {
				if (isBinderUser) {
					new AlertDialog.Builder(AfterLoginMainActivity.this)
					.setTitle("激活服务提示")
					.setMessage("酷车侠终端重置或升级后，需通过重新激活开启服务！")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface arg0, int arg1) {						
						}
					})
					.setPositiveButton("是", new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							connectPD = new ProgressDialog(AfterLoginMainActivity.this);
							connectPD.setMessage("服务激活中...");
							connectPD.setIndeterminate(true);
							connectPD.setCanceledOnTouchOutside(false);
							connectPD.setOnShowListener(new OnShowListener() {	
								@Override
								public void onShow(DialogInterface arg0) {					
									GetServerData(FromType.ACTIVATION_SERVICE);
								}			
							});
							connectPD.show();
						}
					}).create().show();
				} else {
					System.out.println("服务开通");
					Intent intent = new Intent();
					intent.putExtra("mobileNum", mobileNum);
					intent.putExtra("secretKey", secretKey);
					intent.putExtra("fromWhich", 210);
					intent.putExtra("isBinderUser", isBinderUser);
					intent.setClass(AfterLoginMainActivity.this,OpenCardFirstActivity.class);      			
					startActivityForResult(intent, 0);
				}
				
			}			
		};
		
		RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), 
                                                    global.getScreenHeight() - global.getStatusBarHeight());						      			
		menuView = new MenuView(this, menuParam, isBinderUser, menuListener);						      			
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_NONE turns off swipe opening, so the menu opens only from the menu button or
		// the menu key.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindWidth(global.getScreenWidth()/2);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(menuView);
		// These listeners keep isMenuShow correct when the menu opens or closes by its own
		// animation rather than by this code.
		menu.setOnOpenedListener(new OnOpenedListener() {	
			@Override
			public void onOpened() {
				isMenuShow = true;
			}
		});
		menu.setOnClosedListener(new OnClosedListener() {		
			@Override
			public void onClosed() {
				isMenuShow = false;
			}
		});
	}
	

	/** 连接服务器，获取后台数据 **/
	private void connectWithServer(){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "LOGIN_INDEX");
			jsonObject.put("id", global.getCarUserID());
			jsonObject.put("xx",global.getXx());
			jsonObject.put("yy", global.getYy());
			String userInfoStr = StringUtils.readData(getApplicationContext(),"UserLoginInfo.bin");
			if (!"NoSuchFile".equals(userInfoStr)) {
				Gson gson = new Gson();
				DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userInfoStr, DBUserLoginIndex.class);
				jsonObject.put("appUserId", dbUserLoginIndex.getAppUserId());
			}
			
			RequestParams params = new RequestParams();		
			params.put("ralbeliaData",jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.setMaxRetriesAndTimeout(2, 10000) ;
			
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(Throwable e,
						JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					isFirst = false;
					Message msg = new Message();
					msg.what = 0;
					afterMainHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					Message msg = null;
					
					try {
						// A reply counts as success only when the flag is "1000" and the type
						// echoes LOGIN_INDEX. The data object is then parsed, copied into global,
						// and saved under the car user ID so the next onCreate can show it at
						// once.
						if (response.get("flag").equals("1000") && response.get("type").equals("LOGIN_INDEX")) {
							JSONObject dataObject = response.getJSONObject("data");						
							Gson gson = new Gson();
							afterLoginMainIndex = gson.fromJson(dataObject.toString(), DBAfterLoginMainIndex.class);
							global.setNickName(afterLoginMainIndex.getNickName());
							global.setIs818(afterLoginMainIndex.isIs818());
							global.setIs919(afterLoginMainIndex.isIs919());
							
							StringUtils.saveData(AfterLoginMainActivity.this, "AfterLoginData.bin",dataObject.toString(),global.getCarUserID());
							msg = new Message();						

							if(isFirst){
								msg.what = 2;
							}else{								
								// Only manual refreshes reach this check. A missing ACC value
								// counts the same as "0" and gets the stopped-engine message.
								if(afterLoginMainIndex.getCarInfo().getAcc()==null || afterLoginMainIndex.getCarInfo().getAcc().equals("0"))
									msg.what = 3;
								else 
									msg.what = 2;
							}
							afterMainHandler.sendMessage(msg);	
						}else if ("1018".equals(response.get("flag"))) {
							Message msg1 = new Message();
							msg1.what = 999;
							afterMainHandler.sendMessage(msg1);
						}else {
							Message msg1 = new Message();
							msg1.what = 0;
							afterMainHandler.sendMessage(msg1);	
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg = new Message();
						msg.what = 0;
						afterMainHandler.sendMessage(msg);			
					}
					
				}			
			});
					
		}catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			afterMainHandler.sendMessage(msg);	
		}
	}
	
	/**
	 * Fills views built by initAfterLoginMainView for the current bound state, so it must run
	 * after that method. Unbound users only get the ad image URL loaded. Bound users get each
	 * field, or a fallback text when it is null.
	 */
	private void updateAfterLoginView(DBAfterLoginMainIndex afterLoginMainIndex){
		dateTV.setText(afterLoginMainIndex.getSysMsg());
		if(!isBinderUser){		
			setViewImage(mEntertainmentIv,afterLoginMainIndex.getLoginAdUrl());			
		}
		else{	
			
			if (afterLoginMainIndex.getCarInfo().getTotalMileage() != null) {
				totalMileageTV.setText(afterLoginMainIndex.getCarInfo().getTotalMileage());
				// Spaces are stripped from the shown text. For example, the fallback "0 0 0 0 0 0"
				// becomes "000000" in myTotalMileage.
				myTotalMileage = (totalMileageTV.getText().toString()).replace(" ","");
			}else {
				totalMileageTV.setText("0 0 0 0 0 0");
				myTotalMileage = (totalMileageTV.getText().toString()).replace(" ","");
			}
			
			if (afterLoginMainIndex.getCarInfo().getDrivingTime() != null) {
				dayMileageTV.setText("今日累计行驶时间:" + afterLoginMainIndex.getCarInfo().getDrivingTime());
			}else {
				dayMileageTV.setText("今日累计行驶时间:未驾驶");
			}
			
			if (afterLoginMainIndex.getCarInfo().getTopSpeed() != null) {
				maxSpeedTV.setText("今日最高时速:" + afterLoginMainIndex.getCarInfo().getTopSpeed() + "/小时");
			}else {
				maxSpeedTV.setText("今日最高时速:未驾驶");
			}
			
			// The plate row changes only when a plate number exists. The make and series names are
			// joined as they are, with two spaces between.
			if (afterLoginMainIndex.getCarInfo().getPlateNum() != null) {
				plateNumTV.setText(afterLoginMainIndex.getCarInfo().getPlateNum() + "  " + 
						   afterLoginMainIndex.getCarInfo().getMakeName() + "  " +
						   afterLoginMainIndex.getCarInfo().getSeriesName());
			}	
		}
		
	}
	
	private void setViewImage(ImageView v, String value){
		new ImageDownloadTask().execute(value,v);  
	}
	
	/**异步下载图片**/
	private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap>{
		private ImageView imageView = null;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bmp = null;
			imageView = (ImageView) params[1];
			InputStream in = null;
			// The stream is closed in finally whether or not decoding succeeds.
			try {
				in = new URL((String)params[0]).openStream();
				bmp = BitmapFactory.decodeStream(in);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {			
			imageView.setImageBitmap(result);
		}
	}

	 /**
	  * Requests GPS-assisted fixes in bd09ll coordinates every 1000 ms with a 5000 ms timeout. The
	  * listener is registered before start so the first fix is not missed.
	  */
	 private void initLoc() {
	        mLocClient = new LocationClient(this);
	        mLocClient.registerLocationListener(myListener);
	        LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(true);
	        option.setCoorType("bd09ll");
	        option.setScanSpan(1000);
	        option.setTimeOut(5000);
	        mLocClient.setLocOption(option);
	        mLocClient.start();
	    }

	    /**
	     * 定位监听，收到新位置后通知handler并更新速度显示
	     */
	    public class MyLocationListenner implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {       	  
	            if (location == null){
	            	   Message msg = new Message();
		        	   msg.what = LocFail;
		        	   afterMainHandler.sendMessage(msg);
	            }
	               
	            else{
		            locData = new MyLocationData.Builder()
		                    .accuracy(location.getRadius())
		                     // 此处设置开发者获取到的方向信息，顺时针0-360
		                    .direction(100)
		                    .latitude(location.getLatitude())
		                    .longitude(location.getLongitude())
		                    .build();
		            
		            // The flag is cleared after the first valid fix, so only one fix leads to a
		            // LOGIN_INDEX request.
		            if (isFirstLoc) {
		                Log.d("LocationOverlay", "receive location, animate to it");
		                
		                /*****定位成功****/
		                Message msg = new Message();
		                msg.what = LocSuccess;
		                afterMainHandler.sendMessage(msg);  
		            }
		            isFirstLoc = false;
		            
		            if (location.hasSpeed()) {
		            	System.out.println("有速度哦！！！");
		            	// 仪表指针只对绑定用户创建
		            	if (needle != null) {
		            		// Angle = 115 + 150*speed/100, which is 1.5 degrees per unit of speed.
		            		// Example: speed 60 gives 115 + 90 = 205 degrees.
		            		needle.setRotateAngle(115 + 150*location.getSpeed() / 100);
		            	}
		                
		                speedText.setText("km/h  " + location.getSpeed());
		            }else {
		            	speedText.setText("km/h  " + location.getSpeed() +" 没速度");
		            }
		            
	
	            }
	        }

	        public void onReceivePoi(BDLocation poiLocation) {
	        }
	    }
	    
	    /**
	     * Builds the bound or unbound popup the first time it is needed and keeps each layout in
	     * its own field. After a 212 result switches the user to bound, the bound layout is
	     * created and dropMenu is replaced by it. Items are white text rows separated by 2 px grey
	     * lines.
	     */
	    private void initDropMenuLayout(){
	    	if(isBinderUser){
	    		if (dropMenuBindLayout == null) {
					
	    			LinearLayout.LayoutParams dropMenuBindLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			dropMenuBindLayout = new LinearLayout(this);   
	    			dropMenuBindLayout.setLayoutParams(dropMenuBindLayoutParam);
	    			dropMenuBindLayout.setOrientation(LinearLayout.VERTICAL);
	    			dropMenuBindLayout.setGravity(Gravity.CENTER);
	    			dropMenuBindLayout.setBackgroundResource(R.drawable.bj_afterlogin_drop_menu);	    			
	    			
	    			LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView comment = new TextView(this);
	    			comment.setLayoutParams(commentParams);
	    			comment.setTextColor(Color.rgb(87, 87, 87));
	    			comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			comment.setGravity(Gravity.CENTER);
	    			comment.setText("     我要评论     ");
	    			comment.setSingleLine(true);
	    			comment.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			comment.setBackgroundColor(Color.rgb(255, 255, 255));
	    			comment.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							dropMenu.dismiss();
							Log.i(logTag, "我要评论");
							Intent intent = new Intent();
		    				intent.setClass(AfterLoginMainActivity.this, CommentaryActivityDevice.class);
		    				startActivity(intent);
						}
					});
	    			dropMenuBindLayout.addView(comment);	

	    			LinearLayout.LayoutParams text22Params = new LinearLayout.LayoutParams(
	    					                                   LayoutParams.MATCH_PARENT, 2);
	    			TextView text22 = new TextView(this);
	    			text22.setLayoutParams(text22Params);
	    			text22.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(text22);
	    			
	    			LinearLayout.LayoutParams consultParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView consult = new TextView(this);
	    			consult.setLayoutParams(consultParams);
	    			consult.setTextColor(Color.rgb(87, 87, 87));
	    			consult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			consult.setGravity(Gravity.CENTER);
	    			consult.setText("     我要咨询     ");
	    			consult.setSingleLine(true);
	    			consult.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			consult.setBackgroundColor(Color.rgb(255, 255, 255));
	    			consult.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							dropMenu.dismiss();
							Log.i(logTag, "我要咨询");
							Intent intent = new Intent();
		    				intent.putExtra("isBinderUser",true);
		    				intent.setClass(AfterLoginMainActivity.this, ConsultActivity.class);   	
		    				startActivity(intent);
						}
					});
	    			dropMenuBindLayout.addView(consult);
	    			
	    			LinearLayout.LayoutParams text33Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	    			TextView text33 = new TextView(this);
	    			text33.setLayoutParams(text33Params);
	    			text33.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(text33);
	    			
	    			LinearLayout.LayoutParams serviceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView service = new TextView(this);
	    			service.setLayoutParams(serviceParams);
	    			service.setTextColor(Color.rgb(87, 87, 87));
	    			service.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			service.setGravity(Gravity.CENTER);
	    			service.setText("     我的收藏     ");
	    			service.setSingleLine(true);
	    			service.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			service.setBackgroundColor(Color.rgb(255, 255, 255));
	    			service.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							dropMenu.dismiss();
							Log.i(logTag, "我的收藏");
							Intent intent = new Intent();
		    				intent.putExtra("isBinderUser",true);
		    				intent.setClass(AfterLoginMainActivity.this, FavoriteActivity.class);   
		    				intent.putExtra("myNickName", global.getNickName());
		    				startActivity(intent);
						}
					});
	    			dropMenuBindLayout.addView(service);
	    			
	    			LinearLayout.LayoutParams text44Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	    			TextView text44 = new TextView(this);
	    			text44.setLayoutParams(text44Params);
	    			text44.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(text44);
	    			
	    			LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView buy = new TextView(this);
	    			buy.setLayoutParams(buyParams);
	    			buy.setTextColor(Color.rgb(87, 87, 87));
	    			buy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			buy.setGravity(Gravity.CENTER);
	    			buy.setText("     快速购买     ");
	    			buy.setSingleLine(true);
	    			buy.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			buy.setBackgroundColor(Color.rgb(255, 255, 255));
	    			buy.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							dropMenu.dismiss();
							Log.i(logTag, "快速购买");
							Intent intent = new Intent();
		    				intent.setClass(AfterLoginMainActivity.this, OrderCreateActivity.class);   
		    				startActivityForResult(intent, 0);
						}
					});
	    			dropMenuBindLayout.addView(buy);
	    			
	    			LinearLayout.LayoutParams textBuyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	    			TextView textBuy = new TextView(this);
	    			textBuy.setLayoutParams(textBuyParams);
	    			textBuy.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(textBuy);
	    			
	    			LinearLayout.LayoutParams orderParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView order = new TextView(this);
	    			order.setLayoutParams(orderParams);
	    			order.setTextColor(Color.rgb(87, 87, 87));
	    			order.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			order.setGravity(Gravity.CENTER);
	    			order.setText("     订单管理     ");
	    			order.setSingleLine(true);
	    			order.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			order.setBackgroundColor(Color.rgb(255, 255, 255));
	    			order.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							dropMenu.dismiss();
							Log.i(logTag, "订单管理");
							Intent intent = new Intent();
		    				intent.setClass(AfterLoginMainActivity.this, OrderManagementActivity.class);   
		    				startActivity(intent);
						}
					});
	    			dropMenuBindLayout.addView(order);
	    			
	    			LinearLayout.LayoutParams textOrderManageMentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	    			TextView textOrderManagement = new TextView(this);
	    			textOrderManagement.setLayoutParams(textOrderManageMentParams);
	    			textOrderManagement.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(textOrderManagement);
	    			
	    			LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView setting = new TextView(this);
	    			setting.setLayoutParams(settingParams);
	    			setting.setTextColor(Color.rgb(87, 87, 87));
	    			setting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			setting.setGravity(Gravity.CENTER);
	    			setting.setText("     我的设置     ");
	    			setting.setSingleLine(true);
	    			setting.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			setting.setBackgroundResource(R.drawable.dropdown_border);
	    			setting.setBackgroundColor(Color.rgb(255, 255, 255));
	    			setting.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							dropMenu.dismiss();
							Log.i(logTag, "我的设置");
							Intent intent = new Intent();
		    				intent.putExtra("nickname",global.getNickName());
		    				intent.setClass(AfterLoginMainActivity.this, ServiceSettingActivity.class);   
		    				startActivityForResult(intent, 0);
						}
					});
	    			dropMenuBindLayout.addView(setting);	   
	    			
	    			RelativeLayout.LayoutParams text66Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	    			TextView text66 = new TextView(this);
	    			text66.setLayoutParams(text66Params);
	    			text66.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(text66);
	    			
	    			LinearLayout.LayoutParams aboutUsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView aboutUs = new TextView(this);
	    			aboutUs.setLayoutParams(aboutUsParams);
	    			aboutUs.setTextColor(Color.rgb(87, 87, 87));
	    			aboutUs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			aboutUs.setGravity(Gravity.CENTER);
	    			aboutUs.setText("     关于我们     ");
	    			aboutUs.setSingleLine(true);
	    			aboutUs.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			aboutUs.setBackgroundColor(Color.rgb(255, 255, 255));
	    			aboutUs.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(AfterLoginMainActivity.this, AboutUsActivity.class);   
		    				startActivity(intent);
	    					dropMenu.dismiss();
	    					Log.i(logTag, "关于我们");
						}
					});
	    			dropMenuBindLayout.addView(aboutUs);
	    			
	    			RelativeLayout.LayoutParams text55Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	    			TextView text55 = new TextView(this);
	    			text55.setLayoutParams(text55Params);
	    			text55.setBackgroundColor(Color.LTGRAY);
	    			dropMenuBindLayout.addView(text55);
	    			
	    			LinearLayout.LayoutParams loginOutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    			TextView loginOut = new TextView(this);
	    			loginOut.setLayoutParams(loginOutParams);
	    			loginOut.setTextColor(Color.rgb(87, 87, 87));
	    			loginOut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	    			loginOut.setGravity(Gravity.CENTER);
	    			loginOut.setText("     退出登录     ");
	    			loginOut.setSingleLine(true);
	    			loginOut.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
	    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	    			loginOut.setBackgroundColor(Color.rgb(255, 255, 255));
	    			loginOut.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View arg0) {
							
							// Logging out needs confirmation. "No" just closes the popup. "Yes"
							// resets the stored login time, sets the first-entry flag, opens the
							// login screen and finishes this activity.
							AlertDialog loginOutAlert = new AlertDialog.Builder(AfterLoginMainActivity.this)
							.setTitle("是否退出登录")
							.setNegativeButton("否", new DialogInterface.OnClickListener() {				
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									dropMenu.dismiss();
								}
							})
							.setPositiveButton("是", new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
									/**重置上次登录时间，强制重新登录**/
									String userFileContent = StringUtils.readData(AfterLoginMainActivity.this,"UserLoginInfo.bin");			
									if(!"NoSuchFile".equals(userFileContent)){						
										Gson gson = new Gson();
										DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userFileContent, DBUserLoginIndex.class);
										// A fixed earliest timestamp makes the saved login look
										// expired, which is what forces the next launch through
										// login.
										dbUserLoginIndex.setLastLoginTime("1970-01-01 00:00");
										String newContent = gson.toJson(dbUserLoginIndex);
										StringUtils.saveData(AfterLoginMainActivity.this, "UserLoginInfo.bin", newContent);
									}									
									Intent intent = new Intent();   				
	    							intent.setClass(AfterLoginMainActivity.this,LoginActivity.class);   	
	    							global.setFisrt(true);
	    							startActivity(intent);
	    							finish();
								}
							})
							.create();	
							loginOutAlert.show();
							Log.i(logTag, "退出登录");
						}
					});
	    			dropMenuBindLayout.addView(loginOut);				
	    			
	    			// The popup wraps its content. When it is dismissed the grid is enabled again.
	    			dropMenu = new PopupWindow(dropMenuBindLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					dropMenu.setOnDismissListener(new OnDismissListener() {						
						@Override
						public void onDismiss() {
							afterMainGV.setEnabled(true);
							
						}
					});	
				}   		
	    	}else {
				// Unbound users get a shorter list: purchase, orders, settings, about and logout,
				// with no comment, consult or favourites rows.
				if (dropMenuUnBindLayout == null) {
					
	  			  LinearLayout.LayoutParams dropMenuUnBindLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  			  dropMenuUnBindLayout = new LinearLayout(this);   
	  			  dropMenuUnBindLayout.setLayoutParams(dropMenuUnBindLayoutParam);
	  			  dropMenuUnBindLayout.setOrientation(LinearLayout.VERTICAL);
	  			  dropMenuUnBindLayout.setGravity(Gravity.CENTER);
	  			  dropMenuUnBindLayout.setBackgroundResource(R.drawable.bj_afterlogin_drop_menu);	    			
	  			
	  			  LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  			  TextView buy = new TextView(this);
	  			  buy.setLayoutParams(buyParams);
	  			  buy.setTextColor(Color.rgb(87, 87, 87));
	  			  buy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	  			  buy.setGravity(Gravity.CENTER);
	  			  buy.setText("     快速购买     ");
	  			  buy.setSingleLine(true);
	  			  buy.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	  			  buy.setBackgroundColor(Color.rgb(255, 255, 255));
	  			  buy.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						dropMenu.dismiss();
						Log.i(logTag, "快速购买");
						Intent intent = new Intent();
		    			intent.setClass(AfterLoginMainActivity.this, OrderCreateActivity.class);   
		    			startActivityForResult(intent, 0);
					}
				});
	  			 dropMenuUnBindLayout.addView(buy);
    			
	  			LinearLayout.LayoutParams text22Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	  			TextView text22 = new TextView(this);
	  			text22.setLayoutParams(text22Params);
	  			text22.setBackgroundColor(Color.LTGRAY);
	  			dropMenuUnBindLayout.addView(text22);	  			      			
	  			
	  			LinearLayout.LayoutParams orderParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  			TextView order = new TextView(this);
	  			order.setLayoutParams(orderParams);
	  			order.setTextColor(Color.rgb(87, 87, 87));
	  			order.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	  			order.setGravity(Gravity.CENTER);
	  			order.setText("     订单管理     ");
	  			order.setSingleLine(true);
	  			order.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	  			order.setBackgroundColor(Color.rgb(255, 255, 255));
	  			order.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View arg0) {
						dropMenu.dismiss();
						Log.i(logTag, "订单管理");
						Intent intent = new Intent();
	    				intent.setClass(AfterLoginMainActivity.this, OrderManagementActivity.class);   
	    				startActivity(intent);
					}
				});
	  			dropMenuUnBindLayout.addView(order);
	  			
	  			LinearLayout.LayoutParams text33Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	  			TextView text33 = new TextView(this);
	  			text33.setLayoutParams(text33Params);
	  			text33.setBackgroundColor(Color.LTGRAY);
	  			dropMenuUnBindLayout.addView(text33);
	  			
	  			LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  			TextView setting = new TextView(this);
	  			setting.setLayoutParams(settingParams);
	  			setting.setTextColor(Color.rgb(87, 87, 87));
	  			setting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	  			setting.setGravity(Gravity.CENTER);
	  			setting.setText("     我的设置     ");
	  			setting.setSingleLine(true);
	  			setting.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	  			setting.setBackgroundResource(R.drawable.dropdown_border);
	  			setting.setBackgroundColor(Color.rgb(255, 255, 255));
	  			setting.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View arg0) {
						dropMenu.dismiss();
						Log.i(logTag, "我的设置");
						Intent intent = new Intent();
	    				intent.putExtra("nickname",global.getNickName());
	    				intent.setClass(AfterLoginMainActivity.this, ServiceSettingActivity.class);   
	    				startActivityForResult(intent, 0);
					}
				});
	  			dropMenuUnBindLayout.addView(setting);	    			
	  				  			
	  			LinearLayout.LayoutParams text44Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	  			TextView text44 = new TextView(this);
	  			text44.setLayoutParams(text44Params);
	  			text44.setBackgroundColor(Color.LTGRAY);
	  			dropMenuUnBindLayout.addView(text44);
	  			
	  			LinearLayout.LayoutParams aboutUsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			TextView aboutUs = new TextView(this);
    			aboutUs.setLayoutParams(aboutUsParams);
    			aboutUs.setTextColor(Color.rgb(87, 87, 87));
    			aboutUs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    			aboutUs.setGravity(Gravity.CENTER);
    			aboutUs.setText("     关于我们     ");
    			aboutUs.setSingleLine(true);
    			aboutUs.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
    			aboutUs.setBackgroundColor(Color.rgb(255, 255, 255));
    			aboutUs.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(AfterLoginMainActivity.this, AboutUsActivity.class);   
	    				startActivity(intent);
    					dropMenu.dismiss();
    					Log.i(logTag, "关于我们");
					}
				});
    			dropMenuUnBindLayout.addView(aboutUs);
	  			
	  			LinearLayout.LayoutParams text55Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
	  			TextView text55 = new TextView(this);
	  			text55.setLayoutParams(text55Params);
	  			text55.setBackgroundColor(Color.LTGRAY);
	  			dropMenuUnBindLayout.addView(text55);
	  			
	  			LinearLayout.LayoutParams loginOutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  			TextView loginOut = new TextView(this);
	  			loginOut.setLayoutParams(loginOutParams);
	  			loginOut.setTextColor(Color.rgb(87, 87, 87));
	  			loginOut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	  			loginOut.setGravity(Gravity.CENTER);
	  			loginOut.setText("     退出登录     ");
	  			loginOut.setSingleLine(true);
	  			loginOut.setPadding(global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280,
    					global.getScreenWidth() * 10 / 720, global.getScreenHeight() *10 / 1280);
	  			loginOut.setBackgroundColor(Color.rgb(255, 255, 255));
	  			loginOut.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						
						AlertDialog loginOutAlert = new AlertDialog.Builder(AfterLoginMainActivity.this)
						.setTitle("是否退出登录")
						.setNegativeButton("否", new DialogInterface.OnClickListener() {				
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								dropMenu.dismiss();
							}
						})
						.setPositiveButton("是", new DialogInterface.OnClickListener() {			
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// 重置上次登录时间，强制重新登录
								String userFileContent = StringUtils.readData(AfterLoginMainActivity.this,"UserLoginInfo.bin");
								if(!"NoSuchFile".equals(userFileContent)){						
									Gson gson = new Gson();
									DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userFileContent, DBUserLoginIndex.class);
									dbUserLoginIndex.setLastLoginTime("1970-01-01 00:00");
									String newContent = gson.toJson(dbUserLoginIndex);
									StringUtils.saveData(AfterLoginMainActivity.this, "UserLoginInfo.bin", newContent);
								}
								Intent intent = new Intent();   				
    							intent.setClass(AfterLoginMainActivity.this,LoginActivity.class);   	
    							global.setFisrt(true);
    							startActivity(intent);
    							finish();
							}
						})
						.create();
						loginOutAlert.show();
						Log.i(logTag, "退出登录");
					}
				});
	  			dropMenuUnBindLayout.addView(loginOut);
	  			
    			dropMenu = new PopupWindow(dropMenuUnBindLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
				dropMenu.setOnDismissListener(new OnDismissListener() {						
					@Override
					public void onDismiss() {
						afterMainGV.setEnabled(true);
						
					}
				});							
			   }
			}
	}
	

	/**
	 * Adds one ImageView per drawable. Each click handler captures its loop index as position,
	 * which picks the target screen.
	 */
	private void initArcMenu(ArcAfterLoginMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						Intent intent = new Intent();
		    			intent.setClass(AfterLoginMainActivity.this, PrizeActivity.class);  
		    			intent.putExtra("myNickName", global.getNickName());
		    			startActivity(intent);
					}
					if (position == 1) {
						// Unbound users (ID at or above the threshold) get a centred toast instead
						// of the nod warning screen.
						if (position == 1 && Long.parseLong(global.getCarUserID()) >= 1000000000) {
							Prompt(AfterLoginMainActivity.this, "对不起，无终端用户防瞌睡设置不用设置", true);
						} else {
							Intent intent = new Intent();
			    			intent.setClass(AfterLoginMainActivity.this, NodWarningActivity.class);  
			    			startActivity(intent);
						}  
					}
					if (position == 2) {
						Intent intent = new Intent();
		    			intent.setClass(AfterLoginMainActivity.this, HappinessActivity.class);  
		    			startActivity(intent);
					}
					if (position == 3) {
						Intent intent = new Intent();
		    			intent.setClass(AfterLoginMainActivity.this, ElectronicDogSettingActivity.class);  
		    			startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * Collapses the arc menu by sending a fake ACTION_DOWN at (5,5) to its control layout, which
	 * runs the menu's own toggle. The event is recycled right after dispatch.
	 */
	private void hidePathMenu() {
		final long downTime = SystemClock.uptimeMillis();
		final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
				MotionEvent.ACTION_DOWN, 5f, 5f, 0);
		arcMenu.getControlLayout().dispatchTouchEvent(downEvent);
		downEvent.recycle();
	}
	 
	 /***
	  * 短暂显示Toast
	  * @param context
	  * @param info
	  * @param isCenter 是否居中
	  * 
	  * @return void
	  ***/
	 private void Prompt(Context context, String info, boolean isCenter) {
		Toast toast;

		toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);

		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	 }
	 
	 /**
	  * Strips leading and trailing whitespace, so a key with a stray space still matches the name
	  * the server expects.
	  */
	 private String Trim(String strSource) {
		return strSource.trim();
	 }
	 
	 /**
	  * Kinds of activation-style request. enumCurrFromType remembers the last one sent, so the
	  * response callback and messageHandler both know which messages to show.
	  */
	 private enum FromType  {ACTIVATION_SERVICE}	 
	 private FromType enumCurrFromType;
	 private int intUserIDCurrent;
	 private String returnType;
	 private String errorMessage;
	 
	 /**
	  * Fills the request body for the given type and returns the same object. A JSON error posts
	  * 4000 to messageHandler, and the partly filled object is still returned.
	  */
	 private JSONObject InputParams(JSONObject jsonObject, FromType fromType)
	 {
		 try 
		 {
			switch (fromType)
			{
				case ACTIVATION_SERVICE:

					jsonObject.put(Trim("type"), "APP_SETTING");
					// Trim turns the key "carUserId " into "carUserId" before it is sent.
					jsonObject.put(Trim("carUserId "), this.global.getCarUserID());
					jsonObject.put(Trim("appUserId"), intUserIDCurrent);
					jsonObject.put("settingType", "CAR_ACTIVACE");

					break;
					
				default:

					break;
					
			 }
		 } catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 4000;
				
				messageHandler.sendMessage(msg);
			}	
		 
		 return jsonObject;
	 }
	 
	 /**
	  * 向服务器获取数据, 符合post规范
	  * **/
	 private void GetServerData(FromType fromType) 
	 {	
		 enumCurrFromType = fromType;

		 try
		 {	
			JSONObject jsonObject = new JSONObject();
			jsonObject = InputParams(jsonObject, fromType);

			System.out.println(fromType + "输入参数: " + jsonObject.toString());	
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());

			RequestParams params = new RequestParams();		
			params.put("ralbeliaData",jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(30000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler()
			{
				@Override
				public void onFailure(Throwable e,JSONObject errorResponse) 
				{
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Log.i(logTag, "post失败了");
					
					returnType = "";
					errorMessage = "";
					
					Message msg = new Message();
					msg.what = 4000;
					
					messageHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(Throwable e, String errorResponse)
				{
					onFailure(e, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(JSONObject response) 
				{
					super.onSuccess(response);
					System.out.println("成功接收到了 ");
					Log.i(logTag, "post成功了");
					System.out.println(String.valueOf(fromType) + "回传结果: " + response.toString());
					Log.i(logTag, String.valueOf(fromType) + "回传结果: " + response.toString());
					
					returnType = "";
					errorMessage = "";
					
					try 
					{						
						// Flag "1000" with type APP_SETTING is a valid reply. Inside it, data
						// "type" equal to "100" means activation succeeded (9999). Any other type
						// also reads errorMessage and posts 4000.
						if (response.get("flag").equals("1000") && response.get("type").equals("APP_SETTING")) 
						{
							JSONObject dataObject = response.getJSONObject("data");						
							Gson gson = new Gson();							
							System.out.println(String.valueOf(fromType) + "回传结果data: " + dataObject.toString());
							Log.i(logTag, String.valueOf(fromType) + "回传结果data: " + dataObject.toString());
							if (enumCurrFromType.equals(FromType.ACTIVATION_SERVICE)) 
							{
								returnType = dataObject.get("type").toString();
								if(!returnType.equals("100"))
								{ 
									errorMessage = dataObject.get("errorMessage").toString();								
									
									Message msg = new Message();
									msg.what = 4000;
									
									messageHandler.sendMessage(msg);
								}
								else 
								{						
									Message msg = new Message();
									msg.what = 9999;
									
									messageHandler.sendMessage(msg);
								}
							}
							
							
						} else if (response.get("flag").equals("1003")) 
						{
							Message msg = new Message();
							msg.what = 30;
							
							messageHandler.sendMessage(msg);
						}
						else if (response.get("flag").equals("1018")) 
						{
							Message msg = new Message();
							msg.what = 999;
							
							afterMainHandler.sendMessage(msg);
						}
						else 
						{
							Message msg = new Message();
							msg.what = 4000;
							
							messageHandler.sendMessage(msg);
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 4000;
						
						messageHandler.sendMessage(msg);
					}
					
					
				}			
			});			
			 
		 }catch (Exception e) 
		 {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 4000;
			
			messageHandler.sendMessage(msg);
		 }
	 }
	 
	 /** 
	  * 获取本地的UserId
	  * **/
	 private int GetUserID() 
	 {
		 int intUserIDCurrent = 0;
		 String userInfoStr = StringUtils.readData(getApplicationContext(),"UserLoginInfo.bin");
		 if (!"NoSuchFile".equals(userInfoStr)) 
		 {
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userInfoStr, DBUserLoginIndex.class);			
		    intUserIDCurrent = Integer.parseInt(dbUserLoginIndex.getAppUserId());
		 }
		 
		 return intUserIDCurrent;
	 }
	 
	 /**
		 * 对服务器返回结果的处理
		 * **/
		 private void DoMessage()
		 {
			messageHandler = new Handler()
			 {
				@Override
				public void handleMessage(android.os.Message msg)
				{
					if (connectPD != null) 
					{
						connectPD.dismiss();
					}
					
					switch (msg.what) 
					{	
		
					/**车辆未点火，无法设置**/
					case 30:
						Prompt(AfterLoginMainActivity.this, "车辆未点火，无法设置", true);
						break;
						
					/**服务激活失败**/	
					case 4000:						
						if (enumCurrFromType.equals(FromType.ACTIVATION_SERVICE)) {
							if (returnType.equals("")) 
							{							
								Prompt(AfterLoginMainActivity.this, "服务激活失败，\n可能是网络信号故障，请重试", true); 	
							}else if (returnType.equals("103")) 
							{
								Prompt(AfterLoginMainActivity.this, errorMessage, true); 	
							}else {
								Prompt(AfterLoginMainActivity.this, returnType + "：" +errorMessage, true);
							}
						Log.i(logTag, "服务激活失败");
						}
						break;	
						
					/**服务激活成功**/	
					case 9999:
						if (enumCurrFromType.equals(FromType.ACTIVATION_SERVICE)) 
						{
							Prompt(AfterLoginMainActivity.this, "服务激活成功", true); 
							Log.i(logTag, "服务激活成功");
						}
						break;
						
					default:
						break;
					}
				}
			};
		 }
		 

}
