package com.ralbelia.activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralbelia.activity_detail.TravelDetailActivity;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.DBTravlerTeamAndTravlerIndex;
import com.ralbelia.model.ErrorMessage;
import com.ralbelia.model.LocationCarInTravel;
import com.ralbelia.model.LocationItemCarInTravel;
import com.ralbelia.model.TravelTeamGoing;
import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelActivity extends Activity
{
	private GridView travelGV;
	private Global global;
	private Handler messageHandler;		

	private ProgressDialog connectPD;
	
	private BaiduMap mBaiduMap;
	
	private int statusOperation;					//操作状态码
	
	private float textSize;
	private DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex;
	private DBInviteTravlerIndex dbInviteTravlerIndex;

	private LocationCarInTravel locationCarInTravel;
	
	boolean isTeamLeader;		//是否是队长. true:是，false：不是
	private String[] dropDownDistance;
	
	private int intTravelTeamIDGoing;
	private int intCurrentSelectDistance;		//下拉列表-当前选项
	
	/**
	 * Tags each request so both the fields InputParams adds and the handling of the reply depend
	 * on it.
	 */
	private enum FromType{						//连接服务器时，标识来自哪个界面
		TRAVLER_NAME,
		RANGE_VALUE,		
		INVITE_TRAVLER,	
		TRAVLE_TEAM,			
		REQUEST_ADD,
		REQUEST_EXIT,
		REQUEST_START,
		REQUEST_PAUSE,
		REQUEST_CANCEL,
		REQUEST_END,
		INVITE_TRAVLER_APPEND,	
		REQUEST_TRAVEL_TEAM_GOING,
		CAR_IN_TRAVEL,
		MODIFY_CAR_DISTANCE;
	}
	private FromType enumCurrFromType;			//当前提交数据的类型
	int intTravlerID;
	
	/**
	 * Posts one SELF_DRIVE request under the form field "ralbeliaData" and reports back through
	 * messageHandler. Message 0 means failure or an unreadable reply, and 42 means fresh data is
	 * ready. The callback uses the fromType it was created with, while enumCurrFromType holds only
	 * the latest request.
	 */
	private void askForNavigationList(final FromType fromType){
		enumCurrFromType = fromType;
        try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put(Trim("type"), "SELF_DRIVE");
	
							// The fields added here depend on fromType; "type" is always sent as
							// SELF_DRIVE.
							jsonObject = this.InputParams(jsonObject,fromType);

		
							System.out.println(fromType + "输入参数: " + jsonObject.toString() + "-----时间戳："+System.currentTimeMillis());	
							Log.i("TravelActivity", fromType + "输入参数: " + jsonObject.toString() + "-----时间戳："+System.currentTimeMillis());	
								RequestParams params = new RequestParams();
								params.put("ralbeliaData", jsonObject.toString());

								AsyncHttpClient ahcClient = new AsyncHttpClient();
								// Ten seconds; a timeout ends in onFailure and so in message 0.
								ahcClient.setTimeout(10000);
    						  
								ahcClient.post(global.getServerUrl(),params,  new JsonHttpResponseHandler() {
				                		@Override
				                        public void onFailure(Throwable error, JSONObject response) {
											super.onFailure(error, response);
				                            System.out.println("失败了");
				            				Log.i("TravelActivity", "post失败了");	
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);	
				                        }
	 
					                  @Override
			                            public void onSuccess(JSONObject response) {
					                  	super.onSuccess(response);
					                  	System.out.println("成功接收到了 ");
					                  	Log.i("TravelActivity", "post成功了");	
					                    System.out.println(fromType + "回传结果: " + response.toString() + "-----时间戳："+System.currentTimeMillis());	
					                    Log.i("TravelActivity", fromType + "回传结果: " + response.toString() + "-----时间戳："+System.currentTimeMillis());	
										// INVITE_TRAVLER sends 42 without reading flag or data.
										if (fromType.equals(FromType.INVITE_TRAVLER)) {
											Message msg = new Message();
											msg.what = 42;
											messageHandler.sendMessage(msg);	
										}
										else if(fromType.equals(FromType.REQUEST_ADD)
												|| fromType.equals(FromType.REQUEST_EXIT)
												|| fromType.equals(FromType.REQUEST_START)
												|| fromType.equals(FromType.REQUEST_END)
												|| fromType.equals(FromType.REQUEST_PAUSE)																						
												|| fromType.equals(FromType.REQUEST_CANCEL)){
											// On error type 104 or 103 the prompt is shown and the
											// method returns, so StartDataProgress below is
											// skipped and the team list is not reloaded.
											if(fromType.equals(FromType.REQUEST_START)){
												try {
													// A missing "flag" or "type" key throws
													// JSONException, which becomes message 0. The flag
													// is compared as the string "1000".
													if (response.get("flag").equals("1000")
															&& response.get("type").equals("SELF_DRIVE")) {
														JSONObject dataObject = response.getJSONObject("data");
														Gson gson = new Gson();
														ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
														
														if(errorMessage != null 
																&& (errorMessage.getType() == 104
																|| errorMessage.getType() == 103)){
															Prompt(errorMessage.getErrorMessage());
															return;
														}
														
														if (connectPD != null) {
															connectPD.dismiss();
														}
														Log.i("TravelActivity", "跳转到车在驴途前" + System.currentTimeMillis());
														//跳转到车在驴途界面
														travelGV.performItemClick(null, 2, 0);
													}
												}
												catch (JSONException e) {
													e.printStackTrace();
													Message msg = new Message();
													msg.what = 0;
													messageHandler.sendMessage(msg);	
												}
											}
											if(fromType.equals(FromType.REQUEST_END)){
												try {
													if (response.get("flag").equals("1000")
															&& response.get("type").equals("SELF_DRIVE")) {
														JSONObject dataObject = response.getJSONObject("data");
														Gson gson = new Gson();
														ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
														
														// Only error type 100 opens the travel detail; other
														// types fall through to the reload.
														if(errorMessage != null && errorMessage.getType() == 100){
															//跳转到驴途详情
															Intent intent = new Intent();
															intent.setClass(TravelActivity.this, TravelDetailActivity.class);
															startActivityForResult(intent, 0);
														}
													}
												}
												catch (JSONException e) {
													e.printStackTrace();
													Message msg = new Message();
													msg.what = 0;
													messageHandler.sendMessage(msg);	
												}
											}
											// Every add, exit, start, pause, cancel or end reply
											// reloads the team list, even after a JSONException
											// above. The only exception is the early return on
											// start.
											StartDataProgress(FromType.TRAVLE_TEAM);
											if(fromType.equals(FromType.REQUEST_START)){
											}
										}
										else if (fromType.equals(FromType.MODIFY_CAR_DISTANCE)) {
											//修改车报警距离
											Message msg = new Message();
											msg.what = 42;
											messageHandler.sendMessage(msg);	
										}
										else {
					                    // Reaching here means the server answered, whatever the
					                    // flag says.
					                    statusOperation = 221;
										
									/* Execution arriving here with any error indicates that the connection between the server and the client is normal.*/
					                        try {
												if (response.get("flag").equals("1000")
														&& response.get("type").equals("SELF_DRIVE")) {
													JSONObject dataObject = response.getJSONObject("data");
												
							        				Gson gson=new Gson();
							        				
							        				if (fromType.equals(FromType.TRAVLE_TEAM)) {
							        					// Old rows are cleared before the reference is
							        					// replaced by the new parse.
							        					dbTravlerTeamAndTravlerIndex.getData().clear();
							        					dbTravlerTeamAndTravlerIndex = gson.fromJson(dataObject.toString(), DBTravlerTeamAndTravlerIndex.class);
							        					// A null parse returns without message 42, so the
							        					// screen keeps its previous state.
							        					if (dbTravlerTeamAndTravlerIndex == null) {
							        						return;
							        					}
							        					
							        				}
													else if (fromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING)) {
														Log.i("TravelActivity", "车在驴途查找进行中驴团前askfor"  + System.currentTimeMillis());
														
														if (connectPD != null) {
															connectPD.dismiss();
														}
														
														TravelTeamGoing mTravelTeamGoing = gson.fromJson(dataObject.toString(), TravelTeamGoing.class);

														// A null reply and a team id of 0 both mean no team
														// is travelling. Either way the id is reset to 0 and
														// the map cleared before prompting.
														if (mTravelTeamGoing == null) {
							        						intTravelTeamIDGoing = 0;
							        						
							        				    	mBaiduMap.clear();
							        				    	
															Prompt(TravelActivity.this, "您发起或加入的驴团当前没有开始自驾的", true);
															return;
														}
							        					
							        					if(mTravelTeamGoing != null 
							        							&& mTravelTeamGoing.getTeamId() == 0){
							        						intTravelTeamIDGoing = 0;
							        						
							        				    	mBaiduMap.clear();
							        				    	Log.e("TravelActivity", "kbg, xxxxxx, 1");
						        				    		hideVoiceList();
						        				    		
															Prompt(TravelActivity.this, "您发起或加入的驴团当前没有开始自驾的", true);
															return;
							        					}
							        					else{
															intTravelTeamIDGoing = mTravelTeamGoing.getTeamId();
															intTravlerID = mTravelTeamGoing.getUserId();
															dropDownDistance = mTravelTeamGoing.getRemindDistance();
															
															// Appends the unit in place, so "500" becomes
															// "500米". This changes the array the model returned.
															int j = 0;
															for (String tempStr : dropDownDistance) {
																dropDownDistance[j] = tempStr + "米";
																j ++;
															}
															
															intCurrentSelectDistance = mTravelTeamGoing.getChooseDistance();
	
															//是否是队长
															if (mTravelTeamGoing.getIsTeamLeader() == 0) {
																isTeamLeader = true;
															}
															else {
																isTeamLeader = false;
															}
								        					showVoiceListByLeader(isTeamLeader);
							        					}
													}
													else if (fromType.equals(FromType.CAR_IN_TRAVEL)) {
														Log.i("TravelActivity", "车在驴途查找前askfor"  + System.currentTimeMillis());
														
														// Resets the previous result before it is replaced
														// by the new parse.
														if (locationCarInTravel != null) {
															locationCarInTravel.setMyUserId(0);
															if (locationCarInTravel.getPositions() != null) {
																locationCarInTravel.getPositions().clear();
															}
														}
														
														locationCarInTravel = gson.fromJson(dataObject.toString(), LocationCarInTravel.class);
														
														// The same data is also read as an ErrorMessage.
														// Type 103 takes priority over any positions, clears
														// the map and offers the detail view instead of
														// drawing.
														ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
														
														if(errorMessage != null 
																&& 103 == errorMessage.getType()){																						
								        					StopTimer();
								        				
								        				    if (connectPD != null) {
								        				    	connectPD.dismiss();
								        				    }
								        		        	mBaiduMap.clear();
															
								        		    	// "不查看" only closes the dialog; "查看" opens the
								        		    	// detail with request code 0.
								        		    	new AlertDialog.Builder(TravelActivity.this).setTitle("驴友提示").setMessage(errorMessage.getErrorMessage())
								        		        .setNegativeButton("不查看", new DialogInterface.OnClickListener() {
								        		            @Override
								        		            public void onClick(DialogInterface dialog, int which) {
								        		            }
								        		        }).setPositiveButton("查看", new DialogInterface.OnClickListener() {
								        		            @Override
								        		            public void onClick(DialogInterface dialog, int which) {									        					
								        		    			//进行界面跳转
									        					Intent intent = new Intent();
									        				    intent.setClass(TravelActivity.this, TravelDetailActivity.class);
									        				    startActivityForResult(intent, 0);
								        		            }
								        		        }).create().show();																								
																return;
														}
														
														Log.i("TravelActivity", "车在驴途查找地图前askfor"  + System.currentTimeMillis());
														
														ArrayList<LocationItemCarInTravel> arrlstLocationItemCarInTravel = locationCarInTravel.getPositions();
														
														// With no position list the map is left as drawn and
														// no 42 is sent.
														if (arrlstLocationItemCarInTravel == null) {
															if (connectPD != null) {
																connectPD.dismiss();
															}
															return;
														}
														
											        	mBaiduMap.clear();
											        	
											        	// An empty list still continues: the map stays
											        	// cleared and message 42 is sent below.
											        	if (arrlstLocationItemCarInTravel.size() == 0) {
											        		if (connectPD != null) {
																connectPD.dismiss();
															}
														}
														
														for (LocationItemCarInTravel tempLocationItemCarInTravel : arrlstLocationItemCarInTravel) {
															// Entries with distance -1 are not drawn.
															if (tempLocationItemCarInTravel.getDistance() != -1) {
																// The camera follows only the entry whose user id
																// equals myUserId.
																if (tempLocationItemCarInTravel.getUserId() 
																		== locationCarInTravel.getMyUserId()) {
																	MapStatusUpdate u = MapStatusUpdateFactory
																			.newLatLng(new LatLng(tempLocationItemCarInTravel.getYy(),tempLocationItemCarInTravel.getXx()));
																	mBaiduMap.animateMapStatus(u);
																}
															
																// The marker icon is rendered from this 90 by 80
																// pixel label, which shows the nick name over the
																// background image.
																RelativeLayout.LayoutParams lblMarkerParam = new RelativeLayout.LayoutParams(90, 80);
																
																TextView lblMarker = new TextView(TravelActivity.this); 
																
																lblMarker.setLayoutParams(lblMarkerParam);
																lblMarker.setBackgroundResource(R.drawable.img_bj_car_in_travel);
																lblMarker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
																lblMarker.setTextColor(Color.BLACK);
																lblMarker.setGravity(Gravity.TOP);
																
																lblMarker.setText(tempLocationItemCarInTravel.getNickName());

														        //定义Maker坐标点
														        LatLng llStart = new LatLng(tempLocationItemCarInTravel.getYy(), tempLocationItemCarInTravel.getXx());
														        //构建MarkerOption，用于在地图上添加Marker
														        OverlayOptions ooStart = new MarkerOptions()
														        .position(llStart)
														        .icon(BitmapDescriptorFactory
														        			.fromView(lblMarker))
														        			.zIndex(9);
														        //在地图上添加Marker，并显示
														        mBaiduMap.addOverlay(ooStart);	
										        	
																Log.i("TravelActivity", "车在驴途查找地图后askfor"  + System.currentTimeMillis());
										        		
															}
														}
										        	
									        			if (connectPD != null) {
															connectPD.dismiss();
														}
													}
													else {
                                                 // Reached by TRAVLER_NAME, RANGE_VALUE and
                                                 // INVITE_TRAVLER_APPEND; all of them parse into
                                                 // DBInviteTravlerIndex.
                                                 dbInviteTravlerIndex.getData().clear();
				        					    	 dbInviteTravlerIndex = gson.fromJson(dataObject.toString(), DBInviteTravlerIndex.class);
													}
				        					    	
				        					    	System.out.println(fromType + "回传结果data: " + dataObject.toString());
													Log.i("TravelActivity", fromType + "回传结果data: " + dataObject.toString());	
																																					

													// Sent by every branch above that did not return
													// early.
													Message msg = new Message();
													msg.what = 42;
													messageHandler.sendMessage(msg);	
													
												}
						        				else {
													// A flag other than "1000" or a type other than
													// SELF_DRIVE is treated as failure.
													Message msg = new Message();
													msg.what = 0;
													messageHandler.sendMessage(msg);		
						        				}
											} catch (JSONException e) {
												e.printStackTrace();
												Message msg = new Message();
												msg.what = 0;
												messageHandler.sendMessage(msg);		
											}	
										}
				                     }});	
				} catch (JSONException e1) {
				    // Building the request failed, so nothing is posted and the handler gets 0.
				    e1.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					messageHandler.sendMessage(msg);		
				} 			
	}
}
