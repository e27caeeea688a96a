/*
 * Holds one shared instance created by reflection from the class name of
 * JdkAnnotationIntrospector, so this class has no direct reference to that subclass. Any Throwable
 * during loading logs a warning and leaves INSTANCE null, which callers have to check for.
 */
package app.json;

import java.util.logging.Logger;

import k3.m_2;
import k3.s_2;

import q3.k_2;

public abstract class AnnotationIntrospector {
    public static final AnnotationIntrospector INSTANCE;

    static {
        AnnotationIntrospector ai = null;
        try {
            ai = (AnnotationIntrospector) Class.forName("app.json.JdkAnnotationIntrospector").getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            Logger l = Logger.getLogger(AnnotationIntrospector.class.getName());
            l.warning("Unable to load JDK7 types (annotations, java.nio.file.Path): no Java7 support added");

        }
        INSTANCE = ai;
    }

    /**
     * The shown subclass returns null from each lookup when it has no answer.
     */
    public abstract s_2 findImplicitPropertyName(k_2 parameter);

    public abstract m_2<?> findDeserializer(Class<?> cls);
    public abstract Boolean hasCreatorAnnotation(android.support.v4.media.a_2 annotated);
    public abstract Boolean isTransient(android.support.v4.media.a_2 annotated);
}
