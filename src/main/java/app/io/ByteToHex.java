/*
 * Kotlin function object that formats one byte as two lowercase hex digits, shared through the
 * single INSTANCE.
 */
package app.io;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ByteToHex extends Lambda<CharSequence> implements Function1<Byte, CharSequence> {
    public static final ByteToHex INSTANCE = new ByteToHex();

    @Override
    public CharSequence invoke(Byte value) {
        // %x on a Byte uses its unsigned value, so -1 becomes "ff" and 10 becomes "0a", always two
        // characters.
        String hex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value.byteValue())}, 1));
        Intrinsics.checkNotNullExpressionValue(hex, "java.lang.String.format(this, *args)");
        return hex;
    }

    public ByteToHex() {
        super(1);
    }

}
