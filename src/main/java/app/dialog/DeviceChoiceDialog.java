/*
 * Base of the device pickers: subclasses supply a title, labels and screens, and onCreateDialog
 * turns them into an AlertDialog list whose taps start the chosen activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A list of the devices that take one kind of measurement; picking one opens that device's screen.
 */
public abstract class DeviceChoiceDialog extends DialogFragment {

    /** The title's string resource. */
    protected abstract int getTitle();

    /** The item labels' string resources, in the order of getScreens(). */
    protected abstract int[] getLabels();

    /**
     * Activity classes indexed like getLabels(); the array is fetched again on every tap.
     */
    protected abstract Class<? extends Activity>[] getScreens();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels become text when the dialog is built, and the number of items comes from the
        // labels alone.
        int[] labels = getLabels();
        CharSequence[] items = new CharSequence[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = getString(labels[i]);
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getTitle())
                .setItems(items, (dialog, which) -> startActivity(new Intent(requireActivity(), getScreens()[which])))
                .create();
    }
}
