package com.github.mikephil.charting.components;

import android.content.Context;

/**
 * Stand-in for MPAndroidChart's MarkerView (not served here), under its full name; see i4.h_2.
 */
public class MarkerView extends i4.h_2 {

    public MarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
