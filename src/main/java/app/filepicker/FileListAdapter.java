/*
 * Lists a fixed array of files, one row per entry with a folder or file icon, the name and the
 * last-modified time. The array and the selection listener are given to the constructor and never
 * change. Each bind stores the file in its holder and attaches a new FileItemClickListener, which
 * passes that file to the listener when the row is tapped.
 */
package app.filepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * RecyclerView Adapter used to list the files in the current directory
 */
public class FileListAdapter extends RecyclerView.Adapter {
    public final FileSelectListener listener;
    public final File[] files;
    /**
     * Static, so one default-locale date-time formatter is shared by every adapter instance.
     */
    public static DateFormat dateFormat = DateFormat.getDateTimeInstance();
    public final LayoutInflater inflater;

    public FileListAdapter(Context context, File[] files, FileSelectListener listener) {
        // Rejecting null here lets getItemCount and binding index the array without further
        // checks.
        if (files == null) {
            throw new IllegalArgumentException("Files list is null. Please make sure that you have read permission to this directory. Have you added android.permission.READ_EXTERNAL_STORAGE permission to your AndroidManifest.xml?");
        }
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        FileViewHolder holder = (FileViewHolder) viewHolder;
        // Stored on the holder so the click listener, which reads holder.file on click, sees the
        // file this row shows after recycling.
        holder.file = files[index];
        if (holder.file.isDirectory()) {
            holder.iconView.setImageResource(R.drawable.ic_folder);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_file);
        }
        holder.nameView.setText(holder.file.getName());
        holder.dateView.setText(dateFormat.format(new Date(holder.file.lastModified())));
        // A new listener on each bind replaces the previous one on the same row view.
        holder.rootView.setOnClickListener(new FileItemClickListener(this, holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_file, parent, false);
        return new FileViewHolder(view);
    }

    public interface FileSelectListener {
        void onFileSelected(File file);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView dateView;
        public ImageView iconView;
        /**
         * Set only in onBindViewHolder, so it stays null until the holder is first bound.
         */
        public File file;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.tv_file_name);
            dateView = itemView.findViewById(R.id.tv_file_modified);
            iconView = itemView.findViewById(R.id.iv_file_icon);
        }
    }
}
