/*
 * Stand-in for the native-ad service, which is not rebuilt here. There is no ad network, so no ad
 * is ready until a caller hands one in through nativeAd.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class AdLoader {
    @NonNull public final Activity activity;
    public Object nativeAd;

    public AdLoader(@NonNull Activity activity) {
        this.activity = activity;
    }

    public boolean isAdReady() {
        return nativeAd != null;
    }

    /**
     * Puts the given layout into the group and returns true only when an ad is ready.
     */
    public boolean populateNativeAd(@NonNull ViewGroup group, int layout) {
        if (!isAdReady()) {
            return false;
        }
        group.removeAllViews();
        LayoutInflater.from(activity).inflate(layout, group, true);
        return true;
    }

    public void destroy() {
        nativeAd = null;
    }
}
