/*
 * Runnable that ends a survey screen's loading state on the main thread by stopping and hiding its
 * shimmer.
 */
package tasks;

import android.view.View;

import app.survey.GlucoseSurveyFragment;

/**
 * A UI step posted to the main thread once a survey screen's data has arrived. kind fixes the
 * type target must have; kind 6, the only one used, is a GlucoseSurveyFragment whose loading
 * shimmer stops and hides.
 */
public final class UiUpdateTask implements Runnable {
    public final Object target;
    public final int kind;

    public UiUpdateTask(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Every kind, including 6, falls to default, so target is always cast to
            // GlucoseSurveyFragment, and any other type throws ClassCastException.
            default: {
                GlucoseSurveyFragment fragment = (GlucoseSurveyFragment) target;
                // The animation is stopped before the view is hidden so it does not keep running
                // on a view no one sees; GONE also gives up its layout space.
                fragment.shimmerViewContainer.stopShimmer();
                fragment.shimmerViewContainer.setVisibility(View.GONE);
            }
        }
    }
}
