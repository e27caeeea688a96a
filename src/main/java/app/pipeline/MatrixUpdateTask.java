package app.pipeline;

/**
 * Both arrays are held by reference and passed on unchanged, so caller changes made before run are
 * seen.
 */
public final class MatrixUpdateTask implements Runnable {
    /** The legacy. */
    public final float[] legacy;

    /** The matrix. */
    public final float[] matrix;

    /** The source. */
    public final FaceScanPipeline owner;

    /**
     * Instantiates a new update legacy matrix task.
     *
     * @param source
     *            the source
     * @param _matrix
     *            the matrix
     * @param _legacy
     *            the legacy
     */
    public MatrixUpdateTask(final FaceScanPipeline source, final float[] _matrix, final float[] _legacy) {
        this.owner = source;
        this.matrix = _matrix;
        this.legacy = _legacy;
    }

    @Override
    public void run() {
        this.owner.listener.onLegacyUpdate(this.matrix, this.legacy);
    }
}
