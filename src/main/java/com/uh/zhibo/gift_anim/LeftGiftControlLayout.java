/*
 * Stacks gift notices in a vertical column pinned to its bottom edge.
 */
package com.uh.zhibo.gift_anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The column at the left of the player where gift notices stack up, newest at the bottom.
 */
public class LeftGiftControlLayout extends LinearLayout {

    public LeftGiftControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Bottom gravity packs the children at the bottom, so each child appended later sits below
        // the earlier ones and pushes them up.
        setGravity(Gravity.BOTTOM);
    }
}
