/*
 * Shows a three-day mock exam schedule as three two-column grids of saved scores, and starts an
 * exam when a cell is tapped. initViews loads the scores into three lists, then builds one adapter
 * around each list object, so later reloads clear and refill those same lists in place. A tap
 * records the day, a cell key and a push key in fields, and startExam copies them into preferences
 * before opening ExamTipsActivity. A message with value 10 reloads the scores and refreshes the
 * grid of the last-tapped day; value 11 closes the screen.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.common.core.adapter.ExamResultAdapter;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.pair.Pair;

import java.util.ArrayList;

/**
 * 三天模考页面
 */
public class ThreeDayExamActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.rv_one)
    public RecyclerView rv_one;
    @BindView(R.id.rv_two)
    public RecyclerView rv_two;
    @BindView(R.id.rv_three)
    public RecyclerView rv_three;

    /**
     * Day one holds three cells, day two five and day three two, in the order loadProgress adds
     * them; the adapters keep these list objects, so they are cleared and refilled rather than
     * replaced.
     */
    public ArrayList<Integer> oneDayList = new ArrayList<>();
    public ArrayList<Integer> twoDayList = new ArrayList<>();
    public ArrayList<Integer> threeDayList = new ArrayList<>();
    public ExamResultAdapter oneDayAdapter;
    public ExamResultAdapter twoDayAdapter;
    public ExamResultAdapter threeDayAdapter;
    public String clickKey = "";
    public String jPushKey = "";
    /**
     * Last-tapped grid (0, 1 or 2), set in the tap callbacks and used to pick which adapter to
     * refresh on a reload message; before any tap it is 0.
     */
    public int selectedDay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_three_day_exam;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        AppUtils.reportEvent(ThreeDayExamActivity.this, "075-2.13.0-function63");
        PreferenceUtil.getString("practiceKmType", "km1");
        PreferenceUtil.getString("driveType", "xc");
        // Scores are loaded before setupAdapters so each adapter starts with filled lists.
        loadProgress();
        setupAdapters();
        addMessageListener(new MessageEventListener() {
            @Override
            public void onMessageEvent(Pair pair) {
                // Value 10 reloads every list but refreshes only the adapter of the last-tapped
                // day; values other than 10 and 11 are ignored.
                if (pair.getValue() == 10) {
                    // Returns early when the bound views are no longer available, so no adapter is
                    // touched.
                    if (rv_three == null) return;
                    loadProgress();
                    if (selectedDay == 0) {
                        oneDayAdapter.update(oneDayList);
                    } else if (selectedDay == 1) {
                        twoDayAdapter.update(twoDayList);
                    } else {
                        threeDayAdapter.update(threeDayList);
                    }
                } else if (pair.getValue() == 11) {
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Each cell reads its saved score from a key built from a day prefix plus index, defaulting to
     * -1 when nothing is stored; clearing first keeps the counts at 3, 5 and 2 across repeated
     * calls.
     */
    public final void loadProgress() {
        oneDayList.clear();
        twoDayList.clear();
        threeDayList.clear();

        oneDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("oneDay0"), -1));
        oneDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("oneDay1"), -1));
        oneDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("oneDay2"), -1));

        twoDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("twoDay0"), -1));
        twoDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("twoDay1"), -1));
        twoDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("twoDay2"), -1));
        twoDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("twoDay3"), -1));
        twoDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("twoDay4"), -1));

        threeDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("threeDay0"), -1));
        threeDayList.add(PreferenceUtil.getInt(AppUtils.buildPracticeKey("threeDay1"), -1));
    }

    public final void setupAdapters() {
        // Two columns per grid; the third constructor argument tells the adapter which day (0, 1
        // or 2) it renders.
        rv_one.setLayoutManager(new GridLayoutManager(this, 2));
        oneDayAdapter = new ExamResultAdapter(this, oneDayList, 0, new ResultCallback() {
            @Override
            public void onResult(int position) {
                // clickKey appends the zero-based position to the built key while jPushKey counts
                // from one, so the first cell gives buildPracticeKey("oneDay") + "0" and
                // "oneDay1".
                clickKey = AppUtils.buildPracticeKey("oneDay") + position;
                jPushKey = "oneDay" + (position + 1);
                selectedDay = 0;
                startExam();
            }
        });
        rv_one.setAdapter(oneDayAdapter);

        rv_two.setLayoutManager(new GridLayoutManager(this, 2));
        twoDayAdapter = new ExamResultAdapter(this, twoDayList, 1, new ResultCallback() {
            @Override
            public void onResult(int position) {
                // Tapping the second cell of day two gives buildPracticeKey("twoDay") + "1" and
                // "twoDay2".
                clickKey = AppUtils.buildPracticeKey("twoDay") + position;
                jPushKey = "twoDay" + (position + 1);
                selectedDay = 1;
                startExam();
            }
        });
        rv_two.setAdapter(twoDayAdapter);

        rv_three.setLayoutManager(new GridLayoutManager(this, 2));
        threeDayAdapter = new ExamResultAdapter(this, threeDayList, 2, new ResultCallback() {
            @Override
            public void onResult(int position) {
                clickKey = AppUtils.buildPracticeKey("threeDay") + position;
                jPushKey = "threeDay" + (position + 1);
                selectedDay = 2;
                startExam();
            }
        });
        rv_three.setAdapter(threeDayAdapter);
    }

    /**
     * 进入三天摸拟考试
     */
    public final void startExam() {
        // The selection is handed over through preferences rather than intent extras; isThreeDay
        // true marks this launch as part of the three-day schedule, while TopicOverActivity writes
        // false before its own exam launch.
        PreferenceUtil.put("isThreeDay", true);
        PreferenceUtil.put("clickKey", clickKey);
        PreferenceUtil.put("jPushKey", jPushKey);
        startActivity(new Intent(ThreeDayExamActivity.this, ExamTipsActivity.class));
    }

}
