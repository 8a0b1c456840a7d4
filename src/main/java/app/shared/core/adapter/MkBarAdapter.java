package app.shared.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.HomeUiBean;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.dialog2.LearnDialogManager;

import java.util.List;

/**
 * Home module grid. The "17" (我的错题) entry carries the count of new wrong answers
 * (buildPracticeKey("newErrorKm")); refresh re-reads it.
 */
public class MkBarAdapter extends RecyclerView.Adapter<MkBarAdapter.Holder> {
    private final Context context;
    private List<HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean> list;
    private final ResultCallback callback;

    public MkBarAdapter(Context context, List<HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean> list, ResultCallback callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    public void update(List<HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mk_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean bean = list.get(position);
        String name = bean.getMkName() != null && !bean.getMkName().isEmpty() ? bean.getMkName() : LearnDialogManager.getTypeTitle(bean.getMkId());
        holder.name.setText(name);
        holder.icon.setText(name.isEmpty() ? "" : name.substring(0, 1));
        int newErrors = "17".equals(bean.getMkId()) ? PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0) : 0;
        holder.badge.setVisibility(newErrors > 0 ? View.VISIBLE : View.GONE);
        holder.badge.setText(String.valueOf(newErrors));
        holder.itemView.setOnClickListener(v -> callback.onResult(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView icon, name, badge;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tv_icon);
            name = itemView.findViewById(R.id.tv_name);
            badge = itemView.findViewById(R.id.tv_badge);
        }
    }
}
