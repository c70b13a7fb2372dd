/*
 * Mutable record of a file's path, name, image Uri, icon and type string that can be passed
 * through a Parcel. writeToParcel writes path, name, Uri, icon bitmap and type in that order, and
 * FileMetaDataCreator reads them back in the same order, wrapping any bitmap in a new
 * BitmapDrawable. equals and hashCode both cover all five fields.
 */
package com.simplemobiletools.filemanager.pro.models;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class FileMetaData implements Parcelable {
    /**
     * Android needs this exact public static name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<FileMetaData> CREATOR = new FileMetaDataCreator();

    /**
     * The fields are public and not final, so any holder may change them; a change also changes
     * hashCode, which matters while an instance sits in a hash-based collection.
     */
    public String path;
    public String name;
    public Uri imageUri;
    public Drawable icon;
    public String type;

    public FileMetaData(String path, String name, Uri imageUri, Drawable icon, String type) {
        this.path = path;
        this.name = name;
        this.imageUri = imageUri;
        this.icon = icon;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeParcelable(this.imageUri, flags);
        // A Drawable cannot go through a Parcel; a bitmap icon goes as its Bitmap, others as null.
        dest.writeParcelable(this.icon instanceof BitmapDrawable ? ((BitmapDrawable) this.icon).getBitmap() : null, flags);
        dest.writeString(this.type);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FileMetaData) {
                FileMetaData data = (FileMetaData) other;
                // All five fields use null-safe comparison; the icon is compared through the
                // Drawable's own equals.
                if (Intrinsics.areEqual(this.path, data.path) && Intrinsics.areEqual(this.name, data.name) && Intrinsics.areEqual(this.imageUri, data.imageUri) && Intrinsics.areEqual(this.icon, data.icon) && Intrinsics.areEqual(this.type, data.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int pathHash = this.path != null ? this.path.hashCode() : 0;
        // A path of "a" (hash 97) with a null name gives 97*31+0 = 3007 before the Uri is mixed
        // in.
        int result = pathHash * 31 + (this.name != null ? this.name.hashCode() : 0);
        Uri uri = this.imageUri;
        result = result * 31 + (uri != null ? uri.hashCode() : 0);
        Drawable drawable = this.icon;
        result = result * 31 + (drawable != null ? drawable.hashCode() : 0);
        String fileType = this.type;
        result = result * 31 + (fileType != null ? fileType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FileMetaData(path=" + this.path + ", name=" + this.name + ", imageUri=" + this.imageUri + ", icon=" + this.icon + ", type=" + this.type + ")";
    }

    public static final class FileMetaDataCreator implements Creator<FileMetaData> {
        @Override
        public FileMetaData createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Java evaluates the arguments left to right, which keeps the reads in the same order
            // as writeToParcel: path, name, Uri, bitmap, type.
            return new FileMetaData(in.readString(), in.readString(), (Uri) in.readParcelable(FileMetaData.class.getClassLoader()), toIcon((Bitmap) in.readParcelable(Bitmap.class.getClassLoader())), in.readString());
        }

        private static Drawable toIcon(Bitmap bitmap) {
            // A null bitmap, as written for icons that are not BitmapDrawables, yields a null
            // icon; otherwise the bitmap is wrapped with the system Resources object rather than
            // an app's own.
            return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
        }

        @Override
        public FileMetaData[] newArray(int size) {
            // Returns an array of nulls of the requested length for Parcel array reading.
            return new FileMetaData[size];
        }
    }
}
