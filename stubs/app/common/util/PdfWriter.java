package app.common.util;

import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the view-to-PDF library's writer, on Android's PdfDocument: pages are added one
 * after the other and the document is written to the stream by finish.
 */
public class PdfWriter {
    public final OutputStream output;
    public final PdfDocument document = new PdfDocument();
    public PdfDocument.Page currentPage;

    public PdfWriter(OutputStream output) {
        this.output = output;
    }

    /** Closes the page being written, if any. */
    void closePage() {
        if (currentPage != null) {
            document.finishPage(currentPage);
            currentPage = null;
        }
    }

    public void finish() throws IOException {
        closePage();
        document.writeTo(output);
        document.close();
    }
}
