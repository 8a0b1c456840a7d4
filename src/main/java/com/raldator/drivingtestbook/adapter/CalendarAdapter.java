package com.raldator.drivingtestbook.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Day cells of the personal-page month strip. dates are "yyyy.M.d"; days found in pref "clockDay"
 * ("-"-joined dates) are marked as clocked in, today is bold.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayHolder> {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Context context;
    private final List<String> dates;
    private final Set<String> clockDays = new HashSet<>();
    private final String today;

    public CalendarAdapter(Context context, List<String> dates) {
        this.context = context;
        this.dates = dates;
        for (String day : PreferenceUtil.getString("clockDay", "").split("-")) {
            clockDays.add(normalize(day));
        }
        today = new SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(new Date());
    }

    /** "2024.03.05" and "2024.3.5" both become "2024.3.5". */
    private static String normalize(String day) {
        String[] parts = day.trim().split("\\.");
        if (parts.length != 3) return day;
        try {
            return Integer.parseInt(parts[0]) + "." + Integer.parseInt(parts[1]) + "." + Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return day;
        }
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        String date = normalize(dates.get(position));
        String[] parts = date.split("\\.");
        holder.day.setText(parts[parts.length - 1]);
        if (parts.length == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            holder.week.setText(WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        boolean clocked = clockDays.contains(date);
        holder.day.setBackgroundResource(clocked ? R.drawable.bg_view_button : 0);
        holder.day.setTextColor(ContextCompat.getColor(context, clocked ? R.color.white : R.color.view_text_main));
        holder.day.setTypeface(date.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView week, day;

        DayHolder(View itemView) {
            super(itemView);
            week = itemView.findViewById(R.id.tv_week);
            day = itemView.findViewById(R.id.tv_day);
        }
    }
}
