package inno.browser.bean;

/**
 * A search engine: its icon, its name and the URL a search word is appended to.
 */
public class ToolItem {
    public int iconRes;
    public String name;
    public String url;

    public ToolItem(int iconRes, String name, String url) {
        this.iconRes = iconRes;
        this.name = name;
        this.url = url;
    }
}
