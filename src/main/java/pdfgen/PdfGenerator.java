/*
 * Holds the settings and shared state of one PDF job: context, file name and directory, page
 * orientation, queued view snapshots, rendered page streams, the handler, the dialog and the
 * result. renderView measures, lays out and draws one snapshot's view into a bitmap, encodes it as
 * PNG and appends it to pageStreams, which PdfCreationTask then turns into PDF pages.
 * PdfCreationTask also fills in pdfFile and error and resets the fields afterwards.
 */
package pdfgen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.common.util.SharedHelpers;

import viewrender.ViewSnapshot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class PdfGenerator {

    /**
     * Each constant supplies the page size array that PdfCreationTask passes to every PdfPage it
     * creates.
     */
    public enum Orientation {
        PORTRAIT(0.707f, SharedHelpers.portraitPageSize),
        LANDSCAPE(1.41f, SharedHelpers.landscapePageSize);

        public float[] dimensions;

        Orientation(float ratio, float[] dimens) {
            this.dimensions = dimens;
        }
    }

    public Context context = null;
    public String fileName;
    public File storageDir;
    public Orientation orientation = Orientation.LANDSCAPE;
    public boolean rendering = false;
    /**
     * While true, PdfCreationTask skips calling renderView.
     */
    public boolean done = true;
    public String progressTitle = "Generating Pdf..";
    public String progressMessage = "Please wait";
    public ArrayList<InputStream> pageStreams = null;
    public ArrayList<ViewSnapshot> viewRenderers = null;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the generator
     * must be created on a thread that has one, such as the UI thread.
     */
    public Handler handler = new Handler();
    public Thread worker = null;
    public ProgressDialog progressDialog;
    public File    pdfFile;
    public Exception error = null;

    // 0 measures the view with wrap_content in that direction
    public int pageWidth = 0;
    public int pageHeight = 0;

    public Callback listener = null;

    public PdfGenerator(Context ctx) {
        this.context = ctx;

        viewRenderers = new ArrayList<>();
        pageStreams = new ArrayList<>();
    }

    public interface Callback {
    }

    /**
     * Copies the generator's context onto the renderer first, and throws IllegalArgumentException
     * when the context or the renderer's view is null.
     */
    public final void renderView(ViewSnapshot renderer) {
        Context ctx = renderer.context = context;
        int width = pageWidth;
        int height = pageHeight;
        if (ctx == null)
            throw new IllegalArgumentException("ViewRenderer:: context was not set!!");
        View source = renderer.view;
        if (source == null)
            throw new IllegalArgumentException("ViewRenderer:: view or layout resource was not set!!");
        renderer.bindView(source);
        View view = renderer.view;
        // A nonzero page size is imposed exactly; for example, pageWidth 1200 measures the view at
        // exactly 1200 pixels wide, while 0 lets the view choose its own width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                width == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT,
                height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
        System.out.println("a");
        // A NullPointerException during measure is printed and swallowed, so layout goes on with
        // whatever measured size the view then reports.
        try {
            view.measure(widthSpec, heightSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap previous = renderer.bitmap;
        // Recycling any bitmap left from an earlier render frees its pixel memory before a new one
        // is allocated.
        if (previous != null)
            previous.recycle();
        renderer.bitmap = null;

        // draw the laid out view into a bitmap and encode it as PNG
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offsets draws the scrolled content from the bitmap's
        // top-left corner.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        renderer.bitmap = bitmap;
        byte[] png = null;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The quality setting does not affect PNG output. If compress returns false, png stays
            // null and the ByteArrayInputStream constructor below throws NullPointerException.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
                png = output.toByteArray();
        }
        ByteArrayInputStream input = new ByteArrayInputStream(png);
        Bitmap rendered = renderer.bitmap;
        // Once encoded, only the PNG bytes are kept, so the bitmap is recycled and renderer.bitmap
        // ends up null.
        if (rendered != null)
            rendered.recycle();
        renderer.bitmap = null;

        pageStreams.add(input);
    }

}
