/*
 * Second step of sign-up: the user asks for an SMS code, enters it by typing or by the inbox
 * observer filling it in, sets a password and submits registration. A code request runs as a
 * chain: button tap, then a server-URL lookup, then the code request, with message 160 linking the
 * lookup to the code request through registSecondHandler. Every network reply is turned into a
 * message code and handled on the main thread, where dialogs and view states change. The shared
 * field operation, set by each button before its request, decides what a failure code 0 resets.
 * After registration the success screen's result is passed back to this screen's caller.
 */
package com.ralbelia.activity_login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler created in onCreate is an inner class holding the activity, which is what
 * the HandlerLeak lint check reports; the annotation silences that warning.
 */
@SuppressLint("HandlerLeak") public class RegisterSecondActivity extends Activity{
    
    private RelativeLayout registerSecondLayout;
    private RelativeLayout verifyCodeBg;
    private EditText passwordET;
    private EditText rePasswordET;
    private EditText verifyCodeET;
    private TextView getVerifyCodeBtn;
    private TextView confirmBtn;
    /**
     * Built in onCreate without a Looper argument, so it runs on the main thread. Codes used: 0
     * failure, 160 lookup done, 23 and 24 code refused, 25 and 26 registered.
     */
    private Handler registSecondHandler;
    /**
     * Starts empty and is set only by a flag 1000 code reply, so before that reply no
     * six-character entry can match.
     */
    private String verifyCode = "";
    /**
     * Set to getVerifyCode or register by the two click listeners just before their requests; case
     * 0 in the handler reads it. It stays 0 until the first tap, and then a code 0 changes nothing
     * on screen.
     */
    private int operation;
    
    /**
     * Replaced by the url from a flag 1000 USER_SERVER_URL reply and copied into Global; every
     * request posts to global.getServerUrl(), not to this field.
     */
    private String serverUrl = "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action";
    private Global global;
    
    /**
     * Handler message codes; getVerifyCode and register also serve as values of operation.
     */
    private final int findServerFinish = 160;
    private final int getVerifyCode = 170;
    private final int register = 187;
    
    /**
     * Filled from the REGIST_USER reply and passed as extras to RegisterSuccessActivity in case 25
     * or 26.
     */
    private String companyName;
    private String carUserId;
    private String plateNum;
    private String imei;
    private String secretKey;
    private String mobileNum, nickName;
    /**
     * Read from the flag 1015 reply and passed on as the is919 extra.
     */
    private boolean mIs919 = false;
    /**
     * Set true when the SMS observer fills the field and back to false when a typed or filled code
     * matches.
     */
    private boolean isFromSms = false;
    private String appUserId;
    
    /**
     * One timer at a time: handleGetUserSeverUrl cancels the old one before starting a new one,
     * and any edit of the code field cancels it too.
     */
    private CountDownTimer countDownTimer;
    /**
     * countDownTV and verifyTipTV sit at the same spot under the code box; the code switches their
     * visibility so only one is seen.
     */
    private TextView countDownTV;
    private TextView verifyTipTV;
    
    /**
     * Created only when the confirm checks pass; dismissed by code 0 during registration, by codes
     * 25 and 26, and in onDestroy.
     */
    private ProgressDialog connectPD;
    
    /**
     * Stays null when onCreate closes early, which is why onDestroy checks it before
     * unregistering.
     */
    private RegisterSmsContent content;
    
    private String avatarUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        global = (Global) this.getApplication();
        // With no server URL no request has a target, so the screen closes; views, handler and
        // observer are then never created.
        if(global.getServerUrl() == null){
            finish();
        }else{
        registerSecondLayout = (RelativeLayout) findViewById(R.id.register_second_relative_layout);
        // getExtras() returns null when the intent carries no extras, so this screen requires an
        // intent with a Bundle.
        mobileNum = this.getIntent().getExtras().getString("mobileNum");
        nickName = this.getIntent().getExtras().getString("nickName");
        avatarUrl = this.getIntent().getExtras().getString("avatarUrl");
        System.out.println("nickName = "+nickName);
        // Views must exist before the handler and the observer are set up, since both change them.
        initRegisterSecondView();

        registSecondHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                // Generic failure. For a code request it shows a network alert, puts back the
                // prompt text, re-enables the button and stops the countdown; for registration it
                // closes the progress dialog and shows a toast.
                case 0:{
                    if(operation == getVerifyCode){
                        AlertDialog failAlert = new AlertDialog.Builder(RegisterSecondActivity.this)
                                .setTitle("请检查您的网络连接状况")
                                .setNegativeButton("稍候再试", null)
                                .create();
                        failAlert.show();
                        countDownTV.setVisibility(View.VISIBLE);
                        countDownTV.setText("点击获取验证码");
                        verifyTipTV.setVisibility(View.INVISIBLE);
                        getVerifyCodeBtn.setEnabled(true);
                        if(countDownTimer != null) countDownTimer.cancel();
                    }
                    if(operation == register){
                        connectPD.dismiss();
                        Toast.makeText(RegisterSecondActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;}

                // The URL lookup is done, whether or not the URL changed; now ask for the SMS
                // code.
                case findServerFinish:
                    handleGetVerifyCodeBtn();
                    break;
                    
                // Flag 1012 from the code request: daily limit alert, then the same reset of
                // prompt, button and countdown as a failure.
                case 23:{
                    AlertDialog tooMuchAlert = new AlertDialog.Builder(RegisterSecondActivity.this)
                            .setTitle("您今天获取验证码的次数已超出限制")
                            .setNegativeButton("请明天再试", null)
                            .create();
                    tooMuchAlert.show();
                    countDownTV.setVisibility(View.VISIBLE);
                    countDownTV.setText("点击获取验证码");
                    verifyTipTV.setVisibility(View.INVISIBLE);
                    getVerifyCodeBtn.setEnabled(true);
                    if(countDownTimer != null) countDownTimer.cancel();
                    break;}
                // Flag 1010 from the code request: the number is already registered; same reset as
                // above.
                case 24:{
                        AlertDialog exsitAlert = new AlertDialog.Builder(RegisterSecondActivity.this)
                                .setTitle("您填写的手机号码已被注册")
                                .setNegativeButton("确定", null)
                                .create();
                        exsitAlert.show();
                        countDownTV.setVisibility(View.VISIBLE);
                        countDownTV.setText("点击获取验证码");
                        verifyTipTV.setVisibility(View.INVISIBLE);
                        getVerifyCodeBtn.setEnabled(true);
                        if(countDownTimer != null) countDownTimer.cancel();
                        break;}
                // Flag 1000 from REGIST_USER: the reply had full account data, so isBinded is true
                // and the data plus the typed password go to the success screen. Its result
                // returns through onActivityResult.
                case 25:{
                    connectPD.dismiss();
                    Toast.makeText(RegisterSecondActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("mobileNum", mobileNum);
                    intent.putExtra("password", passwordET.getText().toString());
                    intent.putExtra("companyName", companyName);
                    intent.putExtra("secretKey", secretKey);
                    intent.putExtra("carUserId", carUserId);
                    intent.putExtra("plateNum", plateNum);
                    intent.putExtra("imei", imei);
                    intent.putExtra("isBinded", true);
                    intent.putExtra("appUserId", appUserId);
                    intent.setClass(RegisterSecondActivity.this, RegisterSuccessActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                }
                // Flag 1015 from REGIST_USER: the reply held only key, ids and is919, so isBinded
                // is false and the nickname goes along instead.
                case 26:{
                    connectPD.dismiss();
                    Toast.makeText(RegisterSecondActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("isBinded", false);
                    intent.putExtra("mobileNum", mobileNum);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("carUserId", carUserId);
                    intent.putExtra("secretKey", secretKey);
                    intent.putExtra("appUserId", appUserId);
                    intent.putExtra("is919", mIs919);
                    intent.setClass(RegisterSecondActivity.this, RegisterSuccessActivity.class);
                    startActivityForResult(intent, 0);
                    break;
                }
                default:
                break;
                }
                
                
            }
        };
        content = new RegisterSmsContent(new Handler()); 
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"),  
                                                     true,  
                                                     content);  

        }
    }
    @Override
    protected void onDestroy() {
        // content is null when onCreate ended early.
        if(content != null){
        this.getContentResolver().unregisterContentObserver(content);
        }
        // Closes a dialog that is still up so it does not outlive the activity window.
        if (connectPD != null && connectPD.isShowing()) {
            connectPD.dismiss();
        }
        super.onDestroy();
    }
    @Override 
        public boolean dispatchTouchEvent(MotionEvent ev) { 
            // Every finger-down first hides the soft keyboard of the focused view; the event is
            // then dispatched as usual, so taps on fields and buttons still work.
            switch(ev.getAction()){ 
            case MotionEvent.ACTION_DOWN: 
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) { 
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                } 
                break; 
            default : 
                break; 
            } 
            return super.dispatchTouchEvent(ev); 
    } 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 170, 187 and 211 from the success screen are passed on unchanged, with
        // their data, to this screen's caller, and this screen closes. Any other code, or null
        // data, leaves it open.
        if(resultCode == 170 && data != null){
            setResult(170, data);
            System.out.println("注册第二步要结束了（未绑定）");
            finish();
        }
        if(resultCode == 187 && data != null){
            setResult(187, data);
            System.out.println("注册第二步要结束了(已绑定)");
            finish();
        }
        if(resultCode == 211 && data != null){
            setResult(211, data);
            System.out.println("由于未绑定用户开卡成功， 注册第二步要结束了");
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Builds the whole screen in code on a 720x1280 reference grid: each size is screen size times
     * a reference value over 720 or 1280. Each view's top margin is the previous view's top margin
     * plus its height plus a gap.
     */
    private void initRegisterSecondView() {
        // On a 1080x1920 screen the title bar is 1080 wide and 1920*100/1280 = 150 tall.
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("填写验证码");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        registerSecondLayout.addView(navigatorBg);
        // Example at 1920 high: 1920*90/1280 = 135 square, centred in the 150 bar by (150-135)/2 =
        // 7 after integer division; left margin 1080*10/720 = 15.
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize)/2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerSecondLayout.addView(returnBtn);
        // tv1, tv2 and tv3 form one sentence with the middle word in green. Each starts where the
        // text before it ends, adding the width StringUtils.getTextTotalWidth gives for the
        // earlier text at tv1's size, which is right because all three use 14dip.
        RelativeLayout.LayoutParams tvParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
        tvParam1.leftMargin = global.getScreenWidth() * 52 / 720;
        tvParam1.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
        TextView tv1 = new TextView(this);
        tv1.setLayoutParams(tvParam1);
        tv1.setTextColor(Color.BLACK);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv1.setText("我们会将");
        registerSecondLayout.addView(tv1);
        RelativeLayout.LayoutParams tvParam2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
        tvParam2.leftMargin = global.getScreenWidth() * 52 / 720+ StringUtils.getTextTotalWidth(tv1.getText().toString(), tv1.getTextSize());
        tvParam2.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
        TextView tv2 = new TextView(this);
        tv2.setLayoutParams(tvParam2);
        tv2.setTextColor(Color.rgb(1, 138, 0));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv2.setText("验证码");
        registerSecondLayout.addView(tv2);
        RelativeLayout.LayoutParams tvParam3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
        tvParam3.leftMargin = global.getScreenWidth() * 52 / 720+ StringUtils.getTextTotalWidth(tv1.getText().toString() + tv2.getText().toString(), tv1.getTextSize());
        tvParam3.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
        TextView tv3 = new TextView(this);
        tv3.setLayoutParams(tvParam3);
        tv3.setTextColor(Color.BLACK);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv3.setText("发送到您的手机");
        registerSecondLayout.addView(tv3);
        // Shown with +86, the same countryCode the requests send.
        RelativeLayout.LayoutParams teleNumParam3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
        teleNumParam3.leftMargin = tvParam1.leftMargin;
        teleNumParam3.topMargin = tvParam1.topMargin + tvParam1.height;
        TextView teleNum = new TextView(this);
        teleNum.setLayoutParams(teleNumParam3);
        teleNum.setTextColor(Color.BLACK);
        teleNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        teleNum.setText("+86" + mobileNum);
        registerSecondLayout.addView(teleNum);
        // Rounded box holding the code field and the request button, with a disabled look until a
        // code is requested. Example: 1080*450/720 = 675 wide, 1920*80/1280 = 120 tall.
        RelativeLayout.LayoutParams verifyBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 450 / 720, tvParam1.height);
        verifyBgParam.leftMargin = tvParam1.leftMargin;
        verifyBgParam.topMargin = teleNumParam3.topMargin + teleNumParam3.height + global.getScreenHeight() * 5 / 1280;
        verifyCodeBg = new RelativeLayout(this);
        verifyCodeBg.setLayoutParams(verifyBgParam);
        verifyCodeBg.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);
        registerSecondLayout.addView(verifyCodeBg);
        // Right-aligned in the box: 1080*170/720 = 255 wide and 120 - 1920*20/1280 = 90 tall, left
        // margin 675 - 255 - 18 = 402, leaving an 18 px gap on the right.
        RelativeLayout.LayoutParams getVerifyCodeBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 170 / 720, tvParam1.height - global.getScreenHeight() * 20 / 1280);
        getVerifyCodeBtnParam.leftMargin = verifyBgParam.width - getVerifyCodeBtnParam.width - global.getScreenWidth() * 12 / 720;
        getVerifyCodeBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        getVerifyCodeBtn = new TextView(this);
        getVerifyCodeBtn.setLayoutParams(getVerifyCodeBtnParam);
        getVerifyCodeBtn.setBackgroundResource(R.drawable.selector_register_second_get_verify);
        getVerifyCodeBtn.setTextColor(Color.BLACK);
        getVerifyCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        getVerifyCodeBtn.setGravity(Gravity.CENTER);
        getVerifyCodeBtn.setText("获取验证码");
        // operation is set first so that a failure code 0 resets this button; then the URL lookup
        // starts, which leads on to the code request.
        getVerifyCodeBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                operation = getVerifyCode;
                handleGetUserSeverUrl();

            }
            
        });
        verifyCodeBg.addView(getVerifyCodeBtn);
        RelativeLayout.LayoutParams verifyETParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 240 / 720, tvParam1.height);
        verifyETParam.leftMargin = global.getScreenWidth() * 10 / 720;
        verifyCodeET = new EditText(this);
        verifyCodeET.setLayoutParams(verifyETParam);
        verifyCodeET.setBackgroundColor(Color.TRANSPARENT);
        verifyCodeET.setTextColor(Color.BLACK);
        verifyCodeET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        verifyCodeET.setHint("输入验证码");
        verifyCodeET.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Locked until handleGetUserSeverUrl enables it for a code request.
        verifyCodeET.setEnabled(false);
        // Keeps the code to at most six characters and checks it as soon as six are present.
        verifyCodeET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  
            private int selectionStart ;  
            private int selectionEnd ;  
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,   
                    int after) {  
                // Any edit cancels the running countdown, including setText("") in
                // handleGetUserSeverUrl and the SMS fill.
                temp = s;  
                if(countDownTimer != null)countDownTimer.cancel();
            }  
  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,   
                    int count) {  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                selectionStart = verifyCodeET.getSelectionStart();  
                selectionEnd = verifyCodeET.getSelectionEnd();  
                System.out.println("temp is "+temp+" dddd  " + s.toString());
                // Over six characters: remove the character just before the cursor, write the text
                // back and put the cursor back. Example: a seventh digit with the cursor at 7
                // removes range 6 to 7. setText runs this watcher again.
                if (temp.length() > 6) {  
                    s.delete(selectionStart-1, selectionEnd);  
                    int tempSelection = selectionStart;  
                    verifyCodeET.setText(s);  
                    verifyCodeET.setSelection(tempSelection);  
                }  
                // Six characters equal to the server code: stop the countdown, show the success
                // tip in its place and unlock both password fields and confirm. Nothing in this
                // class locks them again if the code is edited later.
                if(temp.toString().length() == 6 && temp.toString().equals(verifyCode)){
                    isFromSms = false;
                    if(countDownTimer != null)countDownTimer.cancel();
                    countDownTV.setVisibility(View.INVISIBLE);
                    verifyTipTV.setText("验证通过，请输入密码");
                    verifyTipTV.setVisibility(View.VISIBLE);
                    passwordET.setEnabled(true);
                    passwordET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
                    rePasswordET.setEnabled(true);
                    rePasswordET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
                    confirmBtn.setEnabled(true);
                }
                // Six characters that differ: only the error tip appears; the password fields stay
                // as they are.
                if(temp.toString().length() == 6 && !temp.toString().equals(verifyCode)){
                    if(countDownTimer != null)countDownTimer.cancel();
                    countDownTV.setVisibility(View.INVISIBLE);
                    verifyTipTV.setText("验证码错误，请重新输入");
                    verifyTipTV.setVisibility(View.VISIBLE);
                }
            }  
        });
        verifyCodeBg.addView(verifyCodeET);
        // -1 is MATCH_PARENT. The tip and the countdown text share this place, 20 reference pixels
        // below the code box.
        RelativeLayout.LayoutParams tipTVParam = new RelativeLayout.LayoutParams(-1, tvParam1.height);
        tipTVParam.leftMargin = tvParam1.leftMargin;
        tipTVParam.topMargin = global.getScreenHeight() * 20 / 1280 + verifyBgParam.topMargin + verifyBgParam.height;
        verifyTipTV = new TextView(this);
        verifyTipTV.setLayoutParams(tipTVParam);
        verifyTipTV.setTextColor(Color.RED);
        verifyTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        verifyTipTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        verifyTipTV.setVisibility(View.INVISIBLE);
        registerSecondLayout.addView(verifyTipTV);
        
        RelativeLayout.LayoutParams countDownTVParam = new RelativeLayout.LayoutParams(-1, tvParam1.height);
        countDownTVParam.leftMargin = tvParam1.leftMargin;
        countDownTVParam.topMargin = global.getScreenHeight() * 20 / 1280 + verifyBgParam.topMargin + verifyBgParam.height;
        countDownTV = new TextView(this);
        countDownTV.setLayoutParams(countDownTVParam);
        countDownTV.setTextColor(Color.GRAY);
        countDownTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countDownTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        countDownTV.setText("点击获取验证码");
        countDownTV.setVisibility(View.VISIBLE);
        registerSecondLayout.addView(countDownTV);
        RelativeLayout.LayoutParams tvParam4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tvParam1.height);
        tvParam4.leftMargin = tvParam1.leftMargin;
        tvParam4.topMargin = tipTVParam.topMargin + tipTVParam.height + global.getScreenHeight() * 20 / 1280;
        TextView tv4 = new TextView(this);
        tv4.setLayoutParams(tvParam4);
        tv4.setTextColor(Color.BLACK);
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv4.setGravity(Gravity.CENTER);
        tv4.setText("密        码：");
        registerSecondLayout.addView(tv4);
        RelativeLayout.LayoutParams passwordETParam = new RelativeLayout.LayoutParams(verifyBgParam.width, tvParam1.height);
        // Both password fields add the width of the label text "确认密码：" at the same size, so their
        // left edges line up.
        passwordETParam.leftMargin = tvParam1.leftMargin + tvParam4.width+ StringUtils.getTextTotalWidth("确认密码：", tv4.getTextSize()) + global.getScreenWidth() * 10 / 720;
        passwordETParam.topMargin = tvParam4.topMargin;
        passwordET = new EditText(this);
        passwordET.setLayoutParams(passwordETParam);
        passwordET.setTextColor(Color.BLACK);
        passwordET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordET.setHint("请输入不低于6位密码");
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordET.setEnabled(false);
        passwordET.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);
        registerSecondLayout.addView(passwordET);
        
        RelativeLayout.LayoutParams tvParam5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tvParam1.height);
        tvParam5.leftMargin = tvParam1.leftMargin;
        tvParam5.topMargin = tvParam4.topMargin + tvParam4.height + global.getScreenHeight() * 30 / 1280;
        TextView tv5 = new TextView(this);
        tv5.setLayoutParams(tvParam5);
        tv5.setTextColor(Color.BLACK);
        tv5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv5.setGravity(Gravity.CENTER);
        tv5.setText("确认密码：");
        registerSecondLayout.addView(tv5);
        RelativeLayout.LayoutParams rePasswordETParam = new RelativeLayout.LayoutParams(verifyBgParam.width, tvParam1.height);
        rePasswordETParam.leftMargin = tvParam1.leftMargin + tvParam5.width+ StringUtils.getTextTotalWidth(tv5.getText().toString(), tv5.getTextSize()) + global.getScreenWidth() * 10 / 720;
        rePasswordETParam.topMargin = tvParam5.topMargin;
        rePasswordET = new EditText(this);
        rePasswordET.setLayoutParams(rePasswordETParam);
        rePasswordET.setTextColor(Color.BLACK);
        rePasswordET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rePasswordET.setHint("请再次输入密码");
        rePasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rePasswordET.setEnabled(false);
        rePasswordET.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);
        registerSecondLayout.addView(rePasswordET);
        // Both sides come from screen width, scaled by 1.3 and truncated: 1080*170*1.3/720 = 331
        // wide, 1080*79*1.3/720 = 154 tall.
        RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams((int)(global.getScreenWidth() * 170 * 1.3 / 720), (int)(global.getScreenWidth() * 79 * 1.3 / 720));
        confirmBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmBtnParam.topMargin = rePasswordETParam.topMargin + rePasswordETParam.height + global.getScreenHeight() * 40 / 1280;
        confirmBtn = new TextView(this);
        confirmBtn.setLayoutParams(confirmBtnParam);
        confirmBtn.setBackgroundResource(R.drawable.selector_register_btn_with_che_logo);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        confirmBtn.setText("确    定  ");
        // operation = register makes a failure code 0 close the progress dialog instead of
        // resetting the code button.
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("点击了确定按钮");
                operation = register;
                handleConfirmBtn();
            }
        });
        // Only a matching six-character code in the watcher enables it.
        confirmBtn.setEnabled(false);
        registerSecondLayout.addView(confirmBtn);
        
    }
    /**
     * Starts a code request: resets the code field, starts a 30-second countdown, then asks the
     * server for a per-user URL. The code request follows in all but one case: message 160 after a
     * reply, a direct call after an HTTP failure; only a JSONException gives code 0 instead.
     */
    private void handleGetUserSeverUrl(){
        if(countDownTimer != null)countDownTimer.cancel();
        verifyCodeET.setEnabled(true);
        verifyCodeBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
        // This clear must come before the new timer: clearing runs the watcher, which cancels
        // countDownTimer, so the other order would stop the new countdown at once.
        verifyCodeET.setText("");
        verifyTipTV.setVisibility(View.INVISIBLE);
        // 30 s in 1 s ticks; the text shows whole seconds left, for example 12800 ms left shows
        // 12.
        countDownTimer = new CountDownTimer(30*1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("");
                countDownTV.setVisibility(View.VISIBLE);
                countDownTV.setText("接收短信大约还需要"+millisUntilFinished/1000+"秒");
            }

            @Override
            public void onFinish() {
                // When time runs out the text stays visible with this prompt.
                countDownTV.setText("请输入验证码");
            }
        }.start();
        try {
            JSONObject jsonObject = new JSONObject();    
            jsonObject.put("type", "USER_SERVER_URL"); 
            jsonObject.put("userKey", StringUtils.getUserKey(this));
            jsonObject.put("mobileNum", mobileNum);
           RequestParams params = new RequestParams();
           params.put("ralbeliaData", jsonObject.toString());
           System.out.println("生成的json 是 " + params.toString());
           AsyncHttpClient client = new AsyncHttpClient();
           // 20 s here; the code and registration requests use 10 s.
           client.setTimeout(20000);
           // The body is one form field holding the JSON text; all three requests use this same
           // shape.
           client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){

               @Override
               public void onFinish() {
                   super.onFinish();
               }

               @Override
               public void onFailure(Throwable e, JSONObject errorResponse) {
                   super.onFailure(e, errorResponse);
                   System.out.println("失败了");
                   // A failed lookup does not stop the flow: the code is still requested from the
                   // URL already in Global.
                   handleGetVerifyCodeBtn();
               }

               @Override
               public void onFailure(Throwable e, String errorResponse) {
                   // Text error bodies go to the JSON overload so both failures take one path.
                   onFailure(e, (JSONObject) null);
               }

               @Override
               public void onSuccess(JSONObject response) {
                   super.onSuccess(response);
                   System.out.println("成功接收到了 " + response.toString());
                   try {
                    // Only flag 1000 with the matching type changes the URL; flag 1001 or any
                    // other keeps the old one, and message 160 is sent in every case.
                    if(response.get("flag").equals("1000") && response.get("type").equals("USER_SERVER_URL")){
                        JSONObject dataObject = response.getJSONObject("data");
                        serverUrl = dataObject.getString("url");
                        global.setServerUrl(serverUrl);
                        System.out.println("serverUrl code is " + serverUrl);
                      }
                    else if(response.get("flag").equals("1001")){
                        
                    }
                    Message msg = new Message();
                    msg.what = findServerFinish;
                    registSecondHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    registSecondHandler.sendMessage(msg);
                }
               }
               
           });
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            registSecondHandler.sendMessage(msg);
        }    
    }
    /**
     * Asks the server to send the SMS code and keeps the code it returns for the watcher's check.
     * Reply flags map to handler codes: 1000 to 22, 1012 to 23, 1010 to 24, anything else to 0.
     */
    private void handleGetVerifyCodeBtn(){
        try {
            JSONObject jsonObject = new JSONObject();    
            jsonObject.put("type", "REGIST_GET_VERIFY_CODE"); 
            jsonObject.put("userKey", StringUtils.getUserKey(this));
            jsonObject.put("mobileNum", mobileNum);
            jsonObject.put("countryCode", "+86");
            jsonObject.put("nickName", nickName);
           RequestParams params = new RequestParams();
           params.put("ralbeliaData", jsonObject.toString());
           System.out.println("生成的json 是 " + params.toString());
           AsyncHttpClient client = new AsyncHttpClient();
           client.setTimeout(10000);
           client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){

               @Override
               public void onFailure(Throwable e, JSONObject errorResponse) {
                   super.onFailure(e, errorResponse);
                   System.out.println("失败了");
                   Message msg = new Message();
                   msg.what = 0;
                   registSecondHandler.sendMessage(msg);
               }

               @Override
               public void onFailure(Throwable e, String errorResponse) {
                   onFailure(e, (JSONObject) null);
               }

               @Override
               public void onSuccess(JSONObject response) {
                   super.onSuccess(response);
                   try {
                    if(response.get("flag").equals("1000") && response.get("type").equals("REGIST_GET_VERIFY_CODE")){
                        JSONObject dataObject = response.getJSONObject("data");
                        // The watcher compares six-character entries against this, whether typed
                        // or filled from an SMS.
                        verifyCode = dataObject.getString("verifyCode");
                        Message msg = new Message();
                        // 22 matches no case in the handler, so the screen stays as it is and the
                        // countdown keeps running.
                        msg.what = 22;
                        registSecondHandler.sendMessage(msg);
                      }
                    else if(response.get("flag").equals("1012")){
                        Message msg = new Message();
                        msg.what = 23;
                        registSecondHandler.sendMessage(msg);
                    }
                    else if(response.get("flag").equals("1010")){
                        Message msg = new Message();
                        msg.what = 24;
                        registSecondHandler.sendMessage(msg);
                    }
                    else{
                        Message msg = new Message();
                        msg.what = 0;
                        registSecondHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    registSecondHandler.sendMessage(msg);
                }
               }
               
           });
        } catch (JSONException e) {
            // An error while building the request is reported like a network failure, as code 0.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            registSecondHandler.sendMessage(msg);
        }
    }
    /**
     * Checks in order: empty, under six characters, not equal to the repeat. The first that fails
     * marks the field red and shows a toast; for example "abc12" has length 5 and gets the second
     * message. Only when all pass is the request sent.
     */
    private void handleConfirmBtn(){
        if("".equals(passwordET.getText().toString())){
            passwordET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
            Toast.makeText(RegisterSecondActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
        else if(passwordET.getText().toString().length() < 6){
            passwordET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
            Toast.makeText(RegisterSecondActivity.this, "密码长度不足六位", Toast.LENGTH_SHORT).show();
        }
        else if(!rePasswordET.getText().toString().equals(passwordET.getText().toString())){
            passwordET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
            rePasswordET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
            Toast.makeText(RegisterSecondActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
        }
        else{
            // The request goes out from OnShowListener, so it starts only once the dialog is on
            // screen; setCancelable(false) means Back cannot close it, so it stays until a reply
            // code dismisses it.
            connectPD = new ProgressDialog(this);
            connectPD.setMessage("请稍候...");
            connectPD.setIndeterminate(true);
            connectPD.setCancelable(false);
            connectPD.setOnShowListener(new DialogInterface.OnShowListener(){

                @Override
                public void onShow(DialogInterface dialog) {
                    sendRegisterRequest();
                }
                
            });
            connectPD.show();
        }    
    }
    /**
     * Sends number, country code, nickname, password and avatar URL. Flag 1000 fills the full
     * account fields and sends 25; flag 1015 fills key, ids and is919 and sends 26; any other flag
     * or a missing key sends 0.
     */
    private void sendRegisterRequest(){
        try {
            JSONObject jsonObject = new JSONObject();    
            jsonObject.put("type", "REGIST_USER"); 
            jsonObject.put("userKey", StringUtils.getUserKey(this));
            jsonObject.put("mobileNum", mobileNum);
            jsonObject.put("countryCode", "+86");
            jsonObject.put("nickName", nickName);
            jsonObject.put("userPassword", passwordET.getText().toString());
            jsonObject.put("userLogo", avatarUrl);
           RequestParams params = new RequestParams();
           params.put("ralbeliaData", jsonObject.toString());
           AsyncHttpClient client = new AsyncHttpClient();
           client.setTimeout(10000);
           client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){

               @Override
               public void onFailure(Throwable e, JSONObject errorResponse) {
                   super.onFailure(e, errorResponse);
                   System.out.println("失败了");
                   Message msg = new Message();
                   msg.what = 0;
                   registSecondHandler.sendMessage(msg);
               }

               @Override
               public void onFailure(Throwable e, String errorResponse) {
                   onFailure(e, (JSONObject) null);
               }

               @Override
               public void onSuccess(JSONObject response) {
                   super.onSuccess(response);
                   try {
                    if(response.get("flag").equals("1000") && response.get("type").equals("REGIST_USER")){
                        JSONObject dataObject = response.getJSONObject("data");
                        companyName = dataObject.getString("companyName");
                        carUserId = dataObject.getString("carUserId");
                        plateNum = dataObject.getString("plateNum");
                        imei = dataObject.getString("imei");
                        secretKey = dataObject.getString("secretKey");
                        // appUserId comes as an int and is stored as its decimal text, e.g. 42
                        // becomes "42".
                        appUserId = "" + dataObject.getInt("appUserId");
                        Message msg = new Message();
                        msg.what = 25;
                        registSecondHandler.sendMessage(msg);
                      }
                    else if(response.get("flag").equals("1015")){
                        // This branch reads only these four keys; companyName, plateNum and imei
                        // keep whatever they held before.
                        JSONObject dataObject = response.getJSONObject("data");
                        secretKey = dataObject.getString("secretKey");
                        carUserId = dataObject.getString("carUserId");
                        appUserId = "" + dataObject.getInt("appUserId");
                        mIs919 = dataObject.getBoolean("is919");
                        Message msg = new Message();
                        msg.what = 26;
                        registSecondHandler.sendMessage(msg);
                    }
                    else{
                        Message msg = new Message();
                        msg.what = 0;
                        registSecondHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    registSecondHandler.sendMessage(msg);
                }
               }
               
           });
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            registSecondHandler.sendMessage(msg);
        }
        
    }
    
    /**
     * Watches the SMS provider and fills the code field from the newest unread message sent from
     * one fixed address.
     */
    private class RegisterSmsContent extends ContentObserver {  
        private Cursor cursor = null;  
        /**
         * Id of the message last used; if onChange runs again while the same message is still
         * newest, the field is not filled again.
         */
        private String lastSmsId;
        public RegisterSmsContent(Handler handler) {  
            super(handler);  
        }  
      
        @Override  
        public void onChange(boolean selfChange) {  
            super.onChange(selfChange);  
            //读取收件箱中指定号码的短信  
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),  
                    new String[] { "_id", "address", "read", "body" },  
                    " address=? and read=?",  
                   new String[] { "01055501234", "0" }, "_id desc");
            if (cursor == null) {
                return;
            }
            System.out.println("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {  
                ContentValues values = new ContentValues();  
                values.put("read", "1");
                // Moves from before the first row onto the first row, the newest match.
                cursor.moveToNext();  
                int smsbodyColumn = cursor.getColumnIndex("body");  
                String smsBody = cursor.getString(smsbodyColumn);
                System.out.println("smsBody = " + smsBody);
                String smsId = cursor.getString(cursor.getColumnIndex("_id"));
                if (!smsId.equals(lastSmsId)) {
                    lastSmsId = smsId;
                    isFromSms = true;
                    // StringUtils.getDynamicPassword takes the code out of the body; setText runs
                    // the watcher, so a correct code unlocks the password fields without typing.
                    verifyCodeET.setText(StringUtils.getDynamicPassword(smsBody));
                    // Puts the cursor after six characters; the field must then hold at least six,
                    // since setSelection past the end throws IndexOutOfBoundsException.
                    verifyCodeET.setSelection(6);
                }
            }  
            // Closed on every path that reaches here; a null cursor returned earlier.
            cursor.close();
        }  
    }  
}
