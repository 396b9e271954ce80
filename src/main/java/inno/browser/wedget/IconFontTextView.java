/*
 * Adds no behaviour to AppCompatTextView: each of its three constructors only passes its arguments
 * to the matching super constructor, so it can be inflated from layout XML or built in code.
 */
package inno.browser.wedget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows the font_* symbols, which the default font draws.
 */
public class IconFontTextView extends AppCompatTextView {

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
