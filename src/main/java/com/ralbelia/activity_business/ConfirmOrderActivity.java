/*
 * Shows an order passed in the launching intent's extras, places it on the server with ORDER_ADD
 * on first entry, and pays for it through PaymentService when the pay button is pressed, then
 * reports ORDER_PAY once payment succeeds. Every server call goes through connectWithServer, which
 * shows a progress dialog, posts the JSON and turns each outcome into one Message, and
 * messageHandler switches on its code on the main thread. The fields returned by ORDER_ADD
 * (orderId, orderNumber, price, createTime) are the shared state: paying needs orderId, and
 * onSaveInstanceState keeps them so a recreated screen reuses the order instead of placing
 * another.
 */
package com.ralbelia.activity_business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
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

import payment.PaymentService;

/**
 * 确认订单：显示 OrderCreateActivity 传来的订单，进入时向服务器下单（ORDER_ADD），
 * "立即支付"经支付服务付款，付款成功后通知服务器（ORDER_PAY）并返回 216。
 * 未付款时留在本页，订单在服务器上保持未支付，可再次点击支付。
 */
public class ConfirmOrderActivity extends Activity {

	private final String logTag = "ConfirmOrderActivity";
	private Global global;
	private ProgressDialog connectPD;
	private TextView orderNumberTextView, orderTimeTextView;

	/*---- OrderCreateActivity 传来的订单 ----*/
	private String customerName, customerMobile, customerAddress;
	private String buyerName, buyerMobile, buyerAddress;
	private int originPrice, appUserLotteryId, lotteryValue;
	private String productColor, productName;

	/*---- 服务器下单后返回 ----*/
	private String orderId, orderNumber, price, createTime;

	/**
	 * Message codes that the response handler sends to messageHandler; 0, or any other code not
	 * listed, falls to the default branch and its network-error toast.
	 */
	private final int OrderAddSuccess = 160;
	private final int OrderPaySuccess = 161;
	private final int POSTFAILURE = 4000;
	/**
	 * Filled from the server's errorMessage just before a POSTFAILURE message is sent, and shown
	 * by messageHandler as a toast.
	 */
	private String errorMessage = "";

	/**
	 * Each message first dismisses the current progress dialog, so every path of connectWithServer
	 * ends by sending exactly one message: failure, success or a JSON error.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (connectPD != null) {
				connectPD.dismiss();
			}
			switch (msg.what) {
				case OrderAddSuccess:
					orderNumberTextView.setText("订单号：" + orderNumber);
					orderTimeTextView.setText("下单时间：" + createTime);
					break;
				case OrderPaySuccess:
					Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Result code 216 marks a paid order for the caller before the screen closes.
					setResult(216);
					finish();
					break;
				case POSTFAILURE:
					Toast.makeText(ConfirmOrderActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
				// Sent when the server answers with flag 1018; the screen then closes with result
				// code 204.
				case 999:
					System.out.println("二次开卡了");
					setResult(204);
					finish();
					break;
				default:
					Toast.makeText(ConfirmOrderActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		global = (Global) getApplication();
		// A null carUserId is taken to mean the application state was lost, so it is restored
		// before any request reads carUserId.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		// Every order field comes from the launching intent's extras; an absent int extra reads as
		// 0 and an absent string extra as null.
		Bundle extras = getIntent().getExtras();
		customerName = extras.getString("customerName");
		customerMobile = extras.getString("customerMobile");
		customerAddress = extras.getString("customerAddress");
		buyerName = extras.getString("buyerName");
		buyerMobile = extras.getString("buyerMobile");
		buyerAddress = extras.getString("buyerAddress");
		originPrice = extras.getInt("originPrice");
		appUserLotteryId = extras.getInt("appUserLotteryId");
		lotteryValue = extras.getInt("lotteryValue");
		productColor = extras.getString("productColor");
		productName = extras.getString("productName");
		// InitView must run after the extras are read, because it writes the product, price and
		// address fields into the views.
		InitView();
		if (savedInstanceState != null) {
			orderId = savedInstanceState.getString("orderId");
			orderNumber = savedInstanceState.getString("orderNumber");
			price = savedInstanceState.getString("price");
			createTime = savedInstanceState.getString("createTime");
		}
		// 进入即下单（页面重建时沿用已有订单），订单号在服务器返回后显示
		if (savedInstanceState == null) {
			// Only a fresh start places an order; on recreation the saved order is reused, so
			// rotating the screen never sends a second ORDER_ADD.
			connectWithServer("ORDER_ADD");
		} else if (orderId != null) {
			// Reached only if ORDER_ADD had already succeeded before recreation; otherwise orderId
			// stays null and the pay button retries ORDER_ADD.
			orderNumberTextView.setText("订单号：" + orderNumber);
			orderTimeTextView.setText("下单时间：" + createTime);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a progress dialog that is still showing from outliving the
		// activity's window.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four values are all that is saved; the order details are read again from the
		// intent extras in onCreate.
		outState.putString("orderId", orderId);
		outState.putString("orderNumber", orderNumber);
		outState.putString("price", price);
		outState.putString("createTime", createTime);
	}

	private void InitView() {
		/*---返回按钮---*/
		Button returnButton = (Button) findViewById(R.id.order_back_bt);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/*---订单号、时间、收货信息---*/
		orderNumberTextView = (TextView) findViewById(R.id.order_number_tv);
		orderTimeTextView = (TextView) findViewById(R.id.order_time_tv);
		((TextView) findViewById(R.id.addressname_tv)).setText("收货人：" + customerName);
		((TextView) findViewById(R.id.addressphone_tv)).setText("电话：" + customerMobile);
		((TextView) findViewById(R.id.addressdetail_tv)).setText("地址：" + customerAddress);
		/*---订单明细：名称、颜色、价格、优惠、实付---*/
		String[] lines = {"产品名称", productName,
				"产品颜色", GetColorName(productColor),
				"产品价格", originPrice + "元",
				"优惠", lotteryValue + "元",
				"支付价格", (originPrice - lotteryValue) + "元"};
		// Entries alternate between label and value. The paid price is worked out locally:
		// originPrice 300 and lotteryValue 50 display 300元, 50元 and 250元. PaymentService is
		// charged the price string returned by ORDER_ADD instead.
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.confirm_order_grid_item, R.id.item_tv, lines));
		/*---立即支付---*/
		Button payButton = (Button) findViewById(R.id.pay_now_bt);
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 下单未成功时先重新下单
				if (orderId == null) {
					// A null orderId means ORDER_ADD failed or has not answered yet, so pressing
					// pay places the order again instead of paying.
					connectWithServer("ORDER_ADD");
				} else {
					// The server-issued orderNumber and price go to the payment service. Only a
					// paid result triggers ORDER_PAY; otherwise the order stays unpaid and the
					// button can be pressed again.
					PaymentService.pay(orderNumber, price, new PaymentService.PayCallback() {
						@Override
						public void onPayResult(boolean paid) {
							if (paid) {
								connectWithServer("ORDER_PAY");
							} else {
								Toast.makeText(ConfirmOrderActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}

	/** 颜色 id 转名称，与 OrderCreateActivity 的默认颜色列表一致 */
	private String GetColorName(String colorId) {
		// Maps colour ids 1 to 3 to names; any other id, including null, is returned unchanged.
		if ("1".equals(colorId)) {
			return "大黄蜂";
		} else if ("2".equals(colorId)) {
			return "汽车银";
		} else if ("3".equals(colorId)) {
			return "霸天黑";
		}
		return colorId;
	}

	/*---------------------------- 与服务器交互：ORDER_ADD 下单，ORDER_PAY 支付完成 -------------------------------------*/
	private void connectWithServer(final String consultCommentType) {
		// A new dialog is made for each call, and connectPD always points to the latest one, which
		// messageHandler and onDestroy dismiss.
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("请稍候...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		connectPD.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "CONSULT_COMMENT");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("consultCommentType", consultCommentType);
			// ORDER_ADD sends the whole order; ORDER_PAY sends only the orderId from the earlier
			// ORDER_ADD.
			if ("ORDER_ADD".equals(consultCommentType)) {
				jsonObject.put("customerName", customerName);
				jsonObject.put("customerMobile", customerMobile);
				jsonObject.put("customerAddress", customerAddress);
				jsonObject.put("buyerName", buyerName);
				jsonObject.put("buyerMobile", buyerMobile);
				jsonObject.put("buyerAddress", buyerAddress);
				jsonObject.put("originPrice", originPrice);
				jsonObject.put("appUserLotteryId", appUserLotteryId);
				jsonObject.put("lotteryValue", lotteryValue);
				jsonObject.put("productColor", productColor);
				jsonObject.put("productName", productName);
			} else {
				jsonObject.put("orderId", orderId);
			}
			RequestParams params = new RequestParams();
			// The whole request is sent as one JSON string in the ralbeliaData form field.
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(logTag, consultCommentType + "输入参数: " + jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					messageHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// String error bodies are routed to the JSONObject overload, so both kinds of
					// failure send the same code 0.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println(consultCommentType + "回传结果: " + response.toString());
					Message msg = new Message();
					try {
						// Success needs flag 1000 and type CONSULT_COMMENT. Inside data, type 100
						// means the command worked; any other value comes with an errorMessage for
						// the user.
						if (response.get("flag").equals("1000") && response.get("type").equals("CONSULT_COMMENT")) {
							JSONObject dataObject = response.getJSONObject("data");
							if (dataObject.getInt("type") != 100) {
								errorMessage = dataObject.getString("errorMessage");
								msg.what = POSTFAILURE;
							} else if ("ORDER_ADD".equals(consultCommentType)) {
								// These are assigned in the callback before the message is sent,
								// so messageHandler finds the new values when it shows the number
								// and time.
								orderId = dataObject.getString("orderId");
								orderNumber = dataObject.getString("orderNumber");
								price = dataObject.getString("price");
								createTime = dataObject.getString("createTime");
								msg.what = OrderAddSuccess;
							} else {
								msg.what = OrderPaySuccess;
							}
						} else if (response.get("flag").equals("1018")) {
							msg.what = 999;
						} else {
							msg.what = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing or wrongly typed field ends as code 0, the generic
						// network-error toast.
						msg.what = 0;
					}
					messageHandler.sendMessage(msg);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			// A failure while building the request also sends code 0, so the dialog just shown is
			// dismissed.
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}
	}
}
