package app.core.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.IconSkillAvtivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.TwoHourActivity;

import app.base.core.ui.ExamController;

/**
 * Skills tab (MainActivity tab 2): opens the icon-skill tree and the pre-exam review sets. Their
 * own screens keep the learn-dialog and unlock checks.
 */
public class SkillFragment extends ExamController {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_skill;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        adaptNotch(iv_screen);
    }

    @OnClick({R.id.cl_icon_skill, R.id.cl_two_hour})
    public void onViewClicked(View view) {
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cl_icon_skill:
                startActivity(new Intent(requireContext(), IconSkillAvtivity.class));
                break;
            case R.id.cl_two_hour:
                startActivity(new Intent(requireContext(), TwoHourActivity.class));
                break;
        }
    }
}
