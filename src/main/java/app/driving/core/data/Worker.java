package app.driving.core.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the data layer's work off the main thread and hands the outcome to the main thread, where the
 * callers' callbacks touch views.
 */
final class Worker {
    interface Work<T> {
        T run() throws Exception;
    }

    interface Done<T> {
        void accept(T value);
    }

    interface Failed {
        void onError(String message);
    }

    private Worker() {
    }

    static <T> void run(Work<T> work, Done<T> done, Failed failed) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T value = work.run();
                main.post(() -> done.accept(value));
            } catch (Exception e) {
                main.post(() -> failed.onError(String.valueOf(e.getMessage())));
            }
        }, "data-worker").start();
    }
}
