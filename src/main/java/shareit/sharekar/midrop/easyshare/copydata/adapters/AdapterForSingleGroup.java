/*
 * Adapts a list of TaskDataClass transfers to rows. Each bind writes the name and a progress label
 * and picks the failure background or the normal one from the failure flag. It then chooses the
 * thumbnail from a ready icon, the file type, or a placeholder. The list can be swapped in place,
 * and each holder exposes its label so other code can rewrite it between binds.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.ImageViewKt;
import shareit.sharekar.midrop.easyshare.copydata.R;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass;

/**
 * The tasks of one PC transfer direction (isSent: files the phone offers, else files it
 * receives), one song_list row each with its thumbnail and "progress/size".
 */
public final class AdapterForSingleGroup extends RecyclerView.Adapter<AdapterForSingleGroup.SingleGroupViewHolder> {
    private ArrayList<TaskDataClass> fileList;
    private final Context context;

    public AdapterForSingleGroup(ArrayList<TaskDataClass> fileList, Context context, boolean isSent) {
        this.fileList = fileList;
        this.context = context;
    }

    /**
     * Swaps the reference only; the caller must notify the adapter before the rows show the new
     * list.
     */
    public final void setFileList(ArrayList<TaskDataClass> fileList) {
        this.fileList = fileList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return fileList != null ? fileList.size() : 0;
    }

    @Override
    public SingleGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SingleGroupViewHolder holder, int position) {
        TaskDataClass task = fileList.get(position);
        holder.name.setText(task.getName());
        // A completed task shows its size on both sides, whatever progress last held, so it never
        // reads as partly done.
        holder.size.setText((task.isCompleted() ? task.getSize() : task.getProgress()) + "/" + task.getSize());
        holder.itemView.setBackground(ContextCompat.getDrawable(context,
                Boolean.TRUE.equals(task.isFailed()) ? R.drawable.failed_item_background : R.drawable.oval_item_background));
        String type = task.getType();
        // A ready icon bitmap wins over the type. The type strings are matched exactly, so any
        // other value, or null, gets the generic placeholder.
        if (task.getIcon() != null) {
            holder.image.setImageBitmap(task.getIcon());
        } else if ("image".equals(type) || "video".equals(type)) {
            ImageViewKt.loadUriFromPath(holder.image, task.getPath());
        } else if ("audio".equals(type)) {
            ImageViewKt.loadUriForAudio(holder.image, task.getImageUri());
        } else if ("pdf".equals(type)) {
            holder.image.setImageResource(R.drawable.ic_share_pdf);
        } else if ("docx".equals(type)) {
            holder.image.setImageResource(R.drawable.ic_share_docx);
        } else {
            holder.image.setImageResource(R.drawable.placeholder);
        }
    }

    public final class SingleGroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView image;
        private final TextView size;

        /**
         * The ids come from the song_list layout inflated in onCreateViewHolder.
         */
        public SingleGroupViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_received_song_name);
            image = itemView.findViewById(R.id.song_image);
            size = itemView.findViewById(R.id.tv_progress);
        }

        /**
         * The "progress/size" label, which the transfer loops rewrite while bytes move.
         */
        public final TextView getSize() {
            return size;
        }
    }
}
