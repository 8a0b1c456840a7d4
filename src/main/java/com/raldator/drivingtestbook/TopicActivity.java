/*
 * Runs one practice session of driving-test questions for the mode id stored under the "intoMkId"
 * preference. initViews reads the mode, drive type, subject and saved index from preferences, then
 * loadQuestions starts the QuestionBankLoader call for that mode. Its callback stores the list in
 * questionList and then calls showAnswerCard, which binds the list to the AnswerCardView and
 * scrolls to the saved index. Answers and page changes come back through the card view's callback,
 * which updates counters, answer records, the collect button and the saved index, while two
 * Handlers delay auto-advance and progress reporting. The click handler covers paging, collecting,
 * the guide overlay and finishing into TopicOverActivity.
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;
import app.dialog.AppUtils;
import app.ads.BannerVisibilityListener;
import app.ads.BannerAdHelper;
import app.ads.RewardAdHelper;
import app.dialog2.LearnDialogManager;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    /**
     * Null until a loader callback's onLoaded fills it. showAnswerCard and the collect click both
     * check it for null before use, and every index into it is currentPos or a page position
     * reported by the card view.
     */
    public ArrayList<AnswerBean> questionList;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    /**
     * Collect state of the question on screen. It is set from AnswerRecordStore in onPageSelected,
     * flipped before the collect request is sent and flipped back in that request's onError; in
     * mode "27" it is only ever set to false.
     */
    public boolean collected;

    /**
     * Mode id read from the "intoMkId" preference in initViews. It selects the loader, is part of
     * the saved-index key and several preference keys, and "27" switches collect handling to
     * removing questions.
     */
    public String mkId;

    /**
     * One-based start position passed to recordUserBehavior, or -1 for modes "24" to "27"; -1 also
     * stops saveProgressTask from reporting progress.
     */
    public int startPos;


    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;


    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_no_collect)
    public TextView tv_no_collect;
    @BindView(R.id.cl_collect)
    public ConstraintLayout cl_collect;
    @BindView(R.id.tv_collect)
    public TextView tv_collect;
    @BindView(R.id.cl_practice_guide)
    public ConstraintLayout cl_practice_guide;
    @BindView(R.id.tv_again)
    public TextView tv_again;

    /**
     * Runs nextPageTask for the auto-advance after a correct answer. The task is removed whenever
     * a page is selected or a nav button is pressed, so a pending advance cannot move past a page
     * the user went to themselves.
     */
    public Handler cardHandler = new Handler();
    public Runnable nextPageTask = new Runnable() {
        @Override
        public void run() {
            // Null check because the task can fire up to 500 ms after it was posted.
            if (answerCardView != null) {
                answerCardView.nextPage();
            }
        }
    };

    /**
     * Kept apart from cardHandler so that removing saveProgressTask never touches a pending
     * auto-advance.
     */
    public Handler saveHandler = new Handler();
    public Runnable saveProgressTask = new Runnable() {
        @Override
        public void run() {
            Log.e("fsfa", "1");
            // Example: currentPos 4 reports 5, the one-based number of the question on screen.
            if (startPos != -1) {
                AppUtils.updateUserBehaviorCount(LearnDialogManager.getTypeTitle(mkId), currentPos + 1);
            }
            Log.e("fsfa", "2");
        }
    };

    /**
     * Index restored from learnPosKey. showAnswerCard clamps it to the last index and opens that
     * page first; in special modes, selecting any other page opens the learn dialog.
     */
    public int learnPos;
    /**
     * Preference key for the saved index, built in initViews as driveType + "_" + practiceKmType +
     * "_learn_pos" + mkId, for example "xc_km1_learn_pos10".
     */
    public String learnPosKey;
    /**
     * True when the last page change moved to a higher index; the learn dialog's continue branch
     * uses it to save the page the user came from.
     */
    public boolean isForward = false;
    /**
     * Index of the page last reported by onPageSelected; the nav buttons, the collect click and
     * saveProgressTask all read it.
     */
    public int currentPos;
    //判题错误数
    public int errorCount;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;
    /**
     * Default only; initViews overwrites this and driveType with the stored preferences, which
     * fall back to "" when unset.
     */
    public String practiceKmType = "km1";
    /**
     * Set from questionList.size() in showAnswerCard and used as the page count for
     * updateNavButtons.
     */
    public int totalCount;
    /**
     * True only for modes "18", "19" and "20", and enables the learn dialog on page change.
     */
    public boolean isSpecialMode;
    public String driveType = "xc";

    /**
     * Waits 500 ms, dismisses the loading dialog and then shows the guide overlay unless the
     * "practiceGuide" flag is already set. Every loader outcome that reaches showAnswerCard or
     * onError calls this method, so it is also the path that closes the loading dialog opened in
     * loadQuestions.
     */
    public final void showPracticeGuide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardAdHelper.dismissLoading();
                boolean practiceGuide = PreferenceUtil.getBoolean("practiceGuide", false);
                if (!practiceGuide) {
                    // The visibility change goes through runOnUiThread, and the null check covers
                    // the case where the bound view is null.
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
     * Hides the bottom bar, shows a loading dialog, then starts one loader chosen by mkId. Every
     * callback stores the list in onLoaded and calls showAnswerCard in onSuccess, so the code
     * needs onLoaded to arrive before onSuccess. onError only calls showPracticeGuide, which
     * closes the dialog but leaves the bottom bar hidden. Any mkId not listed starts no load.
     */
    public final void loadQuestions() {
        cl_bottom.setVisibility(View.INVISIBLE);
        RewardAdHelper.showLoading(this, "题库加载中...");
        switch (mkId) {
            case "10":
                QuestionBankLoader.loadMode10Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();
                            }
                        }
                );
                break;

            // Modes "9" and "15" share one loader and one callback shape.
            case "9":
            case "15":
                QuestionBankLoader.loadMode9Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "11":
                QuestionBankLoader.loadMode11Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "13":
                Log.e("asfasf", "1");
                QuestionBankLoader.loadMode13Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                Log.e("asfasf", "2");
                                showAnswerCard();
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        });

                break;

            case "16":
                QuestionBankLoader.loadMode16Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "18":
                QuestionBankLoader.loadMode18Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "19":
                QuestionBankLoader.loadMode19Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "20":
                QuestionBankLoader.loadMode20Questions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            // Modes "21", "22" and "23" pass the type strings "danxuan", "panduan" and "duoxuan"
            // to the same loader.
            case "21":
                QuestionBankLoader.loadQuestionsByType(
                        driveType, "danxuan", practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "22":
                QuestionBankLoader.loadQuestionsByType(
                        driveType, "panduan", practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "23":
                QuestionBankLoader.loadQuestionsByType(
                        driveType, "duoxuan", practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            // Modes "24" to "26" use loadUntrackedQuestionsByType with the same three type
            // strings; initViews resets their start index to 0.
            case "24":
                QuestionBankLoader.loadUntrackedQuestionsByType(
                        driveType, "danxuan", practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "25":
                QuestionBankLoader.loadUntrackedQuestionsByType(
                        driveType, "panduan", practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            case "26":
                QuestionBankLoader.loadUntrackedQuestionsByType(
                        driveType, "duoxuan", practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                showAnswerCard();

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();

                            }
                        }
                );
                break;

            // Mode "27" is the only loader callback here that checks for an empty list. If the
            // list is null or empty, tv_no_collect takes the place of the collect button and the
            // card view is never bound.
            case "27":
                QuestionBankLoader.loadCollectedQuestions(
                        driveType, practiceKmType,
                        new QuestionBankLoader.Callback() {
                            @Override
                            public void onLoaded(ArrayList<AnswerBean> list) {
                                questionList = list;
                            }

                            @Override
                            public void onSuccess() {
                                if (questionList != null && questionList.size() > 0) {
                                    showAnswerCard();
                                } else {
                                    showPracticeGuide();
                                    // Returns if the views are no longer bound, which skips both
                                    // visibility calls below.
                                    if (cl_collect == null) return;
                                    cl_collect.setVisibility(View.INVISIBLE);
                                    tv_no_collect.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: ");
                                showPracticeGuide();
                                tv_no_collect.setVisibility(View.VISIBLE);
                                cl_collect.setVisibility(View.INVISIBLE);


                            }
                        }
                );
                break;

            default:
                break;

        }

    }

    /**
     * 更新底部导航栏按钮状态：第一个/最后一个题时隐藏对应按钮
     */
    public final void updateNavButtons(int pos, int total) {
        // Only tv_up is checked for null; the other views are used as if bound along with it.
        // Example: with total 10, pos 0 hides tv_up, and pos 9 hides tv_down and shows tv_again,
        // except in mode "27", where tv_again keeps whatever visibility it had. Because the
        // comparison is >=, any pos past the end is also treated as the last page.
        if (tv_up == null) return;
        if (pos == 0) {
            tv_up.setVisibility(View.INVISIBLE);
        } else {
            tv_up.setVisibility(View.VISIBLE);
        }
        if (pos >= total - 1) {
            tv_down.setVisibility(View.INVISIBLE);
            if (!mkId.equals("27")) {
                tv_again.setVisibility(View.VISIBLE);
            }
        } else {
            tv_down.setVisibility(View.VISIBLE);
            tv_again.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from a loader's onSuccess. It always calls showPracticeGuide first so the loading
     * dialog closes, then returns early if the views or the list are missing. Otherwise it stores
     * the question count under the mkId + "_num" practice key, shows the bottom bar, clamps
     * learnPos, binds the list with the answer and page callbacks, and scrolls to learnPos last.
     */
    public final void showAnswerCard() {
        Log.e("hhc", "2");
        showPracticeGuide();
        if (tv_tm_num == null) return;
        if (questionList == null) return;
        totalCount = questionList.size();
        PreferenceUtil.put(AppUtils.buildPracticeKey(mkId + "_num"), totalCount);
        cl_bottom.setVisibility(View.VISIBLE);
        // Clamps an index saved from a longer list; for example, learnPos 12 with 10 questions
        // becomes 9.
        if (learnPos >= totalCount) learnPos = totalCount - 1;
        updateNavButtons(learnPos, totalCount);

        tv_tm_num.setText(String.valueOf(totalCount));
        answerCardView.setData(true, true, true, false, false, false, questionList, new AnswerCardView.AnswerCallback() {
            // Runs for each answer. It sets App.practiceChanged, clocks in on the first answer of
            // the day, starts auto-advance after a correct answer and counts every answer in
            // "userNum". For a wrong answer it updates the error counters before saving the
            // answer, and only wrong answers go on to the upload.
            @Override
            public void onAnswered(AnswerBean bean, boolean isCorrect) {
                App.practiceChanged = true;
                if (AppUtils.markDailyFirstOpen()) {
                    AppUtils.clockIn(TopicActivity.this);
                }
                Log.i(TAG, "onAnswer: " + isCorrect);
                if (isCorrect) {
                    // Auto-advance after 500 ms; onPageSelected and the nav buttons remove this
                    // task, so a manual page change takes priority.
                    cardHandler.postDelayed(nextPageTask, 500);
                }
                PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                if (!isCorrect) {
                    // This check runs before saveAnswer below, so it sees the record as it stood
                    // before this answer. The overall and per-mode new-error counters (the same
                    // key with mkId appended) rise only for a question not already recorded as an
                    // error.
                    if (!AnswerRecordStore.isErrorRecorded(bean.getId(), PreferenceUtil.getString("driveType", "xc"), bean.getKm())) {
                        String key = AppUtils.buildPracticeKey("newErrorKm");
                        PreferenceUtil.put(key, PreferenceUtil.getInt(key, 0) + 1);
                        String modeKey = AppUtils.buildPracticeKey("newErrorKm") + mkId;
                        PreferenceUtil.put(modeKey, PreferenceUtil.getInt(modeKey, 0) + 1);
                    }
                    // errorCount rises on every wrong answer in this session, repeats included.
                    errorCount++;
                }
                AnswerRecordStore.saveAnswer(bean.getId(), isCorrect);
                // 对号不上传
                if (isCorrect) return;
                // The upload result is only logged, and a failed upload is not retried here.
                RemoteRecordApi.uploadAnswerRecord(
                        bean.getId(), PreferenceUtil.getString("driveType", ""),
                        bean.getKm(), isCorrect,
                        new RemoteRecordApi.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "onSuccess: ");

                            }

                            @Override
                            public void onError(String error) {
                                Log.i(TAG, "onError: " + error);

                            }
                        });
            }

            // Runs on each page change. It cancels auto-advance, updates the nav buttons, records
            // the direction and currentPos, restarts the progress timer, refreshes the collect
            // button, shows the one-based number and saves the index; in special modes it may also
            // open the learn dialog.
            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected: " + position);
                cardHandler.removeCallbacks(nextPageTask);
                // 更新底部按钮状态
                updateNavButtons(position, totalCount);
                isForward = false;
                // Example: going from page 3 to page 4 sets isForward to true, and going from 4 to
                // 3 leaves it false. The comparison reads currentPos before it is overwritten
                // below.
                if (position > currentPos) {
                    isForward = true;
                }
                currentPos = position;
                // 启动 3 秒计时，用户不操作才保存
                saveHandler.removeCallbacks(saveProgressTask);
                saveHandler.postDelayed(saveProgressTask, 3000);

                // Mode "27" lists only collected questions, so the button shows as collected
                // without a lookup; the size check also keeps get from running on an empty list.
                if (mkId.equals("27") || questionList.size() <= 0) {
                    tv_collect.setText("已收藏");
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                } else {
                    collected = AnswerRecordStore.isCollected(
                            questionList.get(position).getId(), driveType, practiceKmType);
                    if (collected) {
                        tv_collect.setText("已收藏");
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                    } else {
                        tv_collect.setText("收藏");
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_uncollected), null, null, null);
                    }
                }
                if (tv_tm_pos == null) return;
                tv_tm_pos.setText(String.valueOf(position + 1));
                // Saved on every page change so the next session resumes at the last page shown;
                // the learn dialog callbacks below may overwrite it.
                PreferenceUtil.put(learnPosKey, position);
                // Example: in mode "18" with learnPos 5, moving to page 6 opens the dialog, while
                // returning to page 5 does not.
                if (position != learnPos && isSpecialMode) {
                    String saveKey = AppUtils.buildPracticeKey(mkId);
                    LearnDialogManager.showLearnDialog(
                            mkId,
                            0,
                            false,
                            saveKey,
                            TopicActivity.this,
                            new LearnDialogManager.DialogResultCallback() {
                                @Override
                                public void onDialogResult(boolean isContinue) {
                                    // Assumes a one-page move: going forward to 6 saves 5, and
                                    // going back to 4 saves 5.
                                    if (isContinue) {
                                        // 按滑动方向保存上一个位置
                                        if (isForward) {
                                            PreferenceUtil.put(learnPosKey, position - 1);
                                        } else {
                                            PreferenceUtil.put(learnPosKey, position + 1);
                                        }
                                    }
                                }

                                @Override
                                public void onDialogAction(boolean isConfirmed, boolean isBackButton) {
                                    // Confirming keeps the current page, reports two events with
                                    // the mode title and stores the time under saveKey. Declining
                                    // finishes the activity and, when it came from the back
                                    // button, also posts event 3 with mkId, as iv_back does.
                                    if (isConfirmed) {
                                        // 保存当前位置并记录时间
                                        PreferenceUtil.put(learnPosKey, position);
                                        AppUtils.reportEvent(TopicActivity.this, "034-2.0.0-function20", "zxlxType", LearnDialogManager.getTypeTitle(mkId));
                                        AppUtils.reportEvent(TopicActivity.this, "093-3.1.0-function80", "zxlxType", LearnDialogManager.getTypeTitle(mkId));
                                        PreferenceUtil.put(saveKey, System.currentTimeMillis());
                                    } else {
                                        finish();
                                        if (isBackButton) {
                                            // 回退按钮分支
                                            postEvent(3, mkId);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        });
        // Scrolling runs after setData so the restored index exists in the adapter.
        answerCardView.scrollToPosition(learnPos);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Order matters here. mkId is read first because isSpecialMode and learnPosKey depend on it,
     * and driveType and practiceKmType are read before learnPosKey is built. loadQuestions runs
     * only after learnPos and startPos are final, because its callbacks read them.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        AppUtils.reportEvent(this, "106-3.1.0-function93", App.lastState, "学习");

        mkId = PreferenceUtil.getString("intoMkId", "");
        isSpecialMode = (
                mkId.equals("18") || mkId.equals("19") || mkId.equals("20")
        );

        adjustTopHeight(iv_screen);

        addScaleTouch(tv_down);

        addScaleTouch(tv_up);
        addScaleTouch(iv_back);
        // 从 SP 获取参数
        driveType = PreferenceUtil.getString("driveType", "");
        practiceKmType = PreferenceUtil.getString("practiceKmType", "");
        learnPosKey = driveType + "_" + practiceKmType + "_learn_pos" + mkId;
        learnPos = PreferenceUtil.getInt(learnPosKey, 0);
        // Example: a saved index of 4 gives startPos 5, the one-based question number shown in
        // tv_tm_pos.
        startPos = learnPos + 1;

        // Modes "24" to "27" always start at the first question and use startPos -1, so
        // saveProgressTask never reports their progress.
        if (mkId.equals("24") || mkId.equals("25") || mkId.equals("26") || mkId.equals("27")) {
            learnPos = 0;
            startPos = -1;
        }
        tv_tm_pos.setText(String.valueOf(learnPos + 1));
        tv_title.setText(LearnDialogManager.getTypeTitle(mkId));
        AppUtils.recordUserBehavior(LearnDialogManager.getTypeTitle(mkId), startPos);
        loadQuestions();
        // The banner key is "TopicBanner" plus the mode id, and the visibility listener does
        // nothing.
        BannerAdHelper.showBannerAd(this, fl_banner, iv_banner_close, "TopicBanner" + mkId, new BannerVisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
    }

    @Override
    public void onPause() {
        // Because the task is posted rather than called directly, it runs from the handler's queue
        // after onPause returns. Progress on the current page is therefore reported even when the
        // user leaves before the 3-second timer fires.
        super.onPause();
        // 首先移除所有挂起的任务，防止重复保存
        saveHandler.removeCallbacks(saveProgressTask);
        // 再投递一次任务，记录当前进度
        saveHandler.post(saveProgressTask);
    }

    /**
     * A single handler for the six bound click targets, told apart by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_up, R.id.tv_down, R.id.tv_again, R.id.cl_practice_guide, R.id.cl_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                postEvent(3, mkId);
                finish();

                break;
            case R.id.tv_up:
                // The quick-click guard applies only while the first question is shown; on any
                // other page, presses go straight through.
                if (currentPos == 0) {
                    if (isQuickClick()) return;
                }
                // Removing nextPageTask first stops a pending auto-advance from moving one more
                // page after this one.
                cardHandler.removeCallbacks(nextPageTask);
                answerCardView.previousPage();
                break;


            case R.id.tv_down:
                if (currentPos == 0) {
                    if (isQuickClick()) return;
                }
                cardHandler.removeCallbacks(nextPageTask);
                answerCardView.nextPage();
                break;
            case R.id.cl_collect:
                // Guards the get below against a missing list or an index past its end.
                if (questionList == null || currentPos >= questionList.size()) {
                    return;
                }
                // The new state is set before the request so both callbacks can read it; in mode
                // "27" the request always clears the collect mark.
                if (!mkId.equals("27")) {
                    collected = !collected;
                } else {
                    collected = false;
                }
                RemoteRecordApi.updateCollect(
                        questionList.get(currentPos).getId(), driveType,
                        practiceKmType, collected, new RemoteRecordApi.Callback() {
                            @Override
                            public void onSuccess() {
                                if (cl_collect == null) return;
                                if (mkId.equals("27")) {
                                    // In mode "27" the question is removed from the card view
                                    // through filterByKeyword with its id, and the count shown is
                                    // read back from questionList. When that count reaches zero,
                                    // the empty-state text replaces the collect button and the
                                    // bottom bar.
                                    answerCardView.filterByKeyword(questionList.get(currentPos).getId());
                                    tv_tm_num.setText(String.valueOf(questionList.size()));
                                    Toast.makeText(TopicActivity.this, "已取消收藏此题目", Toast.LENGTH_SHORT).show();
                                    if (questionList.size() <= 0) {
                                        tv_no_collect.setVisibility(View.VISIBLE);
                                        cl_collect.setVisibility(View.INVISIBLE);
                                        cl_bottom.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (collected) {
                                        tv_collect.setText("已收藏");
                                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                                    } else {
                                        tv_collect.setText("收藏");
                                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_uncollected), null, null, null);
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // Reverts the flip made before the request; in mode "27" collected
                                // stays false.
                                if (!mkId.equals("27")) collected = !collected;
                            }
                        }
                );
                break;


            case R.id.tv_again:
                // updateNavButtons shows tv_again on the last page. The click resets the saved
                // index to 0 so the next session starts over, stores errorCount under
                // "TopicError", opens TopicOverActivity and finishes.
                if (isQuickClick()) return;
                PreferenceUtil.put(learnPosKey, 0);
                PreferenceUtil.put("TopicError", errorCount);
                Intent intent = new Intent(this, com.raldator.drivingtestbook.TopicOverActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.cl_practice_guide:
                // Setting this flag stops showPracticeGuide from showing the overlay again.
                PreferenceUtil.put("practiceGuide", true);
                cl_practice_guide.setVisibility(View.GONE);
                break;
        }
    }

}
