/*
 * Builds and runs a price-guessing campaign screen entirely in code: a timeline bar with date dots
 * and a moving car, a countdown drawn with digit images, and then either a guess input panel with
 * a color-choice overlay or a result panel with a price histogram and color breakdown. The
 * campaign state arrives as DBGuessIndex JSON in the launching intent, is updated locally after a
 * successful guess, and goes back to the caller as JSON when the return button is used. Guess
 * submission and the share-URL request go through AsyncHttpClient, and every outcome is posted as
 * a message code to guessHandler, which also receives the once-a-second countdown ticks from a
 * Timer. onCreate must create guessHandler and the share service before any view or request can
 * reach them, and onStart positions the car and starts the timer only on its first run.
 */
package com.ralbelia.activity_business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.charting.ChartData;
import com.ralbelia.charting.ColorTemplate;
import com.ralbelia.charting.DataSet;
import com.ralbelia.charting.Entry;
import com.ralbelia.charting.PieChart;
import com.ralbelia.model.DBGuessIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.AddLineImageView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sizes and margins throughout are design pixels on a 720-wide reference (a few use a 1280-tall
 * one) scaled by the real screen: value = screenWidth * designPx / 720, with the multiplication
 * done before the integer division. For example, on a 1080-wide screen the 556 design-pixel time
 * bar becomes 1080 * 556 / 720 = 834 pixels.
 */
public class GuessActivity extends Activity{

	/**
	 * Application object cast from getApplication(); it supplies the screen size, status bar
	 * height, user IDs, nickname and server URL that every layout step and request below reads.
	 */
	private Global global;
	
	private RelativeLayout guessLayout;
	private ScrollView guessSV;
	private RelativeLayout guessContentLayout;
	private ProgressBar timeBar;
	private RelativeLayout.LayoutParams timeBarParam;
	private ImageView movinCar;
	
	private TextView firstDayImage;
	private TextView secondDayImage;
	private TextView thirdDayImage;
	private TextView bigDayImage;
	
	private TextView firstDayTV;
	private TextView secondDayTV;
	private TextView thirdDayTV;
	private TextView countDownTitle;
	
	private View dayFirst;
	private View daySecond;
	private View hoursFirst;
	private View hoursSecond;
	private View minutesFirst;
	private View minutesSecond;
	private View secondsFirst;
	private View secondsSecond;
	private TextView preTV;
	
	/**
	 * Input panel shown to a user who has not guessed yet; case 48 of guessHandler hides it and
	 * detaches it from guessLayout once a guess is accepted.
	 */
	private RelativeLayout userGuessLayout;
	private TextView joinerNumTV;
	private EditText guessPriceET;
	private Button returnBtn;
	
	/**
	 * Result panel placed in the same slot as the input panel. It holds the price result box and
	 * the color result box, and only one of the two is visible at a time, switched by priceComBtn
	 * and colorComBtn.
	 */
	private RelativeLayout guessResultLayout;
	private RelativeLayout priceGuessResultLayout;
	private RelativeLayout colorGuseeResultLayout;
	private TextView comparePercent;
	private TextView priceAvg;
	private TextView productName;
	private TextView yourPercent;
	private View sliverFill;
	private View blackFill;
	private View yellowFill;
	private TextView sliverPercent;
	private TextView blackPercent;
	private TextView yellowPercent;
	private RelativeLayout barLayout;
	private PieChart colorPeiChart;
	private Button priceComBtn;
	private Button colorComBtn;
	/**
	 * Set once the color result box has been built, so the first tap on the color tab builds it
	 * and later taps only toggle visibility.
	 */
	private boolean isColorGuessViewLoad;
	
	private RelativeLayout limitBuyLayout;
	private TextView limitLeftTV;
	private TextView originPriceTV;
	private TextView preBuyPriceTV;
	
	/**
	 * The three campaign moments, in the "yyyy-MM-dd HH:mm:ss" pattern that DateUtils.getSysDate
	 * is asked for, so both sides of every comparison share one format. GuessDate and
	 * FormalBuyDate bound the timeline in onStart; PreBuyDate and FormalBuyDate are countdown
	 * targets.
	 */
	private final String GuessDate = "2014-07-18 12:00:00";
	private final String PreBuyDate = "2014-08-18 12:00:00";
	private final String FormalBuyDate = "2014-09-19 12:00:00";
	/**
	 * Codes for the four stages of the campaign. The stage chooses the countdown target in the
	 * TimeToCount handler, the marker position and texts in initGuessView, and whether onStart
	 * starts the timer and moves the car.
	 */
	private final int TIME_STATE_BEFORE_GUESS = 161; //价格竞猜倒计时前
	private final int TIME_STATE_BEFORE_PREBUY = 162; //预售前
	private final int TIME_STATE_BEFORE_FORMALBUY = 163; //正式购买前
	private final int TIME_STATE_AFTER_FORMALBUY = 164; //正式购买后
	/**
	 * Starts as BEFORE_GUESS, but initGuessView assigns the stage again before onStart reads it,
	 * so the value set there is the one that decides the timer and the car position.
	 */
	private int timeState = TIME_STATE_BEFORE_GUESS;   //用于标示 当前状况
	/**
	 * Progress given to timeBar when it is first built; onStart then sets the value computed from
	 * the clock.
	 */
	private int timeBarProgress = 0;
	/**
	 * Progress on the 0..100 scale of timeBar, computed in onStart from how much of the
	 * GuessDate-to-FormalBuyDate span has passed.
	 */
	private int progress;
	
	/**
	 * Color codes sent as "color" in the commit request and compared with dbGuessIndex.getColor()
	 * in the color results; the list dialog maps item 0, 1, 2 to "1", "2", "3".
	 */
	private final String DAHUANGFENG = "1";
	private final String BATIANHEI = "2";
	private final String QICHEYIN = "3";
	/**
	 * Defaults to the BATIANHEI code, which matches the text chooseColorTV starts with, so
	 * confirming without opening the dialog submits that color.
	 */
	private String choosedColor = "2";
	private RelativeLayout chooseColorLayout;
	private TextView chooseColorTV;
	private TextView nickNameTV;
	private TextView yourPriceTV;
	
	/**
	 * Number of price buckets of 200 each between 0 and 1000; it sets the bar height (total height
	 * / 5) and the number of axis labels (totalBarCount + 1 = 6).
	 */
	private int totalBarCount = 5; // 总的bar的个数
	/**
	 * Bar colors picked with i % totalBarCount, so with five bars the indexes read are 0 to 4, in
	 * top-to-bottom bar order.
	 */
	private final int[] barColorArr = {
			Color.rgb(0x01, 0xe8, 0xc8),
			Color.rgb(0xae, 0x00, 0x01),
			Color.rgb(0xb6, 0xff, 0x02),
			Color.rgb(0xff, 0x02, 0x02),
			Color.rgb(0xff, 0x6e, 0x01),
			Color.rgb(0x1a, 0xff, 0x02)
	};
	/**
	 * Right end of the bar chart's count axis, computed in initPriceGuessResultView by rounding
	 * the largest bucket up; each bar's width is its count divided by Xmax.
	 */
	private double Xmax;
	
	/**
	 * Campaign state: whether the user has guessed, their price and color, participant counts and
	 * the per-bucket and per-color totals. It is read by every result view and changed in place
	 * when a guess is accepted.
	 */
	private DBGuessIndex dbGuessIndex;
	/**
	 * Share service obtained in initShare; used when the share URL arrives and in onActivityResult
	 * for the single sign-on callback, so it must exist before either can happen.
	 */
	private UMSocialService mController;
	
	/**
	 * True only until the first onStart, so the timer is started and the car offset is added once
	 * rather than on every return to the foreground.
	 */
	private boolean isCreate = true;
	
	/**
	 * Message code posted every second by the countdown TimerTask.
	 */
	private final int TimeToCount = 1001;
	private Timer countDownTimer;
	/**
	 * Digit drawables indexed by digit value, so countNumArr[d] shows d; every value taken from
	 * DateUtils.TimeFromNowArr must be within 0..9 to index this array.
	 */
	private final int[] countNumArr = {
			R.drawable.src_guess_0,
			R.drawable.src_guess_1,
			R.drawable.src_guess_2,
			R.drawable.src_guess_3,
			R.drawable.src_guess_4,
			R.drawable.src_guess_5,
			R.drawable.src_guess_6,
			R.drawable.src_guess_7,
			R.drawable.src_guess_8,
			R.drawable.src_guess_9
	};
	
	/**
	 * Message codes for the share flow; shareRequestSuccess opens the share panel after the URL
	 * request succeeds, and shareSuccess is posted after a completed share and needs no further
	 * handling.
	 */
	private final int shareSuccess = 153;
	private final int shareRequestSuccess = 152;
	/**
	 * Replaced by the server's shareUrl in askForGuessShareUrl before shareRequestSuccess is
	 * posted; the share image and target URL are both built from it.
	 */
	private String shareURL = "http://www.guessapp.example";
	
	/**
	 * Bridge from the timer thread and HTTP callbacks to UI updates; all screen changes triggered
	 * by those sources go through its message codes.
	 */
	private Handler guessHandler;
	/**
	 * Progress dialog shared by the commit and share flows; a new one is created for each request,
	 * and the handler, or onDestroy if it is still showing, dismisses it.
	 */
	private ProgressDialog connectPD;
	/**
	 * Set by the share button; message 0 reads it to choose the share failure text over the submit
	 * failure text and clears it there.
	 */
	private boolean isShare; // 确认当前网络阻塞 是来自分享相关的
	/**
	 * Keeps the SnsPostListener from being registered again each time the share URL request
	 * succeeds.
	 */
	private boolean isSnsListenerRegistered;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_guess);
			
		// A null car user ID is taken as a sign the application state was lost;
		// SystemUtils.resumeGlobal reloads it before any layout step reads screen sizes from
		// global.
		global = (Global) getApplication();
		if (global.getCarUserID() == null){
			System.out.println("global 被销毁了"); 
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		guessLayout = (RelativeLayout) findViewById(R.id.relative_layout_guess);
		// Lets children such as the color overlay draw outside their own bounds inside the root
		// layout.
		guessLayout.setClipChildren(false);
		
		// 获取intent传来的
		String DBGuessIndexStr = getIntent().getStringExtra("DBGuessIndex");
		// Without the extra a fresh DBGuessIndex is used; otherwise the JSON sent by the caller is
		// parsed by Gson into the working state object.
		if (DBGuessIndexStr == null){
			dbGuessIndex = new DBGuessIndex();
		}else{
			Gson gson = new Gson();
			dbGuessIndex = gson.fromJson(DBGuessIndexStr, DBGuessIndex.class);
		}
		
		// 实例化 handler
	    guessHandler = new Handler(){	    	
	    	  @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The handler is created on the main thread here, so its messages are handled on
				// the UI thread even when posted from the Timer thread or HTTP callbacks.
				switch(msg.what){
				// Shared failure path for both requests: dismisses the progress dialog and shows
				// the share or submit failure text according to isShare.
				case 0:
					
					if (isShare){					
						connectPD.dismiss();
						Toast.makeText(GuessActivity.this, "网络异常，无法分享", Toast.LENGTH_SHORT).show();
						isShare = false;
					}else{
						connectPD.dismiss();
						Toast.makeText(GuessActivity.this, "网络异常，提交失败", Toast.LENGTH_SHORT).show();
					}
					break;
				// Accepted guess: commitUserGuess has already updated dbGuessIndex, so the result
				// panel built here shows counts that include this guess.
				case 48:
					connectPD.dismiss();
					Toast.makeText(GuessActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					
					// 去掉当前的userGuessLayout，显示出结果
					userGuessLayout.setVisibility(View.GONE);
					// The input panel is detached from guessLayout, then initGuessResultView adds
					// the result panel into guessContentLayout at the same position.
					guessLayout.removeView(userGuessLayout);
					initGuessResultView();
					break;
				// Share URL received: sets the share image and text (which quotes the user's
				// guessed price), configures both WEIXIN platforms with the URL and title,
				// registers the post listener once and opens the share panel.
				case shareRequestSuccess:
					connectPD.dismiss();
					// The image for the share is built from shareURL, which askForGuessShareUrl
					// has just replaced with the server value.
					mController.setShareMedia(new UMImage(GuessActivity.this, shareURL));
					mController.setShareContent("汽车户外可穿戴智能设备，颠覆你的新感觉。外形格外俊俏，语音亲切甜美，外形拉风酷炫。我猜只要"+ dbGuessIndex.getPrice() +"元，怎么样，你敢不敢来猜，猜对半价就送");//设置分享内容
					
				     //设置wx_appid和分享的目标url
					 String contentUrl = shareURL;
					 //设置微信好友与朋友圈的分享标题
					 mController.getConfig().supportWXPlatform(GuessActivity.this, "YOUR_WX_APP_ID", contentUrl).setWXTitle("天上掉馅饼，猜对就送你！元芳，你也别看了，快来吧！");
					 mController.getConfig().supportWXCirclePlatform(GuessActivity.this, "YOUR_WX_APP_ID", contentUrl).setCircleTitle("天上掉馅饼，猜对就送你！元芳，你也别看了，快来吧！");
					 
					 // Registration happens only on the first successful share request; later
					 // requests reuse the same listener.
					 if (!isSnsListenerRegistered) {
					 isSnsListenerRegistered = true;
					 mController.registerListener(new SnsPostListener() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode,
								SocializeEntity entity) {
							// For other platforms, status 200 shows the success toast and posts
							// shareSuccess; for the two WEIXIN platforms, 200 does the same, 40000
							// is ignored and 40002 shows a failure toast.
							if (platform != SHARE_MEDIA.WEIXIN_CIRCLE
									&& platform != SHARE_MEDIA.WEIXIN) {
								if (stCode == 200) {
									Toast.makeText(GuessActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
									
									// 发送消息发布给主线程
									Message msg = new Message();
									msg.what = shareSuccess;
									guessHandler.sendMessage(msg);
								}
							}else{
								if (stCode == 200) {
									Toast.makeText(GuessActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
									
									// 发送消息发布给主线程
									Message msg = new Message();
									msg.what = shareSuccess;
									guessHandler.sendMessage(msg);
								} else if (stCode == 40000) {
								} else if (stCode == 40002) {
									Toast.makeText(GuessActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
					 }
					 // Opens the share panel; the platforms removed in initShare do not appear in
					 // it.
					 mController.openShare(GuessActivity.this, false);
					break;
				case shareSuccess:
					break;
				// Countdown tick: before guessing and before pre-sale both count to PreBuyDate,
				// before the formal sale counts to FormalBuyDate, and after the formal sale the
				// tick does nothing.
				case TimeToCount:
					// Stays empty only for a stage value outside the four codes; each known stage
					// either sets a date or leaves the case.
					String compareDate = ""; // 与当前时间比较的时间
					if (timeState == TIME_STATE_BEFORE_GUESS
							|| timeState == TIME_STATE_BEFORE_PREBUY) {
						compareDate = PreBuyDate;
					} else if (timeState == TIME_STATE_BEFORE_FORMALBUY) {
						compareDate = FormalBuyDate;
					} else if (timeState == TIME_STATE_AFTER_FORMALBUY) {
						break;
					}
					// 与预售时间的比较
					ArrayList<Integer> imageArr = DateUtils.TimeFromNowArr(
							compareDate,
							DateUtils.getSysDate("yyyy-MM-dd HH:mm:ss"));

					// The list from TimeFromNowArr is read as eight digits in order: days tens and
					// ones, hours tens and ones, minutes tens and ones, seconds tens and ones;
					// each one picks its image from countNumArr.
					dayFirst.setBackgroundResource(countNumArr[imageArr
							.get(0)]);
					daySecond.setBackgroundResource(countNumArr[imageArr
							.get(1)]);

					hoursFirst.setBackgroundResource(countNumArr[imageArr
							.get(2)]);
					hoursSecond.setBackgroundResource(countNumArr[imageArr
							.get(3)]);

					minutesFirst.setBackgroundResource(countNumArr[imageArr
							.get(4)]);
					minutesSecond.setBackgroundResource(countNumArr[imageArr
							.get(5)]);

					secondsFirst.setBackgroundResource(countNumArr[imageArr
							.get(6)]);
					secondsSecond.setBackgroundResource(countNumArr[imageArr
							.get(7)]);

					break;
				}
			}
	    };
	    
	    // The share service is created before the views so a share result or onActivityResult can
	    // always reach mController.
	    initShare();
		initGuessView();		
	}
	
	@Override
	protected void onStart() {
		// Runs on the first onStart only; after isCreate is cleared, later onStart calls go
		// straight to super.onStart().
		if (isCreate){ // 首次运行需要 动态的增加  moveCar的 margin
			isCreate = false;
			
			// The timer's first run is at the current time, then every 1000 ms on the Timer's own
			// thread; the task only posts TimeToCount, so all view changes happen in the handler.
			if (timeState != TIME_STATE_AFTER_FORMALBUY){ // 最后一个时间点 不需要倒计时
				// 启动定时器 开始 进行 时间线 的 倒计时
				countDownTimer = new Timer();
				countDownTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = TimeToCount;
						guessHandler.sendMessage(msg);
					}
				}, new Date(), 1000); // 一秒执行一次
			}
			
			
			// Fraction of the timeline already passed = 1 - remaining / total, in seconds to
			// FormalBuyDate. For example, with 1000 s total and 250 s left the fraction is 0.75:
			// on a 556-pixel bar the car moves 417 pixels and progress is 75 of 100.
			double totalTimeGap = DateUtils.twoTimeSecondGap(GuessDate, FormalBuyDate);
			double nowTimeGap = DateUtils.twoTimeSecondGap(DateUtils.getSysDate("yyyy-MM-dd HH:mm:ss"), FormalBuyDate);
			
			float aniDesX = 0;
			progress = 0;
			// Before either sale the car and bar follow the clock; after the formal sale both sit
			// at the far end; before guessing nothing moves.
			if (timeState == TIME_STATE_BEFORE_PREBUY
					|| timeState == TIME_STATE_BEFORE_FORMALBUY){
				aniDesX = (float) (timeBarParam.width * (1 - nowTimeGap/totalTimeGap));
				progress = (int)(timeBar.getMax() * (1 - nowTimeGap/totalTimeGap));
			}else if (timeState == TIME_STATE_AFTER_FORMALBUY){
				aniDesX = timeBarParam.width;
				progress = timeBar.getMax();
			}else if (timeState == TIME_STATE_BEFORE_GUESS){
				super.onStart();
				return;
			}
			
			RelativeLayout.LayoutParams movinCarParam = (RelativeLayout.LayoutParams) 
					movinCar.getLayoutParams();
			// The offset is added to the margin set in initGuessView, where the car is centered on
			// the bar's left end, so it ends up at that point plus the elapsed fraction of the bar
			// width.
			movinCarParam.leftMargin = (int) (movinCarParam.leftMargin + aniDesX);
			movinCar.setLayoutParams(movinCarParam);
			
			timeBar.setProgress(progress);
		}
		
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from being posted to guessHandler for a destroyed
		// screen, and dismissing a visible progress dialog keeps its window from outliving the
		// Activity.
		if (countDownTimer != null){			
			countDownTimer.cancel();
		}
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Back is routed through the return button, whose click sends dbGuessIndex back as JSON with
	 * result code 1 and calls finish().
	 */
	@Override
	public void onBackPressed() {
		// 对返回键进行模拟
		returnBtn.performClick();
		
		super.onBackPressed();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch down hides the soft keyboard for the focused view, then the event is passed on
		// as usual so the tap still reaches its target.
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 216 from the order screen (started with request code 0) is passed on to this
		// screen's caller, and this screen closes too.
		if (resultCode == 216) {
			setResult(216);
			finish();
		}
		
		// The share library's sign-on handler for this request code, if any, receives the result
		// so a login started from the share panel can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){			
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void initGuessView() {
		// 占位用的 EditText
		EditText weak = new EditText(this);
		guessLayout.addView(weak);
		
		// The return button is square, 90/1280 of the screen height. Its top margin centers it in
		// a band 100/1280 tall: on a 1920-tall screen the size is 135 and the margin (150 - 135) /
		// 2 = 7.
		int returnBtnSize = 90 * global.getScreenHeight()/1280;
		RelativeLayout.LayoutParams returnBtnParam = 
				new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10/720;
		returnBtnParam.topMargin = (global.getScreenHeight()*100/1280 - returnBtnSize)/2;
		
		returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		// The current dbGuessIndex, including any updates from an accepted guess, goes back to the
		// caller as JSON under the same "DBGuessIndex" key it arrived with.
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 将DBGuessIndex 通过Json 返回给父级
				Gson gson = new Gson();
				String DBGuessIndexStr = gson.toJson(dbGuessIndex);
				Intent intent = new Intent();
				intent.putExtra("DBGuessIndex", DBGuessIndexStr);		
				setResult(1, intent);
				finish();
			}
		});
		guessLayout.addView(returnBtn);
		
		// ScrollView
		RelativeLayout.LayoutParams guessSVParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth(),
						global.getScreenHeight() - global.getStatusBarHeight());
		// The scroll view fills the screen width and the screen height minus the status bar, so
		// all content below the root layout scrolls.
		guessSV = new ScrollView(this);
		guessSV.setLayoutParams(guessSVParam);
		guessSV.setBackgroundColor(Color.rgb(0x03, 0x0a, 0x0d));
		guessLayout.addView(guessSV);
		// The return button was added before the scroll view, and later children draw on top, so
		// it has to be raised to stay visible and clickable.
		returnBtn.bringToFront(); // 将其顶到最前面，否则被cover
		
		// 建立 SVWrapView 的 wrapLayout 实现高度自适应
		RelativeLayout.LayoutParams svWrapParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Wrapper sized to its content inside the scroll view; the content layout, 1230/720 of the
		// width tall, is aligned to its bottom so the scroll height follows the content.
		RelativeLayout svWrapLayout = new RelativeLayout(this);
		svWrapLayout.setLayoutParams(svWrapParam);
		guessSV.addView(svWrapLayout);
		// 设置ContentLayout
		RelativeLayout.LayoutParams guessContentLayoutParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth(),
						global.getScreenWidth() * 1230/720);
		guessContentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guessContentLayout = new RelativeLayout(this);
		guessContentLayout.setLayoutParams(guessContentLayoutParam);
		guessContentLayout.setBackgroundResource(R.drawable.src_guess_content_bj);
		svWrapLayout.addView(guessContentLayout);
		
		// 现在处于哪个时间节点
		timeState = TIME_STATE_BEFORE_FORMALBUY;
		
		// 初始创建timeBar
		timeBarParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 556/720,
						global.getScreenWidth() * 21/720);
		// The time bar is 556/720 of the width and centered horizontally: on a 720-wide screen it
		// is 556 wide with a left margin of 82, and every dot, label and the car below are placed
		// from these two numbers.
		timeBarParam.leftMargin =  
				(global.getScreenWidth() - timeBarParam.width)/2;
		timeBarParam.topMargin = global.getScreenWidth() * 322/720;
		// Horizontal progress style with a maximum of 100, so onStart can map the elapsed fraction
		// straight to 0..100.
		timeBar = new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		timeBar.setProgressDrawable(getResources().getDrawable(R.drawable.bj_guess_time_bar));
		timeBar.setMax(100);
		timeBar.setLayoutParams(timeBarParam);
		guessContentLayout.addView(timeBar);
		timeBar.setProgress(timeBarProgress);
		
		// 增加三个圆点的图片 并在上面写字
		RelativeLayout.LayoutParams firstDayImageParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 55/720,
						global.getScreenWidth() * 55/720);
		// Each dot is centered on a point of the bar, with left = point - half its width and top
		// aligning the vertical centers. On a 720-wide screen the 55-wide first dot sits at 82 -
		// 27 = 55.
		firstDayImageParam.leftMargin = 
				timeBarParam.leftMargin - firstDayImageParam.width/2;
		firstDayImageParam.topMargin = timeBarParam.topMargin + 
				timeBarParam.height/2 - firstDayImageParam.height/2;
		
		firstDayImage = new TextView(this);
		firstDayImage.setLayoutParams(firstDayImageParam);
		firstDayImage.setBackgroundResource(R.drawable.src_guess_state_normal);
		firstDayImage.setTextColor(Color.WHITE);
		firstDayImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		firstDayImage.setGravity(Gravity.CENTER);
		firstDayImage.setText("7.18");
		guessContentLayout.addView(firstDayImage);
		
		RelativeLayout.LayoutParams secondDayImageParam = 
				new RelativeLayout.LayoutParams(firstDayImageParam.width,
						firstDayImageParam.height);
		// Second dot centered on the bar's middle: 82 + 278 - 27 = 333 on a 720-wide screen.
		secondDayImageParam.leftMargin = timeBarParam.leftMargin
				 + timeBarParam.width/2 - secondDayImageParam.width/2;
		secondDayImageParam.topMargin = firstDayImageParam.topMargin;
		
		secondDayImage = new TextView(this);
		secondDayImage.setLayoutParams(secondDayImageParam);
		secondDayImage.setBackgroundResource(R.drawable.src_guess_state_normal);
		secondDayImage.setTextColor(Color.WHITE);
		secondDayImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		secondDayImage.setGravity(Gravity.CENTER);
		secondDayImage.setText("8.18");
		guessContentLayout.addView(secondDayImage);
		
		RelativeLayout.LayoutParams thirdDayImageParam = 
				new RelativeLayout.LayoutParams(firstDayImageParam.width,
						firstDayImageParam.height);
		// Third dot centered on the bar's right end: 82 + 556 - 27 = 611 on a 720-wide screen. It
		// uses the second dot's width, which equals the first dot's.
		thirdDayImageParam.leftMargin = timeBarParam.leftMargin
				 + timeBarParam.width - secondDayImageParam.width/2;
		thirdDayImageParam.topMargin = firstDayImageParam.topMargin;
		
		thirdDayImage = new TextView(this);
		thirdDayImage.setLayoutParams(thirdDayImageParam);
		thirdDayImage.setBackgroundResource(R.drawable.src_guess_state_normal);
		thirdDayImage.setTextColor(Color.WHITE);
		thirdDayImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		thirdDayImage.setGravity(Gravity.CENTER);
		thirdDayImage.setText("9.19");
		guessContentLayout.addView(thirdDayImage);
		
		// 处于哪一天的 bigImage
		RelativeLayout.LayoutParams bigDayParams =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 97/720,
						global.getScreenWidth() * 97/720);
		// The large marker starts on the bar's left end; the stage switch below moves it to the
		// dot of the current stage.
		bigDayParams.leftMargin = timeBarParam.leftMargin -
				bigDayParams.width/2;
		bigDayParams.topMargin = timeBarParam.topMargin + 
				timeBarParam.height/2 - bigDayParams.height/2;
		
		bigDayImage = new TextView(this);
		bigDayImage.setLayoutParams(bigDayParams);
		bigDayImage.setBackgroundResource(R.drawable.src_guess_state_now);
		bigDayImage.setTextColor(Color.RED);
		bigDayImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		bigDayImage.setGravity(Gravity.CENTER);
		guessContentLayout.addView(bigDayImage);
		
		// 创建 会动的 car
		RelativeLayout.LayoutParams movinCarParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 71/720,
						global.getScreenWidth() * 23/720);
		// The car starts centered on the bar's left end; onStart shifts it right by the elapsed
		// part of the bar.
		movinCarParam.leftMargin = timeBarParam.leftMargin - 
				movinCarParam.width/2;
		movinCarParam.topMargin = timeBarParam.topMargin + 
				timeBarParam.height/2 - movinCarParam.height/2;
		
		movinCar = new ImageView(this);
		movinCar.setLayoutParams(movinCarParam);		
		movinCar.setBackgroundResource(R.drawable.src_guess_movin_car);
		guessContentLayout.addView(movinCar);
		
		// 写三行字 1、价格竞猜  2、限量预售 3、限量首发
		RelativeLayout.LayoutParams firstDayTVParams = 
				new RelativeLayout.LayoutParams(timeBarParam.leftMargin * 2,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each label is twice the bar's left margin wide, so the first one, starting at x = 0, is
		// centered on the bar's left end: 164 wide, centered at 82 on a 720-wide screen.
		firstDayTVParams.leftMargin = 0;
		firstDayTVParams.topMargin = bigDayParams.topMargin + 
				bigDayParams.height;
		
		firstDayTV =new TextView(this);
		firstDayTV.setLayoutParams(firstDayTVParams);
		firstDayTV.setBackgroundResource(0);
		firstDayTV.setTextColor(Color.GRAY);
		firstDayTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		firstDayTV.setGravity(Gravity.CENTER);
		firstDayTV.setText("价格竞猜");
		guessContentLayout.addView(firstDayTV);
		
		RelativeLayout.LayoutParams secondDayTVParam = 
				new RelativeLayout.LayoutParams(firstDayTVParams.width,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Second label centered on the bar's middle: 82 + 278 - 82 = 278, so its center is at 360.
		secondDayTVParam.leftMargin = timeBarParam.leftMargin
				 + timeBarParam.width/2 - secondDayTVParam.width/2;
		secondDayTVParam.topMargin = firstDayTVParams.topMargin;
		
		secondDayTV = new TextView(this);
		secondDayTV.setLayoutParams(secondDayTVParam);
		secondDayTV.setBackgroundResource(0);
		secondDayTV.setTextColor(Color.GRAY);
		secondDayTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		secondDayTV.setGravity(Gravity.CENTER);
		secondDayTV.setText("限量预售");
		guessContentLayout.addView(secondDayTV);
		
		RelativeLayout.LayoutParams thirdDayTVParam = 
				new RelativeLayout.LayoutParams(firstDayTVParams.width,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Third label centered on the bar's right end: 82 + 556 - 82 = 556, so its center is at
		// 638.
		thirdDayTVParam.leftMargin = timeBarParam.leftMargin
				 + timeBarParam.width - thirdDayTVParam.width/2;
		thirdDayTVParam.topMargin = firstDayTVParams.topMargin;
		
		thirdDayTV = new TextView(this);
		thirdDayTV.setLayoutParams(thirdDayTVParam);
		thirdDayTV.setBackgroundResource(0);
		thirdDayTV.setTextColor(Color.GRAY);
		thirdDayTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		thirdDayTV.setGravity(Gravity.CENTER);
		thirdDayTV.setText("限量首发");
		guessContentLayout.addView(thirdDayTV);
		
		// 增加 countDownTitle
		RelativeLayout.LayoutParams countTitleParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth(),
						global.getScreenWidth() * 45/720);
		// The countdown title spans the full width at 420/720; its text is chosen by the stage
		// switch below.
		countTitleParam.topMargin = global.getScreenWidth() * 420/720;
		countDownTitle = new TextView(this);
		countDownTitle.setLayoutParams(countTitleParam);
		countDownTitle.setBackgroundResource(0);
		countDownTitle.setTextColor(Color.YELLOW);
		countDownTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		countDownTitle.setGravity(Gravity.CENTER);
		guessContentLayout.addView(countDownTitle);
		
		// 倒计时的数字图片
		int countImageWidth = global.getScreenWidth() * 40/720;
		// The eight digit images are 40 x 50 design pixels, set as two-digit pairs at fixed left
		// margins of 127, 246, 364 and 483; the gap inside a pair is 1/720 of the width, which
		// rounds down to 0 on screens narrower than 720.
		int countImageHeight = global.getScreenWidth() * 50/720;
		int horizonGap = global.getScreenWidth() * 1/720; 
		
		RelativeLayout.LayoutParams dayFirstParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		// First day digit; every digit starts on the zero image until the first timer tick
		// replaces it.
		dayFirstParam.leftMargin = global.getScreenWidth() * 127/720;
		dayFirstParam.topMargin = global.getScreenWidth() * 475/720;
		
		dayFirst = new View(this);
		dayFirst.setLayoutParams(dayFirstParam);
		dayFirst.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(dayFirst);
		
		RelativeLayout.LayoutParams daySecondParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		// The second digit of each pair starts right after the first digit's width plus the gap.
		daySecondParam.leftMargin = dayFirstParam.leftMargin + 
				dayFirstParam.width + horizonGap;
		daySecondParam.topMargin = dayFirstParam.topMargin;
		
		daySecond = new View(this);
		daySecond.setLayoutParams(daySecondParam);
		daySecond.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(daySecond);
		
		RelativeLayout.LayoutParams hourFirstParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		hourFirstParam.leftMargin = global.getScreenWidth() * 246/720;
		hourFirstParam.topMargin = dayFirstParam.topMargin;
		
		hoursFirst = new View(this);
		hoursFirst.setLayoutParams(hourFirstParam);
		hoursFirst.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(hoursFirst);
		
		RelativeLayout.LayoutParams hourSecondParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		hourSecondParam.leftMargin = hourFirstParam.leftMargin + 
				hourFirstParam.width + horizonGap;
		hourSecondParam.topMargin = dayFirstParam.topMargin;
		
		hoursSecond = new View(this);
		hoursSecond.setLayoutParams(hourSecondParam);
		hoursSecond.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(hoursSecond);
		
		RelativeLayout.LayoutParams minutesFirstParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		minutesFirstParam.leftMargin = global.getScreenWidth() * 364/720;
		minutesFirstParam.topMargin = dayFirstParam.topMargin;
		
		minutesFirst = new View(this);
		minutesFirst.setLayoutParams(minutesFirstParam);
		minutesFirst.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(minutesFirst);
		
		RelativeLayout.LayoutParams minutesSecondParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		minutesSecondParam.leftMargin = minutesFirstParam.leftMargin + 
				minutesFirstParam.width + horizonGap;
		minutesSecondParam.topMargin = dayFirstParam.topMargin;
		
		minutesSecond = new View(this);
		minutesSecond.setLayoutParams(minutesSecondParam);
		minutesSecond.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(minutesSecond);
		
		RelativeLayout.LayoutParams secondFirstParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		secondFirstParam.leftMargin = global.getScreenWidth() * 483/720;
		secondFirstParam.topMargin = dayFirstParam.topMargin;
		
		secondsFirst = new View(this);
		secondsFirst.setLayoutParams(secondFirstParam);
		secondsFirst.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(secondsFirst);
		
		RelativeLayout.LayoutParams secondSecondParam =
				new RelativeLayout.LayoutParams(countImageWidth,
						countImageHeight);
		secondSecondParam.leftMargin = secondFirstParam.leftMargin + 
				secondFirstParam.width + horizonGap;
		secondSecondParam.topMargin = dayFirstParam.topMargin;
		
		secondsSecond = new View(this);
		secondsSecond.setLayoutParams(secondSecondParam);
		secondsSecond.setBackgroundResource(R.drawable.src_guess_0);
		guessContentLayout.addView(secondsSecond);
		
		// 每一个时间状态下的 额外的提醒语
		RelativeLayout.LayoutParams preTVParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth(),
						global.getScreenWidth() * 55/720);
		preTVParam.topMargin = global.getScreenWidth() * 535/720;
		preTV = new TextView(this);
		preTV.setLayoutParams(preTVParam);
		preTV.setTextColor(Color.RED);
		preTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		preTV.setGravity(Gravity.CENTER);
		guessContentLayout.addView(preTV);
		
		// The stage was set to BEFORE_FORMALBUY a few steps above, so that branch runs. The two
		// earliest stages do the same work; BEFORE_FORMALBUY moves the marker to the middle dot
		// and links to the winner list.
		switch(timeState){
		case TIME_STATE_BEFORE_GUESS:
			bigDayParams.leftMargin = timeBarParam.leftMargin -
					bigDayParams.width/2;
			bigDayImage.setLayoutParams(bigDayParams);
			bigDayImage.setText("7.18");
			firstDayTV.setTextColor(Color.YELLOW);
			countDownTitle.setText("价格竞猜倒计时还剩");
			preTV.setText("*  8月18日获奖名单出炉  *");
			break;
		case TIME_STATE_BEFORE_PREBUY:
			bigDayParams.leftMargin = timeBarParam.leftMargin -
					bigDayParams.width/2;
			bigDayImage.setLayoutParams(bigDayParams);
			bigDayImage.setText("7.18");
			firstDayTV.setTextColor(Color.YELLOW);
			countDownTitle.setText("价格竞猜倒计时还剩");
			preTV.setText("*  8月18日获奖名单出炉  *");
			break;
		case TIME_STATE_BEFORE_FORMALBUY:
			bigDayParams.leftMargin = timeBarParam.leftMargin +
					timeBarParam.width/2 - bigDayParams.width/2;
			bigDayImage.setLayoutParams(bigDayParams);
			bigDayImage.setText("8.18");
			secondDayTV.setTextColor(Color.YELLOW);
			countDownTitle.setText("限量预售倒计时还剩");
			preTV.setText(Html.fromHtml("<a href=\"http://www.guessapp.example/lucky/\">*  点击查看获奖名单  *</a>"));
			preTV.setTextColor(Color.RED);
			// LinkMovementMethod is what lets taps on the anchor in the HTML text open the link;
			// without it the text only shows.
			preTV.setMovementMethod(LinkMovementMethod.getInstance()) ;
			break;
		case TIME_STATE_AFTER_FORMALBUY:
			bigDayParams.leftMargin = timeBarParam.leftMargin +
					timeBarParam.width - bigDayParams.width/2;
			bigDayImage.setLayoutParams(bigDayParams);
			bigDayImage.setText("9.19");
			thirdDayTV.setTextColor(Color.YELLOW);
			// No countdown title after the formal sale, matching onStart, which starts no timer at
			// that stage.
			countDownTitle.setText("");
			preTV.setText( Html.fromHtml("<a href=\"http://www.guessapp.example/lucky/\">*  点击查看获奖名单  *</a>"));
			preTV.setTextColor(Color.RED);
			preTV.setMovementMethod(LinkMovementMethod.getInstance()) ;
			break;
		}
		
		// 最后的 立即预约的图片按钮
		RelativeLayout.LayoutParams guessBuyNowLayoutParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The buy-now image sits 60/720 of the width above the content's bottom and is centered
		// horizontally.
		guessBuyNowLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		guessBuyNowLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		guessBuyNowLayoutParam.bottomMargin = global.getScreenWidth() * 60/720;
		ImageView buyNowIv = new ImageView(this);
		// Opens the order screen with request code 0, whose result 216 is handled in
		// onActivityResult, and logs an analytics event for the tap.
		buyNowIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuessActivity.this, OrderCreateActivity.class);
				startActivityForResult(intent, 0);
				MobclickAgent.onEvent(GuessActivity.this, "click subscribe from 818");//友盟统计
			}
		});
		buyNowIv.setLayoutParams(guessBuyNowLayoutParam);
		buyNowIv.setBackgroundResource(R.drawable.guess_buy_now);
		guessContentLayout.addView(buyNowIv); 
		// 已参与竞猜的显示结果, 未参与的显示竞猜输入
		if (dbGuessIndex.isGuess()) {
			// A user who has already guessed goes straight to the results; otherwise the input
			// panel and the hidden color overlay are built.
			initGuessResultView();
		} else {
			initUserGuessView();
		}
	}
	
	@Override
	protected void onResume() {
		// The analytics session is opened here and closed in onPause, keeping the two calls paired
		// across each visible period.
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initUserGuessView() {
		// 最上面 一块大的rl
		RelativeLayout.LayoutParams userGuessLayoutParam = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						global.getScreenWidth() * 400/720);
		// The panel takes the slot 705/720 of the width down the content, 400/720 tall, the same
		// slot the result panel later uses.
		userGuessLayoutParam.topMargin = global.getScreenWidth() * 705/720;
		userGuessLayout = new RelativeLayout(this);
		userGuessLayout.setLayoutParams(userGuessLayoutParam);
		guessContentLayout.addView(userGuessLayout);
		
		// 用户竞猜 标题
		RelativeLayout.LayoutParams userGuessTitleParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 350/720,
						global.getScreenWidth() * 40/720);
		userGuessTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		View userGuesstTitle = new View(this);
		userGuesstTitle.setLayoutParams(userGuessTitleParam);
		userGuesstTitle.setBackgroundResource(R.drawable.src_guess_user_title);
		userGuessLayout.addView(userGuesstTitle);
		
		// 第一个文本框 joiner
		RelativeLayout.LayoutParams joinerBgParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 240/720,
						global.getScreenWidth() * 50/720);
		joinerBgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The participant box sits 40/720 below the title.
		joinerBgParam.topMargin = userGuessTitleParam.height + 
				global.getScreenWidth() * 40/720;
		RelativeLayout joinerBg =new RelativeLayout(this);
		joinerBg.setLayoutParams(joinerBgParam);
		joinerBg.setBackgroundResource(R.drawable.src_guess_all_joiner_bj);
		userGuessLayout.addView(joinerBg);
		
		RelativeLayout.LayoutParams joinerTVParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 130/720,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		joinerTVParam.leftMargin = global.getScreenWidth() * 65/720;
		joinerNumTV = new TextView(this);
		joinerNumTV.setLayoutParams(joinerTVParam);
		joinerNumTV.setTextColor(Color.RED);
		joinerNumTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		joinerNumTV.setGravity(Gravity.CENTER);
		// Participant count shown as text, taken from dbGuessIndex as it arrived from the caller.
		joinerNumTV.setText(dbGuessIndex.getCount() + "");
		joinerBg.addView(joinerNumTV);
		
		// 第二个文本框 猜
		RelativeLayout.LayoutParams priceETBgParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 405/720,
						global.getScreenWidth() * 148/720);
		// The left margin centers a group 558/720 wide, which is the 405-wide price box plus the
		// 153-wide guess button placed just to its right.
		priceETBgParam.leftMargin = 
				(global.getScreenWidth() - global.getScreenWidth()*558/720)/2;
		priceETBgParam.topMargin = joinerBgParam.topMargin + joinerBgParam.height 
				+ global.getScreenWidth() * 40/720;
		RelativeLayout priceETBg = new RelativeLayout(this);
		priceETBg.setLayoutParams(priceETBgParam);
		priceETBg.setBackgroundResource(R.drawable.src_guess_price_bg);
		userGuessLayout.addView(priceETBg);
		
		// 文本输入框
		RelativeLayout.LayoutParams priceETParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 150/720,
						global.getScreenWidth() * 70/720);
		priceETParam.leftMargin = global.getScreenWidth() * 208/720;
		priceETParam.topMargin = global.getScreenWidth() * 38/720;
		guessPriceET = new EditText(this);
		guessPriceET.setLayoutParams(priceETParam);
		// Fully transparent background so the price box image behind the field shows through.
		guessPriceET.setBackgroundColor(Color.argb(0, 0xff, 0, 0));
		guessPriceET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		guessPriceET.setTextColor(Color.WHITE);
		guessPriceET.setGravity(Gravity.CENTER);
		guessPriceET.setHintTextColor(Color.argb(90, 221, 13, 221));
		guessPriceET.setHint("填猜价");
		// Digits only, at most three characters, so the field holds 0..999; the zero check on the
		// guess button narrows accepted guesses to 1..999.
		guessPriceET.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		guessPriceET.setFilters(new InputFilter[]{new LengthFilter(3)});
		guessPriceET.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The hint is cleared while the field has focus and restored when focus leaves.
		guessPriceET.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					guessPriceET.setHint("");
				}else {
					guessPriceET.setHint("填猜价");
				}
			}
		});
		priceETBg.addView(guessPriceET);
		
		// 猜价的 btn
		RelativeLayout.LayoutParams guessBtnParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 153/720,
						global.getScreenWidth() * 148/720);
		// The guess button starts where the price box ends and shares its top, completing the
		// centered 558-wide group.
		guessBtnParam.leftMargin = priceETBgParam.leftMargin +
				priceETBgParam.width;
		guessBtnParam.topMargin = priceETBgParam.topMargin;
		Button guessBtn = new Button(this);
		guessBtn.setLayoutParams(guessBtnParam);
		guessBtn.setBackgroundResource(R.drawable.selector_guess_guess_btn);
		guessBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("wo cai");
				// An empty field shows a hint toast; a value that parses to zero, such as "000",
				// is refused; anything else opens the color overlay.
				if ("".equals(guessPriceET.getText().toString())){
					Toast.makeText(GuessActivity.this, "请填写猜价", Toast.LENGTH_SHORT).show();
					return;
				}else if (Integer.parseInt(guessPriceET.getText().toString()) == 0){
					Toast.makeText(GuessActivity.this, "请填写1~999中的一个数字", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The overlay shows the entered price and waits for a color and a confirm tap
				// before anything is sent.
				ChooseColorViewOut();
			}
		});
		userGuessLayout.addView(guessBtn);
		
		// The overlay is built now but only attached to guessLayout by ChooseColorViewOut.
		initChooseColorView();
	}
	
	private void initChooseColorView(){
		// 选择颜色的 view
		RelativeLayout.LayoutParams colorChooseViewParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 680/720,
						global.getScreenWidth() * 405/720);
		colorChooseViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		// The overlay is anchored 50/720 of the width above the bottom of the visible area. It
		// goes into guessLayout, outside the scroll view, so it stays fixed while the content
		// scrolls.
		colorChooseViewParam.topMargin = global.getScreenHeight() - 
				global.getStatusBarHeight() - colorChooseViewParam.height -
				global.getScreenWidth()*50/720;
		chooseColorLayout = new RelativeLayout(this);
		chooseColorLayout.setLayoutParams(colorChooseViewParam);
		chooseColorLayout.setBackgroundResource(R.drawable.corners_bg_guess_choose_color);
		
		// 帮助弹出框 不要出现 穿透现象
		chooseColorLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Fully transparent until shown; ChooseColorViewOut sets it back to opaque when the
		// fade-in starts.
		chooseColorLayout.setAlpha(0);
		
		// 选择颜色view 所有的步骤
		// 1、 帮助字 
		RelativeLayout.LayoutParams dearParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 120/720,
						global.getScreenWidth() * 50/720);
		dearParam.leftMargin = 0;
		dearParam.topMargin = global.getScreenWidth() * 40/720;
		TextView dear = new TextView(this);
		dear.setLayoutParams(dearParam);
		dear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		dear.setTextColor(Color.WHITE);
		dear.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		dear.setText("亲爱的");
		chooseColorLayout.addView(dear);
		
		// 2、 附加nickName
		RelativeLayout.LayoutParams nickNameParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 150/720,
						dearParam.height);
		nickNameParam.leftMargin = dearParam.leftMargin + dearParam.width;
		nickNameParam.topMargin = dearParam.topMargin;
		nickNameTV = new TextView(this);
		nickNameTV.setLayoutParams(nickNameParam);
		nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		nickNameTV.setTextColor(Color.RED);
		nickNameTV.setGravity(Gravity.CENTER);
		nickNameTV.setText(global.getNickName());
		chooseColorLayout.addView(nickNameTV);
		
		// 冒号
		RelativeLayout.LayoutParams maohaoParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 100/720,
						dearParam.height);
		maohaoParam.leftMargin = nickNameParam.leftMargin + nickNameParam.width;
		maohaoParam.topMargin = nickNameParam.topMargin;
		TextView maohao = new TextView(this);
		maohao.setLayoutParams(maohaoParam);
		maohao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		maohao.setTextColor(Color.WHITE);
		maohao.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		maohao.setText("：");
		chooseColorLayout.addView(maohao);
		
		// 第一行线内容
		RelativeLayout.LayoutParams upLineWrapParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						global.getScreenWidth() * 90/720);
		upLineWrapParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		upLineWrapParam.topMargin = 
				dearParam.topMargin + dearParam.height + 
				global.getScreenWidth() * 25/720;
		RelativeLayout lineWrapLayout =new RelativeLayout(this);
		lineWrapLayout.setLayoutParams(upLineWrapParam);
		chooseColorLayout.addView(lineWrapLayout);
		
		RelativeLayout.LayoutParams niParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						upLineWrapParam.height / 2);
		TextView ni = new TextView(this);
		ni.setLayoutParams(niParam);
		ni.setTextColor(Color.WHITE);
		ni.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		ni.setGravity(Gravity.CENTER);
		ni.setText("你竞猜的酷车侠售价是");
		// IDs here only anchor RIGHT_OF rules, which RelativeLayout resolves among its own
		// children, so the same small numbers are reused in other containers.
		ni.setId(1);
		lineWrapLayout.addView(ni);
		
		// 显示用户猜的价格
		RelativeLayout.LayoutParams yourPriceParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 80/720,
						niParam.height);
		// The price text sits to the right of the first text, and the next text to its right,
		// forming one line of three views.
		yourPriceParam.addRule(RelativeLayout.RIGHT_OF,ni.getId());
		yourPriceTV = new TextView(this);
		yourPriceTV.setLayoutParams(yourPriceParam);
		yourPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		yourPriceTV.setTextColor(Color.RED);
		yourPriceTV.setGravity(Gravity.CENTER);
		yourPriceTV.setText("");
		yourPriceTV.setId(2);
		lineWrapLayout.addView(yourPriceTV);
		
		RelativeLayout.LayoutParams yuanParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						niParam.height);
		yuanParam.addRule(RelativeLayout.RIGHT_OF,yourPriceTV.getId());
		TextView yuan =new TextView(this);
		yuan.setLayoutParams(yuanParam);
		yuan.setTextColor(Color.WHITE);
		yuan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		yuan.setGravity(Gravity.CENTER);
		yuan.setText("元,先选一个你喜欢的");
		lineWrapLayout.addView(yuan);
		
		RelativeLayout.LayoutParams yanParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						niParam.height);
		// The second line of text starts one half-line down, below the first row of three views.
		yanParam.topMargin = niParam.height;
		TextView yan =new TextView(this);
		yan.setLayoutParams(yanParam);
		yan.setTextColor(Color.WHITE);
		yan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		yan.setGravity(Gravity.CENTER);
		yan.setText("产品颜色,若猜中价格我们将按此色发售产品");
		lineWrapLayout.addView(yan);
		
		// 重头戏- 选择有 先显示对应的颜色图片
		RelativeLayout.LayoutParams xuanzeParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 155/720,
						global.getScreenWidth() * 111/720);
		// The three controls are 155 + 196 + 128 = 479 design pixels wide and centered in the
		// 680-wide overlay: on a 720-wide screen the left margin is (680 - 479) / 2 = 100.
		xuanzeParam.leftMargin = 
				(colorChooseViewParam.width - global.getScreenWidth()*479/720)/2;
		xuanzeParam.topMargin = 
				upLineWrapParam.topMargin + upLineWrapParam.height +
				global.getScreenWidth() * 42/720;
		View xuanze = new View(this);
		xuanze.setLayoutParams(xuanzeParam);
		xuanze.setBackgroundResource(R.drawable.src_guess_color_choose);
		chooseColorLayout.addView(xuanze);
		
		// 选择颜色后的 颜色名字显示
		RelativeLayout.LayoutParams colorParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 196/720,
						xuanzeParam.height);
		colorParam.leftMargin = xuanzeParam.leftMargin + xuanzeParam.width;
		colorParam.topMargin = xuanzeParam.topMargin; 
		chooseColorTV = new TextView(this);
		chooseColorTV.setLayoutParams(colorParam);
		chooseColorTV.setBackgroundResource(R.drawable.selector_guess_color);
		chooseColorTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		chooseColorTV.setTextColor(Color.rgb(0x27, 0x1e, 0x23));
		chooseColorTV.setGravity(Gravity.CENTER);
		chooseColorTV.setText("霸天黑");
		// Tapping the color name opens a list dialog; the chosen item sets both the displayed name
		// and the code sent with the guess.
		chooseColorTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] colorNameArr = 
					{
						"大黄蜂",
						"霸天黑",
						"汽车银"
					};
				AlertDialog colorAlert = 
						new AlertDialog.Builder(GuessActivity.this)
							.setTitle("选择颜色")
							.setItems(colorNameArr, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									chooseColorTV.setText(colorNameArr[which]);
									// Item positions map to codes: 0 to DAHUANGFENG, 1 to
									// BATIANHEI, 2 to QICHEYIN.
									if (which == 0) 
										choosedColor = DAHUANGFENG;
									else if (which == 1) 
										choosedColor = BATIANHEI;
									else if (which == 2)
										choosedColor = QICHEYIN;
								}
							})
							.setNegativeButton("取消", null)
							.create();
				colorAlert.show();
			}
		});
		chooseColorLayout.addView(chooseColorTV);
		
		// 确定的 按钮
		RelativeLayout.LayoutParams confirmParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 128/720,
						xuanzeParam.height);
		confirmParam.leftMargin = colorParam.leftMargin + colorParam.width;
		confirmParam.topMargin = xuanzeParam.topMargin;
		Button colorConfirmBtn = new Button(this);
		colorConfirmBtn.setLayoutParams(confirmParam);
		colorConfirmBtn.setBackgroundResource(R.drawable.selector_guess_color_confirm);
		colorConfirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay fades out and the progress dialog is shown; the request starts from
				// the dialog's onShow, so the handler's dismiss always acts on a dialog that is
				// already showing.
				ChooseColorViewIn();	
				
				// 使用handler
				connectPD = new ProgressDialog(GuessActivity.this);
				connectPD.setMessage("提交中...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false); // 设置触摸ok 不取消掉 ProgressDialog
				connectPD.setOnShowListener(new OnShowListener() {
					
					@Override
					public void onShow(DialogInterface arg0) {
						commitUserGuess();
					}
				});
				connectPD.show();
				
			}
		});
		chooseColorLayout.addView(colorConfirmBtn);
	}

	private void ChooseColorViewOut(){
		// The price is parsed and printed again, so leading zeros are dropped ("007" shows as 7).
		// The request itself sends the raw field text.
		yourPriceTV.setText(Integer.parseInt(guessPriceET.getText().toString()) + "");
		
		// An overlay that is already attached is left as it is; adding a view that already has a
		// parent would throw.
		if (chooseColorLayout.getParent() != null) return;
		this.guessLayout.addView(chooseColorLayout);
		
		AlphaAnimation transA =
				new AlphaAnimation(0, 1);
		transA.setDuration(300);
		transA.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The view's own alpha is multiplied with the animation's alpha, so it must be 1
				// while the fade-in runs, or the overlay would stay invisible.
				chooseColorLayout.setAlpha(1);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		chooseColorLayout.startAnimation(transA);
	}
	
	private void ChooseColorViewIn(){
		AlphaAnimation transA =
				new AlphaAnimation(1, 0);
		transA.setDuration(300);
		transA.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Same reason as the fade-in: the view's alpha stays 1 so only the animation's
				// 1-to-0 value decides what shows.
				chooseColorLayout.setAlpha(1);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Detaching after the fade clears the overlay's parent, so the next valid guess
				// tap can attach it again.
				guessLayout.removeView(chooseColorLayout);
			}
		});
		chooseColorLayout.startAnimation(transA);
	}
	
	/**
	 * Builds the result panel in the input panel's slot (freed, or never built for a user who has
	 * guessed). Price results show first; the color results are built the first time their tab is
	 * chosen.
	 */
	private void initGuessResultView() {
		// Same slot as the input panel, 705/720 down and 400/720 tall, so the results replace the
		// input in place.
		RelativeLayout.LayoutParams resultLayoutParam=
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						global.getScreenWidth() * 400/720);
		resultLayoutParam.topMargin = global.getScreenWidth() * 705/720;
		guessResultLayout = new RelativeLayout(this);
		guessResultLayout.setLayoutParams(resultLayoutParam);
		// Alpha 0 makes the panel background fully transparent.
		guessResultLayout.setBackgroundColor(Color.argb(0, 67, 109, 200));
		guessContentLayout.addView(guessResultLayout);
		
		// 标题
		RelativeLayout.LayoutParams resultTitleParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 193/720,
						global.getScreenWidth() * 37/720);
		resultTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		View resultTitle = new View(this);
		resultTitle.setLayoutParams(resultTitleParam);
		resultTitle.setBackgroundResource(R.drawable.src_guess_result_title);
		guessResultLayout.addView(resultTitle);
		
		// 分享按钮
		RelativeLayout.LayoutParams shareParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 85/720,
						global.getScreenWidth() * 53/720);
		// The share button sits at the panel's top, its right edge 80/720 of the width from the
		// screen edge.
		shareParam.leftMargin = global.getScreenWidth() - shareParam.width 
				- global.getScreenWidth() * 80/720;
		Button shareBtn = new Button(this);
		shareBtn.setLayoutParams(shareParam);
		shareBtn.setBackgroundResource(R.drawable.selector_guess_share);
		shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share flow marks itself for the failure text, then shows a dialog whose
				// onShow starts the share-URL request.
				isShare = true;
				connectPD = new ProgressDialog(GuessActivity.this);
				connectPD.setMessage("数据加载中...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				connectPD.setOnShowListener(new OnShowListener() {
					
					@Override
					public void onShow(DialogInterface arg0) {
						askForGuessShareUrl();
					}
				});
				connectPD.show();	
			}
		});
		guessResultLayout.addView(shareBtn);
		
		// 价格竞猜 and 颜色竞猜
		// 价格竞猜的出现
		int resultHeight = global.getScreenWidth() * 250/720;
		// Top of the result boxes, just below the share button: 0 + 53 + 5 design pixels, the same
		// value used for priceResultParam below.
		int resultTopMargin = shareParam.topMargin + shareParam.height +
				global.getScreenWidth() * 5/720;
		
		RelativeLayout.LayoutParams priceResultParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 608/720,
						global.getScreenWidth() * 250/720);
		priceResultParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		priceResultParam.topMargin = shareParam.topMargin +
				shareParam.height + global.getScreenWidth() * 5/720;
		// initPriceGuessResultView then builds its own result box with the same geometry and
		// stores it in priceGuessResultLayout, so the tab buttons later show and hide that box.
		priceGuessResultLayout =new RelativeLayout(this);
		priceGuessResultLayout.setLayoutParams(priceResultParam);
		priceGuessResultLayout.setBackgroundResource(R.drawable.bj_guess_result);
		guessResultLayout.addView(priceGuessResultLayout);
		
		// The price results are built at once; the color results wait for the first tap on the
		// color tab.
		initPriceGuessResultView(shareParam);
		
		// btn compete 
		RelativeLayout.LayoutParams priceComParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 123/720,
						global.getScreenWidth() * 63/720);
		// The two tab buttons are 123/720 wide each and centered as a pair: (720 - 246) / 2 = 237
		// on a 720-wide screen.
		priceComParam.leftMargin =
				(global.getScreenWidth() - priceComParam.width * 2)/2;
		// The tabs sit 25/720 below the 250/720-tall result box.
		priceComParam.topMargin = resultTopMargin + resultHeight + 
				global.getScreenWidth() * 25/720;
		priceComBtn = new Button(this);
		priceComBtn.setLayoutParams(priceComParam);
		priceComBtn.setBackgroundResource(R.drawable.src_guess_price_compete_h);
		priceComBtn.setSelected(true);
		// The price tab is selected at start, so its branch can only run after the color tab was
		// chosen, which is when the color box is first built and colorGuseeResultLayout becomes
		// non-null.
		priceComBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 选中事件
				if (priceComBtn.isSelected() == false){
					priceComBtn.setSelected(true);
					priceComBtn.setBackgroundResource(R.drawable.src_guess_price_compete_h);
					colorComBtn.setSelected(false);
					colorComBtn.setBackgroundResource(R.drawable.src_guess_color_compete);
					priceGuessResultLayout.setVisibility(View.VISIBLE);
					colorGuseeResultLayout.setVisibility(View.GONE);
				}
			}
		});
		guessResultLayout.addView(priceComBtn);
		
		RelativeLayout.LayoutParams colorComParam =
				new RelativeLayout.LayoutParams(priceComParam.width,
						priceComParam.height);
		colorComParam.leftMargin = priceComParam.leftMargin + priceComParam.width;
		colorComParam.topMargin = priceComParam.topMargin;
		colorComBtn = new Button(this);
		colorComBtn.setLayoutParams(colorComParam);
		colorComBtn.setBackgroundResource(R.drawable.src_guess_color_compete);
		colorComBtn.setSelected(false);
		colorComBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing; otherwise selection,
				// backgrounds and box visibility are swapped.
				if (colorComBtn.isSelected() == false){
					// The color box is built on first use and then reused for every later switch.
					if (isColorGuessViewLoad == false){
						initColorGuessResultView(shareParam);
						isColorGuessViewLoad = true;						
					}
					
					priceComBtn.setSelected(false);
					priceComBtn.setBackgroundResource(R.drawable.src_guess_price_compete);
					colorComBtn.setSelected(true);
					colorComBtn.setBackgroundResource(R.drawable.src_guess_color_compete_h);
					priceGuessResultLayout.setVisibility(View.GONE);
					colorGuseeResultLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		guessResultLayout.addView(colorComBtn);
	}

	private void initPriceGuessResultView(RelativeLayout.LayoutParams shareParam) {
		
		// 矩形 框 是动态生成的
		int priceResultWidth = global.getScreenWidth() * 608/720;
		// The box height matches the 250/720 used for the tab buttons' position in
		// initGuessResultView.
		int priceResultHeight = global.getScreenWidth() * 250/720;
		
		RelativeLayout.LayoutParams priceResultParam = 
				new RelativeLayout.LayoutParams(priceResultWidth,
						priceResultHeight);
		priceResultParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		priceResultParam.topMargin = shareParam.topMargin +
				shareParam.height + global.getScreenWidth() * 5/720;
		// This box becomes priceGuessResultLayout and parents every chart view below; the tab
		// buttons toggle its visibility.
		priceGuessResultLayout =new RelativeLayout(this);
		priceGuessResultLayout.setLayoutParams(priceResultParam);
		priceGuessResultLayout.setBackgroundResource(R.drawable.bj_guess_result);
		guessResultLayout.addView(priceGuessResultLayout);
		
		
		// 顶上的 价格与人数 标题字
		int jiageWidth = global.getScreenWidth()*140/720;
		int jiageHeight = global.getScreenWidth()*28/720;
		RelativeLayout.LayoutParams jiageParam =
				new RelativeLayout.LayoutParams(jiageWidth,
						jiageHeight);
		jiageParam.topMargin = global.getScreenWidth() * 10/720; 
		TextView jiage = new TextView(this); 
		jiage.setLayoutParams(jiageParam);
		jiage.setTextColor(Color.WHITE);
		jiage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		jiage.setGravity(Gravity.CENTER);
		jiage.setText("价格");
		priceGuessResultLayout.addView(jiage);
		
		int yLength = global.getScreenWidth()*180/720;
		RelativeLayout.LayoutParams yParam =
				new RelativeLayout.LayoutParams(1,
						yLength);
		// The y axis is a 1-pixel line at 70/720 from the box's left, starting below the price
		// title: on a 720-wide screen it runs from 38 to 218.
		yParam.leftMargin = global.getScreenWidth() * 70/720;
		yParam.topMargin = jiageParam.topMargin + jiageParam.height;
		View y = new View(this);
		y.setLayoutParams(yParam);
		y.setBackgroundColor(Color.YELLOW);
		priceGuessResultLayout.addView(y);
		
		int xLength = global.getScreenWidth()*420/720;
		RelativeLayout.LayoutParams xParam =
				new RelativeLayout.LayoutParams(xLength,
						1);
		xParam.leftMargin = yParam.leftMargin;
		// The x axis starts at the y axis's bottom, so both meet at the chart origin.
		xParam.topMargin = yParam.topMargin + yParam.height;
		View x = new View(this);
		x.setLayoutParams(xParam);
		x.setBackgroundColor(Color.YELLOW);
		priceGuessResultLayout.addView(x);
		
		int height = jiageParam.height;
		RelativeLayout.LayoutParams reshuParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						height);
		// The count label sits just past the x axis end and is centered on it vertically.
		reshuParam.leftMargin = xParam.leftMargin + xParam.width +
				global.getScreenWidth() * 10/720;
		reshuParam.topMargin = xParam.topMargin - reshuParam.height/2;
		TextView renshu = new TextView(this);
		renshu.setLayoutParams(reshuParam);
		renshu.setTextColor(Color.WHITE);
		renshu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		renshu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		renshu.setText("人数");
		priceGuessResultLayout.addView(renshu);
		
		// bar柱的容器
		double maxBarWidth = global.getScreenWidth()*400/720;
		// Bars share a 400/720 by 162/720 area split into totalBarCount rows: 162 / 5 = 32.4, cast
		// to 32 pixels per row on a 720-wide screen.
		double totalBarHeight = global.getScreenWidth()*162.0/720;
		int barHeight = (int) (totalBarHeight/totalBarCount); 
		RelativeLayout.LayoutParams barLayoutParam =
				new RelativeLayout.LayoutParams((int)maxBarWidth,
						(int)totalBarHeight);
		barLayoutParam.leftMargin = yParam.leftMargin + yParam.width;
		// The bar area's bottom sits on the x axis: 218 - 162 = 56 on a 720-wide screen.
		barLayoutParam.topMargin = xParam.topMargin - barLayoutParam.height;
		barLayout = new RelativeLayout(this);
		barLayout.setLayoutParams(barLayoutParam);
		barLayout.setBackgroundColor(Color.argb(0, 0x0c, 0xe9, 0xc8));
		priceGuessResultLayout.addView(barLayout);
		
		// 需要确定 横坐标的最大刻度
		int max = Math.max(dbGuessIndex.getCountData().getPrice0To2(), dbGuessIndex.getCountData().getPrice2To4());
		max = Math.max(max, dbGuessIndex.getCountData().getPrice4To6());
		max = Math.max(max, dbGuessIndex.getCountData().getPrice6To8());
		max = Math.max(max, dbGuessIndex.getCountData().getPrice8To10());
		
		// Xmax rounds the largest count up to the next multiple of its leading power of ten: 347
		// gives 100 and then (3 + 1) * 100 = 400; 1000 gives 1000 and then 2000. Up to 10
		// (including 0) the axis ends at 10.
		int modNum = (int) Math.pow(10, ((max + "").length() - 1));
		if (max <= 10){
			Xmax = 10;
		}else{
			Xmax = (max / modNum + 1) * modNum;
		}
		
		ArrayList<Double> barCountArr = new ArrayList<Double>();
		// Buckets are listed from the 800-1000 bucket down to 0-200, so row 0 at the top is the
		// highest price and the rows match the axis labels.
		barCountArr.add(dbGuessIndex.getCountData().getPrice8To10() + 0.0);
		barCountArr.add(dbGuessIndex.getCountData().getPrice6To8() + 0.0);
		barCountArr.add(dbGuessIndex.getCountData().getPrice4To6() + 0.0);
		barCountArr.add(dbGuessIndex.getCountData().getPrice2To4() + 0.0);
		barCountArr.add(dbGuessIndex.getCountData().getPrice0To2() + 0.0);
		
		// 根据实际人数来画 bar柱
		for (int i = 0; i < totalBarCount; i ++){
			
			// Width is proportional to the count: with 300 guesses, Xmax 400 and a 400-pixel area,
			// the bar is 300 pixels; a count of zero gives a zero-width bar.
			int barWidth = (int) (barCountArr.get(i)/
					Xmax*maxBarWidth);
			RelativeLayout.LayoutParams barParam =
					new RelativeLayout.LayoutParams(barWidth,
							barHeight);
			barParam.leftMargin = 0;
			barParam.topMargin = i * barHeight;
			
			TextView bar = new TextView(this);
			bar.setLayoutParams(barParam);
			bar.setBackgroundColor(barColorArr[i%totalBarCount]);
			bar.setTextColor(Color.BLACK);
			bar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
			bar.setGravity(Gravity.CENTER);
			// The format depends on the overall maximum, so all bars share it: up to 1000 the
			// count is a whole number, above that thousands with one decimal, for example 1530
			// shows "1.5K".
			if (max <= 1000){
				DecimalFormat df = new DecimalFormat("0");
				String barStr = df.format(barCountArr.get(i));
				bar.setText(barStr + "");
			}else{
				DecimalFormat df = new DecimalFormat("0.0");
				String barStr = df.format(barCountArr.get(i)/1000);
				bar.setText(barStr +"K");
			}
			barLayout.addView(bar);
		}
		
		//从上至下按反方向画文字
		for (int i = 0; i < totalBarCount + 1; i++){
			// Labels are right-aligned and end 15/720 short of the y axis.
			int showWidth = xParam.leftMargin - global.getScreenWidth() * 15/720;
			RelativeLayout.LayoutParams showParam =
					new RelativeLayout.LayoutParams(showWidth,
							barHeight);
			showParam.leftMargin = 0;
			// Six labels sit on the row boundaries, each centered on one by subtracting half a
			// row: label i reads (5 - i) * 200, so 1000 at the top edge and 0 at the x axis.
			showParam.topMargin = i * barHeight + 
					barLayoutParam.topMargin - barHeight/2;
			TextView show = new TextView(this);
			show.setLayoutParams(showParam);
			show.setTextColor(Color.YELLOW);
			show.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
			show.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			show.setText((totalBarCount - i) * 200 + "");
			priceGuessResultLayout.addView(show);
		}
		
		// 中间带字线
		double guessAvg = dbGuessIndex.getCountData().getSumPrice() / 
				(dbGuessIndex.getCountData().getCount() + 0.0);
		
		// The average guess is sumPrice divided by the count from countData, as a double.
		int priceAvgWidth = global.getScreenWidth() * 72/720;
		int priceAvgHeight = global.getScreenWidth() * 23/720;
		RelativeLayout.LayoutParams priceAvgParam =
				new RelativeLayout.LayoutParams(priceAvgWidth,
						priceAvgHeight);
		priceAvgParam.leftMargin = barLayoutParam.leftMargin + 
				barLayoutParam.width + global.getScreenWidth() * 10/720; 
		// A price p maps to barTop + (1000 - p) / 1000 * barHeight, the same scale as the labels.
		// Average 600 on a 720-wide screen gives 56 + 64.8 = 120.8, minus half the 23-pixel label,
		// 109 after the cast.
		priceAvgParam.topMargin = (int) (barLayoutParam.topMargin +
				(1000.0 - guessAvg)/1000.0*barLayoutParam.height - priceAvgParam.height/2);
		priceAvg = new TextView(this);
		priceAvg.setLayoutParams(priceAvgParam);
		priceAvg.setBackgroundResource(R.drawable.src_guess_avg);
		priceAvg.setTextColor(Color.WHITE);
		priceAvg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		priceAvg.setGravity(Gravity.CENTER);
		priceAvg.setText(new DecimalFormat("0").format(guessAvg));
		priceGuessResultLayout.addView(priceAvg);
		
		// 粉红色线
		int width = barLayoutParam.width;
		RelativeLayout.LayoutParams avgLineParam =
				new RelativeLayout.LayoutParams(width,
						2);
		avgLineParam.leftMargin = 0;
		// The line lives inside barLayout, so the bar area's top is subtracted and half the label
		// height added back: 109 - 56 + 11 = 64, the average's height on the bar scale.
		avgLineParam.topMargin = priceAvgParam.topMargin - 
				 barLayoutParam.topMargin + priceAvgParam.height/2;
		View avgLine = new View(this);
		avgLine.setLayoutParams(avgLineParam);
		avgLine.setBackgroundColor(Color.rgb(0xe6, 0x1a, 0x99));
		barLayout.addView(avgLine);
		
		// 中间有一个大的 红点儿
		int dotWidth =  global.getScreenWidth() * 15/720;
		int dotHeight =  global.getScreenWidth() * 15/720;
		RelativeLayout.LayoutParams myPriceDotParam = 
				new RelativeLayout.LayoutParams(dotWidth,
						dotHeight);
		// The user's own guess is a dot centered on the y axis at the same price scale, so it
		// lines up with the average line and the price labels.
		myPriceDotParam.leftMargin = yParam.leftMargin - myPriceDotParam.width/2;
		myPriceDotParam.topMargin = (int) (barLayoutParam.topMargin + 
				(1000.0 - dbGuessIndex.getPrice())/1000.0 * barLayoutParam.height -
				myPriceDotParam.height/2);
		ImageView myPriceDot = new ImageView(this);
		myPriceDot.setLayoutParams(myPriceDotParam);
		myPriceDot.setBackgroundResource(R.drawable.src_guess_state_now);
		priceGuessResultLayout.addView(myPriceDot);
		
		int wrapHeight = global.getScreenWidth() * 40/720;
		RelativeLayout.LayoutParams wrapParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						wrapHeight);
		wrapParam.leftMargin = global.getScreenWidth() * 300/720;
		wrapParam.topMargin = global.getScreenWidth() * 15/720;
		RelativeLayout wrapLayout =new RelativeLayout(this);
		wrapLayout.setLayoutParams(wrapParam);
		wrapLayout.setBackgroundResource(R.drawable.corners_bg_guess_user);
		priceGuessResultLayout.addView(wrapLayout);
		
		RelativeLayout.LayoutParams niParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView ni = new TextView(this);
		ni.setLayoutParams(niParam);
		ni.setTextColor(Color.WHITE);
		ni.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		ni.setGravity(Gravity.CENTER);
		// The wording says lower or higher depending on the user's price against the average; a
		// guess equal to the average takes the higher wording.
		if (dbGuessIndex.getPrice() < guessAvg){
			ni.setText("  你猜的售价低于");
		}else{
			ni.setText("  你猜的售价高于");
		}
		ni.setId(1);
		wrapLayout.addView(ni);
		
		int comparePercentWidth = global.getScreenWidth() * 75/720;
		RelativeLayout.LayoutParams comparePercentParam =
				new RelativeLayout.LayoutParams(comparePercentWidth,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		comparePercentParam.addRule(RelativeLayout.RIGHT_OF,ni.getId());
		comparePercent = new TextView(this);
		comparePercent.setLayoutParams(comparePercentParam);
		comparePercent.setTextColor(Color.YELLOW);
		comparePercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		comparePercent.setGravity(Gravity.CENTER);
		double percent;
		// Below the average the figure is (count - countLess - 1) / count, otherwise countLess /
		// count, both times 100. With count 200 and countLess 50: 149 / 200 = 74.5% below, or
		// 25.0% above. countLess comes from the server when the guess is accepted.
		if (dbGuessIndex.getPrice() < guessAvg){
			percent = (((dbGuessIndex.getCount() - 
					dbGuessIndex.getCountLess()) + 0.0 - 1)/
					(dbGuessIndex.getCount() + 0.0))*100;
			
		}else{
			percent =  ( dbGuessIndex.getCountLess() + 0.0)/
					( dbGuessIndex.getCount() + 0.0)*100;
			
		}
		DecimalFormat df = new DecimalFormat("0.0");
		String percentStr = df.format(percent);
		comparePercent.setText(percentStr+"%");
		comparePercent.setId(2);
		wrapLayout.addView(comparePercent);
		
		RelativeLayout.LayoutParams deParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		deParam.addRule(RelativeLayout.RIGHT_OF,comparePercent.getId());
		TextView de = new TextView(this);
		de.setLayoutParams(deParam);
		de.setTextColor(Color.WHITE);
		de.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		de.setGravity(Gravity.CENTER);
		de.setText("的用户  ");
		wrapLayout.addView(de);
		
		// 对于小红点和框 加以连线
		RelativeLayout.LayoutParams lineViewParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// Line endpoints in the box's coordinates: the dot's center and the middle of the text
		// box's left edge.
		int x1 = myPriceDotParam.leftMargin + myPriceDotParam.width/2;
		int x2 = wrapParam.leftMargin;
		int y1 = myPriceDotParam.topMargin + myPriceDotParam.height/2;
		int y2 = wrapParam.topMargin + wrapParam.height/2; 
		AddLineImageView lineView = new AddLineImageView(this,x1,x2,y1,y2);
		lineView.setLayoutParams(lineViewParam);
		priceGuessResultLayout.addView(lineView);
		
		// The connecting line was added after the dot, so the dot is raised to draw over the
		// line's end.
		priceGuessResultLayout.bringChildToFront(myPriceDot);
		
	}

	private void initColorGuessResultView(RelativeLayout.LayoutParams shareParam) {
		// 外框
		RelativeLayout.LayoutParams colorResultParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 608/720,
						global.getScreenWidth() * 250/720);
		// Same geometry as the price box, so switching tabs swaps two boxes in one spot.
		colorResultParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		colorResultParam.topMargin = shareParam.topMargin + shareParam.height +
				global.getScreenWidth() * 5/720;
		colorGuseeResultLayout = new RelativeLayout(this);
		colorGuseeResultLayout.setLayoutParams(colorResultParam);
		colorGuseeResultLayout.setBackgroundResource(R.drawable.bj_guess_result);
		guessResultLayout.addView(colorGuseeResultLayout);
		
		// 圆饼图
		RelativeLayout.LayoutParams pieChartParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 185/720, 
						global.getScreenWidth() * 185/720);
		pieChartParam.leftMargin = global.getScreenWidth() * 45/720;
		pieChartParam.topMargin = global.getScreenWidth() * 20/720;
		// Pie chart of the three color shares; its data and styling are set by generatePi at the
		// end of this method.
		colorPeiChart = new PieChart(this,Color.rgb(0x0a, 0x16, 0x27));
		colorPeiChart.setLayoutParams(pieChartParam);
		colorGuseeResultLayout.addView(colorPeiChart);
		
		// 饼图的底下提示语
		RelativeLayout.LayoutParams colorTipParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 242/720,
						global.getScreenWidth() * 18/720);
		colorTipParam.leftMargin = pieChartParam.leftMargin + 
				pieChartParam.width/2 - colorTipParam.width/2;
		colorTipParam.topMargin = pieChartParam.topMargin + 
				pieChartParam.height + global.getScreenWidth()*15/720;
		View colorTip = new View(this);
		colorTip.setLayoutParams(colorTipParam);
		colorTip.setBackgroundResource(R.drawable.src_guess_color_guide);
		colorGuseeResultLayout.addView(colorTip);
		
		// 右边的用户选择
		RelativeLayout.LayoutParams wrapParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						global.getScreenWidth() * 40/720);
		wrapParam.leftMargin = pieChartParam.leftMargin + pieChartParam.width + 
				global.getScreenWidth() * 15/720;
		wrapParam.topMargin = global.getScreenWidth() * 25/720;
		RelativeLayout wrapLayout =new RelativeLayout(this);
		wrapLayout.setLayoutParams(wrapParam);
		wrapLayout.setBackgroundResource(R.drawable.corners_bg_guess_user);
		colorGuseeResultLayout.addView(wrapLayout);
		
		RelativeLayout.LayoutParams niParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView ni = new TextView(this);
		ni.setLayoutParams(niParam);
		ni.setTextColor(Color.WHITE);
		ni.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		ni.setGravity(Gravity.CENTER);
		ni.setText("  你喜欢");
		ni.setId(1);
		wrapLayout.addView(ni);
		
		RelativeLayout.LayoutParams productParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 75/720,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		productParam.addRule(RelativeLayout.RIGHT_OF,ni.getId());
		productName = new TextView(this);
		productName.setLayoutParams(productParam);
		productName.setTextColor(Color.YELLOW);
		productName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		productName.setGravity(Gravity.CENTER);
		// The product name follows the user's color code; a code outside the three leaves the text
		// empty.
		if (DAHUANGFENG.equals(dbGuessIndex.getColor())){
			productName.setText("大黄蜂");
		}else if (BATIANHEI.equals(dbGuessIndex.getColor())){
			productName.setText("霸天黑");
		}else if (QICHEYIN.equals(dbGuessIndex.getColor())){
			productName.setText("汽车银");
		}
		productName.setId(2);
		wrapLayout.addView(productName);
		
		RelativeLayout.LayoutParams genParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		genParam.addRule(RelativeLayout.RIGHT_OF,productName.getId());
		TextView gen = new TextView(this);
		gen.setLayoutParams(genParam);
		gen.setTextColor(Color.WHITE);
		gen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		gen.setGravity(Gravity.CENTER);
		gen.setText("跟");
		gen.setId(3);
		wrapLayout.addView(gen);
		
		RelativeLayout.LayoutParams productPercentParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 65/720,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		productPercentParam.addRule(RelativeLayout.RIGHT_OF,gen.getId());
		yourPercent = new TextView(this);
		yourPercent.setLayoutParams(productPercentParam);
		yourPercent.setTextColor(Color.YELLOW);
		yourPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		yourPercent.setGravity(Gravity.CENTER);
		// Share of all guesses that picked the user's color, over countData's count: 30 of 120
		// gives 25.0%. It stays 0 for an unknown color code.
		double percent = 0;
		if (DAHUANGFENG.equals(dbGuessIndex.getColor())){
			percent = (dbGuessIndex.getCountData().getColor1() + 0.0)/
					(dbGuessIndex.getCountData().getCount() + 0.0) * 100;
			
		}else if (BATIANHEI.equals(dbGuessIndex.getColor())){
			percent = (dbGuessIndex.getCountData().getColor2() + 0.0)/
					(dbGuessIndex.getCountData().getCount() + 0.0) * 100;
			
		}else if (QICHEYIN.equals(dbGuessIndex.getColor())){
			percent = (dbGuessIndex.getCountData().getColor3() + 0.0)/
					(dbGuessIndex.getCountData().getCount() + 0.0) * 100;
			
		}
		DecimalFormat df = new DecimalFormat("0.0");
		String percentStr = df.format(percent);
		yourPercent.setText(percentStr+ "%");
		yourPercent.setId(4);
		wrapLayout.addView(yourPercent);
		
		RelativeLayout.LayoutParams deParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		deParam.addRule(RelativeLayout.RIGHT_OF,yourPercent.getId());
		TextView de = new TextView(this);
		de.setLayoutParams(deParam);
		de.setTextColor(Color.WHITE);
		de.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
		de.setGravity(Gravity.CENTER);
		de.setText("的用户选择一样  ");
		wrapLayout.addView(de);
		
		
		// 下面 是三个人的百分比形式
		// 整体的layout
		int personWidth = global.getScreenWidth() * 80/720;
		int personHeight = global.getScreenWidth() * 80/720;
		RelativeLayout.LayoutParams personLayoutParam =
				new RelativeLayout.LayoutParams(personWidth*3,
						personHeight);
		// Strip of three person icons, 80/720 square each, placed to the right of the pie chart
		// and below the text box.
		personLayoutParam.leftMargin = pieChartParam.leftMargin + pieChartParam.width +
				global.getScreenWidth() * 85/720;
		personLayoutParam.topMargin = wrapParam.topMargin + wrapParam.height +
				global.getScreenWidth() * 35/720;
		RelativeLayout personLayout =new RelativeLayout(this);
		personLayout.setLayoutParams(personLayoutParam);
		personLayout.setBackgroundColor(Color.rgb(0xd3, 0xd3, 0xd3));
		colorGuseeResultLayout.addView(personLayout);
		
		// 先画个人
		RelativeLayout.LayoutParams firstPersonParam =
				new RelativeLayout.LayoutParams(personWidth,
						personHeight);
		View firstPerson = new View(this);
		firstPerson.setLayoutParams(firstPersonParam);
		firstPerson.setBackgroundResource(R.drawable.src_guess_person);
		personLayout.addView(firstPerson);
		
		// 几个人的百分比
		double yellowPer = (dbGuessIndex.getCountData().getColor1() + 0.0) /
				(dbGuessIndex.getCountData().getCount() + 0.0) * 100;
		// Per-color shares in percent. The icons show them left to right as silver (color3), black
		// (color2) and yellow (color1).
		double blackPer = (dbGuessIndex.getCountData().getColor2() + 0.0) /
				(dbGuessIndex.getCountData().getCount() + 0.0) * 100;
		double sliverPer = (dbGuessIndex.getCountData().getColor3() + 0.0) /
				(dbGuessIndex.getCountData().getCount() + 0.0) * 100;
		
		// 单独给出一个灰色的
		RelativeLayout.LayoutParams sliverParam =
				new RelativeLayout.LayoutParams(personWidth,
						personHeight);
		// Each fill is a full-size block pushed down by the unshared part: at 80 pixels and 25%,
		// topMargin = 80 * 0.75 = 60, so only the bottom 20 pixels lie inside the strip's bounds.
		sliverParam.topMargin = (int) 
				(personHeight * (1 - sliverPer/100));
		sliverFill = new View(this);
		sliverFill.setLayoutParams(sliverParam);
		sliverFill.setBackgroundColor(Color.rgb(0x73, 0x73, 0x73));
		
		personLayout.addView(sliverFill);
		// Each icon is raised above its fill so the icon draws over the colored block.
		personLayout.bringChildToFront(firstPerson);
		
		// 黑色
		RelativeLayout.LayoutParams secondPersonParam =
				new RelativeLayout.LayoutParams(personWidth,
						personHeight);
		// The second and third icons and fills are offset by one and two icon widths.
		secondPersonParam.leftMargin = firstPersonParam.width;
		View secondPerson = new View(this);
		secondPerson.setLayoutParams(secondPersonParam);
		secondPerson.setBackgroundResource(R.drawable.src_guess_person);
		personLayout.addView(secondPerson);
		
		// 黑色的
		RelativeLayout.LayoutParams blackParam =
				new RelativeLayout.LayoutParams(personWidth,
						personHeight);
		blackParam.topMargin = (int) 
				(personHeight * (1 - blackPer/100));
		blackParam.leftMargin = secondPersonParam.leftMargin;
		blackFill = new View(this);
		blackFill.setLayoutParams(blackParam);
		blackFill.setBackgroundColor(Color.BLACK);
		
		personLayout.addView(blackFill);
		personLayout.bringChildToFront(secondPerson);
		
		// 黄色
		RelativeLayout.LayoutParams thirdPersonParam =
				new RelativeLayout.LayoutParams(personWidth,
						personHeight);
		thirdPersonParam.leftMargin = firstPersonParam.width * 2;
		View thirdPerson = new View(this);
		thirdPerson.setLayoutParams(thirdPersonParam);
		thirdPerson.setBackgroundResource(R.drawable.src_guess_person);
		personLayout.addView(thirdPerson);
		
		RelativeLayout.LayoutParams yellowParam =
				new RelativeLayout.LayoutParams(personWidth,
						personHeight);
		yellowParam.topMargin = (int) 
				(personHeight * (1 - yellowPer/100));
		yellowParam.leftMargin = thirdPersonParam.leftMargin;
		yellowFill = new View(this);
		yellowFill.setLayoutParams(yellowParam);
		yellowFill.setBackgroundColor(Color.rgb(0xff, 0xd2, 00));
		personLayout.addView(yellowFill);
		personLayout.bringChildToFront(thirdPerson);

		
		RelativeLayout.LayoutParams sliverPercentParam =
				new RelativeLayout.LayoutParams(personWidth,
						global.getScreenWidth() * 30/720);
		sliverPercentParam.leftMargin = personLayoutParam.leftMargin;
		sliverPercentParam.topMargin = personLayoutParam.topMargin + 
				personLayoutParam.height;
		sliverPercent = new TextView(this);
		sliverPercent.setLayoutParams(sliverPercentParam);
		sliverPercent.setTextColor(Color.CYAN);
		sliverPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		sliverPercent.setGravity(Gravity.CENTER);
		// The percentages under the icons use the same one-decimal format as the text box.
		String sliverPerStr = df.format(sliverPer);
		sliverPercent.setText(sliverPerStr+"%");
		colorGuseeResultLayout.addView(sliverPercent);
		
		RelativeLayout.LayoutParams blackPercentParam =
				new RelativeLayout.LayoutParams(personWidth,
						sliverPercentParam.height);
		blackPercentParam.leftMargin = sliverPercentParam.leftMargin + personWidth;
		blackPercentParam.topMargin = sliverPercentParam.topMargin;
		blackPercent = new TextView(this);
		blackPercent.setLayoutParams(blackPercentParam);
		blackPercent.setTextColor(Color.CYAN);
		blackPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		blackPercent.setGravity(Gravity.CENTER);
		String blackPerStr = df.format(blackPer);
		blackPercent.setText(blackPerStr+"%");
		colorGuseeResultLayout.addView(blackPercent);
		
		RelativeLayout.LayoutParams yellowPercentParam =
				new RelativeLayout.LayoutParams(personWidth,
						sliverPercentParam.height);
		yellowPercentParam.leftMargin = sliverPercentParam.leftMargin + personWidth * 2;
		yellowPercentParam.topMargin = sliverPercentParam.topMargin;
		yellowPercent = new TextView(this);
		yellowPercent.setLayoutParams(yellowPercentParam);
		yellowPercent.setTextColor(Color.CYAN);
		yellowPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		yellowPercent.setGravity(Gravity.CENTER);
		String yellowPerStr = df.format(yellowPer);
		yellowPercent.setText(yellowPerStr + "%");
		colorGuseeResultLayout.addView(yellowPercent);
		
		// The chart is filled only after colorPeiChart has been created and added above.
		generatePi();
	}
	
	private void generatePi() {
        // Chart colors come from the library template's RALBELIA_COLORS set, applied to the single
        // data set built below.
        ColorTemplate ct = new ColorTemplate();
        ct.addDataSetColors(ColorTemplate.RALBELIA_COLORS, this);

        colorPeiChart.setColorTemplate(ct);
        // Y values and center text are first turned on here and turned off again below; the later
        // false calls are the ones in effect.
        colorPeiChart.setDrawYValues(true);
        colorPeiChart.setDrawCenterText(true);
        colorPeiChart.setDescription("");
        colorPeiChart.setDrawHoleEnabled(true);
        colorPeiChart.setDrawXValues(true);
        colorPeiChart.setUsePercentValues(false);
        
        colorPeiChart.setGraphOffsets(0, 0, 0, 0);
        // Start angle -90 makes the first slice begin at the top of the circle.
        colorPeiChart.setStartAngle(-90);    
        
        colorPeiChart.setTouchEnabled(false);  
        colorPeiChart.setDrawYValues(false);
        colorPeiChart.setDrawCenterText(false);
        
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        
        // Same shares as the icons, as floats, since chart entries take float values.
        float yellowPer = (float) ((dbGuessIndex.getCountData().getColor1() + 0.0)/
        		(dbGuessIndex.getCountData().getCount() + 0.0) * 100);
		float blackPer =(float) ((dbGuessIndex.getCountData().getColor2() + 0.0)/
        		(dbGuessIndex.getCountData().getCount() + 0.0) * 100);
		float sliverPer = (float) ((dbGuessIndex.getCountData().getColor3() + 0.0)/
        		(dbGuessIndex.getCountData().getCount() + 0.0) * 100);
       
        // Entries use x indexes 0, 1, 2 in yellow, black, silver order, so slice colors follow the
        // template's first three colors.
        yVals1.add(new Entry(yellowPer, 0));
        yVals1.add(new Entry(blackPer, 1));
        yVals1.add(new Entry(sliverPer, 2));

        ArrayList<String> xVals = new ArrayList<String>();
        
        // The three x labels are empty, so the slices show no names; the legend image under the
        // chart names them.
        for (int i = 0; i < 3; i++) {
            xVals.add("");
        }
        
        // Pie entries go into one data set, and ChartData pairs them with the three x labels by
        // index.
        DataSet set1 = new DataSet(yVals1, 0);
      
        ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
        dataSets.add(set1);

        ChartData data = new ChartData(xVals, dataSets);

        colorPeiChart.setData(data);
        // Clearing highlights and invalidating makes the chart draw the new data on the next
        // frame.
        colorPeiChart.highlightValues(null);
        colorPeiChart.invalidate();
    }
	
	private void initLimitView() {
		// Reservation panel in the same slot as the input and result panels: a count of remaining
		// places, an offer line, a struck-through original price, a reservation price and a button
		// to the order screen.
		RelativeLayout.LayoutParams limitLayoutParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						global.getScreenWidth() * 400/720);
		limitLayoutParam.topMargin = global.getScreenWidth() * 705/720;
		limitBuyLayout = new RelativeLayout(this);
		limitBuyLayout.setLayoutParams(limitLayoutParam);
		limitBuyLayout.setBackgroundColor(Color.argb(0, 67, 109, 200));
		guessContentLayout.addView(limitBuyLayout);
		
		// 标题
		RelativeLayout.LayoutParams resultTitleParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 335/720,
						global.getScreenWidth() * 37/720);
		resultTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		View resultTitle = new View(this);
		resultTitle.setLayoutParams(resultTitleParam);
		resultTitle.setBackgroundResource(R.drawable.src_guess_limit_reserve);
		limitBuyLayout.addView(resultTitle);
		
		// 分享按钮
		RelativeLayout.LayoutParams shareParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 85/720,
						global.getScreenWidth() * 53/720);
		shareParam.leftMargin = global.getScreenWidth() - shareParam.width 
				- global.getScreenWidth() * 80/720;
		Button shareBtn = new Button(this);
		shareBtn.setLayoutParams(shareParam);
		shareBtn.setBackgroundResource(R.drawable.selector_guess_share);
		shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isShare = true;
			}
		});
		limitBuyLayout.addView(shareBtn);
		
		// 彩金 矩形框
		// 背景
		RelativeLayout.LayoutParams leftBgParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 306/720,
						global.getScreenWidth() * 43/720);
		// The count box is centered horizontally, 40/720 below the share button.
		leftBgParam.leftMargin = (global.getScreenWidth() - leftBgParam.width)/2;
		leftBgParam.topMargin = shareParam.topMargin + shareParam.height +
				global.getScreenWidth() * 40/720;
		RelativeLayout leftBg =new RelativeLayout(this);
		leftBg.setLayoutParams(leftBgParam);
		leftBg.setBackgroundResource(R.drawable.src_guess_limit_left_bg);
		limitBuyLayout.addView(leftBg);
		
		// 显示剩余的名额
		RelativeLayout.LayoutParams limitLeftTVParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 125/720,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// The count text sits inside the box, 65/720 from its left edge.
		limitLeftTVParam.leftMargin = global.getScreenWidth() * 65/720;
		limitLeftTV = new TextView(this);
		limitLeftTV.setLayoutParams(limitLeftTVParam);
		limitLeftTV.setBackgroundColor(Color.argb(0, 122, 22, 213));
		limitLeftTV.setTextColor(Color.RED);
		limitLeftTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		limitLeftTV.setGravity(Gravity.CENTER);
		limitLeftTV.setText("1000");
		limitLeftTV.setTypeface(Typeface.DEFAULT_BOLD);
		leftBg.addView(limitLeftTV);
		
		// 字 和 金钱 icon
		RelativeLayout.LayoutParams goodNewsParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						global.getScreenWidth() * 30/720);
		goodNewsParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		goodNewsParam.topMargin = leftBgParam.topMargin + leftBgParam.height + 
				global.getScreenWidth() * 20/720;
		RelativeLayout goodNewsLayout =new RelativeLayout(this);
		goodNewsLayout.setLayoutParams(goodNewsParam);
		limitBuyLayout.addView(goodNewsLayout);
		
		RelativeLayout.LayoutParams goodNewsImageParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 70/720,
						global.getScreenWidth() * 30/720);
		View goodNewsImage = new View(this);
		goodNewsImage.setLayoutParams(goodNewsImageParam);
		goodNewsImage.setBackgroundResource(R.drawable.src_guess_limit_good_news);
		goodNewsLayout.addView(goodNewsImage);
		
		RelativeLayout.LayoutParams qianParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// The first text starts right after the image; the rest of the line is chained with
		// RIGHT_OF through IDs 1 to 4, which are unique inside goodNewsLayout.
		qianParam.leftMargin = goodNewsImageParam.width;
		TextView qian = new TextView(this);
		qian.setLayoutParams(qianParam);
		qian.setTextColor(Color.LTGRAY);
		qian.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		qian.setGravity(Gravity.CENTER);
		qian.setText(" 前");
		qian.setId(1);
		goodNewsLayout.addView(qian);
		
		RelativeLayout.LayoutParams _200Param =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// Each RIGHT_OF rule points at the view added before it, so the pieces of the line flow
		// left to right.
		_200Param.addRule(RelativeLayout.RIGHT_OF,qian.getId());
		TextView _200TV = new TextView(this);
		_200TV.setLayoutParams(_200Param);
		_200TV.setTextColor(Color.YELLOW);
		_200TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		_200TV.setGravity(Gravity.CENTER);
		_200TV.setId(2);
		_200TV.setText("200");
		goodNewsLayout.addView(_200TV);
		
		RelativeLayout.LayoutParams enjoyParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		enjoyParam.addRule(RelativeLayout.RIGHT_OF,_200TV.getId());
		TextView enjoy = new TextView(this);
		enjoy.setLayoutParams(enjoyParam);
		enjoy.setTextColor(Color.LTGRAY);
		enjoy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		enjoy.setGravity(Gravity.CENTER);
		enjoy.setId(3);
		enjoy.setText("名预约的客户可享受立减");
		goodNewsLayout.addView(enjoy);
		
		RelativeLayout.LayoutParams _100Param =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		_100Param.addRule(RelativeLayout.RIGHT_OF,enjoy.getId());
		TextView _100TV = new TextView(this);
		_100TV.setLayoutParams(_100Param);
		_100TV.setTextColor(Color.YELLOW);
		_100TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		_100TV.setGravity(Gravity.CENTER);
		_100TV.setId(4);
		_100TV.setText("100");
		goodNewsLayout.addView(_100TV);
		
		RelativeLayout.LayoutParams yuanParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		yuanParam.addRule(RelativeLayout.RIGHT_OF,_100TV.getId());
		TextView yuan = new TextView(this);
		yuan.setLayoutParams(yuanParam);
		yuan.setTextColor(Color.LTGRAY);
		yuan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		yuan.setGravity(Gravity.CENTER);
		yuan.setText("元优惠");
		goodNewsLayout.addView(yuan);
		
		// 划去的原价 以及 最后的 红色的预约价格
		RelativeLayout.LayoutParams priceLayoutParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						global.getScreenWidth() * 50/720);
		priceLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		priceLayoutParam.topMargin = goodNewsParam.topMargin + goodNewsParam.height +
				global.getScreenWidth() * 10/720;
		RelativeLayout priceLayout =new RelativeLayout(this);
		priceLayout.setLayoutParams(priceLayoutParam);
		limitBuyLayout.addView(priceLayout);

		RelativeLayout.LayoutParams originPriceLayoutParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout originPriceLayout = new RelativeLayout(this);
		originPriceLayout.setLayoutParams(originPriceLayoutParam);
		// ID 5 lets the reservation text be placed right of the whole original-price group; IDs 6
		// to 8 anchor the views inside their own containers.
		originPriceLayout.setId(5);
		priceLayout.addView(originPriceLayout);
		
		RelativeLayout.LayoutParams yuanjiaParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView yuanjia = new TextView(this);
		yuanjia.setLayoutParams(yuanjiaParam);
		yuanjia.setTextColor(Color.GRAY);
		yuanjia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		yuanjia.setGravity(Gravity.CENTER);
		yuanjia.setText("酷车侠原价：");
		// Paint.setFlags replaces the paint's whole flag set with the strike-through flag, which
		// draws a line through the text.
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		yuanjia.setId(6);
		originPriceLayout.addView(yuanjia);
		
		RelativeLayout.LayoutParams originPriceTVParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// The original price sits right of its label inside the struck-through group.
		originPriceTVParam.addRule(RelativeLayout.RIGHT_OF,yuanjia.getId());
		originPriceTV = new TextView(this);
		originPriceTV.setLayoutParams(originPriceTVParam);
		originPriceTV.setTextColor(Color.GRAY);
		originPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		originPriceTV.setGravity(Gravity.CENTER);
		originPriceTV.setText("699元");
		originPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originPriceTV.setId(7);
		originPriceLayout.addView(originPriceTV);
		
		// 预约价格
		RelativeLayout.LayoutParams yuyueParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// The reservation label follows the original-price group, and the red price follows that
		// label.
		yuyueParam.addRule(RelativeLayout.RIGHT_OF,originPriceLayout.getId());
		TextView yuyue = new TextView(this);
		yuyue.setLayoutParams(yuyueParam);
		yuyue.setTextColor(Color.LTGRAY);
		yuyue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		yuyue.setGravity(Gravity.CENTER);
		yuyue.setText(" 预约售价：");
		yuyue.setId(8);
		priceLayout.addView(yuyue);
		
		RelativeLayout.LayoutParams preBuyParam =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		preBuyParam.addRule(RelativeLayout.RIGHT_OF,yuyue.getId());
		preBuyPriceTV = new TextView(this);
		preBuyPriceTV.setLayoutParams(preBuyParam);
		preBuyPriceTV.setTextColor(Color.RED);
		preBuyPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		preBuyPriceTV.setGravity(Gravity.CENTER);
		preBuyPriceTV.setText("649元");
		priceLayout.addView(preBuyPriceTV);
		
		// 预约的btn
		RelativeLayout.LayoutParams preBuyBtnParam =
				new RelativeLayout.LayoutParams(global.getScreenWidth() * 180/720,
						global.getScreenWidth() * 85/720);
		preBuyBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		preBuyBtnParam.topMargin = priceLayoutParam.topMargin + priceLayoutParam.height
				+ global.getScreenWidth() * 25/720;
		Button preBuyBtn = new Button(this);
		preBuyBtn.setLayoutParams(preBuyBtnParam);
		preBuyBtn.setBackgroundResource(R.drawable.selector_guess_limit_buy);
		// Opens the same order screen as the buy-now image with request code 0, so result 216 is
		// handled the same way.
		preBuyBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuessActivity.this, OrderCreateActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		limitBuyLayout.addView(preBuyBtn);
	}

	// 用户选择之后 的点击事件
	private void commitUserGuess(){  // 提交用户 选择之后 的请求
		// Posts the guess as JSON in the form field ralbeliaData with a 10 s timeout. Success ends
		// in message 48; failures, a wrong flag and JSON errors end in message 0.
		try{
			// 先给出一个Json
			JSONObject jsonObject = new JSONObject();
			// The request envelope: type and consultCommentType name the action, the two user IDs
			// come from global, and price is the raw field text together with the chosen color
			// code.
			jsonObject.put("type", "CONSULT_COMMENT");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("consultCommentType", "GUESS_COMMIT");
			jsonObject.put("price", guessPriceET.getText().toString());
			jsonObject.put("color", choosedColor);
			
			RequestParams params = new RequestParams();
			// The whole JSON travels as a string in the ralbeliaData form field of the POST.
			params.put("ralbeliaData", jsonObject.toString());
			
			System.out.println("生成的json 是 " + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			// Ten-second timeout; a timeout ends in onFailure and so in message 0.
			client.setTimeout(10000);
			// The response is handled by the callbacks below, and each path ends with exactly one
			// message to guessHandler.
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler(){

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							
							System.out.println("失败了");
							
							Message msg = new Message();
							msg.what = 0;
							guessHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// String error bodies are routed to the JSON variant with null, so
							// both failure kinds post message 0.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							
							System.out.println("成功接收到了 " + response.toString());
							
							// 处理response
							try {
								// The reply must carry flag "1000" and type "CONSULT_COMMENT"; a
								// missing key throws JSONException, which the catch turns into
								// message 0.
								if (response.get("flag").equals("1000")
									&& response.get("type").equals("CONSULT_COMMENT")){
									JSONObject dataObject = response.getJSONObject("data");
									int typeValue = dataObject.getInt("type");
									// Only data type 100 means the guess was stored; 102 and every
									// other value post message 0.
									if (typeValue == 100){
										
										// 更新dbGuessIndex
										dbGuessIndex.setGuess(true);  // 已经参与竞猜
										// Server counts are mirrored locally so the result panel
										// shows this guess without another request: the
										// participant count and countData's count each go up by
										// one.
										dbGuessIndex.setCount(dbGuessIndex.getCount() + 1); //参与竞猜+1
										
										// 更新countData
										dbGuessIndex.getCountData().setCount(dbGuessIndex.getCountData().getCount() + 1);
										int guessPrice = Integer.parseInt(guessPriceET.getText().toString());
										// Upper bounds are inclusive: a guess of 200 counts in
										// 0-200 and 201 in 200-400. Accepted guesses run from 1 to
										// 999, so each lands in one of the five buckets.
										if (guessPrice <= 200){
											dbGuessIndex.getCountData().setPrice0To2(dbGuessIndex.getCountData().getPrice0To2() + 1);
										}else if (guessPrice <= 400){
											dbGuessIndex.getCountData().setPrice2To4(dbGuessIndex.getCountData().getPrice2To4() + 1);
										}else if (guessPrice <= 600){
											dbGuessIndex.getCountData().setPrice4To6(dbGuessIndex.getCountData().getPrice4To6() + 1);
										}else if (guessPrice <= 800){
											dbGuessIndex.getCountData().setPrice6To8(dbGuessIndex.getCountData().getPrice6To8() + 1);
										}else if (guessPrice <= 1000){
											dbGuessIndex.getCountData().setPrice8To10(dbGuessIndex.getCountData().getPrice8To10() + 1);
										}
										// The sum grows by the guess so the average in the price
										// results includes it.
										dbGuessIndex.getCountData().setSumPrice(dbGuessIndex.getCountData().getSumPrice() + guessPrice);
										if (DAHUANGFENG.equals(choosedColor)){
											dbGuessIndex.getCountData().setColor1(dbGuessIndex.getCountData().getColor1() + 1);
										}else if (BATIANHEI.equals(choosedColor)){
											dbGuessIndex.getCountData().setColor2(dbGuessIndex.getCountData().getColor2() + 1);
										}else if (QICHEYIN.equals(choosedColor)){
											dbGuessIndex.getCountData().setColor3(dbGuessIndex.getCountData().getColor3() + 1);
										}
												
										// 更新自身的
										dbGuessIndex.setPrice(guessPrice); //用户猜的价格
										dbGuessIndex.setColor(choosedColor); //用户猜的颜色
										// countLess from the reply feeds the percentage in the
										// price results.
										dbGuessIndex.setCountLess(dataObject.getInt("countLess"));
										
										// 给handler发送数据
										Message msg = new Message();
										// Posted after every field is updated, because case 48
										// builds the results straight from dbGuessIndex.
										msg.what = 48;
										guessHandler.sendMessage(msg);
										
									}else if (typeValue == 102){ 
										// A data type of 102 takes the same failure path as any
										// other unaccepted value.
										Message msg = new Message();
										msg.what = 0;
										guessHandler.sendMessage(msg);
									}else{
										Message msg = new Message();
										msg.what = 0;
										guessHandler.sendMessage(msg);
									}
								}else{
									Message msg = new Message();
									msg.what = 0;
									guessHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								
								Message msg = new Message();
								msg.what = 0;
								guessHandler.sendMessage(msg);
							}
						}
				
			});
		}catch(JSONException e){
			// A failure while building the JSON also posts message 0, so the progress dialog is
			// still dismissed.
			e.printStackTrace();
			
			Message msg = new Message();
			msg.what = 0;
			guessHandler.sendMessage(msg);
		}
	}
	
	// 友盟初始化调用
	private void initShare(){
		// The service is fetched with the descriptor "com.umeng.share", and the listed platforms
		// are removed from the share panel.
		mController =
				UMServiceFactory.getUMSocialService("com.umeng.share",
						RequestType.SOCIAL);
		// 移除不需要的分享平台
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.DOUBAN);
	}
	
	// 请求得到share的url
	private void askForGuessShareUrl() {
		try{
			// 先给出一个Json
			JSONObject jsonObject = new JSONObject();
			// Same envelope as the commit but with GUESS_SHARE and no price or color; the reply
			// carries the URL to share.
			jsonObject.put("type", "CONSULT_COMMENT");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("consultCommentType", "GUESS_SHARE");
			
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			
			System.out.println("生成的json 是 " + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler(){

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							
							System.out.println("失败了");
							
							Message msg = new Message();
							msg.what = 0;
							guessHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							
							System.out.println("成功接收到了 " + response.toString());
							
							// 处理response
							try {
								// The same flag, type and data-type checks as the commit; every
								// other outcome posts message 0, where isShare picks the share
								// failure text.
								if (response.get("flag").equals("1000")
									&& response.get("type").equals("CONSULT_COMMENT")){
									JSONObject dataObject = response.getJSONObject("data");
									int typeValue = dataObject.getInt("type");
									if (typeValue == 100){
										// The URL must be stored before the message, because the
										// shareRequestSuccess case builds the share image and
										// target from shareURL.
										shareURL = dataObject.getString("shareUrl");
										
										// 给handler发送数据
										Message msg = new Message();
										msg.what = shareRequestSuccess;
										guessHandler.sendMessage(msg);
										
									}else if (typeValue == 102){ 
										Message msg = new Message();
										msg.what = 0;
										guessHandler.sendMessage(msg);
									}else{
										Message msg = new Message();
										msg.what = 0;
										guessHandler.sendMessage(msg);
									}
								}else{
									Message msg = new Message();
									msg.what = 0;
									guessHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								
								Message msg = new Message();
								msg.what = 0;
								guessHandler.sendMessage(msg);
							}
						}
				
			});
		}catch(JSONException e){
			// A JSON build failure ends in message 0, which dismisses the loading dialog and shows
			// the share failure text.
			e.printStackTrace();
			
			Message msg = new Message();
			msg.what = 0;
			guessHandler.sendMessage(msg);
		}
	}
}
