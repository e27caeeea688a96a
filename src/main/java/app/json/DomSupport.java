/*
 * Both lookups run in the static block, and each is wrapped in its own try. A failure there is
 * logged or ignored and leaves that field null without stopping INSTANCE from being created.
 */
package app.json;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * Holds the DOM {@code Node} class, when it can be loaded, and the shared
 * {@link AnnotationIntrospector} instance.
 */
public class DomSupport implements Serializable {
    public static final Class<?> NODE_CLASS;
    public static final AnnotationIntrospector INTROSPECTOR;
    public static final DomSupport INSTANCE;

    static {
        Class<Node> node = null;
        try {
            node = Node.class;
        } catch (Exception e) {
            Logger l = Logger.getLogger(DomSupport.class.getName());
            l.log(Level.INFO, "Could not load DOM `Node` and/or `Document` classes: no DOM support");
        }
        NODE_CLASS = node;
        AnnotationIntrospector intr = null;
        try {
            // Reading this field runs AnnotationIntrospector's static initializer; a Throwable
            // raised there is swallowed and INTROSPECTOR stays null.
            intr = AnnotationIntrospector.INSTANCE;
        } catch (Throwable t) {
        }
        INTROSPECTOR = intr;
        INSTANCE = new DomSupport();
    }
}
