/*
 * Shows a card that, when tapped, records two analytics events and opens MustExamActivity; rapid
 * repeat taps are filtered out by the inherited isQuickClick check.
 */
package com.raldator.drivingtestbook.view.exam;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.MustExamActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;

import app.dialog.AppUtils;

public class HomeMustExamView extends BaseConstraintLayout {
    @BindView(R.id.cl_must_exam)
    public ConstraintLayout cl_must_exam;

    public HomeMustExamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickTarget(cl_must_exam);
    }

    @Override
    public int getLayout() {
        return R.layout.view_home_must_exam;
    }

    @OnClick({R.id.cl_must_exam})
    public void onViewClicked(View view) {
        // Returns before any event is reported, so a filtered tap records nothing.
        if (isQuickClick()) {
            return;
        }
        // Only cl_must_exam is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.cl_must_exam:
                AppUtils.reportEvent(context, "066-2.9.0-function54");
                AppUtils.reportEvent(context, "096-3.1.0-function83");
                context.startActivity(new Intent(context, MustExamActivity.class));
                break;
        }
    }
}
