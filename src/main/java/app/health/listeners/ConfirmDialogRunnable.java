/*
 * Captures a screen, two string resource ids and three listeners at construction, and on run()
 * turns them into an AlertDialog with fixed OK and Cancel labels. Construction only stores fields,
 * so the object can be built anywhere and handed to whatever runs it on the UI thread.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows a confirm dialog for the Ixdadex screen with OK and Cancel labels plus the given
 * listeners.
 */
public final class ConfirmDialogRunnable implements Runnable {
	public final BloodPressureIxdadexTensiometerActivity activity;
	/**
	 * Both are resource ids passed to setTitle and setMessage, so an int that is not a string
	 * resource fails inside run(), not here.
	 */
	public final int messageRes, titleRes;
	public final DialogInterface.OnClickListener positiveListener;
	public final DialogInterface.OnCancelListener cancelListener;
	public final DialogInterface.OnClickListener negativeListener;
	
	
	public ConfirmDialogRunnable(final BloodPressureIxdadexTensiometerActivity activity, final int titleRes,
								 final int messageRes, final DialogInterface.OnClickListener positiveListener,
								 final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnCancelListener cancelListener) {
		super();
		this.activity = activity;
		this.titleRes = titleRes;
		this.messageRes = messageRes;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		this.cancelListener = cancelListener;
	}
	
	@Override
	public final void run() {
		final Activity activity = this.activity;
		final int titleResource = this.titleRes;
		final int messageResource = this.messageRes;
		final DialogInterface.OnClickListener positiveListener = this.positiveListener;
		final DialogInterface.OnClickListener negativeListener = this.negativeListener;
		final DialogInterface.OnCancelListener cancelListener = this.cancelListener;
		// @formatter:off
		BloodPressureIxdadexTensiometerActivity activity2 = (BloodPressureIxdadexTensiometerActivity) activity;
		// @formatter:on
		AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
		builder.setTitle(titleResource);
		builder.setMessage(messageResource);
		builder.setPositiveButton(R.string.lbl_ok, positiveListener);
		builder.setNegativeButton(R.string.lbl_cancel, negativeListener);
		// Fires on back press or an outside touch; tapping Cancel calls negativeListener instead,
		// so a caller that must react to both paths passes both listeners.
		builder.setOnCancelListener(cancelListener);
		AlertDialog dialog = builder.create();
		// Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
		// is always built but only shown while the screen is still alive.
		if (!activity2.isFinishing()) {
			dialog.show();
		}
	}
}
