// Stands in for AnyLayer 2.x's LayerManager (renamed n.a.a.i_2): the listener types of a dialog layer.
package n.a.a;

import android.animation.Animator;
import android.view.View;

public final class i_2 {
    /** Enter (a) and exit (b) animators of a view of the layer. */
    public interface m_2 {
        Animator a(View target);

        Animator b(View target);
    }

    /** Binds data into the layer's views once it is shown. */
    public interface n_2 {
        void a(g_2 layer);
    }

    /** Click on a view of the layer. */
    public interface o_2 {
        void a(g_2 layer, View v);
    }

    /** Layer shown (a) and removed (b). */
    public interface p {
        void a(g_2 layer);

        void b(g_2 layer);
    }
}
