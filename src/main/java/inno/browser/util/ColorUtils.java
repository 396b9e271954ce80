package inno.browser.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorUtils {

    /**
     * A rectangle filled with the colour, its corners rounded by radius px.
     */
    public static Drawable createRoundedDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
