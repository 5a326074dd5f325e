/*
 * Shows the details of one self-drive trip. onCreate builds a title bar, a back button and a
 * one-card ListView seeded with an empty placeholder item, then shows a progress dialog whose
 * onShow listener sends the request. connectWithServer posts a JSON-wrapped request, and its
 * callbacks report to travelDetailHandler on the main thread with message codes 43, 0 or 999. The
 * handler dismisses the dialog and then refreshes the adapter from the replaced data holder, shows
 * an error toast, or finishes with result 204. All sizes are scaled from a 720x1280 reference
 * against the screen size held by Global.
 */
package com.ralbelia.activity_detail;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBTravlerTeamAndTravlerIndex;
import com.ralbelia.model.TravleTeamAndTravlerItem;
import com.ralbelia.model.UserInfoSelfDrive;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler created in onCreate keeps a reference to this activity, and the annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class TravelDetailActivity extends Activity {
	private RelativeLayout travelDetailLayout;
	/**
	 * The adapter reads rowsOfTravelDetailLV and dbTravlerTeamAndTravlerIndex through the fields
	 * on every call, so it sees the data object that replaces the placeholder once a reply
	 * arrives.
	 */
	private BaseAdapter travelDetailAdapter;
	private ListView travelDetailLV;
	private Global global;
	/**
	 * Starts as a holder with one empty item and is reassigned to the Gson-parsed reply inside
	 * onSuccess.
	 */
	private DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex;
	private Handler travelDetailHandler;
	private NoRecordView noRecordView;
	/**
	 * Size in dip shared by every text view in a row card.
	 */
	private float textSize;
	/**
	 * Value returned by getCount. It starts at 1 to match the single placeholder item and is later
	 * set to the size of the parsed list.
	 */
	private int rowsOfTravelDetailLV;
	private ProgressDialog connectPD;
	/**
	 * Counter for view ids. Each newly built row card takes two ids (the participants block and
	 * the last divider) so its BELOW and ABOVE rules have anchors.
	 */
	private int widgetsId = 0x00000001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_travel);
		global = (Global) getApplication();
		// A null car user id means the Application state has been lost, so it is restored here
		// before the request needs that id.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		travelDetailLayout = (RelativeLayout) findViewById(R.id.travel_detail_relative_layout);
		textSize = 13.0f;
		// One row is declared before any data arrives, and it is backed by the placeholder added
		// just below, so index 0 in getView has an item.
		rowsOfTravelDetailLV = 1;
		dbTravlerTeamAndTravlerIndex = new DBTravlerTeamAndTravlerIndex();
		TravleTeamAndTravlerItem travelItem = new TravleTeamAndTravlerItem();
		dbTravlerTeamAndTravlerIndex.getData().add(travelItem);
		initTravelDetailView();
		// The handler is created before the dialog is shown, and the request starts only from
		// onShow, so it exists before any callback can post to it.
		travelDetailHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 43 is sent only after the parsed data has been stored in the field, so the
				// refresh reads the new list.
				case 43:
					connectPD.dismiss();
					Toast.makeText(TravelDetailActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					updateTravelDetailView(dbTravlerTeamAndTravlerIndex);
					break;
				case 0:
					connectPD.dismiss();
					Toast.makeText(TravelDetailActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				// Code 999 closes the screen with result code 204 so the caller can react to it.
				case 999:
						System.out.println("二次开卡了");
						connectPD.dismiss();
						setResult(204);
						finish();
					break;
				}
			};
		};
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// Starting the request from onShow rather than directly in onCreate ties it to the dialog
		// being on screen, which the handler later dismisses.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				connectWithServer();

			}
		});
		connectPD.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-visible dialog before the window goes away avoids Android's
		// leaked-window error.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	private void initTravelDetailView() {
		// 导航栏
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("自驾详情");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(0xffffffff);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		travelDetailLayout.addView(navigatorBg);
		// 返回按钮
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// Centres the button vertically in the bar. With a 1280 px screen, (100 - 90) / 2 gives a
		// top margin of 5 px.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		travelDetailLayout.addView(returnBtn);

		// 自驾详情列表

		// 整个自驾详情LIstView的item中的控件的布局参数

		final AbsListView.LayoutParams travelItemParam = new AbsListView.LayoutParams(global.getScreenWidth() * 688 / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int firstTop = global.getScreenHeight() * 20 / 1280;
		final int titleLeft = global.getScreenWidth() * 20 / 720;
		final int titleWidth = global.getScreenWidth() * 200 / 720;
		final int ContentLeft = global.getScreenWidth() * 235 / 720;
		// The content width is what remains after the content offset and one title margin. For
		// example, 688 - 20 - 235 = 433 px.
		final int ContentWidth = travelItemParam.width - titleLeft - ContentLeft;
		final int unitHeight = global.getScreenHeight() * 70 / 1280;
		final String[] travelDetailTitleArr = { "出发时间", "发车地点", "行车终点", "累计驾时", "累计驾程" };

		travelDetailAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TravelDetailTag travelDetailTag;
				// A recycled RelativeLayout already carries its TravelDetailTag holder, so only
				// the texts below are reset and no child views are rebuilt.
				if (convertView != null && (convertView instanceof RelativeLayout)) {
					travelDetailTag = (TravelDetailTag) convertView.getTag();
				} else {
					convertView = new RelativeLayout(TravelDetailActivity.this);
					convertView.setLayoutParams(travelItemParam);
					convertView.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
					// 为了使用margin露出圆角背景
					RelativeLayout.LayoutParams topWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, firstTop);
					topWhiteParam.leftMargin = 0;
					topWhiteParam.topMargin = 0;
					View topWhite = new View(TravelDetailActivity.this);
					topWhite.setLayoutParams(topWhiteParam);
					topWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
					((RelativeLayout) convertView).addView(topWhite);
					// 先来5个大标题
					for (int i = 0; i < 5; i++) {
						// Each title sits unitHeight below the previous one. With the sample sizes
						// the tops are 20, 90, 160, 230 and 300 px.
						RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
						titleParam.leftMargin = titleLeft;
						titleParam.topMargin = firstTop + unitHeight * i;
						TextView title = new TextView(TravelDetailActivity.this);
						title.setLayoutParams(titleParam);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						title.setTextColor(0xff000000);
						title.setText(travelDetailTitleArr[i]);
						title.setGravity(Gravity.CENTER);
						((RelativeLayout) convertView).addView(title);
					}

					travelDetailTag = new TravelDetailTag();
					// 开始时间
					RelativeLayout.LayoutParams startTimeParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					startTimeParam.leftMargin = ContentLeft;
					// Evaluates to 0 + firstTop, the same top as the first title, so the start
					// time lines up with its label.
					startTimeParam.topMargin=topWhiteParam.topMargin+topWhiteParam.height;
					travelDetailTag.startTimeTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.startTimeTV.setLayoutParams(startTimeParam);
					travelDetailTag.startTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.startTimeTV.setTextColor(0xff000000);
					travelDetailTag.startTimeTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(travelDetailTag.startTimeTV);
					// 开始位置
					RelativeLayout.LayoutParams startPointParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					startPointParam.leftMargin = ContentLeft;
					startPointParam.topMargin = firstTop + unitHeight * 1;
					travelDetailTag.startPointTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.startPointTV.setLayoutParams(startPointParam);
					travelDetailTag.startPointTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.startPointTV.setTextColor(0xff000000);
					travelDetailTag.startPointTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					((RelativeLayout) convertView).addView(travelDetailTag.startPointTV);
					// 终点
					RelativeLayout.LayoutParams endPointParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					endPointParam.leftMargin = ContentLeft;
					endPointParam.topMargin = firstTop + unitHeight * 2;
					travelDetailTag.endPointTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.endPointTV.setLayoutParams(endPointParam);
					travelDetailTag.endPointTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.endPointTV.setTextColor(0xff000000);
					travelDetailTag.endPointTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					// Keeps the value to one line so it stays inside its fixed unitHeight slot.
					travelDetailTag.endPointTV.setSingleLine();
					((RelativeLayout) convertView).addView(travelDetailTag.endPointTV);
					// 累计驾时
					RelativeLayout.LayoutParams totoalTimeParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					totoalTimeParam.leftMargin = ContentLeft;
					totoalTimeParam.topMargin = firstTop + unitHeight * 3;
					travelDetailTag.totalTimeTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.totalTimeTV.setLayoutParams(totoalTimeParam);
					travelDetailTag.totalTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.totalTimeTV.setTextColor(0xff000000);
					travelDetailTag.totalTimeTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					travelDetailTag.totalTimeTV.setSingleLine();
					((RelativeLayout) convertView).addView(travelDetailTag.totalTimeTV);
					// 累计驾程
					RelativeLayout.LayoutParams totoalMileageParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					totoalMileageParam.leftMargin = ContentLeft;
					totoalMileageParam.topMargin = firstTop + unitHeight * 4;
					travelDetailTag.totalMileageTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.totalMileageTV.setLayoutParams(totoalMileageParam);
					travelDetailTag.totalMileageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.totalMileageTV.setTextColor(0xff000000);
					travelDetailTag.totalMileageTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					travelDetailTag.totalMileageTV.setSingleLine();
					((RelativeLayout) convertView).addView(travelDetailTag.totalMileageTV);
					// 参与人数 布局
					RelativeLayout.LayoutParams joinerLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
					joinerLayoutParam.leftMargin = 0;
					joinerLayoutParam.topMargin = firstTop + unitHeight * 5;
					RelativeLayout joinerLayout=new RelativeLayout(TravelDetailActivity.this);
					joinerLayout.setLayoutParams(joinerLayoutParam);
					// The id lets the bottom strip and the last divider be placed BELOW this block
					// whatever its final height is.
					joinerLayout.setId(widgetsId++);
					((RelativeLayout) convertView).addView(joinerLayout);
					//参与人数  内容
					RelativeLayout.LayoutParams joinerContentParam = new RelativeLayout.LayoutParams(ContentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					joinerContentParam.leftMargin = ContentLeft;
					joinerContentParam.topMargin =global.getScreenHeight()*15/1280;
					travelDetailTag.joinerContentTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.joinerContentTV.setLayoutParams(joinerContentParam);
					travelDetailTag.joinerContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.joinerContentTV.setTextColor(0xff000000);
					// Adds extra spacing between wrapped name lines, scaled by 15/1280 of the
					// screen height.
					travelDetailTag.joinerContentTV.setLineSpacing(global.getScreenHeight()*15/1280,1);
					travelDetailTag.joinerContentTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					joinerLayout.addView(travelDetailTag.joinerContentTV);
					//参与人数  标记
					RelativeLayout.LayoutParams joinerTitleParam = new RelativeLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					joinerTitleParam.leftMargin = titleLeft;
					// The label is centred vertically against the block, so it follows the middle
					// of a multi-line name list.
					joinerTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
					travelDetailTag.joinerTitleTV = new TextView(TravelDetailActivity.this);
					travelDetailTag.joinerTitleTV.setLayoutParams(joinerTitleParam);
					travelDetailTag.joinerTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					travelDetailTag.joinerTitleTV.setTextColor(0xff000000);
					travelDetailTag.joinerTitleTV.setGravity(Gravity.CENTER);
					joinerLayout.addView(travelDetailTag.joinerTitleTV);
					
					
					convertView.setTag(travelDetailTag);
					
					
					// 行间横线
					for (int i = 0; i < 6; i++) {
						// Six 1 px lines are drawn at the top of each of the five rows and at the
						// top of the participants block. With the sample sizes they are at 20, 90,
						// 160, 230, 300 and 370 px.
						RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(travelItemParam.width - titleLeft * 2, 1);
						horizonParam.leftMargin = titleLeft;
						horizonParam.topMargin = firstTop + unitHeight * i;
						View horizon = new View(TravelDetailActivity.this);
						horizon.setLayoutParams(horizonParam);
						horizon.setBackgroundColor(0xffcccccc);
						((RelativeLayout) convertView).addView(horizon);
					}
					
					//最下面的白色块，为了突出圆角背景
					RelativeLayout.LayoutParams bottomWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, firstTop);
					bottomWhiteParam.leftMargin = 0;
					// The bottom strip is anchored below the variable-height participants block,
					// which makes it the lowest child and so sets the card's height.
					bottomWhiteParam.addRule(RelativeLayout.BELOW,joinerLayout.getId());
					View bottomWhite = new View(TravelDetailActivity.this);
					bottomWhite.setLayoutParams(bottomWhiteParam);
					bottomWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
					((RelativeLayout) convertView).addView(bottomWhite);
					
					// 行间横线
					RelativeLayout.LayoutParams lastHorParam = new RelativeLayout.LayoutParams(travelItemParam.width - titleLeft * 2, 1);
					// The closing line sits directly under the participants block and gets its own
					// id, which the vertical lines use as their anchor.
					lastHorParam.addRule(RelativeLayout.BELOW, joinerLayout.getId());
					lastHorParam.leftMargin = titleLeft;
					View lastHor = new View(TravelDetailActivity.this);
					lastHor.setLayoutParams(lastHorParam);
					lastHor.setBackgroundColor(0xffcccccc);
					lastHor.setId(widgetsId++);
					((RelativeLayout) convertView).addView(lastHor);
					
					//底部三个竖线
					for (int i = 0; i < 3; i++) {
						// The three separators sit at the left edge, at the title/content boundary
						// and at the right edge. They are drawn upward from above the last divider
						// with a height of twenty rows.
						RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight * 20);
						switch (i) {
						case 0:
							verticalParam.leftMargin = titleLeft;
							break;
						case 1:
							verticalParam.leftMargin = titleLeft + titleWidth;
							break;
						case 2:
							verticalParam.leftMargin = travelItemParam.width - titleLeft;
							break;
						}
						verticalParam.addRule(RelativeLayout.ABOVE, lastHor.getId());
						View vertical = new View(TravelDetailActivity.this);
						vertical.setLayoutParams(verticalParam);
						vertical.setBackgroundColor(0xffcccccc);
						((RelativeLayout) convertView).addView(vertical);
					}
					//把修饰的白色块顶到上面
					((RelativeLayout) convertView).bringChildToFront(topWhite);
				}
				// Reads through the field on every call, so rows come from whichever data object
				// is current.
				TravleTeamAndTravlerItem thisTravel = dbTravlerTeamAndTravlerIndex.getData().get(position);
				// 设置控件的值
				// 开始时间
				travelDetailTag.startTimeTV.setText(thisTravel.getTeamInfo().getRealStartTime());
				// 开始地点
				travelDetailTag.startPointTV.setText(thisTravel.getTeamInfo().getStartAddress());
				// 终点
				travelDetailTag.endPointTV.setText(thisTravel.getTeamInfo().getEndAddress());
				// 累计驾时
				try {
					// The difference is parsed as whole minutes. For example, 1530 gives 25 hours,
					// which is 1 day, so the text reads 1天1小时30分钟. Below 1440 minutes the day part
					// is left out.
					int totalTime = Integer.parseInt(thisTravel.getTeamInfo().getDiffTime());
					int hours = totalTime / 60;
					int days = hours / 24;
					String timeString;
					if (days > 0) {
						timeString = days + "天" + hours % 24 + "小时" + totalTime % 60 + "分钟";
					} else {
						timeString = hours % 24 + "小时" + totalTime % 60 + "分钟";
					}
					travelDetailTag.totalTimeTV.setText(timeString);
				} catch (Exception e) {
					// Any parse failure, including a null value, falls back to a fixed
					// unknown-time text instead of failing the row.
					travelDetailTag.totalTimeTV.setText("未知时间");
				}

				// 累计驾程
				try {
					// The distance is divided by 1000 and shown with one decimal. For example,
					// 12345 becomes 12.3公里.
					double km = Double.parseDouble(thisTravel.getTeamInfo().getDistance()) / 1000;
					DecimalFormat df = new DecimalFormat("0.0");
					String distanceString = df.format(km);
					travelDetailTag.totalMileageTV.setText(distanceString + "公里");
				} catch (Exception e) {
					travelDetailTag.totalMileageTV.setText("未知驾程");
				}
				// 参与人员（包括自己）
				if("null".equals(thisTravel.getTeamInfo().getNikeName())){
					travelDetailTag.joinerTitleTV.setText("参加人数");
					travelDetailTag.joinerContentTV.setText("暂无");
				}else{
					// The team's own nickname counts as one person on top of the user list. For
					// example, two listed users give 3人.
					int totalNum=thisTravel.getUserInfoList().size()+1;
					travelDetailTag.joinerTitleTV.setText("参加人数:"+totalNum+"人");
					StringBuilder joinerNames=new StringBuilder();
					joinerNames.append(thisTravel.getTeamInfo().getNikeName());
					for(UserInfoSelfDrive user:thisTravel.getUserInfoList()){
						// The names are joined with two spaces, with the team nickname first.
						joinerNames.append("  "+user.getNickName());
					}
					travelDetailTag.joinerContentTV.setText(joinerNames.toString());
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				// The row count follows the field rather than the list, so new data shows only
				// after updateTravelDetailView updates it and notifies the adapter.
				return rowsOfTravelDetailLV;
			}
		};

		// The list height is the screen minus the status bar, the title bar and 26/1280 of the
		// height. Together with the 13/1280 top offset, this leaves an equal gap above and below
		// the list.
		RelativeLayout.LayoutParams travelDetailLVParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, global.getScreenHeight() - global.getStatusBarHeight() - naviTextParams.height - global.getScreenHeight() * 26 / 1280);
		travelDetailLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		travelDetailLVParam.topMargin = naviTextParams.height + global.getScreenHeight() * 13 / 1280;
		travelDetailLV = new ListView(this);
		travelDetailLV.setLayoutParams(travelDetailLVParam);
		// A transparent divider with a height set below shows as an empty 12/1280-screen gap
		// between cards.
		travelDetailLV.setDivider(new ColorDrawable(0x00000000));
		travelDetailLV.setDividerHeight(global.getScreenHeight()*12/1280);
		travelDetailLV.setSelector(new ColorDrawable(0x00000000));
		travelDetailLV.setAdapter(travelDetailAdapter);
		travelDetailLayout.addView(travelDetailLV);
		//无记录
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, global.getScreenHeight() * 390 / 1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The no-record panel shares the list's top offset and stays hidden until an empty result
		// arrives.
		noRecordParam.topMargin =travelDetailLVParam.topMargin;
		noRecordView = new NoRecordView(this, global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		travelDetailLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);
	}

	//链接服务器
	private void connectWithServer() {
		try {
			JSONObject jsonObject = new JSONObject();
			// Four fields describe the query, and both the id and cacheUserId take the current car
			// user id.
			jsonObject.put("type", "SELF_DRIVE");
			jsonObject.put("id", global.getCarUserID());
			jsonObject.put("cacheUserId", global.getCarUserID());
			jsonObject.put("selfDrivetype", "MY_SELF_DRIVE_DETAIL");
			RequestParams params = new RequestParams();
			// The whole request travels as one JSON string in the form field ralbeliaData.
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// A 20-second timeout bounds how long the loading dialog can stay up before the
			// failure path sends code 0.
			client.setTimeout(20 * 1000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					travelDetailHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// The string-body failure is routed to the JSON overload with a null body, so
					// both failure kinds end in the same code 0 message.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					try {
						// Both values are compared with String.equals, so a match needs the flag
						// "1000" and the type "SELF_DRIVE" to arrive as JSON strings.
						if (response.get("flag").equals("1000") && response.get("type").equals("SELF_DRIVE")) {
							final JSONObject dataObject = response.getJSONObject("data");
							// Only an inner type of 100 is parsed as trip data. Any other inner
							// type on a successful flag takes the same 999 path as flag "1018".
							if (dataObject.getInt("type") == 100) {
								Gson gson = new Gson();
								// The placeholder list is emptied, and then the whole holder is
								// replaced by the object Gson builds from the data block.
								dbTravlerTeamAndTravlerIndex.getData().clear();
								dbTravlerTeamAndTravlerIndex = gson.fromJson(dataObject.toString(), DBTravlerTeamAndTravlerIndex.class);
								Message msg = new Message();
								msg.what = 43;
								travelDetailHandler.sendMessage(msg);
							} else {
								//二次开卡了
								Message msg = new Message();
								msg.what = 999;
								travelDetailHandler.sendMessage(msg);
							}
						} else if (response.get("flag").equals("1018")){
							//二次开卡了
							Message msg = new Message();
							msg.what = 999;
							travelDetailHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 0;
							travelDetailHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						travelDetailHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			// Building the request JSON failing also sends code 0, so the handler still dismisses
			// the dialog.
			Message msg = new Message();
			msg.what = 0;
			travelDetailHandler.sendMessage(msg);
		}
	}

	private void updateTravelDetailView(DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex) {
		// Copies the new list size into the count that getCount returns, then asks the list to
		// redraw with it.
		rowsOfTravelDetailLV = dbTravlerTeamAndTravlerIndex.getData().size();
		travelDetailAdapter.notifyDataSetChanged();
		// An empty result shows the no-record panel over the list area.
		if (rowsOfTravelDetailLV == 0) {
			noRecordView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View holder stored as each row card's tag, so a recycled card can be refilled without
	 * searching its children.
	 */
	private static class TravelDetailTag {
		// 出发时间
		public TextView startTimeTV;
		// 发车地点
		public TextView startPointTV;
		// 行车终点
		public TextView endPointTV;
		// 累计驾时
		public TextView totalTimeTV;
		// 累计驾程
		public TextView totalMileageTV;
		//参与人数  标记
		public TextView joinerTitleTV;
		//参与人数  内容
		public TextView joinerContentTV;
	}
}
