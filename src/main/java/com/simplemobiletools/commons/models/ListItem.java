/*
 * Immutable file-list entry that extends FileDirItem with a section-title flag and an audio
 * artwork Uri, and can be passed between Android components through a Parcel. writeToParcel writes
 * eight values in a fixed order, and ListItemCreator.createFromParcel reads them back in that same
 * order to rebuild an equal item, so the two methods must change together. equals and hashCode
 * both cover all eight fields, so equal items hash alike.
 */
package com.simplemobiletools.commons.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.FileDirItem;
import kotlin.jvm.internal.Intrinsics;

public final class ListItem extends FileDirItem implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild ListItem objects from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ListItem> CREATOR = new ListItemCreator();

    /**
     * These keep copies of the constructor arguments also handed to the superclass; parceling,
     * equality, hashing and toString read only these copies.
     */
    public final String mPath;
    public final String mName;
    public final boolean mIsDirectory;
    public final int mChildren;
    public final long mSize;
    public final long mModified;

    /**
     * Marks an entry that acts as a section header in a list; it takes part in equality and
     * hashing like the file fields.
     */
    public final boolean isSectionTitle;
    public final Uri audioImageUri;

    public ListItem(String path, String name, boolean isDirectory, int children, long size, long modified, boolean isSectionTitle, Uri audioImageUri) {
        super(path, name, isDirectory, children, size, modified);
        this.mPath = path;
        this.mName = name;
        this.mIsDirectory = isDirectory;
        this.mChildren = children;
        this.mSize = size;
        this.mModified = modified;
        this.isSectionTitle = isSectionTitle;
        this.audioImageUri = audioImageUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Throws at once when dest is null, before anything is written.
        Intrinsics.checkNotNullParameter(dest, "parcel");
        dest.writeString(this.mPath);
        dest.writeString(this.mName);
        // Booleans travel as the ints 1 or 0, and the reader turns any non-zero int back into
        // true.
        dest.writeInt(this.mIsDirectory ? 1 : 0);
        dest.writeInt(this.mChildren);
        dest.writeLong(this.mSize);
        dest.writeLong(this.mModified);
        dest.writeInt(this.isSectionTitle ? 1 : 0);
        // A null Uri is written as a null marker and comes back as null.
        dest.writeParcelable(this.audioImageUri, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ListItem) {
                ListItem item = (ListItem) other;
                // The strings and the Uri go through null-safe equality, so two null paths count
                // as equal; the primitive fields compare directly.
                if (Intrinsics.areEqual(this.mPath, item.mPath) && Intrinsics.areEqual(this.mName, item.mName) && this.mIsDirectory == item.mIsDirectory && this.mChildren == item.mChildren && this.mSize == item.mSize && this.mModified == item.mModified && this.isSectionTitle == item.isSectionTitle && Intrinsics.areEqual(this.audioImageUri, item.audioImageUri)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null strings and a null Uri each contribute 0 to the hash.
        int fieldHash = this.mPath != null ? this.mPath.hashCode() : 0;
        int result = fieldHash * 31 + (this.mName != null ? this.mName.hashCode() : 0);
        boolean isDirectory = this.mIsDirectory;
        int sectionTitleBit = 1;
        int directoryBit;
        if (!isDirectory) {
            directoryBit = 0;
        } else {
            directoryBit = 1;
        }

        // With path and name both null, a directory with 2 children gives (0*31+1)*31+2 = 33 at
        // this point.
        result = (result * 31 + directoryBit) * 31 + this.mChildren;
        long size = this.mSize;
        long modified = this.mModified;
        boolean sectionTitle = this.isSectionTitle;
        if (!sectionTitle) {
            sectionTitleBit = 0;
        }

        // Each long is folded to an int by XORing its high 32 bits into its low ones, so a size of
        // 5 stays 5; the trailing *31 makes room for the Uri hash added next.
        result = (((result * 31 + (int)(size ^ size >>> 32)) * 31 + (int)(modified ^ modified >>> 32)) * 31 + sectionTitleBit) * 31;
        fieldHash = this.audioImageUri != null ? this.audioImageUri.hashCode() : 0;
        result += fieldHash;
        return result;
    }

    @Override
    public String toString() {
        return "ListItem(mPath=" + this.mPath + ", mName=" + this.mName + ", mIsDirectory=" + this.mIsDirectory + ", mChildren=" + this.mChildren + ", mSize=" + this.mSize + ", mModified=" + this.mModified + ", isSectionTitle=" + this.isSectionTitle + ", audioImageUri=" + this.audioImageUri + ")";
    }

    public static final class ListItemCreator implements Parcelable.Creator<ListItem> {
        @Override
        public ListItem createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            String path = in.readString();
            String name = in.readString();
            boolean isDirectory = in.readInt() != 0;
            int children = in.readInt();
            long size = in.readLong();
            long modified = in.readLong();
            boolean isSectionTitle = in.readInt() != 0;
            // Reads with this class's loader so the Uri class can be resolved; the reads above
            // mirror the write order in writeToParcel exactly.
            Uri audioImageUri = in.readParcelable(ListItem.class.getClassLoader());
            return new ListItem(path, name, isDirectory, children, size, modified, isSectionTitle, audioImageUri);
        }

        @Override
        public ListItem[] newArray(int size) {
            // Returns an array of nulls of the requested length for Parcel array reading.
            return new ListItem[size];
        }
    }
}
