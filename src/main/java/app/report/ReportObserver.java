package app.report;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

import app.pipeline.ResultRunnable;
import app.survey.ReportFragment;

/**
 * Observes the person's report surveys for a ReportFragment. Each delivered list goes to the
 * fragment's adapter through ResultRunnable kind 1, which also hides the loading shimmer shortly
 * after. kind is the one the fragment passes (11); it has no other use here.
 */
public final class ReportObserver implements Observer<List<Survey>> {

    public final ReportFragment fragment;
    public final int kind;

    public ReportObserver(ReportFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(List<Survey> surveys) {
        // LiveData delivers on the main thread, whose Looper ResultRunnable's Handler needs.
        new ResultRunnable(fragment, surveys, 1).run();
    }
}
