/*
 * Answers introspection queries from java.beans annotations and java.nio.file.Path:
 * ConstructorProperties marks creators and supplies parameter names, Transient decides transience,
 * and Path types get a PathSerializer. Each method returns null when its annotation or type is
 * absent, so a caller can tell "no answer" apart from a false one.
 */
package app.json;

import java.beans.ConstructorProperties;
import java.beans.Transient;
import java.nio.file.Path;

import k3.m_2;
import k3.s_2;

import q3.g_2;
import q3.k_2;
import q3.n_2;

public class JdkAnnotationIntrospector extends AnnotationIntrospector {
    @Override
    public Boolean hasCreatorAnnotation(android.support.v4.media.a_2 annotated) {
        // Returns TRUE when ConstructorProperties is present and null otherwise, never FALSE.
        ConstructorProperties props = (ConstructorProperties) annotated.q(ConstructorProperties.class);
        if (props != null) {
            return Boolean.TRUE;
        }
        return null;
    }

    @Override
    public Boolean isTransient(android.support.v4.media.a_2 annotated) {
        Transient t = (Transient) annotated.q(Transient.class);
        if (t != null) {
            // An annotation with value false gives FALSE, which differs from the null returned
            // when the annotation is absent.
            return Boolean.valueOf(t.value());
        }
        return null;
    }

    @Override
    public s_2 findImplicitPropertyName(k_2 param) {
        ConstructorProperties props;
        // Needs both the object in e and its annotation set in d; if either is null, the result is
        // null.
        g_2 ctor = param.e;
        if (ctor != null) {
            n_2 annotations = ctor.d;
            props = (ConstructorProperties) (annotations == null ? null
                    : annotations.a(ConstructorProperties.class));
            if (props != null) {
                int ix = param.g;
                String[] names = props.value();
                // The value in g indexes the annotation's names; names {"x","y"} give "y" for 1
                // and null for 2, because an index past the end falls through.
                if (ix < names.length) {
                    return s_2.a(names[ix]);
                }
            }
        }
        return null;
    }

    @Override
    public m_2<?> findDeserializer(Class<?> ct) {
        // Matches Path and any subtype and returns a new PathSerializer each time; any other class
        // gives null.
        if (Path.class.isAssignableFrom(ct)) {
            return new PathSerializer();
        }
        return null;
    }
}
