/*
 * Each row holder keeps the adapter's list and listens for taps on its whole item view. A tap
 * turns the row's current adapter position into its MoreAppsData, finds the AppPromotion entry
 * with the same name, and starts a view intent for the store page of that entry's package.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.MoreAppsData;

/**
 * A more-apps row. A tap opens the store page of the promoted app that bears the row's name.
 */
public final class MoreAppsHolder extends RecyclerView.ViewHolder {
    private final List<MoreAppsData> listOfMoreAppsData;

    public MoreAppsHolder(View itemView, List<MoreAppsData> listOfMoreAppsData) {
        super(itemView);
        this.listOfMoreAppsData = listOfMoreAppsData;
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openStorePage(view);
            }
        });
    }

    private void openStorePage(View view) {
        int position = getAdapterPosition();
        // The position is negative while the row is not bound to an adapter slot; such taps, or a
        // null list, do nothing.
        if (listOfMoreAppsData == null || position < 0 || position >= listOfMoreAppsData.size()) {
            return;
        }
        for (AppPromotion app : AppPromotion.values()) {
            // The first entry whose name equals the row's wins; with no match the tap does
            // nothing.
            if (app.getAppName().equals(listOfMoreAppsData.get(position).appName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return;
            }
        }
    }
}
