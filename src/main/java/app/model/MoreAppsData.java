package app.model;

/**
 * One promoted app of the more-apps list: its name, its picture (a drawable id) and a line about
 * it.
 */
public final class MoreAppsData {
    public final String appName;
    public final int appImage;
    public final String description;

    public MoreAppsData(String name, int drawable, String description) {
        this.appName = name;
        this.appImage = drawable;
        this.description = description;
    }
}
