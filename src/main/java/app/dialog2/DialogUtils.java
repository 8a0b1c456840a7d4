/*
 * Builds two modal AnyLayer dialogs that ignore the back key and taps outside, so the only way out
 * is a button in the layout. showMustExamDialog loads a banner ad into the layout's banner
 * container and close icon, then reports which button was pressed through WatchAdListener.
 * showRemoveErrorTopicDialog asks for confirmation through ConfirmListener. In both, the dialog is
 * dismissed before the listener runs.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.vaqe.esbt.tvr.R;

import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class DialogUtils {

    public interface WatchAdListener{
        void onWatchAd();
        void onCancel();
    }

    public static void showMustExamDialog(Context context,WatchAdListener listener){
        AnyLayer dialog = AnyLayer.with(context);
        dialog.contentView(R.layout.dialog_must_exam_wl);
        dialog.cancelableOnClickKeyBack(false);
        dialog.cancelableOnTouchOutside(false);
        dialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        dialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                FrameLayout fl_banner = dialog.getView(R.id.fl_banner);
                ImageView ivClose = dialog.getView(R.id.iv_banner_close);
                // The context is cast to Activity, so callers must pass an Activity or this throws
                // ClassCastException. The visibility callbacks are empty, so the banner showing or
                // hiding changes nothing else in the dialog.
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
        dialog.onClick(R.id.flWatchAd, (layer, v) -> {
            layer.dismiss();
            listener.onWatchAd();
        });
        dialog.onClick(R.id.tv_cancel, (layer, v) -> {
            layer.dismiss();
            listener.onCancel();
        });
        dialog.show();
    }

    public static void showRemoveErrorTopicDialog(Context context, ConfirmListener listener){
        AnyLayer dialog = AnyLayer.with(context);
        dialog.contentView(R.layout.dialog_remove_error_topic);
        dialog.cancelableOnClickKeyBack(false);
        dialog.cancelableOnTouchOutside(false);
        dialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        dialog.onClick(R.id.tv_sure, (layer, v) -> {
            layer.dismiss();
            listener.onConfirm();
        });
        // Cancel only dismisses the dialog. The listener gets no call, because ConfirmListener has
        // only onConfirm.
        dialog.onClick(R.id.tv_cancel, (layer, v) -> layer.dismiss());
        dialog.show();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
