package app.common.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.TwoHourDataBean;

import app.dialog.ResultCallback;

import java.util.ArrayList;

/**
 * Two-hour revision sets: name and question count; a tap reports its position. The list may be
 * null until setData.
 */
public class TwoHourAdapter extends RecyclerView.Adapter<TwoHourAdapter.Holder> {
    private final Context context;
    private ArrayList<TwoHourDataBean> list;
    private final ResultCallback callback;

    public TwoHourAdapter(Context context, ArrayList<TwoHourDataBean> list, ResultCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    public void setData(ArrayList<TwoHourDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_two_hour, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TwoHourDataBean bean = list.get(position);
        holder.name.setText(bean.getName());
        String ids = bean.getBaseid() == null ? "" : bean.getBaseid().trim();
        holder.count.setText((ids.isEmpty() ? 0 : ids.split(",").length) + "题");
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
