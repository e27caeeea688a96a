package f.vision;

import operation.CameraOperation;

import java.util.Map;

/**
 * Start and stop return operation handles; through Lifecycle it also inherits Service2 binding.
 */
public interface ResultSource extends Lifecycle {

    CameraOperation start();

    CameraOperation stop();

    /**
     * Configures the result source
     *
     * @param parameters the configuration parameters
     * @return a handle representing the configuration operation
     */
    CameraOperation configure(Map<String, String> parameters);

}
