/*
 * Checks that Utility.format shows a byte count in its largest unit with at most the given
 * decimals, and that timeConversionInMinSec shows milliseconds as mm:ss.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sizes and durations the lists and the progress labels show. */
public class UtilityTest {
    @Test
    public void formatsBytesInTheLargestUnitAndDurationsAsMinutesAndSeconds() {
        assertEquals("0B", Utility.INSTANCE.format(0L, 2));
        assertEquals("1023B", Utility.INSTANCE.format(1023L, 2));
        assertEquals("1.5KB", Utility.INSTANCE.format(1536L, 2));
        assertEquals("1MB", Utility.INSTANCE.format(1048576L, 1));
        assertEquals("2.25GB", Utility.INSTANCE.format(2.25 * 1024 * 1024 * 1024, 2));
        // 1.25 MB plus 4096 bytes is 1314816 bytes, about 1.254 MB, which rounds to one decimal as
        // 1.3MB.
        assertEquals("1.3MB", Utility.INSTANCE.format(1.25 * 1024 * 1024 + 4096, 1));
        assertEquals("01:01", Utility.INSTANCE.timeConversionInMinSec(61000));
        // 4500000 ms is 75 minutes and stays as minutes with no hour part; 999 ms truncates to
        // 00:00.
        assertEquals("75:00", Utility.INSTANCE.timeConversionInMinSec(4500000));
        assertEquals("00:00", Utility.INSTANCE.timeConversionInMinSec(999));
    }
}
