/*
 * Shows a user's racing record (nickname, city, car, fuel use, top speed, farthest distance and
 * rank badges) over a background image, and lets the user share it through the Umeng social SDK.
 * onCreate reads the values from the launching Intent and builds every view in code, sizing each
 * as a fraction of a 720x1280 reference screen. It then hides the record views and shows a
 * blocking progress dialog, and the dialog's show callback posts a USER_SHARE request. Network and
 * share callbacks report back only by sending codes to gameCarShareHandler, which dismisses the
 * dialog, reveals the views or finishes the activity. shareURL is shared state: the request writes
 * it and the share button reads it when clicked.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler subclass created in onCreate, which keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class GameCarShareActivity extends Activity {

    /**
     * Non-cancellable dialog shown while the request runs; the handler dismisses it for codes 0,
     * 999 and 35, and onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog connectPD;
    private Handler gameCarShareHandler;
    private Global global;
    private RelativeLayout shareGameCarLayout;
    private Button forkShareBtn;
    /**
     * Initial share link. A successful server reply overwrites it before the record views are
     * revealed, and the share button uses it as both the image and the content URL.
     */
    private String shareURL = "http://www.share.example";

    private TextView nickNameTV, userCityTV, carInfoTV, avgOilCoastTV, maxSpeedTV, maxDistanceTV;
    private View oilImage, speedImage, diatanceImage;

    /**
     * Raw Intent extras; any extra that is absent stays null, and only the two rank fields are
     * checked for that before use.
     */
    private String nickName, city, brandName, seriesName, displaceName, modelName, avgOil, maxSpeed, speedRank,
            maxDistance, mileagleRank;

    /**
     * Maps the keys "1" to "50" to badge drawables; it is filled by initImageMap and read only
     * while the icons are built.
     */
    private HashMap<String, Integer> rankImageMap;


    /**
     * Text sizes in dip, set in onCreate: 17 for the nickname and 13 for the other record text.
     */
    private float bigTextSize, smallTextSize;

    /**
     * Handler code sent by the share listener after a share succeeds; the handler then finishes
     * the activity.
     */
    private final int shareSuccess = 153;

    private UMSocialService mController;
    /**
     * Keeps the share listener from being registered again when the share button is pressed more
     * than once.
     */
    private boolean isSnsListenerRegistered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_game_car);

        global = (Global) getApplication();
        // A null user ID is passed to SystemUtils.resumeGlobal before connectWithServer puts the
        // ID into the request.
        if (global.getCarUserID() == null) {
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        shareGameCarLayout = (RelativeLayout) findViewById(R.id.share_game_car_relative_layout);
        bigTextSize = 17;
        smallTextSize = 13;

        // The map must exist before initShareGameView looks up the rank badges.
        initImageMap();


        nickName = getIntent().getStringExtra("nickName");
        city = getIntent().getStringExtra("city");
        brandName = getIntent().getStringExtra("brandName");
        seriesName = getIntent().getStringExtra("seriesName");
        displaceName = getIntent().getStringExtra("displaceName");
        modelName = getIntent().getStringExtra("modelName");
        avgOil = getIntent().getStringExtra("avgOil");

        maxSpeed = getIntent().getStringExtra("maxSpeed");
        speedRank = getIntent().getStringExtra("speedRank");

        maxDistance = getIntent().getStringExtra("maxDistance");
        mileagleRank = getIntent().getStringExtra("mileagleRank");

        // initShare must run first, because the share button and onActivityResult both use
        // mController.
        initShare();
        // Builds all nine record views, which setViewVisibility later touches without null checks.
        initShareGameView();

        // The handler is created on the main thread, so every code it receives is handled on the
        // UI thread, whichever thread sent it.
        gameCarShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 0 covers a network failure, an unexpected flag and a JSON error. The
                    // views stay hidden and the activity stays open, showing only the bar and the
                    // background.
                    case 0:
                        connectPD.dismiss();
                        Toast.makeText(GameCarShareActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
                        break;
                    case shareSuccess:
                        finish();
                        break;

                    // Sent for server flag 1018. Result 204 is set before finishing so the calling
                    // activity receives it.
                    case 999:
                        System.out.println("二次开卡了");
                        connectPD.dismiss();
                        setResult(204);
                        finish();
                        break;

                    // Sent only when flag is "1000" and type is "USER_SHARE"; shareURL has already
                    // been updated at this point.
                    case 35:// 成功获取
                        connectPD.dismiss();
                        setViewVisibility(View.VISIBLE);
                        Toast.makeText(GameCarShareActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        connectPD = new ProgressDialog(this);
        connectPD.setMessage("数据加载中...");
        connectPD.setIndeterminate(true);
        connectPD.setCancelable(false);
        // Starting the request from the show callback means a fast reply can never try to dismiss
        // a dialog that has not yet appeared.
        connectPD.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                connectWithServer();
            }
        });
        // The handler is assigned before this point, so any message from the request has a target.
        connectPD.show();

    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed keeps its
        // window from being leaked.
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SDK's SSO handler for this request code; request codes the SDK
        // did not start return null and are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 设置环境
     */
    private void initShareGameView() {

        // 导航栏背景
        LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
        // Navigation bar: full width, 100/1280 of the screen height, so a 1920 px tall screen
        // gives 150 px.
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("分享我的赛车纪录");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        shareGameCarLayout.addView(navigatorBg);

        // 返回按钮
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        // Centres the button vertically in the bar: on a 1280 px screen the margin is (100 - 90) /
        // 2 = 5.
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        shareGameCarLayout.addView(returnBtn);

        // 分享按钮
        int shareBtnSize = global.getScreenWidth() * 60 / 720;
        // Height is 60/720 of the width, and width is height * 85 / 61 to keep the image ratio. At
        // 720 px this gives 60 high and 5100 / 61 = 83 wide in integer maths.
        LayoutParams shareBtnParam = new LayoutParams(shareBtnSize * 85 / 61, shareBtnSize);
        shareBtnParam.leftMargin = global.getScreenWidth() * 610 / 720;
        shareBtnParam.topMargin = (naviTextParams.height - shareBtnSize) / 2;
        forkShareBtn = new Button(this);
        forkShareBtn.setBackgroundResource(R.drawable.selector_common_share);
        forkShareBtn.setLayoutParams(shareBtnParam);
        forkShareBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // shareURL is read at click time, so the server's link is used once the request
                // has succeeded.
                mController.setShareMedia(new UMImage(GameCarShareActivity.this, shareURL));
                String contentUrl = shareURL;
                // WeChat session and Moments are set up again on every click, with the same URL
                // and title.
                mController
                        .getConfig()
                        .supportWXPlatform(GameCarShareActivity.this, "YOUR_WEIXIN_APP_ID", contentUrl)
                        .setWXTitle("速度与激情正在飙，比比油耗+驾程+时速");
                UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(GameCarShareActivity.this,
                        "YOUR_WEIXIN_APP_ID", contentUrl);
                circleHandler.setCircleTitle("速度与激情正在飙，比比油耗+驾程+时速");
                circleHandler.setIcon(R.drawable.che_bao_bao);

                // 设置分享监听器
                if (!isSnsListenerRegistered) {
                // The flag is set before registering, so a second click skips this block.
                isSnsListenerRegistered = true;
                mController.registerListener(new SnsPostListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // For the two WeChat platforms, 200 shows a toast and closes the activity,
                        // 40002 shows a failure toast, and 40000 or any other code does nothing.
                        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN) {
                            if (eCode == 200) {
                                Toast.makeText(GameCarShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                Message msg = new Message();
                                msg.what = shareSuccess;
                                gameCarShareHandler.sendMessage(msg);
                            } else {
                                if (eCode == 40000) {
                                } else if (eCode == 40002) {
                                    Toast.makeText(GameCarShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Other platforms close the activity on 200 without a toast; their
                            // failures are silent.
                            if (eCode == 200) {
                                Message msg = new Message();
                                msg.what = shareSuccess;
                                gameCarShareHandler.sendMessage(msg);
                            }
                        }
                    }
                });
                }
                // Opens the SDK's share panel; the outcome arrives through the listener registered
                // above.
                mController.openShare(GameCarShareActivity.this, false);
            }
        });
        shareGameCarLayout.addView(forkShareBtn);

        // 图片背景
        LayoutParams gameCarImageParam = new LayoutParams(global.getScreenWidth(), global.getScreenHeight()
                - global.getStatusBarHeight() - naviTextParams.height);
        gameCarImageParam.leftMargin = 0;
        gameCarImageParam.topMargin = naviTextParams.height;
        RelativeLayout gameCarImage = new RelativeLayout(this);
        gameCarImage.setLayoutParams(gameCarImageParam);
        gameCarImage.setBackgroundResource(R.drawable.src_share_game_car);
        shareGameCarLayout.addView(gameCarImage);

        // 用户名称
        LayoutParams userInfoLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The user row is a child of gameCarImage, so its 265/1280 top margin counts from the top
        // of the image, not the top of the screen.
        userInfoLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        userInfoLayoutParam.topMargin = global.getScreenHeight() * 265 / 1280;
        RelativeLayout userLayout = new RelativeLayout(this);
        userLayout.setLayoutParams(userInfoLayoutParam);

        gameCarImage.addView(userLayout);

        LayoutParams nickNameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nickNameTV = new TextView(this);
        nickNameTV.setLayoutParams(nickNameParam);
        nickNameTV.setTextColor(Color.WHITE);
        nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
        nickNameTV.setGravity(Gravity.CENTER);
        nickNameTV.setText(nickName);
        // Id 1 lets the city view be placed RIGHT_OF the nickname; userLayout holds only these two
        // views.
        nickNameTV.setId(1);
        userLayout.addView(nickNameTV);

        // 城市
        LayoutParams cityParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cityParam.addRule(RelativeLayout.RIGHT_OF, nickNameTV.getId());
        cityParam.topMargin = global.getScreenHeight() * 10 / 1280;
        userCityTV = new TextView(this);
        userCityTV.setLayoutParams(cityParam);
        userCityTV.setTextColor(Color.WHITE);
        userCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        userCityTV.setGravity(Gravity.CENTER);
        userCityTV.setText("   " + city);
        userLayout.addView(userCityTV);

        // 赛车信息
        LayoutParams carInfoParam = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 50 / 1280);
        carInfoParam.leftMargin = 0;
        carInfoParam.topMargin = global.getScreenHeight() * 600 / 1280;
        carInfoTV = new TextView(this);
        carInfoTV.setLayoutParams(carInfoParam);
        carInfoTV.setTextColor(Color.WHITE);
        carInfoTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        carInfoTV.setGravity(Gravity.CENTER);
        carInfoTV.setText(brandName + "    " + seriesName + "    " + displaceName + "    " + modelName);
        shareGameCarLayout.addView(carInfoTV);

        // 平均油耗
        LayoutParams argOilParam = new LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 63 / 1280);
        argOilParam.leftMargin = global.getScreenWidth() * 280 / 720;
        argOilParam.topMargin = global.getScreenHeight() * 680 / 1280;
        avgOilCoastTV = new TextView(this);
        avgOilCoastTV.setLayoutParams(argOilParam);
        avgOilCoastTV.setTextColor(Color.rgb(233, 255, 0));
        avgOilCoastTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        avgOilCoastTV.setGravity(Gravity.CENTER);
        avgOilCoastTV.setText(avgOil);
        shareGameCarLayout.addView(avgOilCoastTV);

        // 最高时速
        int gap = global.getScreenHeight() * 20 / 1280;
        LayoutParams maxSpeedParam = new LayoutParams(LayoutParams.WRAP_CONTENT, argOilParam.height);
        maxSpeedParam.leftMargin = global.getScreenWidth() * 285 / 720;
        maxSpeedParam.topMargin = argOilParam.topMargin + argOilParam.height + gap;
        maxSpeedTV = new TextView(this);
        maxSpeedTV.setLayoutParams(maxSpeedParam);
        maxSpeedTV.setTextColor(Color.rgb(233, 255, 0));
        maxSpeedTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        maxSpeedTV.setGravity(Gravity.CENTER);
        maxSpeedTV.setText(maxSpeed + "公里/小时");
        shareGameCarLayout.addView(maxSpeedTV);

        // 最远里程
        LayoutParams maxDistanceParam = new LayoutParams(LayoutParams.WRAP_CONTENT, argOilParam.height);
        maxDistanceParam.leftMargin = global.getScreenWidth() * 285 / 720;
        maxDistanceParam.topMargin = maxSpeedParam.topMargin + maxSpeedParam.height + gap;
        maxDistanceTV = new TextView(this);
        maxDistanceTV.setLayoutParams(maxDistanceParam);
        maxDistanceTV.setTextColor(Color.rgb(233, 255, 0));
        maxDistanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        maxDistanceTV.setGravity(Gravity.CENTER);
        maxDistanceTV.setText(maxDistance + "公里");
        shareGameCarLayout.addView(maxDistanceTV);

        // 油耗图标
        int imageHeight = global.getScreenWidth() * 47 / 720;
        int imageWidth = global.getScreenWidth() * 140 / 720;
        // Icon size depends on the width, while the row height depends on the height. At 720x1280
        // the offset is (63 - 47) / 2 = 8 px, which centres the icon in the row.
        int topOffset = (maxDistanceParam.height - imageHeight) / 2;
        int imageLeft = global.getScreenWidth() * 460 / 720;
        LayoutParams oilImageParam = new LayoutParams(imageWidth, imageHeight);
        oilImageParam.leftMargin = imageLeft;
        oilImageParam.topMargin = argOilParam.topMargin + topOffset;
        oilImage = new View(this);
        oilImage.setLayoutParams(oilImageParam);
        // The fuel icon always uses this drawable; fuel has no rank badge.
        oilImage.setBackgroundResource(R.drawable.src_share_go);
        shareGameCarLayout.addView(oilImage);

        // 时速图标
        LayoutParams speedImageParam = new LayoutParams(imageWidth, imageHeight);
        speedImageParam.leftMargin = imageLeft;
        speedImageParam.topMargin = maxSpeedParam.topMargin + topOffset;
        speedImage = new View(this);
        speedImage.setLayoutParams(speedImageParam);
        // A rank gets its badge only when it is exactly one of the keys "1" to "50". Null, empty,
        // "无排名", any number above 50 or any other text that is not a key shows the default
        // drawable instead.
        if (speedRank == null || "".equals(speedRank) || "无排名".equals(speedRank)
                || !rankImageMap.containsKey(speedRank)) {
            speedImage.setBackgroundResource(R.drawable.go);
        } else {
            // containsKey was checked just above, so get returns a non-null Integer and unboxing
            // it cannot fail.
            speedImage.setBackgroundResource(rankImageMap.get(speedRank));
        }
        shareGameCarLayout.addView(speedImage);

        // 里程图标
        LayoutParams distanceImageParam = new LayoutParams(imageWidth, imageHeight);
        distanceImageParam.leftMargin = imageLeft;
        distanceImageParam.topMargin = maxDistanceParam.topMargin + topOffset;
        diatanceImage = new View(this);
        diatanceImage.setLayoutParams(distanceImageParam);
        // This is the same rank rule as the speed icon, but the fallback here is src_share_go
        // rather than go. A value such as "0" or "07" is not a map key, so it also gets the
        // fallback.
        if (mileagleRank == null || "".equals(mileagleRank) || "无排名".equals(mileagleRank)
                || !rankImageMap.containsKey(mileagleRank)) {
            diatanceImage.setBackgroundResource(R.drawable.src_share_go);
        } else {
            diatanceImage.setBackgroundResource(rankImageMap.get(mileagleRank));
        }
        shareGameCarLayout.addView(diatanceImage);

        // The record views start hidden, and only code 35 reveals them. The bar, both buttons and
        // the background stay visible throughout.
        setViewVisibility(View.INVISIBLE);

    }

    /**
     * 赛车图标
     * */
    private void initImageMap() {
        // Index i holds the badge for rank i + 1, and the loop bound of 50 matches the array
        // length. For example, i = 0 stores "1" mapped to no_1. Keys never have leading zeros.
        int image[] = {R.drawable.no_1, R.drawable.no_2, R.drawable.no_3, R.drawable.no_4, R.drawable.no_5,
                R.drawable.no_6, R.drawable.no_7, R.drawable.no_8, R.drawable.no_9, R.drawable.no_10, R.drawable.no_11,
                R.drawable.no_12, R.drawable.no_13, R.drawable.no_14, R.drawable.no_15, R.drawable.no_16,
                R.drawable.no_17, R.drawable.no_18, R.drawable.no_19, R.drawable.no_20, R.drawable.no_21,
                R.drawable.no_22, R.drawable.no_23, R.drawable.no_24, R.drawable.no_25, R.drawable.no_26,
                R.drawable.no_27, R.drawable.no_28, R.drawable.no_29, R.drawable.no_30, R.drawable.no_31,
                R.drawable.no_32, R.drawable.no_33, R.drawable.no_34, R.drawable.no_35, R.drawable.no_36,
                R.drawable.no_37, R.drawable.no_38, R.drawable.no_39, R.drawable.no_40, R.drawable.no_41,
                R.drawable.no_42, R.drawable.no_43, R.drawable.no_44, R.drawable.no_45, R.drawable.no_46,
                R.drawable.no_47, R.drawable.no_48, R.drawable.no_49, R.drawable.no_50};
        rankImageMap = new HashMap<String, Integer>();
        for (int i = 0; i < 50; i++) {
            rankImageMap.put("" + (i + 1), image[i]);
        }
    }

    /**
     * 请求
     * */
    private void connectWithServer() {

        try {
            // Request body: type USER_SHARE, the user ID, and two fixed string values under xx and
            // yy.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "USER_SHARE");
            jsonObject.put("id", global.getCarUserID());
            jsonObject.put("xx", "116.404");
            jsonObject.put("yy", "39.915");

            RequestParams params = new RequestParams();
            // The server receives the whole request as one JSON string in the form field
            // ralbeliaData.
            params.put("ralbeliaData", jsonObject.toString());

            System.out.println("生成的json 是 " + params.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            // Sets a 20-second timeout for the request.
            client.setTimeout(20000);
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    // Any failure reported with a JSON body ends as code 0.
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Message msg = new Message();
                    msg.what = 0;
                    gameCarShareHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    // The cast to JSONObject selects the other overload, since null alone would be
                    // ambiguous, so a failure with a text body also ends as code 0.
                    onFailure(e, (JSONObject) null);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    System.out.println("成功接收到了 " + response.toString());
                    try {
                        // flag and type must be JSON strings that equal these literals; a numeric
                        // flag is not equal and falls to code 0. A missing key makes get throw,
                        // which the catch below also turns into code 0.
                        if (response.get("flag").equals("1000") && response.get("type").equals("USER_SHARE")) {
                            JSONObject dataObject = response.getJSONObject("data");
                            // shareURL is written before code 35 is sent. A missing data object or
                            // shareURL throws first, which leaves the old URL and sends code 0.
                            shareURL = dataObject.getString("shareURL");
                            Message msg = new Message();
                            msg.what = 35;
                            gameCarShareHandler.sendMessage(msg);
                        } else if (response.get("flag").equals("1018")) {
                            Message msg = new Message();
                            msg.what = 999;
                            gameCarShareHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            gameCarShareHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;
                        gameCarShareHandler.sendMessage(msg);
                    }
                }

            });

        } catch (JSONException e) {
            // Building the request failed; code 0 dismisses the dialog, so the screen is not left
            // blocked.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            gameCarShareHandler.sendMessage(msg);
        }

    }

    /**
     * 设置view visible属性
     * 
     * @param visible
     */
    private void setViewVisibility(int visible) {

        // Only the nine record views change; the navigation bar, both buttons and the background
        // keep their visibility.
        nickNameTV.setVisibility(visible);
        userCityTV.setVisibility(visible);
        carInfoTV.setVisibility(visible);
        avgOilCoastTV.setVisibility(visible);
        maxSpeedTV.setVisibility(visible);
        maxDistanceTV.setVisibility(visible);
        oilImage.setVisibility(visible);
        speedImage.setVisibility(visible);
        diatanceImage.setVisibility(visible);

    }

    private void initShare() {
        // Gets the SDK service under the descriptor "com.umeng.share", sets the default share
        // text, and removes five platforms from the share panel.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        mController.setShareContent("方才见一辆酷车，模样颜色极是俏丽，私心想着若是给我开来，必是极好的！目瞪口呆");
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
                SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN);
    }

}
