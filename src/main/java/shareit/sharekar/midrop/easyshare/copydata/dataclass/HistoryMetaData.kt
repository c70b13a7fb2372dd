/*
 * Holds one history entry's path, name, image, icon, type, size, selection flag and last-modified
 * time, all nullable.
 */
package shareit.sharekar.midrop.easyshare.copydata.dataclass

import android.graphics.drawable.Drawable

data class HistoryMetaData(
    var path: String?,
    var name: String?,
    var imageUri: String?,
    var icon: Drawable?,
    var type: String?,
    var size: String?,
    var isChecked: Boolean?,
    var lastModified: Long?
)
