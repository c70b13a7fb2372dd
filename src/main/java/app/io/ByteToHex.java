package app.io;

import java.util.Arrays;

import p.i.a.l;
import p.i.b.j;
import p.i.b.k_2;

public final class ByteToHex extends k_2 implements l<Byte, CharSequence> {
    public static final ByteToHex INSTANCE = new ByteToHex();

    @Override
    public CharSequence invoke(Byte value) {
        // Formats one byte as two lowercase hex digits; a negative byte such as -1 gives "ff".
        String hex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value.byteValue())}, 1));
        j.d(hex, "java.lang.String.format(this, *args)");
        return hex;
    }

    public ByteToHex() {
        super(1);
    }

}
