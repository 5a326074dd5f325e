/*
 * Shows the signed-in user's vehicle fault history as a pull-to-refresh list of card-style rows,
 * all built in code. onCreate first tries a per-user cache file. It shows cached rows when there
 * are any; otherwise it opens a progress dialog whose show callback starts the server request.
 * Pulling the list also runs connectWithServer. Its HTTP callbacks report only through handler
 * messages 0, 31 and 999, and the handler alone swaps in the new record index and row count. The
 * adapter picks one of two row layouts from the first letter of each fault code and caches the
 * value views in a holder set as the row's tag.
 */
package com.ralbelia.activity_menu_black;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_map.MapViewActivity;
import com.ralbelia.model.BreakDownRecord;
import com.ralbelia.model.DBBreakDownRecordIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler built in onCreate. The destroyed flag and the
 * message purge in onDestroy keep messages that arrive late from touching views that are gone.
 */
@SuppressLint("HandlerLeak")
public class BreakDownRecordActivity extends Activity {
	/**
	 * Starts at 100 and only grows. Each newly built P-type row takes four ids (description block,
	 * diagnosis block, clear title, bottom rule), so the first such row uses 100 to 103 and the
	 * next uses 104 to 107. The BELOW and ABOVE rules in that row point at these ids.
	 */
	private int widgetsId = 100; //动态设置Widgets的id，用于layout属性间互相引用
	
	/**
	 * Application-wide object that supplies screen width and height, status bar height, user id,
	 * server URL and the binder-user flag used for every size and request here.
	 */
	private Global global;
	
	/**
	 * Created in onCreate after the handler. Every handler case dismisses it, and so does
	 * onDestroy.
	 */
	private ProgressDialog connectPD;
	private RelativeLayout breakDownLayout; //主layout
	private PullToRefreshListView breakDownLV; //历史故障记录ListView
	/**
	 * Anonymous adapter from initBreakDownRecordView. It reads records by position from
	 * dbBreakDownRecordIndex.
	 */
	private BaseAdapter breakDownLVAdpter;
	/**
	 * getCount returns this value rather than the list size, so the list only grows or shrinks
	 * when updateBreakDownRecordView sets it.
	 */
	private int rowsOfBreakDownLV; //历史故障记录ListView的行数，默认无数据
	/**
	 * Used as a dip size for titles and values. The five diagnosis lines use this value minus 2.
	 */
	private float textSize; //textView统一字体大小
	/**
	 * Placed at the same top as the list and shown only when a refresh leaves zero rows.
	 */
	private NoRecordView noRecordView; //无记录
	/**
	 * Replaced by the cache parse in onCreate and by message 31. getView and the click listeners
	 * read records from whatever object this field holds at that moment.
	 */
	private DBBreakDownRecordIndex dbBreakDownRecordIndex;
	
	/**
	 * Receives every result of connectWithServer and is the only place that applies server data to
	 * the screen.
	 */
	private Handler breakDownHandler;
	/**
	 * Set in onDestroy. A network callback can still post after the queue was purged, so
	 * handleMessage checks this flag first and drops the message.
	 */
	private boolean destroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout file supplies only the root RelativeLayout. Every other view is added by
		// initBreakDownRecordView.
		setContentView(R.layout.activity_menu_break_down);
		global = (Global)getApplication();
		// A null user id means the application object lost its state. resumeGlobal is asked to
		// refill it before any size, URL or id is read from it below.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		breakDownLayout = (RelativeLayout)findViewById(R.id.break_down_relative_layout);
		textSize = 13;
		rowsOfBreakDownLV = 0; //默认为 0 行，即无记录
		
		// Starts with an empty index so that the object exists before the cache or the server
		// fills it. The handler calls clear() on this object's list before replacing it.
		dbBreakDownRecordIndex = new DBBreakDownRecordIndex();
		
		// Built on the main thread in onCreate, so handleMessage runs on the main thread. The view
		// and adapter updates below rely on that.
		breakDownHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if(destroyed){
					return;
				}
				// Codes come from connectWithServer: 0 for any failure, 31 with the parsed index
				// in obj, 999 for flag "1018". Other codes are ignored.
				switch(msg.what){
				case 0: //请求失败
					connectPD.dismiss();
					// Ends the pull-to-refresh animation whether the request came from a pull or
					// from the progress dialog.
					breakDownLV.onRefreshComplete();
					Toast.makeText(BreakDownRecordActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 31: //历史故障记录请求成功
					connectPD.dismiss();
					breakDownLV.onRefreshComplete();
					Toast.makeText(BreakDownRecordActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					// The new index arrives with the message. It is swapped in here together with
					// the row count.
					dbBreakDownRecordIndex.getBreakDownRecordArr().clear();
					// msg.obj is the DBBreakDownRecordIndex parsed in onSuccess. The field is
					// reassigned before updateBreakDownRecordView so that getView reads the same
					// list whose size becomes the row count.
					dbBreakDownRecordIndex = (DBBreakDownRecordIndex) msg.obj;
					updateBreakDownRecordView(dbBreakDownRecordIndex);
					break;
				case 999: //二次开卡
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// Hands result code 204 to the activity that started this screen, then closes
					// it without showing any data.
					setResult(204);
					finish();
					break;
				}
				
			}
		};
		
		// Must run before the cache branch below. updateBreakDownRecordView needs the adapter and
		// the no-record view, and setRefreshing needs breakDownLV, all of which are created here.
		initBreakDownRecordView();
		
		connectPD = new ProgressDialog(this);
		// The cache is keyed by the file name plus the user id. Any return value other than the
		// "NoSuchFile" string is treated as JSON saved by an earlier successful request.
		String BDContent = StringUtils.readData(this, "BreakDownRecord.bin", global.getCarUserID());
		if(!"NoSuchFile".equals(BDContent)){
			Gson gson = new Gson();
			// Replaces the empty index made above with the cached one. The same JSON shape is
			// written by onSuccess through saveData.
			dbBreakDownRecordIndex = gson.fromJson(BDContent, DBBreakDownRecordIndex.class);
			// An empty cached list is handled like a missing file: the dialog opens and the server
			// is asked.
			if(dbBreakDownRecordIndex.getBreakDownRecordArr().size() != 0){ //故障记录历史有数据
				updateBreakDownRecordView(dbBreakDownRecordIndex);
				// With cached rows on screen, this puts the list into its refreshing state without
				// scrolling. Handler cases 0 and 31 end that state with onRefreshComplete.
				breakDownLV.setRefreshing(false);
			}else{ //历史故障记录没有数据
				// Indeterminate spinner. Touches outside the dialog do not close it while the
				// request runs.
				connectPD.setMessage("数据加载中...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				// The request starts only once the dialog is showing, so a quick reply cannot
				// dismiss the dialog before it has appeared.
				connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						connectWithServer();
					}
				});
				connectPD.show();
			}
		}else{
			// No cache file for this user, so the same dialog-then-request path as an empty cache
			// is used.
			connectPD.setMessage("数据加载中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					connectWithServer();
				}
			});
			connectPD.show();
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onDestroy(){
		destroyed = true;
		breakDownHandler.removeCallbacksAndMessages(null);
		if(connectPD!=null){
			// Closes the progress dialog before the activity window goes away.
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Builds the title bar, the back button, the list and the no-record view in code. Sizes are
	 * scaled from a 720x1280 reference: on a 720x1280 screen the title bar is 720x100, the back
	 * button is 90 square at left 10 and top (100-90)/2 = 5, and the list starts at 100+13 = 113.
	 */
	private void initBreakDownRecordView(){
		//标题背景特征
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight()*100/1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		// Binder users get the plain title. Others get the text produced by
		// SystemUtils.getSpannableText.
		if(global.isBinderUser())
			navigatorBg.setText("故障记录");
		else
			navigatorBg.setText(SystemUtils.getSpannableText("故障记录"));
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		breakDownLayout.addView(navigatorBg);

		//点击后返回
		int returnBtnSize = global.getScreenHeight()*90/1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth()*10/720;
		// Centers the button vertically inside the title bar whatever the screen height.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		breakDownLayout.addView(returnBtn);
		
		//故障记录ListView项目高、宽
		AbsListView.LayoutParams PTypeItemParam = new AbsListView.LayoutParams(global.getScreenWidth()*688/720, LayoutParams.WRAP_CONTENT);
		AbsListView.LayoutParams NTypeItemParam = new AbsListView.LayoutParams(global.getScreenWidth()*688/720, LayoutParams.WRAP_CONTENT);
		
		//P类故障记录从上到下分布
		String[] PTypeTitleArr = {"故障时间", "车辆状态", "故障地址", "故  障  码", "故障描述", "  ", "故障诊断", "  ", "故障清除"};
		//N类故障记录从上到下分布
		String[] NTypeTitleArr = {"故障时间", "车辆状态", "故障地址", "故  障  码", "故障清除"};
		//四行标题Title靠ListView父局容器侧边距
		final int firstTop = global.getScreenHeight()*20/1280;
		final int titleLeft = global.getScreenWidth()*20/720;
		final int titleWidth = global.getScreenWidth()*200/720;
		final int ContentLeft = global.getScreenWidth()*235/720;
		final int ContentWidth = PTypeItemParam.width - titleLeft - ContentLeft;
		final int unitHeight = global.getScreenHeight()*70/1280;
		
		breakDownLVAdpter = new BaseAdapter() {
			
			@Override
			public View getView(int pisition, View convertView, ViewGroup parent) {
				// The first character of the fault code picks the layout: P, p, C or c give the
				// full P-type card with a diagnosis block, and any other letter gives the shorter
				// N-type card.
				String head = dbBreakDownRecordIndex.getBreakDownRecordArr().get(pisition).getErrorCode().substring(0, 1);
				final BreakDownRecord breakDownRecord;
				if("P".equals(head) || "p".equals(head) || "c".equals(head) || "C".equals(head)){
					PTypeContent pTypeContent;
					// The adapter keeps the default single view type, so ListView may pass back a
					// row built for the other kind. The instanceof test on the tag reuses a row
					// only when it matches and rebuilds it otherwise.
					if(convertView != null && convertView.getTag() instanceof PTypeContent){
						pTypeContent = (PTypeContent)convertView.getTag();
						System.out.println("P型错误复用");
					}else{
						convertView = new RelativeLayout(BreakDownRecordActivity.this);
						convertView.setLayoutParams(PTypeItemParam);
						convertView.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						
						// White strip across the top margin. It is brought to the front at the end
						// of this branch so that it covers the upper ends of the tall vertical
						// rules.
						RelativeLayout.LayoutParams topWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, firstTop);
						topWhiteParam.leftMargin = 0;
						topWhiteParam.topMargin = 0;
						View topWhite = new View(BreakDownRecordActivity.this);
						topWhite.setLayoutParams(topWhiteParam);
						topWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						((RelativeLayout)convertView).addView(topWhite);
						
						// Only the first four titles are fixed-height rows. The description,
						// diagnosis and clear titles are placed relative to the flexible blocks
						// below.
						for(int i=0; i<4; i++){
							RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
							titleParam.leftMargin = titleLeft;
							titleParam.topMargin = firstTop+unitHeight*i;
							TextView title = new TextView(BreakDownRecordActivity.this);
							title.setLayoutParams(titleParam);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
							title.setTextColor(Color.BLACK);
							title.setText(PTypeTitleArr[i]);
							title.setGravity(Gravity.CENTER);
							((RelativeLayout)convertView).addView(title);
						}
						
						pTypeContent = new PTypeContent();
						//故障时间
						RelativeLayout.LayoutParams errorTimeParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorTimeParam.leftMargin = ContentLeft;
						errorTimeParam.topMargin = firstTop+unitHeight*0;
						pTypeContent.errorTime = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorTime.setLayoutParams(errorTimeParam);
						pTypeContent.errorTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						pTypeContent.errorTime.setTextColor(Color.BLACK);
						pTypeContent.errorTime.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(pTypeContent.errorTime);
						
						//车辆状态
						RelativeLayout.LayoutParams accStateParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						accStateParam.leftMargin = ContentLeft;
						accStateParam.topMargin = firstTop+unitHeight*1;
						pTypeContent.accState = new TextView(BreakDownRecordActivity.this);
						pTypeContent.accState.setLayoutParams(accStateParam);
						pTypeContent.accState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						pTypeContent.accState.setTextColor(Color.BLACK);
						pTypeContent.accState.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(pTypeContent.accState);
						
						//故障地址
						RelativeLayout.LayoutParams errorAddressParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorAddressParam.leftMargin = ContentLeft;
						errorAddressParam.topMargin = firstTop+unitHeight*2;
						pTypeContent.errorAddress = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorAddress.setLayoutParams(errorAddressParam);
						pTypeContent.errorAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						pTypeContent.errorAddress.setTextColor(Color.BLACK);
						pTypeContent.errorAddress.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.errorAddress.setSingleLine();
						((RelativeLayout)convertView).addView(pTypeContent.errorAddress);
						
						//故障码
						RelativeLayout.LayoutParams errorCodeParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorCodeParam.leftMargin = ContentLeft;
						errorCodeParam.topMargin = firstTop+unitHeight*3;
						pTypeContent.errorCode = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorCode.setLayoutParams(errorCodeParam);
						pTypeContent.errorCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						pTypeContent.errorCode.setTextColor(Color.BLACK);
						pTypeContent.errorCode.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(pTypeContent.errorCode);
						
						//故障描述(根据实际描述文本多少，实现弹性高布局)
						RelativeLayout.LayoutParams errorDescLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, LayoutParams.WRAP_CONTENT);
						errorDescLayoutParam.leftMargin = 0;
						errorDescLayoutParam.topMargin = firstTop+unitHeight*4;
						RelativeLayout errorDescLayout = new RelativeLayout(BreakDownRecordActivity.this);
						errorDescLayout.setLayoutParams(errorDescLayoutParam);
						// A generated id lets siblings in this row use it as a BELOW anchor.
						errorDescLayout.setId(widgetsId++);
						((RelativeLayout)convertView).addView(errorDescLayout);
						
						RelativeLayout.LayoutParams errorDescParam = new RelativeLayout.LayoutParams(ContentWidth, LayoutParams.WRAP_CONTENT);
						errorDescParam.leftMargin = ContentLeft;
						// 15 pixels on a 1280-high screen. It also sets the extra line spacing
						// below.
						errorDescParam.topMargin = global.getScreenHeight()*15/1280;
						pTypeContent.errorDesc = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorDesc.setLayoutParams(errorDescParam);
						pTypeContent.errorDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						pTypeContent.errorDesc.setTextColor(Color.BLACK);
						pTypeContent.errorDesc.setLineSpacing(global.getScreenHeight()*15/1280, 1.0f);
						pTypeContent.errorDesc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						errorDescLayout.addView(pTypeContent.errorDesc);
						
						RelativeLayout.LayoutParams errorDescTitleParam = new RelativeLayout.LayoutParams(titleWidth, LayoutParams.WRAP_CONTENT);
						errorDescTitleParam.leftMargin = titleLeft;
						// Vertically centered so the title stays level with the middle of the
						// wrapped description.
						errorDescTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
						TextView errorDescTitle = new TextView(BreakDownRecordActivity.this);
						errorDescTitle.setLayoutParams(errorDescTitleParam);
						errorDescTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						errorDescTitle.setTextColor(Color.BLACK);
						errorDescTitle.setText("故障描述");
						errorDescTitle.setGravity(Gravity.CENTER);
						errorDescLayout.addView(errorDescTitle);
						
						//故障诊断
						RelativeLayout.LayoutParams errorDiagnosisTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight*3);
						errorDiagnosisTitleParam.leftMargin = titleLeft;
						errorDiagnosisTitleParam.addRule(RelativeLayout.BELOW, errorDescLayout.getId());
						TextView errorDiagnosisTitle = new TextView(BreakDownRecordActivity.this);
						errorDiagnosisTitle.setLayoutParams(errorDiagnosisTitleParam);
						errorDiagnosisTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						errorDiagnosisTitle.setTextColor(Color.BLACK);
						errorDiagnosisTitle.setText("故障诊断");
						errorDiagnosisTitle.setGravity(Gravity.CENTER);
						((RelativeLayout)convertView).addView(errorDiagnosisTitle);
						
						RelativeLayout.LayoutParams errorDiagnosisParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight*3);
						errorDiagnosisParam.leftMargin = ContentLeft;
						errorDiagnosisParam.addRule(RelativeLayout.BELOW, errorDescLayout.getId());
						RelativeLayout errorDiagnosisLayout = new RelativeLayout(BreakDownRecordActivity.this);
						errorDiagnosisLayout.setLayoutParams(errorDiagnosisParam);
						errorDiagnosisLayout.setId(widgetsId++);
						((RelativeLayout)convertView).addView(errorDiagnosisLayout);
						
						//诊断区内五行，字体略小
						int errDiaItemHeight = unitHeight*3/5;
						// 13 - 2 = 11 dip, so the five diagnosis lines fit in their shorter slots.
						float innerTextSize = textSize - 2;
						
						//故障类型
						RelativeLayout.LayoutParams errorTypeParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, errDiaItemHeight);
						errorTypeParam.leftMargin = 0;
						errorTypeParam.topMargin = errDiaItemHeight*0;
						pTypeContent.errorType = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorType.setLayoutParams(errorTypeParam);
						pTypeContent.errorType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerTextSize);
						pTypeContent.errorType.setTextColor(Color.BLACK);
						pTypeContent.errorType.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.errorType.setSingleLine();
						errorDiagnosisLayout.addView(pTypeContent.errorType);
						
						//故障级别
						RelativeLayout.LayoutParams errorLevelParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, errDiaItemHeight);
						errorLevelParam.leftMargin = 0;
						errorLevelParam.topMargin = errDiaItemHeight*1;
						pTypeContent.errorLevel = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorLevel.setLayoutParams(errorLevelParam);
						pTypeContent.errorLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerTextSize);
						pTypeContent.errorLevel.setTextColor(Color.BLACK);
						pTypeContent.errorLevel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.errorLevel.setSingleLine();
						errorDiagnosisLayout.addView(pTypeContent.errorLevel);
						
						//检修建议
						RelativeLayout.LayoutParams errorAdviceParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, errDiaItemHeight);
						errorAdviceParam.leftMargin = 0;
						errorAdviceParam.topMargin = errDiaItemHeight*2;
						pTypeContent.errorAdvice = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorAdvice.setLayoutParams(errorAdviceParam);
						pTypeContent.errorAdvice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerTextSize);
						pTypeContent.errorAdvice.setTextColor(Color.BLACK);
						pTypeContent.errorAdvice.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.errorAdvice.setSingleLine();
						errorDiagnosisLayout.addView(pTypeContent.errorAdvice);
						
						//诊断人
						RelativeLayout.LayoutParams diagnosiserParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, errDiaItemHeight);
						diagnosiserParam.leftMargin = 0;
						diagnosiserParam.topMargin = errDiaItemHeight*3;
						pTypeContent.diagnosiser = new TextView(BreakDownRecordActivity.this);
						pTypeContent.diagnosiser.setLayoutParams(diagnosiserParam);
						pTypeContent.diagnosiser.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerTextSize);
						pTypeContent.diagnosiser.setTextColor(Color.BLACK);
						pTypeContent.diagnosiser.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.diagnosiser.setSingleLine();
						errorDiagnosisLayout.addView(pTypeContent.diagnosiser);
						
						//诊断时间
						RelativeLayout.LayoutParams diagnosisTimeParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, errDiaItemHeight);
						diagnosisTimeParam.leftMargin = 0;
						diagnosisTimeParam.topMargin = errDiaItemHeight*4;
						pTypeContent.diagnosisTime = new TextView(BreakDownRecordActivity.this);
						pTypeContent.diagnosisTime.setLayoutParams(diagnosisTimeParam);
						pTypeContent.diagnosisTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerTextSize);
						pTypeContent.diagnosisTime.setTextColor(Color.BLACK);
						pTypeContent.diagnosisTime.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.diagnosisTime.setSingleLine();
						errorDiagnosisLayout.addView(pTypeContent.diagnosisTime);
						
						//故障清除
						RelativeLayout.LayoutParams errorClearTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
						errorClearTitleParam.leftMargin = titleLeft;
						errorClearTitleParam.addRule(RelativeLayout.BELOW, errorDiagnosisLayout.getId());
						TextView errorClearTitle = new TextView(BreakDownRecordActivity.this);
						errorClearTitle.setLayoutParams(errorClearTitleParam);
						errorClearTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						errorClearTitle.setTextColor(Color.BLACK);
						errorClearTitle.setText("故障清除");
						errorClearTitle.setGravity(Gravity.CENTER);
						// Gets an id so the rule under it can anchor to it.
						errorClearTitle.setId(widgetsId++);
						((RelativeLayout)convertView).addView(errorClearTitle);
						
						RelativeLayout.LayoutParams errorClearParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorClearParam.leftMargin = ContentLeft;
						errorClearParam.addRule(RelativeLayout.BELOW, errorDiagnosisLayout.getId());
						pTypeContent.errorClear = new TextView(BreakDownRecordActivity.this);
						pTypeContent.errorClear.setLayoutParams(errorClearParam);
						pTypeContent.errorClear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						pTypeContent.errorClear.setTextColor(Color.BLACK);
						pTypeContent.errorClear.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						pTypeContent.errorClear.setSingleLine();
						((RelativeLayout)convertView).addView(pTypeContent.errorClear);
						//地图查看
						RelativeLayout.LayoutParams mapBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*50/720, global.getScreenWidth()*50/720);
						mapBtnParam.leftMargin = ContentLeft+ContentWidth-global.getScreenWidth()*10/720-mapBtnParam.width;
						mapBtnParam.topMargin = unitHeight*2+(unitHeight-mapBtnParam.width)/2+firstTop;
						pTypeContent.mapAddressBtn = new Button(BreakDownRecordActivity.this);
						pTypeContent.mapAddressBtn.setLayoutParams(mapBtnParam);
						pTypeContent.mapAddressBtn.setBackgroundResource(R.drawable.selector_common_map_btn);
						((RelativeLayout)convertView).addView(pTypeContent.mapAddressBtn);
						
						// The tag is the holder that the instanceof test looks for when this row
						// is reused.
						convertView.setTag(pTypeContent);
						
						// Rules at tops 20, 90, 160, 230 and 300: one above each fixed row and one
						// above the description block.
						for(int i=0; i<5; i++){ //分割线
							RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1);
							horizonParam.leftMargin = titleLeft;
							horizonParam.topMargin = firstTop+unitHeight*i;
							View horizon = new View(BreakDownRecordActivity.this);
							horizon.setLayoutParams(horizonParam);
							horizon.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(horizon);
						}
						
						// This rule and the two after it follow the flexible blocks, so they move
						// with the description height.
						RelativeLayout.LayoutParams horUnderDescParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1);
						horUnderDescParam.addRule(RelativeLayout.BELOW, errorDescLayout.getId());
						horUnderDescParam.leftMargin = titleLeft;
						View horUnderDesc = new View(BreakDownRecordActivity.this);
						horUnderDesc.setLayoutParams(horUnderDescParam);
						horUnderDesc.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout)convertView).addView(horUnderDesc);
						
						RelativeLayout.LayoutParams horUnderDiagParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1);
						horUnderDiagParam.addRule(RelativeLayout.BELOW, errorDiagnosisLayout.getId());
						horUnderDiagParam.leftMargin = titleLeft;
						View horUnderDiag = new View(BreakDownRecordActivity.this);
						horUnderDiag.setLayoutParams(horUnderDiagParam);
						horUnderDiag.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout)convertView).addView(horUnderDiag);
						
						RelativeLayout.LayoutParams horUnderClearParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1);
						horUnderClearParam.addRule(RelativeLayout.BELOW, errorClearTitle.getId());
						horUnderClearParam.leftMargin = titleLeft;
						View horUnderClear = new View(BreakDownRecordActivity.this);
						horUnderClear.setLayoutParams(horUnderClearParam);
						horUnderClear.setBackgroundColor(Color.LTGRAY);
						// Bottom rule of the card. The bottom strip and all three vertical rules
						// anchor to this id.
						horUnderClear.setId(widgetsId++);
						((RelativeLayout)convertView).addView(horUnderClear);
						
						RelativeLayout.LayoutParams bottomWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, firstTop);
						bottomWhiteParam.leftMargin = 0;
						bottomWhiteParam.addRule(RelativeLayout.BELOW, horUnderClear.getId());
						View bottomWhite = new View(BreakDownRecordActivity.this);
						bottomWhite.setLayoutParams(bottomWhiteParam);
						bottomWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						((RelativeLayout)convertView).addView(bottomWhite);
						
						// Verticals at the left edge (20), the title/value split (220) and the
						// right edge (668) on a 720 screen. Each is 20 units tall and ends at the
						// bottom rule, so its top overshoots the card's top however long the
						// description is. The top white strip hides that overshoot.
						for(int i=0; i<3; i++){
							RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight*20);
							switch(i){
							case 0:
								verticalParam.leftMargin = titleLeft;
								break;
							case 1:
								verticalParam.leftMargin = titleLeft + titleWidth;
								break;
							case 2:
								verticalParam.leftMargin = PTypeItemParam.width - titleLeft;
								break;
							}
							verticalParam.addRule(RelativeLayout.ABOVE, horUnderClear.getId());
							View vertical = new View(BreakDownRecordActivity.this);
							vertical.setLayoutParams(verticalParam);
							vertical.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(vertical);
						}
						
						((RelativeLayout)convertView).bringChildToFront(topWhite);
					}
					
					//更新对话控件文本
					breakDownRecord = dbBreakDownRecordIndex.getBreakDownRecordArr().get(pisition);
					//故障时间
					pTypeContent.errorTime.setText(breakDownRecord.getErrorDate());
					//车辆状态
					pTypeContent.accState.setText(breakDownRecord.getAcc());
					//故障地址
					pTypeContent.errorAddress.setText(breakDownRecord.getErrorAddress());
					//故障码
					pTypeContent.errorCode.setText(breakDownRecord.getErrorCode());
					//故障描述
					if(breakDownRecord.getErrorDesc() == null || breakDownRecord.getErrorDesc().length() == 0)
						pTypeContent.errorDesc.setText("无");
					else 
						pTypeContent.errorDesc.setText(breakDownRecord.getErrorDesc());
					//故障类型
					pTypeContent.errorType.setText("故障类型："+breakDownRecord.getDiagnosisDetails().getErrorType());
					//故障级别
					pTypeContent.errorLevel.setText("故障级别："+breakDownRecord.getDiagnosisDetails().getErrorLevel());
					//检修建议
					pTypeContent.errorAdvice.setText("检修建议："+breakDownRecord.getDiagnosisDetails().getRepairSuggest());
					//诊断人
					pTypeContent.diagnosiser.setText("诊  断  人："+breakDownRecord.getDiagnosisDetails().getDiagnosisUserName());
					//诊断时间
					pTypeContent.diagnosisTime.setText("诊断时间："+breakDownRecord.getDiagnosisDetails().getDiagnosisDate());
					//故障清除
					pTypeContent.errorClear.setText(breakDownRecord.getErrorClear());
					//地址查看
					if(!"暂时无法获取".equals(breakDownRecord.getErrorAddress())){
						// The listener captures this bind's record. Each bind replaces it, so a
						// reused row always opens the record it currently shows.
						pTypeContent.mapAddressBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("errorAddress", breakDownRecord.getErrorAddress());
								intent.putExtra("errorXx", breakDownRecord.getXx());
								intent.putExtra("errorYy", breakDownRecord.getYy());
								// MapViewActivity receives the address, the Xx and Yy values and
								// the fixed fromWhich value 176.
								intent.putExtra("fromWhich", 176);
								intent.setClass(BreakDownRecordActivity.this, MapViewActivity.class);
								startActivity(intent);
							}
						});
					}else{
						//复用的视图不能保留上一条记录的地址
						pTypeContent.mapAddressBtn.setOnClickListener(null);
					}
					
				}else{
					NTypeContent nTypeContent;
					if(convertView != null && convertView.getTag() instanceof NTypeContent){
						nTypeContent = (NTypeContent)convertView.getTag();
						System.out.println("N型错误复用");
					}else{
						// The N-type card has only the four fixed rows, a description block and a
						// clear row. It has no diagnosis block.
						convertView = new RelativeLayout(BreakDownRecordActivity.this);
						convertView.setLayoutParams(NTypeItemParam);
						convertView.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						
						nTypeContent = new NTypeContent();
						// Unlike the P-type strip, this one has no background and is not brought
						// to front.
						RelativeLayout.LayoutParams topWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, firstTop);
						topWhiteParam.leftMargin = 0;
						topWhiteParam.topMargin = 0;
						View topWhite = new View(BreakDownRecordActivity.this);
						topWhite.setLayoutParams(topWhiteParam);
						((RelativeLayout)convertView).addView(topWhite);
						
						for(int i=0; i<4; i++){
							RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
							titleParam.leftMargin = titleLeft;
							titleParam.topMargin = firstTop+unitHeight*i;
							TextView title = new TextView(BreakDownRecordActivity.this);
							title.setLayoutParams(titleParam);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
							title.setTextColor(Color.BLACK);
							title.setText(NTypeTitleArr[i]);
							title.setGravity(Gravity.CENTER);
							((RelativeLayout)convertView).addView(title);
						}
						
						//故障时间
						RelativeLayout.LayoutParams errorTimeParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorTimeParam.leftMargin = ContentLeft;
						errorTimeParam.topMargin = firstTop+unitHeight*0;
						nTypeContent.errorTime = new TextView(BreakDownRecordActivity.this);
						nTypeContent.errorTime.setLayoutParams(errorTimeParam);
						nTypeContent.errorTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						nTypeContent.errorTime.setTextColor(Color.BLACK);
						nTypeContent.errorTime.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(nTypeContent.errorTime);
						//车辆状态
						RelativeLayout.LayoutParams accStateParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						accStateParam.leftMargin = ContentLeft;
						accStateParam.topMargin = firstTop+unitHeight*1;
						nTypeContent.accState = new TextView(BreakDownRecordActivity.this);
						nTypeContent.accState.setLayoutParams(accStateParam);
						nTypeContent.accState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						nTypeContent.accState.setTextColor(Color.BLACK);
						nTypeContent.accState.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(nTypeContent.accState);
						//故障地址
						RelativeLayout.LayoutParams errorAddressParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorAddressParam.leftMargin = ContentLeft;
						errorAddressParam.topMargin = firstTop+unitHeight*2;
						nTypeContent.errorAddress = new TextView(BreakDownRecordActivity.this);
						nTypeContent.errorAddress.setLayoutParams(errorAddressParam);
						nTypeContent.errorAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						nTypeContent.errorAddress.setTextColor(Color.BLACK);
						nTypeContent.errorAddress.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						nTypeContent.errorAddress.setSingleLine();
						((RelativeLayout)convertView).addView(nTypeContent.errorAddress);
						//故障码
						RelativeLayout.LayoutParams errorCodeParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorCodeParam.leftMargin = ContentLeft;
						errorCodeParam.topMargin = firstTop+unitHeight*3;
						nTypeContent.errorCode = new TextView(BreakDownRecordActivity.this);
						nTypeContent.errorCode.setLayoutParams(errorCodeParam);
						nTypeContent.errorCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						nTypeContent.errorCode.setTextColor(Color.BLACK);
						nTypeContent.errorCode.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(nTypeContent.errorCode);
						
						//故障描述
						RelativeLayout.LayoutParams errorDescLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, LayoutParams.WRAP_CONTENT);
						errorDescLayoutParam.leftMargin = 0;
						errorDescLayoutParam.topMargin = firstTop+unitHeight*4;
						RelativeLayout errorDescLayout = new RelativeLayout(BreakDownRecordActivity.this);
						errorDescLayout.setLayoutParams(errorDescLayoutParam);
						// Fixed ids 1, 3 and 4 are used in this branch. The RelativeLayout rules
						// only look among this row's own children, so the same ids in every N-type
						// row do not clash.
						errorDescLayout.setId(1);
						((RelativeLayout)convertView).addView(errorDescLayout);
						
						RelativeLayout.LayoutParams errorDescParam = new RelativeLayout.LayoutParams(ContentWidth, LayoutParams.WRAP_CONTENT);
						errorDescParam.leftMargin = ContentLeft;
						errorDescParam.topMargin = global.getScreenHeight()*15/1280;
						nTypeContent.errorDesc = new TextView(BreakDownRecordActivity.this);
						nTypeContent.errorDesc.setLayoutParams(errorDescParam);
						nTypeContent.errorDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						nTypeContent.errorDesc.setTextColor(Color.BLACK);
						nTypeContent.errorDesc.setLineSpacing(global.getScreenHeight()*15/1280, 1.0f);
						nTypeContent.errorDesc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						errorDescLayout.addView(nTypeContent.errorDesc);
						
						RelativeLayout.LayoutParams errorDescTitleParam = new RelativeLayout.LayoutParams(titleWidth, LayoutParams.WRAP_CONTENT);
						errorDescTitleParam.leftMargin = titleLeft;
						errorDescTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
						TextView errorDescTitle = new TextView(BreakDownRecordActivity.this);
						errorDescTitle.setLayoutParams(errorDescTitleParam);
						errorDescTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						errorDescTitle.setTextColor(Color.BLACK);
						errorDescTitle.setText("故障描述");
						errorDescTitle.setGravity(Gravity.CENTER);
						errorDescLayout.addView(errorDescTitle);
						
						RelativeLayout.LayoutParams errorClearTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
						errorClearTitleParam.leftMargin = titleLeft;
						errorClearTitleParam.addRule(RelativeLayout.BELOW , errorDescLayout.getId());
						TextView errorClearTitle = new TextView(BreakDownRecordActivity.this);
						errorClearTitle.setLayoutParams(errorClearTitleParam);
						errorClearTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						errorClearTitle.setTextColor(Color.BLACK);
						errorClearTitle.setText("故障清除");
						errorClearTitle.setGravity(Gravity.CENTER);
						errorClearTitle.setId(3);
						((RelativeLayout)convertView).addView(errorClearTitle);
						
						RelativeLayout.LayoutParams errorClearParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
						errorClearParam.leftMargin = ContentLeft;
						errorClearParam.addRule(RelativeLayout.BELOW , errorDescLayout.getId());
						nTypeContent.errorClear = new TextView(BreakDownRecordActivity.this);
						nTypeContent.errorClear.setLayoutParams(errorClearParam);
						nTypeContent.errorClear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
						nTypeContent.errorClear.setTextColor(Color.BLACK);
						nTypeContent.errorClear.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						((RelativeLayout)convertView).addView(nTypeContent.errorClear);
						
						//地图查看
						RelativeLayout.LayoutParams mapBtnParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*50/720, global.getScreenWidth()*50/720);
						mapBtnParam.leftMargin = ContentLeft+ContentWidth-global.getScreenWidth()*10/720-mapBtnParam.width;
						mapBtnParam.topMargin = unitHeight*2+(unitHeight-mapBtnParam.width)/2+firstTop;
						nTypeContent.mapAddressBtn = new Button(BreakDownRecordActivity.this);
						nTypeContent.mapAddressBtn.setLayoutParams(mapBtnParam);
						nTypeContent.mapAddressBtn.setBackgroundResource(R.drawable.selector_common_map_btn);
						((RelativeLayout)convertView).addView(nTypeContent.mapAddressBtn);
						
						// The same five rules as in the P-type card: above each fixed row and
						// above the description block.
						for(int i=0; i<5; i++){ //分割线
							RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1);
							horizonParam.leftMargin = titleLeft;
							horizonParam.topMargin = firstTop+unitHeight*i;
							View horizon = new View(BreakDownRecordActivity.this);
							horizon.setLayoutParams(horizonParam);
							horizon.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(horizon);
						}
						// The first set of verticals runs five units down from the top strip (350
						// pixels on a 1280 screen). That covers the four fixed rows and the start
						// of the description block.
						for(int i=0; i<3; i++){
							RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight*5);
							switch(i){
							case 0:
								verticalParam.leftMargin = titleLeft;
								break;
							case 1:
								verticalParam.leftMargin = titleLeft + titleWidth;
								break;
							case 2:
								verticalParam.leftMargin = PTypeItemParam.width - titleLeft;
								break;
							}
							verticalParam.topMargin = firstTop;
							View vertical = new View(BreakDownRecordActivity.this);
							vertical.setLayoutParams(verticalParam);
							vertical.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(vertical);
						}
						
						RelativeLayout.LayoutParams sixThParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1); 
						sixThParam.leftMargin = titleLeft;
						sixThParam.addRule(RelativeLayout.BELOW, errorDescLayout.getId());
						View sixth = new View(BreakDownRecordActivity.this);
						sixth.setLayoutParams(sixThParam);
						sixth.setBackgroundColor(Color.LTGRAY);
						((RelativeLayout)convertView).addView(sixth);
					
						RelativeLayout.LayoutParams lastParam = new RelativeLayout.LayoutParams(PTypeItemParam.width-titleLeft*2, 1); 
						lastParam.leftMargin = titleLeft;
						lastParam.addRule(RelativeLayout.BELOW, errorClearTitle.getId());
						View last = new View(BreakDownRecordActivity.this);
						last.setLayoutParams(lastParam);
						last.setBackgroundColor(Color.LTGRAY);
						last.setId(4);
						((RelativeLayout)convertView).addView(last);
						
						// The second set is also five units tall but ends at the bottom rule, so
						// the sides also reach the bottom of the card when the description makes
						// it taller.
						for(int i=0; i<3; i++){
							RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight*5);
							switch(i){
							case 0:
								verticalParam.leftMargin = titleLeft;
								break;
							case 1:
								verticalParam.leftMargin = titleLeft + titleWidth;
								break;
							case 2:
								verticalParam.leftMargin = PTypeItemParam.width - titleLeft;
								break;
							}
							verticalParam.addRule(RelativeLayout.ABOVE, last.getId());
							View vertical = new View(BreakDownRecordActivity.this);
							vertical.setLayoutParams(verticalParam);
							vertical.setBackgroundColor(Color.LTGRAY);
							((RelativeLayout)convertView).addView(vertical);
						}
						
						RelativeLayout.LayoutParams bottomWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, firstTop);
						bottomWhiteParam.leftMargin = 0;
						bottomWhiteParam.addRule(RelativeLayout.BELOW, errorClearTitle.getId());
						View bottomWhite = new View(BreakDownRecordActivity.this);
						bottomWhite.setLayoutParams(bottomWhiteParam);
						bottomWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
						((RelativeLayout)convertView).addView(bottomWhite);
						
						((RelativeLayout)convertView).bringChildToFront(last);
						// Stored as an NTypeContent so reuse only happens for rows of this kind.
						convertView.setTag(nTypeContent);
					}
					
					//更新对话控件文本
					breakDownRecord = dbBreakDownRecordIndex.getBreakDownRecordArr().get(pisition);
					//故障时间
					nTypeContent.errorTime.setText(breakDownRecord.getErrorDate());
					//车辆状态
					nTypeContent.accState.setText(breakDownRecord.getAcc());
					//故障地址
					nTypeContent.errorAddress.setText(breakDownRecord.getErrorAddress());
					//故障码
					nTypeContent.errorCode.setText(breakDownRecord.getErrorDetails());
					
					//故障描述
					String desc = breakDownRecord.getErrorDesc();
					// Codes N003, N005, N010 and N006 get a fixed text from the helpers below.
					// Every other code keeps the record's own description, which may be null.
					if("N003".equals(breakDownRecord.getErrorCode()))
						desc = getImapctDesc();
					else if("N005".equals(breakDownRecord.getErrorCode()))
						desc = getStick();
					else if("N010".equals(breakDownRecord.getErrorCode()))
						desc = getOfflineDesc();
					else if("N006".equals(breakDownRecord.getErrorCode()))
						desc = getMistake();
					
					nTypeContent.errorDesc.setText(desc);
					
					//故障清除
					if("N003".equals(breakDownRecord.getErrorCode()))
						nTypeContent.errorClear.setText("系统自动清除");
					else if("N004".equals(breakDownRecord.getErrorCode()))
						nTypeContent.errorClear.setText("系统自动清除");
					else if("N02".equals(breakDownRecord.getErrorCode().substring(0, 3)))
						nTypeContent.errorClear.setText("系统自动清除");
					else
						nTypeContent.errorClear.setText(StringUtils.getErrorClear(breakDownRecord.getErrorStatus(), breakDownRecord.getErrorClearDate()));
					
					//地址查看
					if(!"暂时无法获取".equals(breakDownRecord.getErrorAddress())){
						// A reused row may have been disabled by an earlier placeholder record, so
						// it is enabled again here.
						nTypeContent.mapAddressBtn.setEnabled(true);
						nTypeContent.mapAddressBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty address string still reaches this listener, because
								// only the placeholder text is filtered out above. The toast
								// handles that case.
								if(breakDownRecord.getErrorAddress().length() <= 0){
									Toast.makeText(BreakDownRecordActivity.this, "无故障地址", Toast.LENGTH_SHORT).show();
								}else{
									Intent intent = new Intent();
									intent.putExtra("errorAddress", breakDownRecord.getErrorAddress());
									intent.putExtra("errorXx", breakDownRecord.getXx());
									intent.putExtra("errorYy", breakDownRecord.getYy());
									intent.putExtra("fromWhich", 176);
									intent.setClass(BreakDownRecordActivity.this, MapViewActivity.class);
									startActivity(intent);
								}
							}
						});
					}else{
						// A disabled button does not deliver clicks, so the listener left from an
						// earlier bind cannot open the map.
						nTypeContent.mapAddressBtn.setEnabled(false);
					}
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Position doubles as the id. getItem also returns the position, not the record,
				// so callers must read records from dbBreakDownRecordIndex.
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				// Zero until updateBreakDownRecordView runs, so the list is empty while the first
				// request is in flight.
				return rowsOfBreakDownLV;
			}
		};
		
		//PullToRefreshListView
		RelativeLayout.LayoutParams breakDownLVParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, 
				global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height-global.getScreenHeight()*26/1280);
		breakDownLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		breakDownLVParam.topMargin = naviTextParams.height+global.getScreenHeight()*13/1280;
		breakDownLV = new PullToRefreshListView(this);
		breakDownLV.setLayoutParams(breakDownLVParam);
		ListView contentLV = breakDownLV.getRefreshableView();
		// A transparent divider 12/1280 tall leaves a gap between the cards. The transparent
		// selector hides the press highlight on a row.
		contentLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
		contentLV.setDividerHeight(global.getScreenHeight()*12/1280);
		contentLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		contentLV.setAdapter(breakDownLVAdpter);
		// A pull sends the same request as the first load, and its result reaches the list through
		// the handler.
		breakDownLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				connectWithServer();
			}
		});
		breakDownLayout.addView(breakDownLV);
		
		//没有数据(NoRecordView)
		RelativeLayout.LayoutParams noRecordParam = new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, global.getScreenHeight()*390/1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Shares the list's top so that it appears where the first row would be. It stays hidden
		// until a refresh returns no rows.
		noRecordParam.topMargin = breakDownLVParam.topMargin;
		noRecordView = new NoRecordView(this, global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		breakDownLayout.addView(noRecordView);
		noRecordView.setVisibility(View.GONE);
	}
	
	/**
	 * Posts {"type", "id"} as JSON in the form field "ralbeliaData". Every outcome reaches the
	 * handler: 31 for flag "1000" with a matching type, 999 for "1018", and 0 for any other flag,
	 * a failure, or a JSON error.
	 */
	private void connectWithServer(){ //向服务器请求故障历史列表
		try {
			// The request body is a single JSON object with the record type and the user id from
			// global.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "BREAK_DOWN_RECORD");
			jsonObject.put("id", global.getCarUserID());
			
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 "+params.toString());
			
			// A new client for each call. A reply slower than 10000 ms goes to onFailure and
			// becomes message 0.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					breakDownHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// Failures with a plain text body are routed to the JSON overload with a null
					// body, so both kinds send message 0.
					onFailure(e, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 "+response.toString());
					try {
						// get returns an Object, so only a string "1000" and a string
						// "BREAK_DOWN_RECORD" match here. A missing flag or type key throws
						// JSONException and ends in message 0.
						if(response.get("flag").equals("1000") && response.get("type").equals("BREAK_DOWN_RECORD")){
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							// The parsed data travels with message 31. The handler empties the old
							// list and replaces the field when it updates the row count.
							DBBreakDownRecordIndex newIndex = gson.fromJson(dataObject.toString(), DBBreakDownRecordIndex.class);
							
							// The raw data JSON is written to the per-user cache before the
							// message is sent. The next onCreate parses it with the same Gson
							// class.
							StringUtils.saveData(BreakDownRecordActivity.this, "BreakDownRecord.bin", dataObject.toString(), global.getCarUserID());
							Message msg = new Message();
							msg.what = 31;
							msg.obj = newIndex;
							breakDownHandler.sendMessage(msg);
						}else if(response.get("flag").equals("1018")){ //二次开卡
							Message msg = new Message();
							msg.what = 999;
							breakDownHandler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 0;
							breakDownHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						breakDownHandler.sendMessage(msg);
					}

				}
				
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Building the request JSON failed. The handler still gets message 0, which ends the
			// dialog and the refresh state.
			Message msg = new Message();
			msg.what = 0;
			breakDownHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The parameter hides the field. Both callers pass the field itself, so the row count always
	 * matches the list that getView reads.
	 */
	private void updateBreakDownRecordView(DBBreakDownRecordIndex dbBreakDownRecordIndex){
		rowsOfBreakDownLV = dbBreakDownRecordIndex.getBreakDownRecordArr().size();
		// Makes ListView call getCount and getView again with the new count.
		breakDownLVAdpter.notifyDataSetChanged();
		if(rowsOfBreakDownLV == 0){ //显示无记录画面
			noRecordView.setVisibility(View.VISIBLE);
		}else{ //隐藏无记录画面
			noRecordView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fixed description shown for code N003. The other three helpers below supply the texts for
	 * N010, N006 and N005.
	 */
	private String getImapctDesc(){
		return "请检查爱车停靠是否安全，及时杜绝偷车及砸车行为";
	}
	
	private String getOfflineDesc(){
		return "巨酷云车终端与服务器无法通信，请检查设备是否关机或所在区域有无信号";
	}
	
	private String getMistake(){
		return "请确认巨酷云车终端是否插到非授权车辆，若是，请尽快插回原车辆";
	}
	
	private String getStick(){
		return "请尽快将巨酷云车终端在车辆熄火状态下插回诊断座";
	}
	
	/**
	 * Row holder for N-type cards, set as the row's tag so a reused row can be filled without
	 * building its views again.
	 */
	static class NTypeContent {
		public TextView errorTime;    //故障时间值 
		public TextView accState;     //车辆状态值
		public TextView errorAddress; //故障地址值
		public TextView errorCode;    //故障码值
		public TextView errorDesc;    //故障描述值
		public TextView errorClear;   //故障清除值
		public Button mapAddressBtn;  //地址查看按钮
	}
	
	/**
	 * Row holder for P-type cards. It has five extra diagnosis lines that the N-type holder lacks.
	 */
	static class PTypeContent {
		public TextView errorTime;       //故障时间值 
		public TextView accState;        //车辆状态值
		public TextView errorAddress;    //故障地址值
		public TextView errorCode;       //故障码值
		public TextView errorDesc;       //故障描述值
		public TextView errorType;       //故障诊断值
		public TextView errorLevel;      //故障诊断值
		public TextView errorAdvice;     //故障诊断值
		public TextView diagnosiser;     //故障诊断值
		public TextView diagnosisTime;   //故障诊断值
		public TextView errorClear;      //故障清除值
		public Button mapAddressBtn;     //地址查看按钮 
	}
	
}
