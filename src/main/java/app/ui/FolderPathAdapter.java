/*
 * RecyclerView adapter that shows each path string as a row labelled with the last folder name of
 * that path, with an arrow on every row after the first. onCreateViewHolder inflates item_path and
 * hands the adapter's listener to each holder. onBindViewHolder rebuilds the last folder entry
 * from the humanized path segments to get its name, then installs a FolderClickListener over the
 * same pathList. The list is held by reference, so a caller that changes it must also notify the
 * adapter.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import com.simplemobiletools.commons.extensions.ViewKt;

import app.Extensions;
import app.io.PathUtils;
import app.model.FileDirItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class FolderPathAdapter extends RecyclerView.Adapter {
    public Context mContext;
    public OnPathClickListener listener;
    public ArrayList<String> pathList;


    /**
     * Keeps the listener given at creation and the context set on each bind. context stays null
     * until the first bind.
     */
    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public OnPathClickListener listener;

        public FolderViewHolder(View view, OnPathClickListener onPathClickListener) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            this.listener = onPathClickListener;
        }
    }


    /**
     * pathList and context must be non-null. listener may be null, in which case row clicks do
     * nothing.
     */
    public FolderPathAdapter(ArrayList<String> arrayList, OnPathClickListener onPathClickListener, Context context) {
        Intrinsics.checkNotNullParameter(arrayList, "pathList");
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.pathList = arrayList;
        this.listener = onPathClickListener;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return this.pathList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates FolderViewHolder instances.
        FolderViewHolder viewHolder2 = (FolderViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(viewHolder2, "holder");
        Object obj = this.pathList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "pathList[position]");
        String str = (String) obj;
        Context context = this.mContext;
        ArrayList<String> arrayList = this.pathList;
        Intrinsics.checkNotNullParameter(str, "path");
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(arrayList, "pathList");
        viewHolder2.context = context;
        View view = viewHolder2.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        TextView textView = (TextView) view.findViewById(R.id.folder_path);
        View view2 = viewHolder2.itemView;
        Intrinsics.checkNotNullExpressionValue(view2, "itemView");
        ImageView imageView = (ImageView) view2.findViewById(R.id.arrow);
        // Only the first row hides its arrow; other rows show it, also when a recycled view had it
        // hidden.
        if (viewHolder2.getAdapterPosition() == 0) {
            if (imageView != null) {
                ViewKt.beGone(imageView);
            }
        } else if (imageView != null) {
            ViewKt.beVisible(imageView);
        }
        Context context2 = viewHolder2.context;
        Intrinsics.checkNotNull(context2);
        // currentPath starts from the base path for str. Segments after the first are appended to
        // it.
        String currentPath = Extensions.getBasePath(str, context2);
        Context context3 = viewHolder2.context;
        Intrinsics.checkNotNull(context3);
        // Kotlin split keeps empty pieces, so "A/B/" gives ["A","B",""], and a doubled slash gives
        // an empty middle piece.
        List parts = StringsKt.split(PathUtils.humanizePath(context3, str), new String[]{"/"}, false, 0);
        // Drop trailing empty segments
        List segments = CollectionsKt.emptyList();
        if (!parts.isEmpty()) {
            ListIterator iterator = parts.listIterator(parts.size());
            while (iterator.hasPrevious()) {
                if (((String) iterator.previous()).length() != 0) {
                    // After previous() returns index k, nextIndex() is k, so take keeps elements 0
                    // to k. For ["A","B",""] that keeps ["A","B"]. When every piece is empty,
                    // segments stays empty.
                    segments = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                    break;
                }
            }
        }
        int size = segments.size();
        FileDirItem folderEntry = null;
        for (int i2 = 0; i2 < size; i2++) {
            String str2 = (String) segments.get(i2);
            // The first segment is not appended, because currentPath already starts at the base.
            if (i2 > 0) {
                currentPath = currentPath + str2 + '/';
            }
            if (str2.length() != 0) {
                // Trailing slashes are trimmed and one is added, so currentPath ends in a single
                // '/'. Example: base "R" with ["A","B"] gives "R/" and then "R/B/", and the entry
                // ends up named "B".
                currentPath = StringsKt.trimEnd(currentPath, '/') + "/";
                folderEntry = new FileDirItem(currentPath, str2, true, 0, 0L, 0L);
            }
        }
        // If no segment is non-empty, no entry is built and a recycled row keeps its previous
        // text.
        if (folderEntry != null && textView != null) {
            textView.setText(folderEntry.name);
        }
        // A fresh listener replaces the one a recycled view had, and it resolves the path from
        // pathList when clicked.
        viewHolder2.itemView.setOnClickListener(new FolderClickListener(viewHolder2, arrayList));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_path, viewGroup, false);
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        // mContext is replaced by the parent's context on every creation, and each bind copies it
        // into the holder.
        this.mContext = context;
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new FolderViewHolder(inflate, this.listener);
    }

    public interface OnPathClickListener {

        void onPathClicked(String str, int i);
    }
}
