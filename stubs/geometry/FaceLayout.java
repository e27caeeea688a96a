package geometry;

/** Stand-in for the SDK's placement of the face region within the GL surface. */
public final class FaceLayout {

    /** Centre (x, y) and side of the face region, in surface pixels. */
    public static final class Result {
        public float x;
        public float y;
        public float size;

        @Override
        public String toString() {
            return "FaceLayout x=" + x + " y=" + y + " size=" + size;
        }
    }

    /** A square of ratio × the shorter side, centred in the surface. */
    public static Result compute(int surfaceWidth, int surfaceHeight, float ratio) {
        Result result = new Result();
        result.x = surfaceWidth / 2.0f;
        result.y = surfaceHeight / 2.0f;
        result.size = Math.min(surfaceWidth, surfaceHeight) * ratio;
        return result;
    }
}
