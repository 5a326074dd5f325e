/*
 * Shows one day's records for a vehicle under three tabs: segmented tracks, ignition on/off
 * positions and anti-theft alerts, with each tab's records fetched from the server. onCreate fills
 * each tab with one placeholder row, builds the whole layout in code, creates the handler and then
 * simulates a click on the tab named by the intent extra. Tab clicks, the previous/next-day
 * buttons and the date picker all call initProgressDialog, whose dialog starts connectWithServer
 * once it is shown. The HTTP callback parses the reply with Gson into a model field and posts a
 * code to the handler, which dismisses the dialog and calls updateBurglarDetailView to rebuild
 * that tab's rows. The date text in dateTV is shared state: it is read when a request is built and
 * checked again when the reply arrives.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBAccPositionIndex;
import com.ralbelia.model.DBBurglarIndex;
import com.ralbelia.model.DBBurglarInfoIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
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
 * 防盗宝详情
 */
public class BurglarDetailActivity extends Activity{

	/**
	 * Root container; every view in this screen is added to it in code with absolute margins, not
	 * declared in the layout file.
	 */
	private RelativeLayout burglarDetailLayout;
	
	/**
	 * Three-column tab strip; its item clicks decide which adapter the single ListView shows and
	 * which request type is sent.
	 */
	private GridView burglarDetailGV;
	
	/**
	 * One ListView serves all three tabs; handleBurglarGVClick swaps its adapter rather than
	 * creating a new list per tab.
	 */
	private ListView burglarDetailLV;
	
	/**
	 * Overlay placed at the list's top margin and made visible only when the last update returned
	 * zero rows.
	 */
	private NoRecordView noRecordView;
	
	/**
	 * Its text is the selected day in yyyy-MM-dd form and is the only source of the date sent to
	 * the server.
	 */
	private TextView dateTV;
	
	private BaseAdapter burglarDetailGVAdapter;
	
	private BaseAdapter locusAdapter ;    //分段行程的列表适配器
	
	private BaseAdapter onAndOffAdapter ;  //启熄火的列表适配器
	
	private BaseAdapter burglarInfoAdapter ;
	
	/**
	 * Each inner list holds the four display strings of one track row; locusAdapter reads indices
	 * 0 to 3, so every inner list must have at least four entries.
	 */
	private ArrayList<ArrayList<String>> locusDataArr ;
	
	/**
	 * Each inner list holds the three strings of one ignition row, read by onAndOffAdapter at
	 * indices 0 to 2.
	 */
	private ArrayList<ArrayList<String>> onAndOffDataArr ;
	
	/**
	 * Each inner list holds four strings; the fourth is drawn grey and right-aligned by
	 * burglarInfoAdapter.
	 */
	private ArrayList<ArrayList<String>> burglarInfoDataArr;
	
	private Global global ;
	
	private ProgressDialog connectPD ;
	
	/**
	 * Created in onCreate after initBurglarDetailView and before the first simulated tab click, so
	 * it exists by the time any HTTP callback posts to it.
	 */
	private Handler burglarDetailHandler ;
	
	/**
	 * Last date chosen in the picker, formatted yyyy-MM-dd by onDateSet and applied by the dismiss
	 * listener.
	 */
	private String dateString = "";
	
	/**
	 * Set by the picker's cancel listener and cleared by its dismiss listener, so a cancelled
	 * picker does not trigger a reload.
	 */
	private boolean isFromCancel = false ;
	
	//分段行程，防盗宝，启熄火的行数
	private int rowsOfLocus , rowsOfBurglarInfo , rowsOfOnAddOff ;
	
	//记录GridView点击到哪个条目了
	private int gvPosition;

	//记录GridView条目的背景Res数组
	private int[] gvItemBgResArr = {R.drawable.corners_bg_burglar_detail_item,R.drawable.corners_bg_burglar_detail_item,
			R.drawable.corners_bg_burglar_detail_item};
	
	//记录GridView 内部的TextView的字体颜色数组
	private int[] gvItemTVColorArr = {Color.rgb(158, 194, 3), Color.rgb(158, 194, 3),Color.rgb(158, 194, 3)};
	
	//记录是第一次加载界面（true ） 还是点击GridView以后的加载界面（false）
	private boolean isFirst = true ;
	
	/**
	 * Gson result for a TRACKS_DETAILS reply; read by updateBurglarDetailView(0) after handler
	 * code 15.
	 */
	private DBBurglarIndex dbBurglarIndex ;
	
	/**
	 * Gson result for an ACC_POSITION reply; read by updateBurglarDetailView(1) after handler code
	 * 16.
	 */
	private DBAccPositionIndex dbAccPositionIndex;
	
	private DBBurglarInfoIndex dbBurglarInfoIndex;  //防盗防砸信息 
	
	/**
	 * Lifecycle entry: prepares placeholder data and views, then opens the tab given by the
	 * "WhichDetail" extra, which must be 0, 1 or 2 to match a tab.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_burglar);
		
		burglarDetailLayout = (RelativeLayout) this.findViewById(R.id.burglar_detail_relative_layout);
		
		// When the application object has no car user ID, it is handed to SystemUtils.resumeGlobal
		// before screen sizes or the ID are read from it below.
		global = (Global) this.getApplication();
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		gvPosition = this.getIntent().getExtras().getInt("WhichDetail");
		// Each adapter reports its row counter as getCount, so starting at 1 makes the lists show
		// the single placeholder row built below until real data arrives.
		rowsOfLocus = 1 ;
		rowsOfOnAddOff = 1 ;
		rowsOfBurglarInfo = 1 ;
		
		//分段行程的信息数据集
		locusDataArr = new ArrayList<ArrayList<String>>();
		ArrayList<String> locusData = new ArrayList<String>();
		// Placeholder texts shown before the first reply; the four entries match the four text
		// lines locusAdapter draws per row.
		String[] testLocusArr = {"  时间：暂无" , "  行程：暂无" , "  起点：暂无" , "  终点：暂无" } ;
		for(int i=0 ;i < testLocusArr.length ; i++){
			locusData.add(testLocusArr[i]);
		}
		locusDataArr.add(locusData);
		//启熄火的列表信息数据集
		onAndOffDataArr = new ArrayList<ArrayList<String>>();
		ArrayList<String> onAndOffData = new ArrayList<String>();
		String[] testAccArr = {"  时间：暂无" , "  状态：暂无" , "  位置：暂无"} ;
		for(int i=0 ; i< testAccArr.length ; i++){
			onAndOffData.add(testAccArr[i]);
		}
		onAndOffDataArr.add(onAndOffData);
		
		//防盗防砸标志数据集
		burglarInfoDataArr = new ArrayList<ArrayList<String>>();
		ArrayList<String> burglarInfoData = new ArrayList<String>();
		// The fourth placeholder entry is the current system time, shown in the grey right-aligned
		// slot of the alert row.
		String[] testBurglarInfoArr = {"  时间：暂无" , "  状态：暂无" , "  异常：暂无" ,DateUtils.getSysDate("yyyy-MM-dd HH:mm")} ;
		for(int i=0 ;i< testBurglarInfoArr.length ; i++){
			burglarInfoData.add(testBurglarInfoArr[i]);
		}
		burglarInfoDataArr.add(burglarInfoData);
		
		initBurglarDetailView();  //初始化防盗宝详情界面
		// Runs on the main thread and turns the codes posted by the HTTP callbacks into UI work: 0
		// is a failure, 15, 16 and 17 are successes for tabs 0, 1 and 2, and 999 ends the screen.
		burglarDetailHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					connectPD.dismiss();
					Toast.makeText(BurglarDetailActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				// Each success code dismisses the dialog and refreshes only the tab its request
				// was for, passing the tab index to updateBurglarDetailView.
				case 15:
					connectPD.dismiss();
					Toast.makeText(BurglarDetailActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					updateBurglarDetailView(0);   //更新界面
					break;
				case 16:
					connectPD.dismiss();
					Toast.makeText(BurglarDetailActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					updateBurglarDetailView(1);
					break;
				case 17:
					connectPD.setMessage("请求数据成功");
					connectPD.dismiss();
					Toast.makeText(BurglarDetailActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					updateBurglarDetailView(2);
					break;
				// Reached when the server flag is "1018": the screen returns result code 204 to
				// its caller and closes.
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					BurglarDetailActivity.this.setResult(204);
					BurglarDetailActivity.this.finish();
					break;
				}
			}
		};
		
		// Simulates a tap on the requested tab; isFirst is still true, so the click listener runs
		// even though gvPosition already equals this position, which selects the adapter and
		// starts the first request.
		burglarDetailGV.performItemClick(null, gvPosition, gvPosition);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing avoids leaking its window when the activity is
		// destroyed mid-request.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化防盗宝详情的界面
	 */
	@SuppressWarnings("deprecation")
	private void initBurglarDetailView(){
		/***************** 导航栏区域 *****************/
		LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 /1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(BurglarDetailActivity.this);
		navigatorBg.setText("防盗宝详情");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 24 );
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		burglarDetailLayout.addView(navigatorBg);   //将该TextView添加入界面当中
		
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;   //返回按钮的大小
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);  
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720 ;
		// Centres the button in the bar; with a 150 pixel bar and a 1920*90/1280 = 135 pixel
		// button the top margin is (150-135)/2 = 7 after integer division.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2 ;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);   //设置返回按钮的布局参数
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BurglarDetailActivity.this.finish();   //点击返回退出本界面
			}
		});
		burglarDetailLayout.addView(returnBtn);    //将该返回Button 添加入界面当中
		
		/***************** 日历区域 *****************/
		LayoutParams calendarLayoutParam = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 91 /1280);
		calendarLayoutParam.leftMargin = 0;
		// The calendar strip starts where the navigation bar ends, so it stacks directly beneath
		// it.
		calendarLayoutParam.topMargin = naviTextParams.height ;
		RelativeLayout calendarLayout = new RelativeLayout(this);
		calendarLayout.setLayoutParams(calendarLayoutParam);
		calendarLayout.setBackgroundResource(R.drawable.bj_burglar_detail_calendar);
		burglarDetailLayout.addView(calendarLayout);  //添加入界面
		
		// Date text sits in the middle of the strip, between the previous-day and next-day buttons
		// placed below.
		LayoutParams dateTVParam = new LayoutParams(global.getScreenWidth() * 202 / 720, LayoutParams.WRAP_CONTENT);
		dateTVParam.leftMargin = global.getScreenWidth() * 272 / 720;
		dateTVParam.addRule(RelativeLayout.CENTER_VERTICAL);
		dateTV = new TextView(this);
		dateTV.setLayoutParams(dateTVParam);
		dateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 13);
		dateTV.setTextColor(Color.BLACK);
		dateTV.setText(DateUtils.getSysDate("yyyy-MM-dd"));
		dateTV.setGravity(Gravity.CENTER);
		calendarLayout.addView(dateTV);   //添加控件到日历区域
		
		LayoutParams calendarBtnParam = new LayoutParams(global.getScreenWidth() * 60 / 720, global.getScreenWidth() * 60 / 720);
		calendarBtnParam.leftMargin = global.getScreenWidth() * 64 / 720;
		calendarBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		Button calendarBtn = new Button(this);
		calendarBtn.setLayoutParams(calendarBtnParam);
		calendarBtn.setBackgroundResource(R.drawable.selector_common_calendar);
		calendarBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				System.out.println("你点击了日历按钮");
				// The picker opens on today's date, not on the date currently shown in dateTV.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dpDialog = new DatePickerDialog(
						BurglarDetailActivity.this, new OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int arg1, int arg2,int arg3) {
								// The picker's month (arg2) is zero-based, so values below 9 are
								// months 1 to 9 and need a leading zero; for example, month index
								// 2 and day 5 give "-03-05".
								if(arg2 < 9){
									if(arg3 < 10 ){
										dateString =arg1 + "-0" + (arg2+1) + "-0" + arg3 ;
									}else{
										dateString =arg1 + "-0" + (arg2+1) + "-" + arg3 ;
									}
								}else{
									if(arg3 < 10 ){
										dateString =arg1 + "-" + (arg2+1) + "-0" + arg3 ;
									}else{
										dateString =arg1 + "-" + (arg2+1) + "-" + arg3 ;
									}
								}
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DATE));
				// Records a cancel so the dismiss listener, which fires after both cancel and date
				// selection, can tell the two cases apart.
				dpDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface arg0) {
						System.out.println("on cancel listener");
						isFromCancel = true;
					}
					
				});
				dpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						System.out.println("on dismiss");
						// Reloads only when the picker was closed by choosing a date and that date
						// differs from the one shown; picking the current date again sends no
						// request.
						if(!isFromCancel){
							if(!dateString.equals(dateTV.getText().toString())){
								dateTV.setText(dateString);
								initProgressDialog(gvPosition);
							}
						}else{
							isFromCancel = false;
						}
					}
				});
				dpDialog.show();
			}
		});
		calendarLayout.addView(calendarBtn);   //添加控件到日历区域
		
		int dayBtnWidth = global.getScreenWidth() * 120 / 720;
		int dayBtnHeight = dayBtnWidth * 44 / 120;
		LayoutParams lastDayParam = new LayoutParams(dayBtnWidth, dayBtnHeight);
		lastDayParam.leftMargin = global.getScreenWidth() * 152 / 720;
		lastDayParam.addRule(RelativeLayout.CENTER_VERTICAL);
		Button lastDayBtn = new Button(this);
		lastDayBtn.setLayoutParams(lastDayParam);   //设置前一天 按钮的布局属性
		lastDayBtn.setBackgroundResource(R.drawable.selector_burglar_detail_last_day);
		lastDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("你点击了前一天按钮");
				// Moves the shown date one day back using DateUtils with the text in dateTV, then
				// reloads the currently selected tab for the new date.
				String lastDay = DateUtils.getSpecifiedDayBefore(dateTV.getText().toString()) ;
				dateTV.setText(lastDay);
				initProgressDialog(gvPosition);
			}
		});
		calendarLayout.addView(lastDayBtn);   //添加控件到日历区域
		
		LayoutParams nextDayParam = new LayoutParams(dayBtnWidth, dayBtnHeight);
		// Places the next-day button 126/720 of the width from the right edge; on a 720 wide
		// screen that is 720-126-120 = 474 pixels from the left.
		nextDayParam.leftMargin = global.getScreenWidth() - global.getScreenWidth() * 126 / 720 - dayBtnWidth ;
		nextDayParam.addRule(RelativeLayout.CENTER_VERTICAL);
		Button nextDayBtn = new Button(this);
		nextDayBtn.setLayoutParams(nextDayParam);   //设置 后一天 按钮的布局属性
		nextDayBtn.setBackgroundResource(R.drawable.selector_burglar_detail_next_day);
		nextDayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("你点击了下一天按钮");
				String nextDay = DateUtils.getSpecifiedDayAfter(dateTV.getText().toString()) ;
				dateTV.setText(nextDay);
				initProgressDialog(gvPosition);
			}
		});
		calendarLayout.addView(nextDayBtn);   //添加控件到日历区域
		
		/***************** GridView  区域 *****************/
		final String[] burglarDetailArr = {"分段轨迹" , "启熄位置" , "防盗防砸"} ;
		// Tab adapter with a fixed three cells; each getView reads the selected-state arrays, so
		// calling notifyDataSetChanged after changing those arrays restyles the tabs.
		burglarDetailGVAdapter = new BaseAdapter() {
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
				return 3;
			}
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each cell is a third of the screen width and 90/1280 of its height, which
				// matches the vertical divider lines and the list's top offset below.
				AbsListView.LayoutParams gvItemParam = 
						new AbsListView.LayoutParams(global.getScreenWidth() / 3 , global.getScreenHeight() * 90 / 1280 );
				RelativeLayout gvItem = new RelativeLayout(BurglarDetailActivity.this);
				gvItem.setLayoutParams(gvItemParam);
				gvItem.setBackgroundColor(Color.WHITE);
				
				LayoutParams tvParam = new LayoutParams(global.getScreenWidth() * 142 / 720, global.getScreenWidth() * 61 / 720);
				tvParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				TextView tv = new TextView(BurglarDetailActivity.this);
				tv.setLayoutParams(tvParam);
				// Background and text colour come from the arrays that generateGVItemBgResArr and
				// generateGVItemTVColorArr rewrite on each tab change.
				tv.setBackgroundResource(gvItemBgResArr[position]);
				//界面尺寸不大于480*800 的以12sp显示，否则以14sp显示
				if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
					tv.setTextSize(12);
				}else{
					tv.setTextSize(14);
				}
				tv.setText(burglarDetailArr[position]);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(gvItemTVColorArr[position]);
				gvItem.addView(tv);
				
				return gvItem;
			}
		};
		LayoutParams burglarDetailGVParam = new LayoutParams(global.getScreenWidth(), LayoutParams.WRAP_CONTENT);
		burglarDetailGVParam.leftMargin = 0 ;
		// The tab strip begins directly under the calendar strip, whose top margin plus height
		// gives this offset.
		burglarDetailGVParam.topMargin = calendarLayoutParam.topMargin + calendarLayoutParam.height ;
		burglarDetailGV = new GridView(this);
		burglarDetailGV.setLayoutParams(burglarDetailGVParam);
		burglarDetailGV.setBackgroundColor(Color.WHITE);
		burglarDetailGV.setColumnWidth(global.getScreenWidth() / 3);
		burglarDetailGV.setNumColumns(3);
		burglarDetailGV.setSelector(getResources().getDrawable(R.drawable.grid_view_item_rect));
		burglarDetailGV.setAdapter(burglarDetailGVAdapter);
		// Reacts only to a different tab or the first simulated click; tapping the selected tab
		// again does not restyle or reload.
		burglarDetailGV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(gvPosition != position  ||  isFirst){   //首次加载界面或点击了不同的Item时执行
					isFirst = false;
					gvPosition = position ;
					// The style arrays must be rewritten before notifyDataSetChanged so the
					// redrawn cells pick up the new selection.
					generateGVItemBgResArr(position);
					generateGVItemTVColorArr(position);
					burglarDetailGVAdapter.notifyDataSetChanged();
					handleBurglarGVClick(gvPosition);  //处理  Grid View Item点击事件
				}
			}
		} );
		burglarDetailLayout.addView(burglarDetailGV);
		
		for(int i=0; i< 2; i++){   //添加垂直线
			LayoutParams verticalParam = new LayoutParams( 1 , global.getScreenHeight() * 90 / 1280 );
			// Draws one-pixel grey separators at one and two thirds of the width; on a 720 wide
			// screen they sit at 240 and 480.
			verticalParam.leftMargin = global.getScreenWidth() / 3 * (i+1) ;
			verticalParam.topMargin = calendarLayoutParam.topMargin + calendarLayoutParam.height ;
			View vertical = new View(BurglarDetailActivity.this);
			vertical.setLayoutParams(verticalParam);
			vertical.setBackgroundColor(Color.LTGRAY);
			burglarDetailLayout.addView(vertical);
		}
		/*************   ListView 区域 *************/
		locusAdapter = new BaseAdapter() {
			// Each call builds a new four-line row from locusDataArr at this position; convertView
			// is not used.
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AbsListView.LayoutParams locusItemParam = 
						new AbsListView.LayoutParams(global.getScreenWidth() * 688 / 720 , global.getScreenHeight() * 317 / 1280) ;
				RelativeLayout locusItem = new RelativeLayout(BurglarDetailActivity.this);
				locusItem.setLayoutParams(locusItemParam);
				locusItem.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
				
				// Lines are 65/1250 of the screen high with a 7/1280 gap; at 1280 high that is 66
				// and 7, so the lines start at 20, 93, 166 and 239 and end at 305, inside the 317
				// row.
				int gap = global.getScreenHeight() * 7 / 1280;
				for(int i=0; i<4 ; i++){
					LayoutParams tvParam = new LayoutParams(global.getScreenWidth() * 656 / 720, 
							global.getScreenHeight() * 65 / 1250 );
					tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					tvParam.topMargin = global.getScreenHeight() * 20 / 1280 + (tvParam.height + gap) * i ;
					TextView tv = new TextView(BurglarDetailActivity.this);
					tv.setLayoutParams(tvParam);
					//界面尺寸不大于480*800 的以11sp显示，否则以13sp显示
					if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
						tv.setTextSize(11);
					}else{
						tv.setTextSize(13);
					}
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					// Index i runs 0 to 3, so every inner list in locusDataArr must hold four
					// strings or this call throws.
					tv.setText(locusDataArr.get(position).get(i));
					if(i == 0){
						tv.setBackgroundResource(R.drawable.bj_burglar_detail_listview_first);
					}
					locusItem.addView(tv);
				}
				return locusItem;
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
				// Reports the row counter, not locusDataArr.size(); updateBurglarDetailView keeps
				// the two equal.
				return rowsOfLocus ;
			}
		};
		
		// Ignition adapter: three lines per row in a 250/1280 high item; at 1280 high the third
		// line ends at 166+66 = 232.
		onAndOffAdapter = new BaseAdapter() {
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AbsListView.LayoutParams onAndOffItemParam = 
						new AbsListView.LayoutParams(global.getScreenWidth() * 688 / 720 , global.getScreenHeight() * 250 / 1280) ;
				RelativeLayout onAndOffItem = new RelativeLayout(BurglarDetailActivity.this);
				onAndOffItem.setLayoutParams(onAndOffItemParam);
				onAndOffItem.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
				
				int gap = global.getScreenHeight() * 7 / 1280;
				for(int i=0 ; i< 3 ; i++){
					LayoutParams tvParam = new LayoutParams(global.getScreenWidth() * 656 / 720, 
							global.getScreenHeight() * 65 / 1250 );
					tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					tvParam.topMargin = global.getScreenHeight() * 20 / 1280 + (tvParam.height + gap) * i ;
					TextView tv = new TextView(BurglarDetailActivity.this);
					tv.setLayoutParams(tvParam);
					//界面尺寸不大于480*800 的以11sp显示，否则以13sp显示
					if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
						tv.setTextSize(11);
					}else{
						tv.setTextSize(13);
					}
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					tv.setText(onAndOffDataArr.get(position).get(i));
					if(i == 0){
						tv.setBackgroundResource(R.drawable.bj_burglar_detail_listview_first);
					}
					onAndOffItem.addView(tv);
				}
				return onAndOffItem;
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
				return rowsOfOnAddOff ;
			}
		};
		
		//防盗防砸的适配器
		burglarInfoAdapter = new BaseAdapter() {
			// Alert adapter: four lines per row like the track adapter, but the last line is
			// styled differently below.
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AbsListView.LayoutParams burglarInfoItemParam = 
						new AbsListView.LayoutParams(global.getScreenWidth() * 688 / 720 , global.getScreenHeight() * 317 / 1280) ;
				RelativeLayout burglarInfoItem = new RelativeLayout(BurglarDetailActivity.this);
				burglarInfoItem.setLayoutParams(burglarInfoItemParam);
				burglarInfoItem.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
				
				int gap = global.getScreenHeight() * 7 / 1280;
				for(int i=0; i<4 ; i++){
					LayoutParams tvParam = new LayoutParams(global.getScreenWidth() * 656 / 720, 
							global.getScreenHeight() * 65 / 1250 );
					tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					tvParam.topMargin = global.getScreenHeight() * 20 / 1280 + (tvParam.height + gap) * i ;
					TextView tv = new TextView(BurglarDetailActivity.this);
					tv.setLayoutParams(tvParam);
					//界面尺寸不大于480*800 的以11sp显示，否则以13sp显示
					if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
						tv.setTextSize(11);
					}else{
						tv.setTextSize(13);
					}
					// The first three lines are black and left-aligned; the fourth, holding the
					// system time string, is grey and right-aligned.
					if(i!=3){
						tv.setTextColor(Color.BLACK);
						tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}else{
						tv.setTextColor(Color.GRAY);
						tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					}
					
					tv.setText(burglarInfoDataArr.get(position).get(i));
					if(i == 0){
						tv.setBackgroundResource(R.drawable.bj_burglar_detail_listview_first);
					}
					burglarInfoItem.addView(tv);
				}
				return burglarInfoItem;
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
				return rowsOfBurglarInfo ;
			}
		};
		
		//这个ListView的高 也需要 动态获取
		int burglarDetailLVHeight = global.getScreenHeight() - global.getStatusBarHeight() - naviTextParams.height 
				- calendarLayoutParam.height - global.getScreenHeight() * 91 / 1280  -  global.getScreenHeight() * 26 / 1280;
		// List height is what remains below the status bar, navigation bar, calendar strip, a
		// 91/1280 tab row and 26/1280 of spacing; at 1280 high with a 50 pixel status bar that is
		// 1280-50-100-91-91-26 = 922.
		RelativeLayout.LayoutParams burglarDetailLVParam = new RelativeLayout.LayoutParams( global.getScreenWidth() * 688 / 720 , burglarDetailLVHeight );
		burglarDetailLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The list starts one 91/1280 tab row plus a 13/1280 gap below the tab strip's top.
		burglarDetailLVParam.topMargin = burglarDetailGVParam.topMargin + global.getScreenHeight() * 91 / 1280 + 
				global.getScreenHeight() * 13 /1280 ;
		burglarDetailLV = new ListView(this);
		burglarDetailLV.setLayoutParams(burglarDetailLVParam);
		burglarDetailLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// Transparent dividers with a height set here act as vertical spacing between the rounded
		// row backgrounds.
		burglarDetailLV.setDividerHeight(global.getScreenHeight() * 12 / 1280);
		burglarDetailLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		burglarDetailLayout.addView(burglarDetailLV);
		
		//该信息框 也要 调整为比例的形式
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720,
				global.getScreenHeight() * 390 / 1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noRecordParam.topMargin = burglarDetailLVParam.topMargin;
		// Same top margin as the list, so when shown it covers the list's top area for an empty
		// result.
		noRecordView = new NoRecordView(BurglarDetailActivity.this, global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		burglarDetailLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);   //指定不显示
	}
	
	/**
	 * 生成GridView Item 对应的Bg的Res数组 ，在Item点击后重新赋值，然后 在给GridView条目赋背景时获取该数组
	 * @param position  当前GridView 点击的Item Position
	 */
	private void generateGVItemBgResArr(int position){
		// Gives the selected tab the highlighted background and all others the default rounded
		// one; positions outside 0 to 2 leave every tab unhighlighted.
		for(int i=0 ; i< 3 ; i++){
			if(i == position){
				gvItemBgResArr[i] = R.drawable.bj_burglar_detail_gridview_tv ;
			}else{
				gvItemBgResArr[i] = R.drawable.corners_bg_burglar_detail_item ;
			}
		}
	}
	
	/**
	 * 每次Item点击后处理生成GridView Item 对应的TextView的字体颜色数组 ，在给GridView条目
	 *  赋背景时获取该数组
	 * @param position  当前GridView点击的Item Position
	 */
	private void generateGVItemTVColorArr(int position){
		// Mirrors the background array: white text for the selected tab and green for the others.
		for(int i=0 ;i < 3 ; i++){
			if(i == position){
				gvItemTVColorArr[i] = Color.WHITE ;
			}else{
				gvItemTVColorArr[i] = Color.rgb(158, 194, 3) ;
			}
		}
	}
	
	
	/**
	 * 处理 Grid View 点击后的 点击事件
	 * @param positon  当前GridView 点击的Item Position
	 */
	private void handleBurglarGVClick(int positon ){
		// Swaps the list to the tab's adapter before loading, so the old data of that tab stays
		// visible until the reply arrives.
		switch(positon){
		case 0:   //处理分段轨迹 的点击事件
			burglarDetailLV.setAdapter(locusAdapter);
			initProgressDialog(0);
			break;
		case 1:   //处理启熄火 的点击事件
			burglarDetailLV.setAdapter(onAndOffAdapter);
			initProgressDialog(1);
			break;
		case 2:   //处理防盗报警标志的 点击事件
			burglarDetailLV.setAdapter(burglarInfoAdapter);
			initProgressDialog(2);
			break;
		}
	}
	
	/**
	 * Each call creates a new dialog and stores it in connectPD, which the handler later
	 * dismisses; the request starts from onShow, so it is sent only after the dialog is on screen.
	 */
	private void initProgressDialog(int position) {
		connectPD = new ProgressDialog(BurglarDetailActivity.this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);   //在界面以外触摸不消失 
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				connectWithServer(position);
			}
		});
		connectPD.show();
	}

	/**
	 * Builds the JSON request for one tab and posts it asynchronously; every outcome ends as a
	 * code sent to burglarDetailHandler.
	 */
	private void connectWithServer(int position) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Positions 0, 1 and 2 map to TRACKS_DETAILS, ACC_POSITION and BURGLAR_DETAILS; any
			// other position sends no type.
			switch (position) {
			case 0:
				jsonObject.put("type", "TRACKS_DETAILS");
				break;
			case 1:
				jsonObject.put("type", "ACC_POSITION");
				break;
			case 2:
				jsonObject.put("type", "BURGLAR_DETAILS");
				break;
			}
			jsonObject.put("id", global.getCarUserID());
			jsonObject.put("xx" , "116.404");
			jsonObject.put("yy" , "39.915");
			// Captured in a final local so the reply can be compared with the date shown when it
			// arrives.
			final String requestDate = dateTV.getText().toString();
			jsonObject.put("date", requestDate); //将日期添加
			RequestParams params = new RequestParams();
			// The whole JSON object travels as one form field named ralbeliaData, not as a JSON
			// request body.
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// A ten-second timeout; a request that exceeds it ends in onFailure and handler code
			// 0.
			client.setTimeout(10000);
			client.post(global.getServerUrl(),params,  new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					burglarDetailHandler.sendMessage(msg);
				}

				// Failures with a plain text body are routed to the JSON overload; the cast to
				// JSONObject selects that overload.
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " +  response.toString());
					// A reply for a date no longer shown is dropped without posting any handler
					// message.
					if (!requestDate.equals(dateTV.getText().toString())) {
						return;
					}
					try {
						// Success requires flag "1000", the matching type and that the same tab is
						// still selected; the flag must be a JSON string, since a numeric value
						// would not equal "1000".
						if (response.get("flag").equals("1000") && response.get("type").equals("TRACKS_DETAILS") &&
								gvPosition == 0) {
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							dbBurglarIndex = gson.fromJson(dataObject.toString(),DBBurglarIndex.class);
							Message msg = new Message();
							msg.what = 15;
							burglarDetailHandler.sendMessage(msg);
						}else if(response.get("flag").equals("1000") && response.get("type").equals("ACC_POSITION") &&
								gvPosition == 1){
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							dbAccPositionIndex = gson.fromJson(dataObject.toString(), DBAccPositionIndex.class);
							Message msg = new Message();
							msg.what = 16 ;
							burglarDetailHandler.sendMessage(msg);
						}else if(response.get("flag").equals("1000") && response.get("type").equals("BURGLAR_DETAILS") 
								&& gvPosition == 2){
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							dbBurglarInfoIndex = gson.fromJson(dataObject.toString(), DBBurglarInfoIndex.class);
							Message msg = new Message();
							msg.what = 17;
							burglarDetailHandler.sendMessage(msg);
						}else if("1018".equals(response.get("flag"))){  //二次开卡处理
							Message msg = new Message() ;
							msg.what = 999 ;
							burglarDetailHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 0;
							burglarDetailHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						// response.get throws when "flag" or "type" is missing, and getJSONObject
						// throws when "data" is missing; both end as failure code 0.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						burglarDetailHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			// Only the put calls above can throw here; the error is reported through the same
			// failure code as a network error.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			burglarDetailHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 根据传回来的信息更新界面中的数据
	 */
	private void updateBurglarDetailView(int position){
		// Rebuilds one tab's rows from its parsed model; the row counter and the data list are set
		// together because getCount reads the counter while getView reads the list.
		switch(position){
		case 0:
			// Rows are stored in reverse of server order: with three tracks, row 0 takes index
			// 3-1-0 = 2 and row 2 takes index 0.
			rowsOfLocus = dbBurglarIndex.getTrackArr().size() ;
			
			locusDataArr.clear();   //清空当前集合中的历史数据
			for(int i=0; i<dbBurglarIndex.getTrackArr().size(); i++){   //加入新的数据集
				ArrayList<String> locusData = new ArrayList<String>();
				locusData.add("  时间："  +  dbBurglarIndex.getTrackArr().get(rowsOfLocus-1-i).getStartTime() 
						+ "至" + dbBurglarIndex.getTrackArr().get(rowsOfLocus-1-i).getEndTime() );
				locusData.add("  行程：" + dbBurglarIndex.getTrackArr().get(rowsOfLocus-1-i).getMileage() + "公里" );
				locusData.add("  起点：" + dbBurglarIndex.getTrackArr().get(rowsOfLocus-1-i).getStartPoint());
				locusData.add("  终点：" + dbBurglarIndex.getTrackArr().get(rowsOfLocus-1-i).getEndPoint());
				locusDataArr.add(locusData);
			}
			
			locusAdapter.notifyDataSetChanged();  //调用数据集发生改变，并,notify

			// An empty reply leaves zero rows, so the list draws nothing and the no-record view is
			// shown instead.
			if(rowsOfLocus == 0){   //如果没有数据的话，需要显示noRecordView
				noRecordView.setVisibility(View.VISIBLE);
			}else{
				noRecordView.setVisibility(View.GONE);
			}
			break;
		case 1: 
			rowsOfOnAddOff = dbAccPositionIndex.getAccArr().size() ;
			onAndOffDataArr.clear();   //清空启熄火的历史数据
			
			// Ignition rows keep the server's order, unlike the reversed track rows.
			for(int i=0 ; i<rowsOfOnAddOff ; i++){   //加入新的数据集
				ArrayList<String> accData = new ArrayList<String>() ;
				accData.add("  时间："  + dbAccPositionIndex.getAccArr().get(i).getTime());
				accData.add("  状态："  + dbAccPositionIndex.getAccArr().get(i).getAcc());
				accData.add("  位置："  + dbAccPositionIndex.getAccArr().get(i).getAddress());
				onAndOffDataArr.add(accData);
			}
			
			onAndOffAdapter.notifyDataSetChanged();  //通知数据集发生改变
			if(rowsOfOnAddOff == 0){   //如果没有数据的话，需要显示noRecordView
				noRecordView.setVisibility(View.VISIBLE);
			}else{
				noRecordView.setVisibility(View.GONE);
			}
			break;
		case 2:   //添加防盗宝的更新
			// Alert rows also keep server order; each adds the raw system time string as the
			// fourth entry without a label.
			rowsOfBurglarInfo = dbBurglarInfoIndex.getBbArr().size() ;
			burglarInfoDataArr.clear();  //清空防盗防砸的当前所有的历史数据
			
			for(int i=0; i<rowsOfBurglarInfo ;i++){   //加入新的数据集
				ArrayList<String> burglarHitData = new ArrayList<String>() ;
				burglarHitData.add("  时间：" + dbBurglarInfoIndex.getBbArr().get(i).getTime());
				burglarHitData.add("  状态：" + dbBurglarInfoIndex.getBbArr().get(i).getAcc());
				burglarHitData.add("  异常：" + dbBurglarInfoIndex.getBbArr().get(i).getTips());
				burglarHitData.add(dbBurglarInfoIndex.getBbArr().get(i).getSysTime());
				burglarInfoDataArr.add(burglarHitData);
			}
			
			burglarInfoAdapter.notifyDataSetChanged();  //通知数据集发生改变
			// The no-record view is toggled by whichever tab was updated last, so it reflects only
			// that tab's row count.
			if(rowsOfBurglarInfo == 0){
				noRecordView.setVisibility(View.VISIBLE);
			}else{
				noRecordView.setVisibility(View.GONE);
			}
			break;
		}
	}
}
