/*
 * Butter Knife binding for KMOneFragment. The constructor looks up each annotated view by id in
 * the inflated layout and assigns it to the fragment's public field, and unbind clears those
 * fields again. The fields must stay non-private for these direct assignments. After unbind the
 * fragment's view fields are null, which is why the fragment checks examProgressView and
 * cl_ban_click for null before use.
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

public class KMOneFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the binding as cleared.
   */
  public KMOneFragment target;

  @UiThread
  public KMOneFragment_ViewBinding(KMOneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted field name goes into that error message.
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
    KMOneFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
