/*
 * A ViewPager2 transformer that shrinks and fades pages as they leave the center. Horizontal scale
 * follows the page's pixel distance from the parent's center. Vertical scale and alpha follow the
 * pager position.
 */
package app.dialog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class ParentAwareTransformer implements ViewPager2.PageTransformer {
    public View parentView;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Captured from the first page transformed, then reused for every later page.
        if (parentView == null) {
            parentView = (View) page.getParent();
        }
        float scaleFactor = 0.050000012f;
        // Position -1 or 1 gives a scale of about 0.95; at 225, alpha is about 0.8.
        float scale = (position < 0 ? scaleFactor : -scaleFactor) * position + 1;

        float transX = page.getLeft() - parentView.getScrollX() + page.getMeasuredWidth() / 2 - parentView.getMeasuredWidth() / 2;
        float tranxFactor = 0.08f;
        // Example: a page centered 500 px from the middle of a 1000 px parent gets scaleX 1 - 0.04
        // = 0.96.
        float scaleX = 1 - Math.abs(transX * tranxFactor / parentView.getMeasuredWidth());

        float alphaFactor = 0.19999999f;
        float alpha = position * (position < 0 ? alphaFactor : -alphaFactor) + 1;
        // scaleX stays positive only within 12.5 parent widths of the center. Beyond that, the
        // page keeps its previous transform.
        if (scaleX > 0) {
            page.setScaleX(scaleX);
            page.setScaleY(scale);
            page.setAlpha(alpha);
        }
    }
}
