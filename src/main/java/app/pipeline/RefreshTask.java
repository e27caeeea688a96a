package app.pipeline;

import request.BoundedRequest;

public final class RefreshTask implements Runnable {
    /** The request. */
    public final BoundedRequest request;

    /** The request id. */
    public final int id;

    /** The source. */
    public final FaceScanPipeline owner;

    /**
     * Instantiates a new refresh task.
     *
     * @param source
     *            the source
     */
    public RefreshTask(final FaceScanPipeline source, final BoundedRequest _request, final int _id) {
        this.owner = source;
        this.request = _request;
        this.id = _id;
    }

    @Override
    public void run() {
        final int def = this.owner.calibration.getIso();
        // With no range, the upper bound falls back to the current value, so max equals def.
        final int max = this.owner.calibration.getIsoRange() != null ? this.owner.calibration.getIsoRange().getUpper()
                : def;
        // Argument order is ISO, ISO upper bound, exposure time, AE compensation, then the state.
        this.owner.listener.onFrameUpdate(this.request, def, max,
                this.owner.calibration.getExposureTime(), this.owner.calibration.currentStatus(), this.id);
    }
}
