package com.raldator.drivingtestbook;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: boots the app under Robolectric as the launcher does (App from the manifest, then
 * SplashActivity), runs the main looper and prints the screen on top with the texts it shows,
 * dialogs included, and saves a picture of it as target/start-app.png. Taps to make on the way
 * are given as view id names: -Dclicks=id1,id2 (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRunner run = new AppRunner();
        run.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(run.app(), SplashActivity.class.getName()));
        run.settle(3000);
        show(run);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            System.out.println("> tap " + id.trim());
            run.click(id.trim());
            run.settle(3000);
            show(run);
        }
        save(run, System.getProperty("build.dir", "target") + "/start-app.png");
    }

    private static void show(AppRunner run) {
        System.out.println("== on top: " + run.top.getClass().getSimpleName()
                + (run.dialogs().isEmpty() ? "" : " (+" + run.dialogs().size() + " dialog)"));
        for (String text : run.texts()) System.out.println("   " + text.replace('\n', ' '));
    }

    private static void save(AppRunner run, String file) throws Exception {
        View root = run.top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : run.dialogs()) d.getWindow().getDecorView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file);
    }
}
