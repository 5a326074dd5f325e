/*
 * Lets the user enter a new mileage and posts it to the server. onCreate builds the views, fills
 * the field from the "myTotalMileage" intent extra, and then creates a Handler. The confirm button
 * checks the field and shows a progress dialog whose show listener starts the POST. The response
 * callbacks send the Handler code 0, 39 or 999, and it dismisses the dialog and shows a toast,
 * finishes, or sets a result. updateET and connectPD are shared between these steps.
 */
package com.ralbelia.activity_menu_black;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdateMileageActivity extends Activity {
	private Global global;
	private RelativeLayout updateMileageLayout;
	private ProgressDialog connectPD;
	/**
	 * Text size in dip for the form's labels and input field, set in onCreate before the views are
	 * built.
	 */
	private float textSize;
	private EditText updateET;
	
	/**
	 * Receives result codes from the HTTP callbacks and does the dialog and toast work on the main
	 * thread where it was created.
	 */
	private Handler updateMileageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_update_mileage);
		global=(Global) getApplication();
		// As in the other menu screens, resumeGlobal is called when the car user id is null so
		// that screen sizes and the server URL can be read from Global afterwards.
		if (global.getCarUserID()==null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		updateMileageLayout=(RelativeLayout)findViewById(R.id.update_mileage_relative_layout);
		textSize=14;
		initUpdateMileageView();
		
		// This must come after initUpdateMileageView, which creates updateET; the cursor is then
		// moved to the end of the trimmed text.
		updateET.setText(getIntent().getStringExtra("myTotalMileage"));
		updateET.setSelection(updateET.getText().toString().trim().length());
		
		updateMileageHandler=new Handler() {
			public void handleMessage(Message msg) {
				// Code 0 is any failure, 39 is a confirmed update, and 999 is a reply whose flag
				// is "1018", which finishes with result code 204 for the caller.
				switch (msg.what) {
				case 0:
					connectPD.dismiss();
					Toast.makeText(UpdateMileageActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 39:
					Toast.makeText(UpdateMileageActivity.this, "更新里程成功", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					UpdateMileageActivity.this.finish();
					break;
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					UpdateMileageActivity.this.setResult(204);
					UpdateMileageActivity.this.finish();
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so it does not outlive the activity's window,
		// for example when the activity is finished while a request is running.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Any touch-down hides the soft keyboard of the focused view, and the event is still
		// passed on below, so taps keep reaching the buttons.
		case MotionEvent.ACTION_DOWN:
			if (UpdateMileageActivity.this.getCurrentFocus() != null) {
				if (UpdateMileageActivity.this.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(UpdateMileageActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void initUpdateMileageView() {
		// 头部显示文字
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		
		TextView navigatorBg=new TextView(this);
		navigatorBg.setText("更新里程");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 01));
		navigatorBg.setLayoutParams(naviTextParams);
		updateMileageLayout.addView(navigatorBg);
		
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
				UpdateMileageActivity.this.finish();
			}
		});
		updateMileageLayout.addView(returnBtn);
		
		
		// The white card is 688x420 px on a 720x1280 screen with a top margin of 100+15 = 115,
		// just under the title bar.
		RelativeLayout.LayoutParams bgLayoutParam=new RelativeLayout.LayoutParams(global.getScreenWidth()*688/720, global.getScreenHeight()*420/1280);
		bgLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgLayoutParam.topMargin=naviTextParams.height+global.getScreenHeight()*15/1280;
		
		RelativeLayout bgLayout=new RelativeLayout(this);
		bgLayout.setLayoutParams(bgLayoutParam);
		bgLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
		updateMileageLayout.addView(bgLayout);
		
		RelativeLayout.LayoutParams firstTVParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, global.getScreenHeight()*80/1280);
		firstTVParam.leftMargin=global.getScreenWidth()*80/1280;
		firstTVParam.topMargin=global.getScreenHeight()*30/1280;
		TextView firstTV=new TextView(this);
		firstTV.setLayoutParams(firstTVParam);
		firstTV.setTextColor(Color.BLACK);
		firstTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		firstTV.setGravity(Gravity.CENTER);
		firstTV.setText("请在下框填写当前仪表里程数:");
		bgLayout.addView(firstTV);
		
		RelativeLayout.LayoutParams secondTVParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, global.getScreenHeight()*80/1280);
		secondTVParam.leftMargin=firstTVParam.leftMargin;
		secondTVParam.topMargin=firstTVParam.topMargin+firstTVParam.height+global.getScreenHeight()*15/1280;
		TextView secondTV=new TextView(this);
		secondTV.setLayoutParams(secondTVParam);
		secondTV.setTextColor(Color.BLACK);
		secondTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		secondTV.setGravity(Gravity.CENTER);
		secondTV.setText("更新后里程数： ");
		// The ids 1 and 2 let the RIGHT_OF rules chain label, field and unit text on one row
		// inside bgLayout.
		secondTV.setId(1);
		bgLayout.addView(secondTV);
		
		RelativeLayout.LayoutParams ETParam=new RelativeLayout.LayoutParams(global.getScreenWidth()*300/720, firstTVParam.height);
		ETParam.addRule(RelativeLayout.RIGHT_OF, secondTV.getId());
		ETParam.topMargin=secondTVParam.topMargin;
		
		updateET=new EditText(this);
		updateET.setLayoutParams(ETParam);
		updateET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		updateET.setTextColor(Color.BLACK);
		updateET.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		updateET.setHint("最新里程数");
		updateET.setInputType(InputType.TYPE_CLASS_NUMBER);
		updateET.setId(2);
		bgLayout.addView(updateET);
		
		
		RelativeLayout.LayoutParams kmParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, firstTVParam.height);
		kmParam.addRule(RelativeLayout.RIGHT_OF, updateET.getId());
		kmParam.topMargin=ETParam.topMargin;
		
		TextView km=new TextView(this);
		km.setLayoutParams(kmParam);
		km.setTextColor(Color.BLACK);
		km.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		km.setGravity(Gravity.CENTER);
		km.setText("  公里");
		bgLayout.addView(km);
		
		RelativeLayout.LayoutParams logoParam=new RelativeLayout.LayoutParams((int)((global.getScreenWidth()*198/720)/1.2), (int)((global.getScreenWidth()*159/720)/1.2));
		// Pins the logo to the card's lower right corner: on 720x1280 it is 165x132 px, giving a
		// left margin of 688-10-165 = 513 and a top margin of 420-15-132 = 273.
		logoParam.leftMargin=bgLayoutParam.width-(global.getScreenWidth()*10/720)-logoParam.width;
		logoParam.topMargin=bgLayoutParam.height-(global.getScreenHeight()*15/1280)-logoParam.height;
		
		View logo=new View(this);
		logo.setLayoutParams(logoParam);
		logo.setBackgroundResource(R.drawable.src_common_logo);
		bgLayout.addView(logo);
		
		
		// On 720x1280 the button is 221x102 px. It is added to the outer layout, not the card, so
		// its top margin adds the card's margin and height: 115+420+40 = 575.
		RelativeLayout.LayoutParams confirmBtnParam=new RelativeLayout.LayoutParams((int)(global.getScreenWidth()*170*1.3/720), (int)(global.getScreenWidth()*79*1.3/720));
		confirmBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmBtnParam.topMargin=bgLayoutParam.topMargin+bgLayoutParam.height+global.getScreenHeight()*40/1280;
		
		TextView confirmBtn=new TextView(this);
		confirmBtn.setLayoutParams(confirmBtnParam);
		confirmBtn.setBackgroundResource(R.drawable.selector_register_success_green_btn);
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		confirmBtn.setGravity(Gravity.CENTER);
		confirmBtn.setText("确    定");
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println("点击了确定按钮");
				handleUpdateConfirmBtn();
			}
		});
		
		updateMileageLayout.addView(confirmBtn);
	}

	private void handleUpdateConfirmBtn() {
		// Only a completely empty field is rejected, with a red background; any other text turns
		// the field gray again and goes to the server as typed.
		if ("".equals(updateET.getText().toString())) {
			updateET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "请输入正确的里程数", Toast.LENGTH_SHORT).show();
		}else {
			updateET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
			// Each click makes a new dialog, and the request starts from onShow, so connectPD is
			// set and on screen before any callback can ask the Handler to dismiss it.
			connectPD = new ProgressDialog(this);
			connectPD.setMessage("数据加载中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					connectWithServer();
				}
			});
			connectPD.show();
		}
	}
	
	/**
	 * Posts one form field, ralbeliaData, holding JSON with type, carUserId and mileage. The
	 * timeout is 10 seconds.
	 */
	private void connectWithServer() {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("type", "UPDATE_MILEAGE");
			jsonObject.put("carUserId", global.getCarUserID());
			// The mileage is sent as the raw field text, a string rather than a number.
			jsonObject.put("mileage", updateET.getText().toString());
			
			RequestParams params=new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 "+params.toString());
			
			AsyncHttpClient client=new AsyncHttpClient();
			client.setTimeout(10*1000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg=new Message();
					msg.what=0;
					updateMileageHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// The string failure is sent to the JSON overload with null, so both kinds of
					// failure reach the Handler as code 0.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 "+response.toString());
					try {
						// get returns the stored object, so equals matches only when flag and type
						// come back as JSON strings. A missing key throws a JSONException, which
						// is caught below as code 0.
						if (response.get("flag").equals("1000")
						&& response.get("type").equals("UPDATE_MILEAGE")) {
							Message msg=new Message();
							msg.what=39;
							updateMileageHandler.sendMessage(msg);
							
						}else if (response.get("flag").equals("1018")) {
							Message msg=new Message();
							msg.what=999;
							updateMileageHandler.sendMessage(msg);
						}else {
							Message msg=new Message();
							msg.what=0;
							updateMileageHandler.sendMessage(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.what=0;
						updateMileageHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg=new Message();
			msg.what=0;
			updateMileageHandler.sendMessage(msg);
		}
	}
}
