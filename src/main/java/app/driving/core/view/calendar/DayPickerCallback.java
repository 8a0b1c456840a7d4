package app.driving.core.view.calendar;

/**
 * Listener handed to DayPickerView.init. The clock-in calendar only shows days, so no event is
 * reported through it.
 */
public interface DayPickerCallback {
}
