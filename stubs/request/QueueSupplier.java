package request;

/**
 * Stand-in for a Firebase components supplier (not served here), under the name the code uses: makes a new collection.
 */
public interface QueueSupplier {
    Object createSet();
}
