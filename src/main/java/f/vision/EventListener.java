/*
 * Receives the events of a measurement session: start, readiness, progress, constraint changes,
 * errors, stop, close and end, plus answers and per-frame metrics or requests. Every method has an
 * empty default body, so an implementation overrides only the events it handles and the rest do
 * nothing.
 */
package f.vision;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.ConstraintResult;

import java.util.Map;

import operation.CameraOperation;
import request.BoundedRequest;

public interface EventListener {

  default void onStart() {
  }

  default void onConstraintChanged(boolean violation,
      ConstraintResult.ConstraintStatus nextStatus,
      Map<String, ConstraintResult.ConstraintStatus> individualConstraints) {
  }

  default void onReady() {
  }

  default void onProgress(float progress, float elapsed_seconds) {
  }

  /**
   * There are two onError overloads, and overriding one does not route calls from the other, so a
   * listener that cares about every error overrides both.
   */
  default void onError() {
  }

  /** A failed step of the measurement (socket, service or licence error). */
  default void onError(CameraOperation result) {
  }

  default void onStop() {
  }

  default void onClose() {
  }

  default void onEnd(CameraOperation result) {
  }

  default void onAnswer(ChunkPayload chunk, Mark info) {
  }

  default void onFinalAnswer(
      ChunkPayload chunk,
      Mark info) {
  }

  default void onFrameMetrics(ChunkPayload chunk,
      FaceMetrics metrics) {

  }

  default void onFrame(BoundedRequest metrics) {
  }

  @Deprecated
  default void onLegacyUpdate(
      float[] scores, float[] heartRate) {
  }

  default void onFinalFrame(
      ChunkPayload payload,
      FaceMetrics metrics) {
  }

  default void onFrameUpdate(
      BoundedRequest metrics,
      int bits,
      int red,
      long count,
      int overflow,
      float exposure) {
  }

}
