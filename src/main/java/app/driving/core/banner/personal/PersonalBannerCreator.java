package app.driving.core.banner.personal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.holder.HolderCreator;

import app.dialog.ResultCallback;

/**
 * Personal-page banner pages: one picture (a resource id) each. A tap reports the page position.
 */
public class PersonalBannerCreator implements HolderCreator<Integer> {
    private ResultCallback itemClickListener;

    public void setItemClickListener(ResultCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View createView(Context context, int position, Integer data) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_XY);
        page.setImageResource(data);
        page.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onResult(position);
        });
        return page;
    }
}
