/*
 * Lists the user's orders from the server and lets an unpaid one be cancelled. connectWithServer
 * posts ORDER_LIST or ORDER_CANCEL and hands its outcome to messageHandler as a single Message. A
 * list result replaces orderList, which the anonymous adapter reads for its row count and row
 * contents. A successful cancel triggers a fresh ORDER_LIST, so statuses are reloaded from the
 * server rather than edited on the device.
 */
package com.ralbelia.activity_business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理：向服务器取订单列表（ORDER_LIST），显示订单号、时间、状态；
 * 未支付的订单可在确认后取消（ORDER_CANCEL），取消后重新加载列表。
 */
public class OrderManagementActivity extends Activity {

	private final String logTag = "OrderManagementActivity";
	private Global global;
	private ProgressDialog connectPD;
	private ListView orderListView;
	private BaseAdapter orderAdapter;
	/**
	 * Starts as an empty array, so the adapter reports 0 rows until the first ORDER_LIST answers;
	 * each list result replaces it rather than merging into it.
	 */
	private JSONArray orderList = new JSONArray();

	private final int OrderListSuccess = 160;
	private final int OrderCancelSuccess = 161;
	private final int POSTFAILURE = 4000;
	private String errorMessage = "";

	/**
	 * Every message first dismisses the current progress dialog, because each request sends
	 * exactly one message on any outcome.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (connectPD != null) {
				connectPD.dismiss();
			}
			switch (msg.what) {
				case OrderListSuccess:
					// msg.obj carries the orderList array taken from the response in onSuccess.
					orderList = (JSONArray) msg.obj;
					orderAdapter.notifyDataSetChanged();
					// An empty array from the server leaves an empty list and adds a no-orders
					// toast.
					if (orderList.length() == 0) {
						Toast.makeText(OrderManagementActivity.this, "暂无订单", Toast.LENGTH_SHORT).show();
					}
					break;
				case OrderCancelSuccess:
					Toast.makeText(OrderManagementActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
					// Reloading after a cancel shows the order's new status as the server reports
					// it.
					connectWithServer("ORDER_LIST", null);
					break;
				case POSTFAILURE:
					Toast.makeText(OrderManagementActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
					break;
				// Sent for flag 1018; the screen closes with result code 204.
				case 999:
					System.out.println("二次开卡了");
					setResult(204);
					finish();
					break;
				default:
					Toast.makeText(OrderManagementActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_management_main);
		global = (Global) getApplication();
		// A null carUserId is taken as lost application state and restored before the request
		// below reads it.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		InitView();
		// The list is loaded once on creation; after that only a successful cancel reloads it.
		connectWithServer("ORDER_LIST", null);
	}

	@Override
	protected void onDestroy() {
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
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
		/*---订单列表---*/
		orderListView = (ListView) findViewById(R.id.listview_order);
		orderAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return orderList.length();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself; rows read their data straight from orderList by
				// position.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated once and then reused, so every text, the cancel link's
				// visibility and its listener are set again on each call.
				if (convertView == null) {
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.listview_order_style, null);
				}
				// final so that the cancel listener created below captures this row's order.
				final JSONObject order = orderList.optJSONObject(position);
				((TextView) convertView.findViewById(R.id.textview_order_id)).setText("订单号：" + order.optString("orderNumber"));
				((TextView) convertView.findViewById(R.id.textview_order_time)).setText(order.optString("createTime"));
				((TextView) convertView.findViewById(R.id.textview_product_name)).setText(order.optString("productName"));
				((TextView) convertView.findViewById(R.id.textview_buy_price)).setText(order.optString("price") + "元");
				// status："0"未支付，"1"已支付，"2"已取消
				String status = order.optString("status");
				TextView statusTextView = (TextView) convertView.findViewById(R.id.textview_order_status);
				TextView cancelTextView = (TextView) convertView.findViewById(R.id.textview_order_cancel);
				// A status other than 0 or 1, including a missing one, displays as cancelled, and
				// only status 0 shows the cancel link.
				statusTextView.setText("0".equals(status) ? "未支付" : "1".equals(status) ? "已支付" : "已取消");
				cancelTextView.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
				cancelTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Cancelling asks for confirmation first; only the positive button sends
						// ORDER_CANCEL with this row's orderId, and the negative one just closes
						// the dialog.
						new AlertDialog.Builder(OrderManagementActivity.this)
								.setTitle("确定取消该订单吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										connectWithServer("ORDER_CANCEL", order.optString("orderId"));
									}
								})
								.setNegativeButton("取消", null)
								.create().show();
					}
				});
				return convertView;
			}
		};
		orderListView.setAdapter(orderAdapter);
	}

	/*---------------------------- 与服务器交互：ORDER_LIST 订单列表，ORDER_CANCEL 取消订单 -------------------------------------*/
	private void connectWithServer(final String consultCommentType, String orderId) {
		// A new dialog for each call; connectPD refers to the latest one, which messageHandler and
		// onDestroy dismiss.
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		connectPD.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "CONSULT_COMMENT");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("consultCommentType", consultCommentType);
			// orderId is null for ORDER_LIST and set for ORDER_CANCEL, so only a cancel request
			// carries it.
			if (orderId != null) {
				jsonObject.put("orderId", orderId);
			}
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(logTag, consultCommentType + "输入参数: " + jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			// The request is sent as one JSON string in the ralbeliaData form field, with a
			// 10-second timeout.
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
					// String error bodies go through the JSONObject overload, so both kinds of
					// failure send code 0.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println(consultCommentType + "回传结果: " + response.toString());
					Message msg = new Message();
					try {
						// Success needs flag 1000 and type CONSULT_COMMENT; inside data, type 100
						// means the command worked, and any other value supplies an errorMessage.
						if (response.get("flag").equals("1000") && response.get("type").equals("CONSULT_COMMENT")) {
							JSONObject dataObject = response.getJSONObject("data");
							if (dataObject.getInt("type") != 100) {
								errorMessage = dataObject.getString("errorMessage");
								msg.what = POSTFAILURE;
							} else if ("ORDER_LIST".equals(consultCommentType)) {
								// A response without an orderList array throws JSONException and
								// ends as code 0.
								msg.obj = dataObject.getJSONArray("orderList");
								msg.what = OrderListSuccess;
							} else {
								msg.what = OrderCancelSuccess;
							}
						} else if (response.get("flag").equals("1018")) {
							msg.what = 999;
						} else {
							msg.what = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 0;
					}
					messageHandler.sendMessage(msg);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			// A failure while building the request still sends code 0, so the dialog is dismissed.
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}
	}
}
