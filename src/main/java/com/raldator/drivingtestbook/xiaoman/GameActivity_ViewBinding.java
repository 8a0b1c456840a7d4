/*
 * Connects GameActivity's fields and both button clicks to the inflated layout by id, and undoes
 * that in unbind. The constructor finds the views, assigns them, and attaches listeners that call
 * onViewClicked. unbind clears target first, so a second call throws.
 */
package com.raldator.drivingtestbook.xiaoman;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.drivingtestbook.R;

public class GameActivity_ViewBinding implements Unbinder {
  public GameActivity target;

  public View closeView;
  public View backView;

  @UiThread
  public GameActivity_ViewBinding(final GameActivity target, View source) {
    this.target = target;

    View view;
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
      // iv_back is both a field and a click target, so the view is looked up once, cast for the
      // field, and kept in backView for unbind.
      view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", TextView.class);
    backView = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before onViewClicked
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // iv_close has a click method but no field, so only closeView keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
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
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.iv_back = null;
    target.tv_title = null;

    // Removing the listeners stops these views from calling into the released activity after
    // unbind.
    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
