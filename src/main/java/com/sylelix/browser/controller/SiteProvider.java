package com.sylelix.browser.controller;

import inno.browser.bean.SiteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sites of the home grid. They have no icons, so the grid shows their names.
 */
public class SiteProvider {

    public static List<SiteItem> getSites() {
        List<SiteItem> sites = new ArrayList<>();
        sites.add(new SiteItem("Wikipedia", 0, "https://www.wikipedia.org"));
        sites.add(new SiteItem("Commons", 0, "https://commons.wikimedia.org"));
        sites.add(new SiteItem("Archive", 0, "https://archive.org"));
        sites.add(new SiteItem("Gutenberg", 0, "https://www.gutenberg.org"));
        sites.add(new SiteItem("OpenStreetMap", 0, "https://www.openstreetmap.org"));
        return sites;
    }
}
