/*
 * Builds and shows a dialog whose yes button finishes the activity, offering either a native ad or
 * a list of promoted apps. show checks that something can be shown, may pick a random gift
 * variant, then builds the native-ad layout when an ad is ready and the apps layout otherwise; the
 * built dialog is kept and reused by later calls. Styling fields set before the first show feed
 * the build, and app taps go to an optional listener or open the app's URL.
 */
package ui.moreapps;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLoader;
import app.moreapps.MoreApp;
import app.res.AppUtils;
import app.res.DrawableResources;
import app.res.IdResources;
import app.res.LayoutResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;
import java.util.Random;

public class MoreAppsDialog implements View.OnClickListener, MoreAppsAdapter.AppClickListener {

    @NonNull public final Activity activity;
    @NonNull public final List<MoreApp> apps;
    @Nullable public AlertDialog dialog;
    public MoreAppsAdapter adapter;
    public boolean dark;
    public boolean randomGift = true;
    /**
     * -1 means no gift variant; show sets 1 to 5 when randomGift is on, and each build then looks
     * up ma_gift_N and ma_button_N by that number.
     */
    public int giftIndex = -1;
    /**
     * Null styling fields keep the layout's own look; because show reuses a built dialog, values
     * set after the first show are not applied.
     */
    @DrawableRes public Integer imageRes, backgroundRes;
    @ColorInt public Integer buttonTint, confirmTextColor;
    public Integer buttonTextColor;
    public MoreAppsAdapter.AppClickListener listener;
    public final AdLoader adLoader;

    public MoreAppsDialog(@NonNull Activity activity) {
        this(activity, AppUtils.getApps(activity));
    }

    public MoreAppsDialog(@NonNull Activity activity, @NonNull List<MoreApp> apps) {
        this.activity = activity;
        this.apps = apps;
        // One loader per dialog; releaseAds destroys it and nothing here creates another.
        adLoader = new AdLoader(activity);
    }

    @Override
    public void onAppClick(MoreApp moreApp) {
        if (listener != null) {
            listener.onAppClick(moreApp);
        } else {
            AppUtils.openUrl(activity, moreApp.getUrl());
        }
    }

    public final void buildDialog() {
        View view = activity.getLayoutInflater().inflate(LayoutResources.dialog_more_apps, null, false);

        ConstraintLayout layout = view.findViewById(IdResources.ma_background);
        ImageView image = view.findViewById(IdResources.iv_gift);
        RecyclerView recyclerView = view.findViewById(IdResources.recycler_view);
        MaterialButton yes = view.findViewById(IdResources.btn_yes);
        MaterialButton no = view.findViewById(IdResources.btn_no);
        TextView confirmText = view.findViewById(IdResources.tv_confirm_exit);

        // The dark background is set first so that a backgroundRes set below replaces it.
        if (dark) {
            layout.setBackgroundResource(DrawableResources.ma_dialog_bg_dark);
        }
        // Each build makes a new adapter, which shuffles and caps the apps when constructed.
        adapter = new MoreAppsAdapter(activity, apps, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // For giftIndex 3 this loads drawable ma_gift_3 and color ma_button_3; a non-null
        // buttonTint below overrides this tint.
        if (giftIndex != -1) {
            image.setImageResource(activity.getResources().getIdentifier("ma_gift_" + giftIndex, "drawable", activity.getPackageName()));

            ColorStateList colorStateList = ContextCompat.getColorStateList(activity, activity.getResources().getIdentifier("ma_button_" + giftIndex, "color", activity.getPackageName()));
            yes.setBackgroundTintList(colorStateList);
            no.setBackgroundTintList(colorStateList);
        }

        if (buttonTint != null) {
            yes.setBackgroundTintList(ColorStateList.valueOf(buttonTint));
            no.setBackgroundTintList(ColorStateList.valueOf(buttonTint));
        }

        if (buttonTextColor != null) {
            yes.setTextColor(buttonTextColor);
            no.setTextColor(buttonTextColor);
        }

        if (backgroundRes != null) {
            layout.setBackgroundResource(backgroundRes);
        }

        if (imageRes != null) {
            image.setImageResource(imageRes);
        }

        if (confirmTextColor != null) {
            confirmText.setTextColor(confirmTextColor);
            // The confirm color also colors every app title in the list.
            adapter.setTextColor(confirmTextColor);
        }

        dialog = new MaterialAlertDialogBuilder(activity)
                .setView(view)
                .create();

        // A transparent window lets the layout's own background show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void buildNativeAdDialog() {
        View view = activity.getLayoutInflater().inflate(LayoutResources.dialog_native_ads, null, false);

        ViewGroup group = view.findViewById(IdResources.fl_native_ads);
        // Without a native ad to show, fall back to the more-apps dialog
        if (!adLoader.populateNativeAd(group, LayoutResources.admob_native_ad_view)) {
            // buildDialog sets dialog and adapter itself, so show still has a dialog to display
            // after this fallback.
            buildDialog();
            return;
        }
        MaterialButton yes = view.findViewById(IdResources.btn_yes);
        MaterialButton no = view.findViewById(IdResources.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // Same name-based tint as the apps layout; this build sets no gift image, background or
        // text colors.
        if (giftIndex != -1) {
            ColorStateList colorStateList = ContextCompat.getColorStateList(activity, activity.getResources().getIdentifier("ma_button_" + giftIndex, "color", activity.getPackageName()));
            yes.setBackgroundTintList(colorStateList);
            no.setBackgroundTintList(colorStateList);
        }

        if (buttonTint != null) {
            yes.setBackgroundTintList(ColorStateList.valueOf(buttonTint));
            no.setBackgroundTintList(ColorStateList.valueOf(buttonTint));
        }

        if (buttonTextColor != null) {
            yes.setTextColor(buttonTextColor);
            no.setTextColor(buttonTextColor);
        }

        dialog = new MaterialAlertDialogBuilder(activity)
                .setView(view)
                .create();

        dialog.getWindow().setBackgroundDrawableResource(DrawableResources.dialog_bg);
    }

    /**
     * Used by the no button; cancel also runs any cancel listener before the dialog is dismissed.
     */
    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void releaseAds() {
        adLoader.destroy();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than btn_yes, including btn_no, only cancels; yes dismisses the dialog
        // before finishing the activity.
        if (v.getId() == IdResources.btn_yes) {
            dismissDialog();
            activity.finish();
        } else {
            cancelDialog();
        }
    }

    public void setButtonTint(@ColorInt int color) {
        this.buttonTint = color;
    }

    public void setButtonTintRes(@ColorRes int color) {
        // Converts the color resource id to a color int before storing it as buttonTint.
        setButtonTint(ContextCompat.getColor(activity, color));
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public void setRandomGift(boolean randomGift) {
        this.randomGift = randomGift;
    }

    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    // Returns true when the dialog is shown or already showing
    public boolean show() {
        // Nothing is shown when AppUtils.shouldShow refuses, or when there are no apps and no
        // ready ad.
        if (AppUtils.shouldShow(activity) && (!apps.isEmpty() || adLoader.isAdReady())) {
            // Only the first call builds, so the gift number and the ad-or-apps choice stay fixed
            // for later shows.
            if (this.dialog == null) {
                if (randomGift) {
                    // nextInt(5) gives 0 to 4, so giftIndex falls in 1 to 5.
                    this.giftIndex = 1 + new Random().nextInt(5);
                }
                if (adLoader.isAdReady()) {
                    buildNativeAdDialog();
                } else {
                    buildDialog();
                }
            } else if (this.dialog.isShowing()) {
                return true;
            }
            // adapter stays null after a native-ad build; with the apps layout every show
            // reshuffles the visible apps.
            if (adapter != null) {
                adapter.refresh();
            }
            this.dialog.show();
            return true;
        }
        return false;
    }
}
