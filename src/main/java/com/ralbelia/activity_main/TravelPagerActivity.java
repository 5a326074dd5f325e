/*
 * Builds the self-drive screen entirely in code: a green title bar with a back button, a
 * three-cell title grid, and a ViewPager whose three pages are RelativeLayouts created up front
 * and kept in pagerViewArr. onCreate prepares the shared image settings and the per-row counts in
 * testArr. initTravelView then lays out the bars, computes contentViewHeight and calls
 * initInviteView, initMyTravelView and initCarInTravelView in that order, so page index, list
 * order and grid position line up. Sizes are scaled from a 720x1280 reference, such as
 * value*width/720. Tapping a grid cell swaps its image and moves the pager; the invite page holds
 * trip inputs with date and time dialogs, and the trip page lists rows whose delete button
 * animates and then removes an entry.
 */
package com.ralbelia.activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 自驾宝模块界面
 *
 */
public class TravelPagerActivity extends Activity {
	/**
	 * Cast from getApplication in onCreate. It supplies the screen width, screen height and status
	 * bar height for every size computed below, so it must be set before initTravelView runs.
	 */
	private Global global; //全局变量
	/**
	 * Decoded once in onCreate and copied into a mutable ARGB_8888 bitmap. Every avatar ImageView
	 * starts with this bitmap until the image loader replaces it.
	 */
	private Bitmap defautlAvatar; //加载头像时的默认图像
	/**
	 * Built once in onCreate and passed to every displayImage call, so all avatars share the same
	 * placeholder, caching and delay.
	 */
	private DisplayImageOptions options;
	/**
	 * Shared singleton from the image loader library. It is fetched when the field is initialised
	 * but used only after onCreate has built options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Index i matches grid position i and pager page i: 0 is invite, 1 is my trips, 2 is car in
	 * travel.
	 */
	private final int [] travelGVImageArr = {R.drawable.src_travel_invite,R.drawable.src_travel_my,R.drawable.src_travel_car_in_travel}; //通用的图像
	/**
	 * Same order as travelGVImageArr; the entry for the tapped cell is copied into
	 * travelGVUsedImageArr.
	 */
	private final int [] travelGVImageSelectedArr = {R.drawable.src_travel_invite_h,R.drawable.src_travel_my_h,R.drawable.src_travel_car_in_travel_h}; //选中时的图像
	/**
	 * These are the drawables the grid adapter actually shows. The array reference is final, but
	 * generateTravelGVUsedImageArr overwrites its entries. It starts equal to the unselected set,
	 * so no cell looks selected until the first tap.
	 */
	private final int [] travelGVUsedImageArr = {R.drawable.src_travel_invite,R.drawable.src_travel_my,R.drawable.src_travel_car_in_travel}; //正在使用的图像
	/**
	 * Because 99 lies outside 0 to 2, the first tap on any cell passes the change check in the
	 * grid click listener, even a tap on cell 0 while page 0 is already showing.
	 */
	private int gvPosition = 99; //99表示尚未点击任何标题
	private float textSize;//通用字体大小
	/**
	 * Holds "0" for unchecked or "1" for checked, one entry per invite row. It stays null until
	 * the invite adapter's getCount first runs and fills 200 entries.
	 */
	private ArrayList<String> checkBoxStateArr; //记录邀请列表中checkBox的选中状态
	/**
	 * Written by the date dialog's set callback and copied to startDateTV only from the dismiss
	 * callback.
	 */
	private String startDateStr; //记录日期选择控件被选中的日期
	private String startTimeStr; //记录时间选择控件被选中的时间
	/**
	 * Set by the cancel callback so that the dismiss callback that follows can skip the text
	 * update. The dismiss callback clears it again, so each opening of the dialog starts from
	 * false. isTimeCancel follows the same pattern for the time dialog.
	 */
	private boolean isDateCancel; //日期选择控件是否被取消（即按返回键）
	private boolean isTimeCancel; //时间选择控件是否被取消（即按返回键）
	
	private RelativeLayout travelLayout; //自驾宝模块界面总Layout
	private GridView travelGV; //标题（即邀请、我的行程、自驾中）的Grid
	private BaseAdapter travelGVAdapter; //标题（即邀请、我的行程、自驾中）的Grid Adapter
	
	//标题Grid下方用于显示内容的ViewPager
	private ViewPager travelViewPager;  //存放多个Layout的控件ViewPager
	/**
	 * Adds and removes the prebuilt layouts held in pagerViewArr; it never creates new pages.
	 */
	private PagerAdapter travelPagerAdapter; //存放多个Layout的控件ViewPager 所引用的Adapter
	
	//Grid控件的参数设置
	private RelativeLayout.LayoutParams travelGVParam;  //标题（即邀请、我的行程、自驾中）的Grid的参数
	
	//ViewPager中显示的View
	private ArrayList<RelativeLayout> pagerViewArr; //存放3个Layout的ArrayList
	/**
	 * Page 0. It is built by initInviteView and added to pagerViewArr first.
	 */
	private RelativeLayout travelInviteLayout; //标题为"邀请"下的Layout
	private RelativeLayout myTravelLayout; //标题为"我的行程"下的Layout
	private RelativeLayout carInTravelLayout; //标题为"自驾中"下的Layout
	
	/**
	 * Screen height minus the status bar, title bar and grid heights. For example, at 720x1280
	 * with a 50-pixel status bar this is 1280-50-100-86 = 1044. It is computed in initTravelView
	 * before the init*View calls, which size their pages from it.
	 */
	private int contentViewHeight; //内容显示控件的可用的View高度(即除了标题栏和标题Grid的其他高度)
	/**
	 * Counter handed out with widgetsId++ whenever a view needs an id for a RIGHT_OF rule. It
	 * starts at 1 and only grows, including for every trip row that is built, so the ids it hands
	 * out never repeat.
	 */
	private int widgetsId; //控件的id，方便在RelativeLayout情况下来调整它们之间的位置
	
	//"邀请"标题下的Layout控件的参数
	private View bottomImage;//邀请列表区域的背景图
	private EditText startPointET; //起点编辑框
	private EditText endPointET; //终点编辑框
	private TextView startDateTV; //发车日期
	private TextView startTimeTV; //发车时间
	private EditText friendET; //添加朋友编辑框
	private TextView searchTV; //提示"在2公里半径搜索"
	private TextView inviteBtn; //发送邀请按钮
	private Button addFriendBtn; //增加好友按钮
	private Button searchArroundBtn;//搜索附近按钮
	private ListView inviteLV; //邀请的朋友列表
	private BaseAdapter inviteLVAdapter; //邀请的朋友列表的Adapter
	
	//"我的行程"标题下Layout的参数
	private BaseAdapter myTravelLVAdapter; //"我的行程"标题下的ListView的Adapter
	
	//"邀请"标题下邀请列表rowView的Tag
	private static class InviteContentTag{
		/**
		 * Holder stored with setTag on each new invite row, so a recycled row reuses these views
		 * instead of building them again.
		 */
		public ImageView userAvatar;
		public TextView nickNameTV;
		public TextView distanceTV;
		public TextView carInfoTV;
		/**
		 * Used as a toggle. On each bind its selected state and background are set from
		 * checkBoxStateArr, and its click listener flips them.
		 */
		public Button checkBox;
	}
	
	//"我的行程"标题下Layout的ListView的rowView对应的Tag
	static class MyTravelContentTag{
		public ImageView starterAvatar;
		public TextView starterNickNameTV;
		public TextView startTimeTV;
		public TextView startPointTV;
		public TextView endPointTV;
		public Button deleteBtn; //删除按钮
		public Button mapBtn; //地图按钮
		public TextView numsOfPeopleTV;
		public TextView InOrOutBtn;
		public RelativeLayout bottomPartLayout;
		/**
		 * The three lists are filled together, six entries each and in the same order, so index i
		 * of each list refers to the same joiner slot.
		 */
		public ArrayList<ImageView> joinerAvatarArr;
		public ArrayList<View> joinerAvatarBorderArr;
		public ArrayList<TextView> joinerNickNameArr;
	}

	/**
	 * Order matters here. global, textSize and widgetsId must be set and testArr filled before
	 * initTravelView, because every layout reads global and the trip adapter's getCount and
	 * getView read testArr.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_travel);
		global = (Global)getApplication();
		travelLayout = (RelativeLayout) findViewById(R.id.travel_relative_layout);
		
		// -------------- Common --------------
		defautlAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.src_common_default_avatar).copy(Config.ARGB_8888, true);
		// Text size in sp for most labels; the invite button uses textSize+2 and the joiner names
		// use textSize-3.
		textSize = 13;
		widgetsId = 1;
		
		// The default avatar is shown while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and load after a 1000 ms delay. The ImageView is reset
		// before each load, so a recycled row does not keep the previous row's picture.
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.src_common_default_avatar)
		.showImageForEmptyUri(R.drawable.src_common_default_avatar) //空url显示的图片
		.showImageOnFail(R.drawable.src_common_default_avatar)  
		.cacheInMemory(true)                  //把加载过的图片缓存到内存
		.cacheOnDisc(true)                    //把加载过的图片缓存到SD卡
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)   //imageView 是怎么显示的
		.displayer(new RoundedBitmapDisplayer(0))    //圆角显示   imageView的角度，0表示为矩形，非0的是圆角
		.delayBeforeLoading(1000)
		.resetViewBeforeLoading(true)    //加载前重置imageview
		.build();
		
		// One entry per row of the trip list. Its size is the row count, and each value, 6 down to
		// 1, is how many joiner avatars that row shows. removeListItem deletes from it by index.
		testArr = new ArrayList<Integer>();
		testArr.add(6);
		testArr.add(5);
		testArr.add(4);
		testArr.add(3);
		testArr.add(2);
		testArr.add(1);
		
		// Builds every view, including the three pages, so by the end of onCreate all visible
		// content is in travelLayout.
		initTravelView();
	}
	
	/**
	 * Only forwards to the superclass; nothing is released here.
	 */
	protected void onDestroy(){
		super.onDestroy();
	}
	
	//This methods will be called when touching this screen 
	// 点击手机屏幕时，隐藏软键盘
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Runs for every touch on the window before any view sees it. Only ACTION_DOWN acts, so a
		// drag or a lift does nothing extra.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 可以隐藏键盘
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			// Guarded above because with no focused view, or a focused view without a window
			// token, there is no token to pass to the input method manager.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					this.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
			break;
		default:
			break;
		}
		// The event is always forwarded, so hiding the keyboard never swallows the tap meant for a
		// button or field.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Adds, in order, the title bar, the back button, the title grid and the ViewPager to
	 * travelLayout. Each lower piece takes its top margin from the heights of the pieces above it.
	 */
	private void initTravelView(){
		//顶部导航栏的标题背景TextView
		LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), 100*global.getScreenHeight()/1280);
		// Height is scaled from a 1280-pixel reference: on a 1920-high screen, 100*1920/1280 gives
		// 150.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("自驾宝");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		travelLayout.addView(navigatorBg);
		
		//导航栏上用来点击返回的按钮
		int returnBtnSize = 90*global.getScreenHeight()/1280;
		// A square 90/1280 of the screen height, which is 90 pixels on a 1280-high screen.
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin =  10*global.getScreenWidth()/720;
		// Centres the button vertically in the bar: (100-90)/2 = 5 pixels at a height of 1280.
		returnBtnParam.topMargin = (naviTextParams.height-returnBtnSize)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		// Finishing the activity is the only action; nothing is saved first.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TravelPagerActivity.this.finish();
			}
		});
		travelLayout.addView(returnBtn);

		
		//ViewPager上面标题（即邀请、我的行程、自驾中）的Grid
		travelGVAdapter = new BaseAdapter() {
			
			// Creates a fresh cell on every call and ignores convertView, so the image read from
			// travelGVUsedImageArr is current after notifyDataSetChanged.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each cell is a third of the screen width; at 720 wide it is 240 by 86 pixels.
				AbsListView.LayoutParams travelItemParam = new AbsListView.LayoutParams(global.getScreenWidth()/3, 86*global.getScreenWidth()/720);
		        View item = new View(TravelPagerActivity.this);
		        item.setLayoutParams(travelItemParam);
		        item.setBackgroundResource(travelGVUsedImageArr[position]);
		        return item;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			// Fixed at three to match the three image arrays; a higher count would index past
			// their end.
			@Override
			public int getCount() {
				return 3;
			}
		};
        
        // Same height as each cell, so the three cells fill exactly one row.
        travelGVParam = new LayoutParams(global.getScreenWidth(), 86*global.getScreenWidth()/720);
        travelGVParam.leftMargin = 0;
        // Placed directly under the title bar by reusing the bar's height as the top margin.
        travelGVParam.topMargin = naviTextParams.height;
        travelGV = new GridView(this);
        travelGV.setLayoutParams(travelGVParam);
        travelGV.setBackgroundColor(Color.WHITE);
        // The column width and the three columns split the width evenly; integer division can
        // leave up to two pixels unused on the right.
        travelGV.setColumnWidth(global.getScreenWidth()/3);
        travelGV.setNumColumns(3);
        travelGV.setSelector(getResources().getDrawable(R.drawable.grid_view_item_rect));
        travelGV.setAdapter(travelGVAdapter);
		
        travelGV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the cell that is already current does nothing, which avoids redrawing
				// the grid and setting the pager again.
				if(gvPosition!=position){
					generateTravelGVUsedImageArr(position);
					// Needed because the adapter reads the image array on each getView; without it
					// the old highlight would stay on screen.
					travelGVAdapter.notifyDataSetChanged();
					gvPosition = position;
					// Grid position equals page index because pagerViewArr is filled in the same
					// order as the image arrays.
					travelViewPager.setCurrentItem(position);
				}
			}
        });
        
        travelLayout.addView(travelGV);

		//内容区域的可用高度
		contentViewHeight = global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height-travelGVParam.height;
		
		// Must be empty before the three init methods run. Each one appends exactly one page, so
		// indexes 0, 1 and 2 follow the order of the calls.
		pagerViewArr = new ArrayList<RelativeLayout>();
		
		/****-----------------------标题为"邀请"的内容Layout中----------------------***/
		initInviteView();
		
		/****-----------------------标题为"我的行程"的内容Layout中----------------------***/
		initMyTravelView();
		
		/****-----------------------标题为"自驾中"的内容Layout中----------------------***/
		initCarInTravelView();
		
		//ViewPager显示内容Layout的Adapter
		travelPagerAdapter = new PagerAdapter() {

			// The object returned by instantiateItem is the page view itself, so an identity
			// comparison is enough.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return 3;
			}
			
			// Removes the prebuilt page from the container but keeps it in pagerViewArr, so when
			// it comes back its views and typed text are unchanged.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pagerViewArr.get(position));
			}
			
			// Reuses the page at this index instead of building one. Adding a view that already
			// has a parent throws, which is why destroyItem must remove it first.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pagerViewArr.get(position));
				return pagerViewArr.get(position);
			}
		};
		
		//ViewPager的Param
		LayoutParams travelPagerParam = new LayoutParams(global.getScreenWidth(), contentViewHeight);
		travelPagerParam.leftMargin = 0;
		// Starts right under the grid: the title bar height plus the grid height.
		travelPagerParam.topMargin = travelGVParam.topMargin+travelGVParam.height;
		travelViewPager = new ViewPager(this);
		travelViewPager.setLayoutParams(travelPagerParam);
		travelViewPager.setAdapter(travelPagerAdapter);
		// Page 0 shows first, but the grid keeps its unselected images until a cell is tapped.
		travelViewPager.setCurrentItem(0);
		
		// All three callbacks are empty, so swiping between pages changes neither gvPosition nor
		// the grid images.
		travelViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		travelLayout.addView(travelViewPager);
		
	}
	
	/**
	 * Rebuilds the shown images for one selection. For example, position 1 gives invite normal, my
	 * trips selected and car in travel normal. Any position outside 0 to 2, such as 99, leaves all
	 * three normal.
	 */
	@SuppressWarnings("deprecation")
	private void generateTravelGVUsedImageArr(int position){
		for(int i=0; i<3; i++){
			if(position==i){
				travelGVUsedImageArr[i] = travelGVImageSelectedArr[i];
			}else{
				travelGVUsedImageArr[i] = travelGVImageArr[i];
			}
		}
	}
	
	/**
	 * Builds page 0: an input area on top and, below it, a fixed-height area with a background
	 * image and the invite list. Views are added in drawing order, and the green borders are added
	 * last so they draw above everything else.
	 */
	private void initInviteView(){
		LayoutParams travelInviteLayoutParam = new LayoutParams(global.getScreenWidth(), contentViewHeight);
		travelInviteLayoutParam.leftMargin = 0;
		travelInviteLayoutParam.topMargin = 0;
		travelInviteLayout = new RelativeLayout(this);
		travelInviteLayout.setLayoutParams(travelInviteLayoutParam);
		
		// Added before pages 1 and 2, so its index is 0, matching grid cell 0.
		pagerViewArr.add(travelInviteLayout);
				
				//列表部分
				final LayoutParams bottomPartParam = new LayoutParams(global.getScreenWidth(), 483*global.getScreenWidth()/720);
				// A height of 483/720 of the width, which is 483 pixels at 720 wide.
				bottomPartParam.leftMargin = 0;
				// Pins the area to the page bottom. With the 1044-pixel page from the example
				// above, this is 1044-483 = 561.
				bottomPartParam.topMargin = travelInviteLayoutParam.height-bottomPartParam.height;
				bottomImage = new View(this);
				bottomImage.setLayoutParams(bottomPartParam);
				bottomImage.setBackgroundResource(R.drawable.src_travel_invite_bottom);
				travelInviteLayout.addView(bottomImage);
				
			    //列表上面部分
				LayoutParams topPartParam = new LayoutParams(global.getScreenWidth(), travelInviteLayoutParam.height-bottomPartParam.height-5*global.getScreenHeight()/1280);
				// The height set above is the page minus the bottom area minus a 5/1280 gap, so
				// 1044-483-5 = 556 in the same example. Every height inside the input area is
				// scaled from this value against a 540 reference.
				topPartParam.leftMargin = 0;
				topPartParam.topMargin = 0;
				RelativeLayout topPartLayout = new RelativeLayout(this);
				topPartLayout.setLayoutParams(topPartParam);
				topPartLayout.setBackgroundResource(R.drawable.bj_travel_invite_top);
				travelInviteLayout.addView(topPartLayout);
				
				//顶部图片
				LayoutParams topImageParam = new LayoutParams(global.getScreenWidth(), 102*global.getScreenWidth()/720);
				topImageParam.leftMargin = 0;
				topImageParam.topMargin = 0;
				View topImage = new View(this);
				topImage.setLayoutParams(topImageParam);
				topImage.setBackgroundResource(R.drawable.src_travel_invite_top);
				topPartLayout.addView(topImage);
				
				//编辑区域总Layout
				LayoutParams wrapLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Centres the whole block of rows horizontally; the block's width comes from its
				// widest row.
				wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Starts below the top image plus a 28/540 share of the input area, which is
				// 28*556/540 = 28 when the area is 556.
				wrapLayoutParam.topMargin = topImageParam.height+28*topPartParam.height/540;
				RelativeLayout wrapLayout = new RelativeLayout(this);
				wrapLayout.setLayoutParams(wrapLayoutParam);
				topPartLayout.addView(wrapLayout);

				//发车地点
				LayoutParams startTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 70*topPartParam.height/540);
				// Every row label and field below uses this height, 70/540 of the input area,
				// which is 72 pixels when the area is 556.
				startTitleParam.leftMargin = 0;
				startTitleParam.topMargin = 0;
				TextView startTitle = new TextView(this);
				startTitle.setLayoutParams(startTitleParam);
				startTitle.setTextColor(Color.BLACK);
				startTitle.setTextSize(textSize);
				startTitle.setGravity(Gravity.CENTER);
				startTitle.setText("发车地点：  ");
				// The id lets the field beside the label use RIGHT_OF; the later labels get their
				// own ids the same way.
				startTitle.setId(widgetsId++);
				wrapLayout.addView(startTitle);
				
				LayoutParams startLayoutParam = new LayoutParams(500*global.getScreenWidth()/720, startTitleParam.height);
				// RIGHT_OF sets only the horizontal position, so each field's top margin is copied
				// from its label's row separately.
				startLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTitle.getId());
				startLayoutParam.topMargin = 0;
				RelativeLayout startLayout = new RelativeLayout(this);
				startLayout.setLayoutParams(startLayoutParam);
				startLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(startLayout);
				
				//发车地点--地图按钮
				int mapBtnSize = 60*global.getScreenWidth()/720;
				// A square 60/720 of the width, which is 60 pixels at 720 wide.
				LayoutParams MapParam = new LayoutParams(mapBtnSize, mapBtnSize);
				// Right-aligns the icon inside the 500-wide field with a 5-pixel inset: 500-5-60 =
				// 435 at 720 wide. The same params object is reused for the end-point icon.
				MapParam.leftMargin = startLayoutParam.width-5*global.getScreenWidth()/720-MapParam.width;
				MapParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View startMapBtn = new View(this);
				startMapBtn.setLayoutParams(MapParam);
				startMapBtn.setBackgroundResource(R.drawable.src_electronic_dog_map);
				startMapBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("发车地点地图按钮");
					}
				});
				startLayout.addView(startMapBtn);
				
				//发车地点输入框
				LayoutParams ETParam = new LayoutParams(420*global.getScreenWidth()/720, LayoutParams.MATCH_PARENT);
				ETParam.leftMargin = 0;
				ETParam.topMargin = 0;
				// The field is 420 wide, so at 720 it ends 15 pixels before the icon, which starts
				// at 435.
				startPointET = new EditText(this);
				startPointET.setLayoutParams(ETParam);
				startPointET.setBackgroundColor(Color.TRANSPARENT);
				startPointET.setTextColor(Color.BLACK);
				startPointET.setTextSize(textSize);
				startPointET.setHint("输入起点关键字");
				startLayout.addView(startPointET);		
				
				//行程终点
				LayoutParams endTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTitleParam.height);
				endTitleParam.leftMargin = 0;
				// Each row's top is the previous row's top plus its height plus a 35/540 gap,
				// which is 0+72+36 = 108 when the area is 556.
				endTitleParam.topMargin = startTitleParam.topMargin+startTitleParam.height+35*topPartParam.height/540;
				TextView endTitle = new TextView(this);
				endTitle.setLayoutParams(endTitleParam);
				endTitle.setTextColor(Color.BLACK);
				endTitle.setTextSize(textSize);
				endTitle.setGravity(Gravity.CENTER);
				endTitle.setText("行程终点：  ");
				endTitle.setId(widgetsId++);
				wrapLayout.addView(endTitle);
				
				LayoutParams endLayoutParam = new LayoutParams(500*global.getScreenWidth()/720, startTitleParam.height);
				endLayoutParam.addRule(RelativeLayout.RIGHT_OF, endTitle.getId());
				endLayoutParam.topMargin = endTitleParam.topMargin;
				RelativeLayout endLayout = new RelativeLayout(this);
				endLayout.setLayoutParams(endLayoutParam);
				endLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				wrapLayout.addView(endLayout);
				
				// Shares MapParam, and below it ETParam, with the start row, so both rows lay out
				// the same way. Changing either params object moves views in both rows.
				View endMapBtn = new View(this);
				endMapBtn.setLayoutParams(MapParam);
				endMapBtn.setBackgroundResource(R.drawable.src_electronic_dog_map);
				endMapBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("终点地图按钮");
					}
				});
				endLayout.addView(endMapBtn);
				
				
				endPointET = new EditText(this);
				endPointET.setLayoutParams(ETParam);
				endPointET.setBackgroundColor(Color.TRANSPARENT);
				endPointET.setTextColor(Color.BLACK);
				endPointET.setTextSize(textSize);
				endPointET.setHint("输入终点关键字");
				endLayout.addView(endPointET);
				
				
				
				//发车时间
				LayoutParams startTimeTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTitleParam.height);
				startTimeTitleParam.leftMargin = 0;
				startTimeTitleParam.topMargin = endTitleParam.topMargin+endTitleParam.height+35*topPartParam.height/540;
				TextView startTimeTitle = new TextView(this);
				startTimeTitle.setLayoutParams(startTimeTitleParam);
				startTimeTitle.setTextColor(Color.BLACK);
				startTimeTitle.setTextSize(textSize);
				startTimeTitle.setGravity(Gravity.CENTER);
				startTimeTitle.setText("发车时间：  ");
				startTimeTitle.setId(widgetsId++);
				wrapLayout.addView(startTimeTitle);
				
				//发车日期与发车时间
				LayoutParams timeLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTimeTitleParam.height);
				// Holds the date and time pieces. Only its left edge comes from the label; its top
				// is copied from the label's row.
				timeLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTimeTitle.getId());
				timeLayoutParam.topMargin = startTimeTitleParam.topMargin;
				RelativeLayout timeLayout = new RelativeLayout(this);
				timeLayout.setLayoutParams(timeLayoutParam);
				wrapLayout.addView(timeLayout);
				
				// The date box is 260/720 of the width; the time box starts 15 pixels after it.
				LayoutParams dateBgParam = new LayoutParams(260*global.getScreenWidth()/720, startTitleParam.height);
				View dateBg = new View(this);
				dateBg.setLayoutParams(dateBgParam);
				dateBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				timeLayout.addView(dateBg);
				
				LayoutParams startDateTVParam = new LayoutParams(180*global.getScreenWidth()/720, startTitleParam.height);
				startDateTVParam.leftMargin = 10*global.getScreenWidth()/720;
				startDateTVParam.topMargin = 0;
				startDateTV = new TextView(this);
				startDateTV.setLayoutParams(startDateTVParam);
				startDateTV.setTextColor(Color.BLACK);
				startDateTV.setTextSize(textSize);
				// LEFT and CENTER_VERTICAL use separate bits, so adding them gives the same value
				// as or-ing them.
				startDateTV.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
				// Uses the same yyyy-MM-dd pattern the date dialog produces, so the text keeps one
				// format before and after a pick.
				startDateTV.setText(DateUtils.getSysDate("yyyy-MM-dd"));
				startDateTV.setId(widgetsId++);
				timeLayout.addView(startDateTV);
				
				LayoutParams calenderBtnParam = new LayoutParams(60*global.getScreenWidth()/720, 60*global.getScreenWidth()/720);
				// Puts the calendar icon 10 pixels from the right of the 260-wide box: 260-60-10 =
				// 190 at 720 wide.
				calenderBtnParam.leftMargin = dateBgParam.width-calenderBtnParam.width-10*global.getScreenWidth()/720;
				// Centres the icon vertically: with a 72-pixel row, (72-60)/2 = 6.
				calenderBtnParam.topMargin = (dateBgParam.height-calenderBtnParam.height)/2;
				Button calendarBtn = new Button(this);
				calendarBtn.setLayoutParams(calenderBtnParam);
				calendarBtn.setBackgroundResource(R.drawable.selector_common_calendar);
				calendarBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("你点击了日期按钮");
						Calendar c = Calendar.getInstance();
						// The dialog opens on today's date from Calendar, not on the date shown in
						// startDateTV.
						DatePickerDialog datePicker = new DatePickerDialog(TravelPagerActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
								// Calendar months are 0-based, so a month below 9 is a displayed
								// month from 1 to 9, which gets a leading zero. For example, month
								// 2 and day 5 give "-03-05" after the year, and month 10 and day
								// 12 give "-11-12".
								if(month<9){
									if(dayOfMonth<10){
										startDateStr = year+"-0"+(month+1)+"-0"+dayOfMonth;
									}else{
										startDateStr = year+"-0"+(month+1)+"-"+dayOfMonth;
									}
								}else{
									if(dayOfMonth<10){
										startDateStr = year+"-"+(month+1)+"-0"+dayOfMonth;
									}else{
										startDateStr = year+"-"+(month+1)+"-"+dayOfMonth;
									}
								}
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						// Cancelling, for example with the back key, fires this before the dismiss
						// callback, so the flag is already set when that callback checks it.
						datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isDateCancel = true;
							}
						});
						datePicker.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismiss runs after both a set and a cancel, and the picked
								// string is shown only when no cancel was recorded. This relies on
								// onDateSet having written startDateStr before the dismiss.
								if(!isDateCancel){
									startDateTV.setText(startDateStr);
								}else{
									isDateCancel = false;
								}
							}
						});
						datePicker.show();
					}
				});
				timeLayout.addView(calendarBtn);
				
				//时间容器背景
				LayoutParams timeBgParam = new LayoutParams(180*global.getScreenWidth()/720, startTitleParam.height);
				// The time box starts after the 260-wide date box and a 15-pixel gap, at 275 when
				// the screen is 720 wide.
				timeBgParam.leftMargin = dateBgParam.width+15*global.getScreenWidth()/720;
				timeBgParam.topMargin = 0;
				View timeBg = new View(this);
				timeBg.setLayoutParams(timeBgParam);
				timeBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				timeLayout.addView(timeBg);
				
				//时间控件
				LayoutParams startTimeTVParam = new LayoutParams(120*global.getScreenWidth()/720, startTitleParam.height);
				// The text starts 10 pixels into the time box, at 285 when the screen is 720 wide,
				// and is 120 wide.
				startTimeTVParam.leftMargin = timeBgParam.leftMargin+10*global.getScreenWidth()/720;
				startTimeTV = new TextView(this);
				startTimeTV.setLayoutParams(startTimeTVParam);
				startTimeTV.setTextColor(Color.BLACK);
				startTimeTV.setTextSize(textSize);
				startTimeTV.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
				startTimeTV.setText(DateUtils.getSysDate("HH:mm"));
				startTimeTV.setId(widgetsId++);
				timeLayout.addView(startTimeTV);
				
				LayoutParams timeVerticalParam = new LayoutParams(1, startTitleParam.height);
				// A one-pixel divider right after the text, at 285+120 = 405.
				timeVerticalParam.leftMargin = startTimeTVParam.leftMargin+startTimeTVParam.width;
				View timeVertical = new View(this);
				timeVertical.setLayoutParams(timeVerticalParam);
				timeVertical.setBackgroundColor(Color.rgb(160, 163, 143));
				timeLayout.addView(timeVertical);
				
				// The tap target covers the rest of the time box: 180-120 = 60 wide, from 405 to
				// 465 at 720 wide.
				LayoutParams timeButtonParam = new LayoutParams(timeBgParam.width-startTimeTVParam.width, startTitleParam.height);
				timeButtonParam.leftMargin = timeVerticalParam.leftMargin;
				Button timeButton = new Button(this);
				timeButton.setLayoutParams(timeButtonParam);
				timeButton.setBackgroundColor(Color.TRANSPARENT);
				// This transparent button covers the arrow area and opens the time dialog; the
				// arrow image added after it only decorates.
				timeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						// The final false asks for a 12-hour picker, but the callback still
						// reports hours from 0 to 23, so the text is always in 24-hour HH:mm form.
						TimePickerDialog timePickerDialog = new TimePickerDialog(TravelPagerActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker picker, int hoursOfDay,
									int minute) {
								// Pads each part to two digits: hour 7 and minute 5 give "07:05",
								// and hour 14 and minute 30 give "14:30".
								if(hoursOfDay<10){
									if(minute<10){
										startTimeStr = "0"+hoursOfDay+":0"+minute;
									}else{
										startTimeStr = "0"+hoursOfDay+":"+minute;
									}
								}else{
									if(minute<10){
										startTimeStr = hoursOfDay+":0"+minute;
									}else{
										startTimeStr = hoursOfDay+":"+minute;
									}
								}
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
						timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isTimeCancel = true;
							}
						});
						// Uses the same cancel-then-dismiss handshake as the date dialog, with
						// isTimeCancel as the flag.
						timePickerDialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(!isTimeCancel){
									startTimeTV.setText(startTimeStr);
								}else{
									isTimeCancel = false;
								}
							}
						});
						timePickerDialog.show();
					}
				});
				timeLayout.addView(timeButton);
				
				LayoutParams timePullParam = new LayoutParams(11*global.getScreenWidth()/720, 7*global.getScreenWidth()/720);
				// Centres the 11-pixel arrow in the 60-pixel button: 405+(60-11)/2 = 429 at 720
				// wide.
				timePullParam.leftMargin = timeButtonParam.leftMargin+(timeButtonParam.width-timePullParam.width)/2;
				timePullParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View timePull = new View(this);
				timePull.setLayoutParams(timePullParam);
				timePull.setBackgroundResource(R.drawable.src_travel_pull_down);
				timeLayout.addView(timePull);
				
				//创建驴友
				LayoutParams createTilteParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTitleParam.height);
				createTilteParam.leftMargin = 0;
				// The fourth row sits one more 72-plus-36 step below the time row.
				createTilteParam.topMargin = startTimeTitleParam.topMargin+startTimeTitleParam.height+35*topPartParam.height/540;
				TextView creatTitle = new TextView(this);
				creatTitle.setLayoutParams(createTilteParam);
				creatTitle.setTextColor(Color.BLACK);
				creatTitle.setTextSize(textSize);
				creatTitle.setGravity(Gravity.CENTER);
				creatTitle.setText("创建驴友：  ");
				creatTitle.setId(widgetsId++);
				wrapLayout.addView(creatTitle);
				
				// Wraps the mode switch, the text field or hint, the action icon and the send
				// button; its width grows to fit the send button.
				LayoutParams searchAddLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTitleParam.height);
				searchAddLayoutParam.addRule(RelativeLayout.RIGHT_OF, creatTitle.getId());
				searchAddLayoutParam.topMargin = createTilteParam.topMargin;
				RelativeLayout searchAddLayout = new RelativeLayout(this);
				searchAddLayout.setLayoutParams(searchAddLayoutParam);
				wrapLayout.addView(searchAddLayout);
				
				//搜索或添加栏总背景
				LayoutParams searchAddBgParam = new LayoutParams(320*global.getScreenWidth()/720, startTitleParam.height);
				View searchAddBg = new View(this);
				searchAddBg.setLayoutParams(searchAddBgParam);
				searchAddBg.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
				searchAddLayout.addView(searchAddBg);
				
				//下拉按钮
				LayoutParams pullDownBtnParam = new LayoutParams(35*global.getScreenWidth()/720, startTitleParam.height);
				pullDownBtnParam.leftMargin = 0;
				pullDownBtnParam.topMargin = 0;
				Button pullDownBtn = new Button(this);
				pullDownBtn.setLayoutParams(pullDownBtnParam);
				pullDownBtn.setBackgroundColor(Color.TRANSPARENT);
				// Opens a two-item chooser. Both modes share the same field area and icon
				// position, and only visibility decides which pair is seen.
				pullDownBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String [] strArr = {"输入驴友名称","在2公里半径搜索"};
						AlertDialog chooseAlert = new AlertDialog.Builder(TravelPagerActivity.this)
						.setItems(strArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 shows the name field and the add icon; any other choice,
								// here only item 1, shows the radius hint and the search icon. The
								// negative button has no listener, so cancelling keeps the current
								// mode.
								if(which==0){
									addFriendBtn.setVisibility(View.VISIBLE);
									friendET.setVisibility(View.VISIBLE);
									
									searchTV.setVisibility(View.GONE);
									searchArroundBtn.setVisibility(View.GONE);
								}else{
									addFriendBtn.setVisibility(View.GONE);
									friendET.setVisibility(View.GONE);
									
									searchTV.setVisibility(View.VISIBLE);
									searchArroundBtn.setVisibility(View.VISIBLE);
								}
								
							}
						})
						.setNegativeButton("取消", null)
						.create();
						chooseAlert.show();
						
					}
				});
				searchAddLayout.addView(pullDownBtn);
				
				LayoutParams pullDownIconParam = new LayoutParams(11*global.getScreenWidth()/720, 7*global.getScreenWidth()/720);
				pullDownIconParam.leftMargin = (pullDownBtnParam.width-pullDownIconParam.width)/2;
				pullDownIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View pullDownIcon = new View(this);
				pullDownIcon.setLayoutParams(pullDownIconParam);
				pullDownIcon.setBackgroundResource(R.drawable.src_travel_pull_down);
				searchAddLayout.addView(pullDownIcon);
				
				LayoutParams pullVerticalParam = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				// The divider sits at the right edge of the 35-pixel arrow button.
				pullVerticalParam.leftMargin = pullDownBtnParam.width;
				pullVerticalParam.topMargin = 0;
				View pullVertical = new View(this);
				pullVertical.setLayoutParams(pullVerticalParam);
				pullVertical.setBackgroundColor(Color.LTGRAY);
				searchAddLayout.addView(pullVertical);
				
				// Shared by friendET and searchTV, so both start 10 pixels after the divider and
				// take the same spot.
				LayoutParams ETTVParam = new LayoutParams(230*global.getScreenWidth()/720, startTitleParam.height);
				ETTVParam.leftMargin = pullVerticalParam.leftMargin+10*global.getScreenWidth()/720;
				ETTVParam.topMargin = 0;
				friendET = new EditText(this);
				friendET.setLayoutParams(ETTVParam);
				friendET.setBackgroundColor(Color.TRANSPARENT);
				friendET.setTextSize(textSize);
				friendET.setTextColor(Color.BLACK);
				friendET.setHint("输入驴友名称");
				searchAddLayout.addView(friendET);
				
				searchTV = new TextView(this);
				searchTV.setLayoutParams(ETTVParam);
				searchTV.setTextSize(textSize);
				searchTV.setTextColor(Color.GRAY);
				searchTV.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
				searchTV.setText("在2公里半径搜索");
				searchAddLayout.addView(searchTV);
				// Hidden at start, so the name-entry mode shows first.
				searchTV.setVisibility(View.GONE);
				
				//添加好友按钮
				LayoutParams btnParam = new LayoutParams(40*global.getScreenWidth()/720, 40*global.getScreenWidth()/720);
				// Right-aligns the 40-pixel icon in the 320-wide background with a 5-pixel inset:
				// 320-5-40 = 275 at 720 wide.
				btnParam.leftMargin = searchAddBgParam.width-5*global.getScreenWidth()/720-btnParam.width;
				btnParam.addRule(RelativeLayout.CENTER_VERTICAL);
				addFriendBtn = new Button(this);
				addFriendBtn.setLayoutParams(btnParam);
				addFriendBtn.setBackgroundResource(R.drawable.src_travel_invite_add);
				addFriendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("添加好友按钮");
					}
				});
				searchAddLayout.addView(addFriendBtn);
				
				//搜索按钮
				searchArroundBtn = new Button(this);
				// Shares btnParam with addFriendBtn, so the two icons overlap exactly, and the
				// mode switch keeps one of them hidden.
				searchArroundBtn.setLayoutParams(btnParam);
				searchArroundBtn.setBackgroundResource(R.drawable.src_travel_invite_add);
				searchArroundBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("搜索周边按钮");
					}
				});
				searchAddLayout.addView(searchArroundBtn);
				// Hidden at start to match the default name-entry mode.
				searchArroundBtn.setVisibility(View.GONE);
				
				//发送邀请按钮
				int inviteBtnHeight = 60*topPartParam.height/540;
				// The height is 60/540 of the input area and the width keeps a 146:60 ratio. With
				// an area of 556 this gives 61 high and 61*146/60 = 148 wide.
				LayoutParams inviteBtnParam = new LayoutParams(inviteBtnHeight*146/60, inviteBtnHeight);
				// Placed 10 pixels after the 320-wide background, so it lies inside
				// searchAddLayout but outside the grey box.
				inviteBtnParam.leftMargin = searchAddBgParam.width+10*global.getScreenWidth()/720;
				inviteBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
				inviteBtn = new TextView(this);
				inviteBtn.setLayoutParams(inviteBtnParam);
				inviteBtn.setBackgroundResource(R.drawable.src_travel_button);
				inviteBtn.setTextColor(Color.WHITE);
				inviteBtn.setTextSize(textSize+2);
				inviteBtn.setGravity(Gravity.CENTER);
				inviteBtn.setText("发送邀请");
				inviteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("发送邀请按钮");
					}
				});
				searchAddLayout.addView(inviteBtn);
				
				// Adapter for the invite list. Rows are built in code once and then recycled
				// through InviteContentTag. Each bind refreshes the check state, its click
				// listener, the avatar URL and the three texts.
				inviteLVAdapter = new BaseAdapter() {
					
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						InviteContentTag tag;
						// A recycled row already has its holder from setTag, so only the binding
						// below runs again.
						if(convertView != null){
							tag = (InviteContentTag)convertView.getTag();
						}else{
							// Row height is 115/483 of the list area, which is itself 483/720 of
							// the width, so at 720 wide each row is 115 pixels.
							AbsListView.LayoutParams inviteItemParam = new AbsListView.LayoutParams(global.getScreenWidth(), 115*bottomPartParam.height/483);
							
							convertView = new RelativeLayout(TravelPagerActivity.this);
							convertView.setLayoutParams(inviteItemParam);
				        	
							tag = new InviteContentTag();
				        	
				        	// A 40-pixel check icon, 25 pixels from the left and centred
				        	// vertically.
				        	LayoutParams checkBoxParam = new LayoutParams(40*global.getScreenWidth()/720, 40*global.getScreenWidth()/720);
				        	checkBoxParam.leftMargin = 25*global.getScreenWidth()/720;
				        	checkBoxParam.addRule(RelativeLayout.CENTER_VERTICAL);
				        	
				        	tag.checkBox = new Button(TravelPagerActivity.this);
				        	tag.checkBox.setLayoutParams(checkBoxParam);
				        	((RelativeLayout)convertView).addView(tag.checkBox);
				        	
				        	LayoutParams verticalParam = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				        	// The divider sits 25 pixels after the check icon: 25+40+25 = 90 at
				        	// 720 wide.
				        	verticalParam.leftMargin = checkBoxParam.leftMargin+checkBoxParam.width+25*global.getScreenWidth()/720;
				        	verticalParam.topMargin = 0;
				        	View vertical = new View(TravelPagerActivity.this);
				        	vertical.setLayoutParams(verticalParam);
				        	vertical.setBackgroundColor(Color.GRAY);
				        	((RelativeLayout)convertView).addView(vertical);
				        	
				        	RelativeLayout.LayoutParams avatarParam = new LayoutParams(85*global.getScreenWidth()/720, 85*global.getScreenWidth()/720);
				        	// The avatar starts 15 pixels after the divider, at 105, and is 85
				        	// pixels square.
				        	avatarParam.leftMargin = verticalParam.leftMargin+15*global.getScreenWidth()/720;
				        	avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
				        	tag.userAvatar = new ImageView(TravelPagerActivity.this);
				        	tag.userAvatar.setLayoutParams(avatarParam);
				        	tag.userAvatar.setImageBitmap(defautlAvatar);
				        	((RelativeLayout)convertView).addView(tag.userAvatar);
				        	
				        	// Added after the avatar with the same params, so the ring draws over
				        	// it.
				        	View avatarBorder = new View(TravelPagerActivity.this);
				        	avatarBorder.setLayoutParams(avatarParam);
				        	avatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
				        	((RelativeLayout)convertView).addView(avatarBorder);
				        	
				        	LayoutParams nickNameTVParam = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, inviteItemParam.height/2);
				        	nickNameTVParam.leftMargin = avatarParam.leftMargin+avatarParam.width+15*global.getScreenWidth()/720;
				        	nickNameTVParam.topMargin = 0;
				        	tag.nickNameTV = new TextView(TravelPagerActivity.this);
				        	tag.nickNameTV.setLayoutParams(nickNameTVParam);
				        	tag.nickNameTV.setTextColor(Color.rgb(255, 131, 0));
				        	tag.nickNameTV.setTextSize(textSize);
				        	tag.nickNameTV.setGravity(Gravity.CENTER);
				        	((RelativeLayout)convertView).addView(tag.nickNameTV);
				        	
				        	// The width runs from the name column to 20 pixels short of the right
				        	// edge. With right gravity this puts the distance text at the right
				        	// end of the top half.
				        	LayoutParams distanceParam = new LayoutParams(global.getScreenWidth()-nickNameTVParam.leftMargin-20*global.getScreenWidth()/720, inviteItemParam.height/2);
				        	distanceParam.leftMargin = nickNameTVParam.leftMargin;
				        	distanceParam.topMargin = 0;
				        	tag.distanceTV = new TextView(TravelPagerActivity.this);
				        	tag.distanceTV.setLayoutParams(distanceParam);
				        	tag.distanceTV.setTextColor(Color.rgb(0, 163, 7));
				        	tag.distanceTV.setTextSize(textSize);
				        	tag.distanceTV.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
				        	((RelativeLayout)convertView).addView(tag.distanceTV);
				        	
				        	LayoutParams carInfoParam = new LayoutParams(LayoutParams.WRAP_CONTENT, inviteItemParam.height/2);
				        	carInfoParam.leftMargin = nickNameTVParam.leftMargin;
				        	carInfoParam.topMargin = inviteItemParam.height/2;
				        	tag.carInfoTV = new TextView(TravelPagerActivity.this);
				        	tag.carInfoTV.setLayoutParams(carInfoParam);
				        	tag.carInfoTV.setTextColor(Color.rgb(134, 134, 134));
				        	tag.carInfoTV.setTextSize(textSize);
				        	tag.carInfoTV.setGravity(Gravity.CENTER);
				        	((RelativeLayout)convertView).addView(tag.carInfoTV);
				        	
				        	// Stored only after every child exists, so a recycled row's holder is
				        	// complete.
				        	convertView.setTag(tag);
						}
						
						// Reads the saved state because a recycled row may last have shown another
						// position; without this reset it would keep that position's check.
						if(checkBoxStateArr.get(position).equals("0")){
							tag.checkBox.setSelected(false);
							tag.checkBox.setBackgroundResource(R.drawable.src_travel_invite_uncheck);
						}else{
							tag.checkBox.setSelected(true);
							tag.checkBox.setBackgroundResource(R.drawable.src_travel_invite_checked);
						}
						
						// Replaced on every bind, so it writes to the position captured here
						// rather than the one the row was built for. The listener updates both the
						// icon and checkBoxStateArr.
						tag.checkBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Button checkBox = (Button)view;
								if(checkBox.isSelected()){
									checkBox.setSelected(false);
									checkBox.setBackgroundResource(R.drawable.src_travel_invite_uncheck);
									checkBoxStateArr.set(position, "0");
								}else{
									checkBox.setSelected(true);
									checkBox.setBackgroundResource(R.drawable.src_travel_invite_checked);
									checkBoxStateArr.set(position, "1");
								}
							}
						});
				        
						// The image number is position+1, so row 0 requests image 1. The loader
						// first resets the view and shows the default avatar.
						String url = SystemUtils.getServerRoot(TravelPagerActivity.this) + "/ralbelia_no_obd/images/carLogo/"+(position+1)+".png";
						imageLoader.displayImage(url, tag.userAvatar, options, null);
						tag.nickNameTV.setText(""+position);
						tag.distanceTV.setText(""+position);
						tag.carInfoTV.setText(""+position);
						
						return convertView;
					}
					
					@Override
					public long getItemId(int position) {
						return position;
					}
					
					@Override
					public Object getItem(int position) {
						return position;
					}
					
					// The first call also fills checkBoxStateArr with 200 "0" entries. getView
					// depends on this, and it holds because the list asks for the count before any
					// row. The count is fixed at 200, which matches the size of the state list.
					@Override
					public int getCount() {
						//只在首次初始化选中状态，避免重复调用时清空已选中的状态
						if(checkBoxStateArr == null){
							checkBoxStateArr = new ArrayList<String>();
							for(int i=0; i<200; i++){
								checkBoxStateArr.add("0");
							}
						}
						return 200;
					}
				};
				
				//邀请的朋友列表
				inviteLV = new ListView(this);
				// Shares bottomPartParam with bottomImage and bottomBorder, so all three cover the
				// same area.
				inviteLV.setLayoutParams(bottomPartParam);
				inviteLV.setBackgroundColor(Color.WHITE);
				inviteLV.setDivider(new ColorDrawable(Color.rgb(96, 223, 186)));
				inviteLV.setDividerHeight(2);
				inviteLV.setSelector(R.drawable.grid_view_item_rect);
				inviteLV.setAdapter(inviteLVAdapter);
				travelInviteLayout.addView(inviteLV);
				// Hidden right after being added, so at start only the background image shows in
				// the bottom area.
				inviteLV.setVisibility(View.GONE);
				
				//绿色边框
				View topBorder = new View(this);
				// Added last in the top area and sized like it, so the green frame draws over all
				// the inputs.
				topBorder.setLayoutParams(topPartParam);
				topBorder.setBackgroundResource(R.drawable.bj_travel_green);
				topPartLayout.addView(topBorder);
				
				View bottomBorder = new View(this);
				bottomBorder.setLayoutParams(bottomPartParam);
				bottomBorder.setBackgroundResource(R.drawable.bj_travel_green);
				// Added after the list for the same reason, so it frames the bottom area on top of
				// its content.
				travelInviteLayout.addView(bottomBorder);
	}
	
	/**
	 * Builds page 1: a full-height list backed by testArr, with a green frame added over it. Each
	 * row has a starter column with an avatar and a name, trip text to its right, and a lower band
	 * with the booking count and up to six joiner avatars.
	 */
	private void initMyTravelView(){
		LayoutParams myTravelLayoutParam = new LayoutParams(global.getScreenWidth(), contentViewHeight);
		myTravelLayoutParam.leftMargin = 0;
		myTravelLayoutParam.topMargin = 0;
		myTravelLayout = new RelativeLayout(this);
		myTravelLayout.setLayoutParams(myTravelLayoutParam);
		myTravelLayout.setBackgroundColor(Color.WHITE);
		
		// Second entry in pagerViewArr, so it is page 1, matching grid cell 1.
		pagerViewArr.add(myTravelLayout);
		
		myTravelLVAdapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				MyTravelContentTag myTravelTag;
				// A new row is built only when nothing is recycled. Otherwise the holder from
				// setTag is reused and only the binding after this block runs.
				if(convertView==null){
					convertView = new RelativeLayout(TravelPagerActivity.this);
					
					myTravelTag = new MyTravelContentTag();
					
					//总体顶端绿色的背景条
					LayoutParams topGreenParam = new LayoutParams(global.getScreenWidth(), 28*global.getScreenWidth()/720);
					topGreenParam.leftMargin = 0;
					topGreenParam.topMargin = 0;
					View topGreen = new View(TravelPagerActivity.this);
					topGreen.setLayoutParams(topGreenParam);
					topGreen.setBackgroundResource(R.drawable.src_travel_my_top_green);
					((RelativeLayout)convertView).addView(topGreen);
					
					//发起者内容Layout
					LayoutParams starterLayoutParam = new LayoutParams(177*global.getScreenWidth()/720, 215*global.getScreenHeight()/1280);
					// The starter column is 177/720 of the width and 215/1280 of the height; the
					// joiner band below uses the same width for its left column.
					starterLayoutParam.leftMargin = 0;
					starterLayoutParam.topMargin = 0;
					RelativeLayout starterLayout = new RelativeLayout(TravelPagerActivity.this);
					starterLayout.setLayoutParams(starterLayoutParam);
					((RelativeLayout)convertView).addView(starterLayout);
					
					// Wraps the avatar, the label and the name so the group is centred as one
					// block in the starter column.
					LayoutParams starterWrapParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					starterWrapParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					RelativeLayout starterWrapLayout = new RelativeLayout(TravelPagerActivity.this);
					starterWrapLayout.setLayoutParams(starterWrapParam);
					starterLayout.addView(starterWrapLayout);
					
					// The avatar is sized from the screen height, not the width.
					LayoutParams starterAvatarParam = new LayoutParams(110*global.getScreenHeight()/1280, 110*global.getScreenHeight()/1280);
					starterAvatarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					myTravelTag.starterAvatar = new ImageView(TravelPagerActivity.this);
					myTravelTag.starterAvatar.setLayoutParams(starterAvatarParam);
					myTravelTag.starterAvatar.setImageBitmap(defautlAvatar);
					starterWrapLayout.addView(myTravelTag.starterAvatar);
					
					View starterAvatarBorder = new View(TravelPagerActivity.this);
					starterAvatarBorder.setLayoutParams(starterAvatarParam);
					starterAvatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
					starterWrapLayout.addView(starterAvatarBorder);
					
					// A semi-transparent strip a third of the avatar's height. It is placed at the
					// wrapper's top, so it overlays the upper part of the avatar.
					LayoutParams tvParam = new LayoutParams(starterAvatarParam.width, starterAvatarParam.height/3);
					tvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					TextView tv = new TextView(TravelPagerActivity.this);
					tv.setLayoutParams(tvParam);
					tv.setBackgroundColor(Color.argb(50, 0, 0, 0));
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(textSize);
					tv.setGravity(Gravity.CENTER);
					tv.setText("发起者");
					starterWrapLayout.addView(tv);
					
					LayoutParams starterNickNameParam = new LayoutParams(starterLayoutParam.width, LayoutParams.WRAP_CONTENT);
					starterNickNameParam.leftMargin = 0;
					// The name starts 10 pixels below the avatar; with a 110-pixel avatar at 1280
					// high, that is at 120.
					starterNickNameParam.topMargin = starterAvatarParam.height+10*global.getScreenHeight()/1280;
					myTravelTag.starterNickNameTV = new TextView(TravelPagerActivity.this);
					myTravelTag.starterNickNameTV.setLayoutParams(starterNickNameParam);
					myTravelTag.starterNickNameTV.setTextColor(Color.rgb(255, 132, 0));
					myTravelTag.starterNickNameTV.setTextSize(textSize);
					myTravelTag.starterNickNameTV.setGravity(Gravity.CENTER);
					starterWrapLayout.addView(myTravelTag.starterNickNameTV);
					
					// Each of the three trip lines is a third of the starter column's height. They
					// start 25 pixels right of the column and stack at 0, one third and two
					// thirds.
					LayoutParams startTimeParam = new LayoutParams(LayoutParams.WRAP_CONTENT, starterLayoutParam.height/3);
					startTimeParam.leftMargin = starterLayoutParam.width+25*global.getScreenWidth()/720;
					startTimeParam.topMargin = 0;
					myTravelTag.startTimeTV = new TextView(TravelPagerActivity.this);
					myTravelTag.startTimeTV.setLayoutParams(startTimeParam);
					myTravelTag.startTimeTV.setTextColor(Color.BLACK);
					myTravelTag.startTimeTV.setTextSize(textSize);
					myTravelTag.startTimeTV.setGravity(Gravity.CENTER);
					((RelativeLayout)convertView).addView(myTravelTag.startTimeTV);
					
					LayoutParams startPointParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTimeParam.height);
					startPointParam.leftMargin = startTimeParam.leftMargin;
					startPointParam.topMargin = startTimeParam.topMargin+startTimeParam.height;
					myTravelTag.startPointTV = new TextView(TravelPagerActivity.this);
					myTravelTag.startPointTV.setLayoutParams(startPointParam);
					myTravelTag.startPointTV.setTextColor(Color.BLACK);
					myTravelTag.startPointTV.setTextSize(textSize);
					myTravelTag.startPointTV.setGravity(Gravity.CENTER);
					((RelativeLayout)convertView).addView(myTravelTag.startPointTV);
					
					LayoutParams endPointParam = new LayoutParams(LayoutParams.WRAP_CONTENT, startTimeParam.height);
					endPointParam.leftMargin = startTimeParam.leftMargin;
					endPointParam.topMargin = startPointParam.topMargin+startPointParam.height;
					myTravelTag.endPointTV = new TextView(TravelPagerActivity.this);
					myTravelTag.endPointTV.setLayoutParams(endPointParam);
					myTravelTag.endPointTV.setTextColor(Color.BLACK);
					myTravelTag.endPointTV.setTextSize(textSize);
					myTravelTag.endPointTV.setGravity(Gravity.CENTER);
					((RelativeLayout)convertView).addView(myTravelTag.endPointTV);
					
					LayoutParams deleteBtnParem = new LayoutParams(78*global.getScreenHeight()/1280, 84*global.getScreenHeight()/1280);
					// Flush with the right edge of the row.
					deleteBtnParem.leftMargin = global.getScreenWidth()-deleteBtnParem.width;
					deleteBtnParem.topMargin = 0;
					myTravelTag.deleteBtn = new Button(TravelPagerActivity.this);
					myTravelTag.deleteBtn.setLayoutParams(deleteBtnParem);
					myTravelTag.deleteBtn.setBackgroundResource(R.drawable.src_travel_my_delete);
					((RelativeLayout)convertView).addView(myTravelTag.deleteBtn);
					
					LayoutParams mapBtnParam = new LayoutParams(60*global.getScreenHeight()/1280, 60*global.getScreenHeight()/1280);
					// 25 pixels from the right edge.
					mapBtnParam.leftMargin = global.getScreenWidth()-mapBtnParam.width-25*global.getScreenWidth()/720;
					// Raised 10 pixels above the top of the end-point line, so it sits beside that
					// line.
					mapBtnParam.topMargin = endPointParam.topMargin-10*global.getScreenHeight()/1280;
					myTravelTag.mapBtn = new Button(TravelPagerActivity.this);
					myTravelTag.mapBtn.setLayoutParams(mapBtnParam);
					myTravelTag.mapBtn.setBackgroundResource(R.drawable.selector_common_map_btn);
					((RelativeLayout)convertView).addView(myTravelTag.mapBtn);

					LayoutParams horizonParam = new LayoutParams(global.getScreenWidth(), 1);
					horizonParam.leftMargin = 0;
					// A horizontal rule at the boundary between the starter block and the joiner
					// band.
					horizonParam.topMargin = starterLayoutParam.height;
					View horizon = new View(TravelPagerActivity.this);
					horizon.setLayoutParams(horizonParam);
					horizon.setBackgroundColor(Color.GRAY);
					((RelativeLayout)convertView).addView(horizon);
					
					LayoutParams topVerticalParam = new LayoutParams(1, starterLayoutParam.height);
					topVerticalParam.leftMargin = starterLayoutParam.width;
					topVerticalParam.topMargin = 0;
					View topVertical = new View(TravelPagerActivity.this);
					topVertical.setLayoutParams(topVerticalParam);
					topVertical.setBackgroundColor(Color.GRAY);
					((RelativeLayout)convertView).addView(topVertical);
					
					//加入者布局内容
					LayoutParams bottomPartParam = new LayoutParams(global.getScreenWidth(), 185*global.getScreenHeight()/1280);
					bottomPartParam.leftMargin = 0;
					// Starts right under the starter column. bringChildToFront raises it above
					// later siblings before the row is tagged.
					bottomPartParam.topMargin = starterLayoutParam.height;
					myTravelTag.bottomPartLayout = new RelativeLayout(TravelPagerActivity.this);
					myTravelTag.bottomPartLayout.setLayoutParams(bottomPartParam);
					((RelativeLayout)convertView).addView(myTravelTag.bottomPartLayout);
					
					LayoutParams bottomLeftParam = new LayoutParams(starterLayoutParam.width, LayoutParams.WRAP_CONTENT);
					bottomLeftParam.leftMargin = 0;
					bottomLeftParam.addRule(RelativeLayout.CENTER_VERTICAL);
					RelativeLayout bottomLeftLayout = new RelativeLayout(TravelPagerActivity.this);
					bottomLeftLayout.setLayoutParams(bottomLeftParam);
					myTravelTag.bottomPartLayout.addView(bottomLeftLayout);
					
					LayoutParams bottomLeftWrapParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 60*global.getScreenHeight()/1280);
					bottomLeftWrapParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					RelativeLayout bottomLeftWrapLayout = new RelativeLayout(TravelPagerActivity.this);
					bottomLeftWrapLayout.setLayoutParams(bottomLeftWrapParam);
					bottomLeftLayout.addView(bottomLeftWrapLayout);
					
					LayoutParams tvParam1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					tvParam1.leftMargin = 0;
					tvParam1.topMargin = 0;
					TextView tv1 = new TextView(TravelPagerActivity.this);
					tv1.setLayoutParams(tvParam1);
					tv1.setTextColor(Color.BLACK);
					tv1.setTextSize(textSize);
					tv1.setGravity(Gravity.CENTER);
					tv1.setText("有");
					// The id chain of tv1, the count and tv2 uses RIGHT_OF, so the count sits
					// between the two words whatever its width.
					tv1.setId(widgetsId++);
					bottomLeftWrapLayout.addView(tv1);
					
					LayoutParams numsOfPeopleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					numsOfPeopleParam.addRule(RelativeLayout.RIGHT_OF, tv1.getId());
					numsOfPeopleParam.topMargin = 0;
					myTravelTag.numsOfPeopleTV = new TextView(TravelPagerActivity.this);
					myTravelTag.numsOfPeopleTV.setLayoutParams(numsOfPeopleParam);
					myTravelTag.numsOfPeopleTV.setTextColor(Color.RED);
					myTravelTag.numsOfPeopleTV.setTextSize(textSize);
					myTravelTag.numsOfPeopleTV.setGravity(Gravity.CENTER);
					myTravelTag.numsOfPeopleTV.setId(widgetsId++);
					bottomLeftWrapLayout.addView(myTravelTag.numsOfPeopleTV);
					
					LayoutParams tvParam2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					tvParam2.addRule(RelativeLayout.RIGHT_OF, myTravelTag.numsOfPeopleTV.getId());
					tvParam2.topMargin = 0;
					TextView tv2 = new TextView(TravelPagerActivity.this);
					tv2.setLayoutParams(tvParam2);
					tv2.setTextColor(Color.BLACK);
					tv2.setTextSize(textSize);
					tv2.setGravity(Gravity.CENTER);
					tv2.setText("人预约");
					bottomLeftWrapLayout.addView(tv2);
					
					LayoutParams inOrOutParam = new LayoutParams(146*global.getScreenHeight()/1280, 60*global.getScreenHeight()/1280);
					inOrOutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// The join/leave control sits directly under the 60-pixel text line.
					inOrOutParam.topMargin = bottomLeftWrapParam.height;
					myTravelTag.InOrOutBtn = new TextView(TravelPagerActivity.this);
					myTravelTag.InOrOutBtn.setLayoutParams(inOrOutParam);
					myTravelTag.InOrOutBtn.setBackgroundResource(R.drawable.src_travel_button);
					myTravelTag.InOrOutBtn.setTextColor(Color.WHITE);
					myTravelTag.InOrOutBtn.setTextSize(textSize+1);
					myTravelTag.InOrOutBtn.setGravity(Gravity.CENTER);
					bottomLeftLayout.addView(myTravelTag.InOrOutBtn);
					
					LayoutParams bottomVerticalParam = new LayoutParams(1, LayoutParams.MATCH_PARENT);
					bottomVerticalParam.leftMargin = starterLayoutParam.width;
					bottomVerticalParam.topMargin = 0;
					View bottomVertical = new View(TravelPagerActivity.this);
					bottomVertical.setLayoutParams(bottomVerticalParam);
					bottomVertical.setBackgroundColor(Color.GRAY);
					myTravelTag.bottomPartLayout.addView(bottomVertical);
					
					// Joiner slots are sized from the height and spaced from the width: 75 and 12
					// pixels at 720x1280.
					int joinerAvatarSize = 75*global.getScreenHeight()/1280;
					int joinerAvatarGap = 12*global.getScreenWidth()/720;
					// Centres six avatars and five gaps in the space right of the starter column:
					// 177+(720-450-177-60)/2 = 193 at 720x1280.
					int joinerAvatarFirstLeft = bottomVerticalParam.leftMargin+(global.getScreenWidth()-joinerAvatarSize*6-starterLayoutParam.width-joinerAvatarGap*5)/2;
					int joinerNickNameTVWidth = joinerAvatarSize+joinerAvatarGap;
					// Name boxes are one avatar plus one gap wide, 87 pixels, and centred the same
					// way: 177+(720-522-177)/2 = 187. Avatar i and name i then share a centre line
					// at about 230+87i.
					int joinerNickNameTVFirstLeft = bottomVerticalParam.leftMargin+(global.getScreenWidth()-joinerNickNameTVWidth*6-starterLayoutParam.width)/2;

					myTravelTag.joinerAvatarArr = new ArrayList<ImageView>();
					myTravelTag.joinerAvatarBorderArr = new ArrayList<View>();
					myTravelTag.joinerNickNameArr = new ArrayList<TextView>();
					
					// Always builds six slots; the binding below hides those past the row's joiner
					// count.
					for(int i=0; i<6; i++){
						LayoutParams joinerAvatarParam = new LayoutParams(joinerAvatarSize, joinerAvatarSize);
						// Each avatar steps right by its size plus the gap, 87 pixels at 720x1280.
						joinerAvatarParam.leftMargin = (joinerAvatarSize+joinerAvatarGap)*i+joinerAvatarFirstLeft;
						joinerAvatarParam.topMargin = 35*global.getScreenHeight()/1280;
						ImageView joinerAvatar = new ImageView(TravelPagerActivity.this);
						joinerAvatar.setLayoutParams(joinerAvatarParam);
						joinerAvatar.setImageBitmap(defautlAvatar);
						joinerAvatar.setId(widgetsId++);
						myTravelTag.bottomPartLayout.addView(joinerAvatar);
						myTravelTag.joinerAvatarArr.add(joinerAvatar);
						
						View joinerAvatarBorder = new View(TravelPagerActivity.this);
						joinerAvatarBorder.setLayoutParams(joinerAvatarParam);
						joinerAvatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
						myTravelTag.bottomPartLayout.addView(joinerAvatarBorder);
						myTravelTag.joinerAvatarBorderArr.add(joinerAvatarBorder);
						
						LayoutParams nickNameTVParams = new LayoutParams(joinerNickNameTVWidth, 55*global.getScreenHeight()/1280);
						// Names step right by their own width, 87, so they stay under their
						// avatars.
						nickNameTVParams.leftMargin = i*joinerNickNameTVWidth+joinerNickNameTVFirstLeft;
						nickNameTVParams.topMargin = joinerAvatarParam.topMargin+joinerAvatarParam.height;
						TextView joinerNickNameTV = new TextView(TravelPagerActivity.this);
						joinerNickNameTV.setLayoutParams(nickNameTVParams);
						joinerNickNameTV.setTextColor(Color.rgb(253, 132, 0));
						joinerNickNameTV.setTextSize(textSize-3);
						joinerNickNameTV.setGravity(Gravity.CENTER);
						joinerNickNameTV.setId(widgetsId++);
						myTravelTag.bottomPartLayout.addView(joinerNickNameTV);
						myTravelTag.joinerNickNameArr.add(joinerNickNameTV);
					}

					LayoutParams bottomGreenParam = new LayoutParams(global.getScreenWidth(), 45*global.getScreenWidth()/720);
					// Anchored to the row's bottom, under the joiner band.
					bottomGreenParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bottomGreenParam.leftMargin = 0;
					View bottomGreen = new View(TravelPagerActivity.this);
					bottomGreen.setLayoutParams(bottomGreenParam);
					bottomGreen.setBackgroundResource(R.drawable.src_travel_my_bottom_green);
					((RelativeLayout)convertView).addView(bottomGreen);
					
					((RelativeLayout)convertView).bringChildToFront(myTravelTag.bottomPartLayout);
					
					// Set only after all six slots exist, so the holder's lists are complete on
					// reuse.
					convertView.setTag(myTravelTag);
				}else{
					// Recycled rows reuse the joiner lists and their views; the binding below sets
					// their visibility again for each position.
					myTravelTag = (MyTravelContentTag)convertView.getTag();
				}
				
				// The starter image number is position+1, the same pattern as the invite list.
				String url1 = SystemUtils.getServerRoot(TravelPagerActivity.this) + "/ralbelia_no_obd/images/carLogo/"+(position+1)+".png";
				imageLoader.displayImage(url1, myTravelTag.starterAvatar, options);
				myTravelTag.starterNickNameTV.setText(""+position);
				myTravelTag.startTimeTV.setText("出发时间："+position);
				myTravelTag.startPointTV.setText("自驾起点："+position);
				myTravelTag.endPointTV.setText("自驾终点："+position);
				// Set on each bind, so the delete button removes the position the row now shows.
				myTravelTag.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeListItem(position);
					}
				});
				myTravelTag.mapBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
				myTravelTag.numsOfPeopleTV.setText(""+position);
				myTravelTag.InOrOutBtn.setText(""+position);
				myTravelTag.InOrOutBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// Runs over the six slots. For example, if testArr holds 4 at this position, slots
				// 0 to 3 show and slots 4 and 5 are hidden.
				for(int i=0; i<myTravelTag.joinerAvatarArr.size(); i++){
					ImageView joinerAvatar = myTravelTag.joinerAvatarArr.get(i);
					// The image number is (position+1)*(i+1); for example, row 1 slot 2 requests
					// image 6.
					String url = SystemUtils.getServerRoot(TravelPagerActivity.this) + "/ralbelia_no_obd/images/carLogo/"+(position+1)*(i+1)+".png";
					View border = myTravelTag.joinerAvatarBorderArr.get(i);
					TextView joinerNickName = myTravelTag.joinerNickNameArr.get(i);
					// Each slot is set either visible or gone here, so a recycled row never keeps
					// the previous row's slot visibility.
					if(i>=testArr.get(position)){
						joinerAvatar.setVisibility(View.GONE);
						joinerNickName.setVisibility(View.GONE);
						border.setVisibility(View.GONE);
					}else{
						joinerAvatar.setVisibility(View.VISIBLE);
						border.setVisibility(View.VISIBLE);
						imageLoader.displayImage(url, joinerAvatar, options);
						joinerNickName.setVisibility(View.VISIBLE);
						joinerNickName.setText("车主宝宝");
					}
				}
				
				return convertView;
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
				// The row count follows testArr, so removing an entry and then notifying the
				// adapter shrinks the list.
				return testArr.size();
			}
		};
		
		LayoutParams myTravelLVParam = new LayoutParams(global.getScreenWidth(), contentViewHeight);
		// Kept in a field because removeListItem needs it to find the on-screen row for a
		// position.
		myTravelLV = new ListView(this);
		myTravelLV.setLayoutParams(myTravelLVParam);
		myTravelLV.setBackgroundColor(Color.WHITE);
		myTravelLV.setDivider(new ColorDrawable(Color.rgb(96, 223, 186)));
		myTravelLV.setDividerHeight(2);
		myTravelLV.setSelector(R.drawable.grid_view_item_rect);
		myTravelLV.setAdapter(myTravelLVAdapter);
		myTravelLayout.addView(myTravelLV);
		
		View myTravelBorder = new View(this);
		// Shares the list's params and is added after the list, so the green frame draws over it.
		myTravelBorder.setLayoutParams(myTravelLVParam);
		myTravelBorder.setBackgroundResource(R.drawable.bj_travel_green);
		myTravelLayout.addView(myTravelBorder);
	}
	
	/**
	 * Builds page 2 as an empty full-height layout; nothing is added to it.
	 */
	private void initCarInTravelView(){
		LayoutParams carInTravelLayoutParam = new LayoutParams(global.getScreenWidth(), contentViewHeight);
		carInTravelLayoutParam.leftMargin = 0;
		carInTravelLayoutParam.topMargin = 0;
		carInTravelLayout = new RelativeLayout(this);
		carInTravelLayout.setLayoutParams(carInTravelLayoutParam);
		
		// Third entry, so it is page 2, matching grid cell 2.
		pagerViewArr.add(carInTravelLayout);
	}

	/**
	 * Filled in onCreate and read by the trip adapter and by removeListItem.
	 */
	private ArrayList<Integer> testArr;
	/**
	 * Set in initMyTravelView.
	 */
	private ListView myTravelLV;
	
	/**
	 * Animates the row shown for a trip position and removes the entry only once the animation
	 * ends, so the row stays visible while the animation plays.
	 */
	private void removeListItem(final int positon){
		// ListView children cover only the visible rows, so the adapter position is turned into a
		// child index. With position 5 and first visible position 3, the row is child 2.
		int firstViewPosition = myTravelLV.getFirstVisiblePosition();
		View rowView = myTravelLV.getChildAt(positon-firstViewPosition);
		// The animation resource is loaded again for each delete, so each row gets its own
		// listener.
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.travel_item_delete);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// positon is an int, so this calls the index form of remove, not removal by value.
				// On the initial list, removing index 1 drops the 5 and leaves 6, 4, 3, 2, 1.
				testArr.remove(positon);
				// Makes the list query getCount again and rebind its rows, so the shifted entries
				// move into the freed place.
				myTravelLVAdapter.notifyDataSetChanged();
			}
		});
		// The animation plays on the on-screen row found above.
		rowView.startAnimation(animation);
	}
	
	
}
