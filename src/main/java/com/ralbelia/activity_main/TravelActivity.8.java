package com.ralbelia.activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import com.ralbelia.activity_map.DrivingMapActivity;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.DBTravlerTeamAndTravlerIndex;
import com.ralbelia.model.TravleTeamAndTravlerItem;
import com.ralbelia.model.TravlerTeamSelfDrive;
import com.ralbelia.model.UserInfoSelfDrive;
import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

public class TravelActivity extends Activity {

	// --UI<--
	private RelativeLayout travelLayout;
	private GridView travelGV;
	private RelativeLayout.LayoutParams travelGVParam;
	private RelativeLayout myTravelLayout;
	private ListView myTravelLV;
	private BaseAdapter myTravelLVAdapter;
	private EditText startPointET;
	private EditText endPointET;
	private TextView startDateTV;
	private TextView txtNavigationType;
	// --UI-->
	private DBTravlerTeamAndTravlerIndex dbTravlerTeamAndTravlerIndex;// 驴团及驴友
	private DBInviteTravlerIndex arrlstInviteTravlerAppend;// 追加的邀请驴友列表
	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 头像
	private Bitmap defautlAvatar;
	private DisplayImageOptions options;

	// 公共变量
	private Global global;
	/**
	 * Height used for both the trip container and its list.
	 */
	private int contentViewHeight;
	private float textSize;
	/**
	 * Set when the append-member action finds its team.
	 */
	private boolean IsFromAppendTraveler;

	// 行程--管理数据
	private int rowsOfInviteTravlerLV;// 我的行程列表行数

	// 用于标记控件
	private int widgetsId;

	// 当前操作的驴团ID与驴友ID
	int intTravleTeamID;
	int intTravlerID;

	/**
	 * 我的行程(对应于我的行程按钮栏)
	 */
	static class MyTravelContentTag {
		/**
		 * This is the view holder stored as a row's tag. Its fields are created once per row view
		 * and refilled on each bind.
		 */
		public ImageView starterAvatar;
		public TextView starterNickNameTV;
		public TextView startTimeTV;
		public TextView startPointTV;
		public TextView endPointTV;
		public TextView numsOfPeopleTV;
		public RelativeLayout layoutTravler;
		public Button deleteBtn;
		/**
		 * This is a TextView used as a button. Its tag holds the TravleTeamStatus that decides
		 * what a click does.
		 */
		public TextView InOrOutBtn;
		public TextView btnTravlerAppend;
		
		public TextView lblStatus;
		public RelativeLayout layoutInfo;
		public RelativeLayout bottomPartLayout;
		
		public TextView lblDriveDistance;//行驶公里数 
		public TextView lblDriveHour;//行驶时间
		public HorizontalScrollView scrollView;
		
		public Button mapBtn;//查看行车路线的小地图
		
	}

	/**
	 * 地图类型
	 * 
	 */
	private enum MapLocationType {
		/**
		 * value() supplies the request code passed to startActivityForResult.
		 */
		START_POINT(204), END_POINT(221);// 起始位置，结束位置

		private int value = 0;

		private MapLocationType(int value) {
			this.value = value;
		}

		/**
		 * 返回枚举值对应的int型值
		 * 
		 * @return int值
		 */
		public int value() {
			return value;
		}
	}

	/**
	 * askForNavigationList()的请求类型
	 * 
	 */
	private enum FromType {
		/**
		 * Selects which request askForNavigationList sends. The row buttons here use REQUEST_ADD,
		 * REQUEST_EXIT, REQUEST_START, REQUEST_END and REQUEST_CANCEL.
		 */
		TRAVLER_NAME, RANGE_VALUE, INVITE_TRAVLER, TRAVLE_TEAM, REQUEST_ADD, REQUEST_EXIT, REQUEST_START, REQUEST_PAUSE, REQUEST_CANCEL, REQUEST_END, INVITE_TRAVLER_APPEND, REQUEST_TRAVEL_TEAM_GOING, CAR_IN_TRAVEL, MODIFY_CAR_DISTANCE
	}

	/**
	 * 
	 * 初始化-行程-已有行程
	 */
	private void initMyTravelView() {
		
		// 行程--管理--->>
		RelativeLayout.LayoutParams myTravelLayoutParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), contentViewHeight);
		// Builds the "my trips" panel: a white container holding a list whose rows are built in
		// code, with a border view on top of it.
		myTravelLayoutParam.leftMargin = 0;
		// The trip panel sits directly below the grid, so travelGVParam must already be set before
		// this method runs.
		myTravelLayoutParam.topMargin = travelGVParam.topMargin
				+ travelGVParam.height;
		myTravelLayout = new RelativeLayout(this);
		myTravelLayout.setLayoutParams(myTravelLayoutParam);
		myTravelLayout.setBackgroundColor(Color.WHITE);
		travelLayout.addView(myTravelLayout);

		// myAvatarSize, myAvatarGap and the two first-left offsets are set only in the branch that
		// builds a new row view. The first call always builds one, so they are set before any
		// member loop runs, and later binds reuse them.
		myTravelLVAdapter = new BaseAdapter() {
			// 单个相片大小和间距
			int myAvatarSize = 0;
			int myAvatarGap = 0;

			// 第一个头像距离layoutTravler左边距离
			int myAvatarFirstLeft = 0;
			int myNickNameTVWidth = 0;// 单个昵称TextView宽度
			int myNickNameTVFirstLeft = 0; // 第一个昵称TextView距离layoutTravler左边距离

			// Builds a row once, stores its holder as the view's tag, then binds the team at
			// position and its member avatars on every call.
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				MyTravelContentTag myTravelTag;
				// A recycled row keeps its fixed widgets, which are rebound below. Only the member
				// avatars, borders and nicknames are added on every bind, so they are removed here
				// first. Otherwise members from the previous row would pile up under this one.
				if (convertView != null) {
					myTravelTag = (MyTravelContentTag) convertView.getTag();
					// 移除上一次添加的队员视图
					int intViewCount = myTravelTag.layoutTravler
							.getChildCount();
					// Removing from the last index down keeps the remaining indexes valid while
					// children are removed.
					while (intViewCount > 0) {
						intViewCount--;
						myTravelTag.layoutTravler.removeViewAt(intViewCount);
					}
				} else {
					convertView = new RelativeLayout(TravelActivity.this);
					myTravelTag = new MyTravelContentTag();

					// 0.顶部绿色条
					RelativeLayout.LayoutParams topGreenParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(),
							28 * global.getScreenWidth() / 720);
					topGreenParam.leftMargin = 0;
					topGreenParam.topMargin = 0;
					View topGreen = new View(TravelActivity.this);
					topGreen.setLayoutParams(topGreenParam);
					topGreen.setBackgroundResource(R.drawable.src_travel_my_top_green);
					((RelativeLayout) convertView).addView(topGreen);
					
					
					// 我的行程-左上部分
					RelativeLayout.LayoutParams starterLayoutParam = new RelativeLayout.LayoutParams(
							(177 * global.getScreenWidth() / 720),
							(275 * global.getScreenHeight() / 1280));
					starterLayoutParam.leftMargin = 0;
					starterLayoutParam.topMargin = 0;
					RelativeLayout starterLayout = new RelativeLayout(
							TravelActivity.this);
					starterLayout.setLayoutParams(starterLayoutParam);
					((RelativeLayout) convertView).addView(starterLayout);
					// ++头像上部分基本设置
					RelativeLayout.LayoutParams starterWrapParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					starterWrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);// 父级别中的居中
					RelativeLayout starterWrapLayout = new RelativeLayout(
							TravelActivity.this);
					starterWrapLayout.setLayoutParams(starterWrapParam);
					// Every ID comes from the widgetsId counter, which keeps growing with each row
					// built and each member bound. The RIGHT_OF and BELOW rules need these IDs to
					// be unique within their parent.
					starterWrapLayout.setId(widgetsId++);
					starterLayout.addView(starterWrapLayout);

					// ++发起者头像 
					RelativeLayout.LayoutParams starterAvatarParam = new RelativeLayout.LayoutParams(
							(global.getScreenHeight() * 110 / 1280),
							(global.getScreenHeight() * 110 / 1280));
					starterAvatarParam
							.addRule(RelativeLayout.CENTER_HORIZONTAL);
					myTravelTag.starterAvatar = new ImageView(
							TravelActivity.this);
					myTravelTag.starterAvatar.setLayoutParams(starterAvatarParam);

					myTravelTag.starterAvatar.setImageBitmap(defautlAvatar);
					starterWrapLayout.addView(myTravelTag.starterAvatar);
					// 头像边框
					View starterAvatarBorder = new View(TravelActivity.this);
					// The border reuses the avatar's LayoutParams object, so it covers exactly the
					// same box. Changing that object changes both views.
					starterAvatarBorder.setLayoutParams(starterAvatarParam);
					starterAvatarBorder
							.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
					starterWrapLayout.addView(starterAvatarBorder);
					// 头像-发起者
					RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
							starterAvatarParam.width,
							starterAvatarParam.height / 3);
					tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					TextView tv = new TextView(TravelActivity.this);
					tv.setLayoutParams(tvParam);
					tv.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					tv.setGravity(Gravity.CENTER);
					tv.setText("发起者");
					starterWrapLayout.addView(tv);
					// 发起者昵称
					RelativeLayout.LayoutParams starterNickNameParam = new RelativeLayout.LayoutParams(
							starterLayoutParam.width,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					starterNickNameParam.leftMargin = 0;
					// The nickname's top margin places it below the avatar, plus a scaled 10-pixel
					// gap.
					starterNickNameParam.topMargin = starterAvatarParam.height
							+ (10 * global.getScreenHeight() / 1280);
					myTravelTag.starterNickNameTV = new TextView(
							TravelActivity.this);
					myTravelTag.starterNickNameTV
							.setLayoutParams(starterNickNameParam);
					myTravelTag.starterNickNameTV.setTextColor(Color.rgb(255,
							132, 0));
					myTravelTag.starterNickNameTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.starterNickNameTV.setGravity(Gravity.CENTER);

					starterWrapLayout.addView(myTravelTag.starterNickNameTV);

					
					
					// ++左下部分
					RelativeLayout.LayoutParams bottomLeftWrapParam = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							60 * global.getScreenHeight() / 1280);
					bottomLeftWrapParam
							.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// The participant count line sits under the avatar block, centred in the
					// starter column.
					bottomLeftWrapParam.addRule(RelativeLayout.BELOW,
							starterWrapLayout.getId());

					RelativeLayout bottomLeftWrapLayout = new RelativeLayout(TravelActivity.this);
					bottomLeftWrapLayout.setLayoutParams(bottomLeftWrapParam);
					starterLayout.addView(bottomLeftWrapLayout);

					// +++标签label1
					RelativeLayout.LayoutParams tvParam1 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					tvParam1.leftMargin = 0;
					tvParam1.topMargin = 0;
					TextView tv1 = new TextView(TravelActivity.this);
					tv1.setLayoutParams(tvParam1);
					tv1.setTextColor(Color.BLACK);
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					tv1.setGravity(Gravity.CENTER);
					tv1.setText("有");
					tv1.setId(widgetsId++);
					bottomLeftWrapLayout.addView(tv1);
					// +++人数numsOfPeopleTV
					RelativeLayout.LayoutParams numsOfPeopleParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					numsOfPeopleParam.addRule(RelativeLayout.RIGHT_OF,
							tv1.getId());// 在label1右边
					numsOfPeopleParam.topMargin = 0;
					myTravelTag.numsOfPeopleTV = new TextView(TravelActivity.this);
					myTravelTag.numsOfPeopleTV.setLayoutParams(numsOfPeopleParam);
					myTravelTag.numsOfPeopleTV.setTextColor(Color.RED);
					myTravelTag.numsOfPeopleTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.numsOfPeopleTV.setGravity(Gravity.CENTER);
					myTravelTag.numsOfPeopleTV.setId(widgetsId++);
					bottomLeftWrapLayout.addView(myTravelTag.numsOfPeopleTV);

					// +++标签label2
					RelativeLayout.LayoutParams tvParam2 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					tvParam2.addRule(RelativeLayout.RIGHT_OF,
							myTravelTag.numsOfPeopleTV.getId());// 在numsOfPeopleTV右边
					tvParam2.topMargin = 0;
					TextView tv2 = new TextView(TravelActivity.this);
					tv2.setLayoutParams(tvParam2);
					tv2.setTextColor(Color.BLACK);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					tv2.setGravity(Gravity.CENTER);
					tv2.setText("人预约");
					bottomLeftWrapLayout.addView(tv2);

					// 右上部分：行程信息(左边与发起者区域等宽)
					RelativeLayout.LayoutParams layoutInfoParam = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(275 * global.getScreenHeight() / 1280));
					// The info panel starts where the starter column ends and fills the rest of
					// the width.
					layoutInfoParam.leftMargin = starterLayoutParam.width;
					layoutInfoParam.topMargin = 0;
					
					
					myTravelTag.layoutInfo = new RelativeLayout(
							TravelActivity.this);
					myTravelTag.layoutInfo.setLayoutParams(layoutInfoParam);
					myTravelTag.layoutInfo.setBackgroundColor(Color.parseColor("#fbffe9"));
					((RelativeLayout) convertView)
							.addView(myTravelTag.layoutInfo);

					// ++当前状态
					RelativeLayout.LayoutParams bottomLeftCurrentStatusParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomLeftCurrentStatusParam
							.addRule(RelativeLayout.CENTER_IN_PARENT);
					myTravelTag.lblStatus = new TextView(TravelActivity.this);
					myTravelTag.lblStatus.setLayoutParams(bottomLeftCurrentStatusParam);
					myTravelTag.lblStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					myTravelTag.lblStatus.setText("当前状态");
					myTravelTag.lblStatus.setTextColor(Color.WHITE);
					myTravelTag.lblStatus.setBackgroundColor(Color.TRANSPARENT);
					myTravelTag.layoutInfo.addView(myTravelTag.lblStatus);
					
					
					// 出发时间
					RelativeLayout.LayoutParams startTimeParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, layoutInfoParam.height/4);
					startTimeParam.leftMargin = (25 * global.getScreenWidth() / 720);
					startTimeParam.topMargin = 0;
					myTravelTag.startTimeTV = new TextView(TravelActivity.this);
					myTravelTag.startTimeTV.setLayoutParams(startTimeParam);
					myTravelTag.startTimeTV.setTextColor(Color.BLACK);
					myTravelTag.startTimeTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.startTimeTV.setGravity(Gravity.CENTER);
					myTravelTag.layoutInfo.addView(myTravelTag.startTimeTV);

					// 自驾起点startPointTV
					RelativeLayout.LayoutParams startPointParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, startTimeParam.height);
					startPointParam.leftMargin = startTimeParam.leftMargin;
					startPointParam.topMargin = startTimeParam.topMargin
							+ startTimeParam.height;
					myTravelTag.startPointTV = new TextView(TravelActivity.this);
					myTravelTag.startPointTV
							.setLayoutParams(startPointParam);
					myTravelTag.startPointTV.setTextColor(Color.BLACK);
					myTravelTag.startPointTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.startPointTV.setInputType(InputType.TYPE_CLASS_TEXT);
					myTravelTag.startPointTV.setGravity(Gravity.CENTER);
					myTravelTag.layoutInfo.addView(myTravelTag.startPointTV);

					// 自驾终点endPointTV
					RelativeLayout.LayoutParams endPointParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, startTimeParam.height);
					endPointParam.leftMargin = startTimeParam.leftMargin;
					endPointParam.topMargin = startPointParam.topMargin
							+ startPointParam.height;
					myTravelTag.endPointTV = new TextView(TravelActivity.this);
					myTravelTag.endPointTV.setLayoutParams(endPointParam);
					myTravelTag.endPointTV.setTextColor(Color.BLACK);
					myTravelTag.endPointTV.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.endPointTV.setInputType(InputType.TYPE_CLASS_TEXT);
					myTravelTag.endPointTV.setGravity(Gravity.CENTER);
					myTravelTag.layoutInfo.addView(myTravelTag.endPointTV);

					//本段驴程：驾程约
					RelativeLayout.LayoutParams lblJCYParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblJCYParam.leftMargin = startTimeParam.leftMargin;
					lblJCYParam.topMargin = endPointParam.topMargin
							+ endPointParam.height;

					TextView lblJCY = new TextView(TravelActivity.this);
					lblJCY.setLayoutParams(lblJCYParam);
					lblJCY.setTextColor(Color.BLACK);
					lblJCY.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblJCY.setGravity(Gravity.CENTER);
					lblJCY.setText("本段驴程：驾程约");
					lblJCY.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(lblJCY);
					
					
					//行驶里程
					RelativeLayout.LayoutParams lblDriveDistanceParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					// The distance, "公里", "驾时约", hours and "小时" labels are chained with RIGHT_OF
					// on the same top, so they form one line. Each one needs its predecessor's ID.
					lblDriveDistanceParam.addRule(RelativeLayout.RIGHT_OF,lblJCY.getId());
					
					lblDriveDistanceParam.topMargin = lblJCYParam.topMargin;
					
					myTravelTag.lblDriveDistance = new TextView(TravelActivity.this);
					myTravelTag.lblDriveDistance.setLayoutParams(lblDriveDistanceParam);
					myTravelTag.lblDriveDistance.setTextColor(Color.RED);
					myTravelTag.lblDriveDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.lblDriveDistance.setGravity(Gravity.CENTER);
					myTravelTag.lblDriveDistance.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(myTravelTag.lblDriveDistance);
					
					
					//公里
					RelativeLayout.LayoutParams lblKilometreParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblKilometreParam.addRule(RelativeLayout.RIGHT_OF,myTravelTag.lblDriveDistance.getId());
					
					lblKilometreParam.topMargin = lblJCYParam.topMargin;
					
					
					TextView lblKilometre = new TextView(TravelActivity.this);
					lblKilometre.setLayoutParams(lblKilometreParam);
					lblKilometre.setTextColor(Color.BLACK);
					lblKilometre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblKilometre.setGravity(Gravity.CENTER);
					lblKilometre.setText("公里");
					lblKilometre.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(lblKilometre);
					
					
					//驾时
					RelativeLayout.LayoutParams lblJSYParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblJSYParam.addRule(RelativeLayout.RIGHT_OF,lblKilometre.getId());
				
					// This resolves to the same top as lblJCYParam.topMargin.
					lblJSYParam.topMargin = endPointParam.topMargin
							+ endPointParam.height;
					TextView lblJSY = new TextView(TravelActivity.this);
					lblJSY.setLayoutParams(lblJSYParam);
					lblJSY.setTextColor(Color.BLACK);
					lblJSY.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblJSY.setGravity(Gravity.CENTER);
					lblJSY.setText("  驾时约");
					lblJSY.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(lblJSY);
					
					
					//行驶时间
					RelativeLayout.LayoutParams lblDriveHourParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblDriveHourParam.addRule(RelativeLayout.RIGHT_OF,lblJSY.getId());
					
					lblDriveHourParam.topMargin = lblJCYParam.topMargin;
					
					
					myTravelTag.lblDriveHour = new TextView(TravelActivity.this);
					myTravelTag.lblDriveHour.setLayoutParams(lblDriveHourParam);
					myTravelTag.lblDriveHour.setTextColor(Color.RED);
					myTravelTag.lblDriveHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					myTravelTag.lblDriveHour.setGravity(Gravity.CENTER);
					myTravelTag.lblDriveHour.setId(widgetsId++);
					myTravelTag.layoutInfo.addView(myTravelTag.lblDriveHour);
					
					
					//小时
					RelativeLayout.LayoutParams lblHourParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							startTimeParam.height);
					lblHourParam.addRule(RelativeLayout.RIGHT_OF,myTravelTag.lblDriveHour.getId());
				
					lblHourParam.topMargin = lblJCYParam.topMargin;
					TextView lblHour = new TextView(TravelActivity.this);
					lblHour.setLayoutParams(lblHourParam);
					lblHour.setTextColor(Color.BLACK);
					lblHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					lblHour.setGravity(Gravity.CENTER);
					lblHour.setText("小时");
					myTravelTag.layoutInfo.addView(lblHour);
					
					
					//删除按钮
					RelativeLayout.LayoutParams deleteBtnParem = new LayoutParams(
							78 * global.getScreenHeight() / 1280,
							84 * global.getScreenHeight() / 1280);
					// The delete button is right-aligned by its left margin: screen width minus
					// button width.
					deleteBtnParem.leftMargin = global.getScreenWidth()
							- deleteBtnParem.width;
					deleteBtnParem.topMargin = 0;
					myTravelTag.deleteBtn = new Button(TravelActivity.this);
					myTravelTag.deleteBtn.setLayoutParams(deleteBtnParem);
					myTravelTag.deleteBtn
							.setBackgroundResource(R.drawable.selector_travel_my_delete);
					((RelativeLayout) convertView).addView(myTravelTag.deleteBtn);
					
					//行车路线-小地图
					RelativeLayout.LayoutParams mapBtnParam = new RelativeLayout.LayoutParams(
							60*global.getScreenHeight()/1280, 60*global.getScreenHeight()/1280);
					// At 720x1280 the map button sits at x = 720 - 60 - 25 = 635. Its y is 136 -
					// 10 = 126, slightly above the end-point line.
					mapBtnParam.leftMargin = global.getScreenWidth()-mapBtnParam.width-25*global.getScreenWidth()/720;
					mapBtnParam.topMargin = endPointParam.topMargin-10*global.getScreenHeight()/1280;

					myTravelTag.mapBtn = new Button(TravelActivity.this);
					myTravelTag.mapBtn.setLayoutParams(mapBtnParam);
					myTravelTag.mapBtn
							.setBackgroundResource(R.drawable.selector_common_map_btn);
					((RelativeLayout) convertView).addView(myTravelTag.mapBtn);

					
					

					// ------>>-----------------------------------------------

					// 横轴填充
					RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(), 1);
					horizonParam.leftMargin = 0;
					horizonParam.topMargin = starterLayoutParam.height;
					View horizon = new View(TravelActivity.this);
					horizon.setLayoutParams(horizonParam);
					horizon.setBackgroundColor(Color.GRAY);
					((RelativeLayout) convertView).addView(horizon);

					// 上部分竖轴填充
					RelativeLayout.LayoutParams topVerticalParam = new RelativeLayout.LayoutParams(
							1, starterLayoutParam.height);
					topVerticalParam.leftMargin = starterLayoutParam.width;
					topVerticalParam.topMargin = 0;
					View topVertical = new View(TravelActivity.this);
					topVertical.setLayoutParams(topVerticalParam);
					topVertical.setBackgroundColor(Color.GRAY);
					((RelativeLayout) convertView).addView(topVertical);

					// ++下部分-------------------
					RelativeLayout.LayoutParams bottomPartParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(),
							205 * global.getScreenHeight() / 1280);
					bottomPartParam.leftMargin = 0;
					bottomPartParam.topMargin = starterLayoutParam.height;

					myTravelTag.bottomPartLayout = new RelativeLayout(
							TravelActivity.this);
					myTravelTag.bottomPartLayout.setLayoutParams(bottomPartParam);
					((RelativeLayout) convertView)
							.addView(myTravelTag.bottomPartLayout);

					RelativeLayout.LayoutParams bottomLeftParam = new RelativeLayout.LayoutParams(
							starterLayoutParam.width,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomLeftParam.leftMargin = 0;
					bottomLeftParam.topMargin = 17 * global.getScreenHeight()
							/ 1280;// 上下间距
					RelativeLayout bottomLeftLayout = new RelativeLayout(
							TravelActivity.this);
					bottomLeftLayout.setLayoutParams(bottomLeftParam);
					myTravelTag.bottomPartLayout.addView(bottomLeftLayout);

					// --------------------------------------加入/退出/开始/结束按钮，宽146/1280、高60/1280（按屏幕高度比例）
					RelativeLayout.LayoutParams inOrOutParam = new RelativeLayout.LayoutParams(
							146 * global.getScreenHeight() / 1280,
							60 * global.getScreenHeight() / 1280);
					inOrOutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					myTravelTag.InOrOutBtn = new TextView(TravelActivity.this);
					myTravelTag.InOrOutBtn.setLayoutParams(inOrOutParam);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);
					myTravelTag.InOrOutBtn.setTextColor(Color.WHITE);
					myTravelTag.InOrOutBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							textSize + 1);
					myTravelTag.InOrOutBtn.setGravity(Gravity.CENTER);

					bottomLeftLayout.addView(myTravelTag.InOrOutBtn);
					
					RelativeLayout.LayoutParams TravlerAppendParam = new RelativeLayout.LayoutParams(
							146 * global.getScreenHeight() / 1280,
							60 * global.getScreenHeight() / 1280);
					TravlerAppendParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// The append button sits one button height plus a scaled 17 below the
					// join/exit button. At 1280 high that is 60 + 17 = 77.
					TravlerAppendParam.topMargin = inOrOutParam.height
							+ 17 * global.getScreenHeight() / 1280;
					myTravelTag.btnTravlerAppend = new TextView(TravelActivity.this);
					myTravelTag.btnTravlerAppend.setLayoutParams(TravlerAppendParam);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button);
					myTravelTag.btnTravlerAppend.setTextColor(Color.WHITE);
					myTravelTag.btnTravlerAppend.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							textSize + 1);
					myTravelTag.btnTravlerAppend.setGravity(Gravity.CENTER);
					myTravelTag.btnTravlerAppend.setText("追加驴友");
					bottomLeftLayout.addView(myTravelTag.btnTravlerAppend);
					
					// ---------------------------------------------------------------------

					// 竖轴填充
					RelativeLayout.LayoutParams bottomVerticalParam = new RelativeLayout.LayoutParams(
							1, RelativeLayout.LayoutParams.MATCH_PARENT);
					bottomVerticalParam.leftMargin = starterLayoutParam.width;
					bottomVerticalParam.topMargin = 0;
					View bottomVertical = new View(TravelActivity.this);
					bottomVertical.setLayoutParams(bottomVerticalParam);
					bottomVertical.setBackgroundColor(Color.GRAY);
					myTravelTag.bottomPartLayout.addView(bottomVertical);

					// 对myAvatarSize，myAvatarGap，myAvatarFirstLeft，myNickNameTVFirstLeft确定大小
					int nums = 6;// 一屏显示的头像个数
					// 头像图片大小
					myAvatarSize = 75 * global.getScreenHeight() / 1280;
					myAvatarGap = 12 * global.getScreenWidth() / 720;

					// 头像区域居中时第一个头像的左边距，用于确定滚动区域宽度
					int joinerAvatarFirstLeft = bottomVerticalParam.leftMargin
							+ (global.getScreenWidth() - myAvatarSize * nums
									- starterLayoutParam.width - myAvatarGap
									* (nums - 1))
							/ 2;
					// These two offsets are raw pixels and do not scale with the screen. At
					// 720x1280 the nickname box is 87 wide and starts 6 pixels left of its avatar.
					// Both then centre on x = 55.5 + 87 * i.
					myAvatarFirstLeft = 18;
					myNickNameTVWidth = myAvatarSize + myAvatarGap;// 单个昵称TextView宽度
					myNickNameTVFirstLeft = 12;

					// layoutTravlerParam需要滚动
					// 头像列表
					RelativeLayout.LayoutParams scrollViewParam = new LayoutParams(
							global.getScreenWidth() - joinerAvatarFirstLeft, 250 * global.getScreenHeight()/ 1280);
					scrollViewParam.leftMargin = starterLayoutParam.width;
					myTravelTag.scrollView = new HorizontalScrollView(TravelActivity.this);
					myTravelTag.scrollView.setLayoutParams(scrollViewParam);

					myTravelTag.bottomPartLayout.addView(myTravelTag.scrollView);

					RelativeLayout.LayoutParams layoutTravlerParam = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, (250 * global.getScreenHeight() - 10) / 1280);
					layoutTravlerParam.leftMargin = starterLayoutParam.width;
					layoutTravlerParam.topMargin = 0;
					myTravelTag.layoutTravler = new RelativeLayout(TravelActivity.this);
					myTravelTag.layoutTravler.setLayoutParams(layoutTravlerParam);
					myTravelTag.scrollView.addView(myTravelTag.layoutTravler);

					// 底部绿色条
					RelativeLayout.LayoutParams bottomGreenParam = new RelativeLayout.LayoutParams(
							global.getScreenWidth(),
							45 * global.getScreenWidth() / 720);
					bottomGreenParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bottomGreenParam.leftMargin = 0;
					View bottomGreen = new View(TravelActivity.this);
					bottomGreen.setLayoutParams(bottomGreenParam);
					bottomGreen
							.setBackgroundResource(R.drawable.src_travel_my_bottom_green);
					((RelativeLayout) convertView).addView(bottomGreen);

					((RelativeLayout) convertView)
							.bringChildToFront(myTravelTag.bottomPartLayout);

					// Rows built here are reused through the holder. The branch above runs only
					// when no recycled view is given.
					convertView.setTag(myTravelTag);
				}

				// 赋值
				// dbTravlerTeamAndTravlerIndex中每个item包含驴团信息TravlerTeamSelfDrive和队员列表UserInfoSelfDrive
				TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
						.getData().get(position);
				TravlerTeamSelfDrive travlerTeam = null;
				ArrayList<UserInfoSelfDrive> userInfoAssemble = null;
				if (travleTeamAndTravlerItem != null) {
					travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
					userInfoAssemble = travleTeamAndTravlerItem
							.getUserInfoList();
				}

				int intCountUser = 0;// 标准计数
				if (travlerTeam != null) {
					// 发起者昵称与头像
					myTravelTag.starterNickNameTV.setText(travlerTeam
							.getNikeName());
					// The avatar URL is the fixed upload folder followed by the starter's logo
					// path.
					String url1 = "http://203.0.113.10:8080/ralbelia_no_obd/uploaded/app/"
							+ travlerTeam.getUserLogo();
					imageLoader.displayImage(url1,
							myTravelTag.starterAvatar, options);
					// 出发时间
					myTravelTag.startTimeTV.setText("出发时间："+travlerTeam.getStartTime());
					// 自驾起点
					myTravelTag.startPointTV.setText("自驾起点：" + travlerTeam.getStartAddress());
					// 自驾终点
					myTravelTag.endPointTV.setText("自驾终点：" + travlerTeam.getEndAddress());
					
					//行驶里程
					myTravelTag.lblDriveDistance.setText(String.valueOf(MeterToKilometre(travlerTeam.getTeamDistance())));//公里
					
					//行驶时间
					myTravelTag.lblDriveHour.setText(String.valueOf(SecondToHour(travlerTeam.getTeamDuration())));//小时
					if (userInfoAssemble != null) {
						// The count shown is the number of entries in the member list.
						myTravelTag.numsOfPeopleTV.setText("" + userInfoAssemble.size());
					}
					
					//发起者与驴友显示不同的按钮
					if (travlerTeam.getSelfDriveUserId() ==travlerTeam.getMySelfDriveUserId() )
					{
						//只有发起者才有“追加驴友”按钮
						myTravelTag.btnTravlerAppend.setVisibility(View.VISIBLE);
						
						// The button text and tag follow getDoStatus. The status label and the
						// enabled states further below follow getStatus. These are two separate
						// fields.
						switch (TravleTeamStatus.valueOf(travlerTeam.getDoStatus()))
						{
						case NO_START:
							myTravelTag.InOrOutBtn.setText("开始自驾");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.NO_START);
							break;	
						case GOING:
							myTravelTag.InOrOutBtn.setText("结束自驾");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.GOING);
							break;
						case PAUSE:
							myTravelTag.InOrOutBtn.setText("我恢复");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.PAUSE);
							break;
						default:
							break;
						}
					}
					else
					{
						//非发起者没有“追加驴友”按钮
						myTravelTag.btnTravlerAppend.setVisibility(View.INVISIBLE);
						
						switch (TravleTeamStatus.valueOf(travlerTeam.getDoStatus()))
						{
						case NO_DONE:
							myTravelTag.InOrOutBtn.setText("我加入");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.NO_DONE);
							break;
						// A member who has exited is shown "我加入" again and tagged NO_DONE, so the
						// click handler treats the button as a join.
						case EXITED:
							myTravelTag.InOrOutBtn.setText("我加入");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.NO_DONE);
							break;
						case ADDED:
							myTravelTag.InOrOutBtn.setText("我退出");
							myTravelTag.InOrOutBtn.setTag(TravleTeamStatus.ADDED);
							break;
						
						default:
							break;
						}
					}
				}
				
				//根据状态进行更新
				switch (TravleTeamStatus.valueOf(travlerTeam.getStatus()))
				{
				case NO_START:
					//更新状态标签
					myTravelTag.lblStatus.setTextColor(Color.parseColor("#fcd1c3"));
					myTravelTag.lblStatus.setText("未开始");					
					
					//更新按钮
					myTravelTag.InOrOutBtn.setEnabled(true);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);					
					//更新追加驴友按钮
					myTravelTag.btnTravlerAppend.setEnabled(true);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button);
					//更新删除按钮
					myTravelTag.deleteBtn.setEnabled(true);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.selector_travel_my_delete);
					
					break;
				case GOING:
					//更新状态标签
					myTravelTag.lblStatus.setTextColor(Color.parseColor("#dbeb9b"));
					myTravelTag.lblStatus.setText("进行中");		
					
					//更新按钮，只有发起者拥有功能
					if (travlerTeam.getSelfDriveUserId()==travlerTeam.getMySelfDriveUserId())
					{
						myTravelTag.InOrOutBtn.setEnabled(true);
						myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);	
					}
					else
					{
						myTravelTag.InOrOutBtn.setEnabled(false);
						myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button_gray);	
					}
					//更新追加驴友按钮
					myTravelTag.btnTravlerAppend.setEnabled(false);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button_gray);
					//更新删除按钮
					myTravelTag.deleteBtn.setEnabled(false);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.src_travel_my_delete_gray);
					
								
					break;
				case PAUSE:
					myTravelTag.lblStatus.setText("暂停中");	
					
													
					break;	
				case END:
					//更新状态标签
					myTravelTag.lblStatus.setTextColor(Color.parseColor("#ced1c1"));
					myTravelTag.lblStatus.setText("已完成");
					
					//更新按钮
					myTravelTag.InOrOutBtn.setEnabled(false);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button_gray);
					//更新追加驴友按钮
					myTravelTag.btnTravlerAppend.setEnabled(false);
					myTravelTag.btnTravlerAppend.setBackgroundResource(R.drawable.src_travel_button_gray);	
					//更新删除按钮
					myTravelTag.deleteBtn.setEnabled(false);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.src_travel_my_delete_gray);
					
					myTravelTag.InOrOutBtn.setText("已完成");
					
					break;	
				default:
					break;
				}

				// 队员
				if (userInfoAssemble != null && userInfoAssemble.size() > 0) {
					for (UserInfoSelfDrive tempUserInfo : userInfoAssemble) {

						// 队员头像位置
						RelativeLayout.LayoutParams joinerAvatarParam = new RelativeLayout.LayoutParams(
								myAvatarSize, myAvatarSize);
						// The i-th member avatar's left edge is 18 + 87 * i at 720x1280 (first
						// left offset plus avatar size plus gap). intCountUser starts at 0 for
						// every bind.
						joinerAvatarParam.leftMargin = myAvatarFirstLeft
								+ (myAvatarSize + myAvatarGap) * intCountUser;
						// Member avatars start a scaled 24 pixels from the top of the strip.
						joinerAvatarParam.topMargin = 24 * global.getScreenHeight() / 1280;

						// 队员头像ImageView
						ImageView joinerAvatar = new ImageView(
								TravelActivity.this);
						joinerAvatar.setLayoutParams(joinerAvatarParam);
						joinerAvatar.setImageBitmap(defautlAvatar);
						joinerAvatar.setId(widgetsId++);
						myTravelTag.layoutTravler.addView(joinerAvatar);

						// 头像边框
						View joinerAvatarBorder = new View(TravelActivity.this);
						joinerAvatarBorder.setLayoutParams(joinerAvatarParam);
						joinerAvatarBorder
								.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
						myTravelTag.layoutTravler.addView(joinerAvatarBorder);

						// 队员昵称TextView
						RelativeLayout.LayoutParams nickNameTVParams = new RelativeLayout.LayoutParams(
								myNickNameTVWidth,
								55 * global.getScreenHeight() / 1280);
						// The nickname slot has the same 87-pixel pitch as the avatars, so each
						// nickname stays under its avatar.
						nickNameTVParams.leftMargin = myNickNameTVFirstLeft
								+ myNickNameTVWidth * intCountUser;
						// At 1280 high the nickname top is 24 + 75 + 8 = 107, just below the
						// avatar.
						nickNameTVParams.topMargin = joinerAvatarParam.topMargin
								+ joinerAvatarParam.height
								+ (8 * global.getScreenHeight() / 1280);
						TextView joinerNickNameTV = new TextView(
								TravelActivity.this);
						joinerNickNameTV.setLayoutParams(nickNameTVParams);
						joinerNickNameTV.setTextColor(Color.rgb(253, 132, 0));
						// Member nicknames use a text size 3 units smaller than the rest of the
						// row.
						joinerNickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
						joinerNickNameTV.setGravity(Gravity.CENTER);
						joinerNickNameTV.setId(widgetsId++);
						myTravelTag.layoutTravler.addView(joinerNickNameTV);

						// 队员头像
						String url2 = "http://203.0.113.10:8080/ralbelia_no_obd/uploaded/app/"+ tempUserInfo.getUserLogo();
						imageLoader.displayImage(url2,
								joinerAvatar, options);
						joinerNickNameTV.setText(tempUserInfo.getNickName());
						
						intCountUser++;
					}

				}
				
				
				// This is a final copy of the holder, so the click listeners below can capture it.
				// Each bind sets new listeners, so a recycled row acts on its current position.
				final MyTravelContentTag tag=myTravelTag;
				// 删除按钮点击事件
				myTravelTag.deleteBtn.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						
						// The action is taken from the status stored in the button's tag during
						// binding, not from the team data at click time.
						TravleTeamStatus travleTeamStatus = (TravleTeamStatus) tag.InOrOutBtn.getTag();
						
						// 双重判断，避免意外
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}
						if (travlerTeam != null) {
							// These activity fields hold the team and user of the row being acted
							// on. They are set before any dialog is shown, so the dialog's confirm
							// action sees this row.
							intTravleTeamID = travlerTeam.getTeamId();// 驴友所属驴团ID
							intTravlerID = travlerTeam.getMySelfDriveUserId();
						} else {
							intTravleTeamID = 0;
							intTravlerID = 0;
						}
						// 进行中状态不能删除
						if (travleTeamStatus.equals(TravleTeamStatus.GOING)|| travleTeamStatus.equals(TravleTeamStatus.PAUSE)) {
							Prompt(TravelActivity.this, "正在进行中的驴团不能删除！",true);
						}else{
							// 不是进行中状态,询问后执行删除
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("删除确认")
									.setMessage("您确定要【删除】此驴团吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 删除点击操作
													askForNavigationList(FromType.REQUEST_CANCEL);
												}
											}).create().show();
						}
					}
				});
				
			
				
				//地图-点击事件
				myTravelTag.mapBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
							
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}
						if(travlerTeam!=null)
						{
							Intent intent =new Intent();
							intent.setClass(TravelActivity.this,DrivingMapActivity.class);
							//出发点
							intent.putExtra("StartPointX",travlerTeam.getStartPositionX());
							intent.putExtra("StartPointY", travlerTeam.getStartPositionY());
							//结束点
							intent.putExtra("EndPointX",travlerTeam.getEndPositionX());
							intent.putExtra("EndPointY", travlerTeam.getEndPositinY());
							//行车路线类型
							intent.putExtra("NavigationType",travlerTeam.getRouteType() );
	        	        	// The map screen is started with request code 204, the value of
	        	        	// START_POINT. Results for it come back under that code.
	        	        	startActivityForResult(intent, MapLocationType.START_POINT.value());
						}
						
					}
				});
				
				// 进入或退出按钮点击事件
				myTravelTag.InOrOutBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						TravleTeamStatus travleTeamStatus = (TravleTeamStatus) tag.InOrOutBtn.getTag();
						
						// 双重判断，避免意外
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}
						if (travlerTeam != null) {
							intTravleTeamID = travlerTeam.getTeamId();// 驴友所属驴团ID
							intTravlerID = travlerTeam.getMySelfDriveUserId();
						} else {
							intTravleTeamID = 0;
							intTravlerID = 0;
						}
						
						if (travleTeamStatus.equals(TravleTeamStatus.NO_DONE)) {
							// 询问后执行加入
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("加入确认")
									.setMessage("您确定要【加入】此驴团吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {
													
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 加入点击操作
													askForNavigationList(FromType.REQUEST_ADD);
												}
											}).create().show();
							
						}else if(travleTeamStatus.equals(TravleTeamStatus.ADDED))
						{
							// 询问后执行退出
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("退出确认")
									.setMessage("您确定要【退出】此驴团吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {
													
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 退出点击操作
													askForNavigationList(FromType.REQUEST_EXIT);
												}
											}).create().show();
							
						}else if(travleTeamStatus.equals(TravleTeamStatus.NO_START))
						{
							// 开始自驾
							new AlertDialog.Builder(TravelActivity.this)
									.setTitle("开始自驾确认")
									.setMessage("您确定要对此驴团执行【开始自驾】吗？")

									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,
														int arg1) {

												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0,int arg1) {
													// 开始自驾操作
													askForNavigationList(FromType.REQUEST_START);
												}
											}).create().show();
							
						}
						else {
							// Among the remaining tags only GOING has an action. A PAUSE tag
							// ("我恢复") does nothing here.
							if((TravleTeamStatus)tag.InOrOutBtn.getTag()==TravleTeamStatus.GOING)
							{
								//结束自驾
								new AlertDialog.Builder(TravelActivity.this)
										.setTitle("结束自驾确认")
										.setMessage("您确定要对此驴团执行【结束自驾】吗？")
	
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
	
													}
												})
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
	
													@Override
													public void onClick(DialogInterface arg0,int arg1) {
														// 结束自驾操作
														askForNavigationList(FromType.REQUEST_END);
													}
												}).create().show();
								
							}						
						}
					}
				});
				
				
				// 追加驴友点击事件
				myTravelTag.btnTravlerAppend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TravleTeamAndTravlerItem travleTeamAndTravlerItem = dbTravlerTeamAndTravlerIndex
								.getData().get(position);
						// Logs the position and data list so a missing team can be traced when the
						// prompt below appears.
						Log.i("TravelActivity", "追加驴友position:"+position+"---dbTravlerTeamAndTravlerIndex:"+dbTravlerTeamAndTravlerIndex+"---dbTravlerTeamAndTravlerIndex.getData:"+dbTravlerTeamAndTravlerIndex.getData());
						TravlerTeamSelfDrive travlerTeam = null;
						if (travleTeamAndTravlerItem != null) {
							Log.i("TravelActivity", "追加驴友非null:"+travleTeamAndTravlerItem);
							travlerTeam = travleTeamAndTravlerItem.getTeamInfo();
						}

						if (travlerTeam != null) {
							Log.i("TravelActivity", "追加驴友非null:"+travlerTeam);
							intTravleTeamID = travlerTeam.getTeamId();// 驴友所属驴团ID
							intTravlerID = travlerTeam.getMySelfDriveUserId();
							
							// The flag is set whenever the team is found, before and regardless of
							// the NO_START check below.
							IsFromAppendTraveler = true;
						} else {
							Log.i("TravelActivity", "追加驴友null:"+travlerTeam);
							// When no team is found, the user is told and both IDs are reset to 0.
							Prompt(TravelActivity.this,"当前要追加驴友的驴团ID获取失败。\n您若要急着使用，切换到别的页面下再时入我的驴团，此问题可能解决；\n您若与开发人员在一起，请交开发人员查看一下log",true);
							intTravleTeamID = 0;
							intTravlerID = 0;							
						}
						
						// The creation form is filled in and the append list reset only when the
						// row's button is tagged NO_START.
						if (travlerTeam != null
								&& (TravleTeamStatus) tag.InOrOutBtn
										.getTag() == TravleTeamStatus.NO_START) {

							// 起点
							startPointET.setText(travlerTeam.getStartAddress());
							// 终点
							endPointET.setText(travlerTeam.getEndAddress());
							// 出行时间
							startDateTV.setText(travlerTeam.getStartTime());
							// 行车路线类型
							txtNavigationType.setText(GetNavigationType(travlerTeam.getRouteType()));
							// 清空追加的邀请驴友列表
							arrlstInviteTravlerAppend.getData().clear();
							// getCount reads this counter, so from here the adapter reports zero
							// rows until the counter is set again.
							rowsOfInviteTravlerLV = 0;
							// 显示控件置灰
							SetViewTravleTeamEnableFalse();
							// 触发travelGV第一项的点击事件
							travelGV.performItemClick(null, 0, 0);
						}
						
					}
				});
				
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself, not the team item.
				return position;
			}

			@Override
			public int getCount() {
				// The row count comes from rowsOfInviteTravlerLV, not from the size of
				// dbTravlerTeamAndTravlerIndex. getView reads getData().get(position), so this
				// counter must never be larger than the data list.
				return rowsOfInviteTravlerLV;
			}
		};

		RelativeLayout.LayoutParams myTravelLVParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), contentViewHeight);
		myTravelLV = new ListView(this);
		myTravelLV.setLayoutParams(myTravelLVParam);
		myTravelLV.setBackgroundColor(Color.WHITE);
		myTravelLV.setDivider(new ColorDrawable(Color.rgb(96, 223, 186)));
		myTravelLV.setDividerHeight(2);
		myTravelLV.setSelector(R.drawable.grid_view_item_rect);
		// The adapter is attached after it is fully defined. Rows appear only once
		// rowsOfInviteTravlerLV is above zero.
		myTravelLV.setAdapter(myTravelLVAdapter);
		myTravelLayout.addView(myTravelLV);

		View myTravelBorder = new View(this);
		// The border shares the list's LayoutParams and is added after the list, so it draws over
		// the whole list area.
		myTravelBorder.setLayoutParams(myTravelLVParam);
		myTravelBorder.setBackgroundResource(R.drawable.bj_travel_green);
		myTravelLayout.addView(myTravelBorder);
	}
}
