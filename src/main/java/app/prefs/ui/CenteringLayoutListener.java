/*
 * On every global layout pass, centres host.itemView vertically in host.containerView via its top
 * margin.
 */
package app.prefs.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class CenteringLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StepperContainer host;

    public CenteringLayoutListener(StepperContainer host) { this.host = host; }

    @Override
    public void onGlobalLayout() {
        final int itemViewHeight = host.itemView.getMeasuredHeight();
        final ViewGroup.MarginLayoutParams info = (ViewGroup.MarginLayoutParams) host.itemView.getLayoutParams();
        final int topMargin = (host.containerView.getMeasuredHeight() - itemViewHeight) / 2;
        // Writes only on change, since setLayoutParams requests another layout that fires this
        // listener again; container 500, item 100 gives 200.
        if (info.topMargin != topMargin) {
            info.topMargin = topMargin;
            host.itemView.setLayoutParams(info);
        }
    }
}
