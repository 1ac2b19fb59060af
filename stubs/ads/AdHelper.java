/*
 * Stand-in for the ad service, which is not rebuilt here. No ad can be loaded, so showAd calls
 * back at once, reporting no ad blocker, and the caller's follow-up runs.
 */
package ads;

import android.app.Activity;

import androidx.annotation.NonNull;

public class AdHelper {
    @NonNull public final Activity activity;

    public AdHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void showAd(boolean showLoading, @NonNull AdCallback callback) {
        callback.onAdClosed(false);
    }

    public interface AdCallback {
        void onAdClosed(boolean hasAdsBlockers);
    }
}
