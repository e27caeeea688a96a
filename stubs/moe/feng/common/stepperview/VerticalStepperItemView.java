package moe.feng.common.stepperview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for MaterialStepperView's VerticalStepperItemView (not served here): one step, as its title, its summary and its
 * own view, which shows only while the step is the current one.
 */
public class VerticalStepperItemView extends LinearLayout {
    public final TextView titleView;
    public final TextView summaryView;
    public final FrameLayout contentView;

    public VerticalStepperItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        summaryView = new TextView(context);
        contentView = new FrameLayout(context);
        addView(titleView);
        addView(summaryView);
        addView(contentView);
    }

    void setCustomView(View view) {
        contentView.removeAllViews();
        if (view != null) {
            contentView.addView(view);
        }
    }

    void update(CharSequence title, CharSequence summary, boolean current) {
        titleView.setText(title);
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
        contentView.setVisibility(current ? VISIBLE : GONE);
    }
}
