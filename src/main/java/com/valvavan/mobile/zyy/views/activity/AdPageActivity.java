/*
 * Ad screen that hides the shared header, shows the activity_ad_page layout and sets up no
 * listeners.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.os.Bundle;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.views.base.BaseActivity;

/**
 * description:广告页面
 *
 */
public class AdPageActivity extends BaseActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        goneHeader();
    }

    @Override
    public int setLayoutID() {
        return R.layout.activity_ad_page;
    }

    @Override
    public void setOnListener() {

    }
}
