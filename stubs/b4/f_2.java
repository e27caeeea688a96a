package b4;

/**
 * Stand-in for android-pdf-viewer's OnRenderListener (not served here), under the short name the code uses: told when the
 * first pages are drawn.
 */
public interface f_2 {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
