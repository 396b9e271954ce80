package telmetor.github.helper.drawable;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

/**
 * dp to px and the screen's size in px.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * first is the width, second the height.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).first;
    }
}
