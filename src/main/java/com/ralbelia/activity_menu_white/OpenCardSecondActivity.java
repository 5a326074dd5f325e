/*
 * Runs the second step of opening a car service: it collects brand, maker, series, displacement,
 * model year, mileage, purchase date and insurance date, then submits them. onCreate builds the
 * whole form in code and shows a progress dialog whose show callback starts two loads in parallel:
 * a background thread parses a bundled plist catalog of brands, makers and series, and an HTTP
 * request fetches the displacement and model-year lists. Both loads report to one UI-thread
 * Handler, which dismisses the dialog only once both completion flags are set. The brand, maker
 * and series pickers unlock in that order. Submit validates every field before posting, and the
 * response decides which result code the activity finishes with.
 */
package com.ralbelia.activity_menu_white;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBOpenServiceIndex;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.model.DisplacementElement;
import com.ralbelia.model.ModelElement;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 车酷管家，开通服务第二步。  选择品牌  车系  排量  车的年款  里程和日期
 *
 */
@SuppressLint("HandlerLeak")
public class OpenCardSecondActivity extends Activity {

    /**
     * Application-wide state. Every size in the layout code is computed from its screen width and
     * height. After a successful submission it also receives the car user id and server URL, which
     * sendClientId then reads back.
     */
    private Global global;
    /**
     * Root layout inflated from XML. Every other view on this screen is created and added to it in
     * code.
     */
    private RelativeLayout openCardSecondLayout;


    /**
     * Holds whichever progress dialog is current. It starts as the loading dialog and is replaced
     * by the submit dialog when the user confirms. Handler case 0, the success callbacks and
     * onDestroy all dismiss whatever it holds at that moment.
     */
    private ProgressDialog connectPD;  // 连接服务器进度条

    /**
     * Text size in dip, applied to every title and field on the form.
     */
    private float textSize = 13; // 字体大小

    /**
     * Plain TextView that opens the brand picker on click. Validation only checks that its text is
     * not empty.
     */
    private TextView brandET ; // 车辆品牌
    /**
     * Holds either a displacement picked from the server list or a typed four-character value. At
     * submit its text is looked up in displaceNameIDMap to choose between a known id and a custom
     * value.
     */
    private EditText displaceET; // 排量
    /**
     * Filled only by the model-year picker, which also stores the chosen index in selectModelNum.
     */
    private TextView modelET; // 车的年款
    /**
     * Maker picker. It starts disabled and is enabled only after a brand is chosen, so its click
     * handler can rely on selectBrandNum.
     */
    private TextView factoryET; //制造商
    /**
     * Series field, hosted inside seriesLayout. It stays disabled until a maker is chosen, and may
     * end up holding either a catalog series or free text.
     */
    private EditText seriesET; //车系
    /**
     * Mileage, digits only, capped at seven characters by the filter set in
     * initOpenCardSecondView.
     */
    private EditText mileageET ;// 公里数
    /**
     * Shows the purchase date. It is written only by the date dialog's dismiss listener, never by
     * typing.
     */
    private TextView buyCarDateTV; //购车时间
    private TextView insuranceDateTV; //车险投保时间

    /**
     * Formatted purchase date written by onDateSet. The dismiss listener copies it into
     * buyCarDateTV unless the dialog was cancelled.
     */
    private String buyCarDateStr; //购车日期
    private String insuranceDateStr;//车险投保日期
    /**
     * Set by the cancel listener and consumed by the dismiss listener, which runs after it. The
     * flag makes that dismiss skip the copy, and the dismiss listener then resets it for the next
     * opening.
     */
    private boolean isFromBuyDateCancel; //是否是从购车日期中取消
    private boolean isFromInsDateCancel; //是否是从车险日期中取消

    /**
     * Entry point code from the Intent, defaulting to 210. The success handler treats 209 as
     * arrival from the registration page and every other value as the after-login path.
     */
    private int fromWhich; // 哪里进入到开卡第二步的
    /**
     * Defaults to true. It decides whether the secret key is sent and which success dialog and
     * result code follow.
     */
    private boolean isMobileNumEqual; //手机号是否相等



    /**
     * Container for seriesET. Its background is switched between the enabled and disabled
     * drawables whenever series availability changes.
     */
    private RelativeLayout seriesLayout;

    /**
     * UI-thread handler for message codes PLISTFINISH, DISMODELFINISH, 0 (network error) and 998
     * (timeout). Background work and HTTP callbacks post here to touch views and dialogs.
     */
    private Handler openCardSecondHandler;

    /**
     * Three parallel catalog lists indexed the same way: brand i's makers are
     * makesNameUseArr.get(i), and the series of maker j under that brand are
     * seriesNameUseArr.get(i).get(j).
     */
    private ArrayList<String> brandNameUseArr ; // 可用的品牌名称
    private ArrayList<ArrayList<String>> makesNameUseArr ; // 可用的 二级目录， 供应商名称  品牌不同  对应的供应商不同
    private ArrayList<ArrayList<ArrayList<String>>> seriesNameUseArr; //对应的可用 三级目录， 车系名称



    /**
     * Every series name from every brand and maker in one flat list. At submit it decides whether
     * the series text came from the catalog or was typed.
     */
    private ArrayList<String> allSeriesArr; //所有的车系名称

    /**
     * Displacement name to server id. It is rebuilt from dbOpenServiceIndex each time
     * DISMODELFINISH is handled.
     */
    private HashMap<String, String> displaceNameIDMap; // 排量名称与ID的对应关系

    /**
     * Watchdog for the displacement request. It posts 998 if the request has not finished within
     * 15 seconds. It is replaced on every call, and onFinish cancels it.
     */
    private Timer timeOutTimer; // 超时Timer

    /**
     * Written on the plist thread and read on the UI thread, which is why it is volatile. It also
     * gates the brand picker.
     */
    private volatile boolean isPlistFinish = false; //plist是否加载完毕
    /**
     * Message code posted by getCarIndex once the catalog lists are filled.
     */
    private final int PLISTFINISH = 240; //plist加载完毕

    /**
     * Set on every outcome of the displacement request (success, failure, bad response or JSON
     * error), so the loading dialog can close even when the request fails.
     */
    private boolean isDisplaceModelFinish = false; //异步 排量和年款 加载完成

    /**
     * Message code posted when the displacement and model-year data parsed successfully. Its
     * handler installs the displacement and model pickers.
     */
    private final int DISMODELFINISH = 15; // 排量和年款加载完成

    /**
     * Stays null until the request succeeds. Its lists back the displacement picker, the model
     * picker and the model id lookup at submit.
     */
    private DBOpenServiceIndex dbOpenServiceIndex;   // 排量和 年款的数据

    /**
     * True only when the server data was parsed. It chooses between the "load complete" and "load
     * failed" toasts once both loads are done.
     */
    private boolean PD = false; //是否排量和年款已经取到  false 没有取到

    /**
     * 65535 marks "nothing chosen yet". The maker and series pickers index with these numbers, and
     * they can open only after the earlier pickers have replaced the sentinel.
     */
    private int selectBrandNum = 65535; // 选中的品牌的编号
    private int selectMakeNameNum = 65535;//选中的 供应商名称 的编号
    private int selectModelNum = 65535; // 选中的车 型号的 序号

    /**
     * This default and the next values are overwritten from the Intent in onCreate.
     */
    private String tempUserId = "0";
    private String mobileNum = "";
    private String tempServerUrl = "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action";
    /**
     * Filled from the integer "appUserId" in a successful submit response, then stored in the
     * login record and sent with the device token.
     */
    private String appUserId = "0";

    /**
     * Sent with the car info only when isMobileNumEqual is true. An empty key stops the submission
     * before any request is made.
     */
    private String secretKey = "";

    /**
     * Allows exactly one automatic retry of the displacement request. After the first timeout it
     * stays false, so later timeouts end in an error toast.
     */
    private boolean needToRetry = true;




    /**
     * The form is built before the handler exists. That order is harmless because the handler is
     * only used from listeners and callbacks that run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_open_card_second);
        global = (Global) getApplication();
        // If Global has lost its car user id, it is refilled through SystemUtils.resumeGlobal
        // before any of its values are used below.
        if(global.getCarUserID() == null){
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        openCardSecondLayout = (RelativeLayout) findViewById(R.id.open_card_second_relative_layout);

        // Reads the step-one values. A missing string extra leaves its field null, which later
        // code checks for the URL, user id and secret key.
        fromWhich = getIntent().getIntExtra("fromWhich", 210);
        mobileNum = getIntent().getStringExtra("mobileNum");
        secretKey = getIntent().getStringExtra("secretKey");
        tempServerUrl = getIntent().getStringExtra("tempServerUrl");
        tempUserId = getIntent().getStringExtra("tempUserId");
        isMobileNumEqual = getIntent().getBooleanExtra("isMobileNumEqual", true);

        textSize = 13;

        brandNameUseArr = new ArrayList<>();
        makesNameUseArr = new ArrayList<>();
        seriesNameUseArr = new ArrayList<>();

        displaceNameIDMap = new HashMap<>();

        allSeriesArr = new ArrayList<>();
        // Builds every view before the loads begin. The pickers stay inert until the catalog and
        // server data are in place.
        initOpenCardSecondView();

        //处理UI线程  主要是提示加载动画的
        openCardSecondHandler = new Handler(){
            public void handleMessage(Message msg){
                // PLISTFINISH and DISMODELFINISH run the same completion check. Whichever arrives
                // second sees both flags set, shows the toast and closes the dialog.
                switch (msg.what){

                    case PLISTFINISH: // 车辆信息加载完毕
                        if(isPlistFinish && isDisplaceModelFinish){
                            if(PD){
                                Toast.makeText(OpenCardSecondActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(OpenCardSecondActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                            connectPD.dismiss();
                        }
                        break;

                    case DISMODELFINISH:
                        // The map is cleared first so that names missing from the newest response
                        // do not linger after a retry.
                        displaceNameIDMap.clear();
                        for(DisplacementElement displacementElement:dbOpenServiceIndex.getDisplacementArray()){
                            displaceNameIDMap.put(displacementElement.getDisplacementName(), displacementElement.getDisplacementId());
                        }
                        // The picker is attached only once data exists. Before that, touching the
                        // field just edits it as a plain EditText.
                        displaceET.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction() == MotionEvent.ACTION_UP){
                                    // One extra slot holds the custom entry at the end. For
                                    // example, with five displacements, indices 0 to 4 are names
                                    // and index 5 is "custom other".
                                    String[] displaceArr  = new String[dbOpenServiceIndex.getDisplacementArray().size() + 1];
                                    for(int i = 0; i < dbOpenServiceIndex.getDisplacementArray().size(); i ++){
                                        displaceArr[i] = dbOpenServiceIndex.getDisplacementArray().get(i).getDisplacementName();
                                    }
                                    displaceArr[dbOpenServiceIndex.getDisplacementArray().size()] = "自定义其他";
                                    AlertDialog displaceAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("选择排量").setItems(displaceArr, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing the last, custom item calls performClick
                                            // instead of filling text, which leaves the field
                                            // focused for typing a value.
                                            if(which != dbOpenServiceIndex.getDisplacementArray().size()){
                                                SystemUtils.hideKeyBoard(OpenCardSecondActivity.this);
                                                displaceET.setText(dbOpenServiceIndex.getDisplacementArray().get(which).getDisplacementName());
                                            }else {
                                                displaceET.performClick();
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                                    displaceAlert.show();

                                    WindowManager.LayoutParams alertWindowParams = displaceAlert.getWindow().getAttributes();
                                    // The list dialog height is scaled from a 1280-pixel design
                                    // height: a 1920-pixel screen gives 650 × 1920 / 1280 = 975
                                    // pixels.
                                    displaceAlert.getWindow().setLayout(alertWindowParams.width, 650 * global.getScreenHeight() / 1280);
                                }

                                // Returning false lets the EditText handle the same touch as well,
                                // so it still gains focus and the keyboard.
                                return false;
                            }
                        });
//选择车辆年款的监听
                        modelET.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The model list has no custom entry, so every index maps directly
                                // to getCarModelsArray.
                                String[] modelArr = new String[dbOpenServiceIndex.getCarModelsArray().size()] ;
                                for(int i = 0; i < dbOpenServiceIndex.getCarModelsArray().size(); i ++){
                                    modelArr[i] = dbOpenServiceIndex.getCarModelsArray().get(i).getModelsName();
                                }
                                AlertDialog modelAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("选择年款").setItems(modelArr, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The stored index is read again in sendCarInfoToServer to
                                        // look up the model id.
                                        selectModelNum = which;
                                        modelET.setText(dbOpenServiceIndex.getCarModelsArray().get(which).getModelsName());
                                    }
                                }).setNegativeButton("取消", null).create();
                                modelAlert.show();

                                WindowManager.LayoutParams alertWindowParams = modelAlert.getWindow().getAttributes();
                                modelAlert.getWindow().setLayout(alertWindowParams.width, 650 * global.getScreenHeight() / 1280);

                            }
                        });
                        // Same completion check as PLISTFINISH, because this message can be the
                        // last of the two to arrive.
                        if(isPlistFinish && isDisplaceModelFinish){
                            if(PD){
                                Toast.makeText(OpenCardSecondActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(OpenCardSecondActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }

                            connectPD.dismiss();
                        }
                        break;

                    // Shared error path for both requests. Because connectPD may be the submit
                    // dialog by then, this also closes the submit progress.
                    case 0:  // 网络连接有问题
                        Toast.makeText(OpenCardSecondActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        connectPD.dismiss();
                        break;

                    // Posted by the 15-second watchdog. The first timeout starts a new request,
                    // which schedules a fresh watchdog; the second timeout closes the dialog with
                    // an error.
                    case 998: // 超时
                        System.out.println("再次请求");
                        if(needToRetry){
                            needToRetry = false;
                            connectWithServerForDisplaceAndModel();
                        }else {
                            connectPD.dismiss();
                            Toast.makeText(OpenCardSecondActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }

        }
        };

//获取车辆品牌，  加载动画
        connectPD = new ProgressDialog(this);
        // Loading dialog covering both data loads. It cannot be dismissed by tapping outside it.
        connectPD.setMessage("数据加载中...");
        //设置能否通过点击空白处使对话框取消.
        connectPD.setIndeterminate(true);
        connectPD.setCanceledOnTouchOutside(false);

        // Both loads start only once the dialog is on screen, so each completion path that
        // dismisses it acts on a dialog that is already showing.
        connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                getCarIndex();
                connectWithServerForDisplaceAndModel();
            }
        });

        connectPD.show();
    }

    @Override
    protected void onDestroy() {
        // Also covers the submit dialog, which the success paths leave open when they call finish.
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 点击空白处 隐藏软键盘
     * @param ev
     * @return
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down anywhere in the window, the keyboard is hidden from whichever view
        // holds focus. The event is then passed on unchanged.
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
//必不可少，否则所有的组件都不会有反应的
        return super.dispatchTouchEvent(ev);
    }




//初始化 开卡第二步的 ui
    private void initOpenCardSecondView() {
        //topbar  导航栏背景
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), 100 * global.getScreenHeight() / 1280);
        // All sizes scale from a 720×1280 design. On a 1080×1920 screen, the title bar is 1080
        // wide and 100 × 1920 / 1280 = 150 high.
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("补充车辆信息");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158,194,1));
        navigatorBg.setLayoutParams(naviTextParams);
        openCardSecondLayout.addView(navigatorBg);
        // Focusing the title bar keeps the first EditText from taking focus and raising the
        // keyboard when the screen opens.
        navigatorBg.requestFocus();

        //return 返回键
        int returnBtnSize = 90 * global.getScreenHeight() / 1280;
        // Square back button. On a 1920-pixel-high screen it is 90 × 1920 / 1280 = 135 pixels.
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        // Centres the button vertically in the bar. With a 150-pixel bar: (150 − 135) / 2 = 7
        // after integer division.
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCardSecondActivity.this.finish();
            }
        });
        openCardSecondLayout.addView(returnBtn);
//第二步布局的背景
        RelativeLayout.LayoutParams secondContentBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, global.getScreenHeight() * 630 / 1280);
        // Rounded content panel, 688/720 of the screen width. It sits 15 design pixels below the
        // title bar.
        secondContentBgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        secondContentBgParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 15 / 1280;
        RelativeLayout secondContentBg = new RelativeLayout(this);
        secondContentBg.setLayoutParams(secondContentBgParam);
        secondContentBg.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
        openCardSecondLayout.addView(secondContentBg);

        RelativeLayout.LayoutParams wrapParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The wrapper wraps its content height and is centred in the panel, so the six form rows
        // sit vertically centred.
        wrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout wrapLayout = new RelativeLayout(this);
        wrapLayout.setLayoutParams(wrapParam);
        secondContentBg.addView(wrapLayout);

        // One label per form row, top to bottom. Rows 1 and 2 have blank labels because they
        // continue the "model and displacement" group: series with displacement, then model year.
        String[] titleArr = new String[]{"车型与排量：", "  ", "  ", "现行里程：", "购车时间：", "车险投保时间："};

        // Column metrics. For a width of 1080: titleWidth 300, fieldLeft 330, half-width fields
        // 315, and the right column starts at 330 + 315 + 22 = 667.
        int titleWidth = global.getScreenWidth() * 200 / 720;
        int fieldWidth = global.getScreenWidth() * 380 / 720;
        int fieldLeft = titleWidth + global.getScreenWidth() * 20 / 720;
        int verticalGap = global.getScreenHeight() * 30 / 1280;
        int unitHeight = global.getScreenHeight() * 70 / 1280;
        int fieldLittleWidth = global.getScreenWidth() * 210 / 720;
        int rightFieldLeft = fieldLeft + fieldLittleWidth + global.getScreenWidth() * 15 /720;

        for(int i = 0; i < titleArr.length; i ++){
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
            titleParam.leftMargin = 0;
            // Row i sits at i × (row height + gap). With 105 and 45 pixels on a 1920-high screen,
            // row 3 is at 450.
            titleParam.topMargin = (unitHeight + verticalGap) * i;
            TextView title = new TextView(this);
            title.setLayoutParams(titleParam);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            title.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            title.setText(titleArr[i]);
            wrapLayout.addView(title);
        }
//车辆品牌选择
        RelativeLayout.LayoutParams brandParam = new RelativeLayout.LayoutParams(fieldLittleWidth, unitHeight);
        brandParam.leftMargin = fieldLeft;
        brandParam.topMargin = 0;

        brandET = new TextView(this);
        brandET.setLayoutParams(brandParam);
        brandET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        brandET.setTextColor(Color.BLACK);
        brandET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        brandET.setGravity(Gravity.CENTER);
        brandET.setHint("点击选择品牌");
        brandET.setSingleLine();
        brandET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand list is filled on the plist thread, so taps are ignored until that
                // thread has set the flag.
                if(!isPlistFinish){
                    return;
                }

                String[] brandNameArr = new String[brandNameUseArr.size()];
                for(int i = 0; i < brandNameUseArr.size(); i ++){
                    brandNameArr[i] = brandNameUseArr.get(i);
                }
                AlertDialog brandAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("选择车辆品牌").setItems(brandNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a brand invalidates the earlier maker and series choices: it
                        // clears the maker, disables series and unlocks the maker picker for the
                        // new brand.
                        selectBrandNum = which;
                        brandET.setText(brandNameUseArr.get(which));
                        factoryET.setText("");
                        seriesET.setEnabled(false);
                        seriesLayout.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);
                        //车辆供应商也可以选了
                        factoryET.setEnabled(true);
                        factoryET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);


                    }
                }).setNegativeButton("取消", null).create();
                brandAlert.show();

                WindowManager.LayoutParams alertWindowParams = brandAlert.getWindow().getAttributes();
                brandAlert.getWindow().setLayout(alertWindowParams.width, 650 * global.getScreenHeight() / 1280);
            }
        });
        wrapLayout.addView(brandET);
//车辆供应商选择
        RelativeLayout.LayoutParams factoryParam = new RelativeLayout.LayoutParams(fieldLittleWidth, unitHeight);
        factoryParam.leftMargin = rightFieldLeft;
        factoryParam.topMargin = brandParam.topMargin;
        factoryET = new TextView(this);
        factoryET.setLayoutParams(factoryParam);
        factoryET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        factoryET.setTextColor(Color.BLACK);
        factoryET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        factoryET.setGravity(Gravity.CENTER);
        factoryET.setHint("点击选择厂商");
        factoryET.setSingleLine();
        factoryET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectBrandNum is always a real index here because this view is enabled only by
                // the brand picker.
                String[] makesNameArr = new String[makesNameUseArr.get(selectBrandNum).size()] ;
                for(int i = 0; i < makesNameUseArr.get(selectBrandNum).size(); i ++){
                    makesNameArr[i] = makesNameUseArr.get(selectBrandNum).get(i);
                }

                AlertDialog makesAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("选择制造厂商").setItems(makesNameArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Enabling series here ensures the series picker never runs with a
                        // sentinel maker index.
                        selectMakeNameNum = which;
                        factoryET.setText(makesNameUseArr.get(selectBrandNum).get(which));
                        //车系选择也有了
                        seriesET.setEnabled(true);
                        seriesLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);

                    }
                }).setNegativeButton("取消", null).create();
                makesAlert.show();
            }
        });
        wrapLayout.addView(factoryET);
        // Starts locked and waits for a brand to be chosen.
        factoryET.setEnabled(false);
        factoryET.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);


        // Shared by the series and displacement EditTexts, which fill and centre inside their
        // rounded containers.
        RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ETParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ETParam.leftMargin = 0;
        //车系填写
        RelativeLayout.LayoutParams seriesParam = new RelativeLayout.LayoutParams(fieldLittleWidth, unitHeight);
        seriesParam.leftMargin = fieldLeft;
        // Row 1, directly below the brand and maker row.
        seriesParam.topMargin = factoryParam.topMargin + factoryParam.height + verticalGap;
        seriesLayout = new RelativeLayout(this);
        seriesLayout.setLayoutParams(seriesParam);
        seriesLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        wrapLayout.addView(seriesLayout);


        seriesET = new EditText(this);
        seriesET.setLayoutParams(ETParam);
        seriesET.setBackgroundColor(Color.TRANSPARENT);
        seriesET.setTextColor(Color.BLACK);
        seriesET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        seriesET.setGravity(Gravity.CENTER);
        seriesET.setHint("点击填选车系");
        seriesET.setSingleLine();
        seriesET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // One extra slot holds the "fill in other" entry after the catalog series of
                    // the chosen brand and maker.
                    String[] seriesArr = new String[seriesNameUseArr.get(selectBrandNum).get(selectMakeNameNum).size() + 1];
                    for(int i = 0; i < seriesNameUseArr.get(selectBrandNum).get(selectMakeNameNum).size(); i ++){
                        seriesArr[i] = seriesNameUseArr.get(selectBrandNum).get(selectMakeNameNum).get(i);
                    }

                    seriesArr[seriesNameUseArr.get(selectBrandNum).get(selectMakeNameNum).size()] = "填写其他";

                    AlertDialog seriesAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("选择车系").setItems(seriesArr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking the last entry sets no text, so the user types a custom
                            // series into the still-focused field.
                            if(which != seriesNameUseArr.get(selectBrandNum).get(selectMakeNameNum).size()){
                                SystemUtils.hideKeyBoard(OpenCardSecondActivity.this);
                                seriesET.setText(seriesNameUseArr.get(selectBrandNum).get(selectMakeNameNum).get(which));

                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SystemUtils.hideKeyBoard(OpenCardSecondActivity.this);
                        }
                    }).create();
                    seriesAlert.show();

                    WindowManager.LayoutParams alertWindowParams = seriesAlert.getWindow().getAttributes();
                    seriesAlert.getWindow().setLayout(alertWindowParams.width, 650 * global.getScreenHeight() / 1280);
                }
                // Returning false keeps normal EditText touch handling, so typing stays possible
                // alongside the picker.
                return false;
            }
        });
        seriesLayout.addView(seriesET);
        // Series starts locked and waits for a maker to be chosen.
        seriesET.setEnabled(false);
        seriesLayout.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);

//车辆排量

        RelativeLayout.LayoutParams displaceLayoutParam = new RelativeLayout.LayoutParams(fieldLittleWidth, unitHeight);
        // Displacement sits in the right column on the same row as series.
        displaceLayoutParam.leftMargin = factoryParam.leftMargin;
        displaceLayoutParam.topMargin = seriesParam.topMargin;
        RelativeLayout displaceLayout = new RelativeLayout(this);
        displaceLayout.setLayoutParams(displaceLayoutParam);
        displaceLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        wrapLayout.addView(displaceLayout);

        displaceET = new EditText(this);
        displaceET.setLayoutParams(ETParam);
        displaceET.setBackgroundColor(Color.TRANSPARENT);
        displaceET.setTextColor(Color.BLACK);
        displaceET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        displaceET.setGravity(Gravity.CENTER);
        displaceET.setHint("点击填选排量");

        // A four-character limit matches the "2.0T" or "2.0L" form that validation requires. The
        // phone keyboard supplies digits and the dot, and the suffix dialog below supplies the
        // letter.
        displaceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        displaceET.setInputType(InputType.TYPE_CLASS_PHONE);
        displaceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("displace ET on change " + s.toString() + "  " + s.toString().length());
                // Fires when exactly three characters form a number with a dot second. For
                // example, "1.6" offers "1.6L" and "1.6T", while "16." fails the dot check and
                // nothing is shown.
                if(s.toString().length() == 3){
                    boolean shouleTip = false;
                    try{
                        shouleTip = true;
                        Float.parseFloat(s.toString());
                    }catch (Exception e){
                        shouleTip = false;
                    }

                    if(!(".".equals(s.toString().substring(1, 2)))){
                        shouleTip = false;
                    }
                    if(shouleTip){
                        final String[] disTipArr = new String[]{s.toString() + "L", s.toString() + "T"};
                        AlertDialog disAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("请选择").setItems(disTipArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen text is always four characters, so position 4 puts
                                // the cursor at its end.
                                displaceET.setText(disTipArr[which]);
                                displaceET.setSelection(4);
                                SystemUtils.hideKeyBoard(OpenCardSecondActivity.this);
                            }
                        }).create();
                        disAlert.show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        displaceLayout.addView(displaceET);

        //车的年款
        RelativeLayout.LayoutParams modelParam = new RelativeLayout.LayoutParams(fieldLittleWidth, unitHeight);
        modelParam.leftMargin = fieldLeft;
        // Row 2, model year.
        modelParam.topMargin = seriesParam.topMargin + seriesParam.height + verticalGap;
        modelET = new TextView(this);
        modelET.setLayoutParams(modelParam);
        modelET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        modelET.setTextColor(Color.BLACK);
        modelET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        modelET.setGravity(Gravity.CENTER);
        modelET.setHint("点击选择年款");
        wrapLayout.addView(modelET);
//里程填写
        RelativeLayout.LayoutParams mileageParam = new RelativeLayout.LayoutParams(fieldWidth, unitHeight);
        mileageParam.leftMargin = fieldLeft;
        // Row 3: mileage spans the wide field, and a "km" label follows it.
        mileageParam.topMargin = modelParam.topMargin + modelParam.height + verticalGap;

        RelativeLayout mileageLayout = new RelativeLayout(this);
        mileageLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        mileageLayout.setLayoutParams(mileageParam);
        wrapLayout.addView(mileageLayout);
        RelativeLayout.LayoutParams mileageETParam = new RelativeLayout.LayoutParams(fieldWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mileageETParam.addRule(RelativeLayout.CENTER_VERTICAL);
        mileageETParam.leftMargin = 0;
        mileageET = new EditText(this);
        mileageET.setLayoutParams(mileageETParam);
        mileageET.setBackgroundColor(Color.TRANSPARENT);
        mileageET.setTextColor(Color.BLACK);
        mileageET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mileageET.setGravity(Gravity.CENTER_VERTICAL);
        mileageET.setHint("填写仪表当前公里数");
        // Number input together with the seven-character filter limits mileage to at most seven
        // digits.
        mileageET.setInputType(InputType.TYPE_CLASS_NUMBER);

        mileageET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

        mileageLayout.addView(mileageET);

        RelativeLayout.LayoutParams kmParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, unitHeight);
        // The unit label sits just past the field's right edge, on the same row.
        kmParam.leftMargin = fieldLeft + fieldWidth + global.getScreenWidth() * 5 / 720;
        kmParam.topMargin = mileageParam.topMargin;
        TextView km = new TextView(this);
        km.setLayoutParams(kmParam);
        km.setTextColor(Color.BLACK);
        km.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        km.setGravity(Gravity.CENTER);
        km.setText("公里");
        wrapLayout.addView(km);
//购车时间选择
        RelativeLayout.LayoutParams buyCarDateBgParam = new RelativeLayout.LayoutParams(fieldWidth, unitHeight);
        buyCarDateBgParam.leftMargin = fieldLeft;
        // Row 4, purchase date.
        buyCarDateBgParam.topMargin = mileageParam.topMargin + mileageParam.height + verticalGap;
        RelativeLayout buyCarLayout = new RelativeLayout(this);
        buyCarLayout.setLayoutParams(buyCarDateBgParam);
        buyCarLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        wrapLayout.addView(buyCarLayout);

        RelativeLayout.LayoutParams calendarBtnParam = new RelativeLayout.LayoutParams(60 * global.getScreenHeight() / 1280, 60 * global.getScreenHeight() / 1280);
        // Places the calendar button at the right end inside the field. For 1080×1920: field 570,
        // button 90, so leftMargin = 570 − 15 − 90 = 465.
        calendarBtnParam.leftMargin = fieldWidth - global.getScreenWidth() * 10 / 720 - calendarBtnParam.width;
        calendarBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        Button buyCarDateBtn = new Button(this);
        buyCarDateBtn.setLayoutParams(calendarBtnParam);
        buyCarDateBtn.setBackgroundResource(R.drawable.selector_common_calendar);
        buyCarDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("购车时间日历 ");
                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();


                DatePickerDialog dpDialog = new DatePickerDialog(OpenCardSecondActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month < 9 means displayed months 1
                        // to 9, which get a leading zero. Month index 2 and day 5 produce
                        // "-03-05"; month index 10 and day 12 produce "-11-12".
                        if(month < 9){
                            if(dayOfMonth < 10){
                                buyCarDateStr = year + "-0" + (month + 1) + "-0" + dayOfMonth;
                            }else {
                                buyCarDateStr = year + "-0" + (month + 1) + "-" + dayOfMonth;
                            }
                        }else {
                            if(dayOfMonth < 10){
                                buyCarDateStr = year + "-" + (month + 1) + "-0" + dayOfMonth;
                            }else {
                                buyCarDateStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            }
                        }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) );

                // Cancelling fires this listener before the dismiss listener. The flag it sets
                // tells that dismiss not to copy a date.
                dpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.out.println("on cancel listener");
                        isFromBuyDateCancel = true;

                    }
                });
                dpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        System.out.println("on dismiss");
                        if(!(isFromBuyDateCancel)){
                            // Only a completed selection reaches this copy. The text changes only
                            // when the new string differs from what is shown.
                            if(!(buyCarDateStr.equals(buyCarDateTV.getText().toString()))){
                                buyCarDateTV.setText(buyCarDateStr);
                            }
                        }else{
                            isFromBuyDateCancel = false;
                        }
                    }
                });

                dpDialog.show();

            }
        });
        buyCarLayout.addView(buyCarDateBtn);

        // The date text fills the space left of the calendar button. At a width of 1080 it is 465
        // − 37 = 428 pixels wide, starting 30 pixels in.
        RelativeLayout.LayoutParams buyDateTVParam = new RelativeLayout.LayoutParams(calendarBtnParam.leftMargin - global.getScreenWidth() * 25 / 720, RelativeLayout.LayoutParams.MATCH_PARENT);
        buyDateTVParam.leftMargin = global.getScreenWidth() * 20 / 720;

        buyCarDateTV = new TextView(this);
        buyCarDateTV.setLayoutParams(buyDateTVParam);
        buyCarDateTV.setTextColor(Color.BLACK);
        buyCarDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        buyCarDateTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        buyCarDateTV.setHint("选择购车时间");
        buyCarLayout.addView(buyCarDateTV);
//车险投保时间

        RelativeLayout.LayoutParams insParam = new RelativeLayout.LayoutParams(fieldWidth, unitHeight);
        insParam.leftMargin = fieldLeft;
        // Row 5, insurance date. It reuses the same calendar button geometry as the purchase row.
        insParam.topMargin = buyCarDateBgParam.topMargin + buyCarDateBgParam.height + verticalGap;

        RelativeLayout insLayout = new RelativeLayout(this);
        insLayout.setLayoutParams(insParam);
        insLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        wrapLayout.addView(insLayout);

        Button insDateBtn = new Button(this);
        insDateBtn.setLayoutParams(calendarBtnParam);
        insDateBtn.setBackgroundResource(R.drawable.selector_common_calendar);
        insDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("车险投保日历 ");
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpDialog = new DatePickerDialog(OpenCardSecondActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // Same zero-padded year-month-day format as the purchase date.
                        if(month < 9){
                            if(dayOfMonth < 10){
                                insuranceDateStr = year + "-0" + (month + 1) + "-0" + dayOfMonth;
                            }else {
                                insuranceDateStr = year + "-0" + (month + 1) + "-" + dayOfMonth;
                            }
                        }else {
                            if(dayOfMonth < 10){
                                insuranceDateStr = year + "-" + (month + 1) + "-0" + dayOfMonth;
                            }else {
                                insuranceDateStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            }
                        }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) );


                // Same cancel-then-dismiss flag handshake as the purchase date picker.
                dpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.out.println("on cancel listener");
                        isFromInsDateCancel = true;
                    }
                });
                dpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        System.out.println("on dismiss");
                        if(!(isFromInsDateCancel)){
                            if(!(insuranceDateStr.equals(insuranceDateTV.getText().toString()))){
                                insuranceDateTV.setText(insuranceDateStr);
                            }
                        }else {
                            isFromInsDateCancel = false;
                        }
                    }
                });

                dpDialog.show();
            }
        });
        insLayout.addView(insDateBtn);

        insuranceDateTV = new TextView(this);
        // Shares the purchase row's text layout, so both date fields line up.
        insuranceDateTV.setLayoutParams(buyDateTVParam);
        insuranceDateTV.setTextColor(Color.BLACK);
        insuranceDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        insuranceDateTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        insuranceDateTV.setHint("选择投保时间");
        insLayout.addView(insuranceDateTV);
//确定选择 确认按钮
        RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams((int)(global.getScreenWidth() * 170 * 1.3 / 720),  (int)(global.getScreenWidth() * 79 * 1.3 / 720));
        // Submit button sized from width only. At a width of 1080: 170 × 1.3 × 1080 / 720 = 331
        // wide and 154 high after truncation. It sits 40 design pixels below the panel.
        confirmBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmBtnParam.topMargin = secondContentBgParam.topMargin + secondContentBgParam.height + global.getScreenHeight() * 40 / 1280;

        TextView confirmBtn = new TextView(this);
        confirmBtn.setLayoutParams(confirmBtnParam);
        confirmBtn.setBackgroundResource(R.drawable.selector_register_success_green_btn);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setText("提    交");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("提    交"  );
                // All validation and the confirmation dialog happen before any network call.
                handleOpenSecondConfirmBtn();

            }
        });
        openCardSecondLayout.addView(confirmBtn);
    }

    /**
     * 确定前填写的信息是否完整。
     */
    private void handleOpenSecondConfirmBtn() {
       // Fields are checked in form order. The first empty or malformed field shows its tip dialog
       // and stops the rest of the checks.
       if(brandET.getText().toString().length() == 0){
           AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请选择车辆品牌").setNegativeButton("确定", null).create();
           tipDialog.show();
       }else if(factoryET.getText().toString().length() == 0){
           AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请选择车辆厂商").setNegativeButton("确定", null).create();
           tipDialog.show();
       }else if( seriesET.getText().toString().length() == 0){
           AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请选择车系").setNegativeButton("确定", null).create();
           tipDialog.show();
       }else if(displaceET.getText().toString().length() != 4){
           // Any length other than four fails immediately, before the character checks below run.
           AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请填选正确的排量").setMessage("如2.0T或2.0L").setNegativeButton("确定", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   displaceET.requestFocus();
                   // Focus moves at once, but the keyboard is shown from a one-shot Timer 300 ms
                   // later, after the tip dialog has closed. The timer cancels itself once it has
                   // run.
                   final Timer timer = new Timer();
                   timer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           timer.cancel();
                           InputMethodManager inputManager =
                                   (InputMethodManager) OpenCardSecondActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                           inputManager.showSoftInput(displaceET, 0);
                       }
                   }, 300);
               }
           }).create();
           tipDialog.show();
       }else {
           boolean shouldDispalaceTip = false;
           // Splits a four-character value: "2.0T" gives numeric part "2.0", second character "."
           // and suffix "T". All three parts must pass for the value to be accepted.
           String lastChar = displaceET.getText().toString().substring(3, 4);
           String secondChar = displaceET.getText().toString().substring(1,2);
           String numPart = displaceET.getText().toString().substring(0, 3);
           try{
               Float.parseFloat(numPart);
           }catch(Exception e) {
               shouldDispalaceTip = true;
           }
           if(!("T".equals(lastChar))  && !("L".equals(lastChar))){
                shouldDispalaceTip = true;
            }
            if(!(".".equals(secondChar))){
                shouldDispalaceTip = true;
            }
            // Failing any single part shows the same example tip and re-raises the keyboard.
            if(shouldDispalaceTip){
                AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请填选正确的排量").setMessage("如2.0T或2.0L").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        displaceET.requestFocus();
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                InputMethodManager inputManager =
                                        (InputMethodManager) OpenCardSecondActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(displaceET, 0);
                            }
                        }, 300);
                    }
                }).create();
                tipDialog.show();
            }else{
                // The remaining fields are only checked for emptiness. The date fields can be
                // non-empty only after a picker has run.
                if(modelET.getText().toString().length() == 0){
                    AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请填选年款的排量").setNegativeButton("确定", null).create();
                    tipDialog.show();
                }else if(mileageET.getText().toString().length() == 0){
                    AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请填写现行里程").setNegativeButton("返回填写", null).create();
                    tipDialog.show();
                }else if(buyCarDateTV.getText().toString().length() == 0){
                    AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请选择购车日期").setNegativeButton("确定", null).create();
                    tipDialog.show();
                }else if(insuranceDateTV.getText().toString().length() == 0){
                    AlertDialog tipDialog = new AlertDialog.Builder(this).setTitle("请选择车险投保日期").setNegativeButton("确定", null).create();
                    tipDialog.show();
                }else {
                    // Summary built from the displayed texts, so it shows exactly what will be
                    // sent.
                    String confirmMsg = "车辆厂商：" + brandET.getText().toString() + "\n" + "车型：  " + seriesET.getText().toString() + "  " + modelET.getText().toString()
                            + "\n" +  "排量：" + displaceET.getText().toString() + "\n" + "现行里程：" + mileageET.getText().toString() + "公里\n"
                            + "购车时间：" + buyCarDateTV.getText().toString() + "\n" + "车险投保时间：" + insuranceDateTV.getText().toString();

                    AlertDialog InfoConfirmDialog = new AlertDialog.Builder(this).setTitle("请确认开卡信息").setMessage(confirmMsg).setNegativeButton("返回修改", null)
                            .setPositiveButton("完成开通", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A fresh progress dialog replaces connectPD. From
                                            // here on, error handling and onDestroy dismiss this
                                            // submit dialog.
                                            connectPD = new ProgressDialog(OpenCardSecondActivity.this);
                                            connectPD.setMessage("正在提交车辆信息...");
                                            connectPD.setCanceledOnTouchOutside(false);
                                            connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
                                                @Override
                                                public void onShow(DialogInterface dialog) {
                                                    // As with loading, the request starts only once the
                                                    // progress dialog is visible.
                                                    sendCarInfoToServer();
                                                }
                                            });
                                            connectPD.show();
                                        }
                                    }).create();
                    InfoConfirmDialog.show();
                }
            }

        }
    }

    /***
     * 加载 车辆品牌，车辆二级目录和车辆三级目录的信息。 在新线程里执行
     */
    private void getCarIndex() {
        // Parses the catalog on a worker thread and touches views only through the handler message
        // at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PListXMLParser parser = new PListXMLParser();
                PListXMLHandler handler = new PListXMLHandler();
                parser.setHandler(handler);
                try{
                    // Parse exceptions are only printed. The handler's plist is read afterwards
                    // regardless.
                    parser.parse(getAssets().open("car_index.plist"));
                }catch(IllegalStateException e){
                    e.printStackTrace();
                }catch(IOException e) {
                    e.printStackTrace();
                }

                PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
                // The expected shape is an array of brand dicts, each with "brandName" and a
                // "makes" array of dicts holding "makeName" and a "serials" array of strings.
                Array rootArray = (Array)actualPList.getRootElement();

                for(int i = 0; i < rootArray.size(); i ++){
                    Dict brandNameDict = (Dict)rootArray.get(i);
                    Map<String, PListObject> brandNameMap = brandNameDict.getConfigMap();
                    com.longevitysoft.android.xml.plist.domain.String brandNameString = (com.longevitysoft.android.xml.plist.domain.String) brandNameMap.get("brandName");
                    System.out.println("brandNameString is " + brandNameString.getValue());
                    Array makesArray = (Array) brandNameMap.get("makes");
                    ArrayList<String> makesNameArr = new ArrayList<String>();
                    ArrayList<ArrayList<String>> serialsSecondArr = new ArrayList<ArrayList<String>>();
                    for(int j = 0; j < makesArray.size(); j ++){
                        Dict makeNameDict = (Dict) makesArray.get(j);
                        Map<String, PListObject> makesMap = makeNameDict.getConfigMap();
                        com.longevitysoft.android.xml.plist.domain.String makesString = (com.longevitysoft.android.xml.plist.domain.String) makesMap.get("makeName");
                        System.out.println("brandNameString is "+brandNameString.getValue() +  " makesName is = " + makesString.getValue());
                        makesNameArr.add(makesString.getValue());
                        Array serialsArray = (Array) makesMap.get("serials");
                        ArrayList<String> seriesNameArr = new ArrayList<String>();
                        for(int k = 0 ; k < serialsArray.size(); k ++){
                            com.longevitysoft.android.xml.plist.domain.String serialsString = (com.longevitysoft.android.xml.plist.domain.String)serialsArray.get(k);
                            seriesNameArr.add(serialsString.getValue());
                            // Also records every series in the flat list used at submit to tell
                            // catalog series from typed ones.
                            allSeriesArr.add(serialsString.getValue());
                        }
                        serialsSecondArr.add(seriesNameArr);
                    }
                    // The brand, its makers and its series are appended together, which keeps the
                    // three lists index-aligned.
                    brandNameUseArr.add(brandNameString.getValue());
                    makesNameUseArr.add(makesNameArr);
                    seriesNameUseArr.add(serialsSecondArr);

                }

                // Set only after all lists are filled, so the brand picker never sees a partial
                // catalog.
                isPlistFinish = true;

                Message msg = new Message();
                msg.what = PLISTFINISH;
                openCardSecondHandler.sendMessage(msg);

            }
        }).start();



    }
//联网  获取排量和年款信息  异步操作
    private void connectWithServerForDisplaceAndModel(){

        try{
            JSONObject jsonObject  = new JSONObject();
            // The request body is a JSON string sent as the single form field "ralbeliaData".
            jsonObject.put("type", "DISPLACEMENT_AND_MODELS");

            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            // The client gives up after 10 seconds, and the watchdog below fires at 15 seconds if
            // onFinish has not cancelled it.
            client.setTimeout(10000);

            timeOutTimer = new Timer();
            // Runs on the Timer thread, so it only posts 998 and leaves retry or error handling to
            // the handler.
            timeOutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("time out timer 执行");
                    Message msg = new Message();
                    msg.what = 998;
                    openCardSecondHandler.sendMessage(msg);
                }
            }, 15000);

            // With no URL no request is sent, but the watchdog is already scheduled, so the
            // timeout, retry and final error path still run.
            if(tempServerUrl == null || tempServerUrl.length() == 0) {
                Toast.makeText(this, "排量请求地址为空", Toast.LENGTH_SHORT).show();
            }else{

                client.post(tempServerUrl, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        System.out.println("网络通信结束了"  );
                        // Runs after success or failure. It marks the request done and stops the
                        // watchdog so that no 998 message follows.
                        isDisplaceModelFinish = true;

                        if(isPlistFinish){
                            connectPD.dismiss();
                        }
                        timeOutTimer.cancel();

                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        System.out.println("失败了" );
                        isDisplaceModelFinish = true;
                        PD = false;
                        Message msg = new Message();
                        msg.what = 0;
                        openCardSecondHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        // String error bodies go through the JSON overload so that both failure
                        // forms share one error path.
                        onFailure(e, (JSONObject) null);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        System.out.println("成功接收到了 " + response.toString());

                        try{
                            // Only flag "1000" with the matching type is accepted. Any other
                            // response goes to the error message.
                            if(response.get("flag").equals("1000") && response.get("type").equals("DISPLACEMENT_AND_MODELS")){
                                JSONObject dataObject = response.getJSONObject("data");
                                Gson gson = new Gson();
                                // Gson maps the "data" object onto DBOpenServiceIndex, whose
                                // displacement and model lists feed both pickers.
                                dbOpenServiceIndex = gson.fromJson(dataObject.toString(), DBOpenServiceIndex.class);
                                isDisplaceModelFinish = true;
                                PD = true;
                                Message msg = new Message();
                                msg.what = DISMODELFINISH;
                                openCardSecondHandler.sendMessage(msg);
                            } else{

                                // An unexpected response still completes the load, so the dialog
                                // can close.
                                isDisplaceModelFinish = true;

                                Message msg = new Message();
                                msg.what = 0;
                                openCardSecondHandler.sendMessage(msg);
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                            isDisplaceModelFinish = true;
                            Message msg = new Message();
                            msg.what = 0;
                            openCardSecondHandler.sendMessage(msg);
                        }

                    }
                });
            }


        }catch (JSONException e){
            e.printStackTrace();
            isDisplaceModelFinish = true;
            Message msg = new Message();
            msg.what = 0;
            openCardSecondHandler.sendMessage(msg);
        }
    }



    /***
     * 向服务器 发送开卡第二部信息   联网请求
     *
     */
    private void sendCarInfoToServer(){
        try{

            JSONObject jsonObject = new JSONObject();
            // Builds the car info payload using the same "ralbeliaData" envelope as the
            // displacement request.
            jsonObject.put("type", "OPEN_CARD_DETILE");
            jsonObject.put("brandName", brandET.getText().toString());
            jsonObject.put("makeName", factoryET.getText().toString());
            // A missing user id only produces a toast, and the value is still put into the
            // payload.
            if(tempUserId == null || tempUserId.length() == 0){
                Toast.makeText(this, "用户id为空", Toast.LENGTH_SHORT).show();
            }
            jsonObject.put("id", tempUserId);

            // A series found in the catalog is sent by name. A typed one is sent with serialsName
            // "-1" and the text in seriesAdd.
            if(allSeriesArr.contains(seriesET.getText().toString())){
                jsonObject.put("serialsName", seriesET.getText().toString());
                jsonObject.put("seriesAdd", "");
                System.out.println("不是自定义车系");
            }else{
                jsonObject.put("serialsName", "-1");
                jsonObject.put("seriesAdd", seriesET.getText().toString());
                System.out.println("是自定义车系");
            }

            // Same split for displacement: a known name sends its server id, while a typed value
            // sends "-1" and the value in displaceAdd.
            if(displaceNameIDMap.containsKey(displaceET.getText().toString())){
                jsonObject.put("displaceId", displaceNameIDMap.get(displaceET.getText().toString()));
                jsonObject.put("displaceAdd", "");
                System.out.println("不是自定义排量");
            }else{
                jsonObject.put("displaceId","-1");
                jsonObject.put("displaceAdd", displaceET.getText().toString());
                System.out.println("是自定义排量");
            }

            // "1" is used when no model data was loaded.
            String modelId = "1";

            if(dbOpenServiceIndex != null){
                if(dbOpenServiceIndex.getCarModelsArray() != null){
                    // selectModelNum is set here because validation requires modelET to be
                    // non-empty, and only the model picker fills it.
                    modelId = dbOpenServiceIndex.getCarModelsArray().get(selectModelNum).getModelsId();
                }
            }
            jsonObject.put("carModelsId",modelId);

            jsonObject.put("buyCarTime", buyCarDateTV.getText().toString());
            jsonObject.put("renewalDate", insuranceDateTV.getText().toString());
            jsonObject.put("mileage", mileageET.getText().toString());

            // An empty key stops the submission and closes the progress dialog without any
            // request.
            if(secretKey == null || secretKey.length() == 0){
                Toast.makeText(this, "secretKey empty", Toast.LENGTH_SHORT).show();
                connectPD.dismiss();
            }else {

                // The key is sent only when the number being opened matches the logged-in user's
                // number.
                if(isMobileNumEqual){
                    jsonObject.put("secretKey", secretKey);
                }else{
                    jsonObject.put("secretKey", "");
                }

                RequestParams params = new RequestParams();
                params.put("ralbeliaData", jsonObject.toString());

                AsyncHttpClient client = new AsyncHttpClient();
                // The submission allows 20 seconds, twice the displacement request timeout.
                client.setTimeout(20000);
                //发送车辆信息。 联网请求
                System.out.println("第二步 向 " + tempServerUrl + " 发送开卡第二步车辆信息");
                if(tempServerUrl == null ||  tempServerUrl.length() == 0) {
                    System.out.println("服务器url为空");
                }else {

                    client.post(tempServerUrl, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFinish() {
                            System.out.println("添加网络通信结束了");
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            // Network failure posts case 0, which shows an error toast and closes
                            // the submit progress dialog.
                            super.onFailure(e, errorResponse);
                            Message msg = new Message();
                            msg.what = 0;
                            openCardSecondHandler.sendMessage(msg);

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
                                // Flag "1000" with the matching type is success, "1025" means the
                                // number is not yet registered, and anything else is an error.
                                if (response.get("flag").equals("1000") && response.get("type").equals("OPEN_CARD_DETILE")) {

                                    JSONObject dataObject = response.getJSONObject("data");

                                    // The id arrives as an integer and is stored as a string for
                                    // the login record and the device token call.
                                    appUserId = "" + dataObject.getInt("appUserId");
                                    // When the number matches, the user opened service for
                                    // themselves from registration, and pressing OK logs them in
                                    // locally.
                                    if (fromWhich == 209) {  //代表是从注册页面进入
                                        if (isMobileNumEqual) { //手机号相同.登录用户为自己
                                            // 开通用户是自己。开通成功。并且待登录用户也是自己。
                                            AlertDialog successAlertForSelfFromRegist = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("服务开通成功").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //保存登录信息到本地

                                                    DBUserLoginIndex dbUserLoginIndex = new DBUserLoginIndex();
                                                    // Saves the login record as Gson JSON in
                                                    // "UserLoginInfo.bin". It is built from the values
                                                    // carried through both steps plus the current time.
                                                    dbUserLoginIndex.setCarUserId(tempUserId);
                                                    dbUserLoginIndex.setLastLoginTime(DateUtils.getSysDate("yyyy-MM-dd HH:mm"));
                                                    dbUserLoginIndex.setMobileNum(mobileNum);
                                                    dbUserLoginIndex.setSecretKey(secretKey);
                                                    dbUserLoginIndex.setUrl(tempServerUrl);
                                                    dbUserLoginIndex.setAppUserId(appUserId);
                                                    Gson gson = new Gson();
                                                    String userLoginInfo = gson.toJson(dbUserLoginIndex);
                                                    StringUtils.saveData(OpenCardSecondActivity.this, "UserLoginInfo.bin", userLoginInfo);

                                                    // Global is updated before checkClientID because
                                                    // sendClientId reads the car user id and server URL
                                                    // back from Global.
                                                    global.setCarUserID(tempUserId);
                                                    global.setServerUrl(tempServerUrl);

                                                    SystemUtils.saveShareServerUrl(OpenCardSecondActivity.this, tempServerUrl);

                                                    checkClientID();

                                                    Intent intent = new Intent();
                                                    intent.putExtra("mobileNum", mobileNum);
                                                    intent.putExtra("secretKey", secretKey);
                                                    // Result code 211 marks self-service opening from
                                                    // registration, and the Intent returns the mobile
                                                    // number and key to the caller.
                                                    setResult(211, intent);
                                                    finish();

                                                }
                                            }).create();
                                            successAlertForSelfFromRegist.show();
                                        }

                                    } else {
                                        // After-login path where the number is the user's own. It
                                        // persists the login the same way but returns 212.
                                        if (isMobileNumEqual) { //手机号相同
                                            AlertDialog successAlertForSelfFromAfterLogin = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("服务开通成功").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DBUserLoginIndex dbUserLoginIndex = new DBUserLoginIndex();
                                                    dbUserLoginIndex.setCarUserId(tempUserId);
                                                    dbUserLoginIndex.setLastLoginTime(DateUtils.getSysDate("yyyy-MM-dd HH:mm"));
                                                    dbUserLoginIndex.setMobileNum(mobileNum);
                                                    dbUserLoginIndex.setSecretKey(secretKey);
                                                    dbUserLoginIndex.setUrl(tempServerUrl);
                                                    dbUserLoginIndex.setAppUserId(appUserId);
                                                    Gson gson = new Gson();
                                                    String userLoginInfo = gson.toJson(dbUserLoginIndex);
                                                    StringUtils.saveData(OpenCardSecondActivity.this, "UserLoginInfo.bin", userLoginInfo);
                                                    global.setCarUserID(tempUserId);
                                                    global.setServerUrl(tempServerUrl);

                                                    SystemUtils.saveShareServerUrl(OpenCardSecondActivity.this, tempServerUrl);

                                                    checkClientID();

                                                    Intent intent = new Intent();
                                                    intent.putExtra("mobileNum", mobileNum);
                                                    intent.putExtra("secretKey", secretKey);
                                                    setResult(212, intent);
                                                    System.out.println("注册体验用户为自己开卡成功， 第二步要结束了");
                                                    finish();
                                                }
                                            }).create();
                                            successAlertForSelfFromAfterLogin.show();

                                        } else {
                                            // Service was opened for another registered number.
                                            // Result 213 keeps the current account, and 214 asks
                                            // the caller to go and log in as that user.
                                            AlertDialog successAlertForOtherFromAfterLogin = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("服务开通成功").setMessage("是否前往登录此次开卡用户").setNegativeButton("留在此帐户", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.out.println("开卡第二步结束.替其他已注册用户开卡成功，但留在此帐户 ");
                                                    setResult(213);
                                                    finish();
                                                }
                                            }).setPositiveButton("前往登录", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.out.println("开卡第二步结束，替其他已注册用户开卡成功，前往登录该用户");
                                                    setResult(214);
                                                    finish();
                                                }
                                            }).create();
                                            successAlertForOtherFromAfterLogin.show();
                                        }
                                    }


                                } else if ("1025".equals(response.get("flag"))) {
                                    // The number has no account yet. It reuses 213 to stay and 214
                                    // to go and register.
                                    AlertDialog needRegistAlert = new AlertDialog.Builder(OpenCardSecondActivity.this).setTitle("服务开通成功").setMessage("此手机号码尚未注册").setNegativeButton("留在此帐户", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.out.println("开卡第二步结束.替其他未注册用户开卡成功，但留在此帐户 ");
                                            setResult(213);
                                            finish();
                                        }
                                    }).setPositiveButton("前往注册", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.out.println("开卡第二步结束，替其他未注册用户开卡成功，前往注册该用户");
                                            setResult(214);
                                            finish();
                                        }
                                    }).create();
                                    needRegistAlert.show();
                                } else {
                                    // Any other flag is treated like a network error, which closes
                                    // the progress dialog.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    openCardSecondHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 0;
                                openCardSecondHandler.sendMessage(msg);
                            }

                        }
                    });

                }
            }


        }catch(JSONException e){
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            openCardSecondHandler.sendMessage(msg);
        }catch (Exception e){
            // Any other exception while building or sending only shows a generic toast.
            Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
        }

    }


    // 从文件中取设备token  若有
    private void checkClientID() {
        // StringUtils.readData returns "NoSuchFile" when nothing is stored. In that case no token
        // is sent.
        String clientIdContent = StringUtils.readData(this, "ClientId.bin");
        if(!"NoSuchFile".equals(clientIdContent)) {
            try {
                JSONTokener jsonParser = new JSONTokener(clientIdContent);
                // The file is expected to hold a JSON object with a "clientId" string. Parse
                // errors are only printed.
                JSONObject personJson = (JSONObject) jsonParser.nextValue();
                String clientId = personJson.getString("clientId");
                System.out.println("推送 的clientId 是 + " + clientId);
                sendClientId(clientId);

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
//    发送token 到服务器上
    private void sendClientId(String clientId){
        try{

            JSONObject jsonObject = new JSONObject();
            // Registers the push token against the newly saved car user and app user. It is sent
            // as client type "2".
            jsonObject.put("type", "INIT_DEVICE_TOKEN");
            jsonObject.put("userKey", StringUtils.getUserKey(this));
            jsonObject.put("deviceToken", clientId);
            jsonObject.put("clientType", "2");
            jsonObject.put("carUserId", global.getCarUserID());
            jsonObject.put("appUserId", appUserId);

            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            // Posts to the server URL that the success handler stored in Global just before
            // calling checkClientID.
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");

                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());

                    try {
                        if (response.get("flag").equals("1000") && response.get("type").equals("INIT_DEVICE_TOKEN")) {
                        } else if ("1013".equals(response.get("flag"))) {
                        } else if ("1014".equals(response.get("flag"))) {

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }





}
