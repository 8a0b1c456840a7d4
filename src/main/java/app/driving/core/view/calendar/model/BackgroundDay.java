package app.driving.core.view.calendar.model;

/**
 * A day drawn with a marked background in DayPickerView; day is "yyyy.M.d".
 */
public class BackgroundDay {
    public String day;
}
