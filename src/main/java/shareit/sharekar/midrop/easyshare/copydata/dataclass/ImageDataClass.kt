/*
 * Holds one image entry: name, data path, content Uri and nullable checked flag.
 */
package shareit.sharekar.midrop.easyshare.copydata.dataclass

import android.net.Uri

data class ImageDataClass(
    var name: String?,
    var data: String?,
    var imageUri: Uri?,
    var isChecked: Boolean?
)
