/*
 * Mutable record for one song: name, duration, size, data string, artwork Uri and a nullable
 * checked flag.
 */
package shareit.sharekar.midrop.easyshare.copydata.dataclass

import android.net.Uri

data class SongDataClass(

    var name: String?,
    var durationinMinSec: String?,
    var size: String?,
    var data: String?,
    var imageUri: Uri?,
    var isChecked: Boolean?
)
