// Stands in for AnyLayer 2.x's LayerManager: the listener types of a dialog layer.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

public final class LayerManager {
    /** Enter and exit animators of a view of the layer. */
    public interface IAnim {
        Animator inAnim(View target);

        Animator outAnim(View target);
    }

    /** Binds data into the layer's views once it is shown. */
    public interface IDataBinder {
        void bind(AnyLayer layer);
    }

    /** Click on a view of the layer. */
    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View v);
    }

    /** Layer shown and removed. */
    public interface OnVisibleChangeListener {
        void onShow(AnyLayer layer);

        void onDismiss(AnyLayer layer);
    }
}
