/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** A live reading: PI error, heart rate, SpO2, PI (-1 for SpO2 and heart rate when there is none). */
public class TouchRegion {
    public int first;
    public int second;
    public int third;
    public int fourth;
}
