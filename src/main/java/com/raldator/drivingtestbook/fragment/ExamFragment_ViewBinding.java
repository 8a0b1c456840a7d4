/*
 * Connects ExamFragment's annotated fields and click handler to the views inside source. The
 * constructor looks up each required view by id and casts it to its field type. For the three
 * clickable ids it keeps the view and installs a DebouncingOnClickListener that forwards to
 * onViewClicked; cl_into_personal gets a listener but no fragment field. unbind undoes this once:
 * it nulls the fragment fields, removes the listeners and drops the kept views, and a second call
 * throws IllegalStateException.
 */
package com.raldator.drivingtestbook.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.view.exam.ExamPaperView;

public class ExamFragment_ViewBinding implements Unbinder {
  public ExamFragment target;

  /**
   * These three views are kept only so that unbind can remove their listeners later.
   */
  public View typeNameView;
  public View onlyWatchView;
  public View personalView;

  @UiThread
  public ExamFragment_ViewBinding(final ExamFragment target, View source) {
    this.target = target;

    target.tv_clock_times = Utils.findRequiredViewAsType(source, R.id.tv_clock_times, "field 'tv_clock_times'", TextView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    View view;
    // findRequiredView fails when the id is absent from source; the description names both the
    // field and the method for that error.
    view = Utils.findRequiredView(source, R.id.tv_type_name, "field 'tv_type_name' and method 'onViewClicked'");
    target.tv_type_name = Utils.castView(view, R.id.tv_type_name, "field 'tv_type_name'", TextView.class);
    typeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.examPaperView = Utils.findRequiredViewAsType(source, R.id.examPaperView, "field 'examPaperView'", ExamPaperView.class);
    view = Utils.findRequiredView(source, R.id.iv_only_watch, "field 'iv_only_watch' and method 'onViewClicked'");
    target.iv_only_watch = Utils.castView(view, R.id.iv_only_watch, "field 'iv_only_watch'", ImageView.class);
    onlyWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.cl_clock = Utils.findRequiredViewAsType(source, R.id.cl_clock, "field 'cl_clock'", ConstraintLayout.class);
    // Only the click handler is bound for this id, so the fragment never receives the view itself.
    view = Utils.findRequiredView(source, R.id.cl_into_personal, "method 'onViewClicked'");
    personalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that any later call fails the null check above.
    this.target = null;

    target.tv_clock_times = null;
    target.iv_screen = null;
    target.tv_type_name = null;
    target.examPaperView = null;
    target.iv_only_watch = null;
    target.tv_name = null;
    target.cl_clock = null;

    typeNameView.setOnClickListener(null);
    typeNameView = null;
    onlyWatchView.setOnClickListener(null);
    onlyWatchView = null;
    personalView.setOnClickListener(null);
    personalView = null;
  }
}
