/*
 * Builds an error alert and shows it on the target activity, but only while that activity is not
 * finishing. Each branch wires the OK button to a static listener that belongs to its screen. As a
 * Runnable it can be posted to the UI thread from a callback running on another thread.
 */
package app.health.listeners;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

import app.base.BaseActivity;

/**
 * Kind 0 expects a BloodOxygenPercentageActivity as target, and any other kind a
 * BloodOxygenPercentageValberiaActivity. The title comes from messageRes and the body is the plain
 * message text.
 */
public final class ErrorMessageTask implements Runnable
{
    /**
     * Body text, passed to setMessage as given with no resource lookup.
     */
    public final String message;

    public final int messageRes;

    public final int kind;

    public final Object target;

    /**
     * The activity is stored as Object and cast in run according to kind, so a mismatch shows up
     * as ClassCastException only when the task runs.
     */
    public ErrorMessageTask(final BaseActivity activity,
                            final int messageResValue,
                            final String messageValue,
                            int kindValue)
    {
        kind = kindValue;

        target = activity;

        messageRes = messageResValue;

        message = messageValue;
    }

    @Override
    public final void run()
    {
        Activity activity;
        Dialog errorDialog;
        final AlertDialog.Builder builder;
        int defaultIndex;
        switch (kind)
        {
            case 0:
                activity = (BloodOxygenPercentageActivity) target;
                defaultIndex = BloodOxygenPercentageActivity.NONE;
                // show error message
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(messageRes);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.BLOOD_OXYGEN_IGNORE);
                // The dialog is built before the finishing check but shown only if the activity is
                // still alive, because showing a dialog over a finishing activity risks a window
                // error.
                errorDialog = builder.create();

                if (!activity.isFinishing())
                {
                    errorDialog.show();
                }
                break;
            // Same flow as kind 0, but the OK button uses
            // ActivityDialogClickListener.VALBERIA_CLICK instead of
            // DialogCancelListener2.BLOOD_OXYGEN_IGNORE.
            default:
                activity = (BloodOxygenPercentageValberiaActivity) target;
                defaultIndex = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                // show error message
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(messageRes);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.lbl_ok, ActivityDialogClickListener.VALBERIA_CLICK);
                errorDialog = builder.create();

                if (!activity.isFinishing())
                {
                    errorDialog.show();
                }
                break;
        }
    }
}
