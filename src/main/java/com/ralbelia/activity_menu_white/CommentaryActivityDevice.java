/*
 * Shows a paged, tabbed list of comments from the server, a form for posting a new one, and
 * per-row actions that send COMMENT_UP or COMMENT_FAVORITE requests or jump to one source's list.
 * onCreate builds every view in code, scaled from a 720×1280 reference, and wires the adapter, the
 * refresh listener and the message handler before the first request. GetServerData builds the body
 * through InputParams and merges each list reply into that source's cache through
 * AppendCommentaryData. It then points lstCommentary at that cache and reports failures, list
 * loads and posted comments to the handler as message 0 or 42. Tab, menu, source-link and
 * pull-down actions call InitObject first, so loading restarts at page 1.
 */
package com.ralbelia.activity_menu_white;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.model.Commentary;
import com.ralbelia.model.CommentaryResult;
import com.ralbelia.model.DBAfterLoginMainIndex;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.model.ErrorMessage;
import com.ralbelia.model.Paging;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity whose result code 215 is passed back to whatever started it: the return button, the
 * first arc-menu item and any child that returns 215 all set that result and finish this screen.
 */
public class CommentaryActivityDevice extends Activity
{

	private ImageLoader imageLoader;// 图片加载
	private DisplayImageOptions optionsDisPlayImage;// 用户图像uil显示选项
	/**
	 * Next id handed to a created view. It starts at 1 in onCreate and is post-incremented for
	 * each view, so RelativeLayout rules such as BELOW and RIGHT_OF can name siblings. List rows
	 * built later keep drawing from the same counter.
	 */
	private int intViewID;
	/**
	 * Base text size in dip, set to 13 in onCreate; other labels use offsets from it such as +3,
	 * +6 or −3.
	 */
	private int intTextSize;
	/**
	 * Height of one-line labels, 40/1280 of the screen height; on a 1920-pixel-high screen that is
	 * 40 * 1920 / 1280 = 60 px.
	 */
	private int intViewHeight;
	/**
	 * Application object cast to Global; it supplies screen size, car user id and server URL to
	 * every layout step and request.
	 */
	private Global global;// 全局参数
	/**
	 * Pull-to-refresh wrapper; its getRefreshableView is the ListView that MyAdapter fills.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Four-cell tab strip; its item click handler is also triggered programmatically from a row's
	 * source link.
	 */
	private GridView gridViewTab;
	/**
	 * It is the list the adapter counts and draws. After each list reply it is the very same
	 * object as one of the per-source caches below, so appends to that cache show up here.
	 */
	private ArrayList<Commentary> lstCommentary;// 服务器返回的评论集合
	/**
	 * Per-source caches, one per CommentaryType value. Each is null after InitObject, takes the
	 * first page's list object as it is, and grows through AppendCommentaryData on later pages.
	 */
	private ArrayList<Commentary> lstCommentaryAll;// 评论全部
	private ArrayList<Commentary> lstCommentaryDiagnosis;// 评诊断
	private ArrayList<Commentary> lstCommentaryBurglar;// 评防盗
	private ArrayList<Commentary> lstCommentaryTravelSelf;// 评自驾
	private ArrayList<Commentary> lstCommentaryElectronicDog;// 评行车
	private ArrayList<Commentary> lstCommentaryCuring;// 评养护
	private ArrayList<Commentary> lstCommentaryAccount;// 评记账
	private ArrayList<Commentary> lstCommentaryGameCar;// 评晒车
	private ArrayList<Commentary> lstCommentaryCarPool;// 评寻车
	private ArrayList<Commentary> lstCommentaryHappiness;// 评祝福
	/**
	 * Set by a row's click listener just before GetServerData runs; InitObject resets it to 0.
	 */
	private int intCommentaryIDCurrent;// 当前操作的评论ID
	/**
	 * Position in lstCommentary of the clicked row. ZAI and SHOUCANG requests read the row at this
	 * index, so it must be a valid position when they are sent; InitObject sets it to −1.
	 */
	private int intCommentaryItemIndex;// 点击的项的位置索引
	private int intUserIDCurrent;// 当前用户ID
	/**
	 * Selected list: 0 to 3 are the grid tabs, and 4 to 9 come from the more menu or a row's
	 * source link. It also tags entries in hmExpandAll, so expanded rows are remembered per list.
	 */
	private int intTabPageSelect = 0;// 选中的页标签Tab
	/**
	 * Last pager the server returned for each source. A null pager makes the next request for that
	 * source ask for page 1; otherwise it asks for getCurrentPage() + 1.
	 */
	private Paging pagingCommentaryAll;
	private Paging pagingCommentaryDiagnosis;
	private Paging pagingCommentaryBurglar;
	private Paging pagingCommentaryTravelSelf;
	private Paging pagingCommentaryElectronicDog;
	private Paging pagingCommentaryHappiness;
	private Paging pagingCommentaryCuring;
	private Paging pagingCommentaryAccount;
	private Paging pagingCommentaryGameCar;
	private Paging pagingCommentaryCarPool;
	/**
	 * True once a source's latest reply had currentPage equal to its total pages; pull-up then
	 * only ends the refresh animation instead of requesting more. Example: after page 5 of 5 the
	 * flag becomes true.
	 */
	private boolean isEarliestPagingCommentaryAll = false;
	private boolean isEarliestPagingDiagnosis = false;
	private boolean isEarliestPagingBurglar = false;
	private boolean isEarliestPagingTravelSelf = false;
	private boolean isEarliestPagingElectronicDog = false;
	private boolean isEarliestPagingHappiness = false;
	private boolean isEarliestPagingCuring = false;
	private boolean isEarliestPagingAccount = false;
	private boolean isEarliestPagingGameCar = false;
	private boolean isEarliestPagingCarPool = false;
	// 各种布局
	private RelativeLayout layoutCommentary;
	/**
	 * Panel holding five extra source entries. InitMoreListUI fills it, and InitPopupWindow wraps
	 * it in mPopupWindow. It starts INVISIBLE, and the more button toggles its visibility inside
	 * the popup.
	 */
	private LinearLayout layoutRelativeMore;
	/**
	 * Width of 200/720 of the screen, shared by the panel and the popup built around it.
	 */
	private RelativeLayout.LayoutParams layoutRelativeMoreParams;
	private Button returnButton;
	/**
	 * Its text is both the shown target and the input to GetCodeByName; an empty text blocks
	 * submission.
	 */
	private TextView commentaryTypeText;// 发送到选择类型
	private TextView textCount;// 输入字数统计
	private TextView lblSend;// 发表按钮
	private EditText txtCommentaryContent;// 评论内容
	private MyAdapter listViewAdapter;// 自定义ListView数据源适配器
	/**
	 * Adapter for the four fixed grid tabs, created in BindDataTab; notifying it redraws the
	 * highlight from intTabPageSelect.
	 */
	private BaseAdapter tabAdapter;
	private Handler messageHandler;// 接收消息通知Handle
	private FromType enumCurrFromType;// 当前请求的类型
	final String[] strModules = { "评自驾", "评祝福", "评记账", "评晒车", "评寻车" };
	private Map<Integer, Integer> hmExpandAll;// 全部显示的评论标识集(评论ID -> 页标签)
	/**
	 * Created once, lazily, by InitPopupWindow on the first tap of the more button.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Read from the stored login file by GetUserInfo; its avatar URL and nickname fill the
	 * composer header.
	 */
	private DBAfterLoginMainIndex userInfo;// 用户信息
	private ArcMenu arcMenu;
	/**
	 * Nickname passed in by the starting Intent and forwarded unchanged to PrizeActivity.
	 */
	private String myNickName;
	/**
	 * Arc-menu icons. Their order fixes the positions initArcMenu acts on: 0 finishes with result
	 * 215, 1 opens PrizeActivity, and 2 opens AboutUsActivity.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.src_path_to_buy,
			R.drawable.src_path_to_prize, R.drawable.src_path_to_service };
	/**
	 * Numeric codes sent as commentType. InputParams and GetCodeByName both use these values, and
	 * IDToName reads the same 1 to 9 range back from a row's type.
	 */
	private static enum CommentaryType
	{	// 评论类型(0:所有  1:评诊断  2:评防盗  3:评自驾  4:评行车  5:评养护  6:评记账  7:评晒车  8:评寻车  9:评祝福)
		COMMENTARYALL(0), DIAGNOSIS(1), BURGLAR(2), TRAVELSELF(3), ELECTRONICDOG(
				4), CURING(5), ACCOUNT(6), GAMECAR(7), CARPOOL(8),HAPPINESS(9);
		private int value = 0;

		private CommentaryType(int value)
		{
			this.value = value;
		}

		public int value()
		{
			return this.value;
		}
	}
	private final String logTag = "CommentaryActivityDevice";
	// 设备与像素比例
	private final double fDip = 1.07;
	/**
	 * Kind of request GetServerData sends. It picks the JSON fields in InputParams, the reply
	 * branch in onSuccess and the toast in the handler.
	 */
	private enum FromType
	{
		REQUEST_COMMENTARY, ZAI, SHOUCANG, REQUEST_COMMENTARY_DIAGNOSIS, REQUEST_COMMENTARY_BURGLAR, REQUEST_COMMENTARY_TRAVELSELF, REQUEST_COMMENTARY_ELECTRONICDOG, REQUEST_COMMENTARY_CURING, REQUEST_COMMENTARY_ACCOUNT, REQUEST_COMMENTARY_GAMECAR, REQUEST_COMMENTARY_CARPOOL, COMMENTARY_ADD, REQUEST_COMMENTARY_HAPPINESS
	}
	private boolean IsFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_commentary);
		global = (Global) getApplication();
		// A null car user id means the Application state was lost. It is refilled here, before
		// anything below reads screen sizes or the user id.
		if (global.getCarUserID() == null)
		{
			System.out.println("global 被销毁了");
			Log.i(logTag, "global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);// 重新获取下全局变量
		}
		layoutCommentary = (RelativeLayout) findViewById(R.id.commentary_layout);
		layoutCommentary.setClipChildren(true);
		myNickName = getIntent().getStringExtra("myNickName");
		// Must run before InitMainView, which reads the avatar URL and nickname from userInfo.
		userInfo = GetUserInfo();// 获取用户信息
		intViewID = 1;
		intTextSize = 13;
		intViewHeight = ((global.getScreenHeight() * 40) / 1280);

		// Display options and the loader must exist before InitMainView, which starts loading the
		// user's avatar.
		InitOptionsDisplayImage();
		imageLoader = ImageLoader.getInstance();
		// InitMainView creates gridViewTab and mPullRefreshListView, so it must come before the
		// adapter wiring below.
		InitMainView();
		// BindDataTab only creates tabAdapter; the next line attaches it.
		BindDataTab();
		gridViewTab.setAdapter(tabAdapter);
		// Starts empty, so the adapter's getCount returns 0 until the first reply replaces it.
		lstCommentary = new ArrayList<Commentary>();
		listViewAdapter = new MyAdapter();
		ListView listViewCommentary = mPullRefreshListView.getRefreshableView();
		// 设置拉拽监听器
		SetListenerRefresh();
		listViewCommentary.setAdapter(listViewAdapter);
		// The handler is created before any request, because GetServerData can post a failure
		// message synchronously when building the JSON fails.
		DoMessage();
		// Read before the first request, which sends it as appUserId.
		intUserIDCurrent = GetUserID();
		// Loads page 1 of all comments, since every pager is still null and tab 0 is already
		// selected.
		GetServerData(FromType.REQUEST_COMMENTARY);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mPullRefreshListView.setMode(Mode.BOTH);// 设置上拉下拉刷新
		IsFirst=true;
		hmExpandAll = new HashMap<Integer, Integer>();
		
	}

	@Override
	public void onBackPressed()
	{
		// The click handler sets result 215 and calls finish before the default back handling
		// runs, so a back press returns 215.
		returnButton.performClick();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A child returning 215 makes this screen return 215 and finish too, passing the code on
		// to whatever started it.
		if (resultCode == 215)
		{
			setResult(215);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the whole screen in code: title bar with return and more buttons, tab grid, composer
	 * (target picker, avatar, text box, counter, submit), pull-to-refresh list and an ArcMenu
	 * overlay. Widths use screen * N / 720 and heights screen * N / 1280 with integer division; on
	 * a 1080×1920 screen the title is 100 * 1920 / 1280 = 150 px high.
	 */
	private void InitMainView()
	{
		// 标题行1
		LayoutParams titleTopParams = new LayoutParams(global.getScreenWidth(),
				(100 * global.getScreenHeight()) / 1280);
		titleTopParams.leftMargin = 0;
		titleTopParams.topMargin = 0;
		TextView titleTop = new TextView(this);// 创建一个TextView
		titleTop.setText("我要评论");
		titleTop.setGravity(Gravity.CENTER);
		titleTop.setTextColor(Color.WHITE);// 设置字体颜色
		titleTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		titleTop.setBackgroundColor(Color.rgb(158, 194, 1));
		titleTop.setLayoutParams(titleTopParams);
		titleTop.setId(intViewID++);
		layoutCommentary.addView(titleTop);
		// 左上返回按钮
		LayoutParams returnButtonParam = new LayoutParams(
				((global.getScreenWidth() * 90) / 720),
				((global.getScreenHeight() * 90) / 1280));
		returnButtonParam.leftMargin = (global.getScreenWidth() * 10) / 720;
		// Centres the button vertically in the title: on a 1280-pixel-high screen, (100 − 90) / 2
		// = 5 px.
		returnButtonParam.topMargin = (titleTopParams.height - returnButtonParam.height) / 2;
		returnButton = new Button(this);
		returnButton.setLayoutParams(returnButtonParam);
		returnButton.setBackgroundResource(R.drawable.selector_common_return);
		returnButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// 215 is the code this screen and its children use to close; onActivityResult
				// passes it on.
				setResult(215);
				finish();
			}
		});
		layoutCommentary.addView(returnButton);
		// 右上更多区域
		LayoutParams textViewMoreParams = new LayoutParams(
				(global.getScreenHeight() * 50) / 1280,
				(global.getScreenHeight() * 50) / 1280);
		// Places the button at 640/720 of the screen width, near the right edge.
		textViewMoreParams.leftMargin = (global.getScreenWidth() * 640) / 720;
		textViewMoreParams.topMargin = (titleTopParams.height - textViewMoreParams.height) / 2;
		TextView textViewMore = new TextView(this);
		textViewMore.setLayoutParams(textViewMoreParams);
		textViewMore.setBackgroundResource(R.drawable.more);
		textViewMore.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The panel lives inside mPopupWindow. Hiding it only makes the content invisible;
				// showing it builds the popup on first use and anchors it under this view.
				if (layoutRelativeMore.getVisibility() == View.VISIBLE)
				{
					layoutRelativeMore.setVisibility(View.INVISIBLE);
				}
				else
				{
					layoutRelativeMore.setVisibility(View.VISIBLE);
					InitPopupWindow();
					mPopupWindow.showAsDropDown(textViewMore);
				}
			}
		});
		textViewMore.setGravity(Gravity.CENTER);
		textViewMore.setId(intViewID++);
		layoutCommentary.addView(textViewMore);
		// 右上更多布局
		textViewMore.setVisibility(View.GONE);
		layoutRelativeMoreParams = new LayoutParams(
				(global.getScreenWidth() * 200) / 720,
				LayoutParams.WRAP_CONTENT);
		InitMoreListUI();
		LayoutParams layoutLinearRelativeParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutLinearRelativeParams.addRule(RelativeLayout.BELOW,
				titleTop.getId());
		LinearLayout layoutLinearRelative = new LinearLayout(this);
		layoutLinearRelative.setLayoutParams(layoutLinearRelativeParams);
		layoutLinearRelative.setOrientation(LinearLayout.VERTICAL);
		layoutLinearRelative.setBackgroundColor(Color.WHITE);
		layoutCommentary.addView(layoutLinearRelative);
		// Tab切换区域
		LayoutParams layoutRelativeTabParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout layoutRelativeTab = new RelativeLayout(this);// 创建一个RelativeLayout布局
		layoutRelativeTab.setLayoutParams(layoutRelativeTabParams);
		layoutLinearRelative.addView(layoutRelativeTab);
		//滚动Tab
		LayoutParams gridViewTabParams = new LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				(global.getScreenHeight() * 85) / 1280);
		gridViewTab = new GridView(this);
		gridViewTab.setLayoutParams(gridViewTabParams);
		// Four columns match the four cells BindDataTab returns, each a quarter of the screen
		// wide.
		gridViewTab.setNumColumns(4);
		gridViewTab.setVerticalScrollBarEnabled(false);
		gridViewTab.setHorizontalScrollBarEnabled(false);
		gridViewTab.setId(intViewID++);
		gridViewTab.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				 // Tapping the selected tab does nothing. Otherwise the index is stored before the
				 // adapter is notified, so the redraw highlights the new tab, and InitObject drops
				 // every cache, so the request below asks for page 1.
				 if(intTabPageSelect == position){
				 return;
				 }else{
					 intTabPageSelect=position;
					 tabAdapter.notifyDataSetChanged();
					 InitObject();
				 }
				// Grid positions map to sources: 0 all, 1 DIAGNOSIS, 2 BURGLAR, 3 CURING. The
				// other sources are reached only through tab indexes 4 to 9.
				switch (position)
				{
				case 0:
					GetServerData(FromType.REQUEST_COMMENTARY);
					break;
				case 1:
					GetServerData(FromType.REQUEST_COMMENTARY_DIAGNOSIS);
					break;
				case 2:
					GetServerData(FromType.REQUEST_COMMENTARY_BURGLAR);
					break;
				case 3:
					GetServerData(FromType.REQUEST_COMMENTARY_CURING);
					break;
				}
				// Redraws the rows still shown and stops any refresh animation; the new rows
				// appear when the reply replaces lstCommentary.
				listViewAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		});
		layoutRelativeTab.addView(gridViewTab);
		// 评论输入区域
		LayoutParams layoutRelativeConsultInputParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutRelativeConsultInputParams.addRule(RelativeLayout.BELOW,
				titleTop.getId());
		RelativeLayout layoutRelativeConsultInput = new RelativeLayout(this);
		layoutRelativeConsultInput.setLayoutParams(layoutRelativeConsultInputParams);
		layoutRelativeConsultInput.setBackgroundColor(Color.WHITE);
		layoutRelativeConsultInput.setId(intViewID++);
		layoutRelativeConsultInput.setBackgroundColor(Color.rgb(242, 242, 242));
		layoutCommentary.addView(layoutRelativeConsultInput);
		//发送到
		LayoutParams lblNavigationTypeParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, (global.getScreenHeight() * 60) / 1280);
		lblNavigationTypeParam.leftMargin = (global.getScreenWidth() * 16) / 720;
		lblNavigationTypeParam.topMargin = (global.getScreenHeight() * 10) / 1280;
		TextView lblNavigationType = new TextView(this);
		lblNavigationType.setLayoutParams(lblNavigationTypeParam);
		lblNavigationType.setTextColor(Color.BLACK);// 设置字体颜色
		lblNavigationType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		lblNavigationType.setGravity(Gravity.CENTER);
		lblNavigationType.setText("发送到：  ");
		lblNavigationType.setId(intViewID++);
		layoutRelativeConsultInput.addView(lblNavigationType);
		LayoutParams layoutCommentaryTypeParam = new LayoutParams(
				(global.getScreenWidth() * 260) / 720,
				(global.getScreenHeight() * 60) / 1280);
		layoutCommentaryTypeParam.addRule(RelativeLayout.RIGHT_OF,lblNavigationType.getId());// 居右显示
		layoutCommentaryTypeParam.topMargin = lblNavigationTypeParam.topMargin;
		RelativeLayout layoutNavigationType = new RelativeLayout(this);
		layoutNavigationType.setLayoutParams(layoutCommentaryTypeParam);
		layoutNavigationType
				.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		layoutRelativeConsultInput.addView(layoutNavigationType);
		//
		LayoutParams txtNavigationTypeParam = new LayoutParams(
				(global.getScreenWidth() * 200) / 720,
				layoutCommentaryTypeParam.height);
		txtNavigationTypeParam.leftMargin = 0;
		txtNavigationTypeParam.topMargin = 0;
		commentaryTypeText = new TextView(this);// 创建一个TextView
		commentaryTypeText.setLayoutParams(txtNavigationTypeParam);
		commentaryTypeText.setTextColor(Color.BLACK);// 设置字体颜色
		commentaryTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		commentaryTypeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		commentaryTypeText.setText("");
		commentaryTypeText.setId(intViewID++);
		// Left padding of 20/720 of the width indents the chosen label inside the grey box.
		commentaryTypeText.setPadding((global.getScreenWidth() * 20) / 720, 0,0, 0);
		layoutNavigationType.addView(commentaryTypeText);
		//
		LayoutParams lineNavigationTypeParam = new LayoutParams(1,
				layoutCommentaryTypeParam.height);
		lineNavigationTypeParam.addRule(RelativeLayout.RIGHT_OF,commentaryTypeText.getId());// 居右显示
		lineNavigationTypeParam.addRule(RelativeLayout.CENTER_VERTICAL);
		View lineNavigationType = new View(this);
		lineNavigationType.setLayoutParams(lineNavigationTypeParam);
		lineNavigationType.setBackgroundColor(Color.rgb(160, 163, 143));
		lineNavigationType.setId(intViewID++);
		layoutNavigationType.addView(lineNavigationType);
		//
		LayoutParams layoutDropDownAreaParam = new LayoutParams(
				(global.getScreenWidth() * 60) / 720,
				layoutCommentaryTypeParam.height);
		layoutDropDownAreaParam.addRule(RelativeLayout.RIGHT_OF,lineNavigationType.getId());
		layoutDropDownAreaParam.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout layoutDropDownArea = new RelativeLayout(this);
		layoutDropDownArea.setLayoutParams(layoutDropDownAreaParam);
		layoutNavigationType.addView(layoutDropDownArea);
		//
		LayoutParams btnDropDownParam = new LayoutParams(
				(global.getScreenWidth() * 60) / 720,
				layoutCommentaryTypeParam.height);
		btnDropDownParam.leftMargin = 0;
		btnDropDownParam.topMargin = 0;
		Button btnDropDown = new Button(this);
		btnDropDown.setLayoutParams(btnDropDownParam);
		// A transparent button fills the 60/720 drop-down area to catch taps; the small arrow
		// added after it draws on top.
		btnDropDown.setBackgroundColor(Color.TRANSPARENT);
		btnDropDown.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The dialog offers eight targets. Each label must match one in GetCodeByName, or
				// the comment is sent with commentType 0.
				final String[] strsNavigationType = { "评诊断", "评防盗", "评养护",
						"评自驾", "评祝福", "评记账", "评晒车", "评寻车" };
				AlertDialog distanceDialog = new AlertDialog.Builder(
						CommentaryActivityDevice.this)
						.setTitle("类型")
						.setItems(strsNavigationType,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface arg0,
											int which)
									{
										// Only the label is stored; GetCodeByName turns it into
										// the numeric code when the comment is sent.
										String dis = strsNavigationType[which];
										commentaryTypeText.setText(dis);
									}
								})
						.setNegativeButton("取消", null).create();
				distanceDialog.show();
			}
		});
		layoutDropDownArea.addView(btnDropDown);
		//
		LayoutParams imgDropDownParam = new LayoutParams(
				(global.getScreenWidth() * 11) / 720,
				(global.getScreenHeight() * 7) / 1280);
		imgDropDownParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgDropDownParam.topMargin = 0;
		View dropDown = new View(this);
		dropDown.setLayoutParams(imgDropDownParam);
		dropDown.setBackgroundResource(R.drawable.src_travel_pull_down);
		layoutDropDownArea.addView(dropDown);
		
		// 用户头像区域
		LayoutParams imageViewPhotoParams = new LayoutParams(
				(global.getScreenWidth() * 100) / 720,
				(global.getScreenHeight() * 100) / 1280);
		imageViewPhotoParams.leftMargin = (global.getScreenWidth() * 16) / 720;
		// The top margin sits below the target row: 20/1280 of the screen height plus that row's
		// height.
		imageViewPhotoParams.topMargin = (global.getScreenHeight() * 20) / 1280 + layoutCommentaryTypeParam.height;
		ImageView imageViewPhoto = new ImageView(this);
		imageViewPhoto.setLayoutParams(imageViewPhotoParams);
		imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
		imageViewPhoto.setId(intViewID++);
		layoutRelativeConsultInput.addView(imageViewPhoto);
		// 设置用户头像
		String urlUserLogo = userInfo.getUserLogo();
		System.out.println("userInfo对象：" + userInfo+ "---optionsDisPlayImage: "+optionsDisPlayImage);
		System.out.println("getUserLogo："+userInfo.getUserLogo());
		// Loads asynchronously into the photo; the optionsDisPlayImage defaults cover an empty or
		// failing URL.
		imageLoader.displayImage(urlUserLogo, imageViewPhoto,optionsDisPlayImage);
		// 头像边框
		View viewPhotoBorder = new View(this);
		// Shares the avatar's layout params, so the border frame lies exactly over the photo.
		viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
		viewPhotoBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		layoutRelativeConsultInput.addView(viewPhotoBorder);
		// 用户昵称
		LayoutParams textViewUserNameParams = new LayoutParams(
				imageViewPhotoParams.width, intViewHeight);
		textViewUserNameParams.leftMargin = (global.getScreenWidth() * 16) / 720;
		textViewUserNameParams.topMargin = (global.getScreenHeight() * 10) / 1280;
		textViewUserNameParams.addRule(RelativeLayout.BELOW,imageViewPhoto.getId());
		TextView textViewUserName = new TextView(this);
		textViewUserName.setLayoutParams(textViewUserNameParams);
		textViewUserName.setTextColor(Color.rgb(255, 132, 0));
		textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize - 3);
		textViewUserName.setText(userInfo.getNickName());
		textViewUserName.setSingleLine(true);
		textViewUserName.setMaxEms(4);
		textViewUserName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		textViewUserName.setGravity(Gravity.CENTER);
		layoutRelativeConsultInput.addView(textViewUserName);
		// 倒三角
		LayoutParams arrowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.leftMargin = (global.getScreenWidth() * 7) / 720;
		arrowParams.addRule(RelativeLayout.RIGHT_OF, imageViewPhoto.getId());// 居右显示
		// The arrow's top is 30/1280 lower than the bubble's (50 versus 20), placing its tip
		// beside the text box.
		arrowParams.topMargin = (global.getScreenHeight() * 50) / 1280 + layoutCommentaryTypeParam.height;
		TextView arrow = new TextView(this);
		arrow.setBackgroundResource(R.drawable.left_arrow_top_consult);
		arrow.setLayoutParams(arrowParams);
		arrow.setId(intViewID++);
		layoutRelativeConsultInput.addView(arrow);
		// 评论内容区域
		LayoutParams layoutConsultContentAddParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A small negative margin of −3/720 of the width pulls the bubble left under the arrow.
		layoutConsultContentAddParams.leftMargin = (global.getScreenWidth() * -3) / 720;
		layoutConsultContentAddParams.topMargin = (global.getScreenHeight() * 20) / 1280 + layoutCommentaryTypeParam.height;
		layoutConsultContentAddParams.addRule(RelativeLayout.RIGHT_OF,arrow.getId());// 居右显示
		RelativeLayout layoutConsultContentAdd = new RelativeLayout(this);
		layoutConsultContentAdd.setLayoutParams(layoutConsultContentAddParams);
		layoutConsultContentAdd.setId(intViewID++);
		layoutConsultContentAdd.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
		layoutConsultContentAdd.setPadding((global.getScreenWidth() * 5) / 720,(global.getScreenHeight() * 5) / 1280,(global.getScreenWidth() * 5) / 720,(global.getScreenHeight() * 5) / 1280);
		layoutRelativeConsultInput.addView(layoutConsultContentAdd);
		// Brought to the front so the bubble, added after it, does not cover the arrow's tip.
		arrow.bringToFront();
		// 评论内容文本框
		LayoutParams txtConsultContentParams = new LayoutParams(
				(global.getScreenWidth() * (int) Math.rint(428.00)) / 720,
				LayoutParams.WRAP_CONTENT);
		txtCommentaryContent = new EditText(this);
		txtCommentaryContent.setLayoutParams(txtConsultContentParams);
		txtCommentaryContent.setTextColor(Color.rgb(122, 122, 122));// 设置字体颜色
		txtCommentaryContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		txtCommentaryContent.setBackgroundColor(Color.rgb(255, 255, 255));
		txtCommentaryContent.setId(intViewID++);
		txtCommentaryContent.setInputType(InputType.TYPE_CLASS_TEXT);
		txtCommentaryContent.setGravity(Gravity.LEFT | Gravity.TOP);
		// Multi-line input fixed at three visible lines.
		txtCommentaryContent.setSingleLine(false);
		txtCommentaryContent.setMinLines(3);
		txtCommentaryContent.setMaxLines(3);
		// LengthFilter caps input at 100 characters, the same figure the counter below subtracts
		// from.
		InputFilter[] filters = { new InputFilter.LengthFilter(100) };
		txtCommentaryContent.setFilters(filters);
		txtCommentaryContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				if (txtCommentaryContent != null){
				
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				if (txtCommentaryContent != null){
				}
				}
			@Override
			public void afterTextChanged(Editable s)
			{
				if (txtCommentaryContent != null){
					// The remaining count is 100 minus the current length: with 37 characters
					// typed it shows 63, and the filter keeps it from going below 0.
					textCount.setText("还可输入" + (100 - s.length()) + "字");	
					}
				}
			});
		layoutConsultContentAdd.addView(txtCommentaryContent);
		// 字数统计
		LayoutParams textCountParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Puts the counter 380/720 of the width in from the bubble's left margin, just under the
		// bubble.
		textCountParams.leftMargin = layoutConsultContentAddParams.leftMargin + (global.getScreenWidth() * 380) / 720;
		textCountParams.addRule(RelativeLayout.BELOW,layoutConsultContentAdd.getId());
		textCountParams.topMargin = (global.getScreenHeight() * 7) / 1280;
		textCount = new TextView(this);
		textCount.setTextColor(Color.rgb(122, 122, 122));// 设置字体颜色
		textCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		textCount.setLayoutParams(textCountParams);
		textCount.setText("还可输入100字");
		textCount.setId(intViewID++);
		layoutRelativeConsultInput.addView(textCount);
		// 发表按钮
		LayoutParams lblSendParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lblSendParam.leftMargin = (global.getScreenWidth() * 25) / 720;
		lblSendParam.addRule(RelativeLayout.RIGHT_OF,layoutConsultContentAdd.getId());// 居右显示
		// Same top offset as the arrow, 50/1280 plus the target row height, so the submit label
		// lines up with it.
		lblSendParam.topMargin = (global.getScreenHeight() * 50) / 1280 + layoutCommentaryTypeParam.height;
		lblSend = new TextView(this);
		lblSend.setLayoutParams(lblSendParam);
		lblSend.setTextColor(Color.WHITE);// 设置字体颜色
		lblSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize+6);
		lblSend.setText("提交");
		lblSend.setBackgroundResource(R.drawable.commit);// 设置圆角背景
		lblSend.setId(intViewID++);
		lblSend.setGravity(Gravity.CENTER);
		lblSend.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Validation order: empty trimmed content is reported first, then an empty target.
				// Either case shows a centred toast and moves focus to the offending field.
				if (txtCommentaryContent != null && txtCommentaryContent.getText().toString().trim().length() == 0)
				{// 内容为空
					Prompt(CommentaryActivityDevice.this, "评论内容不能为空！", true);
					txtCommentaryContent.requestFocus();
				}else if(commentaryTypeText != null && commentaryTypeText.getText().toString().trim().length() == 0){
					Prompt(CommentaryActivityDevice.this, "发送到不能为空！", true);
					commentaryTypeText.requestFocus();
				}
				else
				{
					// Stays disabled until the reply for COMMENTARY_ADD, success or failure,
					// re-enables it, which blocks a second submit while the request is pending.
					lblSend.setEnabled(false);
					StringBuilder strContent = new StringBuilder();
					strContent.append("\n评论内容：" + txtCommentaryContent.getText().toString().trim());
					// InputParams reads the text box and target label again while building the
					// body, which happens synchronously in this call.
					GetServerData(FromType.COMMENTARY_ADD);
				}
			}
		});
		layoutRelativeConsultInput.addView(lblSend);
		// 水平分隔线
		LayoutParams lineHorizontalParams = new LayoutParams(
				LayoutParams.FILL_PARENT, (global.getScreenHeight() * 5) / 1280);
		// The divider sits below the composer, and the list is placed below the divider.
		lineHorizontalParams.addRule(RelativeLayout.BELOW,
				layoutRelativeConsultInput.getId());
		TextView lineHorizontal = new TextView(this);
		lineHorizontal.setLayoutParams(lineHorizontalParams);
		lineHorizontal.setBackgroundResource(R.drawable.line_horizontal_consult);
		lineHorizontal.setId(intViewID++);
		layoutCommentary.addView(lineHorizontal);
		// 下拉刷新
		LayoutParams listViewCommentaryParams = new LayoutParams(
				LayoutParams.FILL_PARENT, global.getScreenHeight() - titleTopParams.height - gridViewTabParams.height);
		listViewCommentaryParams.addRule(RelativeLayout.BELOW,lineHorizontal.getId());
		mPullRefreshListView = new PullToRefreshListView(this);
		mPullRefreshListView.setLayoutParams(listViewCommentaryParams);
		mPullRefreshListView.setBackgroundColor(Color.WHITE);
		// A zero cache colour hint, no fading edges and a transparent selector keep the background
		// white while scrolling and leave tapped rows untinted.
		mPullRefreshListView.getRefreshableView().setCacheColorHint(0);
		mPullRefreshListView.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
		mPullRefreshListView.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		mPullRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		layoutCommentary.addView(mPullRefreshListView);
		
		// 协助型初始化
		arcMenu = new ArcMenu(this);
		// Turning clipping off lets the menu's items draw outside the menu's own bounds when it
		// opens.
		arcMenu.setClipChildren(false);
		initArcMenu(arcMenu, ITEM_DRAWABLES);
		LayoutParams arcMenuParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored to the bottom left, with both margins taken from the width (20/720).
		arcMenuParam.leftMargin = (global.getScreenWidth() * 20) / 720;//左下
		arcMenuParam.bottomMargin = (global.getScreenWidth() * 20) / 720;
		arcMenuParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		arcMenu.setLayoutParams(arcMenuParam);
		arcMenu.setBackgroundColor(Color.TRANSPARENT);
		layoutCommentary.addView(arcMenu);
		// 用户ID小于1000000000时不显示菜单
		if(Long.parseLong(global.getCarUserID())<1000000000){
			arcMenu.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds one row's view tree into parent and records the views in the ViewHolder; MyAdapter
	 * calls it once per newly created row, and recycled rows reuse the result. A left column holds
	 * avatar, border and nickname; a right column holds an arrow, the comment bubble, a line with
	 * the textViewQUANWEN link, date and source, and the textViewZAI and textViewSHOUCANG actions.
	 */
	private void InitListUI(ViewHolder item, View parent)
	{
		LayoutParams layoutLinearLinearParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		item.layoutLinearLinear = new RelativeLayout(this);
		item.layoutLinearLinear.setLayoutParams(layoutLinearLinearParams);
		item.layoutLinearLinear.setBackgroundResource(R.drawable.corners_bg_commentary_kuang);
		item.layoutLinearLinear.setPadding((global.getScreenWidth() * 20) / 720,(global.getScreenHeight() * 20) / 1280,(global.getScreenWidth() * 20) / 720,(global.getScreenHeight() * 20) / 1280);
		((RelativeLayout) parent).addView(item.layoutLinearLinear);
		// 左侧
		LayoutParams layoutLinearLeftParams = new LayoutParams(
				(global.getScreenWidth() * 120) / 720,
				LayoutParams.FILL_PARENT);
		item.layoutLinearLeft = new RelativeLayout(this);
		item.layoutLinearLeft.setLayoutParams(layoutLinearLeftParams);
		item.layoutLinearLeft.setBackgroundColor(Color.WHITE);
		item.layoutLinearLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		item.layoutLinearLeft.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearLeft);
		// 用户头像
		LayoutParams imageViewPhotoParams = new LayoutParams(
				(global.getScreenWidth() * 100) / 720,
				(global.getScreenHeight() * 100) / 1280);
		imageViewPhotoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		item.imageViewPhoto = new ImageView(this);
		item.imageViewPhoto.setLayoutParams(imageViewPhotoParams);
		item.imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
		item.imageViewPhoto.setId(intViewID++);
		item.layoutLinearLeft.addView(item.imageViewPhoto);
		// 头像边框
		View viewPhotoBorder = new View(this);
		viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
		viewPhotoBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		item.layoutLinearLeft.addView(viewPhotoBorder);
		// 用户昵称
		LayoutParams textViewUserNameParams = new LayoutParams(
				LayoutParams.FILL_PARENT, intViewHeight);
		textViewUserNameParams.topMargin = (global.getScreenHeight() * 21) / 1280;
		textViewUserNameParams.addRule(RelativeLayout.BELOW,item.imageViewPhoto.getId());
		item.textViewUserName = new TextView(this);
		item.textViewUserName.setLayoutParams(textViewUserNameParams);
		item.textViewUserName.setTextColor(Color.rgb(255, 132, 0));
		item.textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewUserName.setText("");
		item.textViewUserName.setSingleLine(true);
		item.textViewUserName.setMaxEms(4);
		item.textViewUserName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		item.textViewUserName.setGravity(Gravity.CENTER);
		item.layoutLinearLeft.addView(item.textViewUserName);
		// 评论
		LayoutParams layoutLinearRightParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutLinearRightParams.addRule(RelativeLayout.RIGHT_OF,item.layoutLinearLeft.getId());// 居右显示
		item.layoutLinearRight = new RelativeLayout(this);
		item.layoutLinearRight.setLayoutParams(layoutLinearRightParams);
		item.layoutLinearRight.setBackgroundColor(Color.WHITE);
		item.layoutLinearRight.setGravity(Gravity.RIGHT);
		item.layoutLinearRight.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearRight);
		// 倒三角
		LayoutParams arrowParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.topMargin = (global.getScreenHeight() * 38) / 1280;
		item.arrow = new TextView(this);
		item.arrow.setBackgroundResource(R.drawable.left_arrow);
		item.arrow.setLayoutParams(arrowParams);
		item.arrow.setId(intViewID++);
		item.layoutLinearRight.addView(item.arrow);

		// 评论内容区域
		LayoutParams layoutLinearTextViewParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// A negative margin of −3/1280 of the height overlaps the bubble with the arrow, which is
		// brought to the front after the bubble is added.
		layoutLinearTextViewParams.leftMargin = (global.getScreenHeight() * -3) / 1280;
		layoutLinearTextViewParams.addRule(RelativeLayout.RIGHT_OF,item.arrow.getId());// 居右显示
		item.layoutLinearTextView = new RelativeLayout(this);
		item.layoutLinearTextView.setLayoutParams(layoutLinearTextViewParams);
		item.layoutLinearTextView.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
		item.layoutLinearTextView.setId(intViewID++);
		item.layoutLinearRight.addView(item.layoutLinearTextView);
		item.arrow.bringToFront();
		// 评论内容区域左侧边界
		LayoutParams layoutRelativeCommentaryLeftMarginParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		item.layoutRelativeCommentaryLeftMargin = new RelativeLayout(this);
		item.layoutRelativeCommentaryLeftMargin.setLayoutParams(layoutRelativeCommentaryLeftMarginParams);
		item.layoutRelativeCommentaryLeftMargin.setId(intViewID++);
		item.layoutLinearTextView.addView(item.layoutRelativeCommentaryLeftMargin);
		// 评论内容
		LayoutParams textViewCommentaryParams = new LayoutParams((global.getScreenWidth() * (int) Math.rint(518.95)) / 720,LayoutParams.WRAP_CONTENT);
		textViewCommentaryParams.leftMargin = (global.getScreenWidth() * 22) / 720;
		textViewCommentaryParams.topMargin = (global.getScreenHeight() * 20) / 1280;
		textViewCommentaryParams.rightMargin = textViewCommentaryParams.leftMargin;
		item.textViewCommentary = new TextView(this);
		item.textViewCommentary.setLayoutParams(textViewCommentaryParams);
		item.textViewCommentary.setTextColor(Color.rgb(42, 42, 42));
		item.textViewCommentary.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		// Fixed at two lines; the textViewQUANWEN link raises maxLines to 100 to show the whole
		// text.
		item.textViewCommentary.setMinLines(2);
		item.textViewCommentary.setMaxLines(2);// 两行
		item.textViewCommentary.setText("");
		item.textViewCommentary.setLineSpacing((global.getScreenHeight() * 8) / 1280, 1.0f);// 行高
		item.textViewCommentary.setId(intViewID++);
		item.layoutRelativeCommentaryLeftMargin.addView(item.textViewCommentary);
		// 全文日期来源区域
		LayoutParams layoutRelativeTextViewQUANWEIParams = new LayoutParams(
				textViewCommentaryParams.width, intViewHeight+(global.getScreenHeight() * 10) / 1280);
		layoutRelativeTextViewQUANWEIParams.leftMargin = layoutRelativeCommentaryLeftMarginParams.leftMargin + 
				item.layoutRelativeCommentaryLeftMargin.getPaddingLeft();
		layoutRelativeTextViewQUANWEIParams.rightMargin = textViewCommentaryParams.rightMargin;
		layoutRelativeTextViewQUANWEIParams.addRule(RelativeLayout.BELOW,item.layoutRelativeCommentaryLeftMargin.getId());
		item.layoutRelativeTextViewQUANWEI = new RelativeLayout(this);
		item.layoutRelativeTextViewQUANWEI.setLayoutParams(layoutRelativeTextViewQUANWEIParams);
		item.layoutRelativeTextViewQUANWEI.setPadding(0, 0, 0,(global.getScreenHeight() * 10) / 1280);
		item.layoutRelativeTextViewQUANWEI.setId(intViewID++);
		item.layoutLinearTextView.addView(item.layoutRelativeTextViewQUANWEI);
		// 全文
		LayoutParams textViewQUANWENParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewQUANWENParams.leftMargin = textViewCommentaryParams.leftMargin;
		textViewQUANWENParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		item.textViewQUANWEN = new TextView(this);
		item.textViewQUANWEN.setLayoutParams(textViewQUANWENParams);
		item.textViewQUANWEN.setTextColor(Color.BLUE);
		item.textViewQUANWEN.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewQUANWEN.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewQUANWEN.setText("");
		item.textViewQUANWEN.setId(intViewID++);
		item.textViewQUANWEN.setPadding(0, 0, 0,(global.getScreenHeight() * 10) / 1280);
		item.layoutRelativeTextViewQUANWEI.addView(item.textViewQUANWEN);
		// 评论时间
		LayoutParams commentaryTimeParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, intViewHeight);
		commentaryTimeParams.addRule(RelativeLayout.RIGHT_OF,item.textViewQUANWEN.getId());// 居右显示
		item.commentaryTime = new TextView(this);
		item.commentaryTime.setLayoutParams(commentaryTimeParams);
		item.commentaryTime.setTextColor(Color.rgb(193, 193, 193));
		item.commentaryTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.commentaryTime.setGravity(Gravity.CENTER_VERTICAL);
		item.commentaryTime.setText("");
		item.commentaryTime.setSingleLine(true);
		item.layoutRelativeTextViewQUANWEI.addView(item.commentaryTime);
		// 评论来源
		LayoutParams textViewFromParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, intViewHeight);
		// The source label sits at the right end of the date line; getView sets its text from the
		// row's type.
		textViewFromParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		item.textViewFrom = new TextView(this);
		item.textViewFrom.setLayoutParams(textViewFromParams);
		item.textViewFrom.setTextColor(Color.rgb(255, 0, 0));
		item.textViewFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewFrom.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewFrom.setText("");
		item.layoutRelativeTextViewQUANWEI.addView(item.textViewFrom);
		// 赞、收藏区域
		LayoutParams layoutRelativeActionParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutRelativeActionParams.topMargin = (global.getScreenHeight() * 18) / 1280;
		layoutRelativeActionParams.addRule(RelativeLayout.BELOW,item.layoutLinearTextView.getId());
		item.layoutRelativeAction = new RelativeLayout(this);
		item.layoutRelativeAction.setLayoutParams(layoutRelativeActionParams);
		item.layoutRelativeAction.setPadding(0, (global.getScreenHeight() * 5) / 1280,0,0);
		item.layoutLinearRight.addView(item.layoutRelativeAction);
		// 赞
		LayoutParams textViewZAIParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, intViewHeight+(global.getScreenHeight() * 10) / 1280);
		// Starts 280/720 of the width in, with the textViewSHOUCANG label placed to its right.
		textViewZAIParams.leftMargin = (global.getScreenWidth() * 280) / 720;
		item.textViewZAI = new TextView(this);
		item.textViewZAI.setLayoutParams(textViewZAIParams);
		item.textViewZAI.setTextColor(Color.BLACK);
		item.textViewZAI.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewZAI.setPadding(0,0,(global.getScreenWidth() * 30) / 720,(global.getScreenHeight() * 10) / 1280);
		item.textViewZAI.setId(intViewID++);
		item.textViewZAI.setText("赞(0)");
		item.textViewZAI.setGravity(Gravity.RIGHT);
		item.layoutRelativeAction.addView(item.textViewZAI);
		// 收藏
		LayoutParams textViewSHOUCANGParams = new LayoutParams(
				(global.getScreenWidth() * 140) / 720, intViewHeight+(global.getScreenHeight() * 10) / 1280);
		textViewSHOUCANGParams.rightMargin = (global.getScreenWidth() * 10) / 720;
		textViewSHOUCANGParams.addRule(RelativeLayout.RIGHT_OF,item.textViewZAI.getId());// 居右显示
		item.textViewSHOUCANG = new TextView(this);
		item.textViewSHOUCANG.setLayoutParams(textViewSHOUCANGParams);
		item.textViewSHOUCANG.setTextColor(Color.BLACK);
		item.textViewSHOUCANG.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewSHOUCANG.setText("");
		item.textViewSHOUCANG.setGravity(Gravity.RIGHT);
		item.textViewSHOUCANG.setPadding(0,0,0,(global.getScreenHeight() * 10)/1280);
		item.layoutRelativeAction.addView(item.textViewSHOUCANG);
	}

	/**
	 * Creates a four-cell adapter that builds a fresh TextView per call, a quarter of the screen
	 * wide, labelled by position and given the selected background when its position equals
	 * intTabPageSelect. With intTabPageSelect at 4 to 9, no cell is highlighted.
	 */
	private void BindDataTab()
	{
		// 绑定数据
		tabAdapter = new BaseAdapter()
		{
			@Override
			public long getItemId(int arg0)
			{
				return arg0;
			}
			@Override
			public Object getItem(int arg0)
			{
				return arg0;
			}
			@Override
			public int getCount()
			{
				return 4;
			}
			@Override
			public View getView(final int position, View arg1,ViewGroup arg2)
			{
				AbsListView.LayoutParams travelItemParam = new AbsListView.LayoutParams(global.getScreenWidth()/4, 
						(global.getScreenHeight()*85)/1280);
				TextView item = new TextView(CommentaryActivityDevice.this);
				item.setTextColor(Color.rgb(255,255,255));
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize+3);
				item.setLayoutParams(travelItemParam);
				item.setGravity(Gravity.CENTER);
				switch (position)
				{
				case 0:
					item.setText("所有评论");
					break;
				case 1:
					item.setText("评诊断");
					break;
				case 2:
					item.setText("评防盗");
					break;
				case 3:
					item.setText("评养护");
					break;
				}
				if(intTabPageSelect == position){
					item.setBackgroundResource(R.drawable.commentary_tab_selected);
				}else{
					item.setBackgroundResource(R.drawable.commentary_tab);
				}
				return item;
			}
		};
	}

	/**
	 * Returns false when there is no active network, otherwise the active network's isAvailable()
	 * value.
	 */
	private boolean checkNetWorkStatus()
	{
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null)
		{
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	/**
	 * Measures text with a new TextPaint whose size is taken as pixels; getView uses the result
	 * only in a log line.
	 */
	private float GetTextWidth(String text, float Size)
	{
		// 新建画笔对象(动态类)
		TextPaint FontPaint = new TextPaint();
		FontPaint.setTextSize(Size);
		return FontPaint.measureText(text);
	}

	/**
	 * Maps a row's type code 1 to 9 to its source name for the source line; any other code yields
	 * an empty name.
	 */
	private String IDToName(int ID)
	{
		switch (ID)
		{
		// 根据来源ID判断：1代表诊断宝,2代表防盗宝,3代表自驾宝,4代表行车宝,5代表养护宝,6代表记账宝,7代表晒车宝,8代表寻车宝,9代表祝福宝
		case 1:
			return "诊断宝";
		case 2:
			return "防盗宝";
		case 3:
			return "自驾宝";
		case 4:
			return "行车宝";
		case 5:
			return "养护宝";
		case 6:
			return "记账宝";
		case 7:
			return "晒车宝";
		case 8:
			return "寻车宝";
		case 9:
			return "祝福宝";
		}
		return "";
	}

	/**
	 * Rows and the composer show the default avatar while loading, for an empty URL and on
	 * failure, and images are cached in memory and on disk. Resetting the view before loading
	 * keeps a recycled row from briefly showing the previous row's avatar, and a corner radius of
	 * 0 leaves square corners.
	 */
	private void InitOptionsDisplayImage()
	{
		optionsDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.src_common_default_avatar)
				// 解码过程中
				.showImageForEmptyUri(R.drawable.src_common_default_avatar)
				// 空url图片
				.showImageOnFail(R.drawable.src_common_default_avatar)
				// 加载出错
				.cacheInMemory(true)// 缓存到内存
				.cacheOnDisc(true)// 缓存到磁盘
				.considerExifParams(true)// 识别旋转角度勾选
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))// 圆角图片
				.resetViewBeforeLoading(true).// 每次显示图片前重新设置参数
				build();
	}

	/**
	 * Applied to every JSON key; the literal keys contain no spaces, so it returns them unchanged.
	 */
	private String Trim(String strSource)
	{
		return strSource.trim();
	}

	/**
	 * Adds the fields specific to fromType to the shared body and returns the same object. List
	 * requests send COMMENT with a CommentaryType code and currentPage as the last pager's page +
	 * 1, or 1 when that pager is null; after page 2 it asks for 3. A JSONException is printed and
	 * the body is returned without the fields after the failing put.
	 */
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType)
	{
		switch (fromType)
		{
		case REQUEST_COMMENTARY_DIAGNOSIS:
			try
			{
				jsonObject.put(Trim("consultCommentType"), "COMMENT");
				jsonObject.put(Trim("commentType"),CommentaryType.DIAGNOSIS.value());
				if (pagingCommentaryDiagnosis != null)
				{
					jsonObject.put(Trim("currentPage"), pagingCommentaryDiagnosis.getCurrentPage() + 1);
				}
				else
				{
					jsonObject.put(Trim("currentPage"), 1);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_BURGLAR:
			try
			{
				jsonObject.put(Trim("consultCommentType"), "COMMENT");
				jsonObject.put(Trim("commentType"),CommentaryType.BURGLAR.value());
				if (pagingCommentaryBurglar != null)
				{
					jsonObject.put(Trim("currentPage"), pagingCommentaryBurglar.getCurrentPage() + 1);
				}
				else
				{
					jsonObject.put(Trim("currentPage"), 1);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
			case REQUEST_COMMENTARY_TRAVELSELF:
				try
				{
					jsonObject.put(Trim("consultCommentType"), "COMMENT");
					jsonObject.put(Trim("commentType"),CommentaryType.TRAVELSELF.value());
					if (pagingCommentaryTravelSelf != null)
					{
						jsonObject.put(Trim("currentPage"), pagingCommentaryTravelSelf.getCurrentPage() + 1);
					}
					else
					{
						jsonObject.put(Trim("currentPage"), 1);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
				case REQUEST_COMMENTARY_ELECTRONICDOG:
					try
					{
						jsonObject.put(Trim("consultCommentType"), "COMMENT");
						jsonObject.put(Trim("commentType"),CommentaryType.ELECTRONICDOG.value());
						if (pagingCommentaryElectronicDog != null)
						{
							jsonObject.put(Trim("currentPage"), pagingCommentaryElectronicDog.getCurrentPage() + 1);
						}
						else
						{
							jsonObject.put(Trim("currentPage"), 1);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
					case REQUEST_COMMENTARY_HAPPINESS:
						try
						{
							jsonObject.put(Trim("consultCommentType"), "COMMENT");
							jsonObject.put(Trim("commentType"),CommentaryType.HAPPINESS.value());
							if (pagingCommentaryHappiness != null)
							{
								jsonObject.put(Trim("currentPage"), pagingCommentaryHappiness.getCurrentPage() + 1);
							}
							else
							{
								jsonObject.put(Trim("currentPage"), 1);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
			case REQUEST_COMMENTARY_CURING:
				try
				{
					jsonObject.put(Trim("consultCommentType"), "COMMENT");
					jsonObject.put(Trim("commentType"),CommentaryType.CURING.value());
					if (pagingCommentaryCuring != null)
					{
						jsonObject.put(Trim("currentPage"), pagingCommentaryCuring.getCurrentPage() + 1);
					}
					else
					{
						jsonObject.put(Trim("currentPage"), 1);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
				case REQUEST_COMMENTARY_ACCOUNT:
					try
					{
						jsonObject.put(Trim("consultCommentType"), "COMMENT");
						jsonObject.put(Trim("commentType"),CommentaryType.ACCOUNT.value());
						if (pagingCommentaryAccount != null)
						{
							jsonObject.put(Trim("currentPage"), pagingCommentaryAccount.getCurrentPage() + 1);
						}
						else
						{
							jsonObject.put(Trim("currentPage"), 1);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
					case REQUEST_COMMENTARY_GAMECAR:
						try
						{
							jsonObject.put(Trim("consultCommentType"), "COMMENT");
							jsonObject.put(Trim("commentType"),CommentaryType.GAMECAR.value());
							if (pagingCommentaryGameCar != null)
							{
								jsonObject.put(Trim("currentPage"), pagingCommentaryGameCar.getCurrentPage() + 1);
							}
							else
							{
								jsonObject.put(Trim("currentPage"), 1);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
						case REQUEST_COMMENTARY_CARPOOL:
							try
							{
								jsonObject.put(Trim("consultCommentType"), "COMMENT");
								jsonObject.put(Trim("commentType"),CommentaryType.CARPOOL.value());
								if (pagingCommentaryCarPool != null)
								{
									jsonObject.put(Trim("currentPage"), pagingCommentaryCarPool.getCurrentPage() + 1);
								}
								else
								{
									jsonObject.put(Trim("currentPage"), 1);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							break;
		// Tab 0 sends code 0, from COMMENTARYALL.
		case REQUEST_COMMENTARY:
			try
			{
				jsonObject.put(Trim("consultCommentType"), "COMMENT");
				jsonObject.put(Trim("commentType"),CommentaryType.COMMENTARYALL.value());
				if (pagingCommentaryAll != null)
				{
					jsonObject.put(Trim("currentPage"), pagingCommentaryAll.getCurrentPage() + 1);
				}
				else
				{
					jsonObject.put(Trim("currentPage"), 1);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		// ZAI and SHOUCANG read intCommentaryIDCurrent, which the row's click listener sets right
		// before calling GetServerData.
		case ZAI:
			try
			{
				jsonObject.put(Trim("consultCommentType"), "COMMENT_UP");
				jsonObject.put(Trim("commentId"), intCommentaryIDCurrent);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
		case SHOUCANG:
			try
			{
				jsonObject.put(Trim("consultCommentType"), "COMMENT_FAVORITE");
				jsonObject.put(Trim("commentId"), intCommentaryIDCurrent);
				Commentary tempCommentary = lstCommentary.get(intCommentaryItemIndex);
				if(tempCommentary == null){
					System.out.println("当前项获取为null");
				}
				// The row's current value is sent; after a successful reply the client flips it
				// between 1 and 0.
				jsonObject.put(Trim("isFavorite"), tempCommentary.getIsFavorite());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
			case COMMENTARY_ADD:
				try
				{
					jsonObject.put(Trim("consultCommentType"), "COMMENT_ADD");
					jsonObject.put(Trim("content"), txtCommentaryContent.getText().toString().trim());
					// An unmatched label becomes 0 here; the submit handler already rejects an
					// empty label.
					jsonObject.put(Trim("commentType"), GetCodeByName(commentaryTypeText.getText().toString().trim()));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
		}
		return jsonObject;
	}

	/**
	 * Posts one request and handles its reply. Every failure path, from building the JSON to an
	 * unexpected flag, posts message 0. The JSON is sent as the single form field ralbeliaData with
	 * a 10 000 ms timeout.
	 */
	private void GetServerData(FromType fromType)
	{
		// Stored before the request. Each reply message carries its own request's type in msg.obj,
		// since a second request overwrites this field before the first answers. A like or
		// favourite reply updates the row it was sent for, even if the list has been reset meanwhile.
		enumCurrFromType = fromType;
		// A row is captured only for ZAI and SHOUCANG, which need intCommentaryItemIndex to be a
		// valid position in lstCommentary at send time; other kinds get null.
		final Commentary commentarySent = fromType == FromType.ZAI || fromType == FromType.SHOUCANG ? lstCommentary.get(intCommentaryItemIndex) : null;
		try
		{
			JSONObject jsonObject = new JSONObject();
			// Every request shares these three fields; InputParams adds the rest.
			jsonObject.put(Trim("type"), "CONSULT_COMMENT");
			jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
			jsonObject.put(Trim("appUserId"), intUserIDCurrent);
			jsonObject = InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// A new client is made for each request, so this timeout applies to this call only.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler()
					{
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse)
						{
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Log.i(logTag, "post失败了");
							Message msg = new Message();
							msg.what = 0;
							msg.obj = fromType;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse)
						{
							// The string form of a failure is routed through the JSON form, so
							// both forms post message 0.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response)
						{
							super.onSuccess(response);
							System.out.println("成功接收到了 ");
							Log.i(logTag, "post成功了");
							System.out.println(fromType + "回传结果: "
									+ response.toString());
							Log.i(logTag, fromType + "回传结果: "
									+ response.toString());
							try
							{
								// A reply counts only if flag is the string 1000 and type echoes
								// CONSULT_COMMENT; a missing key throws JSONException and is
								// reported as message 0.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"CONSULT_COMMENT"))
								{
									JSONObject dataObject = response
											.getJSONObject("data");
									Gson gson = new Gson();
									System.out.println(fromType + "回传结果data: "
											+ dataObject.toString());
									Log.i(logTag, fromType + "回传结果data: "
											+ dataObject.toString());
									// Each list branch repeats one pattern: parse data as
									// CommentaryResult, store its pager, adopt the list if this
									// source's cache is null or empty or else append new ids,
									// point lstCommentary at the cache, redraw, end the refresh,
									// and set the last-page flag.
									if (fromType.equals(FromType.REQUEST_COMMENTARY))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										// A null parse result is reported as failure message 0 and
										// returns before any state changes.
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										// The new pager replaces the old one before the last-page
										// test below reads it.
										pagingCommentaryAll = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										// An empty cache adopts the server's list object itself,
										// so later appends to the cache change that same list.
										if (lstCommentaryAll == null
												|| lstCommentaryAll.size() == 0)
										{
											lstCommentaryAll = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryAll);
										}
										lstCommentary = lstCommentaryAll;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										// Last-page test: with currentPage 3 and 3 total pages the
										// flag becomes true and pull-up stops asking; with page 2
										// of 3 it stays false.
										isEarliestPagingCommentaryAll = pagingCommentaryAll
												.getCurrentPage() == pagingCommentaryAll
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_DIAGNOSIS))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryDiagnosis = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryDiagnosis == null
												|| lstCommentaryDiagnosis.size() == 0)
										{
											lstCommentaryDiagnosis = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryDiagnosis);
										}
										lstCommentary = lstCommentaryDiagnosis;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingDiagnosis = pagingCommentaryDiagnosis
												.getCurrentPage() == pagingCommentaryDiagnosis
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_BURGLAR))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryBurglar = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryBurglar == null
												|| lstCommentaryBurglar.size() == 0)
										{
											lstCommentaryBurglar = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryBurglar);
										}
										lstCommentary = lstCommentaryBurglar;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingBurglar = pagingCommentaryBurglar
												.getCurrentPage() == pagingCommentaryBurglar
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_TRAVELSELF))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryTravelSelf = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryTravelSelf == null
												|| lstCommentaryTravelSelf.size() == 0)
										{
											lstCommentaryTravelSelf = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryTravelSelf);
										}
										lstCommentary = lstCommentaryTravelSelf;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingTravelSelf = pagingCommentaryTravelSelf
												.getCurrentPage() == pagingCommentaryTravelSelf
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_ELECTRONICDOG))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryElectronicDog = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryElectronicDog == null
												|| lstCommentaryElectronicDog.size() == 0)
										{
											lstCommentaryElectronicDog = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryElectronicDog);
										}
										lstCommentary = lstCommentaryElectronicDog;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingElectronicDog = pagingCommentaryElectronicDog
												.getCurrentPage() == pagingCommentaryElectronicDog
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_HAPPINESS))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryHappiness = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryHappiness == null
												|| lstCommentaryHappiness.size() == 0)
										{
											lstCommentaryHappiness = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryHappiness);
										}
										lstCommentary = lstCommentaryHappiness;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingHappiness = pagingCommentaryHappiness
												.getCurrentPage() == pagingCommentaryHappiness
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_CURING))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryCuring = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryCuring == null
												|| lstCommentaryCuring.size() == 0)
										{
											lstCommentaryCuring = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryCuring);
										}
										lstCommentary = lstCommentaryCuring;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingCuring = pagingCommentaryCuring
												.getCurrentPage() == pagingCommentaryCuring
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_ACCOUNT))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryAccount = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryAccount == null
												|| lstCommentaryAccount.size() == 0)
										{
											lstCommentaryAccount = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryAccount);
										}
										lstCommentary = lstCommentaryAccount;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingAccount = pagingCommentaryAccount
												.getCurrentPage() == pagingCommentaryAccount
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_GAMECAR))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryGameCar = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryGameCar == null
												|| lstCommentaryGameCar.size() == 0)
										{
											lstCommentaryGameCar = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryGameCar);
										}
										lstCommentary = lstCommentaryGameCar;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingGameCar = pagingCommentaryGameCar
												.getCurrentPage() == pagingCommentaryGameCar
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.REQUEST_COMMENTARY_CARPOOL))
									{
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryCarPool = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryCarPool == null
												|| lstCommentaryCarPool.size() == 0)
										{
											lstCommentaryCarPool = templstCommentary;
										}
										else
										{
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryCarPool);
										}
										lstCommentary = lstCommentaryCarPool;
										listViewAdapter
												.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingCarPool = pagingCommentaryCarPool
												.getCurrentPage() == pagingCommentaryCarPool
												.getToatalPages() ? true
												: false;
									}
									else if (fromType.equals(FromType.ZAI))
									{	// 表明是赞
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
										// A null ErrorMessage or type 100 is taken as success; any
										// other type shows its message in a dialog and leaves the
										// count unchanged.
										if (errorMessage == null || (errorMessage != null && errorMessage.getType() == 100))
										{// 服务器返回结果为null或者服务器返回错误类型为“100”
											Commentary tempCommentary = commentarySent;
											if (tempCommentary != null)
											{
												// upNum is a numeric string; the count is bumped
												// locally, 4 becoming 5, without refetching the
												// list.
												tempCommentary.setUpNum(String.valueOf((Integer.parseInt(tempCommentary.getUpNum()) + 1)));
												listViewAdapter.notifyDataSetChanged();
											}
											// Returns before message 42, so a successful ZAI reply
											// shows only as this local update.
											return;
										}else{
											Prompt(errorMessage.getErrorMessage());
											return;
										}
									}
									else if (fromType.equals(FromType.SHOUCANG))
									{
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
										if (errorMessage == null || (errorMessage != null && errorMessage.getType() == 100))
										{// 服务器返回结果为null或者服务器返回错误类型为“100”
											Commentary tempCommentary = commentarySent;
											if (tempCommentary != null)
											{
												// Flips the stored flag: 1 becomes 0 and anything
												// else becomes 1; getView then relabels the action.
												if("1".equals(tempCommentary.getIsFavorite())){
													tempCommentary.setIsFavorite("0");
												}else{
													tempCommentary.setIsFavorite("1");
												}
												listViewAdapter.notifyDataSetChanged();
											}
											return;
										}else{
											Prompt(errorMessage.getErrorMessage());
											return;
										}
									}
									else if (fromType
											.equals(FromType.COMMENTARY_ADD))
									{
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
										// On a successful add nothing happens here; control falls
										// through to message 42, where the handler clears the form
										// and reloads.
										if (errorMessage == null || (errorMessage != null && errorMessage.getType() == 100))
										{// 提交成功，由消息处理更新界面
										}else{
											// Re-enabled here because this path returns without
											// posting a message.
											lblSend.setEnabled(true);
											Prompt(errorMessage.getErrorMessage());
											return;
										}
									}
									// Reached by every list reply and by a successful
									// COMMENTARY_ADD; the handler only logs the list cases.
									Message msg = new Message();
									msg.what = 42;
									msg.obj = fromType;
									messageHandler.sendMessage(msg);
								}
								else
								{
									// Any flag other than 1000, or a different type, is treated as
									// a failure.
									Message msg = new Message();
									msg.what = 0;
									msg.obj = fromType;
									messageHandler.sendMessage(msg);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								msg.obj = fromType;
								messageHandler.sendMessage(msg);
							}
						}
					});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = fromType;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Creates the handler that reacts to GetServerData's outcome. Message 0 ends the refresh and
	 * shows a failure toast. Message 42 logs list loads; for a posted comment it clears the form,
	 * re-enables submit and reloads page 1 of all comments.
	 */
	@SuppressLint("HandlerLeak")
	private void DoMessage()
	{
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The type of the request this reply answers.
				FromType enumCurrFromType = (FromType) msg.obj;
				switch (msg.what)
				{
				// The failure toast is chosen by the type of the request that failed. ZAI and
				// SHOUCANG have no branch here, so their failures show no toast.
				case 0:
					// The refresh animation is ended for every failure, whichever request caused
					// it.
					mPullRefreshListView.onRefreshComplete();
					if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY))
					{
						Prompt(CommentaryActivityDevice.this,"评论获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_DIAGNOSIS))
					{
						Prompt(CommentaryActivityDevice.this,"评诊断获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_BURGLAR))
					{
						Prompt(CommentaryActivityDevice.this,"评防盗获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_TRAVELSELF))
					{
						Prompt(CommentaryActivityDevice.this,"评自驾获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ELECTRONICDOG))
					{
						Prompt(CommentaryActivityDevice.this,"评行车获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_HAPPINESS))
					{
						Prompt(CommentaryActivityDevice.this,"评祝福获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CURING))
					{
						Prompt(CommentaryActivityDevice.this,"评养护获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ACCOUNT))
					{
						Prompt(CommentaryActivityDevice.this,"评记账获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_GAMECAR))
					{
						Prompt(CommentaryActivityDevice.this,"评晒车获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CARPOOL))
					{
						Prompt(CommentaryActivityDevice.this,"评寻车获取失败，\n可能是网络信号故障，请重试", true);
					}
					else if (enumCurrFromType.equals(FromType.COMMENTARY_ADD))
					{
						// Submit was disabled when the comment was sent; a failed add turns it
						// back on.
						lblSend.setEnabled(true);
						Prompt(CommentaryActivityDevice.this,"评论提交失败，\n可能是网络信号故障，请重试", true);
					}
					break;
				case 42:
					if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY))
					{
						System.out.println("评论获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_DIAGNOSIS))
					{
						System.out.println("评诊断获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_BURGLAR))
					{
						System.out.println("评防盗获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_TRAVELSELF))
					{
						System.out.println("评自驾获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ELECTRONICDOG))
					{
						System.out.println("评行车获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_HAPPINESS))
					{
						System.out.println("评祝福获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CURING))
					{
						System.out.println("评养护获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ACCOUNT))
					{
						System.out.println("评记账获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_GAMECAR))
					{
						System.out.println("评晒车获取成功");
					}
					else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CARPOOL))
					{
						System.out.println("评寻车获取成功");
					}
					else if (enumCurrFromType.equals(FromType.COMMENTARY_ADD))
					{
						// Clearing the content fires the TextWatcher, which resets the counter
						// text to 100 remaining.
						commentaryTypeText.setText("");
						txtCommentaryContent.setText("");
						lblSend.setEnabled(true);
						Prompt(CommentaryActivityDevice.this, "评论提交成功", true);
						System.out.println("评论提交成功");
						// InitObject clears every pager and cache first, so this asks for page 1.
						InitObject();
						GetServerData(FromType.REQUEST_COMMENTARY);
					}
					break;
				}
			}
		};
	}

	/**
	 * Short toast; isCenter places it in the middle of the screen instead of the default position.
	 */
	private void Prompt(Context context, String info, boolean isCenter)
	{
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		if (isCenter)
		{ // 中间
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * Reads the stored login record. The NoSuchFile value from StringUtils.readData means there is
	 * no file, giving 0; otherwise appUserId is parsed as an int.
	 */
	private int GetUserID()
	{
		String userInfoStr = StringUtils.readData(getApplicationContext(),"UserLoginInfo.bin");
		if (!"NoSuchFile".equals(userInfoStr))
		{
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userInfoStr,DBUserLoginIndex.class);
			//保存的是APPUserID
			return Integer.parseInt(dbUserLoginIndex.getAppUserId());
		}
		return 0;
	}

	/**
	 * Parses and re-formats with the same pattern. Because parse stops once the pattern is
	 * matched, a longer timestamp is cut to its date part. If parsing fails, the source string is
	 * returned unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	private String GetStringDate(String strSource, String dateFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		try
		{
			Date dt = format.parse(strSource);
			strSource = format.format(dt);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return strSource;
	}

	/**
	 * Appends each new comment whose id is not already in the cache, keeping server order; ids are
	 * compared with equals. Example: cache ids 7, 8 and a new page with 8, 9 give 7, 8, 9. Each
	 * new item costs one scan of the cache.
	 */
	private void AppendCommentaryData(
			ArrayList<Commentary> lstCurrentCommentary,
			ArrayList<Commentary> cachelstCommentary)
	{
		for (Commentary tempCommentary : lstCurrentCommentary)
		{
			boolean IsHaving = false;
			for (int i = 0; i < cachelstCommentary.size(); i++)
			{
				if (cachelstCommentary.get(i).getCommentId()
						.equals(tempCommentary.getCommentId()))
				{
					IsHaving = true;
					break;
				}
			}
			if (!IsHaving)
			{
				cachelstCommentary.add(tempCommentary);
			}
		}
	}

	/**
	 * Draws lstCommentary: getItem and getItemId both return the position itself, and each row's
	 * views come from a ViewHolder stored as the row's tag.
	 */
	class MyAdapter extends BaseAdapter
	{
		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public Object getItem(int arg0)
		{
			return arg0;
		}

		/**
		 * Reads lstCommentary at call time, so pointing it at another cache and calling
		 * notifyDataSetChanged switches the displayed list.
		 */
		@Override
		public int getCount()
		{
			return lstCommentary.size();
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup parent)
		{
			// Math.rint(724.39) is 724, so the row is 724/720 of the screen wide.
			AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams((global
					.getScreenWidth() * (int) Math.rint(724.39)) / 720,LayoutParams.WRAP_CONTENT);
			final ViewHolder item;
			// A recycled row still holds a ViewHolder filled for an earlier position; every field
			// set below must overwrite that old state.
			if (itemView != null)
			{// View不为空，说明可以重用
				item = (ViewHolder) itemView.getTag();
			}
			else
			{// 初始创建
				itemView = new RelativeLayout(CommentaryActivityDevice.this);
				itemView.setLayoutParams(itemParam);
				itemView.setPadding((global.getScreenWidth() * 21) / 720,(global.getScreenHeight() * 20) / 1280,(global.getScreenWidth() * 21) / 720, 0);
				item = new ViewHolder();
				InitListUI(item, itemView);// 绘制列表样式
				itemView.setTag(item); // 通过setTag，将ViewHolder对象和View绑定在一起
			}
			// Listeners are re-attached on every call because the position they capture changes
			// when a row is reused.
			item.textViewZAI.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// 有关评论“赞”
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null)
					{
						intCommentaryIDCurrent = Integer.parseInt(tempCommentary.getCommentId());// 赞操作时要赞的评论ID
						intCommentaryItemIndex = position;// 点击赞操作时的当前位置索引(更新"赞"值时用)
						GetServerData(FromType.ZAI);
					}
				}
			});
			item.textViewSHOUCANG.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// 有关评论“收藏”
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null)
					{
						intCommentaryIDCurrent = Integer.parseInt(tempCommentary.getCommentId());// 收藏操作时要收藏的评论ID
						intCommentaryItemIndex = position;// 点击收藏操作时的当前位置索引(更新"收藏"值时用)
						GetServerData(FromType.SHOUCANG);
					}
				}
			});
			// 来源点击事件
			item.textViewFrom.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// 有关评论“来源”
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null)
					{
						intCommentaryIDCurrent = Integer.parseInt(tempCommentary.getCommentId());// 当前点击的评论ID
						intCommentaryItemIndex = position;// 当前点击的位置索引
						// 根据来源ID判断：1代表诊断宝,2代表防盗宝,3代表自驾宝,4代表行车宝,5代表养护宝,6代表记账宝,7代表晒车宝,8代表寻车宝,9代表祝福宝
						switch (Integer.parseInt(tempCommentary.getType()))
						{
						case 1:
							// performItemClick with a null view still reaches onItemClick, which
							// does not read its view argument.
							gridViewTab.performItemClick(null, 1, 0);
							break;
						case 2:
							gridViewTab.performItemClick(null, 2, 0);
							break;
						case 3:
							InitObject();
							intTabPageSelect = 4;
							GetServerData(FromType.REQUEST_COMMENTARY_TRAVELSELF);
							break;
						case 4:
							InitObject();
							intTabPageSelect = 5;
							GetServerData(FromType.REQUEST_COMMENTARY_ELECTRONICDOG);
							break;
						case 5:
							gridViewTab.performItemClick(null, 3, 0);
							break;
						case 6:
							InitObject();
							intTabPageSelect = 6;
							GetServerData(FromType.REQUEST_COMMENTARY_ACCOUNT);
							break;
						case 7:
							InitObject();
							intTabPageSelect = 7;
							GetServerData(FromType.REQUEST_COMMENTARY_GAMECAR);
							break;
						case 8:
							InitObject();
							intTabPageSelect = 8;
							GetServerData(FromType.REQUEST_COMMENTARY_CARPOOL);
							break;
						case 9:
							InitObject();
							intTabPageSelect = 9;
							GetServerData(FromType.REQUEST_COMMENTARY_HAPPINESS);
							break;
						}
					}
				}
			});
			// Final copy so the click listener below can reach this row's views.
			final ViewHolder holder = item;
			item.textViewQUANWEN
					.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							// The toggle reads the row at its captured position and stores its id
							// and index in the shared fields, like the other actions.
							Commentary tempCommentary = lstCommentary
									.get(position);
							if (tempCommentary != null)
							{
								intCommentaryIDCurrent = Integer
										.parseInt(tempCommentary.getCommentId());
								intCommentaryItemIndex = position;
								Log.i(logTag,
												"点击前评论ID："
														+ intCommentaryIDCurrent
														+ "---hmExpandAll中的值："
														+ hmExpandAll
																.get(intCommentaryIDCurrent)
														+ "hmExpandAll记录数："
														+ hmExpandAll.size()
														+ "---hmExpandAll.containsKey(intCommentaryIDCurrent)："
														+ hmExpandAll
																.containsKey(intCommentaryIDCurrent));
								// The link's own text holds the state: "全文  " expands to 100 lines
								// and records the id under the current tab, while "收起  " collapses
								// to 2 lines and removes the record.
								if (holder.textViewQUANWEN.getText()
										.toString().equals("全文  "))
								{
									holder.textViewCommentary
											.setMaxLines(100);
									holder.textViewQUANWEN.setText("收起  ");
									// 存储当前展开的评论
									hmExpandAll.put(
											intCommentaryIDCurrent,
											intTabPageSelect);
									int visiblePosition = mPullRefreshListView
											.getRefreshableView()
											.getFirstVisiblePosition();
									System.out
											.println("第一个可见项位置："
													+ visiblePosition
													+ "---position："
													+ position);
									Log.i(logTag,
													"第一个可见项位置："
															+ visiblePosition
															+ "---position："
															+ position
															+ "---最后一个可见项位置："
															+ mPullRefreshListView
																	.getRefreshableView()
																	.getLastVisiblePosition());
									 View mViewCurrentItem;
					                 // Turns the adapter position into a child index of the
					                 // visible list. When the first visible position is 0, one
					                 // more is subtracted: position 3 gives child 2 with first
					                 // visible 0, and child 1 with first visible 2.
					                 if(mPullRefreshListView.getRefreshableView().getFirstVisiblePosition()==0){
					                	 mViewCurrentItem = mPullRefreshListView.getRefreshableView().getChildAt(intCommentaryItemIndex-(mPullRefreshListView.getRefreshableView().getFirstVisiblePosition()+1));  
					                 }else{
					                	 mViewCurrentItem = mPullRefreshListView.getRefreshableView().getChildAt(intCommentaryItemIndex-mPullRefreshListView.getRefreshableView().getFirstVisiblePosition());  
					                 }
					                 Log.i(logTag,"mViewCurrentItem:  "+mViewCurrentItem);
					                 // Only a row that is currently laid out gets the scroll
					                 // correction; otherwise the toggle just changes the line
					                 // limit.
					                 if(null != mViewCurrentItem){  
					                     Log.i(logTag,"当前项高度："+mViewCurrentItem.getHeight()+"---ListView高度："+mPullRefreshListView.getRefreshableView().getHeight());
					                     // 当前选中的item需要的移动的距离 :参数1：项对应的索引    参数2：距离顶部的距离
					                     RelativeLayout.LayoutParams listViewparams = (RelativeLayout.LayoutParams)mPullRefreshListView.getLayoutParams();
					                     Log.i(logTag,"listviw width:"+listViewparams.width+"---height:"+listViewparams.height+"---topmargin:"+listViewparams.topMargin+"---bottommargin:"+listViewparams.bottomMargin);
					                     // A row that fits in the list and is the last visible one
					                     // is scrolled so its bottom meets the list bottom: with a
					                     // 1000 px list and a 300 px row its top lands at 700. A
					                     // row taller than the list is scrolled so its top sits at
					                     // 1 px (first visible 0) or 0 px from the list top.
					                     if(mPullRefreshListView.getRefreshableView().getFirstVisiblePosition()==0){
					                         // 整项全显示
					  						if (mViewCurrentItem.getHeight() <= mPullRefreshListView
					  								.getRefreshableView().getHeight()){ 
					  							 // Here the last-visible comparison is shifted by
					  							 // one, matching the child-index shift above.
					  							 if(intCommentaryItemIndex==mPullRefreshListView
						                					 .getRefreshableView().getLastVisiblePosition()-1){
						  							// 选中项距离顶部的距离
											  		mPullRefreshListView.getRefreshableView()
						                					 .setSelectionFromTop(intCommentaryItemIndex-(mPullRefreshListView
								                					 				.getRefreshableView().getFirstVisiblePosition()+1), 
								                					 				mPullRefreshListView.getRefreshableView().getHeight()-mViewCurrentItem.getHeight());  
					  							 }
						                }else{
						                	// 选中项距离顶部的距离
						                	mPullRefreshListView.getRefreshableView()
						                					 .setSelectionFromTop(intCommentaryItemIndex-mPullRefreshListView
																					 .getRefreshableView().getFirstVisiblePosition(), 1); 
						                }
					                }
					                else{
					                	// 整项全显示
						  						if (mViewCurrentItem.getHeight() <= mPullRefreshListView
						  								.getRefreshableView().getHeight()){ 
						  							 if(intCommentaryItemIndex==mPullRefreshListView
							                					 .getRefreshableView().getLastVisiblePosition()){
								  							// 选中项距离顶部的距离
												  		mPullRefreshListView.getRefreshableView()
							                					 .setSelectionFromTop(intCommentaryItemIndex-mPullRefreshListView
									                					 				.getRefreshableView().getFirstVisiblePosition(), 
									                					 				mPullRefreshListView.getRefreshableView().getHeight()-mViewCurrentItem.getHeight());  
						  							 }
							                }else{
							                	// 选中项距离顶部的距离
							                	mPullRefreshListView.getRefreshableView()
							                					 .setSelectionFromTop(intCommentaryItemIndex-mPullRefreshListView
																						 .getRefreshableView().getFirstVisiblePosition(), 0); 
							                }
					                }
					                 }  
								}
								else if (holder.textViewQUANWEN.getText()
										.toString().equals("收起  "))
								{
									// 移除存储的展开记录
									hmExpandAll
											.remove(intCommentaryIDCurrent);
									holder.textViewCommentary
											.setMaxLines(2);
									holder.textViewQUANWEN.setText("全文  ");
								}
								Log.i(logTag,
												"点击后评论ID："
														+ intCommentaryIDCurrent
														+ "---hmExpandAll中的值："
														+ hmExpandAll
																.get(intCommentaryIDCurrent)
														+ "hmExpandAll记录数："
														+ hmExpandAll.size()
														+ "---hmExpandAll.containsKey(intCommentaryIDCurrent)："
														+ hmExpandAll
																.containsKey(intCommentaryIDCurrent));
							}
						}
					});
			// 装载数据
			Commentary tempCommentary = lstCommentary.get(position);
			if (tempCommentary != null)
			{
				// The avatar URL is the server's upload folder plus the stored file name. An empty name
				// still produces a URL, so the default avatar appears only when loading fails.
				String urlUserLogo = SystemUtils.getServerRoot(CommentaryActivityDevice.this) + "/ralbelia_no_obd/uploaded/app/"+ tempCommentary.getUserLogo();
				imageLoader.displayImage(urlUserLogo, item.imageViewPhoto,
						optionsDisPlayImage);
				item.textViewUserName.setText(tempCommentary.getNickName());// 昵称
				// Full-width ASCII forms are converted to plain ASCII first, then every comma gets
				// a following space, so a full-width comma U+FF0C ends up as ", ".
				item.textViewCommentary.setText(SBCchange(
						tempCommentary.getContent()).replace(",", ", "));// 评论内容(逗号后加一个空格)
				item.textViewFrom.setText("来自："
						+ IDToName(Integer.parseInt(tempCommentary.getType())));// 来自哪个宝
				// upNum is shown as stored in the row; a successful ZAI reply rewrites it locally.
				item.textViewZAI.setText("赞("+ tempCommentary.getUpNum() + ")");// 赞的数量
				
				Paint mPaint = item.textViewCommentary.getPaint();
				Log.i(logTag, "评论内容："
								+ item.textViewCommentary.getText() 
								+ "---内容占用宽度："
								+ mPaint.measureText(item.textViewCommentary.getText().toString())
								+ "---两行加起来宽度："
								+ (item.textViewCommentary.getWidth() * 2)
								+ "---内容准确宽度："
								+ GetTextWidth(item.textViewCommentary.getText().toString(),intTextSize));
				// The link shows only when the measured text is wider than two lines of the
				// 519/720 text width; on a 720-pixel-wide screen that is 519 * 2 = 1038 px.
				// Shorter comments get an empty link.
				if (mPaint.measureText(item.textViewCommentary.getText().toString()) > (global
						.getScreenWidth() * (int) Math.rint(518.95)) / 720 * 2)
				{
					// 根据展开记录决定显示“全文”还是“收起”
					Log.i(logTag,
									"昵称："
											+ item.textViewUserName.getText()
											+ "---item.textViewQUANWEN前值："
											+ item.textViewQUANWEN.getText()
											+ "---高度: "
											+ item.textViewQUANWEN.getHeight());
					 Log.i(logTag,"绘制评论ID："
					 + tempCommentary.getCommentId()
											+ "---hmExpandAll中的值："
											+ hmExpandAll.get(tempCommentary
													.getCommentId())
											+ "hmExpandAll记录数："
											+ hmExpandAll.size()
											+ "---hmExpandAll.containsKey(tempCommentary.getCommentId())："
											+ hmExpandAll.containsKey(tempCommentary
													.getCommentId())
											+ "---CheckExpandCommentary: "
											+ CheckExpandCommentary(
													Integer.parseInt(tempCommentary
															.getCommentId()),
													intTabPageSelect));
					// Expanded state is restored only if this id was recorded under the current
					// tab index, so a recycled row shows the right line limit.
					if (CheckExpandCommentary(
							Integer.parseInt(tempCommentary.getCommentId()),
							intTabPageSelect))
					{
						item.textViewQUANWEN.setText("收起  ");
						item.textViewCommentary.setMaxLines(100);
					}
					else
					{
						item.textViewQUANWEN.setText("全文  ");// 全文
						item.textViewCommentary.setMaxLines(2);
					}
				}
				else
				{
					item.textViewQUANWEN.setText("");
				}
				// 时间
				item.commentaryTime
						.setText(GetStringDate(tempCommentary.getCreateTime(),
								"yyyy-MM-dd"));
								
				// isFavorite 1 shows "收藏"; any other value shows "取消收藏".
				if(tempCommentary.getIsFavorite().equals("1")){
		              item.textViewSHOUCANG.setText("收藏");
		        }else{
		        	  item.textViewSHOUCANG.setText("取消收藏");
		        }
			}
			return itemView;
		}

	}

	/**
	 * Resets everything tied to the current list: the clicked row, every pager, cache and
	 * last-page flag, and the expansion map. It leaves lstCommentary alone, so the old rows stay
	 * on screen until the next reply replaces it, and intTabPageSelect is left to the caller.
	 */
	private void InitObject()
	{
		// 重置分页与缓存数据
		intCommentaryIDCurrent = 0;
		// −1 marks that no row is clicked.
		intCommentaryItemIndex = -1;
		isEarliestPagingCommentaryAll = false;
		isEarliestPagingDiagnosis = false;
		isEarliestPagingBurglar = false;
		isEarliestPagingTravelSelf = false;
		isEarliestPagingElectronicDog = false;
		isEarliestPagingHappiness = false;
		isEarliestPagingCuring = false;
		isEarliestPagingAccount = false;
		isEarliestPagingGameCar = false;
		isEarliestPagingCarPool = false;
		pagingCommentaryAll = null;
		lstCommentaryAll = null;
		pagingCommentaryDiagnosis = null;
		lstCommentaryDiagnosis = null;
		pagingCommentaryBurglar = null;
		lstCommentaryBurglar = null;
		pagingCommentaryTravelSelf = null;
		lstCommentaryTravelSelf = null;
		pagingCommentaryElectronicDog = null;
		lstCommentaryElectronicDog = null;
		pagingCommentaryHappiness = null;
		lstCommentaryHappiness = null;
		pagingCommentaryCuring = null;
		lstCommentaryCuring = null;
		pagingCommentaryAccount = null;
		lstCommentaryAccount = null;
		pagingCommentaryGameCar = null;
		lstCommentaryGameCar = null;
		pagingCommentaryCarPool = null;
		lstCommentaryCarPool = null;
		// Expanded states belong to one list, so they are dropped whenever the lists are rebuilt.
		hmExpandAll.clear();
	}

	/**
	 * Pull-down clears all caches and reloads page 1 of the selected source. Pull-up asks for the
	 * next page unless that source's last-page flag is set, in which case it only ends the refresh
	 * animation.
	 */
	private void SetListenerRefresh()
	{
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				InitObject();
				// Tab index meaning: 0 to 3 are the grid tabs (all, diagnosis, burglar, curing). 4
				// to 9 are set from the more menu or from a row's source link. Here 5 reloads the
				// ELECTRONICDOG list and 9 the HAPPINESS list.
				switch (intTabPageSelect)
				{
				case 0:
					GetServerData(FromType.REQUEST_COMMENTARY);
					break;
				case 1:
					GetServerData(FromType.REQUEST_COMMENTARY_DIAGNOSIS);
					break;
				case 2:
					GetServerData(FromType.REQUEST_COMMENTARY_BURGLAR);
					break;
				case 3:
					GetServerData(FromType.REQUEST_COMMENTARY_CURING);
					break;
				case 4:
					GetServerData(FromType.REQUEST_COMMENTARY_TRAVELSELF);
					break;
				case 5:
					GetServerData(FromType.REQUEST_COMMENTARY_ELECTRONICDOG);
					break;
				case 9:
					GetServerData(FromType.REQUEST_COMMENTARY_HAPPINESS);
					break;
				case 6:
					GetServerData(FromType.REQUEST_COMMENTARY_ACCOUNT);
					break;
				case 7:
					GetServerData(FromType.REQUEST_COMMENTARY_GAMECAR);
					break;
				case 8:
					GetServerData(FromType.REQUEST_COMMENTARY_CARPOOL);
					break;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// getSelectedItemPosition is only logged; intTabPageSelect alone decides which
				// source is loaded.
				System.out.println("Tab选中项: "+gridViewTab.getSelectedItemPosition()+"---intTabPageSelect："+intTabPageSelect);
				System.out.println("最后页是否加载完成   isEarliestPagingCommentaryAll: "+isEarliestPagingCommentaryAll
								+"---isEarliestPagingDiagnosis: "+isEarliestPagingDiagnosis
								+"---isEarliestPagingBurglar: "+isEarliestPagingBurglar
								+"---isEarliestPagingCuring: "+isEarliestPagingCuring);
				Log.i(logTag, "Tab选中项: "+gridViewTab.getSelectedItemPosition()
								+"---intTabPageSelect："+intTabPageSelect);
				Log.i(logTag, "最后页是否加载完成   isEarliestPagingCommentaryAll: "+isEarliestPagingCommentaryAll
								+"---isEarliestPagingDiagnosis: "+isEarliestPagingDiagnosis
								+"---isEarliestPagingBurglar: "+isEarliestPagingBurglar
								+"---isEarliestPagingCuring: "+isEarliestPagingCuring);
				switch (intTabPageSelect)
				{
				case 0:
					// Each pull-up case checks its own source's flag; once the flag is set, no
					// further pages are requested until InitObject clears it.
					if (isEarliestPagingCommentaryAll){
						System.out.println("最后一页加载完成---所有评论");
						mPullRefreshListView.onRefreshComplete();
					}else{
							GetServerData(FromType.REQUEST_COMMENTARY);	
						}
					break;
				case 1:
					if (isEarliestPagingDiagnosis){
						System.out.println("最后一页加载完成---诊断宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_DIAGNOSIS);
					}
					break;
				case 2:
					if(isEarliestPagingBurglar){
						System.out.println("最后一页加载完成---防盗宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_BURGLAR);
					}
					break;
				case 3:
					if (isEarliestPagingCuring){
						System.out.println("最后一页加载完成---养护宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_CURING);
					}
					break;
				case 4:
					if (isEarliestPagingTravelSelf){
						System.out.println("最后一页加载完成---自驾宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_TRAVELSELF);
					}
					break;
				case 5:
					if (isEarliestPagingElectronicDog){
						System.out.println("最后一页加载完成---行车宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_ELECTRONICDOG);
					}
					break;
				case 9:
					if (isEarliestPagingHappiness){
						System.out.println("最后一页加载完成---祝福宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_HAPPINESS);
					}
					break;
				case 6:
					if (isEarliestPagingAccount){
						System.out.println("最后一页加载完成---记账宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_ACCOUNT);
					}
					break;
				case 7:
					if (isEarliestPagingGameCar){
						System.out.println("最后一页加载完成---晒车宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_GAMECAR);
					}
					break;
				case 8:
					if (isEarliestPagingCarPool){
						System.out.println("最后一页加载完成---寻车宝");
						mPullRefreshListView.onRefreshComplete();
					}else{
						GetServerData(FromType.REQUEST_COMMENTARY_CARPOOL);
					}
					break;
				}
			}
		});
	}

	/**
	 * Shows a server-supplied error text in a dialog with the launcher icon; used when a ZAI,
	 * SHOUCANG or COMMENTARY_ADD reply carries an error type other than 100.
	 */
	private void Prompt(String info)
	{
		new AlertDialog.Builder(CommentaryActivityDevice.this).setTitle("提示")
				.setIcon(R.drawable.ic_launcher).setMessage(info).create()
				.show();
	}

	/**
	 * Fills layoutRelativeMore with five entries separated by 2 px grey lines. Each entry redraws
	 * the grid, hides the panel, sets tab index 4, 5, 6, 7 or 8, clears the caches and loads that
	 * source from page 1.
	 */
	private void InitMoreListUI()
	{
		layoutRelativeMore = new LinearLayout(this);
		layoutRelativeMore.setOrientation(LinearLayout.VERTICAL);
		layoutRelativeMore.setLayoutParams(layoutRelativeMoreParams);
		layoutRelativeMore.setGravity(Gravity.CENTER);
		layoutRelativeMore.setBackgroundResource(R.drawable.border_commentary);
		// 倒三角
		LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView arrow = new TextView(this);
		arrow.setBackgroundResource(R.drawable.top_arrow);
		arrow.setLayoutParams(arrowParams);
		arrow.setId(intViewID++);
		// 评自驾
		LayoutParams text1Params = new LayoutParams((global.getScreenWidth() * 200) / 720, LayoutParams.WRAP_CONTENT);
		TextView text1 = new TextView(this);
		text1.setLayoutParams(text1Params);
		text1.setTextColor(Color.rgb(87, 87, 87));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize + 3);
		text1.setGravity(Gravity.CENTER);
		text1.setText("评自驾");
		text1.setSingleLine(true);
		text1.setPadding((global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280,(global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280);
		text1.setBackgroundColor(Color.rgb(255, 255, 255));
		text1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				 // Notified before the index changes; the grid redraws on a later layout pass, by
				 // which time the index is 4 and no grid cell is highlighted.
				 tabAdapter.notifyDataSetChanged();
				 
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 4;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_TRAVELSELF);
				Log.i(logTag, "评自驾");
			}
		});
		layoutRelativeMore.addView(text1);
		// 第一个分割线
		LayoutParams text11Params = new LayoutParams(LayoutParams.FILL_PARENT, 2);
		TextView text11 = new TextView(this);
		text11.setLayoutParams(text11Params);
		text11.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text11);
		// 评行车
		LayoutParams text2Params = new LayoutParams((global.getScreenWidth() * 200) / 720, LayoutParams.WRAP_CONTENT);
		TextView text2 = new TextView(this);
		text2.setLayoutParams(text2Params);
		text2.setTextColor(Color.rgb(87, 87, 87));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize + 3);
		text2.setGravity(Gravity.CENTER);
		text2.setText("评行车");
		text2.setSingleLine(true);
		text2.setPadding((global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280,(global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280);
		text2.setBackgroundColor(Color.rgb(255, 255, 255));
		text2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 5;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_ELECTRONICDOG);
				Log.i(logTag, "评行车");
			}
		});
		layoutRelativeMore.addView(text2);
		// 第二个分割线
		LayoutParams text22Params = new LayoutParams(LayoutParams.FILL_PARENT, 2);
		TextView text22 = new TextView(this);
		text22.setLayoutParams(text22Params);
		text22.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text22);
		// 评记账
		LayoutParams text3Params = new LayoutParams((global.getScreenWidth() * 200) / 720, LayoutParams.WRAP_CONTENT);
		TextView text3 = new TextView(this);
		text3.setLayoutParams(text3Params);
		text3.setTextColor(Color.rgb(87, 87, 87));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize + 3);
		text3.setGravity(Gravity.CENTER);
		text3.setText("评记账");
		text3.setSingleLine(true);
		text3.setPadding((global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280,(global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280);
		text3.setBackgroundColor(Color.rgb(255, 255, 255));
		text3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 6;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_ACCOUNT);
				Log.i(logTag, "评记账");
			}
		});
		layoutRelativeMore.addView(text3);
		// 第三个分割线
		LayoutParams text33Params = new LayoutParams(LayoutParams.FILL_PARENT, 2);
		TextView text33 = new TextView(this);
		text33.setLayoutParams(text33Params);
		text33.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text33);
		// 评晒车
		LayoutParams text4Params = new LayoutParams(
				(global.getScreenWidth() * 200) / 720,
				LayoutParams.WRAP_CONTENT);
		TextView text4 = new TextView(this);
		text4.setLayoutParams(text4Params);
		text4.setTextColor(Color.rgb(87, 87, 87));
		text4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize + 3);
		text4.setGravity(Gravity.CENTER);
		text4.setText("评晒车");
		text4.setSingleLine(true);
		text4.setPadding((global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280,(global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280);
		text4.setBackgroundResource(R.drawable.dropdown_border);
		text4.setBackgroundColor(Color.rgb(255, 255, 255));
		text4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				 tabAdapter.notifyDataSetChanged();
				 
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 7;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_GAMECAR);
				Log.i(logTag, "评晒车");
			}
		});
		layoutRelativeMore.addView(text4);
		// 第四分割线
		LayoutParams text44Params = new LayoutParams(LayoutParams.FILL_PARENT, 2);
		TextView text44 = new TextView(this);
		text44.setLayoutParams(text44Params);
		text44.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text44);
		// 评寻车
		LayoutParams text5Params = new LayoutParams((global.getScreenWidth() * 200) / 720, LayoutParams.WRAP_CONTENT);
		TextView text5 = new TextView(this);
		text5.setLayoutParams(text5Params);
		text5.setTextColor(Color.rgb(87, 87, 87));
		text5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize + 3);
		text5.setGravity(Gravity.CENTER);
		text5.setText("评寻车");
		text5.setSingleLine(true);
		text5.setPadding((global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280,(global.getScreenWidth() * 10) / 720,(global.getScreenHeight() * 10) / 1280);
		text5.setBackgroundColor(Color.rgb(255, 255, 255));
		text5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				tabAdapter.notifyDataSetChanged();
				
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 8;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_CARPOOL);
				Log.i(logTag, "评寻车");
			}
		});
		layoutRelativeMore.addView(text5);
		
		// Starts hidden; the more button's listener shows it inside the popup.
		layoutRelativeMore.setVisibility(View.INVISIBLE);
	}

	/**
	 * On each finger-down while some view has focus and a window token, hides the soft keyboard
	 * and the more panel. The event is always passed on, so taps still reach their views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				layoutRelativeMore.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Converts full-width ASCII forms to half-width, one character at a time, and copies every
	 * other character unchanged, including the ideographic space.
	 */
	private String SBCchange(String QJstr)
	{
		String outStr = "";
		String Tstr = "";
		byte[] b = null;
		for (int i = 0; i < QJstr.length(); i++)
		{
			try
			{
				Tstr = QJstr.substring(i, i + 1);
				// With the unicode charset each single character gives four bytes: the byte-order
				// mark FE FF, then the character's high and low byte.
				b = Tstr.getBytes("unicode");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// Matches U+FF01 to U+FF5E, the full-width forms of ! through ~; the signed low byte
			// stays positive in this range.
			if (b[2] == -1 && b[3] >= 0x01 && b[3] <= 0x5E)
			{
				// Adding 32 and clearing the high byte maps U+FF21 to U+0041, so full-width A
				// becomes A.
				b[3] = (byte) (b[3] + 32);
				b[2] = 0;
				try
				{
					outStr = outStr + new String(b, "unicode");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			else
				outStr = outStr + Tstr;
		}
		return outStr;
	}

	/**
	 * Adds one ImageView per drawable, each with a listener that captures its index; the index
	 * selects the action.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables)
	{
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++)
		{
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(item, new OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					if(position==0){
						// Position 0 returns 215 and finishes, like the return button.
						setResult(215);
						finish();
					}
					if(position==1){
						Intent intent = new Intent();
						intent.setClass(CommentaryActivityDevice.this, PrizeActivity.class);
						intent.putExtra("myNickName", myNickName);
						// Request code 0; a 215 result from PrizeActivity makes onActivityResult
						// finish this screen as well.
						startActivityForResult(intent,0);
					}
					if(position==2){
						Intent intent = new Intent();
						intent.setClass(CommentaryActivityDevice.this, AboutUsActivity.class);
						startActivityForResult(intent,0);
						// finish() follows immediately, so this screen closes behind
						// AboutUsActivity.
						finish();
					}
				}
			});
		}
	}

	/**
	 * Builds the popup once around layoutRelativeMore, 200/720 of the screen wide and wrapped to
	 * its content height; later calls reuse it.
	 */
	private void InitPopupWindow()
	{
		if (mPopupWindow == null)
		{
			mPopupWindow = new PopupWindow(
					layoutRelativeMore,
					layoutRelativeMoreParams.width,
					LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Scans hmExpandAll for an entry whose key is the comment id and whose value is the tab index,
	 * and both must match. Example: a map holding 15 → 0 gives true for (15, 0) and false for (15,
	 * 4).
	 */
	private boolean CheckExpandCommentary(int key, int value)
	{
		Iterator<Map.Entry<Integer, Integer>> iter = hmExpandAll.entrySet()
				.iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Log.i(logTag,
							"假 entry.getKey():"
									+ entry.getKey() + "---key:" + key
									+ "    entry.getValue():"
									+ entry.getValue() + "---value:" + value);
			if (Integer.parseInt(entry.getKey() + "") == key
					&& Integer.parseInt(entry.getValue() + "") == value)
			{
				Log.i(logTag,
								"真 entry.getKey():"
										+ entry.getKey() + "---key:"
										+ key
										+ "    entry.getValue():"
										+ entry.getValue() + "---value:"
										+ value);
				return true;
			}
		}
		return false;
	}
	/**
	 * Holds one row's views so getView can refill a recycled row without rebuilding it; InitListUI
	 * sets every field.
	 */
	class ViewHolder
	{
		public TextView commentaryTime,textViewFrom,textViewUserName,textViewCommentary,textViewQUANWEN,textViewZAI,textViewSHOUCANG;
		public ImageView imageViewPhoto;
		public TextView arrow;
		public RelativeLayout layoutLinearLinear, layoutLinearLeft,layoutLinearRight, layoutLinearTextView,layoutRelativeTextViewQUANWEI,layoutRelativeAction;
		
		private RelativeLayout layoutRelativeCommentaryLeftMargin;
	}
	/**
	 * Reads the post-login record stored for the current car user id and parses it with Gson. If
	 * StringUtils.readData reports NoSuchFile, an empty DBAfterLoginMainIndex is returned instead.
	 */
	private DBAfterLoginMainIndex GetUserInfo()
	{
		DBAfterLoginMainIndex afterLoginMainIndex = new DBAfterLoginMainIndex();
		String fileContent = StringUtils.readData(CommentaryActivityDevice.this,"AfterLoginData.bin", global.getCarUserID());
		if (!"NoSuchFile".equals(fileContent))
		{
			Gson gson = new Gson();
			afterLoginMainIndex = gson.fromJson(fileContent, DBAfterLoginMainIndex.class);
		}
		return afterLoginMainIndex;
	}
	
	/**
	 * Maps a target label to the CommentaryType code 1 to 9 sent as commentType. Any other text,
	 * including an empty one, gives 0, the code for all comments.
	 */
	private int GetCodeByName(String name)
	{
		return "评诊断".equals(name) ? 1
				: "评防盗".equals(name) ? 2
						: "评自驾".equals(name) ? 3
								: "评行车".equals(name) ? 4
										: "评养护".equals(name) ? 5
												: "评记账".equals(name) ? 6
														: "评晒车".equals(name) ? 7
																: "评寻车".equals(name) ? 8
												                : "评祝福".equals(name) ? 9 : 0;
	}
}
