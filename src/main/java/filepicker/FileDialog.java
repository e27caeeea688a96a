/*
 * Abstract dialog fragment that subclasses complete through getLayoutId. onCreate settles the
 * theme, extension, start directory and icon colour, and onCreateView stacks the toolbar, the
 * subclass layout and the list. onViewCreated then fills the list through refreshFileList, which
 * reads currentDirectory each time it runs. Picks come back through FileListAdapter's listener,
 * and returnFile delivers the result.
 */
package filepicker;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import app.filepicker.ExtensionFileFilter;
import app.filepicker.FileListAdapter;

/**
 * A file dialog: a toolbar with the current directory, the subclass's own views, and the list of
 * the directory's folders and files (only those with the extension, when one is given). The file
 * chosen goes to the host activity when it is an {@link OnFileSelectedListener}. Arguments:
 * "extension" and "start_directory" (a File; the external storage root when absent).
 */
public abstract class FileDialog extends DialogFragment implements FileListAdapter.FileSelectListener {

    public interface OnFileSelectedListener {
        void onFileSelected(FileDialog dialog, File file);
    }

    // 0 picks an existing file, 1 saves one (a name may be typed)
    public int fileMode;
    public int themeResId;
    public File currentDirectory;
    public String extension;
    public int iconColor;
    public Toolbar toolbar;
    public RecyclerView fileList;

    /** The layout of the views shown between the toolbar and the file list. */
    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is done here; a zero themeResId
        // keeps the default style.
        if (themeResId != 0) {
            setStyle(STYLE_NORMAL, themeResId);
        }
        Bundle args = getArguments();
        // Arguments, when given, replace the fields: a missing "extension" sets it to null, which
        // lists every file.
        if (args != null) {
            extension = args.getString("extension");
            currentDirectory = (File) args.getSerializable("start_directory");
        }
        if (currentDirectory == null) {
            currentDirectory = Environment.getExternalStorageDirectory();
        }
        // Takes the theme's primary text colour, or black when the attribute has none; the typed
        // array is recycled once read.
        TypedArray colors = requireContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        iconColor = colors.getColor(0, Color.BLACK);
        colors.recycle();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(requireContext());
        root.addView(toolbar);
        // Inflated with attachToRoot false, so the view takes its layout params from the
        // LinearLayout when it is added.
        root.addView(inflater.inflate(getLayoutId(), root, false));
        fileList = new RecyclerView(requireContext());
        fileList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Height 0 with weight 1 gives the list all the space the toolbar and subclass views
        // leave.
        root.addView(fileList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshFileList();
    }

    /** Lists the current directory, folders first, each group by name. */
    public void refreshFileList() {
        // listFiles returns null when the path is not a readable directory; that null goes to the
        // adapter unsorted.
        File[] files = extension != null ? currentDirectory.listFiles(new ExtensionFileFilter(extension))
                : currentDirectory.listFiles();
        if (files != null) {
            // For example, folder "b", file "A.txt" and folder "a" sort as a, b, A.txt.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
        }
        // Uses the views from onCreateView, so this method cannot run before them.
        toolbar.setTitle(currentDirectory.getPath());
        fileList.setAdapter(new FileListAdapter(requireContext(), files, this));
    }

    /** Hands the chosen file to the host activity and closes the dialog. */
    public void returnFile(File file) {
        if (getActivity() instanceof OnFileSelectedListener) {
            ((OnFileSelectedListener) getActivity()).onFileSelected(this, file);
        }
        // The dialog is dismissed even when the host is not a listener, in which case the file is
        // dropped.
        dismiss();
    }
}
