/*
 * Joins Controller's start and stop with FrameCallback's events, adding no members.
 */
package f.vision;

public interface Pipeline  extends Controller, FrameCallback{

}
