package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnLoadCompleteListener (not served here): told when the document is loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
