/*
 * A closeable source exposing a name and a VideoFormat.
 */
package f.vision;

public interface Source extends AutoCloseable {

    String getName();

    VideoFormat getFormat();
}
