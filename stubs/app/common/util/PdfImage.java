/*
 * Decodes the stream into a bitmap; placeOn appends a PDF operator that draws image /Im plus its
 * index in page.images at width by height, raised by page.height minus height, and deflatedRgb
 * supplies the compressed pixels.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.Deflater;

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
        page.content.append(String.format(Locale.ROOT, "q %.2f 0 0 %.2f 0 %.2f cm /Im%d Do Q\n",
                width, height, page.height - height, page.images.size()));
        page.images.add(this);
    }

    /** The pixels as RGB rows, top row first, laid on white where they are transparent, deflated. */
    byte[] deflatedRgb() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        byte[] rgb = new byte[w * 3];
        Deflater deflater = new Deflater();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int a = row[x] >>> 24;
                for (int c = 0; c < 3; c++) {
                    int v = (row[x] >> (16 - 8 * c)) & 0xFF;
                    rgb[3 * x + c] = (byte) ((v * a + 255 * (255 - a)) / 255);
                }
            }
            deflater.setInput(rgb);
            while (!deflater.needsInput()) {
                out.write(chunk, 0, deflater.deflate(chunk));
            }
        }
        deflater.finish();
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }
}
