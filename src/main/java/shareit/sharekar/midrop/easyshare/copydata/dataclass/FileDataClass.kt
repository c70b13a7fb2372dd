/*
 * Holds one file entry for a selectable list: name, path, icon, size, checked flag.
 */
package shareit.sharekar.midrop.easyshare.copydata.dataclass

import android.graphics.drawable.Drawable

data class FileDataClass(
    var name: String,
    var path: String?,
    var icon: Drawable?,
    var isChecked: Boolean,
    var size: String?
)
