package f4;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Stand-in for MPAndroidChart's ChartAnimator (not served here), under the short name the code uses: animates the phases
 * (0 to 1) in which a chart draws its values along x and y.
 */
public class a_2 {
    /** The chart's listener, which redraws it on every frame. */
    public final ValueAnimator.AnimatorUpdateListener a;
    public float phaseX = 1f;
    public float phaseY = 1f;

    public a_2(ValueAnimator.AnimatorUpdateListener listener) {
        a = listener;
    }

    /** An animator of the x phase from 0 to 1 over the duration, in ms. */
    public ObjectAnimator a(int duration, TimeInterpolator easing) {
        return animator("phaseX", duration, easing);
    }

    /** An animator of the y phase from 0 to 1 over the duration, in ms. */
    public ObjectAnimator b(int duration, TimeInterpolator easing) {
        return animator("phaseY", duration, easing);
    }

    private ObjectAnimator animator(String phase, int duration, TimeInterpolator easing) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, phase, 0f, 1f);
        animator.setInterpolator(easing);
        animator.setDuration(duration);
        return animator;
    }

    public void setPhaseX(float phase) {
        phaseX = phase;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }
}
