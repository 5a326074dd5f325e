/*
 * Presents an order form for one product and hands the filled-in form to ConfirmOrderActivity. The
 * form's name, price, colours and the user's coupons are loaded from the server. onCreate builds
 * the views, binds default listeners and shows a progress dialog whose show listener starts
 * connectWithServer. The parsed reply lands in dbCreateOrderIndex and is applied by
 * updateOrderCreateView through orderCreateHandler, which also swaps in data-driven colour and
 * coupon listeners. When the user has no coupons, GetServerData fetches lottery data into
 * dbPrizeIndex and reports through messageHandler, which decides whether the lottery link shows.
 * The chosen coupon is kept in appUserLotteryId and lotteryValue, and the colour in productColor,
 * until submit.
 */
package com.ralbelia.activity_business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_law.BuyProtocalActivity;
import com.ralbelia.activity_menu_white.PrizeActivity;
import com.ralbelia.model.DBCreateOrderIndex;
import com.ralbelia.model.DBPrizeIndex;
import com.ralbelia.model.Lottery;
import com.ralbelia.model.ProductColor;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateActivity extends Activity {

	private final String logTag = "OrderCreateActivity";
	private Global global;    //全局变量
	private Button returnButton;    //返回按钮

	private EditText customerNameEditText;    //顾客姓名
	private EditText customerMobileEditText;    //顾客电话
	private EditText deviceColorEditText;    //设备颜色
	private EditText customerAddressEditText;    //配送地址
	private Button dropdownButton;    //'下拉'按钮
	private EditText couponEditText;    //优惠券
	private Button couponButton;    //'优惠券下拉'按钮
	private TextView winningTicketTextView;    //'前往抽奖'
	private TextView protocolTextView;    //'《汽车酷购买协议》'
	private TextView productNameValueTextView;    //产品名称
	private TextView productPriceValueTextView;    //产品价格
	private TextView buyPriceTextView;    //支付价格
	/**
	 * Agreement check box; submit is refused until it is ticked, and tapping the protocol text
	 * ticks it.
	 */
	private CheckBox checkbox;
	private CheckedTextView  agreementProtocolCheck;
	private Button orderCommitButton;    //'提交订单'按钮
	/**
	 * Receives results of GetServerData and InputParams; it is assigned in DoMessage, so it stays
	 * null until onCreate has called that method.
	 */
	private Handler messageHandler;    //消息处理器，用于网络请求
	/**
	 * Shared by the initial load and the reload after the prize screen; every message from either
	 * handler dismisses it, and onDestroy dismisses it if it is still showing.
	 */
	private ProgressDialog connectPD = null;    //网络连接对话框


	private int intTextSize;    //字体大小
	private int intUserIDCurrent;    //用户ID
	// 弹出下拉菜单
	private PopupWindow mPopupWindow;
	private LinearLayout deviceColorListLayout;    //设备颜色下拉列表
	private PopupWindow mPopupWindowCoupon;
	private LinearLayout couponListLayout;    //优惠券下拉列表

	/**
	 * "0" means no colour chosen yet, which ValidityContent rejects; a selection stores the colour
	 * id as a string, e.g. "2".
	 */
	private String productColor = "0";   //产品颜色
	/**
	 * Zero here together with lotteryValue zero means no coupon is applied; both go to the
	 * confirmation screen as extras.
	 */
	private int appUserLotteryId=0;    //抽奖奖券
	private int lotteryValue=0;    //抽奖金额


	/*---- 服务器交互 ----*/
	private final int OrderIndexRequestSuccess = 160;    //下单主面板数据请求成功
	/**
	 * Request code for the prize screen; onActivityResult reloads the form when a result comes
	 * back with it.
	 */
	private final int ToPrizeRequestCode = 176;    //抽奖
	/**
	 * Starts as an empty instance from onCreate, then is replaced by the Gson-parsed server reply.
	 */
	private DBCreateOrderIndex dbCreateOrderIndex;    //下单主面板数据
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage may touch views even though the messages come from network
	 * callbacks.
	 */
	private Handler orderCreateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Order data arrived; the views are refreshed before the dialog closes.
				case OrderIndexRequestSuccess: {
					/*数据更新*/
					updateOrderCreateView();
					connectPD.dismiss();
					Toast.makeText(OrderCreateActivity.this, "数据加载成功", Toast.LENGTH_SHORT).show();
				}
				break;
				// Sent for every failure path of connectWithServer: network error, unexpected
				// flag, a data type other than 100, or a JSON exception.
				case 0: {
					connectPD.dismiss();
					Toast.makeText(OrderCreateActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};


	/*---服务器交互--*/
	private final int POSTFAILURE = 4000;    //post失败
	private final int POSTSUCCESS = 9999;    //post成功
	/**
	 * Lets the shared callbacks in GetServerData and DoMessage know which request a reply belongs
	 * to; REQUEST_PRIZE is the only value.
	 */
	private enum FromType {REQUEST_PRIZE}    //调用服务器接口的来源
	private FromType enumCurrFromType;    //调用接口的枚举值
	/**
	 * Server data type from the last prize reply, reset to "" before each reply is read, so an
	 * empty value in DoMessage means no usable server answer.
	 */
	private String returnType;		//服务器返回状态
	private String errorMessage;	//错误消息
	private DBPrizeIndex dbPrizeIndex;    //抽奖面板数据



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_create_main);
		// The application object holds the user IDs, screen size and server URL used throughout;
		// if the user ID is null it is restored through SystemUtils before any view is built.
		global = (Global)getApplication();
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			Log.i(logTag,"global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		intTextSize  = 13;
		InitView();
		BindEvent();
		dbCreateOrderIndex = new DBCreateOrderIndex();
		// /---ProgressDialog---/
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request starts only once the dialog is visible, so the loading indicator is on
		// screen before the network call and the reply always has a dialog to dismiss.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				connectWithServer();
			}
		});
		connectPD.show();
		// DoMessage must run here, before GetServerData can be triggered by the order reply,
		// because GetServerData posts to messageHandler.
		DoMessage();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity window it belongs to.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 216 from any child screen is passed straight up with setResult and this
		// screen closes. It is checked before the request code, so it wins even for the prize
		// screen.
		if (resultCode == 216) {
			setResult(216);
			finish();
		} else
		//抽奖返回来的结果
		if(requestCode == ToPrizeRequestCode){

			// Returning from the prize screen reloads the whole order index, which refetches
			// coupons and, when there are none, the lottery data again. A fresh dialog replaces
			// the old one so that its show listener fires the reload.
			connectPD = new ProgressDialog(this);
			connectPD.setMessage("数据加载中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					connectWithServer();
				}
			});
			connectPD.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void InitView() {
		/*---返回按钮---*/
		returnButton = (Button)findViewById(R.id.btn_return);
		// Sizes scale from a 720x1280 design. On a 1080x1920 screen the button is 1920*90/1280 =
		// 135 px square, the left margin is 1080*10/720 = 15 px, and the top margin is (150 -
		// 135)/2 = 7 px, centring it in a bar 100 design units high.
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize ,returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (global.getScreenHeight() * 100 /1280 - returnBtnSize) /2;
		returnButton.setLayoutParams(returnBtnParam);
		/*---顾客姓名---*/
		customerNameEditText = (EditText)findViewById(R.id.edittext_customer_name);
		/*---顾客电话---*/
		customerMobileEditText = (EditText)findViewById(R.id.edittext_customer_mobile);
		// Prefills the phone field with the logged-in user's mobile number; the clear button below
		// empties it.
		customerMobileEditText.setText(global.getMobileNum());
		/*---清除手机号---*/
		Button clearBtn = (Button) findViewById(R.id.clear_mpbile_btn);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				customerMobileEditText.setText("");
			}
		});
		/*---设备颜色---*/
		deviceColorEditText = (EditText)findViewById(R.id.edittext_device_color);
		//设置为不可编辑
		deviceColorEditText.setKeyListener(null);
		// Colour is chosen only from the dropdown dialog; without a key listener, typed text
		// cannot change the colour label, and the stored value lives in productColor.
		deviceColorEditText.setText("选择颜色");
		dropdownButton = (Button)findViewById(R.id.btn_dropdown);

		/*---配送地址---*/
		customerAddressEditText = (EditText)findViewById(R.id.edittext_customer_address);
		/*---优惠券---*/
		couponEditText = (EditText)findViewById(R.id.edittext_coupon);
		//设置为不可编辑
		couponEditText.setKeyListener(null);
		// Default label only; the coupon actually applied is tracked in appUserLotteryId and
		// lotteryValue, not in this text.
		couponEditText.setText("无优惠");
		couponButton = (Button)findViewById(R.id.btn_dropdown_coupon);
		/*---前往抽奖---*/
		winningTicketTextView = (TextView)findViewById(R.id.textview_winning_ticket);
		// Hidden until lottery data shows the user may still draw.
		winningTicketTextView.setVisibility(View.GONE);
		/*---汽车酷购买协议---*/
		protocolTextView = (TextView)findViewById(R.id.textview_protocol);
		//加下划线
		protocolTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		/*---产品名称---*/
		productNameValueTextView = (TextView) findViewById(R.id.textview_product_name_value);
		/*---产品价格---*/
		productPriceValueTextView = (TextView)findViewById(R.id.textview_product_price_value);
		/*---协议勾选框---*/
		checkbox = (CheckBox)findViewById(R.id.check_agreement_protocol);
		/*---同意协议---*/
		agreementProtocolCheck = (CheckedTextView)findViewById(R.id.check_agreement);
		agreementProtocolCheck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		/*---支付价格---*/
		buyPriceTextView = (TextView)findViewById(R.id.textview_buy_price);
		/*---订单提交---*/
		orderCommitButton = (Button)findViewById(R.id.btn_order_commit);
	}


	private void BindEvent(){
		/*---返回按钮---*/
		returnButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				finish();
			}
		});
		/*---设备颜色下拉---*/
		dropdownButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				// Fallback list used until server data arrives. The colour code is the position
				// plus one, so picking 汽车银 stores "2". updateOrderCreateView later replaces this
				// listener with one that uses server ids.
				final String[] colorArr = {"大黄蜂","汽车银","霸天黑"};
				AlertDialog colorAlert = new AlertDialog.Builder(OrderCreateActivity.this)
						.setTitle("请选择产品颜色")
						.setItems(colorArr, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface arg0, int which) {
								deviceColorEditText.setText(colorArr[which]);
								productColor = (which+1)+"";
							}
						})
						.setNegativeButton("取消", null)
						.create();
				colorAlert.show();
			}
		});
		/*---优惠券下拉---*/
		couponButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				// Before server data loads there are no coupons to choose from;
				// updateOrderCreateView replaces this listener.
				Toast.makeText(OrderCreateActivity.this, "暂无优惠券", Toast.LENGTH_SHORT).show();
			}
		});
		/*---订单提交---*/
		orderCommitButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {

				Log.i(logTag,"点击订单提交");
				//验证页面内容，验证通过则提交，不通过则出现提示框
				if(ValidityContent()){
					Intent intent = new Intent();
					intent.putExtra("customerName",customerNameEditText.getText().toString());
					intent.putExtra("customerMobile",customerMobileEditText.getText().toString());
					intent.putExtra("customerAddress",customerAddressEditText.getText().toString());
					// Buyer fields repeat the customer fields, so the confirmation screen receives
					// both sets with the same values.
					intent.putExtra("buyerName",customerNameEditText.getText().toString());
					intent.putExtra("buyerMobile",customerMobileEditText.getText().toString());
					intent.putExtra("buyerAddress",customerAddressEditText.getText().toString());
					// The price comes from the server as a string and is sent as an int; a
					// non-numeric price throws NumberFormatException here.
					intent.putExtra("originPrice", Integer.parseInt(dbCreateOrderIndex.getPrice()));
					intent.putExtra("appUserLotteryId", appUserLotteryId);
					intent.putExtra("lotteryValue", lotteryValue);
					intent.putExtra("productColor", productColor);
					intent.putExtra("productName",dbCreateOrderIndex.getName());
					intent.setClass(OrderCreateActivity.this, ConfirmOrderActivity.class);
					// Request code 0 is not matched in onActivityResult, so only a 216 result code
					// from the confirmation screen has an effect.
					startActivityForResult(intent, 0);
				}
			}
		});
		/*---前往抽奖---*/
		winningTicketTextView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("myNickName",global.getNickName());
				// Marks the launch so the prize screen can tell it came from order creation; its
				// result returns through ToPrizeRequestCode.
				intent.putExtra("isFromOrderCreate", true);
				intent.setClass(OrderCreateActivity.this, PrizeActivity.class);
				startActivityForResult(intent,ToPrizeRequestCode);
			}
		});
		/*---汽车酷购买协议---*/
		protocolTextView.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				// Opening the agreement counts as reading it: the box is ticked before the
				// agreement screen opens.
				checkbox.setChecked(true);
				Intent intent=new Intent();
				intent.setClass(OrderCreateActivity.this,BuyProtocalActivity.class);
				startActivity(intent);
			}
		});

	}
	// 释放掉输入键盘
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every first touch hides the soft keyboard of whichever view has focus. The event is
		// still passed to super so taps reach their targets.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}


	/**  设备颜色下拉菜单的UI */
	private void InitDeviceColorListUI() {
		LayoutParams deviceColorListLayoutParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 210 / 720,
				LayoutParams.WRAP_CONTENT);
		//颜色列表容器
		deviceColorListLayout = new LinearLayout(this);
		deviceColorListLayout.setOrientation(LinearLayout.VERTICAL);
		deviceColorListLayout.setLayoutParams(deviceColorListLayoutParam);
		deviceColorListLayout.setGravity(Gravity.CENTER);
		deviceColorListLayout.setBackgroundResource(R.drawable.border_commentary);
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(deviceColorListLayout,
					deviceColorListLayoutParam.width,
					LayoutParams.WRAP_CONTENT);
		}

		//霸天黑
		LayoutParams text1Params = new RelativeLayout.LayoutParams(deviceColorListLayoutParam.width,LayoutParams.WRAP_CONTENT);
		final TextView text1 = new TextView(this);
		text1.setLayoutParams(text1Params);
		text1.setTextColor(Color.rgb(87, 87, 87));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		text1.setGravity(Gravity.LEFT);
		text1.setText("霸天黑");
		text1.setSingleLine(true);
		text1.setPadding(global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280,
				global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280);
		text1.setBackgroundColor(Color.rgb(255, 255, 255));
		text1.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				deviceColorListLayout.setVisibility(View.INVISIBLE);
				deviceColorEditText.setText(text1.getText());
			}
		});
		deviceColorListLayout.addView(text1);


		//分隔线
		LayoutParams text11Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		TextView text11 = new TextView(this);
		text11.setLayoutParams(text11Params);
		text11.setBackgroundColor(Color.LTGRAY);
		deviceColorListLayout.addView(text11);

		//紫色
		LayoutParams text2Params = new RelativeLayout.LayoutParams(
				deviceColorListLayoutParam.width,
				LayoutParams.WRAP_CONTENT);
		final TextView text2 = new TextView(this);
		text2.setLayoutParams(text2Params);
		text2.setTextColor(Color.rgb(87, 87, 87));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		text2.setGravity(Gravity.LEFT);
		text2.setText("紫色");
		text2.setSingleLine(true);
		text2.setPadding(global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280,
				global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280);
		text2.setBackgroundColor(Color.rgb(255, 255, 255));
		text2.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				deviceColorListLayout.setVisibility(View.INVISIBLE);
				deviceColorEditText.setText(text2.getText());
			}
		});
		deviceColorListLayout.addView(text2);

		//分隔线
		LayoutParams text22Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		TextView text22 = new TextView(this);
		text22.setLayoutParams(text22Params);
		text22.setBackgroundColor(Color.LTGRAY);
		deviceColorListLayout.addView(text22);

		//红色
		LayoutParams text3Params = new RelativeLayout.LayoutParams(
				deviceColorListLayoutParam.width,
				LayoutParams.WRAP_CONTENT);
		final TextView text3 = new TextView(this);
		text3.setLayoutParams(text3Params);
		text3.setTextColor(Color.rgb(87, 87, 87));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		text3.setGravity(Gravity.LEFT);
		text3.setText("红色");
		text3.setSingleLine(true);
		text3.setPadding(global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280,
				global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280);
		text3.setBackgroundColor(Color.rgb(255, 255, 255));
		text3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deviceColorListLayout.setVisibility(View.INVISIBLE);
				deviceColorEditText.setText(text3.getText());

			}
		});
		deviceColorListLayout.addView(text3);

		deviceColorListLayout.setVisibility(View.INVISIBLE);
	}


	/**
	 * 优惠券下拉菜单的UI
	 * **/
	private void InitCouponListUI() {
		LayoutParams couponListLayoutParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 270 / 720,
				LayoutParams.WRAP_CONTENT);

		couponListLayout = new LinearLayout(this);
		couponListLayout.setOrientation(LinearLayout.VERTICAL);
		couponListLayout.setLayoutParams(couponListLayoutParam);
		couponListLayout.setGravity(Gravity.CENTER);
		couponListLayout.setBackgroundResource(R.drawable.border_commentary);
		if (mPopupWindowCoupon == null) {
			mPopupWindowCoupon = new PopupWindow(couponListLayout,
					couponListLayoutParam.width,
					LayoutParams.WRAP_CONTENT);
		}

		//10元优惠券
		LayoutParams text1Params = new RelativeLayout.LayoutParams(couponListLayoutParam.width,LayoutParams.WRAP_CONTENT);
		final TextView text1 = new TextView(this);
		text1.setLayoutParams(text1Params);
		text1.setTextColor(Color.rgb(87, 87, 87));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		text1.setGravity(Gravity.LEFT);
		text1.setText("10元优惠券");
		text1.setSingleLine(true);
		text1.setPadding(global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280,
				global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280);
		text1.setBackgroundColor(Color.rgb(255, 255, 255));
		text1.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				winningTicketTextView.setVisibility(View.GONE);
				couponListLayout.setVisibility(View.INVISIBLE);
				couponEditText.setText(text1.getText());
				couponEditText.setTag("10");
				buyPriceTextView.setText("支付价格："
						+(Double.parseDouble(productPriceValueTextView.getText().toString())
						-Double.parseDouble(couponEditText.getTag().toString()))+"元");

			}
		});
		couponListLayout.addView(text1);


		//分隔线
		LayoutParams text11Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		TextView text11 = new TextView(this);
		text11.setLayoutParams(text11Params);
		text11.setBackgroundColor(Color.LTGRAY);
		couponListLayout.addView(text11);

		//20元优惠券
		LayoutParams text2Params = new RelativeLayout.LayoutParams(
				couponListLayoutParam.width,
				LayoutParams.WRAP_CONTENT);
		final TextView text2 = new TextView(this);
		text2.setLayoutParams(text2Params);
		text2.setTextColor(Color.rgb(87, 87, 87));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		text2.setGravity(Gravity.LEFT);
		text2.setText("20元优惠券");
		text2.setSingleLine(true);
		text2.setPadding(global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280,
				global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280);
		text2.setBackgroundColor(Color.rgb(255, 255, 255));
		text2.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				winningTicketTextView.setVisibility(View.GONE);
				couponListLayout.setVisibility(View.INVISIBLE);
				couponEditText.setText(text2.getText());
				couponEditText.setTag("20");
				buyPriceTextView.setText("支付价格："
						+(Double.parseDouble(productPriceValueTextView.getText().toString())
						-Double.parseDouble(couponEditText.getTag().toString()))+"元");
			}
		});
		couponListLayout.addView(text2);

		//分隔线
		LayoutParams text22Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		TextView text22 = new TextView(this);
		text22.setLayoutParams(text22Params);
		text22.setBackgroundColor(Color.LTGRAY);
		couponListLayout.addView(text22);

		//无优惠券
		LayoutParams text3Params = new RelativeLayout.LayoutParams(
				couponListLayoutParam.width,
				LayoutParams.WRAP_CONTENT);
		final TextView text3 = new TextView(this);
		text3.setLayoutParams(text3Params);
		text3.setTextColor(Color.rgb(87, 87, 87));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		text3.setGravity(Gravity.LEFT);
		text3.setText("无优惠券");
		text3.setSingleLine(true);
		text3.setPadding(global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280,
				global.getScreenWidth() * 10 / 720,
				global.getScreenHeight() * 10 / 1280);
		text3.setBackgroundColor(Color.rgb(255, 255, 255));
		text3.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				couponListLayout.setVisibility(View.INVISIBLE);
				couponEditText.setText(text3.getText());
				couponEditText.setTag("0");
				buyPriceTextView.setText("支付价格："
						+(Double.parseDouble(productPriceValueTextView.getText().toString()))+"元");
				if( (dbPrizeIndex == null) || ((dbPrizeIndex !=null) && (Integer.parseInt(dbPrizeIndex.getLotteryTimes())>0)) )
					winningTicketTextView.setVisibility(View.VISIBLE);
				else
					winningTicketTextView.setVisibility(View.GONE);
			}
		});
		couponListLayout.addView(text3);

		couponListLayout.setVisibility(View.INVISIBLE);
		couponEditText.setText("无优惠");
		couponEditText.setTag("0");
		buyPriceTextView.setText("支付价格："
				+(Double.parseDouble(productPriceValueTextView.getText().toString()))+"元");
		if( (dbPrizeIndex == null) || ((dbPrizeIndex !=null) && (Integer.parseInt(dbPrizeIndex.getLotteryTimes())>0)) )
			winningTicketTextView.setVisibility(View.VISIBLE);
		else
			winningTicketTextView.setVisibility(View.GONE);
	}


	/*----validate the page ----*/
	private boolean ValidityContent(){
		// Checks the fields in order: name, phone not blank, phone exactly 11 characters, colour
		// chosen, address, agreement ticked. It stops at the first failure with a centred toast,
		// so only one message shows per tap.
		boolean blnCheck = false;
		if (customerNameEditText != null && customerNameEditText.getText().toString().trim().length() == 0) {
			Prompt(this, "姓名不能为空！", true);
			customerNameEditText.requestFocus();
		}else if (customerMobileEditText != null && customerMobileEditText.getText().toString().trim().length() == 0) {
			Prompt(this, "电话不能为空！", true);
			customerMobileEditText.requestFocus();
		} else if(customerMobileEditText.getText().toString().length() != 11){
			Prompt(this, "请输入正确的手机号码", true);
		} else if (deviceColorEditText != null && "0".equals(productColor)) {
			Prompt(this, "设备颜色不能为空！", true);
			deviceColorEditText.requestFocus();
		} else if (customerAddressEditText != null && customerAddressEditText.getText().toString().trim().length() == 0) {
			Prompt(this, "送货地址不能为空！", true);
			customerAddressEditText.requestFocus();
		} else if (checkbox !=null && !checkbox.isChecked()) {
			Prompt(this, "您未阅读协议！", true);
		} else {
			blnCheck = true;
		}
		return blnCheck;
	}
	/**
	 *  Toast提示
	 *  @param context 是从哪里调动的，本例中是this
	 *  @param info 参数
	 **/
	private void Prompt( Context context,String info,boolean isCenter){
		// With isCenter true the toast is centred; every call in this class passes true.
		Toast toast =Toast.makeText(context,info, Toast.LENGTH_SHORT);
		if(isCenter){
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/*-----------------------下单主面板数据请求与处理----------------------------*/
	/* 第一次进入时通过服务器取得下单主面板各项数据 */
	private void connectWithServer() {
		try {
			// Request body: a JSON object sent as the single form field ralbeliaData, asking for
			// the APP_ORDER_INDEX data of the current car user and app user.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "CONSULT_COMMENT");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId",global.getAppUserID());
			jsonObject.put("consultCommentType", "APP_ORDER_INDEX");
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Ten-second timeout; a timeout reaches onFailure and ends as message 0.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							orderCreateHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// String-bodied failures are routed to the JSONObject overload, so
							// every failure posts the same message 0.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 "	+ response.toString());
							try {
								// Only flag "1000" with type "CONSULT_COMMENT" and data type 100
								// counts as success; data type 102 and any other value are treated
								// like a network error.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(	"CONSULT_COMMENT")) {
									JSONObject dataObject = response
											.getJSONObject("data");
									int typeValue = dataObject.getInt("type");
									if (typeValue == 100) {
										Gson gson = new Gson();
										// Gson maps the fields of data onto the order index model,
										// replacing the empty instance from onCreate.
										dbCreateOrderIndex = gson.fromJson(dataObject.toString(),
														DBCreateOrderIndex.class);
										/*---如果没获得任何申请到的优惠券，则可以抽奖---*/
										if(dbCreateOrderIndex.getLotteryList().size() == 0){
											GetServerData(FromType.REQUEST_PRIZE);
										}else{
											winningTicketTextView.setVisibility(View.GONE);
										}
										// The view update is sent through orderCreateHandler, so
										// it runs on the main thread after the model is set.
										Message msg = new Message();
										msg.what = OrderIndexRequestSuccess;
										orderCreateHandler.sendMessage(msg);
									} else if (typeValue == 102) {
										Message msg = new Message();
										msg.what = 0;
										orderCreateHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 0;
										orderCreateHandler.sendMessage(msg);
									}
								} else {
									Message msg = new Message();
									msg.what = 0;
									orderCreateHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								orderCreateHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			orderCreateHandler.sendMessage(msg);
		}
	}



	/*****************************************************************************************************************
	 *                 刷新控件
	 *****************************************************************************************************************/
	private void updateOrderCreateView() {
		/*---产品名称---*/
		productNameValueTextView.setText(dbCreateOrderIndex.getName());

		/*---产品价格---*/
		productPriceValueTextView.setText(dbCreateOrderIndex.getPrice());
		/*---支付价格---*/
		buyPriceTextView.setText("支付价格："+dbCreateOrderIndex.getPrice()+"元");
		/*---优惠券---*/
		if(dbCreateOrderIndex.getLotteryList().size()==1){
			couponEditText.setText(dbCreateOrderIndex.getLotteryList().get(0).getLotteryName());
			appUserLotteryId=Integer.parseInt(dbCreateOrderIndex.getLotteryList().get(0).getAppUserLotteryId());
			lotteryValue=Integer.parseInt(dbCreateOrderIndex.getLotteryList().get(0).getValue());
			buyPriceTextView.setText("支付价格："+ (Integer.parseInt(dbCreateOrderIndex.getPrice())-lotteryValue)+"元");
		}

		//设备颜色下拉
		dropdownButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				final String[] colorArr;
				if (dbCreateOrderIndex.getColorList().size()!=0){
					// One name is read for each entry in the colour list.
					colorArr = new String[dbCreateOrderIndex.getColorList().size()];
					for(int i=0;i<colorArr.length;i++) {
						colorArr[i] = dbCreateOrderIndex.getColorList().get(i).getName();
					}
				} else {
					ProductColor productColor1 = new ProductColor();
					productColor1.setId("1");
					productColor1.setName("大黄蜂");
					dbCreateOrderIndex.getColorList().add(productColor1);
					ProductColor productColor2 = new ProductColor();
					productColor2.setId("2");
					productColor2.setName("汽车银");
					dbCreateOrderIndex.getColorList().add(productColor2);
					ProductColor productColor3 = new ProductColor();
					productColor3.setId("3");
					productColor3.setName("霸天黑");
					dbCreateOrderIndex.getColorList().add(productColor3);
					colorArr = new String[3];
					for(int i=0;i<3;i++) {
						colorArr[i] = dbCreateOrderIndex.getColorList().get(i).getName();
				   }
				}


				AlertDialog colorAlert = new AlertDialog.Builder(OrderCreateActivity.this)
						.setTitle("请选择产品颜色")
						.setItems(colorArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								deviceColorEditText.setText(colorArr[which]);
								// The index of the clicked name matches the list index, so the
								// stored id belongs to that name.
								productColor = dbCreateOrderIndex.getColorList().get(which).getId();
							}
						})
						.setNegativeButton("取消", null)
						.create();
				colorAlert.show();
			}
		});


		//优惠券下拉
		couponButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				// Dialog items mirror the lottery list by index, so which maps straight back to
				// the chosen coupon.
				final String[] offArr = new String[dbCreateOrderIndex.getLotteryList().size()];
				for (int i=0;i<dbCreateOrderIndex.getLotteryList().size();i++) {
					offArr[i]=dbCreateOrderIndex.getLotteryList().get(i).getLotteryName();
				}
				if(dbCreateOrderIndex.getLotteryList().size()==0){
					Toast.makeText(OrderCreateActivity.this, "暂无优惠券", Toast.LENGTH_SHORT).show();
				}else {
					AlertDialog offAlert = new AlertDialog.Builder(OrderCreateActivity.this)
							.setTitle("选择优惠券")
							.setItems(offArr, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int which) {
									couponEditText.setText(dbCreateOrderIndex.getLotteryList().get(which).getLotteryName());
									appUserLotteryId = Integer.parseInt(dbCreateOrderIndex.getLotteryList().get(which).getAppUserLotteryId());
									lotteryValue = Integer.parseInt(dbCreateOrderIndex.getLotteryList().get(which).getValue());
									// The pay price is the integer price minus the coupon value,
									// e.g. 1000 - 50 = 950.
									buyPriceTextView.setText("支付价格：" + (Integer.parseInt(dbCreateOrderIndex.getPrice()) - lotteryValue) + "元");
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									couponEditText.setText("无优惠");
									appUserLotteryId = 0;
									lotteryValue = 0;
									buyPriceTextView.setText("支付价格："+dbCreateOrderIndex.getPrice() + "元");
								}
							})
							.create();
					offAlert.show();
				}
			}
		});
	}


	/*---------------------------- 与服务器交互接口 -------------------------------------*/
	private String Trim(String strSource){
		return strSource.trim();
	}

	/**
	 * Fills jsonObject in place for the given source and returns it; for REQUEST_PRIZE it asks for
	 * the LOTTERY data of the current users. A JSONException posts POSTFAILURE.
	 */
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		switch (fromType){
			case REQUEST_PRIZE:
				try {
					jsonObject.put("type", "CONSULT_COMMENT");
					jsonObject.put("carUserId", global.getCarUserID());
					jsonObject.put("appUserId", global.getAppUserID());
					jsonObject.put("consultCommentType", "LOTTERY");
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

	//***************************** 接口API *******************************/
	/*----
	 *        请求服务器数据的统一方法
	 *
	 *    @param fromType 调用请求时的来源，以此来判断参数和执行处理逻辑
	 * ---*/
	private void GetServerData(final FromType fromType) {
		// Stored before the request so that the callbacks and messageHandler know which kind of
		// reply to handle.
		enumCurrFromType = fromType;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject = InputParams(jsonObject,fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag,fromType + "输入参数: " + jsonObject.toString());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Thirty-second timeout for this request, longer than the ten seconds of the order
			// index load.
			client.setTimeout(30000);
			client.post(global.getServerUrl(), params,new JsonHttpResponseHandler() {
				@Override public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Log.i(logTag,"post失败了");
					// Cleared so that DoMessage shows the generic network message rather than
					// stale server text.
					returnType ="";
					errorMessage ="";
					Message msg = new Message();
					msg.what = POSTFAILURE;
					messageHandler.sendMessage(msg);
				}

				@Override public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}

				@Override public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 ");
					Log.i(logTag,"post成功了");
					System.out.println(fromType + "回传结果: " + response.toString());
					Log.i(logTag,fromType + "回传结果: " + response.toString());
					returnType ="";
					errorMessage ="";
					try {
						if (response.get("flag").equals("1000") && response.get("type").equals("CONSULT_COMMENT")) {
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							System.out.println(fromType + "回传结果data: " + dataObject.toString());
							Log.i(logTag,fromType + "回传结果data: " + dataObject.toString());

							// On a prize reply, any data type other than "100" is a server-side
							// refusal; its type and errorMessage are kept for the toast.
							if(enumCurrFromType.equals(FromType.REQUEST_PRIZE)){
								returnType = dataObject.get("type").toString();
								if(!returnType.equals("100")){
									errorMessage = dataObject.get("errorMessage").toString();
									Message msg = new Message();
									msg.what = POSTFAILURE;
									messageHandler.sendMessage(msg);
								}else{
									// Success parses data into dbPrizeIndex, which the POSTSUCCESS
									// branch and the coupon list read for the remaining draw
									// count.
									dbPrizeIndex = gson.fromJson(dataObject.toString(), DBPrizeIndex.class);
									Message msg = new Message();
									msg.what = POSTSUCCESS;
									messageHandler.sendMessage(msg);
								}
							}
						} else if (response.get("flag").equals("1003")) {
							Message msg = new Message();
							msg.what = 30;
							messageHandler.sendMessage(msg);
						} else if (response.get("flag").equals("1018")) {
							Message msg = new Message();
							msg.what = 999;
							messageHandler.sendMessage(msg);
						} else {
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
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = POSTFAILURE;
			messageHandler.sendMessage(msg);
		}
	}



	/* 业务：DoMessage */
	private void DoMessage() {
		// Creates messageHandler on the main thread; every message first dismisses the loading
		// dialog, then acts on its what value.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (connectPD != null) {
					connectPD.dismiss();
				}
				switch (msg.what) {
					case POSTSUCCESS:
						if (enumCurrFromType.equals(FromType.REQUEST_PRIZE)) {
							System.out.println("还可抽奖次数: "+dbPrizeIndex.getLotteryTimes());
							// No draws left hides the lottery link; otherwise the link is shown
							// only if the order index has no coupons. For example, 2 draws left
							// and an empty coupon list make it visible.
							if(dbPrizeIndex != null && Integer.parseInt(dbPrizeIndex.getLotteryTimes())<=0)
								winningTicketTextView.setVisibility(View.GONE);
							else if (dbCreateOrderIndex != null && dbCreateOrderIndex.getLotteryList().size() == 0)
								winningTicketTextView.setVisibility(View.VISIBLE);
							Log.i(logTag,"抽奖信息获取成功");
						}

						break;
					case POSTFAILURE:
						if (enumCurrFromType.equals(FromType.REQUEST_PRIZE)) {
							// An empty returnType means no server data was read (network error,
							// bad flag or JSON error), so a generic retry message shows. "103"
							// shows the server text alone, and other codes prefix it, e.g.
							// "104：message".
							if(returnType.equals(""))
								Prompt(OrderCreateActivity.this,"抽奖信息获取失败，\n可能是网络信号故障，请重试",true);
							else if(returnType.equals("103"))
								Prompt(OrderCreateActivity.this,errorMessage, true);
							else
								Prompt(OrderCreateActivity.this,returnType+"："+errorMessage, true);
							Log.i(logTag,"抽奖信息获取失败");
						}
						break;
					case 999:
						// Closes this screen and reports 204 to its caller.
						setResult(204);
						finish();
						break;
				}
			}
		};
	}




}
