/*
 * One callback a renderer uses to ask its surface for a redraw.
 */
package render;

/**
 * The surface a renderer asks to redraw when new data has arrived.
 */
public interface RenderRequester {

    void requestRender();
}
