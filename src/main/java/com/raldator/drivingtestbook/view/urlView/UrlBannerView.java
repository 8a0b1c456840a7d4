package com.raldator.drivingtestbook.view.urlView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.raldator.drivingtestbook.UrlActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;

/**
 * Home web banner from the remote home-banner config: entry 1 is the picture address, entry 2
 * the page it opens in UrlActivity.
 */
public class UrlBannerView extends AppCompatImageView {
    private String pageUrl = "";

    public UrlBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setOnClickListener(v -> {
            if (pageUrl.isEmpty() || BaseConstraintLayout.isFastClick()) return;
            PreferenceUtil.put("myUrl", pageUrl);
            context.startActivity(new Intent(context, UrlActivity.class));
        });
    }

    public void loadBanner() {
        String[] config = AppUtils.getHomeBannerConfig();
        pageUrl = config.length > 2 ? config[2] : "";
        UrlImageLoader.load(this, config.length > 1 ? config[1] : "");
    }
}
