package app.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the view-to-PDF library's writer: pages are added one after the other and finish writes them to the
 * stream as a plain PDF 1.4 file, each image an RGB XObject. (Android's PdfDocument draws through native code that
 * Robolectric doesn't run: its document is never created, so its first startPage throws "document is closed!".)
 */
public class PdfWriter {
    public final OutputStream output;
    public final List<PdfPage> pages = new ArrayList<>();

    public PdfWriter(OutputStream output) {
        this.output = output;
    }

    /**
     * Objects: 1 catalog, 2 page tree, then per page the page, its content stream and one object per image.
     */
    public void finish() throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        int number = 3;
        for (PdfPage page : pages) {
            kids.append(number).append(" 0 R ");
            number += 2 + page.images.size();
        }
        offsets.add(pdf.size());
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        number = 3;
        for (PdfPage page : pages) {
            StringBuilder resources = new StringBuilder();
            for (int i = 0; i < page.images.size(); i++) {
                resources.append("/Im").append(i).append(' ').append(number + 2 + i).append(" 0 R ");
            }
            offsets.add(pdf.size());
            write(pdf, String.format(Locale.ROOT, "%d 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f]"
                    + " /Contents %d 0 R /Resources << /XObject << %s>> >> >>\nendobj\n",
                    number, page.width, page.height, number + 1, resources));
            byte[] content = page.content.toString().getBytes(StandardCharsets.ISO_8859_1);
            offsets.add(pdf.size());
            write(pdf, (number + 1) + " 0 obj\n<< /Length " + content.length + " >>\nstream\n");
            pdf.write(content);
            write(pdf, "\nendstream\nendobj\n");
            for (int i = 0; i < page.images.size(); i++) {
                PdfImage image = page.images.get(i);
                byte[] data = image.deflatedRgb();
                offsets.add(pdf.size());
                write(pdf, (number + 2 + i) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + image.bitmap.getWidth()
                        + " /Height " + image.bitmap.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8"
                        + " /Filter /FlateDecode /Length " + data.length + " >>\nstream\n");
                pdf.write(data);
                write(pdf, "\nendstream\nendobj\n");
            }
            number += 2 + page.images.size();
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(pdf, String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(output);
        output.flush();
    }

    static void write(ByteArrayOutputStream pdf, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(bytes, 0, bytes.length);
    }
}
