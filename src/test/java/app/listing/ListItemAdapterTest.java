/*
 * Drives one row of a list adapter through taps, with the shared ListState.selectionActive flag
 * switched on and then off. A Rows subclass stands in for the adapter's item lookup, view creation
 * and binding, and counts each selection change. A real ItemViewHolder binds item b, and the test
 * clicks the view it returns. In selection mode the clicks must toggle b's key in selectedKeys;
 * once the flag is off, the same click must hand b to the open callback instead.
 */
package app.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;
import com.simplemobiletools.commons.models.ListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.text.ListState;
import kotlin.Unit;

/** In selection mode a tap toggles a row's selection; otherwise it opens the row's item. */
@RunWith(RobolectricTestRunner.class)
public class ListItemAdapterTest {
    static class Rows extends ListItemAdapter {
        /**
         * Incremented by onSelectionChanged, so the test can count how many selection toggles
         * reached the adapter.
         */
        int changes;

        Rows(BaseSimpleActivity activity, ArrayList<ListItem> items, List<Object> opened) {
            // The open callback records each item in opened. ArrayList.add returns true, so the
            // callback always yields Unit.INSTANCE.
            super(activity, null, null, item -> opened.add(item) ? Unit.INSTANCE : null, items);
        }

        @Override
        public void onSelectionChanged() {
            changes++;
        }

        @Override
        public ListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            // One more than the number of items, matching a list whose position 0 is taken by the
            // tiles row.
            return items.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @After
    public void leaveSelectionMode() {
        // selectionActive is static, so it is reset after every test to keep later tests from
        // starting in selection mode.
        ListState.selectionActive = false;
    }

    @Test
    public void tapsSelectAndDeselectInSelectionModeAndOpenOtherwise() {
        BaseSimpleActivity activity = Robolectric.setupActivity(BaseSimpleActivity.class);
        ListItem a = new ListItem("/sdcard/a.txt", "a.txt", false, 0, 1L, 1L, false, null);
        ListItem b = new ListItem("/sdcard/b.txt", "b.txt", false, 0, 2L, 2L, false, null);
        List<Object> opened = new ArrayList<>();
        Rows adapter = new Rows(activity, new ArrayList<>(Arrays.asList(a, b)), opened);
        // Position 0 is the tiles row, so b is shown at position 2.
        View row = adapter.new ItemViewHolder(new View(activity)).bindItemView(b, 2, null, true, null, null, (view, position) -> Unit.INSTANCE);

        ListState.selectionActive = true;
        row.performClick();
        // Selected rows are keyed by the item's hashCode, not by position or by the item itself.
        assertEquals(Collections.singleton(b.hashCode()), adapter.selectedKeys);
        row.performClick();
        assertTrue(adapter.selectedKeys.isEmpty());
        // Two toggles give two onSelectionChanged calls, and the items list itself is left
        // untouched.
        assertEquals(2, adapter.changes);
        assertEquals(2, adapter.items.size());

        ListState.selectionActive = false;
        row.performClick();
        assertEquals(Collections.singletonList(b), opened);
        assertTrue(adapter.selectedKeys.isEmpty());
    }
}
