/*
 * Shows a user's daily driving records as a pull-to-refresh list of cards, filled from a per-user
 * cache file or from the server. onCreate builds the views and then reads the cache: if it holds
 * records they are shown at once; otherwise a progress dialog opens, and once it is visible it
 * starts the server request. The HTTP callback parses the reply into dbDrivingRecordIndex,
 * rewrites the cache and posts a numbered message to drivingRecordHandler. The handler dismisses
 * the dialog and then refreshes the list, shows an error toast, or finishes with result code 204.
 * updateDrivingRecordView copies the parsed records into string maps that the adapter reads by
 * position.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBDrivingRecordIndex;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler is an anonymous inner class that holds this activity, so onDestroy sets destroyed
 * and clears its queue to keep late messages from touching dismissed views.
 */
@SuppressLint("HandlerLeak")
public class DrivingRecordActivity extends Activity {

	/**
	 * Application object that supplies the user id, screen size, status bar height, server URL and
	 * binder flag used throughout.
	 */
	private Global global;
	private RelativeLayout drivingRecordLayout;
	
	private ProgressDialog connectPD;
	private DBDrivingRecordIndex dbDrivingRecordIndex;
	
	/**
	 * Backing rows for the adapter, one map per record, keyed date, totalMileage, totalTime,
	 * avgSpeed, maxSpeed, oilConsum and avgConsum, with units already appended to the values.
	 */
	private ArrayList<HashMap<String, String>> drivingRecordArr;
	private BaseAdapter drivingRecordAdapter;
	/**
	 * Count that getCount reports; updateDrivingRecordView sets it to the record count before
	 * refilling drivingRecordArr and notifying the adapter, so both stay the same size.
	 */
	private int rowsOfDrivingRecordLV;
	private PullToRefreshListView drivingRecordLV;
	
	private NoRecordView noRecordView;
	
	private Handler drivingRecordHandler;
	/**
	 * Checked first in handleMessage, so a message already in flight when the activity dies is
	 * ignored instead of dismissing a dead dialog or finishing twice.
	 */
	private boolean destroyed;
	
	/**
	 * Caches the seven value TextViews of one card, so a recycled row only needs new text, not a
	 * rebuilt layout.
	 */
	static class DrivingRecordViewHolder{
		TextView timeContent;
		TextView dayMileage;
		TextView dayTime;
		TextView avrSpeed;
		TextView maxSpeed;
		TextView oilCoast;
		TextView avgConsum;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_driving_record);
		
		global = (Global) getApplication();
		// A null user id means the global state was lost, and it is restored here before the id is
		// used as the cache-file key and in the request body.
		if(global.getCarUserID()==null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		drivingRecordLayout = (RelativeLayout) findViewById(R.id.driving_record_relative_layout);
		
		rowsOfDrivingRecordLV = 0;
		drivingRecordArr = new ArrayList<HashMap<String,String>>();
		
		drivingRecordHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(destroyed){
					return;
				}
				// Codes posted by connectWithServer: 0 for any failure, 18 when new records were
				// parsed, 999 when the server answered with flag 1018.
				switch(msg.what){
				//请求失败
				case 0:
					//隐藏进度条
					connectPD.dismiss();
					// Only the failure path stops the pull-to-refresh spinner here; on success
					// updateDrivingRecordView stops it.
					drivingRecordLV.onRefreshComplete();
					//提示错误信息
					Toast.makeText(DrivingRecordActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 18:
					connectPD.dismiss();
					//更新UI
					updateDrivingRecordView();
					Toast.makeText(DrivingRecordActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					break;
				case 999:
					connectPD.dismiss();
					System.out.println("二次开卡了");
					// Hands result code 204 back to the calling activity before closing this
					// screen.
					setResult(204);
					finish();
					break;
				}
			}
			
		};
		
		// Must run before the cache branch below, because updateDrivingRecordView uses the
		// adapter, the list and noRecordView built there.
		initDrivingRecordView();
		
		//初始化进度条
		connectPD = new ProgressDialog(this);
		//从文件读取驾驶记录
		String drivingRecordFileContent = StringUtils.readData(this, "DrivingRecord.bin", global.getCarUserID());
		// readData returns the literal "NoSuchFile" when no cache exists for this user, which
		// sends control to the first-run branch.
		if(!"NoSuchFile".equals(drivingRecordFileContent)){
			//解析JSON数据	
			Gson gson = new Gson();
			//将json数据转化为Java对象
			dbDrivingRecordIndex = gson.fromJson(drivingRecordFileContent, DBDrivingRecordIndex.class);
			//判断是否存有驾驶记录
			if(0!=dbDrivingRecordIndex.getDrivingRecordArr().size()){
				//文件有存驾驶记录
				//更新UI
				updateDrivingRecordView();
				// The cached rows are already on screen, and the list is then put into its
				// refreshing state without scrolling the header into view.
				drivingRecordLV.setRefreshing(false);
			}else{
				//没驾驶记录数据，弹出P对话框
				//P对话框加载数据
		    	connectPD.setMessage("数据加载中...");
		    	connectPD.setIndeterminate(true);
		    	connectPD.setCanceledOnTouchOutside(false);
		    	// The request starts only from onShow, so the dialog is visible before any reply
		    	// can arrive; every handler branch dismisses it.
		    	connectPD.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface arg0) {
						//与服务器建立连接
						connectWithServer();
					}
				});
		    	connectPD.show();
			}
		}else{
			//无文件，第一次运行，弹出P对话框
			//P对话框加载数据
	    	connectPD.setMessage("数据加载中...");
	    	connectPD.setIndeterminate(true);
	    	connectPD.setCanceledOnTouchOutside(false);
	    	// Same dialog-then-request path as the empty-cache case above.
	    	connectPD.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface arg0) {
					//与服务器建立连接
					connectWithServer();
				}
			});
	    	connectPD.show();
		}

	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onDestroy(){
		// Set before the queue is cleared, so even a message posted after this point is dropped by
		// handleMessage.
		destroyed = true;
		// A null token removes every pending callback and message for this handler.
		drivingRecordHandler.removeCallbacksAndMessages(null);
		if(connectPD!=null){
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void initDrivingRecordView(){
		//导航栏标题
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(),global.getScreenHeight()*100/1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		// Binder users get the plain title; all others get the styled text from getSpannableText.
		if(global.isBinderUser()){
			navigatorBg.setText("行车记录");
		}else{
			navigatorBg.setText(SystemUtils.getSpannableText("行车记录"));
		}
		
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		drivingRecordLayout.addView(navigatorBg);

		//功能按钮返回
		//放置按钮的布局
		int returnBtnSize = global.getScreenHeight()*90/1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth()*10/720;
		// Centres the button vertically in the bar: with a height of 1280 the bar is 100, the
		// button 90, and the top margin (100-90)/2 = 5.
		returnBtnParam.topMargin = (naviTextParams.height-returnBtnSize)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		// 设置背景图片
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		// 绑定事件
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 添加到界面上显示
		drivingRecordLayout.addView(returnBtn);
		
		//驾驶记录的情报
		final AbsListView.LayoutParams drivingRecordItemParam = new AbsListView.LayoutParams(global.getScreenWidth()*688/720, global.getScreenHeight()*530/1280);
		//标题
		final String[] drivingRecordTitleArr = {"日        期","当日驾程","当日驾时","平均车速","最高车速","用  油  量","平均油耗"};
		final int firstTop = global.getScreenHeight()*20/1280;
		final int titleLeft = global.getScreenWidth()*20/720;
		final int titleWidth = global.getScreenWidth()*150/720;
		final int ContentLeft = global.getScreenWidth()*185/720;
		// On a 720-wide screen the card is 688 wide, so ContentWidth = 688-20-185 = 483.
		final int ContentWidth = drivingRecordItemParam.width-titleLeft-ContentLeft;
		// Seven rows of 70 starting at 20 end at 510 on a 1280-high screen, inside the 530 card
		// height.
		final int unitHeight = global.getScreenHeight()*70/1280;
		drivingRecordAdapter = new BaseAdapter(){

			@Override
			public View getView(int position, View view, ViewGroup arg2) {
				DrivingRecordViewHolder viewHolder;
				// A new card is built when there is no recycled view or it is not a
				// RelativeLayout; otherwise the holder is reused from the tag.
				if(view==null|| !(view instanceof RelativeLayout)){
					//初始化view
					view = new RelativeLayout(DrivingRecordActivity.this);
					view.setLayoutParams(drivingRecordItemParam);
					view.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
					//子view
					//1、标题
					for(int i=0;i<drivingRecordTitleArr.length;++i){
						RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth,unitHeight);
						titleParam.leftMargin = titleLeft;
						// Titles are stacked one unitHeight apart in the same order as the holder
						// fields filled below.
						titleParam.topMargin = firstTop+unitHeight*i;
						TextView title = new TextView(DrivingRecordActivity.this);
						title.setLayoutParams(titleParam);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
						title.setTextColor(Color.BLACK);
						title.setText(drivingRecordTitleArr[i]);
						title.setGravity(Gravity.CENTER);
						((RelativeLayout)view).addView(title);
					}
					//2、内容
					viewHolder = new DrivingRecordViewHolder();
					//1、日期
					RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					contentParam.leftMargin = ContentLeft;
					contentParam.topMargin = firstTop+unitHeight*0;
					viewHolder.timeContent = new TextView(DrivingRecordActivity.this);
					viewHolder.timeContent.setLayoutParams(contentParam);
					viewHolder.timeContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.timeContent.setTextColor(Color.BLACK);
					viewHolder.timeContent.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.timeContent);
					//2、当日驾程
					RelativeLayout.LayoutParams dayMileageParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					dayMileageParam.leftMargin = ContentLeft;
					dayMileageParam.topMargin = firstTop+unitHeight*1;
					viewHolder.dayMileage = new TextView(DrivingRecordActivity.this);
					viewHolder.dayMileage.setLayoutParams(dayMileageParam);
					viewHolder.dayMileage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.dayMileage.setTextColor(Color.BLACK);
					viewHolder.dayMileage.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.dayMileage);
					//3、当日驾时
					RelativeLayout.LayoutParams dayTimeParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					dayTimeParam.leftMargin = ContentLeft;
					dayTimeParam.topMargin = firstTop+unitHeight*2;
					viewHolder.dayTime = new TextView(DrivingRecordActivity.this);
					viewHolder.dayTime.setLayoutParams(dayTimeParam);
					viewHolder.dayTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.dayTime.setTextColor(Color.BLACK);
					viewHolder.dayTime.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.dayTime);
					//4、平均车速
					RelativeLayout.LayoutParams avrSpeedParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					avrSpeedParam.leftMargin = ContentLeft;
					avrSpeedParam.topMargin = firstTop+unitHeight*3;
					viewHolder.avrSpeed = new TextView(DrivingRecordActivity.this);
					viewHolder.avrSpeed.setLayoutParams(avrSpeedParam);
					viewHolder.avrSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.avrSpeed.setTextColor(Color.BLACK);
					viewHolder.avrSpeed.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.avrSpeed);
					//5、最高车速
					RelativeLayout.LayoutParams maxSpeedParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					maxSpeedParam.leftMargin = ContentLeft;
					maxSpeedParam.topMargin = firstTop+unitHeight*4;
					viewHolder.maxSpeed = new TextView(DrivingRecordActivity.this);
					viewHolder.maxSpeed.setLayoutParams(maxSpeedParam);
					viewHolder.maxSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.maxSpeed.setTextColor(Color.BLACK);
					viewHolder.maxSpeed.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.maxSpeed);
					//6、总用油量
					RelativeLayout.LayoutParams oilParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					oilParam.leftMargin = ContentLeft;
					oilParam.topMargin = firstTop+unitHeight*5;
					viewHolder.oilCoast = new TextView(DrivingRecordActivity.this);
					viewHolder.oilCoast.setLayoutParams(oilParam);
					viewHolder.oilCoast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.oilCoast.setTextColor(Color.BLACK);
					viewHolder.oilCoast.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.oilCoast);
					//7、平均油耗
					RelativeLayout.LayoutParams avgParam = new RelativeLayout.LayoutParams(ContentWidth,unitHeight);
					avgParam.leftMargin = ContentLeft;
					avgParam.topMargin = firstTop+unitHeight*6;
					viewHolder.avgConsum = new TextView(DrivingRecordActivity.this);
					viewHolder.avgConsum.setLayoutParams(avgParam);
					viewHolder.avgConsum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					viewHolder.avgConsum.setTextColor(Color.BLACK);
					viewHolder.avgConsum.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					((RelativeLayout)view).addView(viewHolder.avgConsum);
					
					// Stored so the recycled branch can fetch the holder instead of searching
					// child views.
					view.setTag(viewHolder);
					//3、分隔线
					for(int i=0;i<drivingRecordTitleArr.length+1;++i){
						RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(drivingRecordItemParam.width-titleLeft*2,1);
						horizonParam.leftMargin = titleLeft;
						horizonParam.topMargin = firstTop+unitHeight*i;
						View horizon = new View(DrivingRecordActivity.this);
						horizon.setLayoutParams(horizonParam);
						horizon.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout)view).addView(horizon);
					}
					// Three vertical lines: the left edge, the border between titles and values,
					// and the right edge, each spanning all seven rows.
					for(int i=0;i<3;++i){
						RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1,drivingRecordTitleArr.length*unitHeight);
						switch(i){
						case 0:
							verticalParam.leftMargin = titleLeft;
							break;
						case 1:
							verticalParam.leftMargin = titleLeft+titleWidth;
							break;
						case 2:
							verticalParam.leftMargin = drivingRecordItemParam.width-titleLeft;
							break;
						}
						verticalParam.topMargin = firstTop;
						View vertical = new View(DrivingRecordActivity.this);
						vertical.setLayoutParams(verticalParam);
						vertical.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout)view).addView(vertical);
					}
				}else{
					viewHolder =(DrivingRecordViewHolder) view.getTag();
				}
				//4、根据数组填充内容
				viewHolder.timeContent.setText(drivingRecordArr.get(position).get("date"));
				viewHolder.dayMileage.setText(drivingRecordArr.get(position).get("totalMileage"));
				viewHolder.dayTime.setText(drivingRecordArr.get(position).get("totalTime"));
				viewHolder.avrSpeed.setText(drivingRecordArr.get(position).get("avgSpeed"));
				viewHolder.maxSpeed.setText(drivingRecordArr.get(position).get("maxSpeed"));
				viewHolder.oilCoast.setText(drivingRecordArr.get(position).get("oilConsum"));
				viewHolder.avgConsum.setText(drivingRecordArr.get(position).get("avgConsum"));
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				// Returns the position index rather than the row map; nothing here calls getItem.
				return position;
			}
			
			@Override
			public int getCount() {
				// Reports rowsOfDrivingRecordLV, not drivingRecordArr.size(), so the two must be
				// updated together.
				return rowsOfDrivingRecordLV;
			}
		};

		//初始化行车记录列表
		RelativeLayout.LayoutParams drivingRecordLVParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height-global.getScreenHeight()*26/1280);
		drivingRecordLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		drivingRecordLVParam.topMargin = naviTextParams.height+global.getScreenHeight()*13/1280;
		drivingRecordLV = new PullToRefreshListView(this);
		drivingRecordLV.setLayoutParams(drivingRecordLVParam);
		ListView driveLV = drivingRecordLV.getRefreshableView();
		//设置列表间的分隔条
		driveLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		driveLV.setDividerHeight(global.getScreenHeight()*12/1280);
		//设置不可选中
		driveLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//设置列表适配器
		driveLV.setAdapter(drivingRecordAdapter);
		//设置下拉监听
		drivingRecordLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reissues the same request without opening the dialog; the handler's
				// dismiss on connectPD is then harmless.
				connectWithServer();
			}
		});
		drivingRecordLayout.addView(drivingRecordLV);
		
		//无记录视图
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720,global.getScreenHeight()*390/1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Shares the list's top margin, so it overlaps the list area; it stays hidden until an
		// update finds zero records.
		noRecordParam.topMargin = drivingRecordLVParam.topMargin;
		noRecordView = new NoRecordView(this,global.getScreenWidth(),global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		drivingRecordLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);
	}
	
	/**
	 * Sends one POST and turns every outcome into a handler message, so all UI changes happen in
	 * handleMessage.
	 */
	private void connectWithServer() {
		try {
			//生成json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "DRIVING_RECORD");
			// The body is a single form field "ralbeliaData" holding
			// {"type":"DRIVING_RECORD","id":<user id>}.
			jsonObject.put("id", global.getCarUserID());
			//放置参数
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 "+params.toString());
			//开始请求
			AsyncHttpClient client = new AsyncHttpClient();
			// Requests give up after 20000 ms, which ends in onFailure and code 0.
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params ,new JsonHttpResponseHandler(){

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse){
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					//发送连接失败的消息
					Message msg = new Message();
					msg.what = 0;
					drivingRecordHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// Sends the string-body failure to the JSON overload with a null body, so both
					// failure kinds post code 0.
					onFailure(e, (JSONObject) null);
				}
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 "+response.toString());
					//分析返回结果
					try {
						// Success needs flag "1000" and type "DRIVING_RECORD"; if either key is
						// missing, get throws JSONException and the catch below posts code 0.
						if(response.get("flag").equals("1000")&&response.get("type").equals("DRIVING_RECORD")){
							JSONObject dataObject = response.getJSONObject("data");
							//解析JSON数据	
							Gson gson = new Gson();
							//将json数据转化为Java对象
							dbDrivingRecordIndex = gson.fromJson(dataObject.toString(), DBDrivingRecordIndex.class);
							//更新文件
							StringUtils.saveData(DrivingRecordActivity.this, "DrivingRecord.bin", dataObject.toString(), global.getCarUserID());
							//发送Handler更新消息
							Message msg = new Message();
							msg.what = 18;
							drivingRecordHandler.sendMessage(msg);
						}else if(response.get("flag").equals("1018")){
							Message msg = new Message();
							msg.what = 999;
							drivingRecordHandler.sendMessage(msg);
						}else{
							//返回错误信息
							Message msg = new Message();
							msg.what = 0;
							drivingRecordHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						drivingRecordHandler.sendMessage(msg);
					}
					
				}
			});
		} catch (JSONException e) {
			// A JSONException while building the request also reaches the handler as code 0, so
			// the dialog is still dismissed.
			e.printStackTrace();
			//发送连接失败的消息
			Message msg = new Message();
			msg.what = 0;
			drivingRecordHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Rebuilds the adapter rows from dbDrivingRecordIndex and switches between the list and the
	 * empty view; the caller must have set dbDrivingRecordIndex first.
	 */
	private void updateDrivingRecordView(){
		//读取驾驶记录数组
		rowsOfDrivingRecordLV = dbDrivingRecordIndex.getDrivingRecordArr().size();
		//更新数组
		drivingRecordArr.clear();
		for(int i=0;i<rowsOfDrivingRecordLV;++i){
			HashMap<String, String> drivingRecord = new HashMap<String, String>();
			drivingRecord.put("date", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getDate());
			// Units are appended as text, for example a mileage of 12 becomes "12公里"; date and
			// totalTime are stored unchanged.
			drivingRecord.put("totalMileage", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getTotalMileage()+"公里");
			drivingRecord.put("totalTime", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getTotalTime());
			drivingRecord.put("avgSpeed", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getAvgSpeed()+"公里/小时");
			drivingRecord.put("maxSpeed", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getMaxSpeed()+"公里/小时");
			drivingRecord.put("oilConsum", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getOilConsum()+"升");
			drivingRecord.put("avgConsum", dbDrivingRecordIndex.getDrivingRecordArr().get(i).getAvgConsum()+"升/百公里");
			drivingRecordArr.add(drivingRecord);
		}
		//更新视图
		drivingRecordAdapter.notifyDataSetChanged();
		//更新无记录视图
		if(rowsOfDrivingRecordLV==0){
			noRecordView.setVisibility(View.VISIBLE);
		}else{
			noRecordView.setVisibility(View.GONE);
		}
		
		// Stops any pull-to-refresh in progress, whether it was started by the user or by
		// setRefreshing in onCreate.
		drivingRecordLV.onRefreshComplete();
	}
}
