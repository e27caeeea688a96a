/*
 * Builds the measurement screen from a layout, sets each child's starting visibility and text from
 * styled attributes, and keeps references to the children. The constructor has to inflate before
 * the lookups and reads the attributes before recycling them. It also prepares a repeating pulse
 * animation on containerWrap but does not start it. The remaining methods pass text, colour,
 * visibility and a star rating through to the child views, with setStars filling from one to five
 * stars according to a score.
 */
package ai.dordevik.anuracream.ui.views;


import ai.dordevik.anurasdk.render.opengl.GLSurfaceViewTracker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import images.ImageHelper;

import com.lordalia.app.health.checkapp.R;

import tracker.BaseTrackerView;

public class MeasurementView extends RelativeLayout {
    public GLSurfaceViewTracker trackerImageView;
    public ImageView anuraIconIv;
    public TextView whiteLabelTv;
    public RelativeLayout contentWrap;
    public LinearLayout calibratingLayout;
    public ImageView starRed;
    public ImageView starGreen;
    public ImageView starStd;
    public ImageView starEntro;
    public ImageView starOver;
    public RelativeLayout containerWrap;
    public TextView countdownTv;
    public TextView heartRateTv;
    public TextView promptTv;
    public ObjectAnimator pulseAnimator;
    public BaseTrackerView tracker;
    public boolean showing = false;

    public MeasurementView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The numeric indices are positions in R.styleable.MeasurementView and must stay in step
        // with it. Icon, prompt and countdown default to shown; the rest default to hidden.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.MeasurementView, 0, 0);
        boolean canShowIcon = ta.getBoolean(3, true);
        boolean canShowWhiteLabel = ta.getBoolean(8, false);
        // String attributes that are not set come back as null.
        String textViewWhiteLabel = ta.getString(9);
        boolean canShowCalibrating = ta.getBoolean(7, false);
        boolean canShowContentWrap = ta.getBoolean(5, false);
        String textViewHeartRate = ta.getString(1);
        boolean canShowPrompt = ta.getBoolean(6, true);
        String textViewPrompt = ta.getString(2);
        boolean canShowCountdown = ta.getBoolean(4, true);
        String textCountdown = ta.getString(0);

        // The TypedArray must not be read after recycle, so every value is copied out before this
        // call.
        ta.recycle();

        // Inflation must come before findViewById, and the layout must contain every view looked up
        // below.
        inflate(context, R.layout.measurement_view, this);
        trackerImageView = findViewById(R.id.measurement_opengl_view);
        // The view with this id must be a BaseTrackerView or a subclass, or the assignment fails
        // at runtime.
        tracker = findViewById(R.id.measurement_ui_view);
        anuraIconIv = findViewById(R.id.iv_nura_icon);
        whiteLabelTv = findViewById(R.id.tv_whitelabel);
        contentWrap = findViewById(R.id.wrap_content);
        calibratingLayout = findViewById(R.id.ll_calibrating);
        starRed = findViewById(R.id.tv_red);
        starGreen = findViewById(R.id.tv_green);
        starStd = findViewById(R.id.im_std);
        starEntro = findViewById(R.id.im_entro);
        starOver = findViewById(R.id.im_over);
        containerWrap = findViewById(R.id.wrap_container);
        countdownTv = findViewById(R.id.countdown);
        heartRateTv = findViewById(R.id.tv_heartrate);
        promptTv = findViewById(R.id.measurement_prompt);

        // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift when
        // views are toggled.
        anuraIconIv.setVisibility(canShowIcon ? View.VISIBLE : View.INVISIBLE);
        whiteLabelTv.setVisibility(canShowWhiteLabel ? View.VISIBLE : View.INVISIBLE);
        calibratingLayout.setVisibility(canShowCalibrating ? View.VISIBLE : View.INVISIBLE);
        containerWrap.setVisibility(canShowContentWrap ? View.VISIBLE : View.INVISIBLE);
        countdownTv.setVisibility(canShowCountdown ? View.VISIBLE : View.INVISIBLE);
        promptTv.setVisibility(canShowPrompt ? View.VISIBLE : View.INVISIBLE);

        whiteLabelTv.setText(textViewWhiteLabel);
        heartRateTv.setText(textViewHeartRate);
        promptTv.setText(textViewPrompt);
        countdownTv.setText(textCountdown);

        PropertyValuesHolder pulseX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pulseY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        // Each direction takes 300 ms; REVERSE with INFINITE repeats gives a grow-and-shrink loop
        // of 600 ms per cycle that runs until cancelled.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(containerWrap, pulseX, pulseY).setDuration(300);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);

        promptTv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        countdownTv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public void setMeasuringVisible(boolean measuring) {
        // Only the container and the heart-rate text are toggled; prompt and countdown keep their
        // state.
        containerWrap.setVisibility(measuring ? View.VISIBLE : View.INVISIBLE);
        heartRateTv.setVisibility(measuring ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getAnuraIconIv() {
        return anuraIconIv;
    }

    public BaseTrackerView getTracker() {
        return tracker;
    }

    public GLSurfaceViewTracker getTrackerImageView() {
        return trackerImageView;
    }

    public void setCountdown(String value) {
        countdownTv.setText(value);
    }

    public void setHeartRate(String value) {
        heartRateTv.setText(value);
    }

    public void setPromptMsg(String value) {
        promptTv.setText(value);
    }

    public void setPromptMsgColor(int color) {
        promptTv.setTextColor(color);
    }

    public void setStars(float score) {

        // All five stars are reset to outlines first, so a lower score clears stars left filled by
        // an earlier call.
        ImageHelper.setDrawable(this, R.drawable.ic_star_border_black_24dp, null, starRed);
        ImageHelper.setDrawable(this, R.drawable.ic_star_border_black_24dp, null, starGreen);
        ImageHelper.setDrawable(this, R.drawable.ic_star_border_black_24dp, null, starOver);
        ImageHelper.setDrawable(this, R.drawable.ic_star_border_black_24dp, null, starEntro);
        ImageHelper.setDrawable(this, R.drawable.ic_star_border_black_24dp, null, starStd);

        // Each range fills one more star, in the order red, green, std, entro, over: 2.5 fills
        // three. A score below 0 or above 5, or NaN, leaves every star as an outline.
        if (score >= 0f && score <= 1f) {
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starRed);
        } else if (score > 1f && score <= 2f) {
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starRed);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starGreen);
        } else if (score > 2f && score <= 3f) {
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starRed);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starGreen);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starStd);
        } else if (score > 3f && score <= 4f) {
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starRed);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starGreen);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starStd);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starEntro);
        } else if (score > 4f && score <= 5f) {
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starRed);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starGreen);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starStd);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starEntro);
            ImageHelper.setDrawable(this, R.drawable.ic_star_green_24dp, null, starOver);
        }
    }

    public void setWhiteLabel(String value) {
        whiteLabelTv.setText(value);
    }
}
