/*
 * Maps search engine indexes to ToolItem entries, each holding an icon, a title and a query URL
 * prefix. The chosen index is stored as a string in the default SharedPreferences. getEngines
 * builds one entry per title in the setting_entries_search_engine array. It uses the array only
 * for its length, so position i there lines up with case i in getEngine. Index 5 uses a custom
 * prefix read from preferences, which defaults to the Google prefix.
 */
package inno.browser.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import inno.browser.bean.ToolItem;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class SearchEngines {
    private Resources resources;

    public SearchEngines(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public int getSelectedEngine(Context context) {
        String key = context.getString(R.string.sp_search_engine);
        String defValue = "0";
        // The index is stored as text and parsed back here. A stored value that is not a number
        // makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, defValue));
    }

    private Context context;

    public ToolItem getEngine(int engine) {
        Context context = this.context;
        // Read on every call, though only case 5 uses it.
        String customUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.sp_search_engine_custom),
                        "https://www.google.com/search?q=");
        switch (engine) {
            case 0:
                return new ToolItem(R.drawable.ic_menu_google, "Google",
                        "https://www.google.com/search?q=");
            case 1:
                return new ToolItem(R.drawable.ic_menu_duckduckgo, "DuckDuckGo",
                        "https://duckduckgo.com/?q=");
            case 2:
                return new ToolItem(R.drawable.ic_menu_startpage, "StartPage",
                        "https://startpage.com/do/search?query=");
            case 3:
                return new ToolItem(R.drawable.ic_menu_bing, "Bing",
                        "http://www.bing.com/search?q=");
            case 4:
                return new ToolItem(R.drawable.ic_menu_baidu, "Baidu",
                        "http://www.baidu.com/s?wd=");
            case 5:
                return new ToolItem(R.drawable.ic_search, "Google",
                        customUrl);
            // Any index outside 0 to 5 falls back to the Google entry.
            default:
                return new ToolItem(R.drawable.ic_menu_google, "Google",
                        "https://www.google.com/search?q=");
        }
    }

    public List<ToolItem> getEngines() {
        List<ToolItem> engines = new ArrayList<>();
        String[] titles = resources.getStringArray(R.array.setting_entries_search_engine);
        for (int i = 0; i < titles.length; i++) {
            engines.add(getEngine(i));
        }
        return engines;
    }

    public void saveSelectedEngine(Context context, int engine) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.sp_search_engine);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        pref.edit()
                .putString(key, String.valueOf(engine))
                .apply();
    }


}
