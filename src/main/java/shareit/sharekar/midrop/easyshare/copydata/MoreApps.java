/*
 * Builds one MoreAppsData per AppPromotion entry, in the enum's declared order, each with the
 * entry's name and description and the shared app_icon drawable, and shows them in a vertical
 * RecyclerView. The name put in each row is what MoreAppsHolder later matches against the entries
 * to find the store page.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.MoreAppsData;

import shareit.sharekar.midrop.easyshare.copydata.adapters.MoreAppsAdapter;

/**
 * Lists the promoted apps (AppPromotion), one more_apps_row each.
 */
public final class MoreApps extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        setTitle(R.string.more_apps_title);
        List<MoreAppsData> apps = new ArrayList<>();
        for (AppPromotion app : AppPromotion.values())
            apps.add(new MoreAppsData(app.getAppName(), R.drawable.app_icon, app.getDescription()));
        RecyclerView list = findViewById(R.id.rv_more_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MoreAppsAdapter(apps));
    }
}
