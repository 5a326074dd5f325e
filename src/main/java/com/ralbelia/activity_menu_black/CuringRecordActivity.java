/*
 * Shows the current car user's maintenance records as cards in a pull-to-refresh list, building
 * every view in code. onCreate first restores the user ID if needed and builds the screen, then
 * renders a cached JSON copy read from "CuringRecord.bin" for that user; if there is no cache or
 * it holds no records, it shows a progress dialog whose show callback starts the server request.
 * connectWithServer parses a good reply into dbCuringRecordIndex, saves it as the new cache and
 * posts a result code to curingRecordHandler. The handler dismisses the dialog, ends the pull
 * refresh and redraws. The adapter only reads rowsOfCuringRecordLV and curingRecordArr, which
 * updateCuringRecordView refills together.
 */
package com.ralbelia.activity_menu_black;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBCuringRecordIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CuringRecordActivity extends Activity {

	private Global global;

	private RelativeLayout curingRecordLayout;
	private PullToRefreshListView curingRecordLV;
	/**
	 * Row count reported by the adapter's getCount; it starts at 0 and is set only in
	 * updateCuringRecordView, in step with curingRecordArr, so the list draws nothing before data
	 * arrives.
	 */
	private int rowsOfCuringRecordLV;
	/**
	 * One map per record, keyed "0" to "5" in the same order as the card labels, holding
	 * display-ready text with units already appended.
	 */
	private ArrayList<HashMap<String, String>> curingRecordArr;
	private BaseAdapter curingRecordAdapter;
	/**
	 * Last parsed record set, from the cache or the server; the network callback assigns it before
	 * sending code 20, so the handler draws the new data.
	 */
	private DBCuringRecordIndex dbCuringRecordIndex;
	private ProgressDialog connectPD; // 进度条
	
	private Handler curingRecordHandler;
	/**
	 * Set in onDestroy; the handler checks it so a message that arrives late does not touch the
	 * dialog, list or result of a finished activity.
	 */
	private boolean destroyed;
	private NoRecordView noRecordView;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_curing_record);

		global = (Global) getApplication();

		// When the application object no longer holds a car user ID, SystemUtils.resumeGlobal is
		// asked to restore it before that ID is used below for the cache file and the request.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		curingRecordLayout = (RelativeLayout) findViewById(R.id.curing_record_relative_layout);
		rowsOfCuringRecordLV = 0;
		curingRecordArr = new ArrayList<HashMap<String, String>>();

		// Created in onCreate, so it is bound to the main looper and runs network results where
		// views may be changed. Codes: 999 for flag "1018", 0 for any failure, 20 for success.
		curingRecordHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (destroyed) {
					return;
				}
				switch (msg.what) {
				// Closes the dialog, returns result code 204 to the caller and leaves the screen.
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					setResult(204);
					finish();
					break;
				// Failure keeps whatever rows are already shown and only ends the loading states.
				case 0: // 请求出错
					connectPD.dismiss();
					curingRecordLV.onRefreshComplete();
					Toast.makeText(CuringRecordActivity.this, "请求数据异常", //
							Toast.LENGTH_SHORT).show();
					break;
				// Draws from the field set by the callback just before this message was sent.
				case 20: // 成功
					connectPD.dismiss();
					curingRecordLV.onRefreshComplete();
					Toast.makeText(CuringRecordActivity.this, "请求数据成功", //
							Toast.LENGTH_SHORT).show();
					updateCuringRecordView(dbCuringRecordIndex);
					break;
				default:
					break;
				}
			}
		};

		// 创建导航栏、返回按钮及记录列表
		initCuringRecordView();

		// Every handler case dismisses this dialog, so it is created here, before any request can
		// start.
		connectPD = new ProgressDialog(this);

		// "NoSuchFile" marks a missing cache; any other content is taken as the data JSON saved
		// earlier by connectWithServer.
		String curingRecordContent = StringUtils.readData(this, //
				"CuringRecord.bin", global.getCarUserID());

		if (!"NoSuchFile".equals(curingRecordContent)) {
			Gson gson = new Gson();
			dbCuringRecordIndex = gson.fromJson(curingRecordContent,
					DBCuringRecordIndex.class);

			// A cache with records is drawn at once, and the list is put in its refreshing state
			// without scrolling; onRefreshComplete in the handler ends that state.
			if (dbCuringRecordIndex.getCuringRecordArr().size() != 0) {
				updateCuringRecordView(dbCuringRecordIndex);
				curingRecordLV.setRefreshing(false);
			} else {
				// An empty cached list is handled like a missing cache: block with the dialog and
				// fetch.
				connectPD.setMessage("数据加载中...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				// The request starts from onShow, so it begins only after the dialog is on screen
				// and the reply's dismiss has a shown dialog to close.
				connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						connectWithServer();
					}
				});
				connectPD.show();
			}
		} else {
			connectPD.setMessage("数据加载中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					connectWithServer();
				}
			});
			connectPD.show();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Drops queued messages; the destroyed flag covers any sent after this point. The dialog
		// is dismissed so it does not outlive the activity's window.
		curingRecordHandler.removeCallbacksAndMessages(null);
		if (connectPD != null) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Sizes are scaled from a 720x1280 reference screen; on a 1080x1920 screen the nav bar is
	 * 1920*100/1280 = 150 px tall and the cards 1080*688/720 = 1032 px wide.
	 */
	private void initCuringRecordView() {
		// 导航条标题
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(//
				global.getScreenWidth(), //
				global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;

		TextView navigatorBg = new TextView(this);
		if (global.isBinderUser()) {
			navigatorBg.setText("保养记录");
		} else {
			navigatorBg.setText(SystemUtils.getSpannableText("保养记录"));
		}
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		curingRecordLayout.addView(navigatorBg);

		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(//
				returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// Centers the return button vertically in the bar: with a 150 px bar and a 1920*90/1280 =
		// 135 px button, topMargin = (150-135)/2 = 7.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		curingRecordLayout.addView(returnBtn);

		final AbsListView.LayoutParams curingRecordItemParam = new AbsListView.LayoutParams(//
				global.getScreenWidth() * 688 / 720, //
				global.getScreenHeight() * 460 / 1280);

		// Six labels whose order matches map keys "0" to "5" and the holder fields filled below.
		final String[] curingRecordTitleArr = { "保养时间", "保养里程", "当前里程", "保养项目", "保养费用", "备        注" };

		final int firstTop = global.getScreenHeight() * 20 / 1280;
		final int titleLeft = global.getScreenWidth() * 20 / 720;
		final int titleWidth = global.getScreenWidth() * 150 / 720;
		final int ContentLeft = global.getScreenWidth() * 185 / 720;
		// Value column runs from ContentLeft to card width minus titleLeft, the right border; on a
		// 720 px screen 688-20-185 = 483, ending at 668.
		final int ContentWidth = curingRecordItemParam.width - titleLeft - ContentLeft;
		// Six rows of unitHeight start at firstTop; on a 1280 px screen they span 20 to 440 inside
		// a 460 px card.
		final int unitHeight = global.getScreenHeight() * 70 / 1280;

		curingRecordAdapter = new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself, not the record map.
				return position;
			}

			@Override
			public int getCount() {
				// Uses the counter rather than curingRecordArr.size(); updateCuringRecordView sets
				// both before notifying.
				return rowsOfCuringRecordLV;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CuringRecordViewHolder viewHolder;
				// A recycled card is reused through the holder in its tag; otherwise a card is
				// built once with labels, value fields and grid lines, and only the texts change
				// per position.
				if (convertView != null && convertView instanceof RelativeLayout) {
					viewHolder = (CuringRecordViewHolder) convertView.getTag();
				} else {
					convertView = new RelativeLayout(CuringRecordActivity.this);
					convertView.setLayoutParams(curingRecordItemParam);
					convertView.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);

					/////////////////////////////// 创建左侧标题 ///////////////////////////////
					for (int i = 0; i < 6; i++) {
						RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(//
								titleWidth, unitHeight);
						titleParam.leftMargin = titleLeft;
						// Label i sits on row i, i.e. firstTop + i*unitHeight.
						titleParam.topMargin = firstTop + unitHeight * i;
						TextView title = new TextView(CuringRecordActivity.this);
						title.setLayoutParams(titleParam);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
						title.setTextColor(Color.BLACK);
						title.setText(curingRecordTitleArr[i]);
						title.setGravity(Gravity.CENTER);
						((RelativeLayout) convertView).addView(title);
					}

					/////////////////////////////// 创建右侧的内容 ///////////////////////////////

					viewHolder = new CuringRecordViewHolder();

					RelativeLayout.LayoutParams mainDateParam = new RelativeLayout.LayoutParams(//
							ContentWidth, unitHeight);
					mainDateParam.leftMargin = ContentLeft;
					mainDateParam.topMargin = firstTop + unitHeight * 0;
					viewHolder.mainDate = new TextView(CuringRecordActivity.this);
					viewHolder.mainDate.setLayoutParams(mainDateParam);
					viewHolder.mainDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.mainDate.setTextColor(Color.BLACK);
					viewHolder.mainDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(viewHolder.mainDate);

					RelativeLayout.LayoutParams mainMileageParam = new RelativeLayout.LayoutParams(//
							ContentWidth, unitHeight);
					mainMileageParam.leftMargin = ContentLeft;
					mainMileageParam.topMargin = firstTop + unitHeight * 1;
					viewHolder.mainMileagle = new TextView(CuringRecordActivity.this);
					viewHolder.mainMileagle.setLayoutParams(mainMileageParam);
					viewHolder.mainMileagle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.mainMileagle.setTextColor(Color.BLACK);
					viewHolder.mainMileagle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(viewHolder.mainMileagle);

					RelativeLayout.LayoutParams currentMileageParam = new RelativeLayout.LayoutParams(//
							ContentWidth, unitHeight);
					currentMileageParam.leftMargin = ContentLeft;
					currentMileageParam.topMargin = firstTop + unitHeight * 2;
					viewHolder.currentMileage = new TextView(CuringRecordActivity.this);
					viewHolder.currentMileage.setLayoutParams(currentMileageParam);
					viewHolder.currentMileage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.currentMileage.setTextColor(Color.BLACK);
					viewHolder.currentMileage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(viewHolder.currentMileage);

					RelativeLayout.LayoutParams mainItemsParam = new RelativeLayout.LayoutParams(//
							ContentWidth, unitHeight);
					mainItemsParam.leftMargin = ContentLeft;
					mainItemsParam.topMargin = firstTop + unitHeight * 3;
					viewHolder.mainItems = new TextView(CuringRecordActivity.this);
					viewHolder.mainItems.setLayoutParams(mainItemsParam);
					viewHolder.mainItems.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.mainItems.setTextColor(Color.BLACK);
					// Keeps the item list on one line so it cannot grow past its row height.
					viewHolder.mainItems.setSingleLine();
					viewHolder.mainItems.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(viewHolder.mainItems);

					RelativeLayout.LayoutParams mainPriceParam = new RelativeLayout.LayoutParams(//
							ContentWidth, unitHeight);
					mainPriceParam.leftMargin = ContentLeft;
					mainPriceParam.topMargin = firstTop + unitHeight * 4;
					viewHolder.mainPrice = new TextView(CuringRecordActivity.this);
					viewHolder.mainPrice.setLayoutParams(mainPriceParam);
					viewHolder.mainPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.mainPrice.setTextColor(Color.BLACK);
					viewHolder.mainPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(viewHolder.mainPrice);

					RelativeLayout.LayoutParams maxSpeedParam = new RelativeLayout.LayoutParams(//
							ContentWidth, unitHeight);
					maxSpeedParam.leftMargin = ContentLeft;
					maxSpeedParam.topMargin = firstTop + unitHeight * 5;
					viewHolder.remark = new TextView(CuringRecordActivity.this);
					viewHolder.remark.setLayoutParams(maxSpeedParam);
					viewHolder.remark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.remark.setTextColor(Color.BLACK);
					viewHolder.remark.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(viewHolder.remark);

					// Stored before the grid lines are added; the holder reaches only the six
					// value fields.
					convertView.setTag(viewHolder);

					/////////////////////////////// 创建水平分隔线 ///////////////////////////////
					for (int i = 0; i < 7; i++) {
						RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(//
								curingRecordItemParam.width - titleLeft * 2, 1);
						horizonParam.leftMargin = titleLeft;
						horizonParam.topMargin = firstTop + unitHeight * i;
						View horizon = new View(CuringRecordActivity.this);
						horizon.setLayoutParams(horizonParam);
						horizon.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout) convertView).addView(horizon);
					}

					/////////////////////////////// 创建垂直分隔线 ///////////////////////////////
					for (int i = 0; i < 3; i++) {
						RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(//
								1, unitHeight * 6);
						switch (i) {
						case 0:
							verticalParam.leftMargin = titleLeft;
							break;
						case 1:
							verticalParam.leftMargin = titleLeft + titleWidth;
							break;
						case 2:
							verticalParam.leftMargin = curingRecordItemParam.width - titleLeft;
							break;
						}
						verticalParam.topMargin = firstTop;
						View vertical = new View(CuringRecordActivity.this);
						vertical.setLayoutParams(verticalParam);
						vertical.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout) convertView).addView(vertical);
					}

				}

				/////////////////////////////// 填充右侧的内容 ///////////////////////////////
				viewHolder.mainDate.setText(curingRecordArr.get(position).get("0"));
				viewHolder.mainMileagle.setText(curingRecordArr.get(position).get("1"));
				viewHolder.currentMileage.setText(curingRecordArr.get(position).get("2"));
				viewHolder.mainItems.setText(curingRecordArr.get(position).get("3"));
				viewHolder.mainPrice.setText(curingRecordArr.get(position).get("4"));
				viewHolder.remark.setText(curingRecordArr.get(position).get("5"));

				return convertView;
			}

		};
		// Height leaves the status bar, the nav bar and 26/1280 of the screen; the 13/1280 top
		// margin below the bar leaves the same gap at the bottom.
		RelativeLayout.LayoutParams curingRecordLVParam = new RelativeLayout.LayoutParams(//
				global.getScreenWidth() * 688 / 720,//
				global.getScreenHeight() - global.getStatusBarHeight() - //
						naviTextParams.height - global.getScreenHeight() * 26 / 1280);
		curingRecordLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		curingRecordLVParam.topMargin = naviTextParams.height + global.getScreenHeight() * 13 / 1280;
		curingRecordLV = new PullToRefreshListView(CuringRecordActivity.this);
		curingRecordLV.setLayoutParams(curingRecordLVParam);
		ListView contentLV = curingRecordLV.getRefreshableView();
		// A transparent divider with height 12/1280 of the screen acts as spacing between cards.
		contentLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		contentLV.setDividerHeight((global.getScreenHeight() * 12 / 1280));
		contentLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		contentLV.setAdapter(curingRecordAdapter);
		// Pull-down reuses the same request; its handler message ends the refresh.
		curingRecordLV.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				connectWithServer();
			}
		});
		curingRecordLayout.addView(curingRecordLV);
		
		
		// Placed at the list's top margin and hidden until an update yields zero records.
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams( //
				global.getScreenWidth() * 688 / 720, 
				global.getScreenHeight() * 390 / 1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noRecordParam.topMargin = curingRecordLVParam.topMargin;
		noRecordView = new NoRecordView(CuringRecordActivity.this, //
				 global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		curingRecordLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);

	}

	/**
	 * Posts {"type":"CURING_RECORD","id":user ID} as the form field "ralbeliaData" to the server
	 * URL and reports the outcome to the handler as code 20, 999 or 0.
	 */
	private void connectWithServer() {
		try {
			// 生成请求的数据包并打印出来
			JSONObject jsonObject = new JSONObject(); // 总json
			jsonObject.put("type", "CURING_RECORD"); //
			jsonObject.put("id", global.getCarUserID()); //
			// 把总json包加入到RequestParams
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			// 现在将信息传给服务器
			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout in milliseconds, i.e. 10 seconds.
			client.setTimeout(10000); // 设置链接超时
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);

					System.out.println("成功接收到了 " + response.toString());

					try {
						// Success needs flag equal to the string "1000" and the echoed type; a
						// missing key throws JSONException and is reported as code 0.
						if (response.get("flag").equals("1000") //
								&& response.get("type").equals("CURING_RECORD")) {
							JSONObject dataObject = response.getJSONObject("data");

							Gson gson = new Gson();

							// The raw data object is parsed into the field and also saved as the
							// new cache, so the next open can draw it without waiting for the
							// server.
							dbCuringRecordIndex = gson.fromJson(dataObject.toString(), //
									DBCuringRecordIndex.class);

							StringUtils.saveData(CuringRecordActivity.this, //
									"CuringRecord.bin", dataObject.toString(), 
									global.getCarUserID());
							
							Message msg = new Message();
							msg.what = 20; // 成功
							curingRecordHandler.sendMessage(msg);
								
						} else if(response.get("flag").equals("1018")){ // 二次开卡
							Message msg = new Message();
							msg.what = 999;
							curingRecordHandler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 0; // 请求出错
							curingRecordHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0; // 请求出错
						curingRecordHandler.sendMessage(msg);
					}

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");							
					Message msg = new Message();
					msg.what = 0; // 连接不上服务器
					curingRecordHandler.sendMessage(msg);

				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// A reply body that is not JSON goes through the JSON failure path with null,
					// so both failure callbacks send code 0; the cast selects that overload.
					onFailure(e, (JSONObject) null);
				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0; // 请求出错
			curingRecordHandler.sendMessage(msg);
		}

	}

	/**
	 * The parameter shadows the field of the same name. Flattens each record to strings with
	 * units, e.g. main mileage 5000 becomes "5000公里" and price 300 becomes "300元".
	 */
	private void updateCuringRecordView(DBCuringRecordIndex dbCuringRecordIndex) {
		rowsOfCuringRecordLV = dbCuringRecordIndex.getCuringRecordArr().size();
		// Cleared before refilling so repeated refreshes replace the rows instead of appending
		// duplicates.
		curingRecordArr.clear();
		
		for (int i = 0; i < rowsOfCuringRecordLV; i++) {
			HashMap<String, String> drivingRecord = new HashMap<String, String>();
			drivingRecord.put("0", dbCuringRecordIndex.getCuringRecordArr().get(i).getMainDate());
			drivingRecord.put("1", dbCuringRecordIndex.getCuringRecordArr().get(i).getMainMileage() + "公里");
			drivingRecord.put("2", dbCuringRecordIndex.getCuringRecordArr().get(i).getNowMileage() + "公里");
			drivingRecord.put("3", dbCuringRecordIndex.getCuringRecordArr().get(i).getMainProject());
			drivingRecord.put("4", dbCuringRecordIndex.getCuringRecordArr().get(i).getMainPrice() + "元");
			drivingRecord.put("5", dbCuringRecordIndex.getCuringRecordArr().get(i).getRemark());
			
			curingRecordArr.add(drivingRecord); 
		}
		// Called after both the counter and the list are updated, so getCount and getView agree.
		curingRecordAdapter.notifyDataSetChanged();
		
		// An empty result shows the empty-state view over the list area; any records hide it
		// again.
		if (rowsOfCuringRecordLV == 0) {
			noRecordView.setVisibility(View.VISIBLE);
		
		}else {
			noRecordView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the six value fields of one card in row order; it is stored in the card's tag so
	 * recycled cards skip the layout work.
	 */
	static class CuringRecordViewHolder {
		TextView mainDate;
		TextView mainMileagle;
		TextView currentMileage;
		TextView mainItems;
		TextView mainPrice;
		TextView remark;
	}



}
