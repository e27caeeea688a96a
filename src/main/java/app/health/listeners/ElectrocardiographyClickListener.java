package app.health.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;

/**
 * DialogInterface.OnClickListener explicit class.
 */
public final class ElectrocardiographyClickListener implements DialogInterface.OnClickListener {
    public final ElectrocardiographyActivity activity;
    /**
     * The originally clicked view. It is passed to onMeasurementClick on any dialog button, since
     * which is ignored.
     */
    public final View view;

    /**
     * Simple constructor.
     *
     * @param activity Calling ElectrocardiographyActivity.
     * @param view View sending the message.
     */
    public ElectrocardiographyClickListener(ElectrocardiographyActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Action executed when user clicks on the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Call on measurement click.
        activity.onMeasurementClick(view);
    }
}
