/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.steps;

/** A daily steps record; the app only counts them. */
public class Note {
}
