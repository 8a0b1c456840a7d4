/*
 * Runs a sequential practice session over a question bank chosen by stored drive and subject
 * types, resuming at a saved per-bank position. initViews reads the preferences, starts the
 * asynchronous bank load and shows a banner; when loading succeeds, showAnswerCards binds the list
 * to the AnswerCardView, whose answer and page callbacks drive all later state. Each answer
 * updates counters and answer records in preferences. Each page change rewrites the resume
 * position, refreshes the collect button and the navigation, and may raise practice or medal
 * dialogs. Progress is reported three seconds after a page settles, or at once on pause.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;
import app.driving.core.data.AnswerRecordStore;
import app.dialog.AppUtils;
import app.ads.RewardAdHelper;
import app.ads.BannerVisibilityListener;
import app.ads.BannerAdHelper;
import app.dialog2.PracticeDialogs;
import app.dialog2.MedalDialogs;

import java.util.ArrayList;

public class PracticeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;
    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_collect)
    public TextView tv_collect;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.tv_again)
    public TextView tv_again;
    @BindView(R.id.cl_practice_guide)
    public ConstraintLayout cl_practice_guide;

    /**
     * Collect state of the question at currentIndex; recomputed from AnswerRecordStore on each
     * page change and toggled by the collect button.
     */
    public boolean collected;
    /**
     * Set in onPageSelected by comparing the new position with currentIndex before it is
     * overwritten; dialog callbacks use it to store the page the user came from.
     */
    public boolean movingForward = false; // 用户是否按“下一页”往前走
    /**
     * Page the cards open at, read from learnPosKey; selecting this page never raises the practice
     * or medal dialogs.
     */
    public int startIndex;
    public String kmType = "km1";
    public String driveType = "xc";
    public ArrayList<AnswerBean> questionList;
    /**
     * Index of the visible page, updated only in onPageSelected; it stays 0 until the first page
     * callback.
     */
    public int currentIndex;
    /**
     * Key of the resume position, built as driveType_kmType_learn_pos, e.g. "xc_km1_learn_pos".
     */
    public String learnPosKey = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        AppUtils.reportEvent(this, "106-3.1.0-function93", App.lastState, "学习");
        addScaleTouch(tv_down);
        addScaleTouch(tv_up);
        addScaleTouch(iv_back);
        // These reads replace the field initializers, with empty strings as fallbacks, so every
        // key built below depends on what was stored before this screen opened.
        driveType = PreferenceUtil.getString("driveType", "");
        kmType = PreferenceUtil.getString("practiceKmType", "");
        learnPosKey = driveType + "_" + kmType + "_learn_pos";
        // Defaults to page 0 for a bank with no stored position; the counter shows it one-based,
        // so a stored 9 displays as 10.
        startIndex = PreferenceUtil.getInt(learnPosKey, 0);
        AppUtils.recordUserBehavior("我的练习", startIndex + 1);
        tv_tm_pos.setText(String.valueOf(startIndex + 1));

        // The bottom bar stays hidden until showAnswerCards runs, so on a load error it is never
        // shown.
        cl_bottom.setVisibility(View.INVISIBLE);
        RewardAdHelper.showLoading(this, "题库加载中...");
        // onLoaded must store the list before onSuccess calls showAnswerCards, which returns early
        // on a null list; the error path only shows the guide, which also dismisses the loading
        // dialog.
        QuestionBankLoader.loadQuestions(driveType, kmType, new QuestionBankLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<AnswerBean> resultList) {
                PracticeActivity.this.questionList = resultList;
            }

            @Override
            public void onSuccess() {
                PracticeActivity.this.showAnswerCards();
            }

            @Override
            public void onError(String error) {
                PracticeActivity.this.showPracticeGuide();
            }
        });

        // The listener is empty, so banner visibility changes cause no layout changes on this
        // screen.
        BannerAdHelper.showBannerAd(this, fl_banner, iv_banner_close, "practiceBanner", new BannerVisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
    }

    /**
     * saveProgressTask reports currentIndex + 1 as the practice behavior count, so page index 9 is
     * reported as 10.
     */
    public Handler progressHandler = new Handler();
    public Runnable saveProgressTask = new Runnable() {
        @Override
        public void run() {
            Log.e("fsfa", "1");
            AppUtils.updateUserBehaviorCount("我的练习", currentIndex + 1);
            Log.e("fsfa", "2");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the delayed save and posting it at once means leaving the screen reports the
        // current page without waiting out the three-second delay.
        progressHandler.removeCallbacks(saveProgressTask);
        progressHandler.post(saveProgressTask);
    }

    /**
     * Both are set to the list size in showAnswerCards and stay 0 before the bank loads, which is
     * then what the back button's bucket reports.
     */
    public int questionCount;
    public int totalCount;

    /**
     * Dismisses the loading dialog after 500 ms, then shows the first-use guide overlay unless the
     * "practiceGuide" preference is already true; tapping the overlay sets that flag, so the guide
     * appears only until it has been dismissed once.
     */
    public final void showPracticeGuide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardAdHelper.dismissLoading();
                boolean practiceGuide = PreferenceUtil.getBoolean("practiceGuide", false);
                if (!practiceGuide) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cl_practice_guide != null) {
                                cl_practice_guide.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }, 500);
    }

    /**
     * Hides "previous" on the first page and swaps "next" for "again" on the last: with total 100,
     * position 99 shows "previous" and "again", and with total 1 both arrows are hidden.
     */
    public final void updateNavButtons(int position, int total) {
        // Returns before views are bound, since the other buttons are used below without a check.
        if (tv_up == null) return;
        if (position == 0) {
            tv_up.setVisibility(View.INVISIBLE);
        } else {
            tv_up.setVisibility(View.VISIBLE);

        }

        if (position >= total - 1) {
            tv_down.setVisibility(View.INVISIBLE);
            tv_again.setVisibility(View.VISIBLE);
        } else {
            tv_down.setVisibility(View.VISIBLE);
            tv_again.setVisibility(View.INVISIBLE);
        }
    }

    public Handler autoNextHandler = new Handler();
    /**
     * Advances one page; queued 500 ms after a correct answer and cancelled by any page change or
     * arrow tap, so a manual move is not followed by a second jump.
     */
    public Runnable autoNextTask = new Runnable() {
        @Override
        public void run() {
            if (answerCardView != null) {
                answerCardView.nextPage();
            }
        }
    };

    /**
     * Calls showPracticeGuide first so the loading dialog is dismissed even when this method
     * returns early.
     */
    public final void showAnswerCards() {
        showPracticeGuide();
        if (tv_tm_num == null || questionList == null) return;
        questionCount = questionList.size();
        totalCount = questionCount;
        // Clamps a stored position beyond a shorter bank: with 50 questions, a stored 80 becomes
        // 49, the last page.
        if (startIndex >= totalCount) {
            startIndex = totalCount - 1;
        }
        updateNavButtons(startIndex, totalCount);
        tv_tm_num.setText(String.valueOf(totalCount));
        cl_bottom.setVisibility(View.VISIBLE);
        answerCardView.setData(true,
                true,
                true, false,
                false, false, questionList, new AnswerCardView.AnswerCallback() {
                    @Override
                    public void onAnswered(AnswerBean bean, boolean isCorrect) {
                        App.practiceChanged = true;
                        if (AppUtils.markDailyFirstOpen()) {
                            AppUtils.clockIn(PracticeActivity.this);
                        }
                        Log.i(TAG, "onAnswer: " + isCorrect);
                        if (isCorrect) {
                            autoNextHandler.postDelayed(autoNextTask, 500);
                        }
                        // userNum and practiceNum count every answer, practiceCurrent only correct
                        // ones; after 10 answers with 7 correct, practiceNum rises by 10 and
                        // practiceCurrent by 7.
                        PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                        // The error-record check runs before saveAnswer stores this answer, so
                        // newErrorKm grows only for a wrong answer to a question not already
                        // recorded as an error.
                        if (!isCorrect && !AnswerRecordStore.isErrorRecorded(bean.getId(), PreferenceUtil.getString("driveType", "xc"), bean.getKm())) {
                            PreferenceUtil.put(AppUtils.buildPracticeKey("newErrorKm"), PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0) + 1);
                        }
                        AnswerRecordStore.saveAnswer(bean.getId(), isCorrect);
                        String practiceCurrentKey = driveType + "_" + kmType + "_practiceCurrent";
                        String practiceNumKey = driveType + "_" + kmType + "_practiceNum";
                        PreferenceUtil.put(practiceNumKey, PreferenceUtil.getInt(practiceNumKey, 0) + 1);
                        if (isCorrect) {
                            PreferenceUtil.put(practiceCurrentKey, PreferenceUtil.getInt(practiceCurrentKey, 0) + 1);
                        }
                        // Only wrong answers are uploaded; every answer reaches the end-of-bank
                        // dialog below.
                        if (!isCorrect) RemoteRecordApi.uploadAnswerRecord(bean.getId(), PreferenceUtil.getString("driveType", ""), bean.getKm(), isCorrect, new RemoteRecordApi.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "onSuccess: ");
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: " + error);
                            }
                        });
                        // The finish dialog is tied to currentIndex, the last selected page, not
                        // to the answered bean; every action marks practiceOver and closes this
                        // screen, action 1 opening exam tips and action 3 resetting the resume
                        // position to 0 and restarting the practice.
                        if (currentIndex == totalCount - 1) {
                            MedalDialogs.showMedalOverDialog(PracticeActivity.this, new MedalDialogs.MedalOverListener() {
                                @Override
                                public void onShown() {
                                    AppUtils.reportEvent(PracticeActivity.this, "056-2.6.0-function44", "type", "题库做完");
                                }

                                @Override
                                public void onAction(int action) {
                                    PreferenceUtil.put(AppUtils.buildPracticeKey("practiceOver"), 1);
                                    if (action ==1){
                                        // 模拟考试
                                        PreferenceUtil.put("isThreeDay", false);
                                        Intent intent = new Intent(PracticeActivity.this, ExamTipsActivity.class);
                                        startActivity(intent);
                                    }else if (action ==3){
                                        // 再练一遍
                                        PreferenceUtil.put(learnPosKey, 0);
                                        startActivity(new Intent(PracticeActivity.this, PracticeActivity.class));
                                    }

                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.i(TAG, "onPageSelected: " + position);

                        // 停止自动翻页任务
                        autoNextHandler.removeCallbacks(autoNextTask);

                        // The comparison uses currentIndex before it is overwritten below: moving
                        // from 9 to 10 sets movingForward, moving from 10 to 9 clears it.
                        movingForward = false;
                        if (position > currentIndex) {
                            movingForward = true;
                        }

                        currentIndex = position;

                        // 每次翻页都刷新一次定时器，保证只在停留 3 秒后保存
                        progressHandler.removeCallbacks(saveProgressTask);
                        // Each page change restarts the three-second timer, so paging quickly
                        // through several pages reports only the page the user stops on.
                        progressHandler.postDelayed(saveProgressTask, 3000); // 翻页后 3 秒保存

                        // 重新计算收藏状态
                        boolean collectedNow = AnswerRecordStore.isCollected(
                                questionList.get(position).getId(),
                                driveType,
                                kmType
                        );
                        collected = collectedNow;

                        // Label and icon follow the stored collect state of the newly selected
                        // question, not the previous one.
                        if (collected) {
                            tv_collect.setText("已收藏");
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.icon_collected),
                                    null, null, null
                            );
                        } else {
                            tv_collect.setText("收藏");
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.icon_uncollected),
                                    null, null, null
                            );
                        }

                        // 刷新上一题/下一题可见性
                        updateNavButtons(position, totalCount);

                        // The resume position is saved as soon as a page is selected; the dialog
                        // callbacks below may overwrite it.
                        PreferenceUtil.put(learnPosKey, position);
                        // Returning here before views are bound also skips both dialogs.
                        if (tv_tm_pos == null) return;
                        tv_tm_pos.setText(String.valueOf(position + 1));
                        // Built as kmType_driveType_examPracticeDate, e.g.
                        // "km1_xc_examPracticeDate"; the same key goes to the practice dialog and
                        // to isPracticeUnlocked.
                        String examPracticeDateKey = kmType + "_" + driveType + "_examPracticeDate";
                        // The practice dialog is skipped on the opening page, when lastState is
                        // "oneDay", and while an ad is pending.
                        if (position != startIndex && !App.lastState.equals("oneDay") && !App.adPending) {
                            PracticeDialogs.showPracticeDialog(PracticeActivity.this, examPracticeDateKey,
                                    totalCount, new PracticeDialogs.PracticeCallback() {
                                        @Override
                                        public void onAdShow() {
                                        }

                                        @Override
                                        public void onStart() {
                                            // While the dialog runs, the stored position is set
                                            // back to the page the user came from: arriving at 10
                                            // from 9 stores 9, arriving at 9 from 10 stores 10;
                                            // onResult later stores the current page again.
                                            if (PracticeActivity.this.movingForward){
                                                PreferenceUtil.put(learnPosKey, position-1);
                                            }else {
                                                PreferenceUtil.put(learnPosKey, position+1);
                                            }
                                        }

                                        @Override
                                        public void onResult(boolean isGranted) {
                                            PreferenceUtil.put(learnPosKey, position);
                                            AppUtils.reportEvent(PracticeActivity.this, "089-3.1.0-function76", "num", "6");
                                            if (isGranted) {
                                                AppUtils.reportEvent(PracticeActivity.this, "022-2.0.0-function8");

                                                // Only a granted result records the current time
                                                // under examPracticeDateKey.
                                                PreferenceUtil.put(examPracticeDateKey, System.currentTimeMillis());
                                            }
                                        }

                                        @Override
                                        public void onExit(boolean postBack) {
                                            finish();
                                            if (postBack) {
                                                postEvent(3, "");
                                            }

                                        }
                                    });
                        }

                        if (position != startIndex) {
                            // Needs a page other than the opening one and either an unlocked key
                            // or lastState "oneDay"; the medal callbacks treat the stored position
                            // like the practice dialog: the previous page on show, the current
                            // page on continue.
                            if (AppUtils.isPracticeUnlocked(examPracticeDateKey) || App.lastState.equals("oneDay")) {
                                String KEY_MEDAL_DATE = kmType + "_" + driveType + "_medal";
                                MedalDialogs.showMedalDialog(PracticeActivity.this, position,
                                        KEY_MEDAL_DATE, new MedalDialogs.MedalCallback() {
                                            @Override
                                            public void onShow2() {
                                                if (PracticeActivity.this.movingForward){
                                                    PreferenceUtil.put(learnPosKey, position-1);
                                                }else {
                                                    PreferenceUtil.put(learnPosKey, position+1);
                                                }
                                            }

                                            @Override
                                            public void onContinue() {
                                                PreferenceUtil.put(learnPosKey, position);
                                            }
                                        });
                            }
                        }
                    }
                });

        // Opens the cards at the clamped resume page.
        answerCardView.scrollToPosition(startIndex);
    }

    @OnClick({R.id.cl_practice_guide, R.id.iv_back, R.id.tv_up, R.id.tv_down, R.id.cl_collect, R.id.tv_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_practice_guide:
                PreferenceUtil.put("practiceGuide", true);
                cl_practice_guide.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                // questionCount is reported as a range label from getQuestionCountBucket, not as
                // the exact size.
                AppUtils.reportEvent(PracticeActivity.this, "060-2.9.0-function48", "backNum", getQuestionCountBucket(questionCount));
                // The system back key does nothing here, so this arrow is the direct way out, and
                // it posts event 3 before finishing.
                postEvent(3, "");
                finish();
                break;
            case R.id.cl_collect:
                // Returns without toggling when the bank is not loaded or currentIndex is out of
                // range.
                if (questionList == null || currentIndex >= questionList.size()) return;
                // The flag flips before the request; the label and icon change only in onSuccess,
                // and onError flips it back.
                collected = !collected;

                RemoteRecordApi.updateCollect(
                        questionList.get(currentIndex).getId(),
                        driveType,
                        kmType,
                        collected,
                        new RemoteRecordApi.Callback() {
                            @Override
                            public void onSuccess() {
                                if (collected) {
                                    tv_collect.setText("已收藏");
                                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(
                                            getResources().getDrawable(R.mipmap.icon_collected),
                                            null, null, null
                                    );
                                } else {
                                    tv_collect.setText("收藏");
                                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(
                                            getResources().getDrawable(R.mipmap.icon_uncollected),
                                            null, null, null
                                    );
                                }
                            }

                            @Override
                            public void onError(String error) {
                                collected = !collected;
                            }
                        }
                );
                break;
            case R.id.tv_up:
                // isQuickClick is consulted only at currentIndex 4, so a rapid repeat tap there is
                // ignored; at other indexes every tap pages.
                if (currentIndex == 4 && isQuickClick()) return;
                // Cancelling a pending auto-advance keeps a correct answer's delayed nextPage from
                // moving one page past this tap.
                autoNextHandler.removeCallbacks(autoNextTask);
                answerCardView.previousPage();
                break;
            case R.id.tv_down:
                if (currentIndex == 4 && isQuickClick()) return;
                autoNextHandler.removeCallbacks(autoNextTask);
                answerCardView.nextPage();
                break;
            case R.id.tv_again:
                // Resets the resume position to the first page and restarts the screen, so the new
                // instance reads 0 in initViews.
                PreferenceUtil.put(learnPosKey, 0);
                startActivity(new Intent(PracticeActivity.this, PracticeActivity.class));
                finish();
                break;
        }

    }

    /**
     * Maps a count to a bucket labeled by its lower bound: 3 gives "0", 250 gives "101", 1200
     * gives "1001", and anything from 1201 up gives "1201".
     */
    public final String getQuestionCountBucket(int questionCount) {
        String questionCountBucket;
        if (questionCount < 1201) {
            if (questionCount <= 5) {
                questionCountBucket = "0";
            } else if (questionCount <= 30) {
                questionCountBucket = "6";
            } else if (questionCount <= 100) {
                questionCountBucket = "31";
            } else if (questionCount <= 300) {
                questionCountBucket = "101";
            } else if (questionCount <= 500) {
                questionCountBucket = "301";
            } else if (questionCount <= 666) {
                questionCountBucket = "501";
            } else if (questionCount <= 888) {
                questionCountBucket = "667";
            } else if (questionCount <= 1000) {
                questionCountBucket = "889";
            } else {
                questionCountBucket = "1001";
            }
        } else {
            questionCountBucket = "1201";
        }
        return questionCountBucket;
    }

    /**
     * The empty body means the system back key does nothing; the screen is left through the back
     * arrow, the restart button or a dialog action.
     */
    @Override
    public void onBackPressed() {
        // 禁止默认返回行为
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_practice;
    }
}
