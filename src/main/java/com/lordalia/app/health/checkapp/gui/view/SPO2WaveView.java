package com.lordalia.app.health.checkapp.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.Vector;

import app.pipeline.DataReadyTask;
import app.pipeline.PipelineTask;

import handler.WaveHandlerCallback;

import logging.Logger2;

import tasks.IndexedAction;

/**
 * {@link SPO2WaveView}.
 *
 * This view draws a plethysmograph waveform from a given data vector.
 *
 */
public class SPO2WaveView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Handler used to schedule drawing.
     */
    public Handler handler;

    /**
     * SurfaceHolder to manipulate Canvas itself.
     */
    public SurfaceHolder holder;

    /**
     * Canvas is the canvas on which things are drawn.
     */
    public Canvas canvas;

    /**
     * Timer for update waveform data.
     */
    public Timer timer;

    /**
     * Paint to draw lines.
     */
    public Paint paint;

    /**
     * Current x position of the sweep.
     */
    public int sweepPosition = 0;

    /**
     * True until the first segment after a sweep reset has been drawn.
     */
    public boolean firstSweep = true;

    /**
     * Width of this view.
     */
    public int width;

    /**
     * Height of this view.
     */
    public int height;

    /**
     * Scale of x axis, width / 300.
     */
    public float xScale;

    /**
     * True while drawing wave is going.
     */
    public boolean drawing = false;

    /**
     * Values of the plethysmograph.
     */
    public volatile Vector<Integer> values;

    /**
     * PI values consumed alongside the waveform.
     */
    public volatile Vector<Integer> piValues;

    /**
     * Index of the first value to read.
     */
    public static final int BASE_INDEX = 0;


    /**
     * Must be constructed on a thread with a Looper, because the Handler binds to the Looper of
     * the constructing thread.
     */
    public SPO2WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Create surface holder
        holder = getHolder();

        // Register self as callback of surface
        holder.addCallback(this);

        // initialize Paint to draw
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE); // set Color to WHITE
        paint.setStyle(Paint.Style.STROKE); // set style to STROKE
        paint.setStrokeWidth(3.0f); // set stroke width to 3.0f
        paint.setAntiAlias(true); // enable anti-aliasing

        // This is the callback for updating waveform view
        handler = new Handler(new WaveHandlerCallback(SPO2WaveView.this));
    }

    /**
     * Draws waveform.
     */
    public final void drawWave() {

        // lock canvas
        // Set rect for drawing area (x axis: three segments plus margin, y axis: 500 px)
        Rect rect = new Rect((int) (sweepPosition * xScale),
                        0,
                        (int) ((sweepPosition + 3) * xScale + 20.0f),
                        500
                ); // define the area of Canvas to draw

        // lock the specified rect only
        canvas = holder.lockCanvas(rect);

        // make sure canvas is available
        if (canvas != null) {
            // clear it because used when wave drawing start again
            canvas.drawColor(0x00000000,
                    PorterDuff.Mode.CLEAR); // set background color -> Transparent

            // No value is consumed below five. The else branch reads two values after each of
            // three removals, so it needs five; the first-sweep branch needs four.
            if (values.size() < 5) {
                canvas.drawLine((sweepPosition - 1) * xScale, height / 2, (sweepPosition + 3) * xScale, height / 2, paint);
                // unlock canvas and post next
                holder.unlockCanvasAndPost(canvas);
                return;
            }
            // The first line after a sweep reset uses a different vertical scale
            if (firstSweep) {
                // make firstSweep false
                firstSweep = false;

                // draw line
                canvas.drawLine(sweepPosition * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 2f,
                                (sweepPosition + 1) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);
                // This branch consumes two values and two PI values. piValues must hold at least
                // two entries, because Vector.remove(0) on an empty Vector throws.
                values.remove(0);
                piValues.remove(0);
                canvas.drawLine((sweepPosition + 1) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 4f * 3f,
                                (sweepPosition + 2) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);
                values.remove(0);
                piValues.remove(0);
                canvas.drawLine((sweepPosition + 2) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 4f * 3f,
                                (sweepPosition + 3) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);
            } else {
                // Each value v maps to y = height/8*7 - v*height/128*3/4, where height/8 is
                // integer division. For height 512 and v 64: 448 - 192 = 256.
                canvas.drawLine((sweepPosition - 1) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 4f * 3f,
                                sweepPosition * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);
                // This branch consumes three values per frame, while piValues loses at most one,
                // below.
                values.remove(0);
                canvas.drawLine((sweepPosition) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 4f * 3f,
                                (sweepPosition + 1) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);
                values.remove(0);
                canvas.drawLine((sweepPosition + 1) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 4f * 3f,
                                (sweepPosition + 2) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);
                values.remove(0);
                canvas.drawLine((sweepPosition + 2) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 0) * height / 128f / 4f * 3f,
                                (sweepPosition + 3) * xScale,
                                (height / 8 * 7) - values.get(BASE_INDEX + 1) * height / 128f / 4f * 3f,
                                paint);

                // Both follow-up tasks are posted only while more than three PI values remain.
                // Otherwise this frame schedules nothing further.
                if (this.piValues.size() > 3) {
                    this.piValues.remove(0);
                    // These are posted 16 ms and 33 ms after this frame, so they run in that
                    // order.
                    handler.postDelayed(new PipelineTask(this, 13), 16);
                    handler.postDelayed(new DataReadyTask(this, 11), 33);
                }
            }
            // unlock canvas and post next
            holder.unlockCanvasAndPost(canvas);

        }
    }

    /**
     * Stops drawing and resets the sweep position.
     */
    public void stopDrawing() {
        // Reset drawing position
        Logger2.log("Stop drawing.");
        drawing = false;
        sweepPosition = 0;
        // A cancelled Timer cannot schedule again, so drawing needs a new Timer before it resumes.
        if(timer!=null){ timer.cancel(); }

        // Runs 500 ms later on the handler's thread, whether or not the surface still exists.
        handler.postDelayed(new IndexedAction(SPO2WaveView.this, 13), 500);
    }

    /**
     * Sets the drawing state.
     */
    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    /**
     * Sets the PI values.
     */
    public void setPiValues(Vector<Integer> values) {
        // Held by reference; drawWave removes entries from the caller's Vector.
        this.piValues = values;
    }

    /**
     * Sets the values array to draw.
     */
    public void setValues(Vector<Integer> values) {
        // Held by reference; drawWave removes drawn values from the caller's Vector, so it shrinks
        // as it is drawn.
        this.values = values;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Size is read only here, not in surfaceChanged. xScale fits 300 samples across the width:
        // a width of 1080 gives 3.6 px per sample.
        width    = getWidth();
        height   = getHeight();

        // Define x scale
        xScale = width / 300.0f;
        Logger2.log("Surface created.");
    }

    /**
     * We don't need to do anything for this override method.
     *
     * @see SurfaceHolder.Callback#surfaceChanged(SurfaceHolder holder, int format, int width,
     * int height)
     */
    @Override
    public void surfaceChanged(SurfaceHolder i_Holder, int i_Format, int i_Width, int i_Height) {

    }

    /**
     * Stopping timer to update when surface is destroyed
     *
     * @see SurfaceHolder.Callback#surfaceDestroyed(SurfaceHolder holder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stopDrawing cancels the timer again below, and a second Timer.cancel has no further
        // effect.
        if (timer != null) {
            timer.cancel();
        }
        Logger2.log("Surface Destroyed");

        // stopDrawing runs only if drawing was active, so an idle surface posts no delayed action.
        if (drawing) {
            stopDrawing();
        }
    }

}
