/*
 * Keeps a static registry of two themes, held both as a list and as a map keyed by the id as a
 * string, filled once by init. Each theme maps its id to a style resource. getThemeColor resolves
 * an attribute against a fresh Resources.Theme built from that style, so the result does not
 * depend on the theme currently applied to the app.
 */
package com.uh.zhibo.common;

import android.content.res.Resources;
import android.util.TypedValue;

import com.uh.zhibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTheme {
    private static List<MyTheme> totalThemes = new ArrayList<>();
    private static Map<String, MyTheme> themeMap = new HashMap<>();
    public static final int THEME_NIGHT = 1;
    public static final int THEME_DEFAULT = 2;


    private int id;
    private String name;

    public MyTheme(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void init() {
        // The guard prevents duplicate entries when init is called more than once.
        if (totalThemes.isEmpty()) {
            addTheme(THEME_NIGHT, "夜间");
            addTheme(THEME_DEFAULT, "默认");
        }
    }

    private static void addTheme(int id, String name) {
        MyTheme theme = new MyTheme(id, name);
        totalThemes.add(theme);
        themeMap.put(String.valueOf(id), theme);
    }



    public static List<MyTheme> getTotalThemes() {
        return totalThemes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for unknown ids; MyApp.switchTheme relies on this to ignore bad ids.
     */
    public static MyTheme getTheme(int id) {
        return themeMap.get(String.valueOf(id));
    }

    public int getThemeResId() {
        // AppTheme_Default is the fallback for any other id: a MyTheme constructed with id 3 still
        // maps to it.
        int theme = R.style.AppTheme_Default;
        switch (id) {
            case THEME_NIGHT:
                theme = R.style.AppTheme_Night;
                break;
            case THEME_DEFAULT:
                theme = R.style.AppTheme_Default;
                break;
        }
        return theme;
    }

    public int getMainColor() {
        return getThemeColor(R.attr.theme_main_color);
    }

    public int getThemeColor(int attr) {
        TypedValue themeColor = new TypedValue();
        // A new Theme is built on every call and forced to this theme's style; resolveAttribute
        // follows references, so data holds the final value. If the attribute is not defined, the
        // TypedValue is left unfilled and its data is 0.
        Resources.Theme theme = MyApp.getContext().getResources().newTheme();
        theme.applyStyle(getThemeResId(), true);
        theme.resolveAttribute(attr, themeColor, true);
        return themeColor.data;
    }

    @Override
    public String toString() {
        return name;
    }
}
