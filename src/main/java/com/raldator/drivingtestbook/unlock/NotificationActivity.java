package com.raldator.drivingtestbook.unlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldator.drivingtestbook.R;

import app.dialog.AppUtils;
import app.core.common.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class NotificationActivity extends Activity {

    public TextView timeView, dateView;
    public SlidingFinishLayout slidingLayout;
    public RelativeLayout parentLayout;
    public SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    public Calendar calendar = GregorianCalendar.getInstance();
    public TimeTickReceiver timeTickReceiver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLockScreenFlags(getWindow());
        makeStatusBarTransparent(this);
        setContentView(R.layout.activity_notification);
        registerTimeReceiver();
        timeView = findViewById(R.id.tv_time);
        dateView = findViewById(R.id.tv_date);
        slidingLayout = findViewById(R.id.cl_bottom);

        slidingLayout.setOnSlidingFinishListener(this::dismiss);

        parentLayout = findViewById(R.id.parent_block);

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(AppUtils.sharedView, parms);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        }
        updateTimeUI();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        parentLayout.removeAllViews();
        AppUtils.reloadSharedView(this);
        unregisterTimeReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 让程序的状态栏透明
     *
     * @param activity 屏幕显示的Activity实例
     */
    public static void makeStatusBarTransparent(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SYSTEM_UI_FLAG_LAYOUT_STABLE 使内容不会跳动
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 内容延伸到状态栏下方
            int SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏颜色为透明
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            activity.getWindow().setFlags(FLAG_TRANSLUCENT_STATUS, FLAG_TRANSLUCENT_STATUS);
        }


    }

    @SuppressLint("SetTextI18n")
    public final void updateTimeUI() {
        Log.i("weibo", "updateTimeUI: ");
        long unLockDate = System.currentTimeMillis();
        timeView.setText(DateUtil.formatTime(unLockDate));
        dateView.setText(DateUtil.toDisplayDate(DateUtil.formatDate(unLockDate)) + "\n" + weekFormat.format(calendar.getTime()));
    }

    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("weibo", "onReceive:");

            if (!TextUtils.isEmpty(action)) {
                handleBroadcastAction(action);
            }
        }
    }

    private void dismiss() {
        finish();
    }

    public void handleBroadcastAction(String action) {
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_TIME_TICK)) {
            updateTimeUI();
        }
    }

    public void registerTimeReceiver() {
        if (timeTickReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);//每分钟变化
        filter.addAction(Intent.ACTION_TIME_CHANGED);//设置了系统时间
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, filter);
    }

    public void unregisterTimeReceiver() {
        if (timeTickReceiver == null) {
            return;
        }
        unregisterReceiver(timeTickReceiver);
        timeTickReceiver = null;
    }

    public final void applyLockScreenFlags(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(params);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE); // activity 最外层根布局
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


}
