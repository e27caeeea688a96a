package ai.dordevik.anurasdk.render.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import render.RenderRequester;

/** Stand-in for the SDK's GL surface that shows the camera image and the tracker drawing. */
public class GLSurfaceViewTracker extends GLSurfaceView implements RenderRequester {

    public GLSurfaceViewTracker(Context context) {
        super(context);
    }

    public GLSurfaceViewTracker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
