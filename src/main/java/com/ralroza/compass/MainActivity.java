/*
 * Shows a compass whose dial tracks the device heading. Sensor events only store a target angle,
 * and rotationTask, posted every 20 ms between onResume and onPause, eases the dial toward it
 * along the shorter arc and rewrites the direction and degree text. The sensor listener is
 * registered and unregistered on the same lifecycle. Back presses try a rate dialog, then a
 * more-apps dialog, before finishing, while a popup menu and an optional ads button open store
 * pages or other apps.
 */
package com.ralroza.compass;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import ads.AdHelper;
import info.AppInfo;
import rate.RateDialog;
import res.AppConfig;

import com.ralroza.compass.widget.CompassView;
import com.ralroza.firebase.ads.BannerAds;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import ui.moreapps.MoreAppsDialog;

public class MainActivity extends AppCompatActivity implements SensorEventListener {
    public AdHelper adHelper;
    public BannerAds bannerAds;
    public CompassView compassView;
    public TextView directionText, angleText;
    public SensorManager sensorManager;
    public Sensor sensor;
    public MoreAppsDialog moreAppsDialog;
    /**
     * Set once in onCreate from the default locale's language; it selects another dial image and
     * the Vietnamese direction letters in updateDirection.
     */
    public boolean isVietnamese; // Is Vietnamese?
    /**
     * Angle currently drawn on the dial, kept in [0, 360); only rotationTask changes it, stepping
     * toward sensorAzimuth.
     */
    public float currentAngle = 0;
    /**
     * Target dial angle: the negated sensor heading normalized to [0, 360), written by
     * onSensorChanged and read by rotationTask and updateDirection.
     */
    public float sensorAzimuth = 0;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    public final Handler handler = new Handler();
    /**
     * Starts true so rotationTask does nothing until onResume clears it; onPause sets it again.
     */
    public boolean paused = true;
    public final Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adHelper = new AdHelper(this);
        bannerAds = findViewById(R.id.banner_ads);
        compassView = findViewById(R.id.compass_pointer);
        directionText = findViewById(R.id.tv_direction);
        angleText = findViewById(R.id.tv_angle);
        isVietnamese = "vi".equals(Locale.getDefault().getLanguage());

        if (isVietnamese) {
            compassView.setImageResource(R.drawable.ic_chi_nam_panner_16);
        }

        // The ads button stays hidden unless the ad config is enabled and ads are allowed for this
        // context.
        if (AppConfig.getAdConfig(this).isEnabled()
                && AppConfig.isAdsAllowed(this)) {
            View btnAds = findViewById(R.id.btn_ads);
            btnAds.setVisibility(View.VISIBLE);
            btnAds.setOnClickListener(this::onAdsClick);
        }
        findViewById(R.id.btn_more).setOnClickListener(this::showMoreMenu);
        initMoreAppsDialog();
        initSensor();

        // Back finishes the activity only if showRateDialog() returns false and
        // showMoreAppsDialog(), which calls moreAppsDialog.show(), also returns false.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!showRateDialog()) {
                    if (showMoreAppsDialog()) {
                        return;
                    }
                    finish();
                }
            }
        });
    }

    private void onAdsClick(View v) {
        adHelper.showAd(true, this::openRandomApp);
    }

    private void openRandomApp(boolean hasAdsBlockers) {
        // When an ad blocker is reported nothing opens; otherwise a random package from the app
        // list is launched, or, when the list is empty, one of four fixed packages, each with
        // chance 1/4.
        if (!hasAdsBlockers) {
            List<AppInfo> appInfoList = AppConfig.getAppList(getApplicationContext());
            String appId;
            if (!appInfoList.isEmpty()) {
                appId = appInfoList.get(random.nextInt(appInfoList.size())).getPackageName();
            } else {
                switch (random.nextInt(4)) {
                    case 0:
                        appId = "com.example.recorder";
                        break;
                    case 1:
                        appId = "com.example.minimalcalculator";
                        break;
                    case 2:
                        appId = "com.example.musicplayer";
                        break;
                    default:
                        appId = "com.example.flashlight";
                        break;
                }
            }
            AppConfig.openApp(getApplicationContext(), appId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // moreAppsDialog is built only when the "show_rate" preference is false, so it may be
        // null here.
        if (moreAppsDialog != null) {
            moreAppsDialog.releaseAds();
        }
        bannerAds.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerAds.pause();
        // Removing the pending post stops the loop, and the flag makes any run that still fires
        // return without reposting.
        handler.removeCallbacks(rotationTask);
        paused = true;
        if (null != sensor) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAds.resume();
        if (null != sensor) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        paused = false;
        // The loop starts even without a sensor; sensorAzimuth then keeps its last value,
        // initially 0.
        handler.postDelayed(rotationTask, 20);
    }

    public Runnable rotationTask = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            float displacement;
            // The dial stays put when it already matches the target, but the text is still
            // refreshed below.
            if (currentAngle != sensorAzimuth) {
                float virtualSensorAzimuth = sensorAzimuth;
                // Shifts the target by 360 so the dial takes the shorter way round: current 350
                // and target 10 give a gap of -340, so the target becomes 370 and the gap 20.
                if (virtualSensorAzimuth - currentAngle > 180) {
                    virtualSensorAzimuth -= 360;
                } else if (virtualSensorAzimuth - currentAngle < -180) {
                    virtualSensorAzimuth += 360;
                }
                displacement = virtualSensorAzimuth - currentAngle;
                // displacement is capped to ±1 and here only selects factor; the angle step below
                // uses the full gap.
                if (Math.abs(displacement) > 1) {
                    displacement = displacement > 0 ? 1 : -1;
                }
                float factor = Math.abs(displacement) > 1 ? 0.4f : 0.3f;
                // Moves a fraction of the remaining gap, so the dial slows as it closes in:
                // AccelerateInterpolator squares its input, so with factor 0.3 the step is 0.09 ×
                // 20 = 1.8 and 350 becomes 351.8.
                currentAngle += interpolator.getInterpolation(factor) * (virtualSensorAzimuth - currentAngle);
                // Folds the unwrapped value back, e.g. 370 becomes 10, so currentAngle stays in
                // [0, 360).
                currentAngle = normalizeAngle(currentAngle);
                compassView.setAngle(currentAngle);
            }
            updateDirection();
            // Reposts itself every 20 ms until onPause removes it or paused is set.
            handler.postDelayed(this, 20);
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION events values[0] is the azimuth in degrees; it is negated so the
        // dial turns against the device, e.g. heading 30 stores 330.
        sensorAzimuth = normalizeAngle(-1 * event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    public final void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (null != sensorManager) {
            // sensor stays null if the service or the orientation sensor is missing, which onPause
            // and onResume check before touching the listener.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }

    /**
     * Returns true for the four handled items and false for any other ID. Rate and more-apps first
     * target the Play Store app and fall back to a browser URL if that start throws, while privacy
     * and share failures are only logged.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_rate_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()))
                            .setPackage("com.android.vending"));
                } catch (Exception anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.nav_privacy_policy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://privacy-policy.example/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nav_share_app:
                try {
                    startActivity(new Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                            .putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id="
                                    + getPackageName()).setType("text/plain"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nav_more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://dev?id=DEVELOPER_ID"))
                            .setPackage("com.android.vending"));
                } catch (Exception anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void showMoreMenu(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.inflate(R.menu.menu_main);
        menu.setForceShowIcon(true);
        menu.setOnMenuItemClickListener(this::onMenuItemSelected);
        menu.show();
    }

    public final void initMoreAppsDialog() {
        // The preference defaults to true, so the dialog is built only once show_rate is stored as
        // false; the null check keeps a repeated call from building a second one.
        boolean showRate = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("show_rate", true);
        if (showRate) {
            return;
        }

        if (moreAppsDialog == null) {
            moreAppsDialog = new MoreAppsDialog(this);
            moreAppsDialog.setRandomGift(false);
            moreAppsDialog.setDark(true);
            moreAppsDialog.setBackgroundRes(R.drawable.dialog_bg);
            moreAppsDialog.setButtonTintRes(R.color.colorAccent);
        }
    }

    public final boolean showMoreAppsDialog() {
        // Returns false when no dialog was built, letting the back handler finish the activity;
        // otherwise it passes on show()'s result.
        return moreAppsDialog != null && moreAppsDialog.show();
    }

    public final boolean showRateDialog() {
        // A new RateDialog is built on each call and its show() result is returned unchanged for
        // the back handler.
        return new RateDialog(this)
                .setBackgroundRes(R.drawable.dialog_bg)
                .setAccentColor(R.color.colorAccent)
                .setTextColor(-1462762)
                .show();
    }

    public final float normalizeAngle(float angle) {
        // Adding 720 keeps the dividend non-negative for inputs down to -720, since Java's float %
        // keeps the dividend's sign: -10 gives 710 % 360 = 350.
        return (angle + 720) % 360;
    }

    public final void updateDirection() {
        directionText.setText("");
        angleText.setText("");

        float virtualSensorAzimuth = normalizeAngle(-1 * sensorAzimuth);
        boolean directionW = false, directionE = false;

        // Each letter covers a 135° band, so neighbouring bands overlap by 45° and in-between
        // headings get two letters: heading 30 sets N (below 67.5) and E (above 22.5), shown as NE
        // in English.
        if (virtualSensorAzimuth > 22.5 && virtualSensorAzimuth < 157.5) {
            directionE = true;
        } else if (virtualSensorAzimuth > 202.5 && virtualSensorAzimuth < 337.5) {
            directionW = true;
        }

        boolean directionS = false, directionN = false;
        if (virtualSensorAzimuth > 112.5 && virtualSensorAzimuth < 247.5) {
            directionS = true;
        } else if (virtualSensorAzimuth < 67.5 || virtualSensorAzimuth > 292.5) {
            directionN = true;
        }

        // append directions
        if (isVietnamese) {
            if (directionE) {
                directionText.append("Đ");
            }
            if (directionW) {
                directionText.append("T");
            }
            if (directionS) {
                directionText.append("N");
            }
            if (directionN) {
                directionText.append("B");
            }
        } else {
            if (directionS) {
                directionText.append("S");
            }
            if (directionN) {
                directionText.append("N");
            }
            if (directionE) {
                directionText.append("E");
            }
            if (directionW) {
                directionText.append("W");
            }
        }

        // append angles
        int angle = (int) virtualSensorAzimuth;
        // angle runs from 0 to 359 and its digits are appended one at a time; shouldAppend keeps
        // the inner zero once hundreds were written, so 105 shows 105° rather than 15°, while 7
        // shows just 7°.
        boolean shouldAppend = false;
        if (angle >= 100) {
            shouldAppend = true;
            angleText.append(String.valueOf(angle / 100));
            angle = angle % 100;
        }
        if (angle >= 10 || shouldAppend) {
            angleText.append(String.valueOf(angle / 10));
            angle = angle % 10;
        }
        angleText.append(angle + "°");
    }
}
