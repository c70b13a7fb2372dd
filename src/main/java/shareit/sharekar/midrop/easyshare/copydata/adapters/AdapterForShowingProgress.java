/*
 * Shows a list of files being sent or received, with a progress label, an icon and a background
 * that marks failure for each file, and on the receiving side opens a tapped file in another app.
 * The adapter owns the file list and two Boolean lists, isCompleted and isFailed. The constructor
 * fills both lists with one false per file, and each ProgressViewHolder reads all three lists by
 * its adapter position in bindItems. updateFilesPercentage sets the completion flag of each file
 * in the list to true and redraws the rows, which turns their labels from 0% to 100%. A tap turns
 * the file path into a content URI through FileProvider, using appIdForProvider as the authority,
 * and then starts a viewer chosen by the file's type, or the package installer for APK files.
 */
package shareit.sharekar.midrop.easyshare.copydata.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.simplemobiletools.filemanager.pro.models.FileMetaData;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import shareit.sharekar.midrop.easyshare.copydata.ImageViewKt;
import shareit.sharekar.midrop.easyshare.copydata.R;

/**
 * RecyclerView adapter whose rows come from fileList. The three lists are read index by index, so
 * row i uses fileList.get(i), isCompleted.get(i) and isFailed.get(i), and the flag lists must be
 * at least as long as fileList.
 */
public final class AdapterForShowingProgress extends RecyclerView.Adapter<AdapterForShowingProgress.ProgressViewHolder> {

    /**
     * Used to load background drawables, to show toasts and to start activities. Most paths run it
     * through Objects.requireNonNull, so a null context ends in a NullPointerException rather than
     * a silent skip.
     */
    private Context context;
    /**
     * Source of the rows. getItemCount and the constructor both require it to be non-null and
     * throw NullPointerException otherwise.
     */
    private ArrayList<FileMetaData> fileList;
    /**
     * One flag per file. true makes the row show "100%" and false makes it show "0%"; no value in
     * between is ever displayed.
     */
    private ArrayList<Boolean> isCompleted;
    /**
     * Gates tap handling: when false, the click listener returns without doing anything.
     */
    private boolean isReceiver;
    /**
     * One flag per file; true selects failed_item_background for that row. Nothing in this class
     * sets an entry to true, so callers change it through isFailed() or setFailed.
     */
    private ArrayList<Boolean> isFailed;

    /**
     * Authority passed to FileProvider.getUriForFile in each tap branch. It has to match a
     * provider authority declared by the app, otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    private String appIdForProvider = "shareit.sharekar.midrop.easyshare.copydata.provider";

    // Asks for the unknown-sources permission where needed, then opens the package installer.
    final void install(Context context, Uri uri) {
        // On Android O and later, when the app may not yet install packages, it first opens the
        // settings screen for that permission, addressed by "package:" plus the app's own package
        // name. The installer intent below is still started straight after, without waiting for
        // the user to return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse(String.format("package:%s", new Object[]{context.getPackageName()}))));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the URI is the FileProvider content URI built in the click
            // handler, so the receiving app needs the read grant added below.
            Intent installIntent = new Intent("android.intent.action.VIEW");
            // The installer cannot read the content URI without the read grant.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // CLEAR_TOP clears any activities that sit above an existing instance of the target
            // activity in the task.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            installIntent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
            installIntent.setData(uri);
            context.startActivity(installIntent);
        } else {
            // Before Android N the VIEW intent carries the APK MIME type, so the system routes it
            // to the package installer.
            Intent legacyInstallIntent = new Intent("android.intent.action.VIEW");
            legacyInstallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            legacyInstallIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(legacyInstallIntent);
        }
    }

    /**
     * Stores the arguments and builds isCompleted and isFailed with one false entry per file. For
     * example, 3 files give [false, false, false] in both lists, so every row starts at "0%" on
     * the normal background.
     */
    public AdapterForShowingProgress(ArrayList<FileMetaData> fileList, Context context, boolean isReceiver) {
        this.fileList = fileList;
        this.context = context;
        this.isReceiver = isReceiver;
        this.isCompleted = new ArrayList<>();
        ArrayList<FileMetaData> files = this.fileList;
        Integer failedSize = null;
        Integer completedSize = files != null ? Integer.valueOf(files.size()) : null;
        // A null fileList stops construction here with a NullPointerException.
        Objects.requireNonNull(completedSize);
        int completedCount = completedSize.intValue();
        // Sizes the completion flags to the file count, so bindItems can read them by position.
        for (int i = 0; i < completedCount; i++) {
            ArrayList<Boolean> completed = this.isCompleted;
            if (completed != null) {
                completed.add(Boolean.valueOf(false));
            }
        }
        this.isFailed = new ArrayList<>();
        ArrayList<FileMetaData> filesForFailed = this.fileList;
        if (filesForFailed != null) {
            failedSize = Integer.valueOf(filesForFailed.size());
        }
        // The failure flags are sized the same way, so both flag lists start with the same length
        // as fileList.
        Objects.requireNonNull(failedSize);
        int failedCount = failedSize.intValue();
        for (int i = 0; i < failedCount; i++) {
            ArrayList<Boolean> failed = this.isFailed;
            if (failed != null) {
                failed.add(Boolean.valueOf(false));
            }
        }
    }

    public final ArrayList<FileMetaData> getFileList() {
        return this.fileList;
    }

    /**
     * Replaces the list without resizing isCompleted or isFailed. A new list with more entries
     * than the flag lists makes bindItems and updateFilesPercentage index past the end of those
     * flag lists.
     */
    public final void setFileList(ArrayList<FileMetaData> fileList) {
        this.fileList = fileList;
    }

    public final boolean isReceiver() {
        return this.isReceiver;
    }

    public final void setReceiver(boolean isReceiver) {
        this.isReceiver = isReceiver;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final ArrayList<Boolean> isCompleted() {
        return this.isCompleted;
    }

    /**
     * The replacement list must hold at least one entry per file, because rows and
     * updateFilesPercentage read and write it by position.
     */
    public final void setCompleted(ArrayList<Boolean> isCompleted) {
        this.isCompleted = isCompleted;
    }

    public final ArrayList<Boolean> isFailed() {
        return this.isFailed;
    }

    /**
     * The replacement list must hold at least one entry per file, because bindItems reads it by
     * position before anything else.
     */
    public final void setFailed(ArrayList<Boolean> isFailed) {
        this.isFailed = isFailed;
    }

    public final String getAppIdForProvider() {
        return this.appIdForProvider;
    }

    /**
     * Changes the authority used by later taps. Rows that are already bound pick up the new value,
     * because the listener reads it at click time.
     */
    public final void setAppIdForProvider(String appIdForProvider) {
        this.appIdForProvider = appIdForProvider;
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from song_list. Passing false for attachToRoot leaves the attaching
        // of the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder holder, int position) {
        // The position argument is ignored. bindItems reads getAdapterPosition() itself and
        // indexes all three lists with that value.
        holder.bindItems();
    }

    @Override
    public int getItemCount() {
        ArrayList<FileMetaData> files = this.fileList;
        Integer size = files != null ? Integer.valueOf(files.size()) : null;
        // A null fileList makes this throw NullPointerException instead of reporting an empty
        // list.
        Objects.requireNonNull(size);
        return size.intValue();
    }

    /**
     * Marks all files complete in one step rather than one at a time. With 4 files, entries 0 to 3
     * of isCompleted become true, and the redraw then shows "100%" on all four rows. If
     * isCompleted is shorter than fileList, set throws IndexOutOfBoundsException.
     */
    public final void updateFilesPercentage() {
        ArrayList<FileMetaData> files = this.fileList;
        Integer size = files != null ? Integer.valueOf(files.size()) : null;
        Objects.requireNonNull(size);
        int count = size.intValue();
        for (int i = 0; i < count; i++) {
            ArrayList<Boolean> completed = this.isCompleted;
            if (completed != null) {
                completed.set(i, Boolean.valueOf(true));
            }
        }
        // A full refresh is used because any row's label may have changed.
        notifyDataSetChanged();
    }

    /**
     * Holds the name label, icon and progress label of one row, and reads the enclosing adapter's
     * lists each time it binds.
     */
    public final class ProgressViewHolder extends RecyclerView.ViewHolder {

        private TextView fileName;
        private ImageView image;
        private TextView textView;

        /**
         * The three child views are looked up once, when the row view is inflated, and then reused
         * across binds.
         */
        public ProgressViewHolder(View view) {
            super(view);
            this.fileName = view.findViewById(R.id.tv_received_song_name);
            this.image = view.findViewById(R.id.song_image);
            this.textView = view.findViewById(R.id.tv_progress);
        }

        public final TextView getFileName() {
            return this.fileName;
        }

        public final void setFileName(TextView textView) {
            this.fileName = textView;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final void setTextView(TextView textView) {
            this.textView = textView;
        }

        public final ImageView getImage() {
            return this.image;
        }

        public final void setImage(ImageView imageView) {
            this.image = imageView;
        }

        /**
         * Fills one row in a fixed order: the background from the failure flag, the label from the
         * completion flag, then the name, the icon and a click listener. The icon is chosen by the
         * file's type when a path is known, and only by the name's suffix otherwise.
         */
        public final void bindItems() {
            Boolean isPdf = null;
            Drawable drawable = null;
            FileMetaData metaData;

            ArrayList<Boolean> failedList = AdapterForShowingProgress.this.isFailed();
            // A null failure list or a null entry makes the requireNonNull below throw
            // NullPointerException.
            Boolean failed = failedList != null ? failedList.get(getAdapterPosition()) : null;
            Objects.requireNonNull(failed);
            if (failed.booleanValue()) {
                View view = this.itemView;
                Context context = AdapterForShowingProgress.this.getContext();
                Objects.requireNonNull(context);
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.failed_item_background));
            } else {
                View view = this.itemView;
                Context context = AdapterForShowingProgress.this.getContext();
                Objects.requireNonNull(context);
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_item_background));
            }
            ArrayList<Boolean> completedList = AdapterForShowingProgress.this.isCompleted();
            // Only two label states exist: "100%" when the flag is true and "0%" when it is false.
            Boolean completed = completedList != null ? completedList.get(getAdapterPosition()) : null;
            Objects.requireNonNull(completed);
            if (completed.booleanValue()) {
                this.textView.setText("100%");
            } else {
                this.textView.setText("0%");
            }
            // When fileList is null, the name, icon and click listener are left untouched, so a
            // recycled row keeps whatever the views showed from their previous bind.
            if (AdapterForShowingProgress.this.getFileList() != null) {
                ArrayList<FileMetaData> filesForName = AdapterForShowingProgress.this.getFileList();
                // Name, path and type are each fetched by a separate lookup at the same position,
                // reusing the metaData variable.
                String name = (filesForName == null || (metaData = filesForName.get(getAdapterPosition())) == null) ? null : metaData.name;
                ArrayList<FileMetaData> filesForPath = AdapterForShowingProgress.this.getFileList();
                String path = (filesForPath == null || (metaData = filesForPath.get(getAdapterPosition())) == null) ? null : metaData.path;
                ArrayList<FileMetaData> filesForType = AdapterForShowingProgress.this.getFileList();
                String type = (filesForType == null || (metaData = filesForType.get(getAdapterPosition())) == null) ? null : metaData.type;
                // A known path means the type field decides the icon.
                if (path != null) {
                    TextView fileNameView = this.fileName;
                    ArrayList<FileMetaData> filesForLabel = AdapterForShowingProgress.this.getFileList();
                    fileNameView.setText((filesForLabel == null || (metaData = filesForLabel.get(getAdapterPosition())) == null) ? null : metaData.name);
                    // A null type falls back to the generic placeholder.
                    if (type == null) {
                        this.image.setImageResource(R.drawable.placeholder);
                    } else if (type.equals("video") || type.equals("image")) {
                        ImageView imageView = this.image;
                        ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                        ImageViewKt.loadUriFromPath(imageView, (files == null || (metaData = files.get(getAdapterPosition())) == null) ? null : metaData.path);
                    } else if ("audio".equals(type)) {
                        ImageView imageView = this.image;
                        ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                        ImageViewKt.loadUriForAudio(imageView, (files == null || (metaData = files.get(getAdapterPosition())) == null) ? null : metaData.imageUri);
                    } else if ("apk".equals(type)) {
                        ImageView imageView = this.image;
                        ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                        if (!(files == null || (metaData = files.get(getAdapterPosition())) == null)) {
                            drawable = metaData.icon;
                        }
                        Objects.requireNonNull(drawable);
                        imageView.setImageDrawable(drawable);
                    } else {
                        // Other types are matched by name suffix: "report.pdf" gives ic_share_pdf,
                        // "cv.docx" gives ic_share_docx, "contacts.vcf" gives ic_file_vcf, and
                        // anything else gives the placeholder. A null name leaves isPdf null, and
                        // requireNonNull then throws.
                        if (name != null) {
                            isPdf = name.endsWith(".pdf");
                        }
                        Objects.requireNonNull(isPdf);
                        if (isPdf.booleanValue()) {
                            this.image.setImageResource(R.drawable.ic_share_pdf);
                        } else if (name.endsWith(".docx")) {
                            this.image.setImageResource(R.drawable.ic_share_docx);
                        } else if (name.endsWith(".vcf")) {
                            this.image.setImageResource(R.drawable.ic_file_vcf);
                        } else {
                            this.image.setImageResource(R.drawable.placeholder);
                        }
                    }
                } else {
                    // With no path, only the name suffix decides. .mp3, .m4a, .aac and .ogg share
                    // the music placeholder, and .vcf is not checked here, so "contacts.vcf" gets
                    // the generic placeholder in this branch.
                    this.fileName.setText(name);
                    if (name != null) {
                        isPdf = name.endsWith(".pdf");
                    }
                    Objects.requireNonNull(isPdf);
                    if (isPdf.booleanValue()) {
                        this.image.setImageResource(R.drawable.ic_share_pdf);
                    } else if (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".aac") || name.endsWith(".ogg")) {
                        this.image.setImageResource(R.drawable.ic_music_placeholder);
                    } else if (name.endsWith(".docx")) {
                        this.image.setImageResource(R.drawable.ic_share_docx);
                    } else {
                        this.image.setImageResource(R.drawable.placeholder);
                    }
                }
                // Each bind installs a new listener that replaces the previous one. The listener
                // reads getAdapterPosition() at click time, so it follows the row if it has moved
                // since binding.
                this.itemView.setOnClickListener(new View.OnClickListener() {

                    // Received files are opened through the FileProvider with the new-task and URI-grant flags (268435459).
                    @Override
                    public void onClick(View view) {
                        // Rows on the sending side ignore taps.
                        if (AdapterForShowingProgress.this.isReceiver()) {
                            String filePath = null;
                            FileMetaData item;
                            ArrayList<FileMetaData> fileList = AdapterForShowingProgress.this.getFileList();
                            String path = (fileList == null || (item = fileList.get(ProgressViewHolder.this.getAdapterPosition())) == null) ? null : item.path;
                            ArrayList<FileMetaData> typeList = AdapterForShowingProgress.this.getFileList();
                            String type = (typeList == null || (item = typeList.get(ProgressViewHolder.this.getAdapterPosition())) == null) ? null : item.type;
                            // An entry without a path does nothing on tap.
                            if (path != null) {
                                if (type != null) {
                                    // The surrounding null check matters because a switch on a
                                    // null String throws NullPointerException. A null type instead
                                    // falls through to the guessed-type block below.
                                    switch (type) {
                                        // APK files go to install with a content URI. Any
                                        // exception here is only logged under the tag "install",
                                        // with no toast.
                                        case "apk":
                                            try {
                                                Context context = AdapterForShowingProgress.this.getContext();
                                                Objects.requireNonNull(context);
                                                String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                                ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                                if (files != null) {
                                                    FileMetaData selected = files.get(ProgressViewHolder.this.getAdapterPosition());
                                                    if (selected != null) {
                                                        filePath = selected.path;
                                                    }
                                                }
                                                Objects.requireNonNull(filePath);
                                                // getUriForFile turns the path into a content URI
                                                // under the authority. It throws
                                                // IllegalArgumentException when the file is outside
                                                // the provider's configured roots, and that is
                                                // caught below.
                                                Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(filePath));
                                                AdapterForShowingProgress adapter = AdapterForShowingProgress.this;
                                                Context installContext = adapter.getContext();
                                                Objects.requireNonNull(installContext);
                                                adapter.install(installContext, uriForFile);
                                                return;
                                            } catch (Exception e) {
                                                Log.d("install", e.toString());
                                                return;
                                            }
                                        // PDF files open with the fixed "application/pdf" type.
                                        case "pdf":
                                            try {
                                                Context context = AdapterForShowingProgress.this.getContext();
                                                Objects.requireNonNull(context);
                                                String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                                ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                                if (files != null) {
                                                    FileMetaData selected = files.get(ProgressViewHolder.this.getAdapterPosition());
                                                    if (selected != null) {
                                                        filePath = selected.path;
                                                    }
                                                }
                                                Objects.requireNonNull(filePath);
                                                Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(filePath));
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                intent.setDataAndType(uriForFile, "application/pdf");
                                                intent.setFlags(268435459);
                                                // A null context at this point skips startActivity
                                                // silently, and the handler still returns.
                                                Context startContext = AdapterForShowingProgress.this.getContext();
                                                if (startContext != null) {
                                                    startContext.startActivity(intent);
                                                }
                                                return;
                                            } catch (Exception e) {
                                                Log.d("exception", e.toString());
                                                // Any failure in this block, not only a missing
                                                // viewer, shows this message.
                                                Toast.makeText(AdapterForShowingProgress.this.getContext(), "No apps found to open such a document", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        // Word documents follow the same steps as the PDF branch,
                                        // differing only in the MIME type.
                                        case "docx":
                                            try {
                                                Context context = AdapterForShowingProgress.this.getContext();
                                                Objects.requireNonNull(context);
                                                String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                                ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                                if (files != null) {
                                                    FileMetaData selected = files.get(ProgressViewHolder.this.getAdapterPosition());
                                                    if (selected != null) {
                                                        filePath = selected.path;
                                                    }
                                                }
                                                Objects.requireNonNull(filePath);
                                                Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(filePath));
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                // The docx case sends the Word document MIME type.
                                                intent.setDataAndType(uriForFile, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                                                intent.setFlags(268435459);
                                                Context startContext = AdapterForShowingProgress.this.getContext();
                                                if (startContext != null) {
                                                    startContext.startActivity(intent);
                                                }
                                                return;
                                            } catch (Exception e) {
                                                Log.d("exception", e.toString());
                                                Toast.makeText(AdapterForShowingProgress.this.getContext(), "No apps found to open such a document", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        // The audio, image and video branches have no try block,
                                        // so a failure in getUriForFile or startActivity, such as
                                        // ActivityNotFoundException, propagates out of onClick.
                                        case "audio": {
                                            Context context = AdapterForShowingProgress.this.getContext();
                                            Objects.requireNonNull(context);
                                            String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                            ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                            FileMetaData selected;
                                            String audioPath = (files == null || (selected = files.get(ProgressViewHolder.this.getAdapterPosition())) == null) ? null : selected.path;
                                            Objects.requireNonNull(audioPath);
                                            Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(audioPath));
                                            Intent intent = new Intent("android.intent.action.VIEW");
                                            String audioType = null;
                                            ArrayList<FileMetaData> typeFiles = AdapterForShowingProgress.this.getFileList();
                                            if (typeFiles != null) {
                                                FileMetaData typed = typeFiles.get(ProgressViewHolder.this.getAdapterPosition());
                                                if (typed != null) {
                                                    audioType = typed.type;
                                                }
                                            }
                                            intent.setDataAndType(uriForFile, audioType + "/*");
                                            intent.setFlags(268435459);
                                            Context startContext = AdapterForShowingProgress.this.getContext();
                                            if (startContext != null) {
                                                startContext.startActivity(intent);
                                            }
                                            return;
                                        }
                                        case "image": {
                                            Context context = AdapterForShowingProgress.this.getContext();
                                            Objects.requireNonNull(context);
                                            String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                            ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                            if (files != null) {
                                                FileMetaData selected = files.get(ProgressViewHolder.this.getAdapterPosition());
                                                if (selected != null) {
                                                    filePath = selected.path;
                                                }
                                            }
                                            Objects.requireNonNull(filePath);
                                            Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(filePath));
                                            Intent intent = new Intent("android.intent.action.VIEW");
                                            intent.setDataAndType(uriForFile, "image/*");
                                            intent.setFlags(268435459);
                                            Context startContext = AdapterForShowingProgress.this.getContext();
                                            if (startContext != null) {
                                                startContext.startActivity(intent);
                                            }
                                            return;
                                        }
                                        case "video": {
                                            Context context = AdapterForShowingProgress.this.getContext();
                                            Objects.requireNonNull(context);
                                            String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                            ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                            if (files != null) {
                                                FileMetaData selected = files.get(ProgressViewHolder.this.getAdapterPosition());
                                                if (selected != null) {
                                                    filePath = selected.path;
                                                }
                                            }
                                            Objects.requireNonNull(filePath);
                                            Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(filePath));
                                            Intent intent = new Intent("android.intent.action.VIEW");
                                            intent.setDataAndType(uriForFile, type + "/*");
                                            intent.setFlags(268435459);
                                            Context startContext = AdapterForShowingProgress.this.getContext();
                                            if (startContext != null) {
                                                startContext.startActivity(intent);
                                            }
                                            return;
                                        }
                                        // Types not listed above leave the switch and reach the
                                        // guessed-type block below, together with entries whose
                                        // type is null.
                                        default:
                                            break;
                                    }
                                }
                                // The MIME type is guessed from the file name. For example,
                                // "notes.txt" gives "text/plain". When nothing matches,
                                // guessContentTypeFromName returns null and any viewer may offer.
                                try {
                                    ArrayList<FileMetaData> nameFiles = AdapterForShowingProgress.this.getFileList();
                                    FileMetaData named;
                                    String name = (nameFiles == null || (named = nameFiles.get(ProgressViewHolder.this.getAdapterPosition())) == null) ? null : named.name;
                                    // A null name throws here. The catch below turns that into the
                                    // same toast as a missing viewer.
                                    Objects.requireNonNull(name);
                                    String guessedType = URLConnection.guessContentTypeFromName(name);
                                    Context context = AdapterForShowingProgress.this.getContext();
                                    Objects.requireNonNull(context);
                                    String authority = AdapterForShowingProgress.this.getAppIdForProvider();
                                    ArrayList<FileMetaData> files = AdapterForShowingProgress.this.getFileList();
                                    if (files != null) {
                                        FileMetaData selected = files.get(ProgressViewHolder.this.getAdapterPosition());
                                        if (selected != null) {
                                            filePath = selected.path;
                                        }
                                    }
                                    Objects.requireNonNull(filePath);
                                    Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(filePath));
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setDataAndType(uriForFile, guessedType != null ? guessedType : "*/*");
                                    intent.setFlags(268435459);
                                    Context startContext = AdapterForShowingProgress.this.getContext();
                                    if (startContext != null) {
                                        startContext.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Log.d("exception", e.toString());
                                    Toast.makeText(AdapterForShowingProgress.this.getContext(), "No apps found to open such a document", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
