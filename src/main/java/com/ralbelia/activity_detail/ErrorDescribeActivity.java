/*
 * Shows each fault entry from the cached diagnosis data as a bordered card in a ListView, under a
 * green title bar with a back button. onCreate first seeds the shared dbDiagnosisMainIndex with
 * one empty ErrorDetailListItem and a row count of 1. It then builds the views in
 * initErrorDescribeView and reads the cached file. If that file parses to a non-empty list, the
 * parsed data replaces the seed and updateErrorDescribleView resets the row count and refreshes
 * the adapter. The adapter reads dbDiagnosisMainIndex and rowsOfErrorDescLV on every getView call,
 * so the count must never exceed the list size. All pixel sizes are scaled from a 720x1280
 * reference screen using the dimensions held by Global.
 */
package com.ralbelia.activity_detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelia.model.DBDiagnosisMainIndex;
import com.ralbelia.model.ErrorDetailListItem;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;

/**
 * 故障定义里面，显示故障具体内容的activity，一份故障内容的定义就是一个分隔出去的list item
 */
public class ErrorDescribeActivity extends Activity {
    /**
     * Application object cast from getApplication; it supplies the user id, the screen width and
     * height, and the status bar height used for every layout size below.
     */
    private Global global;
    /**
     * Root of the inflated layout; the title bar, back button and list view are all added to it in
     * code rather than declared in XML.
     */
    private RelativeLayout errorDescLayout;                                     // 故障详情的根布局

    /**
     * Value returned by getCount. It is 1 for the seeded placeholder and the parsed list size
     * after an update. getView indexes the list with each position below this count, so the count
     * must not be larger than the list.
     */
    private int rowsOfErrorDescLV;                                              // 故障定义菜单的行数
    private ListView errorDescLV;                                               // 故障定义菜单的listview
    /**
     * Created in initErrorDescribeView. updateErrorDescribleView calls notifyDataSetChanged on it,
     * so initialization must run before any update.
     */
    private BaseAdapter errorDescAdapter;                                       // 故障定义菜单的adapter：分隔线及其包含的内容
    /**
     * Data source for every row. It is read at draw time rather than copied into the adapter, so
     * reassigning the field changes what later getView calls show.
     */
    private DBDiagnosisMainIndex dbDiagnosisMainIndex;                          // 消息体类别的声明
    /**
     * Interpreted as dip through COMPLEX_UNIT_DIP. It is set in onCreate before the adapter can
     * draw any row.
     */
    private float textSize;                                                     // 条目中TextView的字体大小

    /**
     * The order here matters: the layout is inflated, Global is checked, views are built around a
     * one-item placeholder, and only then is the cached data loaded and swapped in.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_error_describe);
        global = (Global)getApplication();
        // When Global has lost its user id, resumeGlobal is called before anything reads Global,
        // because the screen sizes and user id are used immediately afterwards.
        if (global.getCarUserID() == null) {
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
        // findViewById can only succeed after setContentView has inflated
        // activity_detail_error_describe.
        errorDescLayout = (RelativeLayout)findViewById(R.id.error_describe_relative_layout);
        // All card labels and values use 13 dip.
        textSize = 13;

        dbDiagnosisMainIndex = new DBDiagnosisMainIndex();
        // ==========分隔出来的每个故障列表 Item============
        ErrorDetailListItem errorDetailListItem = new ErrorDetailListItem();
        // The placeholder gives position 0 a list entry, so the first getView call has something
        // to index before any cached data arrives.
        dbDiagnosisMainIndex.getErrorDetailList().add(errorDetailListItem);
        // The count of 1 matches the single placeholder entry.
        rowsOfErrorDescLV = 1;
        // The views and adapter are built before the file is read, so that errorDescAdapter
        // already exists when updateErrorDescribleView calls notifyDataSetChanged.
        initErrorDescribeView();


        // ==================故障信息的初始化===================
        //===============读取缓存的故障数据===============

        String diagnosisFileContent = StringUtils.readData(this, "DiagnosisData.bin", global.getCarUserID());
        // The content is compared with the literal NoSuchFile; any other string is passed to Gson.
        // Malformed JSON makes fromJson throw JsonSyntaxException, which this method does not
        // catch.
        if (!"NoSuchFile".equals(diagnosisFileContent)) {
            // Gson maps the JSON onto DBDiagnosisMainIndex by field names through reflection.
            Gson gson = new Gson();
            // The parsed object replaces the field that the adapter reads on every getView call, so later rows
            // come from the parsed data and not from the placeholder.
            DBDiagnosisMainIndex parsedIndex = gson.fromJson(diagnosisFileContent, DBDiagnosisMainIndex.class);
            // The field and row count are only changed when the parsed list is non-null and non-empty.
            // Otherwise the placeholder and a count of 1 stay.
            if (parsedIndex != null && parsedIndex.getErrorDetailList() != null && parsedIndex.getErrorDetailList().size() != 0) {
                // From this point the adapter reads the parsed list instead of the placeholder.
                dbDiagnosisMainIndex = parsedIndex;
                // The same object is passed in, so the new row count is the parsed list size.
                updateErrorDescribleView(dbDiagnosisMainIndex);
            }
        }
    }


    /**
     * 故障定义菜单的初始化，包含导航栏、返回按钮、故障列表及其适配器
     */
    private void initErrorDescribeView() {
        // ===========故障定义的导航============
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
        // The title bar spans the full width and is 100/1280 of the screen height, so a
        // 1920-pixel-tall screen gets a 150-pixel bar.
        naviTextParams.leftMargin = 0;
        naviTextParams.topMargin = 0;

        // A single TextView serves as both the bar background and its centered title.
        TextView navigatorBg = new TextView(this);
        navigatorBg.setText("故障详情");
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        errorDescLayout.addView(navigatorBg);

        // The square back button is 90/1280 of the screen height, so it is 90 px on a
        // 1280-pixel-tall screen.
        int returnBtnSize = global.getScreenHeight() * 90 / 1280;
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
        // This centers the button vertically in the bar. On a 1280 screen the margin is (100 - 90)
        // / 2 = 5 px.
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity and returns to the screen that opened it.
                finish();
            }
        });
        errorDescLayout.addView(returnBtn);

        // ================故障信息内容=====================
        final AbsListView.LayoutParams errorItemParam = new AbsListView.LayoutParams(global.getScreenWidth() * 688 / 720, AbsListView.LayoutParams.WRAP_CONTENT);
        // Height of the blank strip at the top of each card, which is also the y offset of the
        // first row (20 px at 1280).
        final int firstTop = global.getScreenHeight() * 20 / 1280;                                                            // 分隔线和第一个条目的间距

        final int titleLeft = global.getScreenWidth() * 20 / 720;                                                             // 每个 item其中的textView的居左间距
        final int titleWidth = global.getScreenWidth() * 200 / 720;                                                           // 标题宽度
        // Measured from the card's left edge, not from the end of the title column.
        final int ContentLeft = global.getScreenWidth() * 235 / 720;                                                          // 故障所有内容距离左边框的宽度
        // On a 720-wide screen the card is 688 wide, so this width is 688 - 20 - 235 = 433 px.
        final int ContentWidth = errorItemParam.width - titleLeft - ContentLeft;                                            // 故障内容所占用的宽度
        // Fixed height of the single-line rows (fault code and scope): 70 px at 1280.
        final int unitHeight = global.getScreenHeight() * 70 / 1280;                                                          // 每个条目的高度

        // ================分隔列表的编辑============================
        errorDescAdapter = new BaseAdapter() { // 故障定义菜单的adapter：分隔线及其包含的内容
            @Override
            public int getCount() {
                // Returns the tracked field rather than the list size, which is why that field and
                // the list have to be kept in step.
                return rowsOfErrorDescLV;
            }

            @Override
            public Object getItem(int i) {
                // Neither value is used to look up data; getView works directly from position.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                // The recycled view argument is not used. A complete new card tree is built on
                // every call.
                RelativeLayout errorItemLayout = new RelativeLayout(ErrorDescribeActivity.this);
                errorItemLayout.setLayoutParams(errorItemParam);
                errorItemLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);

                // Full-width strip at y = 0 with the card background. It is brought to the front
                // later so that it covers the upper ends of the vertical lines.
                RelativeLayout.LayoutParams topWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, firstTop);  // 顶部白条，topMargin为0
                topWhiteParam.leftMargin = 0;
                topWhiteParam.topMargin = 0;
                View topWhite = new View(ErrorDescribeActivity.this);
                topWhite.setLayoutParams(topWhiteParam);
                topWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
                errorItemLayout.addView(topWhite);

                // 故障码标题
                RelativeLayout.LayoutParams codeTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
                codeTitleParam.leftMargin = titleLeft;
                // The fault-code row starts directly under the top strip.
                codeTitleParam.topMargin = firstTop;
                TextView codeTitle = new TextView(ErrorDescribeActivity.this);
                codeTitle.setLayoutParams(codeTitleParam);
                codeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                codeTitle.setTextColor(Color.BLACK);
                codeTitle.setText("故  障  码");
                codeTitle.setGravity(Gravity.CENTER);
                errorItemLayout.addView(codeTitle);
                // 故障码内容
                RelativeLayout.LayoutParams codeContentParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
                codeContentParam.leftMargin = ContentLeft;
                // Sharing the title's top margin and height keeps the code value on the same row
                // as its label.
                codeContentParam.topMargin = codeTitleParam.topMargin;
                TextView errorCodeContenTV = new TextView(ErrorDescribeActivity.this);
                errorCodeContenTV.setLayoutParams(codeContentParam);
                errorCodeContenTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                errorCodeContenTV.setTextColor(Color.BLACK);
                errorCodeContenTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The fault code is read from the entry at this position through getErrorDetails.
                errorCodeContenTV.setText(dbDiagnosisMainIndex.getErrorDetailList().get(position).getErrorDetails().getErrorCode());
                errorItemLayout.addView(errorCodeContenTV);

                // ======================中文定义布局========================
                RelativeLayout.LayoutParams chineseLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
                chineseLayoutParam.leftMargin = 0;
                // The Chinese block starts one row below the fault-code row, at firstTop +
                // unitHeight (20 + 70 = 90 px at 1280).
                chineseLayoutParam.topMargin = firstTop + unitHeight;
                RelativeLayout chineseLayout = new RelativeLayout(ErrorDescribeActivity.this);
                chineseLayout.setLayoutParams(chineseLayoutParam);
                // Ids 1 to 5 serve only as anchors for the BELOW and ABOVE rules inside this card.
                // Each card builds its own tree, so repeating the ids across rows does not mix
                // them up.
                chineseLayout.setId(1);
                errorItemLayout.addView(chineseLayout);
                // 中文定义内容
                RelativeLayout.LayoutParams chineseContentParam = new RelativeLayout.LayoutParams(ContentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                chineseContentParam.leftMargin = ContentLeft;
                // The 15/1280 top margin pads the wrapped text. The block is WRAP_CONTENT, so its
                // height follows the description's line count.
                chineseContentParam.topMargin = global.getScreenHeight() * 15 / 1280;
                TextView chineseContentTV = new TextView(ErrorDescribeActivity.this);
                chineseContentTV.setLayoutParams(chineseContentParam);
                chineseContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                chineseContentTV.setTextColor(Color.BLACK);
                // With multiplier 1, setLineSpacing only adds the given pixels between lines (15
                // px at 1280).
                chineseContentTV.setLineSpacing(global.getScreenHeight() * 15 / 1280, 1);
                chineseContentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                chineseContentTV.setText(dbDiagnosisMainIndex.getErrorDetailList().get(position).getErrorDetails().getChineseDesc());
                chineseLayout.addView(chineseContentTV);
                // 中文定义标题
                RelativeLayout.LayoutParams chineseTitleParam = new RelativeLayout.LayoutParams(titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                chineseTitleParam.leftMargin = titleLeft;
                // CENTER_VERTICAL keeps the label in the middle of the block, however many lines
                // the description wraps to.
                chineseTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView chineseTitle = new TextView(ErrorDescribeActivity.this);
                chineseTitle.setLayoutParams(chineseTitleParam);
                chineseTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                chineseTitle.setTextColor(Color.BLACK);
                chineseTitle.setText("中文定义");
                chineseTitle.setGravity(Gravity.CENTER);
                chineseLayout.addView(chineseTitle);

                // =========================英文定义的布局=======================
                RelativeLayout.LayoutParams EnglishLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
                EnglishLayoutParam.leftMargin = 0;
                // The English block is anchored below the Chinese block, so it moves down as the
                // Chinese text grows.
                EnglishLayoutParam.addRule(RelativeLayout.BELOW, chineseLayout.getId());
                RelativeLayout englishLayout = new RelativeLayout(ErrorDescribeActivity.this);
                englishLayout.setLayoutParams(EnglishLayoutParam);
                englishLayout.setId(2);
                errorItemLayout.addView(englishLayout);
                // 英文定义内容
                RelativeLayout.LayoutParams enlishContentParam = new RelativeLayout.LayoutParams(ContentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                enlishContentParam.leftMargin = ContentLeft;
                enlishContentParam.topMargin = global.getScreenHeight() * 15 / 1280;
                TextView englishContentTV = new TextView(ErrorDescribeActivity.this);
                englishContentTV.setLayoutParams(enlishContentParam);
                englishContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                englishContentTV.setTextColor(Color.BLACK);
                englishContentTV.setLineSpacing(global.getScreenHeight() * 15 / 1280, 1);
                englishContentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The English description is read from the same entry as the fault code above.
                englishContentTV.setText(dbDiagnosisMainIndex.getErrorDetailList().get(position).getErrorDetails().getEnglishDesc());
                englishLayout.addView(englishContentTV);
                // 英文定义标题
                RelativeLayout.LayoutParams englishTitleParam = new RelativeLayout.LayoutParams(titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                englishTitleParam.leftMargin = titleLeft;
                englishTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView englishTitle = new TextView(ErrorDescribeActivity.this);
                englishTitle.setLayoutParams(englishTitleParam);
                englishTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                englishTitle.setTextColor(Color.BLACK);
                englishTitle.setGravity(Gravity.CENTER);
                englishTitle.setText("英文定义");
                englishLayout.addView(englishTitle);

                // 故障范围标题
                RelativeLayout.LayoutParams rangeTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
                rangeTitleParam.leftMargin = titleLeft;
                // The scope row has the fixed unitHeight and sits below the English block.
                rangeTitleParam.addRule(RelativeLayout.BELOW, englishLayout.getId());
                TextView rangeTitle = new TextView(ErrorDescribeActivity.this);
                rangeTitle.setLayoutParams(rangeTitleParam);
                rangeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                rangeTitle.setTextColor(Color.BLACK);
                rangeTitle.setGravity(Gravity.CENTER);
                rangeTitle.setText("范        畴");
                errorItemLayout.addView(rangeTitle);
                // 故障范围内容
                RelativeLayout.LayoutParams rangeContentParam = new RelativeLayout.LayoutParams(ContentWidth, unitHeight);
                rangeContentParam.leftMargin = ContentLeft;
                // The value uses the same BELOW anchor as its title, so both share one row.
                rangeContentParam.addRule(RelativeLayout.BELOW, englishLayout.getId());
                TextView rangeContentTV = new TextView(ErrorDescribeActivity.this);
                rangeContentTV.setLayoutParams(rangeContentParam);
                rangeContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                rangeContentTV.setTextColor(Color.BLACK);
                rangeContentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                rangeContentTV.setText(dbDiagnosisMainIndex.getErrorDetailList().get(position).getErrorDetails().getScope());
                // Id 3 on the scope value anchors both the fault-description block and the fifth
                // separator.
                rangeContentTV.setId(3);
                errorItemLayout.addView(rangeContentTV);

                // =================故障说明的布局===================
                RelativeLayout.LayoutParams errorLayoutParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
                errorLayoutParam.leftMargin = 0;
                // The description block follows the scope row.
                errorLayoutParam.addRule(RelativeLayout.BELOW, rangeContentTV.getId());
                RelativeLayout errorLayout = new RelativeLayout(ErrorDescribeActivity.this);
                errorLayout.setLayoutParams(errorLayoutParam);
                errorLayout.setId(4);
                errorItemLayout.addView(errorLayout);
                // 故障说明内容
                RelativeLayout.LayoutParams errorContentParam = new RelativeLayout.LayoutParams(ContentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                errorContentParam.leftMargin = ContentLeft;
                errorContentParam.topMargin = global.getScreenHeight() * 15 / 1280;
                TextView errorContentTV = new TextView(ErrorDescribeActivity.this);
                errorContentTV.setLayoutParams(errorContentParam);
                errorContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                errorContentTV.setTextColor(Color.BLACK);
                errorContentTV.setLineSpacing(global.getScreenHeight() * 15 / 1280, 1);
                errorContentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The description text comes from getBgInfo of the same entry.
                errorContentTV.setText(dbDiagnosisMainIndex.getErrorDetailList().get(position).getErrorDetails().getBgInfo());
                errorLayout.addView(errorContentTV);
                // 故障说明标题
                RelativeLayout.LayoutParams errorTitleParam = new RelativeLayout.LayoutParams(titleWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                errorTitleParam.leftMargin = titleLeft;
                errorTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView errorTitle = new TextView(ErrorDescribeActivity.this);
                errorTitle.setLayoutParams(errorTitleParam);
                errorTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                errorTitle.setTextColor(Color.BLACK);
                errorTitle.setGravity(Gravity.CENTER);
                errorTitle.setText("故障说明");
                errorLayout.addView(errorTitle);

                // 横向分隔线：故障码上下两条
                for (int i = 0; i < 2; i++) {
                    RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(errorItemParam.width - titleLeft * 2, 1);
                    horizonParam.leftMargin = titleLeft;
                    horizonParam.topMargin = firstTop + unitHeight * i;
                    View horizon = new View(ErrorDescribeActivity.this);
                    horizon.setLayoutParams(horizonParam);
                    horizon.setBackgroundColor(Color.LTGRAY);
                    errorItemLayout.addView(horizon);
                }
                // 分隔线的添加
                RelativeLayout.LayoutParams thirdParam = new RelativeLayout.LayoutParams(errorItemParam.width - titleLeft * 2, 1);
                thirdParam.leftMargin = titleLeft;
                // Drawn at the boundary between the Chinese and English blocks.
                thirdParam.addRule(RelativeLayout.BELOW, chineseLayout.getId());
                View third = new View(ErrorDescribeActivity.this);
                third.setLayoutParams(thirdParam);
                third.setBackgroundColor(Color.LTGRAY);
                errorItemLayout.addView(third);
                // 分隔线的添加
                RelativeLayout.LayoutParams forthParam = new RelativeLayout.LayoutParams(errorItemParam.width - titleLeft * 2, 1);
                forthParam.leftMargin = titleLeft;
                // Drawn at the boundary between the English block and the scope row.
                forthParam.addRule(RelativeLayout.BELOW, englishLayout.getId());
                View forth = new View(ErrorDescribeActivity.this);
                forth.setLayoutParams(forthParam);
                forth.setBackgroundColor(Color.LTGRAY);
                errorItemLayout.addView(forth);

                // 分隔线的添加
                RelativeLayout.LayoutParams fifthParam = new RelativeLayout.LayoutParams(errorItemParam.width - titleLeft * 2, 1);
                fifthParam.leftMargin = titleLeft;
                // Drawn at the boundary between the scope row and the description block.
                fifthParam.addRule(RelativeLayout.BELOW, rangeContentTV.getId());
                View fifth = new View(ErrorDescribeActivity.this);
                fifth.setLayoutParams(fifthParam);
                fifth.setBackgroundColor(Color.LTGRAY);
                errorItemLayout.addView(fifth);

                // 分隔线的添加
                RelativeLayout.LayoutParams lastParam = new RelativeLayout.LayoutParams(errorItemParam.width - titleLeft * 2, 1);
                lastParam.leftMargin = titleLeft;
                // The closing line under the description block.
                lastParam.addRule(RelativeLayout.BELOW, errorLayout.getId());
                View last = new View(ErrorDescribeActivity.this);
                last.setLayoutParams(lastParam);
                last.setBackgroundColor(Color.LTGRAY);
                // Id 5 lets the vertical lines below hang from this closing line through ABOVE.
                last.setId(5);
                errorItemLayout.addView(last);

                //========================阴影条的延伸======================
                RelativeLayout.LayoutParams bottomWhiteParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720, firstTop);
                bottomWhiteParam.leftMargin = 0;
                // The bottom strip follows the description block and extends the card background
                // below the closing line.
                bottomWhiteParam.addRule(RelativeLayout.BELOW, errorLayout.getId());
                View bottomWhite = new View(ErrorDescribeActivity.this);
                bottomWhite.setLayoutParams(bottomWhiteParam);
                bottomWhite.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
                errorItemLayout.addView(bottomWhite);

                for (int i = 0; i < 3; i++) { // 从顶部开始的竖线：创建后并未加入布局
                    RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight * 6);
                    switch (i) {
                        case 0:
                            verticalParam.leftMargin = titleLeft;
                            break;
                        case 1:
                            verticalParam.leftMargin = titleLeft + titleWidth;
                            break;
                        case 2:
                            verticalParam.leftMargin = errorItemParam.width - titleLeft;
                            break;
                    }
                    verticalParam.topMargin = firstTop;
                    View vertical = new View(ErrorDescribeActivity.this);
                    vertical.setLayoutParams(verticalParam);
                    vertical.setBackgroundColor(Color.LTGRAY);    //设置背景
                }
                for (int i = 0; i < 3; i++) { // 位于最后一条分隔线之上的竖线
                    // Each line is unitHeight * 25 tall (1750 px at 1280), with its bottom edge on
                    // the closing line. Taller cards are spanned, and the upper ends are covered
                    // by the top strip. The three left margins are titleLeft, titleLeft +
                    // titleWidth and the card width - titleLeft: 20, 220 and 668 px on a 720-wide
                    // screen. They mark the outer border and the label/value divider.
                    RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight * 25);
                    switch (i) {
                        case 0:
                            verticalParam.leftMargin = titleLeft;
                            break;
                        case 1:
                            verticalParam.leftMargin = titleLeft + titleWidth;
                            break;
                        case 2:
                            verticalParam.leftMargin = errorItemParam.width - titleLeft;
                            break;
                    }
                    // Anchoring by ABOVE lets the lines follow the closing line wherever the
                    // wrapped text pushes it.
                    verticalParam.addRule(RelativeLayout.ABOVE, last.getId());
                    View vertical = new View(ErrorDescribeActivity.this);
                    vertical.setLayoutParams(verticalParam);
                    vertical.setBackgroundColor(Color.LTGRAY);    //设置背景
                    errorItemLayout.addView(vertical);
                }
                // bringChildToFront moves a child to the end of the child list so it draws last.
                // The top strip then hides the vertical lines above the first row.
                errorItemLayout.bringChildToFront(topWhite);
                // The closing line is drawn over the verticals so the bottom border stays
                // unbroken.
                errorItemLayout.bringChildToFront(last);

                return errorItemLayout;
            }
        };
        //========================故障定义的ListView声明ListView===================
        RelativeLayout.LayoutParams errorDescLVParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 688 / 720,
                global.getScreenHeight() - global.getStatusBarHeight() - naviTextParams.height - global.getScreenHeight() * 26 / 1280);
        // The list height is the screen height minus the status bar, the title bar and 26/1280.
        // For example, 1280 - 50 - 100 - 26 = 1104 px when the status bar is 50 px.
        errorDescLVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The list starts 13/1280 below the title bar, which leaves the same 13/1280 gap at the
        // bottom out of the 26 subtracted above.
        errorDescLVParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 13 / 1280;
        errorDescLV = new ListView(this);
        errorDescLV.setLayoutParams(errorDescLVParam);
        errorDescLV.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // A transparent divider of this height shows as a 13 px gap between cards at 1280.
        errorDescLV.setDividerHeight(global.getScreenHeight() * 13 / 1280);
        // A transparent selector shows no highlight when a card is pressed.
        errorDescLV.setSelector(new ColorDrawable(Color.TRANSPARENT));
        errorDescLV.setAdapter(errorDescAdapter);
        errorDescLayout.addView(errorDescLV);
    }


    /**
     * 更新故障定义的目录：在发现有缓存消息diagnosis的时候，就调用这个
     *
     * @param dbDiagnosisMainIndex 消息体类别的声明
     */
    private void updateErrorDescribleView(DBDiagnosisMainIndex dbDiagnosisMainIndex) {
        // The parameter shadows the field. onCreate passes the object it has just assigned and has
        // already checked that its list is non-null and non-empty.
        rowsOfErrorDescLV = dbDiagnosisMainIndex.getErrorDetailList().size();
        // ListView calls getCount again and redraws its rows through getView with the new count.
        errorDescAdapter.notifyDataSetChanged();
    }


}
