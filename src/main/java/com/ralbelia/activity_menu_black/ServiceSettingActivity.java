/*
 * Shows a service settings screen whose three-tab grid switches between personal, voice and
 * reminder panels loaded from the XML layout. It also holds a voice popup and further panels built
 * in code, whose values are posted to the server. onCreate builds the views, reads the user ID
 * from a local file, creates messageHandler and then requests the current settings, and the reply
 * fills fields and views. Network callbacks mostly report outcomes by posting numbered messages to
 * messageHandler, which dismisses connectPD, shows toasts and reads enumCurrFromType to tell
 * requests apart. Avatar changes run pick or camera, then crop, scale, save and upload, and child
 * settings screens return values through onActivityResult.
 */
package com.ralbelia.activity_menu_black;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_setting.CuringSettingActivity;
import com.ralbelia.activity_setting.ElectronicDogSettingActivity;
import com.ralbelia.activity_setting.FlowCardSettingActivity;
import com.ralbelia.activity_setting.OverSpeedSettingActivity;
import com.ralbelia.activity_setting.UserNameSettingActivity;
import com.ralbelia.model.DBServiceSettingIndex;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.ImageUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Name 服务设置
 * @Class ServiceSettingActivity
 */
@SuppressLint("HandlerLeak")
public class ServiceSettingActivity extends Activity implements OnClickListener {

    private final String logTag = "ServiceSettingActivity";
    /**
     * Identifies which GetServerData request is in flight. enumCurrFromType holds it, and
     * messageHandler reads it for codes 0 and 42 because both request kinds share those codes.
     */
    private enum FromType {
        REQUEST_SETTING_INFO,
        ELECTRONIC_DOG_SWITCH
    }
    /**
     * Six labels indexed by seek bar progress divided by 20, so progress 0 to 19 maps to label 0
     * and only progress 100 reaches label 5. The seek bar max of 100 keeps the index within 0..5.
     */
    private final String[] voiceTipStrArr = new String[]{"0[关闭语音]", "1[轻微音量]",
            "2[较小音量]", "3[中等音量]", "4[较大音量]", "5[最大音量]"};

    /**
     * Starts at 9, outside the tab range 0..2, so the performItemClick for position 0 in onCreate
     * counts as a change and applies the tab 0 backgrounds, colours and panel visibility. The
     * confirm buttons also pass this value as the operation code to handleConfirmBtn.
     */
    private int gvPosition = 9;           // gridView当前项
    /**
     * Background resource per tab, shared by both grid adapters and rewritten by
     * generateGVItemBgResArr. All three entries start unselected.
     */
    private int[] gvItemBgResArr = {R.drawable.corners_bg_burglar_detail_item,
            R.drawable.corners_bg_burglar_detail_item,
            R.drawable.corners_bg_burglar_detail_item};
    /**
     * Text colour per tab, rewritten by generateGVItemTVColorArr. The selected tab gets white and
     * the others this green, so at start no tab looks selected.
     */
    private int[] gvItemTVColorArr = {Color.rgb(158, 194, 3),
            Color.rgb(158, 194, 3), Color.rgb(158, 194, 3)};
    private GridView serviceSettingGV;            // 服务设置Grid View
    private BaseAdapter serviceSettingGVAdapter;  // 服务设置Grid View Adapter

    /**
     * These values come from the server fetch or from a child screen's result, and onClick hands
     * them to the matching child settings screens as int extras.
     */
    private int curingInitValue;                        // 保养提醒初始值
    private int insuranceInitValue;                     // 续保提醒初始值
    private int surveyInitValue;                        // 车检提醒初始值
    private int flowCardTimeInitValue;                  // 流量卡时间提醒初始值
    private int flowCardValueInitValue;                 // 流量卡流量提醒初始值
    private int speedInitValue;                         // 车速提醒初始值
    /**
     * Dip size applied to programmatic text views at build time. It must be set before
     * InitViewAudio or the panel builders run, or those views would get a size of 0.
     */
    private float textSize;                             // 字体大小

    /**
     * Set to sendSettingData when a confirm starts a save.
     */
    private int settingOperation;           // 设置终端的操作
    /**
     * Request codes for the avatar flow. onActivityResult tells pick, capture and crop apart by
     * these values, so they must stay distinct from the 6001 to 8003 child-screen codes.
     */
    private final int FLAG_IMAGE_PICK = 170;    // 调用图片选取
    private final int FLAG_IMAGE_CAPTURE = 187; // 调用相机拍摄
    private final int FLAG_IMAGE_CAPTURE_CROP = 204; // 调用图片截取
    /**
     * Camera output file. It is deleted when the crop returns no bitmap or after a successful
     * upload.
     */
    private File tempFile;
    /**
     * The file actually uploaded, rebuilt by the no-argument uploadAvatarToServer and deleted once
     * the server accepts it.
     */
    private File avatarImageFile;
    /**
     * Cropped bitmap scaled to the userPhoto size. It is shown only after the server accepts the
     * upload.
     */
    private Bitmap newAvatarBitmap;

    private RelativeLayout serviceSettingLayout;   // 服务设置根Layout
    private Button returnClick;
    private RelativeLayout terminalSettingLayout;  // 终端设置Layout
    private RelativeLayout curingTipLayout;        // 保养提醒设置Layout
    private RelativeLayout alarmLayout;            // 车辆报警提醒设置Layout
    /**
     * voiceSB, voiceTipTV, terminalConfirmBtn and terminalSettingLayout are assigned by both
     * InitViewAudio and initTerminalSettingView. Whichever ran last owns them, and that copy is
     * the one sendSetting and updateServiceSettingView read.
     */
    private SeekBar voiceSB;                       // 语音音量设置SeekBar
    private TextView voiceTipTV;                   // 语音音量提示
    private TextView terminalConfirmBtn;           // 终端设置确认按钮
    private TextView curingTipConfirmBtn;          // 保养提醒确认按钮
    private TextView alarmConfirmBtn;              // 车辆报警提醒确认按钮
    /**
     * Raw seek bar value 0..100 from the last progress change, not the 0..5 level. Divide by 20 to
     * get the level, e.g. 73 gives 3.
     */
    private int voiceValue;                        // 语音音量值
    private ImageView userAvatar;                   // 用户头像
    private TextView userName;                      // 用户昵称
    /**
     * The five EditTexts are created only by initCuringTipSettingView and initAlarmView.
     * sendSetting reads their text for operation 2.
     */
    private EditText mainET;               // 主保提醒EditText
    private EditText insET;                // 续保提醒EditText
    private EditText checkET;              // 车检提醒EditText
    private EditText gprsET;               // 流量卡提醒EditText
    private EditText speedET;              // 车速设置EditText

    private RelativeLayout personSettingLayout; // 个人设置Layout
    private RelativeLayout audioSettingLayout;  // 语音设置Layout
    private LinearLayout promptSettingLayout;   // 提醒设置Layout
    private GridView gridView;               // Grid View
    private RelativeLayout gridItemLayout;   // Grid View Item Layout
    private TextView gridItem;               // Grid View Item TV
    private BaseAdapter lstGridViewItems;    // GridView Adapter
    private RelativeLayout nickNameClick;            // 用户昵称点击
    private RelativeLayout photoClick;               // 用户头像点击
    private RelativeLayout audioClick;               // 语音设置点击
    private RelativeLayout electronicDogSettingLayout;       // 电子狗开关Layout
    private RelativeLayout curingClick;               // 保养提醒点击
    private RelativeLayout flowCardClick;               // 流量卡提醒点击
    private RelativeLayout overSpeedClick;               // 超速提醒点击
    private TextView audioSizeText;                  // 音量文本
    private TextView electronicDogStateText;         // 电子狗开关状态文本
    private ImageView arrowPromptCuringImage;       // 保养提醒右侧箭头
    private ImageView arrowPromptFlowCardImage;     // 流量卡提醒右侧箭头
    private ImageView arrowPromptOverSpeedImage;    // 超速提醒右侧箭头

    /**
     * Voice level 0..5 from the server. It is multiplied by 20 to drive the 0..100 seek bar.
     */
    private int voiceInitValue;                      // 语音音量初始值
    /**
     * Boxed flag for the e-dog state. onCreate sets it to false so InputParams can unbox it. It is
     * later replaced by the server value and flipped after a successful switch.
     */
    private Boolean isOpenElectronicDog;                 // 电子狗开关初始值
    /**
     * Both strings come from the server fetch and stay null until it succeeds. onClick forwards
     * them to the flow card screen as they are.
     */
    private String flowCardValueUsed;                      // 流量卡流量已用量
    private String flowCardMonthValue;               // 流量卡开通月显示

    /**
     * Created by DoMessage on the UI thread. Network callbacks and InputParams post codes to it,
     * so it must exist before the first request.
     */
    private Handler messageHandler;         // 消息处理类
    /**
     * Replaced by each save or upload. onDestroy and messageHandler dismiss whichever instance is
     * current.
     */
    private ProgressDialog connectPD;       // 加载状态框
    /**
     * App user ID read from the local login file by GetUserID. It is 0 when that file is absent.
     */
    private int intUserIDCurrent;
    /**
     * Created once by InitPopupWindow around audioSettingPopLayout and reused for each later show.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout audioSettingPopLayout;   // 语音设置PopLayout
    private Global global;                          // 全局变量
    /**
     * Overwritten by each successful fetch or APP_SETTING reply. updateServiceSettingView reads it
     * through messageHandler.
     */
    private DBServiceSettingIndex dbServiceSettingIndex;  // 服务设置数据类，用于接收服务器发过来的数据
    private FromType enumCurrFromType;      // 一个标志，服务端返回后可根据这个标志判断是哪个数据请求或操作
    /**
     * Null until the fetch or the nickname screen sets it.
     */
    private String NickName;                // 用户昵称
    /**
     * Mutable ARGB_8888 copy of the default avatar. It is set on the avatar views before any
     * server image loads.
     */
    private Bitmap defaultBitmap;
    private DisplayImageOptions options;    // 显示图像时的一些经常性的选项配置
    /**
     * Shared ImageLoader singleton. displayImage requires it to be initialised with a
     * configuration before use.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Values for settingOperation.
     */
    private final int getSettingData = 1;
    private final int sendSettingData = 2;

    /**
     * Request codes for the child settings screens. onActivityResult matches each one to copy back
     * that screen's returned extras.
     */
    private final int USERNAME_UPDATE = 6001;
    private final int USERPHOTO_UPDATE = 6002;
    private final int ELECTRONIC_DOG_SWITCH_UPDATE = 7001;
    private final int CURING_UPDATE = 8001;
    private final int FLOW_CARD_UPDATE = 8002;
    private final int OVER_SPEED_UPDATE = 8003;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen and starts the first fetch, so the order of steps matters. global must
        // be restored before anything reads screen size or IDs, and textSize must be set before
        // InitViewAudio builds text views. intUserIDCurrent must be read before GetServerData puts
        // it into the request. DoMessage must create messageHandler before GetServerData, because
        // even a JSON error while building the request posts to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_service_setting);
        // Global is the Application subclass. It supplies the car user ID, the server URL and the
        // screen size used throughout this class.
        global = (Global) getApplication();
        // A null car user ID is taken as lost application state. SystemUtils.resumeGlobal reloads
        // it before any later step reads global.
        if (global.getCarUserID() == null)
        {
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
        serviceSettingLayout = (RelativeLayout)findViewById(R.id.service_setting_relative_layout);
        // decodeResource can return an immutable bitmap, so copy yields a separate mutable
        // ARGB_8888 bitmap for the avatar views.
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.src_common_default_avatar
        ).copy(Bitmap.Config.ARGB_8888, true);
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.src_common_default_avatar)   // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.src_common_default_avatar)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.src_common_default_avatar)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(false)                  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(0))   // 设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();                                   // 创建配置过得DisplayImageOption对象

        // Must be non-null before InputParams unboxes it for an e-dog request.
        isOpenElectronicDog = false;
        // Set here, before InitViewAudio, because every text view built in code reads textSize at
        // construction.
        textSize = 14;
        InitView();
        // audioSettingPopLayout is still null on first creation, so the voice popup content is
        // built here. onClick repeats the same check before showing the popup.
        if (null == audioSettingPopLayout)
        {
            Log.i(logTag, "audioSettingPopLayout是空: " + audioSettingPopLayout);
            InitViewAudio();
        }
        // Simulates a tap on tab 0. gvPosition is 9 at this point, so the click listener treats it
        // as a change, highlights tab 0 and shows the personal panel. The listener never reads the
        // null view.
        gridView.performItemClick(null, 0, 0);
        intUserIDCurrent = GetUserID();
        DoMessage();
        // Fetches the current settings. A handled reply comes back as code 42 and is applied by
        // updateServiceSettingView, and a failure comes back as code 0.
        GetServerData(FromType.REQUEST_SETTING_INFO);
    }

    /**
     * Dismisses a progress dialog that is still showing, since a dialog left open when the
     * activity is destroyed leaks its window.
     */
    @Override
    protected void onDestroy() {
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    // 重写dispatchTouchEvent，点击空白处判断是否隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down anywhere in the window, if a view holds focus, this hides the soft
        // keyboard, clears focus and hides the voice popup content. The popup content is hidden
        // only when something had focus. The event is always passed to super afterwards, so taps
        // still reach their targets.
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (this.getCurrentFocus() != null) {
                    if (this.getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Focus is cleared after the keyboard is hidden, because the window token
                    // comes from the focused view.
                    this.getCurrentFocus().clearFocus();
                    if (null != audioSettingPopLayout)
                    {
                        // Only the popup's content view is hidden; the PopupWindow object is not
                        // dismissed here.
                        audioSettingPopLayout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 拍摄完成照片或裁剪完成后的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the camera branch checks resultCode. The other branches rely on the request code
        // and the returned Intent.
        if(requestCode == FLAG_IMAGE_CAPTURE && resultCode == RESULT_OK)
        {
            if (ExistSDCard()) {
                // This path must match the EXTRA_OUTPUT file set in handleUploadAvatarBtn
                // (ralbelia_temp.jpg at the external storage root). The camera writes the photo
                // there and the cropper reads it back.
                File temp = new File(Environment.getExternalStorageDirectory() + "/ralbelia_temp.jpg");
                cropImageUri(Uri.fromFile(temp));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }
        // For a gallery pick, the picked image URI goes to the cropper. A null intent is ignored.
        if(requestCode == FLAG_IMAGE_PICK)
        {
            System.out.println("从相册中返回");
            if (intent != null)
            {
                cropImageUri(intent.getData());
            }
        }
        // The cropped bitmap travels in the extras under data because cropImageUri asks for
        // return-data.
        if(requestCode == FLAG_IMAGE_CAPTURE_CROP)
        {
            System.out.println("图片裁切完成");
            if ((intent != null) && (intent.getExtras() != null))
            {
                // uploadAvatarToServer repeats the null check on the intent and also checks that
                // the bitmap is present.
                uploadAvatarToServer(intent);
            }
        }
        Log.i(logTag, "界面返回code：" + requestCode);
        // The results of child screens below are applied whenever an intent comes back. A null
        // username extra would clear the label.
        if (requestCode == USERNAME_UPDATE)
        {
            Log.i(logTag, "从昵称修改返回");
            if (intent != null)
            {
                NickName = intent.getStringExtra("username");
                Log.i(logTag, "修改后昵称：" + NickName);
                userName.setText(NickName);
            }
        }
        if(requestCode == CURING_UPDATE)
        {
            Log.i(logTag, "从养护修改返回");
            if (intent != null)
            {
                // These values went out as int extras but are read back as string extras.
                // Integer.parseInt throws NumberFormatException when an extra is missing or is not
                // a decimal number, so the child screen must return them as numeric strings.
                curingInitValue = Integer.parseInt(intent.getStringExtra("curingValue"));
                insuranceInitValue = Integer.parseInt(intent.getStringExtra("insuranceValue"));
                surveyInitValue = Integer.parseInt(intent.getStringExtra("surveyValue"));
            }
        }
        if(requestCode == FLOW_CARD_UPDATE)
        {
            Log.i(logTag, "从流量卡修改返回");
            if (intent != null)
            {
                // Same string-to-int contract as the curing result, for the time and traffic
                // values.
                flowCardTimeInitValue = Integer.parseInt(intent.getStringExtra("flowCardTimeValue"));
                flowCardValueInitValue = Integer.parseInt(intent.getStringExtra("flowCardValue"));
            }
        }
        if(requestCode == OVER_SPEED_UPDATE)
        {
            Log.i(logTag, "从超速修改返回");
            if (intent != null)
            {
                // Same string-to-int contract, for the speed value.
                speedInitValue = Integer.parseInt(intent.getStringExtra("speedValue"));
            }
        }
        if(requestCode == ELECTRONIC_DOG_SWITCH_UPDATE)
        {
            Log.i(logTag, "从电子狗修改返回");
            if (intent != null)
            {
                // Only the label changes. isOpenElectronicDog keeps its earlier value, so the next
                // ELECTRONIC_DOG_SWITCH request still inverts the fetched state.
                if (intent.getBooleanExtra("isEDogOpen", false))
                {
                    electronicDogStateText.setText("语音：开启");
                } else {
                    electronicDogStateText.setText("语音：关闭");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /* 初始化GUI */
    private void InitView()
    {
        // 返回按键
        returnClick = (Button)findViewById(R.id.btn_return);
        // Wires the XML layout: it finds the three tab panels and the grid, builds the tab
        // adapter, and routes clicks on the rows to onClick. The texts array gives both the tab
        // labels and the tab count, and its length of 3 must match the three-entry colour and
        // background arrays.
        String[] texts = {"个人设置", "语音设置", "提醒设置"};

        personSettingLayout = (RelativeLayout)findViewById(R.id.person_setting_rl);
        audioSettingLayout = (RelativeLayout)findViewById(R.id.audio_setting_rl);
        promptSettingLayout = (LinearLayout)findViewById(R.id.prompt_setting_rl);
        gridView = (GridView)findViewById(R.id.gridview);
        gridView.setSelector(getResources().getDrawable(R.drawable.grid_view_item_rect));
        gridItemLayout = (RelativeLayout)findViewById(R.id.item_tv_rl);
        gridItem = (TextView)findViewById(R.id.item_tv);

        userName = (TextView)findViewById(R.id.tv_person_name);
        // NickName is still null here, so the label shows empty until the fetch or the nickname
        // screen sets it.
        userName.setText(NickName);
        userPhoto = (ImageView)findViewById(R.id.iv_person_photo);
        userPhoto.setImageBitmap(defaultBitmap);
        audioSizeText = (TextView)findViewById(R.id.tv_audio_size);
        electronicDogStateText = (TextView)findViewById(R.id.tv_electronic_dog_switch);
        // Tab adapter. Each item view is inflated once and its TextView stored as the view tag, so
        // a reused convertView is refreshed from the arrays without another lookup.
        lstGridViewItems = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                if (null != convertView)
                {
                    TextView item = (TextView)convertView.getTag();
                    item.setBackgroundResource(gvItemBgResArr[position]);
                    item.setTextColor(gvItemTVColorArr[position]);
                    view = convertView;
                } else {
                    // Inflated without a parent, so the grid supplies its own item layout params.
                    LayoutInflater layoutInflater  = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.service_setting_grid_item, null);
                    TextView item = (TextView)view.findViewById(R.id.item_tv);
                    item.setBackgroundResource(gvItemBgResArr[position]);
                    item.setText(texts[position]);
                    item.setTextColor(gvItemTVColorArr[position]);
                    view.setTag(item);
                }
                return view;
            }
            @Override
            public long getItemId(int position) { return position; }
            @Override
            public Object getItem(int position) { return position; }
            @Override
            public int getCount() { return texts.length; }
        };
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tabs 1 and 2 are refused when the car user ID, parsed as a long, is 1000000000
                // or more, which the prompts describe as having no bound terminal. For example,
                // 1000000000 is refused and 999999999 is allowed. Tab 0 is never refused.
                // Long.parseLong throws if the ID is null or not a number.
                if (position == 1 && Long.parseLong(global.getCarUserID()) >= 1000000000)
                {
                    Prompt(ServiceSettingActivity.this, "无绑定终端用户无法使用语音设置", true);
                } else if (position == 2 && Long.parseLong(global.getCarUserID()) >= 1000000000)
                {
                    Prompt(ServiceSettingActivity.this, "无绑定终端用户无法使用提醒设置", true);
                } else {
                    // Tapping the selected tab does nothing. Otherwise the highlight arrays are
                    // rebuilt and notifyDataSetChanged redraws all three items before the panels
                    // switch.
                    if (gvPosition != position)
                    {
                        // Updated before the arrays are rebuilt. The confirm buttons read it later
                        // as the operation code, so a voice save sends operation 1 only while tab
                        // 1 is selected.
                        gvPosition = position;
                        generateGVItemBgResArr(position);
                        generateGVItemTVColorArr(position);
                        lstGridViewItems.notifyDataSetChanged();
                        switch (position)
                        {
                            case 0:
                                personSettingLayout.setVisibility(View.VISIBLE);
                                audioSettingLayout.setVisibility(View.GONE);
                                promptSettingLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                personSettingLayout.setVisibility(View.GONE);
                                audioSettingLayout.setVisibility(View.VISIBLE);
                                promptSettingLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                personSettingLayout.setVisibility(View.GONE);
                                audioSettingLayout.setVisibility(View.GONE);
                                promptSettingLayout.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } });
        // The listener is attached before the adapter, and both are in place before onCreate calls
        // performItemClick.
        gridView.setAdapter(lstGridViewItems);

        nickNameClick = (RelativeLayout)findViewById(R.id.nickname_rl);
        photoClick = (RelativeLayout)findViewById(R.id.photo_rl);
        audioClick = (RelativeLayout)findViewById(R.id.audio_size_rl);
        electronicDogSettingLayout = (RelativeLayout)findViewById(R.id.electronic_dog_rl);
        curingClick = (RelativeLayout)findViewById(R.id.curing_rl);
        arrowPromptCuringImage = (ImageView)findViewById(R.id.iv_arrow_curing);
        arrowPromptCuringImage.setImageResource(R.drawable.src_arrow_right);
        flowCardClick = (RelativeLayout)findViewById(R.id.flow_card_rl);
        arrowPromptFlowCardImage = (ImageView)findViewById(R.id.iv_arrow_flow_card);
        arrowPromptFlowCardImage.setImageResource(R.drawable.src_arrow_right);
        overSpeedClick = (RelativeLayout)findViewById(R.id.over_speed_rl);
        arrowPromptOverSpeedImage = (ImageView)findViewById(R.id.iv_arrow_over_speed);
        arrowPromptOverSpeedImage.setImageResource(R.drawable.src_arrow_right);
        // All row clicks go to this activity's onClick, which switches on the view ID.
        returnClick.setOnClickListener(this);
        nickNameClick.setOnClickListener(this);
        photoClick.setOnClickListener(this);
        audioClick.setOnClickListener(this);
        curingClick.setOnClickListener(this);
        flowCardClick.setOnClickListener(this);
        overSpeedClick.setOnClickListener(this);
        electronicDogSettingLayout.setOnClickListener(this);
    }

    /* 初始化语音设置GUI */
    private void InitViewAudio()
    {
        // Builds the voice popup content in code: a label, the current level text, a 0..100 seek
        // bar and a confirm button inside terminalSettingLayout. Sizes are scaled from a 720 by
        // 1280 design. For example, on a 1080 by 1920 screen the inner panel is 600*1080/720 = 900
        // by 300*1920/1280 = 450 pixels.
        audioSettingPopLayout = new RelativeLayout(this);
        // The outer params are WRAP_CONTENT in both directions, and InitPopupWindow later reads
        // this width for the PopupWindow.
        audioSettingPopLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        audioSettingPopLayout.setGravity(Gravity.CENTER);
        // The background resource set on the next line replaces this plain white colour with a
        // drawable.
        audioSettingPopLayout.setBackgroundColor(Color.WHITE);
        audioSettingPopLayout.setBackgroundResource(R.drawable.corners_edit);
        if (audioSettingPopLayout == null)
        {
        }
        Log.i(logTag, "audioSettingPopLayout实例后: " + audioSettingPopLayout);

        RelativeLayout.LayoutParams terminalLayoutParam = new RelativeLayout.LayoutParams(
                600 * global.getScreenWidth() / 720,
                300 * global.getScreenHeight() / 1280);
        terminalLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        terminalLayoutParam.topMargin = 15 * global.getScreenHeight() / 1280;
        terminalSettingLayout = new RelativeLayout(this);
        terminalSettingLayout.setLayoutParams(terminalLayoutParam);
        audioSettingPopLayout.addView(terminalSettingLayout);

        RelativeLayout.LayoutParams yuyinParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        yuyinParam.leftMargin = 30*global.getScreenWidth()/720;
        yuyinParam.topMargin = 20*global.getScreenHeight()/1280;
        TextView yuyin = new TextView(this);
        yuyin.setLayoutParams(yuyinParam);
        yuyin.setTextColor(Color.BLACK);
        yuyin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        yuyin.setText("语音音量：    ");
        // ID 1 lets voiceTipTV be placed RIGHT_OF this label.
        yuyin.setId(1);
        terminalSettingLayout.addView(yuyin);

        RelativeLayout.LayoutParams voiceTipParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        voiceTipParam.addRule(RelativeLayout.RIGHT_OF, yuyin.getId());
        voiceTipParam.topMargin = yuyinParam.topMargin;
        voiceTipTV = new TextView(this);
        voiceTipTV.setLayoutParams(voiceTipParam);
        voiceTipTV.setTextColor(Color.BLACK);
        voiceTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // Starts with the level 0 text. updateServiceSettingView's setProgress later fires the
        // listener and updates it.
        voiceTipTV.setText(voiceTipStrArr[0]);
        terminalSettingLayout.addView(voiceTipTV);

        RelativeLayout.LayoutParams voiceSeekParam = new RelativeLayout.LayoutParams(
                520 * global.getScreenWidth() / 720,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        voiceSeekParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        voiceSeekParam.topMargin = 100*global.getScreenHeight()/1280;
        voiceSB = new SeekBar(this);
        voiceSB.setLayoutParams(voiceSeekParam);
        voiceSB.setMax(100);
        // Only onProgressChanged does anything, so the level text and voiceValue follow both user
        // drags and programmatic setProgress calls.
        voiceSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Integer division maps 0..100 to 0..5, e.g. progress 73 gives index 3, while
                // voiceValue keeps the raw 73.
                voiceTipTV.setText(voiceTipStrArr[value / 20]);
                voiceValue = value;
                System.out.println("语音音量为" + voiceValue);
            }
        });
        terminalSettingLayout.addView(voiceSB);

        // The integer math runs before the float scaling. At width 1080, 155*1080/720 = 232 (232.5
        // truncated), and multiplying by 1.2 gives 278 after the cast.
        RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams(
                (int)(155*global.getScreenWidth()/720*1.2F),
                (int)(50*global.getScreenWidth()/720*1.2F));
        // Right-aligns the button: panel width minus button width minus 115/720 of the screen
        // width. At 1080 wide this gives 900 - 278 - 172 = 450.
        confirmBtnParam.leftMargin = terminalLayoutParam.width - confirmBtnParam.width - 115*global.getScreenWidth()/720;
        confirmBtnParam.topMargin = voiceSeekParam.topMargin + voiceSeekParam.height + 100*global.getScreenHeight()/1280;
        terminalConfirmBtn = new TextView(this);
        terminalConfirmBtn.setLayoutParams(confirmBtnParam);
        terminalConfirmBtn.setBackgroundResource(R.drawable.src_register_success_green_btn);
        terminalConfirmBtn.setTextColor(Color.WHITE);
        terminalConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        terminalConfirmBtn.setGravity(Gravity.CENTER);
        terminalConfirmBtn.setText("确    定");
        terminalConfirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("点击了确定按钮");
                // Passes the selected tab index as the operation. sendSetting builds the voice
                // request for operation 1.
                handleConfirmBtn(gvPosition);
            }
        });
        terminalSettingLayout.addView(terminalConfirmBtn);
    }

    // 初始化服务设置
    private void initServiceSettingView()
    {
        // Builds a whole screen in code on serviceSettingLayout: a title bar, a return button, a
        // three-item grid with dividers, and the terminal, curing and alarm panels. The panels are
        // stacked at the same place below the grid and stay hidden until a grid item is chosen.
        // Heights scale from 1280 and widths from 720, so the title bar is 100*1920/1280 = 150
        // pixels tall on a 1920-high screen.
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
                global.getScreenWidth(), 100 * global.getScreenHeight() / 1280);
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("服务设置");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        serviceSettingLayout.addView(navigatorBg);

        // 增加返回按钮
        int returnBtnSize = 90*global.getScreenHeight()/1280;
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
                returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = 10*global.getScreenWidth()/720;
        // Centres the button vertically in the title bar: (150 - 135) / 2 = 7 pixels on a
        // 1920-high screen.
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize)/2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        serviceSettingLayout.addView(returnBtn);

        // Three labels read by position, with getCount fixed at 3 to match.
        String[] burglarDetailArr = {"终端设置", "养护提醒设置", "车辆报警设置"};
        // Builds a fresh item view on each call from the background and colour arrays, so
        // notifyDataSetChanged is enough to move the highlight.
        serviceSettingGVAdapter =
                new BaseAdapter() {
                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        AbsListView.LayoutParams gvItemParam = new AbsListView.LayoutParams(
                                global.getScreenWidth()/3, 90 * global.getScreenHeight()/1280);
                        RelativeLayout gvItem = new RelativeLayout(ServiceSettingActivity.this);
                        gvItem.setLayoutParams(gvItemParam);
                        gvItem.setBackgroundColor(Color.WHITE);

                        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
                                190 * global.getScreenWidth() / 720,
                                61 * global.getScreenWidth() / 720);
                        tvParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                        TextView tv = new TextView(ServiceSettingActivity.this);
                        tv.setLayoutParams(tvParam);
                        tv.setBackgroundResource(gvItemBgResArr[position]);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tv.setText(burglarDetailArr[position]);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(gvItemTVColorArr[position]);
                        gvItem.addView(tv);
                        return gvItem;
                    }
                    @Override
                    public long getItemId(int position) { return position; }
                    @Override
                    public Object getItem(int position) { return position; }
                    @Override
                    public int getCount() { return 3; } // 设置项数
                };

        RelativeLayout.LayoutParams serviceSettingGVParam = new RelativeLayout.LayoutParams(global.getScreenWidth(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        serviceSettingGVParam.leftMargin = 0;
        // Places the grid directly under the title bar.
        serviceSettingGVParam.topMargin = naviTextParams.topMargin + naviTextParams.height;
        serviceSettingGV = new GridView(this);
        serviceSettingGV.setLayoutParams(serviceSettingGVParam);
        serviceSettingGV.setBackgroundColor(Color.WHITE);
        serviceSettingGV.setColumnWidth(global.getScreenWidth() / 3);
        serviceSettingGV.setNumColumns(3);
        serviceSettingGV.setSelector(getResources().getDrawable(R.drawable.grid_view_item_rect));
        serviceSettingGV.setAdapter(serviceSettingGVAdapter);
        serviceSettingGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Uses the same change check as the tab grid. Each panel is toggled together with
                // its confirm button, because the curing and alarm buttons sit on
                // serviceSettingLayout outside their panels.
                if (gvPosition != position)
                {
                    gvPosition = position;
                    generateGVItemBgResArr(position);
                    generateGVItemTVColorArr(position);
                    serviceSettingGVAdapter.notifyDataSetChanged();
                    switch (position)
                    {
                        case 0:
                            terminalSettingLayout.setVisibility(View.VISIBLE);
                            terminalConfirmBtn.setVisibility(View.VISIBLE);
                            curingTipLayout.setVisibility(View.GONE);
                            curingTipConfirmBtn.setVisibility(View.GONE);
                            alarmLayout.setVisibility(View.GONE);
                            alarmConfirmBtn.setVisibility(View.GONE);
                            break;
                        case 1:
                            terminalSettingLayout.setVisibility(View.GONE);
                            terminalConfirmBtn.setVisibility(View.GONE);
                            curingTipLayout.setVisibility(View.VISIBLE);
                            curingTipConfirmBtn.setVisibility(View.VISIBLE);
                            alarmLayout.setVisibility(View.GONE);
                            alarmConfirmBtn.setVisibility(View.GONE);
                            break;
                        case 2:
                            terminalSettingLayout.setVisibility(View.GONE);
                            terminalConfirmBtn.setVisibility(View.GONE);
                            curingTipLayout.setVisibility(View.GONE);
                            curingTipConfirmBtn.setVisibility(View.GONE);
                            alarmLayout.setVisibility(View.VISIBLE);
                            alarmConfirmBtn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        serviceSettingLayout.addView(serviceSettingGV);

        // Two 1-pixel dividers at one and two thirds of the screen width, e.g. 360 and 720 at 1080
        // wide, aligned with the top of the grid.
        for (int i = 0; i < 2; i++) {
            // 各项之间的竖直分隔线
            RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(
                    1, 90 * global.getScreenHeight() / 1280);
            verticalParam.leftMargin = global.getScreenWidth() / 3 * (i + 1);
            verticalParam.topMargin = naviTextParams.topMargin + naviTextParams.height;
            View vertical = new View(this);
            vertical.setLayoutParams(verticalParam);
            vertical.setBackgroundColor(Color.LTGRAY);
            serviceSettingLayout.addView(vertical);
        }

        // Each panel starts just below the grid row, whose height is taken as 90/1280 of the
        // screen height. The terminal panel build reassigns the fields InitViewAudio set.
        initTerminalSettingView(serviceSettingGVParam.topMargin + 90 * global.getScreenHeight() / 1280);
        terminalSettingLayout.setVisibility(View.GONE);
        terminalConfirmBtn.setVisibility(View.GONE);
        initCuringTipSettingView(serviceSettingGVParam.topMargin + 90 * global.getScreenHeight() / 1280);
        curingTipLayout.setVisibility(View.GONE);
        curingTipConfirmBtn.setVisibility(View.GONE);
        initAlarmView(serviceSettingGVParam.topMargin + 90 * global.getScreenHeight() / 1280);
        alarmLayout.setVisibility(View.GONE);
        alarmConfirmBtn.setVisibility(View.GONE);
    }

    // 重新设置服务设置GridView项的Background
    private void generateGVItemBgResArr(int position)
    {
        // Marks only the given position as selected, and a position outside 0..2 leaves every tab
        // unselected. The loop covers three entries, matching both adapters' counts.
        for (int i = 0; i < 3; i++)
        {
            if (i == position)
            {
                gvItemBgResArr[i] = R.drawable.bj_burglar_detail_gridview_tv;
                Log.i(logTag, "背景bj_burglar_detail_gridview_tv背景" + position);
            } else {
                gvItemBgResArr[i] = R.drawable.corners_bg_burglar_detail_item;
                Log.i(logTag, "背景corners_bg_burglar_detail_item背景" + position);
            }
        }
    }

    // 重新生成Grid View各项字体颜色
    private void generateGVItemTVColorArr(int position)
    {
        // Same rule for the text colour: white for the selected index and green for the rest.
        for (int i = 0; i < 3; i++)
        {
            if (i == position)
            {
                gvItemTVColorArr[i] = Color.WHITE;
            } else {
                gvItemTVColorArr[i] = Color.rgb(158, 194, 3);
            }
        }
    }

    /**
     * Builds the terminal panel top pixels below the layout's top. It holds the voice controls as
     * in InitViewAudio, then a dotted divider, an avatar preview with border, the nickname and an
     * upload button. It reassigns terminalSettingLayout, voiceTipTV, voiceSB and
     * terminalConfirmBtn, so afterwards sendSetting and updateServiceSettingView use these copies.
     */
    private void initTerminalSettingView(int top)
    {
        RelativeLayout.LayoutParams terminalLayoutParam = new RelativeLayout.LayoutParams(
                688 * global.getScreenWidth() / 750,
                720 * global.getScreenHeight() / 1280);
        terminalLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top offset is the grid row's bottom plus a 15/1280 gap.
        terminalLayoutParam.topMargin = 15 * global.getScreenHeight() / 1280 + top;
        terminalSettingLayout = new RelativeLayout(this);
        terminalSettingLayout.setLayoutParams(terminalLayoutParam);
        terminalSettingLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
        serviceSettingLayout.addView(terminalSettingLayout);

        RelativeLayout.LayoutParams yuyinParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        yuyinParam.leftMargin = 30*global.getScreenWidth()/720;
        yuyinParam.topMargin = 40*global.getScreenHeight()/1280;
        TextView yuyin = new TextView(this);
        yuyin.setLayoutParams(yuyinParam);
        yuyin.setTextColor(Color.BLACK);
        yuyin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        yuyin.setText("语音音量：    ");
        yuyin.setId(1);
        terminalSettingLayout.addView(yuyin);

        RelativeLayout.LayoutParams voiceTipParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        voiceTipParam.addRule(RelativeLayout.RIGHT_OF, yuyin.getId());
        voiceTipParam.topMargin = yuyinParam.topMargin;
        voiceTipTV = new TextView(this);
        voiceTipTV.setLayoutParams(voiceTipParam);
        voiceTipTV.setTextColor(Color.BLACK);
        voiceTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        voiceTipTV.setText(voiceTipStrArr[0]);
        terminalSettingLayout.addView(voiceTipTV);

        RelativeLayout.LayoutParams voiceSeekParam = new RelativeLayout.LayoutParams(
                520 * global.getScreenWidth() / 720,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        voiceSeekParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        voiceSeekParam.topMargin = 120*global.getScreenHeight()/1280;
        voiceSB = new SeekBar(this);
        voiceSB.setLayoutParams(voiceSeekParam);
        voiceSB.setMax(100);
        voiceSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                voiceTipTV.setText(voiceTipStrArr[value / 20]);
                voiceValue = value;
                System.out.println("语音音量为" + voiceValue);
            }
        });
        terminalSettingLayout.addView(voiceSB);

        RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams(
                (int)(155* global.getScreenWidth()/720*1.2F),
                (int)(50* global.getScreenWidth()/720*1.2F));
        confirmBtnParam.leftMargin = terminalLayoutParam.width - confirmBtnParam.width - 100*global.getScreenWidth()/720;
        confirmBtnParam.topMargin = voiceSeekParam.topMargin + voiceSeekParam.height + 120*global.getScreenHeight()/1280;
        terminalConfirmBtn = new TextView(this);
        terminalConfirmBtn.setLayoutParams(confirmBtnParam);
        terminalConfirmBtn.setBackgroundResource(R.drawable.src_register_success_green_btn);
        terminalConfirmBtn.setTextColor(Color.WHITE);
        terminalConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        terminalConfirmBtn.setGravity(Gravity.CENTER);
        terminalConfirmBtn.setText("确    定");
        terminalConfirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("点击了确定按钮");
                handleConfirmBtn(gvPosition);
            }
        });
        terminalSettingLayout.addView(terminalConfirmBtn);

        RelativeLayout.LayoutParams dottedParam = new RelativeLayout.LayoutParams(
                628 * global.getScreenWidth() / 720, 1);
        dottedParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Each element below is placed by adding to the topMargin of the element above, so moving
        // one shifts everything after it.
        dottedParam.topMargin = confirmBtnParam.topMargin + confirmBtnParam.height + 40*global.getScreenHeight()/1280;
        View dottedLine = new View(this);
        dottedLine.setLayoutParams(dottedParam);
        dottedLine.setBackgroundResource(R.drawable.dotted_line_horizon);
        terminalSettingLayout.addView(dottedLine);

        RelativeLayout.LayoutParams changeParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        changeParam.leftMargin = yuyinParam.leftMargin;
        changeParam.topMargin = dottedParam.topMargin + 40*global.getScreenHeight()/1280;
        TextView change = new TextView(this);
        change.setLayoutParams(changeParam);
        change.setTextColor(Color.BLACK);
        change.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        change.setText("修改头像");
        terminalSettingLayout.addView(change);

        // Square avatar sized from the screen width, e.g. 150 pixels at 720 wide.
        RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(
                150 * global.getScreenWidth() / 720,
                150 * global.getScreenWidth() / 720);
        avatarParam.leftMargin = 90*global.getScreenWidth()/720;
        avatarParam.topMargin = dottedParam.topMargin + 110*global.getScreenHeight()/1280;
        userAvatar = new ImageView(this);
        userAvatar.setLayoutParams(avatarParam);
        userAvatar.setImageBitmap(defaultBitmap);
        terminalSettingLayout.addView(userAvatar);

        // 增加头像背景
        View avatarBorder = new View(this);
        // The border view shares avatarParam with the avatar, so it lies exactly on top of it, and
        // changing avatarParam moves both.
        avatarBorder.setLayoutParams(avatarParam);
        avatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
        terminalSettingLayout.addView(avatarBorder);

        RelativeLayout.LayoutParams textViewUserNameParams = new RelativeLayout.LayoutParams(
                avatarParam.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewUserNameParams.leftMargin = avatarParam.leftMargin;
        // Shares the avatar's width and left edge and sits 20/1280 below it, so with centred
        // gravity the name lines up under the avatar.
        textViewUserNameParams.topMargin = avatarParam.topMargin + avatarParam.height + 20 * global.getScreenHeight()/1280;
        TextView textViewUserName = new TextView(this);
        textViewUserName.setLayoutParams(textViewUserNameParams);
        textViewUserName.setTextColor(Color.rgb(253, 132, 0));
        textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textViewUserName.setGravity(Gravity.CENTER_HORIZONTAL);
        // Takes NickName as it is when the panel is built. Later nickname updates only change
        // userName.
        textViewUserName.setText(NickName);
        terminalSettingLayout.addView(textViewUserName);

        RelativeLayout.LayoutParams uploadParam = new RelativeLayout.LayoutParams(
                (int)(155*global.getScreenWidth()/720*1.2F),
                (int)(50*global.getScreenWidth()/720*1.2F));
        uploadParam.leftMargin = confirmBtnParam.leftMargin;
        // Centres the upload button vertically on the avatar. At 720 wide the avatar is 150 and
        // the button (int)(50*1.2F) = 60, so the button sits 45 pixels below the avatar's top.
        uploadParam.topMargin = avatarParam.topMargin + (avatarParam.height - uploadParam.height) / 2;
        Button uploadBtn = new Button(this);
        uploadBtn.setLayoutParams(uploadParam);
        uploadBtn.setBackgroundResource(R.drawable.src_register_first_upload_avatar);
        uploadBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("选择上传按钮");
                // Opens the same pick-or-capture dialog as the photo row.
                handleUploadAvatarBtn();
            }
        });
        terminalSettingLayout.addView(uploadBtn);
    }

    /**
     * Builds four reminder rows, each a quarter of the panel height, each with a title, a lead
     * text, a numeric EditText and a unit. The same titleParam, headParam, ETParam and endParam
     * objects are shared by the matching views in every row, so editing one of them changes all
     * four rows.
     */
    private void initCuringTipSettingView(int top)
    {
        int headEndColor = Color.rgb(102, 102, 102);
        RelativeLayout.LayoutParams curingTipLayoutParam = new RelativeLayout.LayoutParams(
                688 * global.getScreenWidth() / 720,
                800 * global.getScreenHeight() / 1280);
        curingTipLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        curingTipLayoutParam.topMargin = 15 * global.getScreenHeight() / 1280 + top;
        curingTipLayout = new RelativeLayout(this);
        curingTipLayout.setLayoutParams(curingTipLayoutParam);
        curingTipLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
        serviceSettingLayout.addView(curingTipLayout);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                80 * global.getScreenHeight()/1280);
        titleParam.leftMargin = 30*global.getScreenWidth()/720;
        titleParam.topMargin = 10*global.getScreenHeight()/1280;
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                titleParam.height);
        headParam.leftMargin = 60*global.getScreenWidth()/720;
        // Each row's lead text and input sit one title height below the row's title.
        headParam.topMargin = titleParam.topMargin + titleParam.height;
        RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(
                180*global.getScreenWidth()/720,
                titleParam.height);
        // IDs 1 and 2 are reused in every row. RIGHT_OF resolves among siblings, and each row is
        // its own RelativeLayout, so the IDs do not clash.
        ETParam.addRule(RelativeLayout.RIGHT_OF, 1);
        ETParam.topMargin = headParam.topMargin;
        RelativeLayout.LayoutParams endParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                titleParam.height);
        endParam.addRule(RelativeLayout.RIGHT_OF, 2);
        endParam.topMargin = headParam.topMargin;

        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (curingTipLayoutParam.height)/4);
        mainLayoutParam.leftMargin = 0;
        mainLayoutParam.topMargin = 0;
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(mainLayoutParam);
        curingTipLayout.addView(mainLayout);
        TextView mainTitle = new TextView(this);
        mainTitle.setLayoutParams(titleParam);
        mainTitle.setTextColor(Color.BLACK);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mainTitle.setGravity(Gravity.CENTER);
        mainTitle.setText("保养提醒：");
        mainLayout.addView(mainTitle);
        TextView mainHead = new TextView(this);
        mainHead.setLayoutParams(headParam);
        mainHead.setTextColor(headEndColor);
        mainHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mainHead.setGravity(Gravity.CENTER);
        mainHead.setText("距下次保养提前  ");
        mainHead.setId(1);
        mainLayout.addView(mainHead);
        mainET = new EditText(this);
        mainET.setLayoutParams(ETParam);
        mainET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        mainET.setTextColor(Color.BLACK);
        mainET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mainET.setHint("500");
        mainET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mainET.setId(2);
        // Clears the hint while the field is focused and restores the default on blur. The hint is
        // only a placeholder, so an untouched field still sends its empty text.
        mainET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mainET.setHint("");
                } else {
                    mainET.setHint("500");
                }
            }
        });
        mainLayout.addView(mainET);
        TextView mainEnd = new TextView(this);
        mainEnd.setLayoutParams(endParam);
        mainEnd.setTextColor(headEndColor);
        mainEnd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mainEnd.setGravity(Gravity.CENTER);
        mainEnd.setText("  公里提醒");
        mainLayout.addView(mainEnd);

        RelativeLayout.LayoutParams insLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (curingTipLayoutParam.height)/4);
        insLayoutParam.leftMargin = 0;
        // Row n starts at n quarters of the panel height. For an 800*1920/1280 = 1200-pixel panel,
        // the rows start at 0, 300, 600 and 900.
        insLayoutParam.topMargin = (curingTipLayoutParam.height)*1/4;
        RelativeLayout insLayout = new RelativeLayout(this);
        insLayout.setLayoutParams(insLayoutParam);
        curingTipLayout.addView(insLayout);
        TextView insTitle = new TextView(this);
        insTitle.setLayoutParams(titleParam);
        insTitle.setTextColor(Color.BLACK);
        insTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        insTitle.setGravity(Gravity.CENTER);
        insTitle.setText("续保提醒：");
        insLayout.addView(insTitle);
        TextView insHead = new TextView(this);
        insHead.setLayoutParams(headParam);
        insHead.setTextColor(headEndColor);
        insHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        insHead.setGravity(Gravity.CENTER);
        insHead.setText("距车险到期提前  ");
        insHead.setId(1);
        insLayout.addView(insHead);
        insET = new EditText(this);
        insET.setLayoutParams(ETParam);
        insET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        insET.setTextColor(Color.BLACK);
        insET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        insET.setHint("30");
        insET.setInputType(InputType.TYPE_CLASS_NUMBER);
        insET.setId(2);
        insET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    insET.setHint("");
                } else {
                    insET.setHint("30");
                }
            }
        });
        insLayout.addView(insET);
        TextView insEnd = new TextView(this);
        insEnd.setLayoutParams(endParam);
        insEnd.setTextColor(headEndColor);
        insEnd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        insEnd.setGravity(Gravity.CENTER);
        insEnd.setText("  天提醒");
        insLayout.addView(insEnd);

        RelativeLayout.LayoutParams checkLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (curingTipLayoutParam.height)/4);
        checkLayoutParam.leftMargin = 0;
        checkLayoutParam.topMargin = (curingTipLayoutParam.height)*2/4;
        RelativeLayout checkLayout = new RelativeLayout(this);
        checkLayout.setLayoutParams(checkLayoutParam);
        curingTipLayout.addView(checkLayout);
        TextView checkTitle = new TextView(this);
        checkTitle.setLayoutParams(titleParam);
        checkTitle.setTextColor(Color.BLACK);
        checkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        checkTitle.setGravity(Gravity.CENTER);
        checkTitle.setText("车检提醒：");
        checkLayout.addView(checkTitle);
        TextView checkHead = new TextView(this);
        checkHead.setLayoutParams(headParam);
        checkHead.setTextColor(headEndColor);
        checkHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        checkHead.setGravity(Gravity.CENTER);
        checkHead.setText("距车辆年检提前  ");
        checkHead.setId(1);
        checkLayout.addView(checkHead);
        checkET = new EditText(this);
        checkET.setLayoutParams(ETParam);
        checkET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        checkET.setTextColor(Color.BLACK);
        checkET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        checkET.setHint("30");
        checkET.setInputType(InputType.TYPE_CLASS_NUMBER);
        checkET.setId(2);
        checkET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    checkET.setHint("");
                } else {
                    checkET.setHint("30");
                }
            }
        });
        checkLayout.addView(checkET);
        TextView checkEnd = new TextView(this);
        checkEnd.setLayoutParams(endParam);
        checkEnd.setTextColor(headEndColor);
        checkEnd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        checkEnd.setGravity(Gravity.CENTER);
        checkEnd.setText("  天提醒");
        checkLayout.addView(checkEnd);

        RelativeLayout.LayoutParams gprsLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (curingTipLayoutParam.height)/4);
        gprsLayoutParam.leftMargin = 0;
        gprsLayoutParam.topMargin = (curingTipLayoutParam.height)*3/4;
        RelativeLayout gprsLayout = new RelativeLayout(this);
        gprsLayout.setLayoutParams(gprsLayoutParam);
        curingTipLayout.addView(gprsLayout);
        TextView gprsTitle = new TextView(this);
        gprsTitle.setLayoutParams(titleParam);
        gprsTitle.setTextColor(Color.BLACK);
        gprsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        gprsTitle.setGravity(Gravity.CENTER);
        gprsTitle.setText("流量卡提醒：");
        gprsLayout.addView(gprsTitle);
        TextView gprsHead = new TextView(this);
        gprsHead.setLayoutParams(headParam);
        gprsHead.setTextColor(headEndColor);
        gprsHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        gprsHead.setGravity(Gravity.CENTER);
        gprsHead.setText("距服务到期提前  ");
        gprsHead.setId(1);
        gprsLayout.addView(gprsHead);
        gprsET = new EditText(this);
        gprsET.setLayoutParams(ETParam);
        gprsET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        gprsET.setTextColor(Color.BLACK);
        gprsET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        gprsET.setHint("30");
        gprsET.setInputType(InputType.TYPE_CLASS_NUMBER);
        gprsET.setId(2);
        gprsET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    gprsET.setHint("");
                } else {
                    gprsET.setHint("30");
                }
            }
        });
        gprsLayout.addView(gprsET);
        TextView gprsEnd = new TextView(this);
        gprsEnd.setLayoutParams(endParam);
        gprsEnd.setTextColor(headEndColor);
        gprsEnd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        gprsEnd.setGravity(Gravity.CENTER);
        gprsEnd.setText("  天提醒");
        gprsLayout.addView(gprsEnd);

        for (int i = 0; i < 3; i++) {
            // 各提醒项之间的水平分隔线
            RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            horizonParam.leftMargin = 0;
            // Dividers sit at the row boundaries after the first; with the 1200-pixel panel they
            // fall at 300, 600 and 900.
            horizonParam.topMargin = (i+1)*curingTipLayoutParam.height/4;
            View horizon = new View(this);
            horizon.setLayoutParams(horizonParam);
            horizon.setBackgroundColor(Color.LTGRAY);
            curingTipLayout.addView(horizon);
        }

        // Here the multiplication by 1.3 happens in double before the cast, unlike the 1.2F
        // buttons. At 720 wide, 170*720*1.3/720 gives 221 and 79*1.3 gives 102 after truncation.
        RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams(
                (int)(170*global.getScreenWidth()*1.3/720),
                (int)(79*global.getScreenWidth()*1.3/720));
        confirmBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The button is a child of serviceSettingLayout, not of the panel, so its top adds the
        // panel's own top and height plus a 40/1280 gap.
        confirmBtnParam.topMargin = curingTipLayoutParam.topMargin + curingTipLayoutParam.height + 40*global.getScreenHeight()/1280;
        curingTipConfirmBtn = new TextView(this);
        curingTipConfirmBtn.setLayoutParams(confirmBtnParam);
        curingTipConfirmBtn.setBackgroundResource(R.drawable.src_register_success_green_btn);
        curingTipConfirmBtn.setTextColor(Color.WHITE);
        curingTipConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        curingTipConfirmBtn.setGravity(Gravity.CENTER);
        curingTipConfirmBtn.setText("确    定");
        curingTipConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了确定按钮");
                handleConfirmBtn(gvPosition);
            }
        });
        serviceSettingLayout.addView(curingTipConfirmBtn);
    }
    /**
     * Builds the single speed row in the same way as a reminder row, with shared LayoutParams and
     * IDs 1 and 2. Its confirm button is placed on serviceSettingLayout below the panel.
     */
    private void initAlarmView(int top)
    {
        int headEndColor = Color.rgb(102, 102, 102);
        RelativeLayout.LayoutParams alarmLayoutParam = new RelativeLayout.LayoutParams(
                688 * global.getScreenWidth() / 720,
                210 * global.getScreenHeight() / 1280);
        alarmLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        alarmLayoutParam.topMargin = 15 * global.getScreenHeight() / 1280 + top;
        alarmLayout = new RelativeLayout(this);
        alarmLayout.setLayoutParams(alarmLayoutParam);
        alarmLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
        serviceSettingLayout.addView(alarmLayout);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                80 * global.getScreenHeight()/1280);
        titleParam.leftMargin = 30*global.getScreenWidth()/720;
        titleParam.topMargin = 10*global.getScreenHeight()/1280;
        RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                titleParam.height);
        headParam.leftMargin = 60*global.getScreenWidth()/720;
        headParam.topMargin = titleParam.topMargin + titleParam.height;
        RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(
                180*global.getScreenWidth()/720,
                titleParam.height);
        ETParam.addRule(RelativeLayout.RIGHT_OF, 1);
        ETParam.topMargin = headParam.topMargin;
        RelativeLayout.LayoutParams endParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                titleParam.height);
        endParam.addRule(RelativeLayout.RIGHT_OF, 2);
        endParam.topMargin = headParam.topMargin;

        TextView speedTitle = new TextView(this);
        speedTitle.setLayoutParams(titleParam);
        speedTitle.setTextColor(Color.BLACK);
        speedTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        speedTitle.setGravity(Gravity.CENTER);
        speedTitle.setText("车速设置：");
        alarmLayout.addView(speedTitle);
        TextView speedHead = new TextView(this);
        speedHead.setLayoutParams(headParam);
        speedHead.setTextColor(headEndColor);
        speedHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        speedHead.setGravity(Gravity.CENTER);
        speedHead.setText("高于时速  ");
        speedHead.setId(1);
        alarmLayout.addView(speedHead);
        speedET = new EditText(this);
        speedET.setLayoutParams(ETParam);
        speedET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        speedET.setTextColor(Color.BLACK);
        speedET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        speedET.setHint("120");
        speedET.setInputType(InputType.TYPE_CLASS_NUMBER);
        speedET.setId(2);
        // The default hint of 120 returns on blur, and an untouched field sends empty text.
        speedET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    speedET.setHint("");
                } else {
                    speedET.setHint("120");
                }
            }
        });
        alarmLayout.addView(speedET);
        TextView speedEnd = new TextView(this);
        speedEnd.setLayoutParams(endParam);
        speedEnd.setTextColor(headEndColor);
        speedEnd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        speedEnd.setGravity(Gravity.CENTER);
        speedEnd.setText("  公里终端语音报警");
        alarmLayout.addView(speedEnd);

        RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams(
                (int)(170*global.getScreenWidth()*1.3/720),
                (int)(79*global.getScreenWidth()*1.3/720));
        confirmBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // As with the curing button, the top is computed in serviceSettingLayout coordinates.
        confirmBtnParam.topMargin = alarmLayoutParam.topMargin + alarmLayoutParam.height + 40*global.getScreenHeight()/1280;
        alarmConfirmBtn = new TextView(this);
        alarmConfirmBtn.setLayoutParams(confirmBtnParam);
        alarmConfirmBtn.setBackgroundResource(R.drawable.src_register_success_green_btn);
        alarmConfirmBtn.setTextColor(Color.WHITE);
        alarmConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        alarmConfirmBtn.setGravity(Gravity.CENTER);
        alarmConfirmBtn.setText("确    定");
        alarmConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了确定按钮");
                handleConfirmBtn(gvPosition);
            }
        });
        serviceSettingLayout.addView(alarmConfirmBtn);
    }
    /**************** 以上为GUI ****************/

    /**
     * @Name Trim
     * @Description 删除字符中左右空格等字符
     */
    private String Trim(String strSource)
    {
        // Trims only whitespace at both ends. It is applied to key literals, so "carUserId " in
        // InputParams is sent as "carUserId". A null argument would throw.
        return strSource.trim();
    }

    /**
     * @Name InputParams
     * @Description 构造输入参数
     */
    private JSONObject InputParams(JSONObject jsonObject, FromType fromType)
    {
        // Adds the keys for the given request kind to the object in place and returns that same
        // object. A JSONException posts code 0, and the object is still returned with whatever
        // keys were already added.
        switch (fromType)
        {
            case REQUEST_SETTING_INFO:
                try
                {
                    // The car user ID comes from global, which onCreate restores if it was
                    // missing.
                    jsonObject.put(Trim("type"), "INIT_CAR_RECORD");
                    jsonObject.put(Trim("id"), global.getCarUserID());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;       // 服务器端无数据返回所对应的what
                    messageHandler.sendMessage(msg);
                }
                break;
            case ELECTRONIC_DOG_SWITCH:
                try
                {
                    jsonObject.put(Trim("type"), "APP_SETTING");
                    jsonObject.put(Trim("carUserId "), global.getCarUserID());
                    jsonObject.put(Trim("settingType"), "E_DOG");
                    // Sends the opposite of the current state, 0 when open and 1 when closed, so
                    // the request asks for a toggle. On success, code 42 flips isOpenElectronicDog
                    // to match.
                    jsonObject.put(Trim("isEdogOpen"), isOpenElectronicDog?0:1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;       // 服务器端无数据返回所对应的what
                    messageHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
        return jsonObject;
    }

    /**
     * @Name GetServerData
     * @Description 获取服务端响应的函数
     */
    private void GetServerData(FromType fromType)
    {
        // Posts one settings request of the given kind to global.getServerUrl() with a 30-second
        // timeout, carrying appUserId plus the keys InputParams adds. Replies map to handler
        // codes: 42 for a handled success, 999 for flag 1018, and 0 for other flags, failed posts
        // and JSON errors. The kind is recorded first because messageHandler reads it when the
        // code arrives.
        enumCurrFromType = fromType;                                    // 记录当前请求的标志
        try
        {
            JSONObject jsonObject = new JSONObject();
            // intUserIDCurrent must already be read from the login file, and it is 0 if that file
            // was missing.
            jsonObject.put(Trim("appUserId"), intUserIDCurrent);                        // 动态数据
            jsonObject = InputParams(jsonObject, fromType);
            System.out.println(fromType + "输入参数: " + jsonObject.toString());
            Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
            RequestParams params = new RequestParams();
            // The server reads the whole request as one JSON string in the form field ralbeliaData.
            params.put("ralbeliaData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30000);   // 30秒连接超时；
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler()
            {
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Log.i(logTag, "post失败了");
                    // The request started from onCreate shows no dialog, so connectPD may still be
                    // null here.
                    if (connectPD != null)
                    {
                        connectPD.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 0;       // 服务器端无数据返回所对应的what
                    messageHandler.sendMessage(msg);
                }
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    // Text error bodies are routed to the JSON overload with null, so both failure
                    // kinds share one path.
                    onFailure(e, (JSONObject) null);
                }
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 ");
                    Log.i(logTag, "post成功了");
                    System.out.println(fromType + "回传结果: " + response.toString());
                    Log.i(logTag, fromType + "回传结果: " + response.toString());
                    try {
                        // get returns the raw JSON value, and equals with a String is true only
                        // when flag and type arrive as JSON strings. A numeric 1000 would fall to
                        // the last branch and post code 0. A missing key throws JSONException,
                        // which also posts code 0.
                        if (response.get("flag").equals("1000") && response.get("type").equals("INIT_CAR_RECORD"))
                        {
                            // getJSONObject throws if data is missing or is not an object, and the
                            // catch below posts code 0.
                            JSONObject dataObject = response.getJSONObject("data");
                            Gson gson = new Gson();

                            // 反序列化为DBServiceSettingIndex
                            dbServiceSettingIndex = gson.fromJson(dataObject.toString(),
                                    DBServiceSettingIndex.class);
                            System.out.println(fromType + "回传结果data: " + dataObject.toString());
                            Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());
                            // The nickname and the e-dog label are applied here, directly in the
                            // callback. Code 42 then triggers updateServiceSettingView for the
                            // remaining values.
                            if (dbServiceSettingIndex != null)
                            {
                                NickName = dbServiceSettingIndex.getNickName();
                                if (dbServiceSettingIndex.getSettingDetails() != null)
                                {
                                    if (dbServiceSettingIndex.getSettingDetails().isEdogOpen()) {
                                        electronicDogStateText.setText("语音：开启");
                                    } else {
                                        electronicDogStateText.setText("语音：关闭");
                                    }
                                }
                            } else {
                                // A null parse result clears the nickname.
                                NickName = "";
                            }
                            userName.setText(NickName);
                            Message msg = new Message();
                            msg.what = 42;
                            messageHandler.sendMessage(msg);
                        } else if (response.get("flag").equals("1000") && response.get("type").equals("APP_SETTING"))
                        {
                            JSONObject dataObject = response.getJSONObject("data");
                            Gson gson = new Gson();

                            // 反序列化为DBServiceSettingIndex
                            dbServiceSettingIndex = gson.fromJson(dataObject.toString(),
                                    DBServiceSettingIndex.class);
                            System.out.println(fromType + "回传结果data: " + dataObject.toString());
                            Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());
                            // An APP_SETTING reply is acted on only while an e-dog switch is the
                            // tracked request; otherwise nothing is posted.
                            if (enumCurrFromType.equals(FromType.ELECTRONIC_DOG_SWITCH))
                            {
                                // The inner type is compared as text, so 100 sent as a number or
                                // as a string both count as success.
                                if ("100".equals(dataObject.get("type").toString()))
                                {
                                    Message msg = new Message();
                                    msg.what = 42;
                                    messageHandler.sendMessage(msg);
                                } else {
                                    // The server's message is shown, then code 0 lets the handler
                                    // dismiss the dialog and log the failure.
                                    String errorMessage = dataObject.get("errorMessage").toString();
                                    Prompt(ServiceSettingActivity.this, errorMessage, true);
                                    Message msg = new Message();
                                    msg.what = 0;       // 服务器端无数据返回所对应的what
                                    messageHandler.sendMessage(msg);
                                }
                            }
                        } else if (response.get("flag").equals("1018"))
                        {
                            Message msg = new Message();
                            msg.what = 999;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;       // 服务器端无数据返回所对应的what
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;       // 服务器端无数据返回所对应的what
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;       // 服务器端无数据返回所对应的what
            messageHandler.sendMessage(msg);
        }
    }

    /*
     * 联网请求设置数据，使用AsyncHttpClient
     */
    private void connectWithServer() {
        // Another fetch of the INIT_CAR_RECORD data, without appUserId and with a 10-second
        // timeout. Its success posts code 28, which dismisses connectPD, shows a toast and applies
        // the data, and other outcomes map to 0 and 999 as in GetServerData. It does not set
        // enumCurrFromType, so code 0 is read against the last tracked request.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "INIT_CAR_RECORD");
            jsonObject.put("id", global.getCarUserID());
            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);   // 10秒连接超时；
            Log.i(logTag, "输入参数: " + jsonObject.toString());
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler()
            {
                // 返回失败消息
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Log.i(logTag, "post失败了");

                    Message msg = new Message();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onFailure(e, (JSONObject) null);
                }
                // 服务器返回成功消息
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());
                    Log.i(logTag, "post成功了");
                    try {
                        // Uses the same string checks on flag and type as GetServerData.
                        if (response.get("flag").equals("1000") && response.get("type").equals("INIT_CAR_RECORD"))
                        {
                            JSONObject dataObject = response.getJSONObject("data");
                            Gson gson = new Gson();
                            Log.i(logTag, "回传结果: " + response.toString());

                            // 反序列化为DBServiceSettingIndex
                            dbServiceSettingIndex = gson.fromJson(dataObject.toString(),
                                    DBServiceSettingIndex.class);
                            Message msg = new Message();
                            msg.what = 28;
                            messageHandler.sendMessage(msg);


                        } else if (response.get("flag").equals("1018"))
                        {
                            Message msg = new Message();
                            msg.what = 999;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;       // 服务器端无数据返回所对应的what
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;       // 服务器端无数据返回所对应的what
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * @Name updateServiceSettingView
     * @Description 根据服务器返回的数据更新UI
     */
    private void updateServiceSettingView(DBServiceSettingIndex dbServiceSettingIndex)
    {
        // Applies a fetched index, and the argument must be non-null. When setting details are
        // present, they fill the voice level, the e-dog state and all reminder and flow card
        // values. The avatar is loaded either way.
        if (dbServiceSettingIndex.getSettingDetails() != null)
        {
            voiceInitValue = (int)dbServiceSettingIndex.getSettingDetails().getVoice();
            audioSizeText.setText("音量：" + voiceInitValue);
            // Level 3 becomes progress 60. setProgress fires the listener, which sets the level
            // text to entry 3 and voiceValue to 60.
            voiceSB.setProgress(voiceInitValue*20);

            // Takes the server's e-dog state, which InputParams inverts when it asks for a switch.
            isOpenElectronicDog = dbServiceSettingIndex.getSettingDetails().isEdogOpen();
            curingInitValue = (int)dbServiceSettingIndex.getSettingDetails().getMaintenanceMileage();
            insuranceInitValue = (int)dbServiceSettingIndex.getSettingDetails().getRenewal();
            surveyInitValue = (int)dbServiceSettingIndex.getSettingDetails().getInspection();
            speedInitValue = (int)dbServiceSettingIndex.getSettingDetails().getSpeed();           // 车速提醒初始值
            flowCardTimeInitValue = (int)dbServiceSettingIndex.getSettingDetails().getCard();
            // This value is read from the index itself, not from its setting details, but only
            // inside the null check.
            flowCardMonthValue = dbServiceSettingIndex.getGprsCardUseTime();              // 流量卡开通月
            flowCardValueInitValue = dbServiceSettingIndex.getSettingDetails().getWarnLiuLiang();            // 流量卡提醒初始值
            flowCardValueUsed = dbServiceSettingIndex.getSettingDetails().getUseLiuLiang();                 // 流量卡已用流量
        }
        String userPhotoUrl = dbServiceSettingIndex.getUserLogo();
        // A null or empty URL shows the default avatar, as do load failures, per the options built
        // in onCreate.
        imageLoader.displayImage(userPhotoUrl, userPhoto, options);
    }

    /**
     * @Name handleConfirmBtn
     * @Description 处理确认键操作
     */
    private void handleConfirmBtn(final int operation)
    {
        // All operations take the default branch. Each call builds a new dialog that replaces
        // connectPD, so the handler dismisses the most recent one.
        switch (operation)
        {
            default:
                connectPD = new ProgressDialog(ServiceSettingActivity.this);
                connectPD.setMessage("设置中...");
                connectPD.setIndeterminate(true);
                connectPD.setCanceledOnTouchOutside(false);
                // The request starts only once the dialog is on screen. Every reply path in
                // sendSetting ends in a handler message that dismisses connectPD.
                connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Written before the request starts.
                        settingOperation = sendSettingData;
                        sendSetting(operation);
                    }
                });
                connectPD.show();
                break;
        }


    }

    /**
     * @Name sendSetting
     * @Description 发送设置终端数据到服务器端
     */
    private void sendSetting(final int operation)
    {
        // Posts a CAR_SETTING request for the given operation with a 10-second timeout. Only
        // operations 1 and 2 add fields, and any other value posts just type and id. Success posts
        // code 29, flag 1003 posts 30, flag 1018 posts 999 and everything else posts 0.
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends type and id; unlike GetServerData, no appUserId is included.
            jsonObject.put("type", "CAR_SETTING");
            jsonObject.put("id", global.getCarUserID());
            switch (operation)
            {
                // The operation is the tab index passed by the confirm buttons, and 1 sends the
                // voice level.
                case 1:
                    jsonObject.put("settingType", "TERMINAL");
                    //同步值并发送到服务器端
                    jsonObject.put("voice", voiceSB.getProgress()/20+"");
                    jsonObject.put("position", "1");
                    break;
                case 2:
                    jsonObject.put("settingType", "CURING");
                    //同步值并发送到服务器端
                    jsonObject.put("maintenanceMileage", mainET.getText().toString());
                    jsonObject.put("renewal", insET.getText().toString());
                    jsonObject.put("inspection", checkET.getText().toString());// 车辆年检
                    jsonObject.put("card", gprsET.getText().toString());
                    jsonObject.put("settingType", "VEHICLE_ALARM");
                    jsonObject.put("speed", speedET.getText().toString());
                    break;
                default:
                    break;
            }

            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);   // 10秒连接超时；
            // Posted to the same global server URL as the fetch.
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler()
            {
                // 返回失败消息
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");

                    Message msg = new Message();
                    msg.what = 0;       // 服务器端无数据返回所对应的what
                    messageHandler.sendMessage(msg);
                }
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onFailure(e, (JSONObject) null);
                }
                // 服务器返回成功消息
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());

                    try {
                        if (response.get("flag").equals("1000") && response.get("type").equals("CAR_SETTING"))
                        {
                            Message msg = new Message();
                            msg.what = 29;
                            messageHandler.sendMessage(msg);
                            // For operation 1, the audio label is set from voiceValue, e.g. 73 /
                            // 20 = 3, matching the level just sent, and the popup content is
                            // hidden.
                            switch (operation)
                            {
                                case 1:
                                    audioSizeText.setText("音量：" + voiceValue/20);
                                    audioSettingPopLayout.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        } else if (response.get("flag").equals("1003"))
                        {
                            Message msg = new Message();
                            msg.what = 30;
                            messageHandler.sendMessage(msg);
                        } else if (response.get("flag").equals("1018"))
                        {
                            Message msg = new Message();
                            msg.what = 999;
                            messageHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;       // 服务器端无数据返回所对应的what
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;       // 服务器端无数据返回所对应的what
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Avatar view from the XML layout. The fetch loads the server image into it, and a successful
     * upload shows newAvatarBitmap, which is scaled to this view's layout size.
     */
    private ImageView userPhoto;
    /**
     * @Name handleUploadAvatarBtn
     * @Description 选择上传头像操作
     */
    private void handleUploadAvatarBtn() {
        // Offers two sources: item 0 picks from the media store gallery and item 1 starts the
        // camera. The cancel button has no listener and only closes the dialog.
        final String[] choose = {"从相册选择", "拍照上传"};
        AlertDialog uploadDialog = new AlertDialog.Builder(this)
                .setItems(choose, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in choose.
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(intent, FLAG_IMAGE_PICK);
                        } else {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 指定调用相机拍照后照片的存储路径
                            if (ExistSDCard()) {
                                // Without mounted storage no output file is set. The camera result
                                // then reaches onActivityResult, which shows the no-storage toast
                                // instead of cropping.
                                tempFile = new File(Environment.getExternalStorageDirectory(), "ralbelia_temp.jpg");
                                Uri uri = Uri.fromFile(tempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            }
                            startActivityForResult(intent, FLAG_IMAGE_CAPTURE);
                        }
                    }
                }).setNegativeButton("取消", null).create();
        uploadDialog.show();
    }

    /**
     * @Name cropImageUri
     * @Description 将选择的图片进行截取
     */
    private void cropImageUri(Uri uri) {
        // Asks the crop activity for a square crop returned inline as a bitmap in the result
        // extras. The returned size is 200/720 of the screen width, e.g. 300 pixels at 1080 wide.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 with equal outputX and outputY gives a square result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int sizeImageHead = global.getScreenWidth()*200/720;
        intent.putExtra("outputX", sizeImageHead);
        intent.putExtra("outputY", sizeImageHead);
        intent.putExtra("scale", true);
        // return-data puts the bitmap in the extras under data, which uploadAvatarToServer(Intent)
        // reads.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, FLAG_IMAGE_CAPTURE_CROP);
    }

    /**
     * Returns the avatar file, named by the car user ID, in the app's external Pictures directory,
     * creating the directory and an empty file as needed. It returns null when storage is not
     * mounted, the directory cannot be made, or the file cannot be created.
     */
    private File initPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // When the directory is new, the file is built only after mkdirs succeeds. Both
            // branches resolve the same path.
            if (!file.exists()) {
                if (file.mkdirs()) {
                    File fileImage = new File(
                            file.getAbsolutePath() + File.separator +
                                    global.getCarUserID()
                    );
                    if (fileImage.exists()) {
                        return fileImage;
                    }
                    try {
                        if (fileImage.createNewFile()) {
                            return fileImage;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                File fileImage = new File(
                        file.getAbsolutePath() + File.separator +
                                global.getCarUserID());
                if (fileImage.exists()) {
                    return fileImage;
                }
                try {
                    if (fileImage.createNewFile()) {
                        return fileImage;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @Name uploadAvatarToServer
     * @Description 将头像上传到服务器端
     */
    private void uploadAvatarToServer(Intent intent)
    {
        // Takes the cropped bitmap and keeps a copy scaled to the avatar view for display. It
        // writes a 100 by 100 JPEG to the initPath file, then shows a dialog whose show callback
        // starts the upload. A null intent or a missing bitmap deletes the camera temp file and
        // stops.
        if (intent == null) {
            if ((tempFile != null) && tempFile.exists()) {
                tempFile.delete();
            }
            return;
        }

        // The cropper returns its bitmap in the extras under data, and a missing entry casts to
        // null, which the next check handles.
        Bitmap headBitmap = (Bitmap) intent.getExtras().get("data");
        if (headBitmap == null)
        {
            if ((tempFile != null) && tempFile.exists()) {
                tempFile.delete();
            }
            return;
        }

        // Uses the view's layout params width and height as the target size.
        newAvatarBitmap = ImageUtils.scaleBitmap(headBitmap,
                userPhoto.getLayoutParams().width, userPhoto.getLayoutParams().height);
        // A separate 100 by 100 copy is the one written to disk and uploaded.
        Bitmap serverBitmap = ImageUtils.scaleBitmap(headBitmap,
                100, 100);
        File file = initPath();
        if (file != null && file.exists()) {
            try {
                // A write error is only printed, and the upload below still runs with whatever the
                // file holds.
                FileOutputStream fos = new FileOutputStream(file);
                serverBitmap.compress(Bitmap.CompressFormat.JPEG,
                        100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // No file means no dialog and no upload.
            return;
        }

        // The new dialog replaces connectPD, and each upload outcome in the no-argument overload
        // dismisses it.
        connectPD = new ProgressDialog(ServiceSettingActivity.this);
        connectPD.setMessage("头像上传中...");
        connectPD.setIndeterminate(true);
        connectPD.setCanceledOnTouchOutside(false);
        connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Calls the no-argument overload, which rebuilds the same file path.
                uploadAvatarToServer();
            }
        });
        connectPD.show();
    }

    // 上传头像到服务器
    private void uploadAvatarToServer()
    {
        // Uploads the saved avatar as a multipart file to the fileUploadLogo path under
        // SystemUtils.getServerRoot, with a 20-second timeout. The path is rebuilt from the
        // Pictures directory and the car user ID and must stay in step with initPath. Success is
        // read from the result key rather than flag.
        try {
            File fileDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (fileDir == null)
            {
                Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
                connectPD.dismiss();
                return;
            }
            // Same directory and name as initPath, so it points at the JPEG just written.
            avatarImageFile = new File(
                    fileDir + File.separator +
                    global.getCarUserID());
            RequestParams params = new RequestParams();
            params.put("updataImage", "  ");
            // Putting a File into RequestParams can throw FileNotFoundException, which the outer
            // catch turns into the failure toast.
            params.put("photos", avatarImageFile);
            String url = SystemUtils.getServerRoot(ServiceSettingActivity.this) + "/ralbelia_no_obd/fileUploadLogo";
            AsyncHttpClient client = new AsyncHttpClient();
            // At most 2 retries. The URL is on the serverUrl setting's host.
            client.setMaxRetriesAndTimeout(2, 20000);
            client.post(url, params, new JsonHttpResponseHandler()
            {
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Toast.makeText(ServiceSettingActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    // Both failure overloads end here.
                    connectPD.dismiss();
                }
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onFailure(e, (JSONObject) null);
                }
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());

                    try {
                        // On success the new bitmap is shown and both local files are removed. On
                        // any other result they are kept, and the next save overwrites the avatar
                        // file.
                        if (response.get("result").equals("1000"))
                        {
                            userPhoto.setImageBitmap(newAvatarBitmap);
                            Toast.makeText(ServiceSettingActivity.this, "上传头像成功", Toast.LENGTH_SHORT).show();
                            connectPD.dismiss();
                            // tempFile is set only when a camera capture starts with storage
                            // mounted, and File.delete on a missing file returns false without
                            // error.
                            if (tempFile != null)
                            {
                                tempFile.delete();
                            }
                            if (avatarImageFile != null)
                            {
                                avatarImageFile.delete();
                            }
                        } else {
                            Toast.makeText(ServiceSettingActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                            connectPD.dismiss();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ServiceSettingActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                        connectPD.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
            connectPD.dismiss();
        }
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only storage counts as absent.
     */
    private boolean ExistSDCard() {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    // 我的服务项目点击监听
    @Override
    public void onClick(View view) {
        // Dispatches the XML row clicks. Child screens are started for result so onActivityResult
        // can copy their values back.
        switch (view.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.nickname_rl:
                Intent intent = new Intent();
                // NickName may still be null if the fetch has not finished.
                intent.putExtra("username", NickName);
                intent.putExtra("appuserid", intUserIDCurrent);
                intent.setClass(ServiceSettingActivity.this, UserNameSettingActivity.class);
                // The changed nickname is read back from the username extra in onActivityResult.
                startActivityForResult(intent, USERNAME_UPDATE);
                break;
            case R.id.photo_rl:
                handleUploadAvatarBtn();
                break;
            case R.id.audio_size_rl:
                // The popup content is rebuilt if missing and made visible again after a tap hid
                // it, and the window is shown centred on the root layout.
                if (null == audioSettingPopLayout)
                {
                    Log.i(logTag, "audioSettingPopLayout是空: " + audioSettingPopLayout);
                    InitViewAudio();
                }
                audioSettingPopLayout.setVisibility(View.VISIBLE);
                // Creates the window on first use only.
                InitPopupWindow();
                mPopupWindow.showAtLocation(serviceSettingLayout, Gravity.CENTER, 0, 0);
                break;
            case R.id.electronic_dog_rl:
                Intent intentElectronicDogSetting = new Intent();
                intentElectronicDogSetting.setClass(ServiceSettingActivity.this, ElectronicDogSettingActivity.class);
                // No extras are sent; on return, the isEDogOpen result extra updates the label.
                startActivityForResult(intentElectronicDogSetting, ELECTRONIC_DOG_SWITCH_UPDATE);
                break;
            case R.id.curing_rl:
                Intent intentCuring = new Intent();
                // Sent as ints, but read back as strings in onActivityResult.
                intentCuring.putExtra("curingValue", curingInitValue);
                intentCuring.putExtra("insuranceValue", insuranceInitValue);
                intentCuring.putExtra("surveyValue", surveyInitValue);
                intentCuring.putExtra("appuserid", intUserIDCurrent);
                intentCuring.setClass(ServiceSettingActivity.this, CuringSettingActivity.class);
                startActivityForResult(intentCuring, CURING_UPDATE);
                break;
            case R.id.flow_card_rl:
                Intent intentFlowCard = new Intent();
                intentFlowCard.putExtra("flowCardTimeValue", flowCardTimeInitValue);
                System.out.println("输入参数流量卡服务开通月：" + flowCardMonthValue);
                // Both flow card strings are null until the fetch succeeds.
                intentFlowCard.putExtra("flowCardMonthValue", flowCardMonthValue);
                intentFlowCard.putExtra("flowCardValue", flowCardValueInitValue);
                intentFlowCard.putExtra("flowCardValueUsed", flowCardValueUsed);
                intentFlowCard.putExtra("appuserid", intUserIDCurrent);
                intentFlowCard.setClass(ServiceSettingActivity.this, FlowCardSettingActivity.class);
                startActivityForResult(intentFlowCard, FLOW_CARD_UPDATE);
                break;
            case R.id.over_speed_rl:
                Intent intentOverSpeed = new Intent();
                intentOverSpeed.putExtra("speedValue", speedInitValue);
                intentOverSpeed.putExtra("appuserid", intUserIDCurrent);
                intentOverSpeed.setClass(ServiceSettingActivity.this, OverSpeedSettingActivity.class);
                startActivityForResult(intentOverSpeed, OVER_SPEED_UPDATE);
                break;
            default:
                break;
        }
    }

    /**
     * @Name DoMessage
     * @Description 请求服务器数据返回后回调的函数
     */
    private void DoMessage()
    {
        // Creates the handler that turns network outcomes into UI steps. The codes are 0 for
        // failure, 28 for a connectWithServer fetch, 29 for a save done, 30 for a vehicle not
        // ignited, 42 for a fetch or e-dog success, and 999 to end this screen. Unknown codes are
        // ignored. The no-argument Handler binds to the calling thread's looper, so this must run
        // on the UI thread.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: // 网络连接失败
                        // Failures are told apart only by the tracked request kind. The e-dog
                        // branch also dismisses the "设置中" dialog; the settings-fetch branch logs
                        // and closes a setting dialog that is still showing.
                        if (enumCurrFromType.equals(FromType.REQUEST_SETTING_INFO))
                        {
                            Log.i(logTag, "设置数据请求失败");
                            // The initial fetch shows no dialog, so a fetch failure usually only
                            // logs. enumCurrFromType stays REQUEST_SETTING_INFO through saves, so
                            // a failed save lands here, closes its dialog and shows the failure
                            // toast.
                            if (connectPD != null && connectPD.isShowing())
                            {
                                connectPD.dismiss();
                                Toast.makeText(ServiceSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                            }
                        } else if (enumCurrFromType.equals(FromType.ELECTRONIC_DOG_SWITCH))
                        {
                            connectPD.dismiss();
                            Log.i(logTag, "电子狗开关设置失败");
                        }
                        break;
                    case 28:
                        Log.i(logTag, "ServiceSettingDataRequestSuccess成功");
                        connectPD.dismiss();
                        Toast.makeText(ServiceSettingActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
                        updateServiceSettingView(dbServiceSettingIndex);
                        break;
                    case 29:
                        // Only sendSetting posts 29 and 30, and it runs only from
                        // handleConfirmBtn's show callback, so connectPD exists by then.
                        connectPD.dismiss();
                        Toast.makeText(ServiceSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 30:
                        connectPD.dismiss();
                        Toast.makeText(ServiceSettingActivity.this, "车辆未点火，无法设置", Toast.LENGTH_SHORT).show();
                        break;
                    case 42: {
                        Log.i(logTag, "NavigationListDataRequestSuccess成功");
                        // The initial fetch shows no dialog, so this branch only applies the data.
                        if (enumCurrFromType.equals(FromType.REQUEST_SETTING_INFO))
                        {
                            updateServiceSettingView(dbServiceSettingIndex);
                        } else if (enumCurrFromType.equals(FromType.ELECTRONIC_DOG_SWITCH))
                        {
                            connectPD.dismiss();
                            Log.i(logTag, "电子狗开关设置成功");
                            // Flips the flag, e.g. false becomes true, matching the inverted value
                            // InputParams sent.
                            isOpenElectronicDog = !isOpenElectronicDog ? true:false;
                        }
                        break;
                    }
                    case 999:
                        System.out.println("二次开卡了");
                        if (connectPD != null)
                        {
                            connectPD.dismiss();
                        }
                        // The dialog is dismissed first so finishing does not leave it showing.
                        setResult(204);
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * @Name GetUserID
     * @Description 获取当前用户ID
     */
    private int GetUserID()
    {
        // Reads the saved login JSON and returns its appUserId as an int, e.g. "1234" gives 1234.
        // The StringUtils sentinel NoSuchFile means there is no login file, and the method then
        // returns 0. A non-numeric appUserId throws NumberFormatException.
        int userID = 0;

        String dataFromFile = StringUtils.readData(
                getApplicationContext(), "UserLoginInfo.bin");
        if (!"NoSuchFile".equals(dataFromFile))
        {
            Gson gson = new Gson();
            DBUserLoginIndex dbUserLoginIndex = gson.fromJson(dataFromFile,
                    DBUserLoginIndex.class);
            userID = Integer.parseInt(dbUserLoginIndex.getAppUserId());
        }
        return userID;
    }

    /**
     * @Name InitPopupWindow
     * @Description 初始化PopupWindow
     */
    private void InitPopupWindow()
    {
        // 显示PopUpWindow
        if (null == mPopupWindow)
        {
            // The width comes from the content's layout params, which InitViewAudio sets to
            // WRAP_CONTENT, so the window wraps its content in both directions. Later calls reuse
            // this window.
            mPopupWindow = new PopupWindow(audioSettingPopLayout,
                    audioSettingPopLayout.getLayoutParams().width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * @Name Prompt
     * @Description 消息通知
     */
    private void Prompt(Context context, String info, boolean isCenter) {
        // Short toast. isCenter moves it to the screen centre instead of the default position.
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
