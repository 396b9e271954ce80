package inno.browser.bean;

/**
 * A page menu entry: its id, the string id of its symbol and its title.
 */
public class MenuItem2 {
    public int id;
    public int icon;
    public String title;
    private boolean enabled = true;

    public MenuItem2() {
    }

    public MenuItem2(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
