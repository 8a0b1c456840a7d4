package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.driving.core.data.AnswerRecordStore;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        BaseActivity.lastClickTime = 0;
        com.blankj.utilcode.util.Utils.init(run.app());
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        PreferenceUtil.put("needGuideDialog", false);
        boolean[] done = {false};
        AnswerRecordStore.syncLocal(run.app(), new AnswerRecordStore.Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        while (!done[0]) run.settle(100);
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
        run.settle(500);
    }

    private void answer(int option) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        RecyclerView pages = (RecyclerView) cards.vp2.getChildAt(0);
        View card = pages.findViewHolderForLayoutPosition(cards.vp2.getCurrentItem()).itemView;
        ViewGroup options = card.findViewById(R.id.ll_card_options);
        options.getChildAt(option).performClick();
        run.settle(1000);
    }

    @Test
    public void explore() {
        org.robolectric.android.controller.ActivityController<MainActivity> mc = org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent(run.app(), MainActivity.class)).setup();
        Activity main = mc.get(); run.top = main;
        run.settle(1000);
        tap("tab_personal");
        run.settle(1000);
        System.out.println("A " + run.top + run.texts() + run.dialogs());
        RecyclerView rows = (RecyclerView) run.find("rc_personal");
        System.out.println("rows " + rows.getAdapter().getItemCount() + " " + rows.getChildCount());
        BaseActivity.lastClickTime = 0;
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        run.settle(1500);
        System.out.println("B " + run.top + run.texts() + run.dialogs() + PreferenceUtil.getString("intoMkId", ""));
        answer(0);
        System.out.println("C " + run.top + PreferenceUtil.getString("clockDay", "?") + " " + PreferenceUtil.getString("clockFirstDay", "?"));
        run.top.finish();
        run.top = main;
        mc.pause().stop().restart().start().resume(); 
        run.settle(500);
        System.out.println("D " + run.texts());
        tap("tv_clock_day");
        System.out.println("E " + run.top + run.texts());
        run.top = main;
        tap("iv_setting");
        System.out.println("F " + run.top + run.texts());
        Activity setting = run.top;
        tap("flUpdate");
        run.settle(500);
        System.out.println("G " + ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) { run.click("cl_about"); }
        System.out.println("H " + run.texts());
        tap("flCallUs");
        System.out.println("I " + run.top + run.texts());
        tap("iv_back");
        System.out.println("J " + run.top.isFinishing());
        run.top = setting;
        tap("flPrecautions");
        System.out.println("K " + run.top + run.texts());
        run.top = setting; 
        BFYConfig.setParam("UserAgreement", "https://example.org/terms");
        tap("flTermsOfUse");
        System.out.println("L " + shadowOf(run.app()).getNextStartedActivity());
    }

    @Test
    public void explore2() throws Exception {
        BFYConfig.setParam("updateVersion", "99999");
        BFYConfig.setParam("PrivacyPolicy", "https://example.org/p2");
        int exams = g.b.m0.v0().E0(com.raldator.drivingtestbook.bean.ExamBean.class).i("jiazhaoType", "xc").i("kmType", "km1").k().size();
        System.out.println("EXAMS " + exams);
        org.robolectric.android.controller.ActivityController<MainActivity> mc = org.robolectric.Robolectric.buildActivity(MainActivity.class, new Intent(run.app(), MainActivity.class)).setup();
        Activity main = mc.get(); run.top = main;
        run.settle(1000);
        tap("tab_personal");
        for (android.app.Dialog d : run.dialogs()) d.dismiss();
        System.out.println("A " + App.configured + " tips " + run.find("iv_update_tips").getVisibility() + " tag " + run.find("viewTag").getVisibility());
        com.raldator.drivingtestbook.fragment.PersonalFragment pf = ((MainActivity) main).personalFragment;
        System.out.println("bullets " + pf.bulletScreenView.getChildCount());
        tap("tab_exam"); run.settle(3000);
        int c = pf.bulletScreenView.getChildCount();
        run.settle(3000);
        System.out.println("hidden bullets " + c + " " + pf.bulletScreenView.getChildCount());
        tap("tab_personal");
        android.view.ViewGroup pager = (android.view.ViewGroup) pf.banner.banner_home.getChildAt(0);
        System.out.println("pages " + pager.getChildCount());
        pager.getChildAt(0).performClick();
        run.settle(500);
        System.out.println("B " + run.top + run.dialogs() + run.texts());
        tap("flWatchAd");
        run.settle(3000);
        System.out.println("C " + run.top + run.dialogs() + PreferenceUtil.getString("intoMkId", "") + " " + PreferenceUtil.getLong("xc_km1_15", 0));
        run.top = main;
        ((App) run.app()).channel = "";
        pf.banner.bannerLastClickTime = 0;
        pager.getChildAt(1).performClick();
        run.settle(500);
        System.out.println("D " + run.top + run.dialogs() + run.texts());
        run.settle(3000);
        System.out.println("E " + run.top + run.dialogs() + PreferenceUtil.getString("intoMkId", "") + " " + PreferenceUtil.getLong("xc_km1_11", 0));
        ((App) run.app()).channel = "huawei";
        run.top = main;
        tap("iv_setting");
        Activity setting = run.top;
        System.out.println("F " + run.find("iv_vip").getVisibility() + " " + run.find("viewTag").getVisibility());
        tap("flUpdate");
        run.settle(1000);
        System.out.println("G " + shadowOf(run.app()).getNextStartedActivity() + " " + App.peekInstance().skipNextAd);
    }

    private void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void explore3() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        byte[] apk = "APK-BYTES".getBytes();
        server.createContext("/app.apk", ex -> { ex.sendResponseHeaders(200, apk.length); ex.getResponseBody().write(apk); ex.close(); });
        server.start();
        BFYConfig.setParam("updateVersion", "99999");
        BFYConfig.setParam("updateApk", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        Activity setting = run.start(new Intent(run.app(), SettingActivity.class));
        BaseActivity.lastClickTime = 0;
        run.find("flUpdate").performClick();
        idle(1000);
        Intent i1 = shadowOf(run.app()).getNextStartedActivity();
        System.out.println("A " + i1 + " " + (i1 == null ? "" : i1.getData()));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(run.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent install = new Intent(Intent.ACTION_VIEW);
        shadowOf(run.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/vnd.android.package-archive"), new android.content.pm.ResolveInfo());
        run.find("flUpdate").performClick();
        idle(2000);
        Intent i2 = shadowOf(run.app()).getNextStartedActivity();
        System.out.println("B " + i2 + " " + (i2 == null ? "" : i2.getData()) + " " + ShadowToast.getTextOfLatestToast());
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "oil/" + f.c.a.a.d_2.f());
        System.out.println("C " + f + " " + f.exists() + " " + (f.exists() ? new String(java.nio.file.Files.readAllBytes(f.toPath())) : ""));
        server.stop(0);
        BFYConfig.setParam("updateVersion", null);
        BFYConfig.setParam("updateApk", null);
        run.find("flPrecautions").performClick();
        System.out.println("D " + shadowOf(run.app()).getNextStartedActivity());
    }
}
