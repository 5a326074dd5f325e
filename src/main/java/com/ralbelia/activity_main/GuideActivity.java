/*
 * Shows a three-page swipeable introduction: each page is a full-screen background image, and the
 * last page carries a start button that opens MainActivity and closes this screen. Below the
 * pager, three dot indicators mark the current page. generateTipImageArr rebuilds a shared list of
 * dot drawables, green for the selected index and white for the rest, and the page-change listener
 * then applies that list to the dots. Before any view is built, onCreate makes sure Global holds a
 * usable screen height, because every size here scales from it.
 */
package com.ralbelia.activity_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	
	private Global global;
	
	private RelativeLayout guideLayout;//页面资源RelativeLayout
	//ViewPager相关
	private ViewPager guideViewPager;//导航滚动页ViewPager
	/**
	 * The adapter serves pages straight out of pagerViewArr by position instead of creating new
	 * views.
	 */
	private PagerAdapter guidePagerAdapter;//负责链接ViewPager和内容页RelativeLayout的中间件
	/**
	 * Holds the three page layouts in display order, so list index equals pager position.
	 */
	private ArrayList<RelativeLayout> pagerViewArr;//每一页的内容页RelativeLayout组成的列表
	//小圆点相关
	private ImageView firstDot;
	/**
	 * The dot fields are assigned late in initGuideView. The page listener dereferences them,
	 * which works because they exist before the user can swipe.
	 */
	private ImageView secondDot;
	private ImageView thirdDot;
	/**
	 * Rebuilt by generateTipImageArr: entry i is the drawable for the dot of page i.
	 */
	private ArrayList<Integer> tipImageArr;//每一页对应的小圆点资源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_guide);
		
		global = (Global)getApplication();
		// A height no larger than the status bar is treated as not measured. The fallback is the
		// saved "screenHeight" preference, and if that is also too small, the current display
		// height.
		if(global.getScreenHeight() <= SystemUtils.getStatusBarHeight(this)){
			System.out.println("获取屏幕分辩率失败了");
			DisplayMetrics dm = new DisplayMetrics();//初始化界面尺寸设定类
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			SharedPreferences preferences = getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
			// The display height is also the default when the preference was never stored.
			int screenHeight = preferences.getInt("screenHeight", dm.heightPixels);
			if(screenHeight <= SystemUtils.getStatusBarHeight(this)){
				screenHeight = dm.heightPixels;
			}
			global.setScreenHeight(screenHeight);
		}
		
		// tipImageArr must exist before initGuideView, which fills it through generateTipImageArr.
		guideLayout = (RelativeLayout) findViewById(R.id.guide_relative_layout);
		tipImageArr = new ArrayList<Integer>();
		initGuideView();
	}
	
	
	private void initGuideView(){
		pagerViewArr = new ArrayList<RelativeLayout>();
		
		// One LayoutParams object is shared by all three pages, since each is exactly
		// screen-sized.
		RelativeLayout.LayoutParams everyLayoutParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight());
		
		RelativeLayout firstLayout = new RelativeLayout(getApplicationContext());
		firstLayout.setLayoutParams(everyLayoutParam);
		firstLayout.setBackgroundResource(R.drawable.src_guide_1);
		
		RelativeLayout secondLayout = new RelativeLayout(getApplicationContext());
		secondLayout.setLayoutParams(everyLayoutParam);
		secondLayout.setBackgroundResource(R.drawable.src_guide_2);
		
		RelativeLayout thirdLayout = new RelativeLayout(getApplicationContext());
		thirdLayout.setLayoutParams(everyLayoutParam);
		thirdLayout.setBackgroundResource(R.drawable.src_guide_3);
		
		/**
		 * 进入主界面的“开始车保宝”按钮 TextView toMainBtn
		 */
		RelativeLayout.LayoutParams toMainBtnParam = 
				new RelativeLayout.LayoutParams(
						global.getScreenWidth()*169/720, global.getScreenWidth()*74/720);
		// Width and height both scale with the screen width, 169/720 and 74/720, so the button
		// keeps its aspect ratio. Its top sits at 890/1280 of the height, which is 890 px on a
		// 1280 screen.
		toMainBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		toMainBtnParam.topMargin = global.getScreenHeight()*890/1280;
		TextView toMainBtn = new TextView(getApplicationContext());
		toMainBtn.setLayoutParams(toMainBtnParam);
		toMainBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		toMainBtn.setTextColor(Color.CYAN);
		toMainBtn.setGravity(Gravity.CENTER);
		toMainBtn.setBackgroundResource(R.drawable.src_guide_start);
		toMainBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设定为粗体文字
		toMainBtn.setOnClickListener(new OnClickListener(){	
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the guide from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		});
		thirdLayout.addView(toMainBtn);
		
		pagerViewArr.add(firstLayout);
		pagerViewArr.add(secondLayout);
		pagerViewArr.add(thirdLayout);
		
		guidePagerAdapter = new PagerAdapter(){

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// The fixed count of 3 matches the three layouts added to pagerViewArr.
				return 3;
			}
			
			@Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view. The page stays in pagerViewArr, and the same object is
                // re-added when the page is instantiated again.
                container.removeView(pagerViewArr.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pagerViewArr.get(position));
                return pagerViewArr.get(position);
            }
			
		};
		
		RelativeLayout.LayoutParams PagerParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight());
		PagerParam.leftMargin = 0;
		PagerParam.topMargin = 0;
		
		guideViewPager = new ViewPager(this);
		guideViewPager.setLayoutParams(PagerParam);
		guideViewPager.setAdapter(guidePagerAdapter);
		// The listener is attached after this call, so the initial dots are set separately through
		// generateTipImageArr(0) below.
		guideViewPager.setCurrentItem(0);
		guideViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The list must be regenerated before indices 0 to 2 are read. Selecting page 1
				// yields white, green, white.
				generateTipImageArr(position);
				firstDot.setBackgroundResource(tipImageArr.get(0));
				secondDot.setBackgroundResource(tipImageArr.get(1));
				thirdDot.setBackgroundResource(tipImageArr.get(2));
			}
		});
		
		guideLayout.addView(guideViewPager);
		
		// This must run before the dot ImageViews are created, since they read their drawables
		// from tipImageArr.
		generateTipImageArr(0);//初始化小圆点资源
		
	    //小圆点的提示信息
		RelativeLayout.LayoutParams tipImageLayoutParam = 
				new RelativeLayout.LayoutParams(global.getScreenWidth()/3, 15);
		// The dot row is one third of the screen width and 15 px high. Its three 15x15 dots are
		// pinned to the left edge, the centre and the right edge.
		tipImageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The row sits at 1100/1280 of the screen height, below the start button.
		tipImageLayoutParam.topMargin = global.getScreenHeight()*1100/1280;
		RelativeLayout tipImageLayout = new RelativeLayout(getApplicationContext());
		tipImageLayout.setLayoutParams(tipImageLayoutParam);
		guideLayout.addView(tipImageLayout);
		
		RelativeLayout.LayoutParams firstDotParam = 
				new RelativeLayout.LayoutParams(15, 15);
		firstDotParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		firstDot = new ImageView(getApplicationContext());
		firstDot.setLayoutParams(firstDotParam);
		firstDot.setBackgroundResource(tipImageArr.get(0));
		tipImageLayout.addView(firstDot);
		
		RelativeLayout.LayoutParams secondDotParam = 
				new RelativeLayout.LayoutParams(15, 15);
		secondDotParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		secondDot = new ImageView(getApplicationContext());
		secondDot.setLayoutParams(secondDotParam);
		secondDot.setBackgroundResource(tipImageArr.get(2));
		tipImageLayout.addView(secondDot);
		
		RelativeLayout.LayoutParams thirdDotParam = 
				new RelativeLayout.LayoutParams(15, 15);
		thirdDotParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		thirdDot = new ImageView(getApplicationContext());
		thirdDot.setLayoutParams(thirdDotParam);
		thirdDot.setBackgroundResource(tipImageArr.get(2));
		tipImageLayout.addView(thirdDot);
	}
	
	private void generateTipImageArr(int position){
		tipImageArr.clear();
		// Exactly three entries are always added. A position outside 0 to 2 makes all of them
		// white.
		for(int i =0; i<3; i++){
			if(i == position){
				tipImageArr.add(R.drawable.src_guide_green);
			}else{
				tipImageArr.add(R.drawable.src_guide_white);
			}
		}
	}
}
