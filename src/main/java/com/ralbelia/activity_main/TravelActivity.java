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

/**
 * Travel screen with a row of three grid buttons: member invite, my settings, and the car in
 * travel view with its map.
 */
public class TravelActivity extends Activity
{
    private int statusOperation; //当前的操作状态
    private ArrayList<String> checkBoxStateArr; //复选框的状态
    private MyLocationData myLocationData; //我的坐标
    private Handler messageHandler; //消息处理

    private LocationClient myLocation; //百度定位客户端

    /**
     * Tags the kind of request being submitted; the current one is kept in enumCurrFromType and
     * starts as TRAVLER_NAME.
     */
    private enum FromType {
        TRAVLER_NAME, RANGE_VALUE, INVITE_TRAVLER, TRAVLE_TEAM, REQUEST_ADD, REQUEST_EXIT, REQUEST_START, REQUEST_PAUSE,
        REQUEST_CANCEL, REQUEST_END, INVITE_TRAVLER_APPEND, REQUEST_TRAVEL_TEAM_GOING,
        CAR_IN_TRAVEL, MODIFY_CAR_DISTANCE
    }

    private final int SelectOperation = 221;

    private int widgetsId;
    private Global global; //存储认证过后的全局变量
    /**
     * 10 * 1000 = 10000.
     */
    private final int intRangeValue = 10 * 1000;

    private FromType enumCurrFromType;

    private int contentViewHeight; //内容视图的高度
    int intTravleTeamID = 0; //出征的队伍ID
    int intTravlerID = 0; //个体司机的ID

    private boolean isFromPush; //是否来自推送
    private final int taskTimerMessage = 102; //定时任务的消息ID
    private LocationManager locationManager; //系统定位服务
    /**
     * 0x88 is 136 and 0x99 is 153, distinct from 102 and 221, so the handler can tell these
     * messages apart.
     */
    private final int LocationFail = 0x88; //定位失败
    private final int LocationSuccess = 0x99; //定位成功

    private int intCountTraveler = 0; //成员的数量

    private String[] dropDownDistance = null;

    private boolean IsUseProgressDialog = true; //是否使用进度提示框

    private final String logTag = "TravelActivity"; //调试时使用的日志标签

    private DBInviteTravlerIndex dbInviteTravlerIndex; //这个是车友邀请的数据
    private DBInviteTravlerIndex arrlstInviteTravlerAppend; //这个是车友追加的数据
    private DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex;

    private Bitmap defautlAvatar; //默认头像
    private DisplayImageOptions options; //头像图片的显示配置
    private float textSize;
    /**
     * ************************************************************************************
     * 			             START--定义上方按钮区域相关的变量和常量              									*
     * ************************************************************************************
     */
    private RelativeLayout travelLayout; //travel界面的总布局
    /**
     * The three image arrays run in parallel with the same length and order: invite, my, car in
     * travel. One index names the same grid item in each.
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
     * Starts equal to the normal images and holds the current source of each item, so its length
     * must match the other two arrays.
     */
    private final int[] travelGVUsedImageArr = { //used for save the imageview's src
            R.drawable.src_travel_invite,
            R.drawable.src_travel_my,
            R.drawable.src_travel_car_in_travel,
    };
    /**
     * 99 lies outside the grid positions 0 to 2, so no item counts as clicked at start.
     */
    private int gvPosition = 99; // for record which one is clicked
    private GridView travelGV; //那一排图片
    private BaseAdapter travelGVAdapter; // travelGV's Adapter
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
    private TextView startDateTV; //出行时间的按钮
    private int rowsOfInviteTravlerLV; //邀请的成员条目数

    private int intCurrentSelectDistance = 0;//当前选中的距离

    //下面是控件全家福
    private Button searchArroundBtn;
    private Button addFriendBtn;
    private EditText friendET;
    private EditText startPointET;
    private EditText endPointET;
    private View bottomImage;
    private RelativeLayout travelInviteLayout;
    private TextView txtNavigationType;
    private TextView inviteBtn; //邀请按钮
    private String strStartPointXY; //起点坐标
    private String strEndPointXY; //终点坐标
    private ArrayList<Integer> arrlstNoSelectPosition; //该队员没有被选则，这个列表就保存着其position记录
    private ListView inviteLV;//邀请人员的列
    private BaseAdapter inviteLVAdapter;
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
     * Values by index 0 to 4; index 0 holds -1 rather than a distance, so any index into this
     * array must stay within 0 to 4.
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

    private ProgressDialog connectPD;
    /**
     * The loader is a shared singleton and must be initialised with a configuration before it
     * displays images.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance(); //图片加载类

    private LocationCarInTravel locationCarInTravel; //出行中车辆的位置数据

    // 以下是车辆出行模式
    private RelativeLayout layoutCarInTravel;//正在出行的布局

    private Timer mTimer;
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    private int intTravelTeamIDGoing = 0; //保存出行中的车队ID
    private TextView searchTV;

    boolean isTeamLeader = false;
    
    /**
     * The deprecation suppression covers deprecated calls here, such as cacheOnDisc in the image
     * options builder.
     */
    @Override
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(logTag,"onCreate Start");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_travel);

        global = (Global) getApplication();
        // Application fields are lost when the process is recreated, so a null user ID is taken as
        // that case and resumeGlobal runs before initTravelView and the rest read global.
        if (global.getCarUserID() == null)//判断全局名是不是被销毁了
        {
            System.out.println("global 被销毁了");
            Log.i(logTag,"global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
        travelLayout = (RelativeLayout) findViewById(R.id.travel_relative_layout);
        // decodeResource gives an immutable bitmap; copy with true yields a mutable ARGB_8888 copy
        // that can be drawn on or changed.
        defautlAvatar = BitmapFactory
                .decodeResource(getResources(), R.drawable.src_common_default_avatar)
                .copy(Bitmap.Config.ARGB_8888, true);

        textSize = 13;
        widgetsId = 1;
        // The default avatar is used while loading, for an empty URI and on failure, so an avatar
        // slot is never blank; a radius of 0 keeps square corners.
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

        // These models are created before initTravelView binds data to the controls, so none of
        // them is null at that point.
        dbInviteTravlerIndex = new DBInviteTravlerIndex();
        dbTravlerTeamAndTravlerIndex = new DBTravlerTeamAndTravlerIndex();
        arrlstInviteTravlerAppend = new DBInviteTravlerIndex();
        locationCarInTravel = new LocationCarInTravel();
        enumCurrFromType = FromType.TRAVLER_NAME; //初始化travler的提交类型为TRAVLER_NAME,即用户名称

        GetHttpDataResultStateHandler();

        InitMyLocation();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        this.initTravelView(); //初始化界面,将数据绑定到控件

        this.DataClear();

        Log.i(logTag,"onCreate End");
    }
    
}
