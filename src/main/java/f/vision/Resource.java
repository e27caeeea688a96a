/*
 * An AutoCloseable with no added members, usable in try-with-resources.
 */
package f.vision;

public interface Resource extends AutoCloseable {}
