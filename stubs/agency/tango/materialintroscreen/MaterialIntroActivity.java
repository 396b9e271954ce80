// Stand-in for material-intro-screen's MaterialIntroActivity (agency.tango.android, not served):
// pages through the added slides with a next button and finishes after the last one.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub builds only a pager and a next button; the library's activity also has a back or skip
 * button and a page indicator.
 */
public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private FrameLayout root;
    private ViewPager viewPager;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;

        root = new FrameLayout(this);
        viewPager = new ViewPager(this);
        viewPager.setId(ViewCompat.generateViewId());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSlide(position);
            }
        });
        root.addView(viewPager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        nextButton = new TextView(this);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextColor(0xFFFFFFFF);
        nextButton.setTextSize(16);
        int padding = (int) (16 * density);
        nextButton.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        root.addView(nextButton, params);

        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        viewPager.getAdapter().notifyDataSetChanged();
        showSlide(viewPager.getCurrentItem());
    }

    /**
     * Moves to the next slide if the current one allows it; after the last one, finishes.
     */
    private void next() {
        int position = viewPager.getCurrentItem();
        // A slide that refuses to move on makes this stub return silently; the library instead
        // shows that slide's error message.
        if (!slides.get(position).canMoveFurther()) {
            return;
        }
        if (position < slides.size() - 1) {
            viewPager.setCurrentItem(position + 1);
        } else {
            finish();
        }
    }

    private void showSlide(int position) {
        SlideFragment slide = slides.get(position);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        nextButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        nextButton.setText(position == slides.size() - 1 ? "Done" : "Next");
    }
}
