package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.map.MyLocationData;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.DBTravlerTeamAndTravlerIndex;
import com.selledor.ralbelia.R;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TravelActivity extends Activity {
	
	private ProgressDialog connectPD;				//连接动态对象
	private Handler messageHandler;
	private int statusOperation;					//当前操作状态
	private FromType enumCurrFromType;
	private int rowsOfInviteTravlerLV;
	
	private MyLocationData myLocationData;
	
	private ListView inviteLV;
	private TextView inviteBtn;
	private BaseAdapter inviteLVAdapter;
	private View bottomImage;
	
	private DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex;
	private DBInviteTravlerIndex arrlstInviteTravlerAppend;
	private BaseAdapter myTravelLVAdapter;
	
	int intTravleTeamID;	/* 当前驴友活动ID */
	private GridView travelGV;
	
	private int intCountTraveler;
	/*当前正在进行中的驴友活动ID*/
	private int intTravelTeamIDGoing;
	
    private enum FromType{TRAVLER_NAME,RANGE_VALUE,INVITE_TRAVLER,TRAVLE_TEAM,REQUEST_ADD,REQUEST_EXIT
	,REQUEST_START,REQUEST_PAUSE,REQUEST_CANCEL,REQUEST_END,INVITE_TRAVLER_APPEND,REQUEST_TRAVEL_TEAM_GOING
    ,CAR_IN_TRAVEL,MODIFY_CAR_DISTANCE}
    /**
     * 是否需要显示进度条
     */
    private boolean IsUseProgressDialog;
    
    /**
     * 操作成功数据清空标识
     */
    private boolean IsFromAppendTraveler;

	/*从http请求返回数据后，通过消息机制返回*/
    @SuppressLint("HandlerLeak")
	private void GetHttpDataResultStateHandler(){
		
		// Binds to the looper of the calling thread, so this must run on the UI thread because
		// every branch below touches views or shows toasts.
		messageHandler = new Handler(){
			public void handleMessage(Message msg) {
				// Codes are 0 for failure, 42 for success, 102 for the timer tick and 136 for the
				// start location. Others are ignored.
				switch(msg.what){
				case 0: //操作或者请求数据失败
					if(connectPD!=null)
						connectPD.dismiss();
					
					// enumCurrFromType must be set before a 0 or 42 message arrives, since equals
					// is called on it directly.
					if(enumCurrFromType.equals(FromType.TRAVLER_NAME) || enumCurrFromType.equals(FromType.RANGE_VALUE)){
						// A nonzero statusOperation picks the specific message and is then reset
						// to 0. Otherwise the generic message is shown.
						if(statusOperation!=0){
							Prompt(TravelActivity.this,"获取驴友信息失败,\n可能是网络信号故障，请重试",false);						
							statusOperation=0;
							}
						else
							Prompt(TravelActivity.this,"请求数据异常，\n可能是网络信号故障，请重试",false);
					}else if(enumCurrFromType.equals(FromType.INVITE_TRAVLER)){
						Prompt(TravelActivity.this,"对不起邀请驴友失败，\n可能是网络信号故障，请重试",true);
					}else if(enumCurrFromType.equals(FromType.TRAVLE_TEAM)){
						if(statusOperation!=0){
							Prompt(TravelActivity.this,"获取驴团信息失败，\n可能是网络信号故障，请重试",true);						
							statusOperation=0;
							}
						else
							Prompt(TravelActivity.this,"请求数据异常，\n可能是网络信号故障，请重试",true);
					}else if(enumCurrFromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING)){
						Prompt(TravelActivity.this,"获取进行中驴团信息失败，\n可能是网络信号故障，请重试",true);
						Log.i("TravelActivity","获取进行中驴团信息失败"+System.currentTimeMillis());
					}
					else if(enumCurrFromType.equals(FromType.CAR_IN_TRAVEL)){
						Prompt(TravelActivity.this,"获取进行中驴团车队位置信息失败，\n可能是网络信号故障，请重试",true);
						Log.i("TravelActivity","获取进行中驴团车队位置信息失败"+System.currentTimeMillis());
					}else if(enumCurrFromType.equals(FromType.MODIFY_CAR_DISTANCE)){
						Prompt(TravelActivity.this,"对不起车距修改失败，\n可能是网络信号故障，请重试",true);
					}
					break;
				case 42://操作或者请求数据成功（也有可能数据重复、含有多余数据被排除)
					if(connectPD!=null)
						connectPD.dismiss();
					
					if(enumCurrFromType.equals(FromType.TRAVLER_NAME)){
						updateInviteTravlerView(FromType.TRAVLER_NAME);
						// The list and invite button show only when at least one row exists. With
						// no rows the bottom image shows instead.
						if(inviteLV!=null && rowsOfInviteTravlerLV>0){
							bottomImage.setVisibility(View.GONE);
							inviteLV.setVisibility(View.VISIBLE);
							inviteBtn.setVisibility(View.VISIBLE);
						}else{
							bottomImage.setVisibility(View.VISIBLE);
							inviteLV.setVisibility(View.GONE);
							inviteBtn.setVisibility(View.GONE);
						}
							// The no-match prompt depends on intCountTraveler, not on the row
							// count used for visibility above.
							if(intCountTraveler<=0)
								Prompt(TravelActivity.this,"没有符合您要找的驴友信息，\n或您已对此驴友发过邀请，\n或此驴友名称只有您自己，\n请检查驴友名称是否正确",false);
							else{
								if(statusOperation!=0)
		                			{
	                					Prompt(TravelActivity.this,"获取驴友信息成功",false);
	                					statusOperation=0;
	                					}
	                			else
	                				Prompt(TravelActivity.this,"请求数据成功",false);
								}
							
					}else if(enumCurrFromType.equals(FromType.RANGE_VALUE)){
						updateInviteTravlerView(FromType.RANGE_VALUE);
						if(inviteLV!=null && rowsOfInviteTravlerLV>0){
							bottomImage.setVisibility(View.GONE);
							inviteLV.setVisibility(View.VISIBLE);
							inviteBtn.setVisibility(View.VISIBLE);
						}else{
							bottomImage.setVisibility(View.VISIBLE);
							inviteLV.setVisibility(View.GONE);	
							inviteBtn.setVisibility(View.GONE);
						}
							if(intCountTraveler<=0)
								Prompt(TravelActivity.this,"当前搜索范围内没有符合您要找的驴友信息,\n或当前搜索范围内的驴友您已发过邀请,\n或当前搜索范围内只有您自己",false);
							else{
								if(statusOperation!=0)
		                			{
	                					Prompt(TravelActivity.this,"获取驴友信息成功",false);
	                					statusOperation=0;
	                					}
	                			else
	                				Prompt(TravelActivity.this,"请求数据成功",false);
								}
					}else if(enumCurrFromType.equals(FromType.INVITE_TRAVLER)){
						DataClear();
						Prompt(TravelActivity.this,"恭喜您成功邀请驴友，\n您可以在我的驴团下看到您的驴团信息",true);
						// Simulates a click on grid position 1 with id 0, so the view switches the
						// same way a user tap would.
						travelGV.performItemClick(null,1,0);
					}else if(enumCurrFromType.equals(FromType.INVITE_TRAVLER_APPEND)){
						DataClear();
						SetViewTravleTeamEnableTrue();
                    	// Cleared here so the next success is not treated as an append.
                    	IsFromAppendTraveler=false;
						Prompt(TravelActivity.this,"恭喜您成功邀请驴友，\n您可以在我的驴团下看到您的驴团信息",true);
						// The current team ID is reset to 0 once the append has succeeded.
						intTravleTeamID=0;
						travelGV.performItemClick(null,1,0);
					}else if(enumCurrFromType.equals(FromType.TRAVLE_TEAM)){
						updateInviteTravlerView(FromType.TRAVLE_TEAM);
						if(rowsOfInviteTravlerLV<=0)
							Prompt(TravelActivity.this,"您没有创建过驴团或被其他驴团邀请过",true);
						else{
	                			if(statusOperation!=0)
	                			{
                					Prompt(TravelActivity.this,"获取驴团信息成功",true);
                					statusOperation=0;
                					}
                			else
                				Prompt(TravelActivity.this,"请求数据成功",true);
						}
					}
					else if(enumCurrFromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING)){
						if(connectPD!=null)
							connectPD.dismiss();
						Log.i("TravelActivity","获取进行中驴团成功"+System.currentTimeMillis());
						// IsUseProgressDialog is true only on the first, user-started request,
						// which triggers CAR_IN_TRAVEL at once. Timer ticks clear the flag, so
						// their successes do not start another query.
						if(IsUseProgressDialog){//如果存在进度条，那么主动调用,否则没有用进度条的话说明已经在刷新了它可以定时去做
							if(connectPD!=null)
								connectPD.dismiss();
							Log.i("TravelActivity","启动车在驴途查找第一次主动调用"+System.currentTimeMillis());
							StartDataProgress(FromType.CAR_IN_TRAVEL);}
					}
					else if(enumCurrFromType.equals(FromType.MODIFY_CAR_DISTANCE)){
						Prompt(TravelActivity.this,"车距修改成功",true);
					}
					else if(enumCurrFromType.equals(FromType.CAR_IN_TRAVEL)){
						if(connectPD!=null)
							connectPD.dismiss();
						Log.i("TravelActivity","车在驴途车队位置信息获取成功"+System.currentTimeMillis());
						Log.i("TravelActivity","车在驴途车队位置信息获取成功");
					}
					break;
				case 102:
					//如果有正在进行的活动那么刷新车在驴途车队位置
					if(connectPD!=null)
						connectPD.dismiss();
	                //当前时间
	                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss");     
	                Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
	                String str = formatter.format(curDate);
	                System.out.println("定时:  "+str);
	                Log.i("TravelActivity","定时任务执行时间："+str);
					System.out.println("正在进行中的驴团ID：  "+intTravelTeamIDGoing);
					Log.i("TravelActivity","正在进行中的驴团ID：  "+intTravelTeamIDGoing);
					// Position refresh runs only while a team in progress has a positive ID.
					if(intTravelTeamIDGoing>0){
						Log.i("TravelActivity","启动车在驴途查找定时调用"+System.currentTimeMillis());
						StartDataProgress(FromType.CAR_IN_TRAVEL);
						// Cleared after starting, so the success branch for
						// REQUEST_TRAVEL_TEAM_GOING will not start a duplicate query.
						IsUseProgressDialog=false;}
					break;
				case 136://通知显示地图为开始位置
					// Fixed start position with zero accuracy and direction. It is only stored
					// here and does not move the map.
					myLocationData = new MyLocationData.Builder()
			            .accuracy(0)
			            .direction(0)
			            .latitude(39.915)
			            .longitude(116.404)
			            .build();
					break;
				default:
					break;
				}
			}
		};
		
	}
	
    private void updateInviteTravlerView(FromType enumFromType){
		
        if(enumFromType.equals(FromType.TRAVLER_NAME) || enumFromType.equals(FromType.RANGE_VALUE)){
        	AppendInviteTravler();
        	// The row count comes from the merged list after appending, not from the latest
        	// response alone.
        	rowsOfInviteTravlerLV=arrlstInviteTravlerAppend.getData().size();
        	inviteLVAdapter.notifyDataSetChanged();
        }else if(enumFromType.equals(FromType.TRAVLE_TEAM)){
			// A null index or null data counts as 0 rows.
			if(dbTravlerTeamAndTravlerIndex!=null){
				if(dbTravlerTeamAndTravlerIndex.getData()!=null)
					rowsOfInviteTravlerLV=dbTravlerTeamAndTravlerIndex.getData().size();
				else 
					rowsOfInviteTravlerLV=0;
			}else
				rowsOfInviteTravlerLV=0;
			myTravelLVAdapter.notifyDataSetChanged();
		}
	}
	    
	//提示框
	private void Prompt(Context context,String strPrompt,boolean isCenterPrompt){
    	Toast  toast=Toast.makeText(context, strPrompt, Toast.LENGTH_SHORT);
    	if(isCenterPrompt)
    		toast.setGravity(Gravity.CENTER, 0, 0);
    	
    	toast.show();
    	}
    
    private void Prompt(String strPrompt){
		
		// A modal dialog that stays open until dismissed, unlike the short toast above.
		new AlertDialog.Builder(this).setTitle("驴友提示").setIcon(R.drawable.ic_launcher).setMessage(strPrompt).create().show();
	}
}
