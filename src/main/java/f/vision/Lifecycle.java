package f.vision;

public interface Lifecycle extends Service2 {
    /**
     * Empty default, so implementers need not handle close notification.
     */
    default void onClose() {}

    /**
     * Asks the stage to refresh what it shows or holds from its latest frames; a no-op unless a
     * stage has something to refresh.
     */
    default void postUpdate() {}
}
