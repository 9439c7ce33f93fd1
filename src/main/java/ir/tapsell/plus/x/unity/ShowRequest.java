/*
 * Carries the activity to show the ad in and the loaded ad to show.
 */
package ir.tapsell.plus.x.unity;

import android.app.Activity;

public class ShowRequest {
    public Activity activity;
    public ReadyAd ad;

    public ShowRequest(Activity activity, ReadyAd ad) {
        this.activity = activity;
        this.ad = ad;
    }
}
