/*
 * Receives payloads with their collector, constraint status updates and id-tagged score lists with
 * their request; each method defaults to doing nothing, so an implementer overrides just the ones
 * it needs.
 */
package f.vision;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.ConstraintResult;

import java.util.List;
import java.util.Map;

import request.BoundedRequest;

public interface FrameCallback {

    default void onPayload(ChunkPayload data, Collector metrics) {}


    default void onConstraintUpdate(ConstraintResult.ConstraintStatus constraintStatus,
                                    Map<String, ConstraintResult.ConstraintStatus> individualConstraints) {};


    default void onScores(int id, List<Float> scores, BoundedRequest request) {}

}
