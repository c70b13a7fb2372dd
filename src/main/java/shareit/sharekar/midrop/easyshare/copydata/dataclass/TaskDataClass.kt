/*
 * Describes one transfer task and lets Android Parcel carry it between components. writeToParcel
 * writes the fields in a fixed order and the Creator reads them back in that same order, so adding
 * or reordering a field means changing both sides together. Nullable Booleans and the Bitmap get
 * an int presence flag before their value. CREATOR is the static field the framework looks up to
 * rebuild instances.
 */
package shareit.sharekar.midrop.easyshare.copydata.dataclass

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class TaskDataClass(
    var name: String,
    var path: String?,
    var size: String,
    var isSent: Boolean?,
    var isCompleted: Boolean,
    var type: String?,
    var imageUri: Uri?,
    var icon: Bitmap?,
    var id: String,
    var progress: String?,
    var sentGroupId: String?,
    var sizeInBytes: Long,
    var isStarted: Boolean,
    var isFailed: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeString(size)
        // Nullable values are written as a presence flag followed by the value
        val isSent = isSent
        if (isSent != null) {
            parcel.writeInt(1)
            // Example: isSent=false writes 1 then 0, while null writes a single 0, so the reader
            // takes one or two ints depending on the flag.
            parcel.writeInt(if (isSent) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isCompleted) 1 else 0)
        parcel.writeString(type)
        // The Uri writes its own class information, and the Creator reads it back with this
        // class's loader.
        parcel.writeParcelable(imageUri, flags)
        val icon = icon
        if (icon != null) {
            parcel.writeInt(1)
            // The Bitmap writes its data inline with flags 0, whatever flags the caller passed.
            icon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        parcel.writeString(progress)
        parcel.writeString(sentGroupId)
        // Written as a raw long, apart from the size string.
        parcel.writeLong(sizeInBytes)
        parcel.writeInt(if (isStarted) 1 else 0)
        val isFailed = isFailed
        if (isFailed != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isFailed) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * 0 flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TaskDataClass> {
        override fun createFromParcel(parcel: Parcel): TaskDataClass {
            // Arguments follow constructor order, which matches the write order. For name, size
            // and id, `!!` throws NullPointerException if the parcel holds a null string.
            return TaskDataClass(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readParcelable(TaskDataClass::class.java.classLoader),
                if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        /**
         * Allocates a typed array for the framework when it unparcels arrays, with every slot
         * starting as null.
         */
        override fun newArray(size: Int): Array<TaskDataClass?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskDataClass> = Creator()
    }
}
