/*
 * Builds the first registration screen entirely in code, placing each view with margins scaled
 * from the screen size held in Global, and checks the mobile number, nickname and consent before
 * moving on. If a photo was picked from the gallery, uploadAvatar first gets an upload token from
 * the server and puts the image to Qiniu, and the returned key becomes the avatarUrl passed to
 * RegisterSecondActivity; with no photo an empty string is passed. onActivityResult both receives
 * the picked image and relays result codes 170, 187 and 211 from the second step to this screen's
 * caller, finishing this screen.
 */
package com.ralbelia.activity_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.ralbelia.activity_law.PrivacyActivity;
import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步：填写手机号、昵称，可选头像，然后进入 RegisterSecondActivity（验证码、密码）。
 * 选了头像时，先经七牛上传（QINIU_UPTOKEN 取凭证，无需登录），再以存储名作为 avatarUrl；未选时传空串。
 * RegisterSecondActivity 返回的 170、187、211 原样交给 LoginActivity。
 */
public class RegisterFirstActivity extends Activity {
	private Global global;
	private RelativeLayout registerFirstLayout;
	private EditText mobileET, nickNameET;
	private ImageView avatarIV, agreeIV;
	// 是否同意《使用条款和隐私政策》，默认勾选
	private boolean isAgreed = true;
	// 从相册选的头像，未选为 null
	private Uri avatarUri;

	/**
	 * Request code for the gallery pick; the second step is started with request code 0.
	 */
	private final int FLAG_IMAGE_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		global = (Global) getApplication();
		// With no server URL in Global the screen closes at once, before any view is built.
		if (global.getServerUrl() == null) {
			finish();
		} else {
			registerFirstLayout = (RelativeLayout) findViewById(R.id.register_first_relativeLayout);
			initRegisterFirstView();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch-down hides the soft keyboard of the focused field, and the event still goes on
		// to the views as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册返回：显示所选头像，下一步时上传
		if (requestCode == FLAG_IMAGE_PICK && data != null && data.getData() != null) {
			// The photo is only shown here; it is uploaded when the user presses next and
			// validation passes.
			avatarUri = data.getData();
			avatarIV.setImageURI(avatarUri);
		}
		// These checks ignore requestCode, and a result is relayed only when it carries data; the
		// same intent is passed on to this screen's caller.
		if (resultCode == 170 && data != null) {
			setResult(170, data);
			System.out.println("注册第一步要结束了（未绑定）");
			finish();
		}
		if (resultCode == 187 && data != null) {
			setResult(187, data);
			System.out.println("注册第一步要结束了(已绑定)");
			finish();
		}
		if (resultCode == 211 && data != null) {
			setResult(211, data);
			System.out.println("由于未绑定用户开卡成功， 注册第一步要结束了");
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRegisterFirstView() {
		// 标题
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("注册");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		registerFirstLayout.addView(navigatorBg);
		// 返回
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// Centres the back button in the title bar; on that screen the button is 1920*90/1280 =
		// 135 px, so the top margin is (150 - 135) / 2 = 7.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		registerFirstLayout.addView(returnBtn);

		// 头像及边框
		RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 150 / 720, global.getScreenWidth() * 150 / 720);
		avatarParam.leftMargin = global.getScreenWidth() * 90 / 720;
		avatarParam.topMargin = naviTextParams.height + global.getScreenHeight() * 40 / 1280;
		avatarIV = new ImageView(this);
		avatarIV.setLayoutParams(avatarParam);
		avatarIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatarIV.setImageResource(R.drawable.src_common_default_avatar);
		registerFirstLayout.addView(avatarIV);
		View avatarBorder = new View(this);
		// The border reuses the avatar's layout params, so it covers the same square, and because
		// it is added afterwards it is drawn on top.
		avatarBorder.setLayoutParams(avatarParam);
		avatarBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
		registerFirstLayout.addView(avatarBorder);
		// 上传头像（从相册选择）
		RelativeLayout.LayoutParams uploadParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 186 / 720, global.getScreenWidth() * 60 / 720);
		// The upload button sits to the right of the avatar and is centred vertically against it.
		uploadParam.leftMargin = avatarParam.leftMargin + avatarParam.width + global.getScreenWidth() * 60 / 720;
		uploadParam.topMargin = avatarParam.topMargin + (avatarParam.height - uploadParam.height) / 2;
		Button uploadBtn = new Button(this);
		uploadBtn.setLayoutParams(uploadParam);
		uploadBtn.setBackgroundResource(R.drawable.src_register_first_upload_avatar);
		uploadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pick result comes back to onActivityResult under FLAG_IMAGE_PICK.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, FLAG_IMAGE_PICK);
			}
		});
		registerFirstLayout.addView(uploadBtn);

		// 手机号、昵称
		int rowHeight = global.getScreenHeight() * 80 / 1280;
		// The mobile row starts below the avatar, and the nickname row follows one row height plus
		// a gap lower.
		int mobileTop = avatarParam.topMargin + avatarParam.height + global.getScreenHeight() * 50 / 1280;
		mobileET = addInputRow("手机号码：", "请输入11位手机号码", mobileTop, rowHeight);
		mobileET.setInputType(InputType.TYPE_CLASS_PHONE);
		nickNameET = addInputRow("昵        称：", "请输入昵称", mobileTop + rowHeight + global.getScreenHeight() * 30 / 1280, rowHeight);
		// 清除手机号
		RelativeLayout.LayoutParams clearParam = new RelativeLayout.LayoutParams(rowHeight * 3 / 5, rowHeight * 3 / 5);
		RelativeLayout.LayoutParams mobileParam = (RelativeLayout.LayoutParams) mobileET.getLayoutParams();
		// Right-aligns the clear button inside the mobile field: the field's left edge plus its
		// width, minus the button width and a small margin.
		clearParam.leftMargin = mobileParam.leftMargin + mobileParam.width - clearParam.width - global.getScreenWidth() * 10 / 720;
		clearParam.topMargin = mobileTop + (rowHeight - clearParam.height) / 2;
		Button clearBtn = new Button(this);
		clearBtn.setLayoutParams(clearParam);
		clearBtn.setBackgroundResource(R.drawable.selector_register_first_clear);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mobileET.setText("");
			}
		});
		registerFirstLayout.addView(clearBtn);

		// 同意《使用条款和隐私政策》
		int agreeTop = mobileTop + rowHeight * 2 + global.getScreenHeight() * 70 / 1280;
		RelativeLayout.LayoutParams agreeParam = new RelativeLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
		agreeParam.leftMargin = global.getScreenWidth() * 52 / 720;
		// Adding rowHeight/4 centres the half-height checkbox within a row of height rowHeight.
		agreeParam.topMargin = agreeTop + rowHeight / 4;
		agreeIV = new ImageView(this);
		agreeIV.setLayoutParams(agreeParam);
		agreeIV.setImageResource(R.drawable.src_register_first_checked);
		agreeIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag and the icon are toggled together; isAgreed starts true to match the
				// checked icon set above.
				isAgreed = !isAgreed;
				agreeIV.setImageResource(isAgreed ? R.drawable.src_register_first_checked : R.drawable.src_register_first_unchecked);
			}
		});
		registerFirstLayout.addView(agreeIV);
		RelativeLayout.LayoutParams protocalParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
		protocalParam.leftMargin = agreeParam.leftMargin + agreeParam.width + global.getScreenWidth() * 10 / 720;
		protocalParam.topMargin = agreeTop;
		TextView protocalTV = new TextView(this);
		protocalTV.setLayoutParams(protocalParam);
		protocalTV.setGravity(Gravity.CENTER_VERTICAL);
		protocalTV.setTextColor(Color.rgb(1, 138, 0));
		protocalTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		protocalTV.setText("我已阅读并同意《使用条款和隐私政策》");
		protocalTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(RegisterFirstActivity.this, PrivacyActivity.class);
				startActivity(intent);
			}
		});
		registerFirstLayout.addView(protocalTV);

		// 下一步
		RelativeLayout.LayoutParams nextBtnParam = new RelativeLayout.LayoutParams((int) (global.getScreenWidth() * 170 * 1.3 / 720), (int) (global.getScreenWidth() * 79 * 1.3 / 720));
		nextBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nextBtnParam.topMargin = agreeTop + rowHeight + global.getScreenHeight() * 40 / 1280;
		TextView nextBtn = new TextView(this);
		nextBtn.setLayoutParams(nextBtnParam);
		nextBtn.setBackgroundResource(R.drawable.selector_register_btn_with_che_logo);
		nextBtn.setTextColor(Color.WHITE);
		nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		nextBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		nextBtn.setText("下一步  ");
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				handleNextBtn();
			}
		});
		registerFirstLayout.addView(nextBtn);
	}

	/** 一行：左边标题，右边输入框；返回输入框 */
	private EditText addInputRow(String title, String hint, int top, int height) {
		// Title and field share the row: left margin 52, title 170 and field 450 design units, 672
		// of the 720 width.
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 170 / 720, height);
		titleParam.leftMargin = global.getScreenWidth() * 52 / 720;
		titleParam.topMargin = top;
		TextView titleTV = new TextView(this);
		titleTV.setLayoutParams(titleParam);
		titleTV.setGravity(Gravity.CENTER_VERTICAL);
		titleTV.setTextColor(Color.BLACK);
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleTV.setText(title);
		registerFirstLayout.addView(titleTV);
		RelativeLayout.LayoutParams etParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 450 / 720, height);
		etParam.leftMargin = titleParam.leftMargin + titleParam.width;
		etParam.topMargin = top;
		EditText et = new EditText(this);
		et.setLayoutParams(etParam);
		et.setSingleLine(true);
		et.setTextColor(Color.BLACK);
		et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		et.setHint(hint);
		et.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		registerFirstLayout.addView(et);
		// Callers read the returned field's layout params, as the clear button's placement does.
		return et;
	}

	private void handleNextBtn() {
		String mobileNum = mobileET.getText().toString();
		// Both backgrounds are reset first, so only the field that fails this time is marked red.
		mobileET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		nickNameET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		// 手机号为11位且第一位为1
		if (mobileNum.length() != 11 || !"1".equals(mobileNum.substring(0, 1))) {
			// Only the length and first character are checked, so any 11 characters starting with
			// 1 pass.
			mobileET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (nickNameET.getText().toString().trim().length() == 0) {
			nickNameET.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else if (!isAgreed) {
			Toast.makeText(this, "请阅读并同意《使用条款和隐私政策》", Toast.LENGTH_SHORT).show();
		} else if (avatarUri != null) {
			// With a photo picked, moving on waits for the upload; toSecondStep is then called
			// from the upload callback.
			uploadAvatar(mobileNum);
		} else {
			toSecondStep(mobileNum, "");
		}
	}

	private void toSecondStep(String mobileNum, String avatarUrl) {
		Intent intent = new Intent();
		intent.putExtra("mobileNum", mobileNum);
		intent.putExtra("nickName", nickNameET.getText().toString().trim());
		intent.putExtra("avatarUrl", avatarUrl);
		intent.setClass(RegisterFirstActivity.this, RegisterSecondActivity.class);
		// Started for a result, so the second step's codes come back to onActivityResult for
		// relaying.
		startActivityForResult(intent, 0);
	}

	/** 取七牛上传凭证，上传所选头像，成功后以存储名（key）进入下一步 */
	private void uploadAvatar(final String mobileNum) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The token request sends only its type, without user ids.
			jsonObject.put("type", "QINIU_UPTOKEN");
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					// A failure only shows a toast and stays on this screen, so pressing next
					// again retries from the token request.
					Toast.makeText(RegisterFirstActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						if ("1000".equals(response.get("flag")) && "QINIU_UPTOKEN".equals(response.get("type"))) {
							// The storage key joins the mobile number and the current
							// milliseconds, for example logo_<mobile>_<millis>.jpg, so each
							// attempt uploads under a new key.
							String key = "logo_" + mobileNum + "_" + System.currentTimeMillis() + ".jpg";
							IO.putFile(RegisterFirstActivity.this, response.getJSONObject("data").getString("uptoken"), key, avatarUri,
									new PutExtra(), new JSONObjectRet() {
								@Override
								public void onSuccess(JSONObject resp) {
									// The key echoed back by the upload, not the local one,
									// becomes avatarUrl; if it is absent, optString gives an empty
									// string, the same as having no avatar.
									toSecondStep(mobileNum, resp.optString("key"));
								}

								@Override
								public void onFailure(Exception ex) {
									Toast.makeText(RegisterFirstActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// Any flag or type other than the expected pair is treated as a
							// network problem.
							Toast.makeText(RegisterFirstActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// JSON errors here are only printed; no toast appears and the screen stays
						// as it is.
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
