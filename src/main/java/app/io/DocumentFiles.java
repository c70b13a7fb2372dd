package app.io;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public final class DocumentFiles {
    private DocumentFiles() {
    }

    /** The document of a folder on the SD card, through the tree granted for it; null without one. */
    public static DocumentFile findDocument(Context context, String path) {
        String treeUri = ConfigFactory.getConfig(context).getTreeUri();
        String sdCard = ContextHelpers.getSDCardPath(context);
        if (treeUri.isEmpty() || sdCard.isEmpty() || !path.startsWith(sdCard)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        for (String part : path.substring(sdCard.length()).split("/")) {
            if (!part.isEmpty() && document != null) {
                document = document.findFile(part);
            }
        }
        return document;
    }
}
