/*
 * Feeds a RecyclerView with rows built from a list of MoreAppsData. onCreateViewHolder inflates
 * the more_apps_row layout and hands the same list to each MoreAppsHolder. getItemCount reports
 * the list size. onBindViewHolder copies the item's description, app image and app name into that
 * row's views. All three methods read the one list reference stored at construction, so the list
 * must be in place before the RecyclerView asks for rows.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.MoreAppsData;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.MoreAppsHolder;
import shareit.sharekar.midrop.easyshare.copydata.R;

public final class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsHolder> {
  /**
   * The constructor does not check this for null; with a null list no row can be counted or bound.
   */
  private List<MoreAppsData> listOfMoreAppsData;
  
  
  public MoreAppsAdapter(List<MoreAppsData> listOfMoreAppsData) {
    this.listOfMoreAppsData = listOfMoreAppsData;
  }
  
  public int getItemCount() {
    Integer itemCount;
    List<MoreAppsData> list = this.listOfMoreAppsData;
    if (list != null) {
      itemCount = Integer.valueOf(list.size());
    } else {
      itemCount = null;
    } 
    // With a null list, itemCount stays null and this check throws instead of returning zero rows.
    Intrinsics.checkNotNull(itemCount);
    return itemCount.intValue();
  }
  
  public void onBindViewHolder(MoreAppsHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    String str = null;
    View view = holder.itemView;
    if (view != null) {
      TextView textView = view.findViewById(R.id.description);
      if (textView != null) {
        MoreAppsData item;
        String description;
        List<MoreAppsData> list = this.listOfMoreAppsData;
        // The item is looked up by position. A null item or a null list gives setText(null), which
        // clears text left over from a recycled row.
        if (list != null && (item = list.get(position)) != null) {
          description = item.description;
        } else {
          description = null;
        } 
        textView.setText(description);
      } 
    } 
    List<MoreAppsData> listOfMoreAppsData = this.listOfMoreAppsData;
    if (listOfMoreAppsData != null) {
      MoreAppsData item = listOfMoreAppsData.get(position);
      if (item != null) {
        int appImage = item.appImage;
        View itemView = holder.itemView;
        // Unlike the text views, the image view is looked up and cast without a null check, so the
        // row layout must contain iv_image. A null item skips this block and leaves a recycled
        // row's previous image in place.
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        ((ImageView)itemView.findViewById(R.id.iv_image)).setImageResource(appImage);
      } 
    } 
    View rowView = holder.itemView;
    if (rowView != null) {
      TextView textView = rowView.findViewById(R.id.app_name);
      if (textView != null) {
        MoreAppsData item;
        List<MoreAppsData> list = this.listOfMoreAppsData;
        if (list != null) {
          item = list.get(position);
        } else {
          item = null;
        } 
        // str starts as null, so a missing item also clears the app name.
        if (item != null)
          str = item.appName; 
        textView.setText(str);
      } 
    } 
  }
  
  public MoreAppsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // attachToRoot is false, so the RecyclerView adds the row itself later, while parent still
    // supplies the layout params.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_apps_row, parent, false);
    Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…re_apps_row,parent,false)");
    return new MoreAppsHolder(view, this.listOfMoreAppsData);
  }
}
