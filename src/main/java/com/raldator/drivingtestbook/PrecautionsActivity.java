/*
 * Displays a fixed precautions layout, adjusts the top image view's height through
 * adjustTopHeight, and closes when the back arrow is tapped. No data is loaded; the bound header
 * image is its only state.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;

public class PrecautionsActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_precautions;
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
