/*
 * Fetches a car's insurance and annual-inspection records from the server and shows them in one
 * scrolling list. onCreate builds the header, return button, list and empty-state view, then shows
 * a progress dialog whose show listener starts the HTTP POST. The response callback replaces the
 * shared record index and posts a code to insRecordHandler, which runs on the main thread. The
 * handler closes the dialog and then refreshes the list, shows an error toast, or finishes with
 * result 204. The adapter draws insurance cards first and inspection cards after them, and
 * rowsOfInsRecordLV stays 0 until a successful response sets it.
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

import com.ralbelia.model.DBCarInsuranceRecordIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.MarqueeTextView;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler holds a reference to the activity; onDestroy clears its queue and sets the
 * destroyed flag so late messages do nothing.
 */
@SuppressLint("HandlerLeak")
public class InsuranceRecordActivity extends Activity{
	private Global global;//全局变量
	private RelativeLayout insRecordLayout;
	private ProgressDialog connectPD;
	/**
	 * Holds the parsed response. The success callback replaces it with a new instance, and the
	 * adapter always reads whichever instance the field refers to at that moment.
	 */
	private DBCarInsuranceRecordIndex dbCarInsuranceRecordIndex;
	private Handler insRecordHandler;
	/**
	 * Set only in onDestroy; the handler checks it before touching any views.
	 */
	private boolean destroyed;
	private BaseAdapter insRecordAdapter;
	private ListView insRecordLV;
	/**
	 * Total list rows, equal to the insurance count plus the inspection count. It starts at 0 so
	 * the adapter shows nothing until data arrives.
	 */
	private int rowsOfInsRecordLV;
	/**
	 * Text size in dip used by every title and content cell in the cards.
	 */
	private float textSize;
	private NoRecordView noRecordView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_ins_record);
		//初始化全局变量
		global = (Global)getApplication();
		// The request later sends the car user ID, so when it is missing the application state is
		// rebuilt before anything else reads it.
		if(global.getCarUserID() == null ){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		//初始化根控件
		insRecordLayout = (RelativeLayout)findViewById(R.id.ins_record_relative_layout);
		
		// Starts with an empty index so the adapter and the callback's clear() calls have an
		// object to work on before the first response.
		dbCarInsuranceRecordIndex = new DBCarInsuranceRecordIndex();
		rowsOfInsRecordLV = 0;
		textSize = 13;
		// Must run after global is ready, because every size in the layout is computed from the
		// screen dimensions it stores.
		initInsRecordView();
		
		// Message codes: 32 means data was parsed, 0 means any failure, and 999 means the server
		// returned flag 1018.
		insRecordHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(destroyed){
					return;
				}
				switch (msg.what) {
				case 32:
					connectPD.dismiss();
					//提示信息
					Toast.makeText(InsuranceRecordActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					//更新页面信息
					updateInsuranceRecordView(dbCarInsuranceRecordIndex);
					break;
				case 0:
					connectPD.dismiss();
					Toast.makeText(InsuranceRecordActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// Returns result code 204 to the calling activity before closing this screen.
					setResult(204);
					finish();
					break;
				default:
					break;
				}
			}
		};
		
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request starts only once the dialog is on screen, so every response path has a
		// visible dialog to dismiss.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				//连接服务器获取数据
				connectWithServer();
			}
		});
		connectPD.show();
	}
	
	@Override
	protected void onDestroy(){
		destroyed = true;
		// Passing null removes every pending message and callback, so a response that arrives
		// after destruction cannot post work here.
		insRecordHandler.removeCallbacksAndMessages(null);
		if(connectPD!=null){
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	private void initInsRecordView(){
		// Sizes are scaled from a 720x1280 reference. For example, on a 1920-pixel-tall screen the
		// header is 1920*100/1280 = 150 px high.
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(),global.getScreenHeight()*100/1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("车险年检");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		insRecordLayout.addView(navigatorBg);
		
		int returnBtnSize = global.getScreenHeight()*90/1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth()*10/720;
		// Centres the button vertically in the header. At 1280 px the result is (100-90)/2 = 5 px.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		insRecordLayout.addView(returnBtn);
		
		// Insurance cards hold 5 rows of 70 below a 20 offset (20+350 = 370 of 390). Inspection
		// cards hold 2 rows (20+140 = 160 of 180).
		final AbsListView.LayoutParams insuranceItemParam = new AbsListView.LayoutParams(global.getScreenWidth()*688/720,global.getScreenHeight()*390/1280);
		final AbsListView.LayoutParams inspectItemParam = new AbsListView.LayoutParams(global.getScreenWidth()*688/720,global.getScreenHeight()*180/1280);
		final String[] insuranceTitleArr = new String[5];
		insuranceTitleArr[0] = "投保车险";
		insuranceTitleArr[1] = "投保日期";
		insuranceTitleArr[2] = "保  单  号";
		insuranceTitleArr[3] = "投保金额";
		insuranceTitleArr[4] = "投保明细";
		final String[] inspectTitleArr = new String[2];
		inspectTitleArr[0]="年检日期";
		inspectTitleArr[1]="年检结果";
		final int firstTop = global.getScreenHeight()*20/1280;
		final int titleLeft = global.getScreenWidth()*20/720;
		final int titleWidth = global.getScreenWidth()*200/720;
		final int ContentLeft = global.getScreenWidth()*235/720;
		// At a width of 720 this gives 688-20-235 = 433 px for the value column.
		final int ContentWidth = insuranceItemParam.width - titleLeft - ContentLeft;
		final int unitHeight = global.getScreenHeight()*70/1280;
		insRecordAdapter = new BaseAdapter(){

			@Override
			public int getCount() {
				// Stays 0 until updateInsuranceRecordView runs, so the list is empty while
				// loading.
				return rowsOfInsRecordLV;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call builds a fresh card and ignores convertView, so rows are never reused.
				RelativeLayout itemLayout = new RelativeLayout(InsuranceRecordActivity.this);
				itemLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
				// Insurance rows come first. With 3 insurance and 2 inspection records, positions
				// 0-2 are insurance and positions 3-4 map to inspection indexes 0-1.
				if(position < dbCarInsuranceRecordIndex.getInsuranceArr().size()){
					itemLayout.setLayoutParams(insuranceItemParam);
					
					// Five label cells stacked at firstTop + unitHeight*i, one for each insurance
					// field.
					for(int i = 0; i < 5; i++){
						RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
						titleParam.leftMargin = titleLeft;
						titleParam.topMargin = firstTop + unitHeight*i;
						TextView title = new TextView(InsuranceRecordActivity.this);
						title.setLayoutParams(titleParam);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						title.setTextColor(Color.BLACK);
						title.setText(insuranceTitleArr[i]);
						title.setGravity(Gravity.CENTER);
						itemLayout.addView(title);
					}
					
					RelativeLayout.LayoutParams safetyCompanyParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					safetyCompanyParam.leftMargin = ContentLeft;
					safetyCompanyParam.topMargin = firstTop + unitHeight*0;
					TextView safetyName = new TextView(InsuranceRecordActivity.this);
					safetyName.setLayoutParams(safetyCompanyParam);
					safetyName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					safetyName.setTextColor(Color.BLACK);
					safetyName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(safetyName);
					
					RelativeLayout.LayoutParams insrDateParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					insrDateParam.leftMargin = ContentLeft;
					insrDateParam.topMargin = firstTop + unitHeight*1;
					TextView insrDate = new TextView(InsuranceRecordActivity.this);
					insrDate.setLayoutParams(insrDateParam);
					insrDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					insrDate.setTextColor(Color.BLACK);
					insrDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(insrDate);
					
					RelativeLayout.LayoutParams insrNumParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					insrNumParam.leftMargin = ContentLeft;
					insrNumParam.topMargin = firstTop + unitHeight*2;
					TextView insrNum = new TextView(InsuranceRecordActivity.this);
					insrNum.setLayoutParams(insrNumParam);
					insrNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					insrNum.setTextColor(Color.BLACK);
					insrNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(insrNum);
					
					RelativeLayout.LayoutParams priceParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					priceParam.leftMargin = ContentLeft;
					priceParam.topMargin = firstTop + unitHeight*3;
					TextView price = new TextView(InsuranceRecordActivity.this);
					price.setLayoutParams(priceParam);
					price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					price.setTextColor(Color.BLACK);
					price.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(price);
					
					RelativeLayout.LayoutParams detailParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					detailParam.leftMargin = ContentLeft;
					detailParam.topMargin = firstTop + unitHeight*4;
					MarqueeTextView insDetails = new MarqueeTextView(InsuranceRecordActivity.this);
					insDetails.setLayoutParams(detailParam);
					insDetails.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					insDetails.setTextColor(Color.BLACK);
					insDetails.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(insDetails);
					
					//画分割线
					for(int i = 0; i < 6; i++){
						RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(insuranceItemParam.width - titleLeft*2, 1);
						horizonParam.leftMargin = titleLeft;
						horizonParam.topMargin = firstTop + unitHeight*i;
						View horizon = new View(InsuranceRecordActivity.this);
						horizon.setLayoutParams(horizonParam);
						horizon.setBackgroundColor(Color.LTGRAY);
						itemLayout.addView(horizon);
					}
					// Three vertical lines: the left edge, the divider between the label and value
					// columns, and the right edge at card width minus titleLeft.
					for(int i = 0; i < 3; i++){
						RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight*5);
						switch (i) {
						case 0:
							verticalParam.leftMargin = titleLeft;
							break;
						case 1:
							verticalParam.leftMargin = titleLeft + titleWidth;
							break;
						case 2:
							verticalParam.leftMargin = insuranceItemParam.width - titleLeft;
							break;
						default:
							break;
						}
						verticalParam.topMargin = firstTop;
						View vertical = new View(InsuranceRecordActivity.this);
						vertical.setLayoutParams(verticalParam);
						vertical.setBackgroundColor(Color.LTGRAY);
						itemLayout.addView(vertical);
					}
					// Fills the value cells from the record at this position, in the same
					// top-to-bottom order as the labels.
					safetyName.setText(dbCarInsuranceRecordIndex.getInsuranceArr().get(position).getSafetyName());
					insrDate.setText(dbCarInsuranceRecordIndex.getInsuranceArr().get(position).getInsrDate());
					insrNum.setText(dbCarInsuranceRecordIndex.getInsuranceArr().get(position).getInsrNum());
					price.setText(dbCarInsuranceRecordIndex.getInsuranceArr().get(position).getPrice());
					insDetails.setText(dbCarInsuranceRecordIndex.getInsuranceArr().get(position).getInsrDetails());
				}else{
					// Turns the list position into an index in the inspection array by skipping
					// past the insurance rows.
					int newPosition = position - dbCarInsuranceRecordIndex.getInsuranceArr().size();
					itemLayout.setLayoutParams(inspectItemParam);
					
					for(int i = 0; i < 2; i++){
						RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
						titleParam.leftMargin = titleLeft;
						titleParam.topMargin = firstTop + unitHeight*i;
						TextView title = new TextView(InsuranceRecordActivity.this);
						title.setLayoutParams(titleParam);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						title.setTextColor(Color.BLACK);
						title.setText(inspectTitleArr[i]);
						title.setGravity(Gravity.CENTER);
						itemLayout.addView(title);
					}
					
					RelativeLayout.LayoutParams checkDateParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					checkDateParam.leftMargin = ContentLeft;
					checkDateParam.topMargin = firstTop + unitHeight*0;
					TextView checkDate = new TextView(InsuranceRecordActivity.this);
					checkDate.setLayoutParams(checkDateParam);
					checkDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					checkDate.setTextColor(Color.BLACK);
					checkDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(checkDate);
					
					RelativeLayout.LayoutParams checkResultParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
					checkResultParam.leftMargin = ContentLeft;
					checkResultParam.topMargin = firstTop + unitHeight*1;
					MarqueeTextView checkResult = new MarqueeTextView(InsuranceRecordActivity.this);
					checkResult.setLayoutParams(checkResultParam);
					checkResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					checkResult.setTextColor(Color.BLACK);
					checkResult.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					itemLayout.addView(checkResult);
					
					//画分割线
					for(int i = 0; i < 3; i++){
						RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(insuranceItemParam.width - titleLeft*2, 1);
						horizonParam.leftMargin = titleLeft;
						horizonParam.topMargin = firstTop + unitHeight*i;
						View horizon = new View(InsuranceRecordActivity.this);
						horizon.setLayoutParams(horizonParam);
						horizon.setBackgroundColor(Color.LTGRAY);
						itemLayout.addView(horizon);
					}
					for(int i = 0; i < 3; i++){
						// Uses the insurance card width, which equals the inspection card width,
						// so the right edge lines up across both card types.
						RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight*2);
						switch (i) {
						case 0:
							verticalParam.leftMargin = titleLeft;
							break;
						case 1:
							verticalParam.leftMargin = titleLeft + titleWidth;
							break;
						case 2:
							verticalParam.leftMargin = insuranceItemParam.width - titleLeft;
							break;
						default:
							break;
						}
						verticalParam.topMargin = firstTop;
						View vertical = new View(InsuranceRecordActivity.this);
						vertical.setLayoutParams(verticalParam);
						vertical.setBackgroundColor(Color.LTGRAY);
						itemLayout.addView(vertical);
					}
					
					checkDate.setText(dbCarInsuranceRecordIndex.getInspctArr().get(newPosition).getInspectDate());
					checkResult.setText(dbCarInsuranceRecordIndex.getInspctArr().get(newPosition).getInspctResult());
				}
				return itemLayout;
			}
			
		};
		
		// List height is the screen height minus the status bar, the header and a 26/1280 margin.
		// The 13/1280 top offset below the header uses half of that margin.
		RelativeLayout.LayoutParams carInsuranceRecordLVParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth()*688/720, global.getScreenHeight() - global.getStatusBarHeight() - naviTextParams.height - global.getScreenHeight()*26/1280);
		carInsuranceRecordLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		carInsuranceRecordLVParam.topMargin = naviTextParams.height + global.getScreenHeight()*13/1280;
		insRecordLV = new ListView(this);
		insRecordLV.setLayoutParams(carInsuranceRecordLVParam);
		// A transparent divider with a height of 12/1280 works as a gap between cards.
		insRecordLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		insRecordLV.setDividerHeight(global.getScreenHeight()*12/1280);
		insRecordLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		insRecordLV.setAdapter(insRecordAdapter);
		insRecordLayout.addView(insRecordLV);

		// Same size as an insurance card and placed at the list's top. It stays GONE until a
		// response with no records arrives.
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720,global.getScreenHeight()*390/1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noRecordParam.topMargin = carInsuranceRecordLVParam.topMargin;
		noRecordView = new NoRecordView(this, global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		insRecordLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);
	}
	
	/**
	 * Sends {"type":"CAR_INSURANCE","id":carUserID} as the form field ralbeliaData in a POST to
	 * the server URL. Results never touch views directly; they are reported to insRecordHandler as
	 * message codes.
	 */
	private void connectWithServer(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "CAR_INSURANCE");
			jsonObject.put("id", global.getCarUserID());
			RequestParams param = new RequestParams();
			param.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 "+param.toString());
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// Timeout in milliseconds, so 10 seconds.
			httpClient.setTimeout(10*1000);
			httpClient.post(global.getServerUrl(), param, new JsonHttpResponseHandler(){

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message message = new Message();
					message.what = 0;
					insRecordHandler.sendMessage(message);
				}

				// Sends string error bodies to the JSONObject overload so both failure paths post
				// code 0. The cast to JSONObject picks that overload.
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 "+response.toString());
					try {
						// Success needs flag "1000" and a matching type. Object.equals against a
						// String means a numeric flag in the JSON would not match and would fall
						// to the error branch.
						if(response.get("flag").equals("1000") && response.get("type").equals("CAR_INSURANCE")){
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							// The old lists are cleared before the field is replaced by a new
							// object that Gson builds from the data node.
							dbCarInsuranceRecordIndex.getInspctArr().clear();
							dbCarInsuranceRecordIndex.getInsuranceArr().clear();
							dbCarInsuranceRecordIndex = gson.fromJson(dataObject.toString(), DBCarInsuranceRecordIndex.class);
							Message message = new Message();
							message.what = 32;
							insRecordHandler.sendMessage(message);
						}else if(response.get("flag").equals("1018")){
							Message message = new Message();
							message.what = 999;
							insRecordHandler.sendMessage(message);
						}else{
							Message message = new Message();
							message.what = 0;
							insRecordHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 0;
						insRecordHandler.sendMessage(message);
					}
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 0;
			insRecordHandler.sendMessage(message);
		}
	}

	
	/**
	 * The parameter hides the field of the same name; the handler passes in the field, so both
	 * refer to the same data.
	 */
	private void updateInsuranceRecordView(DBCarInsuranceRecordIndex dbCarInsuranceRecordIndex){
		rowsOfInsRecordLV = dbCarInsuranceRecordIndex.getInspctArr().size() + dbCarInsuranceRecordIndex.getInsuranceArr().size();
		insRecordAdapter.notifyDataSetChanged();
		// The empty-state view is shown only when both arrays are empty.
		if(rowsOfInsRecordLV == 0){
			noRecordView.setVisibility(View.VISIBLE);
		}
	}

}
