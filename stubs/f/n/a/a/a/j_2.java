// Stands in for SmartRefreshLayout's RefreshLayout under its renamed name f.n.a.a.a.j_2. The registry's
// refresh-layout-kernel 2.1.0 lays it out on the old support library (its SmartRefreshLayout implements
// android.support.v4 types) and it cannot load beside AndroidX, so this is a small pull-to-refresh layout: of two
// children the first is the header (told the kernel's RefreshState when it implements the kernel's RefreshHeader,
// with no RefreshLayout, as this layout is none), the last the content.
package f.n.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class j_2 extends FrameLayout {
    private float dragRate = 0.5f;
    private float triggerRate = 1f;
    private int offset;
    private RefreshState state = RefreshState.None;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final Runnable start = this::startRefresh;
    private final Runnable finish = this::finishRefresh;

    public j_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Content offset per pixel of finger travel. */
    public j_2 setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /** Share of the header height a pull must reach to refresh. */
    public j_2 setHeaderTriggerRate(float rate) {
        triggerRate = rate;
        return this;
    }

    /** Shows the refreshing header after the delay. */
    public boolean autoRefresh(int delayed) {
        if (state != RefreshState.None) return false;
        postDelayed(start, delayed);
        return true;
    }

    public j_2 finishRefresh() {
        removeCallbacks(start);
        removeCallbacks(finish);
        if (state == RefreshState.Refreshing) setState(RefreshState.RefreshFinish);
        setState(RefreshState.None);
        moveTo(0);
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveTo(header() == null ? 0 : header().getHeight());
    }

    private void setState(RefreshState newState) {
        if (state == newState) return;
        RefreshState old = state;
        state = newState;
        if (header() instanceof RefreshHeader) ((RefreshHeader) header()).onStateChanged(null, old, newState);
    }

    private View header() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean pastTrigger() {
        return header() != null && header().getHeight() > 0 && offset >= header().getHeight() * triggerRate;
    }

    private void moveTo(int y) {
        offset = y;
        View header = header();
        if (header != null) header.setTranslationY(offset - header.getHeight());
        if (content() != null) content().setTranslationY(offset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(state == RefreshState.Refreshing && header() != null ? header().getHeight() : offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != RefreshState.None || content() == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && !content().canScrollVertically(-1)) {
            dragging = true;
            downY = ev.getY();
            setState(RefreshState.PullDownToRefresh);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (int) ((ev.getY() - downY) * dragRate)));
                setState(pastTrigger() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pastTrigger()) {
                    startRefresh();
                    // No refresh listener is ever set: a pulled refresh closes by itself, as the library does then.
                    postDelayed(finish, 3000);
                } else {
                    setState(RefreshState.PullDownCanceled);
                    finishRefresh();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
