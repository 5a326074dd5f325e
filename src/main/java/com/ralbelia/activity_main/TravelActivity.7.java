package com.ralbelia.activity_main;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralbelia.activity_map.PoiSearchActivity;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.InviteTravler;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.widgets.DateTimePickerDialog;
import com.selledor.ralbelia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Screen for setting a trip's start point, end point, navigation mode and departure time, with a
 * search list of travellers to invite. All sizes scale from a 720x1280 design, so a value written
 * as width * n / 720 is n pixels on a 720-wide screen.
 */
public class TravelActivity extends Activity {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private Global global;
	private Bitmap defautlAvatar;
	private float textSize;
	
	private View bottomImage;
	private Button searchArroundBtn;
	private TextView startDateTV;	

	private Button addFriendBtn;
	private EditText friendET;
	
	private TextView searchTV;
	private TextView searchTravelerBtn; 

	//搜索出来的邀请人列表
	private ListView inviteLV;
	/**
	 * Backs inviteLV. Row data comes from arrlstInviteTravlerAppend and each row's tick state from
	 * checkBoxStateArr, one "0" or "1" string per row.
	 */
	private BaseAdapter inviteLVAdapter;
	/**
	 * Row count the adapter reports. arrlstInviteTravlerAppend.getData() must hold at least this
	 * many entries, since getView indexes it by position with no bound check.
	 */
	private int rowsOfInviteTravlerLV;
	private ArrayList<String> checkBoxStateArr;
	private ArrayList<Integer> arrlstNoSelectPosition;//已选中的checkbox位置
	private DBInviteTravlerIndex arrlstInviteTravlerAppend;//传递给 适配器
	
	private TextView inviteBtn; 
	private EditText startPointET;		//发车地点
	private EditText endPointET;		//行程终点
	private TextView txtNavigationType;	//导航方式 的文本框
		
	private ProgressDialog connectPD;
	
	int intTravleTeamID; //为0时 发送邀请前先验证搜索输入
	
	private int contentViewHeight;
	private RelativeLayout.LayoutParams travelGVParam;
	/**
	 * View holder kept in each row's tag, so a recycled row only has its texts, avatar and tick
	 * state rebound instead of being rebuilt.
	 */
	private static class InviteContentTag {
		public ImageView userAvatar;
		public TextView nickNameTV;
		public TextView carInfoTV;
		public TextView distanceTV;
		public Button checkBox;
	}
	
	private RelativeLayout travelInviteLayout;
	
	private RelativeLayout travelLayout;
	
	/**
	 * Running counter for view ids. Each widget named in a RIGHT_OF or BELOW rule takes the next
	 * value, so those ids stay distinct on this screen.
	 */
	private int widgetsId;
	
	/**
	 * Opens the date-time picker that writes into startDateTV. The current text is only
	 * test-parsed; a text that does not match the pattern is logged and the picker still opens.
	 */
	private final class DateTimeOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(TravelActivity.this);

			if(startDateTV.getText().toString().trim().length()>0)
			{
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");  
				try {
					df.parse(startDateTV.getText().toString().trim());
				} catch (ParseException e) {
					e.printStackTrace();				
				}
			}
			
			
			dateTimePicKDialog.dateTimePicKDialog(startDateTV,0); 	
		}
		
	}

	/**
	 * These values are passed as request codes to PoiSearchActivity, so they must stay distinct
	 * for a returned result to be told apart as start or end point.
	 */
	private enum MapLocationType
	{
		START_POINT(204), END_POINT(221);
		private int value = 0;    
		private MapLocationType(int value) {    
	        this.value = value;    
	    }    
	    public int value() {    
	        return this.value;    
	    } 
	}
	
	/**
	 * Tells the search, validation and request helpers which action is under way.
	 */
	private enum FromType
	{
		TRAVLER_NAME,		//按名字查询
		RANGE_VALUE, 		//按10公里范围查询
		INVITE_TRAVLER,		//邀请旅客
		TRAVLE_TEAM,		//行车组队
		REQUEST_ADD,		//加群
		REQUEST_EXIT,		//退群
		REQUEST_START,		//开始请求
		REQUEST_PAUSE,		//暂停行车
		REQUEST_CANCEL,		//取消行车
		REQUEST_END,		//结束行车
		INVITE_TRAVLER_APPEND,//附加邀请的旅客
		REQUEST_TRAVEL_TEAM_GOING,//查看正在进行的驴友团
		CAR_IN_TRAVEL, //查询旅行中的车辆信息
		MODIFY_CAR_DISTANCE //修改车辆距离
		
		
	}
	
	/**
	 * Builds the invite panel in code. global, textSize, contentViewHeight, travelGVParam and
	 * travelLayout must be set first, because the panel is placed directly below travelGVParam's
	 * area. Children of a RelativeLayout draw in the order they are added, and the border views at
	 * the end rely on that.
	 */
	private void initInviteView(){
		//邀请界面
				RelativeLayout.LayoutParams travelInviteLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), contentViewHeight);
				travelInviteLayoutParam.leftMargin = 0;
				travelInviteLayoutParam.topMargin = travelGVParam.topMargin + travelGVParam.height;
				travelInviteLayout = new RelativeLayout(this);
				travelInviteLayout.setLayoutParams(travelInviteLayoutParam);
				travelLayout.addView(travelInviteLayout);
				
				// The bottom part keeps the 720:483 aspect of its image and is pinned to the
				// panel's bottom edge. For example, a 1080-wide screen gives 1080 * 483 / 720 =
				// 724 px.
				RelativeLayout.LayoutParams bottomPartParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 483 / 720);
				bottomPartParam.leftMargin = 0;
				bottomPartParam.topMargin = travelInviteLayoutParam.height - bottomPartParam.height;
				bottomImage = new View(this);
				bottomImage.setLayoutParams(bottomPartParam);
				bottomImage.setBackgroundResource(R.drawable.src_travel_invite_bottom);
				travelInviteLayout.addView(bottomImage);
				
				// The top part takes whatever is left above the bottom part, less a gap of 5/1280
				// of the screen height, so a short contentViewHeight shrinks this part first.
				RelativeLayout.LayoutParams topPartParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), travelInviteLayoutParam.height - bottomPartParam.height - global.getScreenHeight() * 5 / 1280);
				topPartParam.leftMargin = 0;
				topPartParam.topMargin = 0;
				RelativeLayout topPartLayout = new RelativeLayout(this);
				topPartLayout.setLayoutParams(topPartParam);
				topPartLayout.setBackgroundResource(R.drawable.bj_travel_invite_top);
				travelInviteLayout.addView(topPartLayout);
				
				RelativeLayout.LayoutParams topImageParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 102 / 720);
				topImageParam.leftMargin = 0;
				topImageParam.topMargin = 0;
				View topImage = new View(this);
				topImage.setLayoutParams(topImageParam);
				topImage.setBackgroundResource(R.drawable.src_travel_invite_top);
				topPartLayout.addView(topImage);
				
				RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The field rows start just under the header image. The 28/540, 70/540 and 15/540
				// ratios are taken from the top part's height, so they scale with that part rather
				// than with the screen.
				wrapLayoutParam.topMargin = topImageParam.height + topPartParam.height * 28 / 540;
				RelativeLayout wrapLayout = new RelativeLayout(this);
				wrapLayout.setLayoutParams(wrapLayoutParam);
				topPartLayout.addView(wrapLayout);
				
				int temp = topPartParam.height * 70 / 540;
				RelativeLayout.LayoutParams startTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, temp);
				startTitleParam.leftMargin = 0;
				startTitleParam.topMargin = 0;
				TextView startTitle = new TextView(this);
				startTitle.setLayoutParams(startTitleParam);
				startTitle.setTextColor(Color.BLACK);
				startTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startTitle.setGravity(Gravity.CENTER);
				startTitle.setText("发车地点：  ");
				startTitle.setId(widgetsId ++);
				wrapLayout.addView(startTitle);
				
				temp = global.getScreenWidth() * 500 / 720;
				RelativeLayout.LayoutParams startLayoutParam = new RelativeLayout.LayoutParams(temp, startTitleParam.height);
				startLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTitle.getId());
				startLayoutParam.topMargin = 0;
				RelativeLayout startLayout = new RelativeLayout(this);
				startLayout.setLayoutParams(startLayoutParam);
				startLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(startLayout);
				
				int mapBtnSize = global.getScreenWidth() * 60 / 720;

				RelativeLayout.LayoutParams MapParam = new RelativeLayout.LayoutParams(mapBtnSize, mapBtnSize);
				// Right-aligns the map button inside its 500/720 field with a 5/720 gap: 500 - 5 -
				// 60 = 435 at 720 wide. endMapBtn reuses MapParam, so a change here moves both
				// buttons.
				MapParam.leftMargin = startLayoutParam.width - global.getScreenWidth() * 5 / 720 - MapParam.width;
				MapParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View startMapBtn = new View(this);
				startMapBtn.setLayoutParams(MapParam);
				startMapBtn.setBackgroundResource(R.drawable.selector_electronic_dog_map);
				startMapBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(TravelActivity.this, PoiSearchActivity.class);
						// PoiSearchActivity gets the field's current text as its starting keyword,
						// plus "start" or "end" to say which field the pick is for.
						intent.putExtra("type", "start");
						intent.putExtra("point", startPointET.getText().toString());
						startActivityForResult(intent, MapLocationType.START_POINT.value());
					}
				});
				startLayout.addView(startMapBtn);
				
				temp = global.getScreenWidth() * 420 / 720;
				// At 420/720 wide, the edit box leaves the right end of the 500/720 field for the
				// map button. startPointET and endPointET share this object.
				RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(temp, RelativeLayout.LayoutParams.MATCH_PARENT);
				ETParam.leftMargin = 0;
				ETParam.topMargin = 0;
				startPointET = new EditText(this);
				startPointET.setLayoutParams(ETParam);
				startPointET.setBackgroundColor(Color.TRANSPARENT);
				startPointET.setTextColor(Color.BLACK);
				startPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startPointET.setHint("输入起点关键字");
				startLayout.addView(startPointET);
				
				RelativeLayout.LayoutParams endTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				endTitleParam.leftMargin = 0;
				endTitleParam.topMargin = startTitleParam.topMargin + startTitleParam.height + topPartParam.height * 15 / 540;
				TextView endTitle = new TextView(this);
				endTitle.setLayoutParams(endTitleParam);
				endTitle.setTextColor(Color.BLACK);
				endTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				endTitle.setGravity(Gravity.CENTER);
				endTitle.setText("行程终点：  ");
				endTitle.setId(widgetsId ++);
				wrapLayout.addView(endTitle);
				
				temp = global.getScreenWidth() * 500 / 720;
				RelativeLayout.LayoutParams endLayoutParam = new RelativeLayout.LayoutParams(temp, startTitleParam.height);
				endLayoutParam.addRule(RelativeLayout.RIGHT_OF, endTitle.getId());
				endLayoutParam.topMargin = endTitleParam.topMargin;
				RelativeLayout endLayout = new RelativeLayout(this);
				endLayout.setLayoutParams(endLayoutParam);
				endLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(endLayout);
				
				View endMapBtn = new View(this);
				endMapBtn.setLayoutParams(MapParam);
				endMapBtn.setBackgroundResource(R.drawable.selector_electronic_dog_map);
				endMapBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(TravelActivity.this, PoiSearchActivity.class);
						intent.putExtra("type", "end");
						intent.putExtra("point", endPointET.getText().toString());
						startActivityForResult(intent, MapLocationType.END_POINT.value());
					}
				});
				endLayout.addView(endMapBtn);
				
				endPointET = new EditText(this);
				endPointET.setLayoutParams(ETParam);
				endPointET.setBackgroundColor(Color.TRANSPARENT);
				endPointET.setTextColor(Color.BLACK);
				endPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				endPointET.setHint("输入终点关键字");
				endLayout.addView(endPointET);
				
				RelativeLayout.LayoutParams lblNavigationTypeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				lblNavigationTypeParam.leftMargin = 0;
				lblNavigationTypeParam.topMargin = endTitleParam.topMargin + endTitleParam.height + topPartParam.height * 15 / 540;
				TextView lblNavigationType = new TextView(this);
				lblNavigationType.setLayoutParams(lblNavigationTypeParam);
				lblNavigationType.setTextColor(Color.BLACK);
				lblNavigationType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				lblNavigationType.setGravity(Gravity.CENTER);
				lblNavigationType.setText("导航方式：  ");
				lblNavigationType.setId(widgetsId ++);
				wrapLayout.addView(lblNavigationType);
				
				temp = global.getScreenWidth() * 500 / 720;
				RelativeLayout.LayoutParams layoutNavigationTypeParam = new RelativeLayout.LayoutParams(temp, startTitleParam.height);
				layoutNavigationTypeParam.addRule(RelativeLayout.RIGHT_OF, lblNavigationType.getId());
				layoutNavigationTypeParam.topMargin = lblNavigationTypeParam.topMargin;
				RelativeLayout layoutNavigationType = new RelativeLayout(this);
				layoutNavigationType.setLayoutParams(layoutNavigationTypeParam);
				layoutNavigationType.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(layoutNavigationType);

				//txtNavigationType
				temp = global.getScreenWidth() * 440 / 720;
				// Takes 440 of the field's 500 width. The divider line and the drop-down area sit
				// to its right.
				RelativeLayout.LayoutParams txtNavigationTypeParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				txtNavigationTypeParam.leftMargin = 0;
				txtNavigationTypeParam.topMargin = 0;
				txtNavigationType = new TextView(this);
				txtNavigationType.setLayoutParams(txtNavigationTypeParam);
				txtNavigationType.setTextColor(Color.BLACK);
				txtNavigationType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				txtNavigationType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// The default is one of the three choices btnDropDown offers. Whatever text ends
				// up here is copied as is into the confirmation summary.
				txtNavigationType.setText("最少时间");
				txtNavigationType.setId(widgetsId ++);
				txtNavigationType.setPadding(global.getScreenWidth() * 20 / 720, 0, 0, 0);
				layoutNavigationType.addView(txtNavigationType);
				
				//竖线
				temp = 1;
				RelativeLayout.LayoutParams lineNavigationTypeParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				lineNavigationTypeParam.addRule(RelativeLayout.RIGHT_OF, txtNavigationType.getId());
				lineNavigationTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View lineNavigationType = new View(this);
				lineNavigationType.setLayoutParams(lineNavigationTypeParam);
				lineNavigationType.setBackgroundColor(Color.rgb(160, 163, 143));
				lineNavigationType.setId(widgetsId ++);
				layoutNavigationType.addView(lineNavigationType);
				
				//下拉框 layoutDropDownArea
				temp = global.getScreenWidth() * 60 / 720;
				RelativeLayout.LayoutParams layoutDropDownAreaParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				layoutDropDownAreaParam.addRule(RelativeLayout.RIGHT_OF, lineNavigationType.getId());
				layoutDropDownAreaParam.addRule(RelativeLayout.CENTER_VERTICAL);
				RelativeLayout layoutDropDownArea = new RelativeLayout(this);
				layoutDropDownArea.setLayoutParams(layoutDropDownAreaParam);
				layoutNavigationType.addView(layoutDropDownArea);
				
				//按钮 btnDropDown
				temp = global.getScreenWidth() * 60 / 720;
				RelativeLayout.LayoutParams btnDropDownParam = new RelativeLayout.LayoutParams(temp, layoutNavigationTypeParam.height);
				btnDropDownParam.leftMargin = 0;
				btnDropDownParam.topMargin = 0;
				Button btnDropDown = new Button(this);
				btnDropDown.setLayoutParams(btnDropDownParam);
				btnDropDown.setBackgroundColor(Color.TRANSPARENT);
				btnDropDown.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						final String[] strsNavigationType = new String[] { "最短距离", "最少时间", "不走高速" };
						final AlertDialog distanceDialog = new AlertDialog.Builder(TravelActivity.this)
								.setTitle("请选择导航方式")
								.setItems(strsNavigationType,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// which is the tapped index into strsNavigationType,
												// so it is always in range.
												String dis = strsNavigationType[which];
												txtNavigationType.setText(dis);
												
											}
										}).setNegativeButton("取消", null).create();
						distanceDialog.show();
					}
				});
				layoutDropDownArea.addView(btnDropDown);
				
				//icon imgDropDown
				temp = global.getScreenWidth() * 11 / 720;

				int pullDownWidth = temp;
				temp = global.getScreenHeight() * 7 / 1280;
				RelativeLayout.LayoutParams imgDropDownParam = new RelativeLayout.LayoutParams(pullDownWidth, temp);
				imgDropDownParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				imgDropDownParam.topMargin = 0;
				View dropDown = new View(this);
				dropDown.setLayoutParams(imgDropDownParam);
				dropDown.setBackgroundResource(R.drawable.src_travel_pull_down);
				layoutDropDownArea.addView(dropDown);
				
				/*--------------------------------------------------------------------------------*/
				
				RelativeLayout.LayoutParams startTimeTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				startTimeTitleParam.leftMargin = 0;
				startTimeTitleParam.topMargin = lblNavigationTypeParam.topMargin + lblNavigationTypeParam.height + topPartParam.height * 15 / 540;
				TextView startTimeTitle = new TextView(this);
				startTimeTitle.setLayoutParams(startTimeTitleParam);
				startTimeTitle.setTextColor(Color.BLACK);
				startTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startTimeTitle.setGravity(Gravity.CENTER);
				startTimeTitle.setText("发车时间：  ");
				startTimeTitle.setId(widgetsId ++);
				wrapLayout.addView(startTimeTitle);
				
				RelativeLayout.LayoutParams timeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTimeTitleParam.height);
				timeLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTimeTitle.getId());
				timeLayoutParam.topMargin = startTimeTitleParam.topMargin;
				RelativeLayout timeLayout = new RelativeLayout(this);
				timeLayout.setLayoutParams(timeLayoutParam);
				wrapLayout.addView(timeLayout);
				
				RelativeLayout.LayoutParams dateBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 500 / 720, startTitleParam.height);
				View dateBg = new View(this);
				dateBg.setLayoutParams(dateBgParam);
				dateBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				timeLayout.addView(dateBg);
				

				RelativeLayout.LayoutParams startDateTVParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 420 / 720, startTitleParam.height);
				startDateTVParam.leftMargin = global.getScreenWidth() * 10 / 720;
				startDateTVParam.topMargin = 0;
				startDateTV = new TextView(this);
				startDateTV.setLayoutParams(startDateTVParam);
				startDateTV.setTextColor(Color.BLACK);
				startDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				startDateTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// Starts as today's date only; the picker opened by the calendar button replaces
				// it.
				startDateTV.setText(DateUtils.getSysDate("yyyy-MM-dd"));
				startDateTV.setId(widgetsId ++);
				timeLayout.addView(startDateTV);
				
				RelativeLayout.LayoutParams calenderBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 60 / 720, global.getScreenWidth() * 60 / 720);
				// Right-aligns the calendar button in the 500/720 background with a 10/720 gap:
				// 500 - 60 - 10 = 430 at 720 wide. The top margin centres it vertically.
				calenderBtnParam.leftMargin = dateBgParam.width - calenderBtnParam.width - global.getScreenWidth() * 10 / 720;
				calenderBtnParam.topMargin = (dateBgParam.height - calenderBtnParam.height) / 2;
				Button calendarBtn = new Button(this);
				calendarBtn.setLayoutParams(calenderBtnParam);
				calendarBtn.setBackgroundResource(R.drawable.selector_common_calendar);
				calendarBtn.setOnClickListener(new DateTimeOnClick());
				timeLayout.addView(calendarBtn);
							
				/*--------------------------------------------------------------------------------*/
				
				RelativeLayout.LayoutParams createTilteParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				createTilteParam.leftMargin = 0;
				createTilteParam.topMargin = startTimeTitleParam.topMargin + startTimeTitleParam.height + topPartParam.height * 15 / 540;
				TextView creatTitle = new TextView(this);
				creatTitle.setLayoutParams(createTilteParam);
				creatTitle.setTextColor(Color.BLACK);
				creatTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				creatTitle.setGravity(Gravity.CENTER);
				creatTitle.setText("搜索驴友：  ");
				creatTitle.setId(widgetsId ++);
				wrapLayout.addView(creatTitle);

				RelativeLayout.LayoutParams searchAddLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, startTitleParam.height);
				searchAddLayoutParam.addRule(RelativeLayout.RIGHT_OF, creatTitle.getId());
				searchAddLayoutParam.topMargin = createTilteParam.topMargin;
				RelativeLayout searchAddLayout = new RelativeLayout(this);
				searchAddLayout.setLayoutParams(searchAddLayoutParam);
				wrapLayout.addView(searchAddLayout);
				
				//背景
				RelativeLayout.LayoutParams searchAddBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 320 / 720, startTitleParam.height);
				View searchAddBg = new View(this);
				searchAddBg.setLayoutParams(searchAddBgParam);
				searchAddBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				searchAddLayout.addView(searchAddBg);
				
				//下拉按钮
				RelativeLayout.LayoutParams pullDownBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 35 / 720, startTitleParam.height);
				pullDownBtnParam.leftMargin = 0;
				pullDownBtnParam.topMargin = 0;
				Button pullDownBtn = new Button(this);
				pullDownBtn.setLayoutParams(pullDownBtnParam);
				pullDownBtn.setBackgroundColor(Color.TRANSPARENT);
				pullDownBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String[] strArr = new String[]{"输入驴友昵称","10公里范围搜"};
						//切换 按昵称搜索 或 按范围搜索
						AlertDialog chooseAlert = new AlertDialog.Builder(TravelActivity.this)
						.setItems(strArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								// Index 0 is nickname search; any other index is the 10 km range
								// search. Only visibility is switched here, and searchTravelerBtn
								// reads searchTV's visibility to decide which search to run.
								if(which==0){
									friendET.setVisibility(View.VISIBLE);
									searchTV.setVisibility(View.GONE);
								}
								else{
									friendET.setVisibility(View.GONE);
									searchTV.setVisibility(View.VISIBLE);
								}
							}
						})
						.setNegativeButton("取消", null).create();
						chooseAlert.show();
					}
				});
				searchAddLayout.addView(pullDownBtn);
				
				//下拉图标
				RelativeLayout.LayoutParams pullDownIconParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 11 / 720, global.getScreenWidth() * 7 / 720);
				// Centres the 11/720 icon over the 35/720 button: (35 - 11) / 2 = 12 at 720 wide.
				pullDownIconParam.leftMargin = (pullDownBtnParam.width - pullDownIconParam.width) / 2;
				pullDownIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View pullDownIcon = new View(this);
				pullDownIcon.setLayoutParams(pullDownIconParam);
				pullDownIcon.setBackgroundResource(R.drawable.src_travel_pull_down);
				searchAddLayout.addView(pullDownIcon);
				
				//竖线
				RelativeLayout.LayoutParams pullVerticalParam = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
				pullVerticalParam.leftMargin = pullDownBtnParam.width;
				pullVerticalParam.topMargin = 0;
				View pullVertical = new View(this);
				pullVertical.setLayoutParams(pullVerticalParam);
				pullVertical.setBackgroundColor(Color.LTGRAY);
				searchAddLayout.addView(pullVertical);
				
				//输入框
				RelativeLayout.LayoutParams ETTVParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 230 / 720, startTitleParam.height);
				ETTVParam.leftMargin = pullVerticalParam.leftMargin + global.getScreenWidth() * 10 / 720;
				ETTVParam.topMargin = 0;
				friendET = new EditText(this);
				friendET.setLayoutParams(ETTVParam);
				friendET.setBackgroundColor(Color.TRANSPARENT);
				friendET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				friendET.setTextColor(Color.BLACK);
				friendET.setHint("输入驴友昵称");
				searchAddLayout.addView(friendET);
				
				searchTV = new TextView(this);
				// friendET and searchTV share one layout object and sit in the same spot. Only one
				// of them is visible at a time, and searchTV starts hidden.
				searchTV.setLayoutParams(ETTVParam);
				searchTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				searchTV.setTextColor(Color.GRAY);
				searchTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				searchTV.setText("10公里范围搜");
				searchAddLayout.addView(searchTV);
				searchTV.setVisibility(View.GONE);
								
				//确定、提交
				RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 40 / 720, global.getScreenWidth() * 40 / 720);
				btnParam.leftMargin = searchAddBgParam.width - global.getScreenWidth() * 5 / 720 - btnParam.width;
				btnParam.addRule(RelativeLayout.CENTER_VERTICAL);
				addFriendBtn = new Button(this);
				addFriendBtn.setLayoutParams(btnParam);
				addFriendBtn.setBackgroundResource(R.drawable.selector_travel_invite_add);
				addFriendBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if(	ValidityTravlerSearch(FromType.TRAVLER_NAME) ==true )//验证 搜索用户 输入框的值
						{
							connectPD = new ProgressDialog(TravelActivity.this);
							connectPD.setMessage("数据加载中...");
							connectPD.setIndeterminate(true);	
							connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
							// The request is started from onShow, so it only runs once the
							// progress dialog is on screen. Touching outside does not close the
							// dialog; it stays until dismissed in code.
							connectPD.setOnShowListener(new OnShowListener() {
								
								@Override
								public void onShow(DialogInterface arg0) {
									askForNavigationList(FromType.TRAVLER_NAME);
								}
							});
							connectPD.show();					
						}	
					}
				});
				
				searchArroundBtn = new Button(this);
				searchArroundBtn.setLayoutParams(btnParam);
				searchArroundBtn.setBackgroundResource(R.drawable.selector_travel_search);
				searchArroundBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						connectPD = new ProgressDialog(TravelActivity.this);
						connectPD.setMessage("数据加载中...");
						connectPD.setIndeterminate(true);	
						connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
						connectPD.setOnShowListener(new OnShowListener() {
							
							@Override
							public void onShow(DialogInterface arg0) {
								askForNavigationList(FromType.RANGE_VALUE);
							}
						});
						connectPD.show();	
					}
				});
				
				
				//查找按钮		
				int inviteBtnHeight = topPartParam.height * 60 / 540;
				// Keeps the button's 146:60 image aspect at any height.
				RelativeLayout.LayoutParams searchTravelerBtnParams = new RelativeLayout.LayoutParams(inviteBtnHeight * 146 / 60, inviteBtnHeight);
				searchTravelerBtnParams.leftMargin = searchAddBgParam.width + global.getScreenWidth() * 30 / 720;
				searchTravelerBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
				searchTravelerBtn = new TextView(this);
				searchTravelerBtn.setLayoutParams(searchTravelerBtnParams);
				searchTravelerBtn.setBackgroundResource(R.drawable.selector_travel_button);
				searchTravelerBtn.setTextColor(Color.WHITE);
				searchTravelerBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 2);
				searchTravelerBtn.setGravity(Gravity.CENTER);
				searchTravelerBtn.setText("查  找");
				searchTravelerBtn.setOnClickListener(new View.OnClickListener() {
					
					// If searchTV is GONE, the nickname field is showing, so the name is validated
					// before searching. Otherwise the range search runs with no input check.
					@Override
					public void onClick(View arg0) {
						// 根据 搜索类型 搜索旅客
						if(searchTV.getVisibility() == View.GONE)//含有 EditText
						{
							
							if(	ValidityTravlerSearch(FromType.TRAVLER_NAME) ==true )//验证 搜索用户 输入框的值
							{
								connectPD = new ProgressDialog(TravelActivity.this);
								connectPD.setMessage("数据加载中...");
								connectPD.setIndeterminate(true);	
								connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
								connectPD.setOnShowListener(new OnShowListener() {
									
									@Override
									public void onShow(DialogInterface arg0) {
										askForNavigationList(FromType.TRAVLER_NAME);
									}
								});
								connectPD.show();					
							}						
							
						}
						else
						{
							connectPD = new ProgressDialog(TravelActivity.this);
							connectPD.setMessage("数据加载中...");
							connectPD.setIndeterminate(true);	
							connectPD.setCanceledOnTouchOutside(false); //true 点击屏幕外，消失dialog
							connectPD.setOnShowListener(new OnShowListener() {
								
								@Override
								public void onShow(DialogInterface arg0) {
									askForNavigationList(FromType.RANGE_VALUE);
								}
							});
							connectPD.show();	
							
						}
					
					}
				});
				searchAddLayout.addView(searchTravelerBtn);
				
				/*--------------------------------------------------------------------------------*/
						
						inviteLVAdapter = new BaseAdapter() {
							
							@Override
							public View getView(final int position, View convertView, ViewGroup parent) {
								// Row height is 115/483 of the bottom part, which makes it 115 px
								// when that part is 483 px on a 720-wide screen.
								AbsListView.LayoutParams inviteItemParam = new AbsListView.LayoutParams(global.getScreenWidth(), bottomPartParam.height * 115 / 483);
								InviteContentTag tag = null;
								if(convertView != null){
									tag = (InviteContentTag)convertView.getTag();
								}
								else{
									convertView = new RelativeLayout(TravelActivity.this);
									convertView.setLayoutParams(inviteItemParam);
									
									tag = new InviteContentTag();
									
									RelativeLayout.LayoutParams checkBoxParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 40 / 720, global.getScreenWidth() * 40 / 720);
									checkBoxParam.leftMargin = global.getScreenWidth() * 25 / 720;
									checkBoxParam.addRule(RelativeLayout.CENTER_VERTICAL);
									tag.checkBox = new Button(TravelActivity.this);
									tag.checkBox.setLayoutParams(checkBoxParam);
									((RelativeLayout)convertView).addView(tag.checkBox);
									
									//竖线
									RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
									verticalParam.leftMargin = checkBoxParam.leftMargin + checkBoxParam.width + global.getScreenWidth() * 25 / 720;
									verticalParam.topMargin = 0;
									View vertical = new View(TravelActivity.this);
									vertical.setLayoutParams(verticalParam);
									vertical.setBackgroundColor(Color.GRAY);
									((RelativeLayout)convertView).addView(vertical);
									
									//头像
									RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 85 / 720, global.getScreenWidth() * 85 / 720);
									avatarParam.leftMargin = verticalParam.leftMargin + global.getScreenWidth() * 15 / 720;
									avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
									tag.userAvatar = new ImageView(TravelActivity.this);
									tag.userAvatar.setLayoutParams(avatarParam);
									tag.userAvatar.setImageBitmap(defautlAvatar);
									((RelativeLayout)convertView).addView(tag.userAvatar);
									View avatarBorder = new View(TravelActivity.this);
									avatarBorder.setLayoutParams(avatarParam);
									avatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
									((RelativeLayout)convertView).addView(avatarBorder);
									
									//昵称
									RelativeLayout.LayoutParams nickNameTVParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, inviteItemParam.height / 2);
									nickNameTVParam.leftMargin = avatarParam.leftMargin + avatarParam.width + global.getScreenWidth() * 15 / 720;
									nickNameTVParam.topMargin = 0;
									tag.nickNameTV = new TextView(TravelActivity.this);
									tag.nickNameTV.setLayoutParams(nickNameTVParam);
									tag.nickNameTV.setTextColor(Color.rgb(255, 131, 0));
									tag.nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
									tag.nickNameTV.setGravity(Gravity.CENTER);
									((RelativeLayout)convertView).addView(tag.nickNameTV);
									
									//距离
									RelativeLayout.LayoutParams distanceParam = new RelativeLayout.LayoutParams(global.getScreenWidth() - nickNameTVParam.leftMargin - global.getScreenWidth() * 20 / 720, inviteItemParam.height / 2);
									distanceParam.leftMargin = nickNameTVParam.leftMargin;
									distanceParam.topMargin = 0;
									tag.distanceTV = new TextView(TravelActivity.this);
									tag.distanceTV.setLayoutParams(distanceParam);
									tag.distanceTV.setTextColor(Color.rgb(0, 163, 7));
									tag.distanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
									tag.distanceTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
									((RelativeLayout)convertView).addView(tag.distanceTV);
									
									//汽车型号
									RelativeLayout.LayoutParams carInfoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, inviteItemParam.height / 2);
									carInfoParam.leftMargin = nickNameTVParam.leftMargin;
									carInfoParam.topMargin = inviteItemParam.height / 2;
									tag.carInfoTV = new TextView(TravelActivity.this);
									tag.carInfoTV.setLayoutParams(carInfoParam);
									tag.carInfoTV.setTextColor(Color.rgb(134, 134, 134));
									tag.carInfoTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
									tag.carInfoTV.setGravity(Gravity.CENTER);
									((RelativeLayout)convertView).addView(tag.carInfoTV);
									
									convertView.setTag(tag);
								}
								
								// getCount rebuilds checkBoxStateArr to rowsOfInviteTravlerLV
								// entries, which keeps this lookup in range for every position the
								// list asks for.
								String state = checkBoxStateArr.get(position);
								if(state.equals("0")){
									tag.checkBox.setSelected(false);
									tag.checkBox.setBackgroundResource(R.drawable.src_travel_invite_uncheck);
								}
								else{
									tag.checkBox.setSelected(true);
									tag.checkBox.setBackgroundResource(R.drawable.src_travel_invite_checked);
								}
								// The listener is set on every bind, not only when the row is
								// built, because a recycled row must write to the state of its new
								// position.
								tag.checkBox.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View view) {
										Button checkBox = (Button) view;
										if(checkBox.isSelected()){
											checkBox.setSelected(false);
											checkBox.setBackgroundResource(R.drawable.src_travel_invite_uncheck);
											checkBoxStateArr.set(position, "0");
										}
										else{
											checkBox.setSelected(true);
											checkBox.setBackgroundResource(R.drawable.src_travel_invite_checked);
											checkBoxStateArr.set(position, "1");
										}
									}
								});

								// The avatar path from the traveller is appended to a fixed server
								// prefix and loaded asynchronously into the row's ImageView.
								InviteTravler inviteTravler = arrlstInviteTravlerAppend.getData().get(position);
								final String url = "http://203.0.113.10:8080/ralbelia_no_obd/uploaded/app/" + inviteTravler.getUserLogo();
								imageLoader.displayImage(url, tag.userAvatar, options);
								tag.nickNameTV.setText(inviteTravler.getNickName());
								String strDistance = String.valueOf(inviteTravler.getDistance());
								// Non-zero distances drop the fraction, so 1234.56 shows as
								// "1234米". A zero distance is written as "0.0米".
								if(inviteTravler.getDistance() != 0.0) {
									tag.distanceTV.setText(strDistance.substring(0,strDistance.indexOf(".")) + "米");
								}
								else {
									tag.distanceTV.setText("0.0米");
								}
								// A car user id of 0 marks a traveller without a device. Make,
								// series and displacement are shown only when the id is non-zero.
								if(inviteTravler.getCarUserId() == 0){
									tag.carInfoTV.setText("未装设备的游客");
								}
								else{
									tag.carInfoTV.setText(inviteTravler.getMakeName()+"     "+inviteTravler.getSerialName()+"     "+inviteTravler.getDisplace());
								}
								
								return convertView;
							}
							
							@Override
							public long getItemId(int position) {
								return position;
							}
							
							@Override
							public Object getItem(int position) {
								// Returns the position itself, not the InviteTravler. The data has
								// to be read from arrlstInviteTravlerAppend.
								return position;
							}
							
							@Override
							public int getCount() {
								// Runs each time the list asks for its size. It collects the rows
								// marked "1" into arrlstNoSelectPosition, clears the state list,
								// then refills it to exactly rowsOfInviteTravlerLV entries. Rows
								// beyond the old length start unticked. The first call only
								// creates the empty list before filling it.
								if(checkBoxStateArr == null)
								{
									checkBoxStateArr = new ArrayList<String>();
								}
								else
								{
									if(arrlstNoSelectPosition == null)
									{
										arrlstNoSelectPosition = new ArrayList<Integer>();
									}else{
										arrlstNoSelectPosition.clear();
									}
									
									//记录已选中的位置
									for (int j = 0;j <checkBoxStateArr.size();j++)
									{
										if(checkBoxStateArr.get(j) == "1")
										{
											arrlstNoSelectPosition.add(j);
										}
									}									
									checkBoxStateArr.clear();
									
								}
								
								// Positions listed in arrlstNoSelectPosition get "1" back, so a
								// tick survives a refresh as long as its row keeps the same index.
								for(int i = 0; i < rowsOfInviteTravlerLV; i ++){
									
									if(arrlstNoSelectPosition!=null && arrlstNoSelectPosition.contains(i)) //恢复之前的选中状态
									{
										checkBoxStateArr.add("1");
									}else{
										checkBoxStateArr.add("0");
									}
								}
								
								return rowsOfInviteTravlerLV;
							}
						};
						
						
						
						
						
						// The list fills the bottom part except for a strip of 130/1280 of the
						// screen height along the bottom, which holds the invite button.
						RelativeLayout.LayoutParams bottomPartParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), bottomPartParam.height - global.getScreenHeight() * 130 / 1280);
						bottomPartParams.leftMargin = bottomPartParam.leftMargin;
						bottomPartParams.topMargin = bottomPartParam.topMargin;
						inviteLV = new ListView(this);
						inviteLV.setLayoutParams(bottomPartParams);
						inviteLV.setBackgroundColor(Color.WHITE);
						inviteLV.setDivider(new ColorDrawable(Color.rgb(96, 223, 186)));
						inviteLV.setDividerHeight(2);
						inviteLV.setSelector(R.drawable.grid_view_item_rect);
						inviteLV.setAdapter(inviteLVAdapter);
						inviteLV.setId(widgetsId ++);
						travelInviteLayout.addView(inviteLV);
						// Starts hidden, as does inviteBtn below.
						inviteLV.setVisibility(View.GONE);
						
						inviteBtnHeight = topPartParam.height * 60 / 540;
						// The extra 20 is raw pixels, not scaled. The top margin centres the
						// button in the strip under the list; at 1280 high the strip is 130 px.
						RelativeLayout.LayoutParams inviteBtnParam = new RelativeLayout.LayoutParams(inviteBtnHeight * 200 / 60, inviteBtnHeight + 20);
						inviteBtnParam.addRule(RelativeLayout.BELOW, inviteLV.getId());
						inviteBtnParam.topMargin = (bottomPartParam.height - bottomPartParams.height - inviteBtnParam.height) / 2;
						inviteBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
						inviteBtn = new TextView(this);
						inviteBtn.setLayoutParams(inviteBtnParam);
						inviteBtn.setBackgroundResource(R.drawable.selector_travel_button);
						inviteBtn.setTextColor(Color.WHITE);
						inviteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 2);
						inviteBtn.setGravity(Gravity.CENTER);
						inviteBtn.setText("发送邀请");
						inviteBtn.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View arg0) {
								
								// With no team yet (id 0), the whole form is validated first. Once
								// a team exists, only a selected invitee is required before the
								// same confirmation dialog.
								if(intTravleTeamID == 0)
								{
									 if(ValidityTravlerSearch(FromType.INVITE_TRAVLER)== true)
									{
										 String Title1 = "发车起点："+ startPointET.getText().toString().trim();
											String Title2 = "\n行程终点："+ endPointET.getText().toString().trim();
											String Title3 = "\n导航方式：" + txtNavigationType.getText().toString();
											String Title4 ="\n发车时间："+ startDateTV.getText().toString();	 
											String Title5 = "\n邀约驴友："+GetIDNameListSelect().get("NameList");
									
											PromptDialog("驴团信息确认", Title1+ Title2+Title3+Title4+Title5, "修改", "提交", TravelActivity.this);	//驴团信息确认
									}	
									
								}
								else
								{
									
									// The prompt appears only when the selection map has entries
									// and its "IDList" is empty.
									if(GetIDNameListSelect().size()>0 && GetIDNameListSelect().get("IDList").length()==0)
									{
										Prompt(TravelActivity.this, "请选择邀约驴友！", false);
										
									}
									else
									{
										 String Title1 = "发车起点："+ startPointET.getText().toString().trim();
											String Title2 = "\n行程终点："+ endPointET.getText().toString().trim();
											String Title3 = "\n导航方式：" + txtNavigationType.getText().toString();
											String Title4 ="\n发车时间："+ startDateTV.getText().toString();	 
											String Title5 = "\n邀约驴友："+GetIDNameListSelect().get("NameList");
									
											PromptDialog("驴团信息确认", Title1+ Title2+Title3+Title4+Title5, "修改", "提交", TravelActivity.this);	//驴团信息确认
										
									}									
								}
								
								
							}
						});
						travelInviteLayout.addView(inviteBtn);
						inviteBtn.setVisibility(View.GONE);
						
						
						
						//外面绿色的框框
						View topBorder = new View(this);
						// The borders are added after the content so they draw on top of both
						// parts. They reuse the parts' own layout objects so they cover each part
						// exactly.
						topBorder.setLayoutParams(topPartParam);
						topBorder.setBackgroundResource(R.drawable.bj_travel_green);
						topPartLayout.addView(topBorder);
						
						View bottomBorder = new View(this);
						bottomBorder.setLayoutParams(bottomPartParam);
						bottomBorder.setBackgroundResource(R.drawable.bj_travel_green);
						travelInviteLayout.addView(bottomBorder);
		
	}

	

}
