/*
 * Runs a search screen that slides a search box in from a vertical position passed by the caller,
 * lets the user type, pick from history or autocomplete suggestions, or switch search engine, and
 * then slides back out and finishes. The flow is: initViews builds the engine store and binds the
 * views; once the first layout pass gives real sizes, runEnterAnimation runs; every way out
 * (button, keyboard action, history tap, suggestion tap, back key) goes through submitSearch,
 * which sets the result and then runs the exit animation. The activity finishes when the exit fade
 * ends.
 */
package inno.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.statusbar.util.StatusBarUtils;
import com.sylelix.browser.View.SearchCompleteAdapter;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.utils.DataCleaner;

import telmetor.github.helper.drawable.ScreenUtils;

import inno.browser.bean.ToolItem;
import inno.browser.config.AppPreferences;
import inno.browser.config.SearchEngines;
import inno.browser.ui.adapter.SearchHistoryAdapter;
import inno.browser.ui.adapter.SearchTypeAdapter;
import inno.browser.ui.dialog.CustomPopupWindow;
import inno.browser.view.ItemClickListener;
import inno.browser.view.PointEvaluator;
import inno.browser.wedget.IconFontTextView;

import inno.video.downloader.videodownloader.R;

import java.util.List;

/**
 * The caller gets RESULT_OK with a "search_word" extra only when the submitted text is non-empty
 * and differs from the word it passed in; otherwise it gets RESULT_CANCELED.
 */
public class SearchActivity extends BaseActivity {

    private FrameLayout contentBackground;
    private ImageView icon;
    private RecyclerView recyclerView;
    private TextView searchButton;
    private IconFontTextView backArrow;
    private AppCompatAutoCompleteTextView searchInput;
    private View searchBox;
    private SearchEngines searchTypeManager;
    /**
     * The word passed in under "search_word". It pre-fills the input, and submitSearch compares
     * new input against it without regard to case.
     */
    private String searchWord;

    /**
     * Builds one animator that fades the content background, search button and back arrow
     * together, so all three always share the same alpha. The caller sets the duration.
     */
    private ValueAnimator createAlphaAnimator(float from, float to) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(from, to);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentBackground.setAlpha((float) animation.getAnimatedValue());
                searchButton.setAlpha((float) animation.getAnimatedValue());
                backArrow.setAlpha((float) animation.getAnimatedValue());
            }
        });

        return alphaAnimator;
    }

    /**
     * Animates the search box's left and right margins as a Point, with x as the left margin and y
     * as the right margin. On enter they go from 8dp each to the back arrow's and search button's
     * widths, which opens room for those two views. On exit they go back. For example, with an
     * arrow 48px wide, a button 64px wide and 8dp = 24px, entering runs from (24,24) to (48,64).
     * The widths are only non-zero after layout, which is why waitForLayout calls this.
     */
    private ValueAnimator createMoveAnimator(final boolean isExit) {
        int padding = ScreenUtils.dpToPx(this, 8);
        int leftMarginEnd = backArrow.getWidth();
        int rightMarginEnd = searchButton.getWidth();
        Point begin = isExit ? new Point(leftMarginEnd, rightMarginEnd) : new Point(padding, padding);
        Point end = isExit ? new Point(padding, padding) : new Point(leftMarginEnd, rightMarginEnd);
        ValueAnimator moveAnimator = ValueAnimator.ofObject(new PointEvaluator(), begin, end);
        // This 300 ms is replaced by the 350 ms from setAnimatorDurations in both enter and exit.
        moveAnimator.setDuration(300);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                // The new margins take effect only when the layout params are set back, which
                // triggers a relayout on each frame.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchBox.getLayoutParams();
                params.leftMargin = point.x;
                params.rightMargin = point.y;
                searchBox.setLayoutParams(params);
            }
        });


        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                searchInput.requestFocus();
                if (!isExit) {
                    onEnterAnimationEnd();
                }
            }
        });
        return moveAnimator;
    }

    /**
     * Finishes with no window transition, since the fade-out has already hidden the screen. It is
     * attached to the alpha animator, which runs for the same 350 ms as the move.
     */
    private void addFinishListener(ValueAnimator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }


    private void setAnimatorDurations(ValueAnimator moveAnimator, ValueAnimator alphaAnimator) {
        alphaAnimator.setDuration(350);
        moveAnimator.setDuration(350);
    }

    private void startAnimators(ValueAnimator moveAnimator, ValueAnimator alphaAnimator) {
        alphaAnimator.start();
        moveAnimator.start();
    }

    /**
     * The box is in place and the input has focus, so the keyboard comes up for typing.
     */
    private void onEnterAnimationEnd() {
        showKeyboard();
    }


    private void bindViews() {
        // The history list and autocomplete are set up here as well, so everything the screen
        // needs is bound before the first layout.
        searchWord = getIntent().getStringExtra("search_word");
        icon = (ImageView) findViewById(android.support.v4.R.id.icon);
        searchInput = (AppCompatAutoCompleteTextView) findViewById(R.id.et_search);
        contentBackground = (FrameLayout) findViewById(R.id.frame_content_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchButton = (TextView) findViewById(R.id.tv_search);
        backArrow = (IconFontTextView) findViewById(R.id.iv_arrow);
        searchBox = findViewById(R.id.search_box);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // empty input consumes the action and only shows a hint
                if (searchInput.getText().toString().trim().isEmpty()) {
                    ToastUtils.show(SearchActivity.this, R.string.toast_input_empty);
                    return true;
                }
                submitSearch();
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        if (!TextUtils.isEmpty(searchWord)) {
            searchInput.setText(searchWord);
            // The whole passed-in word is selected, so typing replaces it.
            searchInput.setSelection(0, searchWord.length());
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchTypeDialog();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(AppPreferences.getSearchHistory(this), new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String s) {
                searchInput.setText(s);
                // The chosen entry stays visible in the box for 300 ms before submitSearch starts
                // the exit animation.
                searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitSearch();
                    }
                }, 300);
            }
        });
        recyclerView.setAdapter(searchHistoryAdapter);
        setupHistoryAdapter();
        updateSearchTypeIcon();
    }

    /**
     * Shows the engine list in a popup, marking the currently saved engine. Tapping an entry saves
     * its index, closes the popup and refreshes the icon.
     */
    private void showSearchTypeDialog() {
        int selectedEngine = searchTypeManager.getSelectedEngine(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_search_type, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SearchTypeAdapter adapter = new SearchTypeAdapter(selectedEngine, searchTypeManager.getEngines());
        recyclerView.setAdapter(adapter);

        int iconHeight = icon.getHeight();
        int margin = ScreenUtils.dpToPx(this, 8);

        // The builder's default background is clear, so only the inflated list is drawn.
        final CustomPopupWindow dialog = new CustomPopupWindow.Builder(this)
                .setContentView(view)
                .build();
        adapter.setListener(new SearchTypeAdapter.SearchTypeListener() {
            @Override
            public void onTypeClick(ToolItem item, int index) {
                dialog.dismiss();
                searchTypeManager.saveSelectedEngine(SearchActivity.this, index);
                updateSearchTypeIcon();
            }
        });
        // The negative offsets place the popup over the icon instead of below it. With an icon
        // 72px high and an 8dp margin of 24px, the offset is (-24, -96), so the popup starts 24px
        // left of and 24px above the icon's top-left corner.
        dialog.showAsDropDown(icon, -margin, -(iconHeight + margin));
    }

    /**
     * Sets the result first and then plays the exit animation, which finishes the activity. For
     * example, launched with "cats", submitting "CATS" or an empty box returns RESULT_CANCELED,
     * while submitting "dogs" returns "dogs".
     */
    private void submitSearch() {
        String url = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(searchWord)) {
            Intent data = new Intent();
            data.putExtra("search_word", url);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        runExitAnimation();
    }

    /**
     * Widths, heights and screen positions are zero until the first layout pass. The listener
     * removes itself on its first call, so the enter animation runs once even though global layout
     * fires repeatedly.
     */
    private void waitForLayout() {
        searchBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                searchBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runEnterAnimation();
            }
        });
    }

    private void runEnterAnimation() {
        moveSearchBoxIntoPlace();
        ValueAnimator moveAnimator = createMoveAnimator(false);
        ValueAnimator alphaAnimator = createAlphaAnimator(0.0f, 1.0f);
        setAnimatorDurations(moveAnimator, alphaAnimator);
        startAnimators(moveAnimator, alphaAnimator);
    }

    // moves the search box to the y position passed by the caller and centers the search button on it
    private void moveSearchBoxIntoPlace() {
        float yOffset = computeYOffset();
        searchBox.setY(searchBox.getY() + yOffset);
        // The integer division centres the button. With a box 120px high and a button 60px high,
        // the button's top is 30px below the box's top.
        searchButton.setY(searchBox.getY() + (searchBox.getHeight() - searchButton.getHeight()) / 2);
    }

    /**
     * Gives the distance from the box's current on-screen top to the "y" extra, which defaults to
     * 0. For example, y = 300 with the box at 150 on screen gives +150, so the box moves down
     * 150px.
     */
    private float computeYOffset() {
        float startY = getIntent().getIntExtra("y", 0);
        int[] location = new int[2];
        searchBox.getLocationOnScreen(location);
        return startY - location[1];
    }

    private void runExitAnimation() {
        computeYOffset();
        ValueAnimator moveAnimator = createMoveAnimator(true);
        ValueAnimator alphaAnimator = createAlphaAnimator(1.0f, 0.0f);
        addFinishListener(alphaAnimator);
        setAnimatorDurations(moveAnimator, alphaAnimator);
        startAnimators(moveAnimator, alphaAnimator);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ele_search;
    }

    /**
     * Reads the saved engine index, looks up that engine and shows its icon. It relies on
     * searchTypeManager already being set.
     */
    public void updateSearchTypeIcon() {
        int selectedEngine = searchTypeManager.getSelectedEngine(this);
        ToolItem engine = searchTypeManager.getEngine(selectedEngine);
        icon.setImageResource(engine.iconRes);
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0);
        StatusBarUtils.initStatusBar(this);
        // This must exist before bindViews, which ends with updateSearchTypeIcon.
        searchTypeManager = new SearchEngines(this);
        bindViews();
        // The enter animation waits for layout, so it never runs with zero view sizes.
        waitForLayout();
    }

    /**
     * Opens the record database read-only and closes it before building the suggestion adapter.
     * Frequent records are appended after the regular records, and duplicates between the two
     * lists are kept.
     */
    public void setupHistoryAdapter() {
        RecordDatabase db = new RecordDatabase(this);
        db.setWritable(false);
        List<HistoryRecord> pagesList = db.getRecords();
        pagesList.addAll(db.getFrequentRecords());
        db.close();
        SearchCompleteAdapter adapter = new SearchCompleteAdapter(this, R.layout.adapter_search_complete, pagesList);
        searchInput.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int dropdownVerticalOffset = ScreenUtils.dpToPx(this, 6);
            searchInput.setDropDownVerticalOffset(dropdownVerticalOffset);
        }
        // The suggestion dropdown spans the full screen width, not just the width of the input.
        searchInput.setDropDownWidth(ScreenUtils.getScreenWidth(this));
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL is read from the tapped row's view, formatted and shown as HTML, and
                // then submitted right away, so a suggestion tap ends the screen.
                String link = ((TextView) view.findViewById(R.id.complete_item_url)).getText().toString();
                searchInput.setText(Html.fromHtml(DataCleaner.formatUrl(link)), TextView.BufferType.SPANNABLE);
                searchInput.setSelection(link.length());
                submitSearch();
            }
        });
    }

    /**
     * Back goes through submitSearch, so it also plays the exit animation, and it returns any
     * changed text as a result.
     */
    @Override
    public void onBackPressed() {
        submitSearch();
    }
}
