/*
 * Builds a buy screen whose buttons are sized and placed from the screen size. It picks a sales
 * phase from two global flags or from three fixed date thresholds, and fetches guess data from the
 * server while a progress dialog is showing. onCreate first restores Global if needed and creates
 * the handler. It then builds the views and shows the dialog, whose onShow sends the request. The
 * response callbacks post message codes to buyHandler, which dismisses the dialog. dbGuessIndex is
 * sent as JSON to GuessActivity and is replaced by the JSON that activity returns.
 */
package com.ralbelia.activity_business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.activity_menu_white.ConsultActivity;
import com.ralbelia.model.DBGuessIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends Activity{

	/**
	 * Starts as an empty instance so the buy button can serialize it before the server replies.
	 * The server response or the result from GuessActivity replaces it.
	 */
	private DBGuessIndex dbGuessIndex;
	private RelativeLayout buyLayout;
	/**
	 * Marks returns from GuessActivity so onActivityResult can tell them apart from other results.
	 */
	private final int ToGuessRequestCode=153;
	private ProgressDialog connectPD;
	private final String GuessDate="2014-07-18 12:00:00";
	private final String PreBuyDate="2014-08-18 12:00:00";
	private final String FormalBuyDate="2014-09-19 12:00:00";
	/**
	 * Of the four phase codes, only TIME_STATE_AFTER_FORMALBUY changes what the buy button does.
	 * Every other phase opens GuessActivity.
	 */
	private final int TIME_STATE_BEFORE_GUESS=161;
	private final int TIME_STATE_BEFORE_PREBUY=162;
	private final int TIME_STATE_BEFORE_FORMALBUY=163;
	private final int TIME_STATE_AFTER_FORMALBUY=164;
	
	//当前时间所处的状态
	private int timeState=TIME_STATE_BEFORE_GUESS;
	
	private Global global;
	
	/**
	 * Gets codes from the HTTP callbacks. 0 reports a failure and 47 a success; both dismiss the
	 * dialog. 999 dismisses it and finishes with result 204.
	 */
	private Handler buyHandler;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail_buy);
		buyLayout=(RelativeLayout)findViewById(R.id.buy_relative_layout);
		
		// When the car user ID is null, SystemUtils.resumeGlobal runs before initBuyView and the
		// request read screen sizes and IDs from global.
		global=(Global)this.getApplication();
		if(global.getCarUserID()==null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(this.getApplicationContext(), global);
		}
		buyHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					connectPD.dismiss();
					Toast.makeText(BuyActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 47:
					connectPD.dismiss();
					Toast.makeText(BuyActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					break;
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					setResult(204);
					finish();
					break;
					default:
						break;
				}
			}
		};
		
		
		
		// Must exist before initBuyView, because the buy button's click handler serializes this
		// object.
		dbGuessIndex=new DBGuessIndex();
		initBuyView();
		
		connectPD=new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request starts from onShow, so connectPD is already assigned and showing when any
		// handler message tries to dismiss it.
		connectPD.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				askForGuessData();
			}
		});
		connectPD.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps it from outliving the destroyed
		// activity's window.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case ToGuessRequestCode:
			// data is null when GuessActivity ends without a result, so the index held before is
			// kept.
			if(data!=null){
				//获取了结果后更新保留的data
				Gson gson=new Gson();
				String DBGuessIndexStr=data.getStringExtra("DBGuessIndex");
				dbGuessIndex=gson.fromJson(DBGuessIndexStr,DBGuessIndex.class);
				
			}
			
			// Result 216 from GuessActivity is passed on to this activity's caller, and this
			// screen closes as well.
			if(resultCode==216){
				setResult(216);
				finish();
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initBuyView(){
		
		// Sizes are scaled from a 720x1280 design. On a 1080x1920 screen, returnBtnSize =
		// 1920*90/1280 = 135 and topMargin = (150-135)/2 = 7 after integer division.
		int returnBtnSize = global.getScreenHeight()*90/1280;
		RelativeLayout.LayoutParams returnBtnParam=new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin=global.getScreenWidth()*10/720;
		returnBtnParam.topMargin=(global.getScreenHeight()*100/1280-returnBtnSize)/2;

		Button returnBtn=new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				BuyActivity.this.finish();
			}
		});
		buyLayout.addView(returnBtn);
		
		RelativeLayout.LayoutParams helpBtnParam=new RelativeLayout.LayoutParams(
				global.getScreenWidth()*70/720, global.getScreenHeight()*70/1280);
		helpBtnParam.leftMargin=global.getScreenWidth()*630/720;
		// Reuses returnBtnSize rather than this button's own height, so its top edge matches the
		// return button's top edge.
		helpBtnParam.topMargin=(global.getScreenHeight()*100/1280-returnBtnSize)/2;
		Button helpBtn = new Button(this);
		helpBtn.setLayoutParams(helpBtnParam);
		helpBtn.setBackgroundResource(R.drawable.src_help_button);
		helpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(BuyActivity.this, ConsultActivity.class);
				BuyActivity.this.startActivityForResult(intent, 0);
			}
		});
		buyLayout.addView(helpBtn);
		
		RelativeLayout.LayoutParams descriptionBtnParam=new RelativeLayout.LayoutParams(
				global.getScreenWidth()*150/720, global.getScreenHeight()*60/1280);
		descriptionBtnParam.leftMargin=global.getScreenWidth()*520/720;
		descriptionBtnParam.topMargin=global.getScreenHeight()*150/1280;
		Button descriptionBtn = new Button(this);
		descriptionBtn.setLayoutParams(descriptionBtnParam);
		descriptionBtn.setBackgroundResource(R.drawable.src_description_button);
		descriptionBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BuyActivity.this, ProductDescriptionActivity.class);
				startActivity(intent);
			}
		});
		buyLayout.addView(descriptionBtn);
		
		
		//1.根据配置和时间 来定位当前时间所处状态
		if(global.isIs919()){
			timeState=TIME_STATE_AFTER_FORMALBUY;
		}else if(global.isIs818()){
			timeState=TIME_STATE_BEFORE_FORMALBUY;
		}else{
			int toGuessSecond=DateUtils.isNowBeforeTheDate(GuessDate);	//距离竞猜的时间
			int toPreBuySecond=DateUtils.isNowBeforeTheDate(PreBuyDate); //距离预订的时间
			int toFormalBuySecond=DateUtils.isNowBeforeTheDate(FormalBuyDate);  //距离正式购买时间
			
			// The thresholds are checked in order: guess, pre-buy, then formal buy. The first
			// value that is not positive decides the phase. If all three are positive, the phase
			// is after formal buy.
			if(toGuessSecond<=0){//在竞猜时间段内
				timeState=TIME_STATE_BEFORE_GUESS;
			}else if(toPreBuySecond<=0){//在预订时间段内
				timeState=TIME_STATE_BEFORE_PREBUY;
			}else if(toFormalBuySecond<=0){//在正式购买段内
				timeState=TIME_STATE_BEFORE_FORMALBUY;
			}else{
				timeState=TIME_STATE_AFTER_FORMALBUY;
			}
		}
		
		
		//2.点击购买时，根据所在的状态来执行不同的操作
		//正式购买时间后跳转到下单界面，之前跳转到竞猜界面
		RelativeLayout.LayoutParams toPrebuyBtnParam=new RelativeLayout.LayoutParams(global.getScreenWidth()*281/720,global.getScreenWidth()*94/720);
		toPrebuyBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		toPrebuyBtnParam.topMargin=global.getScreenHeight()*1050/1280;
		Button toPreBuyBtn=new Button(this);
		toPreBuyBtn.setLayoutParams(toPrebuyBtnParam);
		toPreBuyBtn.setBackgroundResource(R.drawable.selector_buy_btn);
		toPreBuyBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only this phase opens OrderCreateActivity. It uses request code 0, which
				// onActivityResult does nothing with.
				if(timeState==TIME_STATE_AFTER_FORMALBUY){//在过了正式开启时间之后
					Intent intent=new Intent();
					intent.setClass(BuyActivity.this, OrderCreateActivity.class);
					startActivityForResult(intent, 0);
					
				}else{
					Intent intent=new Intent();
					Gson gson=new Gson();
					// The current index is sent as JSON, and GuessActivity returns an updated copy
					// under the same key.
					String DBGuessIndexStr=gson.toJson(dbGuessIndex);
					intent.putExtra("DBGuessIndex", DBGuessIndexStr);
					intent.setClass(BuyActivity.this, GuessActivity.class);
					BuyActivity.this.startActivityForResult(intent, ToGuessRequestCode);
				}
			}
			
		});
		buyLayout.addView(toPreBuyBtn);
		
		
	}
	
	/**
	 * 请求竞猜所需的数据
	 */
	private void askForGuessData(){
		try{
			// The request is one form parameter, ralbeliaData, holding this JSON object as a
			// string.
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("type", "CONSULT_COMMENT");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("consultCommentType","GUESS");
			
			RequestParams params=new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 "+params.toString());
			AsyncHttpClient client=new AsyncHttpClient();
			// After 10 seconds with no response the request goes to onFailure, which sends code 0.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg=new Message();
					msg.what=0;
					buyHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// A failure with a plain-text body is passed to the JSON overload, so both
					// failure paths report code 0.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 "+response.toString());
					try{
						// Both fields are compared with string literals. If the flag or type key
						// is missing, get throws a JSONException, which the catch below turns into
						// code 0.
						if(response.get("flag").equals("1000") && response.get("type").equals("CONSULT_COMMENT")){
							JSONObject dataObject=response.getJSONObject("data");
							int typeValue=dataObject.getInt("type");
							// Only a data type of 100 holds guess data. Any other type counts as a
							// failure.
							if(typeValue==100){
								Gson gson=new Gson();
								// The whole data object is mapped onto DBGuessIndex, replacing the
								// empty instance made in onCreate.
								dbGuessIndex=gson.fromJson(dataObject.toString(), DBGuessIndex.class);
								
								Message msg=new Message();
								msg.what=47;
								buyHandler.sendMessage(msg);
								
							}else{
								Message msg=new Message();
								msg.what=0;
								buyHandler.sendMessage(msg);
							}
						}else{

							Message msg=new Message();
							msg.what=0;
							buyHandler.sendMessage(msg);

						}
					} catch (JSONException e) {
						e.printStackTrace();

						Message msg=new Message();
						msg.what=0;
						buyHandler.sendMessage(msg);
					}
				}
			});
			
		}catch(JSONException e){
			e.printStackTrace();
			
			// Building the request JSON failed, so code 0 still goes out and the dialog is
			// dismissed instead of staying on screen.
			Message msg=new Message();
			msg.what=0;
			buyHandler.sendMessage(msg);
		}
		
	}


}
