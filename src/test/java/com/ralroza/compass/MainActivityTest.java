/*
 * Drives MainActivity under Robolectric and checks what it shows and starts. Before each test an
 * orientation sensor is added to the shadow sensor manager, so the activity finds it when setup()
 * runs. turnTo() sends a heading as values[0] of a sensor event, then advances the main looper two
 * seconds so that delayed work the activity has posted can run. The tests cover the direction
 * letters, angle text and needle rotation, pausing, the locale, the more menu and ads button
 * intents, and back handling. Back handling depends on the show_rate preference staying set across
 * activities within one test.
 */
package com.ralroza.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.res.IdResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * values[0] of an orientation sensor event is read as the heading in degrees, which is how
     * turnTo() builds its events.
     */
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    private ShadowSensorManager sensors;

    @Before
    public void addSensor() {
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(sensor);
    }

    /**
     * setup() takes the activity through create, start and resume, so its sensor listener is
     * registered before any turnTo().
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void turnTo(float heading) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {heading, 0, 0}).build());
        // Delivering the event is not enough on its own; the text and needle are checked only
        // after the paused main looper has been advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headingTurnsNeedleAndShowsDirectionWhileResumed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        turnTo(90);
        assertEquals("E", text(activity, R.id.tv_direction));
        assertEquals("90°", text(activity, R.id.tv_angle));
        // A heading of 90 expects a needle rotation of 270, which is 360 − 90, within half a
        // degree.
        assertEquals(270, activity.compassView.getRotation(), 0.5);
        turnTo(45);
        assertEquals("NE", text(activity, R.id.tv_direction));
        // Once settled, the needle's rotation is exactly the activity's currentAngle field.
        assertEquals(activity.currentAngle, activity.compassView.getRotation(), 0);

        controller.pause();
        // While paused, the activity does not apply the event, so the direction still reads NE.
        turnTo(180);
        assertEquals("NE", text(activity, R.id.tv_direction));
        controller.resume();
        // The event is sent again after resume because the one sent while paused was not applied.
        turnTo(180);
        assertEquals("S", text(activity, R.id.tv_direction));
    }

    @Test
    public void vietnameseLocaleShowsVietnameseNeedleAndLetters() {
        Locale locale = Locale.getDefault();
        // The old default locale is saved first and restored in finally, so later tests in the
        // same JVM do not start in Vietnamese.
        Locale.setDefault(new Locale("vi"));
        try {
            MainActivity activity = start();
            // Checks which drawable resource the needle image was created from, not just that an
            // image is set.
            assertEquals(R.drawable.ic_chi_nam_panner_16, shadowOf(activity.compassView.getDrawable()).getCreatedFromResId());
            turnTo(90);
            assertEquals("Đ", text(activity, R.id.tv_direction));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void moreMenuItemsStartTheirIntents() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_more).performClick();
        // The more button opens a popup whose content is a ListView, so its rows can be clicked by
        // position.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        String[] expected = {"market://details?id=com.ralroza.compass", "https://privacy-policy.example/",
                "Hey check out my app at: https://play.google.com/store/apps/details?id=com.ralroza.compass",
                "market://dev?id=DEVELOPER_ID"};
        for (int i = 0; i < expected.length; i++) {
            // getNextStartedActivity removes each intent from the queue, so each pass reads the
            // intent started by its own click.
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Row 2 shares text through EXTRA_TEXT and has no data URI, while the other rows carry
            // their target in the intent data.
            String data = i == 2 ? intent.getStringExtra(Intent.EXTRA_TEXT) : intent.getDataString();
            assertEquals(expected[i], data);
        }
    }

    @Test
    public void adsButtonOpensOneOfTheConfiguredAppsInTheStore() {
        MainActivity activity = start();
        View ads = activity.findViewById(R.id.btn_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ads.performClick();
        String url = shadowOf(app).getNextStartedActivity().getDataString();
        // Strips the fixed 20-character store prefix, leaving only the package id to look up in
        // R.array.app_list.
        String appId = url.substring("market://details?id=".length());
        assertTrue(url, Arrays.asList(app.getResources().getStringArray(R.array.app_list)).contains(appId));
    }

    @Test
    public void adsButtonOpensTheWebPageWithoutStoreAppAndStaysGoneOffline() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. No store app is registered here, so the store intent fails,
        // and the only handler for VIEW with https is the fake browser below.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The expected result is that the ads button falls back to a web store page when the store
        // intent cannot be started.
        start().findViewById(R.id.btn_ads).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        // With no active network, a newly started activity hides the ads button completely (GONE).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start().findViewById(R.id.btn_ads).getVisibility());
    }

    @Test
    public void backAsksForRatingOnceThenShowsExitDialog() {
        // show_rate defaults to true, so the first back press shows the rating dialog, and the
        // more-apps dialog has not been created yet.
        MainActivity activity = start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNull(activity.moreAppsDialog);
        rate.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Runs the work queued by the click before the stored preference and finishing state are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_rate", true));
        assertFalse(activity.isFinishing());

        // A second activity in the same test reads show_rate as false, so its back press goes to
        // the exit dialog, and answering yes finishes it.
        MainActivity next = start();
        next.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(IdResources.btn_yes).performClick();
        assertTrue(next.isFinishing());
    }
}
