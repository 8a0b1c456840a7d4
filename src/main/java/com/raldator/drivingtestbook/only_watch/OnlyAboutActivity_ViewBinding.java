/*
 * Binds OnlyAboutActivity's views with ButterKnife. The constructor assigns iv_screen on the
 * target, then finds the five clickable rows, keeps each in a field and installs a debouncing
 * listener that forwards to target.onViewClicked. unbind reverses this: it drops the target, nulls
 * iv_screen and removes every listener, so it may run only once per binding.
 */
package com.raldator.drivingtestbook.only_watch;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.drivingtestbook.R;

public class OnlyAboutActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    public OnlyAboutActivity target;

    /**
     * The clickable views are kept only so that unbind can detach their listeners.
     */
    public View viewBack;
    public View viewTestGoogle;

    public View viewSettingScore;
    public View viewSettingInvited;
    public View viewAboutNotice;


    @UiThread
    public OnlyAboutActivity_ViewBinding(final OnlyAboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or is not an
        // ImageView; the quoted text names the field in that error.
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);

        view = Utils.findRequiredView(source,  R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables on
        // the main thread, so a double tap fires once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_setting_score, "method 'onViewClicked'");
        viewSettingScore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_setting_invited, "method 'onViewClicked'");
        viewSettingInvited = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_test_google, "method 'onViewClicked'");
        viewTestGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_about_notice, "method 'onViewClicked'");
        viewAboutNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OnlyAboutActivity target = this.target;
        // A second unbind fails here instead of dereferencing the already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's field stops it from reaching a view after unbinding.
        target.iv_screen = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSettingScore.setOnClickListener(null);
        viewSettingScore = null;
        viewSettingInvited.setOnClickListener(null);
        viewSettingInvited = null;
        viewTestGoogle.setOnClickListener(null);
        viewTestGoogle = null;
        viewAboutNotice.setOnClickListener(null);
        viewAboutNotice = null;

    }
}
