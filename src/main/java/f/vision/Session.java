package f.vision;

/**
 * Closeable session; added listeners receive its EventListener events.
 */
public interface Session extends AutoCloseable {

    /**
     * Adds a listener in order to receive events
     *
     * @param observer The event listener callback
     */
    void addListener(EventListener observer);
}
