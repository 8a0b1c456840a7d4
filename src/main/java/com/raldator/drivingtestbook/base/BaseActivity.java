/*
 * Base screen class built on BFYBaseActivity. initBaseView hides the status bar, opens the default
 * Realm and keeps the screen on, then lets the subclass build its views. Events travel as Pair
 * objects over the default EventBus: postEvent sends one, and onMessageEvent hands each received
 * Pair, on the main thread, to every listener in insertion order. It also provides a static click
 * throttle, a press-scale animation and a top-spacing helper that caches the notch height in
 * preferences.
 */
package com.raldator.drivingtestbook.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.smarx.notchlib.NotchScreenManager;

import app.pair.Pair;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for app screens. It keeps the screen on while alive, passes EventBus Pair events to its
 * listeners, and closes itself on event 4.
 */
public abstract class BaseActivity extends BFYBaseActivity {

    /**
     * Static and shared by all subclasses, so an accepted tap on one screen throttles the next tap
     * on any screen.
     */
    public static long lastClickTime;
    public Realm realm;

    @Override
    public void initAnylayerShow() {

    }

    public String shareChannel="weibo";

    @Override
    public void onPrepareCreate() {
    }

    public synchronized static boolean isQuickClick(){
        return isQuickClickWithin(1000);
    }

    /**
     * Returns true when fewer than millis ms have passed since the last accepted click, leaving
     * the time unchanged; otherwise it records now and returns false. Synchronized on the class
     * because lastClickTime is shared.
     */
    public synchronized static boolean isQuickClickWithin(int millis) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < millis) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Shrinks to 90% on press and restores on release or cancel; returning false leaves the touch
     * unconsumed, so click listeners still fire.
     */
    public void addScaleTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }


    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews(Bundle bundle);

    public void setOnClickListeners(@IdRes int[] ids, ViewClickListener listener) {
        for (int id : ids) {
            // Each id must exist in the current layout, otherwise findViewById returns null and
            // this line throws.
            findViewById(id).setOnClickListener(listener::onClick);
        }
    }

    public ArrayList<MessageEventListener> messageListeners = new ArrayList<>();

    public void addMessageListener(MessageEventListener listener) {
        // Registers with EventBus on the first listener only; later calls just add to the list.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        messageListeners.add(listener);
    }

    @Override
    public int getBaseLayout() {
        return getLayoutId();
    }

    @Override
    public void initBaseView(Bundle bundle) {
        setSwipeBackEnable(false);
        ImmersionBar.hideStatusBar(getWindow());
        // Opened before initViews so subclasses can query it there; it uses the default
        // configuration set in App.onCreate.
        realm = Realm.getDefaultInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews(bundle);
        // Added after initViews, so any listener registered there is called before this one.
        addMessageListener(event -> finishOnEvent(event));
    }

    // Event 4 closes every activity except the splash screen
    private void finishOnEvent(Pair event) {
        if (event.getValue() == 4) {
            if (!(this instanceof SplashActivity)) {
                finish();
            }
        }
    }

    public void postEvent(int what, Object message) {
        // Reaches every registered BaseActivity, not only this one; App posts 5 on foreground and
        // 6 on background.
        EventBus.getDefault().post(new Pair(what, message));
    }

    public void adjustTopHeight(View view) {
        // A cached positive height under screenTopH skips the notch query; 0 means it has not been
        // measured yet.
        if (PreferenceUtil.getInt("screenTopH", 0) > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = PreferenceUtil.getInt("screenTopH", 0);
            view.setLayoutParams(params);
        } else {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
            NotchScreenManager.getInstance().getNotchInfo(this, myCutoutResult -> {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The bottom of the first cutout rectangle gives the height. Without a cutout
                // SizeUtils.dp2px(10) is used, and both results are cached.
                if (myCutoutResult.hasNotch && myCutoutResult.notchRects.size() > 0) {
                    params.height = myCutoutResult.notchRects.get(0).bottom;
                    PreferenceUtil.put("screenTopH", params.height);
                } else {
                    PreferenceUtil.put("screenTopH", SizeUtils.dp2px(10));
                    params.height = SizeUtils.dp2px(10);
                }
                view.setLayoutParams(params);
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unregistering stops the bus from delivering events to this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Pair event) {
        // Loops by index over size(), so a listener added during delivery is still called in the
        // same pass.
        for (int i = 0; i < messageListeners.size(); i++) {
            messageListeners.get(i).onMessageEvent(event);
        }
    }


    public interface ViewClickListener {
        void onClick(View view);
    }

    public interface MessageEventListener {
        void onMessageEvent(Pair event);
    }
}
