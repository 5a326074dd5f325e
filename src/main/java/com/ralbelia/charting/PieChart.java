/*
 * Draws a pie chart. setData turns every entry of every data set into one slice whose sweep is its
 * share of the grand total, and stores each slice's sweep, running end angle, x position and data
 * set index in parallel arrays. onDraw paints the slices starting at mRotationAngle, adds
 * highlights, then optionally a hole, value and label text at each slice's middle, the total in
 * the centre and a description. For touch, setStartAngle(x, y) must run before updateRotation so
 * the pie turns relative to where the finger went down. getIndexForAngle maps a touch angle back
 * to a slice.
 */
package com.ralbelia.charting;

import java.text.DecimalFormat;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.view.View;

/**
 * 饼图：按ChartData中的值画扇区，颜色取自ColorTemplate，可触摸旋转和点选扇区
 * */
public class PieChart extends View {
	private ChartData mData;
	private ColorTemplate mColorTemplate;
	private PieChartTouchListener mTouchListener;
	// 当前高亮的值，null表示没有
	private Highlight[] mIndicesToHighlight;

	private boolean mDrawYValues = true;
	private boolean mDrawXValues = true;
	private boolean mDrawCenterText = true;
	private boolean mDrawHole = true;
	private boolean mUsePercentValues = false;
	private String mDescription = "";

	private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
	// 饼所在的正方形
	private RectF mCircleBox = new RectF();
	// 第一个扇区的起始角度，0度在3点钟方向，顺时针
	private float mRotationAngle = 0f;
	// 触摸开始时手指角度与mRotationAngle之差
	private float mTouchStartAngle = 0f;

	// 每个扇区的角度、到该扇区结束的累计角度、对应的x轴位置和数据集
	private float[] mDrawAngles = new float[0];
	/**
	 * Ascending, and its last value is the full 360 up to float rounding. getIndexForAngle depends
	 * on this order.
	 */
	private float[] mAbsoluteAngles = new float[0];
	private int[] mXIndices = new int[0];
	private int[] mDataSetIndices = new int[0];

	private Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	/**
	 * backgroundColor是中间圆洞的颜色
	 * */
	public PieChart(Context context, int backgroundColor) {
		super(context);
		mHolePaint.setColor(backgroundColor);
		// Translucent white, drawn over a slice to lighten it when it is highlighted.
		mHighlightPaint.setColor(Color.argb(90, 255, 255, 255));
		mValuePaint.setColor(Color.WHITE);
		mValuePaint.setTextAlign(Align.CENTER);
		// 12 multiplied by the screen density, so the text has the same physical size on every
		// screen.
		mValuePaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		mTouchListener = new PieChartTouchListener(context, this);
		setOnTouchListener(mTouchListener);
	}

	public void setColorTemplate(ColorTemplate ct) {
		mColorTemplate = ct;
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setDrawXValues(boolean enabled) {
		mDrawXValues = enabled;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setGraphOffsets(float left, float top, float right, float bottom) {
		mOffsetLeft = left;
		mOffsetTop = top;
		mOffsetRight = right;
		mOffsetBottom = bottom;
		// Recomputes the pie square at once, because onSizeChanged only runs when the view's size
		// changes.
		prepareCircleBox();
	}

	public void setTouchEnabled(boolean enabled) {
		// Passing null detaches touch handling. Turning it back on restores the same listener
		// object.
		setOnTouchListener(enabled ? mTouchListener : null);
	}

	/**
	 * 设置第一个扇区的起始角度，-90为12点钟方向
	 * */
	public void setStartAngle(float angle) {
		mRotationAngle = angle;
	}

	/**
	 * 手指按下的位置，作为旋转的起点
	 * */
	public void setStartAngle(float x, float y) {
		// Stores the finger's offset from the current rotation, so the pie does not jump to the
		// finger's angle when a drag starts.
		mTouchStartAngle = getAngleForPoint(x, y) - mRotationAngle;
	}

	/**
	 * 手指移动时，饼跟着手指转
	 * */
	public void updateRotation(float x, float y) {
		// Example: rotation 30 and finger down at 100 give an offset of 70. Moving the finger to
		// 150 gives rotation 80. Adding 360 before % stops the result going negative when the
		// finger angle is smaller than the offset.
		mRotationAngle = (getAngleForPoint(x, y) - mTouchStartAngle + 360f) % 360f;
	}

	public void setData(ChartData data) {
		mData = data;
		// Counts every entry first, so the four parallel arrays are each allocated once at their
		// final size.
		int count = 0;
		for (DataSet set : data.getDataSets()) {
			count += set.getYVals().size();
		}
		mDrawAngles = new float[count];
		mAbsoluteAngles = new float[count];
		mXIndices = new int[count];
		mDataSetIndices = new int[count];
		// Each sweep is its value divided by this total times 360, so the sweeps add up to a full
		// circle.
		float sum = data.getYValueSum();
		int cnt = 0;
		for (int i = 0; i < data.getDataSets().size(); i++) {
			for (Entry e : data.getDataSets().get(i).getYVals()) {
				mDrawAngles[cnt] = e.getVal() / sum * 360f;
				// Running total: slice cnt ends at mAbsoluteAngles[cnt]. Example: values 1, 1, 2
				// give sweeps 90, 90, 180 and ends 90, 180, 360.
				mAbsoluteAngles[cnt] = (cnt == 0 ? 0f : mAbsoluteAngles[cnt - 1]) + mDrawAngles[cnt];
				mXIndices[cnt] = e.getXIndex();
				// Slices from all data sets share one circle, laid out in data set order.
				mDataSetIndices[cnt] = i;
				cnt++;
			}
		}
	}

	/**
	 * 高亮选中的值，null表示取消高亮
	 * */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		invalidate();
	}

	public float getRadius() {
		return mCircleBox.width() / 2f;
	}

	public float distanceToCenter(float x, float y) {
		float dx = x - mCircleBox.centerX();
		float dy = y - mCircleBox.centerY();
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 点相对圆心的角度，0度在3点钟方向，顺时针0~360
	 * */
	public float getAngleForPoint(float x, float y) {
		// atan2 returns -180..180 with y growing downward on screen. Adding 360 and taking % maps
		// it to 0..360, clockwise from 3 o'clock. Example: a point straight above the centre gives
		// -90, which is returned as 270.
		double angle = Math.toDegrees(Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX()));
		return (float) ((angle + 360) % 360);
	}

	/**
	 * 角度所在扇区的x轴位置，没有时返回-1
	 * */
	public int getIndexForAngle(float angle) {
		// Removes the rotation and folds the angle into 0..360. Example: rotation 270 and touch
		// angle 10 give (-260 + 360) % 360 = 100.
		float a = ((angle - mRotationAngle) % 360f + 360f) % 360f;
		for (int i = 0; i < mAbsoluteAngles.length; i++) {
			// The first slice whose end lies past a contains it. -1 comes back only when a is at
			// or past the last end.
			if (mAbsoluteAngles[i] > a)
				return mXIndices[i];
		}
		return -1;
	}

	/**
	 * 含有该x轴位置的数据集序号，没有时返回-1
	 * */
	public int getDataSetIndexForIndex(int xIndex) {
		// Returns the first data set that has an entry at xIndex, so when data sets share an
		// xIndex the earlier one wins. setData must have run first, because mData is read without
		// a null check.
		for (int i = 0; i < mData.getDataSets().size(); i++) {
			if (mData.getDataSets().get(i).getEntryForXIndex(xIndex) != null)
				return i;
		}
		return -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		prepareCircleBox();
	}

	/**
	 * 在去掉偏移后的区域里居中取最大的正方形
	 * */
	private void prepareCircleBox() {
		// Example: a 400x300 view with no offsets gives d = 300 and a box from (50,0) to
		// (350,300).
		float w = getWidth() - mOffsetLeft - mOffsetRight;
		float h = getHeight() - mOffsetTop - mOffsetBottom;
		float d = Math.min(w, h);
		float left = mOffsetLeft + (w - d) / 2f;
		float top = mOffsetTop + (h - d) / 2f;
		mCircleBox.set(left, top, left + d, top + d);
	}

	private boolean needsHighlight(int xIndex, int dataSetIndex) {
		if (mIndicesToHighlight == null)
			return false;
		for (Highlight h : mIndicesToHighlight) {
			if (h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex)
				return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null)
			return;
		float cx = mCircleBox.centerX();
		float cy = mCircleBox.centerY();
		// 扇区
		for (int i = 0; i < mDrawAngles.length; i++) {
			// A slice starts at its end minus its sweep, shifted by the rotation. drawArc measures
			// degrees clockwise from 3 o'clock, which is the same convention as getAngleForPoint.
			float start = mRotationAngle + mAbsoluteAngles[i] - mDrawAngles[i];
			// The colour is picked by x position within that data set's colour list, so
			// setColorTemplate must be called before the first draw.
			mRenderPaint.setColor(mColorTemplate.getDataSetColor(mDataSetIndices[i], mXIndices[i]));
			canvas.drawArc(mCircleBox, start, mDrawAngles[i], true, mRenderPaint);
			if (needsHighlight(mXIndices[i], mDataSetIndices[i]))
				canvas.drawArc(mCircleBox, start, mDrawAngles[i], true, mHighlightPaint);
		}
		// 中间的圆洞，半径为饼的一半
		if (mDrawHole)
			canvas.drawCircle(cx, cy, getRadius() / 2f, mHolePaint);
		// 扇区中间的值和x轴标签
		float sum = mData.getYValueSum();
		// The text sits at 0.75 of the radius when the hole covers the inner half, and at 0.6
		// otherwise.
		float r = mDrawHole ? getRadius() * 0.75f : getRadius() * 0.6f;
		for (int i = 0; i < mDrawAngles.length; i++) {
			// The middle angle of slice i, where its value and label are centred.
			double mid = Math.toRadians(mRotationAngle + mAbsoluteAngles[i] - mDrawAngles[i] / 2f);
			float x = cx + r * (float) Math.cos(mid);
			float y = cy + r * (float) Math.sin(mid);
			if (mDrawYValues) {
				// The value is looked up again by x position, so it is the first entry in the set
				// with that xIndex.
				float val = mData.getDataSets().get(mDataSetIndices[i]).getEntryForXIndex(mXIndices[i]).getVal();
				canvas.drawText(mUsePercentValues ? mFormat.format(val / sum * 100f) + " %" : mFormat.format(val), x, y,
						mValuePaint);
			}
			ArrayList<String> xVals = mData.getXVals();
			// No label is drawn for x positions beyond the end of the label list.
			if (mDrawXValues && mXIndices[i] < xVals.size())
				canvas.drawText(xVals.get(mXIndices[i]), x, y + mValuePaint.getTextSize(), mValuePaint);
		}
		// 中间显示总和
		if (mDrawCenterText)
			canvas.drawText(mFormat.format(sum), cx, cy + mValuePaint.getTextSize() / 2f, mValuePaint);
		if (mDescription.length() > 0) {
			// The shared paint switches to right alignment for the corner text, then goes back to
			// centre so the next frame's centred text is not shifted.
			mValuePaint.setTextAlign(Align.RIGHT);
			// Drawn at the bottom right inside the offsets, 4 px above the bottom offset.
			canvas.drawText(mDescription, getWidth() - mOffsetRight, getHeight() - mOffsetBottom - 4, mValuePaint);
			mValuePaint.setTextAlign(Align.CENTER);
		}
	}
}
