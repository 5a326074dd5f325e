/*
 * Shows a paged, pull-to-refresh list of user comments on the app's modules, split into ten pages:
 * four grid tabs, five drop-down entries and one page reached only from a row's source link. Every
 * request goes through GetServerData, which builds a JSON body with InputParams and posts it. On a
 * reply flagged 1000 it merges the returned page into that page's own cache and points
 * lstCommentary, the list MyAdapter draws, at that cache. Switching page or pulling down first
 * calls InitObject, so all caches and pagers reset and page 1 is asked for. Failures reach the UI
 * as message 0 through messageHandler, which DoMessage must create before the first request; rows
 * can also send likes and favourites and expand long text.
 */
package com.ralbelia.activity_menu_white;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.model.Commentary;
import com.ralbelia.model.CommentaryResult;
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
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its whole screen in code on the root layout of activity_main_commentary, with no XML for
 * the title bar, tabs, list rows or drop-down. It keeps one cache, one pager and one last-page
 * flag per list type, and intTabPageSelect decides which of them a pull or a reply uses.
 */
public class CommentaryActivity extends Activity {
	/**
	 * Application object that supplies the screen size, the server URL and the car user ID. Every
	 * pixel size in this class is scaled from its screen width and height.
	 */
	private Global global;
	private Button returnButton;
	private final String logTag = "CommentaryActivity";
	/**
	 * Shared Universal Image Loader instance, set in onCreate and used by getView to load each
	 * row's avatar.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsDisPlayImage;

	/**
	 * Adapter for the four-cell tab grid, built by BindDataTab. It is notified to redraw whenever
	 * intTabPageSelect changes, so the highlighted cell follows the selection.
	 */
	private BaseAdapter tabAdapter;
	private GridView gridViewTab;
	/**
	 * Values 0 to 3 are the grid tabs. Values 4, 9, 6, 7 and 8 are the drop-down pages 自驾, 祝福, 记账,
	 * 晒车 and 寻车; 5 (行车) is reached only from a row's source link. SetListenerRefresh maps each
	 * value to a request type.
	 */
	private int intTabPageSelect = 0; // 选项卡页索引标识
	/**
	 * Row adapter for the pull-to-refresh list. Every reply that changes the rows calls
	 * notifyDataSetChanged on it.
	 */
	private MyAdapter listViewAdapter;
	/**
	 * Not a copy: after each list reply this field points at one of the per-page caches below, so
	 * a like or favourite change made through it also changes that cache.
	 */
	private ArrayList<Commentary> lstCommentary; // 当前页数据
	/**
	 * Each per-page cache stays null until its first reply and is set back to null by InitObject.
	 * The first reply's list is kept as received, and later pages are merged in by
	 * AppendCommentaryData, which skips duplicate comment ids.
	 */
	private ArrayList<Commentary> lstCommentaryAll; // 获取到的所有评论
	private ArrayList<Commentary> lstCommentaryDiagnosis; // 获取到的评论--评诊断
	private ArrayList<Commentary> lstCommentaryBurglar; // 获取到的评论--评防盗
	private ArrayList<Commentary> lstCommentaryTravelSelf; // 获取到的评论--评自驾
	private ArrayList<Commentary> lstCommentaryElectronicDog; // 获取到的评论--评电子狗
	private ArrayList<Commentary> lstCommentaryHappiness; // 获取到的评论--评祝福
	private ArrayList<Commentary> lstCommentaryCuring; // 获取到的评论--评养护
	private ArrayList<Commentary> lstCommentaryAccount; // 获取到的评论--评记账
	private ArrayList<Commentary> lstCommentaryGameCar; // 获取到的评论--评晒车
	private ArrayList<Commentary> lstCommentaryCarPool; // 获取到的评论--评寻车

	/**
	 * Pager from the last reply for each list type. While it is null, InputParams asks for page 1;
	 * otherwise it asks for getCurrentPage() + 1, so page 3 follows a stored page 2.
	 */
	private Paging pagingCommentaryAll; // 评论分页数据
	private Paging pagingCommentaryDiagnosis; // 评论分页数据--评诊断
	private Paging pagingCommentaryBurglar; // 评论分页数据--评防盗
	private Paging pagingCommentaryTravelSelf; // 评论分页数据--评自驾
	private Paging pagingCommentaryElectronicDog; // 评论分页数据--评电子狗
	private Paging pagingCommentaryHappiness; // 评论分页数据--评祝福
	private Paging pagingCommentaryCuring; // 评论分页数据--评养护
	private Paging pagingCommentaryAccount; // 评论分页数据--评记账
	private Paging pagingCommentaryGameCar; // 评论分页数据--评晒车
	private Paging pagingCommentaryCarPool; // 评论分页数据--评寻车

	/**
	 * Each flag is set from the latest reply as currentPage == totalPages, and onPullUpToRefresh
	 * stops requesting once its page's flag is true. For example, a reply for page 3 of 3 sets it,
	 * and page 2 of 3 leaves it false.
	 */
	private boolean isEarliestPagingCommentaryAll = false; // 评论--所有评论是否加载完成
	private boolean isEarliestPagingDiagnosis = false; // 评论--评诊断是否加载完成
	private boolean isEarliestPagingBurglar = false; // 评论--评防盗是否加载完成
	private boolean isEarliestPagingTravelSelf = false; // 评论--评自驾是否加载完成
	private boolean isEarliestPagingElectronicDog = false; // 评论--评电子狗是否加载完成
	private boolean isEarliestPagingHappiness = false; // 评论--评祝福是否加载完成
	private boolean isEarliestPagingAccount = false; // 评论--评记账是否加载完成
	private boolean isEarliestPagingGameCar = false; // 评论--评晒车是否加载完成
	private boolean isEarliestPagingCarPool = false; // 评论--评寻车是否加载完成
	private boolean isEarliestPagingCuring = false; // 评论--评养护是否加载完成

	/**
	 * Text size in dip used by the row texts; the tab cells and drop-down entries use this value
	 * plus 3.
	 */
	private int intTextSize; // 存储字号大小
	/**
	 * Next view id to hand out. It starts at 1 in onCreate and grows with every id assigned,
	 * including the ids given to each newly built list row, so RelativeLayout rules such as BELOW
	 * and RIGHT_OF can point at sibling views.
	 */
	private int intViewID; // 存储构建的View.ID
	private int intUserIDCurrent;
	/**
	 * Line height of the row's small texts, scaled from 40 px on a 1280-px-tall design, so 60 px
	 * on a 1920-px-tall screen.
	 */
	private int intViewHeight;// 文本视图的高度
	/**
	 * Comment id copied from the clicked row just before a like or favourite request. InputParams
	 * sends it as commentId, and the expand toggle uses it as the key in hmExpandAll.
	 */
	private int intCommentaryIDCurrent; // 点赞以及收藏的评论ID
	/**
	 * Index into lstCommentary of the clicked row; -1 means none. InitObject puts it back to -1,
	 * and GetServerData reads it to find the row a like or favourite reply must update.
	 */
	private int intCommentaryItemIndex = -1; // 点赞以及收藏的评论在列表中的下标

	private RelativeLayout layoutCommentary;
	/**
	 * Width of the drop-down menu: 200/720 of the screen width, with height wrapping its entries.
	 */
	private RelativeLayout.LayoutParams layoutRelativeMoreParams;// PopupWindow布局格式
	/**
	 * Created on the first tap of the more button and then reused, always showing
	 * layoutRelativeMore.
	 */
	private PopupWindow mPopupWindow;
	/*****************************************************动画环配置*****************************************************/
	private ArcMenu arcMenu;
	/**
	 * One drawable per arc menu item, in the order that initArcMenu's click positions 0, 1 and 2
	 * expect.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.src_path_to_buy,
			R.drawable.src_path_to_prize, R.drawable.src_path_to_service };
	/**
	 * Content of the drop-down. Its own visibility is toggled by the more button and by touches,
	 * separately from the PopupWindow that hosts it.
	 */
	private LinearLayout layoutRelativeMore;
	/**
	 * Nickname received in the starting intent; initArcMenu forwards it to PrizeActivity under the
	 * same extra key.
	 */
	private String myNickName;

	private final double fDip = 1.07;
	final String[] strModules = { "评自驾", "评祝福", "评记账", "评晒车", "评寻车" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_commentary);
		// When the Application has lost its state, carUserID is null. resumeGlobal is called to
		// refill global before any screen size or URL is read from it below.
		global = (Global) getApplication();
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			Log.i(logTag, "global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		// 获得屏幕尺寸、LayoutID初始值和初始字号大小
		layoutCommentary = (RelativeLayout) findViewById(R.id.commentary_layout); // 声明根布局
		layoutCommentary.setClipChildren(true);
		myNickName = getIntent().getStringExtra("myNickName");

		// Ids must start here, before InitMainView and InitMoreListUI begin assigning them.
		intViewID = 1;
		intTextSize = 13;
		// For example, a 1280-px-tall screen gives 40 px and a 1920-px one gives 60 px.
		intViewHeight = global.getScreenHeight() * 40 / 1280;
		// InitMainView creates gridViewTab and the pull-to-refresh list. BindDataTab then creates
		// tabAdapter, so the grid can only get its adapter after both have run.
		InitMainView(); // 初始化UI
		BindDataTab();
		gridViewTab.setAdapter(tabAdapter);
		InitOptionsDisplayImage();
		imageLoader = ImageLoader.getInstance();
		lstCommentary = new ArrayList<Commentary>();
		listViewAdapter = new MyAdapter();
		// The adapter goes on the inner ListView held by the pull-to-refresh wrapper, not on the
		// wrapper itself.
		ListView listViewCommentary = mPullRefreshListView.getRefreshableView();
		SetListenerRefresh();
		listViewCommentary.setAdapter(listViewAdapter);
		// The handler must exist before GetServerData runs, because even its synchronous catch
		// block posts message 0 to it.
		DoMessage();
		// The user id must be read first, since every request body carries it as appUserId.
		intUserIDCurrent = GetUserID();
		GetServerData(FromType.REQUEST_COMMENTARY);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mPullRefreshListView.setMode(Mode.BOTH);
		// 记录已展开的评论
		IsFirst = true;
		// Created after the first request starts. The reply is handled after onCreate returns, so
		// this map exists before getView or InitObject reads it.
		hmExpandAll = new HashMap<Integer, Integer>();
	}

	@Override
	public void onBackPressed() {
		// performClick runs the return button's listener, which calls finish();
		// super.onBackPressed then runs the platform's own back handling.
		returnButton.performClick();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 215 is passed upward: when a started activity ends with 215, this one sets
		// 215 as its own result and finishes. initArcMenu's first item sets the same code.
		if (resultCode == 215) {
			setResult(215);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler messageHandler;

	/**
	 * Builds the title bar, the return and more buttons, the hidden drop-down content, and then
	 * the tab grid and the pull-to-refresh list below the title. Sizes are design pixels for a 720
	 * x 1280 screen scaled to the real screen, so the 90-px return button becomes 135 px wide on a
	 * 1080-px-wide screen.
	 */
	private void InitMainView() {
		// 增加标题栏
		RelativeLayout.LayoutParams titleTopParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		titleTopParams.leftMargin = 0;
		titleTopParams.topMargin = 0;
		TextView titleTop = new TextView(this);
		titleTop.setText("我看评论");
		titleTop.setGravity(Gravity.CENTER);
		titleTop.setTextColor(Color.WHITE);
		titleTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		titleTop.setBackgroundColor(Color.rgb(158, 194, 1));
		titleTop.setLayoutParams(titleTopParams);
		titleTop.setId(intViewID++);
		layoutCommentary.addView(titleTop);
		// 返回按键
		RelativeLayout.LayoutParams returnButtonParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 90 / 720,
				global.getScreenHeight() * 90 / 1280);
		returnButtonParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// Centres the button vertically in the title bar: (100 - 90) / 2 = 5 px on a 1280-px-tall
		// screen.
		returnButtonParam.topMargin = (titleTopParams.height - returnButtonParam.height) / 2;
		returnButton = new Button(this);
		returnButton.setLayoutParams(returnButtonParam);
		returnButton.setBackgroundResource(R.drawable.selector_common_return);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		layoutCommentary.addView(returnButton);
		//添加更多按钮
		RelativeLayout.LayoutParams textViewMoreParams = new RelativeLayout.LayoutParams(
				global.getScreenHeight() * 50 / 1280, global.getScreenHeight() * 50 / 1280);
		// Places the more button at 640/720 of the screen width, near the right edge of the title
		// bar.
		textViewMoreParams.leftMargin = global.getScreenWidth() * 640 / 720;
		textViewMoreParams.topMargin = (titleTopParams.height - textViewMoreParams.height) / 2;
		final TextView textViewMore = new TextView(this);
		textViewMore.setLayoutParams(textViewMoreParams);
		textViewMore.setBackgroundResource(R.drawable.more);
		textViewMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the drop-down: a tap while it is visible hides only its content, and a
				// tap while it is hidden shows the content and pops the window up under the
				// button.
				if (layoutRelativeMore.getVisibility() == View.VISIBLE) {
					layoutRelativeMore.setVisibility(View.INVISIBLE);
				} else {
					layoutRelativeMore.setVisibility(View.VISIBLE);
					InitPopupWindow();
					mPopupWindow.showAsDropDown(textViewMore);
				}
			}
		});
		textViewMore.setGravity(Gravity.CENTER);
		textViewMore.setId(intViewID++);
		layoutCommentary.addView(textViewMore);
		// These params must exist before InitMoreListUI runs, because that method applies them to
		// the drop-down layout and InitPopupWindow later reads their width.
		layoutRelativeMoreParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth()*200/720, LayoutParams.WRAP_CONTENT);
		InitMoreListUI();
		// 增加选卡
		// Tab切换
		RelativeLayout.LayoutParams layoutLinearRelativeParams = new RelativeLayout.LayoutParams(-1, -1);
		layoutLinearRelativeParams.addRule(RelativeLayout.BELOW, titleTop.getId());

		LinearLayout layoutLinearRelative = new LinearLayout(this);
		layoutLinearRelative.setLayoutParams(layoutLinearRelativeParams);
		layoutLinearRelative.setOrientation(LinearLayout.VERTICAL); // 设置为垂直线性布局
		layoutLinearRelative.setBackgroundColor(Color.WHITE);
		layoutCommentary.addView(layoutLinearRelative);

		RelativeLayout.LayoutParams layoutRelativeTabParams = new RelativeLayout.LayoutParams(
				-1, -2);
		RelativeLayout layoutRelativeTab = new RelativeLayout(this);
		layoutRelativeTab.setLayoutParams(layoutRelativeTabParams);
		layoutLinearRelative.addView(layoutRelativeTab);

		RelativeLayout.LayoutParams gridViewTabParams = new RelativeLayout.LayoutParams(
				-2, global.getScreenHeight() * 85 / 1280);
		gridViewTab = new GridView(this);
		gridViewTab.setLayoutParams(gridViewTabParams);
		gridViewTab.setNumColumns(4);// 四列
		gridViewTab.setVerticalScrollBarEnabled(false);
		gridViewTab.setHorizontalScrollBarEnabled(false);
		gridViewTab.setId(intViewID++);
		gridViewTab.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the already selected tab does nothing, so it neither resets nor reloads
				// that page.
				if (intTabPageSelect != position) {
					intTabPageSelect = position;
					tabAdapter.notifyDataSetChanged();
					// Clears every cache and pager first, so the request below asks for page 1 of
					// the new tab.
					InitObject();
					// Grid positions 0 to 3 map to all, diagnosis, burglar and curing. Pages 4 to
					// 9 are reached only from the drop-down menu or from a row's source link.
					switch (position) {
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
					default:
						break;
					}
					// These two calls run right after the request starts, not after its reply. The
					// reply notifies the adapter and ends the refresh again when it arrives.
					listViewAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		layoutRelativeTab.addView(gridViewTab);

		RelativeLayout.LayoutParams listViewCommentaryParams = new RelativeLayout.LayoutParams(
				-1, global.getScreenHeight() - titleTopParams.height
						- gridViewTabParams.height);
		listViewCommentaryParams.addRule(RelativeLayout.BELOW, gridViewTab.getId());
		mPullRefreshListView = new PullToRefreshListView(this);
		mPullRefreshListView.setLayoutParams(listViewCommentaryParams);
		mPullRefreshListView.setBackgroundColor(Color.WHITE);
		mPullRefreshListView.getRefreshableView().setCacheColorHint(0);
		mPullRefreshListView.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
		mPullRefreshListView.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		// A fully transparent selector, so tapping a row shows no highlight.
		mPullRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
		layoutRelativeTab.addView(mPullRefreshListView);
	}

	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Builds one row's view tree into parent and stores each view in item for later binding. On
	 * the left is a column 120/720 of the screen wide with the avatar and nickname. On the right
	 * is a speech bubble, an arrow plus a bordered box, holding the comment text and a strip with
	 * the 全文 toggle, the date and the source; the like and favourite texts sit below the bubble.
	 * Ids come from intViewID because the RelativeLayout rules refer to them.
	 */
	private void InitListUI(ViewHolder item, View parent) {
		RelativeLayout.LayoutParams layoutLinearLinearParams = new RelativeLayout.LayoutParams(
				-1, LayoutParams.WRAP_CONTENT);
		item.layoutLinearLinear = new RelativeLayout(this);
		item.layoutLinearLinear.setLayoutParams(layoutLinearLinearParams);
		item.layoutLinearLinear
				.setBackgroundResource(R.drawable.corners_bg_commentary_kuang);
		item.layoutLinearLinear.setPadding(global.getScreenWidth() * 20 / 720,
				global.getScreenHeight() * 20 / 1280,
				global.getScreenWidth() * 20 / 720,
				global.getScreenHeight() * 20 / 1280);
		((RelativeLayout) parent).addView(item.layoutLinearLinear);
		// 左图片布局
		RelativeLayout.LayoutParams layoutLinearLeftParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 120 / 720, -1);
		item.layoutLinearLeft = new RelativeLayout(this);
		item.layoutLinearLeft.setLayoutParams(layoutLinearLeftParams);
		item.layoutLinearLeft.setBackgroundColor(Color.WHITE);
		item.layoutLinearLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		item.layoutLinearLeft.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearLeft);

		RelativeLayout.LayoutParams imageViewPhotoParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 100 / 720,
				global.getScreenHeight() * 100 / 1280);
		imageViewPhotoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		item.imageViewPhoto = new ImageView(this);
		item.imageViewPhoto.setLayoutParams(imageViewPhotoParams);
		item.imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
		item.imageViewPhoto.setId(intViewID++);
		item.layoutLinearLeft.addView(item.imageViewPhoto);
		
	
		View viewPhotoBorder = new View(this);
		// The border view reuses the photo's params, so it covers exactly the same square and
		// frames the avatar.
		viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
		viewPhotoBorder
				.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		item.layoutLinearLeft.addView(viewPhotoBorder);

		RelativeLayout.LayoutParams textViewUserNameParams = new RelativeLayout.LayoutParams(
				-1, intViewHeight);
		textViewUserNameParams.topMargin = global.getScreenHeight() * 21 / 1280;
		textViewUserNameParams.addRule(RelativeLayout.BELOW,
				item.imageViewPhoto.getId());
		item.textViewUserName = new TextView(this);
		item.textViewUserName.setLayoutParams(textViewUserNameParams);
		item.textViewUserName.setTextColor(Color.rgb(255, 132, 0));
		item.textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				intTextSize);
		item.textViewUserName.setText("");
		item.textViewUserName.setSingleLine(true);
		// At most about four characters wide, ending in an ellipsis when longer.
		item.textViewUserName.setMaxEms(4);
		item.textViewUserName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		item.textViewUserName.setGravity(Gravity.CENTER);
		item.layoutLinearLeft.addView(item.textViewUserName);

		// 添加右布局
		RelativeLayout.LayoutParams layoutLinearRightParams = new RelativeLayout.LayoutParams(
				-1, -1);
		layoutLinearRightParams.addRule(RelativeLayout.RIGHT_OF, item.layoutLinearLeft.getId());
		item.layoutLinearRight = new RelativeLayout(this);
		item.layoutLinearRight.setLayoutParams(layoutLinearRightParams);
		item.layoutLinearRight.setBackgroundColor(Color.WHITE);
		item.layoutLinearRight.setGravity(Gravity.RIGHT);
		item.layoutLinearRight.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearRight);

		// 添加气泡箭头
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				-2, -2);
		arrowParams.topMargin = global.getScreenHeight() * 38 / 1280;
		item.arrow = new TextView(this);
		item.arrow.setBackgroundResource(R.drawable.left_arrow);
		item.arrow.setLayoutParams(arrowParams);
		item.arrow.setId(intViewID++);
		item.layoutLinearRight.addView(item.arrow);

		// 添加气泡边框样式
		RelativeLayout.LayoutParams layoutLinearTextViewParams = new RelativeLayout.LayoutParams(
				-1, -2);
		// The small negative margin pulls the box left under the arrow's edge, and bringToFront
		// below then draws the arrow over the box's border.
		layoutLinearTextViewParams.leftMargin = global.getScreenHeight() * -3 / 1280;
		layoutLinearTextViewParams.addRule(RelativeLayout.RIGHT_OF, item.arrow.getId());
		item.layoutLinearTextView = new RelativeLayout(this);
		item.layoutLinearTextView.setLayoutParams(layoutLinearTextViewParams);
		item.layoutLinearTextView
				.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
		item.layoutLinearTextView.setId(intViewID++);
		item.layoutLinearRight.addView(item.layoutLinearTextView);
		item.arrow.bringToFront();

		// 动态调整左边距
		RelativeLayout.LayoutParams layoutRelativeCommentaryLeftMarginParams = new RelativeLayout.LayoutParams(
				-1, LayoutParams.WRAP_CONTENT);
		item.layoutRelativeCommentaryLeftMargin = new RelativeLayout(this);
		item.layoutRelativeCommentaryLeftMargin.setLayoutParams(layoutRelativeCommentaryLeftMarginParams);
		item.layoutRelativeCommentaryLeftMargin.setId(intViewID++);
		item.layoutLinearTextView.addView(item.layoutRelativeCommentaryLeftMargin);

		// 添加评论
		RelativeLayout.LayoutParams textViewCommentaryParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * (int)Math.rint(518.95) / 720,
				LayoutParams.WRAP_CONTENT);
		textViewCommentaryParams.leftMargin = global.getScreenWidth() * 22 / 720;
		textViewCommentaryParams.topMargin = global.getScreenHeight() * 20 / 1280;
		textViewCommentaryParams.rightMargin = textViewCommentaryParams.leftMargin;
		
		item.textViewCommentary = new TextView(this);
		item.textViewCommentary.setLayoutParams(textViewCommentaryParams);
		item.textViewCommentary.setTextColor(Color.rgb(42, 42, 42));
		item.textViewCommentary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		// Collapsed rows always show exactly two lines. getView raises the maximum to 100 when a
		// row is expanded.
		item.textViewCommentary.setMinLines(2);
		item.textViewCommentary.setMaxLines(2);
		item.textViewCommentary.setText("");
		item.textViewCommentary.setLineSpacing(global.getScreenHeight() * 8 / 1280, 1);
		item.textViewCommentary.setId(intViewID++);
		item.layoutRelativeCommentaryLeftMargin.addView(item.textViewCommentary);
		
		RelativeLayout.LayoutParams layoutRelativeTextViewQUANWEIParams = new RelativeLayout.LayoutParams(
				textViewCommentaryParams.width, intViewHeight + global.getScreenHeight() * 10 / 1280);
		// Neither summand has been set on these new views, so this margin stays at its default.
		layoutRelativeTextViewQUANWEIParams.leftMargin = layoutRelativeCommentaryLeftMarginParams.leftMargin + 
				item.layoutRelativeCommentaryLeftMargin.getPaddingLeft();
		layoutRelativeTextViewQUANWEIParams.rightMargin = textViewCommentaryParams.rightMargin;
		layoutRelativeTextViewQUANWEIParams.addRule(RelativeLayout.BELOW, item.layoutRelativeCommentaryLeftMargin.getId());
		item.layoutRelativeTextViewQUANWEI = new RelativeLayout(this);
		item.layoutRelativeTextViewQUANWEI.setLayoutParams(layoutRelativeTextViewQUANWEIParams);
		item.layoutRelativeTextViewQUANWEI.setPadding(0, 0, 0, global.getScreenHeight() * 10 / 1280);
		item.layoutRelativeTextViewQUANWEI.setId(intViewID++);
		item.layoutLinearTextView.addView(item.layoutRelativeTextViewQUANWEI);
		
		RelativeLayout.LayoutParams textViewQUANWENParams = new RelativeLayout.LayoutParams(
				-2, -2);
		// Shares the comment text's left margin, so the 全文 label lines up under the first
		// character of the comment.
		textViewQUANWENParams.leftMargin = textViewCommentaryParams.leftMargin;
		textViewQUANWENParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		item.textViewQUANWEN = new TextView(this);
		item.textViewQUANWEN.setLayoutParams(textViewQUANWENParams);
		item.textViewQUANWEN.setTextColor(Color.BLUE);
		item.textViewQUANWEN.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		item.textViewQUANWEN.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewQUANWEN.setText("");
		item.textViewQUANWEN.setId(intViewID++);
		item.textViewQUANWEN.setPadding(0, 0, 0, global.getScreenHeight() * 10 / 1280);
		item.layoutRelativeTextViewQUANWEI.addView(item.textViewQUANWEN);
		
		RelativeLayout.LayoutParams commentaryTimeParams = new RelativeLayout.LayoutParams(
				-2, intViewHeight);
		// The date sits right of the toggle, so it moves to the left edge when getView clears the
		// toggle's text for short comments.
		commentaryTimeParams.addRule(RelativeLayout.RIGHT_OF, item.textViewQUANWEN.getId());
		item.commentaryTime = new TextView(this);
		item.commentaryTime.setLayoutParams(commentaryTimeParams);
		item.commentaryTime.setTextColor(Color.rgb(193, 193, 193));
		item.commentaryTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		item.commentaryTime.setGravity(Gravity.CENTER_VERTICAL);
		item.commentaryTime.setText("");
		item.commentaryTime.setSingleLine(true);
		item.layoutRelativeTextViewQUANWEI.addView(item.commentaryTime);
		
		RelativeLayout.LayoutParams textViewFromParams = new RelativeLayout.LayoutParams(
				-2, intViewHeight);
		// The source label is pinned right; getView makes it clickable to jump to that module's
		// page.
		textViewFromParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		item.textViewFrom = new TextView(this);
		item.textViewFrom.setLayoutParams(textViewFromParams);
		item.textViewFrom.setTextColor(Color.RED);
		item.textViewFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		item.textViewFrom.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewFrom.setText("");
		item.layoutRelativeTextViewQUANWEI.addView(item.textViewFrom);

		// 添加 赞、收藏
		RelativeLayout.LayoutParams layoutRelativeActionParams = new RelativeLayout.LayoutParams(
				-1, -2);
		layoutRelativeActionParams.topMargin = global.getScreenHeight() * 18 / 1280;
		layoutRelativeActionParams.addRule(RelativeLayout.BELOW, item.layoutLinearTextView.getId());
		item.layoutRelativeAction = new RelativeLayout(this);
		item.layoutRelativeAction.setLayoutParams(layoutRelativeActionParams);
		item.layoutRelativeAction.setPadding(0, global.getScreenHeight() * 5 / 1280, 0, 0);
		item.layoutLinearRight.addView(item.layoutRelativeAction);

		RelativeLayout.LayoutParams textViewZAIParams = new RelativeLayout.LayoutParams(
				-2, intViewHeight + global.getScreenHeight() * 10 / 1280);
		// Puts the like text at 280/720 of the screen width, with the favourite text directly to
		// its right.
		textViewZAIParams.leftMargin = global.getScreenWidth() * 280 / 720;
		item.textViewZAI = new TextView(this);
		item.textViewZAI.setLayoutParams(textViewZAIParams);
		item.textViewZAI.setTextColor(Color.BLACK);
		item.textViewZAI.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		item.textViewZAI.setPadding(0, 0, global.getScreenWidth() * 30 / 720, global.getScreenHeight() * 10 / 1280);
		item.textViewZAI.setId(intViewID++);
		item.textViewZAI.setText("赞(0)");
		item.textViewZAI.setGravity(Gravity.RIGHT);
		item.layoutRelativeAction.addView(item.textViewZAI);

		RelativeLayout.LayoutParams textViewSHOUCANGParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 140 / 720, intViewHeight + global.getScreenHeight() * 10 / 1280);
		textViewSHOUCANGParams.rightMargin = global.getScreenWidth() * 10 / 720;
		textViewSHOUCANGParams.addRule(RelativeLayout.RIGHT_OF, item.textViewZAI.getId());
		item.textViewSHOUCANG = new TextView(this);
		item.textViewSHOUCANG.setLayoutParams(textViewSHOUCANGParams);
		item.textViewSHOUCANG.setTextColor(Color.BLACK);
		item.textViewSHOUCANG.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize);
		item.textViewSHOUCANG.setText("");
		item.textViewSHOUCANG.setGravity(Gravity.RIGHT);
		item.textViewSHOUCANG.setPadding(0, 0, 0, global.getScreenHeight() * 10 / 1280);
		item.layoutRelativeAction.addView(item.textViewSHOUCANG);
	}

	private void BindDataTab() {
		// Creates the adapter for the four tab cells. getView ignores arg1 and builds a fresh
		// TextView on every call, so each cell's background is chosen from the current
		// intTabPageSelect whenever the grid redraws.
		tabAdapter = new BaseAdapter() {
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
				// Four cells, matching the grid's four columns and the positions 0 to 3 handled by
				// its click listener.
				return 4;
			}

			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				// Each cell is a quarter of the screen width, so the four cells span the full
				// width.
				AbsListView.LayoutParams travelItemParam = new AbsListView.LayoutParams(
						global.getScreenWidth() / 4,
						global.getScreenHeight() * 85 / 1280);
				TextView item = new TextView(CommentaryActivity.this);
				item.setTextColor(Color.rgb(255, 255, 255));
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize + 3);
				item.setLayoutParams(travelItemParam);
				item.setGravity(Gravity.CENTER);
				switch (position) {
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
				default:
					break;
				}
				// Only values 0 to 3 match a cell. When one of pages 4 to 9 is selected, all four
				// cells draw as unselected.
				if (intTabPageSelect == position) {
					item.setBackgroundResource(R.drawable.commentary_tab_selected);
				} else {
					item.setBackgroundResource(R.drawable.commentary_tab);
				}
				return item;
			}
		};
	}

	/**
	 * Returns false when there is no active network, and otherwise whether that network reports
	 * itself available.
	 */
	private boolean checkNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	/**
	 * Maps a comment's type number from the server to its module name, using the same numbers as
	 * CommentaryType. Numbers outside 1 to 9 give an empty string, so the source label shows only
	 * 来自：.
	 */
	private String IDToName(int ID) {
		String s = "";
		switch (ID) {
		case 1:
			s = "诊断宝";
			break;
		case 2:
			s = "防盗宝";
			break;
		case 3:
			s = "自驾宝";
			break;
		case 4:
			s = "行车宝";
			break;
		case 5:
			s = "养护宝";
			break;
		case 6:
			s = "记账宝";
			break;
		case 7:
			s = "晒车宝";
			break;
		case 8:
			s = "寻车宝";
			break;
		case 9:
			s = "祝福宝";
			break;
		}
		return s;
	}

	// 修改显示网络图片的选项
	private void InitOptionsDisplayImage() {
		// The default avatar appears while loading, for an empty URL and on failure. Images are
		// cached in memory and on disc, and a corner radius of 0 means no visible rounding.
		optionsDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.src_common_default_avatar)
				.showImageForEmptyUri(R.drawable.src_common_default_avatar)
				.showImageOnFail(R.drawable.src_common_default_avatar)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * Type of the most recently started request. handleMessage reads it to pick its text, so when
	 * two requests overlap, the message names the later one.
	 */
	private FromType enumCurrFromType;

	private String Trim(String strSource) {
		// The keys passed in are literals without surrounding spaces, so this returns them
		// unchanged.
		return strSource.trim();
	}

	// 输入参数格式
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		// Adds the request-specific fields to jsonObject and returns the same object. Each list
		// type sends consultCommentType COMMENT, its CommentaryType number as commentType, and
		// currentPage: 1 while that type's pager is null, otherwise the last page received plus
		// one. Like and favourite send only the comment id from intCommentaryIDCurrent. A
		// JSONException is printed, and the object goes out with whatever fields were put before
		// it.
		switch (fromType) {
		case REQUEST_COMMENTARY:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.COMMENTARYALL.value());
				if (pagingCommentaryAll != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryAll.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		/***************************** 诊、防、自、电、养 ******************************/
		case REQUEST_COMMENTARY_DIAGNOSIS:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.DIAGNOSIS.value());
				if (pagingCommentaryDiagnosis != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryDiagnosis.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_BURGLAR:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.BURGLAR.value());
				if (pagingCommentaryBurglar != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryBurglar.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_TRAVELSELF:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.TRAVELSELF.value());
				if (pagingCommentaryTravelSelf != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryTravelSelf.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_ELECTRONICDOG:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.ELECTRONICDOG.value());
				if (pagingCommentaryElectronicDog != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryElectronicDog.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_HAPPINESS:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.HAPPINESS.value());
				if (pagingCommentaryHappiness != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryHappiness.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_CURING:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.CURING.value());
				if (pagingCommentaryCuring != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryCuring.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		/******************************记账，晒车，寻车************************************/
		case REQUEST_COMMENTARY_ACCOUNT:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.ACCOUNT.value());
				if (pagingCommentaryAccount != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryAccount.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_GAMECAR:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.GAMECAR.value());
				if (pagingCommentaryGameCar != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryGameCar.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_COMMENTARY_CARPOOL:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT"); // （COMMENT：评价）类型
				jsonObject.put(Trim("commentType"), CommentaryType.CARPOOL.value());
				if (pagingCommentaryCarPool != null) {
					jsonObject.put(Trim("currentPage"), pagingCommentaryCarPool.getCurrentPage() + 1);
				} else {
					jsonObject.put(Trim("currentPage"), 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Like request: COMMENT_UP with the chosen comment's id and no paging fields.
		case ZAI:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT_UP");
				jsonObject.put(Trim("commentId"), intCommentaryIDCurrent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case SHOUCANG:
			try {
				jsonObject.put(Trim("consultCommentType"), "COMMENT_FAVORITE");
				jsonObject.put(Trim("commentId"), intCommentaryIDCurrent);
				Commentary tempCommentary = lstCommentary
						.get(intCommentaryItemIndex);
				if (tempCommentary == null) {
					System.out.println("当前项获取为null");
				}
				// Sends the row's isFavorite value as it stands now; a successful reply then flips
				// that value locally.
				jsonObject.put(Trim("isFavorite"), tempCommentary.getIsFavorite());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return jsonObject;
	}

	// 访问服务器
	private void GetServerData(final FromType fromType) {
		// Sends one request and handles its reply asynchronously. The body holds type, cacheUserId
		// and appUserId plus the fields from InputParams. A list reply is merged into its type's
		// cache and shown; a like or favourite reply changes one row in place; every failure path
		// sends message 0. Recorded first so handleMessage can tell which request a later message
		// concerns.
		enumCurrFromType = fromType;
		// A like or favourite reply updates the row it was sent for, even if the list has been reset
		// or another row chosen meanwhile.
		final Commentary commentarySent = fromType == FromType.ZAI || fromType == FromType.SHOUCANG ? lstCommentary.get(intCommentaryItemIndex) : null;
		try {
			JSONObject jsonObject = new JSONObject();
			// These three fields go on every request, before InputParams adds the type-specific
			// ones.
			jsonObject.put(Trim("type"), "CONSULT_COMMENT");
			jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
			jsonObject.put(Trim("appUserId"), intUserIDCurrent);
			jsonObject = InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			RequestParams params = new RequestParams();
			// The whole JSON body travels as a single form field named ralbeliaData.
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Ten-second timeout; when it expires the failure callback runs and posts message 0.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Log.i(logTag, "post失败了");
							Message msg = new Message();
							msg.what = 0;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// A failure whose body is plain text is routed to the JSON overload,
							// so both kinds post the same message 0.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 ");
							Log.i(logTag, "post成功了");
							System.out.println(fromType + "回传结果: " + response.toString());
							Log.i(logTag, fromType + "回传结果: " + response.toString());
							try {
								// A reply counts as success only when flag is the string 1000 and
								// type is CONSULT_COMMENT; anything else posts message 0. A
								// missing key makes get throw JSONException, which the catch below
								// also turns into message 0.
								if (response.get("flag")
										.equals("1000")
										&& response.get("type")
												.equals("CONSULT_COMMENT")) {
									JSONObject dataObject = response
											.getJSONObject("data");
									Gson gson = new Gson();
									System.out.println(fromType + "回传结果data: "
											+ dataObject.toString());
									Log.i(logTag, fromType + "回传结果data: "
											+ dataObject.toString());
									if (fromType
											.equals(FromType.REQUEST_COMMENTARY)) {
										// Gson maps the data object onto CommentaryResult. A null
										// result, as Gson returns for empty input, is reported as
										// a failure.
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}

										// Every list branch below repeats the same steps for its
										// own type: store the pager, adopt the page's rows as the
										// cache when none is held yet or merge them in, point
										// lstCommentary at the cache, redraw, end the refresh
										// animation, and set the last-page flag.
										pagingCommentaryAll = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryAll == null
												|| lstCommentaryAll.size() == 0) {
											// The first page's list object itself becomes the
											// cache, and lstCommentary then points at that same
											// object.
											lstCommentaryAll = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryAll);
										}
										lstCommentary = lstCommentaryAll;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										// For example, currentPage 2 with toatalPages 2 sets the
										// flag, so the next pull-up only ends the animation.
										isEarliestPagingCommentaryAll = (pagingCommentaryAll
												.getCurrentPage() == pagingCommentaryAll
												.getToatalPages());
									} 
									/*****************诊、防、自、电、养****************/
									else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_DIAGNOSIS)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}

										pagingCommentaryDiagnosis = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryDiagnosis == null
												|| lstCommentaryDiagnosis.size() == 0) {
											lstCommentaryDiagnosis = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryDiagnosis);
										}
										lstCommentary = lstCommentaryDiagnosis;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingDiagnosis = (pagingCommentaryDiagnosis
												.getCurrentPage() == pagingCommentaryDiagnosis
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_BURGLAR)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}

										pagingCommentaryBurglar = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryBurglar == null
												|| lstCommentaryBurglar.size() == 0) {
											lstCommentaryBurglar = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryBurglar);
										}
										lstCommentary = lstCommentaryBurglar;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingBurglar = (pagingCommentaryBurglar
												.getCurrentPage() == pagingCommentaryBurglar
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_TRAVELSELF)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryTravelSelf = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryTravelSelf == null
												|| lstCommentaryTravelSelf
														.size() == 0) {
											lstCommentaryTravelSelf = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryTravelSelf);
										}
										lstCommentary = lstCommentaryTravelSelf;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingTravelSelf = (pagingCommentaryTravelSelf
												.getCurrentPage() == pagingCommentaryTravelSelf
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_ELECTRONICDOG)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryElectronicDog = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryElectronicDog == null
												|| lstCommentaryElectronicDog
														.size() == 0) {
											lstCommentaryElectronicDog = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryElectronicDog);
										}
										lstCommentary = lstCommentaryElectronicDog;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingElectronicDog = (pagingCommentaryElectronicDog
												.getCurrentPage() == pagingCommentaryElectronicDog
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_HAPPINESS)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryHappiness = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryHappiness == null
												|| lstCommentaryHappiness
														.size() == 0) {
											lstCommentaryHappiness = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryHappiness);
										}
										lstCommentary = lstCommentaryHappiness;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingHappiness = (pagingCommentaryHappiness
												.getCurrentPage() == pagingCommentaryHappiness
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_CURING)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryCuring = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryCuring == null
												|| lstCommentaryCuring.size() == 0) {
											lstCommentaryCuring = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryCuring);
										}
										lstCommentary = lstCommentaryCuring;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingCuring = (pagingCommentaryCuring
												.getCurrentPage() == pagingCommentaryCuring
												.getToatalPages());
									} 
									else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_ACCOUNT)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryAccount = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryAccount == null
												|| lstCommentaryAccount.size() == 0) {
											lstCommentaryAccount = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryAccount);
										}
										lstCommentary = lstCommentaryAccount;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingAccount = (pagingCommentaryAccount
												.getCurrentPage() == pagingCommentaryAccount
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_GAMECAR)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryGameCar = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryGameCar == null
												|| lstCommentaryGameCar.size() == 0) {
											lstCommentaryGameCar = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryGameCar);
										}
										lstCommentary = lstCommentaryGameCar;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingGameCar = (pagingCommentaryGameCar
												.getCurrentPage() == pagingCommentaryGameCar
												.getToatalPages());
									} else if (fromType
											.equals(FromType.REQUEST_COMMENTARY_CARPOOL)) {
										CommentaryResult mCommentaryResult = gson
												.fromJson(dataObject.toString(),
														CommentaryResult.class);
										if (mCommentaryResult == null) {
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
										pagingCommentaryCarPool = mCommentaryResult
												.getPager();
										ArrayList<Commentary> templstCommentary = mCommentaryResult
												.getCommentList();
										if (lstCommentaryCarPool == null
												|| lstCommentaryCarPool.size() == 0) {
											lstCommentaryCarPool = templstCommentary;
										} else {
											AppendCommentaryData(
													templstCommentary,
													lstCommentaryCarPool);
										}
										lstCommentary = lstCommentaryCarPool;
										listViewAdapter.notifyDataSetChanged();
										mPullRefreshListView
												.onRefreshComplete();
										isEarliestPagingCarPool = (pagingCommentaryCarPool
												.getCurrentPage() == pagingCommentaryCarPool
												.getToatalPages());
									}
									else if (fromType.equals(FromType.ZAI)) {
										// A null ErrorMessage or type 100 counts as success. The
										// row's upNum string is parsed as an integer and raised by
										// one, so 4 becomes 5. Any other type shows the server's
										// errorMessage in a dialog.
										ErrorMessage errorMessage = gson
												.fromJson(dataObject.toString(),
														ErrorMessage.class);
										if (errorMessage == null
												|| errorMessage.getType() == 100) {
											Commentary tempCommentary = commentarySent;
											if (tempCommentary != null) {
												tempCommentary
														.setUpNum(String
																.valueOf(Integer
																		.parseInt(tempCommentary
																				.getUpNum()) + 1));
												listViewAdapter.notifyDataSetChanged();
											}
										} else {
											Prompt(errorMessage
													.getErrorMessage());
										}
										// Like and favourite replies return here, so they never
										// post message 42.
										return;
									} else if (fromType.equals(FromType.SHOUCANG)) {
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(),ErrorMessage.class);
										if (errorMessage == null|| errorMessage.getType() == 100) {
											Commentary tempCommentary = commentarySent;
											if (tempCommentary != null) {
												// Success flips isFavorite between the strings 1 and
												// 0; any value other than 1 becomes 1.
												if ("1".equals(tempCommentary.getIsFavorite())) {
													tempCommentary.setIsFavorite("0");
												} else {
													tempCommentary.setIsFavorite("1");
												}
												listViewAdapter.notifyDataSetChanged();
											}
										} else {
											Prompt(errorMessage.getErrorMessage());
										}
										return;
									}
									// Reached only by list replies; message 42 just prints which
									// list loaded.
									Message msg = new Message();
									msg.what = 42;
									messageHandler.sendMessage(msg);

								} else {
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
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private void DoMessage() {
		// Creates the handler that turns message codes into feedback on the screen. Code 0 ends
		// the refresh animation and, for a list request, shows a centred toast naming the page
		// that failed; code 42 only prints. Like and favourite failures match no branch, so they
		// only end the animation.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mPullRefreshListView.onRefreshComplete();
					if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY)) {
						Prompt(CommentaryActivity.this,
								"评论获取失败，\n可能是网络信号故障，请重试", true);
					} 
					/***************************诊、防、自、电、养*******************/
					else if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY_DIAGNOSIS)) {
						Prompt(CommentaryActivity.this,
								"评诊断获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_BURGLAR)) {
						Prompt(CommentaryActivity.this,
								"评防盗获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_TRAVELSELF)) {
						Prompt(CommentaryActivity.this,
								"评自驾获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ELECTRONICDOG)) {
						// ELECTRONICDOG is the 行车 page, comment type 4, so its text says 评行车.
						Prompt(CommentaryActivity.this, "评行车获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_HAPPINESS)) {
						Prompt(CommentaryActivity.this, "评祝福获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CURING)) {
						Prompt(CommentaryActivity.this, "评养护获取失败，\n可能是网络信号故障，请重试", true);
					} 
					else if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY_ACCOUNT)) {
						Prompt(CommentaryActivity.this,
								"评记账获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY_GAMECAR)) {
						Prompt(CommentaryActivity.this,
								"评晒车获取失败，\n可能是网络信号故障，请重试", true);
					} else if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY_CARPOOL)) {
						Prompt(CommentaryActivity.this,
								"评寻车获取失败，\n可能是网络信号故障，请重试", true);
					} 
					break;
				case 42:
					if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY)) {
						System.out.println("评论获取成功");
					} else if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY_DIAGNOSIS)) {
						System.out.println("评诊断获取成功");
					} else if (enumCurrFromType
							.equals(FromType.REQUEST_COMMENTARY_BURGLAR)) {
						System.out.println("评防盗获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_TRAVELSELF)) {
						System.out.println("评自驾获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ELECTRONICDOG)) {
						System.out.println("评行车获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_HAPPINESS)) {
						System.out.println("评祝福获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CURING)) {
						System.out.println("评养护获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_ACCOUNT)) {
						System.out.println("评记账获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_GAMECAR)) {
						System.out.println("评晒车获取成功");
					} else if (enumCurrFromType.equals(FromType.REQUEST_COMMENTARY_CARPOOL)) {
						System.out.println("评寻车获取成功");
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void Prompt(Context context, String info, boolean isCenter) {
		// Short toast, optionally centred on screen instead of at the default position.
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	// 获取用户ID
	private int GetUserID() {
		// Reads the saved login info. When StringUtils.readData returns the text NoSuchFile, 0 is
		// used as the user id. Otherwise the JSON is parsed into DBUserLoginIndex and its
		// appUserId string is parsed as an int.
		String userInfoStr = StringUtils.readData(getApplicationContext(),
				"UserLoginInfo.bin");
		int intUserID = 0;
		if (!"NoSuchFile".equals(userInfoStr)) {
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userInfoStr,
					DBUserLoginIndex.class);
			intUserID = Integer.parseInt(dbUserLoginIndex.getAppUserId());
		}
		return intUserID;
	}

	/**
	 * Draws whatever list lstCommentary points at. Because that field is reassigned after each
	 * reply, getCount and getView always read the page currently shown.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lstCommentary.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Commentary; nothing here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup parent) {
			// Math.rint(724.39) is 724, so each row is screenWidth * 724 / 720 wide, a little
			// wider than the screen.
			AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(
					global.getScreenWidth()*(int)Math.rint(724.39)/720,
					LayoutParams.WRAP_CONTENT);

			ViewHolder item = null;
			// A recycled row keeps its ViewHolder in the tag, so InitListUI runs only for rows
			// built new.
			if (itemView != null) {
				item = (ViewHolder) itemView.getTag();
			} else {
				itemView = new RelativeLayout(CommentaryActivity.this);
				itemView.setLayoutParams(itemParam);
				itemView.setPadding(global.getScreenWidth() * 21 / 720,
						global.getScreenHeight() * 20 / 1280,
						global.getScreenWidth() * 21 / 720, 0);
				item = new ViewHolder();
				InitListUI(item, itemView);
				itemView.setTag(item);
			}
			// 添加 赞、收藏事件
			item.textViewZAI.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Chooses this row's comment for the like request; GetServerData reads both
					// fields set here.
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null) {
						intCommentaryIDCurrent = Integer
								.parseInt(tempCommentary.getCommentId());
						intCommentaryItemIndex = position;
						GetServerData(FromType.ZAI);
					}
				}
			});
			item.textViewSHOUCANG.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null) {
						intCommentaryIDCurrent = Integer.parseInt(tempCommentary.getCommentId());
						intCommentaryItemIndex = position;
						GetServerData(FromType.SHOUCANG);
					}
				}
			});
			item.textViewFrom.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null) {
						intCommentaryIDCurrent = Integer.parseInt(tempCommentary.getCommentId());
						intCommentaryItemIndex = position;
						// Jumps to the page for the comment's type, as listed in the comment
						// below.
						switch (Integer.parseInt(tempCommentary.getType())) {
						// 评论类型（1：诊断宝，2：防盗宝，3：自驾宝，4：行车宝，5：养护宝，6：记账宝，7：晒车宝，8：寻车宝，9：祝福宝）
						case 1:
							// Types 1, 2 and 5 have grid tabs at positions 1, 2 and 3, so the jump
							// goes through the grid's listener, which does nothing when that tab
							// is already selected.
							gridViewTab.performItemClick(null, 1, 0);
							break;
						case 2:
							gridViewTab.performItemClick(null, 2, 0);
							break;
						case 3:
							// Types without a grid cell reset all caches, set the page index that
							// SetListenerRefresh maps back to the same request type, and ask for
							// page 1. For example, type 3 sets page 4 and loads TRAVELSELF.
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
			// 添加全文事件
			final ViewHolder holder = item;
			item.textViewQUANWEN.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Commentary tempCommentary = lstCommentary.get(position);
					if (tempCommentary != null) {
						intCommentaryIDCurrent = Integer
								.parseInt(tempCommentary.getCommentId());
						intCommentaryItemIndex = position;
						Log.i(logTag, "点击前评论ID：" + intCommentaryIDCurrent
								+ "---hmExpandAll中的值："
								+ hmExpandAll.get(intCommentaryIDCurrent)
								+ "hmExpandAll记录数：" + hmExpandAll.size()
								+ "---hmExpandAll.containsKey(intCommentaryIDCurrent)："
								+ hmExpandAll
										.containsKey(intCommentaryIDCurrent));
						// The state is read from the label text, so the comparison must match 全文
						// or 收起 with exactly two trailing spaces.
						if (holder.textViewQUANWEN.getText().toString().equals("全文  ")) {
							holder.textViewCommentary.setMaxLines(100);
							holder.textViewQUANWEN.setText("收起  ");
							// Records the expansion under this comment id and the current page, so
							// CheckExpandCommentary restores it when the row is drawn again on the
							// same page.
							hmExpandAll.put(intCommentaryIDCurrent, intTabPageSelect);
							// 判断当前位置，并做相应处理
							int visiblePosition = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();

							System.out.println("第一个可见项位置：" + visiblePosition + "---position："+ position);
							Log.i(logTag,"第一个可见项位置：" + visiblePosition + "---position："+ position + "---最后一个可见项位置："+ mPullRefreshListView.getRefreshableView().getLastVisiblePosition());
							View mViewCurrentItem;
							// Converts the adapter index to a child index among the visible rows.
							// When the first visible position is 0, one more is subtracted;
							// otherwise the first visible position is subtracted.
							if (mPullRefreshListView.getRefreshableView().getFirstVisiblePosition() == 0) {
								mViewCurrentItem = mPullRefreshListView.getRefreshableView()
												.getChildAt(intCommentaryItemIndex
														- (mPullRefreshListView.getRefreshableView()
																.getFirstVisiblePosition() + 1));
							} else {
								mViewCurrentItem = mPullRefreshListView.getRefreshableView()
												.getChildAt(intCommentaryItemIndex
														- mPullRefreshListView.getRefreshableView()
																.getFirstVisiblePosition());
							}
							Log.i(logTag, "mViewCurrentItem:" + "  "+ mViewCurrentItem);
							if (mViewCurrentItem != null) {
								Log.i(logTag,
										"当前项高度："
												+ mViewCurrentItem.getHeight()
												+ "---ListView高度："
												+ mPullRefreshListView
														.getRefreshableView()
														.getHeight());
								RelativeLayout.LayoutParams listViewparams = (RelativeLayout.LayoutParams) mPullRefreshListView.getLayoutParams();
								Log.i(logTag, "listviw" + " width:" + listViewparams.width
										+ "---height:" + listViewparams.height
										+ "---topmargin:" + listViewparams.topMargin
										+ "---bottommargin:"+ listViewparams.bottomMargin);

								if (mPullRefreshListView.getRefreshableView().getFirstVisiblePosition() == 0) {
									// When the row fits in the list and is the last visible row,
									// it is scrolled so its bottom meets the list's bottom. For
									// example, a 1000-px list and a 400-px row give a top offset
									// of 600. A row taller than the list is scrolled to the top
									// instead.
									if (mViewCurrentItem.getHeight() <= mPullRefreshListView.getRefreshableView().getHeight()) {
										if (intCommentaryItemIndex == mPullRefreshListView.getRefreshableView().getLastVisiblePosition() - 1) {
											mPullRefreshListView.getRefreshableView().setSelectionFromTop(intCommentaryItemIndex
															- (mPullRefreshListView.getRefreshableView()
																	.getFirstVisiblePosition() + 1),
													mPullRefreshListView.getRefreshableView().getHeight()- mViewCurrentItem.getHeight());
										}
									} else {
										mPullRefreshListView.getRefreshableView().setSelectionFromTop(intCommentaryItemIndex
														- mPullRefreshListView.getRefreshableView().getFirstVisiblePosition(),1);
									}
								} else {
									if (mViewCurrentItem.getHeight() <= mPullRefreshListView.getRefreshableView().getHeight()) {
										if (intCommentaryItemIndex == mPullRefreshListView.getRefreshableView().getLastVisiblePosition()) {
											mPullRefreshListView.getRefreshableView().setSelectionFromTop(intCommentaryItemIndex
															- mPullRefreshListView.getRefreshableView().getFirstVisiblePosition(),
													mPullRefreshListView.getRefreshableView().getHeight()- mViewCurrentItem.getHeight());
										}
									} else {
										mPullRefreshListView.getRefreshableView().setSelectionFromTop(intCommentaryItemIndex
														- mPullRefreshListView.getRefreshableView().getFirstVisiblePosition(),0);
									}
								}
							}
						} else if (holder.textViewQUANWEN.getText().toString().equals("收起  ")) {
							// Collapsing removes the record, so the row stays collapsed when it is
							// redrawn.
							hmExpandAll.remove(intCommentaryIDCurrent);
							holder.textViewCommentary.setMaxLines(2);
							holder.textViewQUANWEN.setText("全文  ");
						}
						Log.i(logTag, "点击后评论ID：" + intCommentaryIDCurrent
								+ "---hmExpandAll中的值："
								+ hmExpandAll.get(intCommentaryIDCurrent)
								+ "hmExpandAll记录数：" + hmExpandAll.size()
								+ "---hmExpandAll.containsKey(intCommentaryIDCurrent)："
								+ hmExpandAll
										.containsKey(intCommentaryIDCurrent));
					}
				}
			});

			// 绑定Item的数据
			Commentary tempCommentary = lstCommentary.get(position);
			if (tempCommentary != null) {
				// The avatar path from the server is appended to the server's upload folder.
				String urlUserLogo = SystemUtils.getServerRoot(CommentaryActivity.this) + "/uploaded/app/"
						+ tempCommentary.getUserLogo();
				imageLoader.displayImage(urlUserLogo, item.imageViewPhoto,
						optionsDisPlayImage); // 用户头像
				item.textViewUserName.setText(tempCommentary.getNickName());  //用户名
				// SBCchange turns full-width ASCII-range characters into normal ones, and each
				// comma then gets a following space. A full-width comma therefore ends up as a
				// comma and a space.
				item.textViewCommentary.setText(SBCchange(tempCommentary.getContent()).replace(",", ", "));
				item.textViewFrom.setText("来自：" + IDToName(Integer.parseInt(tempCommentary.getType())));
				item.textViewZAI.setText("赞(" + tempCommentary.getUpNum() + ")");
				
				//判断文字长度
				Paint mPaint = item.textViewCommentary.getPaint();
				Log.i(logTag, "评论内容：" + item.textViewCommentary.getText() + "---内容占用宽度：" + mPaint.measureText(item.textViewCommentary.getText().toString()) + "---两行加起来宽度：" + item.textViewCommentary.getWidth()*2 + "---内容准确宽度：" + GetTextWidth(item.textViewCommentary.getText().toString(), intTextSize));
				// The text needs more than two lines when its measured width exceeds two line
				// widths. On a 720-px screen the threshold is 519 * 2 = 1038 px.
				if (mPaint.measureText(item.textViewCommentary.getText().toString())
						> global.getScreenWidth() * (int)Math.rint(518.95) / 720 * 2) {// 判断内容是否大于两行
					Log.i(logTag, "昵称：" + item.textViewUserName.getText() + "---item.textViewQUANWEN前值：" + item.textViewQUANWEN.getText() + "---高度: " + item.textViewQUANWEN.getHeight());
					Log.i(logTag, "绘制评论ID：" + tempCommentary.getCommentId()
							+ "---hmExpandAll中的值："
							+ hmExpandAll.get(tempCommentary.getCommentId())
							+ "hmExpandAll记录数：" + hmExpandAll.size()
							+ "---hmExpandAll.containsKey(tempCommentary.getCommentId())："
							+ hmExpandAll.containsKey(tempCommentary.getCommentId())
							+ "---CheckExpandCommentary: "
							+ CheckExpandCommentary(Integer.parseInt(tempCommentary.getCommentId()), intTabPageSelect));
					// A row is shown expanded only if this comment id was expanded on this same
					// page index.
					if (CheckExpandCommentary(Integer.parseInt(tempCommentary.getCommentId()), intTabPageSelect)) {
						item.textViewQUANWEN.setText("收起  ");
						item.textViewCommentary.setMaxLines(100);
					} else { 
						item.textViewQUANWEN.setText("全文  ");
						item.textViewCommentary.setMaxLines(2);
					}
				} else {
					// An empty label hides the toggle. Its click handler then matches neither
					// label and changes nothing.
					item.textViewQUANWEN.setText("");
				}
				item.commentaryTime.setText(GetStringDate(
						tempCommentary.getCreateTime(), "yyyy-MM-dd"));
				// A value of 1 shows 收藏 and any other value shows 取消收藏. The favourite reply flips
				// the value, so the label changes on the next draw.
				if (tempCommentary.getIsFavorite().equals("1")) {
					item.textViewSHOUCANG.setText("收藏");
				} else {
					item.textViewSHOUCANG.setText("取消收藏");
				}
			}
			return itemView;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String GetStringDate(String strSource, String dateFormat) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		Date dt;
		try {
			dt = format.parse(strSource);
			strSource = format.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strSource;
	}

	/**
	 * Measures text with a fresh TextPaint whose size is taken in pixels, not dip. Only a log line
	 * in getView uses the result.
	 */
	private float GetTextWidth(String text, float Size) {
		TextPaint FontPaint = new TextPaint();
		FontPaint.setTextSize(Size);
		return FontPaint.measureText(text);
	}

	/**
	 * Appends to cachelstCommentary each new row whose commentId is not already in it, comparing
	 * ids as strings and keeping the server's order. For example, a cache of a, b and a page of b,
	 * c give a, b, c. The cost is one scan of the cache per new row.
	 */
	private void AppendCommentaryData(ArrayList<Commentary> lstCurrentCommentary, ArrayList<Commentary> cachelstCommentary) {
		for (Commentary tempCommentary : lstCurrentCommentary) {
			boolean IsHaving = false;
			for (int i = 0; i < cachelstCommentary.size(); i++) {
				if (cachelstCommentary.get(i).getCommentId().equals(tempCommentary.getCommentId())) {
					IsHaving = true;
					break;
				}
			}
			if (!IsHaving) {
				cachelstCommentary.add(tempCommentary);
			}
		}
	}

	/**
	 * Resets every list type, not only the current one: clears all caches, pagers and last-page
	 * flags, forgets the chosen row and all expansions. lstCommentary is left alone, so the old
	 * rows stay on screen until the next reply replaces them.
	 */
	private void InitObject() {
		intCommentaryIDCurrent = 0;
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
		hmExpandAll.clear();
	}

	/**
	 * Pull-down reloads page 1 of the current page index. Pull-up loads the next page unless that
	 * tab's last page has already arrived. Cases 0 to 9 must match the intTabPageSelect values set
	 * by the grid, the drop-down menu and the source link.
	 */
	private void SetListenerRefresh() {
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Resetting first makes the request below ask for page 1 and replace the cache
					// instead of merging into it.
					InitObject();
					switch (intTabPageSelect) {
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
					default:
						break;
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					System.out.println("Tab选中项: "+ gridViewTab.getSelectedItemPosition() + "---intTabPageSelect："+ intTabPageSelect);
					System.out.println("最后页是否加载完成   isEarliestPagingCommentaryAll: " + isEarliestPagingCommentaryAll
								+ "---isEarliestPagingDiagnosis: "+ isEarliestPagingDiagnosis
								+ "---isEarliestPagingBurglar: "+ isEarliestPagingBurglar
								+ "---isEarliestPagingCuring: "+ isEarliestPagingCuring);
					Log.i(logTag,"Tab选中项: "+ gridViewTab.getSelectedItemPosition()+ "---intTabPageSelect："+ intTabPageSelect);
					Log.i(logTag,"最后页是否加载完成   isEarliestPagingCommentaryAll: " + isEarliestPagingCommentaryAll
									+ "---isEarliestPagingDiagnosis: "+ isEarliestPagingDiagnosis
									+ "---isEarliestPagingBurglar: "+ isEarliestPagingBurglar
									+ "---isEarliestPagingCuring: "+ isEarliestPagingCuring);
					// Before each fetch, the last-page flag of the current page is checked; a true
					// flag only ends the animation, otherwise the next page is requested.
					switch (intTabPageSelect) {
					case 0:
						if (isEarliestPagingCommentaryAll) {
							System.out.println("最后一页加载完成---所有评论");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY);
						}
						break;
					/***************************诊、防、自、电、养*******************/
					case 1:
						if (isEarliestPagingDiagnosis) {
							System.out.println("最后一页加载完成---诊断宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_DIAGNOSIS);
						}
						break;
					case 2:
						if (isEarliestPagingBurglar) {
							System.out.println("最后一页加载完成---防盗宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_BURGLAR);
						}
						break;
					case 3:
						if (isEarliestPagingCuring) {
							System.out.println("最后一页加载完成---养护宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_CURING);
						}
						break;
					case 4:
						if (isEarliestPagingTravelSelf) {
							System.out.println("最后一页加载完成---自驾宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_TRAVELSELF);
						}
						break;
					case 5:
						if (isEarliestPagingElectronicDog) {
							System.out.println("最后一页加载完成---行车宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_ELECTRONICDOG);
						}
						break;
					case 9:
						if (isEarliestPagingHappiness) {
							System.out.println("最后一页加载完成---祝福宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_HAPPINESS);
						}
						break;
					case 6:
						if (isEarliestPagingAccount) {
							System.out.println("最后一页加载完成---记账宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_ACCOUNT);
						}
						break;
					case 7:
						if (isEarliestPagingGameCar) {
							System.out.println("最后一页加载完成---晒车宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_GAMECAR);
						}
						break;
					case 8:
						if (isEarliestPagingCarPool) {
							System.out.println("最后一页加载完成---寻车宝");
							mPullRefreshListView.onRefreshComplete();
						} else {
							GetServerData(FromType.REQUEST_COMMENTARY_CARPOOL);
						}
						break;
					default:
						break;
					}
				}
			});
	}

	/**
	 * Kinds of request GetServerData can send: one per list type, plus like (ZAI) and favourite
	 * (SHOUCANG), which change a single row instead of loading a page.
	 */
	private enum FromType {
		REQUEST_COMMENTARY, ZAI, SHOUCANG, 
		REQUEST_COMMENTARY_DIAGNOSIS, REQUEST_COMMENTARY_BURGLAR, REQUEST_COMMENTARY_TRAVELSELF, REQUEST_COMMENTARY_ELECTRONICDOG,
		REQUEST_COMMENTARY_CURING, REQUEST_COMMENTARY_ACCOUNT, REQUEST_COMMENTARY_GAMECAR, REQUEST_COMMENTARY_CARPOOL,
		REQUEST_COMMENTARY_HAPPINESS
	}

	private void Prompt(String info) {
		// Modal dialog with the 提示 title, the app icon and the server's message, but no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder.setTitle("提示")
				.setIcon(R.drawable.ic_launcher).setMessage(info).create();
		alertDialog.show();
	}

	/**
	 * Holds one row's views so a recycled row can be rebound without searching its children.
	 * InitListUI fills every field.
	 */
	class ViewHolder {
		public ImageView imageViewPhoto;
		public TextView textViewUserName;
		public TextView arrow;
		public TextView textViewCommentary;
		public TextView textViewQUANWEN;
		public TextView textViewFrom;
		public TextView textViewZAI;
		public TextView textViewSHOUCANG;
		public RelativeLayout layoutLinearLinear;
		public RelativeLayout layoutLinearLeft;
		public RelativeLayout layoutLinearRight;
		public RelativeLayout layoutLinearTextView;
		public RelativeLayout layoutRelativeAction;
		public TextView commentaryTime;
		public RelativeLayout layoutRelativeTextViewQUANWEI;
		private RelativeLayout layoutRelativeCommentaryLeftMargin;
	}
	
	/********************************************* 下拉选项菜单 *****************************************************/
	private void InitMoreListUI() {
		// Drop-down for pages 4 and 6 to 9, which have no grid cell. Each entry hides the menu, selects
		// its page number, resets all caches and loads page 1. The thin grey views between entries
		// are 2-px separators.
		layoutRelativeMore = new LinearLayout(this); // 实例化PopupWindow中的布局 LinearLayout
		layoutRelativeMore.setOrientation(LinearLayout.VERTICAL); // 设置为垂直线性布局
		layoutRelativeMore.setLayoutParams(layoutRelativeMoreParams);
		layoutRelativeMore.setGravity(Gravity.CENTER);
		layoutRelativeMore.setBackgroundResource(R.drawable.border_commentary);
		// 箭头（未添加到布局）
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(-2, -2);
		TextView arrow = new TextView(this);
		arrow.setBackgroundResource(R.drawable.top_arrow);
		arrow.setLayoutParams(arrowParams);
		arrow.setId(intViewID++);

		RelativeLayout.LayoutParams text1Params = new RelativeLayout.LayoutParams(global.getScreenWidth()*200/720, -2);
		TextView text1 = new TextView(this);
		text1.setLayoutParams(text1Params);
		text1.setTextColor(Color.rgb(87, 87, 87));
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize+3);
		text1.setGravity(Gravity.CENTER);
		text1.setText("评自驾");
		text1.setSingleLine(true);
		text1.setPadding(global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280,global.getScreenWidth()*10/720,global.getScreenHeight()*10/1280);
		text1.setBackgroundColor(Color.rgb(255, 255, 255));
		text1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// notifyDataSetChanged only schedules the grid redraw, so when the cells are drawn
				// intTabPageSelect already holds 4, which matches no cell.
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 4;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_TRAVELSELF);
				Log.i(logTag, "评自驾");
			}
		});
		layoutRelativeMore.addView(text1);
		// A 2-px light grey line separating this entry from the next.
		RelativeLayout.LayoutParams text11Params = new RelativeLayout.LayoutParams(-1,2);
		TextView text11 = new TextView(this);
		text11.setLayoutParams(text11Params);
		text11.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text11);
		
		RelativeLayout.LayoutParams text2Params = new RelativeLayout.LayoutParams(global.getScreenWidth()*200/720, -2);
		TextView text2 = new TextView(this);
		text2.setLayoutParams(text2Params);
		text2.setTextColor(Color.rgb(87, 87, 87));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize+3);
		text2.setGravity(Gravity.CENTER);
		text2.setText("评祝福");
		text2.setSingleLine(true);
		text2.setPadding(global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280,global.getScreenWidth()*10/720,global.getScreenHeight()*10/1280);
		text2.setBackgroundColor(Color.rgb(255, 255, 255));
		text2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 9;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_HAPPINESS);
				Log.i(logTag, "评祝福");
			}
		});
		layoutRelativeMore.addView(text2);
		RelativeLayout.LayoutParams text22Params = new RelativeLayout.LayoutParams(-1,2);
		TextView text22 = new TextView(this);
		text22.setLayoutParams(text22Params);
		text22.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text22);
		
		RelativeLayout.LayoutParams text3Params = new RelativeLayout.LayoutParams(global.getScreenWidth()*200/720, -2);
		TextView text3 = new TextView(this);
		text3.setLayoutParams(text3Params);
		text3.setTextColor(Color.rgb(87, 87, 87));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize+3);
		text3.setGravity(Gravity.CENTER);
		text3.setText("评记账");
		text3.setSingleLine(true);
		text3.setPadding(global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280,global.getScreenWidth()*10/720,global.getScreenHeight()*10/1280);
		text3.setBackgroundColor(Color.rgb(255, 255, 255));
		text3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 6;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_ACCOUNT);
				Log.i(logTag, "评记账");
			}
		});
		layoutRelativeMore.addView(text3);
		RelativeLayout.LayoutParams text33Params = new RelativeLayout.LayoutParams(-1,2);
		TextView text33 = new TextView(this);
		text33.setLayoutParams(text33Params);
		text33.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text33);
		
		RelativeLayout.LayoutParams text4Params = new RelativeLayout.LayoutParams(global.getScreenWidth()*200/720, -2);
		TextView text4 = new TextView(this);
		text4.setLayoutParams(text4Params);
		text4.setTextColor(Color.rgb(87, 87, 87));
		text4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize+3);
		text4.setGravity(Gravity.CENTER);
		text4.setText("评晒车");
		text4.setSingleLine(true);
		text4.setPadding(global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280,global.getScreenWidth()*10/720,global.getScreenHeight()*10/1280);
		text4.setBackgroundResource(R.drawable.dropdown_border);
		// This call replaces the drawable set just above with plain white, so this entry looks
		// like the others.
		text4.setBackgroundColor(Color.rgb(255, 255, 255));
		text4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 7;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_GAMECAR);
				Log.i(logTag, "评晒车");
			}
		});
		layoutRelativeMore.addView(text4);
		RelativeLayout.LayoutParams text44Params = new RelativeLayout.LayoutParams(-1,2);
		TextView text44 = new TextView(this);
		text44.setLayoutParams(text44Params);
		text44.setBackgroundColor(Color.LTGRAY);
		layoutRelativeMore.addView(text44);
		
		RelativeLayout.LayoutParams text5Params = new RelativeLayout.LayoutParams(global.getScreenWidth()*200/720, -2);
		TextView text5 = new TextView(this);
		text5.setLayoutParams(text5Params);
		text5.setTextColor(Color.rgb(87, 87, 87));
		text5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intTextSize+3);
		text5.setGravity(Gravity.CENTER);
		text5.setText("评寻车");
		text5.setSingleLine(true);
		text5.setPadding(global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280,global.getScreenWidth()*10/720,global.getScreenHeight()*10/1280);
		text5.setBackgroundColor(Color.rgb(255, 255, 255));
		text5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabAdapter.notifyDataSetChanged();
				layoutRelativeMore.setVisibility(View.INVISIBLE);
				intTabPageSelect = 8;
				InitObject();
				GetServerData(FromType.REQUEST_COMMENTARY_CARPOOL);
				Log.i(logTag, "评寻车");
			}
		});
		layoutRelativeMore.addView(text5);
		// The drop-down content starts hidden; the more button shows it.
		layoutRelativeMore.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch-down while some view has focus and a window token hides the drop-down content.
		// The event is still dispatched normally afterwards.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.getCurrentFocus() != null&& this.getCurrentFocus().getWindowToken() != null) {
				layoutRelativeMore.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Adds one ImageView per drawable to the arc menu. Item 0 returns result 215 and finishes.
	 * Item 1 opens PrizeActivity with the nickname, and item 2 opens AboutUsActivity; both finish
	 * this activity right after starting the new one.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						setResult(215);
						finish();
					}
					if (position == 1) {
						Intent intent = new Intent();
						intent.setClass(CommentaryActivity.this, PrizeActivity.class);
						intent.putExtra("myNickName", myNickName);
						startActivityForResult(intent, 0);
						finish();
					}
					if (position == 2) {
						Intent intent = new Intent();
						intent.setClass(CommentaryActivity.this, AboutUsActivity.class);
						startActivityForResult(intent, 0);
						finish();
					}
				}
			});
		}
	}

	private void InitPopupWindow() {
		// The window wraps layoutRelativeMore with the width from layoutRelativeMoreParams and is
		// built only once.
		if (mPopupWindow == null) {// 只有为null时，才创建实例
			mPopupWindow = new PopupWindow(layoutRelativeMore,
					layoutRelativeMoreParams.width, LayoutParams.WRAP_CONTENT);
		}
	}

	// 记录展开的评论ID及其所在选项卡
	private Map<Integer, Integer> hmExpandAll;
	private boolean IsFirst;

	/**
	 * Linear scan for an entry whose key and value both match. A containsKey check alone would
	 * also accept a comment expanded on another page.
	 */
	private boolean CheckExpandCommentary(int key, int value) {
		boolean blHaving = false;
		for (Iterator<Entry<Integer, Integer>> iter = hmExpandAll.entrySet() .iterator(); iter.hasNext();) {
			Map.Entry<Integer, Integer> entry = iter.next();
			Log.i(logTag, "假 entry.getKey():" + entry.getKey()+ "---key:" + key + "    entry.getValue():" + entry.getValue() + "---value:" + value);
			if (Integer.parseInt(entry.getKey().toString()) == key&& Integer.parseInt(entry.getValue().toString()) == value) {
				Log.i(logTag, "真 entry.getKey():" + entry.getKey()+ "---key:" + key + "    entry.getValue():"+ entry.getValue() + "---value:" + value);
				blHaving = true;
				break;
			}
		}
		return blHaving;
	}

	/**
	 * Converts full-width characters U+FF01 to U+FF5E to their ASCII forms U+0021 to U+007E and
	 * copies every other character as is. Each character is encoded as UTF-16 with a byte-order
	 * mark, so bytes 2 and 3 hold its code unit. For example, full-width A, U+FF21, gives bytes
	 * 0xFF, 0x21; the high byte becomes 0 and the low byte 0x21 + 32 = 0x41, which is A.
	 */
	private String SBCchange(String QJstr) {
		String outStr = "";
		String Tstr = "";
		byte[] b = null;
		for (int i = 0; i < QJstr.length(); i++) {
			Tstr = QJstr.substring(i, i + 1);
			try {
				b = Tstr.getBytes("unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A high byte of -1 is 0xFF, and a low byte of 0x01 to 0x5E selects the full-width
			// ASCII block. Adding 32 and clearing the high byte subtracts 0xFEE0 from the code
			// point.
			if (b[2] == -1 && b[3] >= 0x01 && b[3] <= 0x5E) {
				b[3] = (byte) (b[3] + 32);
				b[2] = 0;
				try {
					outStr = outStr + new String(b, "unicode");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else
				outStr = outStr + Tstr;
		}
		return outStr;
	}
	
	/**
	 * Numbers sent as commentType in list requests, with 0 meaning all comments. They follow the
	 * server's type numbering used by IDToName, not the page indices in intTabPageSelect; for
	 * example, CURING is 5 but sits on page 3.
	 */
	private enum CommentaryType {
		COMMENTARYALL(0), DIAGNOSIS(1), BURGLAR(2), TRAVELSELF(3), ELECTRONICDOG(4), 
		CURING(5), ACCOUNT(6), GAMECAR(7), CARPOOL(8), HAPPINESS(9);
		private int value = 0;

		private CommentaryType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}
}
