package com.github.mikephil.charting.charts;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart's chart base (Chart and BarLineChartBase), which is not served here. A plain view that keeps
 * the data, axes, legend, description, marker and settings the app gives it, so that what a chart holds can be read back.
 * It draws nothing but its background: the library's renderer is not rebuilt.
 */
public class BarLineChartBase extends View {
    /** Animates the drawing phase; its listener redraws the chart (the library's mAnimator). */
    public final f4.a_2 u = new f4.a_2(animation -> postInvalidate());
    public j4.h_2 data;
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis();
    public final YAxis axisRight = new YAxis();
    public final Legend legend = new Legend();
    public i4.c_2 description = new i4.c_2();
    public i4.h_2 marker;
    public boolean drawMarkers = true;
    public String noDataText = "No chart data available.";
    /**
     * Starts at 0 here, while the library's no-data text has an orange-yellow default colour.
     */
    public int noDataTextColor;
    public boolean touchEnabled = true;
    public boolean dragEnabled = true;
    public boolean scaleEnabled = true;
    public boolean pinchZoom;
    public boolean drawGridBackground;
    /**
     * Starts at 0 here, while the library's grid background defaults to a light grey.
     */
    public int gridBackgroundColor;
    /** Offsets of the drawing area inside the view: left, top, right, bottom. */
    public final float[] viewPortOffsets = new float[4];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(j4.h_2 data) {
        // Only stored here: no axis ranges or offsets are worked out from the data, as the
        // library's notifyDataSetChanged does.
        this.data = data;
        invalidate();
    }

    public j4.h_2 getData() {
        return data;
    }

    /** Clears the chart: drops its data (the library's clear()). */
    public void f() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public i4.c_2 getDescription() {
        return description;
    }

    public void setDescription(i4.c_2 description) {
        this.description = description;
    }

    public void setMarker(i4.h_2 marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setNoDataTextColor(int noDataTextColor) {
        this.noDataTextColor = noDataTextColor;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {
        this.gridBackgroundColor = gridBackgroundColor;
    }

    /** Sets the offsets of the drawing area (the library's setViewPortOffsets). */
    public void s(float left, float top, float right, float bottom) {
        // Only stored here, while the library also applies them to its viewport and stops working
        // the offsets out itself.
        viewPortOffsets[0] = left;
        viewPortOffsets[1] = top;
        viewPortOffsets[2] = right;
        viewPortOffsets[3] = bottom;
        invalidate();
    }

    /** Animates both phases at once, linearly; the longer animation redraws the chart. */
    public void animateXY(int durationX, int durationY) {
        ObjectAnimator animatorX = u.a(durationX, f4.b_2.a);
        ObjectAnimator animatorY = u.b(durationY, f4.b_2.a);
        (durationX > durationY ? animatorX : animatorY).addUpdateListener(u.a);
        animatorX.start();
        animatorY.start();
    }
}
