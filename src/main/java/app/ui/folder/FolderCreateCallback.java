package app.ui.folder;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import java.util.Arrays;
import java.util.Objects;

import app.common.AppUtils;
import app.io.ConfigFactory;
import app.io.DocumentFiles;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class FolderCreateCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final CreateFolderDialog owner;
    public final String folderName;
    public final Function1 callback;
    public final AlertDialog dialog;

    @Override
    public Unit invoke(Boolean result) {
        if (result) {
            DocumentFile findDocument = DocumentFiles.findDocument(this.owner.activity, AppUtils.toDocumentUri(this.folderName));
            if (findDocument == null) {
                String string = this.owner.activity.getString(R.string.could_not_create_folder);
                Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str….could_not_create_folder)");
                String format = String.format(string, Arrays.copyOf(new Object[]{this.folderName}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                ConfigFactory.showMessage(this.owner.activity, format, 0, 2);
                this.callback.invoke(Boolean.FALSE);
            } else {
                // The same folderName string feeds both the document lookup above and, through
                // AppUtils.fileName, the name of the new directory.
                findDocument.createDirectory(AppUtils.fileName(this.folderName));
                CreateFolderDialog createFolderDialog = this.owner;
                AlertDialog alertDialog = this.dialog;
                // Throws if no owner was given, before the dialog is dismissed.
                Objects.requireNonNull(createFolderDialog);
                alertDialog.dismiss();
                this.callback.invoke(Boolean.TRUE);
            }
        }
        return Unit.INSTANCE;
    }

    public FolderCreateCallback(CreateFolderDialog createFolderDialog, String folderName, Function1 callback, AlertDialog alertDialog) {
        super(1);
        this.owner = createFolderDialog;
        this.folderName = folderName;
        this.callback = callback;
        this.dialog = alertDialog;
    }
}
