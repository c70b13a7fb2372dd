package app;

public final class Utils {
    private Utils() {
    }

    /** Whether the text is a whole number. */
    public static boolean isNumeric(String text) {
        return text.matches("-?\\d+");
    }
}
