/*
 * Draws the latest camera frame as a full-viewport textured quad with OpenGL ES 2.0. setup
 * compiles a texture program, plus a single-color program for clip-space geometry, and uploads
 * static quad and texture-coordinate buffers. Each onDrawFrame clears the surface and reapplies
 * the viewport and histogram sizes when the core asks. It then uploads core.frameBytes into a
 * texture created on the first frame and draws it through texture unit 5. updateHistogramBinWidth
 * also places the face region that the base class uses for its histogram layout.
 */
package render;

import android.opengl.GLES20;

import geometry.FaceLayout;

import app.helpers.AppLogUtil;


import f.vision.VideoFormat;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGLES20 Renderer
 */
public class Gl20Renderer extends BaseGlRenderer
{
    public static final String TAG7 = Gl20Renderer.class.getSimpleName();

    /**
     * Program for rendering a quad.
     */
    public int program;

    /**
     * Program for drawing lines.
     */
    public int lineProgram;

    /**
     * These one-element arrays receive buffer names from glGenBuffers in setup; -1 means not yet
     * created.
     */
    public int[] texCoordBuffer = new int[]{-1};

    public int[] positionBuffer = new int[]{-1};

    /**
     * Locations are looked up in setup after linking and stay -1 until then.
     */
    public int positionLocation = -1;

    public int texCoordLocation = -1;

    public int linePositionLocation = -1;

    public int lineColorLocation = -1;

    /**
     * Color. Value range: [0.0, 1.0].
     */
    public float red = 1.0f;
    public float green = 1.0f;
    public float blue = 1.0f;
    public float alpha = 1.0f;

    public List<FloatBuffer> barBuffers;

    public List<FloatBuffer> pointBuffers;

    public List<FloatBuffer> lineBuffers;

    /**
     * Bar width.
     */
    public int histogramBinWidth = -1;

    public FloatBuffer scratchBuffer;

    /**
     * setup reads colorFormat from this, so a null format makes setup throw NullPointerException.
     */
    public VideoFormat config3;

    public Gl20Renderer(final VideoFormat config)
    {
        super(config);
        this.config3 = config;
        barBuffers = new ArrayList<>();
        pointBuffers = new ArrayList<>();
        lineBuffers = new ArrayList<>();
    }

    /**
     * Compiles the shaders and creates the vertex buffers.
     */
    @Override
    public void setup()
    {
        // Runs from onSurfaceCreated and again from the base onSurfaceChanged, creating new
        // programs and buffers each time. It issues GL calls, so it has to run on the thread that
        // owns the GL context.
        AppLogUtil.logDebugTagged(TAG7, "Setup GL20...");

        // Initialize shaders
        if (config3.colorFormat == 3)
        {
            final String vertexShader =
                    "attribute vec4 aPosition;\n" +
                            "attribute vec2 aTextureCoord;\n" +
                            "varying vec2 vTextureCoord;\n" +
                            "void main() {\n" +
                            "\tgl_Position = aPosition;\n" +
                            "\tvTextureCoord = aTextureCoord;\n" +
                            "}\n";

            // swaps the red and blue channels
            final String fragmentShader = "" +
                    "precision mediump float;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "  gl_FragColor = vec4(color.z,color.y,color.x,color.w);\n" +
                    "}";

            program = GlShaders.linkProgram(vertexShader, fragmentShader);
        }
        else
        {
            // vertex shader
            final String vertexShader =
                    "attribute vec4 aPosition;\n" +
                            "attribute vec2 aTextureCoord;\n" +
                            "varying vec2 vTextureCoord;\n" +
                            "void main() {\n" +
                            "\tgl_Position = aPosition;\n" +
                            "\tvTextureCoord = aTextureCoord;\n" +
                            "}\n";

            final String fragmentShader = "" +
                    "precision mediump float;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}";
            // get gl program
            program = GlShaders.linkProgram(vertexShader, fragmentShader);
        }

        // The names must match the shader sources above; a name that is not found yields -1.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        int sTextureLocation = GLES20.glGetUniformLocation(program, "sTexture");

        // vertex shader
        final String vertexShaderCode = ""
                + "attribute vec4 vPosition;\n"
                + "\n"
                + "void main() {\n"
                + "    gl_Position = vPosition;\n"
                + "}";

        // fragment shader, render with color
        final String fragmentShaderCode = ""
                + "precision mediump float;\n"
                + "uniform vec4 u_color;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_FragColor = u_color;\n"
                + "}";
        // vPosition goes straight to gl_Position, so geometry drawn with this program must already
        // be in clip coordinates.
        lineProgram = GlShaders.linkProgram(vertexShaderCode, fragmentShaderCode);
        linePositionLocation = GLES20.glGetAttribLocation(lineProgram, "vPosition");
        lineColorLocation = GLES20.glGetUniformLocation(lineProgram, "u_color");

        // glUniform1i writes to the program in use, hence the glUseProgram around it. Unit 5 must
        // match the GL_TEXTURE5 selected in drawQuad.
        GLES20.glUseProgram(program);

        // Bind the sampler to texture unit 5
        GLES20.glUniform1i(sTextureLocation, 5);
        GLES20.glUseProgram(0);

        // Create OpenGL objects.
        GLES20.glGenBuffers(1, texCoordBuffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffer[0]);
        // Copies textureCoordsNormal and inverts each v with zeroFlag, so (0,0),(1,0),(0,1),(1,1)
        // becomes (0,1),(1,1),(0,0),(1,0). Matched with quadVertices, the bottom corners sample v
        // = 1, which puts the first uploaded byte row at the top of the viewport.
        float[] coords = new float[8];
        float[] textureCoordsNormal = GlShaders.textureCoordsNormal;
        coords[0] = textureCoordsNormal[0];
        coords[1] = textureCoordsNormal[1];
        coords[2] = textureCoordsNormal[2];
        coords[3] = textureCoordsNormal[3];
        coords[4] = textureCoordsNormal[4];
        coords[5] = textureCoordsNormal[5];
        coords[6] = textureCoordsNormal[6];
        coords[7] = textureCoordsNormal[7];
        coords[1] = GlShaders.zeroFlag(coords[1]);
        coords[3] = GlShaders.zeroFlag(coords[3]);
        coords[5] = GlShaders.zeroFlag(coords[5]);
        coords[7] = GlShaders.zeroFlag(coords[7]);
        // 32 bytes are the 8 floats of the four (u, v) pairs.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 32, toFloatBuffer(coords, null), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, positionBuffer, 0);
        FloatBuffer positionBuf = toFloatBuffer(GlShaders.quadVertices, null);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBuffer[0]);
        // quadVertices is also 8 floats: four (x, y) corners covering clip space.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 32, positionBuf, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    /**
     * Draw quad to a frame.
     */
    public void drawQuad()
    {
        // select the program to draw the quad
        GLES20.glUseProgram(program);

        // Prepare the rectangular coordinates.
        // Load the vertex position.
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Populate with quad positional data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBuffer[0]);
        // Two floats per vertex with an 8-byte stride. The pointer records the bound buffer, so
        // unbinding right afterwards is allowed.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Load the texture coordinate
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // Populate with texture coordinate data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffer[0]);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Select the texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);

        // Draw the rectangle specified by quadVertices
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // done drawing the quad
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void close()
    {
        super.close();
        barBuffers.clear();
        pointBuffers.clear();
        scratchBuffer = null;
    }

    /**
     * The 32 bins of one histogram span an eighth of viewportWidth, and each bin width is kept
     * inside the driver's aliased line width range.
     */
    public final void updateHistogramBinWidth()
    {
        if (core == null)
        {
            return;
        }

        // get the supported line width range
        int[] lineWidthRange = new int[2];
        GLES20.glGetIntegerv(GLES20.GL_ALIASED_LINE_WIDTH_RANGE, lineWidthRange, 0);
        AppLogUtil.logDebugTagged(TAG7, AppLogUtil.newStringBuilder("LINE_WIDTH_RANGE ").append(lineWidthRange[0]).append("-").append(lineWidthRange[1]).toString());

        // Taking the min and max keeps the clamp correct whichever order the two limits come back
        // in.
        int min = Math.min(lineWidthRange[0], lineWidthRange[1]);
        int max = Math.max(lineWidthRange[0], lineWidthRange[1]);

        // calculate bin width
        histogramBinWidth = (int) (((core.viewportWidth / 8.0f) / 32.0f));
        // For example, a viewportWidth of 1080 gives 1080 / 8 / 32 = 4.2, truncated to 4; with a
        // range of 1 to 8 it stays 4, so histogramWidth is 128. A 2560 viewport gives 10, which is
        // clamped to 8.
        if (histogramBinWidth < min)
        {
            histogramBinWidth = min;
        }

        // line width must be smaller than max supported OpenGL line width
        if (histogramBinWidth > max)
        {
            histogramBinWidth = max;
        }

        int binWidth = histogramBinWidth;
        AppLogUtil.logDebugTagged(GlCore.TAG, "setHistogramBinWidth histogramBinWidth=" + binWidth);
        // updateShapes reads these values, so a change shows only after its next call.
        core.binWidth = binWidth;
        core.histogramWidth = binWidth * 32;

        // place the face region within the surface
        FaceLayout.Result layout = FaceLayout.compute(core.surfaceWidth, core.surfaceHeight, 0.45f);
        AppLogUtil.logDebugTagged(GlCore.TAG, layout.toString());
        // The face position and size feed the corner layout in updateShapes.
        core.faceX = layout.x;
        core.faceY = layout.y;
        core.faceSize = layout.size;
    }

    @Override
    public void onDrawFrame(final GL10 unused)
    {
        // clear the background color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Clearing comes before the core check, so the surface is blanked even while core is null.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        // rendering thread not ready
        if (core == null)
        {
            return;
        }

        // Update the GL view port to match this view dimension
        if (core.needsViewportUpdate())
        {
            GLES20.glViewport(core.viewportX, core.viewportY, core.viewportWidth, core.viewportHeight);
            updateHistogramBinWidth();
        }

        // Upload the camera frame to the texture
        if (core.frameBytes != null && core.frameWidth >= 0 && core.frameHeight >= 0)
        {
            // camTextureId is the same array as textureId, so the write below records the texture
            // for drawQuad and for later frames.
            int[] camTextureId = textureId;
            ByteBuffer textureByteBuffer = ByteBuffer.wrap(core.frameBytes);
            int width = core.frameWidth;
            int height = core.frameHeight;
            int textId = textureId[0];

            // The first frame allocates the texture. glTexSubImage2D on later frames writes only
            // inside that storage, so their width and height must not exceed the first frame's.
            if (textId == -1)
            {
                // if no texture has been created yet
                int[] tempBufferId = new int[1];

                // generate an openGL handle for this texture
                GLES20.glGenTextures(1, tempBufferId, 0);

                // get the texture handle so we can manipulate it
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempBufferId[0]);

                // set filtering mode
                int GL_MAG_FILTER = 10240;
                int GL_MIN_FILTER = 10241;
                int GL_WRAP_S = 10242;
                int GL_WRAP_T = 10243;
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_MIN_FILTER, GLES20.GL_LINEAR);

                // clamp textures to the edges
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                // upload the frame into the new texture
                textId = tempBufferId[0];
                // The data is read as RGBA, 4 bytes per pixel, so frameBytes must hold width *
                // height * 4 bytes; 640 x 480 needs 1,228,800.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, textureByteBuffer);
            }
            else
            {
                // update the destination texture
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textId);
                GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, textureByteBuffer);
            }

            // save the texture handle
            camTextureId[0] = textId;
        }

        // Draw the camera frame
        if (drawEnabled)
        {
            drawQuad();
        }
    }

    /**
     * Sets the surface when changed.
     */
    @Override
    public void onSurfaceChanged(final GL10 unused, final int width, final int height)
    {
        // The base call has just created core, so it is non-null here. Applying the viewport now
        // sets the bin width and face layout before the next draw.
        super.onSurfaceChanged(unused, width, height);
        // Update the GL view port to match this view dimension
        if (core.needsViewportUpdate())
        {
            GLES20.glViewport(core.viewportX, core.viewportY, core.viewportWidth, core.viewportHeight);
            updateHistogramBinWidth();
        }
    }

    /**
     * Initializes the GL data buffers.
     */
    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config)
    {
        // prepare rectangle data
        setup();
    }

}
