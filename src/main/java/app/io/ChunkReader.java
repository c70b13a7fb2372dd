/*
 * Kotlin no-argument function that reads the next block of a file stream into a caller-owned
 * buffer. It returns the byte count, or null at end of stream, and the caller reads the data from
 * that same buffer after each call.
 */
package app.io;

import java.io.FileInputStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChunkReader extends Lambda<Integer> implements Function0<Integer> {
    public final FileInputStream stream;
    public final byte[] buffer;

    public ChunkReader(FileInputStream stream, byte[] buffer) {
        super(0);
        this.stream = stream;
        this.buffer = buffer;
    }

    @Override
    public Integer invoke() {
        try {
            // read may fill fewer bytes than buffer.length, so only the first returned count of
            // bytes is valid. It returns 0 only for an empty buffer.
            int read = this.stream.read(this.buffer);
            if (read != -1) {
                return Integer.valueOf(read);
            }
            return null;
        } catch (Throwable e) {
            // Any failure from read, IOException included, reaches the caller as it was thrown,
            // not wrapped.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
