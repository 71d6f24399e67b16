package com.uh.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the font chosen in the settings (MyApp's current font).
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this);
    }
}
