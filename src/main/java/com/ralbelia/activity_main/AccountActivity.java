/*
 * Runs a car-expense bookkeeping screen whose views are all built in code and sized from a
 * 720x1280 design. The layout has a month bar with the total, a 4x2 grid of eight expense
 * categories, and a bottom area. That area shows either an expandable list of account groups or an
 * entry form for the selected category. On start it loads the cached account JSON for the user
 * into dbAccountMainIndex, then shows a progress dialog whose onShow starts an ACCOUNT_LIST
 * request. The HTTP callbacks parse and cache the reply and post a Message to accountHandler,
 * which dismisses the dialog and refreshes the views. Saving validates the form, posts
 * ACCOUNT_ADD, and on success reloads the list, so the handler sees code 11. lastPostion, the
 * reassigned form fields, connectPD and isAddingAccount are shared across these steps.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.model.Account;
import com.ralbelia.model.AccountDetail;
import com.ralbelia.model.DBAccountMainIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记账宝界面
 *
 */
@SuppressLint("HandlerLeak")
public class AccountActivity extends Activity {
	/**
	 * Application object that supplies the user id, the screen size, the status bar height, the
	 * binder flag and the server URL; onCreate restores it first when its user id has been lost.
	 */
	private Global global;
	/**
	 * Root container; every view on this screen is added to it, or to one of its children, with
	 * absolute margins.
	 */
	private RelativeLayout accountLayout;
	/**
	 * Sentinel for "no category selected". Because it lies outside 0..7,
	 * generateItemImageUsedArray highlights no cell. When it is passed to connectWithServer, the
	 * default branch runs and no searchDateStr is sent.
	 */
	private final int noItemPositon = 9999; // 空的选择位置标识符
	/**
	 * Marker for connectWithServer: only this value makes the request carry the month currently
	 * shown in toMonthTV.
	 */
	private final int monthBtnPosition = 99999; // 点击月标识符
	
	/**
	 * Shows the month being viewed as yyyy-MM; its text is also read back and sent as
	 * searchDateStr, so it must be updated before a month request starts.
	 */
	private TextView toMonthTV; // yyyy-MM格式时间
	/**
	 * Shows the month total as "¥" plus the string from dbAccountMainIndex.getTotalPrice().
	 */
	private TextView totalMoneyTV; // 总额
	/**
	 * Months relative to the current one: -1 is last month, +2 is two months ahead; it is turned
	 * into a yyyy-MM label by DateUtils.getOffsetMonth.
	 */
	private int monthOffset;
	private GridView accountGV;
	private BaseAdapter accountGVAdapter;
	/**
	 * Drawable used by each grid cell, indexed by grid position; the grid adapter reads index
	 * 0..7, so the list must always hold exactly eight entries.
	 */
	private ArrayList<Integer> accountItemImageUsedArray;
	/**
	 * Normal category images in grid order; index i is grid position i, and i+1 is the
	 * accountTypeStr sent when saving.
	 */
	private final int[] accountItemImageArr = { R.drawable.src_account_item_0_oil,
									   R.drawable.src_account_item_1_wash,
									   R.drawable.src_account_item_2_stop,
									   R.drawable.src_account_item_3_pass,
									   R.drawable.src_account_item_4_main,
									   R.drawable.src_account_item_5_illegal,
									   R.drawable.src_account_item_6_insurance,
									   R.drawable.src_account_item_7_other };
	/**
	 * Highlighted versions of the same eight images, in the same order, used for the one selected
	 * cell.
	 */
	private final int[] accountItemSelectedImageArr = {R.drawable.src_account_item_0_oil_h,
													    R.drawable.src_account_item_1_wash_h,
													    R.drawable.src_account_item_2_stop_h,
													    R.drawable.src_account_item_3_pass_h,
													    R.drawable.src_account_item_4_main_h,
													    R.drawable.src_account_item_5_illegal_h,
													    R.drawable.src_account_item_6_insurance_h,
													    R.drawable.src_account_item_7_other_h };
	/**
	 * Grid position of the open form (0..7) or noItemPositon; save buttons read it when clicked,
	 * so it decides which fields are validated and sent.
	 */
	private int lastPostion;
	/**
	 * Title bar of the open form; it is shown and hidden together with accountTitleBorder and
	 * accountContentSV.
	 */
	private TextView accountTitleTV;
	/**
	 * Red border drawn over accountTitleTV using the same layout params.
	 */
	private View accountTitleBorder;
	/**
	 * Scrolling container that generateAddAccontView empties and refills with the form of the
	 * chosen category.
	 */
	private ScrollView accountContentSV;
	
	// 记账表单控件
	private TextView accountTimeET;
	/**
	 * The form fields below are created again on each generateAddAccontView call; fields of a
	 * category not yet opened stay null, and fields of an earlier form still point to views that
	 * were removed.
	 */
	private Button calendarBtn;
	/**
	 * Not editable; its text is set from the oil type dialog or the stored default, and is sent as
	 * oilType.
	 */
	private TextView oilTypeET;
	/**
	 * Total oil cost; required and must parse as a float before an oil entry is sent.
	 */
	private EditText totalOilCoastET;
	private EditText oilUnitET;
	/**
	 * Gas station name; optional, prefilled from the stored position name when there is one.
	 */
	private EditText gasStationET;
	private EditText washCarCoastET;
	/**
	 * Car wash name; optional, sent under the gasStation key.
	 */
	private EditText washCarRoomET;
	private EditText workPriceET;
	private EditText materialPriceET;
	/**
	 * Name of the 4S shop for a maintenance entry; optional, sent under the gasStation key.
	 */
	private EditText _4SET;
	/**
	 * Not editable; filled from the insurance company dialog or the stored safety name, and sent
	 * as safetyName.
	 */
	private TextView insCompanyET;
	private EditText businessInsET;
	private EditText payHighInsET;
	private EditText travelTaxET;
	private EditText defaultCoastET;
	/**
	 * Multi-line event or detail text shared by the wash, maintenance, insurance and default
	 * forms; the oil form does not create it.
	 */
	private EditText remarkET;
	/**
	 * A TextView that acts as the save button; each form creates its own and wires it to
	 * handleSaveBtnEvent(lastPostion).
	 */
	private TextView saveBtn;
	
	// 网络访问相关
	private ProgressDialog connectPD;
	/**
	 * Created in onCreate on the main thread, so the HTTP callbacks only post a what-code here and
	 * all view changes run in handleMessage.
	 */
	private Handler accountHandler;
	
	// 主账目所需
	private DBAccountMainIndex dbAccountMainIndex;
	
	// ELV所需
	private ExpandableListView accountELV;
	/**
	 * Declared as the interface type, so updateAccoutView casts it to BaseExpandableListAdapter to
	 * call notifyDataSetChanged.
	 */
	private ExpandableListAdapter accountELVAdapter;
	
	/**
	 * Form titles indexed by grid position; the leading spaces inset the text, because
	 * accountTitleTV centres only vertically.
	 */
	private final String[] accountTitleArr={"  加油记账","  洗车记账","  停车记账","  过路记账","  维保记账",
			"  违章记账","  车险记账","  其他记账"};
	/**
	 * True only between a successful ACCOUNT_ADD reply and the list reply that follows it, so that
	 * list reply is reported as 11 (added) rather than 10.
	 */
	private boolean isAddingAccount;

	/**
	 * Sets up the screen, shows cached data at once if any, then fetches fresh data from the
	 * server behind a progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_account);

		// 获得全局变量
		global = (Global) getApplication();
		// 如果之前意外销毁
		if (global.getCarUserID() == null) {
			// The user id is missing, so SystemUtils.resumeGlobal refills global before anything
			// below reads it.
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		// Root layout from the XML file; everything else is created in initAccountView.
		accountLayout = (RelativeLayout) findViewById(R.id.account_relative_layout);

		// Offset 0 keeps the month bar on the current month, which matches the initial toMonthTV
		// text.
		monthOffset=0;
		
		// 初始化记账宝Item图片数组
		accountItemImageUsedArray = new ArrayList<Integer>();
		// Fills all eight normal images before the grid adapter is created, because getView
		// indexes this list by position.
		for (int i=0; i<8; i++) {
			accountItemImageUsedArray.add(accountItemImageArr[i]);
		}
		// 初始化最后点击选项标识符,初始为空值
		lastPostion = noItemPositon;
		// 初始化MainIndex
		dbAccountMainIndex=new DBAccountMainIndex();
		// 初始化View
		initAccountView();
		
		// 检查本地内存是否有数据
		String fileContent = StringUtils.readData(AccountActivity.this, "AccountData.bin", global.getCarUserID());
		// 当找不到文件时
		if ("NoSuchFile".equals(fileContent)) {
			System.out.println("account data not exist");
		} else {
			System.out.println("account data exist");
			// The cache holds the same "data" JSON that connectWithServer saves, so it parses into
			// the same class.
			Gson gson = new Gson();
			// 初始化dbAccountMainIndex
			dbAccountMainIndex = gson.fromJson(fileContent,DBAccountMainIndex.class);
			// 更新账目列表
			updateAccoutView();
		}
		// 设置是否正在添加账目
		isAddingAccount=false;

		// 设置消息处理
		accountHandler = new Handler() {
			// Codes posted by the callbacks: 0 list failed, 10 list loaded, 11 entry added and
			// list reloaded, 12 add failed, 999 reply flag 1018.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Clears isAddingAccount as well, so a failed reload after an add does not make
				// the next successful load look like an add.
				case 0:// 请求数据失败
					isAddingAccount=false;
					connectPD.setMessage("请求数据异常");
					connectPD.dismiss();
					Toast.makeText(AccountActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				// dbAccountMainIndex was already replaced by the callback; only the views need
				// refreshing.
				case 10:// 请求数据成功
					connectPD.setMessage("请求数据成功");
					connectPD.dismiss();
					Toast.makeText(AccountActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					// 更新账目列表
					updateAccoutView();
					break;
				// Sets result code 204 for the caller and closes the screen.
				case 999:// 已在别处开卡，隐藏连接对话框并结束此界面结果代码204
					System.out.println("二次开卡了");
					connectPD.dismiss();
					setResult(204);
					finish();
					break;
				// The entry was saved and the list reloaded, so the form is closed and the grid
				// returns to its unselected state before the list is shown.
				case 11:// 添加账目成功
					// 隐藏原账目详情
					accountTitleTV.setVisibility(View.GONE);
					accountTitleBorder.setVisibility(View.GONE);
					accountContentSV.setVisibility(View.GONE);
					connectPD.setMessage("帐目添加成功");
					connectPD.dismiss();
					Toast.makeText(AccountActivity.this, "帐目添加成功", Toast.LENGTH_SHORT).show();
					// 更新窗口位置标识符
					lastPostion = noItemPositon;
					// 更新Item颜色
					generateItemImageUsedArray(lastPostion);
					// 更新OutView
					accountGVAdapter.notifyDataSetChanged();
					// 更新账目列表
					updateAccoutView();
					break;
				// Only the dialog is dismissed; the form and its input stay open so the user can
				// try again.
				case 12:// 添加账目失败
					connectPD.setMessage("添加帐目失败");
					connectPD.dismiss();
					Toast.makeText(AccountActivity.this, "添加帐目失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// 初始化连接对话框
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		connectPD.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				// With noItemPositon no searchDateStr is added, so the first request carries only
				// type and user id.
				connectWithServer(noItemPositon);
			}
		});
		connectPD.show();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing when the activity is destroyed, so the dialog
		// does not outlive its window.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { 
        switch (ev.getAction()){ 
	        case MotionEvent.ACTION_DOWN: 
	            // getCurrentFocus can be null when nothing has focus; the window token check
	            // guards the keyboard call on its own.
	            if(AccountActivity.this.getCurrentFocus() != null){
	            	if(AccountActivity.this.getCurrentFocus().getWindowToken() != null){ 
		                InputMethodManager imm =( InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		                imm.hideSoftInputFromWindow(AccountActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            	}
	            	// Clearing focus fires the fields' focus listeners with hasFocus false, which
	            	// puts the optional-name hints back.
	            	AccountActivity.this.getCurrentFocus().clearFocus();
	            } 
	            break;
        } 
        return super.dispatchTouchEvent(ev);
	}

	/**
	 * 通过Java代码初始化界面
	 */
	private void initAccountView() {
		
		RelativeLayout.LayoutParams params;
		// Full-width header 100/1280 of the screen height; later top margins are measured from its
		// height.
		params = new RelativeLayout.LayoutParams(global.getScreenWidth(),(global.getScreenHeight() * 100) / 1280);
		params.leftMargin = 0;
		params.topMargin = 0;
		TextView navigatorBg = new TextView(AccountActivity.this);
		// Binder users get plain title text; others get the styled text from
		// SystemUtils.getSpannableText.
		if (global.isBinderUser()) {
			navigatorBg.setText("记账宝");
		} else {
			navigatorBg.setText(SystemUtils.getSpannableText("记账宝"));
		}
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(params);
		accountLayout.addView(navigatorBg);
		
		// Square button 90/1280 of the screen height; the top margin centres it in the header,
		// e.g. (100-90)/2 = 5 px on a 1280-high screen.
		int returnBtnSize=(global.getScreenHeight()*90)/1280;
		params = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		params.leftMargin = (global.getScreenWidth()*10)/720;
		params.topMargin = (navigatorBg.getLayoutParams().height - params.height) / 2;
		Button returnBtn = new Button(AccountActivity.this);
		returnBtn.setLayoutParams(params);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		accountLayout.addView(returnBtn);

		// Month bar 696/720 of the width with height kept at 85/696 of that width, placed 17 units
		// below the header: on 720x1280 it is 696x85 at top 117.
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720,(((global.getScreenWidth()*696)/720)*85)/696);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = navigatorBg.getLayoutParams().height+(17*global.getScreenHeight())/1280;
		RelativeLayout mouthLayout = new RelativeLayout(AccountActivity.this);
		mouthLayout.setLayoutParams(params);
		mouthLayout.setBackgroundResource(R.drawable.bj_account_month);
		accountLayout.addView(mouthLayout);
		
		// Month arrows are 75/720 wide and two thirds as tall, i.e. 75x50 on a 720-wide screen.
		int monthBtnWidth=(global.getScreenWidth()*75)/720;
		int monthBtnHeight=(monthBtnWidth*50)/75;
		params = new RelativeLayout.LayoutParams(monthBtnWidth, monthBtnHeight);
		params.leftMargin=(global.getScreenWidth()*116)/720;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		Button lastMonthBtn = new Button(AccountActivity.this);
		lastMonthBtn.setLayoutParams(params);
		lastMonthBtn.setBackgroundResource(R.drawable.selector_common_last_month);
		lastMonthBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("上个月");
				handleLastMonthBtn();
			}
		});
		mouthLayout.addView(lastMonthBtn);
		
		// Month label follows the left arrow: left 116+75 = 191 and width 225 on a 720-wide
		// screen.
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*225)/720,LayoutParams.FILL_PARENT);
		params.leftMargin=(global.getScreenWidth()*116)/720+monthBtnWidth;
		toMonthTV = new TextView(AccountActivity.this);
		toMonthTV.setLayoutParams(params);
		toMonthTV.setTextColor(Color.WHITE);
		toMonthTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		toMonthTV.setGravity(Gravity.CENTER);
		toMonthTV.setText(DateUtils.getSysDate("yyyy-MM"));
		mouthLayout.addView(toMonthTV);
		
		// Next arrow starts where the label ends: 191+225 = 416 on a 720-wide screen.
		int nextMonthLeft=params.leftMargin+params.width;
		params = new RelativeLayout.LayoutParams(monthBtnWidth, monthBtnHeight);
		params.leftMargin=nextMonthLeft;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		Button nextMonthBtn = new Button(AccountActivity.this);
		nextMonthBtn.setLayoutParams(params);
		nextMonthBtn.setBackgroundResource(R.drawable.selector_account_next_month);
		nextMonthBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("下个月");
				handleNextMonthBtn();
			}
		});
		mouthLayout.addView(nextMonthBtn);
		
		// Total takes what is left of the 696 bar minus a 10-unit right gap: left 416+75 = 491,
		// width 696-491-10 = 195 on a 720-wide screen.
		int totalMoneyLeft=nextMonthLeft+monthBtnWidth;
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720-totalMoneyLeft-(global.getScreenWidth()*10)/720, LayoutParams.FILL_PARENT);
		params.leftMargin=totalMoneyLeft;
		totalMoneyTV = new TextView(AccountActivity.this);
		totalMoneyTV.setLayoutParams(params);
		totalMoneyTV.setTextColor(Color.WHITE);
		totalMoneyTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		totalMoneyTV.setText("¥0.00");
		totalMoneyTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mouthLayout.addView(totalMoneyTV);
		// 设置记账选项标题,与日历重叠1像素
		int startAccountTVHeight=(global.getScreenHeight()*76)/1280;
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720,startAccountTVHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=mouthLayout.getLayoutParams().height+((RelativeLayout.LayoutParams) mouthLayout.getLayoutParams()).topMargin-1;
		TextView startAccountBg = new TextView(AccountActivity.this);
		startAccountBg.setLayoutParams(params);
		startAccountBg.setBackgroundResource(R.drawable.bj_account_start_account);
		startAccountBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		startAccountBg.setTextColor(Color.BLACK);
		startAccountBg.setText("开始记账");
		startAccountBg.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		startAccountBg.setGravity(Gravity.CENTER);
		accountLayout.addView(startAccountBg);
		
		// 设置第二层选项边框
		TextView secondLayer = new TextView(AccountActivity.this);
		// Reuses the same params so the red border sits exactly on the start bar; it is added
		// later, so it draws on top.
		secondLayer.setLayoutParams(params);
		secondLayer.setBackgroundResource(R.drawable.bj_account_red_box);
		accountLayout.addView(secondLayer);
		
		// 设置记账选项背景,与上一层重叠1像素
		int accountGVBgHeight=(((global.getScreenWidth()*696)/720)*377)/696;
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720,accountGVBgHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=startAccountBg.getLayoutParams().height+((RelativeLayout.LayoutParams) startAccountBg.getLayoutParams()).topMargin-1;
		RelativeLayout accountGVBgLayout = new RelativeLayout(AccountActivity.this);
		accountGVBgLayout.setLayoutParams(params);
		accountGVBgLayout.setBackgroundResource(R.drawable.bj_account_red_box);
		accountLayout.addView(accountGVBgLayout);
		
		// 设置GV适配器
		accountGVAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return 8;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 设置每个ITEM的参数
				int itemWidth=(global.getScreenWidth()*163)/720;
				int itemHeigth=(itemWidth*167)/163;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeigth);
				ImageView tempImage = new ImageView(AccountActivity.this);
				tempImage.setLayoutParams(params);
				tempImage.setBackgroundResource(accountItemImageUsedArray.get(position));
				return tempImage;
			}
		};
		
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin=(global.getScreenWidth()*8)/720;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		accountGV = new GridView(AccountActivity.this);
		accountGV.setLayoutParams(params);
		accountGV.setAdapter(accountGVAdapter);
		// Four columns give two rows for eight cells; on 720 wide, 8 + 4*163 + 3*5 = 675 px, which
		// fits inside the 696 background.
		accountGV.setNumColumns(4);// 设置4列
		accountGV.setSelector(R.drawable.grid_view_item_rect);// 去除点击效果
		accountGV.setColumnWidth((global.getScreenWidth()*163)/720);// 设置列宽
		accountGV.setHorizontalSpacing((global.getScreenWidth()*5)/720);// 设置列间距
		accountGV.setVerticalSpacing((global.getScreenHeight()*9)/1280);// 设置行间距
		accountGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemID) {
				// 如果当前点击的和上一个点击项相等，则隐藏之
				if (lastPostion==position) {
					lastPostion=noItemPositon;
					generateItemImageUsedArray(lastPostion);
					accountGVAdapter.notifyDataSetChanged();
					accountTitleTV.setVisibility(View.GONE);
					accountTitleBorder.setVisibility(View.GONE);
					accountContentSV.setVisibility(View.GONE);
					accountELV.setVisibility(View.VISIBLE);
				// 如果当前点击的和上一个点击项不相等，则显示之
				} else {
					// Tapping another category highlights it, hides the list and builds that
					// category's form; lastPostion is set first because the save button reads it
					// later.
					lastPostion=position;
					generateItemImageUsedArray(lastPostion);
					accountGVAdapter.notifyDataSetChanged();
					accountELV.setVisibility(View.GONE);
					generateAddAccontView(lastPostion);
				}
			}
		});
		accountGVBgLayout.addView(accountGV);
		
		// 设置最后部分显示(账目列表) 账目列表高=主屏幕高-状态栏高-日历栏上边距-日历栏高-开始记账高+1-记账选项背景高+1-最后距底部空白
		final int baseHeight=global.getScreenHeight()-global.getStatusBarHeight()-mouthLayout.getLayoutParams().height-((RelativeLayout.LayoutParams) mouthLayout.getLayoutParams()).topMargin-startAccountTVHeight+1-accountGVBgHeight+1-(global.getScreenHeight()*15)/1280;
		
		// 显示底层边框
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720,baseHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=accountGVBgLayout.getLayoutParams().height+((RelativeLayout.LayoutParams) accountGVBgLayout.getLayoutParams()).topMargin-1;
		RelativeLayout bottomLayer=new RelativeLayout(AccountActivity.this);
		bottomLayer.setLayoutParams(params);
		bottomLayer.setBackgroundResource(R.drawable.bj_account_red_box);
		accountLayout.addView(bottomLayer);
		
		// 设置账目标题显示
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720, (baseHeight*70)/562);
		accountTitleTV = new TextView(AccountActivity.this);
		accountTitleTV.setLayoutParams(params);
		accountTitleTV.setTextColor(Color.BLACK);
		accountTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		accountTitleTV.setGravity(Gravity.CENTER_VERTICAL);
		accountTitleTV.setBackgroundResource(R.drawable.bj_account_start_account);
		bottomLayer.addView(accountTitleTV);
		
		accountTitleBorder = new View(AccountActivity.this);
		accountTitleBorder.setLayoutParams(params);
		accountTitleBorder.setBackgroundResource(R.drawable.bj_account_red_box);
		bottomLayer.addView(accountTitleBorder);
		
		// The form scroll area fills the rest of the bottom frame: 562-70 = 492, which matches the
		// 492 base used to size form rows.
		int scrollHeight=baseHeight-params.height;
		// 构建记账内容滚动区域
		params = new RelativeLayout.LayoutParams((global.getScreenWidth()*696)/720, scrollHeight);
		params.leftMargin=0;
		params.topMargin=accountTitleTV.getLayoutParams().height;
		accountContentSV=new ScrollView(AccountActivity.this);
		accountContentSV.setLayoutParams(params);
		bottomLayer.addView(accountContentSV);
		
		// The form area starts hidden; the list shows until a category is picked.
		accountTitleTV.setVisibility(View.GONE);
		accountTitleBorder.setVisibility(View.GONE);
		accountContentSV.setVisibility(View.GONE);

		// Groups come from dbAccountMainIndex.getAccountList() read at call time, so after the
		// field is replaced a notifyDataSetChanged shows the new data. Views are built new each
		// time; convertView is not reused.
		accountELVAdapter = new BaseExpandableListAdapter() {

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				return dbAccountMainIndex.getAccountList().size();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// 设置第二层可点击的TV
				AbsListView.LayoutParams groupParams = new AbsListView.LayoutParams((global.getScreenWidth()*696)/720, baseHeight/8);
				RelativeLayout accountELVGroupItem=new RelativeLayout(AccountActivity.this);
				accountELVGroupItem.setLayoutParams(groupParams);
				accountELVGroupItem.setBackgroundResource(R.drawable.bj_account_start_account);
				// Column width on a 720-wide screen: 696/3 = 232 px.
				int oneThirdWidth=(global.getScreenWidth()*696)/720/3;
				// 显示ITEM标题
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(oneThirdWidth, LayoutParams.FILL_PARENT);
				params.leftMargin=0;
				TextView accountTitleTV=new TextView(AccountActivity.this);
				accountTitleTV.setLayoutParams(params);
				accountTitleTV.setGravity(Gravity.CENTER);
				accountTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				accountTitleTV.setTextColor(Color.BLACK);
				accountELVGroupItem.addView(accountTitleTV);
				// 显示箭头1
				int arrow1width=(global.getScreenWidth()*19)/720;
				// Arrows are 19/720 wide with a 19:36 aspect and centred on the column boundary:
				// left 232-9 = 223 for the first and 464-9 = 455 for the second.
				int arrow1height=(arrow1width*36)/19;
				params = new RelativeLayout.LayoutParams(arrow1width, arrow1height);
				params.leftMargin=oneThirdWidth-arrow1width/2;
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				ImageView arrowIV=new ImageView(AccountActivity.this);
				arrowIV.setLayoutParams(params);
				arrowIV.setBackgroundResource(R.drawable.src_account_arrow);
				accountELVGroupItem.addView(arrowIV);
				
				// 显示ITEM条目总数
				params = new RelativeLayout.LayoutParams(oneThirdWidth, LayoutParams.FILL_PARENT);
				params.leftMargin=oneThirdWidth;
				TextView accountCountTV=new TextView(AccountActivity.this);
				accountCountTV.setLayoutParams(params);
				accountCountTV.setGravity(Gravity.CENTER);
				accountCountTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				accountCountTV.setTextColor(Color.BLACK);
				accountELVGroupItem.addView(accountCountTV);
				// 显示箭头2
				int arrow2width=arrow1width;
				int arrow2height=arrow1height;
				params = new RelativeLayout.LayoutParams(arrow2width, arrow2height);
				params.leftMargin=oneThirdWidth*2-arrow2width/2;
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				ImageView arrow2IV=new ImageView(AccountActivity.this);
				arrow2IV.setLayoutParams(params);
				arrow2IV.setBackgroundResource(R.drawable.src_account_arrow);
				accountELVGroupItem.addView(arrow2IV);
				
				// 显示ITEM总花费
				int accountPriceTVLeft=(global.getScreenWidth()*30)/720;
				params = new RelativeLayout.LayoutParams(oneThirdWidth-accountPriceTVLeft, LayoutParams.FILL_PARENT);
				params.leftMargin=oneThirdWidth*2+accountPriceTVLeft;
				TextView accountPriceTV=new TextView(AccountActivity.this);
				accountPriceTV.setLayoutParams(params);
				accountPriceTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				accountPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				accountPriceTV.setTextColor(Color.BLACK);
				accountELVGroupItem.addView(accountPriceTV);
				
				// 设置最后一层边框
				params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				TextView lastBorder=new TextView(AccountActivity.this);
				lastBorder.setLayoutParams(params);
				lastBorder.setBackgroundResource(R.drawable.bj_account_red_box);
				accountELVGroupItem.addView(lastBorder);
				
				// 设置数据
				if (dbAccountMainIndex.getAccountList().size()!=0) {
					accountTitleTV.setText(dbAccountMainIndex.getAccountList().get(groupPosition).getTitle());
					accountCountTV.setText(dbAccountMainIndex.getAccountList().get(groupPosition).getCount());
					accountPriceTV.setText(dbAccountMainIndex.getAccountList().get(groupPosition).getPriceCount());
				}
				
				return accountELVGroupItem;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Number of detail records in a group; 0 when the list is empty or the group entry
				// is null.
				if (dbAccountMainIndex.getAccountList().size()!=0 && dbAccountMainIndex.getAccountList().get(groupPosition)!=null) {
					return dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().size();
				}
				return 0;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				AbsListView.LayoutParams childParams = new AbsListView.LayoutParams((global.getScreenWidth()*696)/720, LayoutParams.WRAP_CONTENT);
				RelativeLayout ELVChild=new RelativeLayout(AccountActivity.this);
				ELVChild.setLayoutParams(childParams);
				ELVChild.setBackgroundColor(Color.rgb(255, 236, 234));
				// 显示title
				RelativeLayout.LayoutParams recordParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(baseHeight*60)/562);
				recordParams.leftMargin=(global.getScreenWidth()*85)/720;
				recordParams.topMargin=0;
				TextView titleTV = new TextView(AccountActivity.this);
				titleTV.setLayoutParams(recordParams);
				titleTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				titleTV.setTextColor(Color.GRAY);
				// 因为最新添加的账目在json排序中在最末尾，所以需要倒着添加
				int index=dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().size()-1-childPosition;
				if (dbAccountMainIndex.getAccountList().size()!=0 && dbAccountMainIndex.getAccountList().get(groupPosition)!=null) {
					titleTV.setText(dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getRecord());
				}
				ELVChild.addView(titleTV);
				// 显示detail和remark
				boolean isDetailExsit=false;
				if (dbAccountMainIndex.getAccountList().size()!=0 && dbAccountMainIndex.getAccountList().get(groupPosition)!=null) {
					if (dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getDetail()!=null && !"".equals(dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getDetail())) {
						// 设置detail
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(recordParams.width,recordParams.height);
						params.leftMargin=recordParams.leftMargin;
						params.topMargin=recordParams.topMargin+recordParams.height;
						TextView detailTV = new TextView(AccountActivity.this);
						detailTV.setLayoutParams(params);
						detailTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						detailTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						detailTV.setTextColor(Color.GRAY);
						detailTV.setText(dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getDetail());
						ELVChild.addView(detailTV);
						isDetailExsit=true;
					}
					if (dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getRemark()!=null && !"".equals(dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getRemark())) {
						// 设置remark
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(recordParams.width,recordParams.height);
						params.leftMargin=recordParams.leftMargin;
						if (isDetailExsit) {
							// With a detail present the remark sits two lines down (120 px);
							// without it, one line down (60 px).
							params.topMargin=recordParams.topMargin+recordParams.height*2;
						} else {
							params.topMargin=recordParams.topMargin+recordParams.height;
						}
						TextView remarkTV = new TextView(AccountActivity.this);
						remarkTV.setLayoutParams(params);
						remarkTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						remarkTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						remarkTV.setTextColor(Color.GRAY);
						remarkTV.setText(dbAccountMainIndex.getAccountList().get(groupPosition).getAccountDetailArray().get(index).getRemark());
						ELVChild.addView(remarkTV);
					}
				}
				
				return ELVChild;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public long getCombinedChildId(long groupId, long childId) {
				return 0;
			}

			@Override
			public long getCombinedGroupId(long groupId) {
				return groupId;
			}
		};
		// The list uses the bottom frame's params, so it covers the same area as the form; it is
		// added after the frame, so it draws on top while visible.
		accountELV = new ExpandableListView(AccountActivity.this);
		accountELV.setLayoutParams(bottomLayer.getLayoutParams());
		accountELV.setBackgroundResource(R.drawable.bj_account_red_box);
		accountELV.setGroupIndicator(null);// 去除箭头
		accountELV.setDividerHeight(0);// 去除分割线
		accountELV.setAdapter(accountELVAdapter);
		accountLayout.addView(accountELV);
		
		// 设置最下部边框
		TextView lastBorder=new TextView(AccountActivity.this);
		lastBorder.setLayoutParams(bottomLayer.getLayoutParams());
		lastBorder.setBackgroundResource(R.drawable.bj_account_red_box);
		accountLayout.addView(lastBorder);
	}
	
	/**
	 * 设置所有GVItem颜色,被选中的标识为selected,否则为common
	 * @param position 被选中的item角标
	 */
	private void generateItemImageUsedArray(int position) {
		accountItemImageUsedArray.clear();
		for (int i=0; i<8; i++) {
			if (i==position) {
				accountItemImageUsedArray.add(accountItemSelectedImageArr[i]);
			} else {
				accountItemImageUsedArray.add(accountItemImageArr[i]);
			}
		}
	}
	
	/**
	 * 生成ScrollView所需的layout
	 * @param position 被点击项的位置
	 */
	@SuppressWarnings("deprecation")
	private void generateAddAccontView(int position) {
		// 设置账目标题
		accountTitleTV.setText(accountTitleArr[position]);
		accountTitleTV.setVisibility(View.VISIBLE);
		accountTitleBorder.setVisibility(View.VISIBLE);
		// 从头显示
		accountContentSV.fullScroll(ScrollView.FOCUS_UP);
		// 清空所有子项
		accountContentSV.removeAllViews();
		// 生成SV主布局
		RelativeLayout.LayoutParams SVContentLayoutParam=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout SVContentLayout=new RelativeLayout(AccountActivity.this);
		SVContentLayout.setLayoutParams(SVContentLayoutParam);
		accountContentSV.addView(SVContentLayout);
		// 设置一些基本常量
		// 每个默认项距离左边的边距(px)
		int titleleft=(global.getScreenWidth()*20)/720;
		// 每个默认项的高度和编辑框的高
		int titleOrETUnitHeight=(accountContentSV.getLayoutParams().height*80)/492;
		// 编辑框距离左边的边距(px)
		int editTextLeft=(global.getScreenWidth()*180)/720;
		// 每行间距
		int unitSpace=(accountContentSV.getLayoutParams().height*15)/492;
		
		// 设置时间显示框
		RelativeLayout.LayoutParams accountTimeETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*360)/720, titleOrETUnitHeight);
		accountTimeETParam.leftMargin=editTextLeft;
		accountTimeETParam.topMargin=unitSpace;
		RelativeLayout timeLayout=new RelativeLayout(AccountActivity.this);
		timeLayout.setLayoutParams(accountTimeETParam);
		timeLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		SVContentLayout.addView(timeLayout);
		
		// 在时间框中显示当前时间文本框
		RelativeLayout.LayoutParams timeParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleOrETUnitHeight);
		timeParam.leftMargin=(global.getScreenWidth()*15)/720;
		accountTimeET=new TextView(AccountActivity.this);
		accountTimeET.setLayoutParams(timeParam);
		accountTimeET.setTextColor(Color.BLACK);
		accountTimeET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		accountTimeET.setGravity(Gravity.CENTER_VERTICAL);
		// Starts with the current time; this text is sent as recordDateStr.
		accountTimeET.setText(DateUtils.getSysDate("yyyy-MM-dd HH:mm"));
		timeLayout.addView(accountTimeET);
		
		// 设置日历按钮
		RelativeLayout.LayoutParams calenderBtnParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*60)/720, (global.getScreenWidth()*60)/720);
		// Calendar button sits inside the right end of the time box: left 180+360-60-10 = 470, top
		// (80-60)/2+15 = 25 on 720 width with 80 px rows.
		calenderBtnParam.leftMargin=accountTimeETParam.leftMargin+accountTimeETParam.width-calenderBtnParam.width-(global.getScreenWidth()*10)/720;
		calenderBtnParam.topMargin=(accountTimeETParam.height-calenderBtnParam.height)/2+unitSpace;
		calendarBtn=new Button(AccountActivity.this);
		calendarBtn.setLayoutParams(calenderBtnParam);
		calendarBtn.setBackgroundResource(R.drawable.selector_common_calendar);
		calendarBtn.setOnClickListener(new OnClickListener() {
			// Opens a date picker at today's date; choosing a date replaces the time text with a
			// date only.
			@Override
			public void onClick(View view) {
				System.out.println("你点击了日期按钮");
				// 获取当前日期
				Calendar c = Calendar.getInstance();  
                // 显示对话框  
                new DatePickerDialog(AccountActivity.this,  
                        new DatePickerDialog.OnDateSetListener() {  
                            // (参数1:外部,参数2:年,参数3:月,参数4:日)  
                            public void onDateSet(DatePicker dp, int year,  
                                    int month, int dayOfMonth) {  
                            	// DatePicker months are 0-based, so month<9 means a one-digit
                            	// month that needs a leading 0: month 2 and day 5 give year +
                            	// "-03-05", while month 10 and day 21 give year + "-11-21".
                            	if (month<9) {
									if (dayOfMonth<10) {
										accountTimeET.setText(year + "-" + 0 + (month + 1)+ "-" +0+ dayOfMonth);
									} else {
										accountTimeET.setText(year + "-" + 0 + (month + 1)+ "-" + dayOfMonth);
									}
								} else {
									if (dayOfMonth<10) {
										accountTimeET.setText(year + "-" + (month + 1)+ "-" +0+ dayOfMonth);
									} else {
										accountTimeET.setText(year + "-" + (month + 1)+ "-" + dayOfMonth);
									}
								}
                            }
                        }, c.get(Calendar.YEAR), // 传入年份  
                        c.get(Calendar.MONTH), // 传入月份  
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数  
                        ).show();
			}
		});
		SVContentLayout.addView(calendarBtn);
		
		// 首先生成各个标题/编辑框文本,再生成编辑框,最后生成保存按钮和对齐View
		switch (position) {
		// 记加油账目
		case 0: {
			// 设置油账目固有标题,共5个标题,3个编辑框,1个选择框
			String[] addOilAccountTitleArr={"时        间：","油品类型：","费        用：","油        价：","加  油  站："};
			for (int i=0; i<5; i++) {
				RelativeLayout.LayoutParams titleParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleOrETUnitHeight);
				titleParam.leftMargin=titleleft;
				titleParam.topMargin=unitSpace*(1+i)+titleOrETUnitHeight*i;
				TextView titleTV=new TextView(AccountActivity.this);
				titleTV.setLayoutParams(titleParam);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				titleTV.setGravity(Gravity.CENTER_VERTICAL);
				titleTV.setText(addOilAccountTitleArr[i]);
				SVContentLayout.addView(titleTV);
			}
			// 设置一个选择框,其它的为单独的编辑框
			// 设置油号栏(给出的油号备选)
			final String[] oilTypeArr={"  90#","  92#","  93#","  95#","  97#"};
			RelativeLayout.LayoutParams oilTypeETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, titleOrETUnitHeight);
			oilTypeETParam.leftMargin=editTextLeft;
			// Row 1 top: (15+80)*1+15 = 110, the same as the second title.
			oilTypeETParam.topMargin=(unitSpace+titleOrETUnitHeight)*1+unitSpace;
			oilTypeET=new TextView(AccountActivity.this);
			oilTypeET.setLayoutParams(oilTypeETParam);
			oilTypeET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			oilTypeET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			oilTypeET.setGravity(Gravity.CENTER);
			oilTypeET.setTextColor(Color.BLACK);
			// 有默认油号时显示默认油号
			if (!"null".equals(dbAccountMainIndex.getDefaultOilType()) && !"".equals(dbAccountMainIndex.getDefaultOilType())) {
				oilTypeET.setText(dbAccountMainIndex.getDefaultOilType());
			} else {
				oilTypeET.setText("92#");
			}
			oilTypeET.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// List dialog of the oil types; picking one writes it into oilTypeET, and "取消"
					// closes the dialog without changing anything.
					AlertDialog dialog=new AlertDialog.Builder(AccountActivity.this).setTitle("请选择油号").setItems(oilTypeArr, new  
			                DialogInterface.OnClickListener() {  
			                    public void onClick(DialogInterface dialog,  
			                            int which) {  
			                    	oilTypeET.setText(oilTypeArr[which]);
			                    }  
			            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            	@Override
			            	public void onClick(DialogInterface dialog, int which) {
			            	}
			    		}).create();
					dialog.show();
				}
			});
			SVContentLayout.addView(oilTypeET);
			// 设置总液体花费(总共花费多少)
			RelativeLayout.LayoutParams totalCoastETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			totalCoastETParam.leftMargin=editTextLeft;
			totalCoastETParam.topMargin=(unitSpace+titleOrETUnitHeight)*2+unitSpace;
			totalOilCoastET=new EditText(AccountActivity.this);
			totalOilCoastET.setLayoutParams(totalCoastETParam);
			totalOilCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			totalOilCoastET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			totalOilCoastET.setTextColor(Color.BLACK);
			totalOilCoastET.setGravity(Gravity.BOTTOM);
			totalOilCoastET.setSingleLine();// 设置单行
			// The phone keypad offers digits and symbols; whether the text is a number is checked
			// on save with Float.parseFloat.
			totalOilCoastET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			totalOilCoastET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						totalOilCoastET.setHint("");
					}
				}
			});
			SVContentLayout.addView(totalOilCoastET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			// Unit label 15 units to the right of the field: 180+240+15 = 435 on a 720-wide
			// screen.
			yuanParam.leftMargin = totalCoastETParam.leftMargin+ totalCoastETParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam.topMargin = totalCoastETParam.topMargin;
			TextView yuanTV = new TextView(AccountActivity.this);
			yuanTV.setLayoutParams(yuanParam);
			yuanTV.setText("元");
			yuanTV.setTextColor(Color.BLACK);
			yuanTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV);
			// 设置每升油价格
			RelativeLayout.LayoutParams oilUnitETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			oilUnitETParam.leftMargin=editTextLeft;
			oilUnitETParam.topMargin=(unitSpace+titleOrETUnitHeight)*3+unitSpace;
			oilUnitET=new EditText(AccountActivity.this);
			oilUnitET.setLayoutParams(oilUnitETParam);
			oilUnitET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			oilUnitET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			oilUnitET.setTextColor(Color.BLACK);
			oilUnitET.setSingleLine();// 设置单行
			oilUnitET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			oilUnitET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						oilUnitET.setHint("");
					}
				}
			});
			SVContentLayout.addView(oilUnitET);
			// 设置"元/升"字段
			RelativeLayout.LayoutParams yuanPerLParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanPerLParam.leftMargin = oilUnitETParam.leftMargin+ oilUnitETParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanPerLParam.topMargin = oilUnitETParam.topMargin;
			TextView yuanPerLTV = new TextView(AccountActivity.this);
			yuanPerLTV.setLayoutParams(yuanPerLParam);
			yuanPerLTV.setText("元/升");
			yuanPerLTV.setTextColor(Color.BLACK);
			yuanPerLTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanPerLTV.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanPerLTV);
			
			// 设置加油站
			RelativeLayout.LayoutParams gasStationETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*360)/720, titleOrETUnitHeight);
			gasStationETParam.leftMargin=editTextLeft;
			gasStationETParam.topMargin=(unitSpace+titleOrETUnitHeight)*4+unitSpace;
			gasStationET=new EditText(AccountActivity.this);
			gasStationET.setLayoutParams(gasStationETParam);
			gasStationET.setTextColor(Color.BLACK);
			gasStationET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			// Prefills the stored gas station name; when it is empty the field shows a hint
			// instead, which the focus listener removes on focus and restores on blur.
			if ("".equals(dbAccountMainIndex.getPositionName().getGasStationName())) {
				gasStationET.setHint("加油站名称可选");
			} else {
				gasStationET.setText(dbAccountMainIndex.getPositionName().getGasStationName());
			}
			gasStationET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gasStationET.setHint("");
					} else {
						gasStationET.setHint("加油站名称可选");
					}
				}
			});
			gasStationET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			gasStationET.setSingleLine();
			SVContentLayout.addView(gasStationET);
			
			// 设置保存按钮
			RelativeLayout.LayoutParams saveBtnParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, titleOrETUnitHeight);
			saveBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Save button on row 5, top (15+80)*5+15 = 490 with 80 px rows.
			saveBtnParam.topMargin=(unitSpace+titleOrETUnitHeight)*5+unitSpace;// 保存在第六个空位置
			saveBtn=new TextView(AccountActivity.this);
			saveBtn.setLayoutParams(saveBtnParam);
			saveBtn.setTextColor(Color.WHITE);
			saveBtn.setGravity(Gravity.CENTER);
			saveBtn.setText("保  存");
			saveBtn.setBackgroundResource(R.drawable.selector_account_save_button);
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Passes lastPostion as read at click time, which equals this form's category
					// while the form is open.
					handleSaveBtnEvent(lastPostion);
				}
			});
			SVContentLayout.addView(saveBtn);
			
			// 设置对齐无用View
			RelativeLayout.LayoutParams blankParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, unitSpace);
			blankParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			blankParam.topMargin=(unitSpace+titleOrETUnitHeight)*6+unitSpace;// 保存在第七个空位置
			View blankView=new View(AccountActivity.this);
			blankView.setLayoutParams(blankParam);
			SVContentLayout.addView(blankView);
			break;
		}
		// 记洗车账目(4个标题,3个编辑框)
		case 1: {
			String[] washCarAccountTitleArr={"时        间：","金        额：","洗  车  房：","事        件："};
			for (int i=0; i<4; i++) {
				RelativeLayout.LayoutParams titleParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleOrETUnitHeight);
				titleParam.leftMargin=titleleft;
				titleParam.topMargin=unitSpace*(1+i)+titleOrETUnitHeight*i;
				TextView titleTV=new TextView(AccountActivity.this);
				titleTV.setLayoutParams(titleParam);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				titleTV.setGravity(Gravity.CENTER_VERTICAL);
				titleTV.setText(washCarAccountTitleArr[i]);
				SVContentLayout.addView(titleTV);
			}
			
			// 设置金额(洗车花费多少)
			RelativeLayout.LayoutParams washCarCoastParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			washCarCoastParam.leftMargin=editTextLeft;
			washCarCoastParam.topMargin=(unitSpace+titleOrETUnitHeight)*1+unitSpace;
			washCarCoastET=new EditText(AccountActivity.this);
			washCarCoastET.setLayoutParams(washCarCoastParam);
			washCarCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			washCarCoastET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			washCarCoastET.setTextColor(Color.BLACK);
			washCarCoastET.setGravity(Gravity.BOTTOM);
			washCarCoastET.setSingleLine();// 设置单行
			washCarCoastET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			washCarCoastET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						washCarCoastET.setHint("");
					}
				}
			});
			SVContentLayout.addView(washCarCoastET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam21 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam21.leftMargin = washCarCoastParam.leftMargin+ washCarCoastParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam21.topMargin = washCarCoastParam.topMargin;
			TextView yuanTV21 = new TextView(AccountActivity.this);
			yuanTV21.setLayoutParams(yuanParam21);
			yuanTV21.setText("元");
			yuanTV21.setTextColor(Color.BLACK);
			yuanTV21.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV21.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV21);
			
			// 设置洗车房
			RelativeLayout.LayoutParams washCarRoomETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*360)/720, titleOrETUnitHeight);
			washCarRoomETParam.leftMargin=editTextLeft;
			washCarRoomETParam.topMargin=(unitSpace+titleOrETUnitHeight)*2+unitSpace;
			washCarRoomET=new EditText(AccountActivity.this);
			washCarRoomET.setLayoutParams(washCarRoomETParam);
			washCarRoomET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			// Prefills the stored wash room name, otherwise shows the optional hint; blur restores
			// the hint.
			if ("".equals(dbAccountMainIndex.getPositionName().getWashName())) {
				washCarRoomET.setHint("洗车房名称可选");
			} else {
				washCarRoomET.setText(dbAccountMainIndex.getPositionName().getWashName());
			}
			washCarRoomET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						washCarRoomET.setHint("");
					} else {
						washCarRoomET.setHint("洗车房名称可选");
					}
				}
			});
			washCarRoomET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			washCarRoomET.setTextColor(Color.BLACK);
			washCarRoomET.setSingleLine();
			SVContentLayout.addView(washCarRoomET);
			// 设置事件多行输入窗口
			RelativeLayout.LayoutParams remarkETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*450)/720, titleOrETUnitHeight*2);
			remarkETParam.leftMargin=editTextLeft;
			remarkETParam.topMargin=(unitSpace+titleOrETUnitHeight)*3+unitSpace;
			remarkET=new EditText(AccountActivity.this);
			remarkET.setLayoutParams(remarkETParam);
			remarkET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			remarkET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			remarkET.setTextColor(Color.BLACK);
			SVContentLayout.addView(remarkET);
			
			// 设置保存按钮
			RelativeLayout.LayoutParams saveBtnParam21=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, titleOrETUnitHeight);
			saveBtnParam21.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Save at (15+80)*5 = 475, one gap below the event box's bottom of 460.
			saveBtnParam21.topMargin=(unitSpace+titleOrETUnitHeight)*5;
			saveBtn=new TextView(AccountActivity.this);
			saveBtn.setLayoutParams(saveBtnParam21);
			saveBtn.setTextColor(Color.WHITE);
			saveBtn.setGravity(Gravity.CENTER);
			saveBtn.setText("保  存");
			saveBtn.setBackgroundResource(R.drawable.selector_account_save_button);
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					handleSaveBtnEvent(lastPostion);
				}
			});
			SVContentLayout.addView(saveBtn);
			
			// 设置对齐无用View
			RelativeLayout.LayoutParams blankParam21=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, unitSpace);
			blankParam21.addRule(RelativeLayout.CENTER_HORIZONTAL);
			blankParam21.topMargin=(unitSpace+titleOrETUnitHeight)*6;
			View blankView21=new View(AccountActivity.this);
			blankView21.setLayoutParams(blankParam21);
			SVContentLayout.addView(blankView21);
			break;
		}
		// 记维保账目(5个标题,4个编辑框)
		case 4: {
			String[] mainAccountTitleArr={"时        间：","工时金额：","材料金额：","4S       店：","事        件："};
			for (int i=0; i<5; i++) {
				RelativeLayout.LayoutParams titleParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleOrETUnitHeight);
				titleParam.leftMargin=titleleft;
				titleParam.topMargin=unitSpace*(1+i)+titleOrETUnitHeight*i;
				TextView titleTV=new TextView(AccountActivity.this);
				titleTV.setLayoutParams(titleParam);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				titleTV.setGravity(Gravity.CENTER_VERTICAL);
				titleTV.setText(mainAccountTitleArr[i]);
				SVContentLayout.addView(titleTV);
			}
			// 设置工时金额
			RelativeLayout.LayoutParams workPriceParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			workPriceParam.leftMargin=editTextLeft;
			workPriceParam.topMargin=(unitSpace+titleOrETUnitHeight)*1+unitSpace;
			workPriceET=new EditText(AccountActivity.this);
			workPriceET.setLayoutParams(workPriceParam);
			workPriceET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			workPriceET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			workPriceET.setTextColor(Color.BLACK);
			workPriceET.setGravity(Gravity.BOTTOM);
			workPriceET.setSingleLine();// 设置单行
			workPriceET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			workPriceET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						workPriceET.setHint("");
					}
				}
			});
			SVContentLayout.addView(workPriceET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam1.leftMargin = workPriceParam.leftMargin+ workPriceParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam1.topMargin = workPriceParam.topMargin;
			TextView yuanTV1 = new TextView(AccountActivity.this);
			yuanTV1.setLayoutParams(yuanParam1);
			yuanTV1.setText("元");
			yuanTV1.setTextColor(Color.BLACK);
			yuanTV1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV1.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV1);
			// 设置材料金额
			RelativeLayout.LayoutParams materialPriceParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			materialPriceParam.leftMargin=editTextLeft;
			materialPriceParam.topMargin=(unitSpace+titleOrETUnitHeight)*2+unitSpace;
			materialPriceET=new EditText(AccountActivity.this);
			materialPriceET.setLayoutParams(materialPriceParam);
			materialPriceET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			materialPriceET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			materialPriceET.setTextColor(Color.BLACK);
			materialPriceET.setGravity(Gravity.BOTTOM);
			materialPriceET.setSingleLine();// 设置单行
			materialPriceET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			materialPriceET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						materialPriceET.setHint("");
					}
				}
			});
			SVContentLayout.addView(materialPriceET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam2.leftMargin = materialPriceParam.leftMargin+ materialPriceParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam2.topMargin = materialPriceParam.topMargin;
			TextView yuanTV2 = new TextView(AccountActivity.this);
			yuanTV2.setLayoutParams(yuanParam2);
			yuanTV2.setText("元");
			yuanTV2.setTextColor(Color.BLACK);
			yuanTV2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV2.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV2);
			// 设置4S店
			RelativeLayout.LayoutParams _4SETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*360)/720, titleOrETUnitHeight);
			_4SETParam.leftMargin=editTextLeft;
			_4SETParam.topMargin=(unitSpace+titleOrETUnitHeight)*3+unitSpace;
			_4SET=new EditText(AccountActivity.this);
			_4SET.setLayoutParams(_4SETParam);
			_4SET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			// Unlike the gas station and wash room fields, this field always starts empty with a
			// hint and is never prefilled.
			_4SET.setHint("4S店名称可选");
			_4SET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			_4SET.setTextColor(Color.BLACK);
			_4SET.setSingleLine();
			_4SET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						_4SET.setHint("");
					} else {
						_4SET.setHint("4S店名称可选");
					}
				}
			});
			SVContentLayout.addView(_4SET);
			// 设置事件多行输入窗口
			RelativeLayout.LayoutParams remarkETParam1=new RelativeLayout.LayoutParams((global.getScreenWidth()*450)/720, titleOrETUnitHeight*2);
			remarkETParam1.leftMargin=editTextLeft;
			remarkETParam1.topMargin=(unitSpace+titleOrETUnitHeight)*4+unitSpace;
			remarkET=new EditText(AccountActivity.this);
			remarkET.setLayoutParams(remarkETParam1);
			remarkET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			remarkET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			remarkET.setTextColor(Color.BLACK);
			SVContentLayout.addView(remarkET);
			
			// 设置保存按钮
			RelativeLayout.LayoutParams saveBtnParam1=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, titleOrETUnitHeight);
			saveBtnParam1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Save at (15+80)*6 = 570, one gap below the event box.
			saveBtnParam1.topMargin=(unitSpace+titleOrETUnitHeight)*6;// 保存在第七个空位置
			saveBtn=new TextView(AccountActivity.this);
			saveBtn.setLayoutParams(saveBtnParam1);
			saveBtn.setTextColor(Color.WHITE);
			saveBtn.setText("保  存");
			saveBtn.setGravity(Gravity.CENTER);
			saveBtn.setBackgroundResource(R.drawable.selector_account_save_button);
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					handleSaveBtnEvent(lastPostion);
				}
			});
			SVContentLayout.addView(saveBtn);
			
			// 设置对齐无用View
			RelativeLayout.LayoutParams blankParam1=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, unitSpace);
			blankParam1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Spacer at 95*7 = 665, below the save button's bottom of 650.
			blankParam1.topMargin=(unitSpace+titleOrETUnitHeight)*7;// 保存在第八个空位置
			View blankView1=new View(AccountActivity.this);
			blankView1.setLayoutParams(blankParam1);
			SVContentLayout.addView(blankView1);
			break;
		}
		// 记车险账目(多编辑框)
		case 6: {
			// 设置车险账目固有标题,共6个标题,3个编辑框,1个选择框,1个多行输入框
			String[] insAccountTitleArr={"时        间：","保险公司：","商  业  险：","交  强  险：","车  船  税：","投保明细："};
			for (int i=0; i<6; i++) {
				RelativeLayout.LayoutParams titleParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleOrETUnitHeight);
				titleParam.leftMargin=titleleft;
				titleParam.topMargin=unitSpace*(1+i)+titleOrETUnitHeight*i;
				TextView titleTV=new TextView(AccountActivity.this);
				titleTV.setLayoutParams(titleParam);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				titleTV.setGravity(Gravity.CENTER_VERTICAL);
				titleTV.setText(insAccountTitleArr[i]);
				SVContentLayout.addView(titleTV);
			}
			// 设置保险公司选择框
			final String[] insCompanyArr={"人保车险","太保车险","阳光车险","大地车险","天平车险",
					"天安车险","永安车险","安邦车险","太平车险","都邦车险","永诚车险","华泰车险",
						"渤海车险","大众车险","民安车险","华安车险","安诚车险", "安联车险","紫金车险","中华联合"};
			RelativeLayout.LayoutParams insCompanyParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*360)/720, titleOrETUnitHeight);
			insCompanyParam.leftMargin=editTextLeft;
			insCompanyParam.topMargin=(unitSpace+titleOrETUnitHeight)*1+unitSpace;
			insCompanyET=new TextView(AccountActivity.this);
			insCompanyET.setLayoutParams(insCompanyParam);
			insCompanyET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			insCompanyET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			insCompanyET.setTextColor(Color.BLACK);
			insCompanyET.setGravity(Gravity.CENTER);
			// Shows the stored safety name when it is non-empty; otherwise the field stays empty
			// with a hint until a company is picked.
			if ("".equals(dbAccountMainIndex.getPositionName().getSafetyName())) {
				insCompanyET.setHint("请选择保险公司");
			} else {
				insCompanyET.setText(dbAccountMainIndex.getPositionName().getSafetyName());
			}
			insCompanyET.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					AlertDialog dialog=new AlertDialog.Builder(AccountActivity.this).setTitle("请选择保险公司").setItems(insCompanyArr, new  
			                DialogInterface.OnClickListener() {  
			                    public void onClick(DialogInterface dialog,  
			                            int which) {  
			                    	insCompanyET.setText(insCompanyArr[which]);
			                    }
			            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            	@Override
			            	public void onClick(DialogInterface dialog, int which) {
			            	}
			    		}).create();
					dialog.show();
					// After showing the dialog its window keeps its current width and is resized
					// to 650/1280 of the screen height, e.g. 650 px on a 1280-high screen.
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();        
					lp.height=450;
					dialog.getWindow().setLayout(lp.width, (global.getScreenHeight()*650)/1280);
				}
			});
			SVContentLayout.addView(insCompanyET);
			// 设置商业险
			RelativeLayout.LayoutParams businessInsParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			businessInsParam.leftMargin=editTextLeft;
			businessInsParam.topMargin=(unitSpace+titleOrETUnitHeight)*2+unitSpace;
			businessInsET=new EditText(AccountActivity.this);
			businessInsET.setLayoutParams(businessInsParam);
			businessInsET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			businessInsET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			businessInsET.setTextColor(Color.BLACK);
			businessInsET.setGravity(Gravity.BOTTOM);
			businessInsET.setSingleLine();// 设置单行
			businessInsET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			businessInsET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						businessInsET.setHint("");
					}
				}
			});
			SVContentLayout.addView(businessInsET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam3.leftMargin = businessInsParam.leftMargin+ businessInsParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam3.topMargin = businessInsParam.topMargin;
			TextView yuanTV3 = new TextView(AccountActivity.this);
			yuanTV3.setLayoutParams(yuanParam3);
			yuanTV3.setText("元");
			yuanTV3.setTextColor(Color.BLACK);
			yuanTV3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV3.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV3);
			// 设置交强险
			RelativeLayout.LayoutParams payHighParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			payHighParam.leftMargin=editTextLeft;
			payHighParam.topMargin=(unitSpace+titleOrETUnitHeight)*3+unitSpace;
			payHighInsET=new EditText(AccountActivity.this);
			payHighInsET.setLayoutParams(payHighParam);
			payHighInsET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			payHighInsET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			payHighInsET.setTextColor(Color.BLACK);
			payHighInsET.setGravity(Gravity.BOTTOM);
			payHighInsET.setSingleLine();// 设置单行
			payHighInsET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			payHighInsET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						payHighInsET.setHint("");
					}
				}
			});
			SVContentLayout.addView(payHighInsET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam4.leftMargin = payHighParam.leftMargin+ payHighParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam4.topMargin = payHighParam.topMargin;
			TextView yuanTV4 = new TextView(AccountActivity.this);
			yuanTV4.setLayoutParams(yuanParam4);
			yuanTV4.setText("元");
			yuanTV4.setTextColor(Color.BLACK);
			yuanTV4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV4.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV4);
			// 设置车船税
			RelativeLayout.LayoutParams travelTaxParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			travelTaxParam.leftMargin=editTextLeft;
			travelTaxParam.topMargin=(unitSpace+titleOrETUnitHeight)*4+unitSpace;
			travelTaxET=new EditText(AccountActivity.this);
			travelTaxET.setLayoutParams(travelTaxParam);
			travelTaxET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			travelTaxET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			travelTaxET.setTextColor(Color.BLACK);
			travelTaxET.setGravity(Gravity.BOTTOM);
			travelTaxET.setSingleLine();// 设置单行
			travelTaxET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			travelTaxET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						travelTaxET.setHint("");
					}
				}
			});
			SVContentLayout.addView(travelTaxET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam5.leftMargin = travelTaxParam.leftMargin+ travelTaxParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam5.topMargin = travelTaxParam.topMargin;
			TextView yuanTV5 = new TextView(AccountActivity.this);
			yuanTV5.setLayoutParams(yuanParam5);
			yuanTV5.setText("元");
			yuanTV5.setTextColor(Color.BLACK);
			yuanTV5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV5.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV5);
			// 设置投保事件详细多行输入窗口
			RelativeLayout.LayoutParams remarkETParam2=new RelativeLayout.LayoutParams((global.getScreenWidth()*450)/720, titleOrETUnitHeight*2);
			remarkETParam2.leftMargin=editTextLeft;
			remarkETParam2.topMargin=(unitSpace+titleOrETUnitHeight)*5+unitSpace;
			remarkET=new EditText(AccountActivity.this);
			remarkET.setLayoutParams(remarkETParam2);
			remarkET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			remarkET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			remarkET.setTextColor(Color.BLACK);
			SVContentLayout.addView(remarkET);
			
			// 设置保存按钮
			RelativeLayout.LayoutParams saveBtnParam2=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, titleOrETUnitHeight);
			saveBtnParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Save at (15+80)*7 = 665, one gap below the detail box.
			saveBtnParam2.topMargin=(unitSpace+titleOrETUnitHeight)*7;
			saveBtn=new TextView(AccountActivity.this);
			saveBtn.setLayoutParams(saveBtnParam2);
			saveBtn.setTextColor(Color.WHITE);
			saveBtn.setText("保  存");
			saveBtn.setGravity(Gravity.CENTER);
			saveBtn.setBackgroundResource(R.drawable.selector_account_save_button);
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					handleSaveBtnEvent(lastPostion);
				}
			});
			SVContentLayout.addView(saveBtn);
			
			// 设置对齐无用View
			RelativeLayout.LayoutParams blankParam2=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, unitSpace);
			blankParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			blankParam2.topMargin=(unitSpace+titleOrETUnitHeight)*8;
			View blankView2=new View(AccountActivity.this);
			blankView2.setLayoutParams(blankParam2);
			SVContentLayout.addView(blankView2);
			break;
		}
		// 其它类账目的显示(3个标题,单编辑框1个,多行编辑框1个)
		default: {
			String[] otherAccountTitleArr={"时        间：","金        额：","事        件："};
			for (int i=0; i<3; i++) {
				RelativeLayout.LayoutParams titleParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleOrETUnitHeight);
				titleParam.leftMargin=titleleft;
				titleParam.topMargin=unitSpace*(1+i)+titleOrETUnitHeight*i;
				TextView titleTV=new TextView(AccountActivity.this);
				titleTV.setLayoutParams(titleParam);
				titleTV.setTextColor(Color.BLACK);
				titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				titleTV.setGravity(Gravity.CENTER_VERTICAL);
				titleTV.setText(otherAccountTitleArr[i]);
				SVContentLayout.addView(titleTV);
			}
			// 设置默认花费
			RelativeLayout.LayoutParams defaultCoastParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*240)/720, titleOrETUnitHeight);
			defaultCoastParam.leftMargin=editTextLeft;
			defaultCoastParam.topMargin=(unitSpace+titleOrETUnitHeight)*1+unitSpace;
			defaultCoastET=new EditText(AccountActivity.this);
			defaultCoastET.setLayoutParams(defaultCoastParam);
			defaultCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			defaultCoastET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			defaultCoastET.setGravity(Gravity.BOTTOM);
			defaultCoastET.setTextColor(Color.BLACK);
			defaultCoastET.setSingleLine();// 设置单行
			defaultCoastET.setInputType(InputType.TYPE_CLASS_PHONE);// 使用电话键盘输入
			defaultCoastET.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						defaultCoastET.setHint("");
					}
				}
			});
			SVContentLayout.addView(defaultCoastET);
			// 设置"元"字段
			RelativeLayout.LayoutParams yuanParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,titleOrETUnitHeight);
			yuanParam.leftMargin = defaultCoastParam.leftMargin+ defaultCoastParam.width+ (global.getScreenWidth() * 15) / 720;
			yuanParam.topMargin = defaultCoastParam.topMargin;
			TextView yuanTV = new TextView(AccountActivity.this);
			yuanTV.setLayoutParams(yuanParam);
			yuanTV.setText("元");
			yuanTV.setTextColor(Color.BLACK);
			yuanTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			yuanTV.setGravity(Gravity.CENTER);
			SVContentLayout.addView(yuanTV);
			// 设置事件多行输入窗口
			RelativeLayout.LayoutParams remarkETParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*450)/720, titleOrETUnitHeight*2);
			remarkETParam.leftMargin=editTextLeft;
			remarkETParam.topMargin=(unitSpace+titleOrETUnitHeight)*2+unitSpace;
			remarkET=new EditText(AccountActivity.this);
			remarkET.setLayoutParams(remarkETParam);
			remarkET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			remarkET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			remarkET.setTextColor(Color.BLACK);
			SVContentLayout.addView(remarkET);
			
			// 设置保存按钮
			RelativeLayout.LayoutParams saveBtnParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, titleOrETUnitHeight);
			saveBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Save at (15+80)*4 = 380 with 80 px rows.
			saveBtnParam.topMargin=(unitSpace+titleOrETUnitHeight)*4;
			saveBtn=new TextView(AccountActivity.this);
			saveBtn.setLayoutParams(saveBtnParam);
			saveBtn.setTextColor(Color.WHITE);
			saveBtn.setGravity(Gravity.CENTER);
			saveBtn.setText("保  存");
			saveBtn.setBackgroundResource(R.drawable.selector_account_save_button);
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					handleSaveBtnEvent(lastPostion);
				}
			});
			SVContentLayout.addView(saveBtn);
			
			// 设置对齐无用View
			RelativeLayout.LayoutParams blankParam=new RelativeLayout.LayoutParams((global.getScreenWidth()*180)/720, unitSpace);
			blankParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			blankParam.topMargin=(unitSpace+titleOrETUnitHeight)*4+unitSpace;
			View blankView=new View(AccountActivity.this);
			blankView.setLayoutParams(blankParam);
			SVContentLayout.addView(blankView);
			break;
		}
		}
		// 设置滚动窗可见
		accountContentSV.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Moves to the previous month, closes any open form and reloads that month from the server.
	 * The label is updated first because connectWithServer reads searchDateStr from it.
	 */
	private void handleLastMonthBtn() {
		monthOffset--;
		// 首先修改时间并更新
		toMonthTV.setText(DateUtils.getOffsetMonth(monthOffset));
		// 隐藏ITEM详情
		lastPostion=noItemPositon;
		// Clears the grid highlight, since the form is being closed.
		generateItemImageUsedArray(lastPostion);
		accountGVAdapter.notifyDataSetChanged();
		accountTitleTV.setVisibility(View.GONE);
		accountTitleBorder.setVisibility(View.GONE);
		accountContentSV.setVisibility(View.GONE);
		// 然后再请求数据
		connectPD = new ProgressDialog(AccountActivity.this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		connectPD.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				connectWithServer(monthBtnPosition);
			}
		});
		connectPD.show();
	}
	
	/**
	 * Moves to the next month the same way; the offset has no upper or lower bound.
	 */
	private void handleNextMonthBtn() {
		monthOffset++;
		// 首先修改时间并更新
		toMonthTV.setText(DateUtils.getOffsetMonth(monthOffset));
		// 隐藏ITEM详情
		lastPostion=noItemPositon;
		generateItemImageUsedArray(lastPostion);
		accountGVAdapter.notifyDataSetChanged();
		accountTitleTV.setVisibility(View.GONE);
		accountTitleBorder.setVisibility(View.GONE);
		accountContentSV.setVisibility(View.GONE);
		// 然后再请求数据
		connectPD = new ProgressDialog(AccountActivity.this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		connectPD.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				connectWithServer(monthBtnPosition);
			}
		});
		connectPD.show();
	}
	
	/**
	 * Refuses to save for user ids of 1000000000 or more and offers the product page instead.
	 * Otherwise it checks the required amounts of the category's form and, when they pass, shows a
	 * dialog whose onShow sends the entry.
	 */
	private void handleSaveBtnEvent(final int gvPosition) {
		System.out.println("你点击了保存按钮");
		// 用户ID过大时提示购买并绑定终端
		if (Long.parseLong(global.getCarUserID()) >= 1000000000) {
			AlertDialog needHardware = new AlertDialog.Builder(AccountActivity.this).setTitle("购买并绑定终端后才可使用该服务")
					.setNegativeButton("我再看看", null)
					.setPositiveButton("去购买", new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent=new Intent();
							intent.setClass(AccountActivity.this, ProductDescriptionActivity.class);
							startActivity(intent);
						}
					}).create();
			needHardware.show();
		} else {
			// 尝试验证表单是否填写正确
			switch (gvPosition) {
			// 记加油账目的各种提醒
			case 0:
				if ("".equals(totalOilCoastET.getText().toString())) {
					totalOilCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(totalOilCoastET.getText().toString());
					} catch (Exception e) {
						totalOilCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				// Price per litre is the second required oil field; the oil type and gas station
				// are not checked.
				if ("".equals(oilUnitET.getText().toString())) {
					oilUnitET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(oilUnitET.getText().toString());
					} catch (Exception e) {
						oilUnitET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				// 可选内容随便填
				break;
			// 记洗车账目的各种提醒
			case 1:
				// Only the wash amount is required; the wash room and event may be left empty.
				if ("".equals(washCarCoastET.getText().toString())) {
					washCarCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(washCarCoastET.getText().toString());
					} catch (Exception e) {
						washCarCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				// 可选内容随便填
				break;
			// 记维保账目的各种提醒
			case 4:
				// Labour and material amounts are both required; the 4S shop and event are free
				// text.
				if ("".equals(workPriceET.getText().toString())) {
					workPriceET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(workPriceET.getText().toString());
					} catch (Exception e) {
						workPriceET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				if ("".equals(materialPriceET.getText().toString())) {
					materialPriceET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(materialPriceET.getText().toString());
					} catch (Exception e) {
						materialPriceET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				break;
			// 记车险账目的各种提醒
			case 6:
				// All three insurance amounts are required; the company and details are not
				// checked.
				if ("".equals(businessInsET.getText().toString())) {
					businessInsET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(businessInsET.getText().toString());
					} catch (Exception e) {
						businessInsET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				if ("".equals(payHighInsET.getText().toString())) {
					payHighInsET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(payHighInsET.getText().toString());
					} catch (Exception e) {
						payHighInsET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				if ("".equals(travelTaxET.getText().toString())) {
					travelTaxET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(travelTaxET.getText().toString());
					} catch (Exception e) {
						travelTaxET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				break;
			// 其它记账
			default:
				// Positions 2, 3, 5 and 7 require only the single amount field.
				if ("".equals(defaultCoastET.getText().toString())) {
					defaultCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
					showInputErrorAlert();
					return;
				} else {
					try {
						Float.parseFloat(defaultCoastET.getText().toString());
					} catch (Exception e) {
						defaultCoastET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
						showInputErrorAlert();
						return;
					}
				}
				break;
			}
			// Reached only when validation passed; the entry is sent from onShow so the dialog is
			// visible first, and the same dialog stays up through the list reload that follows.
			connectPD = new ProgressDialog(AccountActivity.this);
			connectPD.setMessage("帐目添加中");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					addAccount(gvPosition);
				}
			});
			connectPD.show();
		}
	}

	/**
	 * Sends the open form as an ACCOUNT_ADD request. On success it does not notify the handler
	 * directly; it sets isAddingAccount and reloads the shown month, so the reload's reply posts
	 * 11. Other reply flags and errors post 999 or 12.
	 */
	private void addAccount(int position) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "ACCOUNT_ADD");
			jsonObject.put("carUserId", global.getCarUserID());
			// accountType从1-8取值，而position从0-7取值
			jsonObject.put("accountTypeStr", ""+(position+1));
			// Either the start time as yyyy-MM-dd HH:mm or a picked date as yyyy-MM-dd.
			jsonObject.put("recordDateStr", accountTimeET.getText().toString());
			switch (position) {
			// 加油记账
			case 0:
				jsonObject.put("oilType", oilTypeET.getText().toString());
				jsonObject.put("price", totalOilCoastET.getText().toString());
				jsonObject.put("oilPrice", oilUnitET.getText().toString());
				jsonObject.put("gasStation", gasStationET.getText().toString());
				break;
			// 洗车记账
			case 1:
				jsonObject.put("price", washCarCoastET.getText().toString());
				// The wash room name is sent under the gasStation key, the same key the oil form
				// uses for its station.
				jsonObject.put("gasStation", washCarRoomET.getText().toString());
				jsonObject.put("remark", remarkET.getText().toString());
				break;
			// 维保记账
			case 4:
				jsonObject.put("workPrice", workPriceET.getText().toString());
				jsonObject.put("materialPrice", materialPriceET.getText().toString());
				// The 4S shop name also goes under gasStation.
				jsonObject.put("gasStation", _4SET.getText().toString());
				jsonObject.put("remark", remarkET.getText().toString());
				break;
			// 车险记账
			case 6:
				jsonObject.put("safetyName",insCompanyET.getText().toString());
				jsonObject.put("businessInsurance", businessInsET.getText().toString());
				jsonObject.put("payHighInsurance", payHighInsET.getText().toString());
				jsonObject.put("travelTax", travelTaxET.getText().toString());
				jsonObject.put("remark", remarkET.getText().toString());
				break;
			// 其它类型
			default:
				// Positions 2, 3, 5 and 7 send only an amount and the event text.
				jsonObject.put("price", defaultCoastET.getText().toString());
				jsonObject.put("remark", remarkET.getText().toString());
				break;
			}
			RequestParams params = new RequestParams();
			// The whole JSON object travels as one string form parameter named ralbeliaData.
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Requests time out after 20000 ms, which leads to onFailure and message 12.
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 12;
							accountHandler.sendMessage(msg);
						}

						// The string-body failure is passed on to the JSON-body overload, so both
						// kinds of failure post 12.
						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								// Success needs flag equal to the string "1000" and type equal to
								// "ACCOUNT_ADD"; a reply of any other shape falls through to 999
								// or 12.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"ACCOUNT_ADD")) {
									// Set before the reload so that reload's successful reply
									// reports 11 and resets this flag.
									isAddingAccount=true;
									connectWithServer(monthBtnPosition);
								} else {
									// Flag "1018" is routed to 999, which ends the screen with
									// result 204.
									if (response.get("flag").equals("1018")) {
										Message msg = new Message();
										msg.what = 999;
										accountHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 12;
										accountHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 12;
								accountHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 12;
			accountHandler.sendMessage(msg);
		}
	}

	/**
	 * Posts an ACCOUNT_LIST request for the user and, on success, replaces dbAccountMainIndex with
	 * the reply's data object and writes it to the per-user cache. It then posts 10, or 11 after
	 * an add; failures post 0 and flag "1018" posts 999.
	 */
	private void connectWithServer(int conncetPosition) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "ACCOUNT_LIST");
			jsonObject.put("carUserId", global.getCarUserID());
			// Only monthBtnPosition adds the month from toMonthTV; any other value, such as
			// noItemPositon from onCreate, sends no date.
			switch (conncetPosition) {
			case monthBtnPosition:
				jsonObject.put("searchDateStr", toMonthTV.getText().toString());
				break;
			default:
				break;
			}
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							accountHandler.sendMessage(msg);
						}

						// The string-body failure is passed on to the JSON-body overload, so both
						// kinds of failure post 0.
						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								if (response.get("flag").equals("1000") && response.get("type").equals("ACCOUNT_LIST")) {
									// getJSONObject throws JSONException when data is missing or
									// not an object, which ends in message 0.
									JSONObject dataObject = response.getJSONObject("data");
									Gson gson = new Gson();
									// 初始化dbAccountMainIndex
									dbAccountMainIndex = gson.fromJson(dataObject.toString(),DBAccountMainIndex.class);
									// 保存账目详情到本地
									StringUtils.saveData(AccountActivity.this,"AccountData.bin", dataObject.toString(),global.getCarUserID());
									Message msg = new Message();
									// Chooses code 11 after an add and 10 otherwise, clearing the
									// flag so later loads are plain.
									if (isAddingAccount) {
										msg.what = 11;
										isAddingAccount=false;
									} else {
										msg.what = 10;
									}
									accountHandler.sendMessage(msg);
								} else {
									// Same 1018 handling as addAccount: message 999 closes the
									// screen with result 204.
									if (response.get("flag").equals("1018")) {
										Message msg = new Message();
										msg.what = 999;
										accountHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 0;
										accountHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								accountHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			accountHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Shows the total with a "¥" prefix, e.g. "123.50" becomes "¥123.50", redraws the groups from
	 * the current dbAccountMainIndex and makes the list visible over the bottom area.
	 */
	private void updateAccoutView() {
		totalMoneyTV.setText("¥"+dbAccountMainIndex.getTotalPrice());
		((BaseExpandableListAdapter)accountELVAdapter).notifyDataSetChanged();
		accountELV.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Generic alert for a missing or non-numeric required amount; its "确定" button only closes it,
	 * and the red field background stays.
	 */
	private void showInputErrorAlert() {
		AlertDialog inputErrorAD=new AlertDialog.Builder(AccountActivity.this).setTitle("请输入正确的帐目")
				.setNegativeButton("确定", null).create();
		inputErrorAD.show();
	}
}
