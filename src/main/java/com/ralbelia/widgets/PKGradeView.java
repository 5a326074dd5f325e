/*
 * Builds a fixed-size card of three ranked result blocks entirely in code, sizing every child as a
 * fraction of the screen size passed in against a 720 by 1280 reference. The three-argument
 * constructor computes the card's own layout params and then calls initPKGradeView. That method
 * adds, in order, the badge images, the six public date and grade text views, the row labels with
 * grid lines, and finally a full-size placeholder layer. Callers fill the public text views and
 * can shift the card with setLeftMargin and setTopMargin, which edit the stored layout params.
 */
package com.ralbelia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledor.ralbelia.R;

public class PKGradeView extends RelativeLayout {

	private Context context;
	/**
	 * Treated as pixels, since every value scaled from these goes straight into LayoutParams.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Size in dip for every label; the placeholder message uses this plus 8.
	 */
	private float textSize;
	
	/**
	 * Layout params of the card itself, applied to this view in initPKGradeView; they exist only
	 * after the three-argument constructor.
	 */
	public RelativeLayout.LayoutParams selfParam;
	/**
	 * Full-size layer holding the logo and a no-results message; it is added last so it draws over
	 * the grid.
	 */
	public RelativeLayout noGradeLayout;

	/**
	 * Value cells for the three blocks, each starting with the placeholder text 暂无 ("none yet")
	 * until a caller replaces it.
	 */
	public TextView firstDateTV;
	public TextView firstGradeTV;
	public TextView secondDateTV;
	public TextView secondGradeTV;
	public TextView thirdDateTV;
	public TextView thirdGradeTV;
	
	/**
	 * Builds no children and leaves selfParam null, so setLeftMargin and setTopMargin cannot be
	 * used on an instance made this way.
	 */
	public PKGradeView(Context context) {
		super(context);
		this.context = context;
	}
	
	public PKGradeView(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.textSize = 13f;
		
		// Integer math multiplies before dividing, so fractions are truncated: a 720 by 1280
		// screen gives a 688 by 500 px card, and 1080 by 1920 gives 1032 by 750.
		this.selfParam = new RelativeLayout.LayoutParams(screenWidth * 688/720, screenHeight * 500/1280);
		
		// Must follow the creation of selfParam, because initPKGradeView applies it and reads its
		// width.
		initPKGradeView();
	}

	private void initPKGradeView(){
		this.setLayoutParams(selfParam);
		this.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);	
		
		int gap = screenHeight * 20/1280;//RelativeLayout3之间的纵向间距
		// Each block has two rows of this height (date, then grade), so a block is 2 * unitHeight
		// tall.
		int unitHeight = screenHeight * 70/1280;
		int NOLeft = screenWidth * 20/720;
		int NOWidth = screenWidth * 180/720; 
		int imageWidth = screenWidth * 180/720;
		// Keeps the badge at a 47:140 aspect; 180 wide gives 60 high (8460 / 140, truncated).
		int imageHeight = imageWidth * 47/140;
		// The grid runs from titleLeft to the card width minus a right margin equal to NOLeft; on
		// a 720 by 1280 screen that is 688 - 20 - 180 - 20 = 468, giving titleLeft 200,
		// contentLeft 300 and contentWidth 368, so the grid ends at 668.
		int PKGradeWidth = selfParam.width - NOLeft - NOWidth - NOLeft;
		int titleLeft = NOLeft + NOWidth;
		int titleWidth = screenWidth * 100/720; 
		int contentLeft = titleLeft + titleWidth; 
		int contentWidth = PKGradeWidth - titleWidth;
		
		//NO
		int[] NODrawableArr = new int[]{R.drawable.no_1, R.drawable.no_2, R.drawable.no_3};
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(NOWidth, unitHeight * 2);
			layoutParam.leftMargin = NOLeft;
			// Block i starts after i + 1 gaps and i earlier blocks: tops of 20, 180 and 340 on a
			// 1280-high screen, so the third block ends at 480 and leaves one gap inside the
			// 500-high card.
			layoutParam.topMargin = gap * (i + 1) + unitHeight * 2 * i;
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(layoutParam);
			this.addView(layout);
			
			RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			// Centred in a slot as tall as the whole two-row block, so the badge sits level with
			// both rows.
			imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			View image = new View(context);
			image.setLayoutParams(imageParam);
			image.setBackgroundResource(NODrawableArr[i]);
			layout.addView(image);
		}
		
		RelativeLayout.LayoutParams firstDateParam = new RelativeLayout.LayoutParams(contentWidth, unitHeight);
		firstDateParam.leftMargin = contentLeft;
		firstDateParam.topMargin = gap;
		firstDateTV = new TextView(context);
		firstDateTV.setLayoutParams(firstDateParam);
		firstDateTV.setTextColor(Color.BLACK);
		firstDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		firstDateTV.setGravity(Gravity.CENTER);
		firstDateTV.setText("暂无");
		this.addView(firstDateTV);
		
		RelativeLayout.LayoutParams firstGradeParam = new RelativeLayout.LayoutParams(contentWidth, unitHeight);
		firstGradeParam.leftMargin = contentLeft;
		// Places the grade row directly beneath the date row of the same block.
		firstGradeParam.topMargin = firstDateParam.topMargin + firstDateParam.height;
		firstGradeTV = new TextView(context);
		firstGradeTV.setLayoutParams(firstGradeParam);
		firstGradeTV.setTextColor(Color.BLACK);
		firstGradeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		firstGradeTV.setGravity(Gravity.CENTER);
		firstGradeTV.setText("暂无");
		this.addView(firstGradeTV);
		
		RelativeLayout.LayoutParams secondDateParam = new RelativeLayout.LayoutParams(contentWidth, unitHeight);
		secondDateParam.leftMargin = contentLeft;
		// This is the block-top formula with i = 1; changing the spacing means updating this, the
		// third date top and both loops together.
		secondDateParam.topMargin = gap * 2 + unitHeight * 2;
		secondDateTV = new TextView(context);
		secondDateTV.setLayoutParams(secondDateParam);
		secondDateTV.setTextColor(Color.BLACK);
		secondDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		secondDateTV.setGravity(Gravity.CENTER);
		secondDateTV.setText("暂无");
		this.addView(secondDateTV);
		
		RelativeLayout.LayoutParams secondGradeParam = new RelativeLayout.LayoutParams(contentWidth, unitHeight);
		secondGradeParam.leftMargin = contentLeft;
		secondGradeParam.topMargin = secondDateParam.topMargin + secondDateParam.height;
		secondGradeTV = new TextView(context);
		secondGradeTV.setLayoutParams(secondGradeParam);
		secondGradeTV.setTextColor(Color.BLACK);
		secondGradeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		secondGradeTV.setGravity(Gravity.CENTER);
		secondGradeTV.setText("暂无");
		this.addView(secondGradeTV);
		
		RelativeLayout.LayoutParams thirdDateParam = new RelativeLayout.LayoutParams(contentWidth, unitHeight);
		thirdDateParam.leftMargin = contentLeft;
		// Block-top formula with i = 2.
		thirdDateParam.topMargin = gap * 3 + unitHeight * 4;
		thirdDateTV = new TextView(context);
		thirdDateTV.setLayoutParams(thirdDateParam);
		thirdDateTV.setTextColor(Color.BLACK);
		thirdDateTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		thirdDateTV.setGravity(Gravity.CENTER);
		thirdDateTV.setText("暂无");
		this.addView(thirdDateTV);
		
		RelativeLayout.LayoutParams thirdGradeParam = new RelativeLayout.LayoutParams(contentWidth, unitHeight);
		thirdGradeParam.leftMargin = contentLeft;
		thirdGradeParam.topMargin = thirdDateParam.topMargin + thirdDateParam.height;
		thirdGradeTV = new TextView(context);
		thirdGradeTV.setLayoutParams(thirdGradeParam);
		thirdGradeTV.setTextColor(Color.BLACK);
		thirdGradeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		thirdGradeTV.setGravity(Gravity.CENTER);
		thirdGradeTV.setText("暂无");
		this.addView(thirdGradeTV);
		
		// For each block, adds the two row labels plus three horizontal and three vertical 1 px
		// lines that box the label and value cells.
		for (int i = 0; i < 3; i++) {
			//title
			RelativeLayout.LayoutParams dateTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
			dateTitleParam.leftMargin = titleLeft;
			dateTitleParam.topMargin = gap * (i + 1) + unitHeight * 2 * i;
			TextView dateTitle = new TextView(context);
			dateTitle.setLayoutParams(dateTitleParam);
			dateTitle.setTextColor(Color.BLACK);
			dateTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			dateTitle.setGravity(Gravity.CENTER);
			dateTitle.setText("时间");
			this.addView(dateTitle);
			
			RelativeLayout.LayoutParams gradeTitleParam = new RelativeLayout.LayoutParams(titleWidth, unitHeight);
			gradeTitleParam.leftMargin = titleLeft;
			gradeTitleParam.topMargin = dateTitleParam.topMargin + dateTitleParam.height;
			TextView gradeTitle = new TextView(context);
			gradeTitle.setLayoutParams(gradeTitleParam);
			gradeTitle.setTextColor(Color.BLACK);
			gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			gradeTitle.setGravity(Gravity.CENTER);
			gradeTitle.setText("成绩");
			this.addView(gradeTitle); 
			
			//横向水平线
			for (int j = 0; j < 3; j++) {
				// Spanning PKGradeWidth from titleLeft makes the line end exactly at contentLeft +
				// contentWidth, where the right-hand vertical line sits.
				RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(PKGradeWidth, 1);
				horizonParam.leftMargin = titleLeft;
				// j = 0, 1 and 2 put lines at the block's top, between its rows, and at its
				// bottom; block 0 gets lines at 20, 90 and 160.
				horizonParam.topMargin = gap * (i + 1) + unitHeight * 2 * i + unitHeight * j;
				View horizon = new View(context);
				horizon.setLayoutParams(horizonParam);
				horizon.setBackgroundColor(Color.LTGRAY);
				this.addView(horizon);
				
				RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(1, unitHeight * 2);
				// The same j picks the vertical line: the left edge of the labels, the label/value
				// divider, or the right edge (200, 300 and 668 on a 720-wide screen).
				switch (j) {
				case 0:
					verticalParam.leftMargin = titleLeft;
					break;
				case 1:
					verticalParam.leftMargin = titleLeft + titleWidth;
					break;
				case 2:
					verticalParam.leftMargin = contentLeft + contentWidth;
					break;

				default:
					break;
				}
				
				verticalParam.topMargin = gap * (i + 1) + unitHeight * 2 * i;
				View vertical = new View(context);
				vertical.setLayoutParams(verticalParam);
				vertical.setBackgroundColor(Color.LTGRAY);
				this.addView(vertical);
			}
			
		}
		
		// Being as large as the card, added after the grid and given its own background, this
		// layer covers the grid. Nothing in this class hides it, so the grid shows only if a
		// caller changes its visibility or removes it.
		RelativeLayout.LayoutParams noGradeParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		noGradeLayout = new RelativeLayout(context);
		noGradeLayout.setLayoutParams(noGradeParam);
		noGradeLayout.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);
		this.addView(noGradeLayout);
		
		// A wrap-content holder centred in the layer lets the logo and the message be centred as
		// one group.
		RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrapLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout wrapLayout = new RelativeLayout(context);
		wrapLayout.setLayoutParams(wrapLayoutParam);
		noGradeLayout.addView(wrapLayout);
		
		RelativeLayout.LayoutParams cheParam = new RelativeLayout.LayoutParams(screenWidth * 198/720, screenWidth * 159/720);
		cheParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		View che = new View(context);
		che.setLayoutParams(cheParam);
		che.setBackgroundResource(R.drawable.src_common_logo);
		// The BELOW rule on the message refers to this id, which only needs to be unique among
		// wrapLayout's children.
		che.setId(1);
		wrapLayout.addView(che);
		
		RelativeLayout.LayoutParams noTVParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noTVParam.addRule(RelativeLayout.BELOW, che.getId());
		noTVParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView noTV = new TextView(context);
		noTV.setLayoutParams(noTVParam);
		noTV.setTextColor(Color.BLACK);
		noTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 8);
		noTV.setText("您暂时还没有成绩");
		wrapLayout.addView(noTV);
	}
	
	/**
	 * Edits selfParam in place, the same object applied with setLayoutParams; no layout is
	 * requested here, so the new margin shows on the next layout pass.
	 */
	public void setLeftMargin(int leftMargin){
		this.selfParam.leftMargin = leftMargin;
	}
	
	/**
	 * Works like setLeftMargin, but for the top margin.
	 */
	public void setTopMargin(int topMargin){
		this.selfParam.topMargin = topMargin;
	}
}
