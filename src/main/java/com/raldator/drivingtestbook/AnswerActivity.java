/*
 * Shows one fixed question set ("xc", "km4") in a paged answer card once it has loaded, with
 * previous and next buttons that page through it. Every answer adds one to the stored "userNum"
 * counter and is saved locally. Wrong answers are also uploaded with the stored drive type. The
 * buttons get their listeners only inside showAnswerCard, so they do nothing until loading
 * succeeds.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;

import java.util.ArrayList;

public class AnswerActivity extends BaseActivity {

    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    /**
     * Stays null until the loader's onLoaded callback assigns it.
     */
    public ArrayList<AnswerBean> answerList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // showAnswerCard reads answerList, which only onLoaded sets, so the card gets
        // real data only if onLoaded runs before onSuccess.
        QuestionBankLoader.loadQuestions("xc", "km4", new QuestionBankLoader.Callback() {
            @Override
            public void onSuccess() {
                showAnswerCard();
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onLoaded(ArrayList<AnswerBean> questions) {
                answerList = questions;
            }
        });

    }


    /**
     * Sets the card's data and callbacks, then binds the two page buttons, so nothing here is live
     * before the first successful load.
     */
    public final void showAnswerCard() {
        answerCardView.setData(true, true,
                false, false, false, true,
                answerList, new AnswerCardView.AnswerCallback() {
                    @Override
                    public void onAnswered(AnswerBean bean, boolean correct) {
                        Log.i(shareChannel, "onAnswer: " + correct);

                        // Read-then-write increment that counts every answer, right or wrong; for
                        // example, a stored 5 becomes 6.
                        PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);

                        AnswerRecordStore.saveAnswer(bean.getId(), correct);
                        // Only wrong answers are uploaded, so the correct flag sent below is
                        // always false.
                        if (!correct){
                            // The drive type comes from preferences and falls back to an empty
                            // string, while the subject comes from the bean itself rather than the
                            // "km4" used for loading.
                            RemoteRecordApi.uploadAnswerRecord(bean.getId(),
                                    PreferenceUtil.getString("driveType",""),
                                    bean.getKm(), correct, new RemoteRecordApi.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.i(shareChannel, "onSuccess: ");
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            Log.i(shareChannel, "onError: " + errorMsg);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.i(shareChannel, "onPageSelected: " + position);

                    }
                });


        findViewById(R.id.tv_last).setOnClickListener(this::onLastClicked);
        findViewById(R.id.tv_next).setOnClickListener(this::onNextClicked);


    }

    private void onLastClicked(View v) {
        answerCardView.previousPage();
    }


    private void onNextClicked(View v) {
        answerCardView.nextPage();
    }


}
