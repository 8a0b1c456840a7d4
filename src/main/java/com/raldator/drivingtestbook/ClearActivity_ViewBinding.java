/*
 * Binds ClearActivity's view fields by looking each id up in a source view and casting it to the
 * field's type, and unbind sets them back to null. The constructor must run before ClearActivity
 * uses its views. After unbind, the null fields are what the activity's timer, delayed and finish
 * callbacks check for.
 */
package com.raldator.drivingtestbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ClearActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so a null value means the bindings are already
     * cleared.
     */
    public ClearActivity target;

    @UiThread
    public ClearActivity_ViewBinding(ClearActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, so binding fails at once instead of leaving a null field.
        target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tv_close'", TextView.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ll_over = Utils.findRequiredViewAsType(source, R.id.ll_over, "field 'll_over'", LinearLayout.class);
        target.tv_clear_size = Utils.findRequiredViewAsType(source, R.id.tv_clear_size, "field 'tv_clear_size'", TextView.class);
        target.cl_clear = Utils.findRequiredViewAsType(source, R.id.cl_clear, "field 'cl_clear'", ConstraintLayout.class);
        target.iv_big = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'iv_big'", ImageView.class);
        target.iv_round_one = Utils.findRequiredViewAsType(source, R.id.iv_round_one, "field 'iv_round_one'", ImageView.class);
        target.iv_round_two = Utils.findRequiredViewAsType(source, R.id.iv_round_two, "field 'iv_round_two'", ImageView.class);
        target.iv_round_three = Utils.findRequiredViewAsType(source, R.id.iv_round_three, "field 'iv_round_three'", ImageView.class);
        target.iv_round_four = Utils.findRequiredViewAsType(source, R.id.iv_round_four, "field 'iv_round_four'", ImageView.class);
        target.iv_round_five = Utils.findRequiredViewAsType(source, R.id.iv_round_five, "field 'iv_round_five'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClearActivity target = this.target;
        // A second unbind call fails here because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views, and null is the state
        // ClearActivity tests for.
        target.tv_close = null;
        target.iv_screen = null;
        target.tv_title = null;
        target.ll_over = null;
        target.tv_clear_size = null;
        target.cl_clear = null;
        target.iv_big = null;
        target.iv_round_one = null;
        target.iv_round_two = null;
        target.iv_round_three = null;
        target.iv_round_four = null;
        target.iv_round_five = null;
    }
}
