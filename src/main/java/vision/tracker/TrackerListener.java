package vision.tracker;

/**
 * Receives what a face tracker finds in the frames it is given.
 */
public interface TrackerListener {
}
