package app.dialog;

/**
 * Called once when a background job has finished, on the worker thread.
 */
public interface SimpleCallback {
    void onDismiss();
}
