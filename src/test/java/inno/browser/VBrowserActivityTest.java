/*
 * Drives VBrowserActivity through tabs, back handling, the overflow menu, link long-press actions,
 * search results and new windows. Each test gets a freshly set-up activity after the static album
 * list, sniffer and change flags are reset. tearDown destroys the activity after setting the
 * quit-clearing preference. Views are reached by the activity's ids or as the latest popup, dialog
 * or toast. Every action is followed by idling the main looper so posted work lands before the
 * asserts. openSite swaps a page's engine for a recording proxy, and that proxy is what fills
 * calls and serves focusNode.
 */
package inno.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.webkit.WebViewProvider;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.sylelix.browser.View.NinjaRelativeLayout;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.controller.AlbumController;
import com.sylelix.browser.controller.AlbumManager;
import com.sylelix.browser.controller.SiteProvider;
import com.sylelix.browser.utils.DbChangeNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import inno.browser.config.AppStorage;
import inno.browser.config.SearchEngines;
import inno.browser.resource.ResourceSniffer;
import inno.browser.ui.SampleSettingActivity;
import inno.browser.ui.SearchActivity;
import inno.video.downloader.videodownloader.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VBrowserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VBrowserActivity> controller;
    private VBrowserActivity a;
    /** The page engine calls that no shadow records (find, stop). */
    private final List<String> calls = new ArrayList<>();
    /** What the page engine gives for the long-pressed node. */
    private final Bundle focusNode = new Bundle();

    /**
     * Albums, sniffer state and change flags are static and outlive a test, so they are reset
     * before the activity is built. Storage permissions are granted first, so the activity's setup
     * already sees them held.
     */
    @Before
    public void setUp() {
        AlbumManager.clearAlbums();
        ResourceSniffer.getInstance().clearState();
        DbChangeNotifier.setBookmarkChanged(false);
        DbChangeNotifier.setThemeChanged(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(VBrowserActivity.class).setup();
        a = controller.get();
        // Runs what setup posted, such as building the home tab, before any test inspects the
        // screen.
        idle(300);
    }

    @After
    public void tearDown() {
        // Without sp_clear_quit onDestroy calls System.exit(0).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.sp_clear_quit), true).commit();
        controller.pause().stop().destroy();
        // These two statics may be set by a test: the YouTube callback, and the WebView provider
        // that searchResultLoadsWordThroughEngineAndUrlAsIs installs. Clearing them keeps them
        // from reaching the next test.
        ResourceSniffer.getInstance().setYoutubeCallback(null);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
    }

    /**
     * Checks the manifest and application wiring as well as the first screen. The launcher
     * resolves here, singletons hold the app context, a WorkService start is requested, and there
     * is a single home tab listing every site.
     */
    @Test
    public void launcherOpensOneHomeTabWithTheSites() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(VBrowserActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertTrue(app instanceof BrowserApplication);
        assertSame(app, AppStorage.getInstance().getContext());
        assertSame(app, FileDownloadHelper.getAppContext());
        // getNextStartedService consumes the recorded start, so this only holds if WorkService was
        // the first service started.
        assertEquals(WorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertEquals(1, AlbumManager.size());
        NinjaRelativeLayout home = (NinjaRelativeLayout) current();
        assertSame(home, AlbumManager.get(0));
        // 258 is the flag the home tab carries; the back test checks the same value to recognise a
        // home tab.
        assertEquals(258, home.getFlag());
        assertEquals("1", count());
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        assertEquals(SiteProvider.getSites().size(), grid.getChildCount());
        assertEquals(SiteProvider.getSites().get(0).name,
                ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
    }

    @Test
    public void tabsHomeButtonAndBack() {
        NinjaWebView page = openSite();
        assertEquals(SiteProvider.getSites().get(0).url, shadowOf(page).getLastLoadedUrl());
        assertSame(page, AlbumManager.get(0));
        assertEquals("1", count());

        // Opens the tab switcher popup; its switcher_add entry adds a home tab and closes the
        // popup.
        click(R.id.tab_count);
        PopupWindow tabs = popup();
        assertTrue(tabs.isShowing());
        tabs.getContentView().findViewById(R.id.switcher_add).performClick();
        idle(300);
        assertEquals("2", count());
        assertTrue(current() instanceof NinjaRelativeLayout);
        assertFalse(tabs.isShowing());
        click(R.id.tab_count);
        // With the switcher open again, clicking a tab's album view brings that tab to the front.
        page.getAlbumView().performClick();
        idle(300);
        assertSame(page, current());
        // Closing the background home tab leaves the page current and the count back at 1.
        AlbumManager.get(1).getAlbumView().findViewById(R.id.album_close).performClick();
        assertEquals("1", count());
        assertSame(page, current());

        shadowOf(page).setCanGoBack(true);
        // Back first leaves a video's fullscreen, and the page is told so.
        final List<String> hidden = new ArrayList<>();
        shadowOf(page).getWebChromeClient().onShowCustomView(new FrameLayout(a), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden.add("hidden");
            }
        });
        // Showing a custom view hides the page itself.
        assertEquals(View.GONE, page.getVisibility());
        back();
        assertEquals(Arrays.asList("hidden"), hidden);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The first back only left fullscreen, so goBack was not called yet.
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        back();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        // With no history left, back swaps the page for a home tab in the same slot instead of
        // leaving the activity.
        back();
        View home = current();
        assertEquals(258, ((NinjaRelativeLayout) home).getFlag());
        assertSame(home, AlbumManager.get(0));
        assertEquals(1, AlbumManager.size());
        // Home on the home tab keeps the very same view; from a page it shows a home tab in its
        // place.
        click(R.id.iv_home);
        assertSame(home, current());
        openSite();
        click(R.id.iv_home);
        assertTrue(current() instanceof NinjaRelativeLayout);
        assertEquals("1", count());

        // Two backs are needed to quit: the first only shows the double-tap toast, the second
        // finishes the activity.
        back();
        assertEquals(a.getString(R.string.double_taps_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageMenuItemsAndRefresh() {
        // With only the home tab showing, items 0 to 4 do nothing visible: no search bar, toast,
        // dialog or started activity.
        for (int i = 0; i < 5; i++) {
            menu(i);
        }
        assertEquals(View.GONE, a.findViewById(R.id.in_page_search_container).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());

        NinjaWebView w = openSite();
        String url = w.getUrl();
        WebChromeClient chrome = shadowOf(w).getWebChromeClient();
        // At 50% progress the bar shows and the refresh button is a close icon; clicking it stops
        // loading rather than reloading.
        chrome.onProgressChanged(w, 50);
        refresh(View.VISIBLE, R.drawable.v_close);
        assertEquals(Arrays.asList("stopLoading"), calls);
        assertEquals(0, shadowOf(w).getReloadInvocations());
        // At 100% the bar hides, the icon is refresh again, and clicking reloads.
        chrome.onProgressChanged(w, 100);
        refresh(View.GONE, R.drawable.v_refresh);
        assertEquals(1, shadowOf(w).getReloadInvocations());

        w.scrollTo(0, 300);
        // Item 0 returns the page to the top; the longer idle gives the scroll time to finish.
        menu(0);
        idle(500);
        assertEquals(0, w.getScrollY());

        // Item 1 bookmarks the page; a second add of the same page is refused with "Already
        // exist.".
        menu(1);
        assertEquals(a.getString(R.string.toast_add_bookmark_successful), ShadowToast.getTextOfLatestToast());
        menu(1);
        assertEquals("Already exist.", ShadowToast.getTextOfLatestToast());

        // Item 2 swaps the omnibox bar for the in-page search bar.
        menu(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.in_page_search_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_search_layout).getVisibility());
        EditText input = a.findViewById(R.id.et_in_page_search);
        // Toasts are reset so the latest toast must come from this step.
        ShadowToast.reset();
        click(R.id.main_search_down);
        assertEquals(a.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
        // Clears the stopLoading call recorded earlier, so only search calls remain.
        calls.clear();
        input.setText("wiki");
        click(R.id.main_search_up);
        click(R.id.main_search_down);
        // Together the up and down clicks record one findAllAsync for the text, then findNext
        // backward and forward, in that order.
        assertEquals(Arrays.asList("findAllAsync[wiki]", "findNext[false]", "findNext[true]"), calls);
        click(R.id.main_search_cancel);
        assertEquals(View.GONE, a.findViewById(R.id.in_page_search_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_search_layout).getVisibility());
        assertEquals("", input.getText().toString());

        // Item 4 shares the page URL as text through a chooser.
        menu(4);
        Intent sent = chosen();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Item 3 shows a dialog with a list; its first entry closes the dialog and loads a URL
        // that ends with the page URL but differs from it.
        menu(3);
        Dialog vip = ShadowDialog.getLatestDialog();
        tap(find(vip.getWindow().getDecorView(), RecyclerView.class), 0);
        assertFalse(vip.isShowing());
        String vipUrl = shadowOf(w).getLastLoadedUrl();
        assertTrue(vipUrl, vipUrl.endsWith(url) && !vipUrl.equals(url));

        // Items 5 to 7: settings activity, a mailto chooser, then quitting.
        menu(5);
        assertEquals(SampleSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(6);
        sent = chosen();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        menu(7);
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkMenuOpensInNewTabCopiesAndSavesImage() {
        NinjaWebView w = openSite();
        String page = "https://example.org/pics/cat.html";
        String img = "https://example.org/pics/cat.png";
        // The proxy hands this bundle back from requestFocusNodeHref, so url and src stand for the
        // long-pressed link and image.
        focusNode.putString("url", page);
        focusNode.putString("src", img);
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, img));
        // Item 0 opens the link in a second tab in the background: the count rises but the current
        // page stays.
        link(w, 0);
        assertEquals("2", count());
        assertSame(w, current());
        assertEquals(page, shadowOf((WebView) AlbumManager.get(1)).getLastLoadedUrl());
        assertEquals(a.getString(R.string.toast_new_tab_successful), ShadowToast.getTextOfLatestToast());

        link(w, 1);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Earlier starts are cleared so the next recorded service must come from the save action.
        shadowOf(app).clearStartedServices();
        link(w, 2);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WorkService.class.getName(), service.getComponent().getClassName());
        assertEquals(img, service.getStringExtra("download_url"));
        // The save path ends in the file name taken from the image URL.
        assertTrue(service.getStringExtra("save_path").endsWith("/cat.png"));
    }

    @Test
    public void searchResultLoadsWordThroughEngineAndUrlAsIs() {
        // Picks engine "1", so the expected URL below comes from SearchEngines entry 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.sp_search_engine), "1").commit();
        click(R.id.main_omnibox_input);
        Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // A plain word is form-encoded (space to plus) and appended to the engine URL. The page
        // replaces the home tab in place, so there is still one album.
        shadowOf(a).receiveResult(search, VBrowserActivity.RESULT_OK, new Intent().putExtra("search_word", "cute cats"));
        NinjaWebView w = (NinjaWebView) current();
        assertEquals(1, AlbumManager.size());
        assertSame(w, AlbumManager.get(0));
        assertEquals(new SearchEngines(app).getEngine(1).url + "cute+cats", shadowOf(w).getLastLoadedUrl());

        // The page's file chooser takes one answer, as the engine's does; later results pass it by.
        final List<Uri[]> answers = new ArrayList<>();
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                if (!answers.isEmpty()) {
                    throw new IllegalStateException("showFileChooser result was already called");
                }
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        });
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/cat.png");
        // The engine reads the picker's answer (parseResult asks the installed WebView provider).
        Object engine = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
                new Class[]{WebViewFactoryProvider.class, WebViewFactoryProvider.Statics.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // getStatics returns the proxy itself, so Statics.parseResult comes back
                        // to this handler; its second argument is the result intent, whose data
                        // becomes the single answer.
                        return method.getName().equals("getStatics") ? proxy : new Uri[]{((Intent) args[1]).getData()};
                    }
                });
        // Installed as WebViewFactory's static provider; tearDown sets it back to null.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", engine);
        shadowOf(a).receiveResult(picker, VBrowserActivity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, answers.get(0));

        String url = "https://example.org/a?b=1";
        // Text that is already a URL is loaded unchanged in the same tab.
        shadowOf(a).receiveResult(search, VBrowserActivity.RESULT_OK, new Intent().putExtra("search_word", url));
        assertSame(w, current());
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void newWindowOpensNextToPageAndClosingPicksNeighbour() {
        NinjaWebView p1 = openSite();
        String next = "https://example.org/next";
        // A page start on the current tab updates the omnibox.
        shadowOf(p1).getWebViewClient().onPageStarted(p1, next, null);
        assertEquals(next, omnibox());
        click(R.id.tab_count);
        popup().getContentView().findViewById(R.id.switcher_add).performClick();
        idle(300);
        View h = current();
        p1.getAlbumView().performClick();
        idle(300);

        // The activity is expected to put the new WebView into this transport and send the
        // message, which goes to the main looper.
        WebView.WebViewTransport transport = p1.new WebViewTransport();
        shadowOf(p1).getWebChromeClient().onCreateWindow(p1, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        idle(500);
        View p2 = current();
        assertSame(p2, transport.getWebView());
        String opened = "https://example.org/opened";
        shadowOf((WebView) p2).getWebViewClient().onPageStarted((WebView) p2, opened, null);
        assertEquals(opened, omnibox());
        // A page starting in a background tab leaves the omnibox alone.
        shadowOf(p1).getWebViewClient().onPageStarted(p1, next + "/behind", null);
        assertEquals(opened, omnibox());
        // The new window is placed right after its opener, ahead of the home tab added earlier.
        assertEquals(Arrays.asList(p1, p2, h), new ArrayList<>(AlbumManager.getAll()));
        assertEquals("3", count());

        // Closing the current tab shows the tab after it if there is one (p2 to h), otherwise the
        // one before (h to p1). Closing the last page leaves a new home tab.
        close(p2);
        assertSame(h, current());
        close(h);
        assertSame(p1, current());
        close(p1);
        assertTrue(current() instanceof NinjaRelativeLayout);
        assertEquals(1, AlbumManager.size());
        assertEquals("1", count());
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle(300);
    }

    private void back() {
        // Only ACTION_DOWN is dispatched; idle(0) then runs tasks that are already due.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private View current() {
        // The tab on show is taken to be the first child of web_content.
        return ((ViewGroup) a.findViewById(R.id.web_content)).getChildAt(0);
    }

    private String omnibox() {
        return ((TextView) a.findViewById(R.id.main_omnibox_input)).getText().toString();
    }

    private String count() {
        return ((TextView) a.findViewById(R.id.tv_tab_count)).getText().toString();
    }

    private PopupWindow popup() {
        // Returns the popup the app showed most recently, which is whichever the last click
        // opened.
        return shadowOf(app).getLatestPopupWindow();
    }

    private void close(View album) {
        ((AlbumController) album).getAlbumView().findViewById(R.id.album_close).performClick();
        idle(300);
    }

    private void refresh(int barVisibility, int icon) {
        assertEquals(barVisibility, a.findViewById(R.id.main_progress_bar).getVisibility());
        ImageView button = a.findViewById(R.id.main_omnibox_refresh);
        // The button's drawable is identified by the resource id it was created from.
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        click(R.id.main_omnibox_refresh);
    }

    /** Taps the site on the home tab; its page replaces the tab, and its engine calls are recorded. */
    private NinjaWebView openSite() {
        // After the tap the site's NinjaWebView has replaced the home tab, so current() returns
        // it.
        tap((RecyclerView) current().findViewById(R.id.recyclerView), 0);
        NinjaWebView w = (NinjaWebView) current();
        final Object engine = ReflectionHelpers.getField(w, "mProvider");
        // Every engine call is forwarded to the real provider, so shadow recording still works.
        // The proxy only adds recording and the focus-node data.
        ReflectionHelpers.setField(w, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                new Class[]{WebViewProvider.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("requestFocusNodeHref")) {
                            ((Message) args[0]).setData(focusNode);
                        }
                        if (method.getName().matches("find.*|stopLoading")) {
                            // Calls with no arguments, such as stopLoading, have null args and are
                            // recorded by name only.
                            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        }
                        return method.invoke(engine, args);
                    }
                }));
        return w;
    }

    private void menu(int position) {
        click(R.id.iv_more);
        tap((RecyclerView) popup().getContentView().findViewById(R.id.recyclerView), position);
    }

    private Intent chosen() {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the chooser so callers assert on the intent it offers.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void link(NinjaWebView w, int position) {
        // The long press shows an alert dialog with a list; clicking a list position with a null
        // view drives the same handler a real tap would.
        shadowOf(w).getOnLongClickListener().onLongClick(w);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.dialog_list);
        list.performItemClick(null, position, 0);
        idle(300);
        assertFalse(dialog.isShowing());
    }

    @SuppressWarnings("unchecked")
    private static void tap(RecyclerView list, int position) {
        // Binds a new holder at the position and clicks its item view instead of the on-screen
        // child. This reaches rows that are not laid out, and it assumes view type 0.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        idle(300);
    }

    private static <T> T find(View view, Class<T> type) {
        // Searches depth first and returns the first view of the type, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
