package shareit.sharekar.midrop.easyshare.copydata

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView

/**
 * Shows the picture at a file path, scaled down to about the size of a list thumbnail; for a video
 * its frame. Anything that does not decode shows the placeholder.
 */
fun ImageView.loadUriFromPath(path: String?) {
    val bitmap = path?.let { decodeThumbnail(it) }
    if (bitmap != null) setImageBitmap(bitmap) else setImageResource(R.drawable.placeholder)
}

/**
 * Shows the album art behind a MediaStore album-art Uri, or the music placeholder.
 */
fun ImageView.loadUriForAudio(uri: Uri?) {
    val art = try {
        uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
    } catch (e: Exception) {
        null
    }
    if (art != null) setImageBitmap(art) else setImageResource(R.drawable.ic_music_placeholder)
}

private fun decodeThumbnail(path: String): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    if (bounds.outWidth <= 0) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
    }
    var sample = 1
    while (bounds.outWidth / (sample * 2) >= 256 && bounds.outHeight / (sample * 2) >= 256) sample *= 2
    return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
}
