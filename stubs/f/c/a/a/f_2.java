// Stands in for utilcode's ImageUtils under its renamed name f.c.a.a.f_2; hands on to com.blankj.utilcode.util.ImageUtils.
package f.c.a.a;

import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;

public final class f_2 {
    /** view2Bitmap */
    public static Bitmap a(View view) {
        return ImageUtils.view2Bitmap(view);
    }
}
