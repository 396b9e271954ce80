/*
 * Lists unfinished downloads in a RecyclerView and keeps each row current by acting as the
 * download manager's progress listener. A progress callback finds the row whose task id matches,
 * then updates or drops it and notifies the adapter. Binding then reads bytes and status for that
 * id back from the DownloadManager singleton, not from the row's own fields. The task list is the
 * caller's ArrayList and is changed in place when a download reaches 100 percent.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import telmetor.github.helper.file.FileSizeFormatter;
import inno.browser.download.DownloadManager;
import inno.browser.download.DownloadTask;
import inno.browser.util.CommonUtils;
import inno.browser.util.ProgressUtils;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.Locale;

public class DownloadingAdapter extends RecyclerView.Adapter implements DownloadManager.ProgressListener {

    /**
     * Set from the parent in inflateHolder, so binding relies on a holder having been created
     * first, which RecyclerView does before any bind.
     */
    private Context context;
    private ArrayList<DownloadTask> tasks;

    public DownloadingAdapter(ArrayList<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        return this.tasks == null ? 0 : this.tasks.size();
    }

    @Override
    public DownloadingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadingHolder) holder, position);
    }

    public DownloadingHolder inflateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new DownloadingHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_downloding_file, parent, false));
    }

    /**
     * Runs for progress events of any task. Only the first list entry with the same id is touched,
     * and an event for an id not in the list changes nothing.
     */
    @Override
    public void onTaskProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (tasks != null && tasks.size() > 0) {
            int percent = ProgressUtils.percentOf(soFarBytes, totalBytes);
            final String fullPath = task.getTargetFilePath();
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask downloadTask = tasks.get(i);
                int taskId = task.getId();
                if (taskId == downloadTask.getId()) {
                    if (percent >= 100) {
                        //如果下载进度为100%那么肯定是下载完成了，移除
                        tasks.remove(i);
                        // Removing by index and notifying that same index keeps the RecyclerView
                        // in step with the shortened list. The loop breaks right after, so the
                        // shifted indices are not revisited.
                        notifyItemRemoved(i);
                    } else {
                        // Below 100 percent the entry keeps the latest byte counts and target
                        // path, and notifyItemChanged makes the row bind again.
                        downloadTask.soFarBytes = soFarBytes;
                        downloadTask.totalBytes = totalBytes;
                        downloadTask.path = fullPath;
                        notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    public void bindHolder(final DownloadingHolder holder, int position) {
        final DownloadTask task = tasks.get(position);
        // Byte counts are fetched from the manager by id on every bind, so each rebind shows the
        // manager's current figures.
        long totalBytes = DownloadManager.getInstance().getTotalBytes(task.getId());
        long soFarBytes = DownloadManager.getInstance().getDownloadedBytes(task.getId());
        //获取此文件的下载状态
        int status = DownloadManager.getInstance().getDownloadStatus(task.getId(), task.getPath());
        Log.d("DownloadingAdapter", String.format("SoFar: %d, Total: %d, Status: %d", soFarBytes, totalBytes, status));
        //计算下载进度
        int percent = calculatePercent(totalBytes, soFarBytes);
        //设置文件名
        holder.nameView.setText(CommonUtils.getFileName(task.getPath()));
        holder.progressBar.setProgress(percent);
        //正在下载时显示暂停按钮，反之显示恢复按钮。
        final boolean downloading = FileDownloadStatus.isIng(status);
        holder.actionButton.setImageResource(downloading ? R.drawable.v_pause : R.drawable.v_file_download);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading) {
                    holder.actionButton.setImageResource(R.drawable.v_pause);
                    // Pausing and restarting both address the task by url and path rather than by
                    // id.
                    DownloadManager.getInstance().pauseTask(task.getUrl(), task.getPath());
                } else {
                    holder.actionButton.setImageResource(R.drawable.v_file_download);
                    DownloadManager.getInstance().restartTask(task.getUrl(), task.getPath());
                }
            }
        });

        String soFarValue = FileSizeFormatter.format(soFarBytes);
        String totalValue = FileSizeFormatter.format(totalBytes);
        holder.infoView.setText(String.format(Locale.ENGLISH, "%s/%s", soFarValue, totalValue));
    }

    /**
     * Maps bytes to a whole percentage for the progress bar, truncating: 500 of 2000 bytes gives
     * 25, and 1999 of 2000 gives 99.
     */
    private int calculatePercent(long totalBytes, long soFarBytes) {
        // An unknown or zero total gives 0, which also keeps the division below from running with
        // a zero divisor.
        if (totalBytes <= 0) return 0;
        // With a known total but nothing downloaded yet, the result is -1, distinct from the 0
        // above.
        if (soFarBytes <= 0) return -1;
        // The arithmetic is done in float so the fraction survives until the cast truncates it.
        return (int) (soFarBytes * 100.0f / totalBytes);
    }

    /**
     * Holds the name, byte-count text, progress bar and pause/resume button of one row, looked up
     * once per inflated view.
     */
    public class DownloadingHolder extends RecyclerView.ViewHolder {
        private TextView nameView, infoView;
        private ProgressBar progressBar;
        private ImageView actionButton;

        public DownloadingHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_info);
            progressBar = itemView.findViewById(R.id.progressBar);
            actionButton = itemView.findViewById(R.id.action);
        }
    }

}
