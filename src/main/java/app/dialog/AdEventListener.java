package app.dialog;

/**
 * Steps of the daily update dialog: shown, reward ad shown, reward earned, closed with the "x".
 */
public interface AdEventListener {
    void onDialogShow();

    void onAdShow();

    void onAdComplete(boolean result);

    void onClose();
}
