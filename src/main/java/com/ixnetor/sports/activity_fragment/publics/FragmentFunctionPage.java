/*
 * Hosts the four main tabs in a ViewPager with a matching row of bottom buttons. A button click
 * finds its tab's position by searching the adapter's fragments by class and scrolls there; the
 * page-selected callback then disables the button of the shown tab and, for every tab but
 * FragmentHomeTitle, calls fragmentWillShow so it can refresh. The adapter holds one instance per
 * tab in fixed order and swaps in instances the fragment manager restores, so lookup and callback
 * reach the fragments on screen.
 */
package com.ixnetor.sports.activity_fragment.publics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetor.sports.activity_fragment.home.FragmentHomeTitle;
import com.ixnetor.sports.activity_fragment.home.FragmentHot;
import com.ixnetor.sports.activity_fragment.home.FragmentVip;
import com.ixnetor.sports.activity_fragment.my.FragmentMy;
import com.ixnetor.sports.common.BaseFragment;
import com.ixnetor.sports.listener.IFragmentListener;
import com.calritia.cx.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentFunctionPage extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View mRootView;

    public static FragmentFunctionPage create() {
        return new FragmentFunctionPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_function, container, false);
        ViewPager viewPager = (ViewPager) mRootView.findViewById(R.id.ID_VIEWPAGER);
        // A new adapter on each view creation builds fresh tab fragments, or takes back kept ones.
        viewPager.setAdapter(new FunctionPageAdapter(getFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        // The pager opens at position 0, FragmentHomeTitle, so the home button starts disabled to
        // mark it current.
        mRootView.findViewById(R.id.ID_BTN_HOME).setEnabled(false);
        mRootView.findViewById(R.id.ID_BTN_HOME).setOnClickListener(this);
        mRootView.findViewById(R.id.ID_BTN_HOT).setOnClickListener(this);
        mRootView.findViewById(R.id.ID_BTN_VIP).setOnClickListener(this);
        mRootView.findViewById(R.id.ID_BTN_MY).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        ViewPager viewPager = (ViewPager) mRootView.findViewById(R.id.ID_VIEWPAGER);
        int index = -1;
        switch (view.getId()) {
            case R.id.ID_BTN_HOME:
                index = getFragmentIndex(FragmentHomeTitle.class);
                break;
            case R.id.ID_BTN_HOT:
                index = getFragmentIndex(FragmentHot.class);
                break;
            case R.id.ID_BTN_VIP:
                index = getFragmentIndex(FragmentVip.class);
                break;
            case R.id.ID_BTN_MY:
                index = getFragmentIndex(FragmentMy.class);
                break;
        }
        if (index >= 0) {
            // -1 (unknown id or class not found) leaves the pager alone; otherwise, e.g. ID_BTN_MY
            // gives FragmentMy at 3, and the smooth scroll fires onPageSelected, which updates the
            // buttons.
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View rootView = getView();
        TextView btnHome = (TextView) rootView.findViewById(R.id.ID_BTN_HOME);
        TextView btnHot = (TextView) rootView.findViewById(R.id.ID_BTN_HOT);
        TextView btnVip = (TextView) rootView.findViewById(R.id.ID_BTN_VIP);
        TextView btnMy = (TextView) rootView.findViewById(R.id.ID_BTN_MY);
        ViewPager viewPager = (ViewPager) mRootView.findViewById(R.id.ID_VIEWPAGER);
        FunctionPageAdapter adapter = (FunctionPageAdapter) viewPager.getAdapter();
        // Every tab must implement IFragmentListener or this cast throws.
        IFragmentListener fragment = (IFragmentListener) adapter.getItem(position);
        // The disabled button marks the current tab; a disabled button cannot be clicked, so
        // onClick never targets the shown tab.
        if (fragment instanceof FragmentHomeTitle) {
            btnHome.setEnabled(false);
            btnHot.setEnabled(true);
            btnVip.setEnabled(true);
            btnMy.setEnabled(true);
        } else if (fragment instanceof FragmentMy) {
            btnHome.setEnabled(true);
            btnHot.setEnabled(true);
            btnVip.setEnabled(true);
            btnMy.setEnabled(false);
            fragment.fragmentWillShow();
        } else if (fragment instanceof FragmentHot) {
            btnHome.setEnabled(true);
            btnHot.setEnabled(false);
            btnVip.setEnabled(true);
            btnMy.setEnabled(true);
            fragment.fragmentWillShow();
        } else if (fragment instanceof FragmentVip) {
            btnHome.setEnabled(true);
            btnHot.setEnabled(true);
            btnVip.setEnabled(false);
            btnMy.setEnabled(true);
            fragment.fragmentWillShow();
        }
    }

    private int getFragmentIndex(Class<?> fragmentClass) {
        ViewPager viewPager = (ViewPager) mRootView.findViewById(R.id.ID_VIEWPAGER);
        FunctionPageAdapter adapter = (FunctionPageAdapter) viewPager.getAdapter();
        // Scans in list order and returns the first match, e.g. FragmentVip.class gives 2.
        for (int index = 0; index < adapter.getCount(); index++) {
            Fragment item = adapter.getItem(index);
            if (fragmentClass.isInstance(item)) {
                return index;
            }
        }
        return -1;
    }

    class FunctionPageAdapter extends FragmentPagerAdapter {

        /**
         * Insertion order fixes each tab's position: home 0, hot 1, vip 2, my 3.
         */
        private List<Fragment> mFragmentList = new ArrayList<>();

        public FunctionPageAdapter(FragmentManager fm) {
            super(fm);

            mFragmentList.add(FragmentHomeTitle.create());
            mFragmentList.add(FragmentHot.create());
            mFragmentList.add(FragmentVip.create());
            mFragmentList.add(FragmentMy.create());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Without the superclass call the page fragment is not detached, so a tab keeps its
            // view after scrolling away and this only logs.
            Log.e(getClass() + ".destroyItem()", "object:" + object);
        }

        /**
         * A recreated page gets back the tabs that the fragment manager kept, and the pager shows
         * those: the list takes them in place of the fresh ones.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // getItem and getFragmentIndex read this list, so after the swap they return the
            // instance the pager shows.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it keeps no fragment for the position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
