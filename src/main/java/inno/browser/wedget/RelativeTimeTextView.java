/*
 * A text view whose text gives the gap between a time in milliseconds and now, to the minute,
 * using DateUtils.
 */
package inno.browser.wedget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.util.AttributeSet;

/**
 * Shows a time as "5 minutes ago".
 */
public class RelativeTimeTextView extends AppCompatTextView {

    public RelativeTimeTextView(Context context) {
        super(context);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text is set once per call and does not change by itself as time passes; call again to
     * refresh it.
     */
    public void setReferenceTime(long time) {
        setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }
}
