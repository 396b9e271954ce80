/*
 * Tests video detection and download against a loopback HTTP server. It covers the sniffer's
 * extension filter, the download button's states, the found-video list with sizes fetched from the
 * server, m3u8 refusal, renaming, and the files written to disk. The server answers by path:
 * missing.flv gets 404, nolen.mkv gets 200 without a length, and anything else gets CLIP with its
 * Content-Length; HEAD requests get headers only. Host binds FileDownloader's service into the
 * test process. WorkService starts the app requests are handed over with Host.deliverStarts, since
 * Robolectric only records them.
 */
package inno.browser;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.controller.AlbumManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import inno.browser.config.AppStorage;
import inno.browser.download.DownloadManager;
import inno.browser.resource.ResourceItem;
import inno.browser.resource.ResourceSniffer;
import inno.browser.ui.dialog.DownloadPopupDialog;
import inno.browser.ui.dialog.NoVideoDialog;
import inno.browser.ui.dialog.RenameDialog;
import inno.video.downloader.videodownloader.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    /**
     * Every download must save exactly these 3000 bytes; saved compares whole files against it.
     */
    private static final byte[] CLIP = new byte[3000];
    private HttpServer server;
    private String base;
    private ActivityController<VBrowserActivity> controller;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(CLIP, (byte) 7);
        server = Host.serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                if (path.endsWith("missing.flv")) {
                    // A length of -1 means no body.
                    exchange.sendResponseHeaders(404, -1);
                } else if (path.endsWith("nolen.mkv")) {
                    // No body and no Content-Length, so the client cannot learn a size.
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Length", "" + CLIP.length);
                    // HEAD gets the real length header but no body; GET gets the whole clip.
                    exchange.sendResponseHeaders(200, head ? -1 : CLIP.length);
                    if (!head) {
                        exchange.getResponseBody().write(CLIP);
                    }
                }
                exchange.close();
            }
        });
        base = Host.base(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AlbumManager.clearAlbums();
        ResourceSniffer.getInstance().clearState();
        Host.setUpDownloads();
    }

    @After
    public void tearDown() {
        // controller stays null in the sniffer-only test, which builds no activity.
        if (controller != null) {
            // Without this preference onDestroy ends the process.
            PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                    .putBoolean(controller.get().getString(R.string.sp_clear_quit), true).commit();
            controller.pause().stop().destroy();
        }
        Host.tearDownDownloads();
        ResourceSniffer.getInstance().clearState();
        ResourceSniffer.getInstance().setYoutubeCallback(null);
        ResourceSniffer.getInstance().setCallback(null);
        server.stop(0);
    }

    @Test
    public void snifferKeepsVideoFilesOnly() {
        ResourceSniffer sniffer = ResourceSniffer.getInstance();
        sniffer.setCurrentUrl(base + "page.html");
        // Names are matched on extension case-insensitively, judged on the path with the query
        // dropped. So "g.mp4?x=1.mp3" is kept as g.mp4, while the mp3 and the name with no
        // extension are dropped.
        for (String name : new String[]{"a.MP4", "b.avi", "c.flv", "d.rmvb", "e.mkv", "f.mp3", "g.mp4?x=1.mp3", "h"}) {
            sniffer.onLoadResource(base + name);
        }
        List<String> names = new ArrayList<>();
        for (ResourceItem item : sniffer.getResources()) {
            names.add(item.getName());
        }
        assertEquals(Arrays.asList("a.MP4", "b.avi", "c.flv", "d.rmvb", "e.mkv", "g.mp4"), names);
    }

    @Test
    public void videoFoundListedAndDownloaded() throws Exception {
        controller = Robolectric.buildActivity(VBrowserActivity.class,
                new Intent().putExtra("OPEN", base + "page.html")).setup();
        VBrowserActivity activity = controller.get();
        ServiceController<WorkService> work = Robolectric.buildService(WorkService.class).create();
        // Hands the service the WorkService start the activity requested while being created.
        Host.deliverStarts(work);
        NinjaWebView web = (NinjaWebView) AlbumManager.get(AlbumManager.size() - 1);
        WebViewClient client = shadowOf(web).getWebViewClient();
        FloatingActionButton button = (FloatingActionButton) activity.findViewById(R.id.bt_download);

        // Nothing found yet: the no-video dialog.
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoVideoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_got_it).performClick();

        // YouTube pages hide the button, other pages show it inactive.
        client.onPageStarted(web, "https://m.youtube.com/watch?v=1", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(View.VISIBLE, button.getVisibility());
        client.onPageStarted(web, base + "page.html", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Inactive here means a tint other than red.
        assertNotEquals(ContextCompat.getColor(activity, R.color.red), button.getBackgroundTintList().getDefaultColor());

        for (String name : new String[]{"clip.mp4", "nolen.mkv", "missing.flv", "clip.mp4?v=.m3u8"}) {
            client.onLoadResource(web, base + name);
        }
        // A tint of red signals that videos were found.
        assertEquals(ContextCompat.getColor(activity, R.color.red), button.getBackgroundTintList().getDefaultColor());

        // The list shows each video with the size the server reports.
        final RecyclerView rows = openList(button);
        // Expected sizes in load order: the clip's 3000 bytes formatted, "--MB" for the file
        // without a length, and the untitled text for the 404. The m3u8 row's size is not checked.
        final String[] sizes = {Formatter.formatFileSize(activity, CLIP.length), "--MB",
                activity.getString(android.R.string.untitled)};
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < sizes.length; i++) {
                    if (!sizes[i].equals(text(rows, i, R.id.tv_size))) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertEquals("nolen.mkv", text(rows, 1, R.id.tv_name));

        row(rows, 3).findViewById(R.id.iv_download).performClick();
        // An m3u8 row is refused with a toast, and no service start is requested.
        assertEquals("Not support m3u8 file type.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // Rename: an empty name is refused, a typed one is used.
        row(openList(button), 0).findViewById(R.id.iv_edit).performClick();
        RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) rename.findViewById(R.id.editText);
        assertEquals("clip.mp4", input.getText().toString());
        // A blank name is refused and the dialog stays open.
        input.setText("  ");
        rename.findViewById(R.id.download).performClick();
        assertEquals("File name is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        input.setText("renamed.mp4");
        rename.findViewById(R.id.download).performClick();
        assertFalse(rename.isShowing());

        // The row still downloads under its own name clip.mp4; the rename queued renamed.mp4, and
        // both files are awaited below.
        row(openList(button), 0).findViewById(R.id.iv_download).performClick();
        assertEquals("Task add success.", ShadowToast.getTextOfLatestToast());

        // Passes the queued download starts to the running WorkService.
        Host.deliverStarts(work);
        final String dir = AppStorage.getInstance().getDownloadDirectory();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Done when both files hold the full clip and no task is still unfinished.
                return saved(new File(dir, "clip.mp4")) && saved(new File(dir, "renamed.mp4"))
                        && DownloadManager.getInstance().getUnfinishedTasks().isEmpty();
            }
        });
    }

    private static boolean saved(File file) throws IOException {
        return file.isFile() && Arrays.equals(CLIP, Files.readAllBytes(file.toPath()));
    }

    private RecyclerView openList(View button) throws Exception {
        // Each click opens a new dialog, so it is looked up again and awaited until it shows all
        // four rows.
        button.performClick();
        final DownloadPopupDialog dialog = (DownloadPopupDialog) ShadowDialog.getLatestDialog();
        final RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isShowing() && rows.getChildCount() == 4;
            }
        });
        return rows;
    }

    private static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // wait for the rows first.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
