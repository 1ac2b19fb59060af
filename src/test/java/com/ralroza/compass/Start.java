/*
 * Runs as a JUnit test only to get Robolectric's Android runtime. It asserts nothing and passes
 * whatever the screen shows, so its only result is the four printed lines.
 */
package com.ralroza.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * The README's start, with Robolectric as the host: adds an orientation sensor (the device's
 * stand-in), creates, starts and resumes the manifest's launcher activity, sends it the heading
 * given as -Dheading, lets the 20 ms loop run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor must be registered before the activity is built, because the activity looks
        // for it during setup.
        sensors.addSensor(sensor);

        // This requires the manifest to declare a launcher activity for this package.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed in, so the activity receives the same intent a real launch
        // would give it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The default is 0 when -Dheading is not set, and a value that is not a number throws
        // NumberFormatException. For example, -Dheading=90 sends a heading of 90.
        float heading = Float.parseFloat(System.getProperty("heading", "0"));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {heading, 0, 0}).build());
        // Two seconds of main-looper time, the same as the activity tests use, before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("direction: " + ((TextView) activity.findViewById(R.id.tv_direction)).getText());
        System.out.println("angle: " + ((TextView) activity.findViewById(R.id.tv_angle)).getText());
        // Anything other than VISIBLE, including INVISIBLE, is printed as gone.
        System.out.println("ads button: " + (activity.findViewById(R.id.btn_ads).getVisibility() == View.VISIBLE ? "visible" : "gone"));
        System.out.println("more button: " + (activity.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE ? "visible" : "gone"));
    }
}
