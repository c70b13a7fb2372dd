package shareit.sharekar.midrop.easyshare.copydata

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Sizes and durations as the lists show them.
 */
object Utility {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * A byte count in the largest unit of 1024 that keeps it at 1 or more, with at most `digits`
     * decimals and no space: 0 gives "0B", 1536 with 2 digits gives "1.5KB".
     */
    fun format(bytes: Double, digits: Int): String {
        var value = bytes
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        val pattern = if (digits > 0) "0." + "#".repeat(digits) else "0"
        return DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).format(value) + units[unit]
    }

    fun format(bytes: Long, digits: Int): String = format(bytes.toDouble(), digits)

    /**
     * Milliseconds as "mm:ss" (minutes are not folded into hours), so anything under a second
     * reads "00:00".
     */
    fun timeConversionInMinSec(millis: Int): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
