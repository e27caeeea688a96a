/* Stand-in for the crash reporter's event transport (not served): only what the app uses, written from its callers. */
package scheduling;

/** How urgently an event is sent. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
