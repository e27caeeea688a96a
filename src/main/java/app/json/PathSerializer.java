/*
 * Writes a java.nio.file.Path as the string of its URI. The typed variant g writes the same string
 * between the type-id prefix and suffix produced by typeSer, with Path.class stored in the id's b
 * field.
 */
package app.json;

import d3.e_2;
import d3.j_2;

import java.io.IOException;
import java.nio.file.Path;

import k3.x_2;

import w3.r0_2;

public class PathSerializer extends r0_2 {
    public PathSerializer() {
        super(Path.class);
    }

    @Override
    public void f(Object value, e_2 gen, x_2 provider) throws IOException {
        gen.t0(((Path) value).toUri().toString());
    }

    @Override
    public void g(Object path, e_2 gen, x_2 provider, r3.d_2 typeSer) throws IOException {
        Path path2 = (Path) path;
        i3.a_2 typeIdDef = typeSer.d(path2, j_2.VALUE_STRING);
        typeIdDef.b = Path.class;
        i3.a_2 typeId = typeSer.e(gen, typeIdDef);
        gen.t0(path2.toUri().toString());
        typeSer.f(gen, typeId);
    }
}
