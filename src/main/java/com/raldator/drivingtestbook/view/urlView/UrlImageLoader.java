package com.raldator.drivingtestbook.view.urlView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture into an ImageView: an http(s) address from the network, any other name from
 * the app's assets. Loads run off the main thread; a view reused for another address in the
 * meantime keeps the newer one.
 */
public class UrlImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(40);

    public static void load(ImageView view, String address) {
        view.setTag(address);
        if (address == null || address.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = CACHE.get(address);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open(view, address)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // No picture: the view stays empty.
            }
            if (bitmap == null) return;
            CACHE.put(address, bitmap);
            Bitmap loaded = bitmap;
            view.post(() -> {
                if (address.equals(view.getTag())) view.setImageBitmap(loaded);
            });
        });
    }

    private static InputStream open(ImageView view, String address) throws Exception {
        if (address.startsWith("http://") || address.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            return connection.getInputStream();
        }
        return view.getContext().getAssets().open(address);
    }
}
