/*
 * Builds and shows a custom toast from an inflated layout. show() reads the style resource's
 * attributes by fixed index through AppUtils.styleableAttrs, then styles the background shape, the
 * message text and typeface, and optional start and end icons with direction-aware padding. Last,
 * it creates the Toast with the resulting gravity and duration. When styleRes is 0 no attributes
 * are read, and the public fields, which a caller may set before show(), are applied as they
 * stand. The attribute array is recycled near the end, so every attribute read must stay above
 * that point.
 */
package app.ui.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppUtils;
import androidx.core.content.res.ResourcesCompat;

import com.lordalia.app.health.checkapp.R;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public class StyledToast extends LinearLayout {

    public LinearLayout container;
    public TextView messageView;
    public String message;
    public int duration, styleRes, backgroundColor, startIconRes, endIconRes, textColor, cornerRadius, fontRes,
            gravity = Gravity.BOTTOM, strokeColor, strokeWidth;
    public boolean bold, fullAlpha;
    public Toast toast;
    public TypedArray styledAttributes;
    public float textSize;
    public boolean textSizeSet = false;

    public StyledToast(Context context, String message, int duration, int styleRes) {
        super(context);
        this.message = message;
        this.duration = duration;
        this.styleRes = styleRes;
    }

    public void show() {
        View ll = View.inflate(getContext(), R.layout.styleable_layout, null);
        container = (LinearLayout) ll.getRootView();
        messageView = ll.findViewById(R.id.textview);

        // Attributes are obtained only for a positive style resource, and every later read of
        // styledAttributes depends on this.
        if( styleRes > 0 ) {
            styledAttributes = getContext().obtainStyledAttributes(styleRes, AppUtils.styleableAttrs);
        }

        // parse attributes
        if(styleRes != 0) {
            int defaultBackgroundColor = getContext().getColor(R.color.default_background_color);
            int defaultCornerRadius = (int) getResources().getDimension(R.dimen.default_corner_radius);

            fullAlpha = styledAttributes.getBoolean(7, false);
            backgroundColor = styledAttributes.getColor(0, defaultBackgroundColor);
            cornerRadius = (int) styledAttributes.getDimension(6, defaultCornerRadius);
            duration = styledAttributes.getInt(5, 0);
            // 80 is Gravity.BOTTOM. The attribute values 1 and 2 are mapped below to
            // Gravity.CENTER (17) and Gravity.TOP (48), and any other value passes through
            // unchanged.
            gravity = styledAttributes.getInt(2, 80);

            // center
            if (gravity == 1) {
                gravity = 17;
            }
            // top
            else if (gravity == 2) {
                gravity = 48;
            }

            // A stroke is taken only when both color and width are present, so a width without a
            // color never draws a stroke.
            if (styledAttributes.hasValue(8) && styledAttributes.hasValue(9)) {
                strokeWidth = (int) styledAttributes.getDimension(9, 0);
                strokeColor = styledAttributes.getColor(8, 0);
            }
        }

        // mutate() gives this toast its own copy of the background, so alpha, stroke and color
        // changes don't reach other users of the same drawable.
        GradientDrawable shape = (GradientDrawable) container.getBackground().mutate();
        // The default alpha is set first so that fullAlpha, applied after the color, can override
        // it.
        shape.setAlpha(getResources().getInteger(R.integer.defaultBackgroundAlpha));

        if(strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }

        // A radius of 0, the field default when no style is read, still applies and gives square
        // corners.
        if(cornerRadius > -1) {
            shape.setCornerRadius(cornerRadius);
        }

        if(backgroundColor != 0) {
            shape.setColor(backgroundColor);
        }

        if(fullAlpha) {
            shape.setAlpha(getResources().getInteger(R.integer.fullBackgroundAlpha));
        }

        container.setBackground(shape);

        // parse style attributes
        if(styleRes != 0) {
            textColor = styledAttributes.getColor(11, messageView.getCurrentTextColor());
            bold = styledAttributes.getBoolean(10, false);
            textSize = styledAttributes.getDimension(12, 0);
            fontRes = styledAttributes.getResourceId(1, 0);
            // A size read from the style is already in pixels, which textSizeSet records. A
            // textSize set directly on the field without this flag is treated as sp when applied.
            textSizeSet = textSize > 0;
        }

        messageView.setText(message);

        if(textColor != 0) {
            messageView.setTextColor(textColor);
        }

        if(textSize > 0) {
            int unit = textSizeSet ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP;
            messageView.setTextSize(unit, textSize);
        }

        // apply the custom font if one is set, bold when requested
        // 0 - NORMAL, 1 - BOLD, 2 - ITALIC, 3 - use style
        if(fontRes > 0) {
            // With a font resource, bold is applied through the typeface style here. Without one,
            // the next block makes the current typeface bold instead, so the two never both run.
            messageView.setTypeface(ResourcesCompat.getFont(getContext(), fontRes), bold ? Typeface.BOLD : Typeface.NORMAL);
        }

        if(bold && fontRes == 0) {
            messageView.setTypeface(messageView.getTypeface(), Typeface.BOLD);
        }

        // icons
        if(styleRes != 0) {
            startIconRes = styledAttributes.getResourceId(4, 0);
            endIconRes = styledAttributes.getResourceId(3, 0);
        }

        int verticalPadding = (int) getResources().getDimension(R.dimen.toast_vertical_padding);
        int horizontalPaddingIconSide = (int) getResources().getDimension(R.dimen.toast_horizontal_padding_icon_side);
        int horizontalPaddingEmptySide = (int) getResources().getDimension(R.dimen.toast_horizontal_padding_empty_side);
        int iconSize = (int) getResources().getDimension(R.dimen.icon_size);

        // With only a start icon, the icon side gets the icon padding. In right-to-left locales
        // the start is on the right, so the left and right paddings swap.
        if (startIconRes != 0) {
            Drawable startIcon = getContext().getDrawable(startIconRes);

            if (startIcon != null) {
                startIcon.setBounds(0, 0, iconSize, iconSize);
                messageView.setCompoundDrawablesRelative(startIcon, null, null, null);

                boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

                if (isRtl) {
                    container.setPadding(horizontalPaddingEmptySide, verticalPadding, horizontalPaddingIconSide, verticalPadding);
                } else {
                    container.setPadding(horizontalPaddingIconSide, verticalPadding, horizontalPaddingEmptySide, verticalPadding);
                }
            }
        }

        if (endIconRes != 0) {
            Drawable endIcon = getContext().getDrawable(endIconRes);

            if (endIcon != null) {
                endIcon.setBounds(0, 0, iconSize, iconSize);
                // This call clears any start icon set above, which is why the combined case below
                // sets both icons again.
                messageView.setCompoundDrawablesRelative(null, null, endIcon, null);

                boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

                if (isRtl) {
                    container.setPadding(horizontalPaddingIconSide, verticalPadding, horizontalPaddingEmptySide, verticalPadding);
                } else {
                    container.setPadding(horizontalPaddingEmptySide, verticalPadding, horizontalPaddingIconSide, verticalPadding);
                }
            }
        }

        // With both icons, both drawables are reloaded and placed left and right with equal
        // icon-side padding, replacing the one-icon results above.
        if (startIconRes != 0 && endIconRes != 0) {
            Drawable startIcon = getContext().getDrawable(startIconRes);
            Drawable endIcon = getContext().getDrawable(endIconRes);

            if (startIcon != null && endIcon != null) {
                startIcon.setBounds(0, 0, iconSize, iconSize);
                endIcon.setBounds(0, 0, iconSize, iconSize);
                messageView.setCompoundDrawables(startIcon, null, endIcon, null);
                container.setPadding(horizontalPaddingIconSide, verticalPadding, horizontalPaddingIconSide, verticalPadding);
            }
        }

        if(styledAttributes != null) {
            // Recycled once all attributes are read, so styledAttributes must not be read after
            // this.
            styledAttributes.recycle();
        }

        toast = new Toast(getContext());
        // A centered toast gets no vertical offset; any other gravity keeps the Toast's default y
        // offset.
        toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : toast.getYOffset());
        // A duration of 1 gives LENGTH_LONG, and 0 or any other value gives LENGTH_SHORT. For
        // example, a style duration of 5 shows a short toast.
        toast.setDuration((duration == 1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(container);
        toast.show();
    }
}
