/*
 * A placeholder panel that centres a logo with a line of black text below it. The logo is scaled
 * from the given width against a 720-pixel reference, and the text is 21 dp (13 + 8). The two
 * filled-in constructors build the same layout. They differ only in the background (a drawable or
 * transparent) and in whether the text is fixed or passed in.
 */
package com.ralbelia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledor.ralbelia.R;

public class NoRecordView extends RelativeLayout{
	private float textSize=13;
	//默认背景
	public NoRecordView(Context context) {
		super(context);
	}
	
	/**
	 * Shows the fixed no-records message on the drawable background.
	 */
	public NoRecordView(Context context,int width,int height) {
		super(context);
		
		this.setBackgroundResource(R.drawable.corners_bg_burglar_detail_item);

		// Logo and text sit in their own wrap-content layout, which is centred in this one, so
		// they are centred as one block.
		LayoutParams wrapLayoutParam=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrapLayoutParam.addRule(CENTER_IN_PARENT);
		RelativeLayout wrapLayout=new RelativeLayout(context);
		wrapLayout.setLayoutParams(wrapLayoutParam);
		this.addView(wrapLayout);
		
		// Example: a width of 1080 gives a logo of 1080*198/720 = 297 by 1080*159/720 = 238 pixels
		// (238.5, truncated by integer division).
		LayoutParams cheParam=new LayoutParams(width*198/720, width*159/720);
		cheParam.addRule(CENTER_HORIZONTAL);
		View che=new View(context);
		che.setLayoutParams(cheParam);
		che.setBackgroundResource(R.drawable.src_common_logo);
		// The id lets the text's BELOW rule refer to the logo. It only needs to be unique inside
		// wrapLayout, where that rule is resolved.
		che.setId(1);
		wrapLayout.addView(che);
		
		LayoutParams noTVParam=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noTVParam.addRule(RelativeLayout.BELOW,che.getId());
		noTVParam.addRule(CENTER_HORIZONTAL);
		TextView noTV=new TextView(context);
		noTV.setLayoutParams(noTVParam);
		noTV.setTextColor(Color.BLACK);
		noTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize+8);
		noTV.setText("暂无任何记录");
		wrapLayout.addView(noTV);
	}
	
	//透明背景，自定义文字
	public NoRecordView(Context context,int width,int height,String content) {
		super(context);
		
		this.setBackgroundColor(Color.TRANSPARENT);

		LayoutParams wrapLayoutParam=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wrapLayoutParam.addRule(CENTER_IN_PARENT);
		RelativeLayout wrapLayout=new RelativeLayout(context);
		wrapLayout.setLayoutParams(wrapLayoutParam);
		this.addView(wrapLayout);
		
		LayoutParams cheParam=new LayoutParams(width*198/720, width*159/720);
		cheParam.addRule(CENTER_HORIZONTAL);
		View che=new View(context);
		che.setLayoutParams(cheParam);
		che.setBackgroundResource(R.drawable.src_common_logo);
		che.setId(1);
		wrapLayout.addView(che);
		
		LayoutParams noTVParam=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noTVParam.addRule(RelativeLayout.BELOW,che.getId());
		noTVParam.addRule(CENTER_HORIZONTAL);
		TextView noTV=new TextView(context);
		noTV.setLayoutParams(noTVParam);
		noTV.setTextColor(Color.BLACK);
		noTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize+8);
		noTV.setText(content);
		wrapLayout.addView(noTV);
	}
}
