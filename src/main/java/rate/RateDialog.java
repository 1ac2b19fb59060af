/*
 * Builds and shows a prompt asking the user to rate the app, with an optional background, accent
 * color and message color set through chained setters before show(). show() reads the default
 * preferences and returns early once the flag is off. Both buttons clear the flag, and the
 * positive one also opens this app's store page through AppConfig.
 */
package rate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralroza.compass.R;

import res.AppConfig;

/**
 * Asks the user to rate the app while the default preference "show_rate" is true. Either answer
 * stores it false, so the dialog is not shown again.
 */
public class RateDialog {
    public static final String SHOW_RATE = "show_rate";

    @NonNull public final Activity activity;
    /**
     * Boxed so that null means unset; show() skips each one that is still null.
     */
    @DrawableRes public Integer backgroundRes;
    @ColorInt public Integer accentColor, textColor;

    public RateDialog(@NonNull Activity activity) {
        this.activity = activity;
    }

    public RateDialog setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * Takes a color resource and resolves it at once, whereas setTextColor takes an already
     * resolved color.
     */
    public RateDialog setAccentColor(@ColorRes int color) {
        this.accentColor = ContextCompat.getColor(activity, color);
        return this;
    }

    public RateDialog setTextColor(@ColorInt int color) {
        this.textColor = color;
        return this;
    }

    /**
     * Returns true when the dialog shows, false (showing nothing) once the user has answered.
     */
    public boolean show() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default is true, so a first run with nothing stored shows the dialog.
        if (!prefs.getBoolean(SHOW_RATE, true)) {
            return false;
        }
        // Cancelling with back or a tap outside runs neither button handler. The flag then stays
        // true, and the dialog can show again on a later call.
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (d, which) -> {
                    // apply() writes to disk later, but the in-memory value is false at once, so a
                    // show() right after this returns false.
                    prefs.edit().putBoolean(SHOW_RATE, false).apply();
                    AppConfig.openApp(activity.getApplicationContext(), activity.getPackageName());
                })
                .setNegativeButton(R.string.not_now, (d, which) -> prefs.edit().putBoolean(SHOW_RATE, false).apply())
                .create();
        if (backgroundRes != null) {
            dialog.getWindow().setBackgroundDrawableResource(backgroundRes);
        }
        // Shown before styling, because getButton and findViewById return these views only after
        // show().
        dialog.show();
        if (accentColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
        }
        if (textColor != null) {
            ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(textColor);
        }
        return true;
    }
}
