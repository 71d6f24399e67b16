/*
 * Shows live categories as swipeable pages with a tab strip. There is one LiveFragment per entry
 * of the hosting MainActivity's liveClassifyList, in list order, served by a FragmentPagerAdapter
 * on the child fragment manager. Each tab title is the name of that page's category bean, and the
 * adapter is kept in a field across view creations.
 */
package com.uh.zhibo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.common.BaseFragment;
import com.uh.zhibo.view.tabPager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * 直播
 */
public class HomeFragment extends BaseFragment {

    @id(R.id.tab_indicator)
    private TabPageIndicator indicator;
    @id(R.id.live_viewpager)
    private ViewPager viewPager;
    private GoodsFragmentAdapter fragmentAdapter;

    /**
     * Pages are held in a list, and every entry must be a LiveFragment because getPageTitle casts
     * it.
     */
    private class GoodsFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragment;

        GoodsFragmentAdapter(FragmentManager fm, List<Fragment> mFragment) {
            super(fm);
            this.mFragment = mFragment;
        }

        /**
         * Replaces the page list and tells the pager to refresh, so from then on pages and titles
         * come from the new list.
         */
        public void onDateChange(List<Fragment> mFragment) {
            this.mFragment = mFragment;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            return mFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LiveFragment liveFragment=(LiveFragment)mFragment.get(position);
            return liveFragment.liveBean.getName();
        }

        /**
         * Empty body, so the superclass's handling of a page the pager drops is not run and page
         * fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_home, null);
        loadView(view);
        List<Fragment> mFragment = new ArrayList<>();
        // Casts the host to MainActivity and reads its category list on every view creation,
        // building one LiveFragment per category.
        for (int i = 0; i < ((MainActivity) getActivity()).liveClassifyList.size(); i++) {
            mFragment.add(LiveFragment.newInstance(((MainActivity) getActivity()).liveClassifyList.get(i)));
        }


        // The adapter is created at most once, and only when there is at least one category. With
        // none, the pager gets no adapter and the indicator is not bound. A view made again later
        // gets the same adapter.
        if (fragmentAdapter == null) {
            if (mFragment.size() > 0) {
                fragmentAdapter = new GoodsFragmentAdapter(getChildFragmentManager(), mFragment);
                viewPager.setAdapter(fragmentAdapter);
                indicator.setViewPager(viewPager);
            }
        } else {
            viewPager.setAdapter(fragmentAdapter);
            indicator.setViewPager(viewPager);
        }
        return view;
    }
}
