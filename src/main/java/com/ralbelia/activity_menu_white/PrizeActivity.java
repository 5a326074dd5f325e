/*
 * Runs a prize-wheel screen whose views are all built in code, sized as fractions of the screen
 * width and height held by the Global application object. onCreate builds the views, then shows a
 * progress dialog whose show callback sends the first server request. That request's callbacks
 * report back to prizeHandler through message codes; on success, updatePrizeView fills in the
 * remaining draws, the quota image, the big-prize text and a rotating ticker of recent winners.
 * Each press of the start button spends one local draw and starts a spin animation. The start of
 * the spin sends the draw request, and the end of the spin reads the lotteryName and isWin fields
 * that this request writes. A fading overlay lists the user's own wins and leads to order
 * creation.
 */
package com.ralbelia.activity_menu_white;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.activity_business.OrderManagementActivity;
import com.ralbelia.model.DBPrizeIndex;
import com.ralbelia.model.Lottery;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 奖励抽奖界面
 */
@SuppressLint("HandlerLeak")
public class PrizeActivity extends Activity {

    /**
     * Message code for one ticker step. A Timer thread sends it every 2500 ms, and msg.obj carries
     * the size of the winner list so the handler can pick the row to show.
     */
    private static final int UPDATE_PRICE_SV = 999;

    /**
     * Created in onCreate. Its show listener starts connectWithServer, so the first request begins
     * only once the dialog is on screen. The handler dismisses it for codes 45 and 0, and
     * onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog connectPD;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper. Timer threads and network callbacks post here, and the view work then runs on the UI
     * thread.
     */
    private Handler prizeHandler;

    private Global global;
    private String myNickName;
    /**
     * Counts ticker ticks. timeCount % size gives the row index to scroll to, and the win dialog's
     * dismiss listener resets it to 0 when it rebuilds the ticker.
     */
    private int timeCount = 0;
    /**
     * Gates the dialog dismissal and the toasts in the handler's codes 45 and 0.
     */
    private boolean isFirstInPrize = true;

    /** 抽奖界面 */
    private RelativeLayout prizeLayout;

    /**
     * A one-row window onto the ticker. Each row is as tall as this view's layout height, so row i
     * sits at scroll offset i times that height.
     */
    private ScrollView prizeSV;
    /**
     * Holds two text views per entry of getLotteryList, a nickname and a prize name. Rows are
     * stacked by topMargin, so the content height is the row count times the row height.
     */
    private RelativeLayout svContentLayout;
    /**
     * Sits in the same rectangle as prizeSV. updatePrizeView shows it when the loaded winner list
     * is empty.
     */
    private TextView noEventTV;

    /**
     * Starts as an empty instance and is replaced by the Gson result after a successful load. The
     * record button and the adapter read getMyLotteryList from whatever object this field holds
     * when they run, and askForPrize adds new wins to both of its lists.
     */
    private DBPrizeIndex dbPrizeIndex;
    /**
     * Local count of remaining draws. It stays at the default of 3 until the server's lotteryTimes
     * is parsed. The start button decrements it before spinning, and onAnimationEnd uses it to
     * choose the wording of the no-win dialog.
     */
    private int restLotteryTimes;
    /**
     * Remaining quota of the big prize, shown through restImageArr. askForPrize decrements it when
     * the won prize name matches getBigLottery.
     */
    private int restQuota;
    /**
     * Nine images indexed by quota minus one. A quota of 1 selects index 0, and a quota of 9
     * selects index 8.
     */
    private final int[ ] restImageArr = { R.drawable.src_prize_left_1,
            R.drawable.src_prize_left_2,
            R.drawable.src_prize_left_3,
            R.drawable.src_prize_left_4,
            R.drawable.src_prize_left_5,
            R.drawable.src_prize_left_6,
            R.drawable.src_prize_left_7,
            R.drawable.src_prize_left_8,
            R.drawable.src_prize_left_9 };

    /**
     * Text laid over the disc. It shows lotteryName once a spin ends and is hidden again at the
     * next press.
     */
    private TextView prizeTV;
    private TextView prizeRecordBtn;
    /**
     * Shows the big-prize text from getBigLottery after loading.
     */
    private TextView secretPrizeTV;

    /**
     * Shows the restImageArr image for the current restQuota.
     */
    private ImageView leftImage;
    private ImageView rotateDisc;
    private Button startBtn;
    /**
     * Drives the ticker. It is created when the ticker starts, cancelled before a rebuild, and
     * cancelled in onDestroy so no ticks arrive after the screen is gone.
     */
    private Timer svTimer;

    /** 抽奖记录界面 */
    private RelativeLayout prizeRecordLayout;
    /**
     * Lists the user's own wins. It is shown only when getMyLotteryList is non-empty; otherwise
     * noRecordView takes its place.
     */
    private ListView prizeRecordLV;
    private BaseAdapter prizeRecordAdapter;
    private NoRecordView noRecordView;

    /** 标记抽奖记录列表是否显示 */
    private boolean isPrizeRecordShow;

    /** 记录抽奖结果信息 */
    private String isWin;
    /**
     * Written by askForPrize's callbacks and read in onAnimationEnd. Every failure path resets it
     * to the consolation text, and together with isWin it decides the result dialog; isWin "0"
     * takes the win branch.
     */
    private String lotteryName;
    /**
     * Captured at each press in "MM-dd HH:mm" form. It becomes the create time of the record added
     * when that draw wins.
     */
    private String prizeTime;

    /** 是否从订单创建界面过来的抽奖界面 */
    private boolean isFromOrderCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply prize_relative_layout. Every view built below is added into it.
        setContentView(R.layout.activity_menu_prize);

        // The user IDs read here are sent with both server requests.
        global = (Global) getApplication();
        // If the car user ID is missing, resumeGlobal is asked to restore the global state from
        // the application context before connectWithServer reads these IDs.
        if (global.getCarUserID() == null) {
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        // Used as the nickname on records of the user's own wins.
        myNickName = this.getIntent().getStringExtra("myNickName");
        // When true, both buy actions simply finish this screen instead of opening a new
        // order-creation screen.
        isFromOrderCreate = getIntent().getBooleanExtra("isFromOrderCreate", false);

        prizeLayout = (RelativeLayout) this.findViewById(R.id.prize_relative_layout);

        // These defaults stay in force when the first load fails: 3 draws, a quota of 5, and a
        // no-win result.
        dbPrizeIndex = new DBPrizeIndex();
        /** 初始化抽奖数字 */
        restLotteryTimes = 3;
        restQuota = 5;
        isWin = "1";
        lotteryName = "很遗憾";

        // Must run before the handler and the dialog exist, because every handler case and every
        // callback touches views created here.
        initPrizeView();

        prizeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Load succeeded. By now the request callback has replaced dbPrizeIndex, so
                // updatePrizeView receives the server data rather than the empty default.
                case 45:
                    if (isFirstInPrize) {
                        connectPD.dismiss();
                        Toast.makeText(PrizeActivity.this, "请求数据成功", Toast.LENGTH_SHORT)
                                .show();
                        /** 正确请求了数据 */
                        updatePrizeView(dbPrizeIndex);// 更新视图
                        noEventTV.setVisibility(View.GONE);
                    }
                    break;
                // Any failure of the first load arrives here. The views keep the defaults set in
                // onCreate.
                case 0:
                    if (isFirstInPrize) {
                        connectPD.dismiss();
                        Toast.makeText(PrizeActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UPDATE_PRICE_SV:
                    // Row index = timeCount % size. With size 3, ticks 1 and 2 smooth-scroll to
                    // rows 1 and 2, and tick 3 gives row 0, which jumps to the top instantly
                    // instead of sliding back across every row. updatePrizeView starts this timer
                    // only when size is nonzero.
                    final int size = (Integer) msg.obj;
                    /** 更新幸运之星ScrollView */
                    if (timeCount % size != 0) {
                        prizeSV.smoothScrollTo(0, timeCount % size
                                * prizeSV.getLayoutParams().height);
                    }
                    else {
                        prizeSV.scrollTo(0, timeCount % size
                                * prizeSV.getLayoutParams().height);
                    }
                    break;
                default:
                    break;
                }
            }
        };

        // Indeterminate, and not cancelled by an outside touch, so it stays up until the handler
        // receives a load result.
        connectPD = new ProgressDialog(this);
        connectPD.setMessage("数据加载中...");
        connectPD.setIndeterminate(true);
        connectPD.setCanceledOnTouchOutside(false);
        // Sending the request from onShow guarantees the dialog is visible before any result can
        // arrive and dismiss it.
        connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                connectWithServer();
            }
        });
        connectPD.show();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from posting scroll messages after the views are destroyed.
        if (svTimer != null) svTimer.cancel();
        // Dismissing a showing dialog here avoids leaking its window when the activity is
        // destroyed mid-load.
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /**
         * 需要让手机监听到返回按键
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isPrizeRecordShow) {
                prizeRecordDismiss();
                return true;
            }
            if (isFromOrderCreate) {
                finish();
            }
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击任意处隐藏抽奖记录
        if (isPrizeRecordShow) {
            prizeRecordDismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sizes follow a 720 x 1280 reference: each size is a screen dimension times a reference part
     * divided by the reference whole. With a 1920 px high screen, the title bar is 1920 * 100 /
     * 1280 = 150 px. Each block's topMargin is the previous block's topMargin plus its height, so
     * the blocks stack without gaps.
     */
    private void initPrizeView() {
        /** 抽奖页面标题背景 */
        LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(),
                global.getScreenHeight() * 100 / 1280);
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("我要抽奖");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        prizeLayout.addView(navigatorBg);

        /** 抽奖页面左上角的返回按钮 */
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromOrderCreate) {
                    finish();
                }
                else {
                    finish();
                }
            }
        });
        prizeLayout.addView(returnBtn);

        /** 抽奖页面最上面的淡蓝色部分 */
        LayoutParams topSceneParam = new LayoutParams(global.getScreenWidth(),
                global.getScreenHeight() * 720 / 1280);
        topSceneParam.leftMargin = 0;
        topSceneParam.topMargin = naviTextParams.topMargin + naviTextParams.height;
        RelativeLayout topScene = new RelativeLayout(this);
        topScene.setLayoutParams(topSceneParam);
        topScene.setBackgroundResource(R.drawable.src_prize_top_scene);
        prizeLayout.addView(topScene);

        /** 抽奖页面上的淡黄色圆形背景 */
        int yellowDiscHeight = topSceneParam.height * 670 / 720;
        int yellowDiscWidth = yellowDiscHeight * 720 / 670;
        LayoutParams yellowDiscParam = new LayoutParams(yellowDiscWidth,
                yellowDiscHeight);
        yellowDiscParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        yellowDiscParam.topMargin = topSceneParam.height - yellowDiscHeight;
        ImageView yellowDisc = new ImageView(this);
        yellowDisc.setLayoutParams(yellowDiscParam);
        yellowDisc.setImageResource(R.drawable.src_prize_yellow_disc);
        topScene.addView(yellowDisc);

        /** 抽奖页面上的转盘 */
        int rotateDiscSize = topSceneParam.height * 589 / 720;
        LayoutParams rotateDiscParam = new LayoutParams(rotateDiscSize, rotateDiscSize);
        rotateDiscParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rotateDiscParam.topMargin = yellowDiscParam.topMargin
                + (yellowDiscHeight - rotateDiscSize) / 2;
        rotateDiscParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rotateDisc = new ImageView(this);
        rotateDisc.setLayoutParams(rotateDiscParam);
        rotateDisc.setImageResource(R.drawable.src_prize_rotate_disc_origin);
        topScene.addView(rotateDisc);

        /** 显示抽奖结果的背景 */
        int prizeTVWidth = topSceneParam.height * 95 / 720;
        LayoutParams prizeTVParam = new LayoutParams(prizeTVWidth,
                LayoutParams.WRAP_CONTENT);
        prizeTVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prizeTVParam.topMargin = rotateDiscParam.topMargin + topSceneParam.height * 20 / 720;
        prizeTV = new TextView(this);
        prizeTV.setLayoutParams(prizeTVParam);
        prizeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        prizeTV.setGravity(Gravity.CENTER);
        prizeTV.setTextColor(Color.WHITE);
        prizeTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        prizeTV.setText(lotteryName);
        prizeTV.setVisibility(View.GONE);
        topScene.addView(prizeTV);

        /** 抽奖页面上的箭头 */
        int pointerHeight = topSceneParam.height * 360 / 720;
        int pointerWidth = pointerHeight * 159 / 360;
        LayoutParams pointerParam = new LayoutParams(pointerWidth, pointerHeight);
        pointerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pointerParam.topMargin = rotateDiscParam.topMargin
                + (rotateDiscParam.height - pointerHeight) / 2;
        ImageView pointer = new ImageView(this);
        pointer.setLayoutParams(pointerParam);
        pointer.setImageResource(R.drawable.src_prize_pointer);
        topScene.addView(pointer);

        /** 抽奖页面上的开始按钮 */
        int startBtnSize = topSceneParam.height * 89 / 720;
        LayoutParams startBtnParam = new LayoutParams(startBtnSize, startBtnSize);
        startBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startBtnParam.topMargin = pointerParam.topMargin + (pointerHeight - startBtnSize) / 2;
        startBtn = new Button(this);
        startBtn.setLayoutParams(startBtnParam);
        startBtn.setBackgroundResource(R.drawable.selector_prize_start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isWin is reset at every press, so a spin whose reply fails or comes too late
                // ends as a no-win.
                isWin = "1";
                prizeTime = DateUtils.getSysDate("MM-dd HH:mm");
                // A draw is spent before the spin and before any server reply. At zero draws, only
                // the alert appears and no request is sent.
                if (restLotteryTimes > 0) {
                    restLotteryTimes--;
                    prizeTV.setVisibility(View.GONE);
                    rotateDisc.setImageResource(R.drawable.src_prize_rotate_disc_origin);
                    // The animation's onAnimationStart sends the draw request, so each started
                    // spin makes exactly one request.
                    rotateDisc.startAnimation(createLotteryAnimation());
                }
                else {
                    /** 抽奖次数已用完 */
                    AlertDialog noChanceAlert = new AlertDialog.Builder(PrizeActivity.this)
                            .setTitle("您今天的抽奖机会已用完")
                            .setNegativeButton("请明天再来", null).create();
                    noChanceAlert.show();
                }

            }
        });
        topScene.addView(startBtn);

        /** 好运来位图 */
        int letsGoHeight = topSceneParam.height * 102 / 720;
        int letsGoWidth = letsGoHeight * 640 / 102;
        LayoutParams letsGoParam = new LayoutParams(letsGoWidth, letsGoHeight);
        letsGoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        letsGoParam.topMargin = topSceneParam.height * 10 / 720;
        ImageView letsGo = new ImageView(this);
        letsGo.setLayoutParams(letsGoParam);
        letsGo.setImageResource(R.drawable.src_prize_lucky_word);
        topScene.addView(letsGo);

        /** 幸运之星的背景板 */
        LayoutParams luckyStarBgParam = new LayoutParams(global.getScreenWidth(),
                global.getScreenHeight() * 63 / 1280);
        luckyStarBgParam.leftMargin = 0;
        luckyStarBgParam.topMargin = topSceneParam.topMargin + topSceneParam.height;
        RelativeLayout luckyStarBg = new RelativeLayout(this);
        luckyStarBg.setLayoutParams(luckyStarBgParam);
        luckyStarBg.setBackgroundResource(R.drawable.src_prize_lucky_star);
        prizeLayout.addView(luckyStarBg);

        /** 幸运之星滚动条，即最近抽奖列表 */
        LayoutParams prizeSVParam = new LayoutParams(global.getScreenWidth() * 532 / 720,
                luckyStarBgParam.height * 42 / 63);
        prizeSVParam.leftMargin = global.getScreenWidth() * 188 / 720;
        prizeSVParam.topMargin = luckyStarBgParam.height * 14 / 63;
        prizeSV = new ScrollView(this);
        prizeSV.setLayoutParams(prizeSVParam);
        prizeSV.setVerticalScrollBarEnabled(false);
        prizeSV.setVerticalScrollBarEnabled(false);
        // The disabled state plus the touch-absorbing view added below leave scrolling to the
        // handler alone.
        prizeSV.setEnabled(false);
        prizeSV.setSmoothScrollingEnabled(true);
        luckyStarBg.addView(prizeSV);
        LayoutParams svContentLayoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        svContentLayout = new RelativeLayout(PrizeActivity.this);
        svContentLayout.setLayoutParams(svContentLayoutParam);
        prizeSV.addView(svContentLayout);

        // Shares prizeSV's layout params, so it covers exactly the same area as the ticker.
        noEventTV = new TextView(this);
        noEventTV.setLayoutParams(prizeSVParam);
        noEventTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noEventTV.setTextColor(Color.YELLOW);
        noEventTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        luckyStarBg.addView(noEventTV);
        noEventTV.setVisibility(View.GONE);

        /** 在滚动条上面的一层VIEW，防止滚动条获取触屏焦点 */
        View abovePrizeSV = new View(this);
        abovePrizeSV.setLayoutParams(prizeSVParam);
        abovePrizeSV.setBackgroundColor(Color.TRANSPARENT);
        abovePrizeSV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        luckyStarBg.addView(abovePrizeSV);

        /** 抽奖主题最下的背景，放置秘密大奖等 */
        LayoutParams bottomBgParam = new LayoutParams(global.getScreenWidth(),
                global.getScreenHeight() - global.getStatusBarHeight() - topSceneParam.height
                        - luckyStarBgParam.height - naviTextParams.height);
        bottomBgParam.leftMargin = 0;
        bottomBgParam.topMargin = luckyStarBgParam.topMargin + luckyStarBgParam.height;
        RelativeLayout secretBg = new RelativeLayout(this);
        secretBg.setLayoutParams(bottomBgParam);
        secretBg.setBackgroundResource(R.drawable.src_prize_secret_bg);
        prizeLayout.addView(secretBg);

        System.out.println("底部的高度是 = " + bottomBgParam.height);

        LayoutParams secretTVParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        secretPrizeTV = new TextView(this);
        secretPrizeTV.setLayoutParams(secretTVParam);
        secretPrizeTV.setBackgroundColor(Color.TRANSPARENT);
        secretPrizeTV.setTextColor(Color.rgb(112, 18, 8));
        secretPrizeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        secretPrizeTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        secretPrizeTV.setGravity(Gravity.CENTER);
        secretPrizeTV.setText("今日大奖");
        secretBg.addView(secretPrizeTV);

        // The note occupies the bottom 75/347 of the lower area.
        LayoutParams psParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                bottomBgParam.height * 75 / 347);
        psParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView ps = new TextView(this);
        ps.setLayoutParams(psParam);
        ps.setBackgroundColor(Color.TRANSPARENT);
        ps.setTextColor(Color.BLACK);
        ps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        ps.setGravity(Gravity.CENTER);
        ps.setText("注:每天只有3次抽奖机会,每次购物只能抵用一张代金券");
        secretBg.addView(ps);

        /**
         * 秘密大奖第一个数字图片
         */
        int leftHeight = bottomBgParam.height * 90 / 347;
        int leftWidth = leftHeight * 115 / 90;
        LayoutParams leftImageParam = new LayoutParams(leftWidth, leftHeight);
        leftImageParam.leftMargin = global.getScreenWidth() - global.getScreenWidth() * 75 / 720
                - leftImageParam.width;
        leftImageParam.topMargin = bottomBgParam.height * 53 / 347;
        leftImage = new ImageView(this);
        leftImage.setLayoutParams(leftImageParam);
        secretBg.addView(leftImage);

        /**
         * 抽奖记录按钮
         */
        int prizeRecordBtnHeight = bottomBgParam.height * 66 / 347;
        int prizeRecordBtnWidth = prizeRecordBtnHeight * 137 / 72;
        LayoutParams prizeRecordBtnParam = new LayoutParams(prizeRecordBtnWidth,
                prizeRecordBtnHeight);
        prizeRecordBtnParam.leftMargin = global.getScreenWidth() - global.getScreenWidth() * 68
                / 720
                - prizeRecordBtnWidth;
        prizeRecordBtnParam.topMargin = bottomBgParam.height * 210 / 347;
        prizeRecordBtn = new TextView(this);
        prizeRecordBtn.setLayoutParams(prizeRecordBtnParam);
        prizeRecordBtn.setBackgroundResource(R.drawable.selector_prize_record_btn);
        prizeRecordBtn.setTextColor(Color.WHITE);
        prizeRecordBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        prizeRecordBtn.setGravity(Gravity.CENTER);
        prizeRecordBtn.setText("抽奖记录");
        prizeRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chooses between the list and the empty view from the current count of own
                // records. Records that askForPrize adds reach the list through the
                // notifyDataSetChanged call here.
                if (dbPrizeIndex.getMyLotteryList().size() == 0) {
                    noRecordView.setVisibility(View.VISIBLE);
                    prizeRecordLV.setVisibility(View.GONE);
                }
                else {
                    prizeRecordLV.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);
                    prizeRecordAdapter.notifyDataSetChanged();
                }
                prizeRecordShow();
            }
        });
        secretBg.addView(prizeRecordBtn);

        // Built last, so the record overlay is the top child of prizeLayout and draws over every
        // other view.
        initPrizeRecordView();

    }

    /**
     * @describe 初始化抽奖记录的视图
     */
    private void initPrizeRecordView() {
        /**
         * 抽奖记录主界面
         */
        LayoutParams prizeRecordParam = new LayoutParams(global.getScreenWidth()
                - global.getScreenWidth() * 20 / 720, global.getScreenHeight() * 494 / 1280);
        prizeRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prizeRecordParam.topMargin = global.getScreenHeight() - global.getStatusBarHeight()
                - global.getScreenHeight() * 10 / 1280
                - prizeRecordParam.height;
        prizeRecordLayout = new RelativeLayout(this);
        prizeRecordLayout.setLayoutParams(prizeRecordParam);
        prizeRecordLayout.setBackgroundResource(R.drawable.corners_bg_prize_record);
        prizeLayout.addView(prizeRecordLayout);

        /**
         * 我要购买按钮
         */
        int buyBtnHeight = prizeRecordParam.height * 72 / 494;
        int buyBtnWidth = prizeRecordParam.height * 69 / 494;
        LayoutParams buyBtnParam = new LayoutParams(buyBtnWidth, buyBtnHeight);
        buyBtnParam.topMargin = prizeRecordParam.height * 5 / 494;
        buyBtnParam.leftMargin = prizeRecordParam.width - global.getScreenWidth() * 40 / 720
                - buyBtnParam.width;
        Button buyBtn = new Button(this);
        buyBtn.setLayoutParams(buyBtnParam);
        buyBtn.setBackgroundResource(R.drawable.selector_prize_buy);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转购买，并在回调时判断
                if (isFromOrderCreate) {
                    finish();
                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(PrizeActivity.this, OrderCreateActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        prizeRecordLayout.addView(buyBtn);

        /**
         * 抽奖记录标题
         */
        int recordTitleHeight = prizeRecordParam.height * 62 / 494;
        int recordTitleWidth = recordTitleHeight * 325 / 62;
        LayoutParams recordTitleParam = new LayoutParams(recordTitleWidth, recordTitleHeight);
        recordTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title's top margin is twice the buy button's, leaving a gap below the button.
        recordTitleParam.topMargin = buyBtnParam.topMargin * 2;
        ImageView recordTitle = new ImageView(this);
        recordTitle.setLayoutParams(recordTitleParam);
        recordTitle.setImageResource(R.drawable.src_prize_record_title);
        prizeRecordLayout.addView(recordTitle);

        /**
         * 抽奖记录背景标志
         */
        int outHeight = prizeRecordParam.height * 39 / 494;
        int outWidth = outHeight * 670 / 39;
        LayoutParams outParam = new LayoutParams(outWidth, outHeight);
        outParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        outParam.topMargin = recordTitleParam.topMargin + recordTitleParam.height
                + prizeRecordParam.height * 5 / 494;
        ImageView out = new ImageView(this);
        out.setLayoutParams(outParam);
        out.setImageResource(R.drawable.src_prize_record_out);
        prizeRecordLayout.addView(out);

        /**
         * 抽奖记录列表背景
         */
        final int recordLVHeight = prizeRecordParam.height * 283 / 494;
        final int recordLVWidth = prizeRecordParam.height * 643 / 494;
        LayoutParams prizeRecordLVBGParam = new LayoutParams(recordLVWidth, recordLVHeight);
        prizeRecordLVBGParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prizeRecordLVBGParam.topMargin = outParam.topMargin + outParam.height / 2;
        RelativeLayout lvBG = new RelativeLayout(this);
        lvBG.setLayoutParams(prizeRecordLVBGParam);
        lvBG.setBackgroundColor(Color.rgb(251, 255, 231));
        prizeRecordLayout.addView(lvBG);

        /**
         * 抽奖记录列表边框
         */
        final int borderHeight = prizeRecordParam.height * 83 / 494;
        final int borderWidth = prizeRecordParam.height * 643 / 494;
        LayoutParams borderParam = new LayoutParams(borderWidth, borderHeight);
        borderParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        borderParam.topMargin = prizeRecordLVBGParam.topMargin + prizeRecordLVBGParam.height;
        ImageView border = new ImageView(this);
        border.setLayoutParams(borderParam);
        border.setImageResource(R.drawable.src_prize_record_border);
        prizeRecordLayout.addView(border);

        /**
         * 抽奖记录列表
         */
        LayoutParams lvParam = new LayoutParams(borderWidth, recordLVHeight);
        lvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lvParam.topMargin = prizeRecordLVBGParam.topMargin + borderHeight / 2
                - prizeRecordParam.height * 15 / 494;
        prizeRecordLV = new ListView(this);
        prizeRecordLV.setLayoutParams(lvParam);
        prizeRecordLV.setDividerHeight(0);
        prizeRecordLV.setBackgroundColor(Color.rgb(251, 255, 231));
        prizeRecordLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
        prizeRecordLayout.addView(prizeRecordLV);
        // Each row is one fifth of the list height, so five rows fill the list. getCount and
        // getView read getMyLotteryList afresh on each call, so they follow whichever list
        // dbPrizeIndex holds at the time.
        prizeRecordAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, recordLVHeight / 5);
                PrizeRecordHolder prizeRecordHolder;
                // Reuses a recycled row through the holder stored in its tag. A new row is built
                // only when no RelativeLayout is offered.
                if (convertView != null && (convertView instanceof RelativeLayout)) {
                    prizeRecordHolder = (PrizeRecordHolder) convertView.getTag();
                }
                else {
                    convertView = new RelativeLayout(PrizeActivity.this);
                    convertView.setLayoutParams(itemParam);
                    convertView.setBackgroundColor(Color.TRANSPARENT);

                    prizeRecordHolder = new PrizeRecordHolder();

                    LayoutParams headParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT);
                    headParam.leftMargin = global.getScreenWidth() * 15 / 720 ;
                    prizeRecordHolder.head = new TextView(PrizeActivity.this);
                    prizeRecordHolder.head.setLayoutParams(headParam);
                    prizeRecordHolder.head.setTextColor(Color.BLACK);
                    prizeRecordHolder.head.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    prizeRecordHolder.head.setBackgroundColor(Color.TRANSPARENT);
                    prizeRecordHolder.head.setGravity(Gravity.CENTER);
                    // The id only needs to be unique within the row. The RIGHT_OF rule below
                    // refers to it, which puts the prize name just after the date text.
                    prizeRecordHolder.head.setId(1);
                    ((RelativeLayout) convertView).addView(prizeRecordHolder.head);

                    LayoutParams endParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT);
                    endParam.addRule(RelativeLayout.RIGHT_OF, prizeRecordHolder.head.getId());
                    prizeRecordHolder.end = new TextView(PrizeActivity.this);
                    prizeRecordHolder.end.setLayoutParams(endParam);
                    prizeRecordHolder.end.setTextColor(Color.RED);
                    prizeRecordHolder.end.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    prizeRecordHolder.end.setBackgroundColor(Color.TRANSPARENT);
                    prizeRecordHolder.end.setGravity(Gravity.CENTER);
                    ((RelativeLayout) convertView).addView(prizeRecordHolder.end);

                    convertView.setTag(prizeRecordHolder);
                }
                // The list is ordered newest first, because askForPrize inserts each new win at
                // index 0.
                Lottery lottery = dbPrizeIndex.getMyLotteryList().get(position);
                prizeRecordHolder.head.setText(lottery.getCreateTime() + "  恭喜你，抽中");
                prizeRecordHolder.end.setText(lottery.getLotteryName());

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
                return dbPrizeIndex.getMyLotteryList().size();
            }
        };

        prizeRecordLV.setAdapter(prizeRecordAdapter);

        /**
         * 剛剛初始化的时候设置透明
         */
        prizeRecordLayout.setAlpha(0);

        /**
         * 无抽奖记录时
         */
        LayoutParams noRecordParam = new LayoutParams(global.getScreenWidth() * 688 / 720,
                global.getScreenHeight() * 390 / 1280);
        noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noRecordParam.topMargin = prizeRecordLVBGParam.topMargin;
        noRecordView = new NoRecordView(this, prizeRecordParam.width, prizeRecordParam.width,
                "不要灰心，再抽一次");
        noRecordView.setLayoutParams(noRecordParam);
        prizeRecordLayout.addView(noRecordView);

        LayoutParams psParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        psParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin is taken from the screen width (50/720), not the height.
        psParam.bottomMargin = global.getScreenWidth() * 50 / 720;
        TextView ps = new TextView(this);
        ps.setLayoutParams(psParam);
        ps.setBackgroundColor(Color.TRANSPARENT);
        ps.setTextColor(Color.BLACK);
        ps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        ps.setGravity(Gravity.CENTER);
        ps.setText("注：优惠券7天内抵用有效，逾期视为作废");
        prizeRecordLayout.addView(ps);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this result code leads on to the order management screen and closes this one. Other
        // results only pass to super.
        if (216 == resultCode) {
            // 支付成功，跳转到订单管理界面
            Intent intent = new Intent();
            intent.setClass(PrizeActivity.this, OrderManagementActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @describe 创建抽奖的动画效果
     * @return Animation
     */
    private Animation createLotteryAnimation() {
        // 2880 degrees is eight full turns around the disc's centre over 8000 ms, slowing down
        // towards the end. fillAfter keeps the final angle, which matches the starting orientation
        // because 2880 is a multiple of 360.
        Animation animation = new RotateAnimation(0, 2880, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(0);
        animation.setDuration(8000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                /** 动画开始了，更新UI */
                prizeTV.setVisibility(View.GONE);
                startBtn.setEnabled(false);
                startBtn.setBackgroundResource(R.drawable.src_prize_start_btn_h);

                /** 向服务器请求 */
                askForPrize();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /** 动画完成了，显示抽奖结果 */
                prizeTV.setText(lotteryName);

                // For restQuota in 1 to 9, restQuota - 1 picks one of the nine images, and 0 clears
                // the image. For example, 5 picks src_prize_left_5.
                leftImage.setImageResource(restQuota > 0 ? restImageArr[restQuota - 1] : 0);
                startBtn.setEnabled(true);
                startBtn.setBackgroundResource(R.drawable.selector_prize_start_btn);
                // Swaps in the result image. The next press restores the origin image before
                // spinning again.
                rotateDisc.setImageResource(R.drawable.src_prize_rotate_disc_result);
                prizeTV.setVisibility(View.VISIBLE);

                AlertDialog prizeDialog;
                String title;
                // isWin "0" takes the win branch. Any other value, including the "1" set at each
                // press, takes the no-win branch.
                if ("0".equals(isWin)) {
                    title = "恭喜你，中奖了";
                    String msg = lotteryName;

                    prizeDialog = new AlertDialog.Builder(PrizeActivity.this).setTitle(title)
                            .setMessage(msg).setNegativeButton("再抽一次", null)
                            .setPositiveButton("直接购买", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转购买，并在回调时判断
                                    if (isFromOrderCreate) {
                                        finish();
                                    }
                                    else {
                                        Intent intent = new Intent();
                                        intent.setClass(PrizeActivity.this,
                                                OrderCreateActivity.class);
                                        startActivityForResult(intent, 0);
                                    }
                                }
                            }).create();
                    // Any dismissal of the win dialog rebuilds the ticker, because askForPrize has
                    // already inserted the new win into getLotteryList. The old timer is cancelled
                    // and timeCount reset, so the modulo starts again from row 0 with the new
                    // size.
                    prizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            /** 将刚中奖的用户接到幸运之星队列的最前面 */

                            // 先判断timer是否为空
                            if (svTimer != null) {
                                svTimer.cancel();
                                timeCount = 0;
                            }

                            svContentLayout.removeAllViews();
                            svContentLayout.setVisibility(View.VISIBLE);
                            // Returns the window to row 0 so it matches the reset timeCount.
                            prizeSV.scrollTo(0, 0);

                            final int size = dbPrizeIndex.getLotteryList().size();

                            for (int i = 0; i < size; i++) {

                                /**
                                 * 初始化闪现用户昵称的TextView
                                 */
                                LayoutParams prizeItemParam = new LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        prizeSV.getLayoutParams().height);
                                prizeItemParam.leftMargin = 0;
                                // Rows are stacked one row height apart. With a 63 px row, entry 2
                                // sits at 126. The ids i + 1 are distinct within the content
                                // layout, so each prize text follows its own nickname.
                                prizeItemParam.topMargin = prizeSV.getLayoutParams().height * i;
                                TextView prizeItem = new TextView(PrizeActivity.this);
                                prizeItem.setLayoutParams(prizeItemParam);
                                prizeItem.setBackgroundColor(Color.TRANSPARENT);
                                prizeItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                prizeItem.setTextColor(Color.YELLOW);
                                prizeItem.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

                                Lottery lottery = dbPrizeIndex.getLotteryList().get(i);
                                prizeItem.setText(lottery.getNickName() + "  抽中 ");
                                prizeItem.setId(i + 1);
                                svContentLayout.addView(prizeItem);

                                /**
                                 * 下面的TextView显示的是优惠券
                                 */
                                LayoutParams prizeContentParam = new LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        prizeSV.getLayoutParams().height);
                                prizeContentParam.addRule(RelativeLayout.RIGHT_OF,
                                        prizeItem.getId());
                                prizeContentParam.topMargin = prizeItemParam.topMargin;
                                TextView prize = new TextView(PrizeActivity.this);
                                prize.setLayoutParams(prizeContentParam);
                                prize.setBackgroundColor(Color.TRANSPARENT);
                                prize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                prize.setTextColor(Color.RED);
                                prize.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                                prize.setText(lottery.getLotteryName());
                                svContentLayout.addView(prize);

                            }

                            // The first tick runs right away and raises timeCount to 1, so the
                            // first visible move goes to row 1. Later ticks follow every 2500 ms.
                            svTimer = new Timer();
                            Date now = new Date();
                            svTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timeCount++;
                                    Message msg = new Message();
                                    msg.what = UPDATE_PRICE_SV;
                                    msg.obj = size;
                                    prizeHandler.sendMessage(msg);
                                }
                            }, now, 2500);

                        }
                    });
                    prizeDialog.show();
                }
                else {
                    title = "很遗憾，没有中奖";
                    // The wording depends on the draws left after this spin's decrement. At zero,
                    // the user is told the day's draws are used up.
                    if (restLotteryTimes > 0) {
                        prizeDialog = new AlertDialog.Builder(PrizeActivity.this).setTitle(title)
                                .setNegativeButton("再抽一次", null).create();
                        prizeDialog.show();
                    }
                    else {
                        prizeDialog = new AlertDialog.Builder(PrizeActivity.this)
                                .setTitle("很遗憾，没有中奖")
                                .setMessage("您今日的抽奖机会已用完")
                                .setNegativeButton("请明天再来", null)
                                .create();
                        prizeDialog.show();
                    }
                }
            }
        });

        return animation;
    }

    /**
     * @describe 显示抽奖记录界面
     */
    private void prizeRecordShow() {
        // The flag is set before the fade so the next touch anywhere starts the fade-out. At start
        // the view's alpha goes from its resting 0 to 1, and the start button is disabled while
        // the overlay is up.
        isPrizeRecordShow = true;
        AlphaAnimation transA = new AlphaAnimation(0, 1);
        transA.setDuration(500);
        transA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                prizeRecordLayout.setAlpha(1);
                startBtn.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        prizeRecordLayout.startAnimation(transA);
    }

    /**
     * @describe 让抽奖记录界面透明
     */
    private void prizeRecordDismiss() {
        // Cleared at once, so touches during the 1000 ms fade do not start another fade.
        isPrizeRecordShow = false;
        AlphaAnimation transA = new AlphaAnimation(1, 0);
        transA.setDuration(1000);
        transA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out has no fill-after, so the view would jump back to full alpha when
                // it ends. Setting alpha 0 keeps the panel hidden. The start button is enabled
                // again only once the fade has finished and the disc is not spinning.
                prizeRecordLayout.setAlpha(0);
                startBtn.setEnabled(rotateDisc.getAnimation() == null
                        || rotateDisc.getAnimation().hasEnded());
            }
        });
        prizeRecordLayout.startAnimation(transA);
    }

    /**
     * @describe 和服务器取得连接
     */
    private void connectWithServer() {
        // Sends the initial query, typed LOTTERY, with both user IDs. Each outcome becomes one
        // handler message: 45 when the data parses, and 0 for a JSON build error, a network
        // failure, an unexpected flag or type, or a data type other than 100.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "CONSULT_COMMENT");
            jsonObject.put("carUserId", global.getCarUserID());
            jsonObject.put("appUserId", global.getAppUserID());
            jsonObject.put("consultCommentType", "LOTTERY");

            RequestParams params = new RequestParams();
            // The whole request travels as one JSON string in the form field ralbeliaData.
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // Requests that do not finish within 10000 ms end in onFailure, which sends code 0.
            client.setTimeout(10000);
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Message msg = new Message();
                    msg.what = 0;
                    prizeHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    // Failures whose body is a string are routed to the JSON overload with null,
                    // so both failure kinds send the same code 0.
                    onFailure(e, (JSONObject) null);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());
                    try {
                        // Succeeds only when flag is "1000" and the response repeats the request
                        // type. Both values are compared as objects, so numeric JSON values would
                        // not match these strings.
                        if (response.get("flag").equals("1000")
                                && response.get("type").equals("CONSULT_COMMENT")) {

                            JSONObject dataObject = response.getJSONObject("data");
                            int typeValue = dataObject.getInt("type");
                            if (typeValue == 100) {
                                /** 初始化抽奖页面数据成功 */
                                Gson gson = new Gson();
                                // Replaces the whole dbPrizeIndex object. The handler then passes
                                // this new object to updatePrizeView, and the record adapter reads
                                // its lists from then on.
                                dbPrizeIndex = gson.fromJson(dataObject.toString(),
                                        DBPrizeIndex.class);

                                /** 准备初始化 抽奖页面 */
                                Message msg = new Message();
                                msg.what = 45;
                                prizeHandler.sendMessage(msg);
                            }
                            else if (typeValue == 102) {
                                /** 初始化数据异常 */
                                Message msg = new Message();
                                msg.what = 0;
                                prizeHandler.sendMessage(msg);
                            }
                            else {
                                /** 初始化数据异常 */
                                Message msg = new Message();
                                msg.what = 0;
                                prizeHandler.sendMessage(msg);
                            }

                        }
                        else {
                            /** 初始化数据异常 */
                            Message msg = new Message();
                            msg.what = 0;
                            prizeHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;
                        prizeHandler.sendMessage(msg);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            /** 初始化数据异常 */
            Message msg = new Message();
            msg.what = 0;
            prizeHandler.sendMessage(msg);
        }
    }

    /**
     * @describe 更新抽奖视图界面
     * @param dbPrizeIndex
     */
    private void updatePrizeView(DBPrizeIndex dbPrizeIndex) {
        // The server sends counts as strings, parsed here. The quota image uses lotteryNum minus
        // one as its index, so a lotteryNum of 3 selects restImageArr[2].
        restLotteryTimes = Integer.parseInt(dbPrizeIndex.getLotteryTimes());
        restQuota = Integer.parseInt(dbPrizeIndex.getLotteryNum());
        secretPrizeTV.setText(dbPrizeIndex.getBigLottery());
        leftImage.setImageResource(restImageArr[Integer.parseInt(dbPrizeIndex.getLotteryNum()) - 1]);

        final int size = dbPrizeIndex.getLotteryList().size();

        // Builds one nickname text and one prize text per winner, the same way the win dialog's
        // dismiss listener does when it rebuilds the ticker.
        for (int i = 0; i < size; i++) {

                /** 初始化闪现用户昵称的TextView */
                LayoutParams prizeItemParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        prizeSV.getLayoutParams().height);
                prizeItemParam.leftMargin = 0;
                prizeItemParam.topMargin = prizeSV.getLayoutParams().height * i;
                TextView prizeItem = new TextView(PrizeActivity.this);
                prizeItem.setLayoutParams(prizeItemParam);
                prizeItem.setBackgroundColor(Color.TRANSPARENT);
                prizeItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                prizeItem.setTextColor(Color.YELLOW);
                prizeItem.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

                Lottery lottery = dbPrizeIndex.getLotteryList().get(i);
                prizeItem.setText(lottery.getNickName() + "  抽中  ");
                prizeItem.setId(i + 1);
                svContentLayout.addView(prizeItem);

                /**
                 * 下面的TextView显示的是优惠券
                 */
                LayoutParams prizeContentParam = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        prizeSV.getLayoutParams().height);
                prizeContentParam.addRule(RelativeLayout.RIGHT_OF,
                        prizeItem.getId());
                prizeContentParam.topMargin = prizeItemParam.topMargin;
                TextView prize = new TextView(PrizeActivity.this);
                prize.setLayoutParams(prizeContentParam);
                prize.setBackgroundColor(Color.TRANSPARENT);
                prize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                prize.setTextColor(Color.RED);
                prize.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                prize.setText(lottery.getLotteryName());
                svContentLayout.addView(prize);

        }

        /** 设置View为不可见，防止点击 */
        svContentLayout.setVisibility(View.GONE);

        // The timer starts only when there is at least one row, which keeps the handler's modulo
        // away from a zero size. With no rows, noEventTV is shown instead.
        if (size != 0) {
            svContentLayout.setVisibility(View.VISIBLE);
            /**
             * 启动幸运之星滑动动画
             */
            svTimer = new Timer();
            // The first tick fires immediately and later ticks every 2500 ms. Each tick only
            // increments timeCount and posts the list size to the handler.
            Date now = new Date();
            svTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeCount++;
                    Message msg = new Message();
                    msg.what = UPDATE_PRICE_SV;
                    msg.obj = size;
                    prizeHandler.sendMessage(msg);
                }
            }, now, 2500);
        }else{
            noEventTV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @describe 向服务器发起抽奖请求
     */
    private void askForPrize() {
        // Sends the draw request, typed DRAW_LOTTERY. The callbacks only write fields and lists;
        // on every failure path lotteryName falls back to the consolation text and isWin to "1",
        // so the spin's end shows a no-win.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "CONSULT_COMMENT");
            jsonObject.put("carUserId", global.getCarUserID());
            jsonObject.put("appUserId", global.getAppUserID());
            jsonObject.put("consultCommentType", "DRAW_LOTTERY");

            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    /**
                     * 网络请求失败，该次抽奖作废
                     */
                    System.out.println("失败了");
                    // A failed network request voids this draw, but the draw already taken off
                    // restLotteryTimes is not given back.
                    lotteryName = "很遗憾";
                    isWin = "1";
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
                        if (response.get("flag").equals("1000")
                                && response.get("type").equals("CONSULT_COMMENT")) {

                            JSONObject dataObject = response.getJSONObject("data");
                            int typeValue = dataObject.getInt("type");
                            if (typeValue == 100) {
                                /** 抽奖成功 */
                                isWin = dataObject.getString("isWin");
                                lotteryName = dataObject.getString("lotteryName");

                                if ("0".equals(isWin)) {
                                    // Setting the text here is harmless while prizeTV is hidden
                                    // during the spin. onAnimationEnd sets it again before showing
                                    // it.
                                    prizeTV.setText(lotteryName);

                                    // A win counts against the big-prize quota only when its name
                                    // equals getBigLottery exactly. For example, a quota of 5
                                    // becomes 4, and the end of the spin then shows
                                    // restImageArr[3].
                                    if (lotteryName.equals(dbPrizeIndex.getBigLottery())) {
                                        /** 中了大奖 恭喜啊 */
                                        restQuota--;
                                    }

                                    /** 将抽奖记录加入 */
                                    Lottery lottery = new Lottery();
                                    lottery.setCreateTime(prizeTime);
                                    lottery.setLotteryName(lotteryName);
                                    lottery.setNickName(myNickName);
                                    dbPrizeIndex.getMyLotteryList().add(0, lottery);

                                    /**
                                     * 将中奖记录插入幸运之星队列
                                     */
                                    if (dbPrizeIndex.getLotteryList().size() == 0) {
                                        dbPrizeIndex.getLotteryList().add(lottery);
                                    }else{
                                        dbPrizeIndex.getLotteryList().add(1, lottery);
                                    }
                                }
                                else {
                                    // Any non-win result replaces the server's lotteryName with
                                    // the consolation text, so prizeTV never shows a no-win prize
                                    // name.
                                    lotteryName = "很遗憾";
                                }

                            }
                            else if (typeValue == 102) {
                                lotteryName = "很遗憾";
                                isWin = "1";
                            }
                            else {
                                lotteryName = "很遗憾";
                                isWin = "1";
                            }

                        }
                        else {
                            lotteryName = "很遗憾";
                            isWin = "1";
                        }

                    } catch (JSONException e) {
                        lotteryName = "很遗憾";
                        isWin = "1";
                    }
                }
            });

        } catch (JSONException e) {
            lotteryName = "很遗憾";
            isWin = "1";
        }
    }

    /**
     * Caches a row's two text views in the row's tag so recycled rows can be refilled without
     * building new views.
     */
    private static class PrizeRecordHolder {
        /** 抽奖记录的头部文字 */
        public TextView head;

        /** 抽中的奖品 */
        public TextView end;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's onResume here and its onPause below are called as a pair in the
        // matching lifecycle methods.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
