/*
 * Runs the exam home tab. initView sets the subject name, passes shared events to onEvent and
 * hands this controller to examPaperView. onResume refreshes the vehicle-type label and, each time
 * the check-in flag is set, shows the check-in banner for five seconds. onViewClicked sends taps
 * to the vehicle-type picker, the watch-only screen or MainActivity's tab refresh.
 * ExamFragment_ViewBinding fills the view fields and nulls them on unbind, so code that can run
 * later checks them for null.
 */
package com.raldator.drivingtestbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.CarTypeActivity;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.only_watch.OnlyWatchActivity;
import com.raldator.drivingtestbook.view.exam.ExamPaperView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.pair.Pair;
import app.base.core.ui.ExamController;
import app.tools.common.utils.SubjectProvider;

/**
 * Exam home tab. The header shows the subject name and vehicle type, plus a check-in banner that
 * appears while App.justClockedIn is set; this fragment then clears that flag.
 */
public class ExamFragment extends ExamController {
    @BindView(R.id.tv_clock_times)
    public TextView tv_clock_times;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_type_name)
    public TextView tv_type_name;
    @BindView(R.id.examPaperView)
    public ExamPaperView examPaperView;
    @BindView(R.id.iv_only_watch)
    public ImageView iv_only_watch;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.cl_clock)
    public ConstraintLayout cl_clock;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        adaptNotch(iv_screen);
        addPressEffect(iv_only_watch);

        tv_name.setText(SubjectProvider.getAppName());

        observeEvents(this::onEvent);
        examPaperView.initWith(this);
    }

    /**
     * Only event value 1 acts, returning the paper view to its first page; the null check covers
     * events that arrive after unbind.
     */
    private void onEvent(Pair pair) {
        if (pair.getValue() == 1) {
            if (examPaperView != null) {
                examPaperView.selectPage(0);
            }
        }
    }

    /**
     * Maps the stored driveType preference to a display label. "kc" and "hc" each get their own
     * label, and any other value, including a missing preference, falls to the default label.
     */
    public final String getDriveTypeName() {
        String driveType = PreferenceUtil.getString("driveType", "");
        switch (driveType) {
            case "kc":
                return "客车";
            case "hc":
                return "货车";
            default:
                return "小车";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_type_name.setText(getDriveTypeName());
        // The flag is cleared first, so the banner appears on only one resume until App.justClockedIn is
        // set again.
        if (App.justClockedIn) {
            App.justClockedIn = false;
            // clockDay holds dash-separated entries. An unset value splits to one empty element,
            // which the check below counts as zero days.
            String[] days = PreferenceUtil.getString("clockDay", "").split("-");
            Log.e("waas", days[0]);
            int count = 0;
            if (days != null && days.length > 0 && !days[0].equals("")) {
                // Each entry is cut from the same stored string, so every contains check succeeds
                // and count equals the number of entries: "a-b-c" gives 3.
                for (int i = 0; i < days.length; i++) {
                    if (PreferenceUtil.getString("clockDay", "").contains(days[i])) {
                        count++;
                    }
                }
            }
            tv_clock_times.setText("累计打卡：" + count + "天");
            cl_clock.setVisibility(View.VISIBLE);
            // Hides the banner after 5000 ms. cl_clock is checked again because unbind may have
            // nulled it in that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cl_clock != null) {
                        cl_clock.setVisibility(View.INVISIBLE);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Taps on the picker and watch-only views are dropped when isFastClick reports a quick repeat.
     * The personal entry skips that check and hides the banner at once.
     */
    @OnClick({R.id.tv_type_name, R.id.iv_only_watch, R.id.cl_into_personal})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_type_name:
                if (isFastClick()) {
                    return;
                }
                startActivity(new Intent(requireContext(), CarTypeActivity.class));
                break;
            case R.id.iv_only_watch:
                if (isFastClick()) {
                    return;
                }
                startActivity(new Intent(requireContext(), OnlyWatchActivity.class));
                break;
            case R.id.cl_into_personal:
                ((MainActivity) requireContext()).refreshTabView();
                cl_clock.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
