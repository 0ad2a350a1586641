/*
 * Hosts a two-page ViewPager, recruitment at position 0 and cycle at 1, with two tab labels kept
 * in step with it. Tapping a label moves the pager through onClick, and each page change comes
 * back through onPageSelected, the one place the labels' selected state is set. The fragment is
 * both the click and the page-change listener, so the views are found before the listeners are
 * registered and before onPageSelected is first called.
 */
package com.valvavan.mobile.zyy.views.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.views.base.BaseFragment;

/**
 * 主页面：招录与轮转两个标签页
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager vp_main;
    private TextView tv_tab_recruitment;
    private TextView tv_tab_cycle;

    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void setListenerAndFindView(View v) {
        vp_main = (ViewPager) v.findViewById(R.id.vp_main);
        tv_tab_recruitment = (TextView) v.findViewById(R.id.tv_tab_recruitment);
        tv_tab_cycle = (TextView) v.findViewById(R.id.tv_tab_cycle);
        // FragmentPagerAdapter tells each page through setUserVisibleHint when it is shown, which
        // CycleFragment waits for before loading its page.
        vp_main.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for that position, so pages restored by the child fragment manager are
                // reused, not rebuilt.
                return position == 0 ? RecruitmentFragment.getInstance() : CycleFragment.getInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        vp_main.addOnPageChangeListener(this);
        tv_tab_recruitment.setOnClickListener(this);
        tv_tab_cycle.setOnClickListener(this);
        // The pager does not report its starting page, so this call marks the recruitment tab
        // selected at start.
        onPageSelected(0);
    }

    @Override
    protected void processBusiness() {
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cycle tab maps to page 0; the pager then reports a real change
        // back through onPageSelected.
        vp_main.setCurrentItem(v.getId() == R.id.tv_tab_cycle ? 1 : 0);
    }

    @Override
    public void onPageSelected(int position) {
        tv_tab_recruitment.setSelected(position == 0);
        tv_tab_cycle.setSelected(position == 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
