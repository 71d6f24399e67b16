/*
 * Custom View that draws count dots in one row in defaultColor, then redraws the dot at curIndex
 * in lightColor. Dots sit four radii apart, centre to centre. onMeasure sizes the view to fit them
 * and shrinks the radius when the row is wider than the measured width.
 */
package com.uh.zhibo.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class DotView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;// 点数
	private int curIndex;// 0~count-1
	private int defaultColor;// 其他点颜色
	private int lightColor;// 高亮点颜色
	private int radius = 5;// 半径

	public DotView(Context context) {
		super(context);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overload always uses 3 dp; at density 2.0 that is (int)(6 + 0.5) = 6 px.
	 */
	public void set(int count, int defaultColor, int lightColor) {
		this.count = count;
		this.defaultColor = defaultColor;
		this.lightColor = lightColor;
		this.radius = dpToPx(3);
		requestLayout();
	}
	private int dpToPx(int dip) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return (int) (dip * dm.density + 0.5f);
	}
	public void set(int count, int defaultColor, int lightColor, int radius) {
		this.radius = dpToPx(radius);
		this.count = count;
		this.defaultColor = defaultColor;
		this.lightColor = lightColor;
		requestLayout();
	}


	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
		postInvalidate();
	}

	/**
	 * Unlike both set overloads, this takes pixels with no dp conversion.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(count==0)
			return;
		// Shifting by one radius puts the first dot's left and top edges on the view's edges.
		canvas.translate(radius, radius);
		paint.setColor(defaultColor);
		for(int i=0;i<count;i++){
			canvas.drawCircle(i*4*radius, 0, radius, paint);
		}
		paint.setColor(lightColor);
		canvas.drawCircle(curIndex*radius*4, 0, radius, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(count==0)
			return;
		int wSize = getMeasuredWidth();
		// Spans from the first dot's left edge to the last dot's right edge. Example: 3 dots of
		// radius 6 give (12-2)*6 = 60 px wide and 12 px high. If only 40 px are measured, the
		// radius becomes 40/10 = 4, and onDraw keeps using it.
		int width = (4*count-2)*radius;
		if(wSize<width){
			radius = wSize/(4*count-2);
			width = wSize;
		}
		setMeasuredDimension(width, 2*radius);
	}
}
