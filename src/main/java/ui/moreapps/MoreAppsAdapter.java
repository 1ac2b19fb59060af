/*
 * Shows a randomly ordered, size-capped selection of promoted apps in a RecyclerView and forwards
 * taps to a listener. The caller's list is copied into apps once; shuffleAndLimit fills shownApps
 * from it, and binding and the item count read only shownApps. refresh reshuffles and rebinds, and
 * an optional text color applies to every row title.
 */
package ui.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.moreapps.MoreApp;
import app.res.IdResources;
import app.res.IntegerResources;
import app.res.LayoutResources;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {

    /**
     * Owned copy shuffled in place; shownApps is emptied only by refresh, and shuffleAndLimit
     * appends without clearing, so it must follow a clear or it duplicates rows.
     */
    @NonNull public final List<MoreApp> apps = new ArrayList<>();
    public final List<MoreApp> shownApps = new ArrayList<>();
    @NonNull public final Context context;
    public final AppClickListener listener;
    public final Random random = new Random();
    public Integer textColor;

    public MoreAppsAdapter(@NonNull Context context, @NonNull List<MoreApp> apps, AppClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.apps.addAll(apps);
        shuffleAndLimit();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutResources.item_more_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        MoreApp app = shownApps.get(position);
        holder.name.setText(app.getTitle());
        holder.itemView.setContentDescription(app.getTitle());
        if (textColor != null) {
            holder.name.setTextColor(textColor);
        }

        // Picks ma_gift_1, ma_gift_2 or ma_gift_3 at random on each bind as both placeholder and
        // error image while Glide loads the icon URL, so a rebound row may show a different gift.
        int resource = holder.itemView.getResources().getIdentifier("ma_gift_" + (1 + random.nextInt(3)), "drawable", context.getPackageName());
        Glide.with(context)
                .load(app.getIconUrl())
                .centerCrop()
                .placeholder(resource)
                .error(resource)
                .into(holder.icon);

        // The lambda captures this position's app, so a recycled holder gets a listener for its
        // new item on every bind.
        holder.itemView.setOnClickListener(v -> onAppClicked(app, v));
    }

    private void onAppClicked(MoreApp app, View v) {
        if (listener != null) {
            listener.onAppClick(app);
        }
    }

    @Override
    public int getItemCount() {
        return shownApps.size();
    }

    public void setTextColor(@ColorInt int color) {
        this.textColor = color;
        // Rebinding visible rows is what carries the new color to holders that already exist.
        notifyDataSetChanged();
    }

    public void refresh() {
        shownApps.clear();
        shuffleAndLimit();
        notifyDataSetChanged();
    }

    public final void shuffleAndLimit() {
        Collections.shuffle(this.apps);
        int maxApps = context.getResources().getInteger(IntegerResources.more_apps_count);
        // If the integer resource is 6, a list of 10 shows the first 6 after shuffling and a list
        // of 4 shows all 4; addAll copies the subList's elements at this moment.
        this.shownApps.addAll((this.apps.size() <= maxApps) ? this.apps : this.apps.subList(0, maxApps));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(IdResources.ma_app_icon);
            this.name = itemView.findViewById(IdResources.ma_app_name);
            // The text color is applied when a holder is created and again on every bind.
            if (textColor != null) {
                this.name.setTextColor(textColor);
            }
        }
    }

    public interface AppClickListener {
        void onAppClick(MoreApp moreApp);
    }
}
