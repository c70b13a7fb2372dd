package app.files;

public final class MediaTypes {
    private MediaTypes() {
    }

    /** The mime type to open a file as: 0 by its own type (""), then text, image, audio, video, any. */
    public static String forMediaType(int mediaType) {
        switch (mediaType) {
            case 0:
                return "";
            case 1:
                return "text/*";
            case 2:
                return "image/*";
            case 3:
                return "audio/*";
            case 4:
                return "video/*";
            default:
                return "*/*";
        }
    }
}
