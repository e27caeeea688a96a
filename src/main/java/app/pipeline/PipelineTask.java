/*
 * Runs one of fourteen actions picked by taskId against target, each branch casting target to the
 * class it needs. Most are small UI steps such as shimmers, icons, timers or deferred posts; case
 * 0 starts a BaseSink's ModuleSession after checks that mirror stopSink, and case 9 starts a
 * vital-signs measurement. That measurement path goes in order: a Good constraint status, screen
 * reset, building the demographic map, a pipeline state check, configuring the collector,
 * connecting the cloud analyzer through its DeepFxClient, and finally moving the pipeline to state
 * 6 and posting Link 1. Each check that fails logs and ends the path, leaving the later steps
 * undone.
 */
package app.pipeline;

import android.view.View;
import ai.dordevik.anuracream.ui.views.MeasurementView;
import ai.dordevik.dfx.ConstraintResult;

import android.os.Handler;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsMeasurementActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;
import com.lordalia.app.health.checkapp.gui.view.SPO2WaveView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.device.ViewUtils;
import app.health.listeners.DelayedVisibilityRunnable;
import app.health.listeners.UiUpdateRunnable;
import app.helpers.AppLogUtil;
import app.survey.SurveyDetailFragment4;
import app.survey.ReportFragment;
import app.survey.SurveyDetailFragment3;
import dfx.client.DeepFxClient;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import operation.CameraOperation;
import tracker.BaseTrackerView;
import f.vision.Session;

public final class PipelineTask implements Runnable {
    /**
     * Chooses the branch in run(): 0 to 12 have cases and any other value takes the default
     * branch.
     */
    public final int taskId;
    public final Object target;

    public PipelineTask(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        StringBuilder sb;
        switch (this.taskId) {
            case 0:
                // Posted by BaseSink.start onto the worker handler; checks no session, active
                // sink, then active session, logging and returning at the first that fails.
                BaseSink baseSink = (BaseSink) this.target;
                ModuleSession moduleSession = baseSink.source;
                if (moduleSession == null) {
                    sb = AppLogUtil.newStringBuilder("Sink: ");
                    sb.append(baseSink.name);
                    sb.append(" can not be started because no module is connected");
                    AppLogUtil.logErrorTagged(BaseSink.TAG, sb.toString());
                    return;
                }
                int i = baseSink.state;
                if (i == 2) {
                    sb = AppLogUtil.newStringBuilder("Sink: ");
                    sb.append(baseSink.name);
                    sb.append(" can not be started while in active");
                    AppLogUtil.logErrorTagged(BaseSink.TAG, sb.toString());
                    return;
                } else if (moduleSession.state == 2) {
                    sb = AppLogUtil.newStringBuilder("Connected source: ");
                    sb.append(baseSink.source.name);
                    sb.append(" can not be started while in active");
                    AppLogUtil.logErrorTagged(BaseSink.TAG, sb.toString());
                    return;
                } else {
                    // The sink is marked active only after all three checks pass, and before the
                    // session is started under the sink's name.
                    baseSink.state = 2;
                    moduleSession.start(baseSink.name);
                    return;
                }
            case 1:
                BloodOxygenPercentageActivity bloodOxygenPercentageActivity = (BloodOxygenPercentageActivity) this.target;
                // setVisibility(View.VISIBLE) is View.VISIBLE. Elsewhere 8 is View.GONE, which frees the
                // layout space, and 4 is View.INVISIBLE, which keeps it.
                bloodOxygenPercentageActivity.shimmerContainer.setVisibility(View.VISIBLE);
                bloodOxygenPercentageActivity.shimmerContainer.startShimmer();
                bloodOxygenPercentageActivity.shimmerContainer.animate();
                return;
            case 2:
                BloodPressureTensiometerActivity bloodPressureTensiometerActivity = (BloodPressureTensiometerActivity) this.target;
                int i2 = BloodPressureTensiometerActivity.NO_FLAGS;
                // Deferred through a Handler on the current thread's Looper: DataReadyTask 5 runs
                // after this message finishes, not inline.
                new Handler().post(new DataReadyTask(bloodPressureTensiometerActivity, 5));
                return;
            case 3:
                ((BloodPressureTensiometerActivity) this.target).connStateIcon.setImageResource(R.drawable.bluetooth_connected);
                return;
            case 4:
                BloodPressureWristTensiometerActivity bloodPressureWristTensiometerActivity = (BloodPressureWristTensiometerActivity) this.target;
                int i3 = BloodPressureWristTensiometerActivity.defaultValue;
                // Same deferral, here for DelayedVisibilityRunnable 1.
                new Handler().post(new DelayedVisibilityRunnable(bloodPressureWristTensiometerActivity, 1));
                return;
            case 5:
                Covid19SurveysActivity covid19SurveysActivity = (Covid19SurveysActivity) this.target;
                int i4 = Covid19SurveysActivity.ZERO_VALUE;
                // Same deferral, here for UiUpdateRunnable 5.
                new Handler().post(new UiUpdateRunnable(covid19SurveysActivity, 5));
                return;
            case 6:
                ElectrocardiographyActivity electrocardiographyActivity = (ElectrocardiographyActivity) this.target;
                electrocardiographyActivity.loadingShimmer.startShimmer();
                electrocardiographyActivity.loadingShimmer.animate();
                return;
            case 7:
                EpilepsySurveysActivity epilepsySurveysActivity = (EpilepsySurveysActivity) this.target;
                epilepsySurveysActivity.loadingShimmer.stopShimmer();
                epilepsySurveysActivity.loadingShimmer.setVisibility(View.GONE);
                return;
            case 8:
                ((GlucoseLevelActivity) this.target).scanTimer.cancel();
                return;
            case 9:
                VitalSignsMeasurementActivity vitalSignsMeasurementActivity = (VitalSignsMeasurementActivity) this.target;
                ConstraintResult.ConstraintStatus constraintStatus = vitalSignsMeasurementActivity.lastStatus;
                // A measurement starts only from a Good constraint status; any other status is
                // logged by name and neither the screen nor the pipeline changes.
                if (constraintStatus != ConstraintResult.ConstraintStatus.Good) {
                    StringBuilder l = new StringBuilder().append("lastStatus=");
                    ConstraintResult.ConstraintStatus constraintStatus2 = vitalSignsMeasurementActivity.lastStatus;
                    l.append(constraintStatus2.name());
                    l.append(" !=Good");
                    AppLogUtil.logErrorTagged("MeasurementActivity", l.toString());
                    return;
                }
                BaseTrackerView baseTrackerView = vitalSignsMeasurementActivity.trackerView;
                // highlighted and locked are plain fields, so each is followed by postInvalidate,
                // which requests a redraw on the UI thread and may be called from any thread.
                baseTrackerView.highlighted = true;
                baseTrackerView.postInvalidate();
                BaseTrackerView baseTrackerView2 = vitalSignsMeasurementActivity.trackerView;
                baseTrackerView2.locked = true;
                baseTrackerView2.postInvalidate();
                BaseTrackerView baseTrackerView3 = vitalSignsMeasurementActivity.trackerView;
                // Progress, prompt and countdown are reset so the new measurement starts from an
                // empty display.
                baseTrackerView3.setMeasurementProgress(0.0f);
                MeasurementView measurementView = vitalSignsMeasurementActivity.measurementView;
                measurementView.setPromptMsg("");
                MeasurementView measurementView2 = vitalSignsMeasurementActivity.measurementView;
                measurementView2.setCountdown("");
                // Each key is paired with the MainActivity static field beside it, e.g. age:1
                // takes MainActivity.lastTag and diabetes:1 takes MainActivity.defaultCount.
                Pair[] pairs = {new Pair<>("gender:1", MainActivity.cachedGender), new Pair<>("age:1", MainActivity.lastTag), new Pair<>("height:1", MainActivity.cachedTag), new Pair<>("weight:1", MainActivity.cachedKey), new Pair<>("smoking:1", MainActivity.cachedName), new Pair<>("bloodpressuremedication:1", MainActivity.cachedSex), new Pair<>("diabetes:1", MainActivity.defaultCount)};
                // mapCapacity(7) sizes the map so seven entries fit without rehashing, and
                // LinkedHashMap keeps the order of pairs.
                Map linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(7));
                // The bound 7 must equal the length of pairs: a longer array would drop entries
                // and a shorter one would throw ArrayIndexOutOfBoundsException.
                for (int i5 = 0; i5 < 7; i5++) {
                    Pair pair = pairs[i5];
                    linkedHashMap.put(pair.getFirst(), pair.getSecond());
                }
                Session session = vitalSignsMeasurementActivity.measurementPipeline;
                // cachedDocumentId is carried into the create request sent to the cloud client
                // below.
                String str = MainActivity.cachedDocumentId;
                BasePipeline basePipeline = (BasePipeline) session;
                CameraOperation cameraOperation = CameraOperation.ERROR;
                int i6 = basePipeline.state;
                // Only state 5 allows a start; any other state is logged through describeStatus
                // and nothing is configured.
                if (i6 != 5) {
                    AppLogUtil.logErrorTagged(BasePipeline.TAG, AppLogUtil.newStringBuilder("Can not start measurement in wrong state: ").append(ViewUtils.describeStatus(i6)).toString());
                } else if (basePipeline.collector.configure(linkedHashMap) != CameraOperation.OK) {
                    AppLogUtil.logErrorTagged(BasePipeline.TAG, "Can not start measurement because failed on starting collecting");
                } else {
                    CloudAnalyzer cloudAnalyzer = (CloudAnalyzer) basePipeline.dataCollector;
                    DeepFxClient deepFxClient = cloudAnalyzer.session;
                    boolean connected;
                    // connected is read while holding the client's lock, the same lock taken when
                    // the listener is set below.
                    synchronized (deepFxClient) {
                        connected = deepFxClient.connected;
                    }
                    if (!connected) {
                        AppLogUtil.logErrorTagged(CloudAnalyzer.TAG, "DfxClient is not connected, can not start!");
                        // cameraOperation stays ERROR here, so the check below logs a second error
                        // and returns with the pipeline still in state 5.
                        cloudAnalyzer.notifyStatus(CameraOperation.DFX_DISCONNECTED_ERROR);
                    } else {
                        deepFxClient = cloudAnalyzer.session;
                        synchronized (deepFxClient) {
                            // The analyzer is installed as the client's listener under its lock
                            // before the create request goes out.
                            deepFxClient.listener = cloudAnalyzer;
                        }
                        deepFxClient = cloudAnalyzer.session;
                        // The create request carries the document id as its last argument, and
                        // only its payload is handed to the socket handler.
                        deepFxClient.socketHandler.send(deepFxClient.new CreateRequest("00000000-0000-0000-0000-000000000000", "", 0, str).payload);
                        // stopped is cleared and cameraOperation set to OK only after the request
                        // has been handed to the socket handler.
                        cloudAnalyzer.stopped = false;
                        cameraOperation = CameraOperation.OK;
                    }
                    if (cameraOperation != CameraOperation.OK) {
                        AppLogUtil.logErrorTagged(BasePipeline.TAG, "Can not start measurement because failed on starting analyzing");
                        return;
                    }
                    // Reaching here means collector and analyzer both started; the start time is
                    // zeroed and chunk payloads from any earlier run are cleared.
                    basePipeline.startTime = 0L;
                    // While the pipeline is in state 6, a repeated case 9 fails the state-5 check,
                    // so the same measurement cannot be started twice.
                    basePipeline.state = 6;
                    basePipeline.chunkPayloads.clear();
                    // Link 1 is queued on the pipeline's own handler, so the next stage runs there
                    // after this task returns.
                    basePipeline.handler.post(new Link(basePipeline, 1));
                }
                return;
            case 10:
                WristTensiometerSettingsActivity wristTensiometerSettingsActivity = (WristTensiometerSettingsActivity) this.target;
                wristTensiometerSettingsActivity.shimmerContainer.stopShimmer();
                // INVISIBLE here, where the other shimmers in this file use GONE.
                wristTensiometerSettingsActivity.shimmerContainer.setVisibility(View.INVISIBLE);
                return;
            case 11:
                ReportFragment reportFragment = (ReportFragment) this.target;
                reportFragment.loadingShimmer.stopShimmer();
                reportFragment.loadingShimmer.setVisibility(View.GONE);
                // The report list is shown in the same step that removes the loading shimmer, so
                // the list takes the shimmer's place at once.
                reportFragment.reportList.setVisibility(View.VISIBLE);
                return;
            case 12:
                // SurveyDetailFragment3 and SurveyDiagnoseFragment both post this; the shimmer is their base's.
                SurveyDetailFragment4 surveyDetailFragment3 = (SurveyDetailFragment4) this.target;
                int i7 = SurveyDetailFragment3.FIRST_STEP;
                surveyDetailFragment3.shimmerViewContainer.stopShimmer();
                surveyDetailFragment3.shimmerViewContainer.setVisibility(View.GONE);
                return;
            default:
                ((SPO2WaveView) this.target).piValues.remove(0);
                return;
        }
    }
}
