/*
 * Shows a three-page image banner and turns a tap into opening a question type, possibly after a
 * dialog or a rewarded ad. initBanner fills icons, sets up the pages with a PersonalBannerCreator
 * and maps tap positions 0, 1 and 2 to the ids 15, 11 and 13 for openTopic. openTopic reports
 * events and then follows one of two paths, depending on AppUtils.isNotificationEnabled. One path
 * is a learning dialog with a recommendation fallback. The other is an unlock check that either
 * opens the topic directly or schedules UnlockRunnable to show a rewarded ad. Every path that
 * opens a topic stores the id under intoMkId before starting TopicActivity.
 */
package com.raldator.drivingtestbook.view.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.ms.banner.Banner;

import app.driving.core.banner.personal.PersonalBannerCreator;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.dialog.UpdateDialogs;
import app.dialog2.LearnDialogManager;
import app.dialog2.RecommendDialog;

import java.util.ArrayList;

public class PersonalBannerView extends BaseConstraintLayout {
    @BindView(R.id.banner)
    public Banner banner_home;
    /**
     * Image resources for the pages; tap positions follow this order.
     */
    public ArrayList<Integer> icons = new ArrayList<>();
    /**
     * Time of the last accepted tap in milliseconds, for the 500 ms debounce.
     */
    public long bannerLastClickTime;
    /**
     * Page creator given to the banner; its item click listener receives the tapped position.
     */
    public PersonalBannerCreator lastClickTime;

    public PersonalBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBanner();
    }

    @Override
    public int getLayout() {
        return R.layout.view_personal_banner;
    }

    /**
     * Re-applies icons to the banner starting from the first page; with three icons the offscreen
     * limit is 2.
     */
    public void refreshBanner() {
        banner_home.setPages(icons, lastClickTime);
        banner_home.setCurrentPage(0);
        banner_home.setOffscreenPageLimit(icons.size() - 1);
        banner_home.start();
    }

    public final void initBanner() {
        icons.add(R.mipmap.icon_must_exam_bst);
        icons.add(R.mipmap.icon_must_exam_lnzt);
        icons.add(R.mipmap.icon_must_exam_bkzd);
        lastClickTime = new PersonalBannerCreator();
        // setAutoPlay(true) is called only when there is more than one icon.
        if (icons.size() > 1) {
            banner_home.setAutoPlay(true);
        }
        banner_home.setPages(icons, lastClickTime);
        banner_home.setCurrentPage(0);
        banner_home.setOffscreenPageLimit(icons.size() - 1);
        banner_home.start();
        lastClickTime.setItemClickListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
                if (banner_home == null) {
                    return;
                }
                // Taps within 500 ms of the last accepted one are dropped, and positions outside 0
                // to 2 do nothing.
                if (System.currentTimeMillis() - bannerLastClickTime < 500) {
                    return;
                }
                bannerLastClickTime = System.currentTimeMillis();
                switch (position) {
                    case 0:
                        openTopic("15");
                        break;
                    case 1:
                        openTopic("11");
                        break;
                    case 2:
                        openTopic("13");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void openTopic(String intentType) {
        String event = "105-3.1.0-function91";
        AppUtils.reportEvent(context, event, "type", LearnDialogManager.getTypeTitle(intentType));
        String mode = "type";
        // Ids 18, 19 and 20 are reported under zxlxType; for the banner's ids 15, 11 and 13 the
        // mode stays type.
        if (intentType.equals("18") || intentType.equals("19") || intentType.equals("20")) {
            mode = "zxlxType";
        }
        // Completion key from the stored drive and subject types, with defaults; for id 15 it is
        // xc_km1_15 when neither is stored.
        String completeInfo = PreferenceUtil.getString("driveType", "xc") + "_" + PreferenceUtil.getString("practiceKmType", "km1") + "_" + intentType;
        // Effectively final copy of mode, because mode is reassigned above and the anonymous
        // callbacks below cannot capture it.
        String TipsMode = mode;
        String event_2 = "070-2.9.0-function58";
        AppUtils.reportEvent(context, event_2, mode, LearnDialogManager.getTypeTitle(intentType));
        if (AppUtils.isNotificationEnabled()) {
            LearnDialogManager.showLearnDialog(intentType, 2, false, completeInfo, context, new LearnDialogManager.DialogResultCallback() {
                @Override
                public void onDialogResult(boolean isComplete) {
                    // When not complete, the topic opens without recording a time.
                    if (!isComplete) {
                        PreferenceUtil.put("intoMkId", intentType);
                        Intent intent = new Intent(context, TopicActivity.class);
                        ActivityUtils.startActivity(intent);
                    }
                }

                @Override
                public void onDialogAction(boolean isComplete, boolean isNotEnough) {
                    // On completion two events are reported, the time is stored under the
                    // completion key and the topic opens. If the dialog reports not enough, a
                    // recommendation dialog is shown instead.
                    if (isComplete) {
                        String event_3 = "106-3.1.0-function92";
                        AppUtils.reportEvent(context, event_3, "type", LearnDialogManager.getTypeTitle(intentType));
                        String event_4 = "071-2.9.0-function59";
                        AppUtils.reportEvent(context, event_4, TipsMode, LearnDialogManager.getTypeTitle(intentType));
                        PreferenceUtil.put(completeInfo, System.currentTimeMillis());
                        PreferenceUtil.put("intoMkId", intentType);
                        Intent intent = new Intent(context, TopicActivity.class);
                        ActivityUtils.startActivity(intent);
                    } else if (isNotEnough) {
                        RecommendDialog.showRecommendDialog(context, intentType, new RecommendDialog.RecommendListener() {
                            @Override
                            public void onAdResult(boolean isCompleteWatch, String recommendName) {
                                // After a fully watched ad, the time is stored under a key built
                                // from recommendName, while intoMkId still receives the banner's
                                // own id.
                                if (isCompleteWatch) {
                                    String event_5 = "047-2.5.0-function33";
                                    AppUtils.reportEvent(context, event_5, "name", LearnDialogManager.getTypeTitle(recommendName));
                                    String completeInfo = PreferenceUtil.getString("driveType", "xc") + "_" + PreferenceUtil.getString("practiceKmType", "km1") + "_" + recommendName;
                                    PreferenceUtil.put(completeInfo, System.currentTimeMillis());
                                    PreferenceUtil.put("intoMkId", intentType);
                                    Intent intent = new Intent(context, TopicActivity.class);
                                    ActivityUtils.startActivity(intent);
                                }
                            }

                            @Override
                            public void onRecommendResult(boolean isShow, String recommendName) {
                                if (isShow) {
                                    String event_6 = "046-2.5.0-function32";
                                    AppUtils.reportEvent(context, event_6, "name", LearnDialogManager.getTypeTitle(recommendName));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Ad-free users, the pending-ad flag in App, or an already unlocked practice key open
            // the topic at once, with no dialog or ad.
            if (AppUtils.isAdFreeUser() || App.adPending || AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(intentType))) {
                PreferenceUtil.put("intoMkId", intentType);
                Intent intent = new Intent(context, TopicActivity.class);
                ActivityUtils.startActivity(intent);
                return;
            }
            // Otherwise a tip dialog is shown, and 2000 ms later UnlockRunnable dismisses it and
            // requests a rewarded ad. The arguments go in the order mode, id, completion key.
            UpdateDialogs.showAdTips(context, "广告后立即解锁");
            new Handler().postDelayed(new UnlockRunnable(this, TipsMode, intentType, completeInfo), 2000);
        }
    }

    // Gives UnlockRunnable and UnlockCallback access to the inherited context
    Context getHostContext() {
        return context;
    }
}
