package app.main.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.IconSkillDetailActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.answer.TbjqBean;
import com.raldator.drivingtestbook.view.urlView.UrlImageLoader;

/**
 * Grid of the signs of one icon-skill category; a tap opens IconSkillDetailActivity at that sign.
 */
public class IconSkillGridAdapter extends RecyclerView.Adapter<IconSkillGridAdapter.Holder> {
    private final Context context;
    private final TbjqBean bean;

    public IconSkillGridAdapter(Context context, TbjqBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_icon_skill_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TbjqBean.SignDataDTO sign = bean.getSignData().get(position);
        holder.name.setText(sign.getName());
        UrlImageLoader.load(holder.icon, sign.getImage());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, IconSkillDetailActivity.class);
            intent.putExtra("data", bean);
            intent.putExtra("index", holder.getAdapterPosition());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return bean.getSignData() == null ? 0 : bean.getSignData().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
