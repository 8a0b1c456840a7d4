package com.raldator.drivingtestbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.urlView.UrlImageLoader;

import app.driving.core.data.AnswerRecordStore;

import java.util.ArrayList;
import java.util.List;

/**
 * One question card per AnswerBean. Without autoAnswer a single-choice or true/false tap submits
 * at once and a multiple-choice card submits with its confirm button; with autoAnswer a tap only
 * selects, and AnswerCardView submits the selection when the page is left.
 */
public class AnswerCardAdapter extends RecyclerView.Adapter<AnswerCardAdapter.CardHolder> {

    public interface AnswerListener {
        void onAnswer(AnswerBean item, boolean right);
    }

    private final Context context;
    private ArrayList<AnswerBean> data = new ArrayList<>();
    private boolean showTips, showParse, showAnswerResult, autoAnswer;
    private AnswerListener listener;

    public AnswerCardAdapter(Context context) {
        this.context = context;
    }

    /** data is kept, not copied: the host reads the same list. */
    public void setData(boolean showTips, boolean showParse, boolean showAnswerResult, boolean autoAnswer, ArrayList<AnswerBean> data, AnswerListener listener) {
        this.showTips = showTips;
        this.showParse = showParse;
        this.showAnswerResult = showAnswerResult;
        this.autoAnswer = autoAnswer;
        this.data = data;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /** Removes the cards of question id keyword from the shared list. */
    public void filterByKeyword(String keyword) {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (keyword.equals(data.get(i).getId())) {
                data.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_answer_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        AnswerBean bean = data.get(position);
        boolean multiple = "duoxuan".equals(bean.getTx());
        holder.type.setText(multiple ? "多选题" : "panduan".equals(bean.getTx()) ? "判断题" : "单选题");
        holder.question.setText(bean.getQuestion());
        boolean hasPic = bean.getPic() != null && !bean.getPic().isEmpty();
        holder.pic.setVisibility(hasPic ? View.VISIBLE : View.GONE);
        if (hasPic) UrlImageLoader.load(holder.pic, bean.getPic());

        List<String> options = bean.getOptions();
        holder.options.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.item_answer_option, holder.options, false);
            option.setText((char) ('A' + i) + ". " + options.get(i));
            option.setTextColor(ContextCompat.getColor(context, optionColor(bean, i)));
            int index = i;
            option.setOnClickListener(v -> onOptionClicked(holder, bean, index, multiple));
            holder.options.addView(option);
        }

        holder.confirm.setVisibility(multiple && !autoAnswer && !bean.isAnswer() ? View.VISIBLE : View.GONE);
        holder.confirm.setOnClickListener(v -> {
            for (boolean selected : bean.getCurrentAnswer()) {
                if (selected) {
                    submit(holder, bean);
                    return;
                }
            }
        });

        boolean right = bean.isAnswer() && AnswerRecordStore.isAnswerRight(bean);
        holder.tips.setVisibility(bean.isAnswer() && bean.isShowTips() ? View.VISIBLE : View.GONE);
        holder.tips.setText(right ? "回答正确" : "回答错误，正确答案：" + rightLetters(bean));
        holder.tips.setTextColor(ContextCompat.getColor(context, right ? R.color.view_right : R.color.view_wrong));
        holder.parse.setVisibility(bean.isAnswer() && bean.isShowParse() ? View.VISIBLE : View.GONE);
        holder.parse.setText("解析：" + bean.getParse());
    }

    private int optionColor(AnswerBean bean, int index) {
        boolean correct = Boolean.TRUE.equals(bean.getAnswers().get(index));
        if (bean.isAnswer()) {
            boolean chosen = bean.getAnswerResult()[index];
            if (chosen) return !showTips ? R.color.view_primary : correct ? R.color.view_right : R.color.view_wrong;
            if (correct && showAnswerResult) return R.color.view_right;
            return R.color.view_text_main;
        }
        return bean.getCurrentAnswer()[index] ? R.color.view_primary : R.color.view_text_main;
    }

    private void onOptionClicked(CardHolder holder, AnswerBean bean, int index, boolean multiple) {
        if (bean.isAnswer()) return;
        boolean[] current = bean.getCurrentAnswer();
        if (multiple) {
            current[index] = !current[index];
        } else {
            for (int i = 0; i < current.length; i++) current[i] = i == index;
            if (!autoAnswer) {
                submit(holder, bean);
                return;
            }
        }
        notifyItemChanged(holder.getAdapterPosition());
    }

    private void submit(CardHolder holder, AnswerBean bean) {
        bean.setAnswerResult(bean.getCurrentAnswer().clone());
        bean.setAnswer(true);
        bean.setShowTips(showTips);
        bean.setShowParse(showParse);
        notifyItemChanged(holder.getAdapterPosition());
        if (listener != null) listener.onAnswer(bean, AnswerRecordStore.isAnswerRight(bean));
    }

    private static String rightLetters(AnswerBean bean) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < bean.getAnswers().size(); i++) {
            if (Boolean.TRUE.equals(bean.getAnswers().get(i))) letters.append((char) ('A' + i));
        }
        return letters.toString();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView type, question, confirm, tips, parse;
        final ImageView pic;
        final LinearLayout options;

        CardHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.tv_card_type);
            question = itemView.findViewById(R.id.tv_card_question);
            pic = itemView.findViewById(R.id.iv_card_pic);
            options = itemView.findViewById(R.id.ll_card_options);
            confirm = itemView.findViewById(R.id.tv_card_confirm);
            tips = itemView.findViewById(R.id.tv_card_tips);
            parse = itemView.findViewById(R.id.tv_card_parse);
        }
    }
}
