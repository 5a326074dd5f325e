/*
 * Drives a self-drive travel screen whose three tabs share one content area below a title bar: an
 * invite form with a traveller search list, a list of the user's teams with per-row actions, and a
 * Baidu map of the going team's cars. A user action opens a progress dialog whose show callback
 * calls askForNavigationList. That method builds a per-FromType JSON body in InputParams, posts
 * it, parses the reply with Gson into shared fields, and posts 0 or 42 to messageHandler, which
 * reads enumCurrFromType to decide which views to refresh and which prompt to show. Both list
 * adapters take their row count from rowsOfInviteTravlerLV, so each tab switch resets it. While a
 * team is going, a Timer posts taskTimerMessage every five seconds, and each tick re-requests car
 * positions with the latest location fix.
 */
package com.ralbelia.activity_main;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.DBTravlerTeamAndTravlerIndex;
import com.ralbelia.model.LocationCarInTravel;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import java.util.ArrayList;
import java.util.Timer;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnShowListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralbelia.activity_detail.TravelDetailActivity;
import com.ralbelia.activity_map.DrivingMapActivity;
import com.ralbelia.activity_map.PoiSearchActivity;
import com.ralbelia.activity_selfdrive.SelfDriveMsgActivity;
import com.ralbelia.activity_selfdrive.SelfDriveTimeLocationAlertActivity;
import com.ralbelia.model.ErrorMessage;
import com.ralbelia.model.InviteTravler;
import com.ralbelia.model.LocationItemCarInTravel;
import com.ralbelia.model.TravelTeamGoing;
import com.ralbelia.model.TravleTeamAndTravlerItem;
import com.ralbelia.model.TravlerTeamSelfDrive;
import com.ralbelia.model.UserInfoSelfDrive;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.widgets.DateTimePickerDialog;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Travel screen with a row of three grid buttons: member invite, my settings, and the car in
 * travel view with its map.
 *
 * Screen for self-drive travel teams: it checks input, builds one JSON request per FromType, and
 * sends requests from progress dialogs once they are on screen.
 *
 * Screen for a self-drive trip that is under way: a map, a message/voice icon panel, and a
 * car-distance alert picker whose confirmed value is sent to the server.
 *
 * Screen for setting a trip's start point, end point, navigation mode and departure time, with a
 * search list of travellers to invite. All sizes scale from a 720x1280 design, so a value written
 * as width * n / 720 is n pixels on a 720-wide screen.
 */
public class TravelActivity extends Activity
{
    /**
     * Set to 221 when a reply reaches the generic branch of askForNavigationList. While it is
     * non-zero, the handler shows the specific success or failure toast and then resets it to 0. A
     * later reply that did not pass that branch gets the generic "请求数据" toast instead.
     */
    private int statusOperation; //当前的操作状态
    /**
     * Check state for each row of arrlstInviteTravlerAppend, at the same index: "1" for checked,
     * "0" otherwise. inviteLVAdapter.getCount rebuilds it to rowsOfInviteTravlerLV entries, and
     * GetIDNameListSelect walks it alongside the merged list.
     */
    private ArrayList<String> checkBoxStateArr; //复选框的状态
    /**
     * Latest location fix. InitMyLocation seeds it with an empty builder result, the listener
     * replaces it on each fix, and a LocationFail message replaces it with fixed coordinates.
     * TRAVLER_NAME, RANGE_VALUE and CAR_IN_TRAVEL requests read its latitude and longitude.
     */
    private MyLocationData myLocationData; //我的坐标
    /**
     * Created by GetHttpDataResultStateHandler on the UI thread. HTTP callbacks, the Timer thread
     * and the location listener all post to it, so it must exist before InitMyLocation registers
     * the listener and before any request goes out.
     */
    private Handler messageHandler; //消息处理

    /**
     * Started in InitMyLocation and stopped in onDestroy; its listener feeds myLocationData.
     */
    private LocationClient myLocation; //百度定位客户端

    /**
     * Each value picks the request body in InputParams, the reply branch in askForNavigationList,
     * and the prompt and view update in messageHandler.
     */
    private enum FromType {
        TRAVLER_NAME, RANGE_VALUE, INVITE_TRAVLER, TRAVLE_TEAM, REQUEST_ADD, REQUEST_EXIT, REQUEST_START, REQUEST_PAUSE,
        REQUEST_CANCEL, REQUEST_END, INVITE_TRAVLER_APPEND, REQUEST_TRAVEL_TEAM_GOING,
        CAR_IN_TRAVEL, MODIFY_CAR_DISTANCE
    }

    private final int SelectOperation = 221;

    /**
     * Counter for setId on views built in code, so RelativeLayout rules such as RIGHT_OF and BELOW
     * can name a sibling. onCreate starts it at 1 and each use post-increments it, so ids keep
     * growing as rows are built.
     */
    private int widgetsId;
    private Global global; //存储认证过后的全局变量
    private final int intRangeValue = 10 * 1000;

    /**
     * Read by messageHandler when a 0 or 42 message arrives, to choose which views to refresh and
     * which prompt to show.
     */
    private FromType enumCurrFromType;

    /**
     * Screen height minus status bar, title bar and tab row, set in initTravelView. The invite,
     * my-teams and map layouts take their height from it, so it must be set before any of them is
     * built.
     */
    private int contentViewHeight; //内容视图的高度
    /**
     * Team targeted by the my-teams row actions and by the append flow. A row click copies its
     * team id here just before REQUEST_ADD, REQUEST_EXIT, REQUEST_START, REQUEST_END or
     * REQUEST_CANCEL is sent, and append success resets it to 0.
     */
    int intTravleTeamID = 0; //出征的队伍ID
    /**
     * Sent as appSelfDriveUserId. Row clicks set it from the team's getMySelfDriveUserId, and the
     * going-team reply sets it from TravelTeamGoing.getUserId for the position requests.
     */
    int intTravlerID = 0; //个体司机的ID

    /**
     * true when the launching intent carries isFromPush; initTravelView then opens the tab named
     * by the intent's target extra instead of tab 0.
     */
    private boolean isFromPush; //是否来自推送
    private final int taskTimerMessage = 102; //定时任务的消息ID
    /**
     * Used by OpenGPSPrompt to test whether the GPS provider is on.
     */
    private LocationManager locationManager; //系统定位服务
    /**
     * LocationFail and LocationSuccess differ from taskTimerMessage and 221, so the handler can
     * tell these messages apart.
     */
    private final int LocationFail = 0x88; //定位失败
    private final int LocationSuccess = 0x99; //定位成功

    /**
     * Size of the latest search reply alone, not of the merged list; the handler uses a value of 0
     * or less to report that the search found nobody.
     */
    private int intCountTraveler = 0; //成员的数量

    /**
     * Reminder distances from the going-team reply, each rewritten in place with a "米" suffix.
     */
    private String[] dropDownDistance = null;

    /**
     * Set true when the map tab is opened and false after the first timer tick. The first
     * CAR_IN_TRAVEL request therefore shows a progress dialog, and the periodic ones run without
     * one.
     */
    private boolean IsUseProgressDialog = true; //是否使用进度提示框

    private final String logTag = "TravelActivity"; //调试时使用的日志标签

    /**
     * Replaced by each nickname, range or append search reply; AppendInviteTravler merges it into
     * arrlstInviteTravlerAppend when the handler receives 42.
     */
    private DBInviteTravlerIndex dbInviteTravlerIndex; //这个是车友邀请的数据
    /**
     * Merged search results shown by inviteLV, kept unique by appUserId across searches until
     * DataClear or the append flow empties it.
     */
    private DBInviteTravlerIndex arrlstInviteTravlerAppend; //这个是车友追加的数据
    /**
     * Replaced by each TRAVLE_TEAM reply; myTravelLVAdapter reads its rows by position, and the
     * row click listeners read it again at click time.
     */
    private DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex;

    /**
     * Mutable ARGB_8888 copy of the default avatar, set on each avatar ImageView before the image
     * loader fills it.
     */
    private Bitmap defautlAvatar; //默认头像
    private DisplayImageOptions options; //头像图片的显示配置
    /**
     * Size in dip for most text; buttons use textSize plus 1 or 2, the status label uses a fixed
     * 30, and member nicknames use textSize minus 3.
     */
    private float textSize;
    /**
     * ************************************************************************************
     * 			             START--定义上方按钮区域相关的变量和常量              									*
     * ************************************************************************************
     */
    private RelativeLayout travelLayout; //travel界面的总布局
    /**
     * Normal tab images, one per tab position 0, 1 and 2; the "_h" array below holds the selected
     * images at the same positions.
     */
    private final int[] travelGVImageArr = {
            R.drawable.src_travel_invite,
            R.drawable.src_travel_my,
            R.drawable.src_travel_car_in_travel,
    };
    private final int[] travelGVImageSelectedArr = {
            R.drawable.src_travel_invite_h,
            R.drawable.src_travel_my_h,
            R.drawable.src_travel_car_in_travel_h,
    };
    /**
     * Working copy that the tab adapter draws from. generateTravelGVUsedImageArr overwrites each
     * slot with the normal or selected image, so the starting values only matter until the first
     * tab click.
     */
    private final int[] travelGVUsedImageArr = { //used for save the imageview's src
            R.drawable.src_travel_invite,
            R.drawable.src_travel_my,
            R.drawable.src_travel_car_in_travel,
    };
    /**
     * Selected tab index. 99 matches no tab, so the first performItemClick at start passes the
     * "position changed" check; onResume restarts the timer only when it is 2.
     */
    private int gvPosition = 99; // for record which one is clicked
    private GridView travelGV; //那一排图片
    private BaseAdapter travelGVAdapter; // travelGV's Adapter
    /**
     * Its topMargin plus height is the top edge of the invite, my-teams and map layouts, so
     * initTravelView must set it before they are built.
     */
    private RelativeLayout.LayoutParams travelGVParam; //记录下该界面的布局属性

    /**
     * ************************************************************************************
     * 			                   END--定义上方按钮区域相关的变量和常量              									*
     * ************************************************************************************
     */


    /**
     * ************************************************************************************
     * 			             START--定义车友邀约界面区域相关的变量和常量              									*
     * ************************************************************************************  */

    private TextView searchTravelerBtn; //"搜索成员"的TextView名为搜索的按钮
    /**
     * Departure time sent as startTime. DataClear sets it to the current time as "yyyy-MM-dd
     * HH:mm", and the append flow copies a team's start time into it.
     */
    private TextView startDateTV; //出行时间的按钮
    /**
     * Row count shared by both lists: inviteLVAdapter.getCount and myTravelLVAdapter.getCount each
     * return it. updateInviteTravlerView sets it from the list just updated, and tabs 0 and 1
     * reset it to 0 when selected.
     */
    private int rowsOfInviteTravlerLV; //邀请的成员条目数

    /**
     * Current reminder distance in meters. The going-team reply and a confirmed change set it, and
     * the lost-alert icon matches it against lostAlertMeters to place the seek bar.
     */
    private int intCurrentSelectDistance = 0;//当前选中的距离

    //下面是控件全家福
    private Button searchArroundBtn;
    private Button addFriendBtn;
    private EditText friendET;
    private EditText startPointET;
    private EditText endPointET;
    /**
     * Placeholder image shown in the lower half of the invite form whenever the result list is
     * hidden.
     */
    private View bottomImage;
    private RelativeLayout travelInviteLayout;
    /**
     * GetNavigtionTypeValue turns its label text into routeType; the route picker and the append
     * flow write to it.
     */
    private TextView txtNavigationType;
    private TextView inviteBtn; //邀请按钮
    /**
     * "x,y" coordinate string returned as the "startPoints" extra by PoiSearchActivity.
     * InputParams splits it on the comma, and DataClear empties it.
     */
    private String strStartPointXY; //起点坐标
    private String strEndPointXY; //终点坐标
    /**
     * Positions whose state was "1" before getCount cleared checkBoxStateArr, so the rebuild can
     * restore those checks.
     */
    private ArrayList<Integer> arrlstNoSelectPosition; //该队员没有被选则，这个列表就保存着其position记录
    private ListView inviteLV;//邀请人员的列
    private BaseAdapter inviteLVAdapter;
    /**
     * true after a team's "追加驴友" button is pressed. It adds selfDriveTeamId to searches and makes
     * the confirm dialog send INVITE_TRAVLER_APPEND; the append success branch resets it.
     */
    private boolean IsFromAppendTraveler = false; //判断是从新增成员进行的追加还是本身邀约成员

    /**
     * ************************************************************************************
     * 			             START--定义自定义定义我的界面相关的变量和常量              									*
     * ************************************************************************************
     */
    private ListView myTravelLV; //自定义我的相关的listView
    private BaseAdapter myTravelLVAdapter;
    private RelativeLayout myTravelLayout; //自定义我的界面总布局

    //以下属性用于自定义警戒线 
    private RelativeLayout mLostAlertRL;
    private TextView mLostAlertShowStatusTv;
    private TextView mLostAlertShowIndicatorTv;
    private SeekBar mLostAlertSeekBar;
    /**
     * The seek bar's progress indexes this table: progress 0 sends -1, which the labels show as
     * "off", and progress 2 sends 1000.
     */
    private int[] lostAlertMeters = new int[]{-1, 500, 1000, 2000, 3000};

    //发送即时语音需要用到的界面控件
    private ImageView mSendVoiceIV;
    private RelativeLayout mSendVoiceRL;
    private ImageView mHideVoiceIV;
    private ImageView mSendLostAlertIV;
    private ImageView mSendTimeAlertIV;
    private ImageView mSendLocationAlertIV;
    private ImageView mSendMsgIV;

    /**
     * One dialog reference shared by every request path. Each new dialog replaces the reference,
     * and the handler and reply callbacks dismiss whichever one is current.
     */
    private ProgressDialog connectPD;
    private ImageLoader imageLoader = ImageLoader.getInstance(); //图片加载类

    /**
     * Positions from the last CAR_IN_TRAVEL reply; its myUserId picks the marker the camera
     * follows.
     */
    private LocationCarInTravel locationCarInTravel; //出行中车辆的位置数据

    // 以下是车辆出行模式
    private RelativeLayout layoutCarInTravel;//正在出行的布局

    /**
     * Non-null while periodic refresh runs. StopTimer cancels it and sets it to null, so a null
     * test tells callers whether StartTimer is needed.
     */
    private Timer mTimer;
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    /**
     * Id of the going team, 0 when there is none. Timer ticks send position requests only while it
     * is above 0, and the position and distance requests send it as selfDriveTeamId.
     */
    private int intTravelTeamIDGoing = 0; //保存出行中的车队ID
    /**
     * Shown instead of friendET in range-search mode; the search button checks its visibility to
     * choose RANGE_VALUE or TRAVLER_NAME.
     */
    private TextView searchTV;

    /**
     * Set true when the going-team reply's getIsTeamLeader() is 0; such members also get the hide
     * toggle and the three alert buttons.
     */
    boolean isTeamLeader = false;
    
    @Override
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(logTag,"onCreate Start");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_travel);

        // When the application object has lost its car user id, SystemUtils.resumeGlobal is asked
        // to restore it before any layout or request reads global.
        global = (Global) getApplication();
        if (global.getCarUserID() == null)//判断全局名是不是被销毁了
        {
            System.out.println("global 被销毁了");
            Log.i(logTag,"global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
        travelLayout = (RelativeLayout) findViewById(R.id.travel_relative_layout);
        // decodeResource returns an immutable bitmap, so a mutable ARGB_8888 copy is kept for the
        // avatar views.
        defautlAvatar = BitmapFactory
                .decodeResource(getResources(), R.drawable.src_common_default_avatar)
                .copy(Bitmap.Config.ARGB_8888, true);

        textSize = 13;
        // Generated view ids start at 1, so each setId value is positive.
        widgetsId = 1;
        // One option set shared by the invite rows, the team starter avatars and the member
        // avatars.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.src_common_default_avatar) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.src_common_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.src_common_default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在磁盘中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .build();

        // The models exist before initTravelView because its first tab click and DataClear read
        // their lists.
        dbInviteTravlerIndex = new DBInviteTravlerIndex();
        dbTravlerTeamAndTravlerIndex = new DBTravlerTeamAndTravlerIndex();
        arrlstInviteTravlerAppend = new DBInviteTravlerIndex();
        locationCarInTravel = new LocationCarInTravel();
        enumCurrFromType = FromType.TRAVLER_NAME; //初始化travler的提交类型为TRAVLER_NAME,即用户名称

        // The handler must exist before InitMyLocation, whose listener posts to it, and before
        // initTravelView, whose tab click can start requests.
        GetHttpDataResultStateHandler();

        InitMyLocation();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Builds the title bar, tab row and map layout, then clicks the first tab (or the pushed
        // target), which may already start a request.
        this.initTravelView(); //初始化界面,将数据绑定到控件

        // Runs after the views exist so it can reset the invite form and stamp the current date
        // and time into startDateTV.
        this.DataClear();

        Log.i(logTag,"onCreate End");
    }
    
	
	/**
	 * Posts one SELF_DRIVE request under the form field "ralbeliaData" and reports back through
	 * messageHandler. Message 0 means failure or an unreadable reply, and 42 means fresh data is
	 * ready. The callback uses the fromType it was created with, while enumCurrFromType holds only
	 * the latest request.
	 */
	private void askForNavigationList(final FromType fromType){
		// Recorded before the body is built, so a 0 message posted while building is reported
		// under this type.
		enumCurrFromType = fromType;
        try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put(Trim("type"), "SELF_DRIVE");
	
							// InputParams adds this type's fields to the same object and returns
							// it.
							jsonObject = this.InputParams(jsonObject,fromType);

		
							System.out.println(fromType + "输入参数: " + jsonObject.toString() + "-----时间戳："+System.currentTimeMillis());	
							Log.i("TravelActivity", fromType + "输入参数: " + jsonObject.toString() + "-----时间戳："+System.currentTimeMillis());	
								RequestParams params = new RequestParams();
								// The server reads the whole JSON as a single string in this form
								// field.
								params.put("ralbeliaData", jsonObject.toString());

								AsyncHttpClient ahcClient = new AsyncHttpClient();
								// Ten-second timeout; a timeout reaches onFailure, which posts 0.
								ahcClient.setTimeout(10000);
    						  
								ahcClient.post(global.getServerUrl(),params,  new JsonHttpResponseHandler() {
				                		@Override
				                        public void onFailure(Throwable error, JSONObject response) {
											super.onFailure(error, response);
				                            System.out.println("失败了");
				            				Log.i("TravelActivity", "post失败了");	
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);	
				                        }

				                		// Text error bodies go through the JSON overload with
				                		// null, so both failure kinds post 0 the same way.
				                		@Override
				                        public void onFailure(Throwable error, String response) {
											onFailure(error, (JSONObject) null);
				                        }
	 
					                  @Override
			                            public void onSuccess(JSONObject response) {
					                  	super.onSuccess(response);
					                  	System.out.println("成功接收到了 ");
					                  	Log.i("TravelActivity", "post成功了");	
					                    System.out.println(fromType + "回传结果: " + response.toString() + "-----时间戳："+System.currentTimeMillis());	
					                    Log.i("TravelActivity", fromType + "回传结果: " + response.toString() + "-----时间戳："+System.currentTimeMillis());	
										// INVITE_TRAVLER sends 42 only when flag is "1000" and type is SELF_DRIVE, otherwise 0.
										if (fromType.equals(FromType.INVITE_TRAVLER)) {
											Message msg = new Message();
											msg.what = "1000".equals(response.optString("flag"))
													&& "SELF_DRIVE".equals(response.optString("type")) ? 42 : 0;
											messageHandler.sendMessage(msg);	
										}
										else if(fromType.equals(FromType.REQUEST_ADD)
												|| fromType.equals(FromType.REQUEST_EXIT)
												|| fromType.equals(FromType.REQUEST_START)
												|| fromType.equals(FromType.REQUEST_END)
												|| fromType.equals(FromType.REQUEST_PAUSE)																						
												|| fromType.equals(FromType.REQUEST_CANCEL)){
											// The six team actions post neither 0 nor 42 on
											// success; they end by refreshing the team list
											// through StartDataProgress(TRAVLE_TEAM), whose reply
											// drives the handler. REQUEST_START with an error of
											// type 103 or 104 shows the server's message in a
											// dialog and returns before that refresh. Otherwise it
											// closes the dialog and switches to the map tab.
											if(fromType.equals(FromType.REQUEST_START)){
												try {
													if (response.get("flag").equals("1000")
															&& response.get("type").equals("SELF_DRIVE")) {
														JSONObject dataObject = response.getJSONObject("data");
														Gson gson = new Gson();
														ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
														
														if(errorMessage != null 
																&& (errorMessage.getType() == 104
																|| errorMessage.getType() == 103)){
															Prompt(errorMessage.getErrorMessage());
															return;
														}
														
														if (connectPD != null) {
															connectPD.dismiss();
														}
														Log.i("TravelActivity", "跳转到车在驴途前" + System.currentTimeMillis());
														//跳转到车在驴途界面
														travelGV.performItemClick(null, 2, 0);
													}
												}
												catch (JSONException e) {
													e.printStackTrace();
													Message msg = new Message();
													msg.what = 0;
													messageHandler.sendMessage(msg);	
												}
											}
											if(fromType.equals(FromType.REQUEST_END)){
												try {
													if (response.get("flag").equals("1000")
															&& response.get("type").equals("SELF_DRIVE")) {
														JSONObject dataObject = response.getJSONObject("data");
														Gson gson = new Gson();
														// REQUEST_END opens the trip details screen when the
														// reply's data type is 100, then falls through to
														// the list refresh below like the other actions.
														ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
														
														if(errorMessage != null && errorMessage.getType() == 100){
															//跳转到驴途详情
															Intent intent = new Intent();
															intent.setClass(TravelActivity.this, TravelDetailActivity.class);
															startActivityForResult(intent, 0);
														}
													}
												}
												catch (JSONException e) {
													e.printStackTrace();
													Message msg = new Message();
													msg.what = 0;
													messageHandler.sendMessage(msg);	
												}
											}
											// Refreshes the team list so each row's buttons match
											// the server state after the action; this closes and
											// replaces the current progress dialog.
											StartDataProgress(FromType.TRAVLE_TEAM);
											if(fromType.equals(FromType.REQUEST_START)){
											}
										}
										else if (fromType.equals(FromType.MODIFY_CAR_DISTANCE)) {
											//修改车报警距离
											Message msg = new Message();
											// The distance change reports 42 without reading the
											// reply.
											msg.what = 42;
											messageHandler.sendMessage(msg);	
										}
										else {
					                    // Marks that a reply reached this branch; the handler
					                    // shows the specific toast once and resets it.
					                    statusOperation = 221;
										
									/* Execution arriving here with any error indicates that the connection between the server and the client is normal.*/
					                        try {
												if (response.get("flag").equals("1000")
														&& response.get("type").equals("SELF_DRIVE")) {
													JSONObject dataObject = response.getJSONObject("data");
												
							        				Gson gson=new Gson();
							        				
							        				// The previous list is cleared, then replaced by the
							        				// parsed object; a null parse returns without
							        				// posting any message.
							        				if (fromType.equals(FromType.TRAVLE_TEAM)) {
							        					dbTravlerTeamAndTravlerIndex.getData().clear();
							        					dbTravlerTeamAndTravlerIndex = gson.fromJson(dataObject.toString(), DBTravlerTeamAndTravlerIndex.class);
							        					if (dbTravlerTeamAndTravlerIndex == null) {
							        						return;
							        					}
							        					
							        				}
													else if (fromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING)) {
														Log.i("TravelActivity", "车在驴途查找进行中驴团前askfor"  + System.currentTimeMillis());
														
														if (connectPD != null) {
															connectPD.dismiss();
														}
														
														// A null parse and a team id of 0 both mean no team
														// is going. The id is reset so timer ticks stop
														// requesting positions, the markers are cleared and
														// the user is told, and the method returns without
														// posting 42.
														TravelTeamGoing mTravelTeamGoing = gson.fromJson(dataObject.toString(), TravelTeamGoing.class);

														if (mTravelTeamGoing == null) {
							        						intTravelTeamIDGoing = 0;
							        						
							        				    	mBaiduMap.clear();
							        				    	
															Prompt(TravelActivity.this, "您发起或加入的驴团当前没有开始自驾的", true);
															return;
														}
							        					
							        					if(mTravelTeamGoing != null 
							        							&& mTravelTeamGoing.getTeamId() == 0){
							        						intTravelTeamIDGoing = 0;
							        						
							        				    	mBaiduMap.clear();
							        				    	Log.e("TravelActivity", "kbg, xxxxxx, 1");
						        				    		hideVoiceList();
						        				    		
															Prompt(TravelActivity.this, "您发起或加入的驴团当前没有开始自驾的", true);
															return;
							        					}
							        					else{
															// A going team was found: its id is stored, the
															// timer starts if not running, and this user's id
															// and distance settings are kept. The message panel
															// is then shown for the member's role.
															intTravelTeamIDGoing = mTravelTeamGoing.getTeamId();
															if (mTimer == null) StartTimer();
															intTravlerID = mTravelTeamGoing.getUserId();
															dropDownDistance = mTravelTeamGoing.getRemindDistance();
															
															// Example: if getRemindDistance returns
															// {"500","1000"}, the same array holds
															// {"500米","1000米"} after the loop.
															int j = 0;
															for (String tempStr : dropDownDistance) {
																dropDownDistance[j] = tempStr + "米";
																j ++;
															}
															
															intCurrentSelectDistance = mTravelTeamGoing.getChooseDistance();
	
															//是否是队长
															if (mTravelTeamGoing.getIsTeamLeader() == 0) {
																isTeamLeader = true;
															}
															else {
																isTeamLeader = false;
															}
								        					showVoiceListByLeader(isTeamLeader);
							        					}
													}
													else if (fromType.equals(FromType.CAR_IN_TRAVEL)) {
														Log.i("TravelActivity", "车在驴途查找前askfor"  + System.currentTimeMillis());
														
														// Old positions are cleared before the new reply
														// replaces the object.
														if (locationCarInTravel != null) {
															locationCarInTravel.setMyUserId(0);
															if (locationCarInTravel.getPositions() != null) {
																locationCarInTravel.getPositions().clear();
															}
														}
														
														locationCarInTravel = gson.fromJson(dataObject.toString(), LocationCarInTravel.class);
														
														// The same data object is parsed a second time as an
														// ErrorMessage. Type 103 ends live tracking: the
														// timer stops, the map is cleared and the user may
														// open the trip details; the method returns before
														// posting 42.
														ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
														
														if(errorMessage != null 
																&& 103 == errorMessage.getType()){																						
								        					StopTimer();
								        				
								        				    if (connectPD != null) {
								        				    	connectPD.dismiss();
								        				    }
								        		        	mBaiduMap.clear();
															
								        		    	new AlertDialog.Builder(TravelActivity.this).setTitle("驴友提示").setMessage(errorMessage.getErrorMessage())
								        		        .setNegativeButton("不查看", new DialogInterface.OnClickListener() {
								        		            @Override
								        		            public void onClick(DialogInterface dialog, int which) {
								        		            }
								        		        }).setPositiveButton("查看", new DialogInterface.OnClickListener() {
								        		            @Override
								        		            public void onClick(DialogInterface dialog, int which) {									        					
								        		    			//进行界面跳转
									        					Intent intent = new Intent();
									        				    intent.setClass(TravelActivity.this, TravelDetailActivity.class);
									        				    startActivityForResult(intent, 0);
								        		            }
								        		        }).create().show();																								
																return;
														}
														
														Log.i("TravelActivity", "车在驴途查找地图前askfor"  + System.currentTimeMillis());
														
														// Without a positions list the dialog is closed and
														// nothing is posted, so the handler gets no message
														// for this reply.
														ArrayList<LocationItemCarInTravel> arrlstLocationItemCarInTravel = locationCarInTravel.getPositions();
														
														if (arrlstLocationItemCarInTravel == null) {
															if (connectPD != null) {
																connectPD.dismiss();
															}
															return;
														}
														
											        	// Clearing first makes each refresh redraw the full
											        	// marker set instead of stacking markers from
											        	// earlier ticks.
											        	mBaiduMap.clear();
											        	
											        	if (arrlstLocationItemCarInTravel.size() == 0) {
											        		if (connectPD != null) {
																connectPD.dismiss();
															}
														}
														
														for (LocationItemCarInTravel tempLocationItemCarInTravel : arrlstLocationItemCarInTravel) {
															// Entries whose distance is -1 get no marker and do
															// not move the camera.
															if (tempLocationItemCarInTravel.getDistance() != -1) {
																if (tempLocationItemCarInTravel.getUserId() 
																		== locationCarInTravel.getMyUserId()) {
																	// The camera follows only the entry whose user id
																	// equals the reply's myUserId. LatLng takes yy as
																	// latitude and xx as longitude, so the same order is
																	// used for the marker.
																	MapStatusUpdate u = MapStatusUpdateFactory
																			.newLatLng(new LatLng(tempLocationItemCarInTravel.getYy(),tempLocationItemCarInTravel.getXx()));
																	mBaiduMap.animateMapStatus(u);
																}
															
																// Each marker is a 90x80 pixel TextView with a
																// background and the nickname;
																// BitmapDescriptorFactory.fromView turns it into the
																// marker icon at zIndex 9.
																RelativeLayout.LayoutParams lblMarkerParam = new RelativeLayout.LayoutParams(90, 80);
																
																TextView lblMarker = new TextView(TravelActivity.this); 
																
																lblMarker.setLayoutParams(lblMarkerParam);
																lblMarker.setBackgroundResource(R.drawable.img_bj_car_in_travel);
																lblMarker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
																lblMarker.setTextColor(Color.BLACK);
																lblMarker.setGravity(Gravity.TOP);
																
																lblMarker.setText(tempLocationItemCarInTravel.getNickName());

														        //定义Maker坐标点
														        LatLng llStart = new LatLng(tempLocationItemCarInTravel.getYy(), tempLocationItemCarInTravel.getXx());
														        //构建MarkerOption，用于在地图上添加Marker
														        OverlayOptions ooStart = new MarkerOptions()
														        .position(llStart)
														        .icon(BitmapDescriptorFactory
														        			.fromView(lblMarker))
														        			.zIndex(9);
														        //在地图上添加Marker，并显示
														        mBaiduMap.addOverlay(ooStart);	
										        	
																Log.i("TravelActivity", "车在驴途查找地图后askfor"  + System.currentTimeMillis());
										        		
															}
														}
										        	
									        			if (connectPD != null) {
															connectPD.dismiss();
														}
													}
													else {
                                                 // Nickname search, range search and append replies
                                                 // land here. The parsed list is what
                                                 // AppendInviteTravler merges when the handler
                                                 // receives 42.
                                                 dbInviteTravlerIndex.getData().clear();
				        					    	 dbInviteTravlerIndex = gson.fromJson(dataObject.toString(), DBInviteTravlerIndex.class);
													}
				        					    	
				        					    	System.out.println(fromType + "回传结果data: " + dataObject.toString());
													Log.i("TravelActivity", fromType + "回传结果data: " + dataObject.toString());	
																																					

													// Posted for each reply that passed the flag and
													// type checks and did not return early in a branch
													// above.
													Message msg = new Message();
													msg.what = 42;
													messageHandler.sendMessage(msg);	
													
												}
						        				else {
													// A flag other than "1000" or a type other than
													// SELF_DRIVE counts as a failure.
													Message msg = new Message();
													msg.what = 0;
													messageHandler.sendMessage(msg);		
						        				}
											} catch (JSONException e) {
												e.printStackTrace();
												Message msg = new Message();
												msg.what = 0;
												messageHandler.sendMessage(msg);		
											}	
										}
				                     }});	
				} catch (JSONException e1) {
				    e1.printStackTrace();
					// Reached when building the body throws; no request is sent and the handler
					// shows the failure prompt for this type.
					Message msg = new Message();
					msg.what = 0;
					messageHandler.sendMessage(msg);		
				} 			
	}

	/*从http请求返回数据后，通过消息机制返回*/
    @SuppressLint("HandlerLeak")
	private void GetHttpDataResultStateHandler(){
		
		// The no-argument Handler binds to the looper of the thread running onCreate. Messages
		// posted from the Timer thread or the location callbacks are therefore handled on the UI
		// thread, where views may be touched.
		messageHandler = new Handler(){
			public void handleMessage(Message msg) {
				// Codes are 0 for failure, 42 for success, taskTimerMessage for the timer tick and
				// LocationFail for the start location. Others are ignored.
				switch(msg.what){
				// Failure: the dialog closes, then the prompt is chosen by the type of the latest
				// request; types with no branch here only lose their dialog.
				case 0: //操作或者请求数据失败
					if(connectPD!=null)
						connectPD.dismiss();
					
					// For searches the toast depends on statusOperation. Non-zero means a reply
					// reached the generic branch, so the specific text is shown once and the flag
					// reset; zero gives a generic text.
					if(enumCurrFromType.equals(FromType.TRAVLER_NAME) || enumCurrFromType.equals(FromType.RANGE_VALUE)){
						if(statusOperation!=0){
							Prompt(TravelActivity.this,"获取驴友信息失败,\n可能是网络信号故障，请重试",false);						
							statusOperation=0;
							}
						else
							Prompt(TravelActivity.this,"请求数据异常，\n可能是网络信号故障，请重试",false);
					}else if(enumCurrFromType.equals(FromType.INVITE_TRAVLER)){
						Prompt(TravelActivity.this,"对不起邀请驴友失败，\n可能是网络信号故障，请重试",true);
					}else if(enumCurrFromType.equals(FromType.TRAVLE_TEAM)){
						if(statusOperation!=0){
							Prompt(TravelActivity.this,"获取驴团信息失败，\n可能是网络信号故障，请重试",true);						
							statusOperation=0;
							}
						else
							Prompt(TravelActivity.this,"请求数据异常，\n可能是网络信号故障，请重试",true);
					}else if(enumCurrFromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING)){
						Prompt(TravelActivity.this,"获取进行中驴团信息失败，\n可能是网络信号故障，请重试",true);
						Log.i("TravelActivity","获取进行中驴团信息失败"+System.currentTimeMillis());
					}
					else if(enumCurrFromType.equals(FromType.CAR_IN_TRAVEL)){
						Prompt(TravelActivity.this,"获取进行中驴团车队位置信息失败，\n可能是网络信号故障，请重试",true);
						Log.i("TravelActivity","获取进行中驴团车队位置信息失败"+System.currentTimeMillis());
					}else if(enumCurrFromType.equals(FromType.MODIFY_CAR_DISTANCE)){
						Prompt(TravelActivity.this,"对不起车距修改失败，\n可能是网络信号故障，请重试",true);
					}
					break;
				case 42://操作或者请求数据成功（也有可能数据重复、含有多余数据被排除)
					if(connectPD!=null)
						connectPD.dismiss();
					
					// A name search merges the reply and shows the list when the merged count is
					// above 0. The "nobody found" prompt uses intCountTraveler, the latest reply's
					// size, so it can appear while earlier results stay listed.
					if(enumCurrFromType.equals(FromType.TRAVLER_NAME)){
						updateInviteTravlerView(FromType.TRAVLER_NAME);
						if(inviteLV!=null && rowsOfInviteTravlerLV>0){
							bottomImage.setVisibility(View.GONE);
							inviteLV.setVisibility(View.VISIBLE);
							inviteBtn.setVisibility(View.VISIBLE);
						}else{
							bottomImage.setVisibility(View.VISIBLE);
							inviteLV.setVisibility(View.GONE);
							inviteBtn.setVisibility(View.GONE);
						}
							if(intCountTraveler<=0)
								Prompt(TravelActivity.this,"没有符合您要找的驴友信息，\n或您已对此驴友发过邀请，\n或此驴友名称只有您自己，\n请检查驴友名称是否正确",false);
							else{
								if(statusOperation!=0)
		                			{
	                					Prompt(TravelActivity.this,"获取驴友信息成功",false);
	                					statusOperation=0;
	                					}
	                			else
	                				Prompt(TravelActivity.this,"请求数据成功",false);
								}
							
					}else if(enumCurrFromType.equals(FromType.RANGE_VALUE)){
						updateInviteTravlerView(FromType.RANGE_VALUE);
						if(inviteLV!=null && rowsOfInviteTravlerLV>0){
							bottomImage.setVisibility(View.GONE);
							inviteLV.setVisibility(View.VISIBLE);
							inviteBtn.setVisibility(View.VISIBLE);
						}else{
							bottomImage.setVisibility(View.VISIBLE);
							inviteLV.setVisibility(View.GONE);	
							inviteBtn.setVisibility(View.GONE);
						}
							if(intCountTraveler<=0)
								Prompt(TravelActivity.this,"当前搜索范围内没有符合您要找的驴友信息,\n或当前搜索范围内的驴友您已发过邀请,\n或当前搜索范围内只有您自己",false);
							else{
								if(statusOperation!=0)
		                			{
	                					Prompt(TravelActivity.this,"获取驴友信息成功",false);
	                					statusOperation=0;
	                					}
	                			else
	                				Prompt(TravelActivity.this,"请求数据成功",false);
								}
					}else if(enumCurrFromType.equals(FromType.INVITE_TRAVLER)){
						// After a new team is created, the form is reset and tab 1 is clicked,
						// which reloads the team list.
						DataClear();
						Prompt(TravelActivity.this,"恭喜您成功邀请驴友，\n您可以在我的驴团下看到您的驴团信息",true);
						travelGV.performItemClick(null,1,0);
					}else if(enumCurrFromType.equals(FromType.INVITE_TRAVLER_APPEND)){
						// After an append, the locked fields are re-enabled, append mode and the
						// team id are cleared, and tab 1 is reopened.
						DataClear();
						SetViewTravleTeamEnableTrue();
                    	IsFromAppendTraveler=false;
						Prompt(TravelActivity.this,"恭喜您成功邀请驴友，\n您可以在我的驴团下看到您的驴团信息",true);
						intTravleTeamID=0;
						travelGV.performItemClick(null,1,0);
					}else if(enumCurrFromType.equals(FromType.TRAVLE_TEAM)){
						// The team count comes from dbTravlerTeamAndTravlerIndex; zero rows means
						// the user neither created nor was invited to any team.
						updateInviteTravlerView(FromType.TRAVLE_TEAM);
						if(rowsOfInviteTravlerLV<=0)
							Prompt(TravelActivity.this,"您没有创建过驴团或被其他驴团邀请过",true);
						else{
	                			if(statusOperation!=0)
	                			{
                					Prompt(TravelActivity.this,"获取驴团信息成功",true);
                					statusOperation=0;
                					}
                			else
                				Prompt(TravelActivity.this,"请求数据成功",true);
						}
					}
					else if(enumCurrFromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING)){
						if(connectPD!=null)
							connectPD.dismiss();
						Log.i("TravelActivity","获取进行中驴团成功"+System.currentTimeMillis());
						// On the first going-team reply after opening the tab, the first position
						// request is made at once with a dialog; later ones come from timer ticks.
						if(IsUseProgressDialog){//如果存在进度条，那么主动调用,否则没有用进度条的话说明已经在刷新了它可以定时去做
							if(connectPD!=null)
								connectPD.dismiss();
							Log.i("TravelActivity","启动车在驴途查找第一次主动调用"+System.currentTimeMillis());
							StartDataProgress(FromType.CAR_IN_TRAVEL);}
					}
					else if(enumCurrFromType.equals(FromType.MODIFY_CAR_DISTANCE)){
						Prompt(TravelActivity.this,"车距修改成功",true);
					}
					else if(enumCurrFromType.equals(FromType.CAR_IN_TRAVEL)){
						if(connectPD!=null)
							connectPD.dismiss();
						Log.i("TravelActivity","车在驴途车队位置信息获取成功"+System.currentTimeMillis());
						Log.i("TravelActivity","车在驴途车队位置信息获取成功");
					}
					break;
				// Timer tick: any open dialog is closed. While a team is going, one CAR_IN_TRAVEL
				// request is sent, and from then on position requests skip the progress dialog.
				case taskTimerMessage:
					//如果有正在进行的活动那么刷新车在驴途车队位置
					if(connectPD!=null)
						connectPD.dismiss();
	                //当前时间
	                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss");     
	                Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
	                String str = formatter.format(curDate);
	                System.out.println("定时:  "+str);
	                Log.i("TravelActivity","定时任务执行时间："+str);
					System.out.println("正在进行中的驴团ID：  "+intTravelTeamIDGoing);
					Log.i("TravelActivity","正在进行中的驴团ID：  "+intTravelTeamIDGoing);
					if(intTravelTeamIDGoing>0){
						Log.i("TravelActivity","启动车在驴途查找定时调用"+System.currentTimeMillis());
						StartDataProgress(FromType.CAR_IN_TRAVEL);
						IsUseProgressDialog=false;}
					break;
				case LocationFail://通知显示地图为开始位置
					// Failed fix: requests fall back to these fixed coordinates instead of the
					// empty initial data.
					myLocationData = new MyLocationData.Builder()
			            .accuracy(0)
			            .direction(0)
			            .latitude(39.915)
			            .longitude(116.404)
			            .build();
					break;
				default:
					break;
				}
			}
		};
		
	}
	
    /**
     * Sets rowsOfInviteTravlerLV for the list just updated and tells its adapter. For searches the
     * count is the merged list's size after AppendInviteTravler; for TRAVLE_TEAM it is the team
     * list's size, or 0 when the object or its list is null.
     */
    private void updateInviteTravlerView(FromType enumFromType){
		
        if(enumFromType.equals(FromType.TRAVLER_NAME) || enumFromType.equals(FromType.RANGE_VALUE)){
        	AppendInviteTravler();
        	rowsOfInviteTravlerLV=arrlstInviteTravlerAppend.getData().size();
        	// notifyDataSetChanged makes the ListView call getCount, which rebuilds
        	// checkBoxStateArr to the new row count while keeping earlier checks by index.
        	inviteLVAdapter.notifyDataSetChanged();
        }else if(enumFromType.equals(FromType.TRAVLE_TEAM)){
			if(dbTravlerTeamAndTravlerIndex!=null){
				if(dbTravlerTeamAndTravlerIndex.getData()!=null)
					rowsOfInviteTravlerLV=dbTravlerTeamAndTravlerIndex.getData().size();
				else 
					rowsOfInviteTravlerLV=0;
			}else
				rowsOfInviteTravlerLV=0;
			myTravelLVAdapter.notifyDataSetChanged();
		}
	}
	    
	//提示框
	private void Prompt(Context context,String strPrompt,boolean isCenterPrompt){
    	// Short toast; isCenterPrompt moves it to the screen centre, otherwise the system's
    	// default position is kept.
    	Toast  toast=Toast.makeText(context, strPrompt, Toast.LENGTH_SHORT);
    	if(isCenterPrompt)
    		toast.setGravity(Gravity.CENTER, 0, 0);
    	
    	toast.show();
    	}
    
    private void Prompt(String strPrompt){
		
		// Modal alert for server error texts, so they stay until the user closes them.
		new AlertDialog.Builder(this).setTitle("驴友提示").setIcon(R.drawable.ic_launcher).setMessage(strPrompt).create().show();
	}
	//用于检查驴友搜索前的数据合法性
	private boolean ValidityTravlerSearch(FromType fromType){
		// Returns false at the first failing check, after showing a prompt and, for text fields,
		// moving focus there; a type with no checks here passes. For INVITE_TRAVLER the order is
		// start text, start coordinates, end text, end coordinates, then at least one checked
		// invitee.
		if(fromType.equals(FromType.TRAVLER_NAME)){
			if(friendET != null && friendET.getText().toString().trim().length() == 0) {
				Prompt(this, "驴友名称不能为空！", false);
				friendET.requestFocus();
				return false;
			}
		}else if(fromType.equals(FromType.INVITE_TRAVLER)) {
			if(startPointET != null && startPointET.getText().toString().trim().length() == 0) {
				Prompt(this, "发车起点不能为空！", true);
				startPointET.requestFocus();
				return false;
			}
			if(strStartPointXY == "") {
				Prompt(this, "请点击发车起点后面的地图，\n选择发车起点坐标位置！", true);
				return false;
			}
			if(endPointET != null && endPointET.getText().toString().trim().length() == 0) {
				Prompt(this, "行程终点不能为空！", true);
				endPointET.requestFocus();
				return false;
			}
			if(strEndPointXY == "") {
				Prompt(this, "请点击行程终点后面的地图，\n选择行程终点坐标位置！", true);
				return false;
			}
			// The returned map always holds both keys, so this rejects the invite when no row is
			// checked and IDList is empty.
			if(GetIDNameListSelect().size() > 0 && GetIDNameListSelect().get("IDList").length() == 0) {
				Prompt(this, "请选择邀约驴友！", false);
				return false;
			}
		}
		return true;
	};
	//请求之前发送数据组装函数集合入口
	private JSONObject InputParams(JSONObject jsonObj, FromType fromType){
		// Adds the selfDrivetype naming the server operation, plus that operation's fields, to the
		// object passed in and returns the same object. Each branch sends the car user id as
		// cacheUserId.
		switch(fromType){
			// Name search: the trimmed nickname plus the current fix, latitude as Y and longitude
			// as X.
			case TRAVLER_NAME:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SEACH_SELF_DRIVE_USER");
					jsonObj.put(Trim("searchNickName"), friendET.getText().toString().trim());
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("id"), global.getCarUserID());
					jsonObj.put(Trim("currentPositionY"), myLocationData.latitude); 
					jsonObj.put(Trim("currentPositionX"), myLocationData.longitude);
					// In append mode the team id is added to the search.
					if(IsFromAppendTraveler)
						jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);//驴友团ID
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			// Range search: an empty nickname with searchDistance 10000, the 10 km named by the
			// "10公里范围搜" option.
			case RANGE_VALUE:
				try {
					jsonObj.put("selfDrivetype", "SEACH_SELF_DRIVE_USER");
					jsonObj.put(Trim("searchNickName"), "");
					jsonObj.put(Trim("searchDistance"), 10000);
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("id"), global.getCarUserID());
					jsonObj.put(Trim("currentPositionY"), myLocationData.latitude); 
					jsonObj.put(Trim("currentPositionX"), myLocationData.longitude); 
					if(IsFromAppendTraveler)
						jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);//驴友团ID
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			case INVITE_TRAVLER:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_TEAM_ADD");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					// Coordinates arrive as "x,y". For example "116.40,39.91" sends startPositionX
					// "116.40" and startPositionY "39.91"; ValidityTravlerSearch checks that both
					// strings are set before this runs.
					String[] strStartArrs = strStartPointXY.split(",");
					String[] strEndArrs = strEndPointXY.split(",");
					jsonObj.put(Trim("startAddress"), startPointET.getText().toString().trim());
					jsonObj.put(Trim("endAddress"), endPointET.getText().toString().trim());
					jsonObj.put(Trim("startPositionX"), strStartArrs[0]);
					jsonObj.put(Trim("startPositionY"), strStartArrs[1]);
					jsonObj.put(Trim("endPositionX"), strEndArrs[0]);
					jsonObj.put(Trim("endPositionY"), strEndArrs[1]);
					// routeType is the 0, 1 or 2 derived from the label text.
					jsonObj.put(Trim("routeType"), GetNavigtionTypeValue());
					jsonObj.put(Trim("startTime"), startDateTV.getText().toString());
					// Checked ids joined with leading underscores, such as "_12_34".
					jsonObj.put(Trim("idList"), GetIDNameListSelect().get("IDList"));
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			// Append sends only the team and the newly checked ids; the route belongs to the
			// existing team.
			case INVITE_TRAVLER_APPEND:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_TEAM_ADD");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("idList"), GetIDNameListSelect().get("IDList"));
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			// Team list request: only the user is needed.
			case TRAVLE_TEAM:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			// The team actions share one body shape: the team and this user's id in it, both set
			// by the row click just before.
			case REQUEST_ADD:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_ADD");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_EXIT:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_QUIT");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_START:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_START");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_END:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_FINISH");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_PAUSE:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_PAUSE");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CANCEL:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_CANCEL");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_TRAVEL_TEAM_GOING:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_CURRENT_TEAM");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Position request: the going team's id, not the row team's, plus this device's
			// current fix.
			case CAR_IN_TRAVEL:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_CURRENT_POSITION");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravelTeamIDGoing);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
					jsonObj.put(Trim("currentPositionY"), myLocationData.latitude); 
					jsonObj.put(Trim("currentPositionX"), myLocationData.longitude);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// This body carries no distance; setLostAlertToServer builds its own request with
			// remindDistance.
			case MODIFY_CAR_DISTANCE: 
				try { 
					jsonObj.put(Trim("selfDrivetype"), "APP_SELF_DRIVE_REMIND_DISTANCE"); 
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravelTeamIDGoing); 
				} catch (JSONException e) { 
					e.printStackTrace(); 
				} 
				break;
			default: break;
		}
		return jsonObj;
	}
	//获取从目的地图得到的起点和终点的返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes come from MapLocationType: 204 for the start picker and 221 for the end picker.
		// Text the user typed is kept when the field is not empty, but the coordinates are always
		// replaced by the picked point.
		if(requestCode == MapLocationType.START_POINT.value() && data != null){
			//发车地址处理
			String startPoint = data.getStringExtra("startPoint"); 
			if(startPointET.getText().toString().trim().length() == 0)
				startPointET.setText(startPoint);
			strStartPointXY = data.getStringExtra("startPoints");
		}
		if(requestCode == MapLocationType.END_POINT.value()  && data != null){
			//行程到达地点处理
			String endPoint = data.getStringExtra("endPoint");
			if(endPointET.getText().toString().trim().length() == 0)
				endPointET.setText(endPoint);
			strEndPointXY = data.getStringExtra("endPoints");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//得到选择之后的驴友列表，把被被选中的抽取出来,用于后端发送数据
	private HashMap<String, String> GetIDNameListSelect(){
		// Builds the selected ids and a display string of names, two per line. Example: rows A(1),
		// B(2), C(3) all checked give IDList "_1_2_3" and NameList "A-B\nC". Index i must stay
		// aligned with checkBoxStateArr, which getCount keeps at the row count.
		HashMap<String, String> hmIDName = new HashMap<String, String>();
		int i = 0, intCount = 0;
		StringBuilder strIDList = new StringBuilder();
		StringBuilder strNameList = new StringBuilder();
		for(InviteTravler tempInviteTravler : arrlstInviteTravlerAppend.getData()){
			if(checkBoxStateArr.get(i) == "0"){
				i++;
				continue;
			}
			// Each id gets a leading underscore, so the string starts with "_" whenever anything
			// is checked.
			strIDList.append("_" + String.valueOf(tempInviteTravler.getAppUserId()));
			//组装招集驴友的名字
			if(intCount % 2 == 0){
				// Even counts start a new line, except the first name; odd counts join the
				// previous name with "-".
				if(intCount == 0)
					strNameList.append(tempInviteTravler.getNickName());
				else
					strNameList.append("\n" + tempInviteTravler.getNickName());
			}else{
				strNameList.append("-" + tempInviteTravler.getNickName());
			}
			intCount++;
			i++;
		}
		hmIDName.put("IDList", strIDList.toString());
		hmIDName.put("NameList", strNameList.toString());
		return hmIDName;
	}
	//清空页面数据相关集合类
	private void DataClear(){
		// The null checks let it run before the invite form exists, for example when the activity
		// opens on another tab.
		if(arrlstInviteTravlerAppend != null) arrlstInviteTravlerAppend.getData().clear();
		if(this.dbInviteTravlerIndex != null) this.dbInviteTravlerIndex.getData().clear();
		rowsOfInviteTravlerLV = 0;
		if(inviteLVAdapter != null) inviteLVAdapter.notifyDataSetChanged();
		if(startPointET != null) startPointET.setText("");
		if(endPointET != null) endPointET.setText("");
		strStartPointXY = "";
		strEndPointXY = "";
		// The departure time is reset to now as "yyyy-MM-dd HH:mm".
		if(startDateTV != null){
			//发车时间和当前系统时间保持一致
			String strSysDate = DateUtils.getSysDate("yyyy-MM-dd");
			startDateTV.setText(strSysDate + " " + DateUtils.getSysDate("HH:mm"));
		}
		if(friendET != null) friendET.setText("");
		if(bottomImage != null) bottomImage.setVisibility(View.VISIBLE);
		if(inviteLV != null) {
			inviteLV.setVisibility(View.GONE);
			inviteBtn.setVisibility(View.GONE);
		}
	}
	//请求进度条
	private void StartDataProgress(final FromType fromType){
		// One dialog is shown at a time, so the previous one is closed first. Only TRAVLE_TEAM,
		// REQUEST_TRAVEL_TEAM_GOING and CAR_IN_TRAVEL are handled; other types do nothing.
		if(connectPD != null) connectPD.dismiss();
		switch(fromType){
			case TRAVLE_TEAM:
				connectPD = new ProgressDialog(this);
        		connectPD.setMessage("数据加载中...");
        		connectPD.setIndeterminate(true);
        		connectPD.setCanceledOnTouchOutside(false);
        		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						// The request is sent from onShow, so the dialog is on screen before a
						// reply can dismiss it.
						askForNavigationList(fromType);
					}
				});
        		connectPD.show();
			    break;
			case REQUEST_TRAVEL_TEAM_GOING:{
				connectPD = new ProgressDialog(this);
				connectPD.setMessage("进行中驴团请求...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Log.i("TravelActivity", "车在驴途查找进行中驴团前startdataProgress" + System.currentTimeMillis());
						askForNavigationList(fromType);
					}
				});
				connectPD.show();
			}
			break;
			case CAR_IN_TRAVEL:{
				// Timer ticks clear IsUseProgressDialog, so periodic position requests go out
				// without a dialog.
				if(IsUseProgressDialog){
					connectPD = new ProgressDialog(this);
			        connectPD.setMessage("数据加载中...");
			        connectPD.setIndeterminate(true);
			        connectPD.setCanceledOnTouchOutside(false);
			        connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							askForNavigationList(fromType);
						}
					});
			        connectPD.show();
				}else{ 
					askForNavigationList(fromType);
				}
			}break;
		}
	}
	//设置控件EditText的状态
	private void SetViewTravleTeamEnableTrue(){
		// Re-enables the start, end and date fields after the append flow locked them.
		startPointET.setEnabled(true);
		endPointET.setEnabled(true);
		startDateTV.setEnabled(true);
	}
	/**
	 * Locks start, end and date while inviting to an existing team whose route is already set.
	 */
	private void SetViewTravleTeamEnableFalse(){
		startPointET.setEnabled(false);
		endPointET.setEnabled(false);
		startDateTV.setEnabled(false);
	}
	//去除字符串首尾的空格
	private String Trim(String strSource){
		// Trims a key; the keys passed in are literals.
		return strSource.trim();
	}
	//消息提示框，显示消息以及按钮选择性
	private void PromptDialog(String title,String content, String no, String yes, Context context){
        // The negative button only closes the dialog. The positive one shows a progress dialog
        // and, once it is visible, sends a new-team invite or an append, depending on
        // IsFromAppendTraveler at that moment.
        AlertDialog ad=new AlertDialog.Builder(context).setTitle(title)
        		.setMessage(content).setNegativeButton(no,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int i)
                    {
                    	return;
                    }
                })
        		.setPositiveButton(yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int i)
                    {
                    	//发送邀请驴友请求
                    	connectPD = new ProgressDialog(TravelActivity.this);
                		connectPD.setMessage("数据发送中...");
                		connectPD.setIndeterminate(true);
                		connectPD.setCanceledOnTouchOutside(false);
                		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								if(!IsFromAppendTraveler)
									askForNavigationList(FromType.INVITE_TRAVLER);
								else
									askForNavigationList(FromType.INVITE_TRAVLER_APPEND);
							}
						});
                		connectPD.show();
                    }
                }).create();
            ad.show();
	}
	/**********************车距提醒******************************/
	/**
	 * @Description： 添加到追加的邀请信息（首先被邀请的人索引置于追加列表中，其次按服务器返回的顺序将其他
	 *                人加入追加列表）
	 */
	private void AppendInviteTravler() {
		// 初始化被邀请信息要显示的内容（主要指服务器端返回的被邀车的总数量）
		intCountTraveler = 0;
		ArrayList<InviteTravler> arrlstInviteTravler = dbInviteTravlerIndex
				.getData();
		// Reset to the latest reply's size, so the handler's "nobody found" check looks at this
		// search alone.
		intCountTraveler = dbInviteTravlerIndex.getData().size();

		int i = 0;
		// 如果还没有索引数据
		if (arrlstInviteTravlerAppend.getData().size() == 0) {
			// 将首次接收的数据索引置于索引列表
			for (InviteTravler tempInviteTravler : arrlstInviteTravler) {
				// First merge: the merged list is empty, so the whole reply is copied; the loop
				// below then finds each entry already present and adds nothing.
				this.arrlstInviteTravlerAppend.getData()
						.add(tempInviteTravler);
			}
		}
		// The count is taken before the loop, so each reply entry is compared with the entries
		// present before this merge. Example: merged [1,2] and reply [2,3] give [1,2,3].
		int intAppendCount = arrlstInviteTravlerAppend.getData().size();
		// 拿到一个，与原有的索引进行对比
		for (InviteTravler tempInviteTravler : arrlstInviteTravler) {
			// 是否已存在
			boolean IsHaving = false;
			for (i = 0; i < intAppendCount; i++) {
				if (arrlstInviteTravlerAppend.getData().get(i).getAppUserId() == tempInviteTravler
						.getAppUserId()) {
					IsHaving = true;
					break;
				}
			}
			// 将没有的人加入追加列表
			if (!IsHaving) {
				// 将新增加的索引追加到总索引
				this.arrlstInviteTravlerAppend.getData().add(tempInviteTravler);
			}
		}
	}

	private void initCarInTravelView(){
        // The map page sits under the tab row, as wide as the screen and contentViewHeight tall.
        RelativeLayout.LayoutParams layoutCarInTravelParam = new RelativeLayout.LayoutParams(
                global.getScreenWidth(),
                contentViewHeight);
        layoutCarInTravelParam.leftMargin = 0;
        layoutCarInTravelParam.topMargin = travelGVParam.topMargin
                + travelGVParam.height;
        layoutCarInTravel = new RelativeLayout(this);
        layoutCarInTravel.setLayoutParams(layoutCarInTravelParam);

        travelLayout.addView(layoutCarInTravel);

        /**********************地图******************************/
        // 地图
        RelativeLayout.LayoutParams mapAreaParam = new RelativeLayout.LayoutParams(
                global.getScreenWidth(),
                contentViewHeight);
        mapAreaParam.leftMargin = 0;
        LinearLayout mapArea = new LinearLayout(this);
        mapArea.setLayoutParams(mapAreaParam);
        mapArea.setOrientation(LinearLayout.VERTICAL);
        mapArea.setId(widgetsId++);
        layoutCarInTravel.addView(mapArea);

        RelativeLayout.LayoutParams mapParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), mapAreaParam.height);
        mapParam.leftMargin = 0;
        mapParam.topMargin = 0;
        mMapView = new MapView(this);
        mMapView.setLayoutParams(mapParam);
        // Opens at zoom 15; the position refresh later moves only the centre, through newLatLng.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(msu);
        mapArea.addView(mMapView);
        /**********************地图******************************/

        /**********************显示车队/车友会队员语音******************************/
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent, so its layout params are set here. It is aligned to the right
        // edge and hidden until a going-team reply calls showVoiceListByLeader.
        mSendVoiceRL = (RelativeLayout)layoutInflater.inflate(R.layout.selfdrive_send_msg_list, null);
        RelativeLayout.LayoutParams sendVoiceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sendVoiceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSendVoiceRL.setLayoutParams(sendVoiceParam);
        layoutCarInTravel.addView(mSendVoiceRL);
        mSendVoiceRL.setVisibility(View.GONE);

        mHideVoiceIV = (ImageView)mSendVoiceRL.findViewById(R.id.hide_voice_iv);
        final ImageView showVoiceIV = (ImageView)mSendVoiceRL.findViewById(R.id.show_voice_iv);
        final LinearLayout voiceList = (LinearLayout)mSendVoiceRL.findViewById(R.id.voice_list);

        mSendMsgIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_send_msg_iv);
        mSendVoiceIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_send_voice_iv);
		mSendTimeAlertIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_time_alert_iv);
		mSendLocationAlertIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_location_alert_iv);
		mSendLostAlertIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_lost_alert_iv);

        // The hide and show icons swap with each other and collapse or expand the icon list.
        mHideVoiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click hide voice iv");
                showVoiceIV.setVisibility(View.VISIBLE);
                mHideVoiceIV.setVisibility(View.GONE);
                voiceList.setVisibility(View.GONE);
            }
        });

        showVoiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click show voice iv");
                showVoiceIV.setVisibility(View.GONE);
                mHideVoiceIV.setVisibility(View.VISIBLE);
                voiceList.setVisibility(View.VISIBLE);
            }
        });

        // Message and voice both open SelfDriveMsgActivity with the going team id; they differ
        // only in the mode extra.
        mSendMsgIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click send msg iv");
                Intent intent  = new Intent();
                intent.setClass(TravelActivity.this, SelfDriveMsgActivity.class);
                intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
                intent.putExtra("type", SelfDriveMsgActivity.MODETYPE.SendMsg);
                startActivity(intent);
            }
        });

        mSendVoiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click send voice iv");
                Intent intent  = new Intent();
                intent.setClass(TravelActivity.this, SelfDriveMsgActivity.class);
                intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
                intent.putExtra("type", SelfDriveMsgActivity.MODETYPE.SendVoice);
                startActivity(intent);
            }
        });
        /**********************显示车队/车友会队员语音******************************/
		/**********************时间/坐标/车距提醒******************************/
		mSendTimeAlertIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TravelActivity", "kbg, click send time alert iv");
				// Time and location alerts open SelfDriveTimeLocationAlertActivity for the going
				// team, each in its own mode.
				Intent intent  = new Intent();
				intent.setClass(TravelActivity.this, SelfDriveTimeLocationAlertActivity.class);
				intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
				intent.putExtra("type", SelfDriveTimeLocationAlertActivity.MODETYPE.SendTimeAlertMsg);
				startActivity(intent);
			}
		});
		mSendLocationAlertIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TravelActivity", "kbg, click send location alert iv");
				Intent intent  = new Intent();
				intent.setClass(TravelActivity.this, SelfDriveTimeLocationAlertActivity.class);
				intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
				intent.putExtra("type", SelfDriveTimeLocationAlertActivity.MODETYPE.SendLocationAlertMsg);
				startActivity(intent);
			}
		});
		mSendLostAlertIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TravelActivity", "kbg, click to show lost alert iv, currentSelectDistance:"+intCurrentSelectDistance);
				// Places the seek bar at the table index of the current distance; a distance
				// missing from lostAlertMeters leaves it at 0. Example: 2000 gives progress 3.
				int progress = 0;
				for (int i=0; i < lostAlertMeters.length; i++) {
					if (intCurrentSelectDistance == lostAlertMeters[i]) {
						progress = i;
					}
				}
				mLostAlertSeekBar.setProgress(progress);
				mLostAlertRL.setVisibility(View.VISIBLE);
			}
		});

		// Added after the icon panel, so the overlay draws over the panel and the map when
		// visible.
		mLostAlertRL = (RelativeLayout)layoutInflater.inflate(R.layout.selfdrive_lost_alert_view, null);
		RelativeLayout.LayoutParams lostAlertParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lostAlertParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLostAlertRL.setLayoutParams(lostAlertParam);
		layoutCarInTravel.addView(mLostAlertRL);
		mLostAlertRL.setVisibility(View.GONE);

		mLostAlertShowStatusTv = (TextView)mLostAlertRL.findViewById(R.id.lost_alert_status_tv);
		// The starting text matches progress 0, the "off" state.
		StringBuilder status_sb = new StringBuilder();
		status_sb.append("车距提醒：");
		status_sb.append("<font color='#FF0000'>");
		status_sb.append("关闭");
		status_sb.append("</font>");
		Spanned status_html = Html.fromHtml(status_sb.toString());
		mLostAlertShowStatusTv.setText(status_html);

		mLostAlertShowIndicatorTv = (TextView)mLostAlertRL.findViewById(R.id.lost_alert_show_indicator_tv);
		mLostAlertShowIndicatorTv.setText("不进行车距语音提醒");
		TextView setLostAlertMeter = (TextView)mLostAlertRL.findViewById(R.id.confirm_lost_alert_tv);
		setLostAlertMeter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("TravelActivity", "kbg, send lost alert iv");
				mLostAlertRL.setVisibility(View.GONE);
				// Sends the table value for the bar position, so progress 1 sends 500. The panel
				// closes before the reply arrives.
				setLostAlertToServer(lostAlertMeters[mLostAlertSeekBar.getProgress()]);
			}
		});
		TextView cancelLostAlertMeter = (TextView)mLostAlertRL.findViewById(R.id.cancel_lost_alert_tv);
		cancelLostAlertMeter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("TravelActivity", "kbg, cancel click lost alert iv");
				mLostAlertRL.setVisibility(View.GONE);
			}
		});
		mLostAlertSeekBar = (SeekBar)mLostAlertRL.findViewById(R.id.lost_alert_seekBar);
		mLostAlertSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
										  boolean fromUser) {
				Log.i("TravelActivity", "kbg, progress:" + progress);
				// Labels: progress 0 shows "off" in red, 1 shows meters, and higher positions show
				// whole kilometres; for example 3000 / 1000 gives "3公里".
				if (progress == 0) {
					StringBuilder status_sb = new StringBuilder();
					status_sb.append("车距提醒：");
					status_sb.append("<font color='#FF0000'>");
					status_sb.append("关闭");
					status_sb.append("</font>");
					Spanned status_html = Html.fromHtml(status_sb.toString());
					mLostAlertShowStatusTv.setText(status_html);
					mLostAlertShowIndicatorTv.setText("不进行车距语音提醒");
				} else if (progress == 1){
					StringBuilder status_sb = new StringBuilder();
					status_sb.append("车距提醒：");
					status_sb.append("<font color='#008cfb'>");
					status_sb.append("开启");
					status_sb.append("</font>");
					Spanned status_html = Html.fromHtml(status_sb.toString());
					mLostAlertShowStatusTv.setText(status_html);
					String meters = lostAlertMeters[progress]+"米";
					StringBuilder indicator_sb = new StringBuilder();
					indicator_sb.append("车距在");
					indicator_sb.append("<font color='#008cfb'>");
					indicator_sb.append(meters);
					indicator_sb.append("</font>");
					indicator_sb.append("时进行语音提醒");
					Spanned indicator_html = Html.fromHtml(indicator_sb.toString());
					mLostAlertShowIndicatorTv.setText(indicator_html);
				} else {
					StringBuilder status_sb = new StringBuilder();
					status_sb.append("车距提醒：");
					status_sb.append("<font color='#008cfb'>");
					status_sb.append("开启");
					status_sb.append("</font>");
					Spanned status_html = Html.fromHtml(status_sb.toString());
					mLostAlertShowStatusTv.setText(status_html);
					String kilometres = lostAlertMeters[progress]/1000+"公里";
					StringBuilder indicator_sb = new StringBuilder();
					indicator_sb.append("车距在");
					indicator_sb.append("<font color='#008cfb'>");
					indicator_sb.append(kilometres);
					indicator_sb.append("</font>");
					indicator_sb.append("时进行语音提醒");
					Spanned indicator_html = Html.fromHtml(indicator_sb.toString());
					mLostAlertShowIndicatorTv.setText(indicator_html);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});
		/**********************时间/坐标/车距提醒******************************/
	}

	private void showVoiceListByLeader(boolean isLeader) {
		// Each member gets the message and voice buttons; leaders also get the hide toggle and the
		// time, location and distance alert buttons.
		Log.i("TravelActivity","kbg, showVoiceListByLeader, isLeader:"+isLeader);
		mSendVoiceRL.setVisibility(View.VISIBLE);
		if (isLeader) {
			mHideVoiceIV.setVisibility(View.VISIBLE);
			mSendTimeAlertIV.setVisibility(View.VISIBLE);
			mSendLocationAlertIV.setVisibility(View.VISIBLE);
			mSendLostAlertIV.setVisibility(View.VISIBLE);
		} else {
			mHideVoiceIV.setVisibility(View.GONE);
			mSendTimeAlertIV.setVisibility(View.GONE);
			mSendLocationAlertIV.setVisibility(View.GONE);
			mSendLostAlertIV.setVisibility(View.GONE);
		}
		mSendMsgIV.setVisibility(View.VISIBLE);
		mSendVoiceIV.setVisibility(View.VISIBLE);
	}

	private void hideVoiceList() {
		Log.i("TravelActivity", "kbg, hideVoiceList");
		mSendVoiceRL.setVisibility(View.GONE);
	}

	private void setLostAlertToServer(final int distance) {

		try {
			// Separate from askForNavigationList: it does not change enumCurrFromType or post to
			// messageHandler, and its own toasts show the result.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type","SELF_DRIVE");
			jsonObject.put("carUserId",global.getCarUserID());
			jsonObject.put("appUserId",global.getAppUserID());
			jsonObject.put("selfDrivetype","APP_SELF_DRIVE_REMIND_DISTANCE");
			jsonObject.put("cacheUserId",global.getCarUserID());
			jsonObject.put("selfDriveTeamId", intTravelTeamIDGoing);
			jsonObject.put("remindDistance", distance);

			RequestParams params = new RequestParams();
			// The JSON travels as a single string in the form field "ralbeliaData".
			params.put("ralbeliaData", jsonObject.toString());
			Log.i("TravelActivity","kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// 网络出现异常
					super.onFailure(e, errorResponse);
					Log.i("TravelActivity", "kbg, onFailure");
					Toast.makeText(TravelActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}
				@Override
				public void onSuccess(final JSONObject response) {
					super.onSuccess(response);
					Log.i("TravelActivity", "kbg, onSuccess, response:"+response.toString());
					try {
						// Success is data.type "100"; only then is the new distance stored, so the
						// picker reopens at the confirmed value.
						String type = response.getJSONObject("data").getString("type");
						if (type.equals("100")) {
							Toast.makeText(TravelActivity.this, "设置成功",
									Toast.LENGTH_SHORT).show();
							intCurrentSelectDistance = distance;
						} else {
							Toast.makeText(TravelActivity.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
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

	// 将LayerDrawable转换成Bitmap
	public BitmapDrawable getBitmapDrawableWithLayerDrawable(
			LayerDrawable drawable) {
		// Renders the layers at the drawable's intrinsic size into one ARGB bitmap and wraps it as
		// a single drawable.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return new BitmapDrawable(getResources(), bitmap);
	}

	public synchronized Drawable byteToDrawable(String icon) {
		Drawable drawable;

		// The Base64 text is decoded; bytes that are not an image make decodeByteArray return
		// null, which is wrapped as it is.
		byte[] img = android.util.Base64.decode(icon.getBytes(),
				android.util.Base64.DEFAULT);
		if (img != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
			drawable = new BitmapDrawable(getResources(), bitmap);
		} else {
			drawable = null;
		}

		return drawable;
	}

	/* 实现BDLocationListener接口时，会生成两个回调接口
	 * 1、onReceiveLocation：接收定位结果
	 * 2、onReceivePoi：接收poi结果
	 * */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Called once per fix, at the client's 1000 ms scan span.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// On a null fix myLocationData keeps its previous value and only LocationFail is sent.
			if (location == null){
				//位置信息为空时发送消息通知界面
				Message msg = new Message();
				msg.what = LocationFail;
				messageHandler.sendMessage(msg);
				return;
			}
			// Stored for the next request; the fix radius becomes the accuracy.
			myLocationData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            .direction(location.getDirection()).latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
			
			//定位获取到数据之后发送消息通知界面
			Message msg = new Message();
			// 153 has no case in messageHandler, so the fix is only stored.
			msg.what = 153;
			messageHandler.sendMessage(msg);
			
			if (location.hasSpeed()){
			}
				
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
		
	}

	/*
	 * 功能：得到Drawable的PNG图片的base64字符串
	 */
	public synchronized String drawableToByte(Drawable drawable) {
		if(drawable != null){
			// Opaque drawables use RGB_565; others use ARGB_8888 to keep transparency.
			Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// The initial buffer is sized as if each pixel took four bytes.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] array = out.toByteArray();    
			// Base64.DEFAULT inserts line breaks into long output.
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
		// Schedules nothing unless a team is going. Callers test mTimer == null first, because
		// each call on a running timer adds another five-second task.
		if (intTravelTeamIDGoing > 0){
			if (mTimer == null) {
				mTimer = new Timer();
			}

			// The task runs on the Timer's thread and only posts a message; the request itself
			// starts on the UI thread in the handler.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = taskTimerMessage;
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
		// A cancelled Timer cannot be scheduled again, so the field is cleared and StartTimer
		// creates a new one.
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
    	// Rounds to one decimal by formatting and parsing back; negative input gives 0. Example:
    	// 12345 m formats as "12.3" and 500 m as ".5", which parse to 12.3 and 0.5.
    	double doubleValue = 0;
    	if (intMeter >= 0){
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
    	// Same rounding for hours: 5400 s gives 1.5, and a negative value gives 0.
    	double doubleValue = 0;
    	if (intSecond >= 0){
    		DecimalFormat df = new DecimalFormat("###.0");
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
		// Maps the label to the server's route code, 0, 1 or 2, with 0 for any other text;
		// GetNavigationType does the reverse.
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
    	// Reverse mapping, used to fill the label from a team's routeType; codes other than 1 and
    	// 2 show the default label.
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
		// The empty initial data lets requests read myLocationData before the first fix.
		myLocation = new LocationClient(this);  //声明LocationClient类
		myLocationData = new MyLocationData.Builder().build();
		myLocation.registerLocationListener(new MyLocationListenner());  //注册监听函数
		
		LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);  //打开GPS
        // bd09ll requests Baidu's own latitude/longitude system, the one the Baidu map uses for
        // markers and the camera.
        option.setCoorType("bd09ll");  //设置坐标系
        // A fix every 1000 ms; a location request taking over 5000 ms counts as failed.
        option.setScanSpan(1000);  //设置扫描间隔
        option.setTimeOut(5000);  //设置定位请求的超时时间，当大于该设置的值时，可认为这是一次无效的请求
        myLocation.setLocOption(option);
        myLocation.start();
	}
	
	/*
	 * 功能：自己是否有驾车设备
	 */
	private boolean IsHavingDevice(){
		// Parses the car user id as a long and compares it with 1000000000; a non-numeric id
		// throws NumberFormatException.
		boolean result = false;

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
		// Only users for whom IsHavingDevice is true are asked, and only when the GPS provider is
		// off; the positive button opens the system location settings.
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
		// A dialog still showing when the activity goes away leaks its window, so it is closed
		// first.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
		// The timer, location updates and map are stopped after the superclass call.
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
    	// Refresh stops while the screen is hidden; onResume restarts it when the map tab is
    	// selected.
    	StopTimer();  //先关闭定时器
    	
    	Log.i("TravelActivity", "onPause");
    	
		// Baidu's MapView needs the activity's pause, resume and destroy calls forwarded to it.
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
			// Restarts periodic refresh for the map tab; StartTimer still does nothing without a
			// going team.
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
		// Each touch-down hides the soft keyboard for the focused view; the event is then
		// dispatched as usual, so taps still reach their targets.
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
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
    	// The title bar is 100/1280 of screen height. Example on 1080x1920: title 150 px, back
    	// button 135 px placed (150 - 135) / 2 = 7 px from the top, tab row 1080 * 86 / 720 = 129
    	// px.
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
        // History button at 630/720 of the width, centred vertically in the title bar; it opens
        // the trip details screen.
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
        
        // Each tab is a plain View showing the image for its slot, a third of the screen wide.
        travelGVAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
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
		travelGVParam.topMargin = naviTextParams.height;
		travelGV = new GridView(TravelActivity.this);
		travelGV.setLayoutParams(travelGVParam);
		travelGV.setBackgroundColor(Color.WHITE);
		// Column width and count come from the image array, so the row shows all three tabs on one
		// line.
		travelGV.setColumnWidth(global.getScreenWidth() / travelGVUsedImageArr.length);
		travelGV.setNumColumns(travelGVUsedImageArr.length);
		travelGV.setSelector(getResources().getDrawable(R.drawable.grid_view_item_rect));
		travelGV.setAdapter(travelGVAdapter);
		travelGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Re-selecting the current tab does nothing. A new tab swaps the images, records
				// the position and shows its page.
				if (gvPosition != position){
					generateTravelGVUsedImageArr(position);
					travelGVAdapter.notifyDataSetChanged();
					gvPosition = position;
					switch (gvPosition) {
						case 0:
						{ // 点击受邀的tab
							// Pages are built on first use and hidden right away, then shown by
							// the common code below.
							if (travelInviteLayout == null){
								initInviteView();
								travelInviteLayout.setVisibility(View.GONE);
							}
							
							// Leaving the map: a running timer means a team was being tracked, so
							// its id is cleared, the markers removed and refresh stopped.
							if (mTimer != null){
								intTravelTeamIDGoing = 0;
								mBaiduMap.clear();
								StopTimer();
							}
							// The shared row count is reset so the other list's count does not
							// carry over.
							rowsOfInviteTravlerLV = 0;
							
							travelInviteLayout.setVisibility(View.VISIBLE);
							if (myTravelLayout != null){
								myTravelLayout.setVisibility(View.GONE);
							}
							if (layoutCarInTravel != null){
								layoutCarInTravel.setVisibility(View.GONE);
							}
							
							// With no rows, the placeholder image replaces the list and the invite
							// button.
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
							
							// Same teardown as tab 0 when leaving the map.
							if (mTimer != null){
								intTravelTeamIDGoing = 0;
								mBaiduMap.clear();
								StopTimer();
							}
							rowsOfInviteTravlerLV = 0;
							
							if (travelInviteLayout != null){
								travelInviteLayout.setVisibility(View.GONE);
							}
							
							myTravelLVAdapter.notifyDataSetChanged();
							myTravelLayout.setVisibility(View.VISIBLE);

							if (layoutCarInTravel != null){
								layoutCarInTravel.setVisibility(View.GONE);
							}

							// Each visit reloads the team list from the server.
							StartDataProgress(FromType.TRAVLE_TEAM);
							
							break;
						}
						case 2:
						{ // 点击座驾在途
							Log.i("TravelActivity", "车在驴途tab前" + System.currentTimeMillis());
							// The map page normally exists already, since initTravelView builds it
							// at startup.
							if (layoutCarInTravel == null){								
								Log.i("TravelActivity", "车在驴途界面前" + System.currentTimeMillis());
								initCarInTravelView();
								Log.i("TravelActivity", "车在驴途界面后" + System.currentTimeMillis());
								layoutCarInTravel.setVisibility(View.GONE);
							}
							
							// Before tracking, users with a device are asked to turn GPS on.
							OpenGPSPrompt();  //开启GPS提示框
							
							//启动进度对话框，等待获取进行中的驴团
							Log.i("TravelActivity", "车在驴途查找进行中驴团前" + System.currentTimeMillis());
							StartDataProgress(FromType.REQUEST_TRAVEL_TEAM_GOING);
							// Set after the request is queued. The request goes out from the
							// dialog's show callback, so the reply sees true and makes the first
							// position request.
							IsUseProgressDialog = true;
							
							// Has no effect until a team id is known; the going-team reply starts
							// the timer itself.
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
        
        // contentViewHeight is screen height minus status bar, title and tab row; with a 72 px
        // status bar on 1080x1920 it is 1920 - 72 - 150 - 129 = 1569. The map page is built here
        // and hidden.
        initCarInTravelView();
        layoutCarInTravel.setVisibility(View.GONE);
        
        //判断是否由推送打开
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        // Push launch: target "selfDriveInvite" opens tab 1 and "selfDriveStart" opens tab 2; any
        // other target leaves no tab selected.
        if (!isFromPush){
            // 默认选中第一个tab
            travelGV.performItemClick(null, 0, 0);
        }
        else{
        	//由推送打开时，根据target选择要显示的tab
        	String target = getIntent().getStringExtra("target");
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
		// Three slots, one per tab: the clicked slot gets its selected image, the others their
		// normal image.
		for(int i = 0; i < 3; i++){
			if (position == i){
				travelGVUsedImageArr[i] = travelGVImageSelectedArr[i];
			}
			else{
				travelGVUsedImageArr[i] = travelGVImageArr[i];
			}
		}
	}
	/**
	 * View holder for an invite row, stored with setTag so recycled rows skip building views.
	 */
	private static class InviteContentTag {
		public ImageView userAvatar;
		public TextView nickNameTV;
		public TextView carInfoTV;
		public TextView distanceTV;
		public Button checkBox;
	}
	
	private final class DateTimeOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Hands startDateTV to the picker dialog.
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(TravelActivity.this);

			if(startDateTV.getText().toString().trim().length()>0)
			{
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");  
				try {
					df.parse(startDateTV.getText().toString().trim());
				} catch (ParseException e) {
					e.printStackTrace();				
				}
			}
			
			
			dateTimePicKDialog.dateTimePicKDialog(startDateTV,0); 	
		}
		
	}
	
	/**
	 * Builds the invite page: a top form (start, end, route type, departure time, search) and a
	 * bottom area with the result list, the invite button and a placeholder image. Row heights and
	 * gaps are fractions of the top part's height over 540.
	 */
	private void initInviteView(){
		//邀请界面
				RelativeLayout.LayoutParams travelInviteLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), contentViewHeight);
				travelInviteLayoutParam.leftMargin = 0;
				travelInviteLayoutParam.topMargin = travelGVParam.topMargin + travelGVParam.height;
				travelInviteLayout = new RelativeLayout(this);
				travelInviteLayout.setLayoutParams(travelInviteLayoutParam);
				travelLayout.addView(travelInviteLayout);
				
				// The bottom area is 483/720 of screen width tall and pinned to the page's bottom
				// edge.
				RelativeLayout.LayoutParams bottomPartParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 483 / 720);
				bottomPartParam.leftMargin = 0;
				bottomPartParam.topMargin = travelInviteLayoutParam.height - bottomPartParam.height;
				bottomImage = new View(this);
				bottomImage.setLayoutParams(bottomPartParam);
				bottomImage.setBackgroundResource(R.drawable.src_travel_invite_bottom);
				travelInviteLayout.addView(bottomImage);
				
				// The top part takes the rest of the page, minus a 5/1280 gap.
				RelativeLayout.LayoutParams topPartParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), travelInviteLayoutParam.height - bottomPartParam.height - global.getScreenHeight() * 5 / 1280);
				topPartParam.leftMargin = 0;
				topPartParam.topMargin = 0;
				RelativeLayout topPartLayout = new RelativeLayout(this);
				topPartLayout.setLayoutParams(topPartParam);
				topPartLayout.setBackgroundResource(R.drawable.bj_travel_invite_top);
				travelInviteLayout.addView(topPartLayout);
				
				RelativeLayout.LayoutParams topImageParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 102 / 720);
				topImageParam.leftMargin = 0;
				topImageParam.topMargin = 0;
				View topImage = new View(this);
				topImage.setLayoutParams(topImageParam);
				topImage.setBackgroundResource(R.drawable.src_travel_invite_top);
				topPartLayout.addView(topImage);
				
				RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Rows are 70/540 of the top part's height with 15/540 gaps; with a 540 px top
				// part, rows are 70 px and the second row starts at 85 px.
				wrapLayoutParam.topMargin = topImageParam.height + topPartParam.height * 28 / 540;
				RelativeLayout wrapLayout = new RelativeLayout(this);
				wrapLayout.setLayoutParams(wrapLayoutParam);
				topPartLayout.addView(wrapLayout);
				
				int temp = topPartParam.height * 70 / 540;
				RelativeLayout.LayoutParams startTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, temp);
				startTitleParam.leftMargin = 0;
				startTitleParam.topMargin = 0;
				TextView startTitle = new TextView(this);
				startTitle.setLayoutParams(startTitleParam);
				startTitle.setTextColor(Color.BLACK);
				startTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startTitle.setGravity(Gravity.CENTER);
				startTitle.setText("发车地点：  ");
				// Each title gets an id so its field can sit RIGHT_OF it.
				startTitle.setId(widgetsId ++);
				wrapLayout.addView(startTitle);
				
				temp = global.getScreenWidth() * 500 / 720;
				RelativeLayout.LayoutParams startLayoutParam = new RelativeLayout.LayoutParams(temp, startTitleParam.height);
				startLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTitle.getId());
				startLayoutParam.topMargin = 0;
				RelativeLayout startLayout = new RelativeLayout(this);
				startLayout.setLayoutParams(startLayoutParam);
				startLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(startLayout);
				
				int mapBtnSize = global.getScreenWidth() * 60 / 720;

				RelativeLayout.LayoutParams MapParam = new RelativeLayout.LayoutParams(mapBtnSize, mapBtnSize);
				// Map button at the field's right end: 500 - 5 - 60 = 435 px from the left on a
				// 720-wide screen.
				MapParam.leftMargin = startLayoutParam.width - global.getScreenWidth() * 5 / 720 - MapParam.width;
				MapParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View startMapBtn = new View(this);
				startMapBtn.setLayoutParams(MapParam);
				startMapBtn.setBackgroundResource(R.drawable.selector_electronic_dog_map);
				// Opens the place search with the typed text; the result comes back to
				// onActivityResult under the START_POINT code.
				startMapBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(TravelActivity.this, PoiSearchActivity.class);
						intent.putExtra("type", "start");
						intent.putExtra("point", startPointET.getText().toString());
						startActivityForResult(intent, MapLocationType.START_POINT.value());
					}
				});
				startLayout.addView(startMapBtn);
				
				temp = global.getScreenWidth() * 420 / 720;
				RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(temp, RelativeLayout.LayoutParams.MATCH_PARENT);
				ETParam.leftMargin = 0;
				ETParam.topMargin = 0;
				startPointET = new EditText(this);
				startPointET.setLayoutParams(ETParam);
				startPointET.setBackgroundColor(Color.TRANSPARENT);
				startPointET.setTextColor(Color.BLACK);
				startPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startPointET.setHint("输入起点关键字");
				startLayout.addView(startPointET);
				
				RelativeLayout.LayoutParams endTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				endTitleParam.leftMargin = 0;
				endTitleParam.topMargin = startTitleParam.topMargin + startTitleParam.height + topPartParam.height * 15 / 540;
				TextView endTitle = new TextView(this);
				endTitle.setLayoutParams(endTitleParam);
				endTitle.setTextColor(Color.BLACK);
				endTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				endTitle.setGravity(Gravity.CENTER);
				endTitle.setText("行程终点：  ");
				endTitle.setId(widgetsId ++);
				wrapLayout.addView(endTitle);
				
				temp = global.getScreenWidth() * 500 / 720;
				RelativeLayout.LayoutParams endLayoutParam = new RelativeLayout.LayoutParams(temp, startTitleParam.height);
				endLayoutParam.addRule(RelativeLayout.RIGHT_OF, endTitle.getId());
				endLayoutParam.topMargin = endTitleParam.topMargin;
				RelativeLayout endLayout = new RelativeLayout(this);
				endLayout.setLayoutParams(endLayoutParam);
				endLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(endLayout);
				
				View endMapBtn = new View(this);
				// Reuses the start button's params, so both map buttons share size and offset.
				endMapBtn.setLayoutParams(MapParam);
				endMapBtn.setBackgroundResource(R.drawable.selector_electronic_dog_map);
				endMapBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(TravelActivity.this, PoiSearchActivity.class);
						intent.putExtra("type", "end");
						intent.putExtra("point", endPointET.getText().toString());
						startActivityForResult(intent, MapLocationType.END_POINT.value());
					}
				});
				endLayout.addView(endMapBtn);
				
				// Shares ETParam with the start field.
				endPointET = new EditText(this);
				endPointET.setLayoutParams(ETParam);
				endPointET.setBackgroundColor(Color.TRANSPARENT);
				endPointET.setTextColor(Color.BLACK);
				endPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				endPointET.setHint("输入终点关键字");
				endLayout.addView(endPointET);
				
				RelativeLayout.LayoutParams lblNavigationTypeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				lblNavigationTypeParam.leftMargin = 0;
				lblNavigationTypeParam.topMargin = endTitleParam.topMargin + endTitleParam.height + topPartParam.height * 15 / 540;
				TextView lblNavigationType = new TextView(this);
				lblNavigationType.setLayoutParams(lblNavigationTypeParam);
				lblNavigationType.setTextColor(Color.BLACK);
				lblNavigationType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				lblNavigationType.setGravity(Gravity.CENTER);
				lblNavigationType.setText("导航方式：  ");
				lblNavigationType.setId(widgetsId ++);
				wrapLayout.addView(lblNavigationType);
				
				temp = global.getScreenWidth() * 500 / 720;
				RelativeLayout.LayoutParams layoutNavigationTypeParam = new RelativeLayout.LayoutParams(temp, startTitleParam.height);
				layoutNavigationTypeParam.addRule(RelativeLayout.RIGHT_OF, lblNavigationType.getId());
				layoutNavigationTypeParam.topMargin = lblNavigationTypeParam.topMargin;
				RelativeLayout layoutNavigationType = new RelativeLayout(this);
				layoutNavigationType.setLayoutParams(layoutNavigationTypeParam);
				layoutNavigationType.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(layoutNavigationType);

				//txtNavigationType
				temp = global.getScreenWidth() * 440 / 720;
				RelativeLayout.LayoutParams txtNavigationTypeParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				txtNavigationTypeParam.leftMargin = 0;
				txtNavigationTypeParam.topMargin = 0;
				txtNavigationType = new TextView(this);
				txtNavigationType.setLayoutParams(txtNavigationTypeParam);
				txtNavigationType.setTextColor(Color.BLACK);
				txtNavigationType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				txtNavigationType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				txtNavigationType.setText("最少时间");
				txtNavigationType.setId(widgetsId ++);
				txtNavigationType.setPadding(global.getScreenWidth() * 20 / 720, 0, 0, 0);
				layoutNavigationType.addView(txtNavigationType);
				
				//竖线
				temp = 1;
				RelativeLayout.LayoutParams lineNavigationTypeParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				lineNavigationTypeParam.addRule(RelativeLayout.RIGHT_OF, txtNavigationType.getId());
				lineNavigationTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View lineNavigationType = new View(this);
				lineNavigationType.setLayoutParams(lineNavigationTypeParam);
				lineNavigationType.setBackgroundColor(Color.rgb(160, 163, 143));
				lineNavigationType.setId(widgetsId ++);
				layoutNavigationType.addView(lineNavigationType);
				
				//下拉框 layoutDropDownArea
				temp = global.getScreenWidth() * 60 / 720;
				RelativeLayout.LayoutParams layoutDropDownAreaParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				layoutDropDownAreaParam.addRule(RelativeLayout.RIGHT_OF, lineNavigationType.getId());
				layoutDropDownAreaParam.addRule(RelativeLayout.CENTER_VERTICAL);
				RelativeLayout layoutDropDownArea = new RelativeLayout(this);
				layoutDropDownArea.setLayoutParams(layoutDropDownAreaParam);
				layoutNavigationType.addView(layoutDropDownArea);
				
				//按钮 btnDropDown
				temp = global.getScreenWidth() * 60 / 720;
				RelativeLayout.LayoutParams btnDropDownParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				btnDropDownParam.leftMargin = 0;
				btnDropDownParam.topMargin = 0;
				Button btnDropDown = new Button(this);
				btnDropDown.setLayoutParams(btnDropDownParam);
				btnDropDown.setBackgroundColor(Color.TRANSPARENT);
				btnDropDown.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The list order differs from the route codes; at submit time the label
						// text alone decides the code.
						final String[] strsNavigationType = new String[] { "最短距离", "最少时间", "不走高速" };
						final AlertDialog distanceDialog = new AlertDialog.Builder(TravelActivity.this)
								.setTitle("请选择导航方式")
								.setItems(strsNavigationType,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String dis = strsNavigationType[which];
												txtNavigationType.setText(dis);
												
											}
										}).setNegativeButton("取消", null).create();
						distanceDialog.show();
					}
				});
				layoutDropDownArea.addView(btnDropDown);
				
				//icon imgDropDown
				temp = global.getScreenWidth() * 11 / 720;

				int pullDownWidth = temp;
				temp = global.getScreenHeight() * 7 / 1280;
				RelativeLayout.LayoutParams imgDropDownParam = new RelativeLayout.LayoutParams(pullDownWidth, temp);
				imgDropDownParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				imgDropDownParam.topMargin = 0;
				View dropDown = new View(this);
				dropDown.setLayoutParams(imgDropDownParam);
				dropDown.setBackgroundResource(R.drawable.src_travel_pull_down);
				layoutDropDownArea.addView(dropDown);
				
				/*--------------------------------------------------------------------------------*/
				
				RelativeLayout.LayoutParams startTimeTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				startTimeTitleParam.leftMargin = 0;
				startTimeTitleParam.topMargin = lblNavigationTypeParam.topMargin + lblNavigationTypeParam.height + topPartParam.height * 15 / 540;
				TextView startTimeTitle = new TextView(this);
				startTimeTitle.setLayoutParams(startTimeTitleParam);
				startTimeTitle.setTextColor(Color.BLACK);
				startTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startTimeTitle.setGravity(Gravity.CENTER);
				startTimeTitle.setText("发车时间：  ");
				startTimeTitle.setId(widgetsId ++);
				wrapLayout.addView(startTimeTitle);
				
				RelativeLayout.LayoutParams timeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTimeTitleParam.height);
				timeLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTimeTitle.getId());
				timeLayoutParam.topMargin = startTimeTitleParam.topMargin;
				RelativeLayout timeLayout = new RelativeLayout(this);
				timeLayout.setLayoutParams(timeLayoutParam);
				wrapLayout.addView(timeLayout);
				
				RelativeLayout.LayoutParams dateBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 500 / 720, startTitleParam.height);
				View dateBg = new View(this);
				dateBg.setLayoutParams(dateBgParam);
				dateBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				timeLayout.addView(dateBg);
				

				RelativeLayout.LayoutParams startDateTVParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 420 / 720, startTitleParam.height);
				startDateTVParam.leftMargin = global.getScreenWidth() * 10 / 720;
				startDateTVParam.topMargin = 0;
				startDateTV = new TextView(this);
				startDateTV.setLayoutParams(startDateTVParam);
				startDateTV.setTextColor(Color.BLACK);
				startDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startDateTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// Date only at first; DataClear adds the time.
				startDateTV.setText(DateUtils.getSysDate("yyyy-MM-dd"));
				startDateTV.setId(widgetsId ++);
				timeLayout.addView(startDateTV);
				
				RelativeLayout.LayoutParams calenderBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 60 / 720, global.getScreenWidth() * 60 / 720);
				// Calendar button at the right end of the 500/720 background, centred vertically.
				calenderBtnParam.leftMargin = dateBgParam.width - calenderBtnParam.width - global.getScreenWidth() * 10 / 720;
				calenderBtnParam.topMargin = (dateBgParam.height - calenderBtnParam.height) / 2;
				Button calendarBtn = new Button(this);
				calendarBtn.setLayoutParams(calenderBtnParam);
				calendarBtn.setBackgroundResource(R.drawable.selector_common_calendar);
				calendarBtn.setOnClickListener(new DateTimeOnClick());
				timeLayout.addView(calendarBtn);
							
				/*--------------------------------------------------------------------------------*/
				
				RelativeLayout.LayoutParams createTilteParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				createTilteParam.leftMargin = 0;
				createTilteParam.topMargin = startTimeTitleParam.topMargin + startTimeTitleParam.height + topPartParam.height * 15 / 540;
				TextView creatTitle = new TextView(this);
				creatTitle.setLayoutParams(createTilteParam);
				creatTitle.setTextColor(Color.BLACK);
				creatTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				creatTitle.setGravity(Gravity.CENTER);
				creatTitle.setText("搜索驴友：  ");
				creatTitle.setId(widgetsId ++);
				wrapLayout.addView(creatTitle);

				RelativeLayout.LayoutParams searchAddLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				searchAddLayoutParam.addRule(RelativeLayout.RIGHT_OF, creatTitle.getId());
				searchAddLayoutParam.topMargin = createTilteParam.topMargin;
				RelativeLayout searchAddLayout = new RelativeLayout(this);
				searchAddLayout.setLayoutParams(searchAddLayoutParam);
				wrapLayout.addView(searchAddLayout);
				
				//背景
				RelativeLayout.LayoutParams searchAddBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 320 / 720, startTitleParam.height);
				View searchAddBg = new View(this);
				searchAddBg.setLayoutParams(searchAddBgParam);
				searchAddBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				searchAddLayout.addView(searchAddBg);
				
				//下拉按钮
				RelativeLayout.LayoutParams pullDownBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 35 / 720, startTitleParam.height);
				pullDownBtnParam.leftMargin = 0;
				pullDownBtnParam.topMargin = 0;
				Button pullDownBtn = new Button(this);
				pullDownBtn.setLayoutParams(pullDownBtnParam);
				pullDownBtn.setBackgroundColor(Color.TRANSPARENT);
				// Switches between nickname entry and the fixed range label; the search button
				// reads which one is visible.
				pullDownBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String[] strArr = new String[]{"输入驴友昵称","10公里范围搜"};
						//切换 按昵称搜索 或 按范围搜索
						AlertDialog chooseAlert = new AlertDialog.Builder(TravelActivity.this)
						.setItems(strArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								if(which==0){
									friendET.setVisibility(View.VISIBLE);
									searchTV.setVisibility(View.GONE);
								}
								else{
									friendET.setVisibility(View.GONE);
									searchTV.setVisibility(View.VISIBLE);
								}
							}
						})
						.setNegativeButton("取消", null).create();
						chooseAlert.show();
					}
				});
				searchAddLayout.addView(pullDownBtn);
				
				//下拉图标
				RelativeLayout.LayoutParams pullDownIconParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 11 / 720, global.getScreenWidth() * 7 / 720);
				// The icon is centred in the 35/720 drop-down strip.
				pullDownIconParam.leftMargin = (pullDownBtnParam.width - pullDownIconParam.width) / 2;
				pullDownIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View pullDownIcon = new View(this);
				pullDownIcon.setLayoutParams(pullDownIconParam);
				pullDownIcon.setBackgroundResource(R.drawable.src_travel_pull_down);
				searchAddLayout.addView(pullDownIcon);
				
				//竖线
				RelativeLayout.LayoutParams pullVerticalParam = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
				pullVerticalParam.leftMargin = pullDownBtnParam.width;
				pullVerticalParam.topMargin = 0;
				View pullVertical = new View(this);
				pullVertical.setLayoutParams(pullVerticalParam);
				pullVertical.setBackgroundColor(Color.LTGRAY);
				searchAddLayout.addView(pullVertical);
				
				//输入框
				RelativeLayout.LayoutParams ETTVParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 230 / 720, startTitleParam.height);
				// The nickname field and the range label share one slot; only one is visible at a
				// time.
				ETTVParam.leftMargin = pullVerticalParam.leftMargin + global.getScreenWidth() * 10 / 720;
				ETTVParam.topMargin = 0;
				friendET = new EditText(this);
				friendET.setLayoutParams(ETTVParam);
				friendET.setBackgroundColor(Color.TRANSPARENT);
				friendET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				friendET.setTextColor(Color.BLACK);
				friendET.setHint("输入驴友昵称");
				searchAddLayout.addView(friendET);
				
				searchTV = new TextView(this);
				searchTV.setLayoutParams(ETTVParam);
				searchTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				searchTV.setTextColor(Color.GRAY);
				searchTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				searchTV.setText("10公里范围搜");
				searchAddLayout.addView(searchTV);
				searchTV.setVisibility(View.GONE);
								
				//确定、提交
				RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 40 / 720, global.getScreenWidth() * 40 / 720);
				btnParam.leftMargin = searchAddBgParam.width - global.getScreenWidth() * 5 / 720 - btnParam.width;
				btnParam.addRule(RelativeLayout.CENTER_VERTICAL);
				addFriendBtn = new Button(this);
				addFriendBtn.setLayoutParams(btnParam);
				addFriendBtn.setBackgroundResource(R.drawable.selector_travel_invite_add);
				addFriendBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if(	ValidityTravlerSearch(FromType.TRAVLER_NAME) ==true )//验证 搜索用户 输入框的值
						{
							connectPD = new ProgressDialog(TravelActivity.this);
							connectPD.setMessage("数据加载中...");
							connectPD.setIndeterminate(true);	
							connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
							connectPD.setOnShowListener(new OnShowListener() {
								
								@Override
								public void onShow(DialogInterface arg0) {
									askForNavigationList(FromType.TRAVLER_NAME);
								}
							});
							connectPD.show();					
						}	
					}
				});
				
				searchArroundBtn = new Button(this);
				searchArroundBtn.setLayoutParams(btnParam);
				searchArroundBtn.setBackgroundResource(R.drawable.selector_travel_search);
				searchArroundBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						connectPD = new ProgressDialog(TravelActivity.this);
						connectPD.setMessage("数据加载中...");
						connectPD.setIndeterminate(true);	
						connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
						connectPD.setOnShowListener(new OnShowListener() {
							
							@Override
							public void onShow(DialogInterface arg0) {
								askForNavigationList(FromType.RANGE_VALUE);
							}
						});
						connectPD.show();	
					}
				});
				
				
				//查找按钮		
				int inviteBtnHeight = topPartParam.height * 60 / 540;
				// The search button is 146/60 times as wide as it is tall: 146x60 with a 540 px
				// top part.
				RelativeLayout.LayoutParams searchTravelerBtnParams = new RelativeLayout.LayoutParams(inviteBtnHeight * 146 / 60, inviteBtnHeight);
				searchTravelerBtnParams.leftMargin = searchAddBgParam.width + global.getScreenWidth() * 30 / 720;
				searchTravelerBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
				searchTravelerBtn = new TextView(this);
				searchTravelerBtn.setLayoutParams(searchTravelerBtnParams);
				searchTravelerBtn.setBackgroundResource(R.drawable.selector_travel_button);
				searchTravelerBtn.setTextColor(Color.WHITE);
				searchTravelerBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 2);
				searchTravelerBtn.setGravity(Gravity.CENTER);
				searchTravelerBtn.setText("查  找");
				// A visible range label sends RANGE_VALUE without validation; otherwise the
				// nickname is validated and TRAVLER_NAME is sent.
				searchTravelerBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// 根据 搜索类型 搜索旅客
						if(searchTV.getVisibility() == View.GONE)//含有 EditText
						{
							
							if(	ValidityTravlerSearch(FromType.TRAVLER_NAME) ==true )//验证 搜索用户 输入框的值
							{
								connectPD = new ProgressDialog(TravelActivity.this);
								connectPD.setMessage("数据加载中...");
								connectPD.setIndeterminate(true);	
								connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
								connectPD.setOnShowListener(new OnShowListener() {
									
									@Override
									public void onShow(DialogInterface arg0) {
										askForNavigationList(FromType.TRAVLER_NAME);
									}
								});
								connectPD.show();					
							}						
							
						}
						else
						{
							connectPD = new ProgressDialog(TravelActivity.this);
							connectPD.setMessage("数据加载中...");
							connectPD.setIndeterminate(true);	
							connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
							connectPD.setOnShowListener(new OnShowListener() {
								
								@Override
								public void onShow(DialogInterface arg0) {
									askForNavigationList(FromType.RANGE_VALUE);
								}
							});
							connectPD.show();	
							
						}
					
					}
				});
				searchAddLayout.addView(searchTravelerBtn);
				
				/*--------------------------------------------------------------------------------*/
						
						inviteLVAdapter = new BaseAdapter() {
							
							@Override
							public View getView(final int position, View convertView, ViewGroup parent) {
								// Row height is 115/483 of the bottom area.
								AbsListView.LayoutParams inviteItemParam = new AbsListView.LayoutParams(global.getScreenWidth(), bottomPartParam.height * 115 / 483);
								InviteContentTag tag = null;
								if(convertView != null){
									tag = (InviteContentTag)convertView.getTag();
								}
								else{
									// New row: the checkbox, divider, bordered avatar, nickname,
									// distance and car info are built once and kept in the tag.
									convertView = new RelativeLayout(TravelActivity.this);
									convertView.setLayoutParams(inviteItemParam);
									
									tag = new InviteContentTag();
									
									RelativeLayout.LayoutParams checkBoxParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 40 / 720, global.getScreenWidth() * 40 / 720);
									checkBoxParam.leftMargin = global.getScreenWidth() * 25 / 720;
									checkBoxParam.addRule(RelativeLayout.CENTER_VERTICAL);
									tag.checkBox = new Button(TravelActivity.this);
									tag.checkBox.setLayoutParams(checkBoxParam);
									((RelativeLayout)convertView).addView(tag.checkBox);
									
									//竖线
									RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
									verticalParam.leftMargin = checkBoxParam.leftMargin + checkBoxParam.width + global.getScreenWidth() * 25 / 720;
									verticalParam.topMargin = 0;
									View vertical = new View(TravelActivity.this);
									vertical.setLayoutParams(verticalParam);
									vertical.setBackgroundColor(Color.GRAY);
									((RelativeLayout)convertView).addView(vertical);
									
									//头像
									RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 85 / 720, global.getScreenWidth() * 85 / 720);
									avatarParam.leftMargin = verticalParam.leftMargin + global.getScreenWidth() * 15 / 720;
									avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
									tag.userAvatar = new ImageView(TravelActivity.this);
									tag.userAvatar.setLayoutParams(avatarParam);
									tag.userAvatar.setImageBitmap(defautlAvatar);
									((RelativeLayout)convertView).addView(tag.userAvatar);
									View avatarBorder = new View(TravelActivity.this);
									avatarBorder.setLayoutParams(avatarParam);
									avatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
									((RelativeLayout)convertView).addView(avatarBorder);
									
									//昵称
									RelativeLayout.LayoutParams nickNameTVParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, inviteItemParam.height / 2);
									nickNameTVParam.leftMargin = avatarParam.leftMargin + avatarParam.width + global.getScreenWidth() * 15 / 720;
									nickNameTVParam.topMargin = 0;
									tag.nickNameTV = new TextView(TravelActivity.this);
									tag.nickNameTV.setLayoutParams(nickNameTVParam);
									tag.nickNameTV.setTextColor(Color.rgb(255, 131, 0));
									tag.nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
									tag.nickNameTV.setGravity(Gravity.CENTER);
									((RelativeLayout)convertView).addView(tag.nickNameTV);
									
									//距离
									RelativeLayout.LayoutParams distanceParam = new RelativeLayout.LayoutParams(global.getScreenWidth() - nickNameTVParam.leftMargin - global.getScreenWidth() * 20 / 720, inviteItemParam.height / 2);
									distanceParam.leftMargin = nickNameTVParam.leftMargin;
									distanceParam.topMargin = 0;
									tag.distanceTV = new TextView(TravelActivity.this);
									tag.distanceTV.setLayoutParams(distanceParam);
									tag.distanceTV.setTextColor(Color.rgb(0, 163, 7));
									tag.distanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
									tag.distanceTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
									((RelativeLayout)convertView).addView(tag.distanceTV);
									
									//汽车型号
									RelativeLayout.LayoutParams carInfoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, inviteItemParam.height / 2);
									carInfoParam.leftMargin = nickNameTVParam.leftMargin;
									carInfoParam.topMargin = inviteItemParam.height / 2;
									tag.carInfoTV = new TextView(TravelActivity.this);
									tag.carInfoTV.setLayoutParams(carInfoParam);
									tag.carInfoTV.setTextColor(Color.rgb(134, 134, 134));
									tag.carInfoTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
									tag.carInfoTV.setGravity(Gravity.CENTER);
									((RelativeLayout)convertView).addView(tag.carInfoTV);
									
									convertView.setTag(tag);
								}
								
								// The checkbox shows the stored state for this position. The
								// listener is set again on each bind, so a toggle writes to the
								// current row's slot.
								String state = checkBoxStateArr.get(position);
								if(state.equals("0")){
									tag.checkBox.setSelected(false);
									tag.checkBox.setBackgroundResource(R.drawable.src_travel_invite_uncheck);
								}
								else{
									tag.checkBox.setSelected(true);
									tag.checkBox.setBackgroundResource(R.drawable.src_travel_invite_checked);
								}
								tag.checkBox.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View view) {
										Button checkBox = (Button) view;
										if(checkBox.isSelected()){
											checkBox.setSelected(false);
											checkBox.setBackgroundResource(R.drawable.src_travel_invite_uncheck);
											checkBoxStateArr.set(position, "0");
										}
										else{
											checkBox.setSelected(true);
											checkBox.setBackgroundResource(R.drawable.src_travel_invite_checked);
											checkBoxStateArr.set(position, "1");
										}
									}
								});

								// The avatar path from the traveller is appended to the server's upload
								// folder and loaded asynchronously into the row's ImageView.
								InviteTravler inviteTravler = arrlstInviteTravlerAppend.getData().get(position);
								final String url = SystemUtils.getServerRoot(TravelActivity.this) + "/ralbelia_no_obd/uploaded/app/" + inviteTravler.getUserLogo();
								imageLoader.displayImage(url, tag.userAvatar, options);
								tag.nickNameTV.setText(inviteTravler.getNickName());
								// Distance text is the part before the decimal point, so 1234.56
								// shows "1234米"; exactly 0 shows "0.0米".
								String strDistance = String.valueOf(inviteTravler.getDistance());
								if(inviteTravler.getDistance() != 0.0) {
									tag.distanceTV.setText(strDistance.substring(0,strDistance.indexOf(".")) + "米");
								}
								else {
									tag.distanceTV.setText("0.0米");
								}
								// Car user id 0 marks a visitor without a device; others show
								// make, series and displacement.
								if(inviteTravler.getCarUserId() == 0){
									tag.carInfoTV.setText("未装设备的游客");
								}
								else{
									tag.carInfoTV.setText(inviteTravler.getMakeName()+"     "+inviteTravler.getSerialName()+"     "+inviteTravler.getDisplace());
								}
								
								return convertView;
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
								// The first call only creates the list. Later calls save checked
								// positions, clear, and rebuild rowsOfInviteTravlerLV entries,
								// restoring checks by index; for example ["0","1"] with 3 rows
								// becomes ["0","1","0"].
								if(checkBoxStateArr == null)
								{
									checkBoxStateArr = new ArrayList<String>();
								}
								else
								{
									if(arrlstNoSelectPosition == null)
									{
										arrlstNoSelectPosition = new ArrayList<Integer>();
									}else{
										arrlstNoSelectPosition.clear();
									}
									
									//记录已选中的位置
									for (int j = 0;j <checkBoxStateArr.size();j++)
									{
										if(checkBoxStateArr.get(j) == "1")
										{
											arrlstNoSelectPosition.add(j);
										}
									}									
									checkBoxStateArr.clear();
									
								}
								
								for(int i = 0; i < rowsOfInviteTravlerLV; i ++){
									
									if(arrlstNoSelectPosition!=null && arrlstNoSelectPosition.contains(i)) //恢复之前的选中状态
									{
										checkBoxStateArr.add("1");
									}else{
										checkBoxStateArr.add("0");
									}
								}
								
								// The ListView calls this often, and each call rebuilds
								// checkBoxStateArr the same way.
								return rowsOfInviteTravlerLV;
							}
						};
						
						
						
						
						
						// The list is 130/1280 of screen height shorter than the bottom area,
						// leaving room for the invite button.
						RelativeLayout.LayoutParams bottomPartParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), bottomPartParam.height - global.getScreenHeight() * 130 / 1280);
						bottomPartParams.leftMargin = bottomPartParam.leftMargin;
						bottomPartParams.topMargin = bottomPartParam.topMargin;
						inviteLV = new ListView(this);
						inviteLV.setLayoutParams(bottomPartParams);
						inviteLV.setBackgroundColor(Color.WHITE);
						inviteLV.setDivider(new ColorDrawable(Color.rgb(96, 223, 186)));
						inviteLV.setDividerHeight(2);
						inviteLV.setSelector(R.drawable.grid_view_item_rect);
						inviteLV.setAdapter(inviteLVAdapter);
						inviteLV.setId(widgetsId ++);
						travelInviteLayout.addView(inviteLV);
						inviteLV.setVisibility(View.GONE);
						
						inviteBtnHeight = topPartParam.height * 60 / 540;
						RelativeLayout.LayoutParams inviteBtnParam = new RelativeLayout.LayoutParams(inviteBtnHeight * 200 / 60, inviteBtnHeight + 20);
						inviteBtnParam.addRule(RelativeLayout.BELOW, inviteLV.getId());
						// The invite button is centred in the strip below the list: (bottom area -
						// list - button) / 2.
						inviteBtnParam.topMargin = (bottomPartParam.height - bottomPartParams.height - inviteBtnParam.height) / 2;
						inviteBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
						inviteBtn = new TextView(this);
						inviteBtn.setLayoutParams(inviteBtnParam);
						inviteBtn.setBackgroundResource(R.drawable.selector_travel_button);
						inviteBtn.setTextColor(Color.WHITE);
						inviteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 2);
						inviteBtn.setGravity(Gravity.CENTER);
						inviteBtn.setText("发送邀请");
						inviteBtn.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View arg0) {
								
								// A new team validates the whole form first; an append to an
								// existing team only requires a selected invitee.
								if(!IsFromAppendTraveler)
								{
									 // New team: the confirmation lists start, end, route, time
									 // and chosen names before anything is sent.
									 if(ValidityTravlerSearch(FromType.INVITE_TRAVLER)== true)
									{
										 String Title1 = "发车起点："+ startPointET.getText().toString().trim();
											String Title2 = "\n行程终点："+ endPointET.getText().toString().trim();
											String Title3 = "\n导航方式：" + txtNavigationType.getText().toString();
											String Title4 ="\n发车时间："+ startDateTV.getText().toString();	 
											String Title5 = "\n邀约驴友："+GetIDNameListSelect().get("NameList");
									
											PromptDialog("驴团信息确认", Title1+ Title2+Title3+Title4+Title5, "修改", "提交", TravelActivity.this);	//驴团信息确认
									}	
									
								}
								else
								{
									
									// Append: only a checked invitee is required; the locked
									// fields show the team's existing route.
									if(GetIDNameListSelect().size()>0 && GetIDNameListSelect().get("IDList").length()==0)
									{
										Prompt(TravelActivity.this, "请选择邀约驴友！", false);
										
									}
									else
									{
										 String Title1 = "发车起点："+ startPointET.getText().toString().trim();
											String Title2 = "\n行程终点："+ endPointET.getText().toString().trim();
											String Title3 = "\n导航方式：" + txtNavigationType.getText().toString();
											String Title4 ="\n发车时间："+ startDateTV.getText().toString();	 
											String Title5 = "\n邀约驴友："+GetIDNameListSelect().get("NameList");
									
											PromptDialog("驴团信息确认", Title1+ Title2+Title3+Title4+Title5, "修改", "提交", TravelActivity.this);	//驴团信息确认
										
									}									
								}
								
								
							}
						});
						travelInviteLayout.addView(inviteBtn);
						inviteBtn.setVisibility(View.GONE);
						
						
						
						//外面绿色的框框
						View topBorder = new View(this);
						// The green frames are added last so they draw over the parts they
						// outline.
						topBorder.setLayoutParams(topPartParam);
						topBorder.setBackgroundResource(R.drawable.bj_travel_green);
						topPartLayout.addView(topBorder);
						
						View bottomBorder = new View(this);
						bottomBorder.setLayoutParams(bottomPartParam);
						bottomBorder.setBackgroundResource(R.drawable.bj_travel_green);
						travelInviteLayout.addView(bottomBorder);
		
	}

	/**
	 * 我的行程(对应于我的行程按钮栏)
	 */
	static class MyTravelContentTag {
		/**
		 * View holder for a team row; getView reuses it for recycled rows and fills it from the
		 * team at that position.
		 */
		public ImageView starterAvatar;
		public TextView starterNickNameTV;
		public TextView startTimeTV;
		public TextView startPointTV;
		public TextView endPointTV;
		public TextView numsOfPeopleTV;
		public RelativeLayout layoutTravler;
		public Button deleteBtn;
		public TextView InOrOutBtn;
		public TextView btnTravlerAppend;
		
		public TextView lblStatus;
		public RelativeLayout layoutInfo;
		public RelativeLayout bottomPartLayout;
		
		public TextView lblDriveDistance;//行驶公里数 
		public TextView lblDriveHour;//行驶时间
		public HorizontalScrollView scrollView;
		
		public Button mapBtn;//查看行车路线的小地图
		
	}

	/**
	 * 地图类型
	 * 
	 */
	private enum MapLocationType {
		/**
		 * Request codes for startActivityForResult; onActivityResult tells the start and end
		 * pickers apart by them.
		 */
		START_POINT(204), END_POINT(221);// 起始位置，结束位置

		private int value = 0;

		private MapLocationType(int value) {
			this.value = value;
		}

		/**
		 * 返回枚举值对应的int型值
		 * 
		 * @return int值
		 */
		public int value() {
			return value;
		}
	}

	/**
	 * 
	 * 初始化-行程-已有行程
	 */
	private void initMyTravelView() {
		
		// 行程--管理--->>
		RelativeLayout.LayoutParams myTravelLayoutParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), contentViewHeight);
		// The team page sits below the tab row and fills the content area.
		myTravelLayoutParam.leftMargin = 0;
		myTravelLayoutParam.topMargin = travelGVParam.topMargin
				+ travelGVParam.height;
		myTravelLayout = new RelativeLayout(this);
		myTravelLayout.setLayoutParams(myTravelLayoutParam);
		myTravelLayout.setBackgroundColor(Color.WHITE);
		travelLayout.addView(myTravelLayout);

		myTravelLVAdapter = new BaseAdapter() {
			// 单个相片大小和间距
			int myAvatarSize = 0;
			// Set while building the first row and kept for later binds, since recycled rows skip
			// that code.
			int myAvatarGap = 0;

			// 第一个头像距离layoutTravler左边距离
			int myAvatarFirstLeft = 0;
			int myNickNameTVWidth = 0;// 单个昵称TextView宽度
			int myNickNameTVFirstLeft = 0; // 第一个昵称TextView距离layoutTravler左边距离

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				MyTravelContentTag myTravelTag;
				if (convertView != null) {
					myTravelTag = (MyTravelContentTag) convertView.getTag();
					// 移除上一次添加的队员视图
					int intViewCount = myTravelTag.layoutTravler
							.getChildCount();
					// Recycled row: member views from the last bind are removed from the last
					// index down, because members are added again below.
					while (intViewCount > 0) {
						intViewCount--;
						myTravelTag.layoutTravler.removeViewAt(intViewCount);
					}
				} else {
					convertView = new RelativeLayout(TravelActivity.this);
					myTravelTag = new MyTravelContentTag();

					// 0.顶部绿色条
					RelativeLayout.LayoutParams topGreenParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(),
							28 * global.getScreenWidth() / 720);
					// Top green strip, 28/720 of the width tall.
					topGreenParam.leftMargin = 0;
					topGreenParam.topMargin = 0;
					View topGreen = new View(TravelActivity.this);
					topGreen.setLayoutParams(topGreenParam);
					topGreen.setBackgroundResource(R.drawable.src_travel_my_top_green);
					((RelativeLayout) convertView).addView(topGreen);
					
					
					// 我的行程-左上部分
					RelativeLayout.LayoutParams starterLayoutParam = new RelativeLayout.LayoutParams(
							(177 * global.getScreenWidth() / 720),
							(275 * global.getScreenHeight() / 1280));
					// Starter area, 177/720 of width by 275/1280 of height; the info area starts
					// at its right edge.
					starterLayoutParam.leftMargin = 0;
					starterLayoutParam.topMargin = 0;
					RelativeLayout starterLayout = new RelativeLayout(
							TravelActivity.this);
					starterLayout.setLayoutParams(starterLayoutParam);
					((RelativeLayout) convertView).addView(starterLayout);
					// ++头像上部分基本设置
					RelativeLayout.LayoutParams starterWrapParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					starterWrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);// 父级别中的居中
					RelativeLayout starterWrapLayout = new RelativeLayout(
							TravelActivity.this);
					starterWrapLayout.setLayoutParams(starterWrapParam);
					starterWrapLayout.setId(widgetsId++);
					starterLayout.addView(starterWrapLayout);

					// ++发起者头像 
					RelativeLayout.LayoutParams starterAvatarParam = new RelativeLayout.LayoutParams(
							(global.getScreenHeight() * 110 / 1280),
							(global.getScreenHeight() * 110 / 1280));
					starterAvatarParam
							.addRule(RelativeLayout.CENTER_HORIZONTAL);
					myTravelTag.starterAvatar = new ImageView(
							TravelActivity.this);
					myTravelTag.starterAvatar.setLayoutParams(starterAvatarParam);

					myTravelTag.starterAvatar.setImageBitmap(defautlAvatar);
					starterWrapLayout.addView(myTravelTag.starterAvatar);
					// 头像边框
					View starterAvatarBorder = new View(TravelActivity.this);
					starterAvatarBorder.setLayoutParams(starterAvatarParam);
					starterAvatarBorder
							.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
					starterWrapLayout.addView(starterAvatarBorder);
					// 头像-发起者
					RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
							starterAvatarParam.width,
							starterAvatarParam.height / 3);
					tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					TextView tv = new TextView(TravelActivity.this);
					tv.setLayoutParams(tvParam);
					tv.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					tv.setGravity(Gravity.CENTER);
					tv.setText("发起者");
					starterWrapLayout.addView(tv);
					// 发起者昵称
					RelativeLayout.LayoutParams starterNickNameParam = new RelativeLayout.LayoutParams(
							starterLayoutParam.width,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					starterNickNameParam.leftMargin = 0;
					// The nickname sits under the avatar with a 10/1280 gap.
					starterNickNameParam.topMargin = starterAvatarParam.height
							+ (10 * global.getScreenHeight() / 1280);
					myTravelTag.starterNickNameTV = new TextView(
							TravelActivity.this);
					myTravelTag.starterNickNameTV
							.setLayoutParams(starterNickNameParam);
					myTravelTag.starterNickNameTV.setTextColor(Color.rgb(255,
							132, 0));
					myTravelTag.starterNickNameTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.starterNickNameTV.setGravity(Gravity.CENTER);

					starterWrapLayout.addView(myTravelTag.starterNickNameTV);

					
					
					// ++左下部分
					RelativeLayout.LayoutParams bottomLeftWrapParam = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							60 * global.getScreenHeight() / 1280);
					bottomLeftWrapParam
							.addRule(RelativeLayout.CENTER_HORIZONTAL);
					bottomLeftWrapParam.addRule(RelativeLayout.BELOW,
							starterWrapLayout.getId());

					RelativeLayout bottomLeftWrapLayout = new RelativeLayout(TravelActivity.this);
					bottomLeftWrapLayout.setLayoutParams(bottomLeftWrapParam);
					starterLayout.addView(bottomLeftWrapLayout);

					// +++标签label1
					RelativeLayout.LayoutParams tvParam1 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					tvParam1.leftMargin = 0;
					tvParam1.topMargin = 0;
					TextView tv1 = new TextView(TravelActivity.this);
					tv1.setLayoutParams(tvParam1);
					tv1.setTextColor(Color.BLACK);
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					tv1.setGravity(Gravity.CENTER);
					tv1.setText("有");
					tv1.setId(widgetsId++);
					bottomLeftWrapLayout.addView(tv1);
					// +++人数numsOfPeopleTV
					RelativeLayout.LayoutParams numsOfPeopleParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					// "有", the count and "人预约" are chained with RIGHT_OF through generated ids.
					numsOfPeopleParam.addRule(RelativeLayout.RIGHT_OF,
							tv1.getId());// 在label1右边
					numsOfPeopleParam.topMargin = 0;
					myTravelTag.numsOfPeopleTV = new TextView(TravelActivity.this);
					myTravelTag.numsOfPeopleTV.setLayoutParams(numsOfPeopleParam);
					myTravelTag.numsOfPeopleTV.setTextColor(Color.RED);
					myTravelTag.numsOfPeopleTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.numsOfPeopleTV.setGravity(Gravity.CENTER);
					myTravelTag.numsOfPeopleTV.setId(widgetsId++);
					bottomLeftWrapLayout.addView(myTravelTag.numsOfPeopleTV);

					// +++标签label2
					RelativeLayout.LayoutParams tvParam2 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					tvParam2.addRule(RelativeLayout.RIGHT_OF,
							myTravelTag.numsOfPeopleTV.getId());// 在numsOfPeopleTV右边
					tvParam2.topMargin = 0;
					TextView tv2 = new TextView(TravelActivity.this);
					tv2.setLayoutParams(tvParam2);
					tv2.setTextColor(Color.BLACK);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					tv2.setGravity(Gravity.CENTER);
					tv2.setText("人预约");
					bottomLeftWrapLayout.addView(tv2);

					// 右上部分：行程信息(左边与发起者区域等宽)
					RelativeLayout.LayoutParams layoutInfoParam = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(275 * global.getScreenHeight() / 1280));
					// The info area fills the width to the right of the starter area, at the same
					// height.
					layoutInfoParam.leftMargin = starterLayoutParam.width;
					layoutInfoParam.topMargin = 0;
					
					
					myTravelTag.layoutInfo = new RelativeLayout(
							TravelActivity.this);
					myTravelTag.layoutInfo.setLayoutParams(layoutInfoParam);
					myTravelTag.layoutInfo.setBackgroundColor(Color.parseColor("#fbffe9"));
					((RelativeLayout) convertView)
							.addView(myTravelTag.layoutInfo);

					// ++当前状态
					RelativeLayout.LayoutParams bottomLeftCurrentStatusParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Large centred status label behind the text lines.
					bottomLeftCurrentStatusParam
							.addRule(RelativeLayout.CENTER_IN_PARENT);
					myTravelTag.lblStatus = new TextView(TravelActivity.this);
					myTravelTag.lblStatus.setLayoutParams(bottomLeftCurrentStatusParam);
					myTravelTag.lblStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					myTravelTag.lblStatus.setText("当前状态");
					myTravelTag.lblStatus.setTextColor(Color.WHITE);
					myTravelTag.lblStatus.setBackgroundColor(Color.TRANSPARENT);
					myTravelTag.layoutInfo.addView(myTravelTag.lblStatus);
					
					
					// 出发时间
					RelativeLayout.LayoutParams startTimeParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, layoutInfoParam.height/4);
					// Four lines, each a quarter of the info height: time, start, end, then
					// distance and duration.
					startTimeParam.leftMargin = (25 * global.getScreenWidth() / 720);
					startTimeParam.topMargin = 0;
					myTravelTag.startTimeTV = new TextView(TravelActivity.this);
					myTravelTag.startTimeTV.setLayoutParams(startTimeParam);
					myTravelTag.startTimeTV.setTextColor(Color.BLACK);
					myTravelTag.startTimeTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.startTimeTV.setGravity(Gravity.CENTER);
					myTravelTag.layoutInfo.addView(myTravelTag.startTimeTV);

					// 自驾起点startPointTV
					RelativeLayout.LayoutParams startPointParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, startTimeParam.height);
					startPointParam.leftMargin = startTimeParam.leftMargin;
					startPointParam.topMargin = startTimeParam.topMargin
							+ startTimeParam.height;
					myTravelTag.startPointTV = new TextView(TravelActivity.this);
					myTravelTag.startPointTV
							.setLayoutParams(startPointParam);
					myTravelTag.startPointTV.setTextColor(Color.BLACK);
					myTravelTag.startPointTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.startPointTV.setInputType(InputType.TYPE_CLASS_TEXT);
					myTravelTag.startPointTV.setGravity(Gravity.CENTER);
					myTravelTag.layoutInfo.addView(myTravelTag.startPointTV);

					// 自驾终点endPointTV
					RelativeLayout.LayoutParams endPointParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, startTimeParam.height);
					endPointParam.leftMargin = startTimeParam.leftMargin;
					endPointParam.topMargin = startPointParam.topMargin
							+ startPointParam.height;
					myTravelTag.endPointTV = new TextView(TravelActivity.this);
					myTravelTag.endPointTV.setLayoutParams(endPointParam);
					myTravelTag.endPointTV.setTextColor(Color.BLACK);
					myTravelTag.endPointTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.endPointTV.setInputType(InputType.TYPE_CLASS_TEXT);
					myTravelTag.endPointTV.setGravity(Gravity.CENTER);
					myTravelTag.layoutInfo.addView(myTravelTag.endPointTV);

					//本段驴程：驾程约
					RelativeLayout.LayoutParams lblJCYParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblJCYParam.leftMargin = startTimeParam.leftMargin;
					lblJCYParam.topMargin = endPointParam.topMargin
							+ endPointParam.height;

					TextView lblJCY = new TextView(TravelActivity.this);
					lblJCY.setLayoutParams(lblJCYParam);
					lblJCY.setTextColor(Color.BLACK);
					lblJCY.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblJCY.setGravity(Gravity.CENTER);
					lblJCY.setText("本段驴程：驾程约");
					lblJCY.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(lblJCY);
					
					
					//行驶里程
					RelativeLayout.LayoutParams lblDriveDistanceParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					// Distance, unit, duration label, duration and unit are chained by RIGHT_OF.
					lblDriveDistanceParam.addRule(RelativeLayout.RIGHT_OF,lblJCY.getId());
					
					lblDriveDistanceParam.topMargin = lblJCYParam.topMargin;
					
					myTravelTag.lblDriveDistance = new TextView(TravelActivity.this);
					myTravelTag.lblDriveDistance.setLayoutParams(lblDriveDistanceParam);
					myTravelTag.lblDriveDistance.setTextColor(Color.RED);
					myTravelTag.lblDriveDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.lblDriveDistance.setGravity(Gravity.CENTER);
					myTravelTag.lblDriveDistance.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(myTravelTag.lblDriveDistance);
					
					
					//公里
					RelativeLayout.LayoutParams lblKilometreParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblKilometreParam.addRule(RelativeLayout.RIGHT_OF,myTravelTag.lblDriveDistance.getId());
					
					lblKilometreParam.topMargin = lblJCYParam.topMargin;
					
					
					TextView lblKilometre = new TextView(TravelActivity.this);
					lblKilometre.setLayoutParams(lblKilometreParam);
					lblKilometre.setTextColor(Color.BLACK);
					lblKilometre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblKilometre.setGravity(Gravity.CENTER);
					lblKilometre.setText("公里");
					lblKilometre.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(lblKilometre);
					
					
					//驾时
					RelativeLayout.LayoutParams lblJSYParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblJSYParam.addRule(RelativeLayout.RIGHT_OF,lblKilometre.getId());
				
					lblJSYParam.topMargin = endPointParam.topMargin
							+ endPointParam.height;
					TextView lblJSY = new TextView(TravelActivity.this);
					lblJSY.setLayoutParams(lblJSYParam);
					lblJSY.setTextColor(Color.BLACK);
					lblJSY.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblJSY.setGravity(Gravity.CENTER);
					lblJSY.setText("  驾时约");
					lblJSY.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(lblJSY);
					
					
					//行驶时间
					RelativeLayout.LayoutParams lblDriveHourParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblDriveHourParam.addRule(RelativeLayout.RIGHT_OF,lblJSY.getId());
					
					lblDriveHourParam.topMargin = lblJCYParam.topMargin;
					
					
					myTravelTag.lblDriveHour = new TextView(TravelActivity.this);
					myTravelTag.lblDriveHour.setLayoutParams(lblDriveHourParam);
					myTravelTag.lblDriveHour.setTextColor(Color.RED);
					myTravelTag.lblDriveHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.lblDriveHour.setGravity(Gravity.CENTER);
					myTravelTag.lblDriveHour.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(myTravelTag.lblDriveHour);
					
					
					//小时
					RelativeLayout.LayoutParams lblHourParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblHourParam.addRule(RelativeLayout.RIGHT_OF,myTravelTag.lblDriveHour.getId());
				
					lblHourParam.topMargin = lblJCYParam.topMargin;
					TextView lblHour = new TextView(TravelActivity.this);
					lblHour.setLayoutParams(lblHourParam);
					lblHour.setTextColor(Color.BLACK);
					lblHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblHour.setGravity(Gravity.CENTER);
					lblHour.setText("小时");
					myTravelTag.layoutInfo.addView(lblHour);
					
					
					//删除按钮
					RelativeLayout.LayoutParams deleteBtnParem = new LayoutParams(
							78 * global.getScreenHeight() / 1280,
							84 * global.getScreenHeight() / 1280);
					// Delete button in the row's top-right corner.
					deleteBtnParem.leftMargin = global.getScreenWidth()
							- deleteBtnParem.width;
					deleteBtnParem.topMargin = 0;
					myTravelTag.deleteBtn = new Button(TravelActivity.this);
					myTravelTag.deleteBtn.setLayoutParams(deleteBtnParem);
					myTravelTag.deleteBtn
							.setBackgroundResource(R.drawable.selector_travel_my_delete);
					((RelativeLayout) convertView).addView(myTravelTag.deleteBtn);
					
					//行车路线-小地图
					RelativeLayout.LayoutParams mapBtnParam = new RelativeLayout.LayoutParams(
							60*global.getScreenHeight()/1280, 60*global.getScreenHeight()/1280);
					mapBtnParam.leftMargin = global.getScreenWidth()-mapBtnParam.width-25*global.getScreenWidth()/720;
					// The map button is right-aligned, 10/1280 above the end-point line.
					mapBtnParam.topMargin = endPointParam.topMargin-10*global.getScreenHeight()/1280;

					myTravelTag.mapBtn = new Button(TravelActivity.this);
					myTravelTag.mapBtn.setLayoutParams(mapBtnParam);
					myTravelTag.mapBtn
							.setBackgroundResource(R.drawable.selector_common_map_btn);
					((RelativeLayout) convertView).addView(myTravelTag.mapBtn);

					
					

					// ------>>-----------------------------------------------

					// 横轴填充
					RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(), 1);
					horizonParam.leftMargin = 0;
					// Divider under the top part; a vertical divider follows at the starter width.
					horizonParam.topMargin = starterLayoutParam.height;
					View horizon = new View(TravelActivity.this);
					horizon.setLayoutParams(horizonParam);
					horizon.setBackgroundColor(Color.GRAY);
					((RelativeLayout) convertView).addView(horizon);

					// 上部分竖轴填充
					RelativeLayout.LayoutParams topVerticalParam = new RelativeLayout.LayoutParams(
							1, starterLayoutParam.height);
					topVerticalParam.leftMargin = starterLayoutParam.width;
					topVerticalParam.topMargin = 0;
					View topVertical = new View(TravelActivity.this);
					topVertical.setLayoutParams(topVerticalParam);
					topVertical.setBackgroundColor(Color.GRAY);
					((RelativeLayout) convertView).addView(topVertical);

					// ++下部分-------------------
					RelativeLayout.LayoutParams bottomPartParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(),
							205 * global.getScreenHeight() / 1280);
					bottomPartParam.leftMargin = 0;
					// The bottom part, 205/1280 of height, starts under the starter area.
					bottomPartParam.topMargin = starterLayoutParam.height;

					myTravelTag.bottomPartLayout = new RelativeLayout(
							TravelActivity.this);
					myTravelTag.bottomPartLayout.setLayoutParams(bottomPartParam);
					((RelativeLayout) convertView)
							.addView(myTravelTag.bottomPartLayout);

					RelativeLayout.LayoutParams bottomLeftParam = new RelativeLayout.LayoutParams(
							starterLayoutParam.width,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomLeftParam.leftMargin = 0;
					bottomLeftParam.topMargin = 17 * global.getScreenHeight()
							/ 1280;// 上下间距
					RelativeLayout bottomLeftLayout = new RelativeLayout(
							TravelActivity.this);
					bottomLeftLayout.setLayoutParams(bottomLeftParam);
					myTravelTag.bottomPartLayout.addView(bottomLeftLayout);

					// --------------------------------------加入/退出/开始/结束按钮，宽146/1280、高60/1280（按屏幕高度比例）
					RelativeLayout.LayoutParams inOrOutParam = new RelativeLayout.LayoutParams(
							146 * global.getScreenHeight() / 1280,
							60 * global.getScreenHeight() / 1280);
					// Action buttons are 146x60 in 1280-height units; the append button sits one
					// button height plus 17/1280 below.
					inOrOutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					myTravelTag.InOrOutBtn = new TextView(TravelActivity.this);
					myTravelTag.InOrOutBtn.setLayoutParams(inOrOutParam);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);
					myTravelTag.InOrOutBtn.setTextColor(Color.WHITE);
					myTravelTag.InOrOutBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							textSize + 1);
					myTravelTag.InOrOutBtn.setGravity(Gravity.CENTER);

					bottomLeftLayout.addView(myTravelTag.InOrOutBtn);
					
					RelativeLayout.LayoutParams TravlerAppendParam = new RelativeLayout.LayoutParams(
							146 * global.getScreenHeight() / 1280,
							60 * global.getScreenHeight() / 1280);
					TravlerAppendParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					TravlerAppendParam.topMargin = inOrOutParam.height
							+ 17 * global.getScreenHeight() / 1280;
					myTravelTag.btnTravlerAppend = new TextView(TravelActivity.this);
					myTravelTag.btnTravlerAppend.setLayoutParams(TravlerAppendParam);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button);
					myTravelTag.btnTravlerAppend.setTextColor(Color.WHITE);
					myTravelTag.btnTravlerAppend.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							textSize + 1);
					myTravelTag.btnTravlerAppend.setGravity(Gravity.CENTER);
					myTravelTag.btnTravlerAppend.setText("追加驴友");
					bottomLeftLayout.addView(myTravelTag.btnTravlerAppend);
					
					// ---------------------------------------------------------------------

					// 竖轴填充
					RelativeLayout.LayoutParams bottomVerticalParam = new RelativeLayout.LayoutParams(
							1, RelativeLayout.LayoutParams.MATCH_PARENT);
					bottomVerticalParam.leftMargin = starterLayoutParam.width;
					bottomVerticalParam.topMargin = 0;
					View bottomVertical = new View(TravelActivity.this);
					bottomVertical.setLayoutParams(bottomVerticalParam);
					bottomVertical.setBackgroundColor(Color.GRAY);
					myTravelTag.bottomPartLayout.addView(bottomVertical);

					// 对myAvatarSize，myAvatarGap，myAvatarFirstLeft，myNickNameTVFirstLeft确定大小
					int nums = 6;// 一屏显示的头像个数
					// 头像图片大小
					myAvatarSize = 75 * global.getScreenHeight() / 1280;
					myAvatarGap = 12 * global.getScreenWidth() / 720;

					// 头像区域居中时第一个头像的左边距，用于确定滚动区域宽度
					int joinerAvatarFirstLeft = bottomVerticalParam.leftMargin
							+ (global.getScreenWidth() - myAvatarSize * nums
									- starterLayoutParam.width - myAvatarGap
									* (nums - 1))
							/ 2;
					// Avatars start 18 px in and names 12 px in, with a column pitch of avatar
					// plus gap; on 720x1280 member n has its avatar at 18 + 87n.
					myAvatarFirstLeft = 18;
					myNickNameTVWidth = myAvatarSize + myAvatarGap;// 单个昵称TextView宽度
					myNickNameTVFirstLeft = 12;

					// layoutTravlerParam需要滚动
					// 头像列表
					RelativeLayout.LayoutParams scrollViewParam = new LayoutParams(
							global.getScreenWidth() - joinerAvatarFirstLeft, 250 * global.getScreenHeight()/ 1280);
					// The scroll view starts at the starter width inside the bottom part.
					scrollViewParam.leftMargin = starterLayoutParam.width;
					myTravelTag.scrollView = new HorizontalScrollView(TravelActivity.this);
					myTravelTag.scrollView.setLayoutParams(scrollViewParam);

					myTravelTag.bottomPartLayout.addView(myTravelTag.scrollView);

					// Inner layout height is (250 * H - 10) / 1280, which is 249 px when H is
					// 1280.
					RelativeLayout.LayoutParams layoutTravlerParam = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, (250 * global.getScreenHeight() - 10) / 1280);
					layoutTravlerParam.leftMargin = starterLayoutParam.width;
					layoutTravlerParam.topMargin = 0;
					myTravelTag.layoutTravler = new RelativeLayout(TravelActivity.this);
					myTravelTag.layoutTravler.setLayoutParams(layoutTravlerParam);
					myTravelTag.scrollView.addView(myTravelTag.layoutTravler);

					// 底部绿色条
					RelativeLayout.LayoutParams bottomGreenParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(),
							45 * global.getScreenWidth() / 720);
					// Bottom green strip pinned to the row's bottom; the bottom part is then
					// brought to front so its buttons and avatars draw above the strip.
					bottomGreenParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bottomGreenParam.leftMargin = 0;
					View bottomGreen = new View(TravelActivity.this);
					bottomGreen.setLayoutParams(bottomGreenParam);
					bottomGreen
							.setBackgroundResource(R.drawable.src_travel_my_bottom_green);
					((RelativeLayout) convertView).addView(bottomGreen);

					((RelativeLayout) convertView)
							.bringChildToFront(myTravelTag.bottomPartLayout);

					convertView.setTag(myTravelTag);
				}

				// 赋值
				// dbTravlerTeamAndTravlerIndex中每个item包含驴团信息TravlerTeamSelfDrive和队员列表UserInfoSelfDrive
				TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
						.getData().get(position);
				// Position indexes the current team list; getCount returns rowsOfInviteTravlerLV,
				// which updateInviteTravlerView set from this list's size.
				TravlerTeamSelfDrive travlerTeam = null;
				ArrayList<UserInfoSelfDrive> userInfoAssemble = null;
				if (travleTeamAndTravlerItem != null) {
					travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
					userInfoAssemble = travleTeamAndTravlerItem
							.getUserInfoList();
				}

				// Column index for member placement.
				int intCountUser = 0;// 标准计数
				if (travlerTeam != null) {
					// 发起者昵称与头像
					myTravelTag.starterNickNameTV.setText(travlerTeam
							.getNikeName());
					// The avatar URL is the server's upload folder followed by the starter's logo
					// path.
					String url1 = SystemUtils.getServerRoot(TravelActivity.this) + "/ralbelia_no_obd/uploaded/app/"
							+ travlerTeam.getUserLogo();
					imageLoader.displayImage(url1,
							myTravelTag.starterAvatar, options);
					// 出发时间
					myTravelTag.startTimeTV.setText("出发时间："+travlerTeam.getStartTime());
					// 自驾起点
					myTravelTag.startPointTV.setText("自驾起点：" + travlerTeam.getStartAddress());
					// 自驾终点
					myTravelTag.endPointTV.setText("自驾终点：" + travlerTeam.getEndAddress());
					
					//行驶里程
					myTravelTag.lblDriveDistance.setText(String.valueOf(MeterToKilometre(travlerTeam.getTeamDistance())));//公里
					
					//行驶时间
					myTravelTag.lblDriveHour.setText(String.valueOf(SecondToHour(travlerTeam.getTeamDuration())));//小时
					if (userInfoAssemble != null) {
						myTravelTag.numsOfPeopleTV.setText("" + userInfoAssemble.size());
					}
					
					//发起者与驴友显示不同的按钮
					if (travlerTeam.getSelfDriveUserId() ==travlerTeam.getMySelfDriveUserId() )
					{
						//只有发起者才有“追加驴友”按钮
						myTravelTag.btnTravlerAppend.setVisibility(View.VISIBLE);
						
						// The starter sees start, end or resume according to doStatus; the tag
						// stores the status that the click listener branches on.
						switch (TravleTeamStatus.valueOf(travlerTeam.getDoStatus()))
						{
						case NO_START:
							myTravelTag.InOrOutBtn.setText("开始自驾");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.NO_START);
							break;	
						case GOING:
							myTravelTag.InOrOutBtn.setText("结束自驾");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.GOING);
							break;
						case PAUSE:
							myTravelTag.InOrOutBtn.setText("我恢复");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.PAUSE);
							break;
						default:
							break;
						}
					}
					else
					{
						//非发起者没有“追加驴友”按钮
						myTravelTag.btnTravlerAppend.setVisibility(View.INVISIBLE);
						
						// Other members see join or quit; EXITED is tagged NO_DONE so a member who
						// left can join again.
						switch (TravleTeamStatus.valueOf(travlerTeam.getDoStatus()))
						{
						case NO_DONE:
							myTravelTag.InOrOutBtn.setText("我加入");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.NO_DONE);
							break;
						case EXITED:
							myTravelTag.InOrOutBtn.setText("我加入");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.NO_DONE);
							break;
						case ADDED:
							myTravelTag.InOrOutBtn.setText("我退出");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.ADDED);
							break;
						
						default:
							break;
						}
					}
				}
				
				//根据状态进行更新
				if (travlerTeam != null) switch (TravleTeamStatus.valueOf(travlerTeam.getStatus()))
				{
				// The team status sets the label and which buttons are enabled; NO_START enables
				// all three.
				case NO_START:
					//更新状态标签
					myTravelTag.lblStatus.setTextColor(Color.parseColor("#fcd1c3"));
					myTravelTag.lblStatus.setText("未开始");					
					
					//更新按钮
					myTravelTag.InOrOutBtn.setEnabled(true);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);					
					//更新追加驴友按钮
					myTravelTag.btnTravlerAppend.setEnabled(true);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button);
					//更新删除按钮
					myTravelTag.deleteBtn.setEnabled(true);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.selector_travel_my_delete);
					
					break;
				// Going: only the starter's button stays active, for ending the trip, while append
				// and delete are greyed.
				case GOING:
					//更新状态标签
					myTravelTag.lblStatus.setTextColor(Color.parseColor("#dbeb9b"));
					myTravelTag.lblStatus.setText("进行中");		
					
					//更新按钮，只有发起者拥有功能
					if (travlerTeam.getSelfDriveUserId()==travlerTeam.getMySelfDriveUserId())
					{
						myTravelTag.InOrOutBtn.setEnabled(true);
						myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);	
					}
					else
					{
						myTravelTag.InOrOutBtn.setEnabled(false);
						myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button_gray);	
					}
					//更新追加驴友按钮
					myTravelTag.btnTravlerAppend.setEnabled(false);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button_gray);
					//更新删除按钮
					myTravelTag.deleteBtn.setEnabled(false);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.src_travel_my_delete_gray);
					
								
					break;
				// Pause changes only the label text.
				case PAUSE:
					myTravelTag.lblStatus.setText("暂停中");	
					
													
					break;	
				// Finished teams grey out all three buttons.
				case END:
					//更新状态标签
					myTravelTag.lblStatus.setTextColor(Color.parseColor("#ced1c1"));
					myTravelTag.lblStatus.setText("已完成");
					
					//更新按钮
					myTravelTag.InOrOutBtn.setEnabled(false);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button_gray);
					//更新追加驴友按钮
					myTravelTag.btnTravlerAppend.setEnabled(false);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button_gray);	
					//更新删除按钮
					myTravelTag.deleteBtn.setEnabled(false);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.src_travel_my_delete_gray);
					
					myTravelTag.InOrOutBtn.setText("已完成");
					
					break;	
				default:
					break;
				}

				// 队员
				if (userInfoAssemble != null && userInfoAssemble.size() > 0) {
					for (UserInfoSelfDrive tempUserInfo : userInfoAssemble) {

						// 队员头像位置
						RelativeLayout.LayoutParams joinerAvatarParam = new RelativeLayout.LayoutParams(
								myAvatarSize, myAvatarSize);
						// Example on 720x1280: the third member (intCountUser 2) has its avatar at
						// 18 + 2 * 87 = 192 px and its name at 12 + 2 * 87 = 186 px.
						joinerAvatarParam.leftMargin = myAvatarFirstLeft
								+ (myAvatarSize + myAvatarGap) * intCountUser;
						joinerAvatarParam.topMargin = 24 * global.getScreenHeight() / 1280;

						// 队员头像ImageView
						ImageView joinerAvatar = new ImageView(
								TravelActivity.this);
						joinerAvatar.setLayoutParams(joinerAvatarParam);
						joinerAvatar.setImageBitmap(defautlAvatar);
						joinerAvatar.setId(widgetsId++);
						myTravelTag.layoutTravler.addView(joinerAvatar);

						// 头像边框
						View joinerAvatarBorder = new View(TravelActivity.this);
						joinerAvatarBorder.setLayoutParams(joinerAvatarParam);
						joinerAvatarBorder
								.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
						myTravelTag.layoutTravler.addView(joinerAvatarBorder);

						// 队员昵称TextView
						RelativeLayout.LayoutParams nickNameTVParams = new RelativeLayout.LayoutParams(
								myNickNameTVWidth,
								55 * global.getScreenHeight() / 1280);
						nickNameTVParams.leftMargin = myNickNameTVFirstLeft
								+ myNickNameTVWidth * intCountUser;
						nickNameTVParams.topMargin = joinerAvatarParam.topMargin
								+ joinerAvatarParam.height
								+ (8 * global.getScreenHeight() / 1280);
						TextView joinerNickNameTV = new TextView(
								TravelActivity.this);
						joinerNickNameTV.setLayoutParams(nickNameTVParams);
						joinerNickNameTV.setTextColor(Color.rgb(253, 132, 0));
						joinerNickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
						joinerNickNameTV.setGravity(Gravity.CENTER);
						joinerNickNameTV.setId(widgetsId++);
						myTravelTag.layoutTravler.addView(joinerNickNameTV);

						// 队员头像
						String url2 = SystemUtils.getServerRoot(TravelActivity.this) + "/ralbelia_no_obd/uploaded/app/"+ tempUserInfo.getUserLogo();
						imageLoader.displayImage(url2,
								joinerAvatar, options);
						joinerNickNameTV.setText(tempUserInfo.getNickName());
						
						intCountUser++;
					}

				}
				
				
				// Final copy so the listeners can read the row's button tag at click time.
				final MyTravelContentTag tag=myTravelTag;
				// 删除按钮点击事件
				myTravelTag.deleteBtn.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						
						// The tag is read on click, so it reflects the last bind of this row.
						TravleTeamStatus travleTeamStatus = (TravleTeamStatus) tag.InOrOutBtn.getTag();
						
						// 双重判断，避免意外
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}
						// Row ids are stored before any dialog, since InputParams reads them when
						// the request is built.
						if (travlerTeam != null) {
							intTravleTeamID = travlerTeam.getTeamId();// 驴友所属驴团ID
							intTravlerID = travlerTeam.getMySelfDriveUserId();
						} else {
							intTravleTeamID = 0;
							intTravlerID = 0;
						}
						// 进行中状态不能删除
						if (travleTeamStatus.equals(TravleTeamStatus.GOING)|| travleTeamStatus.equals(TravleTeamStatus.PAUSE)) {
							// Going or paused teams cannot be deleted; otherwise a confirmed
							// delete sends REQUEST_CANCEL, whose reply refreshes the list.
							Prompt(TravelActivity.this, "正在进行中的驴团不能删除！",true);
						}else{
							// 不是进行中状态,询问后执行删除
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("删除确认")
									.setMessage("您确定要【删除】此驴团吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 删除点击操作
													askForNavigationList(FromType.REQUEST_CANCEL);
												}
											}).create().show();
						}
					}
				});
				
			
				
				//地图-点击事件
				myTravelTag.mapBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends the team's start and end coordinates and route type to the route
						// map.
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
							
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}
						if(travlerTeam!=null)
						{
							Intent intent =new Intent();
							intent.setClass(TravelActivity.this,DrivingMapActivity.class);
							//出发点
							intent.putExtra("StartPointX",travlerTeam.getStartPositionX());
							intent.putExtra("StartPointY", travlerTeam.getStartPositionY());
							//结束点
							intent.putExtra("EndPointX",travlerTeam.getEndPositionX());
							intent.putExtra("EndPointY", travlerTeam.getEndPositinY());
							//行车路线类型
							intent.putExtra("NavigationType",travlerTeam.getRouteType() );
	        	        	startActivityForResult(intent, MapLocationType.START_POINT.value());
						}
						
					}
				});
				
				// 进入或退出按钮点击事件
				myTravelTag.InOrOutBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						TravleTeamStatus travleTeamStatus = (TravleTeamStatus) tag.InOrOutBtn.getTag();
						
						// 双重判断，避免意外
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}
						if (travlerTeam != null) {
							intTravleTeamID = travlerTeam.getTeamId();// 驴友所属驴团ID
							intTravlerID = travlerTeam.getMySelfDriveUserId();
						} else {
							intTravleTeamID = 0;
							intTravlerID = 0;
						}
						
						// Branches on the tag: NO_DONE joins, ADDED quits, NO_START starts, GOING
						// ends, each after a confirmation. A PAUSE tag matches none of these, so
						// the resume button shows no dialog.
						if (travleTeamStatus.equals(TravleTeamStatus.NO_DONE)) {
							// 询问后执行加入
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("加入确认")
									.setMessage("您确定要【加入】此驴团吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {
													
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 加入点击操作
													askForNavigationList(FromType.REQUEST_ADD);
												}
											}).create().show();
							
						}else if(travleTeamStatus.equals(TravleTeamStatus.ADDED))
						{
							// 询问后执行退出
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("退出确认")
									.setMessage("您确定要【退出】此驴团吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {
													
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 退出点击操作
													askForNavigationList(FromType.REQUEST_EXIT);
												}
											}).create().show();
							
						}else if(travleTeamStatus.equals(TravleTeamStatus.NO_START))
						{
							// 开始自驾
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("开始自驾确认")
									.setMessage("您确定要对此驴团执行【开始自驾】吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 开始自驾操作
													askForNavigationList(FromType.REQUEST_START);
												}
											}).create().show();
							
						}
						else {
							if((TravleTeamStatus)tag.InOrOutBtn.getTag()==TravleTeamStatus.GOING)
							{
								//结束自驾
								new AlertDialog.Builder(TravelActivity.this)
										.setTitle("结束自驾确认")
										.setMessage("您确定要对此驴团执行【结束自驾】吗？")
	
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
	
													}
												})
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
	
													@Override
													public void onClick(DialogInterface arg0,int arg1) {
														// 结束自驾操作
														askForNavigationList(FromType.REQUEST_END);
													}
												}).create().show();
								
							}						
						}
					}
				});
				
				
				// 追加驴友点击事件
				myTravelTag.btnTravlerAppend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
						Log.i("TravelActivity", "追加驴友position:"+position+"---dbTravlerTeamAndTravlerIndex:"+dbTravlerTeamAndTravlerIndex+"---dbTravlerTeamAndTravlerIndex.getData:"+dbTravlerTeamAndTravlerIndex.getData());
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							Log.i("TravelActivity", "追加驴友非null:"+travleTeamAndTravlerItem);
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}

						if (travlerTeam != null) {
							Log.i("TravelActivity", "追加驴友非null:"+travlerTeam);
							intTravleTeamID = travlerTeam.getTeamId();// 驴友所属驴团ID
							intTravlerID = travlerTeam.getMySelfDriveUserId();
							
							// Append mode is set once the team is known, so the next search and
							// invite target this team.
							IsFromAppendTraveler = true;
						} else {
							Log.i("TravelActivity", "追加驴友null:"+travlerTeam);
							Prompt(TravelActivity.this,"当前要追加驴友的驴团ID获取失败。\n您若要急着使用，切换到别的页面下再时入我的驴团，此问题可能解决；\n您若与开发人员在一起，请交开发人员查看一下log",true);
							intTravleTeamID = 0;
							intTravlerID = 0;							
						}
						
						// Only not-yet-started teams open the invite form: the team's route is
						// copied in and locked, earlier results are cleared, and tab 0 is shown.
						if (travlerTeam != null
								&& (TravleTeamStatus) tag.InOrOutBtn
										.getTag() == TravleTeamStatus.NO_START) {

							// 起点
							startPointET.setText(travlerTeam.getStartAddress());
							// 终点
							endPointET.setText(travlerTeam.getEndAddress());
							// 出行时间
							startDateTV.setText(travlerTeam.getStartTime());
							// 行车路线类型
							txtNavigationType.setText(GetNavigationType(travlerTeam.getRouteType()));
							// 清空追加的邀请驴友列表
							arrlstInviteTravlerAppend.getData().clear();
							rowsOfInviteTravlerLV = 0;
							// 显示控件置灰
							SetViewTravleTeamEnableFalse();
							// 触发travelGV第一项的点击事件
							travelGV.performItemClick(null, 0, 0);
						}
						
					}
				});
				
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			// Shares rowsOfInviteTravlerLV with the invite list.
			@Override
			public int getCount() {
				return rowsOfInviteTravlerLV;
			}
		};

		// The list fills the content area; the green border view added after it draws on top.
		RelativeLayout.LayoutParams myTravelLVParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), contentViewHeight);
		myTravelLV = new ListView(this);
		myTravelLV.setLayoutParams(myTravelLVParam);
		myTravelLV.setBackgroundColor(Color.WHITE);
		myTravelLV.setDivider(new ColorDrawable(Color.rgb(96, 223, 186)));
		myTravelLV.setDividerHeight(2);
		myTravelLV.setSelector(R.drawable.grid_view_item_rect);
		myTravelLV.setAdapter(myTravelLVAdapter);
		myTravelLayout.addView(myTravelLV);

		View myTravelBorder = new View(this);
		myTravelBorder.setLayoutParams(myTravelLVParam);
		myTravelBorder.setBackgroundResource(R.drawable.bj_travel_green);
		myTravelLayout.addView(myTravelBorder);
	}

	// 车队各状态
	private enum TravleTeamStatus {
		/**
		 * Codes used by the server's doStatus and status fields.
		 */
		ADD(0), // 发起
		NO_START(1), // 未开始
		GOING(2), // 进行中
		PAUSE(3), // 暂停
		CANCEL(4), // 取消
		END(5), // 结束
		NO_DONE(6), // 未完成
		ADDED(7), // 已参加
		EXITED(8), // 已退出
		CANCELED(9), // 已取消
		START(99); // 已开始

		private int value = 0;

		private TravleTeamStatus(int value) {
			this.value = value;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) to map the server's integer codes.
		 */
		public static TravleTeamStatus valueOf(int value) {
			switch (value) {
			case 0:
				return ADD;
			case 1:
				return NO_START;
			case 2:
				return GOING;
			case 3:
				return PAUSE;
			case 4:
				return CANCEL;
			case 5:
				return END;
			case 6:
				return NO_DONE;
			case 7:
				return ADDED;
			case 8:
				return EXITED;
			case 9:
				return CANCELED;
			case 99:
				return START;
			// Codes outside the listed ones return null.
			default:
				return null;
			}
		}

		/**
		 * The integer code given at declaration.
		 */
		public int value() {
			return this.value;
		}
	}
}
