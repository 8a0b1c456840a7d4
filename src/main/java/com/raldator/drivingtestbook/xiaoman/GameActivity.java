/*
 * Hosts a campaign fragment inside this screen and passes its reward-video requests on to the
 * app's ad helper. initViews reads the placement id from preferences, builds the CampaignCallback,
 * and then creates and adds the fragment, which receives both values. When the fragment asks for
 * an ad through showAd, the parsed request id is kept and sent back to the fragment with each ad
 * event. Close and skip events also raise a per-day counter in preferences and report analytics.
 * The system back key and the back and close buttons all go through the fragment, which decides
 * when the activity may leave.
 */
package com.raldator.drivingtestbook.xiaoman;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.XiaoManBean;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bx.adsdk.CampaignCallback;
import com.bx.adsdk.CampaignFragment;

import shared.app.common.ad.reward.RewardVideoHelper;
import shared.app.common.ad.reward.XiaoManParser;
import app.dialog.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameActivity extends BaseActivity {

    /**
     * GameActivity_ViewBinding fills these three views and sets them to null again in unbind,
     * which is why the title callback checks tv_title before using it.
     */
    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_title)
    public TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game;
    }

    /**
     * Holds "" only until initViews replaces it with the stored value or "7169".
     */
    public String placeId = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        AppUtils.reportEvent(this, "106-3.1.0-function93", App.lastState, "赚钱");
        // This must run before setupFragment, which passes placeId to the fragment; a value stored
        // under "mPlaceId" takes precedence over the fallback.
        placeId = PreferenceUtil.getString("mPlaceId", "7169");
        //创建回调的对象【回调接口】
        createCallback();
        //创建一个 CampaignFragment 对象
        setupFragment();
    }

    /**
     * createCallback builds callback and setupFragment hands it to the fragment; fragment stays
     * null until setupFragment runs, and while it is null the back handlers fall back to plain
     * activity behaviour.
     */
    public CampaignCallback callback;
    public CampaignFragment fragment;

    /**
     * The fragment decides whether the user may leave: only onSuccess continues to the superclass
     * back handling, so onFailure leaves the activity open.
     */
    @Override
    public void onBackPressed() {
        //首先判断 Fragment 是否初始化了，如果是空的话，直接 super 掉，不走广告的流程
        if (fragment != null) {
            //使用广告的 Fragment 提供好的方法，回调开发者设定的接口
            fragment.backButtonClick(new CampaignFragment.CallBack() {
                @Override
                public void onSuccess(String s) {
                    // A bare super call inside the anonymous CallBack would refer to CallBack's
                    // own superclass, so the call goes through a private helper on the activity
                    // instead.
                    callSuperOnBackPressed();
                }
                @Override
                public void onFailure(String s, String s1) {
                }
            });
        } else {
            super.onBackPressed();
        }

    }
    @OnClick({R.id.iv_back,R.id.iv_close})
    public void onViewClicked(View view) {
        // "banAd" is stored as true on every click of either button, even when the fragment then
        // keeps the activity open.
        PreferenceUtil.put("banAd", true);
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_close:
                //首先判断 Fragment 是否初始化了，如果是空的话，关闭当前的 Activity
                if (fragment != null) {
                    //使用广告的 Fragment 提供好的方法，回调开发者设定的接口
                    fragment.backButtonClick(new CampaignFragment.CallBack() {
                        @Override
                        public void onSuccess(String s) {
                            finishAfterClose();
                        }
                        @Override
                        public void onFailure(String s, String s1) {
                        }
                    });
                } else {
                    // With no fragment there is nothing to ask, so the activity finishes directly.
                    finish();
                }
                break;
        }
    }

    /**
     * This runs once from initViews and replaces the fragment field. commitAllowingStateLoss does
     * not throw if the state has already been saved, but then the add may be lost on restore.
     */
    public final void setupFragment() {
        //初始化广告的 Fragment 对象
        //需要传入应用的 APPKEY 以及广告的版位 ID
        fragment = CampaignFragment.newInstance(App.getInstance().appKey);
        fragment.setPlaceId(placeId);
        fragment.setAdSources("1,2");
        //设置回调函数
        fragment.setCallback(callback);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment goes into the fl_content container; setupFragment is called only from
        // initViews, so there is one add per activity creation.
        transaction.add(R.id.fl_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * This must run before setupFragment, because setCallback receives whatever the callback field
     * holds at that moment; swapping the two calls in initViews would give the fragment null.
     */
    public final void createCallback() {
        callback = new CampaignCallback() {
            @Override
            public void onProgressChanged(int progress) {
                super.onProgressChanged(progress);
            }

            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
                if (tv_title != null) {
                    // The page can report the literal text "null" as its title, which is shown as
                    // an empty title: "null" gives "", while "Game" gives "Game".
                    if (title.equals("null")) {
                        tv_title.setText("");
                    } else {
                        tv_title.setText(title);
                    }
                }
            }

            @Override
            public void showAd(String data) {
                super.showAd(data);
                // requestId and adType are final because the nested RewardCallback captures them;
                // every event below reports back to the fragment with this same requestId, so the
                // fragment can match the event to its request.
                XiaoManBean xiaoManBean = XiaoManParser.parse(data);
                final String requestId = xiaoManBean.getRequestId();
                final String adType = xiaoManBean.getAdType();
                String pid = xiaoManBean.getPid();
                Log.e("afwzfd", "" + adType);
                RewardVideoHelper.showRewardVideo(GameActivity.this, false, adType, pid, new RewardVideoHelper.RewardCallback() {
                    @Override
                    public void onAdError(int i, String msg) {
                        Log.e("afwzfd", "error: " + msg);
                        // getFragment reads the field at the moment the event fires, not when
                        // showAd began.
                        getFragment().setVideoError(requestId, i, msg);
                        // An adType of "1" picks the first label and any other value picks the
                        // second; the device maker and version events follow only when those
                        // stored strings are not empty.
                        AppUtils.reportEvent(GameActivity.this, "012-2.0.0-error1", adType.equals("1") ? "chuanshanjia" : "youlianghui", String.valueOf(i));
                        if (!PreferenceUtil.getString("photoManufacturer", "").equals("")) {
                            AppUtils.reportEvent(GameActivity.this, "013-2.0.0-error2", adType.equals("1") ? "chuanshanjia" : "youlianghui", PreferenceUtil.getString("photoManufacturer", ""));
                        }
                        if (!PreferenceUtil.getString("photoVersion", "").equals("")) {
                            AppUtils.reportEvent(GameActivity.this, "014-2.0.0-error3", adType.equals("1") ? "chuanshanjia" : "youlianghui", PreferenceUtil.getString("photoVersion", ""));
                        }

                    }

                    @Override
                    public void onAdSkip() {
                        Log.e("afwzfd", "adGetReward f");
                        // A skip is counted the same way as a close: the same daily counter update
                        // and the same events as in onAdClose follow.
                        getFragment().setVideoSkip(requestId);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // The key is the current day in the default time zone, formatted
                        // yyyy-MM-dd, followed by "AdNum", so each calendar day has its own
                        // counter starting from 0.
                        String nowDate = dateFormat.format(new Date()) + "AdNum";
                        int num = PreferenceUtil.getInt(nowDate, 0) + 1;
                        if (PreferenceUtil.getBoolean("newUser", false)) {
                            AppUtils.reportEvent(GameActivity.this, "003-2.0.0-new3", "dayNum", String.valueOf(num));
                        } else {
                            AppUtils.reportEvent(GameActivity.this, "011-2.0.0-ad5", "dayNum", String.valueOf(num));
                        }
                        // The function event is sent only when App.lastState is not "none".
                        if (!App.lastState.equals("none")) {
                            AppUtils.reportEvent(GameActivity.this, "110-3.1.0-function97", App.lastState, String.valueOf(num));
                        }
                        PreferenceUtil.put(nowDate, PreferenceUtil.getInt(nowDate, 0) + 1);
                    }

                    @Override
                    public void onAdClick() {
                        getFragment().setVideoClickComplete(requestId);
                    }

                    @Override
                    public void onAdLoad() {
                        getFragment().setVideoLoad(requestId);
                    }

                    @Override
                    public void onAdClose() {
                        Log.e("afwzfd", "adGetReward");
                        getFragment().setVideoClose(requestId);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String nowDate = dateFormat.format(new Date()) + "AdNum";
                        // num includes the current view: a stored 2 gives num 3, which is
                        // reported, and the put below reads the stored value again and writes 3.
                        int num = PreferenceUtil.getInt(nowDate, 0) + 1;
                        if (PreferenceUtil.getBoolean("newUser", false)) {
                            AppUtils.reportEvent(GameActivity.this, "003-2.0.0-new3", "dayNum", String.valueOf(num));
                        } else {
                            AppUtils.reportEvent(GameActivity.this, "011-2.0.0-ad5", "dayNum", String.valueOf(num));
                        }
                        if (!App.lastState.equals("none")) {
                            AppUtils.reportEvent(GameActivity.this, "110-3.1.0-function97", App.lastState, String.valueOf(num));
                        }
                        PreferenceUtil.put(nowDate, PreferenceUtil.getInt(nowDate, 0) + 1);
                    }

                    @Override
                    public void onAdShow() {
                        Log.e("afwzfd", "adShow");
                        getFragment().setVideoExposeComplete(requestId);
                        // isFirstAd changes to false on the first ad shown and stays false
                        // afterwards.
                        if (PreferenceUtil.getBoolean("isFirstAd", true)) {
                            PreferenceUtil.put("isFirstAd", false);
                        }
                        // This event is reported only for users not marked as newUser.
                        if (!PreferenceUtil.getBoolean("newUser", false)) {
                            AppUtils.reportEvent(GameActivity.this, "010-2.0.0-ad4");
                        }
                        BFYMethod.reportRewardVideoAd(GameActivity.this);
                    }
                });


            }
        };

    }

    private CampaignFragment getFragment() {
        return fragment;
    }

    /**
     * Leaving through the buttons ends in the same superclass back handling as the system back
     * key, not in finish().
     */
    private void finishAfterClose() {
        callSuperOnBackPressed();
    }

    //直接调用父类的返回处理，供匿名回调中使用
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }


}
