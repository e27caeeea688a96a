package f.vision;

public interface Lifecycle extends Service2 {
    /**
     * Empty default, so implementers need not handle close notification.
     */
    default void onClose() {}
}
