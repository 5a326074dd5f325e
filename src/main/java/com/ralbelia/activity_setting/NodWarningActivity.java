/*
 * Shows and edits the anti-drowsiness reminder settings for the logged-in app user: an on/off
 * switch, an interval picked from a popup, and a bell picked from a popup that is filled from a
 * list the server supplies. onCreate reads the user id from a saved login file, builds the message
 * handler and the bell popup, then posts an info request. Every request goes through
 * GetServerData, which builds a JSON body with InputParams and posts it with AsyncHttpClient. The
 * response callback parses the reply into fields and passes the outcome to messageHandler as a
 * what-code; the handler picks the prompt and either commits confirmed values or rolls back the
 * switch. The callback and the handler share the current request type and the
 * returnType/errorMessage pair, and the switch, interval and bell controls only respond after the
 * info reply has set the bell text's tag.
 */
package com.ralbelia.activity_setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the page controls and for every popup item, so
 * onClick dispatches on view id for all of them.
 */
public class NodWarningActivity extends Activity implements View.OnClickListener {

    /**
     * Application object cast to Global; it supplies carUserID and the server URL for each
     * request, and the screen width used to size both popups.
     */
    private Global global;

    /**
     * Anchor view that both popups are shown centered over.
     */
    private RelativeLayout mainLayout; // 主布局
    private Button returnButton;  // 返回按钮

    /**
     * The switch is an ImageView whose background drawable shows the on or off state; the value
     * itself lives in nodWarningSwithcIsOpen.
     */
    private ImageView nodWarningSwitchImage;   // 防瞌睡开关
    private RelativeLayout nextTimeLayout;    // 下次间隔布局
    /**
     * Holds the interval followed by the two-character unit "分钟"; InputParams and the success
     * handler drop the last two characters to get the bare number back.
     */
    private TextView nextTimeText; // 下次间隔/分钟
    private RelativeLayout bellLayout;    // 铃声布局
    /**
     * Shows the bell name, while its tag carries the bell id that is sent as ringingType. The tag
     * stays null until the info reply arrives, and onClick treats a null tag as "not loaded" for
     * the switch, interval and bell controls.
     */
    private TextView bellText;  // 铃声

    /**
     * Both popups are set to null whenever they are dismissed, so each one is rebuilt by its Init
     * method the next time it opens.
     */
    private PopupWindow mPopupWindowNextTime; // 下拉菜单“间隔”
    private PopupWindow mPopupWindowBell; // 下拉菜单“铃声”
    /**
     * Interval options in the interval popup; their text is copied verbatim into nextTimeText, so
     * dropping two characters later only yields the number if these end with the same unit as the
     * info reply.
     */
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    /**
     * Bell options in the bell popup; BindDataBellList writes a name into each one's text and an
     * id into its tag, one entry per view for the first five entries.
     */
    private TextView text1_bell;
    private TextView text2_bell;
    private TextView text3_bell;
    private TextView text4_bell;
    private TextView text5_bell;

    /**
     * A Button that is made visible and brought to front while a popup is open, and hidden again
     * whenever a popup closes.
     */
    private Button dialogStatusLayout;//点击空白处关闭dialog
    private Boolean isDialog;//是否正在勾选Switch

    /**
     * Created by DoMessage on the thread running onCreate; every outcome from the HTTP callbacks
     * and from InputParams reaches the UI through it as a what-code: POSTSUCCESS, POSTFAILURE, 999
     * or 30.
     */
    private Handler messageHandler;
    private final String logTag = "NodWaringActivity";

    /**
     * Shared by the request and the handler; holds the type of the request being sent or answered.
     */
    private FromType enumCurrFromType;      //数据请求类型
    /**
     * What-codes read by handleMessage; any what value it does not list is ignored.
     */
    private final int POSTFAILURE = 4000;// post失败了
    private final int POSTSUCCESS = 9999;// post成功了
    /**
     * Sent as appUserId in every request; it is 0 when no saved login file exists.
     */
    private int intUserIDCurrent; // 当前用户ID

    /**
     * returnType is the "type" inside the reply's data ("100" means success), or "" when the
     * failure came from the network or from an unexpected outer flag. errorMessage goes with a
     * non-"100" type. Each callback resets both to "" first, so a previous reply's message is
     * never shown again.
     */
    private String returnType;
    private String errorMessage;

    /**
     * The Init fields hold the values the server last confirmed. nodWarningSwithcIsOpen is what is
     * displayed and sent, and it can run ahead of the server until the reply comes back.
     */
    private int nodWarningSwithcIsOpenInit;//防瞌睡开关当前初始值
    private int nodWarningSwithcIsOpen;//防瞌睡开关当前值
    private String nextTimeInit;//防瞌睡下次间隔当前初始值
    private String bellInit;//铃声当前初始值
    /**
     * The ringingList array from the info reply, whose entries carry "id" and "name" strings; it
     * is null until that reply has been processed.
     */
    private JSONArray bellList;

    /**
     * Order matters here: Global must be restored before anything reads it, and the user id must
     * be known before the first request. DoMessage must also run before GetServerData, because
     * even a JSON error while building the request posts to messageHandler. The bell popup is
     * built before the info request so BindDataBellList has views to fill when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nod_warning_main);

        global = (Global) getApplication();
        //Global中数据丢失时恢复
        if (global.getCarUserID() == null) {
            // A null carUserID is taken to mean Global's data was lost; Global is handed to
            // SystemUtils.resumeGlobal before any request reads it.
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        InitView(); // 按类型，划分和链接内部各个控件
        InitEvent();

        intUserIDCurrent = GetUserID(); // 获取当前用户ID

        DoMessage();

        if (mPopupWindowBell == null) {
            InitPopupWindowBell();
        }

        //防瞌睡信息初始化
        GetServerData(FromType.REQUEST_NOD_WARNING_INFO);

        // isDialog must be false for the switch, interval and bell controls to respond in onClick.
        isDialog = false;
    }


    /**
     * Binds the page views from nod_warning_main; it must run before InitEvent, which attaches
     * listeners to them.
     */
    private void InitView() {
        mainLayout = (RelativeLayout) findViewById(R.id.service_setting_relative_layout);
        returnButton = (Button) findViewById(R.id.return_bt);

        nodWarningSwitchImage = (ImageView) findViewById(R.id.iv_nod_warning_switch);
        nextTimeLayout = (RelativeLayout) findViewById(R.id.time_next_rl);
        nextTimeText = (TextView) findViewById(R.id.tv_time_next);
        bellLayout = (RelativeLayout) findViewById(R.id.bell_rl);
        bellText = (TextView) findViewById(R.id.tv_bell);

        dialogStatusLayout = (Button) findViewById(R.id.dialog_status_rl);
    }


    private void InitEvent() {
        returnButton.setOnClickListener(this);
        nodWarningSwitchImage.setOnClickListener(this);
        nextTimeLayout.setOnClickListener(this);
        bellLayout.setOnClickListener(this);

        dialogStatusLayout.setOnClickListener(this);
    }

    /**
     * Returns the string without leading or trailing whitespace; every JSON and form key is passed
     * through it.
     */
    private String Trim(String strSource) {
        return strSource.trim();
    }

    /**
     * POST参数设定
     *
     * @return 参数化JSONObject
     */
    private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
        // The info request only adds settingType ANTI_SLEEP_INDEX. All three update types send the
        // same full snapshot of isOpen, interval and bell id, so changing one setting resubmits
        // the other two exactly as they are displayed.
        switch (fromType) {
            case REQUEST_NOD_WARNING_INFO:
                try {
                    jsonObject.put(Trim("settingType"), "ANTI_SLEEP_INDEX");
                } catch (JSONException e) {
                    // On a JSONException the failure is posted to the handler, and the object is
                    // still returned as built so far.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = POSTFAILURE;
                    messageHandler.sendMessage(msg);
                }
                break;
            case NOD_WARNING_INFO_UPDATE_SWITCH:
                try {
                    jsonObject.put(Trim("settingType"), "ANTI_SLEEP");
                    jsonObject.put(Trim("isOpen"), nodWarningSwithcIsOpen);
                    // Dropping two characters removes the unit: "30分钟" has length 4, so
                    // substring(0, 2) sends "30". The interval goes out as a string, not a number.
                    jsonObject.put(Trim("intervalTime"), nextTimeText.getText().toString().substring(0, nextTimeText.getText().toString().length() - 2));
                    // The bell id comes from bellText's tag, which is set by the info reply or by
                    // the last bell choice; callers only reach this once the tag is non-null.
                    jsonObject.put(Trim("ringingType"), bellText.getTag().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = POSTFAILURE;
                    messageHandler.sendMessage(msg);
                }
                break;
            case NOD_WARNING_INFO_UPDATE_NEXT_TIME:
                try {
                    jsonObject.put(Trim("settingType"), "ANTI_SLEEP");
                    jsonObject.put(Trim("isOpen"), nodWarningSwithcIsOpen);
                    jsonObject.put(Trim("intervalTime"), nextTimeText.getText().toString().substring(0, nextTimeText.getText().toString().length() - 2));
                    jsonObject.put(Trim("ringingType"), bellText.getTag().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = POSTFAILURE;
                    messageHandler.sendMessage(msg);
                }
                break;
            case NOD_WARNING_INFO_UPDATE_BELL:
                try {
                    jsonObject.put(Trim("settingType"), "ANTI_SLEEP");
                    jsonObject.put(Trim("isOpen"), nodWarningSwithcIsOpen);
                    jsonObject.put(Trim("intervalTime"), nextTimeText.getText().toString().substring(0, nextTimeText.getText().toString().length() - 2));
                    jsonObject.put(Trim("ringingType"), bellText.getTag().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = POSTFAILURE;
                    messageHandler.sendMessage(msg);
                }
                break;
        }
        return jsonObject;
    }

    /**
     * 服务器数据获取
     *
     * @param formType 防瞌睡开关获取&修改
     */
    private void GetServerData(FromType formType) {
        // The response handler reads this field, and each callback first sets it back to its own
        // request type.
        enumCurrFromType = formType;
        // The fields common to every request are written first, then InputParams adds the
        // type-specific ones, and the whole body is logged before it is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Trim("type"), "APP_SETTING");
            // The trailing space in this key is removed by Trim, so the server receives the key
            // carUserId.
            jsonObject.put(Trim("carUserId "), global.getCarUserID());
            jsonObject.put(Trim("appUserId"), intUserIDCurrent);
            jsonObject = InputParams(jsonObject, formType);

            System.out.println(formType + "输入参数: " + jsonObject.toString());
            Log.i(logTag, formType + "输入参数: " + jsonObject.toString());

            final RequestParams params = new RequestParams();
            // The whole JSON request goes as one form field, ralbeliaData.
            params.put(Trim("ralbeliaData"), jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // 10000 ms is a 10-second limit; a timeout comes back through onFailure and is shown
            // as the generic network prompt, because returnType is empty then.
            client.setTimeout(10000); //请求超时
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    enumCurrFromType = formType;
                    System.out.println("失败了");
                    Log.i(logTag, "post失败了");

                    returnType = "";
                    errorMessage = "";
                    Message msg = new Message();
                    msg.what = POSTFAILURE;
                    messageHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onFailure(e, (JSONObject) null);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    enumCurrFromType = formType;
                    System.out.println("成功接收到了 ");
                    Log.i(logTag, "post成功了");
                    System.out.println(formType + "回传结果: " + response.toString());
                    Log.i(logTag, formType + "回传结果: " + response.toString());

                    returnType = "";
                    errorMessage = "";

                    try {
                        if (response.get("flag").equals("1000") && response.get("type").equals("APP_SETTING")) {
                            // data carries its own status in "type" ("100" for success), separate
                            // from the outer flag.
                            JSONObject dataObject = response.getJSONObject("data");
                            Gson gson = new Gson();
                            System.out.println(formType + "回传结果data: " + dataObject.toString());
                            Log.i(logTag, formType + "回传结果data: " + dataObject.toString());
                            if (enumCurrFromType.equals(FromType.REQUEST_NOD_WARNING_INFO)) {
                                returnType = dataObject.get("type").toString();
                                // For any type other than "100", errorMessage is kept and the
                                // method returns early, so none of the fields below are set and
                                // bellText's tag stays null. The controls then stay inert, since
                                // the info request is only sent from onCreate.
                                if (!returnType.equals("100")) {
                                    errorMessage = dataObject.get("errorMessage").toString();
                                    Message msg = new Message();
                                    msg.what = POSTFAILURE;
                                    messageHandler.sendMessage(msg);
                                    return;
                                }
                                // isOpen 1 means on, and any other number is treated as off; the
                                // confirmed and the displayed value both start from the server
                                // value.
                                nodWarningSwithcIsOpenInit = Integer.parseInt(dataObject.get("isOpen").toString());
                                nodWarningSwithcIsOpen = nodWarningSwithcIsOpenInit;
                                // The interval and bell rows are enabled only when the switch is
                                // on, with blue text when enabled and grey text when disabled.
                                if (nodWarningSwithcIsOpen == 1) {
                                    nodWarningSwitchImage.setBackgroundResource(R.drawable.src_switch_on);
                                    nextTimeLayout.setEnabled(true);
                                    nextTimeText.setTextColor(Color.rgb(135, 203, 255));
                                    bellLayout.setEnabled(true);
                                    bellText.setTextColor(Color.rgb(135, 203, 255));
                                } else {
                                    nodWarningSwitchImage.setBackgroundResource(R.drawable.src_switch_off);
                                    nextTimeLayout.setEnabled(false);
                                    nextTimeText.setTextColor(Color.rgb(210, 210, 210));
                                    bellLayout.setEnabled(false);
                                    bellText.setTextColor(Color.rgb(210, 210, 210));
                                }
                                nextTimeInit = dataObject.get("intervalTime").toString();
                                bellInit = dataObject.get("ringingType").toString();
                                // bellList must be assigned before GetNameByIDBell runs, because
                                // the lookup reads it; an id that is not in the list shows an
                                // empty name.
                                nextTimeText.setText(nextTimeInit + "分钟");
                                bellText.setTag(bellInit);
                                bellList = dataObject.getJSONArray("ringingList");
                                bellText.setText(GetNameByIDBell(bellInit));
                                // Fills the bell popup that onCreate created; if that popup has
                                // been discarded since, onClick binds the list again into the new
                                // one when it opens.
                                if (bellList != null) {
                                    BindDataBellList();
                                }
                            }
                            // The info request is not one of these three types, so it falls to the
                            // else branch and reports POSTSUCCESS once its fields are applied.
                            // Update requests report success only when the data type is "100".
                            if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_SWITCH) || enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME) || enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_BELL)) {
                                returnType = dataObject.get("type").toString();
                                if (!returnType.equals("100")) {
                                    errorMessage = dataObject.get("errorMessage").toString();
                                    Message msg = new Message();
                                    msg.what = POSTFAILURE;
                                    messageHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = POSTSUCCESS;
                                    messageHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = POSTSUCCESS;
                                messageHandler.sendMessage(msg);
                            }
                        } else if (response.get("flag").equals("1003")) {
                            //30：车辆未点火
                            Message msg = new Message();
                            // Code 30 only triggers a prompt in the handler; no value or image is
                            // restored for it.
                            msg.what = 30;
                            messageHandler.sendMessage(msg);
                        } else if (response.get("flag").equals("1018")) {
                            // returnType is still empty at this point, so the failure prompt shown
                            // is the generic network text.
                            Message msg = new Message();
                            // 999 is handled as POSTFAILURE, so flag "1018" shows the failure prompt.
                            msg.what = 999;
                            messageHandler.sendMessage(msg);
                        } else {
                            // Flag and type are compared as strings, so any other flag, including
                            // one sent as a JSON number, ends here with returnType empty.
                            Message msg = new Message();
                            msg.what = POSTFAILURE;
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = POSTFAILURE;
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = POSTFAILURE;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 界面事件集合
     */
    @Override
    public void onClick(View v) {
        // One handler serves the page controls and all popup items. The switch, interval and bell
        // rows react only while isDialog is false and after the info reply has set bellText's tag.
        switch (v.getId()) {
            case R.id.return_bt:
                this.finish();
                break;
            case R.id.iv_nod_warning_switch:
                if (!isDialog && bellText.getTag() != null) {
                    // The value and image change before the request, and InputParams sends the new
                    // value. On failure both are restored from the last confirmed value; layout
                    // enablement is only updated on success.
                    if (nodWarningSwithcIsOpen == 1) {
                        nodWarningSwithcIsOpen = 0;
                        nodWarningSwitchImage.setBackgroundResource(R.drawable.src_switch_off);
                    } else {
                        nodWarningSwithcIsOpen = 1;
                        nodWarningSwitchImage.setBackgroundResource(R.drawable.src_switch_on);
                    }
                    // Sends the full snapshot with the toggled isOpen and the interval and bell
                    // exactly as displayed.
                    GetServerData(FromType.NOD_WARNING_INFO_UPDATE_SWITCH);
                }
                break;
            case R.id.time_next_rl:
                if (!isDialog && bellText.getTag() != null) {
                    // Builds the popup on first open or after it was discarded, then shows the
                    // overlay and centers the popup over mainLayout.
                    if (mPopupWindowNextTime == null) {
                        InitPopupWindowNextTime();
                    }
                    dialogStatusLayout.setVisibility(View.VISIBLE);
                    dialogStatusLayout.bringToFront();
                    mPopupWindowNextTime.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
                }
                break;
            // Each interval item copies its text into the page, closes and discards the popup, and
            // sends NOD_WARNING_INFO_UPDATE_NEXT_TIME only when the text differs from the
            // confirmed value plus unit. For example, a confirmed "30" and a choice of "30分钟" send
            // nothing.
            case R.id.text1:
                nextTimeText.setText(text1.getText().toString());
                if (mPopupWindowNextTime != null) {
                    mPopupWindowNextTime.dismiss();
                    mPopupWindowNextTime = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    System.out.println("间隔初始值:" + nextTimeInit);
                    System.out.println("间隔值对象:" + nextTimeText);
                    if (nextTimeInit != null && (nextTimeInit + "分钟").equals(nextTimeText.getText().toString())) {
                        Log.i(logTag, "间隔值未变text1");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME);
                    }
                }
                break;
            case R.id.text2:
                nextTimeText.setText(text2.getText().toString());
                if (mPopupWindowNextTime != null) {
                    mPopupWindowNextTime.dismiss();
                    mPopupWindowNextTime = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (nextTimeInit != null && (nextTimeInit + "分钟").equals(nextTimeText.getText().toString())) {
                        Log.i(logTag, "间隔值未变text2");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME);
                    }
                }
                break;
            case R.id.text3:
                nextTimeText.setText(text3.getText().toString());
                if (mPopupWindowNextTime != null) {
                    mPopupWindowNextTime.dismiss();
                    mPopupWindowNextTime = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                }
                if (nextTimeInit != null && (nextTimeInit + "分钟").equals(nextTimeText.getText().toString())) {
                    Log.i(logTag, "间隔值未变text3");
                } else {
                    GetServerData(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME);
                }
                break;
            case R.id.text4:
                nextTimeText.setText(text4.getText().toString());
                if (mPopupWindowNextTime != null) {
                    mPopupWindowNextTime.dismiss();
                    mPopupWindowNextTime = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (nextTimeInit != null && (nextTimeInit + "分钟").equals(nextTimeText.getText().toString())) {
                        Log.i(logTag, "间隔值未变text4");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME);
                    }
                }
                break;
            case R.id.bell_rl:
                if (!isDialog && bellText.getTag() != null) {
                    // A discarded popup is rebuilt from the layout with its default items, so the
                    // list is bound again before it is shown.
                    if (mPopupWindowBell == null) {
                        InitPopupWindowBell();
                    }
                    if (bellList != null) {
                        BindDataBellList();
                    }
                    if (mPopupWindowBell != null) {
                        dialogStatusLayout.setVisibility(View.VISIBLE);
                        dialogStatusLayout.bringToFront();
                        mPopupWindowBell.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            // Each bell item copies both its name and its id tag into bellText, then sends an
            // update only when the id differs from bellInit. For example, picking the item whose
            // tag equals the confirmed id closes the popup without a request.
            case R.id.text1_bell:
                bellText.setText(text1_bell.getText().toString());
                bellText.setTag(text1_bell.getTag());
                if (mPopupWindowBell != null) {
                    mPopupWindowBell.dismiss();
                    mPopupWindowBell = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (bellInit != null && bellInit.equals(bellText.getTag())) {
                        Log.i(logTag, "提醒铃声未变text1_bell");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_BELL);
                    }
                }
                break;
            case R.id.text2_bell:
                bellText.setText(text2_bell.getText().toString());
                bellText.setTag(text2_bell.getTag());
                if (mPopupWindowBell != null) {
                    mPopupWindowBell.dismiss();
                    mPopupWindowBell = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (bellInit != null && bellInit.equals(bellText.getTag())) {
                        Log.i(logTag, "提醒铃声未变text2_bell");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_BELL);
                    }
                }
                break;
            case R.id.text3_bell:
                bellText.setText(text3_bell.getText().toString());
                bellText.setTag(text3_bell.getTag());
                if (mPopupWindowBell != null) {
                    mPopupWindowBell.dismiss();
                    mPopupWindowBell = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (bellInit != null && bellInit.equals(bellText.getTag())) {
                        Log.i(logTag, "提醒铃声未变text3_bell");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_BELL);
                    }
                }
                break;
            case R.id.text4_bell:
                bellText.setText(text4_bell.getText().toString());
                bellText.setTag(text4_bell.getTag());
                if (mPopupWindowBell != null) {
                    mPopupWindowBell.dismiss();
                    mPopupWindowBell = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (bellInit != null && bellInit.equals(bellText.getTag())) {
                        Log.i(logTag, "提醒铃声未变text4_bell");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_BELL);
                    }
                }
                break;
            case R.id.text5_bell:
                bellText.setText(text5_bell.getText().toString());
                bellText.setTag(text5_bell.getTag());
                if (mPopupWindowBell != null) {
                    mPopupWindowBell.dismiss();
                    mPopupWindowBell = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                    if (bellInit != null && bellInit.equals(bellText.getTag())) {
                        Log.i(logTag, "提醒铃声未变text5_bell");
                    } else {
                        GetServerData(FromType.NOD_WARNING_INFO_UPDATE_BELL);
                    }
                }
                break;
            // Tapping the overlay resets isDialog and shows a short toast with its value.
            case R.id.dialog_status_rl:
                isDialog = false;
                Toast.makeText(this, "ddddd:" + isDialog, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * 弹出菜单“下次间隔”初始化
     */
    private void InitPopupWindowNextTime() {
        // Inflates next_time_list into a focusable popup that can be dismissed by touching outside
        // it. Its width is the screen width scaled by 500/720, so 1080 px gives 750 px;
        // multiplying before dividing keeps integer precision.
        if (mPopupWindowNextTime == null) {
            View popupWindow = LayoutInflater.from(this).inflate(R.layout.next_time_list, null);
            popupWindow.setBackgroundResource(R.drawable.corners_edit);
            mPopupWindowNextTime = new PopupWindow(popupWindow, global.getScreenWidth() * 500 / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindowNextTime.setTouchable(true);//响应点击事件
            mPopupWindowNextTime.setFocusable(true);
            mPopupWindowNextTime.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindowNextTime.setOutsideTouchable(true);

            System.out.println("项：" + text1);
            text1 = (TextView) popupWindow.findViewById(R.id.text1);
            text2 = (TextView) popupWindow.findViewById(R.id.text2);
            text3 = (TextView) popupWindow.findViewById(R.id.text3);
            text4 = (TextView) popupWindow.findViewById(R.id.text4);
            // Items route to this activity's onClick, where they are matched by their ids.
            text1.setOnClickListener(this);
            text2.setOnClickListener(this);
            text3.setOnClickListener(this);
            text4.setOnClickListener(this);
        }
    }

    /**
     * 弹出菜单“铃声”设定初始化
     */
    private void InitPopupWindowBell() {
        // Built the same way as the interval popup but from bell_list with five items; the items
        // show the layout's defaults until BindDataBellList fills them.
        if (mPopupWindowNextTime == null) {
            View popupWindow = LayoutInflater.from(this).inflate(R.layout.bell_list, null);
            popupWindow.setBackgroundResource(R.drawable.corners_edit);
            mPopupWindowBell = new PopupWindow(popupWindow, global.getScreenWidth() * 500 / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindowBell.setTouchable(true);//响应点击事件
            mPopupWindowBell.setFocusable(true);
            mPopupWindowBell.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindowBell.setOutsideTouchable(true);

            text1_bell = (TextView) popupWindow.findViewById(R.id.text1_bell);
            text2_bell = (TextView) popupWindow.findViewById(R.id.text2_bell);
            text3_bell = (TextView) popupWindow.findViewById(R.id.text3_bell);
            text4_bell = (TextView) popupWindow.findViewById(R.id.text4_bell);
            text5_bell = (TextView) popupWindow.findViewById(R.id.text5_bell);
            text1_bell.setOnClickListener(this);
            text2_bell.setOnClickListener(this);
            text3_bell.setOnClickListener(this);
            text4_bell.setOnClickListener(this);
            text5_bell.setOnClickListener(this);
        }
    }
    
    /**
     * On every ACTION_DOWN that reaches this activity, hides the soft keyboard and closes and
     * discards any open popup along with the overlay. The event is then dispatched as usual, so
     * the touched view still receives its click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (mPopupWindowNextTime != null) {
                    mPopupWindowNextTime.dismiss();
                    mPopupWindowNextTime = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                }
                if (mPopupWindowBell != null) {
                    mPopupWindowBell.dismiss();
                    mPopupWindowBell = null;
                    System.out.println("popupwindow释放");
                    dialogStatusLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The handler reads enumCurrFromType as last set by a callback, so it reports on the request
     * whose reply was processed most recently.
     */
    private void DoMessage() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case POSTSUCCESS:
                        // Success of the info request needs no UI work here, because the callback
                        // already applied its fields.
                        if (enumCurrFromType.equals(FromType.REQUEST_NOD_WARNING_INFO))//防瞌睡信息获取
                        {
                            Log.i(logTag, "防瞌睡信息获取成功");
                        }
                        if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_SWITCH) || enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME) || enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_BELL))//防瞌睡信息修改
                        {
                            Prompt(NodWarningActivity.this, "防瞌睡信息修改成功", true);
                            Log.i(logTag, "防瞌睡信息修改成功");
                            // Commits the displayed interval as confirmed, so a later identical
                            // choice skips the request; "45分钟" stores "45".
                            if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME)) {
                                nextTimeInit = nextTimeText.getText().toString().substring(0, nextTimeText.getText().toString().length() - 2);
                            }
                            if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_BELL)) {
                                // Stores the bell id that was just sent as the confirmed one.
                                bellInit = String.valueOf(bellText.getTag());
                            }
                            // A successful switch update commits the value, and only at this point
                            // enables or disables the interval and bell rows.
                            if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_SWITCH)) {
                                nodWarningSwithcIsOpenInit = nodWarningSwithcIsOpen;
                                if (nodWarningSwithcIsOpen == 1) {
                                    nodWarningSwitchImage.setBackgroundResource(R.drawable.src_switch_on);
                                    nextTimeLayout.setEnabled(true);
                                    nextTimeText.setTextColor(Color.rgb(135, 203, 255));
                                    bellLayout.setEnabled(true);
                                    bellText.setTextColor(Color.rgb(135, 203, 255));
                                } else {
                                    nodWarningSwitchImage.setBackgroundResource(R.drawable.src_switch_off);
                                    nextTimeLayout.setEnabled(false);
                                    nextTimeText.setTextColor(Color.rgb(210, 210, 210));
                                    bellLayout.setEnabled(false);
                                    bellText.setTextColor(Color.rgb(210, 210, 210));
                                }
                            }
                        }
                        break;
                    case 999:
                    case POSTFAILURE:
                        if (enumCurrFromType.equals(FromType.REQUEST_NOD_WARNING_INFO))//防瞌睡信息获取
                        {
                            // An empty returnType means a transport or flag failure and gets the
                            // generic text. "103" shows the server's message alone; any other type
                            // is joined to the message with a full-width colon, so type "105" with
                            // message "X" shows "105：X".
                            if (returnType.equals("")) {
                                Prompt(NodWarningActivity.this, "防瞌睡信息获取失败，\n可能是网络信号故障，请重试", true);
                            } else if (returnType.equals("103")) {
                                Prompt(NodWarningActivity.this, errorMessage, true);
                            } else {
                                Prompt(NodWarningActivity.this, returnType + "：" + errorMessage, true);
                            }
                            Log.i(logTag, "防瞌睡信息获取失败");
                        }
                        if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_SWITCH) || enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_NEXT_TIME) || enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_BELL))//防瞌睡信息修改
                        {
                            if (returnType.equals("")) {
                                Prompt(NodWarningActivity.this, "防瞌睡信息修改失败，\n可能是网络信号故障，请重试", true);
                            } else if (returnType.equals("103")) {
                                Prompt(NodWarningActivity.this, errorMessage, true);
                            } else {
                                Prompt(NodWarningActivity.this, returnType + "：" + errorMessage, true);
                            }
                            Log.i(logTag, "防瞌睡信息修改失败");
                            // Only the switch is rolled back, from its confirmed value. The
                            // interval and bell text keep the chosen value while their Init fields
                            // keep the confirmed one, so choosing the same value again sends it
                            // again.
                            if (enumCurrFromType.equals(FromType.NOD_WARNING_INFO_UPDATE_SWITCH)) {
                                nodWarningSwithcIsOpen = nodWarningSwithcIsOpenInit;
                                nodWarningSwitchImage.setBackgroundResource(nodWarningSwithcIsOpen == 1 ? R.drawable.src_switch_on : R.drawable.src_switch_off);
                            }
                        }
                        break;
                    case 30:
                        // Shown for any request type, because the flag check comes before the
                        // request type is looked at.
                        Prompt(NodWarningActivity.this, "车辆未点火，无法设置", true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Short toast; passing true centers it on screen, while false leaves it at the default
     * position.
     */
    private void Prompt(Context context, String info, boolean type) {
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        if (type)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 获取当前用户ID
     *
     * @return 当前用户ID
     */
    private int GetUserID() {
        // Reads the saved login JSON, where "NoSuchFile" is the value StringUtils.readData returns
        // when the file is absent. Otherwise appUserId is parsed as an int, and the result stays 0
        // when no file exists.
        int userId = 0;
        Gson gson = new Gson();
        // 获取保存的内容
        String inputString = StringUtils.readData(getApplicationContext(), "UserLoginInfo.bin");
        if (!"NoSuchFile".equals(inputString)) {
            DBUserLoginIndex dbUser = gson.fromJson(inputString, DBUserLoginIndex.class);
            userId = Integer.parseInt(dbUser.getAppUserId());
        }
        return userId;
    }

    /**
     * @return 铃声ID对应名称
     */
    private String GetNameByIDBell(String id) {
        // Searches bellList in order by string id and returns the name of the first match, or ""
        // when the list is null or nothing matches. An entry whose id or name cannot be read is
        // skipped.
        String bellName = "";
        if (bellList == null) {
            return bellName;
        } else {
            for (int i = 0; i < bellList.length(); i++) {
                try {
                    JSONObject jsonObjectTemp = (JSONObject) bellList.opt(i);
                    String tempId = jsonObjectTemp.getString("id");
                    if (tempId.equals(id)) {
                        bellName = jsonObjectTemp.getString("name");
                        return bellName;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return bellName;
    }

    /**
     * 铃声
     */
    private void BindDataBellList() {
        // Entry i goes to the i-th bell view for i from 0 to 4, and entries past the fifth are
        // ignored. With fewer than five entries, the remaining views keep what the layout gave
        // them. InitPopupWindowBell must have run first so that the views exist.
        for (int i = 0; i < bellList.length(); i++) {
            JSONObject jsonObjectTemp = (JSONObject) bellList.opt(i);
            if (i == 0) {
                try {
                    text1_bell.setText(jsonObjectTemp.getString("name"));
                    text1_bell.setTag(jsonObjectTemp.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (i == 1) {
                try {
                    text2_bell.setText(jsonObjectTemp.getString("name"));
                    text2_bell.setTag(jsonObjectTemp.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (i == 2) {
                try {
                    text3_bell.setText(jsonObjectTemp.getString("name"));
                    text3_bell.setTag(jsonObjectTemp.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (i == 3) {
                try {
                    text4_bell.setText(jsonObjectTemp.getString("name"));
                    text4_bell.setTag(jsonObjectTemp.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (i == 4) {
                try {
                    text5_bell.setText(jsonObjectTemp.getString("name"));
                    text5_bell.setTag(jsonObjectTemp.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 数据请求类型
     */
    private enum FromType {
        /**
         * Compared with equals against enumCurrFromType; the three update constants share one
         * request body and differ only in how the handler commits or rolls back.
         */
        REQUEST_NOD_WARNING_INFO, // 防瞌睡信息获取
        NOD_WARNING_INFO_UPDATE_SWITCH, // 防瞌睡开关修改
        NOD_WARNING_INFO_UPDATE_NEXT_TIME, // 防瞌睡间隔修改
        NOD_WARNING_INFO_UPDATE_BELL, // 防瞌睡铃声修改
    }
}
