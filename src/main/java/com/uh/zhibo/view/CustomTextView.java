package com.uh.zhibo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.uh.zhibo.common.MyApp;
import com.uh.zhibo.common.MyFont;

/**
 * A TextView in the font chosen in the settings (MyApp's current font); the default font while
 * MyApp has none.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        MyFont font = MyApp.getMyFont();
        if (font != null) {
            // Keeps the style (bold, italic) the layout asked for.
            Typeface current = getTypeface();
            setTypeface(font.getTypeface(), current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
