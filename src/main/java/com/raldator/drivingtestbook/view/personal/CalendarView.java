/*
 * Fills a horizontal list with the dates of the current month, formatted as yyyy.M.d, and scrolls
 * it near today. refresh runs from the constructor and clears the dates list. It then builds the
 * list from two ranges around today and installs a new CalendarAdapter and layout manager each
 * time it is called.
 */
package com.raldator.drivingtestbook.view.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.adapter.CalendarAdapter;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarView extends BaseConstraintLayout {
    @BindView(R.id.rc_calendar)
    public RecyclerView rc_calendar;
    public CalendarAdapter adapter;
    // 日历
    public List<String> dates = new ArrayList<>();
    /**
     * The unpadded M and d patterns make the first of a month format as 1, which the equals check
     * in refresh relies on.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d");

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    @Override
    public int getLayout() {
        return R.layout.view_personal_clendar;
    }

    // 日历
    @SuppressLint("SimpleDateFormat")
    public void refresh() {
        // 日历
        dates.clear();
        // Position to scroll to; it stays 0 when today is the first of the month.
        int index = 0;
        Log.e("asasddsd", PreferenceUtil.getString("clockDay", ""));
        // The formatted date is split into the three parts used below as year, month and day of
        // month.
        String currentDay = AppUtils.parseVersionMajor(dateFormat.format(new Date()));
        String currentMouth = AppUtils.parseVersionMinor(dateFormat.format(new Date()));
        String currentD = AppUtils.parseVersionPatch(dateFormat.format(new Date()));
        // From the second day of the month on, the range from the 1st up to today is added. Its
        // last entry is dropped before the second range, which starts at today's date, is
        // appended, and index then marks the last remaining entry.
        if (!currentD.equals("1")) {
            String p = currentDay + "." + currentMouth + "." + "1";
            dates.addAll(AppUtils.getDatesBetween(p, dateFormat.format(new Date())));
            dates.remove(dates.get(dates.size() - 1));
            index = dates.size() - 1;
        }
        currentDay = AppUtils.parseVersionMajor(dateFormat.format(new Date()));
        currentMouth = AppUtils.parseVersionMinor(dateFormat.format(new Date()));
        currentD = AppUtils.parseVersionPatch(dateFormat.format(new Date()));
        // If today is not the last day of the month, the range from today to that last day is
        // appended; on the last day only today's date is added.
        if (!currentD.equals(AppUtils.daysInMonth(Integer.parseInt(currentDay), Integer.parseInt(currentMouth)) + "")) {
            String day;
            day = AppUtils.daysInMonth(Integer.parseInt(currentDay), Integer.parseInt(currentMouth)) + "";
            String p = currentDay + "." + currentMouth + "." + day;
            dates.addAll(AppUtils.getDatesBetween(dateFormat.format(new Date()), p));
        } else {
            dates.add(dateFormat.format(new Date()));
        }
        Log.e("asasddsd", dates.toString());
        adapter = new CalendarAdapter(context, dates);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_calendar.setLayoutManager(manager);
        rc_calendar.setAdapter(adapter);
        // Scrolls only when index falls inside the list.
        if (index < dates.size()) {
            rc_calendar.scrollToPosition(index);
        }
    }
}
