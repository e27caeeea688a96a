/*
 * A FrameCallback with no added members; all three callbacks stay no-op defaults.
 */
package f.vision;

public interface ResultListener extends FrameCallback {
}
