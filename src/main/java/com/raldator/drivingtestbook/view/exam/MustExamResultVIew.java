package com.raldator.drivingtestbook.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;

/**
 * 快速测验结果页顶部view
 */
public class MustExamResultVIew extends BaseConstraintLayout {
    public TextView tv_score;
    public TextView tv_percent;
    public TextView tv_hard;

    public MustExamResultVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tv_score = findViewById(R.id.tv_score);
        tv_percent = findViewById(R.id.tv_percent);
        tv_hard = findViewById(R.id.tv_hard);
    }

    @Override
    public int getLayout() {
        return R.layout.view_must_exam_result;
    }

    /**
     * score is the predicted score, currentPercent the share of right answers with one decimal,
     * hardLevel 1 when the test score was below 90.
     */
    public void showResult(int score, float currentPercent, int hardLevel) {
        tv_score.setText(String.valueOf(score));
        tv_percent.setText("正确率：" + currentPercent + "%");
        tv_hard.setText(hardLevel == 1 ? "考试难度：偏难，还需多练" : "考试难度：适中，可以去考试了");
    }
}
