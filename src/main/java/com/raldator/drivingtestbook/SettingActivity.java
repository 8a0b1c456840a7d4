/*
 * Hosts a single SettingFragment. initViews swaps it into the tb container, and permission results
 * delivered to the activity are passed on to that same fragment instance, so its own handler sees
 * them.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {
    //初始化Fragment对象
    public SettingFragment settingFragment = new SettingFragment();
    /**
     * Stays null until replaceFragment runs from initViews.
     */
    public FragmentManager fragmentManager;
    @BindView(R.id.iv_test)
    public ImageView iv_test;


    @Override
    public void initViews(Bundle savedInstanceState) {
        replaceFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Replaces whatever occupies the tb container with the field's fragment and commits; because
     * that instance is reused, permission forwarding reaches the displayed fragment.
     */
    public final void replaceFragment() {
        fragmentManager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //替换当前显示的fragment
        transaction.replace(R.id.tb, settingFragment);
        //事务提交
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the activity's own handling, the request code and both arrays are forwarded
        // unchanged.
        if (settingFragment != null) {
            settingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
