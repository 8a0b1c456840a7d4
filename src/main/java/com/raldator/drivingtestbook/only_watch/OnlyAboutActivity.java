/*
 * Shows an about page with back, precautions, contact, user agreement and privacy rows.
 * OnlyAboutActivity_ViewBinding binds iv_screen and wires the five rows to onViewClicked. The top
 * image is sized by adjustTopHeight when the views are set up.
 */
package com.raldator.drivingtestbook.only_watch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.CallUsActivity;
import com.raldator.drivingtestbook.PrecautionsActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;

@SuppressLint("NonConstantResourceId")
public class OnlyAboutActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_only_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
    }

    /**
     * The row ids do not match their targets: rl_setting_score opens CallUsActivity,
     * rl_setting_invited the user agreement and rl_test_google the privacy page. Any click that
     * isQuickClick flags is dropped before the switch, on top of the binding's own debouncing.
     */
    @OnClick({R.id.iv_back, R.id.rl_about_notice,
            R.id.rl_setting_score, R.id.rl_setting_invited, R.id.rl_test_google})
    public void onViewClicked(View view) {
        if (isQuickClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_about_notice:
                startActivity(new Intent(this,PrecautionsActivity.class));
                break;
            case R.id.rl_setting_score:
                startActivity(new Intent(this, CallUsActivity.class));
                break;
            case R.id.rl_setting_invited:
                // 跳转协议
                BFYMethod.openUrl(this, UrlType.UrlTypeUserAgreement);
                break;
            case R.id.rl_test_google:
                BFYMethod.openUrl(this, UrlType.UrlTypePrivacy);
                break;

            default:
                break;
        }
    }
}
