/*
 * Base view for the face-scan overlay. It keeps the tracking box, progress, countdown and
 * visibility flags, and onDraw calls three drawing hooks in a fixed layer order. A subclass
 * supplies initPaints and overrides the hooks; the tracker and histogram setters are empty here
 * and take effect only where a subclass overrides them. setMeasurementProgress changes state and
 * schedules a redraw in one call.
 */
package tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay drawn over the camera image during a face scan: the tracking box the face must fill, the
 * measurement progress (0 to 100) and what is left of the countdown. Subclasses draw the overlay,
 * the tracker and the progress; postInvalidate after a change redraws it.
 */
public abstract class BaseTrackerView extends View {

    /** The box the face is tracked in, as percentages of the view's width and height. */
    public static class TrackingBox {
        /**
         * On a 1000 by 2000 px view, these defaults give a box centred at (500, 900) that is 800
         * px wide and 1200 px high.
         */
        public double boxCenterXPct = 50;
        public double boxCenterYPct = 45;
        public double boxWidthPct = 80;
        public double boxHeightPct = 60;
    }

    /** Told of every size change of the view. */
    public interface SizeChangedListener {
        /**
         * w and h are the new size and oldw and oldh the previous one; the previous size is 0 on
         * the first layout.
         */
        void onTrackerSizeChanged(int w, int h, int oldw, int oldh);
    }

    public final Context context;
    public TrackingBox trackingBox = new TrackingBox();
    /** Measurement progress in percent. */
    public float progress;
    /** Seconds of the whole measurement; with progress they give the seconds left. */
    public int countdownTotal = 30;
    public int maxValue = 30;
    public boolean progressVisible;
    public boolean overlayVisible = true;
    /** The face is inside the box and the measurement is running. */
    public boolean highlighted;
    public boolean locked;
    public SizeChangedListener sizeChangedListener;
    /** Size of the camera image the face positions refer to. */
    public float imageWidth = 640;
    public float imageHeight = 480;

    public BaseTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initPaints runs inside the super constructor, before the subclass's own field
        // initializers. A subclass field that has an initializer and is also set in initPaints is
        // reset to the initializer's value afterwards.
        initPaints();
    }

    public abstract void initPaints();

    /**
     * The three drawing hooks do nothing by default, so a subclass draws only the layers it
     * overrides.
     */
    public void drawOverlay(Canvas canvas) {
    }

    public void drawTracker(Canvas canvas) {
    }

    public void drawProgress(Canvas canvas) {
    }

    public void setImageDimension(float width, float height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    /**
     * These setters are empty in the base class; calling them on a subclass that does not override
     * them changes nothing.
     */
    public void setTrackerActive(boolean isVisible) {
    }

    public void setHistogramVisible(boolean isVisible) {
    }

    public void setHistogramHighlighted(boolean highlighted) {
    }

    public void setHistogramData(float[] histogramValues, float[] faceCenterValues) {
    }

    public void setTrackerColor(Paint trackerColor) {
    }

    public void setHistogramColor(Paint histogramColor) {
    }

    /** Lets go of what the view holds for drawing. */
    public void release() {
    }

    /** Shows the progress ring at progress percent (0 hides nothing, it restarts the ring). */
    public void setMeasurementProgress(float progress) {
        this.progress = progress;
        this.progressVisible = true;
        // postInvalidate can be called from any thread, so progress may come from a camera or
        // worker callback.
        postInvalidate();
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layer order is overlay, then tracker, then progress, so the progress ring is painted on
        // top of the rest.
        if (overlayVisible) {
            drawOverlay(canvas);
        }
        // The tracker is always drawn; only the overlay and the progress depend on their flags.
        drawTracker(canvas);
        if (progressVisible) {
            drawProgress(canvas);
        }
    }
}
