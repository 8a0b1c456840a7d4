package app.common.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;

import app.dialog.ResultCallback;

import java.util.ArrayList;

/**
 * Exam slots of one day of the three-day plan. Slots are numbered across the days (day 0 has 3,
 * day 1 has 5, day 2 has 2); a score of -1 means not taken yet. A tap reports its position.
 */
public class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.Holder> {
    private static final int[] FIRST_SLOT = {0, 3, 8};

    private final Context context;
    private ArrayList<Integer> scores;
    private final int dayIndex;
    private final ResultCallback callback;

    public ExamResultAdapter(Context context, ArrayList<Integer> scores, int dayIndex, ResultCallback callback) {
        this.context = context;
        this.scores = scores;
        this.dayIndex = dayIndex;
        this.callback = callback;
    }

    public void update(ArrayList<Integer> scores) {
        this.scores = scores;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_exam_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int score = scores.get(position);
        holder.title.setText("第" + (FIRST_SLOT[dayIndex] + position + 1) + "套模拟考试");
        holder.score.setText(score < 0 ? "未考试" : score + "分");
        holder.score.setTextColor(ContextCompat.getColor(context,
                score < 0 ? R.color.view_text_sub : score >= 90 ? R.color.view_right : R.color.view_wrong));
        holder.itemView.setOnClickListener(v -> callback.onResult(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return scores == null ? 0 : scores.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, score;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            score = itemView.findViewById(R.id.tv_score);
        }
    }
}
