package com.ralbelia.activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.ralbelia.activity_detail.TravelDetailActivity;
import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TravelActivity extends Activity {
	private Global global;
	private RelativeLayout travelLayout;
	private RelativeLayout.LayoutParams travelGVParam;
	private GridView travelGV;
	private BaseAdapter travelGVAdapter;
	/**
	 * The adapter reads travelGVUsedImageArr, so the three arrays must stay the same length and in
	 * the same tab order. final only fixes the array references. generateTravelGVUsedImageArr
	 * rewrites the entries of the used array in place.
	 */
	private final int[] travelGVImageArr = {R.drawable.src_travel_invite, R.drawable.src_travel_my, R.drawable.src_travel_car_in_travel};
	private final int[] travelGVImageSelectedArr = {R.drawable.src_travel_invite_h, R.drawable.src_travel_my_h, R.drawable.src_travel_car_in_travel_h};
	private final int[] travelGVUsedImageArr = {R.drawable.src_travel_invite, R.drawable.src_travel_my, R.drawable.src_travel_car_in_travel};
	/*
	 * 子布局，包括受邀界面、我的自驾游以及座驾在途
	 */
	private RelativeLayout travelInviteLayout;
	private RelativeLayout myTravelLayout;
	private RelativeLayout layoutCarInTravel;

	// 指示当前选中的子布局在GridView中的位置
	private int gvPosition = 99;

	// 内容显示区域高度
	private int contentViewHeight;

	private LocationClient myLocation;
	private MyLocationData myLocationData;
	
	/*
	 * 受邀界面底部图片
	 */
	private View bottomImage;

	/*
	 * 受邀环游界面所需控件
	 */
	private ListView inviteLV;
	private TextView inviteBtn;
	private int rowsOfInviteTravlerLV;

	private int intTravelTeamIDGoing;  //进行中的驴团ID
	
	private android.os.Handler messageHandler;
	private Timer mTimer;
	
	/*
	 * 导航方式文本控件
	 */
	private TextView txtNavigationType;
	
	/*
	 * 功能：百度地图的接口
	 */
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationManager locationManager;

	private boolean isFromPush;
	
	/* 标记是否使用进度对话框
	 */
	private boolean IsUseProgressDialog;

	/* 实现BDLocationListener接口时，会生成两个回调接口
	 * 1、onReceiveLocation：接收定位结果
	 * 2、onReceivePoi：接收poi结果
	 * */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// On a null fix myLocationData keeps its previous value and only message 136 is sent.
			if (location == null){
				//位置信息为空时发送消息通知界面
				Message msg = new Message();
				msg.what = 136;
				messageHandler.sendMessage(msg);
				return;
			}
			myLocationData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            .direction(location.getDirection()).latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
			
			//定位获取到数据之后发送消息通知界面
			Message msg = new Message();
			msg.what = 153;
			messageHandler.sendMessage(msg);
			
			if (location.hasSpeed()){
			}
				
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
		
	}

	private enum FromType{
		TRAVLER_NAME, RANGE_VALUE, INVITE_TRAVLER, TRAVLE_TEAM, REQUEST_ADD, REQUEST_EXIT,
			REQUEST_START, REQUEST_PAUSE, REQUEST_CANCEL, REQUEST_END, INVITE_TRAVLER_APPEND,
			REQUEST_TRAVEL_TEAM_GOING, CAR_IN_TRAVEL, MODIFY_CAR_DISTANCE}

	/*
	 * 功能：得到Drawable的PNG图片的base64字符串
	 */
	public synchronized String drawableToByte(Drawable drawable) {
		if(drawable != null){
			// Bitmap.createBitmap throws for a width or height of 0 or less, so the drawable needs
			// a positive intrinsic size. Non-opaque drawables use ARGB_8888 to keep alpha, and
			// opaque ones use the smaller RGB_565.
			Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// This is only the initial buffer capacity, and the stream grows if needed. For
			// example, 100x100 gives 40,000 bytes. PNG is lossless, so the quality value 100 has
			// no effect.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] array = out.toByteArray();    
			// Base64.DEFAULT inserts line breaks into the output.
			return Base64.encodeToString(array, Base64.DEFAULT); 
		}
		else{
			return null;
		}
	}
	
	/*
	 * 功能：启动定时器
	 */
	private void StartTimer(){
		// With no team ID above 0 nothing is scheduled, and mTimer is not created on a first call.
		if (intTravelTeamIDGoing > 0){
			if (mTimer == null) {
				mTimer = new Timer();
			}

			// Each call adds another task to the same Timer, so callers check mTimer == null
			// first. A cancelled Timer cannot be reused, which is why StopTimer sets it to null.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// run() executes on the Timer's own thread, so the work is handed to
					// messageHandler as a message instead of touching views here.
					Message msg = new Message();
					msg.what = 102;
					messageHandler.sendMessage(msg);
					Log.i("TravelActivity", "Timer实例化，定时任务消息已发送");
				}
			}, 5000, 5000);  //延迟5秒后每5秒发送一次
		}
	}
	
	/*
	 * 功能：关闭定时器
	 */
	private void StopTimer(){
		// Safe to call repeatedly, because after the first call mTimer is null and the body is
		// skipped.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			System.out.println("Timer被销毁了");
			Log.i("TravelActivity", "Timer被销毁了");
		}
	}
	
	/*
	 * 功能：米转公里
	 */
    private double MeterToKilometre(int intMeter){
    	double doubleValue = 0;
    	if (intMeter >= 0){
    		// Rounds to one decimal place. For example, 12345 m gives 12.3 and 0 m formats as
    		// ".0", which parses to 0.0. Negative input returns 0.
    		DecimalFormat df = new DecimalFormat("###.0");
        	doubleValue = Double.valueOf(df.format(intMeter / 1000.0));
    	}
    	else{
    		doubleValue = 0;
    	}
    	return doubleValue;
    }

	/*
	 * 功能：秒转小时
	 */
    private double SecondToHour(int intSecond){
    	double doubleValue = 0;
    	if (intSecond >= 0){
    		DecimalFormat df = new DecimalFormat("###.0");
    		// For example, 5400 s gives 1.5 h. Negative input returns 0.
    		doubleValue = Double.valueOf(df.format(intSecond / 3600.0));
    	}
    	else{
    		doubleValue = 0;
    	}
    	return doubleValue;
    }

	/*
	 * 功能：导航方式转换成服务器相应的值
	 */
    private int GetNavigtionTypeValue(){
		int intNavigationType = 0;
		// Any text other than the three labels maps to 0. GetNavigationType is the reverse
		// mapping, so the labels in both methods must match exactly.
		String StrNavigationType = txtNavigationType.getText().toString().trim();
		if (StrNavigationType.equals("最少时间")){
			intNavigationType = 0;
		}
		else if (StrNavigationType.equals("最短距离")){
			intNavigationType = 1;
		}
		else if (StrNavigationType.equals("不走高速")){
			intNavigationType = 2;
		}
		else{
			intNavigationType = 0;
		}
		return intNavigationType;
    }
	
	/*
	 * 功能：服务器相应的导航方式转换成客户端显示的导航文本
	 */
    private String GetNavigationType(int intNavigtionType){
    	String strNavigtionType = "最少时间";
    	switch (intNavigtionType) {
		case 0:
			strNavigtionType = "最少时间";
			break;
		case 1:
			strNavigtionType = "最短距离";
			break;
		case 2:
			strNavigtionType = "不走高速";
			break;
		default:
			strNavigtionType = "最少时间";
			break;
		}
    	return strNavigtionType;
    }
    
	/*
	 * 功能：初始化定位
	 */
	private void InitMyLocation(){
		myLocation = new LocationClient(this);  //声明LocationClient类
		// An empty placeholder, so myLocationData is non-null before the first fix arrives.
		myLocationData = new MyLocationData.Builder().build();
		myLocation.registerLocationListener(new MyLocationListenner());  //注册监听函数
		
		LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);  //打开GPS
        option.setCoorType("bd09ll");  //设置坐标系
        // With a 1000 ms scan span the listener runs about once per second, and each fix sends a
        // message.
        option.setScanSpan(1000);  //设置扫描间隔
        option.setTimeOut(5000);  //设置定位请求的超时时间，当大于该设置的值时，可认为这是一次无效的请求
        myLocation.setLocOption(option);
        myLocation.start();
	}
	
	/*
	 * 功能：自己是否有驾车设备
	 */
	private boolean IsHavingDevice(){
		boolean result = false;

		// parseLong throws NumberFormatException if the user ID is null or not numeric. IDs of
		// 1000000000 or more count as having a device.
		if (Long.parseLong(global.getCarUserID()) >= 1000000000L){
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}

	/*
	 * 功能：开启GPS提示框
	 * 说明：当还没有打开GPS时提醒用户
	 */
	private void OpenGPSPrompt(){
		// The dialog appears only when the user has a device and the GPS provider is off.
		if (IsHavingDevice()){
			//如果没有打开GPS
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				AlertDialog.Builder builder = new AlertDialog.Builder(TravelActivity.this);
				builder.setTitle("是否打开GPS")
				.setCancelable(true)
				.setPositiveButton("前往打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();				
			}
		}
		else{
			return;
		}
	}

	@Override
	protected void onDestroy() {  //销毁时执行
		super.onDestroy();
		StopTimer();
		if(myLocation != null){
			myLocation.stop();
		}
		
		if (mMapView != null) {
			mMapView.onDestroy();
		}

		Log.i("TravelActivity", "onDestroy");
	}

	@Override
	protected void onStop() {
		Log.i("TravelActivity", "onStop");

		super.onStop();
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	StopTimer();  //先关闭定时器
    	
    	Log.i("TravelActivity", "onPause");
    	
		if (mMapView != null) {
			mMapView.onPause();
		}
    }

    @Override
    protected void onResume() {
    	super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}

		//如果座驾在途tab处于选中状态
    	if (gvPosition == 2  &&  mTimer == null){
			// This restores the polling that onPause stopped. StartTimer still schedules nothing
			// unless intTravelTeamIDGoing > 0.
			StartTimer();  //重新启动定时器
    		Log.i("TravelActivity", "onResume StartTimer");
		}
    	
    	Log.i("TravelActivity", "onResume");
    }

    /*
     * 功能：隐藏虚拟键盘
     * 说明：通过覆盖Activity类的dispatchTouchEvent(MotionEvent ev)来隐藏
     */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// The keyboard is hidden only on ACTION_DOWN. The event is still passed to super, so
			// touches reach the views as usual.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(TravelActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);  //隐藏键盘
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * 功能：初始化自驾游布局
	 */
	private void initTravelView(){
		// 自驾游布局上方的文本区域
    	RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
    			global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
    	naviTextParams.leftMargin = 0;
    	naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(TravelActivity.this);
        navigatorBg.setText("自驾宝");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        travelLayout.addView(navigatorBg);
        
        // 左上角返回按钮
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
        		returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        // Centers the button vertically in the header: (150 - 135) / 2 = 7.
        returnBtnParam.topMargin = (naviTextParams.height-returnBtnSize) / 2;
        Button returnBtn = new Button(TravelActivity.this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        travelLayout.addView(returnBtn);

        // 右上角旅行记录按钮
        RelativeLayout.LayoutParams historyParam = new RelativeLayout.LayoutParams(
        		global.getScreenHeight()*48/1280, global.getScreenHeight()*48/1280);
        historyParam.leftMargin = global.getScreenWidth() * 630 / 720;
        historyParam.topMargin = (naviTextParams.height - historyParam.height) / 2;
        Button historyBtn = new Button(TravelActivity.this);
        historyBtn.setLayoutParams(historyParam);
        historyBtn.setBackgroundResource(R.drawable.selector_common_detail);
        historyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TravelActivity.this, TravelDetailActivity.class);
				startActivityForResult(intent, 0);
			}
		});
        travelLayout.addView(historyBtn);
        
        travelGVAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each cell takes a third of the screen width. At 1080 px that is 360 px wide and
				// 1080*86/720 = 129 px tall, the same height as the grid.
				AbsListView.LayoutParams travelItemParam = new AbsListView.LayoutParams(
						global.getScreenWidth() / travelGVUsedImageArr.length,
						global.getScreenWidth() * 86 / 720);
				View item = new View(TravelActivity.this);
				item.setLayoutParams(travelItemParam);
				item.setBackgroundResource(travelGVUsedImageArr[position]);
				return item;
			}
			@Override
			public long getItemId(int position){
				return position;
			}
			
			@Override
			public Object getItem(int position){
				return position;
			}
			
			@Override
			public int getCount(){
				return travelGVUsedImageArr.length;
			}
		};
		travelGVParam = new RelativeLayout.LayoutParams(global.getScreenWidth(),
				global.getScreenWidth() * 86 / 720);
		travelGVParam.leftMargin = 0;
		// The grid sits directly below the header.
		travelGVParam.topMargin = naviTextParams.height;
		travelGV = new GridView(TravelActivity.this);
		travelGV.setLayoutParams(travelGVParam);
		travelGV.setBackgroundColor(Color.WHITE);
		travelGV.setColumnWidth(global.getScreenWidth() / travelGVUsedImageArr.length);
		travelGV.setNumColumns(travelGVUsedImageArr.length);
		travelGV.setSelector(getResources().getDrawable(R.drawable.grid_view_item_rect));
		travelGV.setAdapter(travelGVAdapter);
		travelGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the tab that is already selected does nothing. gvPosition starts at 99,
				// so the first click, including performItemClick, always runs the setup.
				if (gvPosition != position){
					generateTravelGVUsedImageArr(position);
					travelGVAdapter.notifyDataSetChanged();
					gvPosition = position;
					switch (gvPosition) {
						case 0:
						{ // 点击受邀的tab
							if (travelInviteLayout == null){
								initInviteView();
								travelInviteLayout.setVisibility(View.GONE);
							}
							
							// A non-null timer means the car-in-travel tab was active. The team ID
							// is reset to 0, so a later StartTimer schedules nothing until a new
							// value is set.
							if (mTimer != null){
								intTravelTeamIDGoing = 0;
								mBaiduMap.clear();
								StopTimer();
							}
							rowsOfInviteTravlerLV = 0;
							
							travelInviteLayout.setVisibility(View.VISIBLE);
							if (myTravelLayout != null){
								myTravelLayout.setVisibility(View.GONE);
							}
							if (layoutCarInTravel != null){
								layoutCarInTravel.setVisibility(View.GONE);
							}
							
							// rowsOfInviteTravlerLV was just reset to 0, so this block always runs
							// when the invite tab is opened.
							if(inviteLV == null || rowsOfInviteTravlerLV == 0){
								bottomImage.setVisibility(View.VISIBLE);
								inviteLV.setVisibility(View.GONE);
								inviteBtn.setVisibility(View.GONE);
							}
							
							break;
						}
						case 1:
						{ // 点击我的自驾游
							if (myTravelLayout == null){
								initMyTravelView();
								myTravelLayout.setVisibility(View.GONE);
							}
							
							if (mTimer != null){
								intTravelTeamIDGoing = 0;
								mBaiduMap.clear();
								StopTimer();
							}
							rowsOfInviteTravlerLV = 0;
							
							if (travelInviteLayout != null){
								travelInviteLayout.setVisibility(View.GONE);
							}
							
							myTravelLayout.setVisibility(View.VISIBLE);

							if (layoutCarInTravel != null){
								layoutCarInTravel.setVisibility(View.GONE);
							}

							StartDataProgress(FromType.TRAVLE_TEAM);
							
							break;
						}
						case 2:
						{ // 点击座驾在途
							Log.i("TravelActivity", "车在驴途tab前" + System.currentTimeMillis());
							if (layoutCarInTravel == null){								
								Log.i("TravelActivity", "车在驴途界面前" + System.currentTimeMillis());
								initCarInTravelView();
								Log.i("TravelActivity", "车在驴途界面后" + System.currentTimeMillis());
								layoutCarInTravel.setVisibility(View.GONE);
							}
							
							OpenGPSPrompt();  //开启GPS提示框
							
							//启动进度对话框，等待获取进行中的驴团
							Log.i("TravelActivity", "车在驴途查找进行中驴团前" + System.currentTimeMillis());
							StartDataProgress(FromType.REQUEST_TRAVEL_TEAM_GOING);
							IsUseProgressDialog = true;
							
							if (mTimer == null){
								StartTimer();
							}
							
							if (travelInviteLayout != null){
								travelInviteLayout.setVisibility(View.GONE);
							}
							
							if (myTravelLayout != null){
								myTravelLayout.setVisibility(View.GONE);
							}
							
							layoutCarInTravel.setVisibility(View.VISIBLE);
							Log.i("TravelActivity", "车在驴途tab后" + System.currentTimeMillis());

							break;
						}
					}
				}
			}
		});
        travelLayout.addView(travelGV);

        // 内容显示区域的高度
        contentViewHeight = global.getScreenHeight() - global.getStatusBarHeight()
          		- naviTextParams.height - travelGVParam.height;
        
        // The car-in-travel view is built eagerly and hidden. Because of this, the null check in
        // case 2 is skipped on the first click of that tab.
        initCarInTravelView();
        layoutCarInTravel.setVisibility(View.GONE);
        
        //判断是否由推送打开
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        if (!isFromPush){
            // 默认选中第一个tab
            travelGV.performItemClick(null, 0, 0);
        }
        else{
        	//由推送打开时，根据target选择要显示的tab
        	String target = getIntent().getStringExtra("target");
        	// A push target that matches neither string selects no tab, and gvPosition stays 99.
        	if("selfDriveInvite".equals(target)){
        		//显示我的自驾游
        		travelGV.performItemClick(null, 1, 0);
        	}
        	
        	if("selfDriveStart".equals(target)){
        		//驴友开始驾车了
        		travelGV.performItemClick(null, 2, 0);
        	}
        }

	}

	/*
	 * 功能：根据选中位置生成GridView使用的图片数组
	 */
	private void generateTravelGVUsedImageArr(int position){
		// The bound 3 is fixed here, not taken from the array length. It must match the number of
		// tabs in the three image arrays.
		for(int i = 0; i < 3; i++){
			if (position == i){
				travelGVUsedImageArr[i] = travelGVImageSelectedArr[i];
			}
			else{
				travelGVUsedImageArr[i] = travelGVImageArr[i];
			}
		}
	}
}
