/*
 * Mutable pair of an integer index and a name, both public.
 */
package app.map.download;

public class IndexedName {
    public int index;
    public String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
