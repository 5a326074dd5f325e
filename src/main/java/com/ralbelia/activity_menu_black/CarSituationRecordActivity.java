/*
 * Shows a user's vehicle-condition records as a pull-to-refresh list of cards. The records come
 * from a per-user cached JSON file when it holds any, and otherwise from a server request.
 * onCreate builds every view in code through initCarSituationView, then either fills the list from
 * the cache or shows a progress dialog whose appearance starts connectWithServer; pulling the list
 * also calls connectWithServer. The network callbacks touch no views: they post message 0 (error),
 * 31 (new data, also written to the cache) or 999 to carSituationHandler, which runs on the main
 * thread. The shared state is dbCarSituationRecordIndex, which the adapter reads, and
 * rowsOfCarSituationLV, the count the adapter reports; updateCarSituationView keeps the two in
 * step and toggles the empty-state view.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBCarSituationRecordIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's leak warning for the anonymous Handler is silenced here; onDestroy instead clears the
 * handler's queue and sets destroyed so that late messages do nothing.
 */
@SuppressLint("HandlerLeak")
public class CarSituationRecordActivity extends Activity {
	/**
	 * Application object that supplies the user ID, server URL, screen size, status bar height and
	 * binder flag used throughout; onCreate refills it when its user ID is missing.
	 */
	private Global global;					//全局数据类
	private PullToRefreshListView carSituationLV;	//车况记录的ListView
	private RelativeLayout carSituationLayout;	//车况记录页面的主RelativeLayout
	private BaseAdapter carSituationAdapter;	//车况记录ListView使用的Adapter
	
	/**
	 * Read by every getView call. It starts as an empty index, may be replaced by the cached copy
	 * in onCreate, and is replaced by the parsed server data on message 31.
	 */
	private DBCarSituationRecordIndex dbCarSituationRecordIndex;	//进行连接服务器时使用的CarSituationIndex
	
	private ProgressDialog connectPD;			//连接服务器时的提示
	/**
	 * Number of rows getCount reports. Only onCreate (to 0) and updateCarSituationView set it, so
	 * a new list reaches the ListView only after that method runs.
	 */
	private int rowsOfCarSituationLV;		//CarSituationLV当前的行数
	private NoRecordView noRecordView;			//无数据时的提示
	/**
	 * Size in dip for every title and value label in both card layouts.
	 */
	private float textSize;	//列表文字大小

	/**
	 * Created on the main thread without a looper argument, so its messages are handled there: 0
	 * is an error, 31 carries new data in msg.obj, and 999 closes the screen with result 204.
	 */
	private Handler carSituationHandler; 	//处理连接服务器收到的信息的Handler
	/**
	 * Set first in onDestroy; while true, handleMessage returns at once, so no message reaches a
	 * dismissed dialog or destroyed views.
	 */
	private boolean destroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_car_situation);
		//初始化的时候检测Global的成员是否为空
		global = (Global) getApplication();
		// A null user ID means the Application's state was lost, so it is restored before the
		// layout code and the cache lookup below read it.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			 SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		carSituationLayout = (RelativeLayout) this.findViewById(R.id.car_situation_relative_layout);
		
		//初始化成员变量
		dbCarSituationRecordIndex = new DBCarSituationRecordIndex();
		// With a count of 0 the adapter never asks for a row, so getView cannot index into the
		// still-empty list.
		rowsOfCarSituationLV = 0;	//CarSituationListView的行数为0
		textSize = 13;
		
		carSituationHandler = new Handler(){
			public void handleMessage(Message msg) {
				// onDestroy removes queued messages, but a network callback can still post after
				// that; this check drops those late messages.
				if(destroyed){
					return;
				}
				switch(msg.what){
				case 0:		//连接服务器异常
					// Both the dialog and the pull state are ended because either a dialog-started
					// or a pull-started request can lead here; dismissing a dialog that is not
					// showing has no effect.
					connectPD.dismiss();
					carSituationLV.onRefreshComplete();
					Toast.makeText(CarSituationRecordActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				// The new data arrives with the message. It is swapped in here together with the
				// row count and the empty-state view.
				case 31:	//连接服务器成功
					connectPD.dismiss();
					carSituationLV.onRefreshComplete();
					Toast.makeText(CarSituationRecordActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					// Empties the list of the index being replaced. The update call below is
					// passed the new field, so the count it sets matches the list that getView
					// reads.
					dbCarSituationRecordIndex.getCarSituationArr().clear();
					dbCarSituationRecordIndex = (DBCarSituationRecordIndex) msg.obj;
					updateCarSituationView(dbCarSituationRecordIndex);
					break;
				case 999:	//二次开卡
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// Result code 204 tells the calling activity why this screen closed; the
					// request is not retried.
					setResult(204);
					finish();
					break;
				}
			};
		};
		//初始化页面
		initCarSituationView();
		//初始化连接服务器的进度条
		connectPD = new ProgressDialog(this);
		//优先显示本地缓存的车况记录，没有缓存时连接服务器
		String carSituationContent = StringUtils.readData(this, "CarSituationRecord.bin", global.getCarUserID());
		// A result equal to "NoSuchFile" means this user has no cache, and the else branch goes
		// straight to the server.
		if(!"NoSuchFile".equals(carSituationContent)){
			Gson gson = new Gson();
			dbCarSituationRecordIndex = gson.fromJson(carSituationContent, DBCarSituationRecordIndex.class);
			// A cache that parses to an empty record list counts as no data, so it also goes to
			// the server instead of showing the empty-state view.
			if(dbCarSituationRecordIndex.getCarSituationArr().size()!=0){
				//初始化界面的ListView
				updateCarSituationView(dbCarSituationRecordIndex);
				// Shows the refresh indicator without scrolling the header into view;
				// onRefreshComplete in the handler clears it.
				carSituationLV.setRefreshing(false);
			} else {
				// Touching outside cannot cancel the dialog. The request starts from onShow, so it
				// begins only once the dialog is on screen, and the handler dismisses the dialog
				// for each of its three message codes.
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
		}	else {
			// Same dialog-then-request sequence as above, used when no cache file exists for this
			// user.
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
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy(){
		// Set before anything else so that a message delivered during teardown is ignored.
		destroyed = true;
		// A null token removes every pending message and callback of this handler.
		carSituationHandler.removeCallbacksAndMessages(null);
		// Dismissing here keeps the dialog's window from outliving the activity.
		if(connectPD!=null){
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	//初始化车况记录的Activity
	private void initCarSituationView(){
		//生成一个title栏
		RelativeLayout.LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), 100*global.getScreenHeight()/1280);
		// Every size in this method is scaled from a 720x1280 design: x values by screenWidth/720
		// and y values by screenHeight/1280, with integer division. The title bar above spans the
		// full width and is 100 design pixels high, for example 150 px on a 1080x1920 screen.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(CarSituationRecordActivity.this);
		// Binder users get the plain title; other users get the text passed through
		// SystemUtils.getSpannableText.
		if(global.isBinderUser()){
			navigatorBg.setText("车况记录");
		}  else {
			navigatorBg.setText(SystemUtils.getSpannableText("车况记录"));
		}
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		carSituationLayout.addView(navigatorBg);
		
		//return按钮
		int returnBtnSize = 90*global.getScreenHeight()/1280;
		// The return button is a 90-design-pixel square centred vertically in the title bar. On
		// 1080x1920 the bar is 150 and the button 135, so topMargin is (150-135)/2 = 7 after
		// integer division, and leftMargin is 10*1080/720 = 15.
		RelativeLayout.LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = 10*global.getScreenWidth()/720;
		returnBtnParam.topMargin = (naviTextParams.height-returnBtnSize)/2;
		Button returnBtn = new Button(CarSituationRecordActivity.this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		carSituationLayout.addView(returnBtn);

		//自动检测条目
		AbsListView.LayoutParams autoCheckItemParam = new AbsListView.LayoutParams(688*global.getScreenWidth()/720, 670*global.getScreenHeight()/1280);
		//手动检测条目
		AbsListView.LayoutParams manualCheckItemParam = new AbsListView.LayoutParams(688*global.getScreenWidth()/720, 1090*global.getScreenHeight()/1280);
		// Both card sizes above are 688 design pixels wide. Auto cards are 670 high for 9 rows and
		// manual cards 1090 high for 15 rows, each with 20 pixels above and below (20 + 9*70 + 20
		// = 670, 20 + 15*70 + 20 = 1090). The title arrays must keep 9 and 15 entries to match the
		// loops in getView.
		String[] autoCheckTitleArr = new String[]{"诊断时间", "检测状态", "车况评分", "发动机转速", "发动机水温",
					"瞬时油耗", "电瓶电压", "节气门开度", "车辆地址"};
		String[] manualCheckTitleArr = new String[]{"诊断时间", "检测状态", "车况评分", "点火系统", "冷却系统",
							"启动系统", "制动系统", "燃油系统", "行驶系统", "润滑系统", "传动系统",
							"急加减速行为", "怠速行为", "急转弯行为", "不热车行为"};
		// Grid geometry in design pixels: the first row is at y=20, the title column runs from
		// x=20 to x=220, and values start at x=235. ContentWidth = 688 - 20 - 235 = 433, so values
		// end at x=668, where the right border is drawn (width - titleLeft). The manual card
		// reuses this width, which is equal because both cards are 688*w/720 wide.
		int firstTop = 20*global.getScreenHeight()/1280;
		int titleLeft = 20*global.getScreenWidth()/720;
		int titleWidth = 200*global.getScreenWidth()/720;
		int ContentLeft = 235*global.getScreenWidth()/720;
		int ContentWidth = autoCheckItemParam.width-titleLeft-ContentLeft;
		int unitHeight = 70*global.getScreenHeight()/1280;
		//初始化carSituationAdapter
		carSituationAdapter = new BaseAdapter() {
			// Builds one card per record, with a layout chosen by the record's check type.
			// getViewTypeCount is not overridden, so the ListView may hand back a recycled card of
			// either layout, and the tag checks below rebuild the card when its tag holds the
			// other holder class.
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				//检测方式为Auto
				if("1".equals(dbCarSituationRecordIndex.getCarSituationArr().get(position).getCheckType())){
					// A check type of "1" selects the 9-field auto card; any other value, null
					// included, falls to the 15-field manual card.
					AutoCheckContent autoCheckContent;
					// The passed view is reused only when its tag is an AutoCheckContent;
					// otherwise it is discarded and a new card is built.
					if(convertView!=null&&convertView instanceof RelativeLayout && (((RelativeLayout)convertView).getTag() instanceof AutoCheckContent)){
						autoCheckContent = (AutoCheckContent) convertView.getTag();
						System.out.println("点火当刻自检复用");
					} else {
						convertView = new RelativeLayout(CarSituationRecordActivity.this);
						convertView.setLayoutParams(autoCheckItemParam);
						convertView.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						// Nine fixed titles, one per 70-pixel row, centred in the left column;
						// they never change, so only the value views are kept in the holder.
						for(int i=0; i<9; i++){
							LayoutParams titleParam = new LayoutParams(titleWidth, unitHeight);
							titleParam.leftMargin = titleLeft;
							titleParam.topMargin = firstTop+unitHeight*i;
							TextView title = new TextView(CarSituationRecordActivity.this);
							title.setLayoutParams(titleParam);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
							title.setTextColor(Color.BLACK);
							title.setText(autoCheckTitleArr[i]);
							title.setGravity(Gravity.CENTER);
							((RelativeLayout)convertView).addView(title);
						}
						// Each value view sits in row n of the right column (topMargin = 20 +
						// 70*n) and is stored in the holder, so rebinding only needs setText. The
						// row order must match autoCheckTitleArr.
						autoCheckContent = new AutoCheckContent();
						LayoutParams dateParam = new LayoutParams(ContentWidth, unitHeight);
						dateParam.leftMargin = ContentLeft;
						dateParam.topMargin = firstTop+unitHeight*0;
						autoCheckContent.diagnosisTime = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.diagnosisTime.setLayoutParams(dateParam);
						autoCheckContent.diagnosisTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.diagnosisTime.setTextColor(Color.BLACK);
						autoCheckContent.diagnosisTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.diagnosisTime);

						LayoutParams checkStateParam = new LayoutParams(ContentWidth, unitHeight);
						checkStateParam.leftMargin = ContentLeft;
						checkStateParam.topMargin = firstTop+unitHeight*1;
						autoCheckContent.checkState = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.checkState.setLayoutParams(checkStateParam);
						autoCheckContent.checkState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.checkState.setTextColor(Color.BLACK);
						autoCheckContent.checkState.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.checkState);

						LayoutParams stateGradeParam = new LayoutParams(ContentWidth, unitHeight);
						stateGradeParam.leftMargin = ContentLeft;
						stateGradeParam.topMargin = firstTop+unitHeight*2;
						autoCheckContent.stateGrade = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.stateGrade.setLayoutParams(stateGradeParam);
						autoCheckContent.stateGrade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.stateGrade.setTextColor(Color.BLACK);
						autoCheckContent.stateGrade.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.stateGrade);

						LayoutParams rollSpeedParam = new LayoutParams(ContentWidth, unitHeight);
						rollSpeedParam.leftMargin = ContentLeft;
						rollSpeedParam.topMargin = firstTop+unitHeight*3;
						autoCheckContent.rollSpeed = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.rollSpeed.setLayoutParams(rollSpeedParam);
						autoCheckContent.rollSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.rollSpeed.setTextColor(Color.BLACK);
						autoCheckContent.rollSpeed.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.rollSpeed);

						LayoutParams tempParam = new LayoutParams(ContentWidth, unitHeight);
						tempParam.leftMargin = ContentLeft;
						tempParam.topMargin = firstTop+unitHeight*4;
						autoCheckContent.temp = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.temp.setLayoutParams(tempParam);
						autoCheckContent.temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.temp.setTextColor(Color.BLACK);
						autoCheckContent.temp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.temp);

						LayoutParams oilParam = new LayoutParams(ContentWidth, unitHeight);
						oilParam.leftMargin = ContentLeft;
						oilParam.topMargin = firstTop+unitHeight*5;
						autoCheckContent.oilCoast = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.oilCoast.setLayoutParams(oilParam);
						autoCheckContent.oilCoast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.oilCoast.setTextColor(Color.BLACK);
						autoCheckContent.oilCoast.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.oilCoast);

						LayoutParams voltageParam = new LayoutParams(ContentWidth, unitHeight);
						voltageParam.leftMargin = ContentLeft;
						voltageParam.topMargin = firstTop+unitHeight*6;
						autoCheckContent.voltage = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.voltage.setLayoutParams(voltageParam);
						autoCheckContent.voltage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.voltage.setTextColor(Color.BLACK);
						autoCheckContent.voltage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.voltage);

						LayoutParams trParam = new LayoutParams(ContentWidth, unitHeight);
						trParam.leftMargin = ContentLeft;
						trParam.topMargin = firstTop+unitHeight*7;
						autoCheckContent.tr = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.tr.setLayoutParams(trParam);
						autoCheckContent.tr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.tr.setTextColor(Color.BLACK);
						autoCheckContent.tr.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.tr);

						LayoutParams addressParam = new LayoutParams(ContentWidth, unitHeight);
						addressParam.leftMargin = ContentLeft;
						addressParam.topMargin = firstTop+unitHeight*8;
						autoCheckContent.address = new TextView(CarSituationRecordActivity.this);
						autoCheckContent.address.setLayoutParams(addressParam);
						autoCheckContent.address.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						autoCheckContent.address.setTextColor(Color.BLACK);
						autoCheckContent.address.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(autoCheckContent.address);
						
						// The tag lets later getView calls recognise this card and reuse it.
						convertView.setTag(autoCheckContent);
						
						//分割线
						for(int i=0; i<10; i++){
							// Ten horizontal separators at y = 20, 90, ..., 650 enclose the nine
							// rows and run from x=20 to x=668.
							LayoutParams horizonParam = new LayoutParams(autoCheckItemParam.width-2*titleLeft, 1);
							horizonParam.leftMargin = titleLeft;
							horizonParam.topMargin = firstTop+unitHeight*i;
							View horizon = new View(CarSituationRecordActivity.this);
							horizon.setLayoutParams(horizonParam);
							horizon.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(horizon);
						}
						//分割线
						for(int i=0; i<3; i++){
							// Three vertical separators nine rows high: the left border at x=20,
							// the column divider at x=220 and the right border at x=668.
							LayoutParams verticalParam = new LayoutParams(1, unitHeight*9);
							switch(i){
							case 0: 
								verticalParam.leftMargin = titleLeft;
								break;
							case 1:
								verticalParam.leftMargin = titleLeft+titleWidth;
								break;
							case 2:
								verticalParam.leftMargin = autoCheckItemParam.width-titleLeft;
								break;
							}
							verticalParam.topMargin = firstTop;
							View vertical = new View(CarSituationRecordActivity.this);
							vertical.setLayoutParams(verticalParam);
							vertical.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(vertical);
						}
					}
					//初始化每行数据
					autoCheckContent.diagnosisTime.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getDate());
					// Runs for both new and reused cards, so every value view is overwritten for
					// this position. Auto values are shown as received, with a unit suffix where
					// one applies; for example, an engine speed of 800 shows as 800Rpm.
					autoCheckContent.checkState.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getCheckTypeName());
					autoCheckContent.stateGrade.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getScore());
					autoCheckContent.rollSpeed.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getEngineSpeed() + "Rpm");
					autoCheckContent.temp.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getTemp()+"℃");
					autoCheckContent.oilCoast.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getAvgConsume()+ "L/100KM");
					autoCheckContent.voltage.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getVoltage() + "V");
					autoCheckContent.tr.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getTr() + "%");
					autoCheckContent.address.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getAddress());
				} 
				//检测方式为Manual
				else {
					ManualCheckContent manualCheckContent;
					// The passed view is reused only when its tag is a ManualCheckContent; an auto
					// card or any other view is replaced by a new card.
					if(convertView!=null&&convertView instanceof RelativeLayout && (((RelativeLayout)convertView).getTag() instanceof ManualCheckContent)){
						manualCheckContent = (ManualCheckContent) convertView.getTag();
						System.out.println("手动检测复用");
					} else {
						convertView = new RelativeLayout(CarSituationRecordActivity.this);
						convertView.setLayoutParams(manualCheckItemParam);
						convertView.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						// Fifteen fixed titles from manualCheckTitleArr, placed in the same grid
						// as the auto card.
						for(int i=0; i<15; i++){
							LayoutParams titleParam = new LayoutParams(titleWidth, unitHeight);
							titleParam.leftMargin = titleLeft;
							titleParam.topMargin = firstTop+unitHeight*i;
							TextView title = new TextView(CarSituationRecordActivity.this);
							title.setLayoutParams(titleParam);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
							title.setTextColor(Color.BLACK);
							title.setText(manualCheckTitleArr[i]);
							title.setGravity(Gravity.CENTER);
							((RelativeLayout)convertView).addView(title);
						}
						
						// Value rows 0 to 14 sit at topMargin 20 + 70*n; the order must match
						// manualCheckTitleArr.
						manualCheckContent = new ManualCheckContent();
						LayoutParams dateParam = new LayoutParams(ContentWidth, unitHeight);
						dateParam.leftMargin = ContentLeft;
						dateParam.topMargin = firstTop+unitHeight*0;
						manualCheckContent.diagnosisTime = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.diagnosisTime.setLayoutParams(dateParam);
						manualCheckContent.diagnosisTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.diagnosisTime.setTextColor(Color.BLACK);
						manualCheckContent.diagnosisTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.diagnosisTime);

						LayoutParams checkStateParam = new LayoutParams(ContentWidth, unitHeight);
						checkStateParam.leftMargin = ContentLeft;
						checkStateParam.topMargin = firstTop+unitHeight*1;
						manualCheckContent.checkState = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.checkState.setLayoutParams(checkStateParam);
						manualCheckContent.checkState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.checkState.setTextColor(Color.BLACK);
						manualCheckContent.checkState.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.checkState);

						LayoutParams stateGradeParam = new LayoutParams(ContentWidth, unitHeight);
						stateGradeParam.leftMargin = ContentLeft;
						stateGradeParam.topMargin = firstTop+unitHeight*2;
						manualCheckContent.stateGrade = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.stateGrade.setLayoutParams(stateGradeParam);
						manualCheckContent.stateGrade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.stateGrade.setTextColor(Color.BLACK);
						manualCheckContent.stateGrade.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.stateGrade);

						LayoutParams initionParam = new LayoutParams(ContentWidth, unitHeight);
						initionParam.leftMargin = ContentLeft;
						initionParam.topMargin = firstTop+unitHeight*3;
						manualCheckContent.innitionSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.innitionSystem.setLayoutParams(initionParam);
						manualCheckContent.innitionSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.innitionSystem.setTextColor(Color.BLACK);
						manualCheckContent.innitionSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.innitionSystem);

						LayoutParams coolingParam = new LayoutParams(ContentWidth, unitHeight);
						coolingParam.leftMargin = ContentLeft;
						coolingParam.topMargin = firstTop+unitHeight*4;
						manualCheckContent.coolingSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.coolingSystem.setLayoutParams(coolingParam);
						manualCheckContent.coolingSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.coolingSystem.setTextColor(Color.BLACK);
						manualCheckContent.coolingSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.coolingSystem);

						LayoutParams startParam = new LayoutParams(ContentWidth, unitHeight);
						startParam.leftMargin = ContentLeft;
						startParam.topMargin = firstTop+unitHeight*5;
						manualCheckContent.startSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.startSystem.setLayoutParams(startParam);
						manualCheckContent.startSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.startSystem.setTextColor(Color.BLACK);
						manualCheckContent.startSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.startSystem);

						LayoutParams brakeParam = new LayoutParams(ContentWidth, unitHeight);
						brakeParam.leftMargin = ContentLeft;
						brakeParam.topMargin = firstTop+unitHeight*6;
						manualCheckContent.brakeSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.brakeSystem.setLayoutParams(brakeParam);
						manualCheckContent.brakeSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.brakeSystem.setTextColor(Color.BLACK);
						manualCheckContent.brakeSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.brakeSystem);

						LayoutParams fuelParam = new LayoutParams(ContentWidth, unitHeight);
						fuelParam.leftMargin = ContentLeft;
						fuelParam.topMargin = firstTop+unitHeight*7;
						manualCheckContent.fuelSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.fuelSystem.setLayoutParams(fuelParam);
						manualCheckContent.fuelSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.fuelSystem.setTextColor(Color.BLACK);
						manualCheckContent.fuelSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.fuelSystem);

						LayoutParams travelParam = new LayoutParams(ContentWidth, unitHeight);
						travelParam.leftMargin = ContentLeft;
						travelParam.topMargin = firstTop+unitHeight*8;
						manualCheckContent.travelSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.travelSystem.setLayoutParams(travelParam);
						manualCheckContent.travelSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.travelSystem.setTextColor(Color.BLACK);
						manualCheckContent.travelSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.travelSystem);

						LayoutParams lubParam = new LayoutParams(ContentWidth, unitHeight);
						lubParam.leftMargin = ContentLeft;
						lubParam.topMargin = firstTop+unitHeight*9;
						manualCheckContent.lubricatingSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.lubricatingSystem.setLayoutParams(lubParam);
						manualCheckContent.lubricatingSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.lubricatingSystem.setTextColor(Color.BLACK);
						manualCheckContent.lubricatingSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.lubricatingSystem);

						LayoutParams transParam = new LayoutParams(ContentWidth, unitHeight);
						transParam.leftMargin = ContentLeft;
						transParam.topMargin = firstTop+unitHeight*10;
						manualCheckContent.transmissionSystem = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.transmissionSystem.setLayoutParams(transParam);
						manualCheckContent.transmissionSystem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.transmissionSystem.setTextColor(Color.BLACK);
						manualCheckContent.transmissionSystem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.transmissionSystem);

						LayoutParams accDecParam = new LayoutParams(ContentWidth, unitHeight);
						accDecParam.leftMargin = ContentLeft;
						accDecParam.topMargin = firstTop+unitHeight*11;
						manualCheckContent.accDec = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.accDec.setLayoutParams(accDecParam);
						manualCheckContent.accDec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.accDec.setTextColor(Color.BLACK);
						manualCheckContent.accDec.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.accDec);

						LayoutParams ldleParam = new LayoutParams(ContentWidth, unitHeight);
						ldleParam.leftMargin = ContentLeft;
						ldleParam.topMargin = firstTop+unitHeight*12;
						manualCheckContent.ldle = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.ldle.setLayoutParams(ldleParam);
						manualCheckContent.ldle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.ldle.setTextColor(Color.BLACK);
						manualCheckContent.ldle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.ldle);

						LayoutParams turingParam = new LayoutParams(ContentWidth, unitHeight);
						turingParam.leftMargin = ContentLeft;
						turingParam.topMargin = firstTop+unitHeight*13;
						manualCheckContent.turning = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.turning.setLayoutParams(turingParam);
						manualCheckContent.turning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.turning.setTextColor(Color.BLACK);
						manualCheckContent.turning.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.turning);

						LayoutParams notHotParam = new LayoutParams(ContentWidth, unitHeight);
						notHotParam.leftMargin = ContentLeft;
						notHotParam.topMargin = firstTop+unitHeight*14;
						manualCheckContent.notHotCar = new TextView(CarSituationRecordActivity.this);
						manualCheckContent.notHotCar.setLayoutParams(notHotParam);
						manualCheckContent.notHotCar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						manualCheckContent.notHotCar.setTextColor(Color.BLACK);
						manualCheckContent.notHotCar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						((RelativeLayout)convertView).addView(manualCheckContent.notHotCar);
						
						// The tag lets later getView calls recognise this manual card and reuse
						// it.
						convertView.setTag(manualCheckContent);
						// Sixteen horizontal separators at y = 20, 90, ..., 1070 enclose the
						// fifteen rows.
						for(int i=0; i<16; i++){
							LayoutParams horizonParam = new LayoutParams(manualCheckItemParam.width-2*titleLeft, 1);
							horizonParam.leftMargin = titleLeft;
							horizonParam.topMargin = firstTop+unitHeight*i;
							View horizon = new View(CarSituationRecordActivity.this);
							horizon.setLayoutParams(horizonParam);
							horizon.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(horizon);
						}

						for(int i=0; i<3; i++){
							// These vertical separators are 15 rows (1050 design pixels) high;
							// otherwise they match the auto card's.
							LayoutParams verticalParam = new LayoutParams(1, unitHeight*15);
							switch(i){
							case 0: 
								verticalParam.leftMargin = titleLeft;
								break;
							case 1:
								verticalParam.leftMargin = titleLeft+titleWidth;
								break;
							case 2:
								verticalParam.leftMargin = manualCheckItemParam.width-titleLeft;
								break;
							}
							verticalParam.topMargin = firstTop;
							View vertical = new View(CarSituationRecordActivity.this);
							vertical.setLayoutParams(verticalParam);
							vertical.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(vertical);
						}
					}
					//初始化每行数据
					manualCheckContent.diagnosisTime.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getDate());
					// The first three values are shown as received; the twelve system and
					// behaviour values are codes, converted to display text by
					// StringUtils.carSituationCodeToString.
					manualCheckContent.checkState.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getCheckTypeName());
					manualCheckContent.stateGrade.setText(dbCarSituationRecordIndex.getCarSituationArr().get(position).getScore());
					manualCheckContent.innitionSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getInnitionSystem()));
					manualCheckContent.coolingSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getCoolingSystem()));
					manualCheckContent.startSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getStartSystem()));
					manualCheckContent.brakeSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getBrakeSystem()));
					manualCheckContent.fuelSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getFuelSystem()));
					manualCheckContent.travelSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getTravelSystem()));
					manualCheckContent.lubricatingSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getLubricatingSystem()));
					manualCheckContent.transmissionSystem.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getTransmissionSystem()));
					manualCheckContent.accDec.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getAccDec()));
					manualCheckContent.ldle.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getLdle()));
					manualCheckContent.turning.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getTurning()));
					manualCheckContent.notHotCar.setText(StringUtils.carSituationCodeToString(dbCarSituationRecordIndex.getCarSituationArr().get(position).getNotHotCar()));
				}
				return convertView;
			}
			@Override
			public long getItemId(int position) {
				// getItem and getItemId both return the position itself, not the record.
				return position;
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public int getCount() {	
				// Reports the stored count rather than the list size, so rows appear or disappear
				// only after updateCarSituationView.
				return rowsOfCarSituationLV;
			}
		};
		//生成CarSituationLV
		LayoutParams carSituationLVParam = new LayoutParams(688*global.getScreenWidth()/720, global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height-26*global.getScreenHeight()/1280);
		// The list height above is the screen height minus the status bar, the title bar and 26
		// design pixels, split as 13 above and 13 below. On 720x1280 with a 50-pixel status bar,
		// the height is 1280-50-100-26 = 1104 and the top margin is 113.
		carSituationLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		carSituationLVParam.topMargin = naviTextParams.height + 13*global.getScreenHeight()/1280;
		carSituationLV = new PullToRefreshListView(CarSituationRecordActivity.this);
		carSituationLV.setLayoutParams(carSituationLVParam);
		 ListView contentLV = carSituationLV.getRefreshableView( ); // 得到PullToRefreshView 的Listview
		//将ListView的分割线和选中背景设置为透明
		 contentLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		 // Transparent dividers 12 design pixels high leave gaps between cards, and the
		 // transparent selector keeps a tap from tinting a card.
		 contentLV.setDividerHeight(12*global.getScreenHeight()/1280);
		 contentLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//利用Adapter为contentLV设置内容
		contentLV.setAdapter(carSituationAdapter);
		//刷新事件监听
		carSituationLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull starts a request without the progress dialog; the handler ends the pull
				// state on messages 0 and 31, and message 999 closes the screen.
				connectWithServer();
			}});
		carSituationLayout.addView(carSituationLV);
		
		//无数据View
		RelativeLayout.LayoutParams noRecordParam = new LayoutParams(688*global.getScreenWidth()/720, 390*global.getScreenHeight()/1280);
		// The empty-state view uses the list's top margin and is added after the list, so it is
		// drawn over it; it starts hidden, and updateCarSituationView shows it when the count is
		// 0.
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noRecordParam.topMargin = carSituationLVParam.topMargin;
		noRecordView = new NoRecordView(CarSituationRecordActivity.this, global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		carSituationLayout.addView(noRecordView);
		
		noRecordView.setVisibility(View.GONE);
	}
	
	//与服务器交互
	private void connectWithServer(){
			// The JSON built here is {"type":"CAR_SITUATION","id":<car user ID>}. Every outcome,
			// including an error while building it, ends as a handler message, so the dialog and
			// the pull state get cleared.
			try {
				JSONObject jsonObject = new JSONObject();
				// The server receives one form field, "ralbeliaData", holding this JSON text.
				jsonObject.put("type", "CAR_SITUATION");
				jsonObject.put("id", global.getCarUserID());
				RequestParams params = new RequestParams();
				params.put("ralbeliaData",jsonObject.toString());
				System.out.println("生成的json 是 "+params.toString());
				AsyncHttpClient client = new AsyncHttpClient();
				// 10000 ms, a 10-second timeout for this request.
				client.setTimeout(10000);
				client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						System.out.println("失败了");
						// Both failure overloads end here and post message 0.
						Message msg = new Message();
						msg.what = 0;
						carSituationHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(Throwable e, String errorResponse) {
						// The cast picks the JSONObject overload: a bare null would match both
						// overloads and not compile, and a String argument would call this same
						// method again.
						onFailure(e, (JSONObject) null);
					}
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						System.out.println("成功接收到了 "+response.toString());
						try {
							// Success needs flag "1000" and type "CAR_SITUATION", both as JSON
							// strings; a numeric flag is an Integer and does not equal the String.
							// A missing flag or type key makes get throw, and the catch turns that
							// into message 0.
							if(response.get("flag").equals("1000")&&response.get("type").equals("CAR_SITUATION")){
								JSONObject dataObject = response.getJSONObject("data");
								Gson gson = new Gson();
								// The freshly parsed object travels with message 31. The handler
								// empties the old list and replaces the field when it updates the
								// count.
								DBCarSituationRecordIndex newIndex = gson.fromJson(dataObject.toString(), DBCarSituationRecordIndex.class);
								// The raw data object is cached under the current user ID before
								// the message is sent, so the next onCreate can show it without a
								// request.
								StringUtils.saveData(CarSituationRecordActivity.this, "CarSituationRecord.bin", dataObject.toString(), global.getCarUserID());
								Message msg = new Message();
								msg.what = 31;
								msg.obj = newIndex;
								carSituationHandler.sendMessage(msg);
							} else if(response.get("flag").equals("1018")){
								Message msg = new Message();
								msg.what = 999;
								carSituationHandler.sendMessage(msg);
							} else {
								// Any other flag, or "1000" with a different type, is reported as
								// a request error.
								Message msg = new Message();
								msg.what = 0;
								carSituationHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 0;
							carSituationHandler.sendMessage(msg);
						}
					}
				});
			} catch (JSONException e){
				// JSONObject.put declares a checked JSONException; if it is thrown, the error is
				// still reported through message 0 so the dialog is dismissed.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 0;
				carSituationHandler.sendMessage(msg);
			}
	}
	
	/**
	 * Holder kept in an auto card's tag: the nine value views in row order, which getView binds
	 * without searching the layout.
	 */
	static class AutoCheckContent{
		public TextView diagnosisTime;
		public TextView checkState;
		public TextView stateGrade;
		public TextView rollSpeed;
		public TextView temp;
		public TextView oilCoast;
		public TextView voltage;
		public TextView tr;
		public TextView address;
	}
	
	/**
	 * Holder kept in a manual card's tag: the fifteen value views in row order.
	 */
	static class ManualCheckContent{ 
		public TextView diagnosisTime;
		public TextView checkState;
		public TextView stateGrade;
		public TextView innitionSystem;
		public TextView coolingSystem;
		public TextView startSystem;
		public TextView brakeSystem;
		public TextView fuelSystem;
		public TextView travelSystem;
		public TextView lubricatingSystem;
		public TextView transmissionSystem;
		public TextView accDec;
		public TextView ldle;
		public TextView turning;
		public TextView notHotCar;
	}
	
	//根據集合中的数据更新carSituationLV
	private void updateCarSituationView(DBCarSituationRecordIndex dbCarSituationRecordIndex){
		// The count comes from the argument, but getView reads the field, so callers must pass the
		// object stored in dbCarSituationRecordIndex, as both current calls do; another object
		// would let the count and the rendered list disagree.
		rowsOfCarSituationLV = dbCarSituationRecordIndex.getCarSituationArr().size();
		carSituationAdapter.notifyDataSetChanged();
		// With no records, the empty-state view is shown over the list; otherwise it is hidden.
		if(rowsOfCarSituationLV == 0){
			noRecordView.setVisibility(View.VISIBLE);
		} else {
			noRecordView.setVisibility(View.GONE);
		}
	}
}
