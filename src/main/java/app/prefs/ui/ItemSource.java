/*
 * Supplies indexed items with title, summary and custom view, and receives per-index show and hide
 * notices.
 */
package app.prefs.ui;

import android.content.Context;
import android.view.View;

public interface ItemSource {
    int size();
    CharSequence getTitle(int index);

    CharSequence getSummary(int index);

    View onCreateCustomView(int index, Context context, StepperContainer parent);

    void onShow(int index);

    void onHide(int index);
}
