/*
 * Runs a timed cleaning screen. On creation it may start the ad SDK, starts looping animations on
 * a central image and five small images, and starts an eight-second timer whose ticks cycle the
 * title's trailing dots. When the timer finishes, showClearedState cancels every stored animator
 * set and shows a result panel with a random released-size figure and the close button. One second
 * after the animations begin, a reward video ad may be shown, and its callbacks write the "banAd"
 * preference. The close button navigates once, choosing the splash or main screen from the
 * first-use preference and the adShown flag.
 */
package com.raldator.drivingtestbook;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

import app.dialog.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClearActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_close)
    public TextView tv_close;
    @BindView(R.id.ll_over)
    public LinearLayout ll_over;
    @BindView(R.id.tv_clear_size)
    public TextView tv_clear_size;
    @BindView(R.id.cl_clear)
    public ConstraintLayout cl_clear;
    /**
     * 中间大图
     */
    @BindView(R.id.iv_big)
    public ImageView iv_big;
    /**
     * 外围小图
     */
    @BindView(R.id.iv_round_one)
    public ImageView iv_round_one;
    /**
     * 外围小图
     */
    @BindView(R.id.iv_round_two)
    public ImageView iv_round_two;
    /**
     * 外围小图
     */
    @BindView(R.id.iv_round_three)
    public ImageView iv_round_three;
    /**
     * 外围小图
     */
    @BindView(R.id.iv_round_four)
    public ImageView iv_round_four;
    /**
     * 外围小图
     */
    @BindView(R.id.iv_round_five)
    public ImageView iv_round_five;

    /**
     * 中间动态图片的动画
     */
    public AnimatorSet bigAnimatorSet;
    /**
     * 第一张图片的动画
     */
    public AnimatorSet roundOneAnimatorSet;
    /**
     * 第二张图片的动画
     */
    public AnimatorSet roundTwoAnimatorSet;
    /**
     * 第三张图片的动画
     */
    public AnimatorSet roundThreeAnimatorSet;
    /**
     * 第四张图片的动画
     */
    public AnimatorSet roundFourAnimatorSet;
    /**
     * 第五张图片的动画
     */
    public AnimatorSet roundFiveAnimatorSet;
    /**
     * Created and started in initViews; its onFinish switches the screen to the cleared state.
     */
    public CountDownTimer countDownTimer;

    /**
     * 防抖动标志
     */
    public boolean clickEnabled = true;

    /**
     * 是否在本页初始化了广告
     */
    public boolean adShown = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The ad SDK is started here only when App.isAdInitialized is false, and adShown records
        // that so the close handler later routes through SplashActivity.
        if (!App.isAdInitialized) {
            adShown = true;
            BFYAdMethod.initAd(this, com.blankj.utilcode.util.AppUtils.getAppName() + "_android", true, AppUtils.getDefaultAdConfig(), false);
        }
        adjustTopHeight(iv_screen);
        startAnimations();
        // Runs for eight seconds with one-second ticks.
        countDownTimer = new CountDownTimer(8000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms left gives 4, and 4 % 3 = 1 selects the
                // two-dot title. As the seconds fall (5, 4, 3), the remainders run 2, 1, 0, so the
                // dots grow from one to three and then repeat.
                long secondsLeft = millisUntilFinished / 1000;
                Log.e("1910", "l: " + secondsLeft);
                // The check skips the update once unbind has cleared the bound views.
                if (tv_title != null) {
                    switch ((int) (secondsLeft % 3)) {
                        case 0:
                            tv_title.setText("一键清理中...");
                            break;
                        case 1:
                            tv_title.setText("一键清理中..");
                            break;
                        case 2:
                            tv_title.setText("一键清理中.");
                            break;
                    }
                }
            }

            // Reached only after the full eight seconds.
            public void onFinish() {
                showClearedState();
            }
        };
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        // 关闭
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickEnabled is never set back to true in this class, so only the first tap
                // navigates and later taps return here.
                if (!clickEnabled) {
                    return; // 如果点击不可用，直接返回
                }
                clickEnabled = false; // 禁用点击

                App.launchSource = 199;
                // 核心逻辑：判断是否首次使用 + 是否在本页初始化了广告
                boolean isFirstUse = PreferenceUtil.getBoolean("isFirstUse", true);
                Intent intent;
                // 首次使用或本页初始化了广告：跳转到SplashActivity
                if (isFirstUse || adShown) {
                    intent = new Intent(ClearActivity.this, SplashActivity.class);
                } else {
                    // 非首次使用 + 未初始化广告：直接跳转到MainActivity
                    intent = new Intent(ClearActivity.this, MainActivity.class);
                }
                // If the target activity is already in the task, the activities above it, this one
                // included, are finished and the target is brought to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }


    /**
     * 动画启动方法
     *
     * @param view
     * @param delay
     */
    @SuppressLint("WrongConstant")
    public final void startBigBounce(View view, int delay) {
        List<Animator> animatorList = new ArrayList();
        // The keyframes start and end at -10 px, so each 1500 ms cycle ends where it began.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{-10.0F, 6.0F, -10.0F});
        scaleAnimator.setDuration(1500);
        scaleAnimator.setRepeatCount(-1);
        scaleAnimator.setRepeatMode(-1);
        scaleAnimator.start();
        animatorList.add(scaleAnimator);
        // Kept in a field so showClearedState can cancel the bounce.
        bigAnimatorSet = new AnimatorSet();
        bigAnimatorSet.playTogether(animatorList);
        bigAnimatorSet.setStartDelay(delay);
        bigAnimatorSet.start();
    }

    public final void showClearedState() {
        // tv_close is null once the bindings are cleared, so returning here avoids touching views
        // after unbind.
        if (tv_close == null) return;
        tv_close.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.INVISIBLE);
        cl_clear.setVisibility(View.INVISIBLE);
        ll_over.setVisibility(View.VISIBLE);
        //设置一个随机数在  100 - 899
        int i = new Random().nextInt(800) + 100;
        // nextInt(800) gives 0 to 799 before the +100 offset, so a draw of 350 shows 450 MB.
        tv_clear_size.setText("已释放" + i + "MB空间");

        // Each set exists only after startBigBounce or animateRound has run, hence the null
        // checks. Cancelling is what stops their infinite repeats.
        if (bigAnimatorSet != null) { // 动画集不为空时停止
            bigAnimatorSet.cancel();
        }
        if (roundOneAnimatorSet != null) {
            roundOneAnimatorSet.cancel();
        }
        if (roundTwoAnimatorSet != null) {
            roundTwoAnimatorSet.cancel();
        }
        if (roundThreeAnimatorSet != null) {
            roundThreeAnimatorSet.cancel();
        }
        if (roundFourAnimatorSet != null) {
            roundFourAnimatorSet.cancel();
        }
        if (roundFiveAnimatorSet != null) {
            roundFiveAnimatorSet.cancel();
        }
    }

    /**
     * 动画开始
     */
    public final void startAnimations() {
        // For example, a 1080 px width gives horizontal drifts of -270, 270, 108, -108 and 270 px,
        // with the starts staggered one second apart.
        int screenWidth = AppUtils.getScreenWidth(this);

        animateRound(iv_round_one, 0, 0, (float) (-screenWidth) / 4.0F);
        animateRound(iv_round_two, 1, 1000, (float) screenWidth / 4.0F);
        animateRound(iv_round_three, 2, 2000, (float) screenWidth / 10.0F);
        animateRound(iv_round_four, 3, 3000, (float) (-screenWidth) / 10.0F);
        animateRound(iv_round_five, 4, 4000, (float) screenWidth / 4.0F);

        // 开始中间图片的动画
        startBigBounce(iv_big, 0);
        // new Handler() binds to the looper of the thread calling startAnimations, so the ad check
        // runs on that thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("asaf", "s" + AppUtils.isAdFreeUser());
                boolean isFirstUse = PreferenceUtil.getBoolean("isFirstUse", true);
                // A null iv_big means the bindings were cleared, so no ad is shown then. Otherwise
                // the ad shows unless the user is ad-free and also past first use.
                if (iv_big != null && (!AppUtils.isAdFreeUser() || isFirstUse)) {
                    Log.e("asaf", "n");
                    BFYAdMethod.showRewardVideoAd(ClearActivity.this, true, "chuanshanjia", AppUtils.getDefaultAdConfig(), new RewardVideoAdCallBack() {
                        @Override
                        public void onShowRewardVideo(boolean isReaded) {
                            Log.e("asaf", "s");
                            // banAd becomes true when the ad is shown and false when it closes. An
                            // error leaves it unchanged.
                            PreferenceUtil.put("banAd", true);
                        }

                        @Override
                        public void onCloseRewardVideo(boolean isRewardSuccess) {
                            PreferenceUtil.put("banAd", false);

                        }

                        @Override
                        public void onErrorRewardVideo(boolean isReaded, String s, int i, boolean b) {
                            Log.e("asaf", "f");
                        }

                        @Override
                        public void onGetReward(boolean isVerify, int amount, String name, int code, String message) {

                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Builds three 3000 ms infinitely repeating animators (a rise, a horizontal drift and a fade
     * to 20% alpha) and plays them together after delay. index picks the field that stores the set
     * so showClearedState can cancel it. An index outside 0 to 4 builds the animators but starts
     * nothing.
     */
    @SuppressLint("WrongConstant")
    public void animateRound(View view, int index, int delay, float translationX) {
        List<Animator> animatorList = new ArrayList();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int heightL = wm.getDefaultDisplay().getHeight();
        // The rise is 7/12 of the display height, so a 2400 px display moves the image from 0 to
        // -1400 px.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, (float) (-heightL) / 12.0F * 7.0F});
        translationYAnimator.setDuration(3000);
        translationYAnimator.setRepeatCount(-1);
        // Repeat mode 1 is ValueAnimator.RESTART, so each cycle jumps back to the start position
        // and full alpha instead of reversing.
        translationYAnimator.setRepeatMode(1);
        animatorList.add(translationYAnimator);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F, translationX});
        translationXAnimator.setDuration(3000);
        translationXAnimator.setRepeatCount(-1);
        translationXAnimator.setRepeatMode(1);
        animatorList.add(translationXAnimator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.2F});
        alphaAnimator.setDuration(3000);
        alphaAnimator.setRepeatCount(-1);
        alphaAnimator.setRepeatMode(1);
        animatorList.add(alphaAnimator);
        if (index == 0) {
            roundOneAnimatorSet = new AnimatorSet();
            roundOneAnimatorSet.playTogether(animatorList);
            roundOneAnimatorSet.setStartDelay(delay);
            roundOneAnimatorSet.start();
        } else if (index == 1) {
            roundTwoAnimatorSet = new AnimatorSet();
            roundTwoAnimatorSet.playTogether(animatorList);
            roundTwoAnimatorSet.setStartDelay(delay);
            roundTwoAnimatorSet.start();
        } else if (index == 2) {
            roundThreeAnimatorSet = new AnimatorSet();
            roundThreeAnimatorSet.playTogether(animatorList);
            roundThreeAnimatorSet.setStartDelay(delay);
            roundThreeAnimatorSet.start();
        } else if (index == 3) {
            roundFourAnimatorSet = new AnimatorSet();
            roundFourAnimatorSet.playTogether(animatorList);
            roundFourAnimatorSet.setStartDelay(delay);
            roundFourAnimatorSet.start();
        } else if (index == 4) {
            roundFiveAnimatorSet = new AnimatorSet();
            roundFiveAnimatorSet.playTogether(animatorList);
            roundFiveAnimatorSet.setStartDelay(delay);
            roundFiveAnimatorSet.start();
        }

    }


    /**
     * Left empty so the back button does not leave this screen, which makes tv_close the exit.
     */
    @Override
    public void onBackPressed() {

    }

}
