/*
 * Click handler for one path row. It looks up the path at the holder's current adapter position in
 * the list it was given and passes it, with that position, to the holder's listener.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FolderClickListener implements View.OnClickListener {
    public final FolderPathAdapter.FolderViewHolder holder;
    public final ArrayList pathList;


    public FolderClickListener(FolderPathAdapter.FolderViewHolder folderViewHolder, ArrayList arrayList) {
        this.holder = folderViewHolder;
        this.pathList = arrayList;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens when the holder was created without a listener.
        FolderPathAdapter.OnPathClickListener onPathClickListener = this.holder.listener;
        if (onPathClickListener != null) {
            // The position is read at click time, not captured at bind, so a row that moved after
            // binding reports its current index.
            Object obj = this.pathList.get(this.holder.getAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "pathList[adapterPosition]");
            onPathClickListener.onPathClicked((String) obj, this.holder.getAdapterPosition());
        }
    }
}
