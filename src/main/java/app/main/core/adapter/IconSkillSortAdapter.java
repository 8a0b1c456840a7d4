package app.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.answer.TbjqBean;

import app.dialog.ResultCallback;

import java.util.ArrayList;

/**
 * Icon-skill category rows: name and how many entries lie below; a tap reports its position.
 */
public class IconSkillSortAdapter extends RecyclerView.Adapter<IconSkillSortAdapter.Holder> {
    private final Context context;
    private final ArrayList<TbjqBean> list;
    private final ResultCallback callback;

    public IconSkillSortAdapter(Context context, ArrayList<TbjqBean> list, ResultCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_icon_skill_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TbjqBean bean = list.get(position);
        holder.name.setText(bean.getSortName());
        int count = bean.getSortSon() != null && !bean.getSortSon().isEmpty() ? bean.getSortSon().size()
                : bean.getSignData() == null ? 0 : bean.getSignData().size();
        holder.count.setText(count + "个 >");
        holder.itemView.setOnClickListener(v -> callback.onResult(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, count;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_num);
        }
    }
}
