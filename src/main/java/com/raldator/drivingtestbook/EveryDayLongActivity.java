package com.raldator.drivingtestbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;

/**
 * One long picture of the browse-only grid, as wide as the screen and as tall as the width and
 * height extras give (tile six sends 1125 × 6780); it scrolls.
 */
@SuppressLint("NonConstantResourceId")
public class EveryDayLongActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_long)
    public ImageView iv_long;

    @Override
    public int getLayoutId() {
        return R.layout.activity_every_day_long;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        int width = getIntent().getIntExtra("width", 1);
        int height = getIntent().getIntExtra("height", 1);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = iv_long.getLayoutParams();
        params.height = (int) ((long) screenWidth * height / Math.max(width, 1));
        iv_long.setLayoutParams(params);
        iv_long.setImageResource(getIntent().getIntExtra("src", 0));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }
}
