/*
 * The activity hosts four tab fragments in one container and runs a startup sequence of
 * question-bank sync, update dialog, guide dialog and notification check. initViews loads the home
 * UI JSON, builds the fragments, starts the sync when the "needUpdateDB" preference is set, routes
 * bus events to handleEvent, and requests a full-screen ad. onResume branches on App.launchSource
 * to replay a stored notification URL or open the startup dialogs. The hasStartedCheck and
 * notificationChecked flags let those flows start at most once per instance. A shared Handler runs
 * a repeating notification push that events 5 and 6 stop and restart.
 */
package com.raldator.drivingtestbook;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.HomeUiBean;
import com.raldator.drivingtestbook.fragment.ExamFragment;
import com.raldator.drivingtestbook.fragment.PersonalFragment;
import com.raldator.drivingtestbook.fragment.WebFragment;
import com.raldator.drivingtestbook.view.HomeTabView;
import com.raldator.drivingtestbook.view.smasher.ParticleSmasherView;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.fadai.particlesmasher.ParticleSmasher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import app.core.common.fragment.SkillFragment;
import app.driving.core.data.RemoteRecordApi;
import app.driving.core.data.AnswerRecordStore;
import app.push.notify.NotifyPushHelper;
import app.dialog.AppUtils;
import app.dialog.AdStateListener;
import app.dialog.AdEventListener;
import app.dialog.GuideDialog;
import app.dialog.PrivacyDialogs;
import app.dialog.UpdateDialogs;
import app.ads.RewardAdHelper;
import app.dialog2.LearnDialogManager;
import app.dialog2.RecommendDialog;
import app.pair.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Created with the activity so createFragments can reuse them, and so personalFragment can be
     * handed permission results later.
     */
    public ExamFragment examFragment = new ExamFragment();
    public WebFragment webFragment = new WebFragment();
    public PersonalFragment personalFragment = new PersonalFragment();
    /**
     * List position is the tab index used by switchTab: 0 exam, 1 web, 2 skill, 3 personal.
     */
    public ArrayList<Fragment> fragments;
    /**
     * Index of the fragment now visible; switchTab hides this one before showing the new one, so
     * it must always match what is on screen.
     */
    public int currentTab = 0;
    public int selectedTab;
    @BindView(R.id.particleSmasherView)
    public ParticleSmasherView particleSmasherView;
    @BindView(R.id.include_layout)
    public HomeTabView include_layout;
    /**
     * Set at the end of each onResume, so only the first resume with launchSource 0 can open the
     * startup dialogs.
     */
    public boolean hasResumed = false;
    public FragmentManager fragmentManager;
    public ParticleSmasher particleSmasher = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
    public boolean notificationChecked = false;
    public Handler handler = new Handler();
    private static final int REQUEST_LOCATION_PERMISSION = 1033;
    @Override
    public void initViews(Bundle savedInstanceState) {
        CrashReport.initCrashReport(App.peekInstance(), "YOUR_BUGLY_APP_ID", false);
        String updateVersion = BFYConfig.getUpdateVersion();
        // Both config values must parse as integers or parseInt throws; for example an update
        // version of 32 against an app version code of 31 sets hasUpdate and shows the badge.
        if (Integer.parseInt(updateVersion) > Integer.parseInt(BFYConfig.getAppVersionCode())) {
            App.hasUpdate = true;
        } else {
            App.hasUpdate = false;
        }
        if (App.hasUpdate && include_layout != null) {
            include_layout.showUpdateBadge();
        }
        // Swipe-back is turned off so the home screen cannot be dismissed by the gesture.
        getSwipeBackLayout().setEnableGesture(false);
        AppUtils.reportEvent(this,"086-3.1.0-function73");
        loadHomeUi();
        setupFragments();

        particleSmasher = new ParticleSmasher(this);
        updateQuestionBank();
        // Every posted event reaches handleEvent, which dispatches on the event's int value.
        addMessageListener(event -> handleEvent(event));
        showFullScreenAd();

    }

    @Override
    public void initAnylayerShow() {
        super.initAnylayerShow();
    }

    /**
     * Value 2 with false plays the particle animation, 3 shows a recommend dialog, 4 finishes, 5
     * stops the notification loop and 6 restarts it; other values are ignored. The casts expect a
     * Boolean for 2 and a String for 3, and a null Boolean for 2 throws on unboxing.
     */
    private void handleEvent(Pair event) {
        if (event.getValue() == 2) {
            Boolean isShow = (Boolean) event.getData();
            if (!isShow) {
                if (null != particleSmasherView) {
                    particleSmasherView.play();
                }
            }
        } else if (event.getValue() == 3) {
            String name = (String) event.getData();
            RecommendDialog.showRecommendDialog(this, name, new RecommendDialog.RecommendListener() {
                @Override
                public void onAdResult(boolean isClick, String model) {
                    if (isClick) {
                        //点击
                        AppUtils.reportEvent(MainActivity.this, "047-2.5.0-function33", "name", LearnDialogManager.getTypeTitle(model));
                        // Records the click time under the model's practice key before opening
                        // that model's page.
                        PreferenceUtil.put(AppUtils.buildPracticeKey(model), System.currentTimeMillis());
                        openTargetPage(MainActivity.this, model);
                    }
                }

                @Override
                public void onRecommendResult(boolean isShow, String model) {
                    if (isShow) {
                        //展示
                        AppUtils.reportEvent(MainActivity.this, "046-2.5.0-function32", "name", LearnDialogManager.getTypeTitle(model));
                    }
                }
            });
        } else if (event.getValue() == 4) {
            finish();
        } else if (event.getValue() == 5) {
            if (null != handler) handler.removeCallbacks(notifyRunnable);
        } else if (event.getValue() == 6) {
            if (null != handler) {
                // Removing first keeps repeated event 6 from stacking several loops; the restart
                // fires after 5 s and is skipped entirely for ad-free users.
                handler.removeCallbacks(notifyRunnable);
                if (!AppUtils.isAdFreeUser())
                    handler.postDelayed(notifyRunnable, 5000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop so the runnable no longer runs after the activity is destroyed.
        if (null != handler) handler.removeCallbacks(notifyRunnable);
    }

    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("hhc", "发送通知");
            NotifyPushHelper.tryPushNotification(MainActivity.this);
            // Reschedules itself, so once started it pushes every 40 s until removeCallbacks is
            // called.
            handler.postDelayed(notifyRunnable, 40000);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-press exit: a press at 10000 ms followed by one at 11500 ms is 1500 ms apart
            // and finishes, while one at 12500 ms is 2500 ms apart and only toasts and restarts
            // the window. lastBackPressTime starts at 0, so the first press always toasts.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();

            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public long lastBackPressTime;

    /**
     * Saves the URL, reports the stored notification title if one exists, then opens UrlActivity
     * through the "myUrl" preference for a non-empty URL or reports a practice entry for an empty
     * one. A null URL throws at equals.
     */
    public final void handleNotifyUrl(String url) {
        if (isFinishing()) return;
        PreferenceUtil.put("notifyUrl", url);
        if (!PreferenceUtil.getString("notifyTitle", "").equals(""))
            AppUtils.reportEvent(MainActivity.this, "028-2.0.0-function14", "notifyName", PreferenceUtil.getString("notifyTitle", ""));
        if (!url.equals("")) {
            PreferenceUtil.put("myUrl", url);
            startActivity(new Intent(this, UrlActivity.class));
            AppUtils.reportEvent(MainActivity.this, "108-3.1.0-function95", App.lastState, "网页");
            AppUtils.reportEvent(MainActivity.this, "106-3.1.0-function93", App.lastState, "网页");

        } else {
            AppUtils.reportEvent(MainActivity.this, "108-3.1.0-function95", App.lastState, "练习");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab bar is refreshed on every resume, before the launchSource branch.
        include_layout.refresh();
        // launchSource 1 replays the stored notification URL after 500 ms; 2 is only reset; 0 opens
        // the startup dialogs on the first resume only. Any other value is reset to 0.
        if (App.launchSource == 1) {
            App.launchSource = 0;

            // The replay waits 500 ms; handleNotifyUrl checks isFinishing itself in case the
            // activity is closing by then.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleNotifyUrl(PreferenceUtil.getString("notifyUrl", ""));
                }
            }, 500);
        } else if (App.launchSource == 2) {

                App.launchSource = 0;
        } else if (App.launchSource == 0) {
            if (!hasResumed) {
                // While a question-bank sync is pending, the dialogs are skipped here;
                // onUpdateFinished starts them instead.
                if (!PreferenceUtil.getBoolean("needUpdateDB", false)) {
                    showStartupDialogs(true);
                }
            }

        } else {//重置
            App.launchSource = 0;
        }

        hasResumed = true;
    }

    public final void showFullScreenAd() {
        if (!AppUtils.isAdFreeUser())
            BFYAdMethod.showFullScreenVideoAd(this, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new FullScreenVideoAdCallback() {
                @Override
                public void OnClose() {
                }

                @Override
                public void onRewardSuccessShow() {
                }

                @Override
                public void error(boolean adLoadError, String adPlateform, int adStatus) {
                }
            });
    }

    /**
     * When AppUtils.isNotificationEnabled is true the request goes through the tip dialog,
     * otherwise it is made directly. Request code 1033 comes back through
     * onRequestPermissionsResult.
     */
    public void requestLocationPermission() {
        if (AppUtils.isNotificationEnabled()) {
            // The tip dialog is shown once; after it is opened or closed, later calls only toast.
            // onOnlyWatch leaves the flag unset, so the tip can show again.
            if (PreferenceUtil.getBoolean("isShowLocationPermission2", false)) {
                AppUtils.showToast(this, "请到设置-应用-权限管理中开启位置权限");
            } else {
                PrivacyDialogs.showPermissionTip(this, 911, new AdStateListener() {
                    @Override
                    public void onAgree() {
                        PreferenceUtil.put("isShowLocationPermission2", true);
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                    }

                    @Override
                    public void onRefuse() {
                        PreferenceUtil.put("isShowLocationPermission2", true);
                    }

                    @Override
                    public void onOnlyWatch() {

                    }
                });
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request is issued by the activity, so the result is forwarded to personalFragment.
        if (personalFragment != null)
            personalFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Order of checks: ad-free or App.adPending shows only the guide and notification check; an
     * update dialog already completed today ends the flow; a pending guide shows the guide, checks
     * notifications and posts event 2 true after 1 s; otherwise the update dialog opens after a
     * delay.
     */
    public final void showStartupDialogs(boolean shouldDelayUpdate) {
        if (hasStartedCheck) return;
        hasStartedCheck = true;
        if (AppUtils.isAdFreeUser() || App.adPending) {
            showGuideDialog();
            checkNotificationEnabled();
            return;
        }

        // The "yyyy-MM-dd" string is compared as a whole, so the update dialog is skipped for the
        // rest of the local calendar day once onAdComplete has stored it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String lastShownDate = PreferenceUtil.getString("updateTopicDate", "");
        String today = formatter.format(new Date());
        if (lastShownDate.equals(today)) {
            onFlowFinished();
            return;
        }

        if (PreferenceUtil.getBoolean("needGuideDialog", false)) {
            showGuideDialog();
            checkNotificationEnabled();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(2, true);
                }
            }, 1000);
            return;
        }

        long delay = 0;

        // With shouldDelayUpdate the dialog waits 1500 ms and event 8 is posted false now, then
        // true when the delayed runnable fires; otherwise the delay is 0.
        if (shouldDelayUpdate) {
            delay = 1500;
            postEvent(8, false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                postEvent(8, true);
                UpdateDialogs.showUpdateDialog(MainActivity.this, new AdEventListener() {
                    @Override
                    public void onDialogShow() {
                        checkNotificationEnabled();
                        AppUtils.reportEvent(MainActivity.this, "030-2.0.0-function16", "user", App.lastState);
                    }

                    @Override
                    public void onAdShow() {
                        AppUtils.reportEvent(MainActivity.this, "031-2.0.0-function17", "user", App.lastState);
                    }

                    @Override
                    public void onAdComplete(boolean result) {
                        if (isFinishing()) return;
                        AppUtils.reportEvent(MainActivity.this, "032-2.0.0-function18", "user", App.lastState);
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        // The date is written only on ad completion, so closing the dialog without
                        // completing leaves it eligible again on the next call.
                        PreferenceUtil.put("updateTopicDate", today);
                        if (null != particleSmasherView)
                            particleSmasherView.play();
                    }

                    @Override
                    public void onClose() {
                        // Closing the dialog ends the flow and posts event 2 true.
                        onFlowFinished();
                        postEvent(2, true);
                    }
                });
            }
        }, delay);
    }

    public boolean hasStartedCheck = false;

    /**
     * Runs once per instance and stops early when notifications are enabled at system level or a
     * sync is pending. Otherwise, after 200 ms, it calls showStartupDialogs(false), which still
     * returns at once if hasStartedCheck is already set.
     */
    public final void checkNotificationEnabled() {
        if (notificationChecked) return;

        notificationChecked = true;
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) return;

        // 更新任务未完成，不做弹窗检查
        if (PreferenceUtil.getBoolean("needUpdateDB", false)) return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isNotificationEnabled() || BFYMethod.isShowNotification(MainActivity.this)) {
                    showStartupDialogs(false);
                }
            }
        }, 200);
    }

    public final void showGuideDialog() {
        if (!PreferenceUtil.getBoolean("needGuideDialog", false)) return;
        GuideDialog.showGuideDialog(this);
    }


    /**
     * tabIndex must be 0 to 3, or fragments.get throws. commitAllowingStateLoss lets a switch made
     * after the state is saved go through without throwing.
     */
    public void switchTab(int tabIndex) {
        selectedTab=tabIndex;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragments.get(tabIndex);
        if (currentFragment.isAdded()) {
            fragmentTransaction.hide(fragments.get(currentTab)).show(currentFragment);
        } else {
            // A fragment is added to the container on its first visit only; later visits just show
            // it, so its state is kept between switches.
            fragmentTransaction.hide(fragments.get(currentTab)).add(R.id.tb, currentFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        currentTab = tabIndex;

    }

    public ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(examFragment);
        fragments.add(webFragment);
        // Unlike the other three tabs, the skill fragment is a new instance on each call.
        fragments.add(new SkillFragment());
        fragments.add(personalFragment);
        return fragments;
    }

    /**
     * The local sync runs first and the remote sync only after it succeeds. Any success or error
     * path ends in onUpdateFinished, so the loading dialog is always dismissed.
     */
    public final void updateQuestionBank() {
        if (!PreferenceUtil.getBoolean("needUpdateDB", false))
            return;

        RewardAdHelper.showLoading(this, "题库更新中...");

        AnswerRecordStore.syncLocal(this, new AnswerRecordStore.Callback() {
            @Override
            public void onSuccess() {
                RemoteRecordApi.sync(MainActivity.this, new RemoteRecordApi.Callback() {
                    @Override
                    public void onSuccess() {
                        onUpdateFinished();
                    }

                    @Override
                    public void onError(String msg) {
                        onUpdateFinished();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                onUpdateFinished();
            }
        });
    }

    public void onUpdateFinished() {
        RewardAdHelper.dismissLoading();
        // The flag is cleared even after an error, so the sync is not retried on the next launch.
        PreferenceUtil.put("needUpdateDB", false);

        // Loading is dismissed and the flag cleared before this check, so both happen even while
        // the activity is finishing.
        if (isFinishing()) return;

        // Resume skipped the startup dialogs while the sync flag was set, so they are started
        // here.
        showStartupDialogs(false);

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && AppUtils.isNotificationEnabled()) {
            if (BFYMethod.isShowNotification(this)) {
                return;
            }
        }
    }


    public final void loadHomeUi() {
        // "queryFail" records whether the first read of the "home_ui" asset came back empty.
        String readText = AppUtils.readAssetText("home_ui", this);
        if (readText.equals("")) {
            PreferenceUtil.put("queryFail", true);
            readText = AppUtils.readAssetText("home_ui", this);
        } else {
            PreferenceUtil.put("queryFail", false);
        }
        // Gson returns null for empty input, and the instance is set only when exactly one item is
        // parsed; any other result leaves HomeUiBean unchanged.
        List<HomeUiBean> homeData = new Gson().fromJson(readText, new TypeToken<List<HomeUiBean>>() {
        }.getType());
        if (null != homeData && 1 == homeData.size()) {
            HomeUiBean.setInstance(homeData.get(0));
        }

    }


    /**
     * Only the tab bar's selection changes here; the visible fragment is not switched.
     */
    public void refreshTabView() {
        if (include_layout != null)
            include_layout.selectPersonalTab();
    }

    public final void setupFragments() {
        fragments = createFragments();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The initial tab uses replace on the container with currentTab (0), and the tab bar marks
        // only the first tab selected to match.
        fragmentTransaction.replace(R.id.tb, fragments.get(currentTab));
        fragmentTransaction.commit();
        include_layout.setTabsSelected(true,false,false,false);
    }


    /**
     * "17" and "14" open their activities directly. "mnks" clears "isThreeDay" and opens exam tips
     * after 200 ms, checking again that the activity is still alive. Any other model is stored as
     * "intoMkId" for TopicActivity. A null model throws in the switch.
     */
    public final void openTargetPage(Context mContext, String model) {
        if (isFinishing()) return;
        switch (model) {
            case "17":
                startActivity(new Intent(mContext, ErrorTopicActivity.class));
                break;
            case "14":
                startActivity(new Intent(mContext, IconSkillAvtivity.class));
                break;
            case "mnks":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        PreferenceUtil.put("isThreeDay", false);
                        startActivity(new Intent(mContext, ExamTipsActivity.class));
                    }
                }, 200);
                break;
            default:
                PreferenceUtil.put("intoMkId", model);
                startActivity(new Intent(mContext, TopicActivity.class));
                break;
        }
    }


    public final void onFlowFinished() {

    }
}
