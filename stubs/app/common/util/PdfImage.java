package app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.InputStream;

/**
 * Stand-in for the view-to-PDF library's image: a bitmap decoded from the stream, drawn at the
 * page's top left at the size set in width and height (points).
 */
public class PdfImage {
    public final Bitmap bitmap;
    public float width;
    public float height;

    /** The last argument (the callers pass 1) is not used here; the bitmap is drawn as decoded. */
    public PdfImage(PdfWriter writer, InputStream input, int quality) {
        bitmap = BitmapFactory.decodeStream(input);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public void placeOn(PdfPage page) {
        page.page.getCanvas().drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
    }
}
