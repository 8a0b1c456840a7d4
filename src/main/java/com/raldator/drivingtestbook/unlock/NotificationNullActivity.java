package com.raldator.drivingtestbook.unlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.drivingtestbook.ClearActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.application.App;

import util.common.storage.prefs.PreferenceStore;

public class NotificationNullActivity extends Activity {

    public boolean clickEnabled = true;//防重复点击
    public static boolean launching = false;
    public CountDownTimer countDownTimer;//倒计时
    public ConstraintLayout closeLayout;
    public TextView clearText;

    public final void configureWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(params);

        window.getDecorView().setSystemUiVisibility(0);

        // Show above the lock screen and dismiss the keyguard
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Makes the status bar transparent with full-screen layout from Lollipop on, or translucent on
     * KitKat.
     */
    public static void setTransparentStatusBar(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);   //设置全屏模式
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks a launch in progress for 3000 ms; the early-exit paths below clear it at once.
        launching = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launching = false;
            }
        }, 3000);

        Log.e("hhc", "start" + (PreferenceStore.getInstance().getLong("unLockDate", 0L) == 0L));
        Log.e("ajfsf", "start" + (PreferenceStore.getInstance().getLong("unLockDate", 0L) == 0L));
        // Continue only when "unLockDate" already holds a non-zero time or App.skipClearScreen is
        // set; otherwise the activity closes before any layout is set.
        if (PreferenceStore.getInstance().getLong("unLockDate", 0L) == 0L && !App.skipClearScreen) {
            Log.e("hhc", "end");
            launching = false;
            finish();
            return;
        }
        // Any non-null "needNull" extra closes the activity without showing anything.
        if (getIntent().getStringExtra("needNull") != null) {
            Log.e("hhc", "null");
            launching = false;

            finish();
            return;
        }

        // Stores the current time before the screen is shown.
        PreferenceStore.getInstance().putLong("unLockDate", System.currentTimeMillis());
        configureWindow(getWindow());
        setTransparentStatusBar(this);
        setContentView(R.layout.activity_notification_null);

        closeLayout = findViewById(R.id.cl_close);
        clearText = findViewById(R.id.tv_clear);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a second tap starting ClearActivity twice.
                if (!clickEnabled) return;
                clickEnabled = false;
                // Cancelled first so onFinish cannot also start ClearActivity.
                if (countDownTimer != null) countDownTimer.cancel();
                if (!App.skipClearScreen) {
                    Intent intent = new Intent(NotificationNullActivity.this, ClearActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });


        // Runs for 3000 ms, ticking every 1000 ms; the label uses integer seconds, e.g. l = 2400
        // shows "2s".
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (clearText != null)
                    clearText.setText("一键清理 " + millisUntilFinished / 1000 + "s");
                Log.e("1910", "l: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                if (closeLayout == null) return;
                Intent intent = new Intent(NotificationNullActivity.this, ClearActivity.class);
                startActivity(intent);
                finish();
            }
        };

        // With skipClearScreen set, no countdown runs and the close button finishes without
        // opening ClearActivity.
        if (!App.skipClearScreen && countDownTimer != null)
            countDownTimer.start();
        Log.e("asfasfsa0", "11");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen left early must not open the clean-up screen when the countdown ends.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
