/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** A live wave point: signal, heartbeat sound, wave value, bar value, finger out. */
public class FrameInfo {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
}
