package app.util;

import java.util.ArrayList;

/**
 * Simple holder for sampled values.
 */
public class Samples {
    public ArrayList<Integer> values = new ArrayList<>();
    /**
     * count is a separate field; nothing here ties it to values.size().
     */
    public int count;
    public long startTime = 0;
}
