/*
 * Builds in code a screen where the user picks start and end points, a reminder distance and which
 * roadside alerts to get, then submits them to the server as a navigation request.
 * initElectronicDogView sizes every widget by scaling a 720x1280 design to the screen size held in
 * Global; the map buttons open PoiSearchActivity, and onActivityResult writes the picked names and
 * "x,y" coordinates into fields. Confirm runs handleConfirmBtn, which validates those fields and
 * calls connectWithServer, whose HTTP callbacks post 0, 40 or 999 to electronicDogHandler. On
 * success a dialog leads to NavigationActivity or UpdateTrafficActivity; result codes from child
 * screens reset the form, reopen navigation or close this screen.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_detail.NavigationActivity;
import com.ralbelia.activity_detail.TrafficRecordActivity;
import com.ralbelia.activity_detail.UpdateTrafficActivity;
import com.ralbelia.activity_map.PoiSearchActivity;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子狗主界面活动
 */
@SuppressLint("HandlerLeak") public class ElectronicDogActivity extends Activity {

    /**
     * Application object read for screen width and height, status bar height, the user id, current
     * xx/yy position and the server URL; every layout size below is derived from its screen
     * dimensions, so it must be filled before initElectronicDogView runs.
     */
    private Global global;
    private RelativeLayout elecDogLayout;
    /**
     * Receives codes posted by the HTTP callbacks in connectWithServer and reacts on the main
     * thread: 0 for any failure, 40 for an accepted submission, 999 when the server returns flag
     * 1018.
     */
    private Handler electronicDogHandler;
    /**
     * Font size in dip shared by the titles, edit boxes, distance box and grid labels; the header
     * and the confirm button use their own sizes.
     */
    private float textSize;
    /**
     * Next id to give a view that a RIGHT_OF rule refers to; starting at 1 it hands out 1 to the
     * start title, 2 to the end title, 3 to the first reminder text and 4 to the distance box. Ids
     * only need to be unique among the siblings of the layout holding the rule.
     */
    private int widgetsId;
    private EditText startPointET;
    /**
     * Start coordinates as the map picker returns them, a comma-separated pair "x,y"; null until a
     * pick, reset to empty by result code 238. handleConfirmBtn refuses to submit while it is null
     * or empty, and the navigation launches split it on the comma.
     */
    private String startPointXY;
    private EditText endPointET;
    /**
     * End coordinates, kept under the same rules as startPointXY.
     */
    private String endPointXY;
    /**
     * Shows the reminder distance in metres as digits only, "300" by default; its text is sent to
     * the server and passed on as remindMileage.
     */
    private TextView tipDistanceTV;
    private Button trafficLightsBox;
    /**
     * Each of the four checked flags mirrors one toggle button; it is flipped only inside that
     * button's click listener, so the flag and the check/uncheck drawable change together, and
     * handleConfirmBtn turns the set flags into warning codes.
     */
    private boolean isTrafficLightChecked;
    private Button cameraBox;
    private boolean isCameraChecked;
    private Button gasStationBox;
    private boolean isGasStationChecked;
    private Button parkBox;
    private boolean isParkChecked;
    /**
     * Created fresh on each valid submit; every handler branch dismisses it, and onDestroy
     * dismisses it if it is still showing.
     */
    private ProgressDialog connectPD;
    /**
     * Request code for the start-point picker, also used as a result code: a child returning it,
     * or a server flag 1018, makes this screen set 204 as its own result and finish.
     */
    private final int StartPointRequest = 204;
    /**
     * Request code for the end-point picker.
     */
    private final int EndPointRequest = 221;
    /**
     * Id assigned by the server to the last successful submission, null until then; it is
     * forwarded to NavigationActivity and UpdateTrafficActivity.
     */
    private String navigationId;
    /**
     * Request code for every NavigationActivity launch; any return under this code closes this
     * screen.
     */
    private final int NavigationRequestCode = 160;

    /**
     * Order matters here: Global is restored first, the handler exists before any submission can
     * post to it, and the view is built last because it reads screen sizes from Global.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_electronic_dog);
        global = (Global) getApplication();
        // As the log line says, a null user id is treated as the application object having lost
        // its state, so SystemUtils.resumeGlobal is asked to refill it before any of its values
        // are read.
        if (global.getCarUserID() == null) {
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
        elecDogLayout = (RelativeLayout) findViewById(R.id.electronic_dog_relative_layout);
        textSize = 13;
        widgetsId = 1;
        // Created on the main thread, so the callbacks' messages are handled where the progress
        // dialog and the screen can be touched. connectPD is always set before connectWithServer
        // runs, and only that method posts messages, so each case can dismiss it directly.
        electronicDogHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: //连接服务器失败
                        connectPD.dismiss();
                        Toast.makeText(ElectronicDogActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
                        break;
                    case 999:   //用户二次开卡了
                        System.out.println("二次开卡了");
                        connectPD.dismiss();
                        // Hands 204 back to the screen that started this one, then closes; a child
                        // screen returning 204 leads to the same result.
                        setResult(StartPointRequest);
                        finish();
                        break;
                    case 40:    //连接服务器成功，接收到了数据包
                        // Only the progress dialog is dismissed here; the success dialog is built
                        // in the HTTP callback itself.
                        connectPD.dismiss();
                        break;
                }
            }
        };
        initElectronicDogView();
    }

    /**
     * Dismissing a still-showing progress dialog before the activity goes away keeps its window
     * from leaking when the user leaves mid-request.
     */
    @Override protected void onDestroy() {
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Every finger-down anywhere first hides the soft keyboard of the focused view, such as either
     * edit box; the event is then dispatched normally, so the touched widget still gets its tap.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles returns from the map picker, the navigation screen and other child screens through
     * six independent checks, not an else chain: start and end picks key on the request code, 238,
     * 221 and 204 key on the result code alone, and navigation returns key on request code 160, so
     * one return can match more than one branch.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == StartPointRequest && data != null) {
            String startPoint = data.getStringExtra("startPoint");
            //起点文本为空时才填入返回的起点
            if (startPointET.getText().toString().length() == 0) {
                startPointET.setText(startPoint);
            }
            // Coordinates are replaced on every pick even when the user's own text was kept in the
            // box, so the submitted point comes from the latest pick while the shown text may
            // still be typed.
            startPointXY = data.getStringExtra("startPoints");
        }
        if (requestCode == EndPointRequest && data != null) {
            String endPoint = data.getStringExtra("endPoint");
            //终点文本为空时才填入返回的终点
            if (endPointET.getText().toString().length() == 0) {
                endPointET.setText(endPoint);
            }
            // Same rule as for the start point: text only into an empty box, coordinates
            // overwritten each time.
            endPointXY = data.getStringExtra("endPoints");
        }
        //重置输入和提醒类型，并打开交通记录界面
        if (resultCode == 238) {
            // Clears both points so a new submission needs fresh picks, and puts the distance back
            // to its 300 default.
            startPointXY = "";
            endPointXY = "";
            startPointET.setText("");
            endPointET.setText("");
            tipDistanceTV.setText("300");
            // Toggling through performClick instead of setting the flags keeps each flag and its
            // drawable in step; the net effect is the screen's defaults, traffic lights and camera
            // on, toll and parking off.
            if (!isTrafficLightChecked) {
                trafficLightsBox.performClick();
            }
            if (!isCameraChecked) {
                cameraBox.performClick();
            }
            if (isGasStationChecked) {
                gasStationBox.performClick();
            }
            if (isParkChecked) {
                parkBox.performClick();
            }
            // After the reset the record list opens under request code 0, which none of the
            // request-code checks here match.
            Intent intent = new Intent();
            intent.setClass(this, TrafficRecordActivity.class);
            startActivityForResult(intent, 0);
        }
        //重新打开导航界面
        if (resultCode == 221) {
            // Rebuilds the navigation launch from the current form: each coordinate string is
            // split on its comma, x at index 0 and y at index 1, so "x,y" gives startXx "x" and
            // startYy "y". Unlike the success dialog, the addresses come from the edit boxes, not
            // from the server.
            String[] startArr = startPointXY.split(",");
            String[] endArr = endPointXY.split(",");
            Intent intent = new Intent();
            intent.setClass(this, NavigationActivity.class);
            intent.putExtra("endAddress", endPointET.getText().toString());
            intent.putExtra("startAddress", startPointET.getText().toString());
            intent.putExtra("startXx", startArr[0]);
            intent.putExtra("startYy", startArr[1]);
            intent.putExtra("endXx", endArr[0]);
            intent.putExtra("endYy", endArr[1]);
            // navigationId is the one stored by the last successful submission, and
            // navigationStatus is "0" as in the success dialog.
            intent.putExtra("navigationId", navigationId);
            intent.putExtra("remindMileage", tipDistanceTV.getText().toString());
            intent.putExtra("navigationStatus", "0");
            startActivityForResult(intent, NavigationRequestCode);
        }
        //从导航界面返回后关闭本界面
        if (requestCode == NavigationRequestCode) {
            ElectronicDogActivity.this.finish();
        }
        // A child returning 204 is passed up the same way as server flag 1018: set 204 as this
        // screen's result and close.
        if (resultCode == StartPointRequest) {
            System.out.println("二次开卡了");
            setResult(StartPointRequest);
            ElectronicDogActivity.this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the whole screen in code by scaling a 720x1280 design: widths multiply the screen
     * width by a design value over 720, heights the screen height by a value over 1280, and
     * integer division rounds down. Views are added in drawing order, so later siblings paint over
     * earlier ones. It also seeds the default check states and must run once, after global is
     * ready.
     */
    private void initElectronicDogView() {
        //导航标题
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
        // The header bar is 100/1280 of the screen height, 150 px on a 1920-high screen; several
        // later margins are measured from its height.
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("行车宝");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        elecDogLayout.addView(navigatorBg);
        //返回按钮
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        // The square back button is 90/1280 of the height and centred in the header by half the
        // leftover space: on a 1920-high screen it is 135 px with top margin (150 - 135) / 2 = 7.
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ElectronicDogActivity.this.finish();
            }
        });
        elecDogLayout.addView(returnBtn);
        //交通记录按钮
        RelativeLayout.LayoutParams historyParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 48 / 1280, global.getScreenHeight() * 48 / 1280);
        // The record button sits 630/720 across, 630 px on a 720-wide screen, and is centred in
        // the header the same way; it opens the record list with request code 0.
        historyParam.leftMargin = global.getScreenWidth() * 630 / 720;
        historyParam.topMargin = (naviTextParams.height - historyParam.height) / 2;
        Button historyBtn = new Button(this);
        historyBtn.setLayoutParams(historyParam);
        historyBtn.setBackgroundResource(R.drawable.selector_common_detail);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ElectronicDogActivity.this, TrafficRecordActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        elecDogLayout.addView(historyBtn);
        //粉色背景
        RelativeLayout.LayoutParams pinkBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight()
                - global.getStatusBarHeight() - naviTextParams.height);
        // The pink backdrop fills everything under the header: screen height minus status bar
        // minus header height.
        pinkBgParam.leftMargin = 0;
        pinkBgParam.topMargin = naviTextParams.height;
        View pinkBg = new View(this);
        pinkBg.setLayoutParams(pinkBgParam);
        pinkBg.setBackgroundResource(R.drawable.bj_electronic_dog_pink);
        elecDogLayout.addView(pinkBg);
        //顶部图片
        RelativeLayout.LayoutParams topImageParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 55 / 720);
        // Added after the pink backdrop at the same top margin, so this strip is drawn over its
        // top edge.
        topImageParam.leftMargin = 0;
        topImageParam.topMargin = naviTextParams.height;
        View topImage = new View(this);
        topImage.setLayoutParams(topImageParam);
        topImage.setBackgroundResource(R.drawable.src_electronic_dog_top);
        elecDogLayout.addView(topImage);
        //起点和终点部分的总体布局, 要居中，顶部间隔
        RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 200 / 1280);
        // The wrapper holding both address rows is centred horizontally; its 200/1280 height fits
        // the start row (70), the gap (50) and the end row (70), 190 in design units, and it
        // starts 118/1280 below the header.
        wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        wrapLayoutParam.topMargin = naviTextParams.height + global.getScreenHeight() * 118 / 1280;
        RelativeLayout wrapLayout = new RelativeLayout(this);
        wrapLayout.setLayoutParams(wrapLayoutParam);
        elecDogLayout.addView(wrapLayout);
        //起点部分的标题，自适应宽度，间隔topMargin
        RelativeLayout.LayoutParams startTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 70 / 1280);
        // The title is wrap-content wide; its id lets the edit frame be placed to its right.
        startTitleParam.leftMargin = 0;
        startTitleParam.topMargin = 0;
        TextView startTitle = new TextView(this);
        startTitle.setLayoutParams(startTitleParam);
        startTitle.setTextColor(Color.BLACK);
        startTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        startTitle.setGravity(Gravity.CENTER);
        startTitle.setText("起        点：  ");
        startTitle.setId(widgetsId++);
        wrapLayout.addView(startTitle);
        //起点部分的编辑框布局
        RelativeLayout.LayoutParams startLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 500 / 720, startTitleParam.height);
        // The grey frame for the start address is 500/720 of the width and as tall as the title
        // row.
        startLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTitle.getId());
        startLayoutParam.topMargin = 0;
        RelativeLayout startLayout = new RelativeLayout(this);
        startLayout.setLayoutParams(startLayoutParam);
        startLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        wrapLayout.addView(startLayout);
        //起点部分的地图按钮，靠边，居中
        int mapBtnSize = global.getScreenWidth() * 60 / 720;
        // The left margin pushes the map button to the frame's right edge with a 5/720 gap: on a
        // 720-wide screen 500 - 5 - 60 = 435, just right of the 420-wide edit box. This
        // LayoutParams object is also given to the end map button, so changing it moves both.
        RelativeLayout.LayoutParams MapParam = new RelativeLayout.LayoutParams(mapBtnSize, mapBtnSize);
        MapParam.leftMargin = startLayoutParam.width - global.getScreenWidth() * 5 / 720 - MapParam.width;
        MapParam.addRule(RelativeLayout.CENTER_VERTICAL);
        View startMapBtn = new View(this);
        startMapBtn.setLayoutParams(MapParam);
        startMapBtn.setBackgroundResource(R.drawable.selector_electronic_dog_map);
        // Opens the place search for a start point with the typed text as the query; the pick
        // comes back under StartPointRequest.
        startMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                System.out.println("起点地图按钮");
                Intent intent = new Intent();
                intent.setClass(ElectronicDogActivity.this, PoiSearchActivity.class);
                intent.putExtra("type", "start");
                intent.putExtra("point", startPointET.getText().toString());
                startActivityForResult(intent, StartPointRequest);
            }
        });
        startLayout.addView(startMapBtn);
        //起点部分的文本编辑框
        RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 420 / 720, ViewGroup.LayoutParams.MATCH_PARENT);
        // 420/720 of the width leaves room for the map button; the same LayoutParams object is
        // reused by the end edit box.
        ETParam.leftMargin = 0;
        ETParam.topMargin = 0;
        startPointET = new EditText(this);
        startPointET.setLayoutParams(ETParam);
        startPointET.setBackgroundColor(Color.TRANSPARENT);
        startPointET.setTextColor(Color.BLACK);
        startPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        startPointET.setHint("请输入起点文字信息");
        startPointET.setSingleLine();
        startLayout.addView(startPointET);
        //终点部分的标题，自适应宽度，间隔topMargin
        RelativeLayout.LayoutParams endTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 70 / 1280);
        // The end row sits below the start row: 0 + 70 + 50 = 120 px down on a 1280-high screen.
        endTitleParam.leftMargin = 0;
        endTitleParam.topMargin = startTitleParam.topMargin + startTitleParam.height + global.getScreenHeight() * 50 / 1280;
        TextView endTitle = new TextView(this);
        endTitle.setLayoutParams(endTitleParam);
        endTitle.setTextColor(Color.BLACK);
        endTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        endTitle.setGravity(Gravity.CENTER);
        endTitle.setText("终        点：  ");
        endTitle.setId(widgetsId++);
        wrapLayout.addView(endTitle);
        //终点部分的编辑框布局
        RelativeLayout.LayoutParams endLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 500 / 720, startTitleParam.height);
        // The top margin copies the end title's, so both parts of the end row line up.
        endLayoutParam.addRule(RelativeLayout.RIGHT_OF, endTitle.getId());
        endLayoutParam.topMargin = endTitleParam.topMargin;
        RelativeLayout endLayout = new RelativeLayout(this);
        endLayout.setLayoutParams(endLayoutParam);
        endLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        wrapLayout.addView(endLayout);
        //终点部分的地图按钮，靠边，居中
        View endMapBtn = new View(this);
        endMapBtn.setLayoutParams(MapParam);
        endMapBtn.setBackgroundResource(R.drawable.selector_electronic_dog_map);
        // Same hand-off as the start button, but typed "end" and returned under EndPointRequest.
        endMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                System.out.println("终点地图按钮");
                System.out.println("起点地图按钮");
                Intent intent = new Intent();
                intent.setClass(ElectronicDogActivity.this, PoiSearchActivity.class);
                intent.putExtra("type", "end");
                intent.putExtra("point", endPointET.getText().toString());
                startActivityForResult(intent, EndPointRequest);
            }
        });
        endLayout.addView(endMapBtn);
        endPointET = new EditText(this);
        endPointET.setLayoutParams(ETParam);
        endPointET.setBackgroundColor(Color.TRANSPARENT);
        endPointET.setTextColor(Color.BLACK);
        endPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        endPointET.setHint("请输入目的地文字信息");
        endPointET.setSingleLine();
        endLayout.addView(endPointET);
        //中间图片，顶部间距
        RelativeLayout.LayoutParams middleImageParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 180 / 720);
        // The middle picture starts 5/1280 below the wrapper and is 180/720 of the width tall,
        // keeping its aspect ratio on any screen.
        middleImageParam.leftMargin = 0;
        middleImageParam.topMargin = wrapLayoutParam.topMargin + wrapLayoutParam.height + global.getScreenHeight() * 5 / 1280;
        View middleImage = new View(this);
        middleImage.setLayoutParams(middleImageParam);
        middleImage.setBackgroundResource(R.drawable.src_electronic_dog_middle);
        elecDogLayout.addView(middleImage);
        //底部布局，中心，占满
        RelativeLayout.LayoutParams bottomLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 668 / 720, global.getScreenHeight()
                - global.getStatusBarHeight() - middleImageParam.topMargin - middleImageParam.height - global.getScreenHeight() * 30 / 1280);
        // The bottom panel takes what is left above a 30/1280 margin. On 720x1280 with a 50-px
        // status bar: middle image top 100 + 118 + 200 + 5 = 423, height 180, so panel height 1280
        // - 50 - 423 - 180 - 30 = 597, placed at 423 + 180 + 15 = 618.
        bottomLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomLayoutParam.topMargin = middleImageParam.topMargin + middleImageParam.height + global.getScreenHeight() * 15 / 1280;
        RelativeLayout bottomLayout = new RelativeLayout(this);
        bottomLayout.setLayoutParams(bottomLayoutParam);
        elecDogLayout.addView(bottomLayout);
        //第一部分的背景，居中，顶部
        RelativeLayout.LayoutParams bottomTopParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 668 / 720, global.getScreenWidth() * 126 / 720);
        // The upper band of the panel, 126/720 of the width tall, holds the reminder-distance
        // sentence.
        bottomTopParam.leftMargin = 0;
        bottomTopParam.topMargin = 0;
        RelativeLayout bottomTopLayout = new RelativeLayout(this);
        bottomTopLayout.setLayoutParams(bottomTopParam);
        bottomTopLayout.setBackgroundResource(R.drawable.bj_electronic_dog_voice);
        bottomLayout.addView(bottomTopLayout);
        //放置“距离预警设置点”的文本布局，居中，与顶部间隔特定高度
        RelativeLayout.LayoutParams bottomWrapParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, global.getScreenWidth() * 50 / 720);
        // The sentence wrapper is centred horizontally in the band, 45/720 of the width from its
        // top.
        bottomWrapParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomWrapParam.topMargin = global.getScreenWidth() * 45 / 720;
        RelativeLayout bottomWrapLayout = new RelativeLayout(this);
        bottomWrapLayout.setLayoutParams(bottomWrapParam);
        bottomTopLayout.addView(bottomWrapLayout);
        //前半部分文本
        RelativeLayout.LayoutParams tvParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The sentence is three views chained with RIGHT_OF: leading text, the distance box,
        // trailing text.
        TextView tv1 = new TextView(this);
        tv1.setLayoutParams(tvParam1);
        tv1.setTextColor(Color.BLACK);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv1.setGravity(Gravity.CENTER);
        tv1.setText("距预警设置点  ");
        tv1.setId(widgetsId++);
        bottomWrapLayout.addView(tv1);
        //设置预警距离的文本框，点击弹出选择列表
        RelativeLayout.LayoutParams tipDistanceParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 200 / 720, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clicking the box offers five distances; the box keeps only the number so it can be sent
        // as is.
        tipDistanceParam.addRule(RelativeLayout.RIGHT_OF, tv1.getId());
        tipDistanceTV = new TextView(this);
        tipDistanceTV.setLayoutParams(tipDistanceParam);
        tipDistanceTV.setTextColor(Color.BLACK);
        tipDistanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tipDistanceTV.setGravity(Gravity.CENTER);
        tipDistanceTV.setText("300");
        tipDistanceTV.setId(widgetsId++);
        tipDistanceTV.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        tipDistanceTV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                final String[] distanceArr = new String[]{"300米", "500米", "600米", "700米", "800米"};
                AlertDialog distanceDialog = new AlertDialog.Builder(ElectronicDogActivity.this).setTitle("请选择提醒距离").setItems(distanceArr, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Keeps the first three characters, so "500米" becomes "500"; every option
                        // has a three-digit number, so nothing is cut.
                        String dis = distanceArr[which].substring(0, 3);
                        tipDistanceTV.setText(dis);
                    }
                }).setNegativeButton("取消", null).create();
                distanceDialog.show();
            }
        });
        bottomWrapLayout.addView(tipDistanceTV);
        //后半部分文本
        RelativeLayout.LayoutParams tvParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placed right of the distance box through the id given to it above.
        tvParam2.addRule(RelativeLayout.RIGHT_OF, tipDistanceTV.getId());
        TextView tv2 = new TextView(this);
        tv2.setLayoutParams(tvParam2);
        tv2.setTextColor(Color.BLACK);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv2.setGravity(Gravity.CENTER);
        tv2.setText("  米进行语音提醒");
        bottomWrapLayout.addView(tv2);
        //第一部分下方的分隔横线
        RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // A one-pixel rule drawn exactly at the bottom of the upper band.
        horizonParam.topMargin = bottomTopParam.height;
        View horizon = new View(this);
        horizon.setLayoutParams(horizonParam);
        horizon.setBackgroundColor(Color.rgb(197, 196, 196));
        bottomLayout.addView(horizon);
        //列表的图片
        final int[] tipContentImageArr ={R.drawable.src_electronic_dog_traffic_lights, R.drawable.src_electronic_dog_camera,
                R.drawable.src_electronic_dog_fee,R.drawable.src_electronic_dog_park};
        //列表的文本
        final String[] tipContentStrArr = {"  红绿灯", "  限速摄像头", "  收费站", "  服务区/停车场"};
        //设置提醒类型的列表
        BaseAdapter tipAdapter = new BaseAdapter() {
            // Each call builds a new cell half the panel wide and 100/1280 high, so two columns
            // and two rows fill the 200/1280 grid. Positions 0 and 2 form the left column and get
            // a 30/720 indent; the right column has none.
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(bottomLayoutParam.width / 2, global.getScreenHeight() * 100 / 1280);
                RelativeLayout itemLayout = new RelativeLayout(ElectronicDogActivity.this);
                itemLayout.setLayoutParams(itemParam);
                itemLayout.setBackgroundColor(Color.WHITE);
                //图片
                RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 60 / 1280, global.getScreenHeight() * 60 / 1280);
                if (position == 0 || position == 2) {
                    imageParam.leftMargin = global.getScreenWidth() * 30 / 720;
                } else {
                    imageParam.leftMargin = global.getScreenWidth() * 0 / 720;
                }
                imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
                View image = new View(ElectronicDogActivity.this);
                image.setLayoutParams(imageParam);
                // The position picks image and label from the two parallel arrays: 0 traffic
                // lights, 1 speed camera, 2 toll station, 3 service area/parking.
                image.setBackgroundResource(tipContentImageArr[position]);
                itemLayout.addView(image);
                //文本
                RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageParam.height);
                // The label starts where the image ends and is as tall as the image.
                tvParam.leftMargin = imageParam.leftMargin + imageParam.width;
                tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView tv = new TextView(ElectronicDogActivity.this);
                tv.setLayoutParams(tvParam);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tipContentStrArr[position]);
                itemLayout.addView(tv);
                return itemLayout;
            }

            // Ids and items are the position itself.
            @Override public long getItemId(int position) {
                return position;
            }

            @Override public Object getItem(int position) {
                return position;
            }

            @Override public int getCount() {
                return tipContentStrArr.length;
            }
        };
        //设置提醒类型的GridView
        RelativeLayout.LayoutParams eleGVParam = new RelativeLayout.LayoutParams(bottomLayoutParam.width, global.getScreenHeight() * 200 / 1280);
        // The grid starts 20/1280 below the upper band and spans the full panel width in two equal
        // columns with no spacing; its height is two rows of 100/1280.
        eleGVParam.leftMargin = 0;
        eleGVParam.topMargin = bottomTopParam.height + global.getScreenHeight() * 20 / 1280;
        GridView eleGV = new GridView(this);
        eleGV.setLayoutParams(eleGVParam);
        eleGV.setSelector(R.drawable.grid_view_item_rect);
        eleGV.setColumnWidth(bottomLayoutParam.width / 2);
        eleGV.setNumColumns(2);
        eleGV.setHorizontalSpacing(0);
        eleGV.setVerticalSpacing(0);
        eleGV.setAdapter(tipAdapter);
        bottomLayout.addView(eleGV);
        //确定按钮
        RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams((int) (global.getScreenWidth() * 170 * 1.3 / 720),
                (int) (global.getScreenWidth() * 79 * 1.3 / 720));
        // The confirm button is the 170x79 design size scaled by 1.3 and cast to int: 221 by 102
        // px on a 720-wide screen. It sits 30/1280 above the panel bottom: 597 - 30 - 102 = 465 in
        // the example above.
        confirmParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmParam.topMargin = bottomLayoutParam.height - global.getScreenHeight() * 30 / 1280 - confirmParam.height;
        TextView confirmBtn = new TextView(this);
        confirmBtn.setLayoutParams(confirmParam);
        confirmBtn.setBackgroundResource(R.drawable.selector_register_success_green_btn);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setText("确    定");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                System.out.println("点击了确定按钮");
                handleConfirmBtn();
            }
        });
        bottomLayout.addView(confirmBtn);
        //报警条件的check box
        RelativeLayout.LayoutParams trafficCBParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 45 / 1280, global.getScreenHeight() * 45 / 1280);
        // The toggle buttons are separate views laid over the grid cells, added after the grid so
        // they draw on top. This left-column box ends 30/720 short of the middle: 334 - 30 - 45 =
        // 259 on 720x1280 with a 668-wide panel; its top centres it in the first row, 146 + (100 -
        // 45) / 2 = 173.
        trafficCBParam.leftMargin = bottomLayoutParam.width / 2 - global.getScreenWidth() * 30 / 720 - trafficCBParam.width;
        trafficCBParam.topMargin = eleGVParam.topMargin + (eleGVParam.height / 2 - trafficCBParam.height) / 2;
        trafficLightsBox = new Button(this);
        trafficLightsBox.setLayoutParams(trafficCBParam);
        trafficLightsBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
        trafficLightsBox.setOnClickListener(new View.OnClickListener() {
            // Each tap inverts the flag and swaps the drawable to match; the other three boxes
            // follow the same pattern.
            @Override public void onClick(View v) {
                if (isTrafficLightChecked) {
                    isTrafficLightChecked = false;
                    trafficLightsBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
                } else {
                    isTrafficLightChecked = true;
                    trafficLightsBox.setBackgroundResource(R.drawable.src_electronic_dog_check);
                }
            }
        });
        bottomLayout.addView(trafficLightsBox);
        RelativeLayout.LayoutParams cameraCBParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 45 / 1280, global.getScreenHeight() * 45 / 1280);
        // The right-column box ends 15/720 from the panel's right edge: 668 - 15 - 45 = 608.
        cameraCBParam.leftMargin = bottomLayoutParam.width - global.getScreenWidth() * 15 / 720 - trafficCBParam.width;
        cameraCBParam.topMargin = eleGVParam.topMargin + (eleGVParam.height / 2 - trafficCBParam.height) / 2;
        cameraBox = new Button(this);
        cameraBox.setLayoutParams(cameraCBParam);
        cameraBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
        cameraBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isCameraChecked) {
                    isCameraChecked = false;
                    cameraBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
                } else {
                    isCameraChecked = true;
                    cameraBox.setBackgroundResource(R.drawable.src_electronic_dog_check);
                }
            }
        });
        bottomLayout.addView(cameraBox);
        RelativeLayout.LayoutParams gasStationCBParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 45 / 1280, global.getScreenHeight() * 45 / 1280);
        gasStationCBParam.leftMargin = trafficCBParam.leftMargin;
        // Second-row boxes add half the grid height to the first-row top: 146 + 100 + 27 = 273.
        gasStationCBParam.topMargin = eleGVParam.topMargin + eleGVParam.height / 2 + (eleGVParam.height / 2 - trafficCBParam.height) / 2;
        gasStationBox = new Button(this);
        gasStationBox.setLayoutParams(gasStationCBParam);
        gasStationBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
        gasStationBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isGasStationChecked) {
                    isGasStationChecked = false;
                    gasStationBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
                } else {
                    isGasStationChecked = true;
                    gasStationBox.setBackgroundResource(R.drawable.src_electronic_dog_check);
                }
            }
        });
        bottomLayout.addView(gasStationBox);
        RelativeLayout.LayoutParams parkCBParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 45 / 1280, global.getScreenHeight() * 45 / 1280);
        // Takes the camera box's column and the toll box's row.
        parkCBParam.leftMargin = cameraCBParam.leftMargin;
        parkCBParam.topMargin = eleGVParam.topMargin + eleGVParam.height / 2 + (eleGVParam.height / 2 - trafficCBParam.height) / 2;
        parkBox = new Button(this);
        parkBox.setLayoutParams(parkCBParam);
        parkBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
        parkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isParkChecked) {
                    isParkChecked = false;
                    parkBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
                } else {
                    isParkChecked = true;
                    parkBox.setBackgroundResource(R.drawable.src_electronic_dog_check);
                }
            }
        });
        bottomLayout.addView(parkBox);
        //默认选择第一个和第二个条件
        trafficLightsBox.performClick();
        // Together with the traffic-light click just above, this starts those two as checked,
        // going through the listeners so flags and drawables match.
        cameraBox.performClick();
        //底部边框
        RelativeLayout.LayoutParams bottomBorderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last and full size, so this frame is drawn over every other view in the panel.
        View bottomBorder = new View(this);
        bottomBorder.setLayoutParams(bottomBorderParam);
        bottomBorder.setBackgroundResource(R.drawable.corners_bg_electronic_dog_bottom);
        bottomLayout.addView(bottomBorder);

    }

    //确定按钮的点击事件处理函数
    private void handleConfirmBtn() {
        // Collects one numeric code per checked box, each followed by a comma, in a fixed order:
        // traffic lights 4, camera 3, toll 5, parking 1. With the defaults this gives "4,3," and
        // the display text " 红绿灯 限速摄像头".
        StringBuilder warningType = new StringBuilder();
        StringBuilder warningTypeText = new StringBuilder();
        if (isTrafficLightChecked) {
            warningType.append("4,");
            warningTypeText.append(" 红绿灯");
        }
        if (isCameraChecked) {
            warningType.append("3,");
            warningTypeText.append(" 限速摄像头");
        }
        if (isGasStationChecked) {
            warningType.append("5,");
            warningTypeText.append(" 收费站");
        }
        if (isParkChecked) {
            warningType.append("1,");
            warningTypeText.append(" 服务区/停车场");
        }
        // Checks run in order and stop at the first that fails: no alert type, then no start
        // coordinates, then no end coordinates. Text typed without a map pick still counts as
        // missing, because coordinates come from the picker.
        if (warningType == null || warningType.length() == 0) {
            AlertDialog noWarningDialog = new AlertDialog.Builder(ElectronicDogActivity.this).setTitle("您必须选择至少一项提醒类型").setNegativeButton("返回选择", null).create();
            noWarningDialog.show();
        } else if (startPointXY == null || startPointXY.length() == 0) {
            // The dialog's button goes straight to the place search for the missing point, under
            // the same request code as the map button.
            AlertDialog noStartDialog = new AlertDialog.Builder(ElectronicDogActivity.this).setTitle("您必须选择起点地址").setNegativeButton("前往地图添加", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(ElectronicDogActivity.this, PoiSearchActivity.class);
                    intent.putExtra("type", "start");
                    intent.putExtra("point", startPointET.getText().toString());
                    startActivityForResult(intent, StartPointRequest);
                }
            }).create();
            noStartDialog.show();
        } else if (endPointXY == null || endPointXY.length() == 0) {
            AlertDialog noEndDialog = new AlertDialog.Builder(ElectronicDogActivity.this).setTitle("您必须选择终点地址").setNegativeButton("前往地图添加", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(ElectronicDogActivity.this, PoiSearchActivity.class);
                    intent.putExtra("type", "end");
                    intent.putExtra("point", endPointET.getText().toString());
                    startActivityForResult(intent, EndPointRequest);
                }
            }).create();
            noEndDialog.show();
        } else {
            // The progress dialog exists before the request starts, so the handler can dismiss it;
            // touches outside it are ignored, leaving it up until a reply or failure.
            connectPD = new ProgressDialog(this);
            connectPD.setMessage("导航数据提交中...");
            connectPD.show();
            connectPD.setCanceledOnTouchOutside(false);
            connectWithServer(warningType.toString(), warningTypeText.toString());
        }
    }

    //服务器通信
    private void connectWithServer(String warningType, final String warningTypeText) {
        // Builds the ADD_NAVIGATION request from Global's user id and current xx/yy plus the
        // form's points, codes and distance, posts it, and reports to electronicDogHandler; each
        // path, including JSON errors here or in the reply, posts at least one of 0, 40 or 999.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "ADD_NAVIGATION");
            jsonObject.put("id", global.getCarUserID());
            jsonObject.put("xx", global.getXx());
            jsonObject.put("yy", global.getYy());
            jsonObject.put("startPoint", startPointXY);
            jsonObject.put("endPoint", endPointXY);
            jsonObject.put("warningType", warningType);
            jsonObject.put("remindsDistance", tipDistanceTV.getText().toString());
            RequestParams params = new RequestParams();
            // The whole JSON is sent as a single form field, ralbeliaData.
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // Ten-second timeout, then up to two retries with the same timeout before onFailure
            // fires.
            client.setTimeout(10000);
            client.setMaxRetriesAndTimeout(2, 10000);
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
                @Override public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Message msg = new Message();
                    msg.what = 0;
                    electronicDogHandler.sendMessage(msg);
                }

                // Failures with a plain-text body are routed to the JSON overload with a null
                // body, so both failure kinds post message 0.
                @Override public void onFailure(Throwable e, String errorResponse) {
                    onFailure(e, (JSONObject) null);
                }

                @Override public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());
                    try {
                        //获取到 正常的 response
                        if (response.get("flag").equals("1000") && response.get("type").equals("ADD_NAVIGATION")) {
                            // The flag is compared as a string with "1000" and the reply type must
                            // echo ADD_NAVIGATION; a flag sent as a JSON number would not equal it
                            // and falls to the error branch, and a missing flag throws and is
                            // caught below.
                            Message msg = new Message();
                            msg.what = 40;
                            electronicDogHandler.sendMessage(msg);
                            // Message 40 goes first, so the progress dialog is dismissed even if
                            // reading the data fields below throws; then 0 is posted as well and
                            // the error toast shows.
                            JSONObject dataObject = response.getJSONObject("data");
                            final String startAddress = dataObject.getString("startAddress");
                            final String endAddress = dataObject.getString("endAddress");
                            // Stored in the field so later navigation launches from
                            // onActivityResult reuse the same id.
                            navigationId = dataObject.getString("navigationId");
                            String message = "起点：" + startAddress + "\n终点：" + endAddress + "\n预警距离：" + tipDistanceTV.getText().toString()
                                    + "米\n开启服务：" + warningTypeText;
                            AlertDialog navigationAlert = new AlertDialog.Builder(ElectronicDogActivity.this).setTitle("导航提交成功").setMessage(message)
                                    .setNegativeButton("修改", new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog, int which) {
                                            // The edit path hands the current check states,
                                            // distance, the server's addresses and fromWhich 208
                                            // to UpdateTrafficActivity under request code 0, so
                                            // its return is judged only by result code.
                                            Intent intent = new Intent();
                                            intent.putExtra("navigationId", navigationId);
                                            intent.putExtra("remindMileage", tipDistanceTV.getText().toString());
                                            intent.putExtra("startAddress", startAddress);
                                            intent.putExtra("endAddress", endAddress);
                                            intent.putExtra("trafficLightStatus", isTrafficLightChecked);
                                            intent.putExtra("cameraStatus", isCameraChecked);
                                            intent.putExtra("gasStationStatus", isGasStationChecked);
                                            intent.putExtra("parkStatus", isParkChecked);
                                            intent.putExtra("fromWhich", 208);
                                            intent.setClass(ElectronicDogActivity.this, UpdateTrafficActivity.class);
                                            startActivityForResult(intent, 0);
                                        }
                                    }).setPositiveButton("导航地图", new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog, int which) {
                                            // Navigation here uses the addresses the server
                                            // returned and the picked coordinates split on the
                                            // comma; request code 160 means this screen closes
                                            // once navigation returns.
                                            String[] startArr = startPointXY.split(",");
                                            String[] endArr = endPointXY.split(",");
                                            Intent intent = new Intent();
                                            intent.setClass(ElectronicDogActivity.this, NavigationActivity.class);
                                            intent.putExtra("endAddress", endAddress);
                                            intent.putExtra("startAddress", startAddress);
                                            intent.putExtra("startXx", startArr[0]);
                                            intent.putExtra("startYy", startArr[1]);
                                            intent.putExtra("endXx", endArr[0]);
                                            intent.putExtra("endYy", endArr[1]);
                                            intent.putExtra("navigationId", navigationId);
                                            intent.putExtra("navigationStatus", "0");
                                            intent.putExtra("remindMileage", tipDistanceTV.getText().toString());
                                            startActivityForResult(intent, NavigationRequestCode);
                                        }
                                    }).create();
                            navigationAlert.show();
                        } else if ("1018".equals(response.get("flag"))) {//二次开卡了
                            // Flag 1018 finishes this screen with result 204 through the handler.
                            Message msg = new Message();
                            msg.what = 999;
                            electronicDogHandler.sendMessage(msg);
                        } else {
                            // Any other flag shows the generic error toast.
                            Message msg = new Message();
                            msg.what = 0;
                            electronicDogHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;
                        electronicDogHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            // Putting values into the request JSON failed; reported the same way as a network
            // failure.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            electronicDogHandler.sendMessage(msg);
        }
    }
}
