package app.base.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldator.drivingtestbook.base.BaseActivity;

import app.pair.Pair;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the app's fragments: inflates getLayoutId(), binds it with ButterKnife, then calls
 * initView. Its hosts are BaseActivity screens, whose notch, press and click helpers it shares;
 * events are the same Pair events on the same bus.
 */
public abstract class ExamController extends Fragment {

    public Unbinder unbinder;

    public ArrayList<BaseActivity.MessageEventListener> messageListeners = new ArrayList<>();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView(savedInstanceState);
    }

    /** The listeners belong to this view, so they go with it; a new view adds its own in initView. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        messageListeners.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** One debounce window with the activities: BaseActivity.isQuickClick. */
    public static boolean isFastClick() {
        return BaseActivity.isQuickClick();
    }

    /** Sizes the status-bar spacer like BaseActivity.adjustTopHeight. */
    public void adaptNotch(View view) {
        ((BaseActivity) requireActivity()).adjustTopHeight(view);
    }

    /** Shrinks the view while pressed, like BaseActivity.addScaleTouch. */
    public void addPressEffect(View view) {
        ((BaseActivity) requireActivity()).addScaleTouch(view);
    }

    public void observeEvents(BaseActivity.MessageEventListener listener) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        messageListeners.add(listener);
    }

    public static void postEvent(int what, Object message) {
        EventBus.getDefault().post(new Pair(what, message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Pair event) {
        for (int i = 0; i < messageListeners.size(); i++) {
            messageListeners.get(i).onMessageEvent(event);
        }
    }
}
