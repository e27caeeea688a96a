/*
 * A runnable that performs one job chosen by taskId, casting target to the type that id expects; a
 * mismatched pair fails with ClassCastException. Task 1 does the heavy work. Holding the render
 * sink's monitor, it builds region polygons, their centroids and region histograms, and sends each
 * to the render callbacks according to the update flags. It also packs the histograms and anchors
 * into flat float arrays for the legacy listeners. The other ids update device screens, show
 * toasts or dialogs, or queue a follow-up Link task.
 */
package app.pipeline;

import ai.dordevik.dfx.extras.DFXRegions;

import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.config.UpdateConfig;
import app.device.AppUtils;
import app.health.listeners.DialogCancelListener;
import app.survey.SurveyListFragment;
import app.ui.toast.StyledToast;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity.TensiometerConnectionListener;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import f.vision.LegacyListener;

import java.util.List;

import render.RenderCallbacks;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public final class UiTask implements Runnable {

	/**
	 * Chooses the switch branch; any id not listed, including negative ones, runs the survey-list
	 * case.
	 */
	public final int taskId;
	public final Object target;

	public UiTask(Object target, int id) {
		this.taskId = id;
		this.target = target;
	}

	@Override public final void run() {
		switch (taskId) {
			case 0:
				FaceTracker faceTracker = (FaceTracker) this.target;
				faceTracker.adapter.reset();
				break;
			case 1:
				RenderSink renderSink = (RenderSink) this.target;
				// The regions helper is created on first use and then reused; this check runs
				// before the lock is taken.
				if (renderSink.dfxRegions == null) {
					renderSink.dfxRegions = new DFXRegions();
				}

				// All reads and writes of the sink's maps and arrays below happen while holding
				// the sink's monitor.
				synchronized (renderSink) {
					System.currentTimeMillis();
					// A "*" entry means every region name. Region "18" is always skipped, and a
					// region is used only if the helper marks it as renderable.
					for (String regionName : renderSink.filterNames.contains("*")
							? renderSink.dfxRegions.getRegionNames() : renderSink.filterNames) {
						if (!regionName.equals("18") && renderSink.dfxRegions.getDFXRenderPolygon(regionName)) {
							List<Point> polygon = renderSink.dfxRegions.getRegionPolygon(regionName, renderSink.posePoints3d);
							if (!polygon.isEmpty()) {
								Pair<String, String> key = new Pair(renderSink.regionFaceName, regionName);
								// Entries are keyed by face name and region and replaced on each
								// run; a region that yields no polygon keeps its earlier entry.
								renderSink.pointsByRegion.put(key, polygon);
								// Example: the square (0,0),(2,0),(2,2),(0,2) sums to (4,4), which
								// gives the anchor (1,1).
								double sx = 0.0;
								double sy = 0.0;
								for (Point p : polygon) {
									sx += p.x;
									sy += p.y;
								}
								// Anchor point of the region is the centroid of its polygon
								renderSink.anchorsByRegion.put(key, new Point(sx / (double)polygon.size(), sy / (double)polygon.size()));
							}
						}
					}

					System.currentTimeMillis();
					// Histograms follow the same "*" rule, with "21" and "23" skipped and null
					// results not stored. Their keys use faceKey instead of regionFaceName, so an
					// anchor is found for a histogram only when the two names match.
					for (String regionName : renderSink.histogramFilters.contains("*")
							? renderSink.dfxRegions.getRegionNames() : renderSink.histogramFilters) {
						if (!regionName.equals("21") && !regionName.equals("23")) {
							Mat mat = renderSink.dfxRegions.getRegionHistogram(regionName, renderSink.latestFrame, renderSink.posePoints3d);
							if (mat != null) {
								renderSink.maskByRegion.put(new Pair(renderSink.faceKey, regionName), mat);
							}
						}
					}

					System.currentTimeMillis();
					System.currentTimeMillis();
					// Each update flag sends either the current map or null to every callback.
					if (renderSink.renderSettings.getBoolean(UpdateConfig.UpdateParam.UPDATE_REGIONS)) {
						for (RenderCallbacks callback : renderSink.listeners.keySet()) {
							callback.setPolylines(renderSink.pointsByRegion);
						}
					} else {
						for (RenderCallbacks callback : renderSink.listeners.keySet()) {
							callback.setPolylines(null);
						}
					}

					System.currentTimeMillis();
					if (renderSink.renderSettings.getBoolean(UpdateConfig.UpdateParam.UPDATE_LINE)) {
						for (RenderCallbacks callback : renderSink.listeners.keySet()) {
							callback.setPoints(renderSink.anchorsByRegion);
						}
					} else {
						for (RenderCallbacks callback : renderSink.listeners.keySet()) {
							callback.setPoints(null);
						}
					}

					System.currentTimeMillis();
					if (renderSink.renderSettings.getBoolean(UpdateConfig.UpdateParam.UPDATE_HISTOGRAM)) {
						for (RenderCallbacks callback : renderSink.listeners.keySet()) {
							callback.updateShapes(renderSink.maskByRegion);
						}
					} else {
						for (RenderCallbacks callback : renderSink.listeners.keySet()) {
							callback.updateShapes(null);
						}
					}

					System.currentTimeMillis();
					// Both arrays are sized from the current map size and kept for later runs,
					// and are replaced when the map outgrows them. Each histogram takes 32 floats
					// and each anchor takes 2.
					if (renderSink.smoothedB == null || renderSink.smoothedB.length < renderSink.maskByRegion.size() * 32) {
						renderSink.smoothedB = new float[renderSink.maskByRegion.size() * 32];
					}

					if (renderSink.smoothedA == null || renderSink.smoothedA.length < renderSink.maskByRegion.size() * 2) {
						renderSink.smoothedA = new float[renderSink.maskByRegion.size() * 2];
					}

					// Example: 3 histograms fill slots 0 to 95 of smoothedB and 0 to 5 of
					// smoothedA. An entry without a matching anchor leaves its two floats
					// unchanged, and because the arrays only grow, values past the current count
					// can remain from earlier runs.
					int i = 0;
					for (Pair<String, String> key : renderSink.maskByRegion.keySet()) {
						// Each normalized histogram must supply at least 32 floats, because
						// exactly 32 are copied for each region.
						System.arraycopy(AppUtils.normalizeMatRows(renderSink.maskByRegion.get(key)), 0, renderSink.smoothedB, i * 32, 32);
						if (renderSink.anchorsByRegion.containsKey(key)) {
							renderSink.smoothedA[i * 2] = (float)renderSink.anchorsByRegion.get(key).x;
							renderSink.smoothedA[i * 2 + 1] = (float)renderSink.anchorsByRegion.get(key).y;
						}
						i++;
					}

					System.currentTimeMillis();
					// Legacy listeners are the map's values; null values are allowed and skipped.
					for (LegacyListener legacyListener : renderSink.listeners.values()) {
						if (legacyListener != null) {
							legacyListener.onLegacyUpdate(renderSink.smoothedA, renderSink.smoothedB);
						}
					}

					System.currentTimeMillis();
				}
				break;
			case 2:
				BloodPressureBleTensiometerActivity bleTensiometerActivity = (BloodPressureBleTensiometerActivity) this.target;
				(new Handler()).post(new Link(bleTensiometerActivity, 5));
				break;
			case 3:
				BloodPressureTensiometerActivity connectedState = (BloodPressureTensiometerActivity) this.target;
				connectedState.connStateIcon.setImageResource(R.drawable.bluetooth_connected);
				break;
			case 4:
				TensiometerConnectionListener connectionListener = (TensiometerConnectionListener) this.target;
				// On disconnect, both action buttons are enabled again.
				connectionListener.activity.connStateIcon.setImageResource(R.drawable.bluetooth_disconnected);
				connectionListener.activity.startMeasurementButton.setEnabled(true);
				connectionListener.activity.startDataSyncButton.setEnabled(true);
				break;
			case 5:
				BloodPressureWristTensiometerActivity wristTensiometerActivity = (BloodPressureWristTensiometerActivity) this.target;
				wristTensiometerActivity.shimmerContainer.stopShimmer();
				wristTensiometerActivity.shimmerContainer.setVisibility(View.INVISIBLE);
				break;
			case 6:
				ElectrocardiographyActivity activity = (ElectrocardiographyActivity) this.target;
				// Shows the "no" label for the connected device, then queues Link task 9.
				activity.connectedDeviceText.setText(activity.getString(R.string.lbl_act_ecg_connected_electrocardiograph, activity.getString(R.string.lbl_no)));
				(new Handler()).post(new Link(activity, 9));
				break;
			case 7:
				ElectrocardiographyActivity hideRunnable = (ElectrocardiographyActivity) this.target;
				hideRunnable.loadingShimmer.stopShimmer();
				hideRunnable.loadingShimmer.setVisibility(View.INVISIBLE);
				break;
			case 8:
				EpilepsySurveysActivity surveysActivity = (EpilepsySurveysActivity) this.target;
				surveysActivity.loadingShimmer.setVisibility(View.VISIBLE);
				surveysActivity.loadingShimmer.startShimmer();
				surveysActivity.loadingShimmer.animate();
				break;
			case 9:
				MiScaleActivity listener = (MiScaleActivity) this.target;
				// The connection timeout timer is cancelled before the icon changes and the
				// success toast is shown.
				listener.connectionTimeoutTimer.cancel();
				listener.connectionStateImage.setImageResource(R.drawable.bluetooth_connected);
				new StyledToast(listener.getApplicationContext(),
						listener.getApplicationContext().getString(R.string.ttl_act_weight_ble_weighing_connect),
						Toast.LENGTH_LONG, R.style.toastSuccessful).show();
				break;
			case 10:
				WristTensiometerProgrammedMeasurementsActivity measurementsActivity = (WristTensiometerProgrammedMeasurementsActivity) this.target;
				Toast.makeText(measurementsActivity, R.string.msg_act_bpwt_ble_tensiometer_has_disconnected, Toast.LENGTH_SHORT).show();
				break;
			case 11:
				WristTensiometerSettingsActivity settingsActivity = (WristTensiometerSettingsActivity) this.target;
				AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
				builder.setTitle(R.string.ttl_act_wts_confirm_delete_measurement_history_data);
				builder.setMessage(R.string.msg_act_wts_confirm_delete_measurement_history_data_success);
				// Adds a single OK button, whose click goes to the shared wrist-settings listener.
				builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener.WRIST_SETTINGS_CLICK);
				builder.create().show();
				break;
			default:
				// Any other id stops the survey loading shimmer and shows the list.
				SurveyListFragment fragment = (SurveyListFragment) this.target;
				fragment.loadingShimmer.stopShimmer();
				fragment.loadingShimmer.setVisibility(View.GONE);
				fragment.surveyList.setVisibility(View.VISIBLE);
				break;
		}
	}
}
