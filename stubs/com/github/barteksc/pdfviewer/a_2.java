package com.github.barteksc.pdfviewer;

/**
 * Stand-in for android-pdf-viewer's load step (not served here), under the short name the code uses: posted to the view,
 * it loads the document of the settings it is given.
 */
public class a_2 implements Runnable {
    final PDFView.b_2 configurator;

    public a_2(PDFView.b_2 configurator) {
        this.configurator = configurator;
    }

    @Override
    public void run() {
        configurator.load();
    }
}
