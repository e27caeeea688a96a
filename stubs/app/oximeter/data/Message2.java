/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** One stored SpO2 record: time "yyyy-MM-dd HH:mm:ss", SpO2 and heart rate. */
public class Message2 {
    public String time;
    public int spo2;
    public int heartRate;
}
