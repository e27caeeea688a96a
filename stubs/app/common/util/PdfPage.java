package app.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the view-to-PDF library's page: a new page of the given size in points (width, height), added to
 * the writer after its previous pages; what is placed on it goes to its content stream.
 */
public class PdfPage {
    public final float width;
    public final float height;
    public final StringBuilder content = new StringBuilder();
    public final List<PdfImage> images = new ArrayList<>();

    public PdfPage(PdfWriter writer, float[] dimensions) {
        width = dimensions[0];
        height = dimensions[1];
        writer.pages.add(this);
    }
}
