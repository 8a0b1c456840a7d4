/*
 * Wires the views of an ExamProgressTwoView to its public fields and routes clicks on five of them
 * to its onViewClicked. The constructor looks up each id inside source, casts it to the field's
 * type and assigns it on target. The five clickable views are also kept in this object's own
 * fields so that unbind can later remove their listeners. unbind may run only once, and afterwards
 * the target's view fields are null.
 */
package com.raldator.drivingtestbook.view.exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.drivingtestbook.R;

public class ExamProgressTwoView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    public ExamProgressTwoView target;

    /**
     * Kept only so unbind can detach the listener; the other four *View fields below follow the
     * same pattern.
     */
    public View tvMyExamView;

    public View tvMyPracticeView;

    public View tvExamView;

    public View tvLearnView;

    public View clUpdateView;

    /**
     * Must run on the UI thread with source already inflated. Any id missing from source makes the
     * lookup throw, and the quoted description names the field in the error message.
     */
    @UiThread
    public ExamProgressTwoView_ViewBinding(final ExamProgressTwoView target, View source) {
        this.target = target;

        target.iv_progress_bg = Utils.findRequiredViewAsType(source, R.id.iv_progress_bg, "field 'iv_progress_bg'", ImageView.class);
        target.cl_practice = Utils.findRequiredViewAsType(source, R.id.cl_practice, "field 'cl_practice'", ConstraintLayout.class);
        target.cl_exam = Utils.findRequiredViewAsType(source, R.id.cl_exam, "field 'cl_exam'", ConstraintLayout.class);
        // Unlike the plain fields, lookup and cast are split here because the untyped View is
        // needed both to attach the click listener and to be kept for unbind.
        View view = Utils.findRequiredView(source, R.id.tv_my_exam, "field 'tv_my_exam' and method 'onViewClicked'");
        target.tv_my_exam = Utils.castView(view, R.id.tv_my_exam, "field 'tv_my_exam'", TextView.class);
        tvMyExamView = view;
        // DebouncingOnClickListener passes clicks on through doClick and drops repeats that arrive
        // too close together. All five listeners forward to the same onViewClicked, so that method
        // must tell the views apart by v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_my_practice, "field 'tv_my_practice' and method 'onViewClicked'");
        target.tv_my_practice = Utils.castView(view, R.id.tv_my_practice, "field 'tv_my_practice'", TextView.class);
        tvMyPracticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exam, "field 'tv_exam' and method 'onViewClicked'");
        target.tv_exam = Utils.castView(view, R.id.tv_exam, "field 'tv_exam'", TextView.class);
        tvExamView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_exam_progress = Utils.findRequiredViewAsType(source, R.id.tv_exam_progress, "field 'tv_exam_progress'", TextView.class);
        target.tv_learn_progress = Utils.findRequiredViewAsType(source, R.id.tv_learn_progress, "field 'tv_learn_progress'", TextView.class);
        target.tv_learn_tm_num = Utils.findRequiredViewAsType(source, R.id.tv_learn_tm_num, "field 'tv_learn_tm_num'", TextView.class);
        target.tv_update_done = Utils.findRequiredViewAsType(source, R.id.tv_update_done, "field 'tv_update_done'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_learn, "field 'tv_learn' and method 'onViewClicked'");
        target.tv_learn = Utils.castView(view, R.id.tv_learn, "field 'tv_learn'", TextView.class);
        tvLearnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // cl_update is bound as a ConstraintLayout rather than a TextView, so the whole container
        // is the click target.
        view = Utils.findRequiredView(source, R.id.cl_update, "field 'cl_update' and method 'onViewClicked'");
        target.cl_update = Utils.castView(view, R.id.cl_update, "field 'cl_update'", ConstraintLayout.class);
        clUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", TextView.class);
        target.pb_practice = Utils.findRequiredViewAsType(source, R.id.pb_practice, "field 'pb_practice'", ProgressBar.class);
        target.cl_home_exam_medal = Utils.findRequiredViewAsType(source, R.id.cl_home_exam_medal, "field 'cl_home_exam_medal'", ConstraintLayout.class);
        target.iv_medal = Utils.findRequiredViewAsType(source, R.id.iv_medal, "field 'iv_medal'", ImageView.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        target.tv_score_f = Utils.findRequiredViewAsType(source, R.id.tv_score_f, "field 'tv_score_f'", TextView.class);
        target.iv_home_practice_medal = Utils.findRequiredViewAsType(source, R.id.iv_home_practice_medal, "field 'iv_home_practice_medal'", ImageView.class);
        target.iv_medal_name = Utils.findRequiredViewAsType(source, R.id.iv_medal_name, "field 'iv_medal_name'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and clearing this.target first means a second call sees null and
        // throws IllegalStateException instead of touching the views again.
        ExamProgressTwoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the target's references to the bound views; code in the
        // target that reads them after this sees null.
        target.iv_progress_bg = null;
        target.cl_practice = null;
        target.cl_exam = null;
        target.tv_my_exam = null;
        target.tv_my_practice = null;
        target.tv_exam = null;
        target.tv_exam_progress = null;
        target.tv_learn_progress = null;
        target.tv_learn_tm_num = null;
        target.tv_update_done = null;
        target.tv_learn = null;
        target.cl_update = null;
        target.tv_update = null;
        target.pb_practice = null;
        target.cl_home_exam_medal = null;
        target.iv_medal = null;
        target.tv_score = null;
        target.tv_score_f = null;
        target.iv_home_practice_medal = null;
        target.iv_medal_name = null;

        // Each anonymous listener captures target, so the listeners are removed to keep the views
        // from holding target reachable after unbinding.
        tvMyExamView.setOnClickListener(null);
        tvMyExamView = null;
        tvMyPracticeView.setOnClickListener(null);
        tvMyPracticeView = null;
        tvExamView.setOnClickListener(null);
        tvExamView = null;
        tvLearnView.setOnClickListener(null);
        tvLearnView = null;
        clUpdateView.setOnClickListener(null);
        clUpdateView = null;
    }
}
