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
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    /**
     * Gives the view MyApp's current font, keeping the style (bold, italic) the layout asked for.
     */
    static void applyFont(TextView view) {
        MyFont font = MyApp.getMyFont();
        if (font != null) {
            Typeface current = view.getTypeface();
            view.setTypeface(font.getTypeface(), current == null ? Typeface.NORMAL : current.getStyle());
        }
    }
}
