package app.core.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.ExamZxlxBean;
import com.raldator.drivingtestbook.view.urlView.UrlImageLoader;

import app.dialog.ResultCallback;

import java.util.ArrayList;

/**
 * 专项练习 entries: icon from mkUrl and the name; a tap reports its position.
 */
public class ExamZxlxAdapter extends RecyclerView.Adapter<ExamZxlxAdapter.Holder> {
    private final Context context;
    private ArrayList<ExamZxlxBean> list;
    private final ResultCallback callback;

    public ExamZxlxAdapter(Context context, ArrayList<ExamZxlxBean> list, ResultCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    public void setData(ArrayList<ExamZxlxBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_exam_zxlx, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ExamZxlxBean bean = list.get(position);
        holder.name.setText(bean.getMkName());
        UrlImageLoader.load(holder.icon, bean.getMkUrl());
        holder.itemView.setOnClickListener(v -> callback.onResult(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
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
