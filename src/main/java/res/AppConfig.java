/*
 * Loads the app's config from resources into static fields on first use, and adds helpers that
 * check connectivity and open a store page. load is synchronized and returns at once when adConfig
 * is set, so only the first caller reads resources. appList is assigned before adConfig, so once
 * adConfig is non-null the list is ready too.
 */
package res;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralroza.compass.R;

import info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's config, loaded once from res/values/config.xml: whether ads are on and the maker's
 * apps that the ads button opens.
 */
public final class AppConfig {
    /**
     * Public and static. Code that reads it directly, rather than through getAdConfig, sees null
     * until init or one of the getters has run.
     */
    public static AdConfig adConfig;
    public static List<AppInfo> appList;

    public static void init(@NonNull Activity activity) {
        load(activity);
    }

    /**
     * Takes any Context, since only resources are read.
     */
    private static synchronized void load(Context context) {
        if (adConfig != null) {
            return;
        }
        Resources res = context.getResources();
        List<AppInfo> apps = new ArrayList<>();
        // One AppInfo per string, in array order; an empty array gives an empty list.
        for (String packageName : res.getStringArray(R.array.app_list)) {
            apps.add(new AppInfo(packageName));
        }
        appList = apps;
        adConfig = new AdConfig(res.getBoolean(R.bool.ads_enabled));
    }

    @NonNull
    public static AdConfig getAdConfig(@NonNull Context context) {
        load(context);
        return adConfig;
    }

    @NonNull
    public static List<AppInfo> getAppList(@NonNull Context context) {
        load(context);
        return appList;
    }

    /**
     * Ads can be shown only while the device is online.
     */
    public static boolean isAdsAllowed(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Opens the app's store page: the store app first, the web page when that can't start. Callers
     * pass the application context, so both start a new task.
     */
    public static void openApp(@NonNull Context context, String appId) {
        try {
            // Tying the intent to one package makes startActivity throw ActivityNotFoundException
            // when that app is absent, which switches to the web page below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId))
                    .setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Holds the ads switch read from the boolean resource; it is set once in the constructor.
     */
    public static final class AdConfig {
        public final boolean enabled;

        public AdConfig(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
