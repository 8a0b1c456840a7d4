/*
 * A static screen that adjusts the top image's height for the screen and closes when the back icon
 * is tapped.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;

public class CallUsActivity extends BaseActivity {


    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_us;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
    }


    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

}
