/*
 * Callback interface that reports a single integer state back to its caller.
 */
package app.dialog;

public interface ResultCallback {
    void onResult(int state);
}
