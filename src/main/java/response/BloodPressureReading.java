/*
 * An immutable record that adds a parsed blood-pressure entry to the reply frames kept by
 * MeterResponse.
 */
package response;

import java.util.Date;
import java.util.List;

import model.UserType;

/**
 * One blood-pressure record of a meter's memory (replies 0x25 and 0x26). irregular is an IHBType
 * code; recordUser is the user the record was measured for.
 */
public class BloodPressureReading extends MeterResponse {
    public final Date timestamp;
    /**
     * The memory the request addressed, which can differ from recordUser, the user stored in the
     * record itself.
     */
    public final UserType user;
    public final int systolic;
    public final int diastolic;
    public final int meanArterialPressure;
    public final int heartRate;
    public final boolean average;
    public final int irregular;
    public final UserType recordUser;

    public BloodPressureReading(List<int[]> frames, Date timestamp, UserType user, int systolic, int diastolic,
                                int meanArterialPressure, int heartRate, boolean average, int irregular,
                                UserType recordUser) {
        // The frames go to MeterResponse, so the raw reply stays available beside the parsed
        // values.
        super(frames);
        this.timestamp = timestamp;
        this.user = user;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.meanArterialPressure = meanArterialPressure;
        this.heartRate = heartRate;
        this.average = average;
        this.irregular = irregular;
        this.recordUser = recordUser;
    }
}
