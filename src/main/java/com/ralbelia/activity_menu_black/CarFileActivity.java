/*
 * Shows one car's record as a fixed 17-row table of titles and values, filled from a server reply.
 * onCreate builds the empty table and then shows a progress dialog. When the dialog appears, its
 * show callback sends a CAR_RECORD request. The response callbacks store any parsed record in
 * dbCarFileIndex and post a code to carFileHandler. That handler closes the dialog and then fills
 * the rows (code 19), shows an error toast (code 0), or finishes with result 204 (code 999). Row i
 * pairs titleStrArr[i] with contentTVArr[i] and with the i-th string that updateCarFileView
 * builds.
 */
package com.ralbelia.activity_menu_black;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBCarFileIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarFileActivity extends Activity {

	/**
	 * Application-wide state that supplies the user ID, the screen and status-bar sizes, and the
	 * server URL used below.
	 */
	private Global global;

	// 车辆档案布局
	private RelativeLayout carFileLayout;

	// 所有内容存储到textView之中
	private ArrayList<TextView> contentTVArr;
	// 所有内容以字符串的形式存储
	private ArrayList<String> contentStrArr;
	// 标题名称
	private final String[] titleStrArr = { "车    牌    号", "车辆归属地", "车          系",
			"排          量", "年          限", "购 车 时 间", "车 主 姓 名", "车主手机号",
			"终端IEMI编号", "流量卡号码", "流量卡开通", "开通服务时间", "开 通 服 务", "设备服务商",
			"投 保 车 险", "投 保 时 间", "保   单   号" };

	// 与服务器连接
	private ProgressDialog connectPD;
	// 处理服务器发送的消息
	private Handler carFileHandler;

	// 车辆档案对象
	private DBCarFileIndex dbCarFileIndex;

	/**
	 * The order matters: global must be ready before initCarFileView, which sizes every view from
	 * it. The handler must exist before the dialog is shown, because showing the dialog starts the
	 * request whose callbacks post to carFileHandler.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_car_file);

		global = (Global) getApplication();
		// A null user ID is taken to mean the application state was lost, so resumeGlobal is asked
		// to restore it before any size or ID is read.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		carFileLayout = (RelativeLayout) findViewById(R.id.car_file_relative_layout);
		contentTVArr = new ArrayList<TextView>();
		contentStrArr = new ArrayList<String>();
		initCarFileView();

		// Dispatches on the codes sent from connectWithServer's callbacks; any other code is
		// ignored and leaves the dialog open.
		carFileHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					connectPD.setMessage("请求数据异常");
					connectPD.dismiss();
					Toast.makeText(CarFileActivity.this, "请求数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				case 19:
					connectPD.setMessage("请求数据成功");
					connectPD.dismiss();
					Toast.makeText(CarFileActivity.this, "请求数据成功",
							Toast.LENGTH_SHORT).show();
					// Reads the dbCarFileIndex field, which onSuccess assigns before it sends code
					// 19.
					updateCarFileView(dbCarFileIndex);
					break;
				case 999: {
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// Returns result code 204 to the caller and closes the screen without showing
					// any data.
					CarFileActivity.this.setResult(204);
					CarFileActivity.this.finish();
					break;
				}
				}
			}
		};

		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// Starting the request from onShow means it is sent only once the dialog is on screen.
		connectPD.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				connectWithServer();
			}
		});
		connectPD.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog from outliving its window when the activity
		// is destroyed mid-request.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Every size is scaled from a 720x1280 reference with integer maths. On a 1080x1920 screen the
	 * header is 1920*100/1280 = 150 px tall, the return button is 1920*90/1280 = 135 px square
	 * with top margin (150-135)/2 = 7, titles are 330 px wide, and values start at 330+30 = 360
	 * px.
	 */
	private void initCarFileView() {
		LayoutParams naviTextParams = new LayoutParams(
				global.getScreenWidth(),
				global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("车辆档案");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		carFileLayout.addView(navigatorBg);

		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize,
				returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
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
		carFileLayout.addView(returnBtn);

		// 计算每个一个标题占用的宽度
		int titleWidth = global.getScreenWidth() * 220 / 720;
		// 计算每个内容占用的宽度
		int ContentWidth = global.getScreenWidth() * 480 / 720;
		int ContentLeft = titleWidth + global.getScreenWidth() * 20 / 720;
		// 中间每一行的高度
		int unitHeight = (global.getScreenHeight()
				- global.getStatusBarHeight() - naviTextParams.height) / 17;

		// 初始化每一行的内容(标题和空格内容)
		for (int i = 0; i < 17; i++) {
			// 设置标题
			LayoutParams titleParam = new LayoutParams(titleWidth, unitHeight);
			titleParam.leftMargin = 0;
			titleParam.topMargin = naviTextParams.height + i * unitHeight;
			TextView title = new TextView(this);
			title.setLayoutParams(titleParam);
			title.setTextColor(Color.BLACK);
			title.setTextSize(12);
			title.setGravity(Gravity.CENTER);
			title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			title.setText(titleStrArr[i]);
			carFileLayout.addView(title);

			// 设置存放内容的地方
			LayoutParams contentParam = new LayoutParams(ContentWidth,
					unitHeight);
			contentParam.leftMargin = ContentLeft;
			contentParam.topMargin = naviTextParams.height + i * unitHeight;
			TextView content = new TextView(this);
			content.setLayoutParams(contentParam);
			content.setTextColor(Color.GRAY);
			content.setTextSize(12);
			content.setGravity(Gravity.CENTER | Gravity.LEFT);
			carFileLayout.addView(content);
			contentTVArr.add(content);

			// 设置每一行底部的线
			LayoutParams horizonParam = new LayoutParams(
					global.getScreenWidth(), 1);
			horizonParam.leftMargin = 0;
			// Each divider sits at the bottom edge of row i, which is the top of row i+1.
			horizonParam.topMargin = naviTextParams.height + (i + 1)
					* unitHeight;
			View horizon = new View(this);
			horizon.setLayoutParams(horizonParam);
			horizon.setBackgroundColor(Color.LTGRAY);
			carFileLayout.addView(horizon);
		}

		// 设置分割用的各种线
		LayoutParams verticalParam = new LayoutParams(1, unitHeight * 17);
		verticalParam.leftMargin = titleWidth;
		verticalParam.topMargin = naviTextParams.height;
		View vertical = new View(this);
		vertical.setLayoutParams(verticalParam);
		vertical.setBackgroundColor(Color.LTGRAY);
		carFileLayout.addView(vertical);

		LayoutParams greenParam1 = new LayoutParams(global.getScreenWidth(), 4);
		greenParam1.leftMargin = 0;
		// A 4 px band centred (by the -2 offset) on the boundary after the first 8 rows separates
		// them from the rest.
		greenParam1.topMargin = naviTextParams.height + unitHeight * 8 - 2;
		View green1 = new View(this);
		green1.setLayoutParams(greenParam1);
		green1.setBackgroundColor(Color.rgb(158, 194, 1));
		carFileLayout.addView(green1);

		LayoutParams greenParam2 = new LayoutParams(global.getScreenWidth(), 4);
		greenParam2.leftMargin = 0;
		// The same band, placed at the bottom edge of the table.
		greenParam2.topMargin = naviTextParams.height + unitHeight * 17 - 2;
		View green2 = new View(this);
		green2.setLayoutParams(greenParam2);
		green2.setBackgroundColor(Color.rgb(158, 194, 1));
		carFileLayout.addView(green2);

	}

	/**
	 * Sends {"type":"CAR_RECORD","id":<user ID>} as the form field ralbeliaData, with a 10-second
	 * timeout. Every outcome is reported only by a Message to carFileHandler, so the dialog's
	 * closing depends on one of these sends.
	 */
	private void connectWithServer() {
		try {
			// 构建json数据
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "CAR_RECORD");
			jsonObject.put("id", global.getCarUserID());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());

			System.out.println("生成的json 是 " + params.toString());

			// 访问服务器
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							carFileHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// Sends the string failure form through the JSONObject overload, so
							// both forms post code 0.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								// get returns the raw JSON value, so a flag sent as the number
								// 1000 is not equal to the string "1000" and falls to code 0. A
								// missing flag or type key throws JSONException and also ends in
								// code 0.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"CAR_RECORD")) {
									JSONObject dataObject = response
											.getJSONObject("data");
									Gson gson = new Gson();
									// Gson maps the "data" object onto DBCarFileIndex. The result
									// is kept in a field because the handler, not this callback,
									// updates the views.
									dbCarFileIndex = gson.fromJson(
											dataObject.toString(),
											DBCarFileIndex.class);
									Message msg = new Message();
									msg.what = 19;
									carFileHandler.sendMessage(msg);
								} else if (response.get("flag").equals("1018")) {
									Message msg = new Message();
									msg.what = 999;
									carFileHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 0;
									carFileHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								carFileHandler.sendMessage(msg);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			carFileHandler.sendMessage(msg);
		}

	}

	/**
	 * A null record leaves the rows as they were. The list is cleared first so that indices 0..16
	 * line up with the rows on every call.
	 */
	private void updateCarFileView(DBCarFileIndex dbCarFileIndex) {
		if (dbCarFileIndex != null) {
			contentStrArr.clear();

			contentStrArr.add(dbCarFileIndex.getPlateNum());
			contentStrArr.add(dbCarFileIndex.getPlateNumCity());
			contentStrArr.add(dbCarFileIndex.getSeriesName());
			contentStrArr.add(dbCarFileIndex.getDisplaceName());
			contentStrArr.add(dbCarFileIndex.getModelName());
			contentStrArr.add(dbCarFileIndex.getBuyCarDate());
			contentStrArr.add(dbCarFileIndex.getUserName());
			contentStrArr.add(dbCarFileIndex.getMobileNum());
			contentStrArr.add(dbCarFileIndex.getImei());
			contentStrArr.add(dbCarFileIndex.getGprsNum());
			contentStrArr.add(dbCarFileIndex.getGprsCardUseTime());
			contentStrArr.add(dbCarFileIndex.getOpenCardDate());
			// Three service values are joined with two spaces into the single service row; a null
			// value appears as the text "null".
			contentStrArr.add(dbCarFileIndex.getVoiceService() + "  "
					+ dbCarFileIndex.getLocationService() + "  "
					+ dbCarFileIndex.getBurglarService());
			contentStrArr.add(dbCarFileIndex.getCompanyName());
			contentStrArr.add(dbCarFileIndex.getSafetyName());
			contentStrArr.add(dbCarFileIndex.getInsuranceDate());
			contentStrArr.add(dbCarFileIndex.getSafetyPolicyNum());

			// Copies string i into value view i; this relies on exactly 17 adds above in title
			// order.
			for (int i = 0; i < 17; i++) {
				TextView tv = contentTVArr.get(i);
				tv.setText(contentStrArr.get(i));
			}

		}
	}

}
