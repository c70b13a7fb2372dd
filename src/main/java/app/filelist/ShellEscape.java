package app.filelist;

/**
 * Escapes text so that it can be placed inside a double-quoted shell argument.
 */
final class ShellEscape {
    private ShellEscape() {
    }

    /**
     * Backslashes are escaped first; otherwise the backslashes added for quotes, $ and ` would be
     * doubled. a"b becomes a\"b. null returns null.
     */
    static String escape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("$", "\\$")
                .replace("`", "\\`");
    }
}
