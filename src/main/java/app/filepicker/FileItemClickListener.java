/*
 * Forwards a click on a file row to the adapter's FileSelectListener along with the holder's file.
 * Both are read at click time, so the file the holder shows right now is reported, and a null
 * listener makes the click do nothing.
 */
package app.filepicker;

import android.view.View;

public class FileItemClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final FileListAdapter.FileViewHolder holder;

    public FileItemClickListener(FileListAdapter adapter, FileListAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        FileListAdapter.FileSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onFileSelected(holder.file);
        }
    }
}
