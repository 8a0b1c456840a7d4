/*
 * Connects KMFourFragment's ten annotated view fields to views found in source by id. Each lookup
 * fails if the id is absent or the view has another type, so the layout must contain all ten. No
 * click listeners are installed here; the fragment sets its own in initView. unbind nulls every
 * field once and throws IllegalStateException on a second call, so fragment callbacks that run
 * after unbind find these fields null.
 */
package com.raldator.drivingtestbook.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.view.ShareView;
import com.raldator.drivingtestbook.view.exam.ExamProgressTwoView;
import com.raldator.drivingtestbook.view.exam.ExamZxlxView;
import com.raldator.drivingtestbook.view.exam.HomeBannerView;
import com.raldator.drivingtestbook.view.urlView.UrlBannerView;

public class KMFourFragment_ViewBinding implements Unbinder {
  public KMFourFragment target;

  @UiThread
  public KMFourFragment_ViewBinding(KMFourFragment target, View source) {
    this.target = target;

    // The order of lookups does not matter, since each field is filled independently from the same
    // source view.
    target.examProgressView = Utils.findRequiredViewAsType(source, R.id.examProgressView, "field 'examProgressView'", ExamProgressTwoView.class);
    target.homeBannerView = Utils.findRequiredViewAsType(source, R.id.homeBannerView, "field 'homeBannerView'", HomeBannerView.class);
    target.rv_xmk = Utils.findRequiredViewAsType(source, R.id.rv_xmk, "field 'rv_xmk'", RecyclerView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.shareView, "field 'shareView'", ShareView.class);
    target.cl_ban_click = Utils.findRequiredViewAsType(source, R.id.cl_ban_click, "field 'cl_ban_click'", ConstraintLayout.class);
    target.iv_three_day = Utils.findRequiredViewAsType(source, R.id.iv_three_day, "field 'iv_three_day'", ImageView.class);
    target.iv_jxwb = Utils.findRequiredViewAsType(source, R.id.iv_jxwb, "field 'iv_jxwb'", ImageView.class);
    target.iv_bkzd = Utils.findRequiredViewAsType(source, R.id.iv_bkzd, "field 'iv_bkzd'", ImageView.class);
    target.urlBannerView = Utils.findRequiredViewAsType(source, R.id.urlBannerView, "field 'urlBannerView'", UrlBannerView.class);
    target.examZxlxView = Utils.findRequiredViewAsType(source, R.id.examZxlxView, "field 'examZxlxView'", ExamZxlxView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KMFourFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeat call fails the check above.
    this.target = null;

    target.examProgressView = null;
    target.homeBannerView = null;
    target.rv_xmk = null;
    target.shareView = null;
    target.cl_ban_click = null;
    target.iv_three_day = null;
    target.iv_jxwb = null;
    target.iv_bkzd = null;
    target.urlBannerView = null;
    target.examZxlxView = null;
  }
}
