package app.driving.core.banner.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ms.banner.holder.HolderCreator;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.HomeBanner;

import app.dialog.ResultCallback;
import app.dialog2.LearnDialogManager;

/**
 * Home banner pages: a "tiku" banner shows the title of its mode, a "url" banner a link line. A
 * tap reports the page position.
 */
public class HomeBannerCreator implements HolderCreator<HomeBanner> {
    private ResultCallback itemClickListener;

    public void setItemClickListener(ResultCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View createView(Context context, int position, HomeBanner data) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setTextSize(18);
        page.setTextColor(ContextCompat.getColor(context, R.color.white));
        page.setBackgroundResource(R.drawable.bg_view_button);
        page.setText("tiku".equals(data.getBannerType()) ? LearnDialogManager.getTypeTitle(data.getPathId()) : "查看详情");
        page.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onResult(position);
        });
        return page;
    }
}
