package pdfsource;

import java.io.File;

/**
 * Stand-in for the PDF viewer's FileSource (android-pdf-viewer is not served here), under the name the code uses: a
 * document read from a file.
 */
public class FileDocumentSource {
    public final File file;

    public FileDocumentSource(File file) {
        this.file = file;
    }
}
