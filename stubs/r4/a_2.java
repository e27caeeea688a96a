package r4;

import java.util.Comparator;

import j4.j_2;

/**
 * Stand-in for MPAndroidChart's EntryXComparator (not served here), under the short name the code uses: orders entries
 * by their x value. The int the code passes selects nothing here.
 */
public class a_2 implements Comparator<j_2> {

    public a_2(int kind) {
    }

    @Override
    public int compare(j_2 a, j_2 b) {
        return Float.compare(a.x, b.x);
    }
}
