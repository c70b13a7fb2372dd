/*
 * Click handler for one list row that keeps the row's holder, item and position. On each click it
 * hands them to ItemViewHolder.handleItemClick with the static ListState.selectionActive flag,
 * which is read at click time rather than fixed when the row is bound.
 */
package app.listing;

import android.view.View;

import app.text.ListState;

import kotlin.jvm.functions.Function2;

public final class ItemClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    // In selection mode a click toggles the row; otherwise it goes to itemClick.
    this.holder.handleItemClick(this.item, this.position, ListState.selectionActive);
  }
  public final ListItemAdapter.ItemViewHolder holder;
  public final Function2 callback;
  public final Object item;
  public final int position;

  public ItemClickListener(ListItemAdapter.ItemViewHolder holder, Function2 callback, boolean selectionEnabled, Object item, int position) {
    this.holder = holder;
    this.callback = callback;
    this.item = item;
    this.position = position;
  }

}
