// Stand-in for material-intro-screen's SlideFragment (agency.tango.android, not served): a slide
// of MaterialIntroActivity.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public abstract class SlideFragment extends Fragment {

    /** The colour res behind the slide. */
    public abstract int backgroundColor();

    /** The colour res of the next button on this slide. */
    public abstract int buttonsColor();

    /** Whether the user may move on past this slide. */
    public abstract boolean canMoveFurther();
}
