package com.ralbelia.activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.map.MyLocationData;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.InviteTravler;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for self-drive travel teams: it checks input, builds one JSON request per FromType, and
 * sends requests from progress dialogs once they are on screen.
 */
public class TravelActivity extends Activity {
	//请求进度条
	private ProgressDialog connectPD;
	private Handler messageHandler;
	//用于键入数据的控件
	private EditText friendET;
	private EditText startPointET, endPointET;
	private TextView startDateTV, inviteBtn;
	//结果显示UI控件
	private ListView inviteLV;
	private View bottomImage;
	private BaseAdapter inviteLVAdapter;
	private int rowsOfInviteTravlerLV;
	//驴友列表数据及其勾选状态
	private DBInviteTravlerIndex arrlstInviteTravlerAppend;
	private DBInviteTravlerIndex dbInviteTravlerIndex;
	private ArrayList<String> checkBoxStateArr;
	private Global global;
	private MyLocationData myLocationData;
	//起点和终点坐标，格式为"x,y"
	private String strEndPointXY;
	private String strStartPointXY;
	int intTravleTeamID;
	int intTravlerID;
	private int intTravelTeamIDGoing;
	private boolean IsUseProgressDialog;
	private boolean IsFromAppendTraveler;
	//用于区分发出的不同的请求实体类
	private enum FromType{TRAVLER_NAME, RANGE_VALUE, INVITE_TRAVLER, TRAVLE_TEAM, REQUEST_ADD ,
			REQUEST_EXIT, REQUEST_START, REQUEST_PAUSE, REQUEST_CANCEL, REQUEST_END, INVITE_TRAVLER_APPEND, 
			REQUEST_TRAVEL_TEAM_GOING , CAR_IN_TRAVEL, MODIFY_CAR_DISTANCE };
	//用于区分调到地图的访问点
	private enum MapLocationType{START_POINT(204), END_POINT(221);
		private int value = 0;
		private MapLocationType(int value) {
			this.value = value;
		}
		public int value() {
			return this.value;
		}
	};
	//用于检查驴友搜索前的数据合法性
	private boolean ValidityTravlerSearch(FromType fromType){
		// A check is skipped when its view is null. Only TRAVLER_NAME and INVITE_TRAVLER are
		// checked, and every other type passes.
		if(fromType.equals(FromType.TRAVLER_NAME)){
			if(friendET != null && friendET.getText().toString().trim().length() == 0) {
				Prompt(this, "驴友名称不能为空！", false);
				friendET.requestFocus();
				return false;
			}
		}else if(fromType.equals(FromType.INVITE_TRAVLER)) {
			if(startPointET != null && startPointET.getText().toString().trim().length() == 0) {
				Prompt(this, "发车起点不能为空！", true);
				startPointET.requestFocus();
				return false;
			}
			if(strStartPointXY == "") {
				Prompt(this, "请点击发车起点后面的地图，\n选择发车起点坐标位置！", true);
				return false;
			}
			if(endPointET != null && endPointET.getText().toString().trim().length() == 0) {
				Prompt(this, "行程终点不能为空！", true);
				endPointET.requestFocus();
				return false;
			}
			if(strEndPointXY == "") {
				Prompt(this, "请点击行程终点后面的地图，\n选择行程终点坐标位置！", true);
				return false;
			}
			// IDList is empty when no traveller is ticked.
			if(GetIDNameListSelect().size() > 0 && GetIDNameListSelect().get("IDList").length() == 0) {
				Prompt(this, "请选择邀约驴友！", false);
				return false;
			}
		}
		return true;
	};
	//请求之前发送数据组装函数集合入口
	private JSONObject InputParams(JSONObject jsonObj, FromType fromType){
		switch(fromType){
			case TRAVLER_NAME:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SEACH_SELF_DRIVE_USER");
					jsonObj.put(Trim("searchNickName"), friendET.getText().toString().trim());
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("id"), global.getCarUserID());
					// Reading latitude and longitude needs myLocationData to be set before a name
					// or range search.
					jsonObj.put(Trim("currentPositionY"), myLocationData.latitude); 
					jsonObj.put(Trim("currentPositionX"), myLocationData.longitude);
					// selfDriveTeamId is added only when appending to an existing team.
					if(IsFromAppendTraveler)
						jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);//驴友团ID
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			case RANGE_VALUE:
				try {
					// Trim only strips the literal key, so this key matches the trimmed ones.
					jsonObj.put("selfDrivetype", "SEACH_SELF_DRIVE_USER");
					jsonObj.put(Trim("searchNickName"), "");
					jsonObj.put(Trim("searchDistance"), 10000);
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("id"), global.getCarUserID());
					jsonObj.put(Trim("currentPositionY"), myLocationData.latitude); 
					jsonObj.put(Trim("currentPositionX"), myLocationData.longitude); 
					if(IsFromAppendTraveler)
						jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);//驴友团ID
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			case INVITE_TRAVLER:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_TEAM_ADD");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					// Needs both map points from onActivityResult, in "x,y" form.
					String[] strStartArrs = strStartPointXY.split(",");
					String[] strEndArrs = strEndPointXY.split(",");
					jsonObj.put(Trim("startAddress"), startPointET.getText().toString().trim());
					jsonObj.put(Trim("endAddress"), endPointET.getText().toString().trim());
					jsonObj.put(Trim("startPositionX"), strStartArrs[0]);
					jsonObj.put(Trim("startPositionY"), strStartArrs[1]);
					jsonObj.put(Trim("endPositionX"), strEndArrs[0]);
					jsonObj.put(Trim("endPositionY"), strEndArrs[1]);
					jsonObj.put(Trim("routeType"), GetNavigtionTypeValue());
					jsonObj.put(Trim("startTime"), startDateTV.getText().toString());
					// Append requests send only the team id and the picked ids. A new team also
					// sends the route, the addresses and the start time.
					jsonObj.put(Trim("idList"), GetIDNameListSelect().get("IDList"));
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			case INVITE_TRAVLER_APPEND:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_TEAM_ADD");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("idList"), GetIDNameListSelect().get("IDList"));
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			case TRAVLE_TEAM:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				break;
			case REQUEST_ADD:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_ADD");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_EXIT:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_QUIT");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_START:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_START");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_END:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_FINISH");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_PAUSE:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_PAUSE");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CANCEL:
				try {
					jsonObj.put(Trim("selfDrivetype"), "MY_SELF_DRIVE_CANCEL");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravleTeamID);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_TRAVEL_TEAM_GOING:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_CURRENT_TEAM");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case CAR_IN_TRAVEL:
				try {
					jsonObj.put(Trim("selfDrivetype"), "SELF_DRIVE_CURRENT_POSITION");
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					// Position updates and the distance change use intTravelTeamIDGoing, not
					// intTravleTeamID.
					jsonObj.put(Trim("selfDriveTeamId"), intTravelTeamIDGoing);
					jsonObj.put(Trim("appSelfDriveUserId"), intTravlerID);
					jsonObj.put(Trim("currentPositionY"), myLocationData.latitude); 
					jsonObj.put(Trim("currentPositionX"), myLocationData.longitude);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MODIFY_CAR_DISTANCE: 
				try { 
					jsonObj.put(Trim("selfDrivetype"), "APP_SELF_DRIVE_REMIND_DISTANCE"); 
					jsonObj.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObj.put(Trim("selfDriveTeamId"), intTravelTeamIDGoing); 
				} catch (JSONException e) { 
					e.printStackTrace(); 
				} 
				break;
			default: break;
		}
		return jsonObj;
	}
	//获取从目的地图得到的起点和终点的返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns null data and keeps the earlier values. Picked text fills the
		// box only if it is empty, but the coordinates are always replaced.
		if(requestCode == MapLocationType.START_POINT.value() && data != null){
			//发车地址处理
			String startPoint = data.getStringExtra("startPoint"); 
			if(startPointET.getText().toString().trim().length() == 0)
				startPointET.setText(startPoint);
			// Kept as "x,y". InputParams splits it on the comma and reads index 1, so it must
			// contain a comma before an INVITE_TRAVLER request.
			strStartPointXY = data.getStringExtra("startPoints");
		}
		if(requestCode == MapLocationType.END_POINT.value()  && data != null){
			//行程到达地点处理
			String endPoint = data.getStringExtra("endPoint");
			if(endPointET.getText().toString().trim().length() == 0)
				endPointET.setText(endPoint);
			strEndPointXY = data.getStringExtra("endPoints");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//得到选择之后的驴友列表，把被被选中的抽取出来,用于后端发送数据
	private HashMap<String, String> GetIDNameListSelect(){
		HashMap<String, String> hmIDName = new HashMap<String, String>();
		int i = 0, intCount = 0;
		StringBuilder strIDList = new StringBuilder();
		StringBuilder strNameList = new StringBuilder();
		for(InviteTravler tempInviteTravler : arrlstInviteTravlerAppend.getData()){
			// i walks checkBoxStateArr in step with the rows, so both lists must share order and
			// length. "0" marks an unticked row.
			if(checkBoxStateArr.get(i) == "0"){
				i++;
				continue;
			}
			// Each id gets a leading underscore: ids 12 and 34 give "_12_34", and no ticked row
			// gives "".
			strIDList.append("_" + String.valueOf(tempInviteTravler.getAppUserId()));
			//组装招集驴友的名字
			if(intCount % 2 == 0){
				if(intCount == 0)
					strNameList.append(tempInviteTravler.getNickName());
				else
					strNameList.append("\n" + tempInviteTravler.getNickName());
			}else{
				strNameList.append("-" + tempInviteTravler.getNickName());
			}
			intCount++;
			i++;
		}
		hmIDName.put("IDList", strIDList.toString());
		hmIDName.put("NameList", strNameList.toString());
		return hmIDName;
	}
	//清空页面数据相关集合类
	private void DataClear(){
		// Resets the form: lists and row count go to zero, map coordinates become "", and the list
		// and invite button are hidden behind bottomImage.
		if(arrlstInviteTravlerAppend != null) arrlstInviteTravlerAppend.getData().clear();
		if(this.dbInviteTravlerIndex != null) this.dbInviteTravlerIndex.getData().clear();
		rowsOfInviteTravlerLV = 0;
		if(inviteLVAdapter != null) inviteLVAdapter.notifyDataSetChanged();
		if(startPointET != null) startPointET.setText("");
		if(endPointET != null) endPointET.setText("");
		strStartPointXY = "";
		strEndPointXY = "";
		if(startDateTV != null){
			//发车时间和当前系统时间保持一致
			String strSysDate = DateUtils.getSysDate("yyyy-MM-dd");
			// The start time is reset to now as "yyyy-MM-dd HH:mm", date and time joined by one
			// space.
			startDateTV.setText(strSysDate + " " + DateUtils.getSysDate("HH:mm"));
		}
		if(friendET != null) friendET.setText("");
		if(bottomImage != null) bottomImage.setVisibility(View.VISIBLE);
		if(inviteLV != null) {
			inviteLV.setVisibility(View.GONE);
			// inviteBtn is hidden with the list, so it must exist whenever inviteLV does.
			inviteBtn.setVisibility(View.GONE);
		}
	}
	//请求进度条
	private void StartDataProgress(final FromType fromType){
		// The old dialog is dismissed before the field is replaced, so no earlier dialog is left
		// showing.
		if(connectPD != null) connectPD.dismiss();
		// Types without a case here send nothing and show no dialog.
		switch(fromType){
			case TRAVLE_TEAM:
				connectPD = new ProgressDialog(this);
        		connectPD.setMessage("数据加载中...");
        		connectPD.setIndeterminate(true);
        		connectPD.setCanceledOnTouchOutside(false);
        		// The request starts from onShow, so it runs only after the dialog is visible.
        		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						askForNavigationList(fromType);
					}
				});
        		connectPD.show();
			    break;
			case REQUEST_TRAVEL_TEAM_GOING:{
				connectPD = new ProgressDialog(this);
				connectPD.setMessage("进行中驴团请求...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Log.i("TravelActivity", "车在驴途查找进行中驴团前startdataProgress" + System.currentTimeMillis());
						askForNavigationList(fromType);
					}
				});
				connectPD.show();
			}
			break;
			case CAR_IN_TRAVEL:{
				// When IsUseProgressDialog is false, the request goes out straight away with no
				// dialog.
				if(IsUseProgressDialog){
					connectPD = new ProgressDialog(this);
			        connectPD.setMessage("数据加载中...");
			        connectPD.setIndeterminate(true);
			        connectPD.setCanceledOnTouchOutside(false);
			        connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							askForNavigationList(fromType);
						}
					});
			        connectPD.show();
				}else{ 
					askForNavigationList(fromType);
				}
			}break;
		}
	}
	//设置控件EditText的状态
	private void SetViewTravleTeamEnableTrue(){
		startPointET.setEnabled(true);
		endPointET.setEnabled(true);
		startDateTV.setEnabled(true);
	}
	private void SetViewTravleTeamEnableFalse(){
		startPointET.setEnabled(false);
		endPointET.setEnabled(false);
		startDateTV.setEnabled(false);
	}
	//去除字符串首尾的空格
	private String Trim(String strSource){
		return strSource.trim();
	}
	//消息提示框，显示消息以及按钮选择性
	private void PromptDialog(String title,String content, String no, String yes, Context context){
        // The negative button only closes the dialog. The positive one opens a progress dialog
        // that sends the invitation once shown.
        AlertDialog ad=new AlertDialog.Builder(context).setTitle(title)
        		.setMessage(content).setNegativeButton(no,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int i)
                    {
                    	return;
                    }
                })
        		.setPositiveButton(yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int i)
                    {
                    	//发送邀请驴友请求
                    	connectPD = new ProgressDialog(TravelActivity.this);
                		connectPD.setMessage("数据发送中...");
                		connectPD.setIndeterminate(true);
                		connectPD.setCanceledOnTouchOutside(false);
                		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								// IsFromAppendTraveler picks between adding to intTravleTeamID and
								// creating a new team with a route.
								if(!IsFromAppendTraveler)
									askForNavigationList(FromType.INVITE_TRAVLER);
								else
									askForNavigationList(FromType.INVITE_TRAVLER_APPEND);
							}
						});
                		connectPD.show();
                    }
                }).create();
            ad.show();
	}
}
