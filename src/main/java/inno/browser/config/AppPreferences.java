/*
 * Stores small app settings through PrefsUtils. These are a recent-search list kept as a JSON
 * string array under one key, a counter of successful downloads, and a rate time in milliseconds.
 * addSearchWord reads the whole list, reorders it in memory with insertSearchWord, and writes the
 * whole list back under the same key.
 */
package inno.browser.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import telmetor.github.helper.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPreferences {
    public static List<String> getSearchHistory(Context context) {
        String json = (String) PrefsUtils.getValue(context, "sp_history_search_words", "");
        Gson gson = new Gson();
        // An empty stored string makes Gson return null, which becomes an empty list. The copy
        // into a new ArrayList makes the result resizable, which insertSearchWord needs because
        // Arrays.asList is fixed-size.
        String[] array = gson.fromJson(json, String[].class);
        if (array == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(Arrays.asList(array));
        }
    }

    public static void addSearchWord(Context context, String word) {
        List<String> list = getSearchHistory(context);
        insertSearchWord(list, word);
        saveSearchHistory(context, list);
    }

    public static void saveSearchHistory(Context context, List<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        PrefsUtils.putValue(context, "sp_history_search_words", json);
    }

    /**
     * Puts newWord at the front, matching existing entries without regard to case, and keeps at
     * most 10 entries when the word is new. For example, with 10 stored words a new word drops the
     * last entry and the list stays at 10. Re-adding "Cat" while "cat" sits at index 4 removes
     * that entry and puts "Cat" first, keeping the new casing. If several entries match, only the
     * last matching one is removed. A null list or an empty word leaves everything unchanged.
     */
    public static void insertSearchWord(List<String> list, String newWord) {
        if (list != null && !TextUtils.isEmpty(newWord)) {
            int existIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                if (item.equalsIgnoreCase(newWord)) {
                    existIndex = i;
                }
            }
            if (existIndex > -1) {
                // exist
                list.remove(existIndex);
            } else {
                // not exist, check size
                if (list.size() >= 10) {
                    list.remove(list.size() - 1);
                }
            }
            list.add(0, newWord);
        }
    }


    public static int getDownloadSuccessCount(Context context) {
        if (context != null) {
            return (int) PrefsUtils.getValue(context, "sp_download_success_count", 0);
        } else {
            return 0;
        }
    }

    public static void incrementDownloadSuccessCount(Context context) {
        if (context != null) {
            int current = getDownloadSuccessCount(context);
            // Read and write are separate steps, so the count rises by exactly one from the value
            // read just before.
            PrefsUtils.putValue(context, "sp_download_success_count", current + 1);
        }
    }

    /**
     * Returns the stored rate time, or 0 without a context.
     */
    public static long getRateTime(Context context) {
        if (context != null) {
            return (long) PrefsUtils.getValue(context, "sp_rate_time", 0L);
        } else {
            return 0;
        }
    }

    public static void setRateTimeNow(Context context) {
        if (context != null) {
            PrefsUtils.putValue(context, "sp_rate_time", System.currentTimeMillis());
        }
    }

    public static void resetRateTime(Context context) {
        if (context != null) {
            // Writes a far-future value rather than removing the key. getRateTime then returns
            // Long.MAX_VALUE - 1, not 0.
            PrefsUtils.putValue(context, "sp_rate_time", Long.MAX_VALUE - 1);
        }
    }

}
