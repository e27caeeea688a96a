/*
 * Draws a circular progress tracker sized and placed from trackingBox percentages of the view.
 * drawOverlay darkens the view, adds a small red wedge at the circle's bottom and clears the
 * circle itself. drawTracker draws a ring, a green progress arc, a dot at the arc's end and a
 * countdown value inside the dot. Both draw methods use paints created in initPaints, which must
 * run first.
 */
package com.lordalia.app.health.checkapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import tracker.BaseTrackerView;

public class SimpleTrackerView extends BaseTrackerView {

    public Paint clearPaint;
    public Paint arcPaint;
    public Paint ringPaint;
    public Paint progressPaint;
    public Paint dotPaint;
    public Paint textPaint;

    /**
     * Pixels per dp; the sizes below are dp times density plus 0.5.
     */
    public final float density = getResources().getDisplayMetrics().density;

    public Rect textBounds = new Rect();

    public SimpleTrackerView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Draw black overlay to hide background.
     *
     * @param canvas Canvas used to draw.
     */
    @Override
    public void drawOverlay(Canvas canvas) {

        canvas.drawColor(Color.argb(192, 0, 0, 0));

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Example: boxWidthPct 50 on a 1000 px wide view gives 500, and boxHeightPct 40 on 1500 px
        // gives 600; maxDiameter is half the smaller value, 250, and serves as the radius.
        float diameter = (float) (trackingBox.boxWidthPct * viewWidth / 100.0);

        float height = (float) (trackingBox.boxHeightPct * viewHeight / 100.0);

        float maxDiameter = Math.min(diameter, height) / 2;
        int indent = 5;

        float centerX = (float) (trackingBox.boxCenterXPct * viewWidth / 100.0);
        float centerY = (float) (trackingBox.boxCenterYPct * viewHeight / 100.0);

        // The bounds reach 2.4 indents above and 2.8 below the circle. The wedge starts at 78° and
        // sweeps 24°, clockwise from 3 o'clock, so it is centered on the bottom and sticks out
        // just past the circle.
        RectF arcRectF = new RectF(centerX - maxDiameter - indent, centerY - maxDiameter - indent * 2.4F,
                centerX + maxDiameter + indent, centerY + maxDiameter + indent * 2.8F);

        canvas.drawArc(arcRectF, 78, 24, true, arcPaint);

        // The CLEAR paint erases everything inside the circle, including the dark fill and the
        // inner part of the wedge.
        canvas.drawCircle(centerX, centerY, maxDiameter, clearPaint);
    }

    /**
     * Draw pressure ring.
     *
     * @param canvas Canvas used to draw.
     */
    @Override
    public void drawTracker(Canvas canvas) {

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float diameter = (float) (trackingBox.boxWidthPct * viewWidth / 100.0);

        float height = (float) (trackingBox.boxHeightPct * viewHeight / 100.0);

        float maxDiameter = Math.min(diameter, height) / 2;
        int indent = 5;

        float centerX = (float) (trackingBox.boxCenterXPct * viewWidth / 100.0);
        float centerY = (float) (trackingBox.boxCenterYPct * viewHeight / 100.0);

        // The arc starts at 270°, 12 o'clock, and sweeps clockwise through progress percent of a
        // full turn. Clearing a circle 4 dp smaller leaves only a ring-shaped band of it.
        RectF clipRectF = new RectF(centerX - maxDiameter - indent, centerY - maxDiameter - indent,
                centerX + maxDiameter + indent, centerY + maxDiameter + indent);

        // Circle.
        canvas.drawCircle(centerX, centerY, maxDiameter, ringPaint);

        // Pressure arc.
        canvas.drawArc(clipRectF, 270, (float) (progress * 360 / 100), true, progressPaint);

        // small circle.
        canvas.drawCircle(centerX, centerY, maxDiameter - (4 * density + 0.5f), clearPaint);

        double angle = progress * 360 / 100;

        // Puts the dot at the arc's end. With progress 25, the angle is 90, so x = maxDiameter and
        // y = 0, to the right of center; y is negated because screen y grows downward.
        float x = (int) (maxDiameter * Math.sin(Math.toRadians(angle)));
        float y = -(int) (maxDiameter * Math.cos(Math.toRadians(angle)));

        // dot
        canvas.drawCircle((int) (centerX + x), (int) (centerY + y), 14 * density + 0.5f, dotPaint);

        // Counts down from maxValue. With maxValue 40, progress 25 shows 30 and progress 100 shows
        // 0.
        String text = "" + (int) (maxValue - (progress * maxValue / 100));
        // exactCenterY is negative for text above the baseline, so subtracting it centers the
        // label vertically on the dot.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // text
        canvas.drawText(text, (int) (centerX + x), (int) (centerY + y) - textBounds.exactCenterY(), textPaint);
    }

    @Override
    public void initPaints() {

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arcPaint.setStrokeWidth(3f);
        arcPaint.setARGB(255, 255, 0, 0);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setARGB(255, 255, 87, 87);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setARGB(255, 98, 219, 153);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setARGB(255, 98, 219, 153);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density + 0.5f);
        textPaint.setARGB(255, 0, 0, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeChangedListener != null) {
            sizeChangedListener.onTrackerSizeChanged(w, h, oldw, oldh);
        }
    }
}
