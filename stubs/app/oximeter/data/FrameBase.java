/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** A stored continuous recording: its header and the sample series the device sent. */
public class FrameBase {
    public int caseCount;
    public int dataType;
    public int length;
    public String startTime;
    public int supportsPi;
    public int totalNumber;
    public int[] piData;
    public int[] spo2Data;
    public int[] heartRateData;
}
