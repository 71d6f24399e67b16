package com.uh.zhibo.view;

import android.content.Context;

import com.uh.zhibo.adapter.ClassPagerItemAdapter;
import com.uh.zhibo.bean.LiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The course categories in pages of eight cells (ClassPagerItemAdapter), swiped sideways; a tap
 * on a cell opens that category.
 */
public class ClassGridViewGallery extends GridPagerGallery {

    public ClassGridViewGallery(Context context, List<LiveBean> classes) {
        super(context);
        List<ClassPagerItemAdapter> adapters = new ArrayList<>();
        for (int i = 0; i < pageCount(classes.size()); i++) {
            adapters.add(new ClassPagerItemAdapter(context, classes, i, PAGE_ITEM_COUNT));
        }
        setPages(adapters);
    }
}
