/*
 * Splits text into runs of ASCII digits or of non-digits. A caller can walk a string by calling
 * readChunk and advancing start by the length of each result.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public final class TextChunker {
    /**
     * Only '0' to '9' count. Other Unicode digits are treated as non-digits.
     */
    public final boolean isDigit(char c) {
        return '0' <= c && '9' >= c;
    }

    // Reads the run of digits or non-digits that begins at start, stopping before end.
    public final String readChunk(String text, int end, int start) {
        // start must be below end and the text length. The first char is always taken, so the
        // result is never empty. Example: "ab12c", start 2, end 5 reads '1', adds '2', stops at
        // 'c' and returns "12".
        StringBuilder sb = new StringBuilder();
        char charAt = text.charAt(start);
        sb.append(charAt);
        int index = start + 1;
        if (isDigit(charAt)) {
            while (index < end) {
                char next = text.charAt(index);
                if (!isDigit(next)) {
                    break;
                }
                sb.append(next);
                index++;
            }
        } else {
            while (index < end) {
                char next = text.charAt(index);
                if (isDigit(next)) {
                    break;
                }
                sb.append(next);
                index++;
            }
        }
        String chunk = sb.toString();
        Intrinsics.checkNotNullExpressionValue(chunk, "chunk.toString()");
        return chunk;
    }
}
