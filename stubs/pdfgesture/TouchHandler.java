package pdfgesture;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Stand-in for the PDF viewer's DragPinchManager (android-pdf-viewer is not served here), under the name the code uses:
 * the view's gesture detector and whether gestures are taken. Nothing is dragged or zoomed here.
 */
public class TouchHandler extends GestureDetector.SimpleOnGestureListener {
    public boolean enabled;
    public final GestureDetector gestureDetector;

    public TouchHandler(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }
}
