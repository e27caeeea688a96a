package app.common.util;

import android.graphics.pdf.PdfDocument;

/**
 * Stand-in for the view-to-PDF library's page: a new page of the given size in points (width,
 * height); the writer's previous page is closed.
 */
public class PdfPage {
    public final float width;
    public final float height;
    public final PdfDocument.Page page;

    public PdfPage(PdfWriter writer, float[] dimensions) {
        writer.closePage();
        width = dimensions[0];
        height = dimensions[1];
        int number = writer.document.getPages().size() + 1;
        page = writer.document.startPage(new PdfDocument.PageInfo.Builder((int) width, (int) height, number).create());
        writer.currentPage = page;
    }
}
