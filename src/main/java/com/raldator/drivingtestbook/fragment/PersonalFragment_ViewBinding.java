/*
 * Links PersonalFragment's annotated fields and its click handler to views in an inflated layout.
 * The constructor looks up each view by id in source, checks its type and assigns it to the
 * target. It also attaches listeners to tv_clock_day and iv_setting that forward clicks to
 * onViewClicked. unbind reverses this by clearing the fields and both listeners and dropping the
 * target, so it may run only once.
 */
package com.raldator.drivingtestbook.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.view.BulletScreenView;
import com.raldator.drivingtestbook.view.personal.CalendarView;
import com.raldator.drivingtestbook.view.personal.ChartCardView;
import com.raldator.drivingtestbook.view.personal.PersonalBannerView;
import com.raldator.drivingtestbook.view.personal.PersonalItemsView;
import com.raldator.drivingtestbook.view.personal.PersonalRefreshHeaderView;

import f.n.a.a.a.j_2;

public class PersonalFragment_ViewBinding implements Unbinder {
  public PersonalFragment target;

  /**
   * viewClockDay and viewSetting are kept only so that unbind can remove their click listeners.
   */
  public View viewClockDay;

  public View viewSetting;

  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, using this description
    // in the message; the view it returns is cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_clock_day, "field 'tv_clock_day' and method 'onViewClicked'");
    target.tv_clock_day = Utils.castView(view, R.id.tv_clock_day, "field 'tv_clock_day'", TextView.class);
    viewClockDay = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before it calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.cl_rili = Utils.findRequiredViewAsType(source, R.id.cl_rili, "field 'cl_rili'", 
        CalendarView.class);
    target.personalItemsView = Utils.findRequiredViewAsType(source, R.id.cl_my_timu, "field 'personalItemsView'", 
        PersonalItemsView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", 
        ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'refreshLayout'", 
        j_2.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", 
        PersonalRefreshHeaderView.class);
    target.chartCardView = Utils.findRequiredViewAsType(source, R.id.chartCardView, "field 'chartCardView'", 
        ChartCardView.class);
    target.iv_home_practice_medal = Utils.findRequiredViewAsType(source, R.id.iv_home_practice_medal, "field 'iv_home_practice_medal'", 
        ImageView.class);
    target.iv_medal_name = Utils.findRequiredViewAsType(source, R.id.iv_medal_name, "field 'iv_medal_name'", 
        ImageView.class);
    target.bulletScreenView = Utils.findRequiredViewAsType(source, R.id.bulletScreenView, "field 'bulletScreenView'", 
        BulletScreenView.class);
    // viewTag is declared as a plain View, so it is looked up without a type cast.
    target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
    target.banner = Utils.findRequiredViewAsType(source, R.id.personal_banner, "field 'banner'", 
        PersonalBannerView.class);
    target.sv_personal = Utils.findRequiredViewAsType(source, R.id.sv_personal, "field 'sv_personal'", 
        ScrollView.class);
    target.iv_update_tips = Utils.findRequiredViewAsType(source, R.id.iv_update_tips, "field 'iv_update_tips'", 
        ImageView.class);
    // iv_setting has no field in the fragment; it is looked up only so the click handler can be
    // attached.
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onViewClicked'");
    viewSetting = view;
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
    PersonalFragment target = this.target;
    // A second unbind fails here because the target was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_clock_day = null;
    target.cl_rili = null;
    target.personalItemsView = null;
    target.iv_screen = null;
    target.refreshLayout = null;
    target.header = null;
    target.chartCardView = null;
    target.iv_home_practice_medal = null;
    target.iv_medal_name = null;
    target.bulletScreenView = null;
    target.viewTag = null;
    target.banner = null;
    target.sv_personal = null;
    target.iv_update_tips = null;

    // Removing the listeners stops these views from holding on to the fragment through their click
    // handlers.
    viewClockDay.setOnClickListener(null);
    viewClockDay = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
