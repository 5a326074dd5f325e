/*
 * Builds in code a screen where the logged-in user submits a consultation of up to 100 characters
 * and browses a paged, pull-to-refresh list of consultations with replies, dates and a favorite
 * toggle. GetServerData posts one of three request kinds, and InputParams adds the fields for that
 * kind. The response updates lstConsult, pagingConsult and the reply-person arrays, or posts what
 * 0 or 42 to messageHandler for prompts. MyAdapter builds each row once through InitListUI and
 * rebinds it from lstConsult, with expanded rows kept in hmExpandAll by consult ID. onCreate must
 * prepare user info and image options before InitMainView, and messageHandler before the first
 * request.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.model.Consult;
import com.ralbelia.model.ConsultResult;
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
 * MM回复/我要咨询
 */
public class ConsultActivity extends Activity {

    /**
     * 花瓣分享按钮
     */
    private ArcMenu arcMenu;
    // 暂存当前请求来自
    private FromType enumCurrFromType;

    /**
     * 枚举 暂存当前请求来自(逻辑实现用)
     */
    private enum FromType {
        // 添加咨询
        CONSULT_ADD,
        // 请求咨询
        REQUEST_CONSULT,
        // 收藏
        SHOUCANG,
    }

    /**
     * 咨询总背景
     */
    private RelativeLayout layoutConsult;
    // 咨询内容输入域
    private EditText txtConsultContent;
    // 剩余可输入字
    private TextView textCount;
    // 提交
    private TextView lblSend;
    // 返回键
    private Button returnButton;

    /**
     * Listview 自定义适配器
     */
    private MyAdapter listViewAdapter;
    /**
     * 评论ListView 下拉刷新
     */
    private PullToRefreshListView mPullRefreshListView;

    /**
     * 页面全局变量类
     */
    private Global global;

    /**
     * 返回的咨询数据集合
     */
    private ArrayList<Consult> lstConsult;

    /**
     * 默认用户logo
     */
    private String defaultUserLogoPath;
    /**
     * 客服logo
     */
    private String[] kfLogo;
    /**
     * 客服昵称
     */
    private String[] kfNickName;

    /**
     * 是否已经加载到最后一页数据
     */
    private boolean isEarliestPagingConsult = false;

    /**
     * 当前分页内容
     */
    private Paging pagingConsult;

    /**
     * 当前登录用户信息
     */
    private DBAfterLoginMainIndex userInfo;

    // 当前动态ViewID
    private int intViewID;
    /**
     * 用户Logo
     */
    private ImageLoader imageLoader;
    /**
     * Built by InitOptionsDisplayImage and shared by the header avatar and every row avatar, so it
     * must exist before InitMainView and before any row is bound.
     */
    private DisplayImageOptions optionsDisPlayImage;

    // 当前对咨询进行回复或者收藏时所在INDEX
    private int intConsultItemIndex = -1;
    // 当前对咨询进行回复或者收藏时所在咨询ID
    private int intConsultIDCurrent;
    // 当前登录用户的id
    private int intUserIDCurrent;

    /**
     * Base text size in dip for every generated label; nicknames use it minus 3 (10) and the send
     * button plus 6 (19).
     */
    private int intTextSize;

    /**
     * Height in pixels of single-line labels, scaled from a 1280-pixel-high design: on a
     * 1920-pixel-high screen 1920 * 30 / 1280 = 45 px, and integer division drops any fraction.
     */
    private int intViewHeight;

    // 存储咨询收起 状态
    Map<Integer, Integer> hmExpandAll;

    private final double fDip = 1.07;

    /**
     * 日志常量
     */
    private final String logTag = "ConsultActivity";
    /**
     * Set from the launching intent's "isBinderUser" extra in onCreate, false when the extra is
     * absent.
     */
    private boolean isBinderUser = false;

    /**
     * The order here matters: InitMainView reads userInfo, optionsDisPlayImage and imageLoader,
     * SetListenerRefresh needs the list view InitMainView creates, and DoMessage must create
     * messageHandler before GetServerData can post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_layout);

        // 获取应用全局变量
        global = (Global) getApplication();


        // A null car user ID is taken to mean the application state was lost, so resumeGlobal is
        // called before screen sizes, the server URL and IDs are read from global below.
        if (global.getCarUserID() == null) {
            System.out.println("global 被销毁了");
            Log.i(logTag, "global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        // 获取咨询总背景，防止覆盖导航条和屏幕下方的图片（该容器自身要裁取级子控件）
        layoutConsult = (RelativeLayout) findViewById(R.id.consult_layout);
        // The root clips its children so the dynamically sized list cannot draw over the title bar
        // or the bottom of the screen.
        layoutConsult.setClipChildren(true);

        // Absent extras fall back to false.
        isBinderUser = getIntent().getBooleanExtra("isBinderUser", false);

        // 动态添加控件ID为1
        intViewID = 1;
        //文字字体为13
        intTextSize = 13;
        //每项文字控件的高度
        intViewHeight = global.getScreenHeight() * 30 / 1280;

        // 获取当前登录用户信息 当前登录用户信息
        userInfo = this.GetUserInfo();

        // Must precede InitMainView, which hands these options to the header avatar's displayImage
        // call.
        this.InitOptionsDisplayImage();
        // 用户头像
        this.imageLoader = ImageLoader.getInstance();

        // 构建基础界面
        InitMainView();

        // 生成咨询对象集合 会员评论集合
        lstConsult = new ArrayList<Consult>();
        // Listview 自定义适配器
        listViewAdapter = new MyAdapter();

        // Listview 自定义适配器 设置
        ListView listViewConsult = mPullRefreshListView.getRefreshableView();

        // 设置下拉刷新模式
        this.SetListenerRefresh();

        // lstConsult was created just above, so getCount returns 0 instead of failing before the
        // first response arrives; hmExpandAll is created at the end of onCreate, before rows need
        // it.
        listViewConsult.setAdapter(listViewAdapter);
        // 消息处理
        this.DoMessage();

        // 获取当前登录用户ID
        intUserIDCurrent = this.GetUserID();
        // 获取咨询信息
        GetServerData(FromType.REQUEST_CONSULT);

        // 设置能使上拉加载、下拉刷新共存
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 存储已经展开的咨询内容
        hmExpandAll = new HashMap<Integer, Integer>();
    }

    /**
     * A started activity that finishes with result code 215 makes this activity pass the same code
     * to its own caller and close; item 0 of the arc menu sends the same code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code falls through to the default handling only.
        if (resultCode == 215) {
            setResult(215);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听物理键 返回
     */
    public void onBackPressed() {
        // Routes the back key through the same listener as the on-screen return button, which
        // calls finish(), before the default back handling runs.
        returnButton.performClick();
        super.onBackPressed();
    }

    /**
     * 初始化界面
     */
    private void InitMainView() {

        // 我要咨询标签
        RelativeLayout.LayoutParams titleTopParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth(), this.global.getScreenHeight() * 100 / 1280);
        // The title is full screen width and 100/1280 of screen height, e.g. 100 px on a 1280-high
        // screen; its generated ID lets the input bar be placed BELOW it.
        titleTopParams.leftMargin = 0;
        titleTopParams.topMargin = 0;
        TextView titleTop = new TextView(this);
        titleTop.setText("我要咨询");
        //字体居中
        titleTop.setGravity(Gravity.CENTER);
        titleTop.setTextColor(Color.WHITE);
        titleTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        titleTop.setBackgroundColor(Color.rgb(158, 194, 1));
        titleTop.setLayoutParams(titleTopParams);
        // 控件ID
        titleTop.setId(intViewID++);
        //向ConsultActivity中添加
        layoutConsult.addView(titleTop);

        // 返回按纽
        RelativeLayout.LayoutParams returnButtonParam = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 90 / 720, this.global.getScreenHeight() * 90 / 1280);
        // Sizes and margins throughout are scaled from a 720 x 1280 design: the button is 90/720
        // of the width and sits 10/720 in from the left edge.
        returnButtonParam.leftMargin = this.global.getScreenWidth() * 10 / 720;
        // Centers the button vertically in the title: on a 1280-high screen (100 - 90) / 2 = 5 px.
        returnButtonParam.topMargin = (titleTopParams.height - returnButtonParam.height) / 2;
        returnButton = new Button(this);
        returnButton.setLayoutParams(returnButtonParam);
        // 返回功能
        returnButton.setBackgroundResource(R.drawable.selector_common_return);
        returnButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        layoutConsult.addView(returnButton);

        // 我要咨询输入条
        RelativeLayout.LayoutParams layoutRelativeConsultInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchored below the title through the ID taken from intViewID above.
        layoutRelativeConsultInputParams.addRule(RelativeLayout.BELOW, titleTop.getId());
        RelativeLayout layoutRelativeConsultInput = new RelativeLayout(this);
        layoutRelativeConsultInput.setLayoutParams(layoutRelativeConsultInputParams);
        layoutRelativeConsultInput.setBackgroundColor(Color.WHITE);
        // 控件ID
        layoutRelativeConsultInput.setId(intViewID++);
        // This second setBackgroundColor replaces the white set above, so the bar shows light
        // gray.
        layoutRelativeConsultInput.setBackgroundColor(Color.rgb(242, 242, 242));
        // 向咨询总背景中添加
        layoutConsult.addView(layoutRelativeConsultInput);

        // 用户头像
        RelativeLayout.LayoutParams imageViewPhotoParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 100 / 720, this.global.getScreenHeight() * 100 / 1280);
        imageViewPhotoParams.leftMargin = this.global.getScreenWidth() * 16 / 720;
        imageViewPhotoParams.topMargin = this.global.getScreenHeight() * 28 / 1280;

        ImageView imageViewPhoto = new ImageView(this);
        imageViewPhoto.setLayoutParams(imageViewPhotoParams);
        // Placeholder shown until displayImage below replaces it.
        imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
        // 控件ID
        imageViewPhoto.setId(intViewID++);
        // 向父容器中添加
        layoutRelativeConsultInput.addView(imageViewPhoto);

        // 加载用户logo
        String urlUserLogo = userInfo.getUserLogo();
        Log.i(logTag, "默认头像路径：" + this.defaultUserLogoPath + "---咨询者头像：" + urlUserLogo);
        // The URL comes from the stored login data; the options show the default avatar while
        // loading, for an empty URI and on failure.
        this.imageLoader.displayImage(urlUserLogo,
                imageViewPhoto,
                this.optionsDisPlayImage);

        // 用户头像外边框
        View viewPhotoBorder = new View(this);
        // Reusing the avatar's LayoutParams gives the border the same size and margins, and adding
        // it afterwards draws it over the photo.
        viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
        viewPhotoBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
        layoutRelativeConsultInput.addView(viewPhotoBorder);

        // 显示用户昵称
        RelativeLayout.LayoutParams textViewUserNameParams = new RelativeLayout.LayoutParams(imageViewPhotoParams.width, this.intViewHeight);
        // The nickname is as wide as the avatar and placed directly under it.
        textViewUserNameParams.leftMargin = this.global.getScreenWidth() * 16 / 720;
        textViewUserNameParams.topMargin = this.global.getScreenHeight() * 10 / 1280;
        textViewUserNameParams.addRule(RelativeLayout.BELOW, imageViewPhoto.getId());
        TextView textViewUserName = new TextView(this);
        textViewUserName.setLayoutParams(textViewUserNameParams);
        textViewUserName.setTextColor(Color.rgb(255, 132, 0));
        textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize - 3);
        textViewUserName.setText(userInfo.getNickName());
        textViewUserName.setSingleLine(true);
        //两个汉字 + ..
        textViewUserName.setMaxEms(4);
        // valueOf("END") resolves to TruncateAt.END, so long names end in an ellipsis within the
        // 4-em limit.
        textViewUserName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textViewUserName.setGravity(Gravity.CENTER);
        layoutRelativeConsultInput.addView(textViewUserName);

        // 左箭头
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = this.global.getScreenWidth() * 7 / 720;
        // The arrow sits right of the avatar so it points from the user to the input bubble.
        arrowParams.addRule(RelativeLayout.RIGHT_OF, imageViewPhoto.getId());
        arrowParams.topMargin = this.global.getScreenHeight() * 40 / 1280;
        TextView arrow = new TextView(this);
        arrow.setBackgroundResource(R.drawable.left_arrow_top_consult);
        arrow.setLayoutParams(arrowParams);
        arrow.setId(intViewID++);
        layoutRelativeConsultInput.addView(arrow);

        //咨询输入内容添加背景
        RelativeLayout.LayoutParams layoutConsultContentAddParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative margin of 3/720 of the width slides the bubble under the arrow so they
        // overlap without a gap.
        layoutConsultContentAddParams.leftMargin = this.global.getScreenWidth() * -3 / 720;
        layoutConsultContentAddParams.topMargin = this.global.getScreenHeight() * 28 / 1280;
        layoutConsultContentAddParams.addRule(RelativeLayout.RIGHT_OF, arrow.getId());
        RelativeLayout layoutConsultContentAdd = new RelativeLayout(this);
        layoutConsultContentAdd.setLayoutParams(layoutConsultContentAddParams);
        layoutConsultContentAdd.setId(intViewID++);
        layoutConsultContentAdd.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
        //设置背景的内边距
        layoutConsultContentAdd.setPadding(this.global.getScreenWidth() * 5 / 720, this.global.getScreenHeight() * 5 / 1280,
                this.global.getScreenWidth() * 5 / 720, this.global.getScreenHeight() * 5 / 1280);

        layoutRelativeConsultInput.addView(layoutConsultContentAdd);
        // The bubble was added after the arrow and would cover it; bringing the arrow to front
        // keeps it visible over the overlap.
        arrow.bringToFront();

        //输入文本框
        RelativeLayout.LayoutParams txtConsultContentParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * (int) Math.rint(428) / 720, LayoutParams.WRAP_CONTENT);
        txtConsultContent = new EditText(this);
        txtConsultContent.setLayoutParams(txtConsultContentParams);
        txtConsultContent.setTextColor(Color.rgb(122, 122, 122));
        txtConsultContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        txtConsultContent.setBackgroundColor(Color.rgb(255, 255, 255));
        txtConsultContent.setId(intViewID++);
        txtConsultContent.setInputType(InputType.TYPE_CLASS_TEXT);
        txtConsultContent.setGravity(Gravity.TOP | Gravity.LEFT);
        //允许多行
        txtConsultContent.setSingleLine(false);
        //配置默认状态最少显示3行
        txtConsultContent.setMinLines(3);
        //配置默认状态最多显示3行
        txtConsultContent.setMaxLines(3);
        //最多输入100字
        txtConsultContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });
        //文本变化监听
        txtConsultContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only afterTextChanged does any work; the other two callbacks have empty guarded
                // bodies.
                if (txtConsultContent != null) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (txtConsultContent != null) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // textCount is created later in this method, but the watcher only fires on edits
                // made after setup, so it exists by then. With 37 characters typed the label reads
                // 还可输入63字; the 100 in this formula matches the LengthFilter above.
                if (txtConsultContent != null) {
                    //文本框输入字时，还可输入多少字变化
                    textCount.setText("还可输入" + (100 - s.length()) + "字");
                }
            }
        });
        layoutConsultContentAdd.addView(txtConsultContent);

        //还可输入字
        RelativeLayout.LayoutParams textCountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Starts from the bubble's own negative left margin and adds 380/720 of the width, so the
        // counter sits under the right part of the bubble.
        textCountParams.leftMargin = layoutConsultContentAddParams.leftMargin + this.global.getScreenWidth() * 380 / 720;
        textCountParams.addRule(RelativeLayout.BELOW, layoutConsultContentAdd.getId());
        textCountParams.topMargin = this.global.getScreenHeight() * 7 / 1280;
        textCount = new TextView(this);
        textCount.setTextColor(Color.rgb(122, 122, 122));
        textCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        textCount.setLayoutParams(textCountParams);
        textCount.setText("还可输入100字");
        textCount.setId(intViewID++);
        layoutRelativeConsultInput.addView(textCount);

        //提交
        RelativeLayout.LayoutParams lblSendParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lblSendParam.leftMargin = this.global.getScreenWidth() * 25 / 720;
        // Placed to the right of the input bubble, 60/1280 of the height down.
        lblSendParam.addRule(RelativeLayout.RIGHT_OF, layoutConsultContentAdd.getId());
        lblSendParam.topMargin = this.global.getScreenHeight() * 60 / 1280;

        lblSend = new TextView(this);
        lblSend.setLayoutParams(lblSendParam);
        lblSend.setTextColor(Color.WHITE);
        lblSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize + 6);
        lblSend.setText("提交");
        lblSend.setBackgroundResource(R.drawable.commit);
        //控件ID
        lblSend.setId(intViewID++);
        lblSend.setGravity(Gravity.CENTER);
        // 提交
        lblSend.setOnClickListener(new TextView.OnClickListener() {
            // Content that is empty after trimming shows a toast and refocuses the editor;
            // otherwise the button is disabled until messageHandler receives what 0 or 42 for
            // CONSULT_ADD, so a second tap cannot send a duplicate while the request is pending.
            public void onClick(View v) {
                if (txtConsultContent != null && (txtConsultContent.getText().toString().trim().length() == 0)) {
                    Prompt(ConsultActivity.this, "咨询内容不能为空！", true);
                    txtConsultContent.requestFocus();
                } else {
                    lblSend.setEnabled(false);
                    //创建一个String 容器 记录信息
                    StringBuilder strContent = new StringBuilder();
                    strContent.append("\n" + "咨询内容：" + txtConsultContent.getText().toString().trim());
                    // The trim above only decides emptiness; InputParams takes the content
                    // straight from the editor for the request.
                    GetServerData(FromType.CONSULT_ADD);
                }
            }
        });

        layoutRelativeConsultInput.addView(lblSend);

        // 横线
        RelativeLayout.LayoutParams lineHorizontalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.global.getScreenHeight() * 5 / 1280);
        // A divider 5/1280 of screen height thick between the input bar and the list.
        lineHorizontalParams.addRule(RelativeLayout.BELOW, layoutRelativeConsultInput.getId());
        TextView lineHorizontal = new TextView(this);
        lineHorizontal.setLayoutParams(lineHorizontalParams);
        lineHorizontal.setBackgroundResource(R.drawable.line_horizontal_consult);
        //控件ID
        lineHorizontal.setId(intViewID++);
        layoutConsult.addView(lineHorizontal);

        // 评论 Listview
        RelativeLayout.LayoutParams listViewCommentaryParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                this.global.getScreenHeight() - titleTopParams.height - titleTopParams.height);
        // The list height is the screen height minus two title heights, e.g. 1280 - 100 - 100 =
        // 1080 px on a 1280-high screen.
        listViewCommentaryParams.addRule(RelativeLayout.BELOW, lineHorizontal.getId());
        listViewCommentaryParams.topMargin = this.global.getScreenHeight() * 20 / 1280;
        mPullRefreshListView = new PullToRefreshListView(this);
        mPullRefreshListView.setLayoutParams(listViewCommentaryParams);
        mPullRefreshListView.setClipChildren(true);
        mPullRefreshListView.setBackgroundColor(Color.WHITE);
        // A transparent cache color hint and a fully transparent selector keep scrolling and
        // pressed rows from painting a colored background over the white list.
        mPullRefreshListView.getRefreshableView().setCacheColorHint(0);
        mPullRefreshListView.getRefreshableView().setHorizontalFadingEdgeEnabled(false);
        mPullRefreshListView.getRefreshableView().setVerticalFadingEdgeEnabled(false);
        mPullRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
        layoutConsult.addView(mPullRefreshListView);

        // 评论输入条 置顶
        layoutRelativeConsultInput.bringToFront();
    }

    /**
     * Creates one row's view tree inside parentView, which must be a RelativeLayout because of the
     * cast below, and stores each view in the holder for getView to fill. The layout is an outer
     * bordered box holding a left column with the asker's avatar and name and a right column with
     * an arrow, the consultation bubble and a reply area. The reply area holds the reply bubble, a
     * right arrow, an action row for 全文, date and favorite, and a right-aligned column with the
     * replier's avatar and name. Every row built takes fresh IDs from intViewID, so sibling rules
     * never collide.
     */
    private void InitListUI(ViewHolder item, View parentView) {

        //第一行：浅灰色长边框
        RelativeLayout.LayoutParams layoutLinearLinearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        item.layoutLinearLinear = new RelativeLayout(this);
        item.layoutLinearLinear.setLayoutParams(layoutLinearLinearParams);
        item.layoutLinearLinear.setBackgroundResource(R.drawable.corners_bg_commentary_kuang);
        // Inner padding of 10/720 of the width and 10/1280 of the height on each side keeps
        // content off the rounded border.
        item.layoutLinearLinear.setPadding(this.global.getScreenWidth() * 10 / 720, this.global.getScreenHeight() * 10 / 1280, this.global.getScreenWidth() * 10 / 720, this.global.getScreenHeight() * 10 / 1280);
        ((RelativeLayout) parentView).addView(item.layoutLinearLinear);
        //第一行：浅灰色长边框 Listview Item左侧
        RelativeLayout.LayoutParams layoutLinearLeftParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 95 / 720, LayoutParams.MATCH_PARENT);
        item.layoutLinearLeft = new RelativeLayout(this);
        item.layoutLinearLeft.setLayoutParams(layoutLinearLeftParams);
        item.layoutLinearLeft.setBackgroundColor(Color.WHITE);
        item.layoutLinearLeft.setGravity(Gravity.CENTER_HORIZONTAL);
        item.layoutLinearLeft.setId(intViewID++);
        item.layoutLinearLinear.addView(item.layoutLinearLeft);

        // 用户头像
        RelativeLayout.LayoutParams imageViewPhotoParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 75 / 720, this.global.getScreenHeight() * 75 / 1280);
        imageViewPhotoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        item.imageViewPhoto = new ImageView(this);
        item.imageViewPhoto.setLayoutParams(imageViewPhotoParams);
        item.imageViewPhoto.setImageResource(R.drawable.che_bao_bao);
        item.imageViewPhoto.setId(intViewID++);
        item.layoutLinearLeft.addView(item.imageViewPhoto);
        // 用户头像外边框
        View viewPhotoBorder = new View(this);
        // Same reuse of LayoutParams as in the header, so the border covers the avatar exactly.
        viewPhotoBorder.setLayoutParams(imageViewPhotoParams);
        viewPhotoBorder.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
        item.layoutLinearLeft.addView(viewPhotoBorder);

        /* 显示用户昵称 */
        RelativeLayout.LayoutParams textViewUserNameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                this.intViewHeight);
        textViewUserNameParams.topMargin = this.global.getScreenHeight() * 8 / 1280;
        // The name goes under the avatar through the avatar's generated ID.
        textViewUserNameParams.addRule(RelativeLayout.BELOW, item.imageViewPhoto.getId());
        item.textViewUserName = new TextView(this);
        item.textViewUserName.setLayoutParams(textViewUserNameParams);
        item.textViewUserName.setTextColor(Color.rgb(255, 132, 0));
        item.textViewUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize - 3);
        item.textViewUserName.setText("");
        item.textViewUserName.setSingleLine(true);
        //两个汉字 + ..
        item.textViewUserName.setMaxEms(4);
        item.textViewUserName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        item.textViewUserName.setGravity(Gravity.CENTER);
        item.layoutLinearLeft.addView(item.textViewUserName);


        //第一行：右侧
        RelativeLayout.LayoutParams layoutLinearRightParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The right column starts where the left column ends and takes the remaining width.
        layoutLinearRightParams.addRule(RelativeLayout.RIGHT_OF, item.layoutLinearLeft.getId());
        item.layoutLinearRight = new RelativeLayout(this);
        item.layoutLinearRight.setLayoutParams(layoutLinearRightParams);
        item.layoutLinearRight.setBackgroundColor(Color.WHITE);
        item.layoutLinearRight.setGravity(Gravity.RIGHT);
        item.layoutLinearRight.setId(intViewID++);
        item.layoutLinearLinear.addView(item.layoutLinearRight);

        //第一行：左边的尖头
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pushes the arrow down 15/1280 of the height so it points at the first text line.
        arrowParams.topMargin = this.global.getScreenHeight() * 15 / 1280;
        item.arrow = new TextView(this);
        item.arrow.setBackgroundResource(R.drawable.left_arrow_consult);
        item.arrow.setLayoutParams(arrowParams);
        item.arrow.setId(intViewID++);
        item.layoutLinearRight.addView(item.arrow);

        //第一行：咨询的内容添加背景
        RelativeLayout.LayoutParams layoutLinearTextViewParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * (int) Math.rint(428) / 720 + this.global.getScreenWidth() * 22 / 720, LayoutParams.WRAP_CONTENT);
        layoutLinearTextViewParams.leftMargin = this.global.getScreenWidth() * -3 / 720;
        layoutLinearTextViewParams.addRule(RelativeLayout.RIGHT_OF, item.arrow.getId());
        item.layoutLinearTextView = new RelativeLayout(this);
        item.layoutLinearTextView.setLayoutParams(layoutLinearTextViewParams);
        item.layoutLinearTextView.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
        item.layoutLinearTextView.setId(intViewID++);
        item.layoutLinearRight.addView(item.layoutLinearTextView);
        // Same overlap trick as the header: the negative margin puts the bubble under the arrow,
        // and bringToFront keeps the arrow on top.
        item.arrow.bringToFront();

        //第二行：左侧空白
        RelativeLayout.LayoutParams layoutRelativeCommentaryLeftMarginParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        item.layoutRelativeCommentaryLeftMargin = new RelativeLayout(this);
        item.layoutRelativeCommentaryLeftMargin.setLayoutParams(layoutRelativeCommentaryLeftMarginParams);
        item.layoutRelativeCommentaryLeftMargin.setId(intViewID++);
        // The 22/720 left padding makes room inside the 450-wide bubble for the 428-wide text.
        item.layoutRelativeCommentaryLeftMargin.setPadding(this.global.getScreenWidth() * 22 / 720, 0, 0, 0);
        item.layoutLinearTextView.addView(item.layoutRelativeCommentaryLeftMargin);

        //第二行：咨询内容
        RelativeLayout.LayoutParams textViewConsultParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * (int) Math.rint(428) / 720, LayoutParams.WRAP_CONTENT);
        textViewConsultParams.topMargin = this.global.getScreenHeight() * 20 / 1280;
        // New LayoutParams start with zero margins, so this copies 0 into the right margin.
        textViewConsultParams.rightMargin = textViewConsultParams.leftMargin;
        item.textViewConsult = new TextView(this);
        item.textViewConsult.setLayoutParams(textViewConsultParams);
        item.textViewConsult.setTextColor(Color.rgb(42, 42, 42));
        item.textViewConsult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        item.textViewConsult.setInputType(InputType.TYPE_CLASS_TEXT);
        item.textViewConsult.setSingleLine(false);
        // Rows start collapsed to one line; getView raises the limit to 100 when a row is expanded
        // and the click listener switches between 1 and 100.
        item.textViewConsult.setMinLines(1);
        item.textViewConsult.setMaxLines(1);
        item.textViewConsult.setText("");
        // Adds 8/1280 of the screen height between lines, with a multiplier of 1.
        item.textViewConsult.setLineSpacing(this.global.getScreenHeight() * 8 / 1280, 1);
        item.textViewConsult.setId(intViewID++);
        item.layoutRelativeCommentaryLeftMargin.addView(item.textViewConsult);

        //第二行：着色回复区域的容器
        RelativeLayout.LayoutParams layoutReplyTextViewAddParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutReplyTextViewAddParams.leftMargin = this.global.getScreenWidth() * 10 / 720;
        layoutReplyTextViewAddParams.topMargin = this.global.getScreenHeight() * 9 / 1280;
        // The reply container is placed under the consultation bubble; both are children of
        // layoutLinearRight, which a BELOW rule requires.
        layoutReplyTextViewAddParams.addRule(RelativeLayout.BELOW, item.layoutLinearTextView.getId());
        item.layoutReplyTextViewAdd = new RelativeLayout(this);
        item.layoutReplyTextViewAdd.setLayoutParams(layoutReplyTextViewAddParams);
        item.layoutReplyTextViewAdd.setId(intViewID++);


        item.layoutLinearRight.addView(item.layoutReplyTextViewAdd);


        // 第三行：着色回复区域的控件容器
        RelativeLayout.LayoutParams layoutReplyTextViewParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * (int) Math.rint(428) / 720 + this.global.getScreenWidth() * 22 / 720, LayoutParams.WRAP_CONTENT);
        item.layoutReplyTextView = new RelativeLayout(this);
        item.layoutReplyTextView.setLayoutParams(layoutReplyTextViewParams);
        item.layoutReplyTextView.setBackgroundResource(R.drawable.corners_bg_commentary_kuang2);
        item.layoutReplyTextView.setId(intViewID++);
        // 将第三行控件容器 放入到 着色回复区域的容器中
        item.layoutReplyTextViewAdd.addView(item.layoutReplyTextView);

        //第四行：左侧空白
        RelativeLayout.LayoutParams layoutRelativeReplyLeftMarginParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        item.layoutRelativeReplyLeftMargin = new RelativeLayout(this);
        item.layoutRelativeReplyLeftMargin.setLayoutParams(layoutRelativeReplyLeftMarginParams);
        item.layoutRelativeReplyLeftMargin.setId(intViewID++);
        // Same 22/720 padding as the consultation text, so the reply text also fits its bubble.
        item.layoutRelativeReplyLeftMargin.setPadding(this.global.getScreenWidth() * 22 / 720, 0, 0, 0);
        // 将第四行左侧空白容器放入 第三行容器中
        item.layoutReplyTextView.addView(item.layoutRelativeReplyLeftMargin);
        //MM回复
        RelativeLayout.LayoutParams textViewReplyParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * (int) Math.rint(428) / 720, LayoutParams.WRAP_CONTENT);
        textViewReplyParams.topMargin = this.global.getScreenHeight() * 20 / 1280;
        textViewReplyParams.rightMargin = textViewReplyParams.leftMargin;//评论左右边距
        item.textViewReply = new TextView(this);
        item.textViewReply.setLayoutParams(textViewReplyParams);
        item.textViewReply.setTextColor(Color.rgb(42, 42, 42));
        item.textViewReply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        item.textViewReply.setMinLines(1);
        item.textViewReply.setMaxLines(1);
        item.textViewReply.setInputType(InputType.TYPE_CLASS_TEXT);
        item.textViewReply.setSingleLine(false);
        item.textViewReply.setText("");
        item.textViewReply.setLineSpacing(this.global.getScreenHeight() * 8 / 1280, 1);
        item.textViewReply.setId(intViewID++);
        // 将回复内容放入第四行左侧空白容器中
        item.layoutRelativeReplyLeftMargin.addView(item.textViewReply);

        //回复区域右侧的箭头
        RelativeLayout.LayoutParams arrowRightParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 15 / 720, LayoutParams.WRAP_CONTENT);
        // Both reply text margins are 0, so the arrow starts at 0 + 428/720 + 20/720 of the width,
        // e.g. 448 px on a 720-wide screen, next to the right edge of the 450-wide reply bubble.
        arrowRightParams.leftMargin = textViewReplyParams.leftMargin + textViewReplyParams.width + this.global.getScreenWidth() * 20 / 720;
        arrowRightParams.topMargin = this.global.getScreenHeight() * 15 / 1280;
        item.arrowRight = new TextView(this);
        item.arrowRight.setBackgroundResource(R.drawable.right_arrow_consult);
        item.arrowRight.setLayoutParams(arrowRightParams);
        item.arrowRight.setId(intViewID++);
        item.layoutReplyTextViewAdd.addView(item.arrowRight);
        // Keeps the right arrow drawn over the reply bubble where they meet.
        item.arrowRight.bringToFront();

        //第五行：左侧
        RelativeLayout.LayoutParams layoutRelativeActionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.intViewHeight + this.global.getScreenHeight() * 20 / 1280);
        layoutRelativeActionParams.topMargin = this.global.getScreenHeight() * 18 / 1280;
        layoutRelativeActionParams.addRule(RelativeLayout.BELOW, item.layoutReplyTextView.getId());
        item.layoutRelativeAction = new RelativeLayout(this);
        item.layoutRelativeAction.setLayoutParams(layoutRelativeActionParams);
        item.layoutReplyTextViewAdd.addView(item.layoutRelativeAction);
        //第五行左侧-1：点击全文
        RelativeLayout.LayoutParams textViewQUANWENParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.intViewHeight + this.global.getScreenHeight() * 20 / 1280);
        textViewQUANWENParams.leftMargin = textViewReplyParams.leftMargin;//评论左右边距
        // The 全文 label is pinned left; the date is placed to its right, so when the label is empty
        // the date moves to the left edge.
        textViewQUANWENParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        item.textViewQUANWEN = new TextView(this);
        item.textViewQUANWEN.setLayoutParams(textViewQUANWENParams);
        item.textViewQUANWEN.setTextColor(Color.BLUE);
        item.textViewQUANWEN.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        item.textViewQUANWEN.setGravity(Gravity.CENTER_VERTICAL);
        item.textViewQUANWEN.setText("");
        item.textViewQUANWEN.setId(intViewID++);
        item.textViewQUANWEN.setPadding(0, 0, 0, this.global.getScreenHeight() * 20 / 1280);
        item.layoutRelativeAction.addView(item.textViewQUANWEN);
        //第五行左侧-3：咨询日期
        RelativeLayout.LayoutParams consultTimeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.intViewHeight);
        // The date follows the 全文 label, whatever width its text currently gives it.
        consultTimeParams.addRule(RelativeLayout.RIGHT_OF, item.textViewQUANWEN.getId());
        item.consultTime = new TextView(this);
        item.consultTime.setLayoutParams(consultTimeParams);
        item.consultTime.setTextColor(Color.rgb(193, 193, 193));
        item.consultTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        item.consultTime.setGravity(Gravity.CENTER_VERTICAL);
        item.consultTime.setText("");
        item.consultTime.setSingleLine(true);
        item.layoutRelativeAction.addView(item.consultTime);

        //第五行左侧-4:收藏
        RelativeLayout.LayoutParams textViewSHOUCANGParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 140 / 720, this.intViewHeight + this.global.getScreenHeight() * 20 / 1280);
        // The favorite label has no RIGHT_OF rule, so its 270/720 offset counts from the left of
        // the action row; it is 140/720 wide with right-aligned text.
        textViewSHOUCANGParams.leftMargin = this.global.getScreenWidth() * 270 / 720;
        textViewSHOUCANGParams.rightMargin = this.global.getScreenWidth() * 10 / 720;
        item.textViewSHOUCANG = new TextView(this);
        item.textViewSHOUCANG.setLayoutParams(textViewSHOUCANGParams);
        item.textViewSHOUCANG.setTextColor(Color.BLACK);
        item.textViewSHOUCANG.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize);
        item.textViewSHOUCANG.setText("");
        item.textViewSHOUCANG.setGravity(Gravity.RIGHT);
        item.textViewSHOUCANG.setPadding(this.global.getScreenWidth() * 30 / 720, 0, 0, this.global.getScreenHeight() * 20 / 1280);
        item.layoutRelativeAction.addView(item.textViewSHOUCANG);

        // 第六行 右侧回复人头像背景容器
        RelativeLayout.LayoutParams layoutLinearRightReplyManParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 95 / 720, LayoutParams.MATCH_PARENT);
        // The replier's column is pinned to the right of the reply container, opposite the asker's
        // column on the left of the row.
        layoutLinearRightReplyManParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        item.layoutLinearRightReplyMan = new RelativeLayout(this);
        item.layoutLinearRightReplyMan.setLayoutParams(layoutLinearRightReplyManParams);
        item.layoutLinearRightReplyMan.setBackgroundColor(Color.WHITE);
        item.layoutLinearRightReplyMan.setGravity(Gravity.CENTER_HORIZONTAL);
        item.layoutLinearRightReplyMan.setId(intViewID++);
        // 将 第六行 右侧回复人头像背景容器放入 回复着色区域中容器 以便链接 评论回复内容 ，确保下部分区域 头像和内容在一起
        item.layoutReplyTextViewAdd.addView(item.layoutLinearRightReplyMan);

        // 第七行 回复人头像
        RelativeLayout.LayoutParams imageViewPhotoReplyManParams = new RelativeLayout.LayoutParams(this.global.getScreenWidth() * 75 / 720, this.global.getScreenHeight() * 75 / 1280);
        // Centered in its 95/720-wide column, like the asker's avatar.
        imageViewPhotoReplyManParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        item.imageViewPhotoReplyMan = new ImageView(this);
        item.imageViewPhotoReplyMan.setLayoutParams(imageViewPhotoReplyManParams);
        item.imageViewPhotoReplyMan.setImageResource(R.drawable.che_bao_bao);
        item.imageViewPhotoReplyMan.setId(intViewID++);
        item.layoutLinearRightReplyMan.addView(item.imageViewPhotoReplyMan);
        // 用户头像外边框
        View viewPhotoBorderReplyMan = new View(this);
        viewPhotoBorderReplyMan.setLayoutParams(imageViewPhotoReplyManParams);
        viewPhotoBorderReplyMan.setBackgroundResource(R.drawable.bj_register_first_avatar_border);
        item.layoutLinearRightReplyMan.addView(viewPhotoBorderReplyMan);

        /* 显示回复人昵称 */
        RelativeLayout.LayoutParams textViewUserNameReplyManParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                this.intViewHeight);
        textViewUserNameReplyManParams.topMargin = this.global.getScreenHeight() * 8 / 1280;
        // The replier's name goes under the replier's avatar through its generated ID.
        textViewUserNameReplyManParams.addRule(RelativeLayout.BELOW, item.imageViewPhotoReplyMan.getId());
        item.textViewUserNameReplyMan = new TextView(this);
        item.textViewUserNameReplyMan.setLayoutParams(textViewUserNameReplyManParams);
        item.textViewUserNameReplyMan.setTextColor(Color.rgb(255, 132, 0));
        item.textViewUserNameReplyMan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.intTextSize - 3);
        item.textViewUserNameReplyMan.setText("");
        item.textViewUserNameReplyMan.setSingleLine(true);
        //两个汉字 + ..
        item.textViewUserNameReplyMan.setMaxEms(4);
        item.textViewUserNameReplyMan.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        item.textViewUserNameReplyMan.setGravity(Gravity.CENTER);
        item.layoutLinearRightReplyMan.addView(item.textViewUserNameReplyMan);

    }

    /**
     * 适配器控件集合
     *
     */
    class ViewHolder {

        // 第一行：浅灰色长边框容器
        public RelativeLayout layoutLinearLinear;
        // 第一行：左侧昵称和头像
        public RelativeLayout layoutLinearLeft;
        // 第一行：右侧评论内容区域
        public RelativeLayout layoutLinearRight;
        //左边的尖头
        public TextView arrow;
        //右边的尖头
        public TextView arrowRight;
        //着色咨询区域的容器
        public RelativeLayout layoutLinearTextView;
        // 回复内容右侧回复人容器
        public RelativeLayout layoutLinearRightReplyMan;

        // 第二行：左侧空白区域，以便容纳咨询内容
        private RelativeLayout layoutRelativeCommentaryLeftMargin;
        //点击全文
        public TextView textViewQUANWEN;
        //收藏
        public TextView textViewSHOUCANG;
        public RelativeLayout layoutRelativeTextViewQUANWEI;
        public TextView textViewZAI;
        public TextView textViewFrom;
        //回复区域容器
        public RelativeLayout layoutReplyTextViewAdd;
        // 回复控件容器
        public RelativeLayout layoutReplyTextView;
        // 第四行：左侧空白区域，以便容纳回复内容
        private RelativeLayout layoutRelativeReplyLeftMargin;

        // 第五行：全文、咨询时间与收藏
        public RelativeLayout layoutRelativeAction;
        // 咨询内容
        public TextView textViewConsult;
        // 咨询回复内容
        public TextView textViewReply;

        // 用户头像
        public ImageView imageViewPhoto;
        // 用户昵称
        public TextView textViewUserName;

        // 回复人头像
        public ImageView imageViewPhotoReplyMan;
        // 回复人昵称
        public TextView textViewUserNameReplyMan;

        // 咨询时间
        public TextView consultTime;
        public TextView commentaryTime;

    }

    /**
     * 接收服务器端反馈数据并显示
     */
    private void GetServerData(final FromType fromType) {
        // 暂存当前请求来自
        enumCurrFromType = fromType;
        // For SHOUCANG the row's Consult is captured now, before the asynchronous call, so the
        // toggle on success changes that object even if another click changes intConsultItemIndex
        // meanwhile. SHOUCANG must only be requested after intConsultItemIndex holds a valid row
        // index, as the favorite click does; at -1 this get throws.
        final Consult consultSent = fromType.equals(FromType.SHOUCANG) ? lstConsult.get(intConsultItemIndex) : null;
        // Every request carries the same three fields (type, cacheUserId, appUserId); InputParams
        // then adds the fields for this request kind.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Trim("type"), "CONSULT_COMMENT");
            jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
            jsonObject.put(Trim("appUserId"), intUserIDCurrent);
            jsonObject = InputParams(jsonObject, fromType);
            System.out.println(fromType + "输入参数: " + jsonObject.toString());
            Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            // 设置超时时间（毫秒）
            client.setTimeout(10000);
            // Every request goes as a single "ralbeliaData" form field holding the JSON text. The
            // timeout above is 10000 ms, which is 10 seconds.
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {

                // HTTP failures post what 0 with the request kind so messageHandler can pick the
                // matching prompt.
                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    System.out.println("失败了");
                    Log.i(logTag, "post失败了");
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = fromType;
                    messageHandler.sendMessage(msg);
                }

                // A failure with a text body is sent through the JSON overload with a null body,
                // so both failure paths post the same message.
                @Override
                public void onFailure(Throwable e, String errorResponse) {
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
                        // Both fields must be present, or get throws and the catch below reports
                        // failure; flag must equal the string "1000", so a numeric 1000 in the
                        // JSON would not match.
                        if ((response.get("flag").equals("1000")) && (response.get("type").equals("CONSULT_COMMENT"))) {
                            JSONObject dataObject = response.getJSONObject("data");
                            Gson gson = new Gson();
                            System.out.println(fromType + "回传结果data: " + dataObject.toString());
                            Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());
                            if (fromType.equals(FromType.REQUEST_CONSULT)) {
                                ConsultResult mConsultResult = gson.fromJson(dataObject.toString(), ConsultResult.class);
                                // A null parse result is reported as a failed fetch and nothing
                                // else is changed.
                                if (mConsultResult == null) {
                                    System.out.println("服务器返回结果接收后为null");
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = fromType;
                                    messageHandler.sendMessage(msg);
                                    return;
                                } else {
                                    // The replier logo path and arrays are replaced on every page,
                                    // and getView reads them for every row.
                                    defaultUserLogoPath = mConsultResult.getDefaultUserLogoPath();
                                    kfLogo = mConsultResult.getKfLogo();
                                    kfNickName = mConsultResult.getKfNickName();
                                    pagingConsult = mConsultResult.getPager();
                                    ArrayList<Consult> templstConsult = mConsultResult.getConsultList();
                                    // An empty list is replaced by the page's list object;
                                    // otherwise consultations are merged by ID. The adapter reads
                                    // the lstConsult field, so it sees the replacement.
                                    if ((lstConsult == null) || (lstConsult.size() == 0)) {
                                        lstConsult = templstConsult;
                                    } else {
                                        AppendCommentaryData(templstConsult, lstConsult);
                                    }
                                    listViewAdapter.notifyDataSetChanged();
                                    // 下拉刷新完毕
                                    mPullRefreshListView.onRefreshComplete();
                                    // Marks the last page when the current page equals the total,
                                    // e.g. page 3 of 3; pull-up then only ends the refresh without
                                    // a request.
                                    isEarliestPagingConsult = (pagingConsult.getCurrentPage() == pagingConsult.getToatalPages());
                                    Message msg = new Message();
                                    msg.what = 42;
                                    msg.obj = fromType;
                                    messageHandler.sendMessage(msg);
                                }
                            } else if (fromType.equals(FromType.SHOUCANG)) {
                                ErrorMessage errorMessage = gson.fromJson(dataObject.toString(), ErrorMessage.class);
                                // A null result or type 100 counts as success; no message is
                                // posted for SHOUCANG on either outcome.
                                if (errorMessage == null || errorMessage.getType() == 100) {
                                    // consultSent is the row whose favorite button sent this
                                    // request, kept when the request was sent.
                                    Consult tempConsult = consultSent;
                                    // The label in getView is derived from isFavorite, so flipping
                                    // it and notifying the adapter updates the button text.
                                    if (tempConsult != null) {
                                        // 切换收藏状态
                                        if ("1".equals(tempConsult.getIsFavorite())) {
                                            tempConsult.setIsFavorite("0");
                                        } else {
                                            tempConsult.setIsFavorite("1");
                                        }
                                        listViewAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Other error types show the server's message in a dialog and
                                    // leave the favorite state unchanged.
                                    Prompt(errorMessage.getErrorMessage());
                                    return;
                                }
                            } else {
                                // Only CONSULT_ADD reaches this branch, and its success is handled
                                // by messageHandler.
                                Message msg = new Message();
                                msg.what = 42;
                                msg.obj = fromType;
                                messageHandler.sendMessage(msg);
                            }
                        } else {
                            // A flag or type mismatch is reported as a failure of the request
                            // kind.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = fromType;
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = fromType;
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            // Building the request JSON failed, so no request is sent and a failure is reported at
            // once.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = fromType;
            messageHandler.sendMessage(msg);
        }
    }

    private Handler messageHandler;

    /**
     * 消费消息 消息处理
     */
    @SuppressLint("HandlerLeak")
    private void DoMessage() {
        // Message 0 means failure and 42 means success. Both are read against msg.obj, the type
        // of the request the reply answers.
        messageHandler = new Handler() {
            // The handler is created on the main thread in onCreate, so these branches run on the
            // UI thread. SHOUCANG messages match neither branch in either case and are ignored.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (FromType.CONSULT_ADD.equals(msg.obj)) {
                            // Re-enables the send button the click handler disabled, so the user
                            // can retry.
                            lblSend.setEnabled(true);
                            Prompt(ConsultActivity.this, "咨询提交失败，\n可能是网络信号故障，请重试", true);
                        } else if (FromType.REQUEST_CONSULT.equals(msg.obj)) {
                            Prompt(ConsultActivity.this, "咨询获取失败，\n可能是网络信号故障，请重试", true);
                            // Without this, a failed pull would leave the refresh indicator
                            // spinning.
                            mPullRefreshListView.onRefreshComplete();
                        }
                        break;
                    case 42:
                        if (FromType.CONSULT_ADD.equals(msg.obj)) {
                            // Re-enables sending and clears the editor; the list is not reloaded
                            // here.
                            lblSend.setEnabled(true);
                            Log.i(logTag, "提交成功");
                            Prompt(ConsultActivity.this, "提交成功，等待客服MM回复！", true);
                            // 清除评论数据
                            ClearData();
                        } else if (FromType.REQUEST_CONSULT.equals(msg.obj)) {
                            System.out.println("咨询获取成功");
                            Log.i(logTag, "咨询获取成功");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 提示框
     */
    private void Prompt(Context context, String info, boolean isCenter) {
        // A short toast, moved to the screen center when isCenter is true.
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 获取当前登陆用户ID
     */
    private int GetUserID() {
        // Returns 0 when readData reports "NoSuchFile"; otherwise the stored appUserId is parsed,
        // and a non-numeric value throws NumberFormatException.
        int iResult = 0;
        String userInfoStr = StringUtils.readData(getApplicationContext(), "UserLoginInfo.bin");
        if (!"NoSuchFile".equals(userInfoStr)) {
            //文本相反操作，将file数据转换为当时对应的对象
            Gson gson = new Gson();
            DBUserLoginIndex dbUserLoginIndex = gson.fromJson(userInfoStr, DBUserLoginIndex.class);
            iResult = Integer.parseInt(dbUserLoginIndex.getAppUserId());
        }
        return iResult;
    }

    /**
     * 获取当前登录用户信息 当前登录用户信息
     */
    private DBAfterLoginMainIndex GetUserInfo() {
        // When the file is missing, an empty DBAfterLoginMainIndex is returned instead of null;
        // this read also passes the car user ID as a third argument.
        DBAfterLoginMainIndex afterLoginMainIndex = new DBAfterLoginMainIndex();
        String fileContent = StringUtils.readData(this, "AfterLoginData.bin", this.global.getCarUserID());
        if (!"NoSuchFile".equals(fileContent)) {
            Gson gson = new Gson();
            afterLoginMainIndex = gson.fromJson(fileContent, DBAfterLoginMainIndex.class);
        }
        return afterLoginMainIndex;
    }

    /**
     * 日期字符串格式化
     */
    @SuppressLint("SimpleDateFormat")
    private String GetStringDate(String strSource, String dateFormat) {
        // Parses and formats with the same pattern: parse reads only the leading part that
        // matches, so for "yyyy-MM-dd" any trailing time text is dropped from the result. On a
        // ParseException the source string is returned unchanged.
        String strResult = strSource;

        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        try {
            Date dt = format.parse(strSource);
            strResult = format.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * The default avatar covers loading, empty URIs and failures; images are cached in memory and
     * on disk, stretched exactly to the view, and a corner radius of 0 leaves them square.
     */
    private void InitOptionsDisplayImage() {
        optionsDisPlayImage = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.src_common_default_avatar)
                .showImageForEmptyUri(R.drawable.src_common_default_avatar)
                .showImageOnFail(R.drawable.src_common_default_avatar).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();
    }

    /**
     * Returns the key with surrounding whitespace removed; the literal keys passed in have none,
     * so they go out unchanged.
     */
    private String Trim(String strSource) {
        return strSource.trim();
    }

    /**
     * 获取方法 参数设置
     */
    private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
        // Adds the per-kind fields to the shared request object and returns the same object. A
        // JSONException is only printed, so the request still goes out with whatever fields were
        // added before it.
        switch (fromType) {
            // 获取咨询信息
            case REQUEST_CONSULT:
                try {
                    jsonObject.put(Trim("consultCommentType"), "CONSULT");
                    // Requests the page after the last one received, or page 1 when no pager is
                    // held yet or InitObject has reset it; after page 2 the next request asks for
                    // 3.
                    if (pagingConsult != null) {
                        jsonObject.put(Trim("currentPage"), pagingConsult.getCurrentPage() + 1);
                    } else {
                        jsonObject.put(Trim("currentPage"), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 添加咨询
            case CONSULT_ADD:
                try {
                    jsonObject.put(Trim("consultCommentType"), "CONSULT_ADD");
                    // The editor text is sent as it stands, without the trim used for the
                    // emptiness check.
                    jsonObject.put(Trim("content"), this.txtConsultContent.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 收藏
            case SHOUCANG:
                try {
                    jsonObject.put(Trim("consultCommentType"), "CONSULT_FAVORITE");
                    // 操作咨询回复
                    jsonObject.put(Trim("consultId"), intConsultIDCurrent);
                    Consult tempConsult = lstConsult.get(intConsultItemIndex);
                    if (tempConsult == null) {
                        System.out.println("当前项获取为null");
                    }
                    // 当前收藏状态
                    jsonObject.put(Trim("isFavorite"), tempConsult.getIsFavorite());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return jsonObject;
    }

    /**
     * 将咨询回复合并到一起
     */
    private void AppendCommentaryData(ArrayList<Consult> lstCurrent, ArrayList<Consult> cachelst) {
        // For each incoming consultation, scans the cached list for an equal consult ID string and
        // appends the item at the end only when none matches; matching items are neither replaced
        // nor updated. Cache IDs 5, 4 with incoming 4, 3 give 5, 4, 3. Each incoming item costs a
        // full scan of the cache.
        boolean IsHaving = false;
        for (Consult temp : lstCurrent) {
            IsHaving = false;
            for (int i = 0; i < cachelst.size(); i++) {
                if (cachelst.get(i).getConsultId().equals(temp.getConsultId())) {
                    IsHaving = true;
                    break;
                }
            }
            if (!IsHaving) {
                cachelst.add(temp);
            }
        }
    }

    /**
     * 初始化方法UI和对象
     */
    private void InitObject() {

        // Resets the row that the favorite and 全文 clicks last used.
        intConsultIDCurrent = 0;
        intConsultItemIndex = -1;


        isEarliestPagingConsult = false;
        // A null pager makes the next request ask for page 1, and clearing hmExpandAll collapses
        // every row. lstConsult itself is kept, so page 1 is merged into the rows already shown.
        pagingConsult = null;
        hmExpandAll.clear();
    }

    /**
     * 设置下拉刷新事件
     */
    private void SetListenerRefresh() {
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // Pull-down starts over from page 1.
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 初始化对象
                InitObject();
                // 获取服务器端数据
                GetServerData(FromType.REQUEST_CONSULT);
            }

            // Pull-up asks for the next page unless the last page was already reached; in that
            // case it only ends the refresh.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 判断是否为最后一页
                if (isEarliestPagingConsult) {
                    System.out.println("最后一页加载完成");
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    // 获取服务器端数据
                    GetServerData(FromType.REQUEST_CONSULT);
                }
            }
        });
    }

    /**
     * Listview 自定义适配器
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count always reads the current lstConsult field, so it follows both replacement
            // and merging in the response handler.
            return lstConsult.size();
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself rather than the Consult at that position.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Reuses the holder stored in the recycled view's tag when there is one; otherwise it
         * builds a new row through InitListUI. Every bind then rewrites all texts, images and
         * listeners for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View itemBase = convertView;
            ViewHolder item;
            // 布局参数
            AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(
                    global.getScreenWidth() * (int) Math.rint(724.39) / 720,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            if (convertView != null) {
                item = (ViewHolder) convertView.getTag();
            } else {
                // 总背景
                itemBase = new RelativeLayout(ConsultActivity.this);
                itemBase.setLayoutParams(itemParam);
                itemBase.setPadding(global.getScreenWidth() * 21 / 720, global.getScreenHeight() * 20 / 1280, global.getScreenWidth() * 21 / 720, 0);
                item = new ViewHolder();
                InitListUI(item, itemBase);
                itemBase.setTag(item);
            }
            // 收藏按钮
            item.textViewSHOUCANG.setOnClickListener(new TextView.OnClickListener() {
                public void onClick(View v) {
                    Consult tempConsult = lstConsult.get(position);
                    if (tempConsult != null) {
                        intConsultIDCurrent = Integer.parseInt(tempConsult.getConsultId());
                        intConsultItemIndex = position;
                        GetServerData(FromType.SHOUCANG);
                    }
                }
            });

            // 点击全文
            final ViewHolder holder = item;
            // The label text is the expand state itself: "全文  " and "收起  " each end with two
            // spaces, and the comparisons below must match exactly. An empty label matches
            // neither, so clicking it does nothing.
            item.textViewQUANWEN.setOnClickListener(new TextView.OnClickListener() {
                public void onClick(View v) {
                    Consult tempConsult = lstConsult.get(position);
                    if (tempConsult != null) {
                        intConsultIDCurrent = Integer.parseInt(tempConsult.getConsultId());
                        intConsultItemIndex = position;
                        if (holder.textViewQUANWEN.getText().toString().equals("全文  ")) {
                            holder.textViewConsult.setMaxLines(100);
                            holder.textViewReply.setMaxLines(100);
                            holder.textViewQUANWEN.setText("收起  ");
                            // The expand state is stored by consult ID, not by view, so getView
                            // can restore it after the view is recycled for another row and back;
                            // 0 is the value CheckExpandConsult looks for.
                            hmExpandAll.put(intConsultIDCurrent, 0);
                        } else if (holder.textViewQUANWEN.getText().toString().equals("收起  ")) {
                            holder.textViewConsult.setMaxLines(1);
                            holder.textViewReply.setMaxLines(1);
                            holder.textViewQUANWEN.setText("全文  ");
                            hmExpandAll.remove(intConsultIDCurrent);
                        }
                    }
                }
            });

            Consult tempConsult = lstConsult.get(position);
            if (tempConsult != null) {
                // 咨询者logo
                String urlUserLogo = SystemUtils.getServerRoot(ConsultActivity.this) + "/ralbelia_no_obd/uploaded/app/";
                imageLoader.displayImage(urlUserLogo + tempConsult.getUserLogo(), item.imageViewPhoto, optionsDisPlayImage);
                // 回复者logo
                if (kfLogo != null) {
                    // The replier's logo and name are chosen by consultId % 10, so a given
                    // consultation always shows the same pair; consult 123 uses index 3. The
                    // arrays must hold at least 10 entries. Without the arrays, the asker's own
                    // logo and name are shown instead.
                    imageLoader.displayImage(defaultUserLogoPath + kfLogo[Integer.parseInt(tempConsult.getConsultId()) % 10] + ".png", item.imageViewPhotoReplyMan, optionsDisPlayImage);
                    Log.i(logTag, "默认头像路径：" + defaultUserLogoPath + "---回复者头像：" + defaultUserLogoPath + kfLogo[Integer.parseInt(tempConsult.getConsultId()) % 10] + ".png");
                } else {
                    imageLoader.displayImage(urlUserLogo + tempConsult.getUserLogo(), item.imageViewPhotoReplyMan, optionsDisPlayImage);
                }
                // 咨询者昵称
                item.textViewUserName.setText(tempConsult.getNickName());
                // 回复昵称
                if (kfNickName != null) {
                    item.textViewUserNameReplyMan.setText(kfNickName[Integer.parseInt(tempConsult.getConsultId()) % 10]);
                } else {
                    item.textViewUserNameReplyMan.setText(tempConsult.getNickName());
                }

                //咨询内容
                item.textViewConsult.setText(SBCchange(tempConsult.getContent()).replace(",", ", "));
                //咨询回复内容
                item.textViewReply.setText(SBCchange(tempConsult.getConsultReply()).replace(",", ", "));
                //获取咨询控件
                Paint mPaint = item.textViewConsult.getPaint();
                //获取回复控件
                Paint mPaintReply = item.textViewReply.getPaint();

                //判断咨询内容和回复内容是否大于需要区域
                if ((mPaint.measureText(item.textViewConsult.getText().toString()) > global.getScreenWidth() * (int) Math.rint(428) / 720)
                        || (mPaintReply.measureText(item.textViewReply.getText().toString()) > global.getScreenWidth() * (int) Math.rint(428) / 720)) {

                    // 已展开的咨询保持展开状态
                    if (CheckExpandConsult(Integer.parseInt(tempConsult.getConsultId()), 0)) {
                        item.textViewQUANWEN.setText("收起  ");
                        item.textViewConsult.setMaxLines(100);
                        item.textViewReply.setMaxLines(100);
                    } else {
                        item.textViewQUANWEN.setText("全文  ");
                        item.textViewConsult.setMaxLines(1);
                        item.textViewReply.setMaxLines(1);
                    }

                } else {
                    // Short rows hide the toggle by clearing its text.
                    item.textViewQUANWEN.setText("");
                }
                // 咨询时间
                item.consultTime.setText(GetStringDate(tempConsult.getCreateTime(), "yyyy-MM-dd"));

                //判断是否收藏
                if (tempConsult.getIsFavorite().equals("1")) {
                    item.textViewSHOUCANG.setText("收藏");
                } else {
                    item.textViewSHOUCANG.setText("取消收藏");
                }
            }
            return itemBase;
        }

    }

    /**
     * 提示框
     */
    private void Prompt(String info) {
        // A dialog with title, icon and message and no buttons; it is closed by back or a touch
        // outside.
        new AlertDialog.Builder(this).setTitle("提示")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(info).create().show();
    }

    /**
     * 提示框
     */
    private void PromptDialog(String title, String content, String no, String yes, Context context) {

        // The negative button only dismisses; the positive one submits the current editor content
        // as a new consultation.
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(content)
                .setNegativeButton(no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).setPositiveButton(yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GetServerData(FromType.CONSULT_ADD);
                    }
                }).create().show();
    }

    /**
     * 清除评论数据
     */
    private void ClearData() {
        // Setting empty text fires afterTextChanged, which resets the counter to 还可输入100字.
        txtConsultContent.setText("");
    }

    /**
     * 监听手机触屏事件
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere on the screen hides the soft keyboard when a focused view has a
        // window token, and the event is still dispatched normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断输入框中是否有全角字符，如果有，转化为半角，并返回新的字符串
     */
    private String SBCchange(String QJstr) {
        String outStr = "";
        String Tstr = "";
        byte[] b = null;
        // Works one char at a time, concatenating strings as it goes; a null input throws at
        // length().
        for (int i = 0; i < QJstr.length(); i++) {
            try {
                // Each one-char string encodes to four bytes: the byte order mark in b[0] and
                // b[1], then the char's high and low bytes in b[2] and b[3].
                Tstr = QJstr.substring(i, i + 1);
                //定义字符编码格式
                b = Tstr.getBytes("unicode");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //由于为2个字节变一个字节，所以较小数字一般为-1
            if (b[2] == -1 && b[3] >= 0x01 && b[3] <= 0x5E) {
                // Runs for the full-width forms U+FF01..U+FF5E: the high byte at index 2 is 0xFF
                // (-1 as a signed byte). Adding 32 to the low byte at index 3 and clearing index 2
                // gives the char minus 0xFEE0, so U+FF01 becomes '!'. Decoding the four bytes
                // again reads the big-endian byte order mark.
                b[3] = (byte) (b[3] + 32);
                // The full-width space U+3000 has high byte 0x30, not 0xFF, so it fails the test
                // above and is copied unchanged.
                b[2] = 0;
                try {
                    //将数据转换为String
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
     * 页面花瓣菜单创建
     */
    private static final int[] ITEM_DRAWABLES = {
            R.drawable.src_path_to_buy,
            R.drawable.src_path_to_prize,
            R.drawable.src_path_to_service
    };

    /**
     * 花瓣分享初始化
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        // Adds one ImageView per drawable; position is copied into a final local so each listener
        // keeps its own index.
        final int itemCount = itemDrawables.length;

        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);
            final int position = i;
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item 0 returns result code 215 and closes, which onActivityResult in a
                    // caller of this same class passes on.
                    if (position == 0) {
                        setResult(215);
                        finish();
                    }
                    if (position == 1) {
                        Intent intent = new Intent();
                        //设置要转向的Activity
                        intent.setClass(ConsultActivity.this, PrizeActivity.class);
                        // Item 1 opens the prize screen with the user's nickname and closes this
                        // screen; item 2 opens the about screen and also closes.
                        intent.putExtra("myNickName", userInfo.getNickName());
                        startActivityForResult(intent, 0);
                        finish();
                    }
                    if (position == 2) {
                        Intent intent = new Intent();
                        intent.setClass(ConsultActivity.this, AboutUsActivity.class);
                        startActivityForResult(intent, 0);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 检测咨询是否已展开
     *
     * @param key   咨询id
     * @param value 状态
     */

    private boolean CheckExpandConsult(int key, int value) {
        // Scans every entry and returns true only when one has this key with this value, so it
        // gives the same answer as comparing get(key) with value. After consult 57 is expanded,
        // the entry is 57 → 0, so checking (57, 0) returns true.
        boolean IsRule = false;
        Iterator<Entry<Integer, Integer>> iter = hmExpandAll.entrySet().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            Log.i(logTag, "假 entry.getKey():" + entry.getKey() + "---key:" + key + "    entry.getValue():" + entry.getValue() + "---value:" + value);
            // Raw entries are compared by parsing their toString forms back to int.
            if ((Integer.parseInt(entry.getKey().toString()) == key
                    && Integer.parseInt(entry.getValue().toString()) == value)) {
                Log.i(logTag, "真 entry.getKey():" + entry.getKey() + "---key:" + key + "    entry.getValue():" + entry.getValue() + "---value:" + value);
                IsRule = true;
                break;
            }
        }
        return IsRule;
    }
}
