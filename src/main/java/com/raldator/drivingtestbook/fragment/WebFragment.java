/*
 * Inflates fragment_web, binds a notch image and a container, and in initView only passes the
 * notch image to adaptNotch.
 */
package com.raldator.drivingtestbook.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.raldator.drivingtestbook.R;

import app.base.core.ui.ExamController;

public class WebFragment extends ExamController {
    @BindView(R.id.iv_notch)
    public ImageView iv_notch;

    @BindView(R.id.parent_block)
    public RelativeLayout parent_block;




    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        adaptNotch(iv_notch);
    }
}
