package com.uh.zhibo.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.uh.zhibo.AppTestBase;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveFragmentTest extends AppTestBase {

    @Test
    public void explore() {
        MainActivity main = signIn();
        waitUntil("home", () -> main.homeFragment != null && main.homeFragment.getView() != null);
        ViewPager pager = main.findViewById(R.id.live_viewpager);
        waitUntil("pages", () -> pager.getChildCount() > 0);
        LiveFragment page = (LiveFragment) main.homeFragment.getChildFragmentManager().getFragments().get(0);
        waitUntil("rows", () -> page.liveListView.getChildCount() > 1);
        RecyclerView list = page.liveListView;
        System.out.println("EXPLORE count=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount()
                + " h=" + list.getHeight() + " time=" + System.currentTimeMillis());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("EXPLORE child " + i + " " + list.getChildAt(i).getTop() + " " + list.getChildAt(i).getHeight());
        assertTrue(shows(page.getView(), "免费公开课：短视频入门"));
    }
}
