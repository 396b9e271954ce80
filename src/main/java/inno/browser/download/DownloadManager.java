/*
 * Keeps a single DownloadManager that starts, pauses and resumes downloads through FileDownloader.
 * It tracks the unfinished ones in a list, oldest first. One shared FileDownloader listener turns
 * every pending, progress, pause, error and completion event into a call to each registered
 * ProgressListener. On completion it drops the task from the list and counts the success. init
 * must set the context before any download completes.
 */
package inno.browser.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import inno.browser.config.AppPreferences;

import java.util.ArrayList;

/**
 * Runs the downloads on FileDownloader, keeps the unfinished ones for the Progress tab and passes
 * their progress to the registered listeners (on the UI thread).
 */
public class DownloadManager {
    /**
     * Set by init. completed uses it to increment the success count.
     */
    private Context context;
    /**
     * Each id appears at most once, guarded by indexOf in startDownload. Tasks are removed only on
     * completion, so failed and paused ones stay listed.
     */
    private ArrayList<DownloadTask> unfinishedTasks = new ArrayList<>();
    private ArrayList<ProgressListener> listeners = new ArrayList<>();

    /**
     * Attached to every task that startDownload creates, so all downloads report through the same
     * callbacks.
     */
    private FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyProgress(task, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyProgress(task, soFarBytes, totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyProgress(task, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // The task stays unfinished, so it can be resumed from the Progress tab.
            notifyProgress(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // soFar equals total, so the listeners drop the row.
            int totalBytes = task.getSmallFileTotalBytes();
            notifyProgress(task, totalBytes, totalBytes);
            // A task started in an earlier session may not be in the list, which is why a missing
            // index is tolerated.
            int index = indexOf(task.getId());
            if (index > -1) {
                unfinishedTasks.remove(index);
            }
            AppPreferences.incrementDownloadSuccessCount(context);
        }
    };

    public static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call. JVM class initialisation
     * makes that one instance without explicit locking.
     */
    private static class Holder {
        private static DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    public void init(Context context) {
        this.context = context;
    }

    private void notifyProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Iterates over a copy so that a listener can remove itself during the callback without a
        // ConcurrentModificationException.
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            listener.onTaskProgress(task, soFarBytes, totalBytes);
        }
    }

    /**
     * Linear search by FileDownloader id. It returns -1 when the id is absent.
     */
    private int indexOf(int id) {
        for (int i = 0; i < unfinishedTasks.size(); i++) {
            if (unfinishedTasks.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts the file at url into savePath, or resumes it when part of it is there already.
     */
    public void startDownload(String url, String savePath) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .setListener(downloadListener);
        // FileDownloader derives the id from the URL and path, so starting the same pair again
        // reuses the existing row instead of adding a second one.
        if (indexOf(task.getId()) < 0) {
            unfinishedTasks.add(new DownloadTask(task.getId(), url, savePath));
        }
        task.start();
    }

    public void pauseTask(String url, String path) {
        // Rebuilds the same id from the URL and path that startDownload used, so no task object
        // needs to be kept.
        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, path));
    }

    public void restartTask(String url, String path) {
        // Starting an existing URL and path pair resumes from the bytes already on disk.
        startDownload(url, path);
    }

    public long getTotalBytes(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getDownloadedBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public int getDownloadStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    /**
     * A copy of the unfinished tasks, oldest first.
     */
    public ArrayList<DownloadTask> getUnfinishedTasks() {
        // Callers get a copy, so changes they make do not alter the manager's list.
        return new ArrayList<>(unfinishedTasks);
    }

    public void addProgressListener(ProgressListener listener) {
        // Ignores a repeated registration, so a listener added again on every resume is not called
        // twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    public interface ProgressListener {
        void onTaskProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
    }
}
