package app.driving.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.PersonalTxBean;

import app.dialog.ResultCallback;

import java.util.ArrayList;

/**
 * Rows of the learning card, one per question type: name, done/total and a progress bar; a tap
 * reports its position.
 */
public class PersonalTxAdapter extends RecyclerView.Adapter<PersonalTxAdapter.Holder> {
    private final Context context;
    private ArrayList<PersonalTxBean> list;
    private final ResultCallback callback;

    public PersonalTxAdapter(Context context, ArrayList<PersonalTxBean> list, ResultCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    public void setData(ArrayList<PersonalTxBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_personal_tx, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PersonalTxBean bean = list.get(position);
        holder.name.setText(bean.getMkName());
        holder.num.setText(bean.getNum() + "/" + bean.getTotalNum());
        holder.progress.setMax(Math.max(1, bean.getTotalNum()));
        holder.progress.setProgress(bean.getNum());
        holder.itemView.setOnClickListener(v -> callback.onResult(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, num;
        final ProgressBar progress;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            num = itemView.findViewById(R.id.tv_num);
            progress = itemView.findViewById(R.id.pb_progress);
        }
    }
}
