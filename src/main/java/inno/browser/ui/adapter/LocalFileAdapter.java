/*
 * Shows local files and folders, each row with name, modification time, size and a thumbnail, and
 * forwards row, share and more clicks to a LocalFileListener. The file list arrives through
 * setFiles and is shared with the caller. removeFile deletes from that same list and animates the
 * removal. Folder rows show the number of direct children and the recursive size of their contents
 * from folderSize, while file rows load their preview through Glide.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import telmetor.github.helper.file.FileSizeFormatter;
import inno.video.downloader.videodownloader.R;

import java.io.File;
import java.util.List;

public class LocalFileAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setFiles is called; until then the list shows no rows.
     */
    private List<File> files;
    /**
     * May stay null. Each click handler checks it at click time, so it can be set before or after
     * rows are bound.
     */
    private LocalFileListener listener;

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public LocalFileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LocalFileHolder) holder, position);
    }

    public void setListener(LocalFileListener listener) {
        this.listener = listener;
    }

    public LocalFileHolder inflateHolder(ViewGroup parent, int viewType) {
        // Kept for Glide and the later binds, which therefore need a holder to have been created
        // first.
        context = parent.getContext();
        return new LocalFileHolder( LayoutInflater.from(context).inflate(R.layout.item_rv_local_file, parent, false));
    }

    public void bindHolder(LocalFileHolder holder, int position) {
        final File file = files.get(position);
        // For a null or missing file the views are emptied; the click listeners below are set for
        // every row.
        if (file != null && file.exists()) {
            long lastModified = file.lastModified();
            //设置文件名
            holder.nameView.setText(file.getName());
            //设置文件的修改时间
            holder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", lastModified));
            if (file.isDirectory()) {
                // This local array shadows the files field within the branch. It holds direct
                // children only and is null if the folder cannot be listed.
                File[] files = file.listFiles();
                // The size is computed on every bind by walking the whole folder tree on the
                // calling thread.
                String size = FileSizeFormatter.format(folderSize(file));
                if (files != null && files.length > 0) {
                    //文件夹的图标 让它为第一个文件的缩略图
                    Bitmap thumbnail = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                    holder.imageView.setImageBitmap(thumbnail);
                    //设置文件夹内的item个数及文件夹中所有子文件的大小
                    holder.sizeView.setText(files.length + "items " + size);
                } else {
                    //空文件夹
                    holder.imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
                    holder.sizeView.setText(size);
                }
            } else {
                long length = file.length();
                // Glide loads the path into the image view asynchronously, using the context saved
                // in inflateHolder.
                Glide.with(context).load(file.getAbsolutePath()).into(holder.imageView);
                holder.sizeView.setText(FileSizeFormatter.format(length));
            }
            // Share is offered only for files and folders that exist.
            holder.shareView.setVisibility(View.VISIBLE);
        } else {
            Log.d("FileAdapter", "file is empty!");
            // A recycled row keeps nothing of the file it showed before.
            holder.nameView.setText(file == null ? "" : file.getName());
            holder.sizeView.setText("");
            holder.timeView.setText("");
            // Clearing Glide first cancels any load still pending for this recycled view, so it
            // cannot overwrite the placeholder set next.
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_movie);
            holder.shareView.setVisibility(View.INVISIBLE);
        }
        // The listeners capture this row's File, which may be null or missing, and pass it on as
        // is.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(file);
                }
            }
        });

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMore(v, file);
                }
            }
        });

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, file);
                }
            }
        });
    }

    /**
     * Removes the first entry equal to the given file (File.equals compares paths) and notifies
     * that index. A null file, an empty or null list, or a file not in the list does nothing.
     */
    public void removeFile(File file) {
        if (files != null && files.size() > 0 && file != null) {
            int i = files.indexOf(file);
            if (i >= 0) {
                files.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Stores the reference without notifying, so the caller refreshes the adapter for the new rows
     * to appear.
     */
    public void setFiles(List<File> files) {
        this.files = files;
    }

    /**
     * 获取文件夹大小
     */
    public long folderSize(File file) {
        // Sums the lengths of all regular files beneath the folder. It recurses into every entry
        // that is not a plain file, and an unlistable or non-directory argument yields 0 because
        // listFiles returns null.
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File f : fileList) {
            if (f.isFile()) {
                size += f.length();
            } else {
                // A subfolder that cannot be listed adds 0 through the null check above.
                size += this.folderSize(f);
            }
        }
        return size;
    }

    /**
     * Callbacks for the three clickable parts of a row. onItemClick and onMore also receive the
     * view that was clicked.
     */
    public interface LocalFileListener {
        void onItemClick(View view, File file);

        void onShare(File file);

        void onMore(View view, File file);
    }

    /**
     * Finds its views by id once per inflation. rowView is the row's clickable area, separate from
     * the share and more icons.
     */
    public class LocalFileHolder extends RecyclerView.ViewHolder {
        private TextView nameView, sizeView, timeView;
        private ImageView imageView, shareView, moreView;
        private View rowView;

        public LocalFileHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            timeView = itemView.findViewById(R.id.tv_time);
            shareView = itemView.findViewById(R.id.iv_share);
            moreView = itemView.findViewById(R.id.iv_more);
            rowView = itemView.findViewById(R.id.list_item);
        }
    }

}
