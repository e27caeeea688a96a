/*
 * Tunes camera exposure and colour gains frame by frame until the image is judged good, and
 * reports the state to the face-scan pipeline. onDeviceFrame reads the settings and checks that
 * optimization is on for this device. It then runs one of two loops: a green-mean and colour-ratio
 * loop (algorithm "2") or a per-channel over-exposure loop. Each loop yields a CalibratedFactors,
 * which is posted to the main-looper handler through CallbackTask. The status, the counters and
 * the clipped flags on this object carry progress from one frame to the next.
 */
package app.pipeline;

import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.Frame;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Range;

import app.config.ExposureConfig;
import app.config.ExposureConfig.ExposureParam;
import app.helpers.AppLogUtil;

import camera.CameraController;

import androidx.core.math.MathUtils;

import f.vision.FrameResult;
import f.vision.Resource;
import f.vision.ResultObserver;
import f.vision.Status2;
import f.vision.VideoFormat;

import java.util.ArrayList;

import request.BoundedRequest;

public class ExposureCalibrator extends SourcedPipe implements ResultObserver, PipeListener {

	public static final String TAG = ExposureCalibrator.class.getSimpleName();

	/**
	 * Shared calibration state: UNKNOWN at construction, PROCESSING while adjusting, GOOD when
	 * finished, and ERROR after a timeout, after which frames return early.
	 */
	public Status2.State status;

	public CameraController callback;
	public ExposureConfig settings;
	public Status2 sink;

	/**
	 * Bound to the main looper of the resource's context, so the posted factor tasks run on that
	 * looper's thread.
	 */
	public Handler handler3;

	/**
	 * Reloaded from settings on each device frame; 5000 only holds until the first frame arrives.
	 */
	public long calibrationTimeoutMs = 5000L;

	/**
	 * Counts green hits in adjustExposure (capped at 20, reduced on misses). In exposure-only
	 * over-exposure mode it instead counts frames where green clipped.
	 */
	public int stableCount = 0;
	/**
	 * White-balance success counter: capped at 10, reduced by one on a miss, and reset to 0 once
	 * it passes 5.
	 */
	public int successCount = 0;
	/**
	 * -1 means no calibration frame has been seen yet. The first frame stores its time here, and
	 * nothing in this class resets it.
	 */
	public long startTimeMs = -1;
	/**
	 * Set once red, green or blue has been over the limit. The flags only turn on, and all three
	 * set is what allows GOOD in colour over-exposure mode.
	 */
	public boolean channelOneClipped = false;
	public boolean channelTwoClipped = false;
	public boolean channelThreeClipped = false;
	/**
	 * Raw red/green and green/blue errors from the previous frame; 40% of each is blended into the
	 * next frame's step.
	 */
	public float redError = 0f;
	public float blueError = 0f;

	public ExposureCalibrator(String id, Resource resource, VideoFormat format,
							  CameraController callback, String context, Status2 sink) {
		super(id, resource, format);

		this.callback = callback;
		// The resource must be an AnalyzerManager. Its context and the context string are passed
		// to ExposureConfig.
		this.settings = new ExposureConfig(((AnalyzerManager)resource).context, context);

		this.status = Status2.State.UNKNOWN;

		this.sink = sink;

		Context ctx = ((AnalyzerManager)resource).context;
		handler3 = new Handler(ctx.getMainLooper());
	}

	@Override public void onResult(CameraController callback) {
		this.callback = callback;
	}

	/**
	 * Frames pass through unchanged; calibration only happens in onDeviceFrame.
	 */
	@Override public void onFrame(FrameResult frame) {
		forward(frame);
	}

	@Override public void close() {

	}

	@Override public void onDeviceFrame(Frame frame, Collector collector) {
		// Read again on each frame, so a changed setting affects a calibration that is already
		// running.
		calibrationTimeoutMs = settings.getLong(ExposureParam.EXPOSURE_OPTIMIZATION_DURATION_MS);
		// Manufacturer and model are joined by an underscore. The whitelist matches this name as a
		// substring, or "*" matches any device.
		String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
		boolean optimizationEnabled = settings.getBoolean(ExposureParam.ENABLE_EXPOSURE_OPTIMIZATION);
		String whitelist = optimizationEnabled ? ((String) settings.getRuntime(ExposureParam.DEVICE_WHITE_LIST)) : null;
		if (optimizationEnabled &&
				(whitelist.equalsIgnoreCase("*") || whitelist.contains(deviceName))) {
			ExposureParam maxAllowedOverExposurePct = ExposureParam.MAX_PCT_OVER_EXPOSURE;
			ExposureParam usewhitebalance = ExposureParam.USE_WHITE_BALANCE;
			// For whitelisted devices, GOOD means nothing more is done, and ERROR is final.
			if (status != Status2.State.GOOD) {
				if (status == Status2.State.ERROR) return;

				CalibratedFactors factors;
				long now = System.currentTimeMillis();
				if (startTimeMs < 0) startTimeMs = now;
				long calibrationDuration = now - startTimeMs;
				// Example: with a 5000 ms timeout and the first frame at time t, a frame at t+5001
				// sets ERROR and reports it. The test is strict, so a frame at exactly t+5000
				// still calibrates.
				if ((float)calibrationDuration > (float)calibrationTimeoutMs) {
					AppLogUtil.logDebugTagged(TAG, "Calibration duration exceed: " + calibrationTimeoutMs);
					status = Status2.State.ERROR;
					((FaceScanPipeline) sink).onCameraState(status);
					return;
				}

				// A null frame still counts toward the timeout. It reports PROCESSING and posts no
				// factors.
				if (frame == null) {
					status = Status2.State.PROCESSING;
					((FaceScanPipeline) sink).onCameraState(status);
					return;
				}

				// Only the string "2", in any case, selects the ratio loop; a missing key falls
				// through to the over-exposure loop.
				String algoVersion = (String) settings.runtimeParams.get("EXPOSURE_ALGO_VERSION");
				if (algoVersion != null && algoVersion.equalsIgnoreCase("2")) {
					ArrayList<Float> roiMetrics = frame.getQualityMetrics(-1f, 0f);
					BoundedRequest roiVals = new BoundedRequest(roiMetrics);
					float minGreenVal = settings.getFloat(ExposureParam.MIN_GREEN);
					float maxGreenVal = settings.getFloat(ExposureParam.MAX_GREEN);
					// The green target is the midpoint of the allowed range; for example, MIN 100
					// and MAX 200 give 150.
					float midValue = ((maxGreenVal - minGreenVal) / 2f) + minGreenVal;
					Range<Float> maxGrTolerance1 = new Range(1f, 3f);  //not used
					// The red/green ratio range runs from min red over max green up to max red
					// over min green, with the upper end widened by 20%.
					Range<Float> maxRgTolerance = new Range(
							(settings.getFloat(ExposureParam.MIN_RED) / settings.getFloat(ExposureParam.MAX_GREEN)),
							(settings.getFloat(ExposureParam.MAX_RED) / settings.getFloat(ExposureParam.MIN_GREEN) * 1.2f));
					// The green/blue range is built the same way, with the lower end narrowed by
					// 2% and the upper end widened by 2%.
					Range<Float> maxGbTolerance = new Range(
							(settings.getFloat(ExposureParam.MIN_GREEN) / settings.getFloat(ExposureParam.MAX_BLUE) * .98f),
							(settings.getFloat(ExposureParam.MAX_GREEN) / settings.getFloat(ExposureParam.MIN_BLUE) * 1.02f));

					boolean mExposureComplete = false;
					factors = new CalibratedFactors();
					// With white balance on, colour gains are worked out only on frames where
					// adjustExposure reports that green has been stable. Every other frame carries
					// only the exposure step.
					if (settings.getBoolean(usewhitebalance)) {
						boolean adjusted = adjustExposure(roiVals, midValue, factors);
						if (adjusted) {
							if (!Float.isNaN(roiVals.greenMean) &&
								!Float.isNaN(roiVals.redMean) &&
								!Float.isNaN(roiVals.blueMean)) {
								float minValue = maxRgTolerance.getLower();
								float maxValue = maxRgTolerance.getUpper();
								//midvalue for red/green
								float midRgValue = ((maxValue - minValue) / 2.f) + minValue;
								//midvalue for green/blue
								float minValueGb = maxGbTolerance.getLower();
								float maxValueGb = maxGbTolerance.getUpper();
								float midGbValue = ((maxValueGb - minValueGb) / 2.f) + minValueGb;

								// Example: mid ratio 1.0 with means R 120 and G 100 gives rgRatio
								// 1.2 and rgError 0.2. With a previous redError of 0, the average
								// is 0.12/5 = 0.024, so the red gain becomes 1.024. The clamp
								// keeps any gain within 0.95 to 1.05.
								float rgRatio = roiVals.redMean / roiVals.greenMean;
								float gbRatio = roiVals.greenMean / roiVals.blueMean;

								//error of the red/green ratio, scaled by its mid value
								float rgError = (rgRatio - midRgValue) * midRgValue;
								//error of the green/blue ratio, scaled by its mid value
								float gbError = (gbRatio - midGbValue) * midGbValue;

								//blend with 40% of the previous error and damp the step
								float rgErrorAvg = ((rgError * 0.6f) + (redError * 0.4f)) / 5f;
								float gbErrorAvg = ((gbError * 0.6f) + (blueError * 0.4f)) / 5f;

								//clip rgfactor so the rgfactor is not too big.
								float rgFactorTemp = (float) MathUtils.clamp(rgErrorAvg, -0.05, 0.05);
								rgFactorTemp = 1 + rgFactorTemp;
								//clip gbFactor so the gbfactor is not too big.
								float gbFactorTemp = (float) MathUtils.clamp(gbErrorAvg, -0.05, 0.05);
								gbFactorTemp = 1 + gbFactorTemp;
								// The raw errors, not the averaged ones, are kept for the next
								// frame's blend and for the 0.1 balance test below.
								redError = rgError;
								blueError = gbError;

								AppLogUtil.logDebugTagged(TAG, "Calibrated rg, gb, rgerror, gberror: "+rgFactorTemp+"/"+gbFactorTemp+"/"+rgErrorAvg+"/"+gbErrorAvg+"/"+redError+"/"+blueError);

								if (Math.abs(blueError) < 0.1f && Math.abs(redError) < 0.1f) { //global balance
									successCount = Math.min(10, ++successCount);
								} else {
									successCount = Math.max(0, successCount - 1);
									// At most one correction is made per frame. Red is corrected
									// when its error is over 0.1; otherwise the green/blue step
									// raises green and lowers blue by the reciprocal.
									if (Math.abs(redError) > 0.1f) {
										factors.redGain = rgFactorTemp;
									} else if (Math.abs(blueError) > 0.1f) {
										factors.greenGain = gbFactorTemp;
										factors.blueGain = 1 / gbFactorTemp;
									}
								}

								AppLogUtil.logDebugTagged(TAG, "success count: " + successCount);
								// Calibration completes after more than 5 balanced frames, net of
								// misses. The counter then restarts.
								if (successCount > 5) { //proceed once the success count exceeds 5
									mExposureComplete = true;
									successCount = 0;
								}
							}
						} else {
							mExposureComplete = false;
						}
					} else {
						// Without white balance, completion depends only on green exposure being
						// stable.
						mExposureComplete = adjustExposure(roiVals, midValue, factors);
					}
					// Only the ratio loop sets status here. The over-exposure loop sets it inside
					// computeOverExposureFactors.
					status = mExposureComplete ? Status2.State.GOOD : Status2.State.PROCESSING;
				} else {
					// These collector properties are set before the metrics are read, and only in
					// this loop.
					collector.setProperty("QualityMetrics", "21");
					collector.setProperty("OverExposureBins", "16");
					ArrayList<Float> overExposePercentRaw = frame.getQualityMetrics(-1f, 0f);
					BoundedRequest overExposurePct = new BoundedRequest(overExposePercentRaw);
					// Without white balance only exposure is driven, using green clipping; with
					// it, each channel's gain is adjusted as well.
					if (!settings.getBoolean(usewhitebalance)) {
						factors = computeOverExposureFactors(
								overExposurePct, settings.getInteger(maxAllowedOverExposurePct).intValue(), true);
					} else {
						factors = computeOverExposureFactors(
								overExposurePct, settings.getInteger(maxAllowedOverExposurePct).intValue(), false);
					}
				}

				// Factors are posted on every calibration frame, even when they are all 1. The
				// state is reported right away, without waiting for the posted task to run.
				handler3.post(new CallbackTask(this, factors, 0));
				((FaceScanPipeline) sink).onCameraState(status);
			}
		} else if (status == Status2.State.UNKNOWN || status == Status2.State.PROCESSING) {
			// Calibration is off or the device is not whitelisted: report a good state.
			FaceScanPipeline dispatcher = (FaceScanPipeline) sink;
			// Reports GOOD through the pipeline's handler without changing status, so this repeats
			// on every frame while status stays UNKNOWN or PROCESSING.
			dispatcher.handler.post(new DispatchRunnable2(dispatcher, Status2.State.GOOD, 1));
		}
	}

	/**
	 * Per-frame adjustment multipliers. All fields default to 1, so any path that sets nothing
	 * returns all-1 factors.
	 */
	public class CalibratedFactors {
		public float exposure = 1f;
		public float redGain = 1f;
		public float greenGain = 1f;
		public float blueGain = 1f;

		@Override public String toString() {
			final StringBuilder sb = new StringBuilder("CalibratedFactors{");
			sb.append("exposure=").append(exposure);
			sb.append(", redGain=").append(redGain);
			sb.append(", greenGain=").append(greenGain);
			sb.append(", blueGain=").append(blueGain);
			sb.append('}');
			return sb.toString();
		}
	}

	public final CalibratedFactors computeOverExposureFactors(
			BoundedRequest overExposePct, float maxAllowedOverExposurePct, boolean calibrateExposure) {

		CalibratedFactors factors = new CalibratedFactors();
		// Status is reset to PROCESSING on every call and may be raised to GOOD below. A NaN in
		// any channel returns all-1 factors.
		status = Status2.State.PROCESSING;

		if (Float.isNaN(overExposePct.redOverExposure) ||
			Float.isNaN(overExposePct.greenOverExposure) ||
			Float.isNaN(overExposePct.blueOverExposure)) {
			return factors;
		}

		// A channel exactly at the limit does not count as over-exposed.
		boolean redChannelOverExposed = overExposePct.redOverExposure > maxAllowedOverExposurePct;
		boolean greenChannelOverExposed = overExposePct.greenOverExposure > maxAllowedOverExposurePct;
		boolean blueChannelOverExposed = overExposePct.blueOverExposure > maxAllowedOverExposurePct;
		AppLogUtil.logDebugTagged(TAG, "All three channels over exposure values: "
				+ overExposePct.redOverExposure + "/" + overExposePct.greenOverExposure + "/" + overExposePct.blueOverExposure);
		// Exposure-only mode: green over the limit lowers exposure by 4% and adds to stableCount.
		// A frame without green clipping sets GOOD only if green has clipped before and
		// stableCount is over 10; otherwise exposure rises by 4%.
		if (calibrateExposure) {
			if (greenChannelOverExposed) {
				channelTwoClipped = true;
				stableCount += 1;
				factors.exposure = 0.96f;
			} else {
				if (!greenChannelOverExposed) {
					if (!channelTwoClipped || !(stableCount > 10)) {
						factors.exposure = 1.04f;
					} else {
						status = Status2.State.GOOD;
					}
				}
			}
		} else {

			// If all three channels are over, exposure drops. If none are over, the result is GOOD
			// when all three have clipped at some point, and exposure rises otherwise. A mixed
			// result falls to per-channel gains.
			if (redChannelOverExposed && greenChannelOverExposed && blueChannelOverExposed) {
				channelOneClipped = true;
				channelTwoClipped = true;
				channelThreeClipped = true;
				factors.exposure = 0.96f; // 96% exposure
				AppLogUtil.logDebugTagged(TAG, "All three channels are clipped, with factor: " + factors);
			} else if (!redChannelOverExposed && !greenChannelOverExposed && !blueChannelOverExposed) {
				if (channelOneClipped && channelTwoClipped && channelThreeClipped) {
					status = Status2.State.GOOD;
				} else {
					factors.exposure = 1.04f; // 104% exposure
					AppLogUtil.logDebugTagged(TAG, "All three channels are not clipped: " + factors);
				}
			} else { //rgb gains calibration
				// Example with fraction 0.08: an over-exposed channel gets 0.92, a channel that
				// has never clipped gets 1.08, and a channel that clipped earlier but not now
				// stays at 1.0.
				factors.redGain = clipFactor(redChannelOverExposed, channelOneClipped, 0.08f);
				channelOneClipped = redChannelOverExposed ? redChannelOverExposed : channelOneClipped;
				factors.greenGain = clipFactor(greenChannelOverExposed, channelTwoClipped, 0.08f);
				channelTwoClipped = greenChannelOverExposed ? greenChannelOverExposed : channelTwoClipped;
				factors.blueGain = clipFactor(blueChannelOverExposed, channelThreeClipped, 0.08f);
				channelThreeClipped = blueChannelOverExposed ? blueChannelOverExposed : channelThreeClipped;
				AppLogUtil.logDebugTagged(TAG, "Not all three channels are clipped, with factor: " + factors);
			}
		}

		return factors;
	}

	public final boolean adjustExposure(BoundedRequest roiVals, float midValue, CalibratedFactors factors) {
		if (Float.isNaN(roiVals.greenMean)) {
			return false;
		}
		AppLogUtil.logDebugTagged(TAG, "Green DC and Mid Green: " + roiVals.greenMean + "/" + midValue);

		boolean exposureComplete = false;
		// Example: midpoint 150 and green mean 153 give diff 3 and exposure 0.96. Since 3 is under
		// 5, stableCount rises. More than 10 net hits returns true and resets the count; a NaN
		// mean returns false and changes nothing.
		float diff = roiVals.greenMean - midValue;
		factors.exposure = 1f + (diff > 0 ? -0.04f : 0.04f);
		AppLogUtil.logDebugTagged(TAG, "Exposure adjustment: " + factors.exposure + " success count: " + stableCount);
		if (Math.abs(diff) < 5.0) { //green channel successful
			stableCount = Math.min(20, ++stableCount);
		} else {
			stableCount = Math.max(0, stableCount - 1);
		}
		if (stableCount > 10) {
			exposureComplete = true;
			stableCount = 0;
		}

		return exposureComplete;
	}

	public final float clipFactor(boolean overExposed, boolean clipped, float fraction) {
		// Being over-exposed takes priority over the clipped flag.
		return overExposed ? 1.0f - fraction : (!clipped ? 1.0f + fraction : 1.0f);
	}

	@Override public void postUpdate() {
		// Update UI thread
		handler.post(new ActivityUiTask(this, 0));
	}
}
