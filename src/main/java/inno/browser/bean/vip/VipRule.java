package inno.browser.bean.vip;

/**
 * A rule of raw/evd_vip: the page's URL is appended to url.
 */
public class VipRule {
    public String name;
    public String config;
    public String url;
}
