/*
 * Draws an overlay for face tracking: a dimmed full-view bitmap with a transparent circular hole,
 * a dashed tracker ring, an optional progress arc with a countdown bubble, and an optional
 * four-quadrant histogram with lines to face-centre points. onSizeChanged must run before any
 * drawing, because it creates the bitmap, trackerCircle and arcBounds that onDraw and drawProgress
 * read. The setters only store paints, flags and arrays, which onDraw reads on the next frame.
 * While progress or the histogram is shown, drawing calls invalidate(), so the view keeps
 * redrawing. release recycles the bitmap and drops the arrays.
 */
package ai.dordevik.anuracream.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.helpers.AppLogUtil;

import app.util.ImageUtils;

import tracker.BaseTrackerView;

public class AnuraTrackerViewWithHistogram extends BaseTrackerView {
    public ImageUtils.Circle trackerCircle;
    public Paint trackerColor;
    public Paint histogramColor;

    /**
     * Holds the dim layer with the tracker circle cleared out of it; created or resized in
     * onSizeChanged and recycled in release.
     */
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Paint clearPaint;
    public Paint redPaint;
    public Paint whitePaint;
    public Paint progressPaint;
    public RectF arcBounds;
    public float density;
    public Paint dashedWhitePaint;
    public Paint dashedGreenPaint;
    public boolean highlighted;

    public Paint indicatorPaint;
    public Paint textPaint;

    /**
     * Reused by drawProgress on every frame to measure the countdown text, so no Rect is created
     * per frame.
     */
    public Rect textBounds = new Rect();

    /**
     * Paint for the tracker ring; initPaints sets it to dashedWhitePaint and setTrackerActive
     * replaces it.
     */
    public Paint activePaint;

    //histogram
    public float[] histogramValues = new float[128];
    /**
     * Eight values read as four x,y pairs in image pixels, one pair per quadrant in the order
     * top-left, top-right, bottom-left, bottom-right; histogramValues is read the same way, as
     * four bands of 32.
     */
    public float[] channelValues = new float[8];
    public boolean histogramVisible;

    public AnuraTrackerViewWithHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initPaints() {
        // Scales dp sizes to pixels; at density 2 a 6dp stroke becomes 12.05 px.
        density = context.getResources().getDisplayMetrics().density;

        clearPaint = new Paint();
        // CLEAR mode erases pixels to transparent instead of painting; it cuts the hole in the dim
        // bitmap and clears the inside of the progress wedge.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);


        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        redPaint.setStrokeWidth(3f);
        redPaint.setARGB(255, 255, 0, 0);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(3f);
        whitePaint.setARGB(255, 255, 255, 255);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(density * 6f + 0.05f);
        progressPaint.setARGB(255, 98, 219, 153);

        dashedWhitePaint = new Paint();
        dashedWhitePaint.setAntiAlias(true);
        dashedWhitePaint.setStyle(Paint.Style.STROKE);
        dashedWhitePaint.setStrokeWidth(density * 6f + 0.05f);
        dashedWhitePaint.setARGB(255, 255, 255, 255);

        int DASH_SIZE = 8;
        // Dashes are 8 px on and 8 px off with phase 0, and unlike the stroke widths they are not
        // scaled by density.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{DASH_SIZE, DASH_SIZE}, 0);
        dashedWhitePaint.setPathEffect(dashPathEffect);

        // Default ring paint until setTrackerActive is first called.
        activePaint = dashedWhitePaint;

        dashedGreenPaint = new Paint();
        dashedGreenPaint.setAntiAlias(true);
        dashedGreenPaint.setStyle(Paint.Style.STROKE);
        dashedGreenPaint.setStrokeWidth(density * 6f + 0.05f);
        dashedGreenPaint.setARGB(255, 98, 219, 153);
        dashedGreenPaint.setPathEffect(new DashPathEffect(new float[]{DASH_SIZE, DASH_SIZE}, 0));

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setARGB(255, 98, 219, 153);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(density * 14f + 0.5f);
        textPaint.setARGB(255, 0, 0, 0);

    }

    @Override
    public void setHistogramHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void release() {

        // The flag is cleared together with the arrays so onDraw skips the histogram path that
        // indexes them; setHistogramData must supply new arrays before the histogram is shown
        // again.
        histogramVisible = false;
        histogramValues = null;
        channelValues = null;
        if (bitmap != null) {
            // Recycling frees the pixel memory, and nulling the field makes onDraw and drawOverlay
            // skip the overlay until onSizeChanged allocates a new bitmap.
            bitmap.recycle();
            bitmap = null;
        }

        bitmapCanvas = null;

    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public void drawProgress(Canvas canvas) {

        // Converts percent to degrees: progress 25 gives 90°.
        double angle = (360.0 * progress) / 100;
        // Angle 270 is twelve o'clock, because Android arcs start at three o'clock and run
        // clockwise; the stroked wedge includes two radius lines, which the clear circle drawn 4dp
        // inside the radius then erases, leaving only the arc.
        canvas.drawArc(arcBounds, 270f, (float) angle, true, progressPaint);
        canvas.drawCircle(trackerCircle.centerX, trackerCircle.centerY, trackerCircle.radius - (4f * density + 0.5f), clearPaint);

        // Point on the ring at the angle measured clockwise from the top, with y negated because
        // screen y grows downward: 0° gives (0, -r), the top, and 90° gives (r, 0), the right
        // edge.
        int y = -(int) (trackerCircle.radius * Math.cos(Math.toRadians(angle)));
        int x = (int) (trackerCircle.radius * Math.sin(Math.toRadians(angle)));

        int xCenter = (int) (x + trackerCircle.centerX);
        int yCenter = (int) (y + trackerCircle.centerY);

        float radius = 14f * density + 0.5f;
        canvas.drawCircle(xCenter, yCenter, radius, indicatorPaint);

        // Remaining count, truncated by the cast: total 30 at progress 50 gives 30 - 15 = 15.
        int value = (int) (countdownTotal - ((countdownTotal * progress) / 100.0));
        String strValue = "" + value;

        textPaint.getTextBounds(strValue, 0, strValue.length(), textBounds);

        // Center the text vertically on the indicator using its bounds
        canvas.drawText(strValue, xCenter, yCenter - textBounds.exactCenterY(), textPaint);

        // Requests another frame so the indicator keeps moving while progress is shown.
        invalidate();
    }

    @Override
    public void setTrackerActive(boolean isVisible) {
        Paint paint;

        if (isVisible) {
            // An active tracker uses the caller's paint if one was set, otherwise dashed green; an
            // inactive tracker always uses dashed white.
            paint = trackerColor == null ? dashedGreenPaint : trackerColor;
        } else {
            paint = dashedWhitePaint;
        }
        this.activePaint = paint;

        invalidate();
    }

    @Override
    public void setHistogramVisible(boolean isVisible) {
        this.histogramVisible = isVisible;
    }

    @Override
    public void setHistogramData(float[] histogramValues, float[] faceCenterValues) {
        this.histogramValues = histogramValues;
        this.channelValues = faceCenterValues;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The dim layer is drawn first so the ring, progress and histogram appear above it.
        if (overlayVisible) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }

        if (canvas != null) {
            //draw tracker circle
            canvas.drawCircle(trackerCircle.centerX, trackerCircle.centerY, trackerCircle.radius, activePaint);
        }

        //measurement progress visible
        if (progressVisible) {
            drawProgress(canvas);
        }

        //histogram visible

        if (histogramVisible) {

            Paint paint;
            if (highlighted) {
                // A highlighted histogram uses the caller's paint if set, otherwise red.
                paint = histogramColor == null ? redPaint : histogramColor;
            } else {
                paint = whitePaint;
            }

            int width = getWidth();
            int height = getHeight();

            // Each 32-bar band spans one sixth of the width, and a bar value of 1.0 reaches one
            // twelfth of the height; a 1080 px width gives widthSlot 180 and barSlotWidth 5.625.
            int widthSlot = width / 6;
            int heightSlot = height / 12;

            double barSlotWidth = widthSlot / 32.0;

            int faceWidth;

            // View height scaled by the image aspect ratio; drawMarker uses it to map image x onto
            // the view.
            float adjustedFaceWidth = (imageWidth / imageHeight) * height;
            // 45% of the smaller side: 1080×1920 gives 486.
            faceWidth = width > height ? (int) (0.45f * height) : (int) (width * 0.45f);

            // Left bands start at 10% of the width and right bands end at 90%: for 1080 px, 108
            // and 972 - 180 = 792.
            int leftLeftX = width / 10;
            int cornerMarkerLeftX = width / 10;
            int leftRightX = width * 9 / 10 - widthSlot;
            int cornerMarkerRightX = width * 9 / 10 - widthSlot;

            int bandTopY = (int) (height * 0.18f);
            int cornerMarkerTopY = bandTopY;

            // Baseline of the bottom bands: for height 1920 and faceWidth 486, (int)(345.6 + 972)
            // = 1317.
            int bandBottomY = (int) (height * 0.18f + faceWidth * 2);
            int cornerMarkerBottomY = bandBottomY;

            /* top left quadrant */
            drawMarker(canvas, leftLeftX, cornerMarkerTopY, channelValues[0], channelValues[1], adjustedFaceWidth, width, height, widthSlot, paint);

            //top left bars
            int bandIndex = 0;
            // Band offsets 0, 32, 64 and 96 match the quadrant order of the channel pairs.
            drawHistogramBars(canvas, bandIndex, leftLeftX, bandTopY, heightSlot, (float) barSlotWidth, paint);

            /* top right quadrant */
            drawMarker(canvas, cornerMarkerRightX, cornerMarkerTopY, channelValues[2], channelValues[3], adjustedFaceWidth, width, height, widthSlot, paint);

            bandIndex = 32;
            drawHistogramBars(canvas, bandIndex, leftRightX, bandTopY, heightSlot, (float) barSlotWidth, paint);

            /* bottom left quadrant */
            drawMarker(canvas, cornerMarkerLeftX, cornerMarkerBottomY, channelValues[4], channelValues[5], adjustedFaceWidth, width, height, widthSlot, paint);

            bandIndex = 64;
            drawHistogramBars(canvas, bandIndex, leftLeftX, bandBottomY, heightSlot, (float) barSlotWidth, paint);


            /* bottom right quadrant */
            drawMarker(canvas, cornerMarkerRightX, cornerMarkerBottomY, channelValues[6], channelValues[7], adjustedFaceWidth, width, height, widthSlot, paint);

            bandIndex = 96;
            drawHistogramBars(canvas, bandIndex, leftRightX, bandBottomY, heightSlot, (float) barSlotWidth, paint);

            //keep redrawing while the histogram is visible
            invalidate();
        }
    }

    public final void drawHistogramBars(Canvas canvas, int bandIndex, int barStartXOffsetIndex, int barStartYOffsetIndex,
                                   float heightSlot, float barSlotWidth, Paint paint) {

        // Compound assignment to an int truncates, so with barSlotWidth 5.625 both edges move 5 px
        // per bar and the 32 bars span 160 of the 180 px slot.
        int right = barStartXOffsetIndex + Math.round(barSlotWidth);
        for (int i = bandIndex; i < (bandIndex + 32); i++) {
            float histogramByteValue = histogramValues[i];
            // Each bar stands on the baseline and grows upward by value × heightSlot.
            canvas.drawRect(barStartXOffsetIndex, (int) (barStartYOffsetIndex - (histogramByteValue * heightSlot)), right, barStartYOffsetIndex, paint);
            barStartXOffsetIndex += barSlotWidth;
            right += barSlotWidth;
        }
    }

    /**
     * Normalises the point by the image size, scales x to adjustedFaceWidth and shifts it left by
     * half the excess width, as for an image centred and fitted to the view height. With a 640×480
     * image in a 1080×1920 view, adjusted = 2560 and x 320 maps to 1280 - 740 = 540. The line runs
     * from the middle of the band's slot at the baseline to the point, which gets a 10 px circle.
     */
    public final void drawMarker(Canvas canvas, int startX, int startY, float faceCenterX, float faceCenterY, float adjustedFaceWidth, float svWidth, float svHeight, float widthSlot, Paint paint) {
        float x = faceCenterX / imageWidth;
        float y = faceCenterY / imageHeight;
        x = (int) ((x * adjustedFaceWidth) - ((adjustedFaceWidth - svWidth) / 2));
        y = (int) (y * svHeight);
        canvas.drawLine(startX + widthSlot / 2, startY, x, y, paint);
        canvas.drawCircle(x, y, 10, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bitmap is allocated on the first size change and allocated again when the size differs.
        // eraseColor(0) makes it transparent before the dim fill is repainted.
        if (w != oldw || h != oldh) {

            // Reuses the existing bitmap when its size already matches and replaces it otherwise.
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            bitmap.eraseColor(0);
            bitmapCanvas = new Canvas(bitmap);
            // Black at alpha 192 of 255 dims everything outside the circle.
            bitmapCanvas.drawColor(Color.argb(192, 0x00, 0x00, 0x00));

            trackerCircle = ImageUtils.computeCircle(w, h, 0.45f);
            // The square around trackerCircle, so drawArc follows the ring.
            arcBounds = new RectF(
                    trackerCircle.centerX - trackerCircle.radius,
                    trackerCircle.centerY - trackerCircle.radius,
                    trackerCircle.centerX + trackerCircle.radius,
                    trackerCircle.centerY + trackerCircle.radius);

            AppLogUtil.logDebugTagged("AnuraTrackerViewWithHistogram", trackerCircle.toString());

            // Clears the tracker circle in the dim layer so what lies beneath the view shows
            // through it.
            bitmapCanvas.drawCircle(trackerCircle.centerX, trackerCircle.centerY, trackerCircle.radius, clearPaint);

        }

        // The listener is told of every size change, including ones that leave the bitmap
        // unchanged.
        if (sizeChangedListener != null) {
            sizeChangedListener.onTrackerSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setTrackerColor(Paint trackerColor) {
        this.trackerColor = trackerColor;
    }

    @Override
    public void setHistogramColor(Paint histogramColor) {
        this.histogramColor = histogramColor;
    }
}
