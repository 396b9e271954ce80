/*
 * Runs the browser screen for VBrowserActivity. It keeps the open tabs, which are web pages
 * (NinjaWebView) and home grids (NinjaRelativeLayout), in AlbumManager. It shows them as
 * thumbnails in a horizontal strip inside a bottom popup, and places the current tab's view in the
 * web_content frame. Tab creation, switching and removal go through addAlbum, newTab, loadUrl,
 * newHomeTab, showAlbum and removeAlbum, which keep currentAlbum, the strip and the tab counter in
 * step, and refresh the omnibox and progress bar through updateUrlBar when the shown tab changes.
 * Pages call back through the BrowserController methods for progress, link menus, new windows,
 * file choosing and full-screen video; full-screen state lives in customView, fullscreenHolder and
 * videoView until hideCustomView clears it.
 */
package com.sylelix.browser.controller;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.sylelix.browser.View.FullscreenHolder;
import com.sylelix.browser.View.NinjaRelativeLayout;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.View.TextListAdapter;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.task.ScreenshotTask;
import com.sylelix.browser.utils.AlbumUtils;
import com.sylelix.browser.utils.DataCleaner;
import com.sylelix.browser.utils.DbChangeNotifier;

import telmetor.github.helper.io.ResourceReader;
import telmetor.github.helper.drawable.RippleDrawables;
import telmetor.github.helper.drawable.ScreenUtils;

import inno.browser.VBrowserActivity;
import inno.browser.bean.MenuItem2;
import inno.browser.bean.SiteItem;
import inno.browser.bean.vip.VipRule;
import inno.browser.bean.vip.VipRuleConfig;
import inno.browser.resource.ResourceSniffer;
import inno.browser.ui.IntroActivity;
import inno.browser.ui.SampleSettingActivity;
import inno.browser.ui.SearchActivity;
import inno.browser.ui.adapter.VipRuleAdapter;
import inno.browser.ui.adapter.WebsAdapter;
import inno.browser.ui.dialog.CustomPopupWindow;
import inno.browser.ui.dialog.ToolsPopupWindow;
import inno.browser.util.ColorUtils;
import inno.browser.util.EmailUtils;
import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one activity and holds all tab and full-screen state. The synchronized tab
 * methods lock this object, so only one of them runs at a time.
 */
public class MainController implements BrowserController, BrowserEvents {

    /**
     * Used as the Context, as the source of the window and resources, and to start other
     * activities.
     */
    private final VBrowserActivity activity;

    private FrameLayout showContent;
    private TextView omniboxInput;
    private RelativeLayout mainSearchLayout;
    private RelativeLayout inPageSearchContainer;
    private EditText inPageSearchInput;
    private ProgressBar progressBar;
    private TextView tabCountView;
    private ImageView refreshButton;

    private HorizontalScrollView tabScroller;
    private LinearLayout tabContainer;
    private LinearLayout addTabButton;
    private ImageView closeTabsButton;

    // State
    private AlbumController currentAlbum = null;
    /**
     * Bottom popup that holds the tab strip. It is built once in initTabPopup, and showPopup,
     * hidePopup and togglePopup all null-check it.
     */
    private CustomPopupWindow tabsPopup;
    /**
     * Created on the first showMenu call and reused after that; menuItemListener dismisses it
     * before acting.
     */
    private ToolsPopupWindow menuDialog;
    /**
     * Pixel sizes read from dimension resources in the constructor. Every cover capture in this
     * class uses this width and the height below.
     */
    private float albumWidth;
    private float albumHeight;

    // Variables for full screen
    private FullscreenHolder fullscreenHolder;
    /**
     * The page's full-screen view. It is non-null from a successful showCustomView until
     * hideCustomView, and showCustomView checks it to refuse a second full-screen request.
     */
    private View customView;
    /**
     * Set only when the full-screen view's focused child is a VideoView, so its completion can end
     * full screen.
     */
    private VideoView videoView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Orientation saved before full screen forces landscape; hideCustomView puts it back.
     */
    private int requestedOrientation;

    /**
     * Holds the page's file chooser callback between openFileChooser and clearFilePathCallback.
     */
    private ValueCallback<Uri[]> filePathCallback = null;

    /**
     * Handles overflow menu picks by comparing the item id with each menu id in turn. Ids with no
     * branch only close the menu.
     */
    private ItemClickListener<MenuItem2> menuItemListener = new ItemClickListener<MenuItem2>() {
        @Override
        public void onItemClick(View v, MenuItem2 item) {
            menuDialog.dismiss();
            if (item.id == R.id.go_to_top) {
                // The cast holds because showMenu disables go_to_top, screenshot and the other
                // page-only items while a home tab is current.
                NinjaWebView webView = (NinjaWebView) currentAlbum;
                // Animates the scrollY property from its current value to 0 over 400 ms, so the
                // page scrolls smoothly to the top.
                ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
                anim.setDuration(400);
                anim.start();
            } else if (item.id == R.id.add_to_bookmark) {
                addBookmark();
            } else if (item.id == R.id.find_in_page) {
                // The omnibox keyboard is closed first, so showInPageSearch can then raise the
                // keyboard for the in-page search field.
                hideKeyboard(omniboxInput);
                showInPageSearch();
            } else if (item.id == R.id.screenshot) {
                NinjaWebView webView = (NinjaWebView) currentAlbum;
                new ScreenshotTask(activity, webView).execute();
            } else if (item.id == R.id.share) {
                // canShare rejects home tabs and pages without a usable title or url, so the share
                // is only attempted for a real page.
                if (canShare()) {
                    NinjaWebView webView = (NinjaWebView) currentAlbum;
                    DbChangeNotifier.share(activity, webView.getTitle(), webView.getUrl());
                } else {
                    ToastUtils.show(activity, R.string.toast_share_failed);
                }
            } else if (item.id == R.id.view_vip_video) {
                openVipVideoList();
            } else if (item.id == R.id.quit) {
                activity.finish();
            } else if (item.id == R.id.settings) {
                openSettings();
            } else if (item.id == R.id.feedback) {
                sendFeedback();
            }

        }
    };



    /**
     * The album sizes are read before initViews, because later cover captures depend on them.
     */
    public MainController(VBrowserActivity activity) {
        this.activity = activity;
        albumWidth = activity.getResources().getDimensionPixelSize(R.dimen.layout_width_144dp);
        albumHeight = activity.getResources().getDimensionPixelSize(R.dimen.layout_height_108dp);

        initViews();
    }

    /**
     * Shows the number of tabs in AlbumManager, so it has to run after each add or remove there.
     */
    private void updateTabCount() {
        tabCountView.setText(String.valueOf(AlbumManager.size()));
    }

    /**
     * hide the in page search panel and exit find mode
     */
    private void hideInPageSearch() {
        // Clears the query before the panel goes away, so the next find starts empty, then brings
        // back the main search bar.
        hideKeyboard(inPageSearchInput);
        inPageSearchInput.setText("");
        inPageSearchContainer.setVisibility(View.GONE);
        mainSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * show the in page search panel and enter find mode
     */
    private void showInPageSearch() {
        // Swaps the omnibox bar for the search panel before focusing the input, so the keyboard
        // opens over the visible field.
        mainSearchLayout.setVisibility(View.GONE);
        inPageSearchContainer.setVisibility(View.VISIBLE);
        showKeyboard(inPageSearchInput);
    }

    /**
     * @return whether the current album is a web page with a shareable title and url
     */
    private boolean canShare() {
        boolean canShare;

        // check the current album is a site or a page
        if (!(currentAlbum instanceof NinjaWebView)) {
            canShare = false;
        } else {
            NinjaWebView webView = (NinjaWebView) currentAlbum;
            String title = webView.getTitle();
            String url = webView.getUrl();
            // check the title and url are valid
            if (title == null || title.isEmpty() || url == null || url.isEmpty()
                    || url.startsWith("about:") || url.startsWith("mailto:")
                    || url.startsWith("intent://")) {
                // For example, a page whose url begins with mailto: lands here even when it has a
                // title.
                canShare = false;
            } else {
                canShare = true;
            }
        }

        return canShare;
    }

    private Context getContext() {
        return activity;
    }

    private LayoutInflater getInflater() {
        return activity.getLayoutInflater();
    }

    /**
     * Assumes the window's decor view is a FrameLayout. Full-screen views and popups are attached
     * to it, so they cover the whole window.
     */
    private FrameLayout getDecorView() {
        Window window = activity.getWindow();
        return (FrameLayout) window.getDecorView();
    }

    /**
     * 显示VIP视频列表
     *
     * @param controller
     * @param url
     */
    private void showVipVideos(Context context, final AlbumController controller, String url) {
        final String vipUrl = url.contains("://m") ? url.replace("://m", "://www") : url;
        String raw = ResourceReader.readRaw(activity, R.raw.evd_vip);
        Gson gson = new Gson();
        // The rule list is parsed with Gson from a raw resource on each call.
        VipRuleConfig config = gson.fromJson(raw, VipRuleConfig.class);

        // If the resource yields no config or an empty rule list, nothing is shown and the user
        // gets no message.
        if (config != null && config.rules != null && config.rules.size() > 0) {
            // 24 dp converted to pixels, used as left and right padding around the list.
            int x = ScreenUtils.dpToPx(context, 24);
            Pair<Integer, Integer> screenSize = ScreenUtils.getScreenSize(context);

            FrameLayout content = new FrameLayout(context);
            content.setPadding(x, 0, x, 0);
            RecyclerView rv = new RecyclerView(context);
            rv.setLayoutManager(new LinearLayoutManager(context));
            VipRuleAdapter adapter = new VipRuleAdapter(config.rules);
            rv.setAdapter(adapter);

            // The list is 55 percent of the screen height; for a 2000 px tall screen that is 1100
            // px.
            content.addView(rv, ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (screenSize.second * 0.55f));
            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                    .setView(content)
                    .setTitle(config.title + config.subtitle)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            adapter.setListener(new ItemClickListener<VipRule>() {
                @Override
                public void onItemClick(View v, VipRule data) {
                    dialog.dismiss();
                    // The rule's url is used as a prefix. For example, a rule url P followed by
                    // the page url H opens P H with nothing between them, in the same tab.
                    String newUrl = data.url + vipUrl;
                    // With a null controller the click only closes the dialog. A non-web
                    // controller gets an error toast instead of a load.
                    if (controller != null) {
                        if (controller instanceof NinjaWebView) {
                            ((NinjaWebView) controller).openUrl(newUrl);
                        } else {
                            ToastUtils.show(context, "Something error.");
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示view内容
     * @param view
     */
    private void showContentView(View view) {
        // Keeps exactly one child in the content frame: the old tab view is removed before the new
        // one is added at full size.
        if (showContent != null) {
            showContent.removeAllViews();
            showContent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * @param view 网页相册view
     * */
    private void addTabView(View view, int width, int height) {
            // Appends the tab thumbnail at the end of the strip, then refreshes the counter.
            tabContainer.addView(view, width, height);
            updateTabCount();
    }

    /**
     * Inserts the thumbnail at a given strip position. This keeps a replaced or child tab in the
     * same place as its AlbumManager entry.
     */
    private void addTabViewWithParams(View view, int index, ViewGroup.LayoutParams params) {
        tabContainer.addView(view, index, params);
        updateTabCount();
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window attributes and applies them.
     */
    private void setFullscreenFlag(boolean isFullscreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // When leaving full screen, the system bars are made visible again on the full-screen
            // view if it is still attached, or else on the content frame.
            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                showContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(attrs);
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void updateRefreshIcon(boolean isRefresh) {
        // true means a page is loading: the button shows the close icon, and refresh() then stops
        // the load instead of reloading.
        if (isRefresh) {
            refreshButton.setImageResource(R.drawable.v_close);
        } else {
            refreshButton.setImageResource(R.drawable.v_refresh);
        }
    }

    private void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open after focusing the view. It does not target a specific
        // view the way hideKeyboard does.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void logDebug(String msg) {
        Log.d("BrowserActivity", msg);
    }

    private void initViews() {
        // The tab popup is built first, so its strip and buttons exist before any tab is added.
        initTabPopup();

        showContent = (FrameLayout) activity.findViewById(R.id.web_content);

        tabCountView = (TextView) activity.findViewById(R.id.tv_tab_count);
        omniboxInput = (TextView) activity.findViewById(R.id.main_omnibox_input);
        progressBar = (ProgressBar) activity.findViewById(R.id.main_progress_bar);
        refreshButton = (ImageView) activity.findViewById(R.id.main_omnibox_refresh);
        mainSearchLayout = (RelativeLayout) activity.findViewById(R.id.main_search_layout);

        inPageSearchInput = (EditText) activity.findViewById(R.id.et_in_page_search);
        inPageSearchContainer = (RelativeLayout) activity.findViewById(R.id.in_page_search_container);
        // The omnibox refresh button runs refresh(), which stops or reloads depending on the load
        // state.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }


    private void initTabPopup() {
        Context context = getContext();
        // This local variable is the inflated popup root. The field of the same name is set on the
        // next lines to the strip inside it.
        View tabContainer = LayoutInflater.from(context).inflate(R.layout.browser_popup_tabs_container, null);
        tabScroller = (HorizontalScrollView) tabContainer.findViewById(R.id.switcher_scroller);
        this.tabContainer = (LinearLayout) tabContainer.findViewById(R.id.switcher_container);
        addTabButton = (LinearLayout) tabContainer.findViewById(R.id.switcher_add);
        closeTabsButton = (ImageView) tabContainer.findViewById(R.id.tabs_close);

        int gray = ContextCompat.getColor(getContext(), R.color.gray_light);
        int grayDark = ContextCompat.getColor(getContext(), R.color.gray);
        // The close button gets a ripple background in the two gray shades.
        closeTabsButton.setBackground(RippleDrawables.rippleBackgroundColor(grayDark, gray));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, R.color.white));
        drawable.setCornerRadius(ScreenUtils.dpToPx(context, 25));

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(gray);
        backgroundDrawable.setCornerRadius(ScreenUtils.dpToPx(context, 25));
        // The add button gets a 25 dp rounded white background with an accent-colored ripple.
        Drawable bgDrawable = RippleDrawables.createRippleDrawable(ContextCompat.getColor(context, R.color.colorAccent),
                drawable, ColorUtils.createRoundedDrawable(gray, ScreenUtils.dpToPx(context, 25)));
        addTabButton.setBackground(bgDrawable);

        // The add button opens a new home tab, and the close button hides the popup.
        addTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newTab();
            }
        });

        closeTabsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        // The popup spans the full width, wraps its height and slides in from the bottom;
        // showPopup and togglePopup anchor it at bottom center.
        tabsPopup = new CustomPopupWindow.Builder(getContext())
                .setContentView(tabContainer).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setAnimationStyle(R.style.PopupWindowBottomAnim)
                .build();
    }

    private void sendFeedback() {
        // The feedback body is the current url reported by ResourceSniffer, not the url of the
        // current tab.
        EmailUtils.sendFeedback(activity, getFeedbackText());
    }

    private void openSettings(){
        Intent intent = new Intent(activity, SampleSettingActivity.class);
        activity.startActivity(intent);
    }

    private String getFeedbackText(){
        return ResourceSniffer.getInstance().getCurrentUrl();
    }


    /**
     * Sends the tab's origin url to showVipVideos; with no current tab, a toast is shown instead.
     */
    private void openVipVideoList() {
        if (currentAlbum != null) {
            String url = currentAlbum.getOriginUrl();
            showVipVideos(activity, currentAlbum, url);
        } else {
            ToastUtils.show("Url 为空");
        }
    }



    @Override
    public void onPageChanged() {
    }

    @Override
    public synchronized void setProgress(int progress) {
        // A rising value animates up from the current level. A lower value means a new load has
        // started, so the bar restarts from 0. For example, a bar at 80 that gets 10 animates 0 to
        // 10. An equal value starts no animation.
        if (progress > progressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", progress);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        } else if (progress < progressBar.getProgress()) {
            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }
        onPageChanged();

        // Below 100 the bar is shown and the button acts as stop; at 100 the bar is hidden and the
        // refresh icon returns.
        if (progress < 100) {
            updateRefreshIcon(true);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            updateRefreshIcon(false);
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLinkMenu(Message msg) {
        // The page passes the link in url and the image source in src. Either may be null.
        Bundle b = msg.getData();
        String url = b.getString("url");
        String src = b.getString("src");
        b.getString("title");

        // Link menus are offered only for web tabs.
        if (!(currentAlbum instanceof NinjaWebView)) {
            return;
        }

        WebView webView = (WebView) currentAlbum;
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();

        final List<String> items = new ArrayList<>();

        // New tab and copy link are always offered. Save is added only when the hit test reports
        // an image or an image inside a link.
        items.add(getString(R.string.new_tab));
        items.add(getString(R.string.main_menu_copy_link));

        if (hitTestResult != null &&
                (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            items.add(getString(R.string.save));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);

        // The dialog content is a list inflated from dialog_list, filled with the item labels.
        FrameLayout dialogLayout = (FrameLayout) getInflater().inflate(R.layout.dialog_list, null, false);
        builder.setView(dialogLayout);
        ListView dialogList = (ListView) dialogLayout.findViewById(R.id.dialog_list);
        TextListAdapter adapter = new TextListAdapter(getContext(), R.layout.dialog_text_item, items);
        dialogList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final AlertDialog dialog = builder.create();

        // The dialog is shown only when a url is known, either from the message or from the hit
        // test's extra. Without one, nothing appears.
        if (url != null || hitTestResult != null && hitTestResult.getExtra() != null) {
            if (url == null) {
                url = hitTestResult.getExtra();
            }
            dialog.show();
        }
        final String finalUrl = url;
        // Save takes the picture itself when the engine gives one, not the link around it.
        final String imageUrl = src != null ? src : url;

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is matched by comparing its label text with the same string
                // resources used to build the list.
                String result = items.get(position);
                if (result.equals(getString(R.string.new_tab))) {
                    // The link opens in a background tab: addAlbum with foreground false leaves
                    // the current tab on screen.
                    addAlbum(getString(R.string.untitled), finalUrl, false, null);
                    ToastUtils.show(R.string.toast_new_tab_successful);
                } else if (result.equals(getString(R.string.main_menu_copy_link))) {
                    DataCleaner.copyUrl(getContext(), finalUrl);
                } else if (result.equals(getString(R.string.save))) {
                    DataCleaner.saveImage(getContext(), imageUrl, imageUrl, "image/*");
                }

                // The dialog is closed after any pick.
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> uriCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Below Lollipop the callback is neither stored nor answered. From Lollipop on it is kept
        // for getFilePathCallback until clearFilePathCallback resets it, unless no picker starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filePathCallback = uriCallback;
            try {
                Intent intent = fileChooserParams.createIntent();
                // The picker's result comes back to the activity under request code 0x102.
                activity.startActivityForResult(intent, 0x102);
            } catch (Exception e) {
                // With no picker to answer, the page is answered with nothing.
                filePathCallback = null;
                uriCallback.onReceiveValue(null);
                ToastUtils.show(R.string.toast_open_file_manager_failed);
            }
        }
    }


    @Override
    public void onCreateWindow(WebView view, Message resultMsg) {
        // Without a result message there is no transport to give the new WebView to, so no window
        // is created.
        if (resultMsg == null) {
            return;
        }

        // The tab popup opens first. The new tab is added 200 ms later, in the foreground, and
        // receives the page's transport message.
        showPopup();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addAlbum(getString(R.string.untitled), null, true, resultMsg);
            }
        }, 200);
    }

    @Override
    public void initHomeLayout(NinjaRelativeLayout relativeLayout) {
        RecyclerView recyclerView = (RecyclerView) relativeLayout.findViewById(R.id.recyclerView);
        View tips = relativeLayout.findViewById(R.id.tips);
        // Sites are laid out five per row. A click goes through loadUrl, which turns the home tab
        // into a web tab.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        WebsAdapter adapter = new WebsAdapter();
        // Sites come from SiteProvider.
        adapter.setSites(SiteProvider.getSites());
        adapter.setListener(new WebsAdapter.WebsListener() {
            @Override
            public void onSiteClick(SiteItem site) {
                loadUrl(site.url);
            }
        });
        recyclerView.setAdapter(adapter);

        // The tips view opens the intro screen.
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, IntroActivity.class));
            }
        });
    }

    @Override
    public synchronized void removeAlbum(final AlbumController album) {
        // If there is no current tab or this is the last one, the tab is removed and a fresh home
        // tab takes its place, so the strip is never left empty.
        if (currentAlbum == null || AlbumManager.size() <= 1) {
            tabContainer.removeView(album.getAlbumView());
            AlbumManager.remove(album);
            newTab();
        } else {
            // Closing the shown tab moves to a neighbour. Closing a hidden tab only drops its
            // thumbnail and entry.
            if (album == currentAlbum) {
                tabContainer.removeView(album.getAlbumView());
                int index = AlbumManager.indexOf(album);

                AlbumManager.remove(album);
                AlbumController controller;

                // The next tab slides into the freed index; if the closed tab was last, the new
                // last one is used. For example, with tabs A, B and C, closing C (index 2) leaves
                // size 2, so B is shown; closing A shows B at index 0.
                if (index >= AlbumManager.size()) {
                    controller = AlbumManager.get(AlbumManager.size() - 1);
                } else {
                    controller = AlbumManager.get(index);
                }

                showAlbum(controller, false, false, false);
            } else {
                tabContainer.removeView(album.getAlbumView());
                AlbumManager.remove(album);
            }
        }
        updateTabCount();
    }

    @Override
    public synchronized void showAlbum(final AlbumController controller, boolean animate, boolean popup, final boolean capture) {
        logDebug("showAlbum:  controller: " + (controller == null ? "空" : "不为空") + " anim: " + animate +
                " expand: " + popup + " capture: " + capture);
        // Reselecting the shown tab, or passing null, only closes the tab popup.
        if (controller == null || controller == currentAlbum) {
            hidePopup();
            return;
        }

        View albumView;
        // Both branches hide the old tab and use the new controller itself as the content view;
        // the animate flag does not change the result.
        if (currentAlbum == null || !animate) {
            if (currentAlbum != null) {
                currentAlbum.hide();
            }
            albumView = (View) controller;
        } else {
            currentAlbum.hide();
            View contentView = (View) currentAlbum;
            albumView = (View) controller;
        }

        showContentView(albumView);

        currentAlbum = controller;
        currentAlbum.show();
        // Scrolls the strip so the new tab's thumbnail is at its left edge.
        tabScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);

        updateUrlBar();
        // 200 ms after the switch, the popup is opened or closed to match popup, and when capture
        // is set the thumbnail cover is redrawn from the shown view.
        showContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup) {
                    showPopup();
                } else {
                    hidePopup();
                }
                if (capture) {
                    currentAlbum.setAlbumCover(AlbumUtils.captureCover((View) currentAlbum,
                            albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
                }
            }
        }, 200);
    }

    @Override
    public void setUrlText(String text) {
        if (text != null) {
            // The url is passed through DataCleaner.formatUrl and rendered as HTML into a
            // spannable, so the formatting can style parts of it. null clears the field.
            omniboxInput.setText(Html.fromHtml(DataCleaner.formatUrl(text)), TextView.BufferType.SPANNABLE);
        } else {
            omniboxInput.setText(null);
        }
        // The omnibox loses focus after each update.
        omniboxInput.clearFocus();
    }

    @Override
    public void addAlbum(String title, final String url, final boolean foreground, Message resultMsg) {
        final NinjaWebView ninjaWebView = new NinjaWebView(getContext());
        ninjaWebView.setBrowserController(this);
        // Web tabs get flag 259; home tabs made by newTab and newHomeTab get 258, and showMenu
        // tests for 258.
        ninjaWebView.setFlag(259);
        // The first cover is captured from the new, still empty view.
        ninjaWebView.setAlbumCover(AlbumUtils.captureCover(ninjaWebView, albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
        ninjaWebView.setAlbumTitle(title);
        AlbumUtils.initAlbum(getContext(), ninjaWebView);

        View albumView = ninjaWebView.getAlbumView();

        // A window opened by a page (resultMsg set) while a web tab is shown goes right after that
        // tab. For example, with the current tab at index 2, the child goes to index 3 in both
        // AlbumManager and the strip. Any other new tab is appended.
        if (currentAlbum != null && currentAlbum instanceof NinjaWebView) {
            if (resultMsg != null) {
                int index = AlbumManager.indexOf(currentAlbum) + 1;
                AlbumManager.addAt(ninjaWebView, index);
                addTabViewWithParams(albumView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                AlbumManager.add(ninjaWebView);
                addTabView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            AlbumManager.add(ninjaWebView);
            addTabView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A foreground tab becomes current first, then either loads its url or, for a page-opened
        // window, is handed to the page through the WebViewTransport message.
        if (foreground) {
            showAlbum(ninjaWebView, false, false, false);

            if (url != null && !url.isEmpty()) {
                ninjaWebView.loadUrl(url);
            } else if (resultMsg != null) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(ninjaWebView);
                resultMsg.sendToTarget();
            }
        } else {
            // A background tab starts loading at once but stays hidden. The strip scroll goes back
            // to the current tab's thumbnail.
            AlbumUtils.initAlbum(getContext(), ninjaWebView);
            ninjaWebView.loadUrl(url);

            ninjaWebView.hide();
            albumView.setVisibility(View.VISIBLE);
            if (currentAlbum != null) {
                tabScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
            }
        }
    }



    /**
     * 进入全屏模式
     * @param view
     * @param requestedOrientation
     * @param callback
     * @return
     */
    @Override
    public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // The requested orientation passed in is not used; showCustomView always switches to
        // landscape.
        return showCustomView(view, callback);
    }

    /**
     * 进入全屏模式
     *
     * @param view     webview，不能使null
     * @param callback 回调，使webview必须的参数
     * @return 是否进入全屏（false 不需要处理 true 处理了）。
     */
    @Override
    public boolean showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return false;
        }

        // The second request's callback is told its view is hidden at once, so that page is not
        // left waiting.
        if (customView != null && callback != null) {
            // Already full screen; ignore.
            callback.onCustomViewHidden();
            return false;
        }

        customView = view;
        // The current orientation is saved before it is forced to landscape, so hideCustomView can
        // restore it.
        requestedOrientation = activity.getRequestedOrientation();
        fullscreenHolder = new FullscreenHolder(getContext());
        // The custom view is wrapped in a FullscreenHolder added to the decor view, so it covers
        // the whole window, not just the content frame.
        fullscreenHolder.addView(
                customView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        FrameLayout decorView = getDecorView();
        decorView.addView(
                fullscreenHolder,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );

        // The screen stays on while full screen, and the tab's own view is hidden under it.
        customView.setKeepScreenOn(true);
        ((View) currentAlbum).setVisibility(View.GONE);
        setFullscreenFlag(true);
        if (customView instanceof FrameLayout) {
            // Leave full screen when the focused video finishes playing
            FrameLayout frameLayout = (FrameLayout) customView;
            if (frameLayout.getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) frameLayout.getFocusedChild();
                videoView.setOnErrorListener(new VideoPlaybackListener());
                videoView.setOnCompletionListener(new VideoPlaybackListener());
            }
        }
        // The callback is stored so hideCustomView can tell the page the view was closed.
        this.customViewCallback = callback;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        return true;
    }

    /**
     * The same class serves as both completion and error listener on the VideoView.
     */
    private class VideoPlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback completes, full screen ends through the normal exit path.
            hideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false reports the error as not handled here.
            return false;
        }
    }

    @Override
    public synchronized void restoreAlbums(final String url) {
        hideKeyboard(omniboxInput);
        hideInPageSearch();
        // The strip is rebuilt from AlbumManager, so any existing thumbnails are removed first.
        tabContainer.removeAllViews();

        final List<AlbumController> list = AlbumManager.getAll();
        // Each stored tab is reattached to this controller, given a thumbnail and hidden. One is
        // shown again below.
        for (AlbumController controller : list) {
            if (controller instanceof NinjaWebView) {
                ((NinjaWebView) controller).setBrowserController(this);
            } else if (controller instanceof NinjaRelativeLayout) {
                ((NinjaRelativeLayout) controller).setBrowserController(this);
            }
            // Restored thumbnails use MATCH_PARENT height, while tabs added elsewhere use
            // WRAP_CONTENT.
            addTabView(controller.getAlbumView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.getAlbumView().setVisibility(View.VISIBLE);
            controller.hide();
        }


        // There are three cases. With no tabs and no url, a home tab is created. With tabs and no
        // url, the current or last tab is shown. With a url, a new web tab is opened for it.
        if (AlbumManager.size() < 1 && url == null) {
            newTab();
        } else if (AlbumManager.size() >= 1 && url == null) {

            // A known current tab is made visible again without re-adding it to the content frame.
            if (currentAlbum != null) {
                currentAlbum.show();
            } else {
                // With no current tab, the last tab in AlbumManager becomes current and its view
                // fills the content frame.
                currentAlbum = AlbumManager.get(AlbumManager.size() - 1);

                // 显示内容 view
                showContentView((View) currentAlbum);
                currentAlbum.show();
                //显示URL
                updateUrlBar();
                Handler handler = new Handler();
                // After 200 ms the strip scrolls to the tab and its cover is recaptured.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                        currentAlbum.setAlbumCover(AlbumUtils.captureCover((View) currentAlbum,
                                albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
                    }
                }, 200);
            }
        } else {
            // 有Url
            NinjaWebView ninjaWebView = new NinjaWebView(getContext());

            // The url tab is set up the same way as in addAlbum, with flag 259 and an untitled
            // label, then appended.
            ninjaWebView.setBrowserController(this);
            ninjaWebView.setFlag(259);
            ninjaWebView.setAlbumCover(AlbumUtils.captureCover(ninjaWebView, albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
            ninjaWebView.setAlbumTitle(getString(R.string.untitled));
            AlbumUtils.initAlbum(getContext(), ninjaWebView);
            ninjaWebView.loadUrl(url);

            AlbumManager.add(ninjaWebView);

            View albumView = ninjaWebView.getAlbumView();
            albumView.setVisibility(View.VISIBLE);
            addTabView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 显示内容 view
            showContentView(ninjaWebView);

            //hide the current content
            if (currentAlbum != null) {
                // Any previous tab is hidden before the new one becomes current.
                currentAlbum.hide();
            }
            currentAlbum = ninjaWebView;
            currentAlbum.show();
            //显示URL
            updateUrlBar();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                    currentAlbum.setAlbumCover(AlbumUtils.captureCover((View) currentAlbum,
                            albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
                }
            }, 200);
        }
    }

    @Override
    public boolean hideCustomView() {
        // All three of customView, customViewCallback and currentAlbum must be set; otherwise
        // false is returned and nothing changes.
        if (customView == null || customViewCallback == null || currentAlbum == null) {
            return false;
        }

        FrameLayout decorView = getDecorView();
        if (decorView != null) {
            // Removing the holder takes the custom view off the screen.
            decorView.removeView(fullscreenHolder);
        }

        // The WebChromeClient callback is told that the view was hidden, and any throwable it
        // raises is swallowed.
        try {
            customViewCallback.onCustomViewHidden();
        } catch (Throwable ignored) {

        }

        // The keep-on flag is cleared, the tab view is shown again and the window leaves full
        // screen. customView is still set here, so setFullscreenFlag resets its system UI.
        customView.setKeepScreenOn(false);
        ((View) currentAlbum).setVisibility(View.VISIBLE);
        setFullscreenFlag(false);

        // Clearing all three fields makes isFullscreen report false.
        fullscreenHolder = null;
        customView = null;
        if (videoView != null) {
            // The listeners are detached so a later completion cannot call back into this
            // controller.
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        // Restores the orientation saved in showCustomView.
        activity.setRequestedOrientation(requestedOrientation);

        return true;
    }

    @Override
    public synchronized void loadUrl(String url) {
        // With no current tab the url is dropped.
        if (currentAlbum == null) {
            return;
        }

        // A web tab simply loads the url.
        if (currentAlbum instanceof NinjaWebView) {
            ((NinjaWebView) currentAlbum).loadUrl(url);
        }
        //is home
        else if (currentAlbum instanceof NinjaRelativeLayout) {
            // A home tab is replaced in place by a new web tab: same strip position, then inserted
            // at that index in AlbumManager, shown, and loaded.
            NinjaWebView ninjaWebView = new NinjaWebView(getContext());
            ninjaWebView.setBrowserController(this);
            ninjaWebView.setFlag(259);
            ninjaWebView.setAlbumCover(AlbumUtils.captureCover(ninjaWebView, albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
            ninjaWebView.setAlbumTitle(getString(R.string.untitled));
            AlbumUtils.initAlbum(getContext(), ninjaWebView);

            // The index is taken from the strip before the home thumbnail is removed, so the web
            // tab lands in the same slot.
            int index = tabContainer.indexOfChild(currentAlbum.getAlbumView());
            currentAlbum.hide();
            tabContainer.removeView(currentAlbum.getAlbumView());
            addTabViewWithParams(ninjaWebView.getAlbumView(), index, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            showContentView(ninjaWebView);
            AlbumManager.insert(ninjaWebView, index);
            currentAlbum = ninjaWebView;

            currentAlbum.show();
            ninjaWebView.loadUrl(url);
        } else {
            // Any other tab type gets an error toast and skips the url bar update.
            ToastUtils.show(R.string.toast_load_error);
            return;
        }
        updateUrlBar();
    }

    @Override
    public boolean showMenu() {
        // The menu is created once and then reused.
        if (menuDialog == null) {
            menuDialog = new ToolsPopupWindow(activity, menuItemListener);
        }

        // 刷新所有 item 为可用状态
        menuDialog.enableAllItems();

        // On a home tab every page-only action is disabled. Relayout stays enabled only when the
        // tab's flag is 258.
        if (currentAlbum instanceof NinjaRelativeLayout) {
            menuDialog.findItem(R.id.go_to_top).setEnabled(false);
            menuDialog.findItem(R.id.add_to_bookmark).setEnabled(false);
            menuDialog.findItem(R.id.find_in_page).setEnabled(false);
            menuDialog.findItem(R.id.screenshot).setEnabled(false);
            menuDialog.findItem(R.id.share).setEnabled(false);
            menuDialog.findItem(R.id.view_vip_video).setEnabled(false);
            if (((NinjaRelativeLayout) currentAlbum).getFlag() != 258) {
                menuDialog.findItem(R.id.relayout).setEnabled(false);
            }
        }

        menuDialog.refresh();
        // The menu is shown anchored to the decor view after refresh applies the enabled states.
        menuDialog.showAtLocation(getDecorView());
        return true;
    }

    @Override
    public synchronized void newHomeTab() {
        // Needs a current tab, because the home layout takes its place.
        if (currentAlbum == null) {
            return;
        }

        NinjaRelativeLayout homeRelative = (NinjaRelativeLayout) getInflater().inflate(
                R.layout.home, null, false);
        homeRelative.setBrowserController(this);
        homeRelative.setFlag(258);
        homeRelative.setAlbumCover(AlbumUtils.captureCover(homeRelative, albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
        homeRelative.setAlbumTitle(getString(R.string.home));
        initHomeLayout(homeRelative);

        // Same in-place swap as loadUrl's home branch, in the other direction: the current tab's
        // strip slot and index go to the new home layout.
        int index = tabContainer.indexOfChild(currentAlbum.getAlbumView());
        currentAlbum.hide();
        tabContainer.removeView(currentAlbum.getAlbumView());

        addTabViewWithParams(homeRelative.getAlbumView(), index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        showContentView(homeRelative);
        AlbumManager.insert(homeRelative, index);
        currentAlbum = homeRelative;

        updateUrlBar();
    }

    @Override
    public void togglePopup() {
        if (tabsPopup != null) {
            if (tabsPopup.isShowing()) {
                tabsPopup.dismiss();
            } else {
                // Shows the tab strip at the bottom center when hidden, or dismisses it when
                // showing.
                tabsPopup.showAtLocation(getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    @Override
    public void openSearch() {

        Intent searchIntent = new Intent(getContext(), SearchActivity.class);

        // The omnibox's screen position is passed as x and y extras.
        int[] location = new int[2];
        omniboxInput.getLocationOnScreen(location);
        searchIntent.putExtra("x", location[0]);
        searchIntent.putExtra("y", location[1]);

        // The current page url goes in as search_word; home tabs give null, so the word is left
        // out.
        Pair<String, String> pair = getUrlAndTitle();
        if (pair != null && !TextUtils.isEmpty(pair.first)) {
            searchIntent.putExtra("search_word", pair.first);
        }
        // The search result comes back to the activity under request code 0x105.
        activity.startActivityForResult(searchIntent, 0x105);
        // Zero animations turn off the activity transition.
        activity.overridePendingTransition(0, 0);

    }

    @Override
    public boolean isFullscreen() {
        // Any one of the three full-screen fields being set counts as full screen.
        return fullscreenHolder != null || customView != null || videoView != null;
    }

    @Override
    public AlbumController getCurrentAlbum() {
        return currentAlbum;
    }

    @Override
    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    @Override
    public void clearFilePathCallback() {
        // Clears the stored callback so the next chooser starts fresh.
        filePathCallback = null;
    }

    @Override
    public RelativeLayout getInPageSearchContainer() {
        return inPageSearchContainer;
    }

    @Override
    public EditText getInPageSearchInput() {
        return inPageSearchInput;
    }

    @Override
    public RelativeLayout getMainSearchLayout() {
        return mainSearchLayout;
    }

    public synchronized void newTab() {
        // Builds a home grid tab with flag 258, appends it to AlbumManager and the strip, and
        // shows it with a cover capture.
        NinjaRelativeLayout homeRelative = (NinjaRelativeLayout) getInflater().inflate(R.layout.home, null, false);
        homeRelative.setBrowserController(this);
        homeRelative.setFlag(258);
        homeRelative.setAlbumCover(AlbumUtils.captureCover(homeRelative, albumWidth, albumHeight, false, Bitmap.Config.RGB_565));
        homeRelative.setAlbumTitle(getString(R.string.home));
        initHomeLayout(homeRelative);

        logDebug("newTab --> HOME");
        View albumView = homeRelative.getAlbumView();
        albumView.setVisibility(View.VISIBLE);
        AlbumManager.add(homeRelative);
        addTabView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // capture true redraws the thumbnail 200 ms after the tab is shown.
        showAlbum(homeRelative, false, false, true);
    }

    public void refresh() {
        if (currentAlbum == null) {
            ToastUtils.show(R.string.toast_refresh_failed);
            return;
        }

        if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView webView = (NinjaWebView) currentAlbum;
            // Reloads once loading is done; otherwise the button acts as stop. This matches the
            // close icon shown while progress is below 100.
            if (webView.isLoaded()) {
                webView.reload();
            } else {
                webView.stopLoading();
            }
        } else if (currentAlbum instanceof NinjaRelativeLayout) {
            // On a home tab, refresh rebuilds the site grid.
            initHomeLayout((NinjaRelativeLayout) currentAlbum);
        } else {
            ToastUtils.show(R.string.toast_refresh_failed);
        }
    }

    /**
     * Returns the current page's url and title, or null for a non-web tab. It also resyncs the
     * progress bar as a side effect.
     */
    public Pair<String, String> getUrlAndTitle() {
        if (currentAlbum instanceof NinjaWebView) {
            NinjaWebView webView = (NinjaWebView) currentAlbum;
            setProgress(webView.getProgress());
            onPageChanged();
            String url = webView.getUrl();
            String title = webView.getTitle();
            return new Pair<>(url, title);
        } else {
            return null;
        }
    }

    /**
     * Unlike togglePopup, this always shows the popup.
     */
    public void showPopup() {
        if (tabsPopup != null) {
            tabsPopup.showAtLocation(getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void hidePopup() {
        if (tabsPopup != null) {
            tabsPopup.dismiss();
        }
    }

    private void updateUrlBar() {
        AlbumController controller = getCurrentAlbum();
        if (controller == null) {
            return;
        } if (controller instanceof NinjaRelativeLayout) {
            // A home tab counts as fully loaded: progress 100 hides the bar and restores the
            // refresh icon, and the omnibox is cleared.
            setProgress(100);
            onPageChanged();
            setUrlText(null);
        } else if (controller instanceof NinjaWebView) {
            NinjaWebView webView = (NinjaWebView) controller;
            setProgress(webView.getProgress());
            onPageChanged();
            // Prefers getUrl and falls back to getOriginalUrl; when both are null the omnibox is
            // cleared.
            if (webView.getUrl() != null || webView.getOriginalUrl() != null) {
                setUrlText(webView.getUrl() != null ? webView.getUrl() : webView.getOriginalUrl());
            } else {
                setUrlText(null);
            }
        }
    }

    private void addBookmark() {
        // Uses the same title and url checks as sharing, so home tabs and blank or special-scheme
        // pages cannot be bookmarked.
        if (!canShare()) {
            ToastUtils.show(R.string.toast_add_bookmark_failed);
            return;
        }

        NinjaWebView webView = (NinjaWebView) currentAlbum;
        String url = webView.getUrl();
        String title = webView.getTitle();

        RecordDatabase bookmarkManager = new RecordDatabase(getContext());
        // The database is opened for writing on each call and closed at the end.
        bookmarkManager.setWritable(true);

        // Duplicates are detected by url alone. A page with the same url but a different title is
        // reported as already saved.
        boolean isBookmarked = bookmarkManager.isBookmarked(url);
        if (isBookmarked) {
            ToastUtils.show("Already exist.");
        } else {
            // The bookmark stores the page title, the url and the current time in milliseconds.
            HistoryRecord item = new HistoryRecord(title, url, System.currentTimeMillis());
            bookmarkManager.add(item);
            ToastUtils.show(R.string.toast_add_bookmark_successful);
        }

        bookmarkManager.close();

        onPageChanged();
    }
}
