/*
 * Shows one splash ad over the shared splash layout and closes when the ad's callback reports it
 * is done. It runs only when App config is ready and otherwise finishes at once. Before showing
 * the ad it stores "banAd" as true. Back presses do nothing here.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.ads.SplashAdHelper;
import app.ads.SplashCallback;

public class SplashAdActivity extends BaseActivity {
    @BindView(R.id.splashContainer)
    public FrameLayout splashContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        if (App.peekInstance().configReady) {
            PreferenceUtil.put("banAd", true);
            showSplashAd();
        } else finish();
    }

    public final void showSplashAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes true where SplashActivity passes its computed limitAd value.
                SplashAdHelper.showSplashAd(SplashAdActivity.this, splashContainer, true, new SplashCallback() {
                    @Override
                    public void skipNextPager() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {//不允许返回

    }
}
