/*
 * Called when the splash screen should move on to the next page.
 */
package app.ads;

public interface SplashCallback {
    void skipNextPager();
}
