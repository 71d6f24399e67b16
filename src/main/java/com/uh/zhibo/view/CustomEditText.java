package com.uh.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the font chosen in the settings (MyApp's current font).
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyFont(this);
    }
}
