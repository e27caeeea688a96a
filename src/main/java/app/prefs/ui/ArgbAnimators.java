/*
 * Creates an ObjectAnimator moving a view's colour property between two ARGB ints.
 */
package app.prefs.ui;

import android.animation.ObjectAnimator;
import android.view.View;

public class ArgbAnimators {

    public static ObjectAnimator createArgbAnimator(View view, String property, int from, int to) {
        return ObjectAnimator.ofArgb(view, property, from, to);
    }
}
