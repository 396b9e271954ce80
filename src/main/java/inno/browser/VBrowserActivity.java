/*
 * Runs the main browser screen. Tabs ("albums") are held by a MainController behind the
 * BrowserEvents interface; toolbar clicks, in-page find, the back and menu keys, activity results
 * and incoming intents are all routed to it. A floating download button follows the shared
 * ResourceSniffer: it is greyed on each page change, turned red when a video is found, and shown
 * or hidden by the YouTube-state callback. initViews must run first, because it creates the
 * controller and finds the views that the other handlers use. The album flags 256, 257 and 258
 * decide how back, home and configuration changes behave; 258 marks the home page.
 */
package inno.browser;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.statusbar.util.StatusBarUtils;
import com.sylelix.browser.Service.ClearService;
import com.sylelix.browser.View.NinjaRelativeLayout;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.controller.ActivityLinker;
import com.sylelix.browser.controller.AlbumController;
import com.sylelix.browser.controller.AlbumManager;
import com.sylelix.browser.controller.BrowserEvents;
import com.sylelix.browser.controller.MainController;
import com.sylelix.browser.controller.SnifferListener;
import com.sylelix.browser.utils.DbChangeNotifier;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import telmetor.github.helper.prefs.MarketUtils;
import inno.browser.config.AppPreferences;
import inno.browser.download.DownloadTasks;
import inno.browser.resource.ResourceSniffer;
import inno.browser.resource.YoutubeCallback;
import inno.browser.ui.BaseActivity;
import inno.browser.ui.BookmarkActivity;
import inno.browser.ui.dialog.DownloadPopupDialog;
import inno.browser.ui.dialog.NoVideoDialog;
import inno.browser.ui.dialog.RenameDialog;
import inno.browser.util.CommonUtils;
import inno.browser.util.EmailUtils;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class VBrowserActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Assigned in initViews; the handlers below dereference it with no null check.
     */
    private BrowserEvents tabManager;
    /**
     * True only from initViews until the first onPause, and nothing sets it back. onResume
     * therefore skips its refresh work on the first resume after creation and does it on every
     * later resume.
     */
    private boolean isActive = true;

    /**
     * Wall-clock ms of the last back press that showed the quit toast. It starts at 0, so the
     * first press on the home page never exits.
     */
    private long lastBackPressTime = 0;

    /**
     * The view must be non-null and attached to a window; its window token tells the input manager
     * which keyboard to hide.
     */
    private void hideKeyboard(View currentFocus) {
        currentFocus.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    private FloatingActionButton downloadButton;
    /**
     * Registered with the ResourceSniffer in initViews and removed in onDestroy. It greys the
     * button when a page changes and turns it red when a video is found. The isFinishing check
     * stops the button of a closing activity from being updated.
     */
    private SnifferListener downloadStateListener = new SnifferListener() {
        @Override
        public void onPageChanged() {
            updateDownloadButton(false);
        }

        @Override
        public void onVideoFound() {
            if (!isFinishing()) {
                updateDownloadButton(true);
                // The animation can start only when the drawable in place is an AnimationDrawable;
                // any other drawable is left static.
                Drawable drawable = downloadButton.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }
    };

    /**
     * Switches between two looks that share a light-grey ripple: enabled shows the enable drawable
     * on a red tint, and disabled shows anim_1 on a light-grey tint.
     */
    private void updateDownloadButton(boolean downloadEnable) {
        if (downloadEnable) {
            downloadButton.setRippleColor(Color.LTGRAY);
            downloadButton.setImageResource(R.drawable.download_enable_background);
            downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.red)));
        } else {
            downloadButton.setRippleColor(Color.LTGRAY);
            downloadButton.setImageResource(R.drawable.anim_1);
            downloadButton.setBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));
        }
    }


    /**
     * Always returns true, so the back key is always consumed. A web tab steps back in its
     * history, or opens a new home tab once the history is used up. Layout albums flagged 256 or
     * 257 also go to a new home tab. The home page (258) quits only through the double-press
     * check, and only when exit is true. Any other album, or no album at all, finishes the
     * activity.
     */
    private boolean handleBackPress(boolean exit) {

        AlbumController currentAlbum = tabManager.getCurrentAlbum();
        if (currentAlbum != null) {
            if (currentAlbum instanceof NinjaWebView) {
                NinjaWebView webView = (NinjaWebView) currentAlbum;
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    tabManager.newHomeTab();
                    return true;
                }
            } else if (currentAlbum instanceof NinjaRelativeLayout) {
                switch (currentAlbum.getFlag()) {
                    case 256:
                    case 257:
                        tabManager.newHomeTab();
                        return true;
                    // home page
                    case 258:
                        if (exit) {
                            exitOnDoubleBack();
                        }
                        return true;
                    default:
                        break;
                }
            }
        }
        finish();
        return true;
    }

    /**
     * The first match wins: an "intent_query" extra, then an "OPEN" extra, then the query of a
     * web-search action. If none matches and a file chooser is waiting, the pending callback is
     * dropped and the tabs are left as they are. Otherwise, including for a null intent,
     * restoreAlbums gets null. Both the launch intent and later intents come through here.
     */
    private void handleIntent(Intent intent) {


        if (intent != null && intent.hasExtra("intent_query")) {
            tabManager.restoreAlbums(intent.getStringExtra("intent_query"));
        } else if (intent != null && intent.hasExtra("OPEN")) {
            tabManager.restoreAlbums(intent.getStringExtra("OPEN"));
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
            tabManager.restoreAlbums(intent.getStringExtra(SearchManager.QUERY));
        } else if (intent != null && tabManager.getFilePathCallback() != null) {
            tabManager.clearFilePathCallback();
        } else {
            tabManager.restoreAlbums(null);
        }

    }

    /**
     * Only a denial has a visible effect (a toast); when the permission is granted nothing more is
     * done.
     */
    private void requestStoragePermission() {
        AndPermission.with(this).permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        ToastUtils.show(VBrowserActivity.this, "No Permission to Download!");
                    }
                }).start();
    }

    private void bindClickListeners() {
        View view_home = findViewById(R.id.iv_home);
        View view_tab = findViewById(R.id.tab_count);
        View view_bookmark = findViewById(R.id.iv_bookmarks);
        View view_download = findViewById(R.id.iv_download);
        View view_more = findViewById(R.id.iv_more);
        view_more.setOnClickListener(this);
        view_home.setOnClickListener(this);
        view_tab.setOnClickListener(this);
        view_bookmark.setOnClickListener(this);
        view_download.setOnClickListener(this);
    }

    /**
     * Shows the dialog only after at least one successful download and when more than a week has
     * passed since the stored rate time. The dialog cannot be cancelled, so one of the three
     * choices must be picked. "Yes" resets the rate time and opens the store page. "No" and
     * "Later" set the rate time to now, so the dialog can come back a week later.
     */
    private void showRateDialog() {
        long rateTime = AppPreferences.getRateTime(this);
        boolean needShowDialog = AppPreferences.getDownloadSuccessCount(this) > 0
                && System.currentTimeMillis() - rateTime > 7 * 24 * 60 * 60 * 1000;
        if (needShowDialog) {
            new AlertDialog.Builder(this)
                    .setTitle("Are you enjoying Video downloader?")
                    .setItems(new String[]{"Yes, it's awesome", "No, I have an issue", "Later"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Yes
                                    if (which == 0) {
                                        AppPreferences.resetRateTime(VBrowserActivity.this);
                                        Intent i = MarketUtils.getRateIntent(getPackageName());
                                        startActivity(i);
                                        return;
                                    }
                                    // No
                                    if (which == 1) {
                                        AppPreferences.setRateTimeNow(VBrowserActivity.this);
                                        EmailUtils.sendFeedback(VBrowserActivity.this, "");
                                        return;
                                    }
                                    // Later
                                    AppPreferences.setRateTimeNow(VBrowserActivity.this);
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false).show();
        }
    }


    /**
     * Every text change runs findAllAsync on the current web tab, so matches are highlighted while
     * the user types; tabs that are not web views are ignored. The up and down arrows are handled
     * in onClick and the cancel button closes the bar.
     */
    private void initSearchBar() {
        findViewById(R.id.main_search_up).setOnClickListener(this);
        findViewById(R.id.main_search_down).setOnClickListener(this);
        findViewById(R.id.main_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });

        final EditText searchInput = tabManager.getInPageSearchInput();
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AlbumController currentAlbum = tabManager.getCurrentAlbum();
                if (currentAlbum instanceof NinjaWebView) {
                    NinjaWebView currentAlbumController = (NinjaWebView) currentAlbum;
                    currentAlbumController.findAllAsync(s.toString());
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here; for any other action false is returned, so
                // the system handles it.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                // An empty query shows a toast and consumes Done. A non-empty one returns false,
                // so the IME's default Done handling still runs.
                boolean empty = searchInput.getText().toString().isEmpty();

                if (empty) {
                    ToastUtils.show(VBrowserActivity.this, R.string.toast_input_empty);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * A second press within 2000 ms of the recorded one finishes the activity; otherwise the time
     * is recorded and a toast is shown. Example: a press at 10,000 shows the toast; a press at
     * 11,500 is 1,500 later and exits; a press at 12,500 instead shows the toast again and becomes
     * the new reference.
     */
    private void exitOnDoubleBack() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            ToastUtils.show(this, R.string.double_taps_quit);
        }
    }

    /**
     * Clearing the text fires the TextWatcher from initSearchBar, which calls findAllAsync with an
     * empty string on the current web tab. The find bar is then hidden and the main search layout
     * shown again.
     */
    private void closeSearch() {
        EditText searchInput = tabManager.getInPageSearchInput();
        hideKeyboard(searchInput);
        searchInput.setText("");
        tabManager.getInPageSearchContainer().setVisibility(View.GONE);
        tabManager.getMainSearchLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Returns the sniffer's current URL, which is what the bookmarks screen receives when it is
     * opened.
     */
    private String getHomePage() {
        return ResourceSniffer
                .getInstance().getCurrentUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_new_cool_sad;
    }

    /**
     * Lists the resources sniffed for the current URL. Selecting one queues a download, unless its
     * URL ends in ".m3u8" in any letter case. The second callback first asks for a file name,
     * prefilled from the URL, and queues the download under the name the user confirms.
     */
    public void showDownloadDialog(final VBrowserActivity context) {
        final Context appContext = context;
        final String url = ResourceSniffer.getInstance().getCurrentUrl();
        DownloadPopupDialog dialog = new DownloadPopupDialog(context);
        dialog.setCancelable(true);
        dialog.setSourceUrl(url);
        dialog.setListener(new DownloadPopupDialog.Listener() {
            @Override
            public void onItemSelected(String url) {
                if (url.toLowerCase().endsWith(".m3u8")) {
                    ToastUtils.show(appContext, "Not support m3u8 file type.");
                } else {
                    DownloadTasks.addTask(url);
                    ToastUtils.show(appContext, "Task add success.");
                }
            }

            @Override
            public void onItemDeleted(final String url) {
                RenameDialog dialog = new RenameDialog(appContext);
                dialog.setFileName(CommonUtils.getFileName(url));
                dialog.setListener(new RenameDialog.RenameListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        DownloadTasks.addTask(url, name);
                        Toast.makeText(appContext, "Start download", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Returns the URL and title of the current web tab, or null when the current album is not a
     * web view or there is none. As a side effect it pushes the tab's progress into the controller
     * and calls onPageChanged.
     */
    public Pair<String, String> getCurrentPageInfo() {
        AlbumController currentAlbum = tabManager.getCurrentAlbum();
        if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView ninjaWebView = (NinjaWebView) currentAlbum;
            tabManager.setProgress(ninjaWebView.getProgress());
            tabManager.onPageChanged();
            String url = ninjaWebView.getUrl();
            String title = ninjaWebView.getTitle();
            return new Pair<>(url, title);
        }
        return null;
    }


    /**
     * The order matters: the controller is created before initSearchBar and handleIntent use it,
     * and downloadButton is assigned before the sniffer listener and callback, which both touch
     * it, are registered.
     */
    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_icon),
                    getResources().getColor(R.color.white)));
        }

        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0);
        StatusBarUtils.setTranslucent(this);

        tabManager = new MainController(this);

        isActive = true;

        findViewById(R.id.main_omnibox_input).setOnClickListener(this);
        initSearchBar();
        bindClickListeners();
        downloadButton = (FloatingActionButton) findViewById(R.id.bt_download);
        downloadButton.setOnClickListener(this);

        ActivityLinker ali = new ActivityLinker(this);
        // The service watches the clipboard and runs the downloads handed to it.
        startService(new Intent(this, WorkService.class));
        handleIntent(getIntent());


        // Starts the button greyed: onPageChanged on the controller, then the explicit disabled
        // look.
        ResourceSniffer.getInstance().addListener(downloadStateListener);
        tabManager.onPageChanged();
        updateDownloadButton(false);

        //delay
        downloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestStoragePermission();
            }
        }, 200L);
        // Shows the download button only while the sniffer reports a YouTube video; the callback
        // is cleared in onDestroy.
        ResourceSniffer.getInstance().setYoutubeCallback(new YoutubeCallback() {
            @Override
            public void onYoutubeStateChanged(boolean isYoutubeVideo) {
                if(isYoutubeVideo){
                    downloadButton.show();
                }else {
                    downloadButton.hide();
                }
            }
        });
    }

    /**
     * If the sniffer holds any resource, storage permission is requested and the download dialog
     * opens once it is granted; with nothing sniffed, the no-video dialog is shown.
     */
    public void onDownloadButtonClick() {
        boolean isVideoDetected = !ResourceSniffer.getInstance().isEmpty();
        if (isVideoDetected) {
            AndPermission.with(this).permission(Permission.Group.STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> list) {
                            showDownloadDialog(VBrowserActivity.this);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> list) {
                            ToastUtils.show(VBrowserActivity.this, "No Permission to Download!");
                        }
                    }).start();
        } else {
            NoVideoDialog dialog = new NoVideoDialog(this, this);
            dialog.show();
        }
    }

    /**
     * The file-chooser branch runs only on Lollipop and later. The code-specific branches that
     * follow still run for the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int intentResultCode, Intent intent) {
        // Any result goes to a pending file-chooser callback, whatever the requestCode. The
        // callback is cleared once it has its answer, as it takes only one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tabManager.getFilePathCallback() != null) {
            Uri[] params = WebChromeClient.FileChooserParams.parseResult(intentResultCode, intent);
            tabManager.getFilePathCallback().onReceiveValue(params);
            tabManager.clearFilePathCallback();
        }

        // Result 8001: a non-empty "url" extra opens it in a new tab titled "untitled", and
        // "update_bookmark" asks the controller to refresh the page state.
        if (requestCode == 8001 && intent != null) {

            String longPressUrl = intent.getStringExtra("url");
            boolean newTab = intent.getBooleanExtra("new_tab", false);
            boolean markBookmark = intent.getBooleanExtra("update_bookmark", false);
            boolean updateAutoComplete = intent.getBooleanExtra("update_auto_complete", false);

            if (markBookmark) {
                tabManager.onPageChanged();
            }

            if (!TextUtils.isEmpty(longPressUrl)) {
                tabManager.addAlbum(getString(R.string.untitled), longPressUrl, true, null);
                ToastUtils.show(this, R.string.toast_new_tab_successful);
            }
        }
        // Result 261: the returned search word is loaded and saved to the search history, unless
        // the current web tab already shows that exact URL, ignoring case. getCurrentPageInfo also
        // refreshes the controller's progress and page state.
        if (requestCode == 261 && intentResultCode == RESULT_OK) {
            String query = intent.getStringExtra("search_word");
            Pair<String, String> currentPageInfo = getCurrentPageInfo();
            if (currentPageInfo == null || !query.equalsIgnoreCase(currentPageInfo.first)) {
                tabManager.setUrlText(query);
                tabManager.loadUrl(query);
                AppPreferences.addSearchWord(this, query);
            }
        }

    }

    /**
     * Routes each click by view id. The find arrows need a non-empty query: findNext(false) moves
     * to the previous match and findNext(true) to the next, and only in a web tab. Home does
     * nothing when the home page (flag 258) is already showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        EditText searchInput = tabManager.getInPageSearchInput();
        if (id == R.id.bt_download) {
            onDownloadButtonClick();
        } else if (id == R.id.main_search_up) {

            boolean empty = searchInput.getText().toString().isEmpty();

            if (empty) {
                ToastUtils.show(this, R.string.toast_input_empty);
                return;
            }

            hideKeyboard(searchInput);
            AlbumController currentAlbumController = tabManager.getCurrentAlbum();

            if (!(currentAlbumController instanceof NinjaWebView)) {
                return;
            }

            NinjaWebView currentAlbum = (NinjaWebView) currentAlbumController;
            currentAlbum.findNext(false);

        } else if (id == R.id.main_search_down) {
            boolean empty = searchInput.getText().toString().isEmpty();
            if (empty) {
                ToastUtils.show(this, R.string.toast_input_empty);
                return;
            }
            hideKeyboard(searchInput);

            AlbumController currentAlbumController = tabManager.getCurrentAlbum();

            if (!(currentAlbumController instanceof NinjaWebView)) {
                return;
            }

            NinjaWebView currentAlbum = (NinjaWebView) currentAlbumController;
            currentAlbum.findNext(true);
        } else if (id == R.id.iv_more) {
            tabManager.showMenu();
        } else if (id == R.id.view_vip_video) {
        } else if (id == R.id.tab_count) {
            tabManager.togglePopup();
        } else if (id == R.id.iv_bookmarks) {
            BookmarkActivity.start(this, this.getHomePage());
        } else if (id == R.id.iv_home) {
            AlbumController currentAlbum = tabManager.getCurrentAlbum();
            if (currentAlbum instanceof NinjaRelativeLayout && currentAlbum.getFlag() == 258) {
                return;
            }
            tabManager.newHomeTab();
        } else if (id == R.id.iv_download) {
            startActivity(new Intent(this, DownloadsActivity.class));
        } else if (id == R.id.main_omnibox_input) {
            tabManager.openSearch();
        }
    }

    /**
     * Closing the in-page search also makes the main search layout visible. The home layout is
     * rebuilt after super.onConfigurationChanged, and only when the current album is the home
     * page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        //home page
        AlbumController controller = tabManager.getCurrentAlbum();

        if (controller != null &&
                controller instanceof NinjaRelativeLayout &&
                controller.getFlag() == 258) {
            tabManager.getMainSearchLayout().setVisibility(View.VISIBLE);
        }
        closeSearch();

        super.onConfigurationChanged(newConfig);

        if (controller instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout currentAlbumController = (NinjaRelativeLayout) controller;
            if (currentAlbumController.getFlag() == 258) {
                tabManager.initHomeLayout(currentAlbumController);
            }
        }

    }

    /**
     * When the clear-on-quit preference is set, ClearService is started and the process is left
     * running; otherwise the whole process is ended with System.exit(0) after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        boolean quit = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean(getString(R.string.sp_clear_quit), false)) {
            Intent clearService = new Intent(this, ClearService.class);
            startService(clearService);
            quit = false;
        }
        AlbumManager.clearAlbums();
        DbChangeNotifier.setContext(null);
        super.onDestroy();
        // System.exit does not return, so the listener and callback below are removed only on the
        // path that started the clear service.
        if (quit) {
            System.exit(0);
        }
        ResourceSniffer.getInstance().removeListener(downloadStateListener);
        ResourceSniffer.getInstance().setYoutubeCallback(null);
    }

    /**
     * Menu opens the controller's menu. Back first leaves a fullscreen custom view; otherwise it
     * goes to handleBackPress with double-press exit enabled. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return tabManager.showMenu();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabManager.isFullscreen()) {
                return tabManager.hideCustomView();
            } else {
                return handleBackPress(true);
            }
        }
        return false;
    }

    /**
     * An intent delivered to the running activity is routed the same way as the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Clears isActive so that the next onResume runs its refresh. On the home page it also shows
     * the main search layout again and rebuilds the home layout, and it registers this activity
     * with DbChangeNotifier.
     */
    @Override
    public void onPause() {
        isActive = false;
        AlbumController currentAlbum = tabManager.getCurrentAlbum();
        if (currentAlbum instanceof NinjaRelativeLayout) {
            NinjaRelativeLayout currentAlbumController = (NinjaRelativeLayout) currentAlbum;
            if (currentAlbumController.getFlag() == 258) {
                tabManager.getMainSearchLayout().setVisibility(View.VISIBLE);
                tabManager.initHomeLayout(currentAlbumController);
            }
        }
        DbChangeNotifier.setContext(this);
        super.onPause();
    }

    /**
     * The first resume after creation returns early, so it skips the rate-dialog check as well as
     * the refresh. On later resumes, a bookmark change refreshes the page state and a theme change
     * reapplies preferences on every web tab. Each flag is reset so the change is applied once,
     * and the rate check is posted 200 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();

        DbChangeNotifier.setContext(this);

        if (isActive) {
            return;
        } else {
            if (DbChangeNotifier.isBookmarkChanged()) {
                tabManager.onPageChanged();
                DbChangeNotifier.setBookmarkChanged(false);
            }
            if (DbChangeNotifier.isThemeChanged()) {

                for (AlbumController controller : AlbumManager.getAll()) {
                    if (controller instanceof NinjaWebView) {
                        ((NinjaWebView) controller).applyPreferences();
                    }
                }

                DbChangeNotifier.setThemeChanged(false);
            }
        }

        downloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRateDialog();
            }
        }, 200L);
    }

}
