package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.only_watch.OnlyAboutActivity;
import com.raldator.drivingtestbook.only_watch.OnlyWatchActivity;
import com.raldator.drivingtestbook.xiaoman.GameActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The in-app browser, browse-only mode, the web and skill tabs, and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        App.launchSource = 0;
        App.peekInstance().onlyWatch = false;
        BaseActivity.lastClickTime = 0;
    }

    private Activity start(Class<? extends Activity> screen) {
        return run.start(new Intent(run.app(), screen));
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
    }

    /** Taps a view that opens something outside the app and returns the intent it sent. */
    private Intent tapOut(String id) {
        BaseActivity.lastClickTime = 0;
        run.find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(run.app()).getNextStartedActivity();
    }

    private String text(String id) {
        return ((TextView) run.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        return run.find(id).getVisibility() == View.VISIBLE;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A pushed url opened from home: the browser loads it, shows title and tip, back steps back then closes. */
    @Test
    public void browserOpensPushedUrl() {
        String url = "https://example.com/news";
        PreferenceUtil.put("notifyUrl", url);
        App.launchSource = 1;
        start(MainActivity.class);
        run.settle(600);
        assertTrue(run.top instanceof UrlActivity);
        UrlActivity browser = (UrlActivity) run.top;
        WebView web = browser.agentWeb.getWebCreator().getWebView();
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(shown("tv_tips"));
        page.getWebChromeClient().onReceivedTitle(web, "今日新闻");
        page.getWebChromeClient().onProgressChanged(web, 80);
        assertEquals("今日新闻", text("tv_web_title"));
        assertFalse(shown("tv_tips"));

        page.pushEntryToHistory(url);
        page.pushEntryToHistory(url + "/2");
        tap("iv_close");
        assertEquals(url, web.getUrl());
        assertFalse(browser.isFinishing());
        tap("iv_close");
        assertTrue(browser.isFinishing());
    }

    /** No stored url closes the browser; iv_finish closes it even with pages to go back to. */
    @Test
    public void browserCloses() {
        PreferenceUtil.put("myUrl", "");
        assertTrue(start(UrlActivity.class).isFinishing());

        PreferenceUtil.put("myUrl", "https://example.com/a");
        UrlActivity browser = (UrlActivity) start(UrlActivity.class);
        ShadowWebView page = shadowOf(browser.agentWeb.getWebCreator().getWebView());
        page.pushEntryToHistory("https://example.com/a");
        page.pushEntryToHistory("https://example.com/b");
        tap("iv_finish");
        assertTrue(browser.isFinishing());
    }

    /** Declining the privacy terms for browsing only: articles, the about page, and connect asks consent again. */
    @Test
    public void browseOnlyMode() {
        start(SplashActivity.class);
        run.settle(500);
        tap("tvRefuse");
        tap("tv_only_watch");
        Activity watch = run.top;
        assertTrue(watch instanceof OnlyWatchActivity);
        assertTrue(shown("cl_top"));
        assertFalse(shown("cl_top_two"));

        tap("cl_function_one");
        assertTrue(run.top instanceof EveryDayImageContentActivity);
        assertEquals("印度申奥被拒？理由十分尴尬！", text("tv_title"));
        assertEquals(run.app().getString(R.string.three_fragment_detail_item1), text("tv_content"));
        assertEquals(R.mipmap.adv_three_fragment_detail_item1,
                shadowOf(((ImageView) run.find("iv_content")).getDrawable()).getCreatedFromResId());

        run.top = watch;
        tap("cl_function_six");
        assertTrue(run.top instanceof EveryDayLongActivity);
        int width = run.app().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width * 6780L / 1125, run.find("iv_long").getLayoutParams().height);

        run.top = watch;
        tap("tv_base");
        Activity about = run.top;
        assertTrue(about instanceof OnlyAboutActivity);
        tap("rl_about_notice");
        assertTrue(run.top instanceof PrecautionsActivity);
        run.top = about;
        tap("rl_setting_score");
        assertTrue(run.top instanceof CallUsActivity);
        run.top = about;
        assertEquals("https://example.com/user-agreement", tapOut("rl_setting_invited").getDataString());
        assertEquals("https://example.com/privacy", tapOut("rl_test_google").getDataString());

        run.top = watch;
        tap("tv_connect");
        assertTrue(watch.isFinishing());
        assertTrue(run.top instanceof SplashActivity);
        assertFalse(App.peekInstance().onlyWatch);
        assertTrue(run.find("tvKnow").isShown());
    }

    /** Opened from home (not browse-only) the grid shows the other header, and back closes it. */
    @Test
    public void browseFromHomeHeader() {
        Activity watch = start(OnlyWatchActivity.class);
        assertTrue(shown("cl_top_two"));
        assertFalse(shown("cl_top"));
        tap("iv_back");
        assertTrue(watch.isFinishing());
    }

    /** The web tab sizes its notch bar; the skill tab opens the icon skills and the two-hour sets. */
    @Test
    public void webAndSkillTabs() {
        PreferenceUtil.put("screenTopH", 33);
        MainActivity main = (MainActivity) start(MainActivity.class);
        run.settle(2000);
        run.top = main;
        tap("tab_web");
        assertTrue(main.webFragment.isVisible());
        assertEquals(33, main.webFragment.iv_notch.getLayoutParams().height);
        assertTrue(main.webFragment.parent_block.isShown());
        tap("tab_skill");
        assertFalse(main.webFragment.isVisible());
        assertTrue(main.fragments.get(2).isVisible());
        assertEquals(33, main.fragments.get(2).getView().findViewById(R.id.iv_screen).getLayoutParams().height);
        tap("cl_icon_skill");
        assertTrue(run.top instanceof IconSkillAvtivity);
        run.top = main;
        tap("cl_two_hour");
        assertTrue(run.top instanceof TwoHourActivity);
    }

    /** The campaign page plays a reward video on request, counts it, and closes when the page allows. */
    @Test
    public void campaignPage() {
        String adNum = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "AdNum";
        GameActivity game = (GameActivity) start(GameActivity.class);
        assertEquals("赚钱", text("tv_title"));
        game.callback.onReceivedTitle("null");
        assertEquals("", text("tv_title"));
        View watch = byText(run.top.getWindow().getDecorView(), "看视频领奖励");
        watch.performClick();
        BaseActivity.lastClickTime = 0;
        run.find("iv_close").performClick();
        assertTrue(PreferenceUtil.getBoolean("banAd", false));
        assertFalse(game.isFinishing());
        run.settle(0);
        assertFalse(PreferenceUtil.getBoolean("isFirstAd", true));
        assertEquals(1, PreferenceUtil.getInt(adNum, 0));
        tap("iv_close");
        assertTrue(game.isFinishing());
    }
}
