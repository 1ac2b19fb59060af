/*
 * Gives activities three static helpers: loading the list of other apps from a bundled JSON asset,
 * opening a URL in whatever app handles it, and a liveness check to make before showing a dialog.
 * Each method works only on the activity passed in, and the class keeps no state.
 */
package app.res;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.moreapps.MoreApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public final class AppUtils {
    public static final String APPS_FILE = "more_apps.json";

    /**
     * Reads the maker's other apps from assets/more_apps.json: a title, an icon URL and a store URL
     * per app. A missing or broken file gives an empty list.
     */
    @NonNull
    public static List<MoreApp> getApps(@NonNull Activity activity) {
        List<MoreApp> apps = new ArrayList<>();
        try (InputStream in = activity.getAssets().open(APPS_FILE)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one string for the JSON parser.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                // getString throws JSONException when any of the three keys is missing, and that
                // lands in the catch below.
                apps.add(new MoreApp(app.getString("title"), app.getString("icon"), app.getString("url")));
            }
        } catch (IOException | JSONException e) {
            // Drops entries that were already added. A file whose third entry lacks a url
            // therefore gives an empty list, not the first two apps.
            apps.clear();
        }
        return apps;
    }

    /**
     * Opens the URL with whatever app can view it; does nothing when none can.
     */
    public static void openUrl(@NonNull Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // No app can open it.
        }
    }

    /**
     * A dialog may show only while the activity is alive.
     */
    public static boolean shouldShow(@NonNull Activity activity) {
        // Both checks are needed, because an activity that is finishing is not yet destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
