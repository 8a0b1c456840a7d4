// Stands in for AnyLayer 2.x's AnyLayer (renamed n.a.a.g_2): a dialog layer shown in an android.app.Dialog.
package n.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {
    private final Context context;
    /** Full-screen background that holds the content view. */
    private final FrameLayout background;
    private View content;
    private Dialog dialog;
    private int gravity = Gravity.CENTER;
    private boolean cancelOutside = true;
    private boolean cancelBack = true;
    private boolean showing;
    private boolean dismissing;
    private i_2.n_2 binder;
    private i_2.m_2 backgroundAnim;
    private i_2.m_2 contentAnim;
    private i_2.p visibleListener;
    private final SparseArray<i_2.o_2> clicks = new SparseArray<>();
    private final SparseBooleanArray dismissOnClick = new SparseBooleanArray();

    private g_2(Context context) {
        this.context = context;
        background = new FrameLayout(context);
        background.setOnClickListener(v -> {
            if (cancelOutside) i();
        });
    }

    /** with(context): the context must be an Activity. */
    public static g_2 u(Context context) {
        return new g_2(context);
    }

    /** contentView(layout) */
    public g_2 g(int layoutRes) {
        content = LayoutInflater.from(context).inflate(layoutRes, background, false);
        // Taps on the content must not reach the background (cancel on touch outside).
        content.setClickable(true);
        return this;
    }

    /** backgroundColorInt */
    public g_2 b(int colorInt) {
        background.setBackgroundColor(colorInt);
        return this;
    }

    /** cancelableOnTouchOutside */
    public g_2 e(boolean cancelable) {
        cancelOutside = cancelable;
        return this;
    }

    /** cancelableOnClickKeyBack */
    public g_2 d(boolean cancelable) {
        cancelBack = cancelable;
        return this;
    }

    /** bindData: runs when the layer is shown. */
    public g_2 c(i_2.n_2 binder) {
        this.binder = binder;
        return this;
    }

    /** backgroundAnim */
    public g_2 a(i_2.m_2 anim) {
        backgroundAnim = anim;
        return this;
    }

    /** contentAnim */
    public g_2 f(i_2.m_2 anim) {
        contentAnim = anim;
        return this;
    }

    /** onVisibleChangeListener */
    public g_2 r(i_2.p listener) {
        visibleListener = listener;
        return this;
    }

    /** onClick: the listener decides itself whether to dismiss. */
    public g_2 m(int viewId, i_2.o_2 listener) {
        clicks.put(viewId, listener);
        return this;
    }

    /** onClickToDismiss with a listener. */
    public g_2 o(int viewId, i_2.o_2 listener) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, true);
        return this;
    }

    /** onClickToDismiss */
    public g_2 p(int viewId, int... viewIds) {
        dismissOnClick.put(viewId, true);
        for (int id : viewIds) dismissOnClick.put(id, true);
        return this;
    }

    /** gravity of the content */
    public g_2 k(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** getView */
    @SuppressWarnings("unchecked")
    public <V extends View> V j(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    /** isShow */
    public boolean l() {
        return showing;
    }

    /** show */
    public void t() {
        if (showing) return;
        showing = true;
        dismissing = false;
        if (content != null && content.getParent() == null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) params.gravity = gravity;
            background.addView(content, params);
            wireClicks();
        }
        if (background.getParent() != null) ((ViewGroup) background.getParent()).removeView(background);
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (cancelBack && event.getAction() == KeyEvent.ACTION_UP) i();
            return true;
        });
        dialog.setContentView(background, new ViewGroup.LayoutParams(-1, -1));
        dialog.show();
        if (binder != null) binder.a(this);
        if (visibleListener != null) visibleListener.a(this);
        Animator in = animators(true);
        if (in != null) in.start();
    }

    /** dismiss: plays the exit animators, then removes the layer. */
    public void i() {
        if (!showing || dismissing) return;
        dismissing = true;
        Animator out = animators(false);
        if (out == null) {
            remove();
            return;
        }
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remove();
            }
        });
        out.start();
    }

    private void remove() {
        if (!showing) return;
        showing = false;
        dismissing = false;
        dialog.dismiss();
        if (visibleListener != null) visibleListener.b(this);
    }

    private void wireClicks() {
        List<Integer> ids = new ArrayList<>();
        for (int n = 0; n < clicks.size(); n++) ids.add(clicks.keyAt(n));
        for (int n = 0; n < dismissOnClick.size(); n++) {
            if (!ids.contains(dismissOnClick.keyAt(n))) ids.add(dismissOnClick.keyAt(n));
        }
        for (int id : ids) {
            View view = content.findViewById(id);
            if (view == null) continue;
            view.setOnClickListener(v -> {
                i_2.o_2 listener = clicks.get(id);
                if (listener != null) listener.a(this, v);
                if (dismissOnClick.get(id)) i();
            });
        }
    }

    private Animator animators(boolean in) {
        List<Animator> list = new ArrayList<>();
        if (backgroundAnim != null) add(list, in ? backgroundAnim.a(background) : backgroundAnim.b(background));
        if (contentAnim != null && content != null) add(list, in ? contentAnim.a(content) : contentAnim.b(content));
        if (list.isEmpty()) return null;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        return set;
    }

    private static void add(List<Animator> list, Animator animator) {
        if (animator != null) list.add(animator);
    }
}
