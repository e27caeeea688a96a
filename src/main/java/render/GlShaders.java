package render;

import android.opengl.GLES20;

import app.helpers.AppLogUtil;

/**
 * OpenGLES20 Shader Utilities.
 */
public class GlShaders
{
    /**
     * Compiles a shader.
     *
     * @param shaderType shader type
     * @param shaderCode shader expression
     * @return compiled shader, or 0 on failure
     */
    public static int compileShader(String shaderCode, final int shaderType)
    {
        int shaderHandle = 0;
        final int[] params = new int[1];
        // glCreateShader returns 0 on failure, and that 0 is passed straight back.
        shaderHandle = GLES20.glCreateShader(shaderType);
        if (shaderHandle != 0)
        {
            // Pass in the shader source.
            GLES20.glShaderSource(shaderHandle, shaderCode);

            // Compile the shader.
            GLES20.glCompileShader(shaderHandle);
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, params, 0);
            if (params[0] == 0)
            {
                String errorMsg = AppLogUtil.newStringBuilder("Load shader failed on compilation").append(GLES20.glGetShaderInfoLog(shaderHandle)).toString();
                AppLogUtil.logErrorTagged("ai.dordevik.anurasdk.render.opengl.c", errorMsg);

                // cleanup gl resources
                GLES20.glDeleteShader(shaderHandle);
                // Reset after deleting, so the caller sees 0 and never holds a deleted shader
                // name.
                shaderHandle = 0;
            }
        }
        return shaderHandle;
    }

    /**
     * Links program with its shaders and returns a unique handle.
     *
     * @param vertexShaderCode   vertex shader source
     * @param fragmentShaderCode fragment shader source
     * @return program handle, or 0 on failure
     */
    public static int linkProgram(String vertexShaderCode, String fragmentShaderCode)
    {
        // Stays 0 unless every step succeeds, and callers treat 0 as no program.
        int programHandle = 0;

        // Load the vertex shader
        final int vertexShaderHandle = compileShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER);
        if (vertexShaderHandle == 0)
        {
            String errorMsg = "Load program failed on loading vertex shader";
            AppLogUtil.logErrorTagged("c", errorMsg);
        }
        else if (vertexShaderHandle != 0)
        {
            // Load the fragment shader.
            final int fragmentShaderHandle = compileShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER);
            if (fragmentShaderHandle == 0)
            {
                String errorMsg = "Load program failed on loading fragment Shader";
                AppLogUtil.logErrorTagged("c", errorMsg);
            }
            else
            {
                // Create a program object and store the handle to it.
                programHandle = GLES20.glCreateProgram();
                if (programHandle == 0)
                {
                    String errorMsg = "Load program failed on creating program";
                    AppLogUtil.logErrorTagged("c", errorMsg);
                }
                else
                {
                    // Bind the vertex shader to the program.
                    GLES20.glAttachShader(programHandle, vertexShaderHandle);

                    // Bind the fragment shader to the program.
                    GLES20.glAttachShader(programHandle, fragmentShaderHandle);

                    // Link the two shaders together into a program.
                    GLES20.glLinkProgram(programHandle);

                    // Get the link status.
                    final int[] linkStatus = new int[1];
                    // A status of 0 (GL_FALSE) means the link failed.
                    GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

                    // If the link failed, return no program.
                    if (linkStatus[0] <= 0)
                    {
                        String errorMsg = "Load program failed on linking";
                        AppLogUtil.logErrorTagged("c", errorMsg);

                        programHandle = 0;
                    }
                }
            }
            // cleanup unused handles
            GLES20.glDeleteShader(vertexShaderHandle);

            // cleanup gl resources
            if (fragmentShaderHandle != 0)
            {
                // Both shaders are deleted whether or not linking worked. Once attached to a
                // program, GL only flags a shader and frees it with that program. A fragment
                // handle of 0 means nothing was created.
                GLES20.glDeleteShader(fragmentShaderHandle);
            }
        }
        return programHandle;
    }

    /**
     * Maps 0 to 1 and every other value to 0. For texture coordinates of 0 or 1 this flips the
     * value: 0 becomes 1 and 1 becomes 0.
     */
    public static float zeroFlag(float x)
    {
        return x == 0.0f ? 1.0f : 0.0f;
    }

    /**
     * Against textureCoordsNormal, each vertex gets (1 - v, u). The first vertex becomes (1, 0)
     * where textureCoordsNormal has (0, 0).
     */
    public static final float[] textureCoordsFlippedX = new float[]{
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f, // row 2
    };

    /**
     * A copy of {@link #textureCoordsNormal} rotated by 180 degrees (top and bottom are swapped).
     */
    public static final float[] textureCoordsRotated180 = new float[]{
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f, // row 2
    };

    /**
     * Against textureCoordsNormal, each vertex gets (v, 1 - u). The second vertex becomes (0, 0)
     * where textureCoordsNormal has (1, 0). Vertex order follows quadVertices for all these
     * tables.
     */
    public static final float[] textureCoordsFlippedY = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f, // row 2
    };

    /**
     * Normalized vertex data [-1, 1].
     */
    public static final float[] quadVertices = new float[]{
            -1.0f, -1.0f, // row 1
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,  // row 2
    };

    /**
     * Default texture data, the texture is mapped with vertices as follows:
     * <pre>
     *     0  1
     *   2  3
     * row-major order
     * </pre>
     */
    public static final float[] textureCoordsNormal = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
}
