package inno.browser.bean;

/**
 * A site on the home grid. An iconRes of 0 shows the name in place of an icon.
 */
public class SiteItem {
    public String name;
    public int iconRes;
    public String url;

    public SiteItem(String name, int iconRes, String url) {
        this.name = name;
        this.iconRes = iconRes;
        this.url = url;
    }
}
