package app.driving.core.view.calendar.model;

/**
 * A run of days drawn joined in DayPickerView, from startDay to endDay ("yyyy.M.d"), both
 * included.
 */
public class ConnectDay {
    public String startDay;
    public String endDay;
}
