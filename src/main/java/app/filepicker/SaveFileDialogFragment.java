/*
 * Save dialog built on FileDialog: the user browses folders, types a name and applies it from the
 * toolbar, and the chosen File goes to returnFile. Tapping a directory enters it and reloads the
 * list. Tapping an existing file, or applying a name that already exists, first asks the user to
 * confirm the overwrite. After super.onViewCreated, onViewCreated adds the apply menu, tints its
 * icon and attaches the name validator.
 */
package app.filepicker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.lordalia.app.health.checkapp.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import filepicker.FileDialog;

import java.io.File;
import java.util.ArrayList;

public class SaveFileDialogFragment extends FileDialog implements Toolbar.OnMenuItemClickListener {

    public MaterialEditText nameInput;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_file;
    }

    @Override
    public void onFileSelected(File file) {
        // Paths that are neither a file nor a directory, such as one deleted since the listing,
        // are ignored.
        if (file.isFile()) {
            showOverwriteConfirm(file);
        } else if (file.isDirectory()) {
            currentDirectory = file;
            refreshFileList();
        }
    }

    /**
     * Cancel has a null listener, so it only closes the dialog and nothing is returned.
     */
    public final void showOverwriteConfirm(final File file) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirm_overwrite_file)
                .setPositiveButton(R.string.label_button_overwrite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnFile(file);
                    }
                })
                .setNegativeButton(R.string.label_button_cancel, null)
                .create()
                .show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            // Nothing happens unless nameInput.s() returns true; the extension, when set, is then
            // appended to the typed name, so "notes" with ".csv" becomes "notes.csv".
            if (nameInput.s()) {
                File file = new File(currentDirectory, nameInput.getText() + (extension != null ? extension : ""));
                if (file.exists()) {
                    showOverwriteConfirm(file);
                } else {
                    returnFile(file);
                }
            }
        }
        // Returns false in every case, including after handling menu_apply.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameInput = view.findViewById(R.id.et_filename);

        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.getMenu().findItem(R.id.menu_apply).getIcon()
                .setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        toolbar.setOnMenuItemClickListener(this);

        FileNameValidator validator = new FileNameValidator(
                getString(R.string.error_invalid_file_name),
                getString(R.string.error_empty_field));
        // The list is created only when absent, so the validator is added without replacing any
        // already there.
        if (nameInput.B0 == null) {
            nameInput.B0 = new ArrayList<>();
        }
        nameInput.B0.add(validator);
    }

}
