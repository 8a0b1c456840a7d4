/*
 * Shows learning progress for one set of questions and a list of per-type rows. initViews runs
 * from the constructor, looks up the views and sets up the list with a PersonalTxAdapter whose row
 * taps open TopicActivity. bindData then fills the texts, hands the rows to the adapter and
 * animates the step view. personalItems is shared between bindData and the tap handler, so a tap
 * reads the rows from the latest bindData call.
 */
package com.raldator.drivingtestbook.view.personal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.drivingtestbook.bean.PersonalTxBean;
import com.raldator.drivingtestbook.view.stepView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.adapter.PersonalTxAdapter;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.dialog2.LearnDialogManager;

import java.util.ArrayList;

public class ChartCardView extends BaseConstraintLayout {
    public TextView doCountText;
    public TextView learnedText;
    public TextView unlearnedText;
    public stepView progressStepView;
    public TextView undoText;
    public TextView completeText;
    public TextView rightText;
    public RecyclerView personalList;
    public PersonalTxAdapter personalAdapter;
    public ArrayList<PersonalTxBean> personalItems = new ArrayList<>();

    public ChartCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public int getLayout() {
        return R.layout.view_personal_learn_progress;
    }

    public void bindData(PersonalTxBean personalTxBean, ArrayList<PersonalTxBean> items) {
        // Does nothing if initViews found no list view.
        if (personalList == null) {
            return;
        }
        // Replacing the field lets the tap handler index the same rows the adapter is given below.
        personalItems = items;
        doCountText.setText(personalTxBean.getNum() + "");
        undoText.setText((personalTxBean.getTotalNum() - personalTxBean.getNum()) + "");
        // Multiplying by 1000 and then dividing by 10 yields one decimal place. For example, 123
        // done of 1000 gives 123000 / 1000 = 123, shown as 12.3% learned and 87.7% not learned.
        float comPer = personalTxBean.getNum() * 1000 / personalTxBean.getTotalNum();
        float com = comPer / 10;
        completeText.setText(com + "%");
        learnedText.setText("已学习： " + com + "%");
        unlearnedText.setText("未学习： " + (100 - com) + "%");
        // With no answers the rate would divide by zero, so 0% is shown. Otherwise 20 answered
        // with 3 errors gives 17000 / 20 = 850, shown as 85.0%.
        if (personalTxBean.getAnswerNum() != 0) {
            float rightPer = (personalTxBean.getAnswerNum() - personalTxBean.getErrorNum()) * 1000 / personalTxBean.getAnswerNum();
            float right = rightPer / 10;
            rightText.setText(right + "%");
        } else {
            rightText.setText("0%");
        }
        personalAdapter.setData(items);
        progressStepView.setNumber(personalTxBean.getTotalNum());
        Log.e("numeeee", personalTxBean.getNum() + "");
        // A zero count is set directly. Otherwise the step view counts up from 0 to the done count
        // over one second, with each frame's value truncated to an int.
        if (personalTxBean.getNum() == 0) {
            progressStepView.setNow(0);
        } else {
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, personalTxBean.getNum());
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float now = (float) animation.getAnimatedValue();
                    progressStepView.setNow((int) now);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Views are looked up by id here rather than bound by annotation.
     */
    public final void initViews() {
        doCountText = findViewById(R.id.tv_do);
        learnedText = findViewById(R.id.tv_learned);
        unlearnedText = findViewById(R.id.tv_unlearned);
        progressStepView = findViewById(R.id.stepView);
        undoText = findViewById(R.id.tv_undo);
        completeText = findViewById(R.id.tv_complete);
        rightText = findViewById(R.id.tv_right);
        personalList = findViewById(R.id.rc_personal);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        personalAdapter = new PersonalTxAdapter(context, personalItems, new ResultCallback() {
            @Override
            public void onResult(int position) {
                // Ignores taps while the row list is empty or unset. The tapped row's id is stored
                // under intoMkId, the same key the other views set before starting TopicActivity.
                if (personalItems != null && personalItems.size() > 0) {
                    String intentType = personalItems.get(position).getMkId();
                    PreferenceUtil.put("intoMkId", intentType);
                    AppUtils.reportEvent(context, "033-2.0.0-function19", "type", LearnDialogManager.getTypeTitle(intentType));
                    AppUtils.reportEvent(context, "092-3.1.0-function79", "type", LearnDialogManager.getTypeTitle(intentType));
                    Intent intent = new Intent(context, TopicActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Nested scrolling is off so the list moves with its enclosing container rather than
        // scrolling by itself.
        personalList.setNestedScrollingEnabled(false);
        personalList.setLayoutManager(manager);
        personalList.setAdapter(personalAdapter);
    }
}
