/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** A five-minute steps record; the app only counts them. */
public class ChannelInfo {
}
