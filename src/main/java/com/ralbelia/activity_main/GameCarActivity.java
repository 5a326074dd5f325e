/*
 * Builds a ranking screen with a daily board and a weekly board inside a layout found by id, and
 * sizes every view it creates in code from a 720 by 1280 reference design. onCreate fills the
 * display lists with placeholder strings and builds the views through initGameCarView. It then
 * fills them from a JSON file cached for the current car user ID, if one exists. Unless that ID is
 * "0", it shows a progress dialog whose show event starts a POST to the server. The response
 * callback parses the data, writes it back to the same cache file and posts a code to
 * gameCarHandler. The handler either refreshes the screen through updateGameCarView, which copies
 * model fields into the lists the two adapters read, or finishes the activity with result 204.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_detail.GameCarShareActivity;
import com.ralbelia.activity_detail.PKCarActivity;
import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.model.DBGameCarMainIndex;
import com.ralbelia.tools.DBConstans;
import com.ralbelia.tools.Global;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏车界面
 */

@SuppressLint("HandlerLeak")
public class GameCarActivity extends Activity {

    //全局变量
    private Global global;
    //总布局
    private RelativeLayout gameCarLayout;
    //全局数据类
    private DBGameCarMainIndex dbGameCarMainIndex;
    //进度对话框
    private ProgressDialog connectPD;
    //Handler
    private Handler gameCarHandler;

    //顶部分享按钮
    private TextView roundShareBtn;
    //每日pk赛的图标ID
    final int[] dailyItemLogoRes = {R.drawable.src_game_car_daily_1_best_grade, R.drawable.src_game_car_daily2_champion, R.drawable.src_game_car_daily_3_cham_time, R.drawable.src_game_car_daily_4_rank};
    //每日pk赛的ListView
    private ListView dailyPKLV;
    //每日pk赛的Adapter
    private BaseAdapter dailyPKAdapter;
    //每日pk赛准备的资源
    private ArrayList<String> dailyLVFirstStringArr;
    /**
     * Filled by updateGameCarView with five strings from the daily mileage getters, in the same
     * slot order as the speed list above: leader value, plate number, city, time and rank.
     * onCreate seeds all five slots with the text "null", which getView treats as no data.
     */
    private ArrayList<String> dailyLVSecondStringArr;
    /**
     * Same five-slot layout, filled from the daily driving-time getters.
     */
    private ArrayList<String> dailyLVThirdStringArr;
    /**
     * Leader avatar URLs for the three daily boards in column order: speed, mileage, time. getView
     * reads only indexes 0 to 2.
     */
    private ArrayList<String> dailyLVAvatarUrlArr;
    //每周pk赛的用户数据
    private ArrayList<TextView> weeklyUsualDataTVArr;
    //每周pk赛的活动周日期资源
    private HashMap<String, Integer> weekDayImageResMap;
    /**
     * Drawable ids for the four weekly rows. They are looked up in weekDayImageResMap from the
     * weekday strings in the weekly data, and each index matches a row position in
     * weeklyPKAdapter.
     */
    private ArrayList<Integer> weekDayImageRes;
    //每周pk赛的列表ListView
    private ListView weeklyPKLV;
    //每周pk赛的列表Adapter
    private BaseAdapter weeklyPKAdapter;
    //每周pk赛的成绩和排名
    private ArrayList<String> weeklyGradeArr;
    /**
     * Rank text for each weekly row. The placeholder "无排名" also makes getView hide the trailing
     * "名" label.
     */
    private ArrayList<String> weeklyRankArr;
    //图片加载器
    private ImageLoader imageLoader;
    /**
     * One set of display options serves both the daily leader avatars and the user's own avatar.
     * It is built once in onCreate.
     */
    private DisplayImageOptions options;
    //没有头像时的占位图
    private Bitmap defaultAvatarBitmap;
    //头像展示
    private ImageView userAvatar;


    /**
     * activity被创建时进行初始化
     *
     * @param savedInstanceState 状态保存数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_game_car);
        //获取全局变量
        global = ((Global) getApplication());
        // The code below reads getCarUserID for the cache file name, the request body and the
        // share button without further null checks, so global state is restored first when the ID
        // is missing.
        if (global.getCarUserID() == null) {
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        //界面的总布局获取
        gameCarLayout = (RelativeLayout) findViewById(R.id.game_car_relative_layout);
        //布局的属性设置
        gameCarLayout.setBackgroundColor(Color.WHITE);


        //每日比赛和每周比赛的数据
        dbGameCarMainIndex = new DBGameCarMainIndex();
        //每日比赛的准备
        dailyLVFirstStringArr = new ArrayList<>();
        dailyLVSecondStringArr = new ArrayList<>();
        dailyLVThirdStringArr = new ArrayList<>();
        dailyLVAvatarUrlArr = new ArrayList<>();
        // Five placeholder slots are needed before any data arrives, because getView reads index
        // position + 1 for rows 2 and 3, up to index 4. Without a cache file, the lists can be
        // drawn before updateGameCarView ever runs.
        for (int i = 0; i < 5; i++) {
            dailyLVFirstStringArr.add("null");
            dailyLVSecondStringArr.add("null");
            dailyLVThirdStringArr.add("null");
            dailyLVAvatarUrlArr.add("null");
        }
        //每周比赛的准备
        weeklyUsualDataTVArr = new ArrayList<>();
        weekDayImageResMap = new HashMap<>();
        // Keys are the weekday strings stored with each personal weekly record. updateGameCarView
        // turns them into drawable ids with get, so a new weekday string needs its own entry here.
        weekDayImageResMap.put("week_monday.png", R.drawable.src_game_car_monday);
        weekDayImageResMap.put("week_tuesday.png", R.drawable.src_game_car_tuesday);
        weekDayImageResMap.put("week_wednesday.png", R.drawable.src_game_car_wednesday);
        weekDayImageResMap.put("week_thursday.png", R.drawable.src_game_car_thursday);
        weekDayImageResMap.put("week_friday.png", R.drawable.src_game_car_friday);
        weekDayImageResMap.put("week_saturday.png", R.drawable.src_game_car_saturday);
        weekDayImageResMap.put("week_sunday.png", R.drawable.src_game_car_sunday);
        // The "无数据" key maps to the Monday image so this value still resolves to a drawable.
        // getView hides the image only when the row's grade, not this key, is "无数据" or "未驾驶".
        weekDayImageResMap.put("无数据", R.drawable.src_game_car_monday);
        weekDayImageRes = new ArrayList<>();
        weeklyGradeArr = new ArrayList<>();
        weeklyRankArr = new ArrayList<>();
        // Four entries match the four rows weeklyPKAdapter reports. With these defaults a row
        // shows the Friday image, "暂无成绩" and the rank "无排名". The "名" suffix stays hidden because
        // the rank reads "无排名".
        for (int i = 0; i < 4; i++) {
            weekDayImageRes.add(R.drawable.src_game_car_friday);
            weeklyGradeArr.add("暂无成绩");
            weeklyRankArr.add("无排名");
        }

        //每周头像图片占位图初始化
        defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.src_common_default_avatar).copy(Bitmap.Config.ARGB_8888, true);
        //图片加载器初始化
        imageLoader = ImageLoader.getInstance();
        //图片加载配置初始化
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.src_common_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.src_common_default_avatar)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(false)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(0))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
                .build();// 构建图片加载的配置参数

        //初始化游戏车界面
        initGameCarView();


        //先读取本地数据更新界面
        //先读取本地文件的数据
        String gameCarDataStr = StringUtils.readData(GameCarActivity.this, "GameCarData.bin", global.getCarUserID());
        if ("NoSuchFile".equals(gameCarDataStr)) {
            //设备尚未有游戏车数据
            System.out.println("game car data not exist");
        } else {
            //设备已有游戏车数据
            System.out.println("game car data exist");
            Gson gson = new Gson();
            // The cache holds only the response's data object, so it parses straight into the
            // model. The field is replaced here so the share and PK buttons read cached values
            // before the server answers.
            dbGameCarMainIndex = gson.fromJson(gameCarDataStr, DBGameCarMainIndex.class);
            //更新界面信息
            updateGameCarView(dbGameCarMainIndex);
        }


        //handler的初始化 （用于处理服务器的返回）
        gameCarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes come from connectWithServer: 0 for any failure, 8 after the response was
                // parsed into dbGameCarMainIndex, and 999 for flag 1018. connectPD always exists
                // when these arrive, because the request only starts from that dialog's show
                // listener.
                switch (msg.what) {
                    case 0:
                        //请求数据失败
                        connectPD.setMessage("请求数据异常");
                        connectPD.dismiss();
                        Toast.makeText(GameCarActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        //请求数据成功
                        connectPD.setMessage("请求数据成功");
                        connectPD.dismiss();
                        Toast.makeText(GameCarActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
                        //更新界面信息
                        updateGameCarView(dbGameCarMainIndex);
                        break;
                    case 999:
                        //用户二次开卡了
                        System.out.println("二次开卡了");
                        connectPD.dismiss();
                        // 204 is the same result code this activity reacts to in onActivityResult,
                        // so the status travels back through each screen that forwards it in this
                        // way.
                        setResult(204);
                        finish();
                        break;
                }
            }
        };


        //如果没有绑定相关设备则本次不请求后台数据
        if (!"0".equals(global.getCarUserID())) {
            //连接中提示框的初始化和设置
            connectPD = new ProgressDialog(this);
            connectPD.setMessage("数据加载中...");
            connectPD.setIndeterminate(true);
            connectPD.setCanceledOnTouchOutside(false);
            // Starting the request from the show callback, rather than straight after show(),
            // means the dismiss calls in onFinish and the handler always target a dialog that has
            // already been shown.
            connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    //连接后台请求数据
                    connectWithServer();
                }
            });
            connectPD.show();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids Android's
        // leaked-window error. The null check covers the case where the ID was "0" and no dialog
        // was created.
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 二级页面返回时的回调函数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that finishes with 204 makes this screen pass 204 to its own caller and
        // close, the same way handler code 999 does. Other result codes, and the request code, are
        // ignored.
        if (resultCode == 204) {
            //二次开卡了
            System.out.println("二次开卡了");
            setResult(204);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 初始化游戏车界面
     */
    private void initGameCarView() {
        //导航栏的初始化及其设置
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        //根据用户的绑定情况设置文本内容
        if (global.isBinderUser()) {
            navigatorBg.setText("晒车宝");  //已绑定
        } else {
            navigatorBg.setText(SystemUtils.getSpannableText("晒车宝"));    //未绑定
        }
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        gameCarLayout.addView(navigatorBg);
        //左侧返回按钮的初始化及其设置
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        // Centres the button vertically in the bar. At 1920 high the bar is 150 and the button
        // 1920 * 90 / 1280 = 135, giving a top margin of (150 - 135) / 2 = 7.
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gameCarLayout.addView(returnBtn);
        //右侧分享按钮的初始化及其设置
        int shareBtnSize = global.getScreenWidth() * 60 / 720;
        // The button keeps an 85:61 width-to-height ratio. At 1080 wide its height is 90 and its
        // width 90 * 85 / 61 = 125 after integer division, placed 1080 * 610 / 720 = 915 from the
        // left.
        RelativeLayout.LayoutParams shareBtnParam = new RelativeLayout.LayoutParams(shareBtnSize * 85 / 61, shareBtnSize);
        shareBtnParam.leftMargin = global.getScreenWidth() * 610 / 720;
        shareBtnParam.topMargin = (naviTextParams.height - shareBtnSize) / 2;
        roundShareBtn = new TextView(this);
        roundShareBtn.setBackgroundResource(R.drawable.selector_common_share);
        roundShareBtn.setLayoutParams(shareBtnParam);
        roundShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs at or above DBConstans.UNBIND_FLAG count as unbound here. getCarUserID must
                // hold a decimal long at this point, or Long.parseLong throws
                // NumberFormatException.
                if (Long.parseLong(global.getCarUserID()) >= DBConstans.UNBIND_FLAG) {
                    //未绑定设备，弹出提示框
                    AlertDialog needToBuy = new AlertDialog.Builder(GameCarActivity.this)
                            .setTitle("购买并绑定设备后才可使用该分享功能")
                            .setNegativeButton("我再看看", null)
                            .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转到商品介绍界面
                                    Intent intent = new Intent();
                                    intent.setClass(GameCarActivity.this, ProductDescriptionActivity.class);
                                    startActivity(intent);
                                }
                            }).create();
                    needToBuy.show();

                } else {
                    //已绑定设备
                    Intent intent = new Intent();
                    // The share screen gets profile fields from userInfoJson and this week's
                    // personal figures from weeklyJson. Both are read from dbGameCarMainIndex as
                    // it stands at the click, which is either the cached copy or the freshly
                    // downloaded one.
                    intent.putExtra("nickName", dbGameCarMainIndex.getUserInfoJson().getNickName());
                    intent.putExtra("city", dbGameCarMainIndex.getUserInfoJson().getCityName());
                    intent.putExtra("brandName", dbGameCarMainIndex.getUserInfoJson().getBrandName());
                    intent.putExtra("seriesName", dbGameCarMainIndex.getUserInfoJson().getSeriesName());
                    intent.putExtra("displaceName", dbGameCarMainIndex.getUserInfoJson().getDisplaceName());
                    intent.putExtra("modelName", dbGameCarMainIndex.getUserInfoJson().getModelName());
                    intent.putExtra("avgOil", dbGameCarMainIndex.getWeeklyJson().getPersonalWeekAvgOilConsum());
                    intent.putExtra("maxSpeed", dbGameCarMainIndex.getWeeklyJson().getPersonalTopSpeedFloat());
                    intent.putExtra("speedRank", dbGameCarMainIndex.getWeeklyJson().getPersonalSpeedRank());
                    intent.putExtra("maxDistance", dbGameCarMainIndex.getWeeklyJson().getPersonalTopMileageFloat());
                    intent.putExtra("mileagleRank", dbGameCarMainIndex.getWeeklyJson().getPersonalMileageRank());
                    intent.setClass(GameCarActivity.this, GameCarShareActivity.class);
                    // The request code 0 is never checked in onActivityResult; only a result code
                    // of 204 changes anything there.
                    GameCarActivity.this.startActivityForResult(intent, 0);
                }
            }
        });
        gameCarLayout.addView(roundShareBtn);

        //每日pk赛部分的初始化
        RelativeLayout.LayoutParams dailyLogoParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 55 / 720);
        dailyLogoParam.leftMargin = 0;
        // Blocks are stacked by hand. Each block's top margin adds up the heights of the blocks
        // above it, starting right under the navigation bar.
        dailyLogoParam.topMargin = naviTextParams.height;
        ImageView dailyPKLogo = new ImageView(this);
        dailyPKLogo.setLayoutParams(dailyLogoParam);
        dailyPKLogo.setBackgroundResource(R.drawable.src_game_car_daily_pk_king);
        gameCarLayout.addView(dailyPKLogo);
        //每日pk赛的布局初始化
        RelativeLayout.LayoutParams dailyPKParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 692 / 720, global.getScreenHeight() * 450 / 1280);
        dailyPKParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The box starts 45/1280 of the screen height below the logo's top, while the logo's
        // height scales with screen width. At 720 by 1280 the logo is 55 high, so the box overlaps
        // it by 10. The logo is brought to the front at the end of this method so it stays
        // visible.
        dailyPKParam.topMargin = dailyLogoParam.topMargin + global.getScreenHeight() * 45 / 1280;
        RelativeLayout dailyPKLayout = new RelativeLayout(this);
        dailyPKLayout.setLayoutParams(dailyPKParam);
        dailyPKLayout.setBackgroundResource(R.drawable.corners_bg_game_car_green_box);
        gameCarLayout.addView(dailyPKLayout);
        //每日pk赛内容的标题
        RelativeLayout.LayoutParams dailyTitleParam = new RelativeLayout.LayoutParams(dailyPKParam.width, dailyPKParam.height * 50 / 450);
        dailyTitleParam.leftMargin = 0;
        // In units of a 450-high box, the title row spans 30 to 80 and the list below fills the
        // remaining 370.
        dailyTitleParam.topMargin = dailyPKParam.height * 30 / 450;
        RelativeLayout dailyTitleLayout = new RelativeLayout(this);
        dailyTitleLayout.setLayoutParams(dailyTitleParam);
        dailyTitleLayout.setBackgroundColor(Color.argb(120, 1, 153, 47));
        dailyPKLayout.addView(dailyTitleLayout);
        String[] dailyTitleArray = {"最高车速", "最长驾程", "最长驾时"};
        // Column starts line up with the list cells. At 720 wide the titles begin at 99 and are
        // 593 / 3 = 197 wide, which equals the logo margin plus logo width (30 + 69) and tvWidth
        // in getView.
        int dailyTitleFirstLeft = global.getScreenWidth() * 99 / 720;
        int dailyTitleWidth = (global.getScreenWidth() * 593 / 720) / (3);
        for (int i = 0; i < 3; i++) {
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(dailyTitleWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            titleParam.leftMargin = i * dailyTitleWidth + dailyTitleFirstLeft;
            TextView title = new TextView(this);
            title.setLayoutParams(titleParam);
            title.setText(dailyTitleArray[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dailyTitleLayout.addView(title);
        }

        //每日pk赛的项目
        int dailyListViewHeight = dailyPKParam.height - dailyTitleParam.topMargin - dailyTitleParam.height;
        int dailyLVItemContentHeight = dailyPKParam.height * 80 / 450;
        // At that size the rows are 80, 130, 80 and 80 high. The taller second row holds the
        // avatars, and the four add up to the list height apart from integer rounding, so every
        // row is visible without scrolling.
        final int[] daiItemHeightArr = {dailyLVItemContentHeight, dailyListViewHeight - dailyLVItemContentHeight * 3, dailyLVItemContentHeight, dailyLVItemContentHeight};
        dailyPKAdapter = new BaseAdapter() {
            // Builds a fresh row on every call and never reuses convertView. The position indexes
            // daiItemHeightArr and dailyItemLogoRes, both of length 4, matching getCount. Rows 0,
            // 2 and 3 show one text per board column; row 1 shows an avatar and two texts per
            // column.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                //Item的项目布局
                AbsListView.LayoutParams listContentParam = new AbsListView.LayoutParams(global.getScreenWidth() * 692 / 720, daiItemHeightArr[position]);
                RelativeLayout dailyLVItem = new RelativeLayout(GameCarActivity.this);
                dailyLVItem.setLayoutParams(listContentParam);
                // Rows 0 and 2 get a light green tint; rows 1 and 3 stay white, so the rows
                // alternate.
                if (position == 0 || position == 2) {
                    dailyLVItem.setBackgroundColor(Color.argb(30, 1, 153, 47));
                } else {
                    dailyLVItem.setBackgroundColor(Color.WHITE);
                }

                //最左侧过场图标的初始化和设置
                int dailyItemLogoWidth = global.getScreenWidth() * 69 / 720;
                RelativeLayout.LayoutParams dailyItemLogoParam = new RelativeLayout.LayoutParams(dailyItemLogoWidth, dailyItemLogoWidth * 58 / 69);
                dailyItemLogoParam.leftMargin = global.getScreenWidth() * 30 / 720;
                dailyItemLogoParam.addRule(RelativeLayout.CENTER_VERTICAL);
                ImageView dailyItemLogo = new ImageView(GameCarActivity.this);
                dailyItemLogo.setLayoutParams(dailyItemLogoParam);
                dailyItemLogo.setImageResource(dailyItemLogoRes[position]);
                dailyLVItem.addView(dailyItemLogo);

                //每个Item的内容布局
                int tvWidth = (listContentParam.width - dailyItemLogoWidth - dailyItemLogoParam.leftMargin) / 3;
                if (position != 1) {
                    //非第二个item的排版
                    //第一个单项内容
                    RelativeLayout.LayoutParams FirstTVParam = new RelativeLayout.LayoutParams(tvWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    FirstTVParam.leftMargin = dailyItemLogoParam.leftMargin + dailyItemLogoParam.width;
                    TextView firstTV = new TextView(GameCarActivity.this);
                    firstTV.setLayoutParams(FirstTVParam);
                    firstTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    firstTV.setTextColor(Color.BLACK);
                    firstTV.setGravity(Gravity.CENTER);
                    // Slot mapping for each board list: row 0 reads slot 0, row 2 reads slot 3 and
                    // row 3 reads slot 4, hence position + 1. Slots 1 and 2 belong to row 1. A
                    // stored text of "null" selects the fallback label instead.
                    switch (position) {
                        case 0:
                            firstTV.setText("null".equals(dailyLVFirstStringArr.get(position)) ? "暂无成绩" : dailyLVFirstStringArr.get(position));
                            break;
                        case 2:
                            firstTV.setText("null".equals(dailyLVFirstStringArr.get(position + 1)) ? "未知时间" : dailyLVFirstStringArr.get(position + 1));
                            break;
                        case 3:
                            firstTV.setText("null".equals(dailyLVFirstStringArr.get(position + 1)) ? "未驾驶" : dailyLVFirstStringArr.get(position + 1));
                            break;
                    }
                    dailyLVItem.addView(firstTV);
                    //第二个单项内容
                    RelativeLayout.LayoutParams secondTVParam = new RelativeLayout.LayoutParams(tvWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    secondTVParam.leftMargin = dailyItemLogoParam.leftMargin + dailyItemLogoParam.width + tvWidth * 1;
                    TextView secondTV = new TextView(GameCarActivity.this);
                    secondTV.setLayoutParams(secondTVParam);
                    secondTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    secondTV.setTextColor(Color.BLACK);
                    secondTV.setGravity(Gravity.CENTER);
                    switch (position) {
                        case 0:
                            secondTV.setText(dailyLVSecondStringArr.get(position).equals("null") ? "暂无驾程" : dailyLVSecondStringArr.get(position));
                            break;
                        case 2:
                            secondTV.setText(dailyLVSecondStringArr.get(position + 1).equals("null") ? "未知时间" : dailyLVSecondStringArr.get(position + 1));
                            break;
                        case 3:
                            secondTV.setText(dailyLVSecondStringArr.get(position + 1).equals("null") ? "未驾驶" : dailyLVSecondStringArr.get(position + 1));
                            break;
                    }
                    dailyLVItem.addView(secondTV);
                    //第三个单项内容
                    RelativeLayout.LayoutParams thirdTVParam = new RelativeLayout.LayoutParams(tvWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    thirdTVParam.leftMargin = dailyItemLogoParam.leftMargin + dailyItemLogoParam.width + tvWidth * 2;
                    TextView thirdTV = new TextView(GameCarActivity.this);
                    thirdTV.setLayoutParams(thirdTVParam);
                    thirdTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    thirdTV.setTextColor(Color.BLACK);
                    thirdTV.setGravity(Gravity.CENTER);
                    switch (position) {
                        case 0:
                            thirdTV.setText("null".equals(dailyLVThirdStringArr.get(position)) ? "未知驾时" : dailyLVThirdStringArr.get(position));
                            break;
                        case 2:
                            thirdTV.setText("null".equals(dailyLVThirdStringArr.get(position + 1)) ? "未知时间" : dailyLVThirdStringArr.get(position + 1));
                            break;
                        case 3:
                            thirdTV.setText("null".equals(dailyLVThirdStringArr.get(position + 1)) ? "未驾驶" : dailyLVThirdStringArr.get(position + 1));
                            break;
                    }
                    dailyLVItem.addView(thirdTV);
                } else {
                    //第二个item的排版
                    for (int i = 0; i < 3; i++) {
                        //每个单列的布局
                        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(tvWidth, daiItemHeightArr[position]);
                        contentLayoutParam.leftMargin = dailyItemLogoParam.leftMargin + dailyItemLogoParam.width + i * tvWidth;
                        contentLayoutParam.topMargin = 0;
                        RelativeLayout contentLayout = new RelativeLayout(GameCarActivity.this);
                        contentLayout.setLayoutParams(contentLayoutParam);
                        dailyLVItem.addView(contentLayout);
                        //头像项
                        int avatarSize = dailyPKParam.height * 75 / 450;
                        RelativeLayout.LayoutParams avatarparam = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
                        avatarparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        avatarparam.topMargin = dailyPKParam.height * 10 / 450;
                        ImageView avatar = new ImageView(GameCarActivity.this);
                        avatar.setLayoutParams(avatarparam);
                        String avatarUrl = dailyLVAvatarUrlArr.get(i);
                        imageLoader.displayImage(avatarUrl, avatar, options);
                        contentLayout.addView(avatar);
                        View avatarBorder = new View(GameCarActivity.this);
                        // The border view reuses the avatar's LayoutParams object, so it covers
                        // the same square. It is added after the avatar, so it draws on top.
                        avatarBorder.setLayoutParams(avatarparam);
                        avatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
                        contentLayout.addView(avatarBorder);
                        //两行文本包裹项
                        RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, daiItemHeightArr[position] - avatarparam.topMargin - avatarparam.height);
                        wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        wrapLayoutParam.topMargin = avatarparam.topMargin + avatarparam.height;
                        RelativeLayout wrapLayout = new RelativeLayout(GameCarActivity.this);
                        wrapLayout.setLayoutParams(wrapLayoutParam);
                        contentLayout.addView(wrapLayout);
                        //上侧文本
                        RelativeLayout.LayoutParams UpTVParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        TextView UpTV = new TextView(GameCarActivity.this);
                        UpTV.setLayoutParams(UpTVParam);
                        UpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        UpTV.setTextColor(Color.BLACK);
                        UpTV.setGravity(Gravity.CENTER);
                        // Id 1 only has to be unique among the children of this wrapLayout,
                        // because RelativeLayout resolves RIGHT_OF among siblings. Each column
                        // builds its own wrapLayout.
                        UpTV.setId(1);
                        switch (i) {
                            case 0:
                                // Row 1 shows slot 1 (the plate-number getter) in this text and
                                // slot 2 (the city getter) in the text beside it.
                                UpTV.setText("null".equals(dailyLVFirstStringArr.get(position)) ? "未知选手" : dailyLVFirstStringArr.get(position));
                                break;
                            case 1:
                                UpTV.setText("null".equals(dailyLVSecondStringArr.get(position)) ? "未知选手" : dailyLVSecondStringArr.get(position));
                                break;
                            case 2:
                                UpTV.setText("null".equals(dailyLVThirdStringArr.get(position)) ? "未知选手" : dailyLVThirdStringArr.get(position));
                                break;
                        }
                        wrapLayout.addView(UpTV);
                        //下侧文本
                        RelativeLayout.LayoutParams downTVParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // RIGHT_OF places this text beside the first one on the same line, not
                        // below it.
                        downTVParam.addRule(RelativeLayout.RIGHT_OF, UpTV.getId());
                        TextView downTV = new TextView(GameCarActivity.this);
                        downTV.setLayoutParams(downTVParam);
                        downTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        downTV.setTextColor(Color.rgb(0, 136, 255));
                        downTV.setGravity(Gravity.CENTER);
                        switch (i) {
                            case 0:
                                downTV.setText("null".equals(dailyLVFirstStringArr.get(position + 1)) ? "未知城市" : dailyLVFirstStringArr.get(position + 1));
                                break;
                            case 1:
                                downTV.setText("null".equals(dailyLVSecondStringArr.get(position + 1)) ? "未知城市" : dailyLVSecondStringArr.get(position + 1));
                                break;
                            case 2:
                                downTV.setText("null".equals(dailyLVThirdStringArr.get(position + 1)) ? "未知城市" : dailyLVThirdStringArr.get(position + 1));
                                break;
                        }
                        wrapLayout.addView(downTV);
                    }
                }
                return dailyLVItem;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // getItem and getItemId both return the position itself. The adapter takes its data
            // from the activity's lists, not from any item objects.
            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                // Fixed at four rows, matching dailyItemLogoRes and daiItemHeightArr.
                return 4;
            }
        };
        RelativeLayout.LayoutParams dailyPKLVParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dailyListViewHeight);
        dailyPKLVParam.leftMargin = 0;
        dailyPKLVParam.topMargin = dailyTitleParam.topMargin + dailyTitleParam.height;
        dailyPKLV = new ListView(this);
        dailyPKLV.setLayoutParams(dailyPKLVParam);
        dailyPKLV.setDividerHeight(0);
        // Disabling the list stops item clicks and selection; the rows only display data.
        dailyPKLV.setEnabled(false);
        dailyPKLV.setAdapter(dailyPKAdapter);
        dailyPKLayout.addView(dailyPKLV);
        //每日pk赛的框
        RelativeLayout.LayoutParams dailyKuangParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView dailylyKuang = new TextView(this);
        dailylyKuang.setLayoutParams(dailyKuangParam);
        dailylyKuang.setBackgroundResource(R.drawable.corners_bg_game_car_green_box);
        // Added after the list with the same rounded background, so the frame draws above the
        // rows.
        dailyPKLayout.addView(dailylyKuang);

        //每周pk赛的布局初始化
        RelativeLayout.LayoutParams weeklyPKParam = new RelativeLayout.LayoutParams(dailyPKParam.width, global.getScreenHeight() * 608 / 1280);
        // Centres the box horizontally; at 720 wide the margin is (720 - 692) / 2 = 14.
        weeklyPKParam.leftMargin = (global.getScreenWidth() - weeklyPKParam.width) / 2;
        // Starts 15/1280 of the screen height below the bottom of the daily box.
        weeklyPKParam.topMargin = dailyPKParam.topMargin + dailyPKParam.height + global.getScreenHeight() * 15 / 1280;
        RelativeLayout weeklyLayout = new RelativeLayout(this);
        weeklyLayout.setLayoutParams(weeklyPKParam);
        weeklyLayout.setBackgroundResource(R.drawable.corners_bg_game_car_green_box);
        gameCarLayout.addView(weeklyLayout);
        //每周pk赛的标题
        RelativeLayout.LayoutParams weeklyLogoParam = new RelativeLayout.LayoutParams(dailyPKParam.width, dailyPKParam.width * 80 / 692);
        weeklyLogoParam.leftMargin = 0;
        weeklyLogoParam.topMargin = 0;
        ImageView weeklyLogo = new ImageView(this);
        weeklyLogo.setLayoutParams(weeklyLogoParam);
        weeklyLogo.setImageResource(R.drawable.src_game_car_weekly_record);
        weeklyLayout.addView(weeklyLogo);
        int pkBtnSize = global.getScreenWidth() * 60 / 720;
        RelativeLayout.LayoutParams pkBtnParam = new RelativeLayout.LayoutParams(pkBtnSize * 85 / 61, pkBtnSize);
        // Right-aligns the PK button inside the title image with a 15/720 margin, using the same
        // 85:61 shape as the share button.
        pkBtnParam.leftMargin = weeklyLogoParam.width - global.getScreenWidth() * 15 / 720 - pkBtnParam.width;
        pkBtnParam.topMargin = (weeklyLogoParam.height - pkBtnSize) / 2;
        Button pkBtn = new Button(this);
        pkBtn.setLayoutParams(pkBtnParam);
        pkBtn.setBackgroundResource(R.drawable.selector_game_car_pk_button);
        pkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PK按钮的点击事件
                System.out.println("你点击了PK按钮");
                // The PK screen receives only the profile fields. Its result returns through
                // onActivityResult, just like the share screen's.
                Intent intent = new Intent();
                intent.putExtra("nickName", dbGameCarMainIndex.getUserInfoJson().getNickName());
                intent.putExtra("city", dbGameCarMainIndex.getUserInfoJson().getCityName());
                intent.putExtra("brandName", dbGameCarMainIndex.getUserInfoJson().getBrandName());
                intent.putExtra("seriesName", dbGameCarMainIndex.getUserInfoJson().getSeriesName());
                intent.putExtra("displaceName", dbGameCarMainIndex.getUserInfoJson().getDisplaceName());
                intent.putExtra("modelName", dbGameCarMainIndex.getUserInfoJson().getModelName());
                intent.setClass(GameCarActivity.this, PKCarActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        weeklyLayout.addView(pkBtn);
        //每周pk赛中3个用户常用数据的布局
        int gapBetweenItems = global.getScreenWidth() * 5 / 720;
        // At 720 wide each box is (692 - 2 * 5) / 3 = 227, with left edges at 0, 232 and 464.
        int weeklyItemsWidth = (weeklyPKParam.width - gapBetweenItems * 2) / 3;
        int weeklyItemsHeight = weeklyPKParam.height * 116 / 608;
        int weeklyItemsTop = weeklyLogoParam.height;
        String[] weeklyUsualTitle = {"累计驾程", "平均油耗", "累计驾时"};
        String[] defaultWeeklyContent = {"未知距离", "0.0升/百公里", "未知记录"};
        // In units of the 608-high box, the title spans 18 to 72 and the value 72 to 116, filling
        // the 116-high box exactly.
        int usualTitleTop = weeklyPKParam.height * 18 / 608;
        int usualTitleHeight = weeklyPKParam.height * 54 / 608;
        int usualContentTop = weeklyPKParam.height * 72 / 608;
        int usualContentHeight = weeklyPKParam.height * 44 / 608;
        for (int i = 0; i < 3; i++) {
            //整体布局
            RelativeLayout.LayoutParams usualDataParam = new RelativeLayout.LayoutParams(weeklyItemsWidth, weeklyItemsHeight);
            usualDataParam.leftMargin = (weeklyItemsWidth + gapBetweenItems) * i;
            usualDataParam.topMargin = weeklyItemsTop;
            RelativeLayout usualLayout = new RelativeLayout(this);
            usualLayout.setLayoutParams(usualDataParam);
            usualLayout.setBackgroundResource(R.drawable.bj_game_car_total_mileage);
            weeklyLayout.addView(usualLayout);
            //标题
            RelativeLayout.LayoutParams usualTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, usualTitleHeight);
            usualTitleParam.topMargin = usualTitleTop;
            TextView usualTitle = new TextView(this);
            usualTitle.setLayoutParams(usualTitleParam);
            usualTitle.setText(weeklyUsualTitle[i]);
            usualTitle.setTextColor(Color.rgb(1, 136, 77));
            usualTitle.setGravity(Gravity.CENTER);
            usualTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            usualTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            usualLayout.addView(usualTitle);
            //内容
            RelativeLayout.LayoutParams usualContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, usualContentHeight);
            usualContentParam.topMargin = usualContentTop;
            TextView usualContent = new TextView(this);
            usualContent.setLayoutParams(usualContentParam);
            usualContent.setText(defaultWeeklyContent[i]);
            usualContent.setTextColor(Color.BLACK);
            usualContent.setGravity(Gravity.CENTER);
            usualContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            usualContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            usualLayout.addView(usualContent);
            // Kept in the order mileage, oil, time. updateGameCarView writes by the same index, so
            // this loop and that switch must stay in step.
            weeklyUsualDataTVArr.add(usualContent);
        }
        //每周pk赛中用户常用数据的分割符
        for (int i = 0; i < 2; i++) {
            RelativeLayout.LayoutParams shadowParam = new RelativeLayout.LayoutParams(gapBetweenItems, weeklyItemsHeight);
            // The dividers fill the gaps between boxes; at 720 wide they start at 227 and 459 and
            // are 5 wide each.
            shadowParam.leftMargin = (i + 1) * weeklyItemsWidth + i * gapBetweenItems;
            shadowParam.topMargin = weeklyItemsTop;
            TextView shadow = new TextView(this);
            shadow.setLayoutParams(shadowParam);
            shadow.setBackgroundResource(R.drawable.src_game_car_shadow);
            weeklyLayout.addView(shadow);
        }
        //我的记录标题图
        RelativeLayout.LayoutParams myRecordParam = new RelativeLayout.LayoutParams(weeklyPKParam.width, weeklyPKParam.width * 71 / 692);
        myRecordParam.leftMargin = 0;
        myRecordParam.topMargin = weeklyItemsTop + weeklyItemsHeight;
        ImageView myRecordImage = new ImageView(this);
        myRecordImage.setLayoutParams(myRecordParam);
        myRecordImage.setImageResource(R.drawable.src_game_car_my_record);
        weeklyLayout.addView(myRecordImage);
        //每周pk赛的列表项
        int weeklyPKLVHeight = weeklyPKParam.height - weeklyLogoParam.height - weeklyItemsHeight - myRecordParam.height;
        final int weeklyPKLVItemHeight = weeklyPKLVHeight / 4;
        final String[] weeklyPKItemTitle = {"最高车速", "最长驾程", "最长驾时", "50公里加速"};
        weeklyPKAdapter = new BaseAdapter() {
            // Builds a new row on every call. The position (0 to 3) picks the title and the
            // matching entries of weekDayImageRes, weeklyGradeArr and weeklyRankArr, so all four
            // lists need four entries.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AbsListView.LayoutParams weeklyPKItemParam = new AbsListView.LayoutParams(global.getScreenWidth() * 692 / 720, weeklyPKLVItemHeight);
                RelativeLayout weeklyPKItem = new RelativeLayout(GameCarActivity.this);
                weeklyPKItem.setLayoutParams(weeklyPKItemParam);
                weeklyPKItem.setBackgroundResource(R.drawable.bj_game_car_weekly_item);

                //最左侧的标题
                RelativeLayout.LayoutParams weeklyItemTitleParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 160 / 720, RelativeLayout.LayoutParams.MATCH_PARENT);
                weeklyItemTitleParam.leftMargin = 0;
                weeklyItemTitleParam.topMargin = 0;
                TextView weeklyItemTitle = new TextView(GameCarActivity.this);
                weeklyItemTitle.setLayoutParams(weeklyItemTitleParam);
                weeklyItemTitle.setTextColor(Color.BLACK);
                weeklyItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                weeklyItemTitle.setGravity(Gravity.CENTER);
                weeklyItemTitle.setText(weeklyPKItemTitle[position]);
                weeklyPKItem.addView(weeklyItemTitle);

                //分割线
                RelativeLayout.LayoutParams shadowParam = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
                shadowParam.leftMargin = weeklyItemTitleParam.width;
                ImageView shadowImage = new ImageView(GameCarActivity.this);
                shadowImage.setLayoutParams(shadowParam);
                shadowImage.setBackgroundResource(R.drawable.src_game_car_shadow);
                weeklyPKItem.addView(shadowImage);

                //日期图片\成绩\排名
                int centerWidth = global.getScreenWidth() * 692 / 720 / 3;
                int weekDayImageSize = global.getScreenWidth() * 40 / 720;
                RelativeLayout.LayoutParams weekDayImageParam = new RelativeLayout.LayoutParams(weekDayImageSize, weekDayImageSize);
                weekDayImageParam.leftMargin = global.getScreenWidth() * 12 / 720 + centerWidth;
                weekDayImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
                ImageView weekDayImage = new ImageView(GameCarActivity.this);
                weekDayImage.setLayoutParams(weekDayImageParam);
                weekDayImage.setBackgroundResource(weekDayImageRes.get(position));
                weeklyPKItem.addView(weekDayImage);
                RelativeLayout.LayoutParams gradeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                gradeParam.leftMargin = weekDayImageParam.leftMargin + weekDayImageSize + global.getScreenWidth() * 24 / 720;
                gradeParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView grade = new TextView(GameCarActivity.this);
                grade.setLayoutParams(gradeParam);
                grade.setTextColor(Color.BLACK);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                grade.setGravity(Gravity.CENTER);
                grade.setText(weeklyGradeArr.get(position));
                weeklyPKItem.addView(grade);
                // When the grade reads "无数据" or "未驾驶" there is no record day to show, so the image
                // is hidden. INVISIBLE keeps its space, so the grade text does not shift.
                if ("无数据".equals(weeklyGradeArr.get(position)) || "未驾驶".equals(weeklyGradeArr.get(position))) {
                    weekDayImage.setVisibility(View.INVISIBLE);
                }
                RelativeLayout.LayoutParams rankParam = new RelativeLayout.LayoutParams(centerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rankParam.leftMargin = centerWidth * 2;
                rankParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView rank = new TextView(GameCarActivity.this);
                rank.setLayoutParams(rankParam);
                rank.setTextColor(Color.RED);
                rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                rank.setGravity(Gravity.CENTER);
                // The same two grade values force "无排名" whatever rank is stored.
                if ("无数据".equals(weeklyGradeArr.get(position)) || "未驾驶".equals(weeklyGradeArr.get(position))) {
                    rank.setText("无排名");
                } else {
                    rank.setText(weeklyRankArr.get(position));
                }
                weeklyPKItem.addView(rank);
                RelativeLayout.LayoutParams minParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // At 720 wide this places the label 692 - 80 = 612 from the row's left edge.
                minParam.leftMargin = global.getScreenWidth() * 692 / 720 - global.getScreenWidth() * 80 / 720;
                minParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView min = new TextView(GameCarActivity.this);
                min.setLayoutParams(minParam);
                min.setTextColor(Color.BLACK);
                min.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                min.setGravity(Gravity.CENTER);
                min.setText("名");
                weeklyPKItem.addView(min);
                // The suffix is hidden whenever the rank column shows "无排名", whether that text was
                // stored or forced by the grade.
                if ("无排名".equals(weeklyRankArr.get(position)) || "无数据".equals(weeklyGradeArr.get(position)) || "未驾驶".equals(weeklyGradeArr.get(position))) {
                    min.setVisibility(View.INVISIBLE);
                }

                return weeklyPKItem;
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
                return 4;
            }
        };
        RelativeLayout.LayoutParams weeklyPKLVParam = new RelativeLayout.LayoutParams((global.getScreenWidth() * 692 / 720), weeklyPKLVHeight);
        // Places the list directly under the title, the three boxes and the record image, so its
        // height from above fills the rest of the weekly box.
        weeklyPKLVParam.topMargin = weeklyLogoParam.height + weeklyItemsHeight + myRecordParam.height;
        weeklyPKLV = new ListView(this);
        weeklyPKLV.setLayoutParams(weeklyPKLVParam);
        weeklyPKLV.setDividerHeight(0);
        weeklyPKLV.setEnabled(false);
        weeklyPKLV.setAdapter(weeklyPKAdapter);
        weeklyLayout.addView(weeklyPKLV);
        //每周pk的框
        RelativeLayout.LayoutParams weeklyKuangParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView weeklyKuang = new TextView(this);
        weeklyKuang.setLayoutParams(weeklyKuangParam);
        weeklyKuang.setBackgroundResource(R.drawable.corners_bg_game_car_green_box);
        weeklyLayout.addView(weeklyKuang);

        //用户头像的初始化
        RelativeLayout.LayoutParams userAvatarBgParam = new RelativeLayout.LayoutParams(global.getScreenHeight() * 90 / 1280
                , global.getScreenHeight() * 78 / 1280);
        // The badge sits 25/720 in from the weekly box's left edge and starts 7/1280 of the screen
        // height above its top, so it overlaps the box border.
        userAvatarBgParam.leftMargin = weeklyPKParam.leftMargin + global.getScreenWidth() * 25 / 720;
        userAvatarBgParam.topMargin = weeklyPKParam.topMargin - global.getScreenHeight() * 7 / 1280;
        RelativeLayout userAvatarBg = new RelativeLayout(this);
        userAvatarBg.setLayoutParams(userAvatarBgParam);
        userAvatarBg.setBackgroundResource(R.drawable.src_game_car_avatar_bg);
        gameCarLayout.addView(userAvatarBg);
        // The inner image is 64/90 by 64/78 of the badge, offset by 12 and 5 badge units. At 1280
        // high the badge is 90 by 78, so the image is 64 square at 12, 5.
        RelativeLayout.LayoutParams userAvatarParam = new RelativeLayout.LayoutParams(userAvatarBgParam.width * 64 / 90, userAvatarBgParam.height * 64 / 78);
        userAvatarParam.leftMargin = userAvatarBgParam.width * 12 / 90;
        userAvatarParam.topMargin = userAvatarBgParam.height * 5 / 78;
        userAvatar = new ImageView(this);
        userAvatar.setLayoutParams(userAvatarParam);
        userAvatar.setImageBitmap(defaultAvatarBitmap);
        userAvatarBg.addView(userAvatar);

        //每日pk赛的图标需要显示在最前面
        dailyPKLogo.bringToFront();
    }

    /**
     * 请求服务器
     */
    private void connectWithServer() {
        // Builds the request, posts it and turns every outcome into a handler code. The callbacks
        // only set dbGameCarMainIndex, save the cache and send messages; all view changes run in
        // the handler.
        try {
            //设置请求数据
            JSONObject jsonObject = new JSONObject();
            // The body carries the request type, the car user ID and the fixed coordinates xx and
            // yy, all as strings.
            jsonObject.put("type", "STATISTIC_RANK");
            jsonObject.put("id", global.getCarUserID());
            jsonObject.put("xx", "116.404");
            jsonObject.put("yy", "39.915");
            //拼装请求数据包
            RequestParams params = new RequestParams();
            // The server receives the JSON text as one form field named ralbeliaData, not as a
            // JSON request body.
            params.put("ralbeliaData", jsonObject.toString());
            //连接服务器
            System.out.println("生成的json 是 " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(20000); //超时设置20s
            // onFinish runs once the request has ended, whether it succeeded or failed, and
            // dismisses the progress dialog.
            client.post(this, global.getServerUrl(), params, new JsonHttpResponseHandler() {

                //结束连接
                @Override
                public void onFinish() {
                    System.out.println("结束了");
                    connectPD.dismiss();
                    super.onFinish();
                }

                //连接服务器成功回调
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());
                    try {
                        // get returns the raw JSON value, so equals("1000") matches only the JSON
                        // string "1000". The type must also echo STATISTIC_RANK. A missing flag or
                        // type key throws JSONException and takes the failure path below.
                        if (response.get("flag").equals("1000") && response.get("type").equals("STATISTIC_RANK")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            //解析json数据
                            Gson gson = new Gson();
                            // The model is assigned before the message is sent because the handler
                            // reads this field when it refreshes. The data text is then saved
                            // under the user ID, and onCreate reads it back on the next launch.
                            dbGameCarMainIndex = gson.fromJson(dataObject.toString(), DBGameCarMainIndex.class);
                            //保存数据
                            StringUtils.saveData(GameCarActivity.this, "GameCarData.bin", dataObject.toString(), global.getCarUserID());
                            // 发送msg
                            Message msg = new Message();
                            msg.what = 8;//处理成功
                            gameCarHandler.sendMessage(msg);
                        } else if(response.get("flag").equals("1018")){
                            //二次开卡了
                            Message msg = new Message();
                            // Flag 1018 maps to code 999, which closes this screen with result
                            // 204.
                            msg.what = 999;
                            gameCarHandler.sendMessage(msg);
                        }else {
                            //其它原因的请求数据失败
                            Message msg = new Message();
                            // Any other flag, or flag 1000 with a type other than STATISTIC_RANK,
                            // counts as a failure.
                            msg.what = 0;
                            gameCarHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // This also catches a data field that is missing or not an object, because
                        // getJSONObject throws JSONException in that case.
                        e.printStackTrace();
                        // 发送msg
                        Message msg = new Message();
                        msg.what = 0;//请求数据失败
                        gameCarHandler.sendMessage(msg);
                    }
                }

                //连接失败回调
                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    System.out.println("失败了");
                    //发送msg
                    Message msg = new Message();
                    // A non-JSON body reaches the (Throwable, String) overload below, which posts
                    // code 0 too. The other overloads only log and call super.
                    msg.what = 0;
                    gameCarHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable throwable, String errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    System.out.println("失败了");
                    Message msg = new Message();
                    msg.what = 0;
                    gameCarHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    System.out.println("失败1");
                    super.onFailure(statusCode, headers, responseBody, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    System.out.println("失败3");
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                    System.out.println("失败5");
                    super.onFailure(statusCode, throwable, errorResponse);
                }

                @Override
                public void onStart() {
                    System.out.println("失败8");
                    // Runs when the request starts; it only logs and calls super.
                    super.onStart();
                }
            });
        } catch (JSONException e) {
            // Building the request JSON failed, so the failure is reported the same way as a
            // failed response.
            e.printStackTrace();
            //发送msg
            Message msg = new Message();
            msg.what = 0;
            gameCarHandler.sendMessage(msg);
        }
    }

    /**
     * 更新游戏车界面
     *
     * @param dbGameCarMainIndex 游戏车主界面的信息类
     */
    private void updateGameCarView(DBGameCarMainIndex dbGameCarMainIndex) {
        //更新每日pk赛的准备。0：最高车速，1：最长驾程，2：最长驾时
        dailyLVFirstStringArr.clear();
        // The parameter shadows the field, and both callers pass the field. Each list is cleared
        // and rebuilt in the five-slot order getView expects: value, plate number, city, time,
        // rank.
        dailyLVFirstStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopSpeed());
        dailyLVFirstStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopSpeedPlateNum());
        dailyLVFirstStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopSpeedCity());
        dailyLVFirstStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopSpeedTime());
        dailyLVFirstStringArr.add(dbGameCarMainIndex.getDailyJson().getTopSpeedRank());
        dailyLVSecondStringArr.clear();
        dailyLVSecondStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopMileage());
        dailyLVSecondStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopMileagePlateNum());
        dailyLVSecondStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopMileageCity());
        dailyLVSecondStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopMileageTime());
        dailyLVSecondStringArr.add(dbGameCarMainIndex.getDailyJson().getMileageRank());
        dailyLVThirdStringArr.clear();
        dailyLVThirdStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopTime());
        dailyLVThirdStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopTimePlateNum());
        dailyLVThirdStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopTimeCity());
        dailyLVThirdStringArr.add(dbGameCarMainIndex.getDailyJson().getSysTopTimeTime());
        dailyLVThirdStringArr.add(dbGameCarMainIndex.getDailyJson().getTimeRank());
        // Only three URLs are written, replacing the five placeholders; getView reads indexes 0 to
        // 2.
        dailyLVAvatarUrlArr.clear();
        dailyLVAvatarUrlArr.add(dbGameCarMainIndex.getDailyJson().getSysTopSpeedUserLogo());
        dailyLVAvatarUrlArr.add(dbGameCarMainIndex.getDailyJson().getSysTopMileageUserLogo());
        dailyLVAvatarUrlArr.add(dbGameCarMainIndex.getDailyJson().getSysTopTimeUserLogo());
        //更新每周pk赛中用户常用数据
        for (int i = 0; i < 3; i++) {
            // Writes straight into the three TextViews kept by initGameCarView. These are not list
            // rows, so no adapter is involved.
            TextView tv = weeklyUsualDataTVArr.get(i);
            switch (i) {
                case 0: //总驾程
                    tv.setText(dbGameCarMainIndex.getWeeklyJson().getPersonalTotalMileage());
                    break;
                case 1: //平均油耗
                    tv.setText(dbGameCarMainIndex.getWeeklyJson().getPersonalWeekAvgOilConsum());
                    break;
                case 2: //总时间
                    tv.setText(dbGameCarMainIndex.getWeeklyJson().getPersonalTotalTime());
                    break;
            }
        }
        //更新每周pk赛的准备 0：最高车速，1：最长驾程，2：最长驾时，3：50公里加速
        weekDayImageRes.clear();
        // Converts each weekly record's weekday string to a drawable id through
        // weekDayImageResMap, in row order: speed, mileage, time, then the fourth row.
        weekDayImageRes.add(weekDayImageResMap.get(dbGameCarMainIndex.getWeeklyJson().getPersonalTopSpeedWeek()));
        weekDayImageRes.add(weekDayImageResMap.get(dbGameCarMainIndex.getWeeklyJson().getPersonalTopMileageWeek()));
        weekDayImageRes.add(weekDayImageResMap.get(dbGameCarMainIndex.getWeeklyJson().getPersonalTopTimeWeek()));
        weekDayImageRes.add(weekDayImageResMap.get(dbGameCarMainIndex.getWeeklyJson().getPersonalHundredWeek()));
        weeklyGradeArr.clear();
        weeklyGradeArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalTopSpeed());
        weeklyGradeArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalTopMileage());
        weeklyGradeArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalTopTime());
        weeklyGradeArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalHundredTime());
        weeklyRankArr.clear();
        weeklyRankArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalSpeedRank());
        weeklyRankArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalMileageRank());
        weeklyRankArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalTimeRank());
        weeklyRankArr.add(dbGameCarMainIndex.getWeeklyJson().getPersonalHundredRank());
        //更新Adapter
        dailyPKAdapter.notifyDataSetChanged();
        weeklyPKAdapter.notifyDataSetChanged();
        //更新用户头像
        String userAvatarUrl = dbGameCarMainIndex.getWeeklyJson().getPersonalUserLogo();
        // Replaces the default bitmap set in initGameCarView. With the shared options, an empty or
        // failing URL shows the default avatar resource instead.
        imageLoader.displayImage(userAvatarUrl, userAvatar, options);
    }
}
