/*
 * Builds touch-feedback backgrounds. On Lollipop and later this is a RippleDrawable with the given
 * ripple color, content and optional mask. Earlier versions get a StateListDrawable that shows the
 * ripple color as a flat fill when the view is pressed, focused or activated, and the content
 * otherwise. Every helper ends in createRippleDrawable, and plain colors are wrapped in a
 * ColorDrawable.
 */
package telmetor.github.helper.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

/**
 * Simple helper to reduce boilerplate code when setting up a {@link StateListDrawable}
 * background.
 */
public final class RippleDrawables {
    public RippleDrawables() {
    }

    /**
     * Before Lollipop the mask is not used, so the view stays transparent until it is pressed and
     * then shows a flat fill of the ripple color.
     */
    public static Drawable rippleBackground(int rippleColor) {
        GradientDrawable colorDrawable = new GradientDrawable();
        // This opaque drawable becomes the ripple mask, and the content is transparent.
        colorDrawable.setColor(Color.WHITE);
        return rippleBackgroundWithBorder(rippleColor, Color.TRANSPARENT, colorDrawable);
    }

    /**
     * With a null mask a RippleDrawable is bounded by its content layer, which here is the solid
     * background color.
     */
    public static Drawable rippleBackgroundColor(int rippleColor, int backgroundColor) {
        return rippleBackgroundWithBorder(rippleColor, backgroundColor, null);
    }

    /**
     * The third argument becomes the ripple's mask, which limits where the ripple is drawn, rather
     * than a visible layer.
     */
    public static Drawable rippleBackgroundWithBorder(int rippleColor, int backgroundColor, Drawable borderDrawable) {
        return createRippleDrawable(rippleColor, new ColorDrawable(backgroundColor), borderDrawable);
    }

    public static Drawable rippleBackgroundWithContent(int rippleColor, Drawable drawable) {
        return createRippleDrawable(rippleColor, drawable, null);
    }

    public static Drawable createRippleDrawable(int rippleColor, Drawable contentDrawables, Drawable maskDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), contentDrawables, maskDrawable);
        } else {
            // A StateListDrawable uses the first entry whose states match, and the empty set
            // matches every state, so it has to be added last as the fallback. Example: a pressed
            // view matches the first entry and shows the ripple color.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(rippleColor));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new ColorDrawable(rippleColor));
            drawable.addState(new int[]{android.R.attr.state_activated},
                    new ColorDrawable(rippleColor));
            drawable.addState(new int[]{},
                    contentDrawables);
            return drawable;
        }
    }

}
