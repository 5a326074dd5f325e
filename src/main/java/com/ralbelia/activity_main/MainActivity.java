/*
 * Builds the pre-login home screen entirely in code: a title bar with menu and login buttons, a
 * scrolling message strip, a banner image and a two-column grid of eight feature tiles, all sized
 * as fractions of the screen dimensions held by the Global application object, plus a left sliding
 * menu. onCreate lays out the views, then shows a progress dialog whose show listener sends a
 * DEFAULT_INDEX request. The HTTP callbacks store the parsed reply in mainIndex and post message 1
 * or 0 to mainHandler, which dismisses the dialog and, on 1, refreshes the strip text and banner.
 * The tiles, menu entries, banner and login button all lead to LoginActivity for a result, and
 * onActivityResult forwards the returned credentials to AfterLoginMainActivity.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.model.DBMainIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.MarqueeTextView;
import com.ralbelia.widgets.MenuView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed for the anonymous Handler created in onCreate, which keeps a reference
 * to this activity.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class MainActivity extends Activity {
    private static String TAG = "MainActivity";
    // Created in onCreate after the views are built. Showing it is what starts the server request.
    // It is dismissed by onFinish, by mainHandler and by onDestroy.
    private ProgressDialog connectPD;
    private MarqueeTextView dateTV;
    private Global global;
    // Kept in step by the open and close listeners set in initMenu. onKeyDown reads it so that the
    // Menu key only ever opens the menu.
    boolean isMenuShow;
    private ImageView mEntertainmentIv;
    // Created in onCreate on the main thread, so handleMessage runs there. The HTTP callbacks post
    // 0 for failure and 1 for success to it.
    private Handler mainHandler;
    // Null until a successful reply is parsed. onSuccess assigns it before posting message 1, so
    // the handler always reads the new value.
    private DBMainIndex mainIndex;
    private RelativeLayout mainRelativeLayout;
    private SlidingMenu menu;
    private Button menuBtn;
    // Time of the last Back press that showed the exit toast. Starting at 0 makes the first press
    // always show the toast, because the current time minus 0 exceeds 2000.
    private long exitTime = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("main on create");
        setContentView(R.layout.activity_main);
        this.global = (Global) getApplication();
        // A null server URL sends the user to InitActivity and finishes this activity. The return
        // skips everything below, which depends on the URL and screen sizes held in Global.
        if (this.global.getServerUrl() == null) {
            System.out.println("global main is destroyed");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, InitActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // A height no larger than the status bar (for example 0) cannot lay out the screen. The
        // value stored under "screenHeight" in the "Ralbelia" preferences is tried first, and the
        // live display height is used if that is also too small.
        if (this.global.getScreenHeight() <= SystemUtils.getStatusBarHeight(this)) {
            System.out.println("获取屏幕分辨率失败了");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            SharedPreferences preferences = getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
            // The live display height is also the default when nothing is stored. For example, a
            // stored 0 with a 50 px status bar fails the check below, so dm.heightPixels is used
            // instead.
            int screenHeight = preferences.getInt("screenHeight", dm.heightPixels);
            if (screenHeight <= SystemUtils.getStatusBarHeight(this)) {
                screenHeight = dm.heightPixels;
            }
            this.global.setScreenHeight(screenHeight);
        }
        // The container must be looked up before initMenu and initMainView add views to it.
        this.mainRelativeLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
        initMenu();
        initMainView();
        // Both known codes dismiss the dialog. Only code 1 also calls updateView, with the
        // mainIndex that onSuccess stored just before posting. Any other what value is ignored.
        this.mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        MainActivity.this.connectPD.setMessage("请求数据异常");
                        Toast.makeText(MainActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
                        MainActivity.this.connectPD.dismiss();
                        return;
                    case 1:
                        MainActivity.this.connectPD.setMessage("请求数据成功");
                        Toast.makeText(MainActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
                        MainActivity.this.connectPD.dismiss();
                        MainActivity.this.updateView(MainActivity.this.mainIndex);
                        return;
                    default:
                        return;
                }
            }
        };
        // mainHandler already exists at this point, which matters because the request started from
        // the show listener posts to it.
        this.connectPD = new ProgressDialog(this);
        this.connectPD.setMessage("数据加载中...");
        this.connectPD.setIndeterminate(true);
        this.connectPD.setCanceledOnTouchOutside(false);
        // The request only starts once the dialog is actually on screen, so no callback can try to
        // dismiss it before it has been shown.
        this.connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                MainActivity.this.connectWithServer();
            }
        });
        this.connectPD.show();
    }

    // Returns true for key-down events of Back and Menu, which consumes them. Every other key goes
    // to the default handling.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back pressed twice within two seconds exits the app
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Worked example: exitTime is 0 and Back is pressed at t=10000. The gap of 10000
            // exceeds 2000, so the toast shows and exitTime becomes 10000. A second press at
            // t=11500 has a gap of 1500, so the activity finishes and System.exit(0) ends the
            // whole process.
            if (System.currentTimeMillis() - this.exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                this.exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("点击了物理菜单键");
            // While the menu is open, pressing Menu again does nothing except log a line.
            if (!this.isMenuShow) {
                this.menu.showMenu();
            } else {
                System.out.println("菜单已经弹出了");
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void onStart() {
        super.onStart();
        System.out.println("main on start");
    }

    protected void onResume() {
        super.onResume();
        System.out.println("main on resume");
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from being left attached to the
        // window of a destroyed activity.
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    // requestCode is ignored, so only the result code and a non-null data Intent decide what
    // happens. Each matching branch copies mobileNum and secretKey into an Intent for
    // AfterLoginMainActivity and then finishes this screen. super is called for every result.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 187 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("mobileNum", data.getStringExtra("mobileNum"));
            intent.putExtra("secretKey", data.getStringExtra("secretKey"));
            intent.setClass(this, AfterLoginMainActivity.class);
            startActivity(intent);
            finish();
        }
        if (resultCode == 170 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("mobileNum", data.getStringExtra("mobileNum"));
            intent.putExtra("secretKey", data.getStringExtra("secretKey"));
            // When fromMain is false or absent, the is919 flag is carried over and
            // GO2AdAfterRegisterSuccess is set to true. When fromMain is true, only the two
            // credentials are passed on.
            if (!data.getBooleanExtra("fromMain", false)) {
                intent.putExtra("is919", data.getBooleanExtra("is919", false));
                intent.putExtra("GO2AdAfterRegisterSuccess", true);
            }
            intent.setClass(this, AfterLoginMainActivity.class);
            startActivity(intent);
            finish();
        }
        if (resultCode == 211 && data != null) {
            System.out.println("由于未绑定用户开卡成功，mian 要结束了 即将进入AfterLogin");
            Intent intent = new Intent();
            intent.putExtra("mobileNum", data.getStringExtra("mobileNum"));
            intent.putExtra("secretKey", data.getStringExtra("secretKey"));
            intent.setClass(this, AfterLoginMainActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMainView() {
        // Heights are scaled against a 1280 px reference and widths against a 720 px reference,
        // using integer division. For example, a height of 1920 gives a title bar of 150 px.
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth(), (this.global.getScreenHeight() * 100) / 1280);
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("车保宝");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        this.mainRelativeLayout.addView(navigatorBg);
        // The menu and login buttons are squares. On a 1080 px wide screen each is 75 px, the menu
        // button's left margin is 60 px and its top margin is (150-75)/2 = 37, which centres it
        // vertically in the title bar.
        int loginBtnSize = (this.global.getScreenWidth() * 50) / 720;
        RelativeLayout.LayoutParams menuBtnParam = new RelativeLayout.LayoutParams(loginBtnSize, loginBtnSize);
        menuBtnParam.leftMargin = (this.global.getScreenWidth() * 40) / 720;
        menuBtnParam.topMargin = (naviTextParams.height - loginBtnSize) / 2;
        this.menuBtn = new Button(this);
        this.menuBtn.setBackgroundResource(R.drawable.icon_main_menu);
        this.menuBtn.setLayoutParams(menuBtnParam);
        this.menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了菜单按钮");
                MainActivity.this.menu.showMenu();
            }
        });
        this.mainRelativeLayout.addView(this.menuBtn);
        RelativeLayout.LayoutParams loginBtnParam = new RelativeLayout.LayoutParams(loginBtnSize, loginBtnSize);
        // The button's right edge lands at 680/720 of the width, which leaves a 40/720 gap on the
        // right to match the menu button's 40/720 left margin.
        loginBtnParam.leftMargin = (this.global.getScreenWidth() * 630) / 720;
        loginBtnParam.topMargin = (naviTextParams.height - loginBtnSize) / 2;
        Button loginBtn = new Button(this);
        loginBtn.setBackgroundResource(R.drawable.selector_main_login);
        loginBtn.setLayoutParams(loginBtnParam);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                intent.putExtra("fromWhich", 10);
                MainActivity.this.startActivityForResult(intent, 0);
            }
        });
        this.mainRelativeLayout.addView(loginBtn);
        RelativeLayout.LayoutParams dateBgParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth(), (this.global.getScreenHeight() * 60) / 1280);
        dateBgParams.leftMargin = 0;
        // The strip starts directly below the title bar.
        dateBgParams.topMargin = navigatorBg.getLayoutParams().height;
        RelativeLayout dateLayout = new RelativeLayout(this);
        dateLayout.setLayoutParams(dateBgParams);
        dateLayout.setBackgroundResource(R.drawable.bj_main_date);
        RelativeLayout.LayoutParams dateTVParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dateTVParam.leftMargin = 0;
        dateTVParam.topMargin = 0;
        this.dateTV = new MarqueeTextView(this);
        this.dateTV.setLayoutParams(dateTVParam);
        this.dateTV.setGravity(Gravity.CENTER);
        this.dateTV.setTextColor(Color.BLACK);
        this.dateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        // This default text remains unless updateView receives a non-empty system message.
        this.dateTV.setText(getResources().getString(R.string.default_rolling_msg));
        dateLayout.addView(this.dateTV);
        this.mainRelativeLayout.addView(dateLayout);
        RelativeLayout.LayoutParams entertainBgParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth(), (this.global.getScreenHeight() * 320) / 1280);
        entertainBgParams.leftMargin = 0;
        // The banner's top margin is the strip's top plus its height, so the banner sits directly
        // under the strip.
        entertainBgParams.topMargin = dateLayout.getLayoutParams().height + dateBgParams.topMargin;
        this.mEntertainmentIv = new ImageView(this);
        this.mEntertainmentIv.setImageResource(R.drawable.logo_main_entertainment);
        this.mEntertainmentIv.setLayoutParams(entertainBgParams);
        this.mEntertainmentIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Tapping the banner opens LoginActivity directly with fromWhich 10 and request code 0,
        // the same as the login button.
        this.mEntertainmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(MainActivity.TAG, "kbg, click entertainment image");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                intent.putExtra("fromWhich", 10);
                MainActivity.this.startActivityForResult(intent, 0);
            }
        });
        this.mainRelativeLayout.addView(this.mEntertainmentIv);
        // The height left after the status bar, title bar, strip and banner is split into four
        // grid rows. For a screen 1280 px high with a 50 px status bar, 1280-50-100-60-320 = 750,
        // and 750/4 = 187 after integer division.
        final int BtnHeight = ((((this.global.getScreenHeight() - this.global.getStatusBarHeight()) - naviTextParams.height) - dateBgParams.height) - entertainBgParams.height) / 4;
        final int BtnWidth = this.global.getScreenWidth() / 2;
        final int logoLeftMargin = (this.global.getScreenWidth() * 130) / 720;
        final int logoTopMargin = (this.global.getScreenHeight() * 51) / 1280;
        final int logoSize = (this.global.getScreenWidth() * 90) / 720;
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(logoSize, logoSize);
        logoParam.leftMargin = logoLeftMargin;
        logoParam.topMargin = logoTopMargin;
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(BtnWidth, logoSize);
        titleParam.leftMargin = 0;
        titleParam.topMargin = logoTopMargin + logoSize;
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(BtnWidth, BtnHeight);
        buttonParams.leftMargin = 0;
        buttonParams.topMargin = 0;
        // The three arrays are parallel and indexed by grid position. Since getCount returns 8,
        // each array must hold at least eight entries, in matching order.
        final int[] itemBackgroundColorArr = {Color.rgb(97, 223, 186), Color.rgb(227, 192, 12), Color.rgb(16, 191, 114), Color.rgb(255, 178, 188), Color.rgb(252, 131, 102), Color.rgb(255, 201, 105), Color.rgb(62, 193, 201), Color.rgb(23, 97, 255)};
        final int[] logoSrcArr = {R.drawable.logo_main_self_driving, R.drawable.logo_main_burglar, R.drawable.logo_main_gamecar, R.drawable.logo_main_zhufu, R.drawable.logo_main_account, R.drawable.logo_main_carpool, R.drawable.logo_main_diagnosis, R.drawable.logo_main_curing};
        final String[] titleArr = {"自驾宝", "防盗宝", "晒车宝", "祝福宝", "记账宝", "寻车宝", "诊断宝", "养护宝"};
        BaseAdapter mainAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 8;
            }

            @Override
            public Object getItem(int position) {
                // Items carry no data beyond their index, so getItem and getItemId both return the
                // position.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Builds a new item view on each call. The logo and title are wrapped in a layout
            // centred in the cell; the logo is centred horizontally and the title is
            // placed below it.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell is half the screen wide and BtnHeight tall, so four rows of two
                // exactly fill the grid's height of BtnHeight * 4.
                AbsListView.LayoutParams afterMainItemParam = new AbsListView.LayoutParams(MainActivity.this.global.getScreenWidth() / 2, BtnHeight);
                RelativeLayout afterMainItem = new RelativeLayout(MainActivity.this);
                afterMainItem.setLayoutParams(afterMainItemParam);
                afterMainItem.setBackgroundColor(itemBackgroundColorArr[position]);
                RelativeLayout.LayoutParams wrapParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                wrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                RelativeLayout wrapLayout = new RelativeLayout(MainActivity.this);
                wrapLayout.setLayoutParams(wrapParam);
                afterMainItem.addView(wrapLayout);
                RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(logoSize, logoSize);
                logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoParam.topMargin = 0;
                View logo = new View(MainActivity.this);
                logo.setLayoutParams(logoParam);
                logo.setBackgroundResource(logoSrcArr[position]);
                // The id gives the title's BELOW rule something to refer to. Every cell builds its
                // own wrapLayout, so reusing id 1 in each cell does not clash.
                logo.setId(1);
                wrapLayout.addView(logo);
                // The title's height is 50/720 of the screen width, the same size as the title-bar
                // buttons.
                RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (MainActivity.this.global.getScreenWidth() * 50) / 720);
                tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
                tvParam.addRule(RelativeLayout.BELOW, logo.getId());
                TextView tv = new TextView(MainActivity.this);
                tv.setLayoutParams(tvParam);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                tv.setText(titleArr[position]);
                wrapLayout.addView(tv);
                return afterMainItem;
            }
        };
        RelativeLayout.LayoutParams mainGVParam = new RelativeLayout.LayoutParams(this.global.getScreenWidth(), BtnHeight * 4);
        mainGVParam.leftMargin = 0;
        mainGVParam.topMargin = entertainBgParams.topMargin + entertainBgParams.height;
        GridView mainGV = new GridView(this);
        mainGV.setLayoutParams(mainGVParam);
        // With two half-width columns and zero spacing, the tiles fill the full screen width.
        mainGV.setColumnWidth(this.global.getScreenWidth() / 2);
        mainGV.setSelector(R.drawable.grid_view_item_rect);
        mainGV.setNumColumns(2);
        mainGV.setHorizontalSpacing(0);
        mainGV.setVerticalSpacing(0);
        mainGV.setAdapter(mainAdapter);
        // The position is ignored: any tile only shows the login prompt.
        mainGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.this.showLoginTip();
            }
        });
        this.mainRelativeLayout.addView(mainGV);
    }

    private void initMenu() {
        // The menu starts closed. The listeners registered below keep this flag accurate from then
        // on.
        this.isMenuShow = false;
        // All nine menu callbacks do the same thing, showing the login prompt, because no feature
        // is available before login.
        MenuView.OnMenuButtonListener menuListener = new MenuView.OnMenuButtonListener() {
            @Override
            public void onBreakDownRecord() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onIllegalRecord() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onInsurance() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onCarSituation() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onCuringRecord() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onServiceSetting() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onDrivingRecord() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onCarFile() {
                MainActivity.this.showLoginTip();
            }

            @Override
            public void onOpenCard() {
                MainActivity.this.showLoginTip();
            }
        };
        // The menu view is sized to the full screen minus the status bar.
        RelativeLayout.LayoutParams menuParam = new RelativeLayout.LayoutParams(this.global.getScreenWidth(), this.global.getScreenHeight() - this.global.getStatusBarHeight());
        MenuView menuView = new MenuView(this, menuParam, true, menuListener);
        this.menu = new SlidingMenu(this);
        this.menu.setMode(SlidingMenu.LEFT);
        this.menu.setTouchModeAbove(0);
        // When open, the menu slides in from the left and covers half the screen width.
        this.menu.setBehindWidth(this.global.getScreenWidth() / 2);
        this.menu.setFadeDegree(0.35f);
        this.menu.setMenu(menuView);
        // SLIDING_CONTENT attaches the menu around the activity's content view rather than the
        // whole window.
        this.menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        this.menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                MainActivity.this.isMenuShow = true;
            }
        });
        this.menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                MainActivity.this.isMenuShow = false;
            }
        });
    }

    // The request JSON is sent as the single form field "ralbeliaData". Every outcome ends in a
    // handler message: 1 only when parsing succeeds, 0 otherwise.
    private void connectWithServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "DEFAULT_INDEX");
            jsonObject.put("id", this.global.getCarUserID());
            jsonObject.put("xx", "116.404");
            jsonObject.put("yy", "39.915");
            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is 10000 ms. A request that times out ends in one of the failure
            // callbacks, which post message 0.
            client.setTimeout(10000);
            client.post(this.global.getServerUrl(), params, new JsonHttpResponseHandler() {
                @Override
                public void onFinish() {
                    // onFinish runs after success or failure alike, so the dialog is closed here
                    // whatever the outcome.
                    MainActivity.this.connectPD.dismiss();
                    super.onFinish();
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Message msg = new Message();
                    msg.what = 0;
                    MainActivity.this.mainHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    // A failure whose body is plain text is passed to the JSON overload above with
                    // a null body, so both failure forms post message 0.
                    onFailure(e, (JSONObject) null);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());
                    try {
                        // get throws JSONException when flag or type is missing, which leads to
                        // message 0 in the catch below. The check compares against the string
                        // "1000", so a numeric 1000 in the reply is an Integer, does not match,
                        // and also yields 0.
                        if (response.get("flag").equals("1000") && response.get("type").equals("DEFAULT_INDEX")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            Gson gson = new Gson();
                            // Gson fills DBMainIndex from the fields of the data object. The
                            // result is assigned before message 1 is posted.
                            MainActivity.this.mainIndex = gson.fromJson(dataObject.toString(), DBMainIndex.class);
                            Message msg = new Message();
                            msg.what = 1;
                            MainActivity.this.mainHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            MainActivity.this.mainHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;
                        MainActivity.this.mainHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            // This outer catch only covers exceptions thrown while building the request JSON.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            this.mainHandler.sendMessage(msg);
        }
    }

    // Each field is applied only when it is non-null and non-empty. Otherwise the default strip
    // text and the bundled banner image stay in place.
    private void updateView(DBMainIndex mainIndex) {
        Log.i(TAG, "kbg, getSysMsg:" + mainIndex.getSysMsg());
        Log.i(TAG, "kbg, getRegisterAdUrl:" + mainIndex.getRegisterAdUrl());
        if (mainIndex.getSysMsg() != null && mainIndex.getSysMsg().length() > 0) {
            this.dateTV.setText(mainIndex.getSysMsg());
        }
        if (mainIndex.getRegisterAdUrl() != null && mainIndex.getRegisterAdUrl().length() > 0) {
            setViewImage(this.mEntertainmentIv, mainIndex.getRegisterAdUrl());
        }
    }

    // params[0] is the image URL string and params[1] the target ImageView, in the order
    // setViewImage passes them. A bad URL or read error is printed and yields a null bitmap, which
    // onPostExecute skips, so the image view keeps its current image.
    private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
        /**
         * Assigned in doInBackground and read in onPostExecute, which runs on the UI thread once
         * the download has finished.
         */
        private ImageView imageView = null;

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bmp = null;
            this.imageView = (ImageView) params[1];
            try {
                URL aURL = new URL((String) params[0]);
                InputStream is = aURL.openStream();
                try {
                    // decodeStream returns null when the data is not a decodable image. The
                    // finally block closes the stream even if decoding throws.
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                this.imageView.setImageBitmap(result);
            }
        }
    }

    private void setViewImage(ImageView v, String value) {
        // A new task is created on every call, because an AsyncTask instance can only be executed
        // once.
        new ImageDownloadTask().execute(value, v);
    }

    // The dialog's only button opens LoginActivity with fromWhich 10 and request code 0, so its
    // result comes back through onActivityResult. Closing the dialog any other way does nothing.
    private void showLoginTip() {
        new AlertDialog.Builder(this).setTitle("注册并登录后才可体验服务").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                intent.putExtra("fromWhich", 10);
                MainActivity.this.startActivityForResult(intent, 0);
            }
        }).show();
    }
}
