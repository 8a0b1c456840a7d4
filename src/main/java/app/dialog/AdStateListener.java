package app.dialog;

/**
 * Answer of the consent and permission-tip dialogs: onAdOpen = agree/allow, onAdClose =
 * refuse/deny, onAdFail = "only watch" (browse without consent).
 */
public interface AdStateListener {
    void onAdOpen();

    void onAdClose();

    void onAdFail();
}
