/*
 * Shows a home-screen banner carousel and turns a tap on a page into navigation. setupBanner gives
 * the banner the banners list and a HomeBannerCreator, and sets a click listener on the creator. A
 * url entry opens UrlActivity with its address saved in preferences. A tiku entry goes through
 * loadTopic, which shows a learning dialog and, depending on its callbacks, calls openByType to
 * pick the activity for the id. Tap positions index straight into banners, so that list must hold
 * the same entries, in the same order, as the pages shown.
 */
package com.raldator.drivingtestbook.view.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.raldator.drivingtestbook.ErrorTopicActivity;
import com.raldator.drivingtestbook.ExamTipsActivity;
import com.raldator.drivingtestbook.IconSkillAvtivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.drivingtestbook.UrlActivity;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.drivingtestbook.bean.HomeBanner;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.ms.banner.Banner;

import app.driving.core.banner.home.HomeBannerCreator;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.dialog2.LearnDialogManager;

import java.util.ArrayList;

public class HomeBannerView extends BaseConstraintLayout {
    @BindView(R.id.banner)
    public Banner banner_home;
    /**
     * Passed to the banner together with the page list; its item click listener, set in
     * setupBanner, receives the tapped position.
     */
    public HomeBannerCreator bannerController;
    /**
     * Time of the last accepted tap in milliseconds, used for the 500 ms debounce in the click
     * listener.
     */
    public long lastClickTime;
    public ArrayList<HomeBanner> banners = new ArrayList<>();
    /**
     * Middle part of the completion key built in loadTopic.
     */
    public String kmType = "km1";

    public HomeBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupBanner();
    }

    @Override
    public int getLayout() {
        return R.layout.view_home_banner;
    }

    /**
     * Called from the constructor, when banners is still the empty list created by its field
     * initializer.
     */
    public final void setupBanner() {
        bannerController = new HomeBannerCreator();
        banner_home.setPages(banners, bannerController);
        banner_home.setCurrentPage(0);
        banner_home.setOffscreenPageLimit(banners.size() - 1);
        banner_home.start();
        bannerController.setItemClickListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
                if (banner_home == null) {
                    return;
                }
                // Taps less than 500 ms after the last accepted one are dropped, so a double tap
                // opens only one screen; the time is updated only for accepted taps.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                String bannerType = banners.get(position).getBannerType();
                String pathId = banners.get(position).getPathId();
                // Only the types url and tiku are handled, and any other type is ignored. For url,
                // pathId is the address, saved under myUrl together with the banShowHomePopAd flag
                // before UrlActivity starts; for tiku, pathId is a question-type id.
                if (bannerType.equals("url")) {
                    PreferenceUtil.put("banShowHomePopAd", true);
                    PreferenceUtil.put("myUrl", pathId);
                    context.startActivity(new Intent(context, UrlActivity.class));
                } else if (bannerType.equals("tiku")) {
                    Log.e("weibo", "题型id= " + pathId);
                    loadTopic(pathId);
                }
            }
        });
    }

    public final void openByType(Context context, String intentType) {
        switch (intentType) {
            case "mnks":
                // The mnks screen starts after 200 ms. The activity may finish in that time, so it
                // is checked again inside the runnable, and context must be an Activity for the
                // cast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            return;
                        }
                        PreferenceUtil.put("isThreeDay", false);
                        Intent intent = new Intent(context, ExamTipsActivity.class);
                        context.startActivity(intent);
                    }
                }, 200);
                break;
            case "17":
                Intent errorIntent = new Intent(context, ErrorTopicActivity.class);
                context.startActivity(errorIntent);
                break;
            case "14":
                Intent skillIntent = new Intent(context, IconSkillAvtivity.class);
                context.startActivity(skillIntent);
                break;
            // Any other id is treated as a topic id and stored under intoMkId before TopicActivity
            // starts.
            default:
                PreferenceUtil.put("intoMkId", intentType);
                Intent topicIntent = new Intent(context, TopicActivity.class);
                context.startActivity(topicIntent);
                break;
        }
    }

    public final void loadTopic(String intentType) {
        Log.e("weibo", "题型id= " + intentType);
        AppUtils.reportEvent(context, "035-2.0.0-function21", "type", LearnDialogManager.getTypeTitle(intentType));
        // Key for the last completion time. For example, driveType xc, kmType km1 and id 15 give
        // xc_km1_15; with no stored driveType the key starts with an underscore.
        String completeInfo = PreferenceUtil.getString("driveType", "") + "_" + kmType + "_" + intentType;
        LearnDialogManager.showLearnDialog(intentType, 1, true, completeInfo, context, new LearnDialogManager.DialogResultCallback() {
            @Override
            public void onDialogResult(boolean isComplete) {
                // When the dialog reports not complete, the screen for the id opens at once.
                if (!isComplete) {
                    openByType(context, intentType);
                }
            }

            @Override
            public void onDialogAction(boolean isComplete, boolean isNotEnough) {
                // On completion the current time is saved under the completion key and the screen
                // opens. If the dialog reports not enough, the host activity receives event 3 with
                // the id instead, so context must then be a BaseActivity.
                if (isComplete) {
                    AppUtils.reportEvent(context, "036-2.0.0-function22", "type", LearnDialogManager.getTypeTitle(intentType));
                    PreferenceUtil.put(completeInfo, System.currentTimeMillis());
                    openByType(context, intentType);
                } else if (isNotEnough) {
                    BaseActivity activity = (BaseActivity) context;
                    activity.postEvent(3, intentType);
                }
            }
        });
    }
}
