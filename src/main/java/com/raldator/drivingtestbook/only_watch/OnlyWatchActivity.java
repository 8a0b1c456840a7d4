/*
 * Hosts the only-watch content. The single OnlyWatchFragment created with the activity is placed
 * into the R.id.tb container when the views are initialised.
 */
package com.raldator.drivingtestbook.only_watch;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseActivity;

@SuppressLint("NonConstantResourceId")
public class OnlyWatchActivity extends BaseActivity {
    public final OnlyWatchFragment watchFragment = new OnlyWatchFragment();

    @Override
    public int getLayoutId() {
        return R.layout.activity_only_watch;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        showWatchFragment();

    }

    public final void showWatchFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.tb, watchFragment);
        // commit schedules the replace to run later, so the fragment's views are not ready right
        // after this returns.
        beginTransaction.commit();
    }


}
