package location.callback;

/**
 * Stand-in for the Huawei location kit's callback of a location updates request; the request
 * record only checks that one is set.
 */
public interface LocationUpdateCallback {
}
