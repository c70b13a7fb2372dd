/*
 * Mutable value holder for a folder's id, name, icon resource, background drawable, text color and
 * click count, with value-style equality, hashing and text form over all six fields.
 */
package app.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a folder item.
 */
public final class FolderItem {
    public long ClickCount;
    public int folderId;
    public int folderIcon;
    public Drawable backgroundColor;
    public String folderName;
    public int textColor;

    /**
     * folderName and backgroundColor must be non-null, and the checks throw otherwise. Fields stay
     * public and mutable, so changing one while the item sits in a hash-based collection breaks
     * lookup.
     */
    public FolderItem(int folderId, String folderName, int folderIcon, Drawable backgroundColor, int textColor, long ClickCount) {
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderIcon = folderIcon;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.ClickCount = ClickCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FolderItem)) {
            return false;
        }
        FolderItem folderItem = (FolderItem) obj;
        // Every field takes part, ClickCount included, so two items for the same folder with
        // different click counts are unequal. backgroundColor is compared through its own equals.
        return this.folderId == folderItem.folderId && Intrinsics.areEqual(this.folderName, folderItem.folderName) && this.folderIcon == folderItem.folderIcon && Intrinsics.areEqual(this.backgroundColor, folderItem.backgroundColor) && this.textColor == folderItem.textColor && this.ClickCount == folderItem.ClickCount;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 scheme over the same fields in the same order as equals,
        // so equal items hash alike. A null name or drawable, possible through the public fields,
        // adds 0.
        int i = this.folderId * 31;
        String str = this.folderName;
        int i2 = 0;
        int hashCode = (((i + (str != null ? str.hashCode() : 0)) * 31) + this.folderIcon) * 31;
        Drawable drawable = this.backgroundColor;
        if (drawable != null) {
            i2 = drawable.hashCode();
        }
        // The long ClickCount folds its high and low 32 bits together with XOR, the same way
        // Long.hashCode does.
        return ((((hashCode + i2) * 31) + this.textColor) * 31) + ((int) (this.ClickCount ^ (this.ClickCount >>> 32)));
    }

    @Override
    public String toString() {
        return "FolderItem(id=" + this.folderId + ", folderName=" + this.folderName + ", folderIcon=" + this.folderIcon + ", " + "backgroundColor=" + this.backgroundColor + ", textColor=" + this.textColor + ", " + "ClickCount=" + this.ClickCount + ")";
    }
}
