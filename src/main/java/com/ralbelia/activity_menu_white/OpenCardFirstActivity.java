/*
 * Runs the first step of opening service for a tracking device: it builds a five-field form in
 * code, checks the IMEI with the server, then submits the form and hands off to
 * OpenCardSecondActivity. When the IMEI field loses focus holding 15 digits, checkIMEI runs; it
 * stores the server address for that device in tempServerUrl and enables the Next button only on
 * success. Next runs local validation, a confirmation dialog and sendOpenFirstRequestToServer,
 * which posts to tempServerUrl. Network errors and failed submissions reach openCardFirstHandler,
 * and results from step two come back through onActivityResult.
 */
package com.ralbelia.activity_menu_white;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通服务第一步
 *
 */
@SuppressLint("HandlerLeak")
public class OpenCardFirstActivity extends Activity {
	/**
	 * Application object that supplies the screen width and height used to scale most sizes
	 * against a 720x1280 design, and the server address for the IMEI check.
	 */
	private Global global;
	private RelativeLayout openCardFirstLayout;
	private EditText IMEIET; //设备IMEI码
	private EditText gprsET; // 流量卡号
	private EditText nameET; // 车主姓名
	private EditText mobileET; // 车主手机号码
	private TextView provinceET;
	private EditText plateNumET;
	private TextView nextBtn;
	
	/**
	 * Text size in dip for the row titles and fields; onCreate sets it before calling
	 * initOpenCardFirstView, which reads it, so those two steps must stay in that order.
	 */
	private float textSize;
	
	//打开本页面的来源，默认为210
	private int fromWhich;
	
	/**
	 * Read from the intent in onCreate, so it is null when the extra is absent; the prefill test
	 * checks for null and empty first, and the equals test in the success path returns false when
	 * it is null.
	 */
	private String mobileNum = ""; //上一页面传过来的手机号
	/**
	 * Sent unchanged in the OPEN_CARD request and forwarded to step two; it is null if the caller
	 * passed no such extra.
	 */
	private String secretKey = ""; // 上一页面传过来的secretKey，随开卡数据一起提交
	/**
	 * Replaced by the url field of a successful IMEI check; Next is only enabled by that success
	 * branch, so the OPEN_CARD post normally goes to the address the server returned for this
	 * IMEI.
	 */
	private String tempServerUrl = "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action"; // IMEI码验证成功后返回的对应服务器地址
	/**
	 * Set from data.carUserId when step one succeeds and passed to step two as the tempUserId
	 * extra.
	 */
	private String tempUserId = "0"; // 存放第一步返回的临时userID，传给第二步继续完成开卡
	

	/**
	 * Progress dialog shared by the IMEI check and the submission; each flow creates a new
	 * instance and starts its network call from onShow. The handler, the reply branches and
	 * onDestroy dismiss whichever instance is current.
	 */
	private ProgressDialog connectPD;
	
	//如果传过来的手机号注册过开通过服务则传此值
	private boolean isBinderUser;
	
	/**
	 * Message code for a failed submission, kept apart from 0, which openCardFirstHandler treats
	 * as a network error.
	 */
	private final int OPENCARDFIRSTFAILURE = 240;
	
	/**
	 * Receives failure messages from the JSON and HTTP callbacks; it is created at the end of
	 * onCreate, which runs before any user action can start a request.
	 */
	private Handler openCardFirstHandler;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_open_card_first);
        
        global = (Global) getApplication();
		// If the application object has lost its user id, SystemUtils.resumeGlobal is called with
		// it before any layout code reads screen sizes from global.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		openCardFirstLayout = (RelativeLayout) findViewById(R.id.open_card_first_relative_layout);
		
		// Defaults to 210 when the caller passes no value; 209 locks the owner mobile field, and
		// the value is forwarded to step two unchanged.
		fromWhich = getIntent().getIntExtra("fromWhich", 210);
		mobileNum = getIntent().getStringExtra("mobileNum"); 
		secretKey = getIntent().getStringExtra("secretKey"); 
		// When true, the passed mobile number is not put into the form, so the owner number is
		// left for the user to type.
		isBinderUser = getIntent().getBooleanExtra("isBinderUser", false);
		System.out.println("mobile num = " + mobileNum);
		

		textSize = 13;
		
		initOpenCardFirstView();
		
		openCardFirstHandler = new Handler(){
			public void handleMessage(Message msg){
				// what 0 covers transport failures and unreadable replies, and
				// OPENCARDFIRSTFAILURE covers rejected submissions; both branches dismiss
				// connectPD so the screen is not left behind a spinner.
				switch(msg.what){
				case 0:
					Toast.makeText(OpenCardFirstActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case OPENCARDFIRSTFAILURE:
					Toast.makeText(OpenCardFirstActivity.this, "提交开卡信息失败", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				}
			}
		};
    }

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed before the superclass runs; the null check covers screens where no request was
		// ever started.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/****
	 * 点击非editext隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch-down hides the soft keyboard for the focused view, flag 2 being
		// InputMethodManager.HIDE_NOT_ALWAYS. The event is still passed on, so tapping another
		// field still focuses it, and the IMEI field's resulting focus loss can start the device
		// check.
		switch(ev.getAction()){
		  case MotionEvent.ACTION_DOWN:
			  if(this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null){
				  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
			  }
			  break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//211：未绑定注册用户开卡成功，结果传回上一级
		if(resultCode == 211 && data != null){
			setResult(211, data);
			System.out.println("由于未绑定注册用户开卡成功，开卡第一步要结束了");
			finish();
		}
		//212：体验用户开卡成功，结果传回上一级
		if(resultCode == 212 && data != null){
			setResult(212, data);
			System.out.println("由于体验用户开卡成功，开卡第一步要结束了");
			finish();
		}
		//213：替其他已注册用户开卡，留在此帐户
		if(resultCode == 213){
			System.out.println("开卡第一步结束，替其他已注册用户开卡但是留在此帐户");
			finish();
		}
		//214：替其他已注册用户开卡成功且前往登录
		if(resultCode == 214){
			System.out.println("开卡第一步结束， 替其他已注册用户开卡成功且前往登录");
			//直接向上一级activity返回214
			setResult(214);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化开通服务第一步
	 */
	private void initOpenCardFirstView() {
		//顶部“服务开通”标题栏
		LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), (global.getScreenHeight() * 100 / 1280));
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(OpenCardFirstActivity.this);
		navigatorBg.setText("服务开通");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		openCardFirstLayout.addView(navigatorBg);
		navigatorBg.requestFocus();
		
		// The back button is square at 90/1280 of screen height and centred vertically in the
		// title bar; at 1920 px height it is 135 px, with a top margin of (150-135)/2 = 7.
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize , returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10/ 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(OpenCardFirstActivity.this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				OpenCardFirstActivity.this.finish();
			}
		});
		openCardFirstLayout.addView(returnBtn);
		
		//第一步内容大背景
		LayoutParams firstContentBgParam = new LayoutParams((global.getScreenWidth() * 688 / 720), (global.getScreenHeight() * 560 / 1280));
		firstContentBgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The content panel starts 15/1280 of screen height below the title bar; its height of 560
		// units holds the five rows, which span 4*(70+30)+70 = 470 units.
		firstContentBgParam.topMargin = naviTextParams.topMargin + naviTextParams.height + (global.getScreenHeight() * 15 / 1280);
		RelativeLayout firstContentBg = new RelativeLayout(OpenCardFirstActivity.this);
		firstContentBg.setLayoutParams(firstContentBgParam);
		firstContentBg.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
		openCardFirstLayout.addView(firstContentBg);
		
		//要对每个条目进行操作,wrap content的条目父布局
		LayoutParams wrapParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Because this wrap_content layout is centred in the panel, the whole block of five rows
		// sits vertically centred inside it.
		wrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout wrapLayout = new RelativeLayout(OpenCardFirstActivity.this);
		wrapLayout.setLayoutParams(wrapParam);
		firstContentBg.addView(wrapLayout);
		
		////////////////////////////5个条目 区//////////////////////////////////////////////////////////////////
		String[] titleArr = new String[5];
		titleArr[0] = "设备IMEI码：";
		titleArr[1] = "流量卡号：";
		titleArr[2] = "车主姓名：";
		titleArr[3] = "车主手机号：";
		titleArr[4] = "车牌号码：";
		
		//标题宽度
		int titleWidth = (global.getScreenWidth() * 200 / 720);
		//edittext宽度
		int fieldWidth = (global.getScreenWidth() * 380 / 720);
		//编辑框区域距边界距离
		int fieldLeft = (titleWidth + global.getScreenWidth() * 20 / 720);
		//单元格之间的间隔
		int verticalGap = global.getScreenHeight() * 30 / 1280;
		//每个单元的高度
		int unitHeight = global.getScreenHeight() * 70 / 1280;
		// Each title's top is (unitHeight+verticalGap)*i, giving 0, 100, 200, 300 and 400 on a
		// 1280 px tall screen. The field rows reach the same offsets by chaining the previous
		// row's top, height and gap, so both must use the same unitHeight and verticalGap to line
		// up.
		for(int i = 0; i < titleArr.length ; i ++){
			LayoutParams titleParam = new LayoutParams(titleWidth, unitHeight);
			titleParam.leftMargin = 0;
			titleParam.topMargin = (unitHeight + verticalGap) * i;
			TextView title = new TextView(OpenCardFirstActivity.this);
			title.setLayoutParams(titleParam);
			title.setTextColor(Color.BLACK);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			title.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			title.setText(titleArr[i]);
			wrapLayout.addView(title);
		}
		
		// One LayoutParams object is given to all four plain EditTexts, so changing it changes
		// every one of them.
		LayoutParams ETParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ETParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ETParam.leftMargin = 0;
		
		//条目1：设备IMEI码：
		LayoutParams IMEIParam = new LayoutParams(fieldWidth, unitHeight);
		IMEIParam.leftMargin = fieldLeft;
		IMEIParam.topMargin = 0;
		RelativeLayout ImeiLayout = new RelativeLayout(OpenCardFirstActivity.this);
		ImeiLayout.setLayoutParams(IMEIParam);
		ImeiLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		wrapLayout.addView(ImeiLayout);
		IMEIET = new EditText(OpenCardFirstActivity.this);
		IMEIET.setLayoutParams(ETParam);
		IMEIET.setBackgroundColor(Color.TRANSPARENT);
		IMEIET.setTextColor(Color.BLACK);
		IMEIET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		IMEIET.setGravity(Gravity.CENTER_VERTICAL);
		IMEIET.setHint("请填写15位数字");
		IMEIET.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The 15-digit limit matches the exact length that the focus listener and
		// handleOpenFirstNextBtn require.
		IMEIET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		// IMEI码编辑框焦点改变事件
		IMEIET.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View arg0, boolean isFoucs) {
				// The check runs only when focus leaves the field holding exactly 15 digits;
				// shorter input starts no request and leaves the Next button as it was.
				if(!isFoucs){
					//如果正确输入了15位IMEI码,则显示进度，提交验证IMEI码
					if(IMEIET.getText().toString().length() == 15){
						//开启进度框，准备发送数据
						connectPD = new ProgressDialog(OpenCardFirstActivity.this);
						connectPD.setMessage("正在验证设备...");
						connectPD.setIndeterminate(true);
						connectPD.setCanceledOnTouchOutside(false);
						connectPD.setOnShowListener(new OnShowListener(){
							public void onShow(DialogInterface arg0) {
								//向服务器验证IMEI码地址
								checkIMEI();
							}
						});
						connectPD.show();
					}
				}
			}
		});
		ImeiLayout.addView(IMEIET);
		
		//条目2：流量卡号：
		LayoutParams gprsParam = new LayoutParams(fieldWidth, unitHeight);
		gprsParam.leftMargin = fieldLeft;
		gprsParam.topMargin = IMEIParam.topMargin + IMEIParam.height + verticalGap;
		RelativeLayout gprsLayout = new RelativeLayout(OpenCardFirstActivity.this);
		gprsLayout.setLayoutParams(gprsParam);
		gprsLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		wrapLayout.addView(gprsLayout);
		gprsET = new EditText(OpenCardFirstActivity.this);
		gprsET.setLayoutParams(ETParam);
		gprsET.setBackgroundColor(Color.TRANSPARENT);
		gprsET.setTextColor(Color.BLACK);
		gprsET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		gprsET.setGravity(Gravity.CENTER_VERTICAL);
		gprsET.setHint("请填写11位流量卡号");
		gprsET.setInputType(InputType.TYPE_CLASS_NUMBER);
		gprsET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		gprsLayout.addView(gprsET);
		
		//条目3：车主姓名：
		LayoutParams nameParam = new LayoutParams(fieldWidth, unitHeight);
		nameParam.leftMargin = fieldLeft;
		nameParam.topMargin = gprsParam.topMargin + gprsParam.height + verticalGap;
		RelativeLayout nameLayout = new RelativeLayout(OpenCardFirstActivity.this);
		nameLayout.setLayoutParams(nameParam);
		nameLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		wrapLayout.addView(nameLayout);
		nameET = new EditText(OpenCardFirstActivity.this);
		nameET.setLayoutParams(ETParam);
		nameET.setBackgroundColor(Color.TRANSPARENT);
		nameET.setTextColor(Color.BLACK);
		nameET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		nameET.setGravity(Gravity.CENTER_VERTICAL);
		nameET.setHint("填写中文姓名");
		nameLayout.addView(nameET);
		
		//条目4：车主手机号：
		LayoutParams mobielParam = new LayoutParams(fieldWidth, unitHeight);
		mobielParam.leftMargin = fieldLeft;
		mobielParam.topMargin = nameParam.topMargin + nameParam.height + verticalGap;
		RelativeLayout mobileLayout = new RelativeLayout(OpenCardFirstActivity.this);
		mobileLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		mobileLayout.setLayoutParams(mobielParam);
		wrapLayout.addView(mobileLayout);
		mobileET = new EditText(OpenCardFirstActivity.this);
		mobileET.setLayoutParams(ETParam);
		mobileET.setBackgroundColor(Color.TRANSPARENT);
		mobileET.setTextColor(Color.BLACK);
		mobileET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		mobileET.setGravity(Gravity.CENTER_VERTICAL);
		mobileET.setHint("填写开卡车主手机号");
		mobileET.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobileET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		mobileLayout.addView(mobileET);
		//传入了手机号且不是已绑定用户时，带入传过来的手机号，否则留给用户填写
		if(mobileNum != null && mobileNum.length() != 0 && isBinderUser == false){
			mobileET.setText(mobileNum);
		}
		//来源为209时车主手机号不可修改
		if(fromWhich == 209){
			mobileET.setEnabled(false);
		}
		
		//条目5：车牌号码：
		LayoutParams plateParam = new LayoutParams(fieldWidth, unitHeight);
		plateParam.leftMargin = fieldLeft;
		plateParam.topMargin = mobielParam.topMargin + mobielParam.height + verticalGap;
		RelativeLayout plateLayout = new RelativeLayout(OpenCardFirstActivity.this);
		plateLayout.setLayoutParams(plateParam);
		plateLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		wrapLayout.addView(plateLayout);
		//1.省份缩写显示框
		LayoutParams provinceParam = new LayoutParams(global.getScreenWidth() * 70 / 720, unitHeight);
		provinceET = new TextView(OpenCardFirstActivity.this);
		provinceET.setLayoutParams(provinceParam);
		provinceET.setBackgroundColor(Color.TRANSPARENT);
		provinceET.setTextColor(Color.BLACK);
		provinceET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		provinceET.setGravity(Gravity.CENTER);
		provinceET.setText("京");
		plateLayout.addView(provinceET);
		//竖线１
		LayoutParams shuParam1 = new LayoutParams(1, unitHeight);
		shuParam1.leftMargin = provinceParam.width;
		View shu1 = new View(OpenCardFirstActivity.this);
		shu1.setLayoutParams(shuParam1);
		shu1.setBackgroundColor(Color.rgb(160, 163, 56));
		plateLayout.addView(shu1);
		//下拉图标
		LayoutParams xialaImageParam = new LayoutParams(global.getScreenWidth() * 11 / 720, global.getScreenWidth() * 7 / 720);
		// Centres the arrow in the 50-unit gap after the first line: on a 720 px width its left
		// margin is 70 + 1 + (50-11)/2 = 90.
		xialaImageParam.leftMargin = shuParam1.leftMargin + shuParam1.width + ((global.getScreenWidth() * 50 / 720 - xialaImageParam.width)/2);
		xialaImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
		View xialaImage = new View(OpenCardFirstActivity.this);
		xialaImage.setLayoutParams(xialaImageParam);
		xialaImage.setBackgroundResource(R.drawable.src_travel_pull_down);
		plateLayout.addView(xialaImage);
		
		//竖线２
		LayoutParams shuParam2 = new LayoutParams(1, unitHeight);
		shuParam2.leftMargin = shuParam1.leftMargin + global.getScreenWidth() * 50 / 720;
		shuParam2.topMargin = 0;
		View shu2 = new View(OpenCardFirstActivity.this);
		shu2.setLayoutParams(shuParam2);
		shu2.setBackgroundColor(Color.rgb(160, 163, 56));
		plateLayout.addView(shu2);
		//２．省份下拉按钮
		LayoutParams provincePullBtnParam = new LayoutParams(global.getScreenWidth() * 40 / 720, unitHeight);
		provincePullBtnParam.leftMargin = shuParam1.leftMargin;
		provincePullBtnParam.topMargin = 0;
		Button provinceBtn = new Button(OpenCardFirstActivity.this);
		provinceBtn.setLayoutParams(provincePullBtnParam);
		provinceBtn.setBackgroundColor(Color.TRANSPARENT);
		provinceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The dialog's item index maps straight into this array, so the list order and the
				// text written to provinceET stay matched.
				final String[] provinceArr = {"京","津","冀","晋","蒙","辽","吉","黑","沪","苏","浙","皖",
						      "闽","赣","鲁","豫","鄂","湘","粤","桂","琼","渝","川","黔","滇","陕",
						      "陇","青","宁","新","港","澳","台"};
				AlertDialog provinceAlert = new AlertDialog.Builder(OpenCardFirstActivity.this).setTitle("选择省份")
				.setItems(provinceArr, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface arg0, int which) {
						provinceET.setText(provinceArr[which]);
					}
				}).setNegativeButton("取消", null)
				.create();
			
				provinceAlert.show();
				// The window height is set after show(), once the dialog window exists; the width
				// keeps its current value and the height becomes 650/1280 of the screen.
				WindowManager.LayoutParams params = provinceAlert.getWindow().getAttributes();
				provinceAlert.getWindow().setLayout(params.width, global.getScreenHeight() * 650 / 1280);
			}
		});
		plateLayout.addView(provinceBtn);
		
		//3.车牌输入框
		LayoutParams plateETParam = new LayoutParams(fieldWidth - provinceParam.width - provincePullBtnParam.width, LayoutParams.WRAP_CONTENT);
		plateETParam.leftMargin = shuParam2.leftMargin;
		plateETParam.addRule(RelativeLayout.CENTER_VERTICAL);
		plateNumET = new EditText(OpenCardFirstActivity.this);
		plateNumET.setLayoutParams(plateETParam);
		plateNumET.setBackgroundColor(Color.TRANSPARENT);
		plateNumET.setTextColor(Color.BLACK);
		plateNumET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		plateNumET.setGravity(Gravity.CENTER_VERTICAL);
		plateNumET.setHint("填写车牌号");
		// Six characters for the part after the province prefix; handleOpenFirstNextBtn requires
		// exactly six, and the text is uppercased only when the confirmation and the request are
		// built.
		plateNumET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		plateLayout.addView(plateNumET);
		
		///////////////// 车牌部分区域结束
		///////////////////////////////////////////
		
		///////////////// 下一步按钮区域开始
		//下一步
		int nextBtnWidth = (int)(global.getScreenWidth() * 170 * 1.3 / 720);
		int nextBtnHeight = (int)(global.getScreenWidth() * 79 * 1.3 / 720);
		LayoutParams nextBtnParam = new LayoutParams(nextBtnWidth , nextBtnHeight);
		nextBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nextBtnParam.topMargin = firstContentBgParam.topMargin + firstContentBgParam.height + global.getScreenHeight() * 40 /1280;
		nextBtn = new TextView(OpenCardFirstActivity.this);
		nextBtn.setLayoutParams(nextBtnParam);
		nextBtn.setBackgroundResource(R.drawable.selector_register_success_green_btn);
		nextBtn.setTextColor(Color.WHITE);
		nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		nextBtn.setGravity(Gravity.CENTER);
		nextBtn.setText("下一步");
		nextBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				System.out.println("下一步");
				//如果填写的信息有误给出相应提示
				handleOpenFirstNextBtn();
			}
		});
		openCardFirstLayout.addView(nextBtn);
		//默认下一步不可用
		nextBtn.setEnabled(false);
		nextBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
		
	}
	/****
	 * 判断是否存在此IMEI码
	 */
	private void checkIMEI(){
		try{
			// The request is a single form field, ralbeliaData, holding the JSON text. It goes to
			// global's server address rather than tempServerUrl, because this reply is what
			// supplies tempServerUrl.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "FIND_SERVER_BY_IMEI");
			jsonObject.put("imei", IMEIET.getText().toString());
			
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params ,new JsonHttpResponseHandler(){
				// onFinish dismisses the progress dialog after success or failure, which also
				// closes it in the branch below that shows an alert without dismissing it.
				public void onFinish() {
					System.out.println("网络通信结束了");
					connectPD.dismiss();
					super.onFinish();
				}
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					nextBtn.setEnabled(false);
					nextBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
					Message msg = new Message();
					msg.what = 0;
					openCardFirstHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					try {
						// get throws JSONException when flag is missing, or when type is missing
						// with flag 1000, and the catch turns that into message 0. The codes are
						// matched with equals against strings, so a numeric flag value matches
						// none of them and falls to the last branch.
						if(response.get("flag").equals("1000") && response.get("type").equals("FIND_SERVER_BY_IMEI")){
							JSONObject dataObject = response.getJSONObject("data");
							// getString throws if data or url is absent, so the code stops before
							// Next is enabled in that case.
							tempServerUrl = dataObject.getString("url");
							System.out.println("设备IMEI码对应的服务器地址是：" + tempServerUrl);
							Toast.makeText(OpenCardFirstActivity.this, "设备验证成功", Toast.LENGTH_SHORT).show();
							connectPD.dismiss();
							nextBtn.setEnabled(true);
							nextBtn.setBackgroundResource(R.drawable.selector_register_success_green_btn);
						}else if(response.get("flag").equals("1026")){
							AlertDialog renewAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("设备已待机，请续费")
							.setNegativeButton("确定", null)
							.create();
							renewAlert.show();
							connectPD.dismiss();
							nextBtn.setEnabled(false);
							nextBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
						}else if("1020".equals(response.get("flag"))){
							AlertDialog openedAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("该设备已开卡")
							.setNegativeButton("确定", null)
							.create();
							openedAlert.show();
							connectPD.dismiss();
							nextBtn.setEnabled(false);
							nextBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
						}else if("1024".equals(response.get("flag"))){
							AlertDialog noServerAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("此设备未绑定服务器")
							.setMessage("请联系设备供应商")
							.setNegativeButton("带来不便，十分抱歉", null)
							.create();
							noServerAlert.show();
							nextBtn.setEnabled(false);
							nextBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
						}else{
							Toast.makeText(OpenCardFirstActivity.this, "设备验证失败", Toast.LENGTH_SHORT).show();
							connectPD.dismiss();
							nextBtn.setEnabled(false);
							nextBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
						}
					}catch(JSONException e){
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						openCardFirstHandler.sendMessage(msg);
					}
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			openCardFirstHandler.sendMessage(msg);
		}
	}
	
	/*******
	 * 点击下一步按钮事件
	 */
	private void handleOpenFirstNextBtn(){
		//1.IMEI码长度为15位
		if(IMEIET.getText().toString().length() != 15){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写正确的IMEI码")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
		}
		//2.流量卡号长度为11位
		else if(gprsET.getText().toString().length() != 11){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写正确的流量卡号")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
		//流量卡号第一位须为1
		}else if(!("1".equals(gprsET.getText().toString().substring(0, 1)))){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写正确的流量卡号")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
		}
		//3.用户姓名不为空
		else if(nameET.getText().toString().length() == 0){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写车主姓名")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
		}
		//4.车主手机号长度为11位
		else if(mobileET.getText().toString().length() != 11){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写正确的车主手机号")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
			//手机号第一位须为1
		}else if(!"1".equals(mobileET.getText().toString().substring(0, 1))){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写正确的车主手机号")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
			//5.车牌号长度为6位
		}else if(plateNumET.getText().toString().length() != 6){
			AlertDialog tipDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请填写正确的车牌号")
			.setNegativeButton("返回填写", null)
			.create();
			tipDialog.show();
		}else{
			// The plate is shown as the province prefix plus the uppercased input, the same way
			// sendOpenFirstRequestToServer builds it for the request.
			String confirmMsg = "IMEI码：" + IMEIET.getText().toString() + 
			   "\n流量卡号：" + gprsET.getText().toString() + 
			   "\n车主姓名：" + nameET.getText().toString() + 
			   "\n车主手机号：" + mobileET.getText().toString() + 
			   "\n车牌号：" + provinceET.getText().toString() + plateNumET.getText().toString().toUpperCase();
			AlertDialog firstInfoConfirmDialog = new AlertDialog.Builder(OpenCardFirstActivity.this)
			.setTitle("请确认开卡信息")
			.setMessage(confirmMsg)
			.setNegativeButton("返回修改", null)
			.setPositiveButton("下一步", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
					// A fresh progress dialog starts the submission from onShow, so the request is
					// sent only after the spinner is visible.
					connectPD = new ProgressDialog(OpenCardFirstActivity.this);
					connectPD.setMessage("正在提交数据...");
					connectPD.setCanceledOnTouchOutside(false);
					connectPD.setOnShowListener(new DialogInterface.OnShowListener(){
						public void onShow(DialogInterface arg0) {
							sendOpenFirstRequestToServer();
						}
					});
					connectPD.show();
				}
			})
			.create();
			firstInfoConfirmDialog.show();
		}
	}
	
	/**
	 * 提交开卡第一步数据给服务器
	 */
	private void sendOpenFirstRequestToServer(){
		try {
			// The OPEN_CARD payload re-reads every field at send time, with the plate built the
			// same way as in the confirmation text.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "OPEN_CARD");
			jsonObject.put("imei", IMEIET.getText().toString());
			jsonObject.put("gprsNum", gprsET.getText().toString());
			jsonObject.put("userName", nameET.getText().toString());
			jsonObject.put("mobileNum", mobileET.getText().toString());
			jsonObject.put("plateNum", provinceET.getText().toString() + plateNumET.getText().toString().toUpperCase());
			jsonObject.put("secretKey", secretKey);

			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// Allows 40 seconds, against 20 for the IMEI check.
			client.setTimeout(40000);
			System.out.println("第一步 向 " + tempServerUrl + " 发送开卡第一步数据");
			client.post(tempServerUrl, params,new JsonHttpResponseHandler() {
				// Unlike the IMEI check, this onFinish leaves connectPD open; each reply branch or
				// the handler closes it instead.
				public void onFinish() {
					System.out.println("添加网络通信结束了");
					super.onFinish();
				}
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					Message msg = new Message();
					msg.what = 0;
					openCardFirstHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					try {
						
						//开卡第一步成功，跳转到第二步
						if(response.get("flag").equals("1000") && response.get("type").equals("OPEN_CARD")){
							JSONObject dataObject = response.getJSONObject("data");
							tempUserId = dataObject.getString("carUserId");
							connectPD.dismiss();
							Toast.makeText(OpenCardFirstActivity.this, "请补充车辆信息", Toast.LENGTH_LONG).show();
							//跳转至开卡第二步
							Intent intent = new Intent();
							intent.putExtra("mobileNum", mobileET.getText().toString());
							intent.putExtra("secretKey", secretKey);
							intent.putExtra("tempServerUrl", tempServerUrl);
							intent.putExtra("tempUserId", tempUserId);
							intent.putExtra("fromWhich", fromWhich);
							//如果传过来的手机号和此界面填写的手机号一致
							if(mobileET.getText().toString().equals(mobileNum)){
								intent.putExtra("isMobileNumEqual", true);
							}else{
								intent.putExtra("isMobileNumEqual", false);
							}
							intent.setClass(OpenCardFirstActivity.this, OpenCardSecondActivity.class);
							// Uses request code 0; the outcome of step two returns through
							// onActivityResult, which may close this screen.
							startActivityForResult(intent, 0);
						//IMEI码已开通
						}else if("1020".equals(response.get("flag"))){
							AlertDialog openedAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("该设备已开卡")
							.setNegativeButton("确定", null)
							.create();
							openedAlert.show();
							connectPD.dismiss();
						//IMEI码与流量卡号不匹配
						}else if("1021".equals(response.get("flag"))){
							AlertDialog noMatchAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("设备IMEI码与流量卡号不匹配")
							.setNegativeButton("返回修改", null)
							.create();
							noMatchAlert.show();
							connectPD.dismiss();
							
							//车主手机号已开卡
						}else if("1022".equals(response.get("flag"))){
							AlertDialog mobileUsedAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("此车主手机号已开卡")
							.setNegativeButton("确定", null)
							.create();
							mobileUsedAlert.show();
							connectPD.dismiss();
							
							//车牌号已被使用
						}else if("1023".equals(response.get("flag"))){
							AlertDialog plateUsedAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("此车牌号已经被使用")
							.setNegativeButton("确定", null)
							.create();
							plateUsedAlert.show();
							connectPD.dismiss();
							
							//设备未绑定服务器，请联系设备供应商
						}else if("1024".equals(response.get("flag"))){
							AlertDialog noServerAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("此设备未绑定服务器")
							.setMessage("请联系设备供应商")
							.setNegativeButton("带来不便，十分抱歉", null)
							.create();
							noServerAlert.show();
							connectPD.dismiss();
							
							//开卡过程出现异常
						}else if("1025".equals(response.get("flag"))){
							// This code and any unknown flag go through the handler as a
							// submission failure, which shows a toast and dismisses the progress
							// dialog.
							Message msg = new Message();
							msg.what = OPENCARDFIRSTFAILURE;
							openCardFirstHandler.sendMessage(msg);
							
							//请确认车辆点火后重试
						}else if("1027".equals(response.get("flag"))){
							AlertDialog noFireAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)				
							.setTitle("请确认连接设备的车辆点火后重试")
							.setNegativeButton("确定", null)
							.create();
							noFireAlert.show();
							connectPD.dismiss();
							
							//车牌号格式不正确
						}else if("1031".equals(response.get("flag"))){
							AlertDialog noServerAlert = new AlertDialog.Builder(OpenCardFirstActivity.this)
							.setTitle("车牌号验证失败")
							.setMessage("请填写正确格式的车牌号")
							.setNegativeButton("返回填写", null)
							.create();
							noServerAlert.show();
							connectPD.dismiss();
						}else{
							Message msg = new Message();
							msg.what = OPENCARDFIRSTFAILURE;
							openCardFirstHandler.sendMessage(msg);
						}
					}catch(JSONException e){
						e.printStackTrace();
						Message msg = new Message();
						msg.what = OPENCARDFIRSTFAILURE;
						openCardFirstHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			// A failure to build the JSON payload is reported as a network error, code 0, rather
			// than as a submission failure.
			Message msg = new Message();
			msg.what = 0;
			openCardFirstHandler.sendMessage(msg);
		}
	}

}
