/*
 * Applies one of two UI changes to a glucose screen, chosen by type: type 0 disables the sync
 * button, and any other type stops and hides the loading shimmer.
 */
package app.health.listeners;

import android.view.View;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

public final class GlucoseViewRunnable implements Runnable {
	public final int type;
	public final GlucoseLevelActivity activity;
	
	
	public GlucoseViewRunnable(final GlucoseLevelActivity activity, final int type) {
		super();
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		GlucoseLevelActivity activity;
		switch (type) {
		case 0:
			// @formatter:off
			activity = this.activity;
			activity.syncButton.setEnabled(false);
			break;
		default:
			activity = this.activity;
			activity.loadingView.stopShimmer();
			// INVISIBLE keeps the view's layout space, so surrounding views do not shift.
			activity.loadingView.setVisibility(View.INVISIBLE);
		}
	}
}
