package f.vision;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.ConstraintResult;

import java.util.Map;

import operation.CameraOperation;
import request.BoundedRequest;

/**
 * Every event defaults to a no-op, so listeners override only what they need.
 */
public interface EventListener {

  default void onStart() {
  }

  /**
   * The violation flag comes with the overall next status and per-constraint statuses keyed by
   * name.
   */
  default void onConstraintChange(boolean violation,
      ConstraintResult.ConstraintStatus nextStatus,
      Map<String, ConstraintResult.ConstraintStatus> individualConstraints) {
  }

  default void onReady() {
  }

  default void onProgress(float progress, float elapsed_seconds) {
  }

  default void onError() {
  }

  default void onStop() {
  }

  default void onClose() {
  }

  default void onEnd(CameraOperation result) {
  }

  default void onChunk(ChunkPayload chunk, Mark info) {
  }

  default void onChunkDelivered(
      ChunkPayload chunk,
      Mark info) {
  }

  default void onFrameChunk(ChunkPayload chunk,
      FaceMetrics metrics) {

  }

  default void onFrame(BoundedRequest metrics) {
  }

  /**
   * Shares its signature with LegacyListener; a class implementing both must override it.
   */
  @Deprecated
  default void onLegacyUpdate(
      float[] scores, float[] heartRate) {
  }

  default void onMetrics(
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
