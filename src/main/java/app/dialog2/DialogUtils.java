package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.vaqe.esbt.tvr.R;

import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;

import n.a.a.g_2;
import n.a.a.i_2;

/**
 * Every dialog here casts or passes the Context as an Activity, so callers must pass an Activity,
 * not an application context.
 */
public class DialogUtils {

    public interface WatchAdListener{
        void onWatchAd();
        void onCancel();
    }

    /**
     * Each button closes the dialog before notifying the listener, so listener code can open
     * another dialog without this one still showing.
     */
    public static void showMustExamDialog(Context context,WatchAdListener listener){
        g_2 dialog = g_2.u(context);
        dialog.g(R.layout.dialog_must_exam_wl);
        dialog.d(false);
        dialog.e(false);
        dialog.b(ContextCompat.getColor(context, R.color.cl_90000));
        dialog.c(new i_2.n_2() {
            @Override
            public void a(g_2 dialog) {
                FrameLayout fl_banner = (FrameLayout) dialog.j(R.id.fl_banner);
                ImageView ivClose = (ImageView) dialog.j(R.id.iv_banner_close);
                // The banner needs an Activity, so a non-Activity context fails here with a
                // ClassCastException when the dialog is shown.
                BannerAdHelper.showBannerAd((Activity) context,fl_banner,ivClose,"mustExamBanner", new BannerVisibilityListener() {
                    @Override
                    public void onShow() {

                    }
                    @Override
                    public void onHide() {

                    }
                });
            }
        });
        dialog.m(R.id.flWatchAd, (dialog1, v) -> {
            dialog1.i();
            listener.onWatchAd();
        });
        dialog.m(R.id.tv_cancel, (dialog1, v) -> {
            dialog1.i();
            listener.onCancel();
        });
        dialog.t();
    }

    public static void showRemoveErrorTopicDialog(Context context, ConfirmListener listener){
        g_2 dialog = g_2.u(context);
        dialog.g(R.layout.dialog_remove_error_topic);
        dialog.d(false);
        dialog.e(false);
        dialog.b(ContextCompat.getColor(context, R.color.cl_90000));
        dialog.m(R.id.tv_sure, (dialog1, v) -> {
            dialog1.i();
            listener.onConfirm();
        });
        // Cancel only closes the dialog; the listener is never told, so it has no cancel path.
        dialog.m(R.id.tv_cancel, (dialog12, v) -> dialog12.i());
        dialog.t();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
