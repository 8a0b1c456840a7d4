package com.raldator.drivingtestbook.view.personal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raldator.drivingtestbook.ErrorTopicActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

/**
 * "我的题目" panel: my wrong questions, my collection (topic type "27") and the number of mock
 * exams taken.
 */
public class PersonalItemsView extends LinearLayout {
    private final TextView examTimes;

    public PersonalItemsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_personal_items, this, true);
        examTimes = findViewById(R.id.tv_exam_times);
        findViewById(R.id.tv_my_error).setOnClickListener(v -> {
            if (BaseConstraintLayout.isFastClick()) return;
            context.startActivity(new Intent(context, ErrorTopicActivity.class));
        });
        findViewById(R.id.tv_my_collect).setOnClickListener(v -> {
            if (BaseConstraintLayout.isFastClick()) return;
            PreferenceUtil.put("intoMkId", "27");
            context.startActivity(new Intent(context, TopicActivity.class));
        });
    }

    public void setTimes(int times) {
        examTimes.setText("已考" + times + "次");
    }
}
