/*
 * Extends ScrollView so that each scroll change sets the enabled state of two agree buttons on the
 * LegalInformationActivity stored as scrollViewListener. Reaching the bottom enables both buttons,
 * and the top and horizontal edge checks also set agreeDataButton.
 */
package com.lordalia.app.health.checkapp.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;

import scroll.ScrollViewListener;

public class BorderReachedNotifyingScrollView extends ScrollView {

    public BorderReachedNotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is cast to LegalInformationActivity in onScrollChanged, so any other
     * ScrollViewListener set here throws ClassCastException on the first scroll.
     */
    public ScrollViewListener scrollViewListener;
    /**
     * Calls super first so the base ScrollView keeps its own handling, then tests the edges;
     * nothing happens until setScrollViewListener has stored a listener.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            if(! canScrollVertically(-1)){
                ((LegalInformationActivity)scrollViewListener).agreeDataButton.setEnabled(false);
            }
            // canScrollVertically(1) is false at the bottom, or when the content fits without
            // scrolling, which is the only case that enables agreeTacsButton; no branch here
            // disables it again.
            if (!canScrollVertically(1)) {
                ((LegalInformationActivity)scrollViewListener).agreeTacsButton.setEnabled(true);
                ((LegalInformationActivity)scrollViewListener).agreeDataButton.setEnabled(true);
            }
            // These horizontal checks run after the vertical ones, so what they set on
            // agreeDataButton is the value left when the call returns.
            if (!canScrollHorizontally(-1)) {
                ((LegalInformationActivity)scrollViewListener).agreeDataButton.setEnabled(false);
            }
            if (!canScrollHorizontally(1)) {
                ((LegalInformationActivity)scrollViewListener).agreeDataButton.setEnabled(true);
            }
        }
    }
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
