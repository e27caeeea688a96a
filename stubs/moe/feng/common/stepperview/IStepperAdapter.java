package moe.feng.common.stepperview;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for MaterialStepperView's IStepperAdapter (not served here): the steps a VerticalStepperView shows.
 */
public interface IStepperAdapter {
    int size();

    CharSequence getTitle(int index);

    CharSequence getSummary(int index);

    View onCreateCustomView(int index, Context context, VerticalStepperItemView parent);

    void onShow(int index);

    void onHide(int index);
}
