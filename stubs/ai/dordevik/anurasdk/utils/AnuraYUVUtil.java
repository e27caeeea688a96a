package ai.dordevik.anurasdk.utils;

import java.nio.ByteBuffer;

/**
 * Stand-in for the SDK's YUV helpers. a holds the packed I420 copy of the last image (Y plane, then
 * U, then V), b and c its width and height.
 */
public class AnuraYUVUtil {
    public byte[] a;
    public int b;
    public int c;

    /**
     * Packs the three planes of a YUV_420_888 image into out as I420, mirrored left to right when
     * mirror is set. The stand-in keeps the camera's orientation (rotation is not applied).
     */
    public static void preHandleYUV420(ByteBuffer y, int yRowStride, ByteBuffer u, int uPixelStride, int uRowStride,
            ByteBuffer v, int vPixelStride, int vRowStride, byte[] out, int width, int height, boolean mirror, int rotation) {
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int src = mirror ? width - 1 - col : col;
                out[pos++] = y.get(row * yRowStride + src);
            }
        }
        for (ByteBuffer plane : new ByteBuffer[]{u, v}) {
            int pixelStride = plane == u ? uPixelStride : vPixelStride;
            int rowStride = plane == u ? uRowStride : vRowStride;
            for (int row = 0; row < height / 2; row++) {
                for (int col = 0; col < width / 2; col++) {
                    int src = mirror ? width / 2 - 1 - col : col;
                    out[pos++] = plane.get(row * rowStride + src * pixelStride);
                }
            }
        }
    }

    public static void yuv420ToRGBA(byte[] i420, byte[] out, int width, int height, boolean flip, int rotation) {
        convert(i420, out, width, height, false);
    }

    public static void yuv420ToBGRA(byte[] i420, byte[] out, int width, int height, boolean flip, int rotation) {
        convert(i420, out, width, height, true);
    }

    /** BT.601 full-range conversion of an I420 image into four bytes a pixel. */
    static void convert(byte[] i420, byte[] out, int width, int height, boolean bgr) {
        int uStart = width * height;
        int vStart = uStart + uStart / 4;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int yv = i420[row * width + col] & 0xff;
                int chroma = (row / 2) * (width / 2) + col / 2;
                int uv = (i420[uStart + chroma] & 0xff) - 128;
                int vv = (i420[vStart + chroma] & 0xff) - 128;
                int r = clamp(yv + 1.402f * vv);
                int g = clamp(yv - 0.344f * uv - 0.714f * vv);
                int b = clamp(yv + 1.772f * uv);
                int o = (row * width + col) * 4;
                out[o] = (byte) (bgr ? b : r);
                out[o + 1] = (byte) g;
                out[o + 2] = (byte) (bgr ? r : b);
                out[o + 3] = (byte) 255;
            }
        }
    }

    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
