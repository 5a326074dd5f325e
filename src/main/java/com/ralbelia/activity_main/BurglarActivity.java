/*
 * Builds a car-monitoring screen entirely in code: a green title bar with a back button above a
 * ListView. Row 0 of the list shows the current status, row 1 shows three daily counters with
 * detail buttons, and each row from position 2 on shows one track segment. Data is drawn from a
 * JSON cache file when the screen opens, then fetched again from the server. Each fetch is started
 * from a progress dialog's show callback. Its outcome reaches burglarHandler as a message code,
 * and that handler refreshes the list, retries once, or closes the screen. updateBurglarView turns
 * a parsed DBBurglarIndex into the three lists and the row count that the adapter reads.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_detail.BurglarDetailActivity;
import com.ralbelia.activity_map.MapViewActivity;
import com.ralbelia.model.DBBurglarIndex;
import com.ralbelia.model.Track;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.ImageUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HandlerLeak suppression covers the anonymous Handler subclass created in onCreate, which
 * keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak") public class BurglarActivity extends Activity {

	private RelativeLayout burglarLayout;
	/**
	 * This is the adapter's row count. It is 2 fixed rows plus one row per track entry, so it must
	 * stay equal to locusArrArr.size() + 2, because getView reads locusArrArr.get(position - 2).
	 */
	private int burglarLVRows;
	/**
	 * Holds the three label-plus-value strings for row 0, in the order start/stop state, location,
	 * positioning method. getView reads indices 0 to 2.
	 */
	private ArrayList<String> inTimeInfoArr;
	/**
	 * Holds the three counter values for row 1, as text. It must hold exactly three entries
	 * because the bind loop reads indices 0 to 2.
	 */
	private ArrayList<String> tipContentNumArr;
	/**
	 * Holds one list per track row. Each list has four strings in the order time span, mileage,
	 * start point, end point, with the newest track first.
	 */
	private ArrayList<ArrayList<String>> locusArrArr;
	private BaseAdapter burglarAdapter;
	private ListView burglarLV;
	
	/**
	 * Receives the result codes 0 (error), 9 (success), 998 (timeout) and 999 (flag 1018) from the
	 * timer task and the HTTP callbacks. Being created in onCreate, it runs handleMessage on the
	 * main thread, where touching views is allowed.
	 */
	private Handler burglarHandler;
	/**
	 * A new timer is created for each request. It is cancelled in the HTTP onFinish callback.
	 */
	private Timer timeOutTimer;
	/**
	 * Allows one automatic re-request after a timeout. The first 998 message clears it, and
	 * pressing the row-0 query button sets it again.
	 */
	private boolean needToRetry = true;
	private Global global;
	/**
	 * The last parsed data, taken from the cache or from the server. updateBurglarView and the map
	 * button's click handler both read it.
	 */
	private DBBurglarIndex dbBurglarIndex;
	/**
	 * A new dialog is assigned for each request. It stays null while the car user id is "0" and no
	 * query has been made.
	 */
	private ProgressDialog connectPD;
	
	/**
	 * Sets up the initial state, builds the views, shows any cached data at once, and then starts
	 * a server request unless the car user id is "0".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_burglar);
		
		global = ((Global)getApplication());
		//判断有没有被销毁
		if (global.getCarUserID() == null) {
			// A null car user id is taken to mean the shared Application state was lost.
			// SystemUtils.resumeGlobal is asked to restore it before anything reads it.
			System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
		} 
		
		burglarLayout = (RelativeLayout) findViewById(R.id.burglar_relative_layout);
		// The three starting rows are the status row, the counters row and one placeholder track
		// row.
		burglarLVRows = 3;
		inTimeInfoArr = new ArrayList<String>();
		// These are labels with no values yet; updateBurglarView replaces them with
		// label-plus-value strings.
		inTimeInfoArr.add("启停状态：");
		inTimeInfoArr.add("车辆位置：");
		inTimeInfoArr.add("定位方式：");
		
		tipContentNumArr = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			tipContentNumArr.add("0");
		}
		
		// The placeholder row shows "暂无" in all four track fields.
		ArrayList<String> locusContentArray = new ArrayList<String>();
		for(int i = 0; i < 4; i++ ) {
			locusContentArray.add("暂无");
		}
		locusArrArr = new ArrayList<ArrayList<String>>();
		// burglarLVRows - 2 is 1 here, so this adds a single placeholder list and keeps the
		// locusArrArr.size() + 2 == burglarLVRows rule.
		for(int i = 0; i < burglarLVRows - 2; i++ ) {
			locusArrArr.add(locusContentArray);
		}
		
		// initBurglarView has to run before updateBurglarView, because updateBurglarView calls
		// notifyDataSetChanged on the adapter that initBurglarView creates.
		this.initBurglarView();
		
		// The cache file is saved per car user id by onSuccess. readData returns "NoSuchFile" when
		// nothing is stored, and in that case the placeholders stay on screen.
		String fileContent = StringUtils.readData(BurglarActivity.this,
				"BurglarData.bin", global.getCarUserID());
		if ("NoSuchFile".equals(fileContent)) {
			System.out.println("burglar data not exist");
		} else {
			System.out.println("burglar data exist");
			Gson gson = new Gson();
			dbBurglarIndex = gson.fromJson(fileContent,
					DBBurglarIndex.class);

			// Cached data is drawn right away, so the list is filled while the fresh request is
			// still running.
			this.updateBurglarView(dbBurglarIndex);
		}
		
		//匿名内部类
		burglarHandler = new Handler() {
			// Every branch except a successful retry dismisses connectPD. Messages arrive only
			// from connectWithServer, which runs only after connectPD has been created and shown.
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 0:
					connectPD.dismiss();
					Toast.makeText(BurglarActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
					
				// dbBurglarIndex was already replaced and saved in onSuccess before code 9 was
				// sent. This branch only redraws from it.
				case 9:
					connectPD.setMessage("请求数据成功");
					connectPD.dismiss();
					Toast.makeText(BurglarActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					updateBurglarView(dbBurglarIndex);
					break;
					
				// Code 998 comes from the 25 s timer. On the first timeout a new request is sent
				// and the dialog stays open. On the next timeout the dialog closes and a network
				// error toast is shown.
				case 998:
					System.out.println("再次请求");
					if (needToRetry) {
						needToRetry = false;
						connectWithServer();
					} else {
						connectPD.dismiss();
						Toast.makeText(BurglarActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					}
					break;
					
				// Code 999 is sent for server flag "1018". This screen returns result 204 to its
				// caller and closes.
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					BurglarActivity.this.setResult(204);
					BurglarActivity.this.finish();
					break;
				}
			}
		};
		
		// With car user id "0" no request is made, and the screen keeps the cached or placeholder
		// data. The request starts in onShow, so the dialog is on screen before any result can
		// dismiss it.
		if (!"0".equals(global.getCarUserID())) {
			connectPD = new ProgressDialog(this);
			connectPD.setMessage("数据加载中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					BurglarActivity.this.connectWithServer();
				}
			});
			connectPD.show();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is dismissed first, so its window
		// does not outlive the activity.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Result 204 from a child screen (detail or map, both started with request code 0) is passed
	 * on upward. This screen also sets 204 and finishes, so the whole chain of screens closes.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (resultCode == 204) {
			System.out.println("二次开卡了");
			BurglarActivity.this.setResult(204);
			BurglarActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sizes are scaled from a 720×1280 reference layout by multiplying by the real screen size and
	 * dividing by the reference. Integer division truncates, so results may be one pixel short.
	 */
	private void initBurglarView() {
		
    	//导航条
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		// The bar spans the full width and is 100/1280 of the screen height; on a 1920-pixel-high
		// screen that gives 150 px.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		// Users for whom isBinderUser() is false get the title as spannable text from SystemUtils
		// instead of plain text.
		if (global.isBinderUser()) {
			navigatorBg.setText("防盗宝");
		} else {
			navigatorBg.setText(SystemUtils.getSpannableText("防盗宝"));
		}
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		burglarLayout.addView(navigatorBg);
		
		//返回按钮
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		// The back button is a square of 90/1280 of the height, centred vertically in the bar. At
		// a height of 1280 the top margin is (100 - 90) / 2 = 5.
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
				returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BurglarActivity.this.finish();
			}
		});
		burglarLayout.addView(returnBtn);

		//主要的ListView中的一个可被点击的条目的相关参数
		int burglarLVWidth = global.getScreenWidth() * 696 / 720;
		// The list is 696/720 of the screen width and is centred later. At a width of 720 it is
		// 696 px wide, leaving 12 px on each side.
		int burglarLVTop = global.getScreenHeight() * 14 / 1280;
		// The list height fills what is left below the bar. For a height of 1280 and a 50 px
		// status bar: 1280 - 50 - 100 - 14 = 1116 px.
		int burglarLVHeight = global.getScreenHeight()
				- global.getStatusBarHeight() - naviTextParams.height
				- burglarLVTop;
		// Fixed row heights for row 0, row 1 and the track rows, scaled from 375, 333 and 365 on a
		// 1280-pixel-high reference.
		int firstItemHeight = global.getScreenHeight() * 375 / 1280;
		int secondItemHeight = global.getScreenHeight() * 333 / 1280;
		int otherItemHeight = global.getScreenHeight() * 365 / 1280;

		//---------------------------------------------------------------------------
		//主要的ListView的Adapter
		// 1.自己控制实际数据源和显示数据源的关系，在getView 方法里处理
		// 2.注意setTag 的同时也要保证 convertview 不为空的时候一定是携带 tag 的，从
		//而这里复用时没有用到 position 进行判断，而是通过判断标签来处理的
		burglarAdapter = new BaseAdapter() {
			// The row count follows burglarLVRows, so changing it has no effect until
			// notifyDataSetChanged is called.
			@Override
			public int getCount() {
				return burglarLVRows;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			// Each row kind has its own holder class stored as the view's tag. A recycled view is
			// reused only when its tag is the right holder type; otherwise a new view tree is
			// built. Values and listeners are applied on every call, whether the view is new or
			// reused.
			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				ListView.LayoutParams itemLayoutParam;

				if(position == 0) {
					//如果convertView不为空 并且 是添加了相应tag的view(防止使用别的item的小孩子view来为当前item拨款子)
					IntimeContent intimeContentTag;
					// A recycled view from a counters row or a track row carries a different tag,
					// so it fails this test and is rebuilt instead of being misused.
					if( (convertView != null) && (convertView.getTag() instanceof IntimeContent)) {
						intimeContentTag = (IntimeContent) convertView.getTag();
					} else {
						intimeContentTag = new IntimeContent();
						itemLayoutParam = new ListView.LayoutParams(burglarLVWidth,
								firstItemHeight);
						convertView = new RelativeLayout(BurglarActivity.this);
						convertView.setLayoutParams(itemLayoutParam);

						//局部变量参数
						RelativeLayout.LayoutParams firstParam;
						RelativeLayout firstLayout;
						RelativeLayout.LayoutParams dateParam;
						RelativeLayout.LayoutParams timeParam;
						RelativeLayout.LayoutParams inTimeCheckParam;
						RelativeLayout.LayoutParams kuangParam;
						// Row 0 is split into four equal bands. For a 375 px row each band is 375
						// / 4 = 93 px, and the leftover 3 px fall below the last band.
						int ContentHeight = firstItemHeight / 4;
						
						//第一层 日期 X入库时间 时间
						firstParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								ContentHeight );
						firstParam.leftMargin = 0;
						firstParam.topMargin = 0;
						firstLayout = new RelativeLayout(BurglarActivity.this);
						firstLayout.setLayoutParams(firstParam);
						firstLayout.setBackgroundResource(R.drawable.bj_burglar_first_item);
						//日期
						int timeWidth = ( itemLayoutParam.width - global.getScreenWidth() * 228 / 720 ) / 2;
						// timeWidth is the width left on each side of the centred 228/720 image.
						// At a width of 720: (696 - 228) / 2 = 234 px.
						dateParam = new RelativeLayout.LayoutParams( 
								timeWidth,
								RelativeLayout.LayoutParams.WRAP_CONTENT );
						dateParam.leftMargin = 0;
						dateParam.addRule(RelativeLayout.CENTER_VERTICAL);
						intimeContentTag.dateTV = new TextView(BurglarActivity.this);
						intimeContentTag.dateTV.setLayoutParams(dateParam);
						intimeContentTag.dateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						intimeContentTag.dateTV.setTextColor(Color.rgb(239, 106, 23));
						intimeContentTag.dateTV.setGravity(Gravity.CENTER);
						firstLayout.addView(intimeContentTag.dateTV);
						//入库时间
						int inTimeImageWidth = global.getScreenWidth() * 228 / 720;
						// The image keeps the reference 228:58 aspect ratio.
						RelativeLayout.LayoutParams inTimeImageParam = new RelativeLayout.LayoutParams( 
								inTimeImageWidth,
								inTimeImageWidth * 58 /228 );
						inTimeImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
						ImageView inTimeImage = new ImageView(BurglarActivity.this);
						inTimeImage.setLayoutParams(inTimeImageParam);
						inTimeImage.setBackgroundResource(R.drawable.src_burglar_in_time);
						firstLayout.addView(inTimeImage);
						//时间
						timeParam = new RelativeLayout.LayoutParams( 
								timeWidth,
								RelativeLayout.LayoutParams.WRAP_CONTENT );
						// This places the time text just right of the centred image: 234 + 228 =
						// 462 px at a width of 720.
						timeParam.leftMargin = timeWidth  + inTimeImageWidth;
						timeParam.addRule(RelativeLayout.CENTER_VERTICAL);
						intimeContentTag.timeTV = new TextView(BurglarActivity.this);
						intimeContentTag.timeTV.setLayoutParams(timeParam);
						intimeContentTag.timeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						intimeContentTag.timeTV.setTextColor(Color.rgb(239, 106, 23));
						intimeContentTag.timeTV.setGravity(Gravity.CENTER);
						firstLayout.addView(intimeContentTag.timeTV);
						
						((RelativeLayout) convertView).addView(firstLayout);
						
						//第二层 小红点 启停状态  
						firstParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								ContentHeight );
						firstParam.leftMargin = 0;
						firstParam.topMargin = ContentHeight;
						firstLayout = new RelativeLayout(BurglarActivity.this);
						firstLayout.setLayoutParams(firstParam);
						firstLayout.setBackgroundResource(R.drawable.bj_burglar_first_item);
						int dotSize = global.getScreenWidth() * 12 / 720;
						// One dot bitmap of radius dotSize/2 (6 px at a width of 720) and one
						// dotParam are shared by the three dot ImageViews in bands two to four.
						Bitmap dotBitMap = ImageUtils.drawCirclePoint(Color.rgb(239, 106, 23), dotSize/2);
						ImageView dot;
						RelativeLayout.LayoutParams dotParam = new RelativeLayout.LayoutParams( 
								dotSize,
								dotSize );
						dotParam.leftMargin = global.getScreenWidth() * 24 / 720;
						dotParam.addRule(RelativeLayout.CENTER_VERTICAL);
						dot = new ImageView(BurglarActivity.this);
						dot.setLayoutParams(dotParam);
						dot.setImageBitmap(dotBitMap);
						firstLayout.addView(dot);
						RelativeLayout.LayoutParams TVParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT );
						// The text starts past the dot, with the dot's left margin repeated on its
						// right: 24 * 2 + 12 = 60 px at a width of 720.
						TVParam.leftMargin = dotParam.leftMargin * 2 + dotParam.width;
						TVParam.addRule(RelativeLayout.CENTER_VERTICAL);
						intimeContentTag.accTV = new TextView(BurglarActivity.this);
						intimeContentTag.accTV.setLayoutParams(TVParam);
						intimeContentTag.accTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						intimeContentTag.accTV.setTextColor(Color.BLACK);
						intimeContentTag.accTV.setGravity(Gravity.CENTER_VERTICAL);
						firstLayout.addView(intimeContentTag.accTV);
						((RelativeLayout) convertView).addView(firstLayout);
						
						//第三层  小红点 车辆位置
						firstParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								ContentHeight );
						firstParam.leftMargin = 0;
						firstParam.topMargin = ContentHeight * 2;
						firstLayout = new RelativeLayout(BurglarActivity.this);
						firstLayout.setLayoutParams(firstParam);
						firstLayout.setBackgroundResource(R.drawable.bj_burglar_first_item);
						dot = new ImageView(BurglarActivity.this);
						dot.setLayoutParams(dotParam);
						dot.setImageBitmap(dotBitMap);
						firstLayout.addView(dot);
						intimeContentTag.locationTV = new TextView(BurglarActivity.this);
						intimeContentTag.locationTV.setLayoutParams(TVParam);
						intimeContentTag.locationTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						intimeContentTag.locationTV.setTextColor(Color.BLACK);
						intimeContentTag.locationTV.setGravity(Gravity.CENTER_VERTICAL);
						firstLayout.addView(intimeContentTag.locationTV);
						((RelativeLayout) convertView).addView(firstLayout);
						
						//第四层  小红点 定位方式 入库查询按钮
						firstParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								ContentHeight );
						firstParam.leftMargin = 0;
						firstParam.topMargin = ContentHeight * 3;
						firstLayout = new RelativeLayout(BurglarActivity.this);
						firstLayout.setLayoutParams(firstParam);
						firstLayout.setBackgroundResource(R.drawable.bj_burglar_first_item);
						dot = new ImageView(BurglarActivity.this);
						dot.setLayoutParams(dotParam);
						dot.setImageBitmap(dotBitMap);
						firstLayout.addView(dot);
						intimeContentTag.registTV = new TextView(BurglarActivity.this);
						intimeContentTag.registTV.setLayoutParams(TVParam);
						intimeContentTag.registTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						intimeContentTag.registTV.setTextColor(Color.BLACK);
						intimeContentTag.registTV.setGravity(Gravity.CENTER_VERTICAL);
						firstLayout.addView(intimeContentTag.registTV);
						int inTimeCheckWidth = global.getScreenWidth() * 176 / 720;
						inTimeCheckParam = new RelativeLayout.LayoutParams( 
								inTimeCheckWidth,
								inTimeCheckWidth * 60 / 176 );
						// The query button is right-aligned with a 20/720 gap, so at a width of
						// 720 its left margin is 696 - 176 - 20 = 500.
						inTimeCheckParam.leftMargin =  itemLayoutParam.width - 
								inTimeCheckParam.width -
								global.getScreenWidth() * 20 / 720;
						inTimeCheckParam.addRule(RelativeLayout.CENTER_VERTICAL);
						intimeContentTag.inTimeCheckBtn = new TextView(BurglarActivity.this);
						intimeContentTag.inTimeCheckBtn.setLayoutParams(inTimeCheckParam);
						intimeContentTag.inTimeCheckBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						intimeContentTag.inTimeCheckBtn.setGravity(Gravity.CENTER);
						intimeContentTag.inTimeCheckBtn.setTextColor(Color.WHITE);
						intimeContentTag.inTimeCheckBtn.setBackgroundResource(R.drawable.selector_burglar_in_time_check);
						firstLayout.addView(intimeContentTag.inTimeCheckBtn);
						((RelativeLayout) convertView).addView(firstLayout);
						
						//最外层框线
						kuangParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT );
						// The rounded frame is added last, so it is drawn on top of the four
						// banded backgrounds.
						TextView kuang = new TextView(BurglarActivity.this);
						kuang.setLayoutParams(kuangParam);
						kuang.setBackgroundResource(R.drawable.corners_bg_burglar_kuang);
						((RelativeLayout) convertView).addView(kuang);
						
						// The tag marks this view as a row-0 view for later recycling.
						convertView.setTag(intimeContentTag);
					}
					
					//赋值
					intimeContentTag.dateTV.setText(DateUtils.getSysDate("yyyy-MM-dd"));
					// The date and time show the device clock each time the row is bound, not a
					// time taken from the server data.
					intimeContentTag.timeTV.setText(DateUtils.getSysTime());
					intimeContentTag.accTV.setText(inTimeInfoArr.get(0));
					intimeContentTag.locationTV.setText(inTimeInfoArr.get(1));
					intimeContentTag.registTV.setText(inTimeInfoArr.get(2));
					
					//入库查询按钮点击
					intimeContentTag.inTimeCheckBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Each press builds a fresh dialog and assigns it to connectPD, so the
							// handler dismisses the latest one. Like onCreate, the press does
							// nothing when the car user id is "0".
							if (!"0".equals(global.getCarUserID())) {
								connectPD = new ProgressDialog(BurglarActivity.this);
								connectPD.setMessage("数据加载中...");
								connectPD.setIndeterminate(true);
								connectPD.setCanceledOnTouchOutside(false);
								connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
									@Override
									public void onShow(DialogInterface arg0) {
										// Resetting the flag gives each manual query its own
										// single retry on timeout.
										needToRetry = true;
										connectWithServer();
									}
								});
								connectPD.show();
							}
						}
					});
					
					
				} else if (position == 1) {
					// Row 1 has a shield image, a dashed divider and three counter boxes. Each box
					// holds a title, a red value, a unit and a round detail button.
					BurglarTipContent burglarTipContentTag;
					if( (convertView != null) && (convertView.getTag() instanceof BurglarTipContent)) {
						burglarTipContentTag = (BurglarTipContent) convertView.getTag();
					} else {
						itemLayoutParam = new ListView.LayoutParams(burglarLVWidth,
								secondItemHeight);
						convertView = new RelativeLayout(BurglarActivity.this);
						convertView.setLayoutParams(itemLayoutParam);
						burglarTipContentTag = new BurglarTipContent();
						burglarTipContentTag.tipContentArr = new ArrayList<TextView>();
						burglarTipContentTag.detailBtnArr = new ArrayList<Button>();
						
						//左边三个框的左边盾牌图
						int burglarTipImageHeight = secondItemHeight * 173 / 333;
						// The image height is 173/333 of the row height, and its width keeps a
						// 160:173 ratio. For a 333 px row it is 160 × 173 px.
						RelativeLayout.LayoutParams burglarTipImageParam = new RelativeLayout.LayoutParams( 
								burglarTipImageHeight * 160 / 173,
								burglarTipImageHeight);
						burglarTipImageParam.leftMargin = global.getScreenWidth() * 50 / 720;
						burglarTipImageParam.topMargin = secondItemHeight * 87 / 333;
						ImageView burglarTipImage = new ImageView(BurglarActivity.this);
						burglarTipImage.setLayoutParams(burglarTipImageParam);
						burglarTipImage.setBackgroundResource(R.drawable.src_burglar_tip);
						((RelativeLayout) convertView).addView(burglarTipImage);
						
						//虚线
						RelativeLayout.LayoutParams dottedLineParam = new RelativeLayout.LayoutParams( 
								2,
								secondItemHeight );
						dottedLineParam.leftMargin = burglarTipImageParam.leftMargin + 
								burglarTipImageParam.width +
								global.getScreenWidth() * 53 / 720;
						dottedLineParam.topMargin = 0;
						ImageView dottedLine = new ImageView(BurglarActivity.this);
						dottedLine.setLayoutParams(dottedLineParam);
						dottedLine.setBackgroundResource(R.drawable.dotted_line_vertical);
						((RelativeLayout) convertView).addView(dottedLine);
						
						//虚线右边的三个提示框样式
						int threeItemLeft = dottedLineParam.leftMargin + global.getScreenWidth() * 15 / 720;
						// The boxes start 15/720 past the divider and end 11/720 before the row's
						// right edge.
						int threeItemWidth = burglarLVWidth - threeItemLeft - 
								global.getScreenWidth() * 11 / 720;
						int verticalGap = secondItemHeight * 13 / 333;
						// Four gaps are subtracted: one above each box and one below the last. For
						// a 333 px row: gap 13, box height (333 - 52) / 3 = 93, with box tops at
						// 13, 119 and 225.
						int threeItemHeight = (secondItemHeight - verticalGap * 4) / 3;
						
						String[] tipTitleName = new String[3];
						tipTitleName[0] = "今日累计行程：";
						tipTitleName[1] = "今日点火启动：";
						tipTitleName[2] = "疑似砸车/拖吊:";
						
						String[] unitName = new String[3];
						unitName[0] = "公里";
						unitName[1] = "次";
						unitName[2] = "次";
						
						// Value views and detail buttons are added to the holder lists in box
						// order, and the bind loop below depends on index i matching box i.
						for( int i = 0; i < 3 ; i++ ) {
							RelativeLayout.LayoutParams tipLayoutParam = new RelativeLayout.LayoutParams( 
									threeItemWidth,
									threeItemHeight );
							tipLayoutParam.leftMargin = threeItemLeft;
							tipLayoutParam.topMargin = verticalGap + i * (threeItemHeight + verticalGap) ;
							RelativeLayout tipLayout = new RelativeLayout(BurglarActivity.this);
							tipLayout.setLayoutParams(tipLayoutParam);
							//框框
							tipLayout.setBackgroundResource(R.drawable.corners_bg_burglar_tip);
							//参数子控件
							RelativeLayout.LayoutParams tipTitleParam = new RelativeLayout.LayoutParams( 
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							tipTitleParam.leftMargin = global.getScreenWidth() * 10 / 720;
							TextView tipTitle = new TextView(BurglarActivity.this);
							tipTitle.setLayoutParams(tipTitleParam);
							tipTitle.setTextColor(Color.BLACK);
							tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							tipTitle.setGravity(Gravity.CENTER);
							tipTitle.setText(tipTitleName[i]);
							tipLayout.addView(tipTitle);
							
							RelativeLayout.LayoutParams tipContentParam = new RelativeLayout.LayoutParams( 
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);

							tipContentParam.leftMargin = global.getScreenWidth() * 220 / 720;
							TextView tipContent = new TextView(BurglarActivity.this);
							tipContent.setLayoutParams(tipContentParam);
							tipContent.setTextColor(Color.RED);
							tipContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							tipContent.setGravity(Gravity.CENTER);
							tipLayout.addView(tipContent);
							burglarTipContentTag.tipContentArr.add(tipContent);
							
							RelativeLayout.LayoutParams unitParam = new RelativeLayout.LayoutParams( 
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);

							unitParam.leftMargin = global.getScreenWidth() * 270 / 720;
							TextView unit = new TextView(BurglarActivity.this);
							unit.setLayoutParams(unitParam);
							unit.setTextColor(Color.BLACK);
							unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							unit.setGravity(Gravity.CENTER);
							unit.setText(unitName[i]);
							tipLayout.addView(unit);
							
							RelativeLayout.LayoutParams detailBtnParam = new RelativeLayout.LayoutParams( 
									secondItemHeight * 70 / 333,
									secondItemHeight * 70 / 333);
							// The square detail button sits inside its box, 8/720 of the screen
							// width from the box's right edge.
							detailBtnParam.leftMargin = 
									tipLayoutParam.width - 
									global.getScreenWidth() * 8 / 720 -
									detailBtnParam.width;
							detailBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
							Button detailBtn = new Button(BurglarActivity.this);
							detailBtn.setLayoutParams(detailBtnParam);
							detailBtn.setBackgroundResource(R.drawable.selector_burglar_tip_detail);
							tipLayout.addView(detailBtn);
							burglarTipContentTag.detailBtnArr.add(detailBtn);
							
							((RelativeLayout) convertView).addView(tipLayout);
						}
						
						//框线
						RelativeLayout.LayoutParams kuangParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT );
						TextView kuang = new TextView(BurglarActivity.this);
						kuang.setLayoutParams(kuangParam);
						kuang.setBackgroundResource(R.drawable.corners_bg_burglar_kuang);
						((RelativeLayout) convertView).addView(kuang);
						convertView.setTag(burglarTipContentTag);
					}
					// Each bind rewrites the three values and sets one listener per button. Index
					// 0 opens mileage detail, 1 opens ignition detail and 2 opens the third detail
					// view.
					for( int i = 0; i < 3; i++ ) {
						TextView tipContent = burglarTipContentTag.tipContentArr.get(i);
						tipContent.setText(tipContentNumArr.get(i));
						Button detailBtn = burglarTipContentTag.detailBtnArr.get(i);
						switch(i) {
						case 0:
							detailBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									handleTotalMileageDetail();
								}
							});
							break;
						case 1:
							detailBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									handlePutOnDetail();
								}
							});
							break;
						case 2:
							detailBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									handleSmashDetail();
								}
							});
							break;
						}
					}
				} else {
					// Track rows show the track at locusArrArr.get(position - 2).
					itemLayoutParam = new ListView.LayoutParams(burglarLVWidth,
							otherItemHeight);
					LocusContent locusContentTag;
					// Only a view tagged as a track row can be reused here.
					if( (convertView != null) && (convertView.getTag() instanceof LocusContent)) {
						locusContentTag = (LocusContent) convertView.getTag();
					} else {
						convertView = new RelativeLayout(BurglarActivity.this);
						convertView.setLayoutParams(itemLayoutParam);
						locusContentTag = new LocusContent();
						locusContentTag.locusContentArr = new ArrayList<TextView>();
						
						//布局参数
						RelativeLayout.LayoutParams topLayoutParam;
						RelativeLayout topLayout;
						RelativeLayout.LayoutParams sectionTitleParam;
						TextView sectionTitle;
						RelativeLayout.LayoutParams mapBtnParam;

						//分段轨迹布局
						topLayoutParam = new RelativeLayout.LayoutParams( 
								burglarLVWidth,  otherItemHeight / 5);
						// The header band is one fifth of the row height. The four data bands
						// below it use the same height, so five bands fill the row: for a 365 px
						// row, 5 × 73.
						topLayout = new RelativeLayout(BurglarActivity.this);
						topLayout.setLayoutParams(topLayoutParam);
						topLayout.setBackgroundResource(R.drawable.bj_burglar_locus);
						((RelativeLayout) convertView).addView(topLayout);
						//小红点
						int dotSize = global.getScreenWidth() * 18 / 720;
						// The dot is 18/720 of the screen width and is drawn as a circle of radius
						// dotSize/2.
						RelativeLayout.LayoutParams dotParam = new RelativeLayout.LayoutParams( 
								global.getScreenWidth() * 18 / 720,
								global.getScreenWidth() * 18 / 720 );
						dotParam.leftMargin = global.getScreenWidth() * 20 / 720;
						dotParam.addRule(RelativeLayout.CENTER_VERTICAL);
						Bitmap dotBitMap = ImageUtils.drawCirclePoint(Color.rgb(239, 106, 23), dotSize/2);
						ImageView dot = new ImageView(BurglarActivity.this);
						dot.setLayoutParams(dotParam);
						dot.setImageBitmap(dotBitMap);
						topLayout.addView(dot);
						//分段轨迹(固定)
						sectionTitleParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						sectionTitleParam.leftMargin = 
								dotParam.leftMargin +
								dotParam.width + 
								global.getScreenWidth() * 20 / 720;
						sectionTitle = new TextView(BurglarActivity.this);
						sectionTitle.setLayoutParams(sectionTitleParam);
						sectionTitle.setTextColor(Color.BLACK);
						sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						sectionTitle.setGravity(Gravity.CENTER_VERTICAL);
						sectionTitle.setText("今日分段轨迹");
						topLayout.addView(sectionTitle);
						//地图按钮
						mapBtnParam = new RelativeLayout.LayoutParams( 
								global.getScreenWidth() * 50 / 720,
								global.getScreenWidth() * 50 / 720);
						mapBtnParam.leftMargin = 
								topLayoutParam.width - 
								global.getScreenWidth() * 20 / 720 -
								mapBtnParam.width;
						mapBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
						locusContentTag.mapBtn = new Button(BurglarActivity.this);
						locusContentTag.mapBtn.setLayoutParams(mapBtnParam);
						locusContentTag.mapBtn.setBackgroundResource(R.drawable.selector_common_map_btn);
						topLayout.addView(locusContentTag.mapBtn);
						
						
						String[] locusTitleArr = new String[4];
						locusTitleArr[0] = "时 段";
						locusTitleArr[1] = "行 程";
						locusTitleArr[2] = "起 点";
						locusTitleArr[3] = "终 点";
						
						// The left column holds the four titles. The content column starts 20/720
						// past the column's right edge.
						int locusTitleWidth = global.getScreenWidth() * 100 / 720;
						int locusHeight = otherItemHeight / 5;
						
						//四行 时段 行程 起点 终点
						for ( int i = 0; i < 4; i++ ) {
							RelativeLayout.LayoutParams locusTitleParam = new RelativeLayout.LayoutParams( 
									locusTitleWidth,
									locusHeight);
							locusTitleParam.leftMargin = 0;
							// Band i begins one band below the header: 73, 146, 219 and 292 px for
							// a 365 px row.
							locusTitleParam.topMargin = (i + 1) * locusHeight;
							TextView locusTitle = new TextView(BurglarActivity.this); 
							locusTitle.setLayoutParams(locusTitleParam);
							locusTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							locusTitle.setTextColor(Color.rgb(90, 150, 0));
							locusTitle.setText(locusTitleArr[i]);
							locusTitle.setGravity(Gravity.CENTER);
							((RelativeLayout) convertView).addView(locusTitle);
							
							RelativeLayout.LayoutParams locusContentParam = new RelativeLayout.LayoutParams( 
									RelativeLayout.LayoutParams.MATCH_PARENT,
									locusHeight);
							locusContentParam.leftMargin = locusTitleParam.width + 
									global.getScreenWidth() * 20 / 720;
							locusContentParam.topMargin = (i + 1) * locusHeight;
							TextView locusContent = new TextView(BurglarActivity.this); 
							locusContent.setLayoutParams(locusContentParam);
							locusContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							locusContent.setTextColor(Color.BLACK);
							locusContent.setGravity(Gravity.CENTER_VERTICAL);
							((RelativeLayout) convertView).addView(locusContent);
							locusContentTag.locusContentArr.add(locusContent);
							
							// Separator lines are drawn under the first three bands only; the last
							// band ends at the frame.
							if( i != 3 ) {
								RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams( 
									RelativeLayout.LayoutParams.MATCH_PARENT,
									2);
								horizonParam.leftMargin = 0;
								horizonParam.topMargin = (i + 2) * locusHeight;
								TextView horizon = new TextView(BurglarActivity.this); 
								horizon.setLayoutParams(horizonParam);
								horizon.setBackgroundColor(Color.LTGRAY);
								((RelativeLayout) convertView).addView(horizon);
							}
						}  
						
						//竖线分割
						RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams( 
								2,
								locusHeight * 4);
						// The vertical divider sits on the title column's right edge and spans the
						// four data bands.
						verticalParam.leftMargin = locusTitleWidth;
						verticalParam.topMargin = locusHeight;
						TextView vertical = new TextView(BurglarActivity.this); 
						vertical.setLayoutParams(verticalParam);
						vertical.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout) convertView).addView(vertical);
						
						RelativeLayout.LayoutParams kuangParam = new RelativeLayout.LayoutParams( 
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT );
						TextView kuang = new TextView(BurglarActivity.this);
						kuang.setLayoutParams(kuangParam);
						kuang.setBackgroundResource(R.drawable.corners_bg_burglar_kuang);
						((RelativeLayout) convertView).addView(kuang);
						
						convertView.setTag(locusContentTag);
					}
					
					//进行地图按钮行程点击的响应
					if (dbBurglarIndex != null && dbBurglarIndex.getTrackArr() != null &&
							dbBurglarIndex.getTrackArr().size() != 0) {
						// A map listener is set only when tracks exist, so a fresh placeholder
						// row's map button gets no listener.
						locusContentTag.mapBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Rows hold tracks newest first, so row p maps to trackArr index
								// size - 1 - (p - 2). With 3 tracks, position 2 maps to index 2
								// and position 4 maps to index 0. position is read when clicked,
								// so it must be a final parameter of getView.
								Track track = dbBurglarIndex.getTrackArr().get(dbBurglarIndex.getTrackArr().size() - 1 - (position - 2));
								
								Intent intent = new Intent();
								intent.setClass(BurglarActivity.this, 
												MapViewActivity.class);
								// The map screen receives 11 under "fromWhich" together with the
								// track's log ids, start and end coordinates, and point names.
								// Request code 0 lets a 204 result reach onActivityResult.
								intent.putExtra("fromWhich", 11);
								intent.putExtra("startLogId", track.getStartLogId());
								intent.putExtra("endLogId", track.getEndLogId());
								intent.putExtra("startXx", track.getStartXx());
								intent.putExtra("startYy", track.getStartYy());
								intent.putExtra("endXx", track.getEndXx());
								intent.putExtra("endYy", track.getEndYy());
								intent.putExtra("startPoint", track.getStartPoint());
								intent.putExtra("endPoint", track.getEndPoint());
								startActivityForResult(intent, 0);
							}
						});
					}
					//赋值 locusContentTag.locusContentArr 总是四个 显示哪一段由position 决定
					for (int i = 0 ; i < 4 ; i++ ) {
						// All four content views are always filled. This fails if burglarLVRows
						// gets ahead of locusArrArr.
						locusContentTag.locusContentArr.get(i).setText(locusArrArr.get(position - 2).get(i));
					}
				}
				return convertView;
			}
		};

		//主要的ListView的设置
		RelativeLayout.LayoutParams burglarLVParam = new RelativeLayout.LayoutParams(burglarLVWidth,
				burglarLVHeight);
		// The list sits below the bar with a gap of 14/1280 of the height.
		burglarLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		burglarLVParam.topMargin = naviTextParams.topMargin + naviTextParams.height + burglarLVTop;
		burglarLV = new ListView(BurglarActivity.this);
		burglarLV.setLayoutParams(burglarLVParam);
		// A white divider 17/1280 of the height tall acts as spacing between rows. The transparent
		// selector hides the highlight when a row is pressed.
		burglarLV.setDivider(new ColorDrawable(Color.WHITE));
		burglarLV.setDividerHeight(global.getScreenHeight() * 17 / 1280);
		burglarLV.setAdapter(burglarAdapter);//设置适配器
		burglarLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		burglarLayout.addView(burglarLV);
		
	}
	
	/**
	 * 与服务器进行连接
	 */
	private void connectWithServer() {
		// Sends a JSON body with a type, the car user id and two fixed coordinate strings. It is
		// sent as the single form field "ralbeliaData" to global.getServerUrl(). Every outcome is
		// reported only as a message to burglarHandler.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "BURGLAR_INDEX");
			jsonObject.put("id", global.getCarUserID());

			jsonObject.put("xx", "116.404");
			jsonObject.put("yy", "39.915");

			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());

			System.out.println("生成的json 是 " + params.toString());
			
			// The 25 s timer is longer than the client's 20 s timeout. It sends 998 only if
			// onFinish has not cancelled it by then.
			timeOutTimer = new Timer();
			timeOutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("time out timer 执行");
					Message msg = new Message();
					msg.what = 998;
					burglarHandler.sendMessage(msg);
				}
			}, 25 * 1000);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20 * 1000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							System.out.println("start ------> 防盗宝 数据 请求 开始");
							super.onStart();
						}

						@Override
						public void onFinish() {
							System.out.println("burglar http finish");
							// Cancelling the timer here stops a finished request from also causing
							// a 998 retry.
							timeOutTimer.cancel();
							super.onFinish();
						}

						// This overload only logs and passes the call to the superclass.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable e) {
							System.out.println("失败了1");
							super.onFailure(statusCode, headers, responseBody,
									e);
						}
						
						// Routes string error bodies to the JSONObject overload with null, so both
						// kinds of failure report code 0.
						@Override public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						// Calls the superclass first, then reports code 0.
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							burglarHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(JSONObject response) {
							// Flag "1000" with type "BURGLAR_INDEX" parses "data", saves it as the
							// cache that onCreate reads, and reports 9. Flag "1018" reports 999,
							// and anything else reports 0. The check uses equals on the raw value,
							// so the flag must arrive as a JSON string.
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"BURGLAR_INDEX")) {
									JSONObject dataObject = response
											.getJSONObject("data");

									Gson gson = new Gson();
									dbBurglarIndex = gson.fromJson(
											dataObject.toString(),
											DBBurglarIndex.class);
									StringUtils.saveData(BurglarActivity.this,
											"BurglarData.bin",
											dataObject.toString(),
											global.getCarUserID());

									Message msg = new Message();
									msg.what = 9;
									burglarHandler.sendMessage(msg);
								} else if (response.get("flag").equals("1018")) {
									Message msg = new Message();
									msg.what = 999;
									burglarHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 0;
									burglarHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								// A missing "flag", "type" or "data" key throws JSONException and
								// is reported as a failure.
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								burglarHandler.sendMessage(msg);
							} catch (Exception e) {
								// Any other exception thrown while parsing or saving is reported
								// as code 0 as well.
								Message msg = new Message();
								msg.what = 0;
								burglarHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			// Only the put calls that build the request can throw here. The request is then never
			// sent and the handler gets code 0.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			burglarHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Rebuilds inTimeInfoArr, tipContentNumArr, locusArrArr and burglarLVRows from the given data,
	 * then calls notifyDataSetChanged so the list asks for its rows again. getCurrentPosition() is
	 * dereferenced without a check, so it must not be null. Any missing field inside it is shown
	 * as "暂无".
	 */
	private void updateBurglarView(DBBurglarIndex dbBurglarIndex) {
		//更新第二部分的信息
		inTimeInfoArr.clear();
		if (dbBurglarIndex.getCurrentPosition().getAcc() != null) {
			inTimeInfoArr.add("启停状态："
					+ dbBurglarIndex.getCurrentPosition().getAcc());
		} else {
			inTimeInfoArr.add("启停状态："
					+ "暂无");
		}
		if (dbBurglarIndex.getCurrentPosition().getAddress() != null) {
			inTimeInfoArr.add("车辆位置："
					+ dbBurglarIndex.getCurrentPosition().getAddress());
		} else {
			inTimeInfoArr.add("车辆位置："
					+ "暂无");
		}
		if (dbBurglarIndex.getCurrentPosition().getGLType() != null) {
			inTimeInfoArr.add("定位方式："
					+ dbBurglarIndex.getCurrentPosition().getGLType());
		} else {
			inTimeInfoArr.add("定位方式："
					+ "暂无");
		}

		//更新第三部分的信息
		tipContentNumArr.clear();
		// If burglarInfo is missing, all three counters show "0".
		if (dbBurglarIndex.getBurglarInfo() != null) {
			tipContentNumArr.add(dbBurglarIndex.getBurglarInfo()
					.getDailyMileage());
			tipContentNumArr.add(dbBurglarIndex.getBurglarInfo()
					.getFlameTimes());
			tipContentNumArr.add(dbBurglarIndex.getBurglarInfo().getBBtimes());
		} else {
			tipContentNumArr.add("0");
			tipContentNumArr.add("0");
			tipContentNumArr.add("0");
		}

		//更新第四部分的信息
		if (dbBurglarIndex.getTrackArr() != null
				&& dbBurglarIndex.getTrackArr().size() != 0) {
			// Tracks are reversed so the newest comes first. With 3 tracks, i = 0, 1, 2 reads
			// indices 2, 1, 0, and burglarLVRows becomes 5.
			int size = dbBurglarIndex.getTrackArr().size();
			locusArrArr.clear();
			for (int i = 0; i < dbBurglarIndex.getTrackArr().size(); i++) {
				ArrayList<String> locusContentArray = new ArrayList<String>();
				
				locusContentArray.add(dbBurglarIndex.getTrackArr()
						.get(size - 1 - i).getStartTime()
						+ " 至 "
						+ dbBurglarIndex.getTrackArr().get(size - 1 - i)
								.getEndTime());
				locusContentArray.add(dbBurglarIndex.getTrackArr()
						.get(size - 1 - i).getMileage()
						+ "公里");
				locusContentArray.add(dbBurglarIndex.getTrackArr()
						.get(size - 1 - i).getStartPoint());
				locusContentArray.add(dbBurglarIndex.getTrackArr()
						.get(size - 1 - i).getEndPoint());

				locusArrArr.add(locusContentArray);
			}
			burglarLVRows = dbBurglarIndex.getTrackArr().size() + 2;
		} else {
			// With no tracks, the screen keeps a single "暂无" row and 3 rows in total.
			ArrayList<String> locusContentArray = new ArrayList<String>();
			locusContentArray.add("暂无");
			locusContentArray.add("暂无");
			locusContentArray.add("暂无");
			locusContentArray.add("暂无");
			locusArrArr.clear();
			locusArrArr.add(locusContentArray);
			burglarLVRows = 3;
		}
		
		//更新adapter
		burglarAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens the detail screen with WhichDetail 0 for mileage. Request code 0 means a 204 result
	 * closes this screen too through onActivityResult.
	 */
	private void handleTotalMileageDetail(){
		System.out.println("今日累计行程详情");
		Intent intent = new Intent();
		intent.putExtra("WhichDetail", 0);
		intent.setClass(BurglarActivity.this, BurglarDetailActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Same as the mileage detail, with WhichDetail 1 for ignition starts.
	 */
	private void handlePutOnDetail(){
		System.out.println("今日点火启动详情");
		Intent intent = new Intent();
		intent.putExtra("WhichDetail", 1);
		intent.setClass(BurglarActivity.this, BurglarDetailActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Same as the mileage detail, with WhichDetail 2 for the third counter.
	 */
	private void handleSmashDetail(){
		System.out.println("疑似砸车/拖吊详情");
		Intent intent = new Intent();
		intent.putExtra("WhichDetail", 2);
		intent.setClass(BurglarActivity.this, BurglarDetailActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Row-0 holder, set as the row view's tag. It keeps the views rebound on each getView, and its
	 * type marks the view as reusable for position 0.
	 */
	static class IntimeContent {
		public TextView dateTV;
		public TextView timeTV;
		public TextView accTV;
		public TextView locationTV;
		public TextView registTV;
		public TextView inTimeCheckBtn;
	}
	
	/**
	 * Row-1 holder. Both lists hold three entries in box order.
	 */
	static class BurglarTipContent {
		public ArrayList<TextView> tipContentArr;
		public ArrayList<Button>   detailBtnArr;
	}
	
	/**
	 * Track-row holder. locusContentArr holds four views in the order time span, mileage, start,
	 * end.
	 */
	static class LocusContent {
		public ArrayList<TextView> locusContentArr;
		public Button mapBtn;
	}

}
