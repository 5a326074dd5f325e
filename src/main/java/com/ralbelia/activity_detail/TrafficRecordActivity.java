/*
 * Shows the signed-in user's list of saved navigation warning settings as hand-built list rows,
 * and lets the user change, delete or re-edit each one. Loading and updating both follow one
 * pattern: a new ProgressDialog is shown, its show callback sends a JSON request to the server URL
 * held in Global, and the response handler posts a what code (0, 42 or 999) to
 * trafficRecordHandler, which dismisses whichever dialog connectPD holds and reacts. The adapter
 * reads dbTrafficRecordIndex and rowsOfTrafficRecordLV, which are replaced after each successful
 * load. statusOperation and navigationStatus are set by the row menu before an update request is
 * built, and statusOperation is read again when the result toast is chosen.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBTrafficRecordIndex;
import com.ralbelia.model.TrafficRecord;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TrafficRecordActivity extends Activity {

	/**
	 * Backing data for the list; a successful load replaces this whole object with the one Gson
	 * parses, and the adapter looks it up again on every getView call.
	 */
	private DBTrafficRecordIndex dbTrafficRecordIndex;
	
	private RelativeLayout trafficRecordLayout;
	private float textSize;
	private Global global;
	/**
	 * Value returned by getCount; it starts at 1 for the placeholder row and is reset to the list
	 * size after each load.
	 */
	private int rowsOfTrafficRecordLV;
	private ListView trafficRecordLV;
	private BaseAdapter trafficRecordLVAdapter;
	private NoRecordView noRecordView;
	/**
	 * Field reassigned each time a new loading dialog is made; the handler and onDestroy dismiss
	 * only the latest one.
	 */
	private ProgressDialog connectPD; 
	
	/**
	 * Status string sent with an update request, "1" or "0", chosen by the row's status menu.
	 */
	private String navigationStatus;
	/**
	 * 0 means a plain list load; otherwise it holds UpdateOperation or DeleteOperation until the
	 * handler resets it after showing the result toast.
	 */
	private int statusOperation;
	/**
	 * Also compared against resultCode in onActivityResult, where a child returning this value
	 * triggers a reload.
	 */
	private final int UpdateOperation = 0xee;
	private final int DeleteOperation = 0xff;
	

	/**
	 * Receives the what codes posted by both request callbacks: 0 for any failure, 42 for a loaded
	 * list, 999 for the server's 1018 flag.
	 */
	private Handler trafficRecordHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_traffic_record);
		global=(Global) getApplication();
		//global被回收后恢复数据
		if(global.getCarUserID()==null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		trafficRecordLayout = (RelativeLayout) findViewById(R.id.traffic_record_relative_layout);
		
		textSize = 13f;
		
		// One empty record is added so the list shows a single placeholder row until the first
		// response arrives.
		dbTrafficRecordIndex = new DBTrafficRecordIndex();
		TrafficRecord record = new TrafficRecord();
		dbTrafficRecordIndex.getNavigationList().add(record);
		
		rowsOfTrafficRecordLV =1;
		
		trafficRecordHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Failure path; a nonzero statusOperation shows the settings-change failure toast
				// instead of the generic one and resets it so the next load counts as plain.
				case 0:
					connectPD.dismiss();
					if(statusOperation!=0){
						Toast.makeText(TrafficRecordActivity.this, "修改导航设置失败", Toast.LENGTH_SHORT).show();
						statusOperation=0;
					}else{
						Toast.makeText(TrafficRecordActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					}
					break;
				case 42:
					// The toast text depends on statusOperation, and this branch resets it to 0
					// after use.
					if(statusOperation!=0){
						Toast.makeText(TrafficRecordActivity.this, "修改导航设置成功", Toast.LENGTH_SHORT).show();
						statusOperation=0;
					}else{
						Toast.makeText(TrafficRecordActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					}
					connectPD.dismiss();
					updateTrafficRecordView(dbTrafficRecordIndex);
					break;
				// Passes 204 up to the caller and closes, the same result this activity forwards
				// from its own children in onActivityResult.
				case 999:
					connectPD.dismiss();
					System.out.println("二次开卡了");
					TrafficRecordActivity.this.setResult(204);
					TrafficRecordActivity.this.finish();
					break;
				default:
					break;
				}
			}
			
		};
		
		// The views must exist before the dialog shows, because a fast response reaches
		// updateTrafficRecordView, which uses the adapter and noRecordView.
		initTrafficRecordView();
		
		connectPD = new ProgressDialog(TrafficRecordActivity.this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request is started from onShow, so it is only sent once the dialog is on screen and
		// the handler always has a showing dialog to dismiss.
		connectPD.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				askForNavigationList();
			}
		});
		connectPD.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-showing dialog window from outliving the destroyed
		// activity.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // A child that returned 204 makes this activity return 204 to its own caller as well.
		 if(resultCode==204){
			 System.out.println("二次开卡了");
			 TrafficRecordActivity.this.setResult(204);
			 TrafficRecordActivity.this.finish();
		 }
		 // A child that returned UpdateOperation starts a fresh load behind a new dialog, so edits
		 // made there show up in the list.
		 if(resultCode==UpdateOperation){
				connectPD = new ProgressDialog(TrafficRecordActivity.this);
				connectPD.setMessage("数据加载中...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				connectPD.setOnShowListener(new OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						askForNavigationList();
					}
				});
				connectPD.show();
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the title bar, back button, list and empty-list view in code, sizing everything as
	 * fractions of the screen size from Global (a 720×1280 reference), and defines the adapter
	 * that draws each record.
	 */
	private void initTrafficRecordView(){
		//首部
		LayoutParams navigatorParams = new LayoutParams(global.getScreenWidth(), (10*global.getScreenHeight()/128));
		navigatorParams.leftMargin = 0;
		navigatorParams.topMargin = 0;
		
		
		TextView navigatorBgTV = new TextView(TrafficRecordActivity.this);
		navigatorBgTV.setText("电子狗设置记录");
		navigatorBgTV.setGravity(Gravity.CENTER);
		navigatorBgTV.setTextColor(Color.WHITE);
		navigatorBgTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
		navigatorBgTV.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBgTV.setLayoutParams(navigatorParams);
		trafficRecordLayout.addView(navigatorBgTV);
		
		//左按钮 9
		int returnButtonSize = (9* global.getScreenHeight()/128);
		LayoutParams returnBtnParam = new LayoutParams(
				returnButtonSize, returnButtonSize);
		returnBtnParam.leftMargin = (1* global.getScreenWidth()/72);
		// Centres the button vertically in the bar: on 720×1280 the button is 90 pixels and the
		// bar 100, so topMargin is (100 - 90) / 2 = 5 and leftMargin is 720 / 72 = 10.
		returnBtnParam.topMargin = (navigatorParams.height-returnButtonSize)/2;
		Button returnBtn = new Button(TrafficRecordActivity.this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TrafficRecordActivity.this.finish();
			}
		});
		trafficRecordLayout.addView(returnBtn);

		// Each row is 688/720 of the screen width and 390/1280 of its height, which is 688×390 on
		// a 720×1280 screen.
		final AbsListView.LayoutParams trafficRecordItemParam = new AbsListView.LayoutParams(
				global.getScreenWidth()*688/720,
				global.getScreenHeight()*390/1280
				);
		
		//////////////////////////////// ListView的Item的准备/////////////////////////////
		//电子狗左侧项
		final String[] trafficRecordTitleArr = {"设置时间","起        点","终        点","提        醒"};
		// Shared row geometry on 720×1280: firstTop 20, titleLeft 20, titleWidth 150, ContentLeft
		// 185, unitHeight 70, so the five 70-pixel rows run from y=20 to y=370 inside the
		// 390-pixel item.
		final int firstTop = global.getScreenHeight()*20/1280;
		final int titleLeft = global.getScreenWidth()*20/720;
		final int titleWidth = global.getScreenWidth()*150/720;
		final int ContentLeft=global.getScreenWidth()*185/720;
		// On 720×1280 this is 688 - 20 - 185 = 483 pixels.
		final int ContentWidth = trafficRecordItemParam.width-titleLeft-ContentLeft;
		final int unitHeight=global.getScreenHeight()*70/1280;
		
		//状态按钮处理弹窗
		final String[] statusArr = {"休眠状态","激活状态","删除设置","修改设置"};
		
		//listview的adapter
		trafficRecordLVAdapter = new BaseAdapter() {

			// Builds the full row layout only when no view is recycled, keeps its changing views
			// in a TrafficRecordTag, then fills text and click listeners from the record at this
			// position on every call.
			@Override
			public View getView(final int poisition, View convertView, ViewGroup parent) {
				TrafficRecordTag trafficRecordTag = null;
				if (convertView != null) {
					trafficRecordTag = (TrafficRecordTag) convertView.getTag();
				} else {
					convertView = new RelativeLayout(TrafficRecordActivity.this);
					convertView.setLayoutParams(trafficRecordItemParam);
					((RelativeLayout) convertView).setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
					
					// 左侧标签
					for(int i=0;i<4;i++){
						RelativeLayout.LayoutParams titleParams;
						// The fourth label spans two rows because it sits beside both the distance
						// and the warning-type lines; on 720×1280 it is 150×140 at top 20 + 70×3 =
						// 230.
						if(i!=3){
							titleParams = new RelativeLayout.LayoutParams(
									titleWidth,
									unitHeight
									);
						}else{
							titleParams = new RelativeLayout.LayoutParams(
									titleWidth,unitHeight*2);
						}
						titleParams.leftMargin = titleLeft;
						titleParams.topMargin = firstTop + unitHeight*i;
						
						TextView titleTV = new TextView(TrafficRecordActivity.this);
						titleTV.setLayoutParams(titleParams);
						titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						titleTV.setTextColor(Color.BLACK);
						titleTV.setText(trafficRecordTitleArr[i]);
						titleTV.setGravity(Gravity.CENTER);
						((RelativeLayout) convertView).addView(titleTV);
					}
					
					// The tag is created only for new views and stored with setTag, so recycled
					// views hand back the same TextViews and buttons.
					trafficRecordTag = new TrafficRecordTag();

					// 右侧内容
					//设置时间
					RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
							ContentWidth,
							unitHeight
							);
					timeParams.leftMargin = ContentLeft;
					// Each content field sits in row i of the grid at firstTop + unitHeight × i,
					// matching the labels on the left.
					timeParams.topMargin = firstTop + unitHeight*0;
					trafficRecordTag.timeTV = new TextView(TrafficRecordActivity.this);
					trafficRecordTag.timeTV.setLayoutParams(timeParams);
					trafficRecordTag.timeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					trafficRecordTag.timeTV.setTextColor(Color.BLACK);
					trafficRecordTag.timeTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout) convertView).addView(trafficRecordTag.timeTV);
					
					//起点
					RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
							ContentWidth,
							unitHeight
							);
					startParams.leftMargin = ContentLeft;
					startParams.topMargin = firstTop + unitHeight*1;
					trafficRecordTag.startAddressTV = new TextView(TrafficRecordActivity.this);
					trafficRecordTag.startAddressTV.setLayoutParams(startParams);
					trafficRecordTag.startAddressTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					trafficRecordTag.startAddressTV.setTextColor(Color.BLACK);
					trafficRecordTag.startAddressTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					trafficRecordTag.startAddressTV.setSingleLine();
					((RelativeLayout) convertView).addView(trafficRecordTag.startAddressTV);
					
					//终点
					RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
							ContentWidth,
							unitHeight
							);
					endParams.leftMargin = ContentLeft;
					endParams.topMargin = firstTop + unitHeight*2;
					trafficRecordTag.endAdressTV = new TextView(TrafficRecordActivity.this);
					trafficRecordTag.endAdressTV.setLayoutParams(endParams);
					trafficRecordTag.endAdressTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					trafficRecordTag.endAdressTV.setTextColor(Color.BLACK);
					trafficRecordTag.endAdressTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					trafficRecordTag.endAdressTV.setSingleLine();
					((RelativeLayout) convertView).addView(trafficRecordTag.endAdressTV);
					
					//距离提醒
					RelativeLayout.LayoutParams distanceParams = new RelativeLayout.LayoutParams(
							ContentWidth,
							unitHeight
							);
					distanceParams.leftMargin = ContentLeft;
					distanceParams.topMargin = firstTop + unitHeight*3;
					trafficRecordTag.distanceTV = new TextView(TrafficRecordActivity.this);
					trafficRecordTag.distanceTV.setLayoutParams(distanceParams);
					trafficRecordTag.distanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					trafficRecordTag.distanceTV.setTextColor(Color.BLACK);
					trafficRecordTag.distanceTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					trafficRecordTag.distanceTV.setSingleLine();
					((RelativeLayout) convertView).addView(trafficRecordTag.distanceTV);
					
					//提醒类别
					RelativeLayout.LayoutParams warningParams = new RelativeLayout.LayoutParams(
							ContentWidth,
							unitHeight
							);
					warningParams.leftMargin = ContentLeft;
					warningParams.topMargin = firstTop + unitHeight*4;
					trafficRecordTag.warningTV = new TextView(TrafficRecordActivity.this);
					trafficRecordTag.warningTV.setLayoutParams(warningParams);
					trafficRecordTag.warningTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					trafficRecordTag.warningTV.setTextColor(Color.BLACK);
					trafficRecordTag.warningTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					trafficRecordTag.warningTV.setSingleLine();
					((RelativeLayout) convertView).addView(trafficRecordTag.warningTV);
					
					//水平分割线，提醒两行之间不画
					for(int i=0;i<6;i++){
						// Lines are drawn at rows 0 to 5 except 4, so on 720×1280 they fall at y =
						// 20, 90, 160, 230 and 370, leaving the two reminder rows joined.
						if(i!=4){
							RelativeLayout.LayoutParams horizontalParams = new RelativeLayout.LayoutParams(
									trafficRecordItemParam.width-titleLeft*2,
									1
									);
							horizontalParams.leftMargin = titleLeft;
							horizontalParams.topMargin = firstTop + unitHeight*i;
							View horizontalView = new View(TrafficRecordActivity.this);
							horizontalView.setLayoutParams(horizontalParams);
							horizontalView.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout) convertView).addView(horizontalView);
						}
					}
					//垂直分割线
					//3条
					for(int i=0;i<3;i++){
						// Three 1-pixel vertical lines, each unitHeight×5 tall (350 on 720×1280),
						// at x = 20, 170 and 688 - 20 = 668.
						RelativeLayout.LayoutParams horizontalParams = new RelativeLayout.LayoutParams(
								1,
								unitHeight*5
								);
						switch (i) {
						case 0:
							horizontalParams.leftMargin = titleLeft;
							break;
						case 1:
							horizontalParams.leftMargin = titleLeft+titleWidth;
							break;
						case 2:
							horizontalParams.leftMargin = trafficRecordItemParam.width-titleLeft;
							break;
						default:
							break;
						}
						horizontalParams.topMargin = firstTop;
						View horizontalView = new View(TrafficRecordActivity.this);
						horizontalView.setLayoutParams(horizontalParams);
						horizontalView.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout) convertView).addView(horizontalView);
					}
					
					//地图按钮
					RelativeLayout.LayoutParams mapParams = new RelativeLayout.LayoutParams(
							global.getScreenWidth()*50/720,global.getScreenWidth()*50/720
							);
					// Right-aligned 10 pixels inside the content column and vertically centred in
					// the end-address row: on 720×1280 the 50-pixel button gets left 185 + 483 -
					// 10 - 50 = 608 and top 140 + (70 - 50) / 2 + 20 = 170.
					mapParams.leftMargin = ContentLeft+ContentWidth-global.getScreenWidth()*10/720-mapParams.width;
					//终点行内垂直居中
					mapParams.topMargin = unitHeight*2+(unitHeight-mapParams.width)/2+firstTop;
					trafficRecordTag.mapBtn = new Button(TrafficRecordActivity.this);
					trafficRecordTag.mapBtn.setLayoutParams(mapParams);
					trafficRecordTag.mapBtn.setBackgroundResource(R.drawable.selector_common_map_btn);
					((RelativeLayout) convertView).addView(trafficRecordTag.mapBtn);
					
					//按钮 width 200
					RelativeLayout.LayoutParams pullDownBtnParam1 = new RelativeLayout.LayoutParams(
							global.getScreenWidth()*200/720,global.getScreenHeight()*60/1280
							);
					// On 720×1280 the 200×60 status box sits at left 185 + 483 - 10 - 200 = 458
					// and top 20 + (70 - 60) / 2 = 25.
					pullDownBtnParam1.leftMargin = ContentLeft+ContentWidth-global.getScreenWidth()*10/720-pullDownBtnParam1.width;
					//设置时间行内垂直居中
					pullDownBtnParam1.topMargin = firstTop+(unitHeight-pullDownBtnParam1.height)/2;
					RelativeLayout pullDownBtn = new RelativeLayout(TrafficRecordActivity.this);
					pullDownBtn.setLayoutParams(pullDownBtnParam1);
					
					((RelativeLayout) convertView).addView(pullDownBtn);
					
					//状态名称
					RelativeLayout.LayoutParams statusTVParams = new RelativeLayout.LayoutParams(
							global.getScreenWidth()*160/720,
							LayoutParams.MATCH_PARENT
							);
					statusTVParams.leftMargin = 0;
					statusTVParams.topMargin = 0;
					trafficRecordTag.statusTV = new TextView(TrafficRecordActivity.this);
					trafficRecordTag.statusTV.setLayoutParams(statusTVParams);
					trafficRecordTag.statusTV.setTextColor(Color.BLACK);
					trafficRecordTag.statusTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize-1);
					trafficRecordTag.statusTV.setGravity(Gravity.CENTER);
					pullDownBtn.addView(trafficRecordTag.statusTV);
					//分割线
					RelativeLayout.LayoutParams statusVLineParam = new RelativeLayout.LayoutParams(
							1,
							LayoutParams.MATCH_PARENT
							);
					// The divider sits right after the 160-pixel status text, splitting the
					// 200-pixel box into text and a 40-pixel arrow area.
					statusVLineParam.leftMargin = statusTVParams.width;
					statusVLineParam.topMargin = 0;
					View statusVLine = new View(TrafficRecordActivity.this);
					statusVLine.setLayoutParams(statusVLineParam);
					statusVLine.setBackgroundColor(Color.rgb(206, 216, 158));
					pullDownBtn.addView(statusVLine);
					
					//下拉图标 11*7 width*11/720
					RelativeLayout.LayoutParams pullDownImageParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth()*11/720,
							global.getScreenWidth()*7/720
							);
					//垂直居中
					pullDownImageParam.leftMargin = statusVLineParam.leftMargin + (pullDownBtnParam1.width - statusTVParams.width - pullDownImageParam.width)/2;
					// Horizontally the arrow is centred in the 40-pixel area: on 720×1280 it is 11
					// wide, so left = 160 + (200 - 160 - 11) / 2 = 174.
					pullDownImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
					View pullDownImage = new View(TrafficRecordActivity.this);
					pullDownImage.setLayoutParams(pullDownImageParam);
					pullDownImage.setBackgroundResource(R.drawable.src_travel_pull_down);
					pullDownBtn.addView(pullDownImage);
					
					//点击事件
					RelativeLayout.LayoutParams pullDownBtnParam2 = new RelativeLayout.LayoutParams(
							pullDownBtnParam1.width - statusTVParams.width,
							LayoutParams.MATCH_PARENT
							);
					// The transparent button covers only the 40-pixel arrow area to the right of
					// the divider, so that strip is what opens the status menu.
					pullDownBtnParam2.leftMargin = statusVLineParam.leftMargin;
					pullDownBtnParam2.topMargin = 0;
					trafficRecordTag.pullDownBtn = new Button(TrafficRecordActivity.this);
					trafficRecordTag.pullDownBtn.setLayoutParams(pullDownBtnParam2);
					trafficRecordTag.pullDownBtn.setBackgroundColor(Color.TRANSPARENT);
					pullDownBtn.addView(trafficRecordTag.pullDownBtn);
					
					//边界线
					RelativeLayout.LayoutParams BorderParam = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT
							);
					// Added last so the rounded border is drawn over the whole box.
					View pullDownBorder = new View(TrafficRecordActivity.this);
					pullDownBorder.setLayoutParams(BorderParam);
					pullDownBorder.setBackgroundResource(R.drawable.corners_bg_main_huangli);
					pullDownBtn.addView(pullDownBorder);
					
					
					convertView.setTag(trafficRecordTag);
				}
				//更新
				final TrafficRecord trafficRecord = dbTrafficRecordIndex.getNavigationList().get(poisition);
				// Runs for new and recycled views alike, so every field is overwritten with the
				// current record's values.
				trafficRecordTag.timeTV.setText(trafficRecord.getCreateDate());
				trafficRecordTag.startAddressTV.setText(trafficRecord.getStartAddress());
				trafficRecordTag.endAdressTV.setText(trafficRecord.getEndAddress());
				trafficRecordTag.distanceTV.setText("距"+trafficRecord.getRemindMileage()+"进行语音预警");
				trafficRecordTag.warningTV.setText(trafficRecord.getWarningType());
				
				// Listeners are replaced on each bind so a recycled row never acts on the record
				// it showed before.
				trafficRecordTag.mapBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] startAr = trafficRecord.getStartPoint().split(",");
						String[] endAr = trafficRecord.getEndPoint().split(",");
						// Each point must split into exactly two comma-separated parts, for
						// example "x,y"; anything else makes the tap do nothing.
						if(startAr.length!=2||endAr.length!=2){
							return;
						}
						Intent naviIntent = new Intent();
						naviIntent.setClass(TrafficRecordActivity.this, NavigationActivity.class);
						naviIntent.putExtra("endAddress", trafficRecord.getEndAddress());
						naviIntent.putExtra("startAddress", trafficRecord.getStartAddress());
						naviIntent.putExtra("startXx", startAr[0]);
						naviIntent.putExtra("startYy", startAr[1]);
						naviIntent.putExtra("endXx", endAr[0]);
						naviIntent.putExtra("endYy", endAr[1]);
						naviIntent.putExtra("navigationId", trafficRecord.getNavigationId());
						// Only the first three characters of the reminder mileage are passed on,
						// so a value shorter than three characters makes subSequence throw.
						naviIntent.putExtra("remindMileage", trafficRecord.getRemindMileage().subSequence(0, 3));
						naviIntent.putExtra("navigationStatus", trafficRecord.getStatus());
						startActivityForResult(naviIntent, 0);
					}
				});
				
				// Status "0" is shown with the active label and "1" with the sleeping label,
				// matching the values the menu sends in its cases 1 and 0.
				if("0".equals(trafficRecord.getStatus())){
					trafficRecordTag.statusTV.setText("激活状态");
				}
				if("1".equals(trafficRecord.getStatus())){
					trafficRecordTag.statusTV.setText("休眠状态");
				}
				trafficRecordTag.pullDownBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog statusAlert = 
						new AlertDialog.Builder(TrafficRecordActivity.this)
						.setTitle("请选择状态")
						.setItems(statusArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Menu indexes follow statusArr: 0 sends status "1", 1 sends
								// status "0", 2 deletes, and 3 opens the edit screen without
								// contacting the server.
								switch (which) {
								case 0:
									// statusOperation must be set before doUpdateNavigationStatus,
									// because the request body is built from it once the dialog
									// shows.
									statusOperation=UpdateOperation;
									navigationStatus="1";
									doUpdateNavigationStatus(trafficRecord.getNavigationId());
									break;
								case 1:
									statusOperation=UpdateOperation;
									navigationStatus="0";
									doUpdateNavigationStatus(trafficRecord.getNavigationId());
									break;
								case 2:
									// For a delete, navigationStatus is set but
									// UpdateNavigationStatusToServer leaves it out of the request.
									statusOperation=DeleteOperation;
									navigationStatus="0";
									doUpdateNavigationStatus(trafficRecord.getNavigationId());
									break;
								case 3:
									//进入电子狗设置页面
									startUpdateTraffic(trafficRecord);
									break;
								default:
									break;
								}
							}
						})
						.setNegativeButton("取消", null).create();
						statusAlert.show();
					}
				});
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself, not a record; getView reads records straight from
				// dbTrafficRecordIndex.
				return position;
			}

			@Override
			public int getCount() {
				// Reads the field on each call, so notifyDataSetChanged picks up the row count set
				// in updateTrafficRecordView.
				return rowsOfTrafficRecordLV;
			}
		};
		
		// The list fills the height below the bar, less the status bar and a 26/1280 gap: on
		// 720×1280 that is 1280 - status bar - 100 - 26.
		LayoutParams trafficRecordLVParams = new LayoutParams(
				global.getScreenWidth()*688/720,
				global.getScreenHeight()-global.getStatusBarHeight()-navigatorParams.height -global.getScreenHeight()*26/1280
				);
		trafficRecordLVParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Starts 13/1280 below the bar (113 on 720×1280), which is half of the 26-pixel gap taken
		// from the height.
		trafficRecordLVParams.topMargin = navigatorParams.height+global.getScreenHeight()*13/1280;
		trafficRecordLV = new ListView(TrafficRecordActivity.this);
		trafficRecordLV.setLayoutParams(trafficRecordLVParams);
		trafficRecordLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		
		// Spacing between rows is 12/1280 of the screen height and drawn transparent.
		trafficRecordLV.setDividerHeight(global.getScreenHeight()*12/1280);
		
		trafficRecordLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		trafficRecordLV.setAdapter(trafficRecordLVAdapter);
		trafficRecordLayout.addView(trafficRecordLV);
		
		//提示无记录
		LayoutParams noRecordParams = new LayoutParams(
				global.getScreenWidth()*688/720,
				global.getScreenHeight()*390/1280
				);
		
		noRecordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noRecordParams.topMargin = trafficRecordLVParams.topMargin;
		// Placed at the list's top margin and hidden; updateTrafficRecordView makes it visible
		// when a load returns no records.
		noRecordView = new NoRecordView(TrafficRecordActivity.this,global.getScreenWidth(),global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParams);
		trafficRecordLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);
	}
	
	//请求用户的导航设置记录
	private void askForNavigationList(){
		// 获取服务器返回结果
		try {
			// Request body is a JSON string sent as the single form field ralbeliaData, naming the
			// request type and the user's car id.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "NAVIGATION_LIST");
			jsonObject.put("id", global.getCarUserID());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// A 10-second timeout, given in milliseconds.
			client.setTimeout(1000 * 10);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable arg0,
								JSONObject arg1) {
							super.onFailure(arg0, arg1);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							trafficRecordHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							// The string-body failure is sent through the JSON overload, so both
							// kinds of failure post what code 0.
							onFailure(arg0, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								// Only flag 1000 together with the matching type counts as
								// success; any other flag, or a missing key (which throws
								// JSONException), posts code 0.
								if (response.get("flag").equals("1000")&& response.get("type").equals("NAVIGATION_LIST")) {
									JSONObject dataObject = response.getJSONObject("data");
									Gson gson = new Gson();
									// The old list is cleared before the field is pointed at the
									// freshly parsed object, and the view update waits until the
									// handler receives 42.
									dbTrafficRecordIndex.getNavigationList().clear();
									dbTrafficRecordIndex = gson.fromJson(
											dataObject.toString(),
											DBTrafficRecordIndex.class);
									Message msg = new Message();
									msg.what = 42;
									trafficRecordHandler.sendMessage(msg);
								} else if(response.get("flag").equals("1018")){
									//二次开卡了就直接退出
									Message msg = new Message();
									msg.what = 999;
									trafficRecordHandler.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 0;
									trafficRecordHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								trafficRecordHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			trafficRecordHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Takes its row count from the index it is given; the handler passes the current field, so
	 * getCount and getView read the same data.
	 */
	private void updateTrafficRecordView(DBTrafficRecordIndex dbTrafficRecordIndex){
		rowsOfTrafficRecordLV=dbTrafficRecordIndex.getNavigationList().size();
		trafficRecordLVAdapter.notifyDataSetChanged();
		// A zero count shows the empty-list view, which is otherwise left hidden.
		if(rowsOfTrafficRecordLV==0){
			noRecordView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same dialog-then-request pattern as the initial load, with a new dialog assigned to
	 * connectPD so the handler dismisses this one.
	 */
	private void doUpdateNavigationStatus(final String navigationId){
			connectPD = new ProgressDialog(TrafficRecordActivity.this);
			connectPD.setMessage("正在为您更新导航状态...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					UpdateNavigationStatusToServer(navigationId);
				}
			});
			connectPD.show();
	}
	//组织上传信息

	private void UpdateNavigationStatusToServer(String navigationId) {
		// 获取服务器返回结果
		try {
			JSONObject jsonObject = new JSONObject();
			// The request type comes from statusOperation; only an update carries
			// navigationStatus, and both kinds carry the navigation id and user id.
			if(statusOperation==UpdateOperation){
				jsonObject.put("type", "UPDATE_NAVIGATION");
				jsonObject.put("navigationStatus", navigationStatus);
			}
			if(statusOperation==DeleteOperation){
				jsonObject.put("type", "DELETE_NAVIGATION");
			}
			jsonObject.put("navigationId", navigationId);
			jsonObject.put("id", global.getCarUserID());
			
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(1000 * 10);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable arg0,
								JSONObject arg1) {
							super.onFailure(arg0, arg1);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							trafficRecordHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							onFailure(arg0, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								// On success the dialog stays open and the list is reloaded; the
								// later 42 message dismisses it and, since statusOperation is
								// still nonzero, shows the settings-changed toast.
								if (response.get("flag").equals("1000")&& (response.get("type").equals("UPDATE_NAVIGATION") ||response.get("type").equals("DELETE_NAVIGATION") )) {
									askForNavigationList();
								}else if(response.get("flag").equals("1018")){
									//二次开卡了就直接退出
									Message msg = new Message();
									msg.what = 999;
									trafficRecordHandler.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 0;
									trafficRecordHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								trafficRecordHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			trafficRecordHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Opens the edit screen with the record's fields, turning its comma-separated warning type ids
	 * into boolean extras. The result comes back through onActivityResult, where UpdateOperation
	 * triggers a reload.
	 */
	private void startUpdateTraffic(TrafficRecord trafficRecord) {
		Intent intent = new Intent();
		intent.putExtra("navigationId", trafficRecord.getNavigationId());
		intent.putExtra("remindMileage", trafficRecord.getRemindMileage());
		intent.putExtra("startAddress", trafficRecord.getStartAddress());
		intent.putExtra("endAddress", trafficRecord.getEndAddress());
		// Each id is checked against every known value, so a list such as "1,3" sets both
		// parkStatus and cameraStatus, and ids that are not listed are ignored.
		String[] warningTypeAr = trafficRecord.getWarningTypeId().split(",");
		for (int i = 0; i < warningTypeAr.length; i++) {
			String typeStr = warningTypeAr[i];
			if ("1".equals(typeStr)) {
				intent.putExtra("parkStatus", true);
			}
			if ("2".equals(typeStr)) {
				intent.putExtra("gasStationStatus", true);
			}
			if ("3".equals(typeStr)) {
				intent.putExtra("cameraStatus", true);
			}
			if ("4".equals(typeStr)) {
				intent.putExtra("trafficLightStatus", true);
			}
			if ("5".equals(typeStr)) {
				intent.putExtra("gasStationStatus", true);
			}
		}
		intent.putExtra("fromWhich", 13);
		intent.setClass(TrafficRecordActivity.this, UpdateTrafficActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Holds the per-row views created once in getView, so rebinding a recycled row needs no
	 * findViewById lookups.
	 */
	private static class TrafficRecordTag {
		public TextView timeTV, startAddressTV, endAdressTV, distanceTV,statusTV,warningTV;
		public Button pullDownBtn,mapBtn;
	}
}
