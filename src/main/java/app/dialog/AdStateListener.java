package app.dialog;

/**
 * Answer of the consent and permission-tip dialogs: onAgree also stands for allow, onRefuse for
 * deny, and onOnlyWatch is "only watch" (browse without consent).
 */
public interface AdStateListener {
    void onAgree();

    void onRefuse();

    void onOnlyWatch();
}
