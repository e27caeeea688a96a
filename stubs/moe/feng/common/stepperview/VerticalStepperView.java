package moe.feng.common.stepperview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.prefs.ui.ItemSource;
import app.prefs.ui.StepperContainer;

/**
 * Stand-in for MaterialStepperView's VerticalStepperView (not served here): the steps of its adapter, one under the other,
 * with one current step that moves forward and back.
 */
public class VerticalStepperView extends LinearLayout {
    ItemSource adapter;
    int currentStep;
    /** Whether moving between steps is animated. */
    public boolean f = true;

    public VerticalStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds one item per step of the adapter, and shows the current step. */
    public void setStepperAdapter(ItemSource adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int index = 0; index < adapter.size(); index++) {
            StepperContainer item = new StepperContainer(getContext());
            item.setCustomView(adapter.onCreateCustomView(index, getContext(), item));
            addView(item);
        }
        updateSteps();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setAnimationEnabled(boolean enabled) {
        f = enabled;
    }

    /** canNext: whether a step follows the current one. */
    public boolean a() {
        return adapter != null && currentStep < adapter.size() - 1;
    }

    /** nextStep: moves to the next step, if there is one. */
    public boolean b() {
        if (!a()) {
            return false;
        }
        adapter.onHide(currentStep);
        currentStep++;
        adapter.onShow(currentStep);
        updateSteps();
        return true;
    }

    /** prevStep: moves to the step before, if there is one. */
    public boolean c() {
        if (adapter == null || currentStep == 0) {
            return false;
        }
        adapter.onHide(currentStep);
        currentStep--;
        adapter.onShow(currentStep);
        updateSteps();
        return true;
    }

    void updateSteps() {
        for (int index = 0; index < getChildCount(); index++) {
            ((StepperContainer) getChildAt(index))
                    .update(adapter.getTitle(index), adapter.getSummary(index), index == currentStep);
        }
    }
}
