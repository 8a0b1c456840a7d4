// Stands in for AnyLayer 2.x's AnyLayer: a dialog layer shown in an android.app.Dialog.
package per.goweii.anylayer;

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

public final class AnyLayer {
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
    private LayerManager.IDataBinder binder;
    private LayerManager.IAnim backgroundAnim;
    private LayerManager.IAnim contentAnim;
    private LayerManager.OnVisibleChangeListener visibleListener;
    private final SparseArray<LayerManager.OnLayerClickListener> clicks = new SparseArray<>();
    private final SparseBooleanArray dismissOnClick = new SparseBooleanArray();

    private AnyLayer(Context context) {
        this.context = context;
        background = new FrameLayout(context);
        background.setOnClickListener(v -> {
            if (cancelOutside) dismiss();
        });
    }

    /** The context must be an Activity. */
    public static AnyLayer with(Context context) {
        return new AnyLayer(context);
    }

    public AnyLayer contentView(int layoutRes) {
        content = LayoutInflater.from(context).inflate(layoutRes, background, false);
        // Taps on the content must not reach the background (cancel on touch outside).
        content.setClickable(true);
        return this;
    }

    public AnyLayer backgroundColorInt(int colorInt) {
        background.setBackgroundColor(colorInt);
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelBack = cancelable;
        return this;
    }

    /** The binder runs when the layer is shown. */
    public AnyLayer bindData(LayerManager.IDataBinder binder) {
        this.binder = binder;
        return this;
    }

    public AnyLayer backgroundAnim(LayerManager.IAnim anim) {
        backgroundAnim = anim;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        contentAnim = anim;
        return this;
    }

    public AnyLayer onVisibleChangeListener(LayerManager.OnVisibleChangeListener listener) {
        visibleListener = listener;
        return this;
    }

    /** The listener decides itself whether to dismiss. */
    public AnyLayer onClick(int viewId, LayerManager.OnLayerClickListener listener) {
        clicks.put(viewId, listener);
        return this;
    }

    public AnyLayer onClickToDismiss(int viewId, LayerManager.OnLayerClickListener listener) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, true);
        return this;
    }

    public AnyLayer onClickToDismiss(int viewId, int... viewIds) {
        dismissOnClick.put(viewId, true);
        for (int id : viewIds) dismissOnClick.put(id, true);
        return this;
    }

    /** gravity of the content */
    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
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
            if (cancelBack && event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        dialog.setContentView(background, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        if (binder != null) binder.bind(this);
        if (visibleListener != null) visibleListener.onShow(this);
        Animator in = animators(true);
        if (in != null) in.start();
    }

    /** Plays the exit animators, then removes the layer. */
    public void dismiss() {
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
        if (visibleListener != null) visibleListener.onDismiss(this);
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
                LayerManager.OnLayerClickListener listener = clicks.get(id);
                if (listener != null) listener.onClick(this, v);
                if (dismissOnClick.get(id)) dismiss();
            });
        }
    }

    private Animator animators(boolean in) {
        List<Animator> list = new ArrayList<>();
        if (backgroundAnim != null) add(list, in ? backgroundAnim.inAnim(background) : backgroundAnim.outAnim(background));
        if (contentAnim != null && content != null) add(list, in ? contentAnim.inAnim(content) : contentAnim.outAnim(content));
        if (list.isEmpty()) return null;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        return set;
    }

    private static void add(List<Animator> list, Animator animator) {
        if (animator != null) list.add(animator);
    }
}
