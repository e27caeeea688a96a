/*
 * Computes screen geometry: computeViewport scales an image of the given size so it covers the
 * screen while keeping its aspect ratio, centering the overflow. computeFaceTargetBox turns that
 * viewport into a box given in percent of the viewport, and computeCircle places a circle below a
 * title band. Ratios use float division, so a zero height gives an infinite or NaN ratio instead
 * of an exception.
 */
package app.util;

import app.helpers.AppLogUtil;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static class Circle {
        public float radius;
        public float centerX;
        public float centerY;

        @Override
        public String toString() {
            return "Circle{" +
                    "centerX=" + centerX +
                    ", centerY=" + centerY +
                    ", radius=" + radius +
                    '}';
        }
    }

    /**
     * x and y are the top-left offset of the scaled image relative to the screen, zero or
     * negative. halfScreen is half the screen size along the axis the image overflows: the width
     * when the height is fitted, the height otherwise.
     */
    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;
        public double halfScreen;
    }

    /**
     * The radius is the shorter screen side times diameterRatio, cut to a whole number. For
     * example, 1080x1920 with 0.35 gives radius 378, a title height of (int)(0.18*1920)=345 and a
     * centre of (540, 723); centerX uses integer division, so an odd width of 1081 also gives 540.
     */
    public static Circle computeCircle(int screenWidth, int screenHeight, float diameterRatio) {
        Circle circle = new Circle();

        float diameterFactor;
        if (screenWidth > screenHeight) {
            diameterFactor = (float) screenHeight;
        } else {
            diameterFactor = (float) screenWidth;
        }
        circle.radius = (int) (diameterFactor * diameterRatio);

        float titleHeight;
        // 18% of the longer side; only the height-based value is truncated.
        if (screenWidth > screenHeight) {
            titleHeight = 0.18f * screenWidth;
        } else {
            titleHeight = (int) (0.18f * screenHeight);
        }

        circle.centerX = screenWidth / 2;
        circle.centerY = circle.radius + titleHeight;
        return circle;
    }

    /**
     * Box sizes are twice halfScreen over the matching viewport side, in percent. For example,
     * screen 1080x1920 with image 480x640 gives a 1440x1920 viewport and halfScreen 540, so width
     * 75, height 56.25 and centre Y (288+540)/1920*100 = 43.125.
     */
    public static FaceTargetBox computeFaceTargetBox(int screenWidth, int screenHeight, int imageWidth, int imageHeight) {
        FaceTargetBox faceTargetBox = new FaceTargetBox();

        Viewport viewport = computeViewport(screenWidth, screenHeight, imageWidth, imageHeight);
        faceTargetBox.boxWidthPct = viewport.halfScreen * 2.0D / (double) viewport.width * 100.0D;
        faceTargetBox.boxHeightPct = viewport.halfScreen * 2.0D / (double) viewport.height * 100.0D;
        faceTargetBox.boxCenterXPct = 50.0D;
        faceTargetBox.boxCenterYPct = (screenHeight * 0.15D + viewport.halfScreen) / (double) viewport.height * 100.0D;

        return faceTargetBox;
    }

    public static class FaceTargetBox {

        /**
         * These defaults apply only to a box built directly; computeFaceTargetBox overwrites all
         * four.
         */
        public double boxWidthPct = 56.0D;
        public double boxHeightPct = 53.0D;
        public double boxCenterXPct = 50.0D;
        public double boxCenterYPct = 43.0D;

        @Override
        public String toString() {
            return "FaceTargetBox{" +
                    "boxWidth_pct=" + boxWidthPct +
                    ", boxHeight_pct=" + boxHeightPct +
                    ", boxCenterX_pct=" + boxCenterXPct +
                    ", boxCenterY_pct=" + boxCenterYPct +
                    '}';
        }
    }

    /**
     * Compares width/height ratios. Screen 1080x1920 (0.5625) with image 480x640 (0.75) fits the
     * height: 1440x1920 at x -180 with halfScreen 540. Image 480x960 (0.5) fits the width:
     * 1080x2160 at y -120 with halfScreen 960. Equal ratios take the width branch.
     */
    public static Viewport computeViewport(int screenWidth, int screenHeight, int imageWidth, int imageHeight) {
        Viewport viewport = new Viewport();

        float screenAspectRatio = (float) screenWidth / (float) screenHeight;
        float imageAspectRatio = (float) imageWidth / (float) imageHeight;

        AppLogUtil.logDebugTagged(TAG, "Screen width: " +
                screenWidth +
                " height: " +
                screenHeight +
                " aspect: " +
                screenAspectRatio);
        AppLogUtil.logDebugTagged(TAG, "Image width: " +
                imageWidth +
                " height: " +
                imageHeight +
                " aspect: " +
                imageAspectRatio);

        if (imageAspectRatio > screenAspectRatio) {
            // Image is relatively wider than the screen: fit the height.
            viewport.width = (int) ((float) screenHeight * imageAspectRatio);
            viewport.height = (int) ((float) screenHeight);

            // Center the viewport.
            viewport.x = -(viewport.width - screenWidth) / 2;
            viewport.y = 0;

            viewport.halfScreen = 0.5D * (double) screenWidth;
        } else {
            // Otherwise fit the width.
            viewport.width = (int) ((float) screenWidth);
            viewport.height = (int) ((float) screenWidth / imageAspectRatio);

            viewport.x = 0;
            viewport.y = -(viewport.height - screenHeight) / 2;

            viewport.halfScreen = 0.5D * (double) screenHeight;
        }

        AppLogUtil.logDebugTagged(TAG, AppLogUtil.newStringBuilder("View port x: ")   .append(viewport.x)
                                                                .append(" y: ")
                                                                .append(viewport.y)
                                                                .append(" view width: ")
                                                                .append(viewport.width)
                                                                .append(" height: ")
                                                                .append(viewport.height)
                .toString());

        return viewport;
    }
}
