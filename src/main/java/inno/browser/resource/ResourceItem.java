/*
 * Value object for a media link found on a page. Its size starts at 0 until a fetched value is
 * set, and equality compares URLs without regard to case.
 */
package inno.browser.resource;

public class ResourceItem {
    private String url;
    private String name;
    private long size = 0;
    private int type;

    public ResourceItem(String url, String name, int type) {
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        // This is what the contains check in ResourceSniffer.addResource relies on, so ".../A.MP4"
        // and ".../a.mp4" count as the same item.
        return obj instanceof ResourceItem && ((ResourceItem) obj).getUrl().equalsIgnoreCase(url);
    }
}
