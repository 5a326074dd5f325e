/*
 * Shows a screen with a green title bar, a return button that closes the activity, and a
 * NoRecordView under the bar. Every size and margin is scaled from the screen size held by the
 * Global application object against a 720x1280 base.
 */
package com.ralbelia.activity_menu_black;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.NoRecordView;
import com.selledor.ralbelia.R;

public class NotificationRecordActivity extends Activity {
	private Global global;
	private RelativeLayout notificationLayout;
	private NoRecordView noRecordView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_notification_record);
		global=(Global) getApplication();
		
		// A missing car user id is taken as a sign that Global lost its state, so resumeGlobal is
		// called before the layout code reads screen sizes from it.
		if (global.getCarUserID()==null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(),global);
		}
		
		notificationLayout=(RelativeLayout)findViewById(R.id.notification_record_relative_layout);
		initNotificationRecordView();
	}
	
	private void initNotificationRecordView() {
		// 头部显示文字
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		
		TextView navigatorBg=new TextView(this);
		navigatorBg.setText("通知记录");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 01));
		navigatorBg.setLayoutParams(naviTextParams);
		notificationLayout.addView(navigatorBg);
		
		// On a 720x1280 screen the bar is 100 px tall and the button 90 px, so the top margin
		// (100-90)/2 = 5 centres the button vertically in the bar, 10 px from the left.
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);	
		returnBtnParam.leftMargin = (global.getScreenWidth() * 10) / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NotificationRecordActivity.this.finish();
			}
		});
		notificationLayout.addView(returnBtn);
		
		RelativeLayout.LayoutParams noRecordParam=new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, global.getScreenHeight()*390/1280);
		noRecordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the view just under the title bar: on a 720x1280 screen it is 688x390 px with a
		// top margin of 100+13 = 113.
		noRecordParam.topMargin=naviTextParams.height+global.getScreenHeight()*13/1280;
		noRecordView=new NoRecordView(this, global.getScreenWidth(), global.getScreenHeight());
		noRecordView.setLayoutParams(noRecordParam);
		notificationLayout.addView(noRecordView);
	}

}
