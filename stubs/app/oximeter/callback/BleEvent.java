/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.callback;

/** Live measurement: readings (-1 for SpO2 and heart rate ends a reading), wave points and the end of the live mode. */
public interface BleEvent extends DataCallback {
    void onSpo2Data(int piError, int spo2, int heartRate, int pi);

    void onRealtimeWave(int signal, int heartbeatSound, int waveData, int barData, int fingerOut);

    void onRealtimeEnd();
}
