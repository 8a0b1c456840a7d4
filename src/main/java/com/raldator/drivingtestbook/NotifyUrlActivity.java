/*
 * Screen that only supplies its layout to BaseActivity and does no setup of its own.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;

import com.raldator.drivingtestbook.base.BaseActivity;

public class NotifyUrlActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify_url;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }


}
