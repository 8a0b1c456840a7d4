package app.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.answer.TbjqBean;
import com.raldator.drivingtestbook.view.urlView.UrlImageLoader;

import java.util.List;

/**
 * One page per sign: picture, name and explanation; the practice button passes the sign name.
 */
public class IconSkillPagerAdapter extends RecyclerView.Adapter<IconSkillPagerAdapter.Holder> {

    public interface OnPracticeListener {
        void onPractice(String tag);
    }

    private final Context context;
    private final List<TbjqBean.SignDataDTO> signs;
    private final OnPracticeListener listener;

    public IconSkillPagerAdapter(Context context, List<TbjqBean.SignDataDTO> signs, OnPracticeListener listener) {
        this.context = context;
        this.signs = signs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_icon_skill_pager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TbjqBean.SignDataDTO sign = signs.get(position);
        holder.name.setText(sign.getName());
        holder.content.setText(sign.getContent());
        UrlImageLoader.load(holder.icon, sign.getImage());
        holder.practice.setOnClickListener(v -> listener.onPractice(sign.getName()));
    }

    @Override
    public int getItemCount() {
        return signs == null ? 0 : signs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, content, practice;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            practice = itemView.findViewById(R.id.tv_practice);
        }
    }
}
