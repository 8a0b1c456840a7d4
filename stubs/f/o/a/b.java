// Stands in for the notch-screen helper NotchScreenManager under its renamed name f.o.a.b, on the platform's DisplayCutout.
package f.o.a;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class b {
    private static final b INSTANCE = new b();

    /** Result of a notch query. */
    public static final class Info {
        /** has a notch */
        public boolean a;
        /** the notch rectangles */
        public List<Rect> b = new ArrayList<>();
    }

    public interface Callback {
        void onResult(Info info);
    }

    /** getInstance */
    public static b a() {
        return INSTANCE;
    }

    /** setDisplayInNotch: lets the window draw into the cutout area. */
    public void d(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }

    /** getNotchInfo: answers once the window's insets are known. */
    public void b(Activity activity, Callback callback) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            Info info = new Info();
            WindowInsets insets = decor.getRootWindowInsets();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    info.b.addAll(cutout.getBoundingRects());
                    info.a = !info.b.isEmpty();
                }
            }
            callback.onResult(info);
        });
    }
}
