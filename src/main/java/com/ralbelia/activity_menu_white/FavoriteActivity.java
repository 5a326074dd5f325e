/*
 * Shows the signed-in user's saved consultations and saved comments in two tabs. Each tab is a
 * pull-to-refresh list built entirely in code and filled page by page from one server URL.
 * GetServerData posts a JSON request whose type-specific fields InputParams chooses by FromType,
 * and its reply callback merges the page into lstConsultFavorite or lstCommentaryFavorite, stores
 * the paging and redraws through the two adapters; failures reach messageHandler as messages
 * tagged with their request type. Row clicks for like, unfavorite or expand first store that row's
 * ID and index in shared fields, which the request then reads. Tab switches and pull-down clear
 * paging and expand state through InitObject so the next request asks for page 1, and pull-up asks
 * for the page after the last one loaded until the last page is reached.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.model.Commentary;
import com.ralbelia.model.CommentaryResult;
import com.ralbelia.model.Consult;
import com.ralbelia.model.ConsultResult;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.model.ErrorMessage;
import com.ralbelia.model.Paging;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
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

public class FavoriteActivity extends Activity{

	/**
	 * Tag used by every Log call in this screen.
	 */
	private final String logTag = "FavoriteActivity";
	private RelativeLayout layoutFavorite;
	/**
	 * The application object cast to Global. It supplies the screen width and height that every
	 * size here is scaled from, the server URL, and the cache user ID sent with each request.
	 */
	private Global global;
	private Button returnButton;
	/**
	 * Built once by InitOptionsDisplayImage and passed to every avatar load in both adapters.
	 */
	private DisplayImageOptions optionsDisPlayImage;
	// 图片加载类
	private ImageLoader imageLoader;

	/**
	 * 记录控件ID
	 */
	private int intViewID=1;
	/**
	 * 当前页选择
	 */
	private int intTabPageSelect = 0;
	/**
	 * 评论收藏最后一页记录读取完成标志
	 */
	private boolean isEarliestPagingCommentaryFavorite=false;
	/**
	 * 咨询收藏最后一页记录读取完成标志
	 */
	private boolean isEarliestPagingConsultFavorite=false;
	/**
	 * 评论收藏下拉刷新列表
	 */
	private PullToRefreshListView mPullRefreshListViewCommentary;
	/**
	 * 咨询收藏下拉刷新列表
	 */
	private PullToRefreshListView mPullRefreshListViewConsult;
	/**
	 * 当前执行的请求类型
	 */
	private FromType enumCurrFromType;
	/**
	 * 评论收藏当前执行的记录项ID
	 */
	private int intCommentaryFavoriteIDCurrent=0;
	/**
	 * 评论收藏当前执行的记录项Index
	 */
	private int intCommentaryFavoriteItemIndex=-1;
	
	/**
	 * 咨询收藏当前执行的记录项ID
	 */
	private int intConsultFavoriteIDCurrent=0;
	/**
	 * 咨询收藏当前执行的记录项Index
	 */
	private int intConsultFavoriteItemIndex=-1;
	
	
	/**
	 * 数据集合:评论收藏记录集 
	 */
	private ArrayList<Commentary> lstCommentaryFavorite;
	
	/**
	 * 数据集合:咨询收藏记录集 
	 */
	private ArrayList<Consult> lstConsultFavorite;
	
	/**
	 * 评论收藏分页信息
	 */
	private Paging pagingCommentaryFavorite;
	
	/**
	 * 咨询收藏分页信息
	 */
	private Paging pagingConsultFavorite;
	
	/**
	 * 评论收藏列表Adapter
	 */
	private MyAdapterCommentary listViewAdapterCommentary;
	
	/**
	 * 咨询收藏列表Adapter
	 */
	private MyAdapterConsult listViewAdapterConsult;
	/**
	 * 咨询默认头像前缀路径
	 */
	private String defaultUserLogoPath;
	/**
	 * 咨询客服头像路径
	 */
	private String[] kfLogo;
	/**
	 * 咨询客服昵称
	 */
	private String[] kfNickName;
	
	private final double fDip = 1.07;

	/**
	 * 记录ViewHolder高度
	 */
	private int intViewHeight;
	/**
	 * ViewHolder字体大小
	 */
	private int intTextSize;
	/**
	 * 咨询默认回复语
	 */
	private final String defaultReply = "正等待客服MM回答中...";
	
	private ArcMenu arcMenu;
	/* 扩展菜单图标 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.src_path_to_buy,R.drawable.src_path_to_prize,R.drawable.src_path_to_service};
	/**
	 * Two-cell adapter created by BindDataTab. It must exist before onCreate attaches it to
	 * gridViewTab.
	 */
	private BaseAdapter tabAdapter;
	/**
	 * Two-column strip where cell 0 is the consultation tab and cell 1 the comment tab. The
	 * clicked position is stored in intTabPageSelect.
	 */
	private GridView gridViewTab;
	
	/**
	 * 已展开全文的评论ID与所在标签页
	 */
	Map<Integer,Integer> hmExpandCommentary;
	/**
	 * 已展开全文的咨询ID与所在标签页
	 */
	Map<Integer,Integer> hmExpandConsult;
	
	/**
	 * Read from the launching intent's "myNickName" extra.
	 */
	private String myNickName;
	
	/**
	 * Created by DoMessage. Every failure path in GetServerData posts to it, so it must exist
	 * before the first reply or error arrives.
	 */
	private Handler messageHandler ;
	
	/**
	 * 用户当前ID，如果未登录为0
	 */
	private int intUserIDCurrent;
	
	/**
	 * Read from the launching intent's "isBinderUser" extra; it is false when the extra is absent.
	 */
	private boolean isBinderUser=false;
	
	
	/**
	 * Builds the screen and starts loading the consultation tab, in an order the later calls
	 * depend on. InitMainView creates the lists and gridViewTab, and BindDataTab creates
	 * tabAdapter before it is attached. The consultation adapter is set on its list, DoMessage
	 * creates messageHandler, and intUserIDCurrent is read, all before the first GetServerData
	 * puts them to use. The comment list and its adapter stay unset here and are created on the
	 * first switch to tab 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout);
		global=(Global) getApplication();
		// When the application object no longer holds the cached user ID, it is handed to
		// SystemUtils.resumeGlobal before any view reads screen sizes from it.
		if(global.getCarUserID() == null)
		{
			System.out.println("global 被销毁了");
			Log.i(logTag,"global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		layoutFavorite=(RelativeLayout) findViewById(R.id.favorite_layout);
		// The ID counter restarts at 1 each time the screen is created. The IDs only need to be
		// distinct among the children of one RelativeLayout for the BELOW and RIGHT_OF rules to
		// resolve.
		intViewID=1;
		intTextSize=13;
		// Row height is scaled from a 1280-pixel-tall design: 40 px on a 1280 screen, 60 px on a
		// 1920 screen.
		intViewHeight=global.getScreenHeight()*40/1280;
        myNickName=this.getIntent().getStringExtra("myNickName");
        isBinderUser= this.getIntent().getBooleanExtra("isBinderUser", false);
        InitMainView();
        BindDataTab();
		gridViewTab.setAdapter(tabAdapter);
		InitOptionsDisplayImage();
		// 获取ImageLoader 的实例
		imageLoader = ImageLoader.getInstance();
		
		lstConsultFavorite=new ArrayList<Consult>();
		listViewAdapterConsult=new MyAdapterConsult();
		ListView listViewConsult = mPullRefreshListViewConsult.getRefreshableView();
		SetListenerRefresh();
		listViewConsult.setAdapter(listViewAdapterConsult);
		
		// 初始化消息处理
		DoMessage();
		// Read before the first request because GetServerData writes it into the appUserId field.
		// A user who is not logged in gives 0.
		intUserIDCurrent = GetUserID();
		GetServerData(FromType.REQUEST_CONSULT_FAVORITE); 
		// BOTH lets the user pull down to reload from page 1 and pull up to fetch the next page.
		mPullRefreshListViewConsult.setMode(Mode.BOTH);
		// The expand-state maps must exist before InitObject clears them or any getView reads
		// them.
		hmExpandConsult=new HashMap<Integer,Integer>();
		hmExpandCommentary=new HashMap<Integer,Integer>();
	}
	
	
	@Override
	public void onBackPressed() {
		// performClick runs returnButton's listener, which calls finish(). super then handles back
		// as usual.
		returnButton.performClick();
		super.onBackPressed();
	}
	
	
	/*
	 * 结果码为215时，设置同样的结果码并关闭当前页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen started from here that ends with result 215 makes this screen end with 215 as
		// well, so that result passes on to whoever started this one.
		if(resultCode == 215)
		{
			setResult(215);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Builds the fixed part of the screen in code: the title bar, the back button, the tab strip,
	 * both lists stacked in the same place, and the no-record view. Every size is a fraction of a
	 * 720 x 1280 design scaled to the real screen. It sets returnButton, gridViewTab, both list
	 * fields and mNoRecordView, which all later code uses, so it must run first.
	 */
	private void InitMainView()
	{
		/**
		 * 第1节 Start
		 * 创建顶部标题栏
		 */
		RelativeLayout.LayoutParams titleTopParams = new RelativeLayout.LayoutParams(global.getScreenWidth() , global.getScreenHeight()*100/1280);
		titleTopParams.leftMargin=0;
		titleTopParams.topMargin=0;
		TextView titleTop= new TextView(this);
		titleTop.setText("我的收藏");
		titleTop.setGravity(Gravity.CENTER);
		titleTop.setTextColor(Color.WHITE);
		titleTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
		titleTop.setBackgroundColor(Color.rgb(158, 194, 1));
		titleTop.setLayoutParams(titleTopParams);
		titleTop.setId(intViewID++);
		layoutFavorite.addView(titleTop);
		/**
		 * 第1节 End
		 * 创建顶部标题栏
		 */
		
		/**
		 * 第2节 Start
		 * 创建返回按钮
		 */
		RelativeLayout.LayoutParams returnButtonParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*90/720,global.getScreenHeight()*90/1280);
		returnButtonParam.leftMargin=global.getScreenWidth()*10/720;
		// Centres the button vertically in the title bar. On a 1280-high screen the bar is 100 px
		// and the button 90 px, so the top margin is (100 - 90) / 2 = 5.
		returnButtonParam.topMargin = (titleTopParams.height-returnButtonParam.height)/2;
		returnButton = new Button(this);
		returnButton.setLayoutParams(returnButtonParam);
		returnButton.setBackgroundResource(R.drawable.selector_common_return);
		// The back button only finishes this screen and sets no result.
		returnButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}			
		});
		layoutFavorite.addView(returnButton);
		/**
		 * 第2节 End
		 * 创建返回按钮
		 */
		
		/**
		 * 第3节 Start
		 * 创建内容根容器layoutLinearRelative
		 */
		RelativeLayout.LayoutParams layoutLinearRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// The content column sits BELOW the title. The title got its ID from intViewID just above,
		// so the rule can resolve.
		layoutLinearRelativeParams.addRule(RelativeLayout.BELOW,titleTop.getId());
		LinearLayout layoutLinearRelative = new LinearLayout(this);
		layoutLinearRelative.setLayoutParams(layoutLinearRelativeParams);
		layoutLinearRelative.setOrientation(LinearLayout.VERTICAL);
		layoutLinearRelative.setBackgroundColor(Color.WHITE);
		layoutFavorite.addView(layoutLinearRelative);
		
		RelativeLayout.LayoutParams layoutRelativeTabParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		RelativeLayout layoutRelativeTab = new RelativeLayout(this);
		layoutRelativeTab.setLayoutParams(layoutRelativeTabParams);
		layoutLinearRelative.addView(layoutRelativeTab);
		
		// The tab strip is 85/1280 of the screen height. The same value is subtracted again when
		// the list height is computed.
		RelativeLayout.LayoutParams gridViewTabParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,global.getScreenHeight()*85/1280);
		gridViewTab = new GridView(this);
		gridViewTab.setLayoutParams(gridViewTabParams);
		gridViewTab.setNumColumns(2);
		gridViewTab.setVerticalScrollBarEnabled(false);
		gridViewTab.setHorizontalScrollBarEnabled(false);
		gridViewTab.setId(intViewID++);
		gridViewTab.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// A tap on the tab that is already selected is ignored. A real change
						// redraws the tab cells and resets paging and expand state through
						// InitObject, so the tab now shown loads from page 1.
						if(intTabPageSelect!=position)
						{
							intTabPageSelect=position;
							tabAdapter.notifyDataSetChanged();
							InitObject();
							switch(position)
							{
							case 0:
								mPullRefreshListViewCommentary.setVisibility(View.GONE);
								mPullRefreshListViewConsult.setVisibility(View.VISIBLE);
								GetServerData(FromType.REQUEST_CONSULT_FAVORITE); 
								listViewAdapterConsult.notifyDataSetChanged();
								mPullRefreshListViewConsult.onRefreshComplete();
								break;
							case 1:
								mPullRefreshListViewCommentary.setVisibility(View.VISIBLE);
								mPullRefreshListViewConsult.setVisibility(View.GONE);
								// The comment list's data, adapter, refresh listener and mode are
								// set up on the first visit only. Later visits reuse them, and
								// rows already in lstCommentaryFavorite stay while the reloaded
								// page 1 is merged in by ID.
								if(lstCommentaryFavorite==null)
								{
									lstCommentaryFavorite = new ArrayList<Commentary>();
									listViewAdapterCommentary=new MyAdapterCommentary();
									ListView listViewCommentary = mPullRefreshListViewCommentary.getRefreshableView();
									SetListenerRefreshCommentary();
									listViewCommentary.setAdapter(listViewAdapterCommentary);
									mPullRefreshListViewCommentary.setMode(Mode.BOTH);
								}
								// GetServerData returns before the reply arrives. The notify and
								// onRefreshComplete that follow only redraw what the list already
								// holds.
								GetServerData(FromType.REQUEST_COMMENTARY_FAVORITE); 
								listViewAdapterCommentary.notifyDataSetChanged();
								mPullRefreshListViewCommentary.onRefreshComplete();
								break;
							}
						}
					}
				}
			);
		layoutRelativeTab.addView(gridViewTab);
		
		
		/**
		 * 第4节 Start
		 * 创建咨询滚动条
		 */
		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,global.getScreenHeight()-titleTopParams.height-gridViewTabParams.height);
		listViewParams.addRule(RelativeLayout.BELOW,gridViewTab.getId());

		mPullRefreshListViewConsult = new PullToRefreshListView(this);
		mPullRefreshListViewConsult.setLayoutParams(listViewParams);
		mPullRefreshListViewConsult.setBackgroundColor(Color.WHITE);
		// A cache colour hint of 0 and a selector of ColorDrawable(0) give transparent scrolling
		// and no highlight on rows.
		mPullRefreshListViewConsult.getRefreshableView().setCacheColorHint(0) ;
		mPullRefreshListViewConsult.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
		mPullRefreshListViewConsult.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		mPullRefreshListViewConsult.getRefreshableView().setSelector(new ColorDrawable(0));	
		// Both lists share listViewParams and the same parent, so they occupy the same area. Their
		// visibility decides which one is seen.
		layoutRelativeTab.addView(mPullRefreshListViewConsult);
		/**
		 * 第4节 End
		 * 创建咨询滚动条
		 */
		/**
		 * 第5节 Start
		 * 创建评论滚动条
		 */
		mPullRefreshListViewCommentary = new PullToRefreshListView(this);
		mPullRefreshListViewCommentary.setLayoutParams(listViewParams);
		mPullRefreshListViewCommentary.setBackgroundColor(Color.WHITE);
		mPullRefreshListViewCommentary.getRefreshableView().setCacheColorHint(0) ;
		mPullRefreshListViewCommentary.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
		mPullRefreshListViewCommentary.getRefreshableView().setVerticalFadingEdgeEnabled(false);
		mPullRefreshListViewCommentary.getRefreshableView().setSelector(new ColorDrawable(0));		
		layoutRelativeTab.addView(mPullRefreshListViewCommentary);
		// The comment list starts hidden because tab 0 is selected at start.
		mPullRefreshListViewCommentary.setVisibility(View.GONE);
		/**
		 * 第5节 End
		 * 创建评论滚动条
		 */
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720,global.getScreenHeight()*390/1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		noRecordParam.addRule(RelativeLayout.BELOW,gridViewTab.getId());
		mNoRecordView = new NoRecordView(this, global.getScreenWidth(), global.getScreenHeight());
		mNoRecordView.setLayoutParams(noRecordParam);
		layoutRelativeTab.addView(mNoRecordView);
	}
	

	
	/**
	 * Builds one comment row inside parent and stores each view in item for getView to fill. The
	 * avatar and name sit on the left. On the right is a speech bubble with an arrow that holds
	 * the two-line text and an info line with the expand link, date and source. An action bar with
	 * like and unfavorite sits under the bubble. Each view that another view is positioned against
	 * takes a new ID from intViewID.
	 */
	private void InitListUICommentary(ViewHolderCommentary item,View parent)
	{
		/**
		 * 第1节 Start
		 * 创建评论内容项外根容器layoutLinearLinear
		 */
		RelativeLayout.LayoutParams layoutLinearLinearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		item.layoutLinearLinear = new RelativeLayout(this);
		item.layoutLinearLinear.setLayoutParams(layoutLinearLinearParams);
		item.layoutLinearLinear.setBackgroundResource(R.drawable.corners_bg_commentary_kuang);
		item.layoutLinearLinear.setPadding(global.getScreenWidth()*20/720, global.getScreenHeight()*20/1280, global.getScreenWidth()*20/720, global.getScreenHeight()*20/1280);
		// parent must be a RelativeLayout; getView always passes one, and any other kind would
		// throw ClassCastException here.
		RelativeLayout parentLayout= (RelativeLayout) parent;
		parentLayout.addView(item.layoutLinearLinear);
		/**
		 * 第1节 End
		 * 创建评论内容项外根容器
		 */
		
		
		/**
		 * 第2节 Start
		 * 创建评论头像项容器layoutLinearLeft
		 */
		RelativeLayout.LayoutParams layoutLinearLeftParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*120/720,LayoutParams.MATCH_PARENT);
		item.layoutLinearLeft = new RelativeLayout(this);
		item.layoutLinearLeft.setLayoutParams(layoutLinearLeftParams);
		item.layoutLinearLeft.setBackgroundColor(Color.WHITE);
		item.layoutLinearLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		item.layoutLinearLeft.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearLeft);
		/**
		 * 第3节 Start
		 * 创建评论头像项
		 */
		RelativeLayout.LayoutParams imageViewPhotoParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*100/720,global.getScreenHeight()*100/1280);	
		imageViewPhotoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		item.imageViewPhoto = new ImageView(this);
		item.imageViewPhoto.setLayoutParams(imageViewPhotoParams);
		item.imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
		item.imageViewPhoto.setId(intViewID++);
		item.layoutLinearLeft.addView(item.imageViewPhoto);
		/**
		 * 第3节 End
		 * 创建评论头像项
		 */
		/**
		 * 第4节 Start
		 * 创建头像边框
		 */
		View viewPhotoBorder = new View(this);
		// The border view reuses the avatar's LayoutParams, so it has the same size and place.
		// Because it is added after the avatar, it draws on top of it.
		viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
		viewPhotoBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		item.layoutLinearLeft.addView(viewPhotoBorder);

		/**
		 * 第4节 End
		 * 创建头像边框
		 */
		/**
		 * 第5节 Start
		 * 创建评论用户名
		 */
		RelativeLayout.LayoutParams textViewUserNameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,intViewHeight);
		textViewUserNameParams.topMargin = global.getScreenHeight()*21/1280;
		// Places the name under the avatar by the avatar's ID, 21/1280 of the screen height below
		// it.
		textViewUserNameParams.addRule(RelativeLayout.BELOW,item.imageViewPhoto.getId());
		item.textViewUserName= new TextView(this);
		item.textViewUserName.setLayoutParams(textViewUserNameParams);
		item.textViewUserName.setTextColor(Color.rgb(255, 132, 0));
		item.textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewUserName.setText("");
		item.textViewUserName.setSingleLine(true);
		// The name is kept to one line of at most 4 ems, and longer names end in an ellipsis.
		item.textViewUserName.setMaxEms(4);
		item.textViewUserName.setEllipsize(TruncateAt.valueOf("END"));
		item.textViewUserName.setGravity(Gravity.CENTER);
		item.layoutLinearLeft.addView(item.textViewUserName);	
	    /**
         * 第5节 End
         * 创建评论用户名
         */
		/**
		 * 第2节 End
		 * 创建评论头像项容器
		 */
		/**
		 * 第6节 Start
		 * 创建评论内容项根容器
		 */
		RelativeLayout.LayoutParams layoutLinearRightParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The right column is laid out to the right of the avatar column, found by that column's
		// ID.
		layoutLinearRightParams.addRule(RelativeLayout.RIGHT_OF, item.layoutLinearLeft.getId());
		item.layoutLinearRight = new RelativeLayout(this);
		item.layoutLinearRight.setLayoutParams(layoutLinearRightParams);
		item.layoutLinearRight.setBackgroundColor(Color.WHITE);
		item.layoutLinearRight.setGravity(Gravity.RIGHT);
		item.layoutLinearRight.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearRight);
		/**
		 * 第6节 End
		 * 创建评论内容项根容器
		 */
		
		/**
		 * 第7节 Start
		 * 创建箭头
		 */
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	
        // The arrow is pushed down 38/1280 of the screen height so it points at the text rather
        // than the bubble's top edge.
        arrowParams.topMargin = global.getScreenHeight()*38/1280;
		item.arrow = new TextView(this);
		item.arrow.setBackgroundResource(R.drawable.left_arrow);
		item.arrow.setLayoutParams(arrowParams);
		item.arrow.setId(intViewID++);
		item.layoutLinearRight.addView(item.arrow);
		/**
		 * 第7节 End
		 * 创建箭头
		 */
		
		/**
		 * 第8节 Start
		 * 创建显示评论内容项容器
		 */
		RelativeLayout.LayoutParams layoutLinearTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// A small negative left margin slides the bubble under the arrow's edge. The bringToFront
		// after this block then draws the arrow over the bubble's border.
		layoutLinearTextViewParams.leftMargin = global.getScreenHeight()*-3/1280;
		layoutLinearTextViewParams.addRule(RelativeLayout.RIGHT_OF, item.arrow.getId());
		item.layoutLinearTextView = new RelativeLayout(this);
		item.layoutLinearTextView.setLayoutParams(layoutLinearTextViewParams);
		item.layoutLinearTextView.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
		item.layoutLinearTextView.setId(intViewID++);	
		item.layoutLinearRight.addView(item.layoutLinearTextView);
		/**
		 * 第8节 End
		 * 创建显示评论内容项容器
		 */
		
		item.arrow.bringToFront();
			
		/**
		 * 增加左边距的相对布局，长度撑满父项宽度
		 */
		RelativeLayout.LayoutParams layoutRelativeCommentaryLeftMarginParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		item.layoutRelativeCommentaryLeftMargin = new RelativeLayout(this);
		item.layoutRelativeCommentaryLeftMargin.setLayoutParams(layoutRelativeCommentaryLeftMarginParams);
		item.layoutRelativeCommentaryLeftMargin.setId(intViewID++);
		// Left padding of 22/720 of the screen width, which is 22 px on a 720-wide screen, indents
		// the text inside the bubble.
		item.layoutRelativeCommentaryLeftMargin.setPadding(global.getScreenWidth()*22/720, 0, 0, 0);
		item.layoutLinearTextView.addView(item.layoutRelativeCommentaryLeftMargin);
		
		/**
		 * 第9节 Start
		 * 创建评论内容文本
		 */
		RelativeLayout.LayoutParams textViewCommentaryParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*(int)Math.rint(518.95)/720,LayoutParams.WRAP_CONTENT);
		textViewCommentaryParams.leftMargin =global.getScreenWidth()*22/720;
		textViewCommentaryParams.topMargin =global.getScreenHeight()*20/1280;
		textViewCommentaryParams.rightMargin =textViewCommentaryParams.leftMargin;
		item.textViewCommentary = new TextView(this);
		item.textViewCommentary.setLayoutParams(textViewCommentaryParams);
		item.textViewCommentary.setTextColor(Color.rgb(42, 42, 42));
		item.textViewCommentary.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		// The row starts collapsed to exactly two lines. The expand link raises the maximum to 100
		// and restores 2 when collapsed.
		item.textViewCommentary.setMinLines(2);
		item.textViewCommentary.setMaxLines(2);
		item.textViewCommentary.setText("");
		item.textViewCommentary.setLineSpacing(global.getScreenHeight()*8/1280, 1);
		item.textViewCommentary.setId(intViewID++);
		item.layoutRelativeCommentaryLeftMargin.addView(item.textViewCommentary);	
		/**
		 * 第9节 End
		 * 创建评论内容文本
		 */
		RelativeLayout.LayoutParams layoutRelativeTextViewQUANWEIParams = new RelativeLayout.LayoutParams(textViewCommentaryParams.width,intViewHeight + global.getScreenHeight()*10/1280);
		layoutRelativeTextViewQUANWEIParams.leftMargin = layoutRelativeCommentaryLeftMarginParams.leftMargin +item.layoutRelativeCommentaryLeftMargin.getPaddingLeft();
		layoutRelativeTextViewQUANWEIParams.rightMargin = textViewCommentaryParams.rightMargin;
		layoutRelativeTextViewQUANWEIParams.addRule(RelativeLayout.BELOW,item.layoutRelativeCommentaryLeftMargin.getId());
		
		item.layoutRelativeTextViewQUANWEI = new RelativeLayout(this);
		item.layoutRelativeTextViewQUANWEI.setLayoutParams(layoutRelativeTextViewQUANWEIParams);
		item.layoutRelativeTextViewQUANWEI.setPadding(0, 0, 0, global.getScreenHeight()*10/1280);
		item.layoutRelativeTextViewQUANWEI.setId(intViewID++);
		item.layoutLinearTextView.addView(item.layoutRelativeTextViewQUANWEI);	
		/**
		 * 第9.2节 Start
		 * 创建全文
		 */
		RelativeLayout.LayoutParams textViewQUANWENParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,intViewHeight + global.getScreenHeight()*10/1280);
		textViewQUANWENParams.leftMargin =textViewCommentaryParams.leftMargin;
		textViewQUANWENParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		item.textViewQUANWEN = new TextView(this);
		item.textViewQUANWEN.setLayoutParams(textViewQUANWENParams);
		item.textViewQUANWEN.setTextColor(Color.BLUE);
		item.textViewQUANWEN.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewQUANWEN.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewQUANWEN.setText("");
		item.textViewQUANWEN.setId(intViewID++);
		item.textViewQUANWEN.setPadding(0, 0, 0, global.getScreenHeight()*10/1280);
		item.layoutRelativeTextViewQUANWEI.addView(item.textViewQUANWEN);	
		/**
		 * 第9.2节 End
		 * 创建全文
		 */
		
		/**
		 * 第10节 Start
		 * 创建评论时间
		 */
		RelativeLayout.LayoutParams commentaryTimeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,intViewHeight);
		// The date sits right of the expand link. When the link is empty its wrapped width is
		// zero, so the date moves to the left edge.
		commentaryTimeParams.addRule(RelativeLayout.RIGHT_OF, item.textViewQUANWEN.getId());
		item.commentaryTime = new TextView(this);
		item.commentaryTime.setLayoutParams(commentaryTimeParams);
		item.commentaryTime.setTextColor(Color.rgb(193, 193, 193));
		item.commentaryTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.commentaryTime.setGravity(Gravity.CENTER_VERTICAL);
		item.commentaryTime.setText("");
		item.commentaryTime.setSingleLine(true);
		item.layoutRelativeTextViewQUANWEI.addView(item.commentaryTime);	
		/**
		 * 第10节 End
		 * 创建评论时间
		 */
		
		/**
		 * 第11节 Start
		 *11.1创建评论来自
		 */
		RelativeLayout.LayoutParams textViewFromParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,intViewHeight);
		// The source label is aligned to the right end of the info line.
		textViewFromParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		item.textViewFrom = new TextView(this);
		item.textViewFrom.setLayoutParams(textViewFromParams);
		item.textViewFrom.setTextColor(Color.RED);
		item.textViewFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewFrom.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewFrom.setText("");
		item.layoutRelativeTextViewQUANWEI.addView(item.textViewFrom);
		/**
		 * 11.1节 End
		 */
		
		RelativeLayout.LayoutParams layoutRelativeActionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);	
		layoutRelativeActionParams.topMargin=global.getScreenHeight()*18/1280;
		// The action bar goes under the whole bubble, found by the bubble's ID, with a top gap of
		// 18/1280 of the screen height.
		layoutRelativeActionParams.addRule(RelativeLayout.BELOW, item.layoutLinearTextView.getId());
		
		item.layoutRelativeAction=new RelativeLayout(this);
		item.layoutRelativeAction.setLayoutParams(layoutRelativeActionParams);
		item.layoutRelativeAction.setPadding(0, global.getScreenHeight()*5/1280, 0, 0);
		item.layoutLinearRight.addView(item.layoutRelativeAction);
		/**
		 * 第12节 11.2 Start
		 * 创建评论赞
		 */
		RelativeLayout.LayoutParams textViewZAIParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,intViewHeight + global.getScreenHeight()*10/1280);
		// The like label starts 280/720 of the screen width from the left, which is 280 px on a
		// 720-wide screen.
		textViewZAIParams.leftMargin = global.getScreenWidth()*280/720;	
		item.textViewZAI= new TextView(this);
				
		item.textViewZAI.setLayoutParams(textViewZAIParams);
		item.textViewZAI.setTextColor(Color.BLACK);
		item.textViewZAI.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewZAI.setPadding(0, 0, global.getScreenWidth()*30/720, global.getScreenHeight()*10/1280);
		item.textViewZAI.setId(intViewID++);	
		// Placeholder count; getView replaces it with the row's up count.
		item.textViewZAI.setText("赞(0)");
		item.textViewZAI.setGravity(Gravity.RIGHT);
		item.layoutRelativeAction.addView(item.textViewZAI);
		/**
		 * 第12节 End
		 * 创建评论赞
		 */
		/**
		 * 第13节 Start
		 * 创建评论收藏
		 */
		RelativeLayout.LayoutParams textViewSHOUCANGParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*140/720,intViewHeight+global.getScreenHeight()*10/1280);
		textViewSHOUCANGParams.rightMargin=global.getScreenWidth()*10/720;
		// The favourite action sits right of the like label, found by its ID.
		textViewSHOUCANGParams.addRule(RelativeLayout.RIGHT_OF,item.textViewZAI.getId());
				
		item.textViewSHOUCANG= new TextView(this);
		item.textViewSHOUCANG.setLayoutParams(textViewSHOUCANGParams);
		item.textViewSHOUCANG.setTextColor(Color.BLACK);
		item.textViewSHOUCANG.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewSHOUCANG.setText("");
		item.textViewSHOUCANG.setGravity(Gravity.RIGHT);	
		item.textViewSHOUCANG.setPadding(0, 0, 0, global.getScreenHeight()*10/1280);
		item.layoutRelativeAction.addView(item.textViewSHOUCANG);
		/**
		 * 第13节 End
		 * 创建评论收藏
		 */
	}
	
	/**
	 * Creates tabAdapter with exactly two cells. Each getView builds a fresh TextView and ignores
	 * the recycled view, so notifyDataSetChanged after a tab change redraws both cells with the
	 * new selection background.
	 */
	private void BindDataTab()
	{
		tabAdapter = new BaseAdapter() {
			@SuppressWarnings("deprecation")
			@Override
			public View getView(final int position, View arg1, ViewGroup arg2) {
				// Each cell is half the screen wide (360 px on a 720-wide screen) and matches the
				// strip's height of 85/1280.
				AbsListView.LayoutParams travelItemParam =new AbsListView.LayoutParams(global.getScreenWidth()/2, global.getScreenHeight()*85/1280) ;
				TextView item =new TextView(FavoriteActivity.this);
				item.setTextColor(Color.rgb(255, 255, 255));
				// The tab text is 3 dip larger than the rows' text: 13 + 3 = 16 dip.
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize+3);
				item.setLayoutParams(travelItemParam);
				item.setGravity(Gravity.CENTER);
				switch(position)
				{
				case 0:
					item.setText("咨询收藏");
					break;
				case 1:
					item.setText("评论收藏");
					break;
				}
				// Only the cell whose position equals intTabPageSelect gets the selected
				// background.
				if(intTabPageSelect == position)
				{
					item.setBackgroundResource(R.drawable.favorite_tab_selected);
				}
				else
				{
					item.setBackgroundResource(R.drawable.favorite_tab);
				}
				return item;
			}
			@Override
			public long getItemId(int arg0) {
				return arg0;
			}
			@Override
			public Object getItem(int arg0) {
				return arg0;
			}
			@Override
			public int getCount() {
				return 2;
			}
		};
    }
	
	/**
	 * 输入类型,返回相应的类型名称
	 * @param ID
	 * @return
	 */
	private String IDToName(int ID)
	{
		String strName;
		// Codes 1 to 9 each map to one fixed label. Any other code gives an empty string, so the
		// row shows only the source prefix.
		switch(ID)
		{
		case 1:
			strName = "诊断宝";
			break;
		case 2:
			strName = "防盗宝";
			break;
		case 3:
			strName = "自驾宝";
			break;
		case 4:
			strName = "行车宝";
			break;
		case 5:
			strName = "养护宝";
			break;
		case 6:
			strName = "记账宝";
			break;
		case 7:
			strName = "晒车宝";
			break;
		case 8:
			strName = "寻车宝";
			break;
		case 9:
			strName = "祝福宝";
			break;
		default:
			strName = "";
			break;
		}
		return strName;
	}
	
	/**
	 * 初始化图片显示方式
	 */
	private void InitOptionsDisplayImage()
	{
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		optionsDisPlayImage = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.src_common_default_avatar) 	// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.src_common_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.src_common_default_avatar) 		// 设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		    .considerExifParams(true) 
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以何种比例缩放  写成 EXACTLY_STRETCHED 可以实现图像拉伸
			.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
			.resetViewBeforeLoading(true)
			.build(); 													// 创建配置过得DisplayImageOption对象
	}
	
	
	/**
	 * Returns strSource without leading and trailing whitespace. Every JSON key in this screen
	 * goes through it, and a null argument would throw NullPointerException.
	 */
	private String Trim(String strSource)
	{
		return strSource.trim();
	}
	
	/**
	 * 评论收藏类型
	 * 包含：1-咨询收藏 2-评论收藏
	 */
	private enum CommentaryType
	{
		CONSULT_FAVORITE(1),
		COMMENTARY_FAVORITE(2);
		private int value=0;  
		CommentaryType(int value) { //必须是private的，否则编译错误  
	        this.value = value;  
	    }  
		
		/**
		 * This number is what InputParams writes into the favoriteType field.
		 */
		public int value() {  
			return this.value;  
		}
	}
	
	/**
	 * 请求类型
	 */
	private enum FromType
	{
		/**
		 * The first two kinds load one page of a list. The other three act on the single row whose
		 * ID and index a click stored in the shared fields.
		 */
		REQUEST_COMMENTARY_FAVORITE,
		REQUEST_CONSULT_FAVORITE,
		ZAI,
		COMMENTARY_SHOUCANG,
		CONSULT_SHOUCANG
	}
	
	/**
	 * 输入参数
	 */
	private JSONObject InputParams(JSONObject jsonObject,FromType fromType)
	{
		// Adds the fields for fromType to jsonObject in place and returns the same object. A
		// JSONException is printed, and any fields already written stay in the request.
		switch(fromType)
		{
		case REQUEST_COMMENTARY_FAVORITE:
			try {
				 jsonObject.put(Trim("consultCommentType"), "FAVORITE");
				 jsonObject.put(Trim("favoriteType"), CommentaryType.COMMENTARY_FAVORITE.value());
				 // Asks for the page after the last one loaded: 2 once page 1 has arrived. After
				 // InitObject sets the paging to null, the request asks for page 1.
				 if(pagingCommentaryFavorite!=null)
					 jsonObject.put(Trim("currentPage"), pagingCommentaryFavorite.getCurrentPage()+1);
				 else
					 jsonObject.put(Trim("currentPage"), 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CONSULT_FAVORITE:
			try {
				 jsonObject.put(Trim("consultCommentType"), "FAVORITE");
				 jsonObject.put(Trim("favoriteType"), CommentaryType.CONSULT_FAVORITE.value());
				 if(pagingConsultFavorite!=null)
					 jsonObject.put(Trim("currentPage"), pagingConsultFavorite.getCurrentPage()+1);
				 else
					 jsonObject.put(Trim("currentPage"), 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case ZAI:
			try {
				 jsonObject.put(Trim("consultCommentType"), "COMMENT_UP");
				 // The comment ID comes from intCommentaryFavoriteIDCurrent, which the like click
				 // sets just before calling GetServerData.
				 jsonObject.put(Trim("commentId"),intCommentaryFavoriteIDCurrent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case COMMENTARY_SHOUCANG:
			try {
				 jsonObject.put(Trim("consultCommentType"), "COMMENT_FAVORITE");
				 jsonObject.put(Trim("commentId"),intCommentaryFavoriteIDCurrent);
				 // Reads the row at the stored index, so that index must point into the list. The
				 // click handler sets it just before the request.
				 Commentary tempCommentary=lstCommentaryFavorite.get(intCommentaryFavoriteItemIndex);
				 if(tempCommentary==null)
				 {
					 System.out.println("当前项获取为null");
				 }
				 // isFavorite is sent as 0 in every unfavorite request, whatever the row's current
				 // value. On success the reply handler then removes the row.
				 jsonObject.put(Trim("isFavorite"),0);
				 Log.i(logTag, "lstCommentaryFavorite记录数: "+lstCommentaryFavorite.size());
				 Log.i(logTag, "intCommentaryFavoriteItemIndex: "+intCommentaryFavoriteItemIndex+"---tempCommentary.getIsFavorite: "+tempCommentary.getIsFavorite());
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case CONSULT_SHOUCANG:
			try {
				 jsonObject.put(Trim("consultCommentType"), "CONSULT_FAVORITE");
				 jsonObject.put(Trim("consultId"),intConsultFavoriteIDCurrent);
				 // Looks up the consultation row by the index the confirm dialog's click stored,
				 // so that index must be valid here too.
				 Consult tempCommentary=lstConsultFavorite.get(intConsultFavoriteItemIndex);
				 if(tempCommentary==null)
				 {
					 System.out.println("当前项获取为null");
				 }
				 jsonObject.put(Trim("isFavorite"),0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return jsonObject;
	}
	
	
	/**
	 * 获取服务器数据值
	 * 
	 * @param fromType 请求类型
	 * @see FromType
	 */
	private void GetServerData(final FromType fromType) {
		// The type is recorded before sending. Each reply message carries its own request's
		// type in msg.obj, since a later call overwrites this field.
		enumCurrFromType=fromType;
		// Captures the target row now, from the index the click handler just stored; for the two
		// list requests both stay null. The index must point into the list, because get with -1,
		// the value InitObject resets it to, throws IndexOutOfBoundsException.
		final Commentary commentarySent=fromType.equals(FromType.ZAI) || fromType.equals(FromType.COMMENTARY_SHOUCANG) ? lstCommentaryFavorite.get(intCommentaryFavoriteItemIndex) : null;
		final Consult consultSent=fromType.equals(FromType.CONSULT_SHOUCANG) ? lstConsultFavorite.get(intConsultFavoriteItemIndex) : null;
		try {
			JSONObject jsonObject = new JSONObject();
			// These base fields go into every request; InputParams then adds the fields for the
			// request type.
			jsonObject.put(Trim("type"), "CONSULT_COMMENT");
			jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
			jsonObject.put(Trim("appUserId"), intUserIDCurrent);
			jsonObject=InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: "+jsonObject.toString());
			Log.i(logTag,fromType + "输入参数: "+jsonObject.toString());

			RequestParams params = new RequestParams();
			// The whole request goes to the server as the JSON text in one form field named
			// "ralbeliaData".
			params.put(Trim("ralbeliaData"), jsonObject.toString());
			// A new client is made per request, so concurrent requests do not share settings.
			AsyncHttpClient client = new AsyncHttpClient();

			// The timeout is 10000 ms, so a stalled connection ends in onFailure after 10 seconds.
			client.setTimeout(10000);
			// post请求
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						// 请求失败
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Log.i(logTag, "post失败了");
							Message msg = new Message();
							msg.what = DATA_FAILURE;// 获取失败
							msg.obj = fromType;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}
						
						/**
						 * 当HTTP响应返回一个JSON数据时调用。
						 */
						public void onSuccess(JSONObject response){
							super.onSuccess(response);
							System.out.println("成功接收到了 ");
							Log.i(logTag, "post成功了");
							System.out.println(fromType + "回传结果: "+response.toString());
							Log.i(logTag,fromType + "回传结果: "+response.toString());

							try {
								// A reply counts as valid only when "flag" is the string "1000"
								// and "type" echoes CONSULT_COMMENT; anything else goes to the
								// else branch and posts DATA_FAILURE. get returns the raw value,
								// so a numeric 1000 would not equal the string. A missing key
								// throws JSONException, which the catch turns into DATA_FAILURE.
								if(response.get(Trim("flag")).equals("1000") && response.get(Trim("type")).equals("CONSULT_COMMENT"))
								{
									JSONObject dataObject=response.getJSONObject("data");
									Gson gson = new Gson();
									System.out.println(fromType + "回传结果data: "+dataObject.toString());
									Log.i(logTag,fromType + "回传结果data: "+dataObject.toString());
									if(fromType.equals(FromType.REQUEST_COMMENTARY_FAVORITE))
									{
										CommentaryResult mCommentaryResult = gson.fromJson(dataObject.toString(), CommentaryResult.class);
										if(mCommentaryResult==null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = DATA_FAILURE;// 获取失败
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}					
										// The stored paging is replaced with this reply's pager,
										// so the next pull-up asks for this page + 1.
										pagingCommentaryFavorite = mCommentaryResult.getPager();
										ArrayList<Commentary> templstCommentary=mCommentaryResult.getCommentList();
										// The no-record view follows the size of this page alone,
										// not the size of the whole list.
										if(templstCommentary.size()<=0)
											mNoRecordView.setVisibility(View.VISIBLE);
										else
											mNoRecordView.setVisibility(View.GONE);
										// The first page, or any reply while the list is empty,
										// replaces the list object itself; getCount reads the
										// field on each call, so the adapter sees the new list.
										// Later pages are merged by AppendCommentaryData, which
										// skips IDs already present.
										if(lstCommentaryFavorite==null || lstCommentaryFavorite.size()==0)
											lstCommentaryFavorite=templstCommentary;
										else
											AppendCommentaryData(templstCommentary, lstCommentaryFavorite);
										listViewAdapterCommentary.notifyDataSetChanged();
										mPullRefreshListViewCommentary.onRefreshComplete();

										// The last page is reached when the current page equals
										// the total. At page 3 of 3 the flag is set and pull-up
										// stops requesting, until pull-down or a tab switch clears
										// it through InitObject.
										isEarliestPagingCommentaryFavorite=pagingCommentaryFavorite.getCurrentPage()==pagingCommentaryFavorite.getToatalPages();
									}
									else if(fromType.equals(FromType.REQUEST_CONSULT_FAVORITE))
									{
										ConsultResult mConsultResult = gson.fromJson(dataObject.toString(), ConsultResult.class);
										if(mConsultResult==null)
										{
											System.out.println("服务器返回结果接收后为null");
											Message msg = new Message();
											msg.what = DATA_FAILURE;// 获取失败
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}			
										
										// Besides the page, the consultation reply brings the
										// default avatar path and the staff avatar and nickname
										// arrays. MyAdapterConsult indexes those arrays by consult
										// ID.
										defaultUserLogoPath=mConsultResult.getDefaultUserLogoPath();
										kfLogo=mConsultResult.getKfLogo();
										kfNickName=mConsultResult.getKfNickName();
										pagingConsultFavorite = mConsultResult.getPager();
										ArrayList<Consult> templstConsultFavorite=mConsultResult.getConsultList();
										if(templstConsultFavorite.size()<=0)
											mNoRecordView.setVisibility(View.VISIBLE);
										else
											mNoRecordView.setVisibility(View.GONE);
										if(lstConsultFavorite==null || lstConsultFavorite.size()==0)
											lstConsultFavorite=templstConsultFavorite;
										else
											AppendConsultData(templstConsultFavorite, lstConsultFavorite);
										listViewAdapterConsult.notifyDataSetChanged();
										mPullRefreshListViewConsult.onRefreshComplete();

										// Same last-page test for consultations: page 2 of 2 sets
										// the flag.
										isEarliestPagingConsultFavorite=pagingConsultFavorite.getCurrentPage()==pagingConsultFavorite.getToatalPages();
									}
									else if(fromType.equals(FromType.ZAI) )
									{
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
										// An ErrorMessage whose type is not 100 is shown in a
										// dialog, and the row is left unchanged. Type 100, or no
										// ErrorMessage at all, counts as success.
										if(errorMessage!=null && errorMessage.getType()!=100)
										{
											Prompt(errorMessage.getErrorMessage());
											return;
										}
										// The row is the one stored when this request was sent, so
										// a reset by InitObject or a later click does not move it.
										Commentary tempCommentary = commentarySent;
										if(tempCommentary!=null)
										{
											// The up count is kept as a string and raised locally
											// without reloading: "7" becomes "8".
											tempCommentary.setUpNum(String.valueOf(Integer.parseInt(tempCommentary.getUpNum())+1));
											listViewAdapterCommentary.notifyDataSetChanged();
										}
										return;
									}
									else if(fromType.equals(FromType.COMMENTARY_SHOUCANG))
									{
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
				
										if(errorMessage!=null && errorMessage.getType()!=100)
										{
											Prompt(errorMessage.getType()+" "+errorMessage.getErrorMessage());
											return;
										}
										
										Commentary tempCommentary = commentarySent;
										if(tempCommentary!=null)
										{
											// Flips isFavorite between "1" and "0", where any
											// value other than "1" becomes "1". The row is then
											// taken out of the list with List.remove(Object),
											// which matches by equals.
											if("1".equals(tempCommentary.getIsFavorite()))
												tempCommentary.setIsFavorite("0");
											else
												tempCommentary.setIsFavorite("1");
											lstCommentaryFavorite.remove(tempCommentary);
											// After a removal, the no-record view follows the size
											// of the whole remaining list.
											if(lstCommentaryFavorite.size()<=0)
												mNoRecordView.setVisibility(View.VISIBLE);
											else
												mNoRecordView.setVisibility(View.GONE);
											listViewAdapterCommentary.notifyDataSetChanged();
										}
										return;
									}
									else if(fromType.equals(FromType.CONSULT_SHOUCANG))
									{
										ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
							    
										if(errorMessage!=null && errorMessage.getType()!=100)
										{
											Prompt(errorMessage.getType()+" "+errorMessage.getErrorMessage());
											return;
										}
										
										Consult tempConsult = consultSent;						
										if(tempConsult!=null)
										{
											if("1".equals(tempConsult.getIsFavorite()))
												tempConsult.setIsFavorite("0");
											else
												tempConsult.setIsFavorite("1");
											// Same flip and removal for the consultation captured
											// when the request was sent.
											lstConsultFavorite.remove(tempConsult);
											if(lstConsultFavorite.size()<=0)
												mNoRecordView.setVisibility(View.VISIBLE);
											else
												mNoRecordView.setVisibility(View.GONE);
											listViewAdapterConsult.notifyDataSetChanged();
										}
										return;
									}
									
									// Only the two list requests reach this point, since like and
									// unfavorite return earlier. So DATA_SUCCEED never follows an
									// action request.
									Message msg = new Message();
									// Only logged by the handler. The list updates above have
									// already been applied in this callback.
									msg.what = DATA_SUCCEED;
									msg.obj = fromType;
									messageHandler.sendMessage(msg);

								}
								else
								{
									Message msg = new Message();
									msg.what = DATA_FAILURE;// 获取失败
									msg.obj = fromType;
									messageHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = DATA_FAILURE;// 获取失败
								msg.obj = fromType;
								messageHandler.sendMessage(msg);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = DATA_FAILURE;// 获取失败
			msg.obj = fromType;
			messageHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Created in InitMainView. It is shown when a reply's page is empty or an unfavorite empties
	 * the list, and hidden otherwise.
	 */
	private NoRecordView mNoRecordView;
	// 消息类型：数据获取失败、数据获取成功
	private static final int DATA_FAILURE = 0, DATA_SUCCEED = 42;
	/**
	 * 建立消息处理Handler
	 */
	@SuppressLint("HandlerLeak")
	private void DoMessage() {
		// 建立Handler，用于实现多线程之间的信息交流
	    messageHandler = new Handler() {
			// 接受传递消息，进行相关处理
			@Override
			public void handleMessage(Message msg) {
				// A Handler made without a Looper binds to the thread that creates it, here the UI
				// thread running onCreate. Its branches can therefore update views and show
				// toasts.
				switch (msg.what) {
				// 数据获取失败时的处理
				case DATA_FAILURE:
					// The message is chosen by the type of the request that failed, carried in
					// msg.obj. Failures of like or unfavorite requests show nothing.
					if(FromType.REQUEST_COMMENTARY_FAVORITE.equals(msg.obj))
					{
						Prompt(FavoriteActivity.this,
								"评论收藏获取失败，\n可能是网络信号故障，请重试", true);
						// onRefreshComplete stops the pull indicator so the user can pull again
						// after a failure.
						mPullRefreshListViewCommentary.onRefreshComplete();
					}
					else if(FromType.REQUEST_CONSULT_FAVORITE.equals(msg.obj))
					{
						Prompt(FavoriteActivity.this,
								"咨询收藏获取失败，\n可能是网络信号故障，请重试", true);
						mPullRefreshListViewConsult.onRefreshComplete();
					}
					break;
				// 数据获取成功时的处理
				case DATA_SUCCEED:
					// Success messages only log. The data and views were already updated in the
					// HTTP callback.
					if(FromType.REQUEST_COMMENTARY_FAVORITE.equals(msg.obj))
					{
						System.out.println("评论收藏获取成功");
					}
					else if(FromType.REQUEST_CONSULT_FAVORITE.equals(msg.obj))
					{
						System.out.println("咨询收藏获取成功");
					}
					break;
	
				}
			}
		};
	}
	
	
	/**
	 * 建立提示窗体显示的方法
	 * 
	 * @param context
	 *            输入窗体的上下文内容
	 * @param info
	 *            输入窗体的提示内容
	 */
	private void Prompt(Context context, String info, boolean isCenter) {
		// Short toast; isCenter moves it to the centre of the screen.
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		if (isCenter)
			toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 获取用户ID
	 * 
	 * 
	 * @return int
	 */
	private int GetUserID()
	{
		// Returns 0 when readData reports "NoSuchFile". Otherwise it parses the stored JSON and
		// returns its appUserId as an int; a non-numeric or null appUserId throws
		// NumberFormatException.
		int intUserID=0;
		String userInfoStr = StringUtils.readData(getApplicationContext(),
				"UserLoginInfo.bin");
		if (!"NoSuchFile".equals(userInfoStr)) {
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userInfoStr,
					DBUserLoginIndex.class);
			intUserID=Integer.parseInt(dbUserLoginIndex.getAppUserId());
		}
		return intUserID;
	}
	
	/*
	 * 处理字符串的日期
	 */
	@SuppressLint("SimpleDateFormat")
	private String GetStringDate(String strSource,String dateFormat) {
		// Parses with the given pattern and formats back with the same pattern. parse reads from
		// the start and ignores trailing text, so with "yyyy-MM-dd" any time of day after the date
		// is dropped. Text that cannot be parsed is returned unchanged.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		try {
			Date dt = format.parse(strSource);
			strSource = format.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strSource;
	}
	
	/**
	 * 计算字符串的长度
	 */
	private float GetTextWidth(String text, float Size)// 得到控件的宽度
	{
		TextPaint FontPaint = new TextPaint(); 
		FontPaint.setTextSize(Size);
		return FontPaint.measureText(text);
	}
	
	/**
	 * Describe 追加最新的评论记录
	 * 
	 * @param lstCurrentCommentary
	 *            最新的评论记录
	 * @param cachelstCommentary
	 *            缓存的评论集合变量
	 */
	private void AppendCommentaryData(ArrayList<Commentary> lstCurrentCommentary,
			ArrayList<Commentary> cachelstCommentary) {
		// Appends each incoming row whose commentId is not yet in the cache, at the end and in
		// reply order. A repeat inside the incoming page is skipped too, since the first copy is
		// already in the cache by then: a cache of IDs 5, 6 and incoming 6, 7, 7 give 5, 6, 7.
		boolean IsHaving;
		
		for (Commentary tempCommentary : lstCurrentCommentary) {
			IsHaving = false;
			for (int i = 0; i < cachelstCommentary.size(); i++) {
				if (cachelstCommentary.get(i).getCommentId()
						.equals(tempCommentary.getCommentId())) {
					IsHaving = true;
					break;
				}
			}
			if (!IsHaving)
				cachelstCommentary.add(tempCommentary);
		}
	}
	
	
	/**
	 * 初始化对象属性
	 */
	private void InitObject() {
		// Resets the per-tab state: the stored row IDs and indexes, both last-page flags, both
		// pagings (so the next request asks for page 1) and both expand maps. The row lists
		// themselves are not cleared.
		intCommentaryFavoriteIDCurrent=0;
		intCommentaryFavoriteItemIndex=-1;
		intConsultFavoriteIDCurrent=0;
		intConsultFavoriteItemIndex=-1;
		isEarliestPagingCommentaryFavorite=false;
		isEarliestPagingConsultFavorite=false;
		pagingCommentaryFavorite=null;
		pagingConsultFavorite=null;
		hmExpandConsult.clear();
		hmExpandCommentary.clear();
	}
	
	
	/**
	 * 设置咨询收藏列表的刷新监听
	 */
	private void SetListenerRefresh()
	{

		// The refresh listener for the consultation list. It picks the request by intTabPageSelect
		// rather than by which list it is attached to. Pull-down resets state through InitObject
		// and reloads page 1; pull-up loads the next page unless the last-page flag for the
		// current tab is set.
		mPullRefreshListViewConsult.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				InitObject();
				switch(intTabPageSelect)
				{
				case 0:
					GetServerData(FromType.REQUEST_CONSULT_FAVORITE); 
					break;
				case 1:
					GetServerData(FromType.REQUEST_COMMENTARY_FAVORITE); 
					break;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				switch(intTabPageSelect)
				{
				case 0:
					// Once the last page is loaded, pull-up only stops the indicator and sends no
					// request.
					if(isEarliestPagingConsultFavorite){
						System.out.println("最后一页加载完成---咨询收藏");
						mPullRefreshListViewConsult.onRefreshComplete();
						break;
					}
					GetServerData(FromType.REQUEST_CONSULT_FAVORITE); 
					break;
				case 1:
					if(isEarliestPagingCommentaryFavorite){
						System.out.println("最后一页加载完成---评论收藏");
						mPullRefreshListViewConsult.onRefreshComplete();
						break;
					}
					GetServerData(FromType.REQUEST_COMMENTARY_FAVORITE); 
					break;
				}
			}
		});

	}
	

	private void SetListenerRefreshCommentary()
	{
		// Set once, on the first switch to tab 1. It dispatches on intTabPageSelect the same way
		// the consultation listener does.
		mPullRefreshListViewCommentary.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				InitObject();
				switch(intTabPageSelect)
				{
				case 0:
					GetServerData(FromType.REQUEST_CONSULT_FAVORITE); 
					break;
				case 1:
					GetServerData(FromType.REQUEST_COMMENTARY_FAVORITE); 
					break;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				switch(intTabPageSelect)
				{
				case 0:
					if(isEarliestPagingConsultFavorite){
						System.out.println("最后一页加载完成---咨询收藏");
						mPullRefreshListViewCommentary.onRefreshComplete();
						break;
					}
					GetServerData(FromType.REQUEST_CONSULT_FAVORITE); 
					break;
				case 1:
					// When the last comment page is loaded, pull-up only stops this list's
					// indicator.
					if(isEarliestPagingCommentaryFavorite){
						System.out.println("最后一页加载完成---评论收藏");
						mPullRefreshListViewCommentary.onRefreshComplete();
						break;
					}
					GetServerData(FromType.REQUEST_COMMENTARY_FAVORITE); 
					break;
				}
			}
		});

	}
	
	
	/**
	 * 提示对话框
	 * 
	 * @param info
	 */
	private void Prompt(String info) {
		// Shows a modal dialog with a title, the app icon and the given text and no buttons. Back
		// or a tap outside dismisses it.
		AlertDialog.Builder builde = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setIcon(R.drawable.ic_launcher)
				.setMessage(info);
		builde.create().show();
	}
	
	
	/**
	 * Holds the views InitListUICommentary creates for one row. It is stored as the row's tag so
	 * getView can refill a recycled row without rebuilding it.
	 */
	class ViewHolderCommentary {
		 	public RelativeLayout layoutLinearLinear;
		 	public RelativeLayout layoutLinearLeft;
		 	public ImageView imageViewPhoto;
			public TextView textViewUserName;
			public RelativeLayout layoutLinearRight;
			public RelativeLayout layoutLinearTextView;
			public RelativeLayout layoutRelativeTextViewQUANWEI;
			private RelativeLayout layoutRelativeCommentaryLeftMargin;
			public TextView textViewCommentary;
			public RelativeLayout layoutRelativeAction;
			public TextView textViewQUANWEN;
			public TextView commentaryTime;
			public TextView textViewZAI;
			public TextView textViewSHOUCANG;
			public TextView arrow;
			public TextView textViewFrom;
		}
	
	/**
	 * Holds the views InitListUIConsult creates for one consultation row, including the reply
	 * bubble and the staff column. It is stored as the row's tag.
	 */
	class ViewHolderConsult {
		
	 	public RelativeLayout layoutLinearLinear;
	 	public RelativeLayout layoutLinearLeft;
	 	public ImageView imageViewPhoto;
		public TextView textViewUserName;
		public RelativeLayout layoutLinearRight;
		public RelativeLayout layoutLinearRightReplyMan;
		public ImageView imageViewPhotoReplyMan;
		private RelativeLayout layoutRelativeReplyLeftMargin;
		public TextView textViewUserNameReplyMan;
		public RelativeLayout layoutReplyTextViewAdd;
		public RelativeLayout layoutReplyTextView;
		public TextView textViewReply;
		public RelativeLayout layoutLinearTextView;
		public RelativeLayout layoutRelativeTextViewQUANWEI;
		private RelativeLayout layoutRelativeCommentaryLeftMargin;
		public TextView textViewConsult;
		public RelativeLayout layoutRelativeAction;
		public TextView textViewQUANWEN;
		public TextView consultTime;
		public TextView commentaryTime;
		public TextView textViewSHOUCANG;
		public TextView textViewFrom;
		public TextView textViewZAI;
		public TextView arrow;
		public TextView arrowRight;
	}
	


	// 继承android.widget提供的Baseadapter创建适配器
	class MyAdapterCommentary extends BaseAdapter 
	{

		// 适配器返回数据数量的方法
		@Override
		public int getCount() {
			// Reads the field on every call, so a list replaced by a reply is picked up at the
			// next notifyDataSetChanged.
			return lstCommentaryFavorite.size();
		}


		// 返回单个数据的方法
		@Override
		public Object getItem(int position) {
			// Returns the position, not the row. Code here reads rows from lstCommentaryFavorite
			// directly.
			return position;
		}
		// 返回单个数据ID的方法
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 设置数据的显示方式
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View itemView, ViewGroup parent1) {
			// Reuses a recycled row through its tag or builds a new one. The listeners are set
			// again on every bind so each one captures the current position. Clicks write that
			// row's ID and index to the shared fields before the request reads them.
			final ViewHolderCommentary item;
			// Math.rint(724.39) is 724, so rows are 724/720 of the screen width: 724 px on a
			// 720-wide screen.
			final AbsListView.LayoutParams itemParam =new AbsListView.LayoutParams(global.getScreenWidth()*(int)Math.rint(724.39)/720, LayoutParams.WRAP_CONTENT) ;
	        if(itemView != null) {
	        	item = (ViewHolderCommentary) itemView.getTag();
	        }
	        else
	        {
	        	itemView = new RelativeLayout(FavoriteActivity.this);
				itemView.setLayoutParams(itemParam);
				itemView.setPadding(global.getScreenWidth()*21/720, global.getScreenHeight()*20/1280, global.getScreenWidth()*21/720, 0);
				item = new ViewHolderCommentary();
				InitListUICommentary(item,itemView);
				itemView.setTag(item);
	        }
			item.textViewZAI.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 Commentary tempCommentary = lstCommentaryFavorite.get(position);
					 if(tempCommentary!=null)
					 {
						 // commentId must be numeric; parseInt throws NumberFormatException
						 // otherwise.
						 intCommentaryFavoriteIDCurrent = Integer.parseInt(tempCommentary.getCommentId());
						 intCommentaryFavoriteItemIndex = position;
						 GetServerData(FromType.ZAI);//执行赞
					 }
				}
			});
			item.textViewSHOUCANG.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 Commentary tempCommentary = lstCommentaryFavorite.get(position);
					 if(tempCommentary!=null)
					 {
						 intCommentaryFavoriteIDCurrent = Integer.parseInt(tempCommentary.getCommentId());
						 intCommentaryFavoriteItemIndex = position;
						 GetServerData(FromType.COMMENTARY_SHOUCANG);
					 }
				}
			});
			
			final ViewHolderCommentary commentary=item;
			item.textViewQUANWEN.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 Commentary tempCommentary = lstCommentaryFavorite.get(position);
					 if(tempCommentary!=null)
					 {
						 intCommentaryFavoriteIDCurrent = Integer.parseInt(tempCommentary.getCommentId());
						 intCommentaryFavoriteItemIndex = position;
						 // The label's text is the state. With the expand label the row opens to
						 // 100 lines and its ID is saved with the current tab. With the collapse
						 // label it goes back to 2 lines and the ID is removed. An empty label,
						 // used for short text, matches neither, so the click does nothing.
						 if(commentary.textViewQUANWEN.getText().toString().equals("全文  "))
						 {
							 commentary.textViewCommentary.setMaxLines(100);
							 commentary.textViewQUANWEN.setText("收起  ");
							 hmExpandCommentary.put(intCommentaryFavoriteIDCurrent, intTabPageSelect);//记录已展开
						 }
						 else if(commentary.textViewQUANWEN.getText().toString().equals("收起  "))
						 {
							 commentary.textViewCommentary.setMaxLines(2);
							 commentary.textViewQUANWEN.setText("全文  ");
							 hmExpandCommentary.remove(intCommentaryFavoriteIDCurrent);//移除展开记录
						 }
					 }
				}

			});
			

			/**
			 * 数据显示
			 */
			Commentary tempCommentary = lstCommentaryFavorite.get(position);
			if(tempCommentary!=null)
			{
				// The avatar URL is the server root, then a fixed upload path, then the row's logo
				// file name.
				String urlUserLogo = SystemUtils.getServerRoot(FavoriteActivity.this) + "/ralbelia_no_obd/uploaded/app/" + tempCommentary.getUserLogo();
				imageLoader.displayImage(urlUserLogo, item.imageViewPhoto, optionsDisPlayImage);

				item.textViewUserName.setText(tempCommentary.getNickName());
				// Full-width punctuation is turned into ASCII first, and a space is then added
				// after each comma. A full-width comma therefore ends up as ", ".
				item.textViewCommentary.setText(SBCchange(tempCommentary.getContent()).replace(",", ", "));
				// type must be numeric. Codes outside 1 to 9 show only the prefix.
				item.textViewFrom.setText("来自："+IDToName(Integer.parseInt(tempCommentary.getType())));
				item.textViewZAI.setText("赞("+tempCommentary.getUpNum() + ")");
				
				Paint mPaint = item.textViewCommentary.getPaint();
				// The text gets an expand link when its measured width exceeds two full lines. On
				// a 720-wide screen the limit is 519 x 2 = 1038 px. measureText ignores where
				// lines wrap, so this is an estimate of the line count.
				if(mPaint.measureText(item.textViewCommentary.getText().toString())>global.getScreenWidth()*(int)Math.rint(518.95)/720*2)
				{
					// The expand state is restored from hmExpandCommentary by comment ID and tab.
					// A recycled view therefore shows this row's state, not the state of the row
					// it last held.
					if(CheckExpandCommentary(Integer.parseInt(tempCommentary.getCommentId()), intTabPageSelect))//已展开
					{
						item.textViewQUANWEN.setText("收起  ");
						item.textViewCommentary.setMaxLines(100);
					}
					else
					{
						item.textViewQUANWEN.setText("全文  ");
						item.textViewCommentary.setMaxLines(2);
					}
				}
				else
				{
					// For short text the link is blanked, which also makes its click handler do
					// nothing.
					item.textViewQUANWEN.setText("");
				}
				
				item.commentaryTime.setText(GetStringDate( tempCommentary.getCreateTime(),"yyyy-MM-dd")); 
				// Shows one label when isFavorite is "1" and the other label for any other value.
				if(tempCommentary.getIsFavorite().equals("1"))
					item.textViewSHOUCANG.setText("收藏");
				else
					item.textViewSHOUCANG.setText("取消收藏");
			}
			return itemView;
		}
	}


	
	/**
	 * Returns true when the map holds key mapped to value, the tab index. With {12→1}, key 12 and
	 * value 1 give true and value 0 gives false. It scans every entry and logs each one it checks.
	 */
	private boolean CheckExpandCommentary(int key,int value)
	{
		boolean b=false;
		Iterator<Map.Entry<Integer, Integer>> iter = hmExpandCommentary.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Log.i(logTag, "假 entry.getKey():"+entry.getKey()+"---key:"+key+"    entry.getValue():"+entry.getValue()+ "---value:"+value);
			if(Integer.parseInt(entry.getKey().toString())==key && Integer.parseInt(entry.getValue().toString())==value)
			{
				b=true;
				Log.i(logTag, "真 entry.getKey():"+entry.getKey()+"---key:"+key+"    entry.getValue():"+entry.getValue()+ "---value:"+value);
				break;
			}
		}
		return b;
	}
	
	/**
	 * The same test over hmExpandConsult, keyed by consult ID.
	 */
	private boolean CheckExpandConsult(int key,int value)
	{
		boolean b=false;
		Iterator<Map.Entry<Integer, Integer>> iter = hmExpandConsult.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Log.i(logTag, "假 entry.getKey():"+entry.getKey()+"---key:"+key+"    entry.getValue():"+entry.getValue()+ "---value:"+value);
			if(Integer.parseInt(entry.getKey().toString())==key && Integer.parseInt(entry.getValue().toString())==value)
			{
				b=true;
				Log.i(logTag, "真 entry.getKey():"+entry.getKey()+"---key:"+key+"    entry.getValue():"+entry.getValue()+ "---value:"+value);
				break;
			}
		}
		return b;
	}
	
	
	/***
	  * DBC形式的空格位ASC0x20
	  * DBC形式的其它可视区域的字ASC0x21~0x7e
	  * DBC形式的其它可视区域的字对应为SBC＋0Xfee0；
	  * 现在我们都用SBC的表达方式
	  * */
	private String SBCchange(String QJstr)
	{
	         // Builds the result one character at a time and converts only full-width ASCII forms:
	         // U+FF0C becomes U+002C, a plain comma, which callers then follow with a space. A
	         // null argument throws NullPointerException.
	         String outStr =""; 
	         String Tstr =""; 
	         byte[] b = null;
	         for(int i=0;i<QJstr.length();i++){
	             try { 
	                   Tstr =QJstr.substring(i,i+1);
	                   b = Tstr.getBytes("unicode");
	                             
	                  }catch (UnsupportedEncodingException e)
	                     {
	                     e.printStackTrace();
	                  }                     
	              // getBytes("unicode") encodes as UTF-16 with a two-byte byte-order mark first,
	              // so b[2] and b[3] are the high and low bytes of this one character. Only the
	              // full-width forms U+FF01..U+FF5E are rewritten: the low byte gains 0x20 and
	              // the high byte becomes 0, so 0xFF01 becomes 0x0021. Every other character
	              // is copied as is.
	              if(b[2]==-1 && b[3]>=0x01 && b[3]<=0x5E)
	                 {                   
	                    b[3] = (byte)(b[3]+32); 
	                    b[2] =0;
	                    try{
	                       outStr=outStr+new String(b,"unicode");
	                    }catch (UnsupportedEncodingException e) 
	                    {
	                    e.printStackTrace();
	                     } 
	                   }else{ //这里只对全角做处理
	                  outStr=outStr+Tstr;
	              } 
	     } 
	  return outStr;  
	   }
	
	
	class MyAdapterConsult extends BaseAdapter
	{
		// 适配器返回数据数量的方法
		@Override
		public int getCount() {
			// Reads the field each call, like the comment adapter, so a list replaced in the reply
			// is seen.
			return lstConsultFavorite.size();
		}


		// 返回单个数据的方法
		@Override
		public Object getItem(int position) {
			return position;
		}
		// 返回单个数据ID的方法
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 设置数据的显示方式
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View itemView, ViewGroup parent1) {
			// Same recycle-and-rebind pattern as the comment adapter. Here the unfavorite click
			// asks for confirmation before sending.
			final ViewHolderConsult item;
			final AbsListView.LayoutParams itemParam =new AbsListView.LayoutParams(global.getScreenWidth()*(int)Math.rint(724.39)/720, LayoutParams.WRAP_CONTENT) ;
	        if(itemView != null) {
	        	item = (ViewHolderConsult) itemView.getTag();
	        }
	        else
	        {
	        	itemView = new RelativeLayout(FavoriteActivity.this);
				itemView.setLayoutParams(itemParam);
				itemView.setPadding(global.getScreenWidth()*21/720, global.getScreenHeight()*20/1280, global.getScreenWidth()*21/720, 0);
				item = new ViewHolderConsult();
				InitListUIConsult(item,itemView);
				itemView.setTag(item);
	        }
			item.textViewSHOUCANG.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 Consult tempConsult = lstConsultFavorite.get(position);
					 if(tempConsult!=null)
					 {
						 // consultId must be numeric. It is also what the expand map and the staff
						 // array index use.
						 intConsultFavoriteIDCurrent = Integer.parseInt(tempConsult.getConsultId());
						 intConsultFavoriteItemIndex = position;
						 // The dialog's negative button does nothing. The positive button sends
						 // CONSULT_SHOUCANG, which reads the ID and index stored just above.
						 new AlertDialog.Builder(FavoriteActivity.this)
							.setTitle("咨询收藏取消确认")
							.setMessage("你确定【取消收藏】")
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
										}
									})
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,int arg1) 
										{
											GetServerData(FromType.CONSULT_SHOUCANG);
										}
									}).create().show();
					 }
					 
				}
			});
			
			
			final ViewHolderConsult consult = item;
			item.textViewQUANWEN.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 Consult tempConsult = lstConsultFavorite.get(position);
					 if(tempConsult!=null)
					 {
						 intConsultFavoriteIDCurrent = Integer.parseInt(tempConsult.getConsultId());
						 intConsultFavoriteItemIndex = position;
						 // Expanding opens both the question and the reply to 100 lines, and
						 // collapsing returns both to 1. The consult ID is saved in or removed
						 // from hmExpandConsult with the current tab.
						 if(consult.textViewQUANWEN.getText().toString().equals("全文  "))
						 {
							 consult.textViewConsult.setMaxLines(100);
							 consult.textViewReply.setMaxLines(100);
							 consult.textViewQUANWEN.setText("收起  ");
							 hmExpandConsult.put(intConsultFavoriteIDCurrent, intTabPageSelect);//记录已展开
						 }
						 else if(consult.textViewQUANWEN.getText().toString().equals("收起  "))
						 {
							 consult.textViewConsult.setMaxLines(1);
							 consult.textViewReply.setMaxLines(1);
							 consult.textViewQUANWEN.setText("全文  ");
							 hmExpandConsult.remove(intConsultFavoriteIDCurrent);//移除展开记录
						 }
					 }
				}

			});
			
			
			Consult tempConsult = lstConsultFavorite.get(position);
			if(tempConsult!=null)
			{
				// The base upload URL; the asker's logo file name is appended to it.
				String urlUserLogo = SystemUtils.getServerRoot(FavoriteActivity.this) + "/ralbelia_no_obd/uploaded/app/" ;
				imageLoader.displayImage(urlUserLogo + tempConsult.getUserLogo(), item.imageViewPhoto, optionsDisPlayImage);
				
				// With the staff arrays from the reply, the reply avatar and name are picked by
				// consult ID mod 10: ID 123 uses entry 3, so both arrays need at least ten
				// entries. Without the arrays, the asker's own avatar and name fill the reply
				// side.
				if(kfLogo!=null)
				{
					imageLoader.displayImage(defaultUserLogoPath + kfLogo[Integer.parseInt(tempConsult.getConsultId()) % 10] + ".png", item.imageViewPhotoReplyMan, optionsDisPlayImage);
					Log.i(logTag, "默认头像路径："+defaultUserLogoPath+"---回复者头像："+defaultUserLogoPath + kfLogo[Integer.parseInt(tempConsult.getConsultId()) % 10] + ".png");
				}
				else
				{
					imageLoader.displayImage(urlUserLogo + tempConsult.getUserLogo(), item.imageViewPhotoReplyMan, optionsDisPlayImage);
				}
				
				item.textViewUserName.setText(tempConsult.getNickName());
				// Same mod-10 choice for the staff nickname, so the avatar and name always come
				// from the same entry.
				if(kfNickName!=null)
					item.textViewUserNameReplyMan.setText(kfNickName[Integer.parseInt(tempConsult.getConsultId()) % 10]);
				else
					item.textViewUserNameReplyMan.setText(tempConsult.getNickName());
				item.textViewConsult.setText(SBCchange(tempConsult.getContent()).replace(",", ", "));
				// An empty reply shows defaultReply through the same conversion as a real reply.
				if(tempConsult.getConsultReply().length()==0)
					item.textViewReply.setText(SBCchange(defaultReply).replace(",", ", "));
				else
					item.textViewReply.setText(SBCchange(tempConsult.getConsultReply()).replace(",", ", "));
				
				Paint mPaint = item.textViewConsult.getPaint();
				Paint mPaintReply = item.textViewReply.getPaint();
				// The link appears when either the question or the reply is wider than one line.
				// On a 720-wide screen each line is 428 px.
				if((mPaint.measureText(item.textViewConsult.getText().toString())>(global.getScreenWidth()*(int)Math.rint(428.0)/720)) || (mPaintReply.measureText(item.textViewReply.getText().toString())>(global.getScreenWidth()*(int)Math.rint(428.0)/720)))
				{
					if(CheckExpandConsult(Integer.parseInt(tempConsult.getConsultId()), intTabPageSelect))//已展开
					{
						item.textViewQUANWEN.setText("收起  ");
						item.textViewConsult.setMaxLines(100);
						item.textViewReply.setMaxLines(100);
					}
					else
					{
						item.textViewQUANWEN.setText("全文  ");
						item.textViewConsult.setMaxLines(1);
						item.textViewReply.setMaxLines(1);
					}
				}
				else
				{
					item.textViewQUANWEN.setText("");
				}
				// Only the date part of the creation time is shown, as GetStringDate does with the
				// "yyyy-MM-dd" pattern.
				item.consultTime.setText(GetStringDate(tempConsult.getCreateTime(),"yyyy-MM-dd")); 
				// Shows one label when isFavorite is "1" and the other label for any other value.
				if(tempConsult.getIsFavorite().equals("1"))
					item.textViewSHOUCANG.setText("收藏"); 
				else
					item.textViewSHOUCANG.setText("取消收藏"); 
				
			}
			return itemView;
		}
	}
	
	
	/**
	 * 初始化咨询收藏列表项界面
	 */
	private void InitListUIConsult(ViewHolderConsult item,View parent)
	{
		/**
		 * 第1节 Start
		 * 创建咨询内容项外根容器layoutLinearLinear
		 */
		RelativeLayout.LayoutParams layoutLinearLinearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Builds one consultation row inside parent, which must be a RelativeLayout, and stores
		// each view in item. The asker's avatar and name sit at the left, beside a one-line
		// question bubble. Below it is a reply bubble with an arrow on its right and the staff
		// avatar and name at the far right. A bar with the expand link, date and unfavorite action
		// sits under the reply bubble.
		item.layoutLinearLinear = new RelativeLayout(this);
		item.layoutLinearLinear.setLayoutParams(layoutLinearLinearParams);
		item.layoutLinearLinear.setBackgroundResource(R.drawable.corners_bg_commentary_kuang);
		// The outer padding is 10/720 of the width, half the padding of comment rows, to leave
		// room for the staff column.
		item.layoutLinearLinear.setPadding(global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280, global.getScreenWidth()*10/720, global.getScreenHeight()*10/1280);
		RelativeLayout parentLayout= (RelativeLayout) parent;
		parentLayout.addView(item.layoutLinearLinear);
		/**
		 * 第1节 End
		 * 创建咨询内容项外根容器
		 */
		
		/**
		 * 第2节 Start
		 * 创建咨询内容项头像容器layoutLinearLeft
		 */
		RelativeLayout.LayoutParams layoutLinearLeftParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*95/720,LayoutParams.MATCH_PARENT);
		item.layoutLinearLeft = new RelativeLayout(this);
		item.layoutLinearLeft.setLayoutParams(layoutLinearLeftParams);
		item.layoutLinearLeft.setBackgroundColor(Color.WHITE);
		item.layoutLinearLeft.setGravity(Gravity.CENTER_HORIZONTAL);
		item.layoutLinearLeft.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearLeft);
		/**
		 * 第3节 Start
		 * 创建咨询内容项头像
		 */
		RelativeLayout.LayoutParams imageViewPhotoParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*75/720,global.getScreenHeight()*75/1280);	
		imageViewPhotoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		item.imageViewPhoto = new ImageView(this);
		item.imageViewPhoto.setLayoutParams(imageViewPhotoParams);
		item.imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
		item.imageViewPhoto.setId(intViewID++);
		item.layoutLinearLeft.addView(item.imageViewPhoto);
		/**
		 * 第3节 End
		 * 创建咨询内容项头像
		 */
		/**
		 * 第4节 Start
		 * 创建头像边框
		 */
		View viewPhotoBorder = new View(this);
		viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
		viewPhotoBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		item.layoutLinearLeft.addView(viewPhotoBorder);
		/**
		 * 第4节 End
		 * 创建头像边框
		 */

		/**
		 * 第5节 Start
		 * 创建咨询用户名
		 */
		RelativeLayout.LayoutParams textViewUserNameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,intViewHeight);
		textViewUserNameParams.topMargin = global.getScreenHeight()*8/1280;
		textViewUserNameParams.addRule(RelativeLayout.BELOW,item.imageViewPhoto.getId());
		item.textViewUserName= new TextView(this);
		item.textViewUserName.setLayoutParams(textViewUserNameParams);
		item.textViewUserName.setTextColor(Color.rgb(255, 132, 0));
		// Names here use 10 dip (13 - 3) so they fit the narrower 95/720 columns.
		item.textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize-3);
		item.textViewUserName.setText("");
		item.textViewUserName.setSingleLine(true);
		item.textViewUserName.setMaxEms(4);
		item.textViewUserName.setEllipsize(TruncateAt.valueOf("END"));
		item.textViewUserName.setGravity(Gravity.CENTER);
		item.layoutLinearLeft.addView(item.textViewUserName);
		
		/**
		 * 第5节 End
		 * 创建咨询用户名
		 */
		
		/**
		 * 第2节 End
		 * 创建咨询内容项头像容器
		 */
		
		
		/**
		 * 第6节 Start
		 * 创建咨询内容项根容器layoutLinearRight
		 */
		RelativeLayout.LayoutParams layoutLinearRightParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutLinearRightParams.addRule(RelativeLayout.RIGHT_OF, item.layoutLinearLeft.getId());
		item.layoutLinearRight = new RelativeLayout(this);
		item.layoutLinearRight.setLayoutParams(layoutLinearRightParams);
		item.layoutLinearRight.setBackgroundColor(Color.WHITE);
		item.layoutLinearRight.setGravity(Gravity.RIGHT);
		item.layoutLinearRight.setId(intViewID++);
		item.layoutLinearLinear.addView(item.layoutLinearRight);
		/**
		 * 第6节 End
		 * 创建咨询内容项根容器layoutLinearRight
		 */
		
		
		/**
		 * 第7节 Start
		 * 创建箭头
		 */
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	
        arrowParams.topMargin = global.getScreenHeight()*15/1280;
		item.arrow = new TextView(this);
		item.arrow.setBackgroundResource(R.drawable.left_arrow_consult);
		item.arrow.setLayoutParams(arrowParams);
		item.arrow.setId(intViewID++);
		item.layoutLinearRight.addView(item.arrow);
		/**
		 * 第7节 End
		 * 创建箭头
		 */
		
		/**
		 * 第8.1节 Start
		 * 创建咨询项对话框
		 */
		RelativeLayout.LayoutParams layoutLinearTextViewParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*(int)Math.rint(428)/720+global.getScreenWidth()*22/720,LayoutParams.WRAP_CONTENT);
		// The bubble is 428/720 + 22/720 of the width, which is 450 px on a 720-wide screen: room
		// for the 428 px text plus its 22 px left padding.
		layoutLinearTextViewParams.leftMargin = global.getScreenWidth()*-3/720;
		layoutLinearTextViewParams.addRule(RelativeLayout.RIGHT_OF, item.arrow.getId());
		item.layoutLinearTextView = new RelativeLayout(this);
		item.layoutLinearTextView.setLayoutParams(layoutLinearTextViewParams);
		item.layoutLinearTextView.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
		item.layoutLinearTextView.setId(intViewID++);	
		item.layoutLinearRight.addView(item.layoutLinearTextView);
		/**
		 * 第8.1节 End
		 * 创建咨询项对话框
		 */
		
		item.arrow.bringToFront();
		/**
		 * 增加左边距的相对布局，长度撑满父项宽度
		 */
		RelativeLayout.LayoutParams layoutRelativeCommentaryLeftMarginParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		item.layoutRelativeCommentaryLeftMargin = new RelativeLayout(this);
		item.layoutRelativeCommentaryLeftMargin.setLayoutParams(layoutRelativeCommentaryLeftMarginParams);
		item.layoutRelativeCommentaryLeftMargin.setId(intViewID++);
		item.layoutRelativeCommentaryLeftMargin.setPadding(global.getScreenWidth()*22/720, 0, 0, 0);
		item.layoutLinearTextView.addView(item.layoutRelativeCommentaryLeftMargin);
		/**
		 * 第8.2节 Start
		 * 创建咨询对话框内容
		 */
		RelativeLayout.LayoutParams textViewConsultParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*(int)Math.rint(428)/720,LayoutParams.WRAP_CONTENT);
		textViewConsultParams.topMargin =global.getScreenHeight()*20/1280;
		// leftMargin is never set on these params, so the right margin is 0.
		textViewConsultParams.rightMargin =textViewConsultParams.leftMargin;
		item.textViewConsult = new TextView(this);
		item.textViewConsult.setLayoutParams(textViewConsultParams);
		item.textViewConsult.setTextColor(Color.rgb(42, 42, 42));
		item.textViewConsult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewConsult.setMinLines(1);
		// The question starts collapsed to exactly one line, matching the one-line width test in
		// getView.
		item.textViewConsult.setMaxLines(1);
		item.textViewConsult.setText("");
		item.textViewConsult.setLineSpacing(global.getScreenHeight()*8/1280, 1);
		item.textViewConsult.setId(intViewID++);
		item.layoutRelativeCommentaryLeftMargin.addView(item.textViewConsult);	
		/**
		 * 第8.2节 End
		 * 创建咨询对话框内容
		 */
		
		/**
		 * 第3.1.1节 Start
		 * 创建回复人留言窗体容器padding容器
		 */
		RelativeLayout.LayoutParams layoutReplyTextViewAddParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutReplyTextViewAddParams.leftMargin=global.getScreenWidth()*10/720;
		layoutReplyTextViewAddParams.topMargin = global.getScreenHeight()*9/1280;
		// The reply block goes under the question bubble, found by that bubble's ID, with a small
		// left and top offset.
		layoutReplyTextViewAddParams.addRule(RelativeLayout.BELOW, item.layoutLinearTextView.getId());
		item.layoutReplyTextViewAdd = new RelativeLayout(this);
		item.layoutReplyTextViewAdd.setLayoutParams(layoutReplyTextViewAddParams);
		item.layoutReplyTextViewAdd.setId(intViewID++);
		item.layoutLinearRight.addView(item.layoutReplyTextViewAdd);
		
		/**
		 * 第3.1.2节 Start
		 * 创建回复人留言窗体容器
		 */
		RelativeLayout.LayoutParams layoutReplyTextViewParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*(int)Math.rint(428)/720+global.getScreenWidth()*22/720,LayoutParams.WRAP_CONTENT);
		item.layoutReplyTextView = new RelativeLayout(this);
		item.layoutReplyTextView.setLayoutParams(layoutReplyTextViewParams);
		item.layoutReplyTextView.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
		item.layoutReplyTextView.setId(intViewID++);
		item.layoutReplyTextViewAdd.addView(item.layoutReplyTextView);
		/**
		 * 第3.1.2节 End
		 * 创建回复人留言窗体容器
		 */
		/**
		 * 增加左边距的相对布局，长度撑满父项宽度
		 */
		RelativeLayout.LayoutParams layoutRelativeReplyLeftMarginParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		item.layoutRelativeReplyLeftMargin = new RelativeLayout(this);
		item.layoutRelativeReplyLeftMargin.setLayoutParams(layoutRelativeReplyLeftMarginParams);
		item.layoutRelativeReplyLeftMargin.setId(intViewID++);
		item.layoutRelativeReplyLeftMargin.setPadding(global.getScreenWidth()*22/720, 0, 0, 0);
		item.layoutReplyTextView.addView(item.layoutRelativeReplyLeftMargin);
		
		/**
		 * 第3.2节 Start
		 * 创建回复人留言内容
		 */
		RelativeLayout.LayoutParams textViewReplyParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*(int)Math.rint(428)/720,LayoutParams.WRAP_CONTENT);
		textViewReplyParams.topMargin =global.getScreenHeight()*20/1280;
		textViewReplyParams.rightMargin =textViewReplyParams.leftMargin;
		item.textViewReply = new TextView(this);
		item.textViewReply.setLayoutParams(textViewReplyParams);
		item.textViewReply.setTextColor(Color.rgb(42, 42, 42));
		item.textViewReply.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewReply.setMinLines(1);
		item.textViewReply.setMaxLines(1);
		item.textViewReply.setText("");
		item.textViewReply.setLineSpacing(global.getScreenHeight()*8/1280, 1);
		item.textViewReply.setId(intViewID++);
		item.layoutRelativeReplyLeftMargin.addView(item.textViewReply);	
		/**
		 * 第3.2节 End
		 * 创建回复人留言内容
		 */
		
		/**
		 * 第3节 Start
		 * 创建right箭头
		 */
		RelativeLayout.LayoutParams arrowRightParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*15/720,LayoutParams.WRAP_CONTENT);	
		// Places the right arrow just past the reply text: 0 + 428 + 20 = 448 px on a 720-wide
		// screen. That edge is near the 450 px bubble's right border, and bringToFront draws the
		// arrow over it.
		arrowRightParams.leftMargin = textViewReplyParams.leftMargin + textViewReplyParams.width + global.getScreenWidth()*20/720;
		arrowRightParams.topMargin = global.getScreenHeight()*15/1280;
		item.arrowRight = new TextView(this);
		item.arrowRight.setBackgroundResource(R.drawable.right_arrow_consult);
		item.arrowRight.setLayoutParams(arrowRightParams);
		item.arrowRight.setId(intViewID++);
		item.layoutReplyTextViewAdd.addView(item.arrowRight);
		item.arrowRight.bringToFront();
		
		/**
		 * 第3节 end
		 * 创建arror箭头
		 */
		
		/**
		 * 第12节 Start
		 * 创建操作栏容器
		 */
		RelativeLayout.LayoutParams layoutRelativeActionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);	
		layoutRelativeActionParams.topMargin=global.getScreenHeight()*18/1280;
		// The action bar is placed under the reply bubble inside the same container, found by the
		// bubble's ID.
		layoutRelativeActionParams.addRule(RelativeLayout.BELOW, item.layoutReplyTextView.getId());
		item.layoutRelativeAction=new RelativeLayout(this);
		item.layoutRelativeAction.setLayoutParams(layoutRelativeActionParams);
		item.layoutReplyTextViewAdd.addView(item.layoutRelativeAction);
		/**
		 * 第9.2节 Start
		 * 创建全文
		 */
		RelativeLayout.LayoutParams textViewQUANWENParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,intViewHeight + global.getScreenHeight()*10/1280);
		textViewQUANWENParams.leftMargin =textViewReplyParams.leftMargin;
		textViewQUANWENParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		item.textViewQUANWEN = new TextView(this);
		item.textViewQUANWEN.setLayoutParams(textViewQUANWENParams);
		item.textViewQUANWEN.setTextColor(Color.BLUE);
		item.textViewQUANWEN.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewQUANWEN.setGravity(Gravity.CENTER_VERTICAL);
		item.textViewQUANWEN.setText("");
		item.textViewQUANWEN.setId(intViewID++);
		item.textViewQUANWEN.setPadding(0, 0, 0, global.getScreenHeight()*10/1280);
		item.layoutRelativeAction.addView(item.textViewQUANWEN);	
		/**
		 * 第9.2节 End
		 * 创建全文
		 */
		
		/**
		 * 第10节 Start
		 * 创建咨询时间
		 */
		RelativeLayout.LayoutParams consultTimeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,intViewHeight);
		consultTimeParams.addRule(RelativeLayout.RIGHT_OF, item.textViewQUANWEN.getId());
		item.consultTime = new TextView(this);
		item.consultTime.setLayoutParams(consultTimeParams);
		item.consultTime.setTextColor(Color.rgb(193, 193, 193));
		item.consultTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.consultTime.setGravity(Gravity.CENTER_VERTICAL);
		item.consultTime.setText("");
		item.consultTime.setSingleLine(true);
		item.layoutRelativeAction.addView(item.consultTime);	
		/**
		 * 第10节 End
		 * 创建咨询时间
		 */
		
		/**
		 * 第13节 Start
		 * 创建咨询收藏
		 */
		RelativeLayout.LayoutParams textViewSHOUCANGParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*140/720,intViewHeight+global.getScreenHeight()*10/1280);
		// The unfavorite label has no RIGHT_OF rule. Its fixed left margin of 270/720 of the width
		// puts it on the same line as the link and date.
		textViewSHOUCANGParams.leftMargin = global.getScreenWidth()*270/720;
		textViewSHOUCANGParams.rightMargin=global.getScreenWidth()*10/720;
				
		item.textViewSHOUCANG= new TextView(this);
		item.textViewSHOUCANG.setLayoutParams(textViewSHOUCANGParams);
		item.textViewSHOUCANG.setTextColor(Color.BLACK);
		item.textViewSHOUCANG.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize);
		item.textViewSHOUCANG.setText("");
		item.textViewSHOUCANG.setGravity(Gravity.RIGHT);	
		item.textViewSHOUCANG.setPadding(global.getScreenWidth()*30/720, 0, 0, global.getScreenHeight()*10/1280);
		item.layoutRelativeAction.addView(item.textViewSHOUCANG);
		/**
		 * 第13节 End
		 * 创建咨询收藏
		 */
		
		/**
		 * 第14节 Start
		 * 创建回复人容器
		 */
		RelativeLayout.LayoutParams layoutLinearRightReplyManParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*95/720,LayoutParams.MATCH_PARENT);
		// The staff column is aligned to the right edge of the reply container and fills its
		// height.
		layoutLinearRightReplyManParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		item.layoutLinearRightReplyMan = new RelativeLayout(this);
		item.layoutLinearRightReplyMan.setLayoutParams(layoutLinearRightReplyManParams);
		item.layoutLinearRightReplyMan.setBackgroundColor(Color.WHITE);
		item.layoutLinearRightReplyMan.setGravity(Gravity.CENTER_HORIZONTAL);
		item.layoutLinearRightReplyMan.setId(intViewID++);
		item.layoutReplyTextViewAdd.addView(item.layoutLinearRightReplyMan);
		/**
		 * 第14.1节 Start
		 * 创建回复人头像
		 */
		RelativeLayout.LayoutParams imageViewPhotoReplyManParams = new RelativeLayout.LayoutParams(global.getScreenWidth()*75/720,global.getScreenHeight()*75/1280);	
		imageViewPhotoReplyManParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		item.imageViewPhotoReplyMan = new ImageView(this);
		item.imageViewPhotoReplyMan.setLayoutParams(imageViewPhotoReplyManParams);
		item.imageViewPhotoReplyMan.setImageResource(R.drawable.che_bao_bao);
		item.imageViewPhotoReplyMan.setId(intViewID++);
		item.layoutLinearRightReplyMan.addView(item.imageViewPhotoReplyMan);
		/**
		 * 第14.1节 End
		 * 创建回复人头像
		 */
		
		/**
		 * 第14.2节 Start
		 * 创建回复人头像边框
		 */
		View viewPhotoBorderReplyMan = new View(this);
		viewPhotoBorderReplyMan.setLayoutParams(imageViewPhotoReplyManParams);
		viewPhotoBorderReplyMan.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		item.layoutLinearRightReplyMan.addView(viewPhotoBorderReplyMan);
		/**
		 * 第14.2节 End
		 * 创建回复人头像边框
		 */
		/**
		 * 第14.3节 Start
		 * 创建回复人用户名
		 */
		RelativeLayout.LayoutParams textViewUserNameReplyManParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,intViewHeight);
		textViewUserNameReplyManParams.topMargin = global.getScreenHeight()*8/1280;
		textViewUserNameReplyManParams.addRule(RelativeLayout.BELOW,item.imageViewPhotoReplyMan.getId());
		item.textViewUserNameReplyMan= new TextView(this);
		item.textViewUserNameReplyMan.setLayoutParams(textViewUserNameReplyManParams);
		item.textViewUserNameReplyMan.setTextColor(Color.rgb(255, 132, 0));
		item.textViewUserNameReplyMan.setTextSize(TypedValue.COMPLEX_UNIT_DIP,intTextSize-3);
		item.textViewUserNameReplyMan.setText("");
		item.textViewUserNameReplyMan.setSingleLine(true);
		item.textViewUserNameReplyMan.setMaxEms(4);
		item.textViewUserNameReplyMan.setEllipsize(TruncateAt.valueOf("END"));
		item.textViewUserNameReplyMan.setGravity(Gravity.CENTER);
		item.layoutLinearRightReplyMan.addView(item.textViewUserNameReplyMan);	
		/**
		 * 第14.3节 End
		 * 创建回复人用户名
		 */
		/**
		 * 第14节 End
		 * 创建回复人容器
		 */
	}
	
	
	/**
	 * Describe 追加最新的咨询记录
	 * 
	 * @param lstCurrent
	 *            最新的咨询记录
	 * @param cachelst
	 *            缓存的咨询记录集合变量
	 */
	private void AppendConsultData(ArrayList<Consult> lstCurrent, ArrayList<Consult> cachelst) {
		// Appends each incoming consultation whose consultId is not yet cached, at the end and in
		// reply order. A repeat inside the page is dropped as well: a cache of 3 with incoming 3,
		// 4, 4 gives 3, 4.
		boolean IsHaving;
		
		for (Consult temp : lstCurrent) {
			IsHaving = false;
			for (int i = 0; i < cachelst.size(); i++) {
				if (cachelst.get(i).getConsultId().equals(temp.getConsultId())) {
					IsHaving = true;
					break;
				}
			}
			if (!IsHaving)
				cachelst.add(temp);
		}
	}
	
private	void initArcMenu(ArcMenu menu, final int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(position==0)
                	{
                    	setResult(215);
                    	finish();
                	}
                	if(position==1)
                	{
                		Intent intent = new Intent();
            			intent.setClass(FavoriteActivity.this, PrizeActivity.class);
                		intent.putExtra("myNickName", myNickName);
            			startActivityForResult(intent,0);
                		finish();
                	}
                	if(position==2)
                	{
                		Intent intent = new Intent();
            			intent.setClass(FavoriteActivity.this, AboutUsActivity.class);
            			startActivityForResult(intent,0);
                		finish();
                	}
                }
            });
        }
    }
	
	

}
