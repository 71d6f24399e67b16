/*
 * Gives every screen the same setup: the app theme is applied before the window is built, and each
 * touch passes first through a fling detector that calls onLeftSlide on a right-to-left swipe. @id
 * fields are filled by reflection once the layout is set. It also holds helpers the screens use:
 * the back button, guarded dialog showing, keyboard hiding, toasts and dark status-bar icons. A
 * subclass calls setContentView and then loadView, and keeps super.onClick so the back button
 * still works.
 */
package com.uh.zhibo.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.uh.zhibo.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Base of every screen: applies the app's current theme, fills the @id fields, and reports a left
 * swipe over the window.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Marks a view field that loadView fills with findViewById(value).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface id {
        /**
         * The view's resource id, passed to findViewById.
         */
        int value();
    }

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and before any layout is inflated, or the views
        // keep the theme from the manifest.
        setTheme(MyApp.getMyTheme().getThemeResId());
        super.onCreate(savedInstanceState);
        // This is 50 dp in pixels. At density 3 it is 150, so a fling from x=500 to x=300 (200 px)
        // counts, and one that ends at x=400 does not.
        final float minSlide = 50 * getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly horizontal fling that moved the finger right to left.
                if (e1 != null && e1.getX() - e2.getX() > minSlide
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    onLeftSlide();
                }
                // Returning false leaves the fling unclaimed; dispatchTouchEvent ignores the
                // detector's answer either way.
                return false;
            }
        });
    }

    /**
     * Watches every touch before the views get it, since a pager consumes its own swipes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes; every event still reaches the views through super, swipe or
        // not.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void onLeftSlide() {
    }

    /**
     * Sets every @id field of this class and its superclasses up to BaseActivity; call it after
     * setContentView.
     */
    protected void loadView() {
        // Fields declared in BaseActivity or its superclasses are never scanned, so an @id field
        // declared there stays unset.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                id viewId = field.getAnnotation(id.class);
                if (viewId != null) {
                    field.setAccessible(true);
                    try {
                        // findViewById gives null when the id is not in the current layout, so
                        // calling this before setContentView leaves every field null. A field
                        // whose type does not match the view makes Field.set throw.
                        field.set(this, findViewById(viewId.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * The back button of a title bar closes the screen; subclasses handle their other views.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    /**
     * Shows a dialog unless it is null (not built yet), already showing, or this screen is closing.
     */
    public void showDialog(Dialog dialog) {
        if (dialog != null && !isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideInputKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, the decor view's token is used, so the call still targets this
        // window.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                : getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dark status-bar icons, the Android 6.0 way (type 3, the one every caller passes); earlier
     * systems keep light icons.
     */
    public void StatusBarDarkMode(Activity activity, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The OR keeps whatever flags the decor view already has.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
