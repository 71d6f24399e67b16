/*
 * Keeps a static registry of three fonts: a list in insertion order for display and a map keyed by
 * the id as a string for lookup. init fills the registry once. Each font loads its Typeface lazily
 * on first request and caches it, using MyApp's context for asset fonts.
 */
package com.uh.zhibo.common;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFont {
    /**
     * Both collections are filled only by addFont; the map keys are strings, so getFont(1) looks
     * up "1".
     */
    private static ArrayList<MyFont> totalFonts = new ArrayList<>();
    private static HashMap<String, MyFont> fontMap = new HashMap<>();
    public static final int FONT_SYSTEM = 0;
    public static final int FONT_FZLTH = 1;
    public static final int FONT_FZLTXH = 2;

    private int id;
    private String name;

    public MyFont(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void init() {
        // The emptiness check makes repeated calls no-ops; without it, each call would append
        // duplicate entries to the list.
        if (totalFonts.isEmpty()) {
            addFont(FONT_SYSTEM, "系统默认");
            addFont(FONT_FZLTH, "方正兰亭黑");
            addFont(FONT_FZLTXH, "方正兰亭纤黑");
        }
    }

    private static void addFont(int id, String name) {
        MyFont font = new MyFont(id, name);
        totalFonts.add(font);
        fontMap.put(String.valueOf(id), font);
    }

    /**
     * Returns null for any unregistered id, and for every id before init has run.
     */
    public static MyFont getFont(int id) {
        return fontMap.get(String.valueOf(id));
    }

    public static List<MyFont> getTotalFonts() {
        return totalFonts;
    }

    public Typeface getTypeface() {
        // The Typeface is created once per instance and then reused. Asset fonts need
        // MyApp.getContext, so this must run after MyApp.onCreate. An id outside the three cases
        // leaves typeface null, and creation is tried again on every call.
        if (typeface==null){
            switch (id) {
                case FONT_SYSTEM:
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    break;
                case FONT_FZLTH:
                    typeface = Typeface.createFromAsset(MyApp.getContext().getAssets(), "fonts/fzlth.ttf");
                    break;
                case FONT_FZLTXH:
                    typeface = Typeface.createFromAsset(MyApp.getContext().getAssets(), "fonts/fzltxh.ttf");
                    break;
            }
        }
        return typeface;
    }

    private Typeface typeface;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
