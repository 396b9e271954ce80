/*
 * Drives the downloads screen end to end against an HttpServer started by Host.serve. done.mp4
 * downloads in full, while the first full request for slow.mp4 sends PART bytes in ten pieces and
 * then blocks on the hold latch. This lets the test open DownloadsActivity with one finished task
 * and one running task at a known 40 percent. It then opens, shares and deletes the finished file
 * from its row, and pauses the running task before resuming it to completion; tearDown releases
 * the latch so the blocked handler can end.
 */
package inno.browser;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import inno.browser.config.AppStorage;
import inno.browser.download.DownloadManager;
import inno.browser.download.DownloadTask;
import inno.browser.download.DownloadTasks;
import inno.browser.download.DownloadedFragment;
import inno.browser.download.DownloadingFragment;
import inno.video.downloader.videodownloader.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {
    /**
     * Served body of 100000 bytes, filled in setUp with a repeating 256-value pattern so any
     * misplaced range fails the byte comparison.
     */
    private static final byte[] DATA = new byte[100000];
    private static final int PART = 40000;
    /**
     * Blocks the slow handler after PART bytes; counted down only in tearDown.
     */
    private final CountDownLatch hold = new CountDownLatch(1);
    /**
     * getAndSet(false) lets only the first full slow.mp4 request take the slow path; it is atomic
     * because the handler does not run on the test thread.
     */
    private final AtomicBoolean firstSlow = new AtomicBoolean(true);
    private HttpServer server;
    private ActivityController<DownloadsActivity> controller;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) i;
        }
        // Ranges are served. The first full download of slow.mp4 gets its first part in pieces,
        // then waits; later ones get it all.
        server = Host.serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                int to = DATA.length - 1;
                if (range != null) {
                    // "bytes=40000-" gives from 40000 and to 99999, answered with 206 and
                    // Content-Range "bytes 40000-99999/100000"; with no Range header the whole
                    // body goes out with 200.
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    from = Integer.parseInt(bounds[0]);
                    to = bounds.length > 1 ? Integer.parseInt(bounds[1]) : to;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
                }
                // The length argument is the exact body size, to - from + 1.
                exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                OutputStream body = exchange.getResponseBody();
                try {
                    // to is the last byte for a full request and for an open-ended range alike;
                    // firstSlow keeps a resumed range from being slowed again.
                    if (exchange.getRequestURI().getPath().endsWith("slow.mp4")
                            && to == DATA.length - 1
                            && firstSlow.getAndSet(false)) {
                        // Ten writes of 4000 bytes, 100 ms apart, leave from at 40000 when the
                        // loop ends, so the client has PART bytes before the wait.
                        for (; from < PART; from += PART / 10) {
                            body.write(DATA, from, PART / 10);
                            body.flush();
                            Thread.sleep(100);
                        }
                        // The 30-second timeout bounds the wait if countDown is never reached.
                        hold.await(30, TimeUnit.SECONDS);
                    }
                    // After the slow path this would send the remaining 60000 bytes from 40000;
                    // otherwise it sends the whole requested range.
                    body.write(DATA, from, to - from + 1);
                } catch (Exception e) {
                    // The client went away.
                }
                exchange.close();
            }
        });
        Host.setUpDownloads();
    }

    @After
    public void tearDown() {
        // controller is set only once a test has reached the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Host.tearDownDownloads();
        // Released before server.stop, so a handler still waiting on hold can return.
        hold.countDown();
        server.stop(0);
    }

    @Test
    public void finishedAndRunningDownloads() throws Exception {
        final String dir = AppStorage.getInstance().getDownloadDirectory();
        DownloadTasks.addTask(Host.base(server) + "done.mp4");
        DownloadTasks.addTask(Host.base(server) + "slow.mp4");
        Host.deliverStarts(Robolectric.buildService(WorkService.class).create());
        // Index 1 is taken as slow.mp4, the second task added.
        final DownloadTask running = DownloadManager.getInstance().getUnfinishedTasks().get(1);
        // Waits until done.mp4 is saved in full and slow.mp4 has exactly PART bytes, which means
        // its connection is being held.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return saved(new File(dir, "done.mp4"), 0)
                        && DownloadManager.getInstance().getDownloadedBytes(running.getId()) == PART;
            }
        });

        // Built only now, so its lists are drawn from the fixed state above.
        controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);

        // Finished: the saved file, opened, shared and deleted from its row.
        RecyclerView files = list(activity, DownloadedFragment.class);
        assertEquals(1, files.getAdapter().getItemCount());
        TextView name = (TextView) files.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("done.mp4", name.getText().toString());
        // A tap on the row opens the file with ACTION_VIEW and type video/mp4.
        files.getChildAt(0).findViewById(R.id.list_item).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("done.mp4", view.getData().getLastPathSegment());
        // Share wraps ACTION_SEND in a chooser; its stream is the same uri the view intent used.
        files.getChildAt(0).findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        files.getChildAt(0).findViewById(R.id.iv_more).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(activity.getString(R.string.delete), more.getMenu().getItem(0).getTitle());
        // Calls the popup's click listener directly with its first item, Delete.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(0));
        assertFalse(new File(dir, "done.mp4").exists());
        assertEquals(0, files.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.toast_delete_successful), ShadowToast.getTextOfLatestToast());

        // Progress: the running download at its percent, paused, then resumed to the end.
        tabs.getTabAt(1).select();
        final RecyclerView tasks = list(activity, DownloadingFragment.class);
        assertEquals(1, tasks.getAdapter().getItemCount());
        ProgressBar bar = (ProgressBar) tasks.getChildAt(0).findViewById(R.id.progressBar);
        // 40000 * 100 / 100000 gives 40.
        assertEquals(PART * 100 / DATA.length, bar.getProgress());
        assertEquals(R.drawable.v_pause, icon(tasks));
        // The action button pauses: the task status turns to paused and the icon switches from
        // pause to download.
        tasks.getChildAt(0).findViewById(R.id.action).performClick();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getInstance().getDownloadStatus(running.getId(), running.getPath())
                        == FileDownloadStatus.paused && icon(tasks) == R.drawable.v_file_download;
            }
        });
        // A second tap resumes the task; the list empties once it finishes.
        tasks.getChildAt(0).findViewById(R.id.action).performClick();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The paused connection never got the rest, so it keeps its last unwritten bytes.
                return saved(new File(dir, "slow.mp4"), PART) && tasks.getAdapter().getItemCount() == 0;
            }
        });
    }

    /**
     * True when the file has DATA's full length and matches DATA from index from onward; earlier
     * bytes are not compared, and a missing file counts as empty.
     */
    private static boolean saved(File file, int from) throws IOException {
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        return bytes.length == DATA.length
                && Arrays.equals(Arrays.copyOfRange(DATA, from, DATA.length), Arrays.copyOfRange(bytes, from, DATA.length));
    }

    /**
     * The resource id that the first row's action drawable was created from, read through
     * Robolectric's shadow.
     */
    private static int icon(RecyclerView tasks) {
        ImageView action = (ImageView) tasks.getChildAt(0).findViewById(R.id.action);
        return shadowOf(action.getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds the added fragment of the given class and takes its root view as the list; an
     * AssertionError naming the class means none was found.
     */
    private static RecyclerView list(DownloadsActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError(type);
    }
}
