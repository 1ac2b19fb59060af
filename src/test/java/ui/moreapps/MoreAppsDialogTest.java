/*
 * Checks MoreAppsDialog and MoreAppsAdapter against MainActivity under Robolectric. The dialog
 * opens on back once rating is turned off, shows at most more_apps_count rows, and starts a row's
 * URL on click. Its no button dismisses it and its yes button finishes the activity. The tests
 * also cover the gift index that ties the image to the button colour, and the choice between a
 * ready native ad, the app list, or nothing when neither exists. JUnit makes a new instance for
 * each test, so every test gets a freshly set-up activity in the field.
 */
package ui.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moreapps.MoreApp;
import app.res.AppUtils;
import app.res.IdResources;

import com.google.android.material.button.MaterialButton;
import com.ralroza.compass.MainActivity;
import com.ralroza.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsDialogTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Each title gives a distinct URL, so rows can be told apart by their link.
     */
    private static MoreApp app(String title) {
        return new MoreApp(title, "file:///android_asset/more_app_icon.png", "https://example.org/" + title);
    }

    @Test
    public void backShowsShippedAppsAndTheButtonsAnswer() {
        // The value is written with commit() so it is stored before the next activity reads it,
        // which makes that activity's back press skip rating and open the more-apps dialog.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_rate", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        MoreAppsDialog dialog = main.moreAppsDialog;
        assertTrue(dialog.dialog.isShowing());

        RecyclerView list = dialog.dialog.findViewById(IdResources.recycler_view);
        int count = main.getResources().getInteger(R.integer.more_apps_count);
        // The adapter caps its rows at more_apps_count, so this equality also requires the shipped
        // list to hold at least that many apps.
        assertEquals(count, list.getChildCount());
        List<String> titles = new ArrayList<>();
        for (MoreApp app : AppUtils.getApps(main)) {
            titles.add(app.getTitle());
        }
        TextView name = list.getChildAt(0).findViewById(IdResources.ma_app_name);
        // The title is checked only for membership among the shipped apps, not for a position.
        assertTrue(titles.contains(name.getText().toString()));
        list.getChildAt(0).performClick();
        String url = shadowOf(main).getNextStartedActivity().getDataString();
        // The started URL must belong to the adapter's first shown app, the one drawn in row 0.
        assertEquals(dialog.adapter.shownApps.get(0).getUrl(), url);

        dialog.dialog.findViewById(IdResources.btn_no).performClick();
        assertFalse(dialog.dialog.isShowing());
        assertFalse(main.isFinishing());
        // After the no button has dismissed it, the same dialog can be shown again and show()
        // reports true.
        assertTrue(dialog.show());
        dialog.dialog.findViewById(IdResources.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rowsAreLimitedToMoreAppsCount() {
        List<MoreApp> apps = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            apps.add(app("app" + i));
        }
        int count = activity.getResources().getInteger(R.integer.more_apps_count);
        // The item count is the smaller of the list size and more_apps_count. With 8 apps it is
        // more_apps_count, which this test expects to be at most 8, and with 2 apps it is 2.
        assertEquals(count, new MoreAppsAdapter(activity, apps, null).getItemCount());
        assertEquals(2, new MoreAppsAdapter(activity, apps.subList(0, 2), null).getItemCount());
    }

    @Test
    public void randomGiftPicksImageAndButtonColourOfOneIndex() {
        MoreAppsDialog dialog = new MoreAppsDialog(activity, Collections.singletonList(app("one")));
        assertTrue(dialog.show());
        // Gift index 3, for example, looks up the colour resource named ma_button_3, and the yes
        // button's tint must match it.
        assertTrue(dialog.giftIndex >= 1 && dialog.giftIndex <= 5);
        int colour = ContextCompat.getColor(activity, activity.getResources()
                .getIdentifier("ma_button_" + dialog.giftIndex, "color", activity.getPackageName()));
        MaterialButton yes = dialog.dialog.findViewById(IdResources.btn_yes);
        assertEquals(colour, yes.getBackgroundTintList().getDefaultColor());

        dialog = new MoreAppsDialog(activity, Collections.singletonList(app("one")));
        dialog.setRandomGift(false);
        assertTrue(dialog.show());
        // With the random gift turned off, no index is chosen and giftIndex stays -1.
        assertEquals(-1, dialog.giftIndex);
    }

    @Test
    public void readyAdIsShownElseTheListAndNothingWithoutEither() {
        MoreAppsDialog dialog = new MoreAppsDialog(activity, Collections.emptyList());
        // With no apps and no ready ad, show() refuses and returns false.
        assertFalse(dialog.show());
        // Any non-null object counts as a ready ad here.
        dialog.adLoader.nativeAd = new Object();
        assertTrue(dialog.show());
        // A ready ad takes priority over the list, so no adapter is built and one ad view is
        // placed in the native-ad frame.
        assertNull(dialog.adapter);
        assertEquals(1, ((ViewGroup) dialog.dialog.findViewById(IdResources.fl_native_ads)).getChildCount());
        dialog.releaseAds();
        assertFalse(dialog.adLoader.isAdReady());

        dialog = new MoreAppsDialog(activity, Collections.singletonList(app("one")));
        // With an app but no ready ad, building the native-ad dialog falls back to the list and
        // creates the adapter.
        dialog.buildNativeAdDialog();
        assertNotNull(dialog.adapter);
    }
}
