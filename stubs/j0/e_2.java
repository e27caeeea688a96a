package j0;

/**
 * Stand-in for ConstraintLayout's solver widget (ConstraintWidget; the solver is not served here), under the short names the
 * code uses: its dimension behaviours and match-constraint settings, its anchors with their resolution nodes, its parent and
 * its length on an orientation.
 */
public class e_2 {
    /** Horizontal and vertical dimension behaviours (3 = match constraint). */
    public int[] C = new int[2];
    /** Dimension ratio. */
    public float G;
    /** Match-constraint default of the width (e) and of the height (f). */
    public int e, f;
    /** Match-constraint minimum and maximum of the width (h, i) and of the height (k, l). */
    public int h, i, k, l;
    /** Anchors: left, right, top, bottom. */
    public Anchor[] A = {new Anchor(), new Anchor(), new Anchor(), new Anchor()};
    /** The left anchor. */
    public Anchor s = A[0];
    /** The parent widget. */
    public e_2 D;
    public int width, height;

    /** Length on an orientation: the width for 0, the height for 1. */
    public int j(int orientation) {
        return orientation == 0 ? width : height;
    }

    /** An anchor and its resolution node (a). */
    public static class Anchor {
        public final Node a = new Node();
    }

    /** A resolution node: the node it is placed from (f), its offset from it (g) and its state (b; 1 = resolved). */
    public static class Node {
        public Node f;
        public int g;
        public int b;
    }
}
