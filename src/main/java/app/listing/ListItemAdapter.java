/*
 * Base RecyclerView adapter for a list of ListItem rows that can be selected. The constructor
 * reads the view type from the preferences that ConfigFactory returns and resets the fast
 * scroller's offsets. Subclasses supply getItem and onSelectionChanged.
 * ItemViewHolder.bindItemView runs the bind callback and attaches an ItemClickListener. Its clicks
 * come back to handleItemClick, which either toggles the item's hash code in selectedKeys through
 * setItemSelected or forwards the item to itemClick. exitSelectionMode finishes the action mode,
 * resets the shared ListState flags, hides the placeholder and shows the floating button.
 */
package app.listing;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;
import com.simplemobiletools.commons.models.ListItem;
import com.simplemobiletools.commons.views.FastScroller;
import com.simplemobiletools.commons.views.MyFloatingActionButton;
import com.simplemobiletools.commons.views.MyRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

import app.callbacks.FolderListener;
import app.filelist.AppPreferences;
import app.io.ConfigFactory;
import app.text.ListState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public View placeholderView;
  public MyFloatingActionButton floatingButton;
  public final ArrayList<ListItem> items;
  public FolderListener itemBinder;
  public ActionMode actionMode;
  public final BaseSimpleActivity activity;
  /**
   * Keys are item hash codes, not positions, kept in insertion order. Two items with equal hash
   * codes share one entry, so selecting one also marks the other.
   */
  public LinkedHashSet<Integer> selectedKeys;
  public final AppPreferences config;
  public final Resources resources;
  public final LayoutInflater layoutInflater;
  public final Function1<Object, Unit> itemClick;
  public final MyRecyclerView recyclerView;
  public final FastScroller fastScroller;
  public int spanCount;

  public ListItemAdapter(BaseSimpleActivity attachedActivity, MyRecyclerView recyclerView, final FastScroller fastScroller,
                         Function1<Object, Unit> itemClick, ArrayList<ListItem> items) {
    this.activity = attachedActivity;
    this.recyclerView = recyclerView;
    this.fastScroller = fastScroller;
    this.itemClick = itemClick;
    this.items = items;
    this.config = ConfigFactory.getConfig(attachedActivity);
    resources = Objects.requireNonNull(attachedActivity.getResources());
    layoutInflater = activity.getLayoutInflater();
    config.getThemeColor();
    spanCount = config.getViewType();
    selectedKeys = new LinkedHashSet<>();
    // The fast scroller is optional; when present, its scroll offsets start at zero for this
    // adapter.
    if (fastScroller != null) {
      fastScroller.currScrollX = 0;
      fastScroller.currScrollY = 0;
    }
  }

  @SuppressLint("RestrictedApi")
  public final void exitSelectionMode() {
    // actionMode stays null until something assigns it, so finishing is skipped when no action
    // mode was started.
    if (actionMode != null) {
      actionMode.finish();
    }
    // ListState fields are static and shared, so clearing selectionActive here changes how every
    // ItemClickListener handles its next click.
    ListState.selectionActive = false;
    ListState.refreshPending = true;
    notifyDataSetChanged();
    // The placeholder and floating button are the ones last passed to bindItemView. Both are still
    // null if no row has been bound yet.
    if (placeholderView != null) {
      if (placeholderView.getVisibility() == View.VISIBLE) {
        placeholderView.setVisibility(View.GONE);
      }
    }
    if (floatingButton != null) {
      if (floatingButton.getVisibility() == View.GONE) {
        floatingButton.setVisibility(View.VISIBLE);
      }
    }
  }

  public abstract void onSelectionChanged();

  public abstract ListItem getItem(int position);

  /**
   * Returns early when the item is already in the requested state: selecting an item whose key
   * (its hash code) is already in selectedKeys, or deselecting one that is absent. Either branch
   * throws NullPointerException when selectedKeys is null. Otherwise only this position is redrawn
   * before onSelectionChanged runs.
   */
  public final void setItemSelected(boolean selected, int position, ListItem listItem) {
    Boolean isSelectable = null;
    if (selected) {
      if (selectedKeys != null) {
        isSelectable = selectedKeys.contains(listItem.hashCode());
      }
      else {
        isSelectable = null;
      }
      Objects.requireNonNull(isSelectable);
      if (isSelectable) {
        return;
      }
    }
    if ( !selected) {
      if (selectedKeys != null) {
        isSelectable = selectedKeys.contains(listItem.hashCode());
      }
      Objects.requireNonNull(isSelectable);
      if (!isSelectable) {
        return;
      }
    }
    // Reaching this point means the requested state differs from the current one, so the add or
    // remove always changes the set.
    if (selected) {
      if (selectedKeys != null) {
        selectedKeys.add(listItem.hashCode());
      }
    }
    else {
      if (selectedKeys != null) {
        selectedKeys.remove(listItem.hashCode());
      }
    }
    notifyItemChanged(position);
    onSelectionChanged();
  }

  public class SimpleHolder extends RecyclerView.ViewHolder {
    public SimpleHolder(View itemView) {
      super(itemView);
    }
  }


  /**
   * This is an inner class, not a static one, so it reaches the adapter's selectedKeys, getItem,
   * setItemSelected and itemClick directly.
   */
  public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
      super(view);
    }

    /**
     * The adapter fields are overwritten on every bind, so the values from the most recently bound
     * row win. callback receives getAdapterPosition(), which is RecyclerView.NO_POSITION (-1)
     * while the holder is not attached. Holders are recycled, so the else branch clears any
     * listener left from an earlier bind.
     */
    public final View bindItemView(final Object any, final int position, FolderListener binder, boolean selectionEnabled, View placeholderView, MyFloatingActionButton floatingButton, final Function2 callback) {
      ListItemAdapter.this.placeholderView = placeholderView;
      ListItemAdapter.this.floatingButton = floatingButton;
      ListItemAdapter.this.itemBinder = binder;

      View listItemView = itemView;
      callback.invoke(listItemView, getAdapterPosition());
      if (selectionEnabled) {
        itemView.setOnClickListener(new ItemClickListener(this, callback, selectionEnabled, any, position));
      }
      else {
        itemView.setOnClickListener(null);
      }
      return itemView;
    }

    /**
     * position is the value captured at bind time. getItem receives position - 1 while
     * setItemSelected redraws position itself: a row bound at 3 reads getItem(2) and notifies row
     * 3.
     */
    public final void handleItemClick(Object any, int position, boolean selectionEnabled) {
      if (selectionEnabled) {
        ListItem listItem = getItem(position-1);
        Boolean isSelectable;
        if (selectedKeys != null) {
          isSelectable = selectedKeys.contains(listItem.hashCode());
        }
        else {
          isSelectable = null;
        }
        // Throws NullPointerException when selectedKeys is null.
        Objects.requireNonNull(isSelectable);
        // The new state is the inverse of the current one, so a selected item is deselected and an
        // unselected one is selected.
        final boolean selected = !isSelectable;
        Objects.requireNonNull(listItem);
        setItemSelected(selected, position, listItem);
      }
      else {
        // Outside selection mode, the item object captured at bind time goes to itemClick
        // unchanged.
        itemClick.invoke(any);
      }
    }
  }
}
