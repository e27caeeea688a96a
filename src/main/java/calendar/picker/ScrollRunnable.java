/*
 * Scrolls a CalendarPickerView to a list position when run. The smoothScroll flag set at
 * construction picks between an animated smoothScrollToPosition and an instant setSelection, so
 * the scroll can be queued, for example posted, and executed later.
 */
package calendar.picker;

import com.squareup.timessquare.CalendarPickerView;

public class ScrollRunnable implements Runnable {
    public final CalendarPickerView view;
    public final int position;
    public final boolean smoothScroll;

    public ScrollRunnable(CalendarPickerView view, int position, boolean smoothScroll) {
        this.view = view;
        this.position = position;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void run() {
        if (smoothScroll) {
            view.smoothScrollToPosition(position);
        } else {
            view.setSelection(position);
        }
    }
}
