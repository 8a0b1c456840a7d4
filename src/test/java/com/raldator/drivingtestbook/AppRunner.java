package com.raldator.drivingtestbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric the way a device would: starts the screens that the app starts,
 * lets time pass on the main looper while worker threads answer, and clicks views by id name.
 */
public class AppRunner {
    public Activity top;

    /**
     * Libraries keep statics that outlive a test's app: utilcode holds the first test's application
     * (and its screens), ButterKnife ignores every click while a re-enable is queued on a looper gone
     * with its test, and FileProvider caches each authority's roots in an earlier test's files.
     */
    public AppRunner() {
        Utils.init(app());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a screen from an intent, as the system does, and follows the screens it opens. */
    public Activity start(Intent intent) {
        top = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        settle(0);
        return top;
    }

    /** Lets ms of time pass on the main looper (in 100 ms steps, giving worker threads real time too). */
    public void settle(long ms) {
        long passed = 0;
        do {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            passed += 100;
            follow();
        } while (passed < ms);
    }

    /** Starts each screen that the top screen asked for, which then becomes the top. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            top = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialogs on screen, latest last. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(d);
        }
        return shown;
    }

    /** Finds a view by its id name, in the latest dialog first, then in the top screen. */
    public View find(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).getWindow().getDecorView().findViewById(id);
            if (v != null) return v;
        }
        return top == null ? null : top.getWindow().getDecorView().findViewById(id);
    }

    /** A user's tap on the view with this id name; then the app's reaction runs. */
    public void click(String idName) {
        View v = find(idName);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top);
        v.performClick();
        settle(0);
    }

    /** The texts that the top screen and its dialogs show. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top != null) collect(top.getWindow().getDecorView(), out);
        for (Dialog d : dialogs()) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
