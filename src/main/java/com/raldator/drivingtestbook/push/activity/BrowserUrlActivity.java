package com.raldator.drivingtestbook.push.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

/**
 * Opens a pushed address outside the app (system browser, Alipay or WeChat link) and closes. The
 * address is the extra "url" (local notifications) or, for a JPush notification, pref "notifyUrl".
 */
public class BrowserUrlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null || url.equals("")) {
            url = PreferenceUtil.getString("notifyUrl", "");
        }
        if (!url.equals("")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w("BrowserUrlActivity", "nothing opens " + url, e);
            }
        }
        finish();
    }
}
