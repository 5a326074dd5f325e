/*
 * Builds a vertical menu of nine full-width buttons stacked inside a RelativeLayout, each passing
 * its click to one method of OnMenuButtonListener. The four-argument constructor stores the
 * context, listener and bound-user flag, then calls initMenuView. initMenuView splits the given
 * height into nine equal rows and picks each button's background from the flag. The flag is read
 * only during that build, so it must be set before construction. setBinderUser afterwards changes
 * the field but not the backgrounds already applied.
 */
package com.ralbelia.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selledor.ralbelia.R;

public class MenuView extends RelativeLayout{
	private Context context;
	private OnMenuButtonListener menuBtnListener;
	/**
	 * Selects either the item-specific selector backgrounds or the plain white ones; it is read
	 * only while the buttons are built.
	 */
	private boolean isBinderUser;
	/**
	 * Leaves the context and listener null and adds no buttons, so this form shows an empty
	 * layout.
	 */
	public MenuView(Context context) {
		super(context);
	}
	
	/**
	 * lParams is applied to this view and also gives the row sizes, so it needs concrete pixel
	 * width and height. The listener must be non-null, because every button calls it without a
	 * check.
	 */
	public MenuView(Context context,LayoutParams lParams,boolean isBindUser,OnMenuButtonListener menuBtnListener) {
		super(context);
		this.context=context;
		this.menuBtnListener=menuBtnListener;
		this.isBinderUser=isBindUser;
		this.setLayoutParams(lParams);
		initMenuView(lParams);
	}
	
	private void initMenuView(LayoutParams lparams) {
		// Integer division sets the row height. A height of 900 gives rows of 100 with tops 0,
		// 100, … 800. A height of 905 still gives 100, leaving 5 pixels empty at the bottom. A
		// layout constant such as MATCH_PARENT (-1) divides to 0, which makes every row
		// zero-height.
		int buttonHeight=lparams.height/9;
		
		// 开卡按钮
		LayoutParams openCardParam=new LayoutParams(lparams.width, buttonHeight);
		// The row with index i sits at topMargin buttonHeight*i. The blocks below repeat this
		// pattern with i from 1 to 8, so the screen order is the order of these blocks.
		openCardParam.leftMargin=0;
		openCardParam.topMargin=0;
		Button openCardBtn=new Button(context);
		openCardBtn.setLayoutParams(openCardParam);
		// Bound users get the item-specific selector; other users get the white selector with the
		// same index.
		if(isBinderUser){
			openCardBtn.setBackgroundResource(R.drawable.selector_menu_0_open_card);
		}else{
			openCardBtn.setBackgroundResource(R.drawable.selector_menu_white_0);
		}
		openCardBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				menuBtnListener.onOpenCard();
			}
		});
		this.addView(openCardBtn);
		
		// 驾驶记录按钮
		LayoutParams drivingRecordParam=new LayoutParams(lparams.width, buttonHeight);
		drivingRecordParam.leftMargin=0;
		drivingRecordParam.topMargin=buttonHeight*1;
		Button drivingRecordBtn=new Button(context);
		drivingRecordBtn.setLayoutParams(drivingRecordParam);
		if(isBinderUser){
			drivingRecordBtn.setBackgroundResource(R.drawable.selector_menu_1_driving_record);
		}else{
			drivingRecordBtn.setBackgroundResource(R.drawable.selector_menu_white_1);
		}
		drivingRecordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onDrivingRecord();
			}
		});
		this.addView(drivingRecordBtn);
		
		// 车况检测按钮
		LayoutParams carSituationParam=new LayoutParams(lparams.width, buttonHeight);
		carSituationParam.leftMargin=0;
		carSituationParam.topMargin=buttonHeight*2;
		Button carSituationBtn=new Button(context);
		carSituationBtn.setLayoutParams(carSituationParam);
		if(isBinderUser){
			carSituationBtn.setBackgroundResource(R.drawable.selector_menu_2_car_situation);
		}else{
			carSituationBtn.setBackgroundResource(R.drawable.selector_menu_white_2);
		}
		carSituationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onCarSituation();
			}
		});
		this.addView(carSituationBtn);
		
		// 保养记录按钮
		LayoutParams curingRecordParam=new LayoutParams(lparams.width, buttonHeight);
		curingRecordParam.leftMargin=0;
		curingRecordParam.topMargin=buttonHeight*3;
		Button curingRecordBtn=new Button(context);
		curingRecordBtn.setLayoutParams(curingRecordParam);
		if(isBinderUser){
			curingRecordBtn.setBackgroundResource(R.drawable.selector_menu_3_curing_record);
		}else{
			curingRecordBtn.setBackgroundResource(R.drawable.selector_menu_white_3);
		}
		curingRecordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onCuringRecord();
			}
		});
		this.addView(curingRecordBtn);
		
		// 故障记录按钮
		LayoutParams breakDownParam=new LayoutParams(lparams.width, buttonHeight);
		breakDownParam.leftMargin=0;
		breakDownParam.topMargin=buttonHeight*4;
		Button breakDownBtn=new Button(context);
		breakDownBtn.setLayoutParams(breakDownParam);
		if(isBinderUser){
			breakDownBtn.setBackgroundResource(R.drawable.selector_menu_4_break_record);
		}else{
			breakDownBtn.setBackgroundResource(R.drawable.selector_menu_white_4);
		}
		breakDownBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onBreakDownRecord();
			}
		});
		this.addView(breakDownBtn);
		
		// 违章情况按钮
		LayoutParams illegalParam=new LayoutParams(lparams.width, buttonHeight);
		illegalParam.leftMargin=0;
		illegalParam.topMargin=buttonHeight*5;
		Button illegalBtn=new Button(context);
		illegalBtn.setLayoutParams(illegalParam);
		if(isBinderUser){
			illegalBtn.setBackgroundResource(R.drawable.selector_menu_5_notification);
		}else{
			illegalBtn.setBackgroundResource(R.drawable.selector_menu_white_5);
		}
		illegalBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onIllegalRecord();
			}
		});
		this.addView(illegalBtn);
		
		// 保险信息按钮
		LayoutParams insuranceParam=new LayoutParams(lparams.width, buttonHeight);
		insuranceParam.leftMargin=0;
		insuranceParam.topMargin=buttonHeight*6;
		Button insuranceBtn=new Button(context);
		insuranceBtn.setLayoutParams(insuranceParam);
		if(isBinderUser){
			insuranceBtn.setBackgroundResource(R.drawable.selector_menu_6_insurance);
		}else{
			insuranceBtn.setBackgroundResource(R.drawable.selector_menu_white_6);
		}
		insuranceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onInsurance();
			}
		});
		this.addView(insuranceBtn);
		
		// 服务设置按钮
		LayoutParams settingParam=new LayoutParams(lparams.width, buttonHeight);
		settingParam.leftMargin=0;
		settingParam.topMargin=buttonHeight*7;
		Button settingBtn=new Button(context);
		settingBtn.setLayoutParams(settingParam);
		if(isBinderUser){
			settingBtn.setBackgroundResource(R.drawable.selector_menu_7_setting);
		}else{
			settingBtn.setBackgroundResource(R.drawable.selector_menu_white_7);
		}
		settingBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onServiceSetting();
			}
		});
		this.addView(settingBtn);
		
		// 车辆档案按钮
		LayoutParams carFileParam=new LayoutParams(lparams.width, buttonHeight);
		carFileParam.leftMargin=0;
		carFileParam.topMargin=buttonHeight*8;
		Button carFileBtn=new Button(context);
		carFileBtn.setLayoutParams(carFileParam);
		if(isBinderUser){
			carFileBtn.setBackgroundResource(R.drawable.selector_menu_8_car_file);
		}else{
			carFileBtn.setBackgroundResource(R.drawable.selector_menu_white_8);
		}
		carFileBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuBtnListener.onCarFile();
			}
		});
		this.addView(carFileBtn);
	}

	/*
	 * 创建菜单项接口回调
	 */
	public interface OnMenuButtonListener{
		/**
		 * Each method belongs to one row, in the same top-to-bottom order as the buttons. It is
		 * called from that button's click handler on the UI thread.
		 */
		public void onOpenCard();
		public void onDrivingRecord();
		public void onCarSituation();
		public void onCuringRecord();
		public void onBreakDownRecord();
		public void onIllegalRecord();
		public void onInsurance();
		public void onServiceSetting();
		public void onCarFile();
	}

	public boolean isBinderUser() {
		return isBinderUser;
	}

	/**
	 * Only updates the field; the buttons keep the backgrounds chosen at construction.
	 */
	public void setBinderUser(boolean isBinderUser) {
		this.isBinderUser = isBinderUser;
	}
	
	
}
