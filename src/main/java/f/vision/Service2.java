package f.vision;

import operation.CameraOperation;

/**
 * Binds to a source, controller or lifecycle; each call returns an operation handle.
 */
public interface Service2 extends Source {

    CameraOperation bind(Source source);

    /**
     * Attaches the service to a {@code Controller}
     *
     * @param controller The controller
     * @return the operation
     */
     CameraOperation attachController(Controller controller);

    /**
     * Attaches the service to a {@code Lifecycle}
     *
     * @param service The lifecycle
     * @return the operation
     */
 CameraOperation attachLifecycle(Lifecycle service);
}
