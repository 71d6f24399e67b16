package com.uh.zhibo.view;

import android.content.Context;

import com.uh.zhibo.adapter.GiftPagerItemAdapter;
import com.uh.zhibo.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift picker: the gifts in pages of eight cells (GiftPagerItemAdapter), swiped sideways.
 * context must be the player screen, which the cells call back.
 */
public class GiftGridViewGallery extends GridPagerGallery {

    public GiftGridViewGallery(Context context, List<GiftBean> gifts) {
        super(context);
        List<GiftPagerItemAdapter> adapters = new ArrayList<>();
        for (int i = 0; i < pageCount(gifts.size()); i++) {
            adapters.add(new GiftPagerItemAdapter(context, gifts, i, PAGE_ITEM_COUNT));
        }
        setPages(adapters);
    }
}
