/*
 * Runs a fixed practice set. A background Realm transaction fetches questions by a hard-coded id
 * list and wraps each as an AnswerBean, and the success callback hands the list to AnswerCardView.
 * The page position is saved on every page change and restored on the next open, clamped to the
 * list size. Each answer increments the shared "userNum" count that SplashActivity's user tagging
 * reads. Answering on the last page opens a medal dialog that leads to exam tips, a fresh run from
 * page one, or closing. A loading overlay covers the load and is dismissed 500 ms after success or
 * failure.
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

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.bean.answer.TimuBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.ads.RewardAdHelper;
import app.dialog2.MedalDialogs;

import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import java.util.ArrayList;

public class TestActivity extends BaseActivity {
    public ArrayList<AnswerBean> answers;
    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.tv_again)
    public TextView tv_again;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.cl_practice_guide)
    public ConstraintLayout cl_practice_guide;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;

    /**
     * Preference key for the saved page: initViews reads it, each page change writes it, and the
     * medal dialog's restart action resets it to 0.
     */
    public String positionKey = "";
    public int currentPosition;

    public int totalCount;
    /**
     * The page last reported by onPageSelected; onAnswered compares it with the final index to
     * decide whether to show the medal dialog.
     */
    public int lastPosition;
    public int answeredCount;
    public boolean movedForward;

    @Override
    public int getLayoutId() {
        return R.layout.activity_practice;
    }

    /**
     * The failure path still dismisses the loading overlay, but setupAnswerCard is not called, so
     * the bottom bar stays hidden.
     */
    private void onLoadError(Throwable e) {
        hideLoadingAndShowGuide();
    }

    // 按固定题目id查询题目并生成答题列表
    private void loadQuestions(Realm realm) {
        // Duplicate ids still match each row once, and ids with no matching row drop out, so
        // totalCount can be smaller than this array.
        String[] ids = {"49e6f", "8f1ec", "88e4f", "02b1d", "51231", "0b51d", "f1e50", "43137", "128be", "c0b90",
                "dec7c", "aafad", "63844", "a44b7", "b6b28", "8502e", "ebaea", "25e59", "5b971", "e7cfa", "d57ff",
                "d6d84", "b4587", "75b55", "d8fda", "32f33", "b0eb7", "4e160", "5655d", "8ff26", "57f7c", "e8738",
                "f6c90", "11543", "368fa", "d704f", "8f1ec", "43137", "1ad72", "49e6f", "54a92", "97686", "dd612",
                "b0833", "f33f8", "f4cb6", "f1b8f", "9c2eb", "11dbb", "37fe2", "56848", "cea30", "4a23e", "415be",
                "d5376", "9f6b9", "09bc9", "e0a02", "27071", "bffbd", "278f4", "4e7d9", "a236a", "3bff4", "6f82e",
                "c8821", "b9564", "97ecd", "09f74", "ea66d", "b296d", "bacdf", "9bf91", "14088", "9fa10", "49452",
                "21f14", "7d679", "8022f", "a8fdf", "52c5e", "0ec98", "07512", "75642", "6e7e9", "3a24b", "961e8",
                "f1b18", "07f6d", "d345f", "e451a"};
        RealmQuery query = realm.where(TimuBean.class);
        query.in("id", ids);
        RealmResults results = query.findAll();
        ArrayList<AnswerBean> list = new ArrayList<>();
        // The list follows the query's result order, not the order of the id array.
        for (TimuBean bean : (RealmResults<TimuBean>) results) {
            list.add(new AnswerBean(bean));
        }
        answers = list;
    }

    private void onQuestionsLoaded() {
        setupAnswerCard();
    }

    public final void updateNavButtons(int position, int total) {
        // Returns if views are unbound. Previous is hidden on page 0; on the last page (position
        // >= total - 1), next is swapped for the again button. For example, with total 30 and
        // position 29, up is shown, down is hidden and again is shown.
        if (tv_up == null) return;
        tv_up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        if (position >= total - 1) {
            tv_down.setVisibility(View.INVISIBLE);
            tv_again.setVisibility(View.VISIBLE);
        } else {
            tv_down.setVisibility(View.VISIBLE);
            tv_again.setVisibility(View.INVISIBLE);
        }
    }

    public final void setupAnswerCard() {
        hideLoadingAndShowGuide();
        if (tv_tm_num == null || answers == null) return;
        totalCount = answers.size();
        // Clamps a saved position past the end of the list: a stored 40 with 30 questions becomes
        // 29.
        if (currentPosition >= totalCount) currentPosition = totalCount - 1;
        updateNavButtons(currentPosition, totalCount);
        tv_tm_num.setText(String.valueOf(totalCount));
        cl_bottom.setVisibility(View.VISIBLE);

        answerCardView.setData(true, true, true, false, false,
                false, answers, new AnswerCardView.AnswerCallback() {
                    @Override
                    public void onAnswered(AnswerBean answer, boolean isCorrect) {
                        Log.i(shareChannel, "onAnswer: " + isCorrect);
                        // userNum counts answers across sessions and feeds the user tag computed
                        // on the splash screen.
                        PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                        answeredCount++;
                        // lastPosition holds the current page, so answering on the final page
                        // opens the medal dialog.
                        if (lastPosition == totalCount - 1) {
                            MedalDialogs.showMedalOverDialog(TestActivity.this,
                                    new MedalDialogs.MedalOverListener() {
                                        @Override
                                        public void onShown() {
                                        }

                                        @Override
                                        public void onAction(int action) {
                                            // Action 1 opens exam tips. Action 3 resets the saved
                                            // page to 0 and reopens this screen from the start.
                                            // Every action then closes this instance.
                                            if (action == 1) {
                                                Intent intent = new Intent(TestActivity.this, ExamTipsActivity.class);
                                                startActivity(intent);
                                            } else if (action == 3) {
                                                PreferenceUtil.put(positionKey, 0);
                                                startActivity(new Intent(TestActivity.this, TestActivity.class));
                                            }
                                            finish();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onPageSelected(int page) {
                        Log.i(shareChannel, "onPageSelected: " + page);
                        movedForward = false;
                        // movedForward is true only when the new page index is greater than the
                        // previous one.
                        if (page > lastPosition) movedForward = true;
                        lastPosition = page;
                        updateNavButtons(page, totalCount);
                        // Saving on every page change lets the next open resume on this page.
                        PreferenceUtil.put(positionKey, page);
                        if (tv_tm_pos == null) return;
                        tv_tm_pos.setText(String.valueOf(page + 1));
                    }
                });

        answerCardView.scrollToPosition(currentPosition);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        addScaleTouch(tv_down);
        addScaleTouch(tv_up);
        addScaleTouch(iv_back);
        // Restores the saved page and shows it 1-based before data arrives; the bottom bar stays
        // hidden until setupAnswerCard shows it.
        currentPosition = PreferenceUtil.getInt(positionKey, 0);
        tv_tm_pos.setText(String.valueOf(currentPosition + 1));
        cl_bottom.setVisibility(View.INVISIBLE);
        RewardAdHelper.showLoading(this,"题库加载中...");
        // loadQuestions runs on Realm's background thread inside a transaction; the success and
        // error callbacks come back on this thread's looper.
        Realm.getDefaultInstance().executeTransactionAsync(r -> loadQuestions(r), () -> onQuestionsLoaded(), error -> onLoadError(error));
    }

    @OnClick({R.id.cl_practice_guide, R.id.tv_up, R.id.tv_down, R.id.iv_back, R.id.tv_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_practice_guide:
                PreferenceUtil.put("practiceGuide", true);
                cl_practice_guide.setVisibility(View.GONE);
                break;
            // Back and again both just close the screen.
            case R.id.iv_back:
            case R.id.tv_again:
                finish();
                break;
            case R.id.tv_up:
                answerCardView.previousPage();
                break;
            case R.id.tv_down:
                answerCardView.nextPage();
                break;
        }
    }

    public final void hideLoadingAndShowGuide() {
        // After 500 ms, dismisses loading and shows the guide whenever "practiceGuide" is false.
        // Tapping the guide hides it and stores "practiceGuide".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardAdHelper.dismissLoading();
                if (!PreferenceUtil.getBoolean("practiceGuide", false)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cl_practice_guide != null) cl_practice_guide.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 500);
    }
}
