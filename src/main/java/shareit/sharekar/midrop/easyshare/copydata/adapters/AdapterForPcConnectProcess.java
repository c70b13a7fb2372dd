/*
 * Shows file-transfer groups as rows of a RecyclerView, each row holding a SEND or RECEIVE header
 * and a nested list of that group's tasks. Three structures share one row index: childAdapterList
 * holds the tasks per group, flagList says whether a row was sent, and adapterList holds the
 * per-group adapter that draws the nested list. Progress calls find a task by id across groups,
 * mark it completed at 100 and rebind its row, and binding then pushes the group's list into its
 * child adapter. A private helper opens a package file for installation, first sending the user to
 * the unknown-sources settings page when needed.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import shareit.sharekar.midrop.easyshare.copydata.R;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass;
import shareit.sharekar.midrop.easyshare.copydata.fragments.FileTransferFragment;

public final class AdapterForPcConnectProcess extends RecyclerView.Adapter<AdapterForPcConnectProcess.WebShareViewHolder> {
    /**
     * The outer index is the row position and the inner list is that group's tasks; most methods
     * throw NullPointerException through requireNonNull when this is null rather than treating it
     * as empty.
     */
    private ArrayList<ArrayList<TaskDataClass>> childAdapterList;
    /**
     * Keyed by row position, with true meaning sent; bindItems throws if the bound position has no
     * entry.
     */
    private HashMap<Integer, Boolean> flagList;
    /**
     * Starts empty and is filled only through the getter or setter; rows whose position is beyond
     * its size get no child adapter set.
     */
    private ArrayList<AdapterForSingleGroup> adapterList;
    private Context context;
    private FileTransferFragment fileTransferFragment;

    public AdapterForPcConnectProcess(ArrayList<ArrayList<TaskDataClass>> childAdapterList, HashMap<Integer, Boolean> flagList, Context context, FileTransferFragment fileTransferFragment) {
        this.childAdapterList = childAdapterList;
        this.flagList = flagList;
        this.context = context;
        this.fileTransferFragment = fileTransferFragment;
        this.adapterList = new ArrayList<>();
    }

    public final ArrayList<AdapterForSingleGroup> getAdapterList() {
        return this.adapterList;
    }

    public final ArrayList<ArrayList<TaskDataClass>> getChildAdapterList() {
        return this.childAdapterList;
    }

    public final Context getContext() {
        return this.context;
    }

    public final FileTransferFragment getFileTransferFragment() {
        return this.fileTransferFragment;
    }

    public final HashMap<Integer, Boolean> getFlagList() {
        return this.flagList;
    }

    @Override
    public int getItemCount() {
        // Counts groups, not tasks; three groups of five files each give 3.
        ArrayList<ArrayList<TaskDataClass>> groups = this.childAdapterList;
        Integer count = groups != null ? Integer.valueOf(groups.size()) : null;
        Objects.requireNonNull(count);
        return count.intValue();
    }

    /**
     * Marks every task in the group at position as completed but issues no notify, so the caller
     * must refresh the row afterwards; null tasks are skipped, and an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public final void needToNotify(int position) {
        ArrayList<ArrayList<TaskDataClass>> groups = this.childAdapterList;
        ArrayList<TaskDataClass> group;
        Integer count = (groups == null || (group = groups.get(position)) == null) ? null : Integer.valueOf(group.size());
        Objects.requireNonNull(count);
        int size = count.intValue();
        for (int index = 0; index < size; index++) {
            ArrayList<ArrayList<TaskDataClass>> currentGroups = this.childAdapterList;
            if (currentGroups != null) {
                ArrayList<TaskDataClass> items = currentGroups.get(position);
                if (items != null) {
                    TaskDataClass task = items.get(index);
                    if (task != null) {
                        task.setCompleted(true);
                    }
                }
            }
        }
    }

    // Looks up the item by id in every group; a progress of 100 marks it completed.
    public final void notifyProgress(int progress, String itemId) {
        boolean found;
        ArrayList<ArrayList<TaskDataClass>> groups = this.childAdapterList;
        Integer groupCount = groups != null ? Integer.valueOf(groups.size()) : null;
        Objects.requireNonNull(groupCount);
        // With zero groups this is -1, so the search below is skipped and nothing is refreshed.
        int lastGroup = groupCount.intValue() - 1;
        if (lastGroup >= 0) {
            int groupIndex = 0;
            while (true) {
                ArrayList<ArrayList<TaskDataClass>> currentGroups = this.childAdapterList;
                ArrayList<TaskDataClass> group;
                // A null group entry throws here rather than being skipped.
                Integer itemCountValue = (currentGroups == null || (group = currentGroups.get(groupIndex)) == null) ? null : Integer.valueOf(group.size());
                Objects.requireNonNull(itemCountValue);
                int itemCount = itemCountValue.intValue();
                int itemIndex = 0;
                while (true) {
                    if (itemIndex >= itemCount) {
                        found = false;
                        break;
                    }
                    ArrayList<ArrayList<TaskDataClass>> searchGroups = this.childAdapterList;
                    ArrayList<TaskDataClass> items;
                    TaskDataClass task;
                    String id;
                    if (searchGroups != null && (items = searchGroups.get(groupIndex)) != null
                            && (task = items.get(itemIndex)) != null) {
                        id = task.getId();
                    } else {
                        id = null;
                    }
                    // Objects.equals also matches when both sides are null, so a null itemId hits
                    // the first null task slot, which then has nothing to mark completed.
                    if (!Objects.equals(id, itemId)) {
                        itemIndex++;
                    } else {
                        Log.d("foundItem", itemId);
                        // Only exactly 100 sets completed; any other value still refreshes the row
                        // so it can redraw.
                        if (progress == 100) {
                            ArrayList<ArrayList<TaskDataClass>> completedGroups = this.childAdapterList;
                            if (completedGroups != null) {
                                ArrayList<TaskDataClass> completedItems = completedGroups.get(groupIndex);
                                if (completedItems != null) {
                                    TaskDataClass completedTask = completedItems.get(itemIndex);
                                    if (completedTask != null) {
                                        completedTask.setCompleted(true);
                                    }
                                }
                            }
                        }
                        // The outer rows are groups, so the group index is the position to
                        // refresh; rebinding hands the group's list to its child adapter again.
                        notifyItemChanged(groupIndex);
                        found = true;
                        break;
                    }
                }
                // Stops at the first match, so with a match in group 1 of 3, group 2 is never
                // searched and a duplicate id there stays untouched; reaching lastGroup without a
                // match ends without a refresh.
                if (found || groupIndex == lastGroup) {
                    return;
                }
                groupIndex++;
            }
        }
    }

    public final void setAdapterList(ArrayList<AdapterForSingleGroup> adapterList) {
        this.adapterList = adapterList;
    }

    public final void setChildAdapterList(ArrayList<ArrayList<TaskDataClass>> childAdapterList) {
        this.childAdapterList = childAdapterList;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setFileTransferFragment(FileTransferFragment fileTransferFragment) {
        this.fileTransferFragment = fileTransferFragment;
    }

    public final void setFlagList(HashMap<Integer, Boolean> flagList) {
        this.flagList = flagList;
    }

    /**
     * Rebinds every visible row, which also refreshes every child adapter that has an index in
     * adapterList.
     */
    public final void updateDataAndNotify() {
        Log.d("reached", "adapter");
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WebShareViewHolder holder, int position) {
        Log.d("reached", "bindViewHolder");
        // The holder reads its own position through getAdapterPosition instead of using the
        // position argument.
        holder.bindItems();
    }

    @Override
    public WebShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item_view, parent, false);
        return new WebShareViewHolder(view);
    }

    public final class WebShareViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView textView;

        public WebShareViewHolder(View itemView) {
            super(itemView);
            // Both views come from the parent_item_view row layout; a layout without these ids
            // would leave them null.
            this.textView = itemView.findViewById(R.id.sentOrReceived);
            this.recyclerView = itemView.findViewById(R.id.child_list);
        }

        public final void bindItems() {
            HashMap<Integer, Boolean> flagList = AdapterForPcConnectProcess.this.getFlagList();
            // A position missing from flagList gives null here, and requireNonNull then throws.
            Boolean isSent = flagList != null ? flagList.get(Integer.valueOf(getAdapterPosition())) : null;
            Objects.requireNonNull(isSent);
            if (isSent.booleanValue()) {
                this.textView.setText("SEND");
            } else {
                this.textView.setText("RECEIVE");
            }
            // A new manager is built on each bind.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(AdapterForPcConnectProcess.this.getContext(), LinearLayoutManager.VERTICAL, false));
            // Builds a debug line of item count and position, for example "4 2" for a four-task
            // group at row 2.
            StringBuilder sb = new StringBuilder();
            ArrayList<ArrayList<TaskDataClass>> childAdapterList = AdapterForPcConnectProcess.this.getChildAdapterList();
            ArrayList<TaskDataClass> items;
            String itemCount;
            if (childAdapterList != null && (items = childAdapterList.get(getAdapterPosition())) != null) {
                itemCount = String.valueOf(items.size());
            } else {
                itemCount = null;
            }
            sb.append(itemCount);
            sb.append(" ");
            sb.append(getAdapterPosition());
            Log.d("@itemCount", sb.toString());
            ArrayList<AdapterForSingleGroup> adapters = AdapterForPcConnectProcess.this.getAdapterList();
            Integer adapterCount = adapters != null ? Integer.valueOf(adapters.size()) : null;
            Objects.requireNonNull(adapterCount);
            // A child adapter exists only when the list holds at least position + 1 entries; with
            // two adapters and position 2, 2 >= 3 fails and the nested list keeps whatever adapter
            // an earlier bind of this recycled holder set.
            if (adapterCount.intValue() >= getAdapterPosition() + 1) {
                ArrayList<AdapterForSingleGroup> fileListAdapters = AdapterForPcConnectProcess.this.getAdapterList();
                if (fileListAdapters != null) {
                    AdapterForSingleGroup groupAdapter = fileListAdapters.get(getAdapterPosition());
                    if (groupAdapter != null) {
                        ArrayList<ArrayList<TaskDataClass>> groups = AdapterForPcConnectProcess.this.getChildAdapterList();
                        // Gives the child adapter the group list from childAdapterList, so
                        // completion flags set on those tasks are visible to it.
                        groupAdapter.setFileList(groups != null ? groups.get(getAdapterPosition()) : null);
                    }
                }
                ArrayList<AdapterForSingleGroup> notifyAdapters = AdapterForPcConnectProcess.this.getAdapterList();
                if (notifyAdapters != null) {
                    AdapterForSingleGroup groupAdapter = notifyAdapters.get(getAdapterPosition());
                    if (groupAdapter != null) {
                        // The child adapter is refreshed before being attached so its rows reflect
                        // the list just handed to it.
                        groupAdapter.notifyDataSetChanged();
                    }
                }
                ArrayList<AdapterForSingleGroup> shownAdapters = AdapterForPcConnectProcess.this.getAdapterList();
                // Attaching the adapter each bind is needed because recycled holders may still
                // show another group's adapter.
                this.recyclerView.setAdapter(shownAdapters != null ? shownAdapters.get(getAdapterPosition()) : null);
            }
        }

        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    // Asks for the unknown-sources permission when needed, then opens the package for installation.
    private final void install(Context context, Uri uri) {
        // On Android 8.0 and later, when this app may not install packages, the user is sent to
        // its settings page; startActivity returns at once, so the install intent below starts
        // right away, not after the user decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
            Object[] args = {context.getPackageName()};
            // The format yields a "package:" URI holding this app's package name, which points the
            // settings page at this app.
            String format = String.format("package:%s", Arrays.copyOf(args, args.length));
            context.startActivity(intent.setData(Uri.parse(format)));
        }
        // From Android 7.0 the URI is passed with only setData, so no MIME type is given, and the
        // method returns here without reaching the older branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            // The read grant lets the installer open the URI.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extra asks the installer to treat the package as coming from a known source.
            viewIntent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            viewIntent.setData(uri);
            context.startActivity(viewIntent);
            return;
        }
        // Below Android 7.0 the APK MIME type is set explicitly and no read grant is added.
        Intent legacyIntent = new Intent("android.intent.action.VIEW");
        legacyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        legacyIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(legacyIntent);
    }
}
