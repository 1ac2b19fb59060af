/*
 * Holds one listed app as three fields that the constructor sets once and plain getters read back;
 * nothing here checks them for null.
 */
package app.moreapps;

/**
 * One of the maker's other apps, as listed in assets/more_apps.json.
 */
public class MoreApp {
    public final String title;
    public final String iconUrl;
    public final String url;

    public MoreApp(String title, String iconUrl, String url) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }
}
