/*
 * Subclass of the push library's DActivity whose onCreate and onNewIntent only call super, so all
 * behavior is inherited.
 */
package com.raldator.drivingtestbook.push.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.DActivity;

public class PushWakedOneActivity extends DActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
