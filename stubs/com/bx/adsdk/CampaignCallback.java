// Stand-in for the campaign SDK's page callback (com.bx.adsdk.CampaignCallback): the host overrides
// the events it handles.
package com.bx.adsdk;

public class CampaignCallback {

    public void onProgressChanged(int progress) {
    }

    public void onReceivedTitle(String title) {
    }

    /** The page asks the host to play a reward video; data is JSON {requestId, adType, pid}. */
    public void showAd(String data) {
    }
}
