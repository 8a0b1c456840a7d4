/*
 * Shows the mock-exam choice screen. It fills the header from preferences: the current practice
 * subject, and an estimated score range when a score has been stored. A tap on one of the two
 * cards opens either ExamTipsActivity or MustExamActivity, and this screen finishes on every
 * handled tap, close included.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;

public class ExamSelectActivity extends BaseActivity {
    @BindView(R.id.cl_exam)
    public ConstraintLayout cl_exam;
    @BindView(R.id.cl_must_exam)
    public ConstraintLayout cl_must_exam;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_km)
    public TextView tv_km;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    public String kmType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_select;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        addScaleTouch(cl_exam);
        addScaleTouch(cl_must_exam);
        String driveType = PreferenceUtil.getString("driveType", "xc");
        kmType = PreferenceUtil.getString("practiceKmType", "km1");
        // Only "km1" maps to the first label, so "km4" or any other stored value shows the second
        // one.
        tv_km.setText(kmType.equals("km1") ? "科目一" : "科目四");
        // -1 marks that no score has been stored, so the score view keeps its layout text; a
        // stored 85 is shown as the range 85-88.
        int score = PreferenceUtil.getInt(AppUtils.buildPracticeKey("examScore"), -1);
        if (score != -1) {
            tv_score.setText("预估分数：" + score + "-" + (score + 3));
        }
    }


    @OnClick({R.id.cl_exam, R.id.cl_must_exam, R.id.iv_close})
    public void onViewClicked(View view) {
        // When isQuickClick() is true, the handler returns before any branch runs.
        if (isQuickClick()) return;
        int i = view.getId();
        if (i == R.id.cl_exam) {
            // ExamTipsActivity reads "isThreeDay" in initViews, so clearing it here makes that
            // screen use the default "mnks" exam key and its non-three-day events.
            PreferenceUtil.put("isThreeDay", false);
            startActivity(new Intent(this, ExamTipsActivity.class));
            finish();
        } else if (i == R.id.cl_must_exam) {
            AppUtils.reportEvent(this,"066-2.9.0-function54");
            AppUtils.reportEvent(this,"096-3.1.0-function83");
            startActivity(new Intent(this, MustExamActivity.class));
            finish();
        } else if (i == R.id.iv_close) {
            finish();
        }
    }
}
