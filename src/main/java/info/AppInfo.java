/*
 * Holds one app's package name, set once. AppConfig builds one of these per entry in its string
 * array.
 */
package info;

/**
 * One of the maker's apps that the ads button can open, from res/values/config.xml.
 */
public class AppInfo {
    public final String packageName;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
