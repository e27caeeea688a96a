/*
 * Runs one callback chosen by taskId, pairing a stored target with a payload: applying calibrated
 * camera factors to an ExposureCalibrator, showing a REST error toast on VitalSignsConfigActivity,
 * or saving a Person through LoginHelper. run() casts both fields according to taskId, so the
 * target and payload passed in must match that branch or a ClassCastException is thrown.
 */
package app.pipeline;

import android.widget.Toast;

import app.config.AbstractConfig;
import app.config.ExposureConfig;
import app.helpers.AppLogUtil;
import app.survey.data.LoginHelper;
import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;
import com.lordalia.app.health.checkapp.model.Person;

public final class CallbackTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public CallbackTask(Object obj, Object obj2, int i) {
        this.taskId = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ExposureCalibrator exposureCalibrator = (ExposureCalibrator) this.target;
                ExposureCalibrator.CalibratedFactors calibratedFactors = (ExposureCalibrator.CalibratedFactors) this.payload;
                AbstractConfig abstractConfig = exposureCalibrator.settings;
                ExposureConfig.ExposureParam configParam = ExposureConfig.ExposureParam.USE_ISO_EXPOSURE_TIME;
                // ISO and exposure time are scaled by the same factor: factor 1.25 with ISO 400
                // and time 8000000 gives ISO 500 and time 10000000, and the casts truncate, so ISO
                // 333 times 1.5 = 499.5 becomes 499.
                if (abstractConfig.getBoolean(configParam)) {
                    float f = calibratedFactors.exposure;
                    float exposureTime = exposureCalibrator.callback.getExposureTime() * f;
                    int iso = (int) (exposureCalibrator.callback.getIso() * f);
                    String str = ExposureCalibrator.TAG;
                    AppLogUtil.logDebugTagged(str, "Adjusting new ISO: " + iso + " and exposure: " + exposureTime + " currentISO: " + exposureCalibrator.callback.getIso() + " currentExposureDuration: " + exposureCalibrator.callback.getExposureTime());
                    exposureCalibrator.callback.setSensitivityAndExposure(iso, (long) exposureTime);
                }
                // AE compensation is used only when the ISO/exposure mode is off, so these two
                // adjustments never apply in the same run.
                if (exposureCalibrator.settings.getBoolean(ExposureConfig.ExposureParam.USE_AE_COMPENSATION) && !exposureCalibrator.settings.getBoolean(configParam)) {
                    int aeCompensation = exposureCalibrator.callback.currentStatus();
                    // Steps by exactly one whatever the factor's size: below 1.0 lowers the value
                    // from currentStatus(), and 1.0 or above raises it, so a factor of exactly 1.0
                    // still adds one before it goes to setFocusMode.
                    int i = calibratedFactors.exposure < 1.0f ? aeCompensation - 1 : aeCompensation + 1;
                    AppLogUtil.logDebugTagged(ExposureCalibrator.TAG, "Adjusting new ae compensation: " + i);
                    exposureCalibrator.callback.setFocusMode(i);
                }
                // White balance is checked on its own, so it can combine with either branch above.
                if (exposureCalibrator.settings.getBoolean(ExposureConfig.ExposureParam.USE_WHITE_BALANCE)) {
                    // Each channel is multiplied by its gain factor, e.g. redGain 1.1 on red 2.0
                    // gives 2.2; both green channels share greenGain.
                    float red = calibratedFactors.redGain * exposureCalibrator.callback.getWhiteBalance().getRed();
                    float greenEven = calibratedFactors.greenGain * exposureCalibrator.callback.getWhiteBalance().getGreenEven();
                    float greenOdd = calibratedFactors.greenGain * exposureCalibrator.callback.getWhiteBalance().getGreenOdd();
                    float blue = calibratedFactors.blueGain * exposureCalibrator.callback.getWhiteBalance().getBlue();
                    String str2 = ExposureCalibrator.TAG;
                    AppLogUtil.logDebugTagged(str2, "Adjusting new rgb gains: " + red + "/" + greenEven + "/" + greenOdd + "/" + blue);
                    exposureCalibrator.callback.setZoomRegion(red, greenEven, greenOdd, blue);
                }
                return;
            case 1:
                VitalSignsConfigActivity vitalSignsConfigActivity = (VitalSignsConfigActivity) this.target;
                String str3 = (String) this.payload;
                // The payload string is appended to the message unchanged and shown with
                // LENGTH_LONG.
                Toast.makeText(vitalSignsConfigActivity, "Rest API error: " + str3, Toast.LENGTH_LONG).show();
                return;
            default:
                LoginHelper loginHelper = (LoginHelper) this.target;
                Person person = (Person) this.payload;
                // Upsert by UUID: a Person not found is inserted and an existing one updated, so
                // saving the same Person again updates instead of inserting a second time.
                if (loginHelper.dataSource.getPersonById(person.getUUID()) == null) {
                    loginHelper.dataSource.insert(person);
                    return;
                } else {
                    loginHelper.dataSource.update(person);
                    return;
                }
        }
    }
}
