/*
 * Receives camera frames, face points, shape histograms and polylines, and turns them into byte
 * and float vertex arrays kept in a GlCore for subclasses to upload and draw. onSurfaceChanged
 * creates the GlCore, so every update method does nothing until the surface has a size. onFrame
 * copies the frame bytes, passes the faces to the core and asks the listener to render.
 * updateShapes lays out one 32-bin histogram per shape at four positions around the face region
 * and links it, by a line and a small circle, to the point that setPoints stored under the same
 * key.
 */
package render;

import ai.dordevik.anurasdk.render.opengl.GLSurfaceViewTracker;

import android.opengl.GLSurfaceView;
import android.util.Pair;

import render.RenderCallbacks;

import app.helpers.AppLogUtil;

import imaging.MatUtils;

import f.vision.FrameResult;
import f.vision.VideoFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * Base renderer that keeps the frame and shape data in a {@link GlCore}; subclasses do the drawing.
 */
public abstract class BaseGlRenderer implements GLSurfaceView.Renderer, RenderCallbacks
{
    public static final String TAG = BaseGlRenderer.class.getSimpleName();

    /**
     * Holds all per-surface state; it is null until the first onSurfaceChanged and is replaced by
     * a new GlCore on each later call.
     */
    public GlCore core;

    /**
     * onFrame casts this to GLSurfaceViewTracker, so any other RenderRequester implementation
     * makes onFrame throw ClassCastException.
     */
    public RenderRequester listener;

    public VideoFormat config;

    /**
     * The constructor sets this to true, and Gl20Renderer draws the camera quad only while it is
     * true.
     */
    public boolean drawEnabled;

    /**
     * OpenGl Texture id used to rendering.
     */
    public int[] textureId = new int[]{-1};

    /**
     * Creates a renderer without a video format.
     */
    public BaseGlRenderer()
    {
        this(null);
    }

    /**
     * Base renderer class.
     */
    public BaseGlRenderer(VideoFormat config)
    {
        this.config = config;
        this.drawEnabled = true;
    }

    // ======================== View Management Methods =======================================================================
    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    }

    /**
     * Sets up any static settings needed for this renderer.
     */
    public abstract void setup();

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height)
    {
        // A new GlCore is built from the saved format and the new size, and then the subclass
        // setup runs.
        core = new GlCore(config, width, height);
        setup();
        AppLogUtil.logDebugTagged(TAG, "GLCore is created");
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
    }
    // ======================== Anura Rendering Implementation =========================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateShapes(Map<Pair<String, String>, Mat> shapes)
    {
        if (core != null)
        {
            if (shapes == null)
            {
                // connectorLines is kept when shapes are cleared, and grows when a later map is larger.
                core.bars.clear();
                core.pointCircles.clear();
            }
            else
            {
                // allocate bar vertices for any shapes that have none yet
                if (core.bars.size() < shapes.size())
                {
                    // The lists only grow: with 3 shapes after 5, entries 3 and 4 stay in the list
                    // with their old vertices.
                    for (int i = core.bars.size(); i < shapes.size(); i++)
                    {
                        // 128 floats hold 32 bins times two (x, y) vertices, one vertical segment
                        // per bin.
                        core.bars.add(new float[128]);
                    }
                }

                // allocate circle vertices for any shapes that have none yet
                if (core.pointCircles.size() < shapes.size())
                {
                    for (int i = core.pointCircles.size(); i < shapes.size(); i++)
                    {
                        // 60 floats hold 30 (x, y) vertices: the center and 29 rim points.
                        core.pointCircles.add(new float[60]);
                    }
                }

                // Each shape gets four floats, one segment with two (x, y) ends. The array is
                // replaced only when it is too small, so a smaller map leaves the trailing
                // segments in place.
                if (core.connectorLines == null || core.connectorLines.length < shapes.size() * 4)
                {
                    core.connectorLines = new float[shapes.size() * 4];
                }

                // One counter indexes bars, pointCircles and connectorLines, so the three stay
                // aligned per shape in the map's key iteration order.
                int index = 0;
                for (Pair<String, String> key : shapes.keySet())
                {
                    // The bar loop reads 32 entries, so each Mat must convert to at least 32
                    // floats.
                    float[] histogram = MatUtils.toFloatArray(shapes.get(key));
                    float faceX = core.faceX;
                    float faceY = core.faceY;

                    // place the histograms at the four corners around the face
                    int corner = index % 4;
                    // Corners 0 and 2 start half a face size left of faceX, and corners 1 and 3 a
                    // quarter of a face size right of it. Corners 0 and 1 use faceY minus a face
                    // size, and corners 2 and 3 use faceY plus a face size plus half a histogram
                    // width. With faceX 500, faceY 600, faceSize 200 and histogramWidth 128, the
                    // corners are (400, 400), (550, 400), (400, 864) and (550, 864), and a fifth
                    // shape lands on corner 0 again.
                    float x;
                    float y;
                    if (corner == 0)
                    {
                        float faceSize = core.faceSize;
                        x = faceX - faceSize / 2.0f;
                        y = faceY - faceSize;
                    }
                    else
                    {
                        // These values only make x and y definitely assigned; since corner is
                        // always 0..3, corners 1 to 3 overwrite them below.
                        x = faceX;
                        y = faceY;
                    }
                    if (corner == 1)
                    {
                        float faceSize = core.faceSize;
                        x = faceSize / 4.0f + faceX;
                        y = faceY - faceSize;
                    }
                    if (corner == 2)
                    {
                        float faceSize = core.faceSize;
                        x = faceX - faceSize / 2.0f;
                        y = faceSize + faceY + core.histogramWidth / 2.0f;
                    }
                    if (corner == 3)
                    {
                        float faceSize = core.faceSize;
                        x = faceSize / 4.0f + faceX;
                        y = core.histogramWidth / 2.0f + (faceY + faceSize);
                    }

                    float[] bar = core.bars.get(index);
                    int viewportWidth = core.viewportWidth;
                    // Without a viewport width, the bar vertices are left as they were, because
                    // barStep divides by it.
                    if (viewportWidth > 0)
                    {
                        // A value of 1.0 makes a bar a tenth of the surface height: value *
                        // surfaceHeight/10 pixels, times 2/surfaceHeight, gives 0.2 clip units.
                        // barStep is one bin width in clip units, for example 4 px on a 1080 px
                        // viewport gives about 0.0074.
                        float barScale = core.surfaceHeight / 10.0f;
                        float barStep = core.binWidth * 1.0f / viewportWidth * 2.0f;
                        float barX = core.toClipX(x, core.surfaceWidth);
                        for (int bin = 0; bin < 32; bin++)
                        {
                            float value = histogram[bin];
                            // The clamp keeps an empty bin visible as a 0.002 clip-unit stub.
                            if (value <= 0.01f)
                            {
                                value = 0.01f;
                            }
                            int offset = bin * 4;
                            // Each bin runs from (barX, base) up to (barX, base + height), and all
                            // 32 bins share the same base y.
                            bar[offset] = barX;
                            double barY = y;
                            bar[offset + 1] = core.toClipY(barY, core.surfaceHeight);
                            bar[offset + 2] = barX;
                            float baseY = core.toClipY(barY, core.surfaceHeight);
                            bar[offset + 3] = value * barScale / core.surfaceHeight * 2.0f + baseY;
                            barX += barStep;
                        }
                    }

                    float lineStartX = core.histogramWidth / 2.0f + x;
                    // A shape with no point gets a zero-length segment and keeps its previous
                    // circle vertices.
                    if (core.points.containsKey(key))
                    {
                        Point point = core.points.get(key);

                        // line from the histogram to the point
                        float[] lines = core.connectorLines;
                        int offset = index * 4;
                        lines[offset] = core.toClipX(lineStartX, core.surfaceWidth);
                        core.connectorLines[offset + 1] = core.toClipY(y, core.surfaceHeight);
                        // The end point is scaled against the frame size, while the start uses the
                        // surface size.
                        core.connectorLines[offset + 2] = core.toClipX(point.x, core.frameWidth);
                        core.connectorLines[offset + 3] = core.toClipY(point.y, core.frameHeight);

                        // circle around the point as a fan: center followed by 29 rim vertices
                        float[] circle = core.pointCircles.get(index);
                        float pointX = (float) point.x;
                        float pointY = (float) point.y;
                        float frameWidth = core.frameWidth;
                        float frameHeight = core.frameHeight;
                        float centerX = core.toClipX(pointX, frameWidth);
                        float centerY = core.toClipY(pointY, frameHeight);
                        circle[0] = centerX;
                        circle[1] = centerY;
                        int position = 2;
                        // step/28 runs from 0 to 1, so step 28 lands on 2π and repeats the first
                        // rim point, which closes the fan. The radius of 0.01 is in clip units, so
                        // the circle stretches with the viewport's aspect ratio.
                        for (int step = 0; step < 29; step++)
                        {
                            double radius = 0.01f;
                            double angle = (float) ((float) step / 28 * 2.0f * Math.PI);
                            float rimX = (float) (Math.cos(angle) * radius + centerX);
                            float rimY = (float) (Math.sin(angle) * radius + centerY);
                            circle[position++] = rimX;
                            circle[position++] = rimY;
                        }
                    }
                    else
                    {
                        float[] lines = core.connectorLines;
                        int offset = index * 4;
                        // A degenerate segment at the clip origin marks a shape with no point.
                        lines[offset] = 0.0f;
                        lines[offset + 1] = 0.0f;
                        lines[offset + 2] = 0.0f;
                        lines[offset + 3] = 0.0f;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPoints(Map<Pair<String, String>, Point> points)
    {
        if (core != null)
        {
            // Points are merged, not replaced: a key missing from a later map keeps its old point
            // until a null map clears them all.
            if (points != null)
            {
                core.points.putAll(points);
            }
            else
            {
                core.points.clear();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRenderListener(RenderRequester listener)
    {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPolylines(Map<Pair<String, String>, List<org.opencv.core.Point>> polylines)
    {
        if (core != null)
        {
            // Unlike setPoints, a non-null map replaces every polyline; each point becomes (x, y,
            // 0), scaled against the frame size.
            if (polylines != null)
            {
                core.polylines.clear();
                for (List<org.opencv.core.Point> polyLine : polylines.values())
                {
                    float[] points = new float[polyLine.size() * 3];
                    int index = 0;
                    for (org.opencv.core.Point point : polyLine)
                    {
                        int i = index * 3;
                        points[i + 0] = core.toClipX(point.x, core.frameWidth);
                        points[i + 1] = core.toClipY(point.y, core.frameHeight);
                        points[i + 2] = 0.0f;
                        index++;
                    }
                    core.polylines.add(points);
                }
            }
            else
            {
                core.polylines.clear();
            }
        }
    }

    @Override
    public void close()
    {
        if (core != null)
        {
            core.close();
        }
    }

    @Override
    public void onFrame(FrameResult result)
    {
        if (core != null)
        {
            core.frame = result;

            // create the frame buffer once, sized from the first frame
            if (core.frameBytes == null)
            {
                // colorFormat 4 prefers raw data and falls back to encoded data, then passes the
                // face map; every other format uses encoded data and passes the face list.
                if (core.format != null && core.format.colorFormat == 4)
                {
                    //Get the size of the data
                    if(result.getRawData() != null)
                    {
                        core.frameBytes = new byte[result.getRawData().length];
                    }
                    else
                    {
                        core.frameBytes = new byte[result.getEncodedData().length];
                    }
                }
                else
                {
                    core.frameBytes = new byte[result.getEncodedData().length];
                }
            }

            // copy camera bytes
            if (core.format != null && core.format.colorFormat == 4)
            {
                // frameBytes keeps the first frame's length: a longer later frame is cut to that
                // length, and a shorter one makes arraycopy throw IndexOutOfBoundsException.
                if(result.getRawData() != null)
                {
                    System.arraycopy(result.getRawData(), 0, core.frameBytes, 0, core.frameBytes.length);
                }
                else
                {
                    System.arraycopy(result.getEncodedData(), 0, core.frameBytes, 0, core.frameBytes.length);
                }

                // call frame processing logic
                core.processFrame(result.getFaceMap(), core.frameWidth, core.frameHeight);
            }
            else
            {
                System.arraycopy(result.getEncodedData(), 0, core.frameBytes, 0, core.frameBytes.length);
                // call frame processing logic
                core.processFrame(result.getFaces(), core.frameWidth, core.frameHeight);
            }

            // Without a listener the frame is stored, but no render is requested.
            if (listener != null)
            {
                // trigger openGL rendering
                ((GLSurfaceViewTracker) listener).requestRender();
            }
        }
    }

    /**
     * With a null buffer, a direct buffer in native order sized to exactly arr.length floats is
     * allocated. Otherwise arr is put at the given buffer's current position, which must have room
     * or put throws BufferOverflowException. The position is then reset to 0 so GL reads from the
     * first float.
     */
    public static FloatBuffer toFloatBuffer(float[] arr, FloatBuffer buffer) {
        FloatBuffer ret;
        int len = arr.length;
        if (buffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(len * 4);
            bb.order(ByteOrder.nativeOrder());
            ret = bb.asFloatBuffer();
            ret.put(arr);
        } else {
            ret = buffer;
            ret.put(arr);
        }
        ((Buffer) ret).position(0);
        return ret;
    }
}
