/*
 * Runs one of fourteen UI or background jobs, chosen by type, against a target whose class depends
 * on that type; a mismatched target throws ClassCastException. Most cases show, hide or reset
 * views on a screen or fragment. Case 5 is a blocking job for a worker thread: it waits, detects a
 * meter, reports failure through a handler and then runs a Looper. The default case is the worker
 * loop of an ExecutorTaskQueue, dispatching queued tasks until none remain.
 */
package app.health.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity.TensiometerConnectionListener;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import app.device.MeterRootHelper;
import app.pipeline.TaskRunnable;
import app.pipeline.Link;
import app.survey.BloodOxygenSurveyFragment;
import app.survey.ReportFragment;
import app.survey.SurveyListFragment;
import app.util4.DateUtils;
import logging.Logger2;
import tasks.ExecutorTaskQueue;
import tasks.QueuedTask;
import util.FutureUtil;
import androidx.appcompat.app.AlertDialog;

public final class UiTaskRunnable implements Runnable {
	/**
	 * Typed as Object because targets range from screens and fragments to a connection listener
	 * and a task queue.
	 */
	public final Object target;
	public final int type;
	
	
	public UiTaskRunnable(final Object target, final int type) {
		super();
		this.type = type;
		this.target = target;
	}
	
	@Override
	public final void run() {
		switch (type) {
		case 0:
			// @formatter:off
			BloodOxygenPercentageBiolightActivity activity = (BloodOxygenPercentageBiolightActivity) target;
			activity.shimmerContainer.stopShimmer();
			activity.shimmerContainer.setVisibility(View.INVISIBLE);
			break;
		case 1:
			BloodOxygenPercentageValberiaActivity activity2 = (BloodOxygenPercentageValberiaActivity) target;
			// new Handler() binds to the calling thread's Looper and throws if that thread has
			// none. Posting defers the Link task to a later pass of that queue.
			new Handler().post(new Link(activity2, 4));
			break;
		case 2:
			// @formatter:off
			BloodPressureBleTensiometerActivity activity3 = (BloodPressureBleTensiometerActivity) target;
			activity3.timeoutTimer.cancel();
			break;
		case 3:
			final BloodPressureIxdadexTensiometerActivity activity9 = (BloodPressureIxdadexTensiometerActivity) target;
			// Same deferral as case 1, with Link type 6 and this screen.
			new Handler().post(new Link(activity9, 6));
			break;
			
		case 4:
			final BloodPressureTensiometerActivity tensiometerActivity = (BloodPressureTensiometerActivity) target;
			tensiometerActivity.loadingContainer.stopShimmer();
			tensiometerActivity.loadingContainer.setVisibility(View.GONE);
			break;
		case 5:
			final TensiometerConnectionListener connectionListener = (TensiometerConnectionListener) target;
			// Gives this thread a Looper; Looper.prepare throws if one already exists, so case 5
			// must run on a thread without one, never the UI thread.
			Looper.prepare();
			// Wait two seconds before trying to detect the meter.
			try {
				Thread.sleep(2000);
			} catch (final InterruptedException interruptedException) {
				Logger2.warn(interruptedException, "Thread was interrupted.");
			}
			// Detect the connected meter device.
			try {
				// On failure the previous tensiometerDevice value stays in place.
				connectionListener.activity.tensiometerDevice = MeterRootHelper.detectMeter(connectionListener.activity.tensiometerConnection);
			} catch (final Exception e) {
				Logger2.error(e, "An error occurred while trying to detect connected Taidoc tensiometer.");
				// Message 10 goes out for the PL2303_TRANSFER_TYPE measurement type and 9 for any
				// other; calling equals on the literal sends a null measurementType down the 9
				// path.
				if ("PL2303_TRANSFER_TYPE".equals(connectionListener.activity.measurementType)) {
					Logger2.info("Sending Serial Port Not Connected message to Taidoc Tensiometer Communication handler.");
					connectionListener.activity.communicationHandler.sendEmptyMessage(10);
				} else {
					Logger2.info("Sending Meter Not Supported message to Taidoc Tensiometer Communication handler.");
					connectionListener.activity.communicationHandler.sendEmptyMessage(9);
				}
			}
			// Posted whether or not detection succeeded, so TaskRunnable type 5 sees either the
			// detected device or the old value.
			connectionListener.activity.runOnUiThread(new TaskRunnable(connectionListener, 5));
			// loop() blocks this thread until the Looper quits, so the break is reached only then.
			Looper.loop();
			break;
		case 6:
			// @formatter:off
			GlucoseLevelActivity activity4 = (GlucoseLevelActivity) target;
			// Both bounds come from the latest measurement's timestamp, so latestMeasurement must
			// be non-null here.
			activity4.startDate = DateUtils.rangeStart(activity4.latestMeasurement.getTimestamp());
			activity4.endDate = DateUtils.rangeEnd(activity4.latestMeasurement.getTimestamp());
			activity4.showStartDate(activity4.startDate);
			activity4.showEndDate(activity4.endDate);
			// The observer is removed before loading and added again after, so it is attached
			// once, to whatever measurements holds after loadMeasurements returns, and tied to the
			// screen's lifecycle.
			activity4.viewModel.measurements.removeObserver(activity4.measurementObserver);
			activity4.viewModel.loadMeasurements(activity4.startDate, activity4.endDate);
			activity4.viewModel.measurements.observe(activity4, activity4.measurementObserver);
			break;
			
		case 7:
			IxdadexActivity activity10 = (IxdadexActivity) target;
			activity10.previousMeasurementDateView.setText(activity10.getString(R.string.lbl_not_available));
			activity10.latestWeightDeltaView.setText(activity10.getString(R.string.lbl_not_available_contraction));
			activity10.latestBmiDeltaView.setText(activity10.getString(R.string.lbl_not_available_contraction));
			activity10.latestBodyFatDeltaView.setText(activity10.getString(R.string.lbl_not_available_contraction));
			activity10.weightDeltaStateIcon.setImageResource(R.drawable.ic_remove);
			activity10.bmiDeltaStateIcon.setImageResource(R.drawable.ic_remove);
			activity10.bodyFatDeltaStateIcon.setImageResource(R.drawable.ic_remove);
			break;
		case 8:
			// @formatter:off
			WristTensiometerProgrammedMeasurementsActivity activity5 = (WristTensiometerProgrammedMeasurementsActivity) target;
			activity5.shimmerContainer.setVisibility(View.VISIBLE);
			activity5.shimmerContainer.startShimmer();
			activity5.shimmerContainer.animate();
			break;
		case 9:
			WristTensiometerSettingsActivity activity6 = (WristTensiometerSettingsActivity) target;
			// @formatter:on
			AlertDialog.Builder builder = new AlertDialog.Builder(activity6);
			builder.setTitle(R.string.ttl_act_wts_confirm_date_time_sync);
			builder.setMessage(R.string.msg_act_wts_confirm_date_time_sync_success);
			builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener.closeWristSettingsNotAvailable);
			builder.create().show();
			break;
		case 10:
			// @formatter:off
			ReportFragment fragment = (ReportFragment) target;
			fragment.loadingShimmer.startShimmer();
			fragment.loadingShimmer.animate();
			break;
		case 11:
			// @formatter:off
			BloodOxygenSurveyFragment fragment2 = (BloodOxygenSurveyFragment) target;
			fragment2.shimmerViewContainer.stopShimmer();
			fragment2.shimmerViewContainer.setVisibility(View.GONE);
			break;
		case 12:
			SurveyListFragment fragment3 = (SurveyListFragment) target;
			fragment3.loadingShimmer.stopShimmer();
			fragment3.loadingShimmer.setVisibility(View.GONE);
			// The list becomes visible in the same step that hides the shimmer.
			fragment3.surveyList.setVisibility(View.VISIBLE);
			break;
		
		default:
			final ExecutorTaskQueue queue = (ExecutorTaskQueue) target;
			// Each pass picks at most one task under the queue lock, releases it outside the lock,
			// then loops at once, waits, or returns.
			while (true) {
				final long now = System.nanoTime();
				long delay;
				QueuedTask task = null;
				synchronized (queue) {
					long maxElapsed = Long.MIN_VALUE;
					int ready = 0, waiting = 0;
					for (final QueuedTask t : queue.tasks) {
						// A positive delayFor means the task is not yet due; it only counts toward
						// waiting.
						if (queue.delayFor(t, now) > 0) {
							waiting++;
							continue;
						}
						ready++;
						long elapsed = now - t.enqueuedAt;
						if (elapsed > maxElapsed) {
							task = t;
							maxElapsed = elapsed;
						}
					}
					// Example: with idleDelay 5,000,000 ns, ready within maxParallel and the
					// oldest ready task enqueued 2,000,000 ns ago, nothing is dispatched and delay
					// becomes 3,000,000 ns, a 3 ms wait; once it has waited 5,000,000 ns or more
					// it is removed and dispatched at once.
					delay = queue.idleDelay;
					// Remove the task that has been ready the longest once it exceeded the idle delay
					// or too many tasks are ready.
					if (maxElapsed >= delay || ready > queue.maxParallel) {
						queue.tasks.remove(task);
						delay = 0;
					} else {
						task = null;
						// With ready tasks the wait lasts until the oldest reaches idleDelay; with
						// only not-yet-due tasks the full idleDelay is used; with none the worker
						// stops.
						if (ready > 0) {
							delay -= maxElapsed;
						} else if (waiting == 0) {
							// Cleared inside the same lock that saw no tasks, so the flag and the
							// queue contents agree.
							queue.running = false;
							delay = -1;
						}
					}
				}
				if (task != null) {
					FutureUtil.release(task.runnable);
				}
				if (delay == -1) {
					return;
				}
				if (delay > 0) {
					long delayMillis = delay / 1000000;
					// Object.wait takes milliseconds plus 0 to 999,999 extra nanoseconds; for
					// example 3,500,000 ns splits into 3 ms and 500,000 ns.
					long delayNanos = delay - 1000000 * delayMillis;
					synchronized (queue) {
						try {
							// wait releases the queue lock while sleeping and can end early on
							// notify; an interrupt is ignored and the loop simply rescans.
							queue.wait(delayMillis, (int) delayNanos);
						} catch (InterruptedException ignored) {
						}
					}
				}
			}
		}

	}
	
}
