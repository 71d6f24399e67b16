/*
 * Rotates its single child by a right angle and sizes itself to the turned child. setOrientation
 * normalises the angle and asks for a new layout. onMeasure swaps the measure specs for sideways
 * turns, and onLayout turns the child through its view properties and moves it back into view.
 */
package com.uh.zhibo.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child (the focus indicator) and turns it by 0, 90, 180 or 270 degrees
 * counter-clockwise; for 90 and 270 the layout's width and height swap. The turn is applied at
 * once.
 */
public class RotateLayout extends ViewGroup implements Rotatable {
    private int orientation;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Brings any angle into 0 to 359: -90 becomes 270 and 450 becomes 90. Angles other than
        // the four right angles are stored, but are measured and translated as if unturned.
        orientation = (orientation % 360 + 360) % 360;
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only child 0 is read; any further children are neither measured nor laid out.
        View child = getChildAt(0);
        boolean sideways = orientation == 90 || orientation == 270;
        if (sideways) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        child.layout(0, 0, width, height);
        // Turned about its top left corner, then moved back inside this layout.
        child.setPivotX(0);
        child.setPivotY(0);
        child.setRotation(-orientation);
        child.setTranslationX(orientation == 180 ? width : orientation == 270 ? height : 0);
        // Example: at 90, a 100x40 child turns to cover x 0..40 and y -100..0, so it moves down by
        // its width, 100. At 270 it covers x -40..0 and moves right by its height, 40.
        child.setTranslationY(orientation == 90 ? width : orientation == 180 ? height : 0);
    }
}
