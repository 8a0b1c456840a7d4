/*
 * Shows a scrollable month calendar that starts at the stored first clock-in month, plus a
 * three-digit count of clock-in days. initCalendar reads "clockFirstDay" in yyyy.MM.dd form,
 * falling back to today, and works out how many months to show and which month to scroll to.
 * updateDayCount counts the dash-separated entries in "clockDay". The background-day and
 * connect-day lists passed to the picker start empty and are never filled here.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.view.verticaMonth.DayPickerView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.view.calendar.DayPickerCallback;
import app.driving.core.view.calendar.model.BackgroundDay;
import app.driving.core.view.calendar.model.ConnectDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClockActivity extends BaseActivity {


    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @BindView(R.id.dpv_calendar)
    public DayPickerView dayPickerView;

    public List<BackgroundDay> bgDays = new ArrayList<>();
    public DayPickerView.PickerConfig pickerConfig;
    @BindView(R.id.tv_day1)
    public TextView tv_day1;
    @BindView(R.id.tv_day2)
    public TextView tv_day2;
    @BindView(R.id.tv_day3)
    public TextView tv_day3;
    /**
     * The pattern has to keep "." separators, because initCalendar splits on them and reads index
     * 0 as the year and index 1 as the month.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public List<ConnectDay> connectDays = new ArrayList<>();
    public int currentYear;
    public int currentMonth;

    public int dayCount = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clock;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        initCalendar();
        updateDayCount();
    }


    public final void initCalendar() {
        dayPickerView.setConnect(connectDays);
        String[] splitTime =
                PreferenceUtil.getString("clockFirstDay", dateFormat.format(new Date())).split("\\.");
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        this.currentYear = currentYear;
        // Calendar.MONTH counts from zero, so currentMonth is 1 to 12, while startMonth below is
        // stored zero-based.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        this.currentMonth = currentMonth;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        pickerConfig = new DayPickerView.PickerConfig();
        pickerConfig.startYear = Integer.parseInt(splitTime[0]);
        // Example in one year: starting in month 3 gives startMonth 2, and with currentMonth 5,
        // monthCount is 5 - 2 + 24 = 27.
        pickerConfig.startMonth = Integer.parseInt(splitTime[1]) - 1;
        // months from the first clock-in month up to now, plus two more years
        pickerConfig.monthCount = currentYear * 12 + currentMonth - pickerConfig.startYear * 12 - pickerConfig.startMonth + 24;

        pickerConfig.dateText = "";
        pickerConfig.minCount = 2;

        pickerConfig.maxCount = 100;

        // Continuing that example, the position is 5 - 2 - 1 = 2. Counting from index 0 at the
        // start month, index 2 is the current month.
        dayPickerView.scrollToPosition(currentYear * 12 + currentMonth - pickerConfig.startYear * 12 - pickerConfig.startMonth - 1);
        dayPickerView.init(pickerConfig, new DayPickerCallback() {});
        dayPickerView.setBg(bgDays);
        dayPickerView.setConnect(connectDays);
    }

    public void updateDayCount() {
        // An empty stored value splits to a single empty string, so the check below skips
        // counting, dayCount stays 0 and the digit labels are left as they are.
        String[] split = PreferenceUtil.getString("clockDay", "").split("-");
        Log.e("waas", split[0]);
        if (split != null && split.length > 0 && !split[0].equals("")) {
            dayCount = 0;
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                // Each entry is a substring of the string it was split from, so this check always
                // passes, and dayCount ends up as the number of entries, duplicates included.
                if (PreferenceUtil.getString("clockDay", "").contains(s)) {
                    dayCount = dayCount + 1;
                }
            }
        }
        if (dayCount > 0) {
            // Splits the count into hundreds, tens and units; 7 shows as 0, 0, 7, and 1234 puts
            // "12" in the first label.
            tv_day1.setText(dayCount / 100 + "");
            tv_day2.setText((dayCount / 10) % 10 + "");
            tv_day3.setText(dayCount % 10 + "");
        }

    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }
}
