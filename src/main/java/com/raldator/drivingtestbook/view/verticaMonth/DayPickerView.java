package com.raldator.drivingtestbook.view.verticaMonth;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.view.calendar.DayPickerCallback;
import app.driving.core.view.calendar.model.BackgroundDay;
import app.driving.core.view.calendar.model.ConnectDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Vertical list of month grids from config.startYear/startMonth (0-based) for config.monthCount
 * months. Clock-in days (pref "clockDay", "-"-joined dates), background days and connected runs
 * are marked; today is bold.
 */
public class DayPickerView extends RecyclerView {

    public static class PickerConfig {
        public int startYear;
        public int startMonth;
        public int monthCount;
        public int minCount;
        public int maxCount;
        public String dateText;
    }

    private PickerConfig config;
    private DayPickerCallback callback;
    private List<BackgroundDay> bgDays = new ArrayList<>();
    private List<ConnectDay> connectDays = new ArrayList<>();
    private final Set<Integer> marked = new HashSet<>();
    private int pendingPosition = -1;

    public DayPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(PickerConfig config, DayPickerCallback callback) {
        this.config = config;
        this.callback = callback;
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new MonthAdapter());
        refreshMarks();
        if (pendingPosition >= 0) {
            super.scrollToPosition(pendingPosition);
            pendingPosition = -1;
        }
    }

    /** Before init there is nothing to scroll yet, so the position is kept until init. */
    @Override
    public void scrollToPosition(int position) {
        if (getAdapter() == null) {
            pendingPosition = position;
            return;
        }
        super.scrollToPosition(position);
    }

    public void setBg(List<BackgroundDay> days) {
        bgDays = days == null ? new ArrayList<>() : days;
        refreshMarks();
    }

    public void setConnect(List<ConnectDay> days) {
        connectDays = days == null ? new ArrayList<>() : days;
        refreshMarks();
    }

    private void refreshMarks() {
        marked.clear();
        for (String day : PreferenceUtil.getString("clockDay", "").split("-")) {
            int key = dayKey(day);
            if (key > 0) marked.add(key);
        }
        for (BackgroundDay day : bgDays) {
            int key = dayKey(day.day);
            if (key > 0) marked.add(key);
        }
        for (ConnectDay run : connectDays) {
            int start = dayKey(run.startDay);
            int end = dayKey(run.endDay);
            if (start <= 0 || end < start) continue;
            Calendar calendar = Calendar.getInstance();
            calendar.set(start / 10000, start / 100 % 100 - 1, start % 100);
            for (int key = start; key <= end; ) {
                marked.add(key);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                key = key(calendar);
            }
        }
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    /** "yyyy.M.d" (or with padded month/day) to yyyyMMdd; -1 when it is no date. */
    private static int dayKey(String day) {
        if (day == null) return -1;
        String[] parts = day.trim().split("\\.");
        if (parts.length != 3) return -1;
        try {
            return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int key(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private class MonthAdapter extends Adapter<MonthHolder> {
        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonthHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(config.startYear, config.startMonth, 1);
            month.add(Calendar.MONTH, position);
            holder.title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            holder.grid.removeAllViews();
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            int today = key(Calendar.getInstance());
            for (int i = 0; i < blanks + days; i++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 20, 0, 20);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                holder.grid.addView(cell, params);
                if (i < blanks) continue;
                int day = i - blanks + 1;
                int dayKey = month.get(Calendar.YEAR) * 10000 + (month.get(Calendar.MONTH) + 1) * 100 + day;
                cell.setText(String.valueOf(day));
                cell.setTextColor(ContextCompat.getColor(getContext(), R.color.view_text_main));
                if (marked.contains(dayKey)) {
                    cell.setBackgroundResource(R.drawable.bg_view_button);
                    cell.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
                if (dayKey == today) cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        @Override
        public int getItemCount() {
            return config == null ? 0 : config.monthCount;
        }
    }

    private static class MonthHolder extends ViewHolder {
        final TextView title;
        final GridLayout grid;

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setPadding(24, 24, 24, 12);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            grid = new GridLayout(context);
            grid.setColumnCount(7);
            root.addView(title);
            root.addView(grid);
        }
    }
}
