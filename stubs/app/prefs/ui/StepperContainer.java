package app.prefs.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for MaterialStepperView's VerticalStepperItemView (not served here), under the name the app's ItemSource uses: one
 * step, as its title, its summary and its own view (itemView, centred in containerView by CenteringLayoutListener), which shows
 * only while the step is the current one.
 */
public class StepperContainer extends LinearLayout {
    public final TextView titleView;
    public final TextView summaryView;
    public final FrameLayout containerView;
    public View itemView;

    public StepperContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        summaryView = new TextView(context);
        containerView = new FrameLayout(context);
        addView(titleView);
        addView(summaryView);
        addView(containerView);
    }

    public void setCustomView(View view) {
        containerView.removeAllViews();
        itemView = view;
        if (view != null) {
            containerView.addView(view);
            containerView.getViewTreeObserver().addOnGlobalLayoutListener(new CenteringLayoutListener(this));
        }
    }

    public void update(CharSequence title, CharSequence summary, boolean current) {
        titleView.setText(title);
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
        containerView.setVisibility(current ? VISIBLE : GONE);
    }
}
