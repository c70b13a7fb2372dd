/*
 * Serves a thumbnail for each received file over the local HTTP server and, as a side effect,
 * records that file as received. The last path segment of the request is matched against
 * share.receiveList, and the entry's type chooses where the bitmap comes from. Any miss falls back
 * to the placeholder drawable before the PNG bytes are written out. Only after the body is closed
 * does the handler refresh the transfer fragment, and only for the last list entry. It then hands
 * the database upsert to a coroutine on the IO dispatcher. Every step reads the same shared
 * receiveList, by index, at different times.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import androidx.core.content.res.ResourcesCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase
import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite

/**
 * Answers a GET with a 70x70 PNG for the receiveList entry whose id matches the last "/" segment
 * of exchange.requestURI.
 */
class ThumbnailHttpHandler(private val share: WebShare) : HttpHandler {
    @Throws(IOException::class)
    override fun handle(exchange: HttpExchange?) {
        // Any other method, and a null exchange, is ignored.
        when (exchange?.requestMethod) {
            "GET" -> {
                val requestUri = exchange.requestURI.toString()
                Log.d("requestUri", requestUri)
                val segments: List<String> = requestUri.split("/")

                // The id is whatever follows the final slash, so "/thumb/42" splits into "",
                // "thumb", "42" and gives "42"; a trailing slash gives an empty id.
                val fileId = segments[segments.size - 1]
                // Stays -1 when no id matches, and then the exchange is closed with nothing written back.
                var fileIndex = -1
                // This is a linear scan; the !! throws if receiveList is null, and with duplicate
                // ids the break keeps the first match.
                for (i in 0 until share.receiveList?.size!!) {
                    if (share.receiveList?.get(i)?.id!! == fileId) {
                        fileIndex = i
                        break
                    }
                }

                var bitmap: Bitmap? = null

                // Only a matched entry gets a response; an unmatched id ends in exchange.close()
                // with no headers sent.
                if (fileIndex > -1) {
                    // A type outside these seven, like a null type, leaves bitmap null for the
                    // placeholder below.
                    when (share.receiveList?.get(fileIndex)?.type) {
                        "pdf" -> {
                            bitmap = share.getBitmapFromVectorDrawable(R.drawable.ic_share_pdf)
                        }
                        "apk" -> {
                            // A null icon also ends at the placeholder.
                            bitmap = share.receiveList?.get(fileIndex)?.icon
                        }
                        "docx" -> {
                            bitmap = share.getBitmapFromVectorDrawable(R.drawable.ic_share_docx)
                        }
                        "vcf" -> {
                            bitmap = share.getBitmapFromVectorDrawable(R.drawable.ic_file_vcf)
                        }
                        "video" -> {
                            val path = share.receiveList?.get(fileIndex)?.path!!
                            // API 29 added the File and Size overload, which throws where the path
                            // and kind variant of older releases returns null.
                            bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Thumbnail errors surface here as IOException and are turned into
                                // null, so the placeholder is used.
                                try {
                                    ThumbnailUtils.createVideoThumbnail(
                                        File(path),
                                        Size(70, 70),
                                        CancellationSignal()
                                    )
                                } catch (e: IOException) {
                                    null
                                }
                            } else {
                                ThumbnailUtils.createVideoThumbnail(
                                    path,
                                    MediaStore.Video.Thumbnails.MICRO_KIND
                                )
                            }
                        }
                        "audio" -> {
                            bitmap = share.getBitmapFromVectorDrawable(R.drawable.ic_music_placeholder)
                        }
                        "image" -> {
                            val path = share.receiveList?.get(fileIndex)?.path!!
                            bitmap = BitmapFactory.decodeFile(path)
                            // decodeFile returns null for an unreadable file, and extractThumbnail
                            // then returns null too, so the placeholder covers it; otherwise the
                            // image is center-cropped and scaled to exactly 70x70.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 70, 70)
                        }
                    }

                    if (bitmap == null) {
                        val drawable =
                            ResourcesCompat.getDrawable(share.resources, R.drawable.placeholder, null)
                        // A non-bitmap drawable is drawn onto a new bitmap of its intrinsic size.
                        bitmap = MainInvite.drawableToBitmap(drawable!!)
                    }

                    val bos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument 0 is ignored.
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 0, bos)
                    val bArray = bos.toByteArray()
                    // A length of 0 makes the server use chunked encoding instead of a fixed
                    // Content-Length.
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0)
                    val os = exchange.responseBody
                    os.write(bArray, 0, bArray.size)
                    os.flush()
                    os.close()

                    // Detaching and reattaching in two committed transactions makes the fragment
                    // rebuild its view; fileTransferFragment must be non-null or the !! throws.
                    if (fileIndex == share.receiveList?.size!! - 1) {
                        //Thumbnail of the last received file served: refresh the transfer fragment.
                        var detachTransaction = share.supportFragmentManager.beginTransaction()
                        detachTransaction.detach(share.fileTransferFragment!!)
                        detachTransaction.commit()

                        var attachTransaction = share.supportFragmentManager.beginTransaction()
                        attachTransaction.attach(share.fileTransferFragment!!)
                        attachTransaction.commit()

                        share.fileTransferFragment?.selectReceivedTab()
                    }

                    // The DAO calls run off the caller's thread; receiveList is read again inside,
                    // so it must still hold the entry at fileIndex when the coroutine runs.
                    share.launch {
                        withContext(Dispatchers.IO) {
                            val exists = TransferredFilesDatabase.getInstance(share)
                                .transferredFilesDao.isExists(share.receiveList?.get(fileIndex)?.path!!)!!
                            // This is an upsert by path: a new path is inserted with the received
                            // flag true, and an existing one only has that flag set.
                            if (!exists) {
                                val transferredFiles = TransferredFiles(
                                    share.receiveList?.get(fileIndex)?.path!!,
                                    share.receiveList?.get(fileIndex)?.name!!,
                                    true,
                                    false
                                )
                                TransferredFilesDatabase.getInstance(share)
                                    .transferredFilesDao.insert(transferredFiles)
                            } else {
                                TransferredFilesDatabase.getInstance(share)
                                    .transferredFilesDao.updateReceiveFlag(
                                        share.receiveList?.get(fileIndex)?.path!!,
                                        true
                                    )
                            }
                        }
                    }
                } else exchange.close()
            }
            "POST" ->{}
        }
    }
}
