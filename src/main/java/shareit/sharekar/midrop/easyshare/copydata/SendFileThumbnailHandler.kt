/*
 * Serves a small PNG preview for one entry of the shared task list, chosen by the last segment of
 * a GET request path. The handler looks up the entry whose id matches, builds a bitmap by file
 * type, and writes it as a 200 response with an exact length. After the reply it records the
 * entry's path as sent in the transferred-files database on an IO coroutine. When the matched
 * entry is the last in the list, it also refreshes the transfer fragment.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore.Video.Thumbnails
import android.util.Log
import android.util.Size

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

class SendFileThumbnailHandler(private val share: WebShare) : HttpHandler {
    override fun handle(exchange: HttpExchange?) {
        // A null exchange falls into the else branch, where the safe call does nothing; any other
        // method is closed with no response.
        when (exchange?.requestMethod) {
            "GET" -> {
                val requestUri = exchange.requestURI.toString()
                Log.d("requestUri", requestUri)
                val stringArray = requestUri.split("/")
                // The id is whatever follows the final slash, e.g. "/get/thumb/abc" splits into
                // ["", "get", "thumb", "abc"] and gives "abc".
                val fileId = stringArray[stringArray.size - 1]
                var fileIndex = -1
                // A null list counts as size 0 and skips the loop; the break keeps the first
                // match, so a duplicate id always resolves to the earlier entry.
                for (i in 0 until (share.taskList?.size ?: 0)) {
                    if (share.taskList?.get(i)?.id!! == fileId) {
                        fileIndex = i
                        break
                    }
                }
                // An unknown id closes the exchange without sending any headers.
                if (fileIndex > -1) {
                    val icon = when (share.taskList?.get(fileIndex)?.type) {
                        "apk" -> {
                            share.taskList?.get(fileIndex)?.icon
                        }
                        "image" -> {
                            val path = share.taskList?.get(fileIndex)?.path!!
                            // The whole image is decoded first and then scaled and cropped to a 70
                            // by 70 bitmap.
                            ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(path),
                                70,
                                70
                            )
                        }
                        "video" -> {
                            val path = share.taskList?.get(fileIndex)?.path!!
                            // From API 29 the File and Size overload is used, which throws
                            // IOException, mapped here to a null icon; older versions use the
                            // path-based micro-kind thumbnail.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val mSize = Size(70, 70)
                                try {
                                    ThumbnailUtils.createVideoThumbnail(
                                        File(path),
                                        mSize,
                                        CancellationSignal()
                                    )
                                } catch (e: IOException) {
                                    null
                                }
                            } else {
                                ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND)
                            }
                        }
                        "audio" -> {
                            share.getBitmapFromVectorDrawable(R.drawable.ic_music_placeholder)
                        }
                        "docx" -> {
                            share.getBitmapFromVectorDrawable(R.drawable.ic_share_docx)
                        }
                        "pdf" -> {
                            share.getBitmapFromVectorDrawable(R.drawable.ic_share_pdf)
                        }
                        "vcf" -> {
                            share.getBitmapFromVectorDrawable(R.drawable.ic_file_vcf)
                        }
                        else -> {
                            share.getBitmapFromVectorDrawable(R.drawable.placeholder)
                        }
                    }
                    val outputStream = ByteArrayOutputStream()
                    // A null icon leaves the stream empty, so bytes has length 0; PNG is lossless,
                    // so the quality argument 0 has no effect.
                    icon?.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
                    val bytes = outputStream.toByteArray()
                    val length = bytes.size.toLong()
                    // With HttpExchange a length of 0 selects chunked encoding, so an empty icon
                    // still yields a 200 with an empty body.
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, length)
                    val streamWriter = exchange.responseBody
                    streamWriter.write(bytes, 0, bytes.size)
                    streamWriter.flush()
                    streamWriter.close()
                    // After the last item, detach and re-attach the transfer fragment
                    if (fileIndex == share.taskList?.size!! - 1) {
                        // A detach followed by an attach makes the fragment manager destroy and
                        // recreate the fragment's view.
                        share.supportFragmentManager.beginTransaction()
                            .detach(share.fileTransferFragment!!).commit()
                        share.supportFragmentManager.beginTransaction()
                            .attach(share.fileTransferFragment!!).commit()
                    }
                    // This runs only after the response is closed, so the database work never
                    // delays the client.
                    share.launch {
                        withContext(Dispatchers.IO) {
                            val db = TransferredFilesDatabase.getInstance(share)
                            when {
                                // The path is the key: a new path is inserted as sent and not
                                // received, while a known path only has its sent flag set to true.
                                !db.transferredFilesDao.isExists(share.taskList?.get(fileIndex)?.path!!)!! -> {
                                    db.transferredFilesDao.insert(
                                        TransferredFiles(
                                            share.taskList?.get(fileIndex)?.path!!,
                                            share.taskList?.get(fileIndex)?.name!!,
                                            isReceived = false,
                                            isSent = true
                                        )
                                    )
                                }
                                else -> {
                                    db.transferredFilesDao.updateSentFlag(
                                        share.taskList?.get(fileIndex)?.path!!,
                                        true
                                    )
                                }
                            }
                        }
                    }
                } else exchange.close()
            }
            else -> exchange?.close()
        }
    }
}
