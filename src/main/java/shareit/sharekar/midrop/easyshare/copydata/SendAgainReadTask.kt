/*
 * Reads one chunk of the file into the buffer and stores the byte count, or -1 at end of stream,
 * in the shared counter.
 */
package shareit.sharekar.midrop.easyshare.copydata

import java.io.FileInputStream
import kotlin.jvm.internal.Ref

class SendAgainReadTask(
    private val counter: Ref.IntRef,
    private val inputStream: FileInputStream,
    private val buffer: ByteArray
) : Function0<Int> {
    override fun invoke(): Int {
        counter.element = inputStream.read(buffer, 0, buffer.size)
        return counter.element
    }
}
