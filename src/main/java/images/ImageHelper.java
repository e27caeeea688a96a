/*
 * Looks up a drawable through the owner view's Resources, resolving themed attributes with the
 * given theme, and sets it on the target view.
 */
package images;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

/**
 * Sets drawables on image views from the resources of the view that holds them.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /** Shows drawable resId (for theme, or none) in target. */
    public static void setDrawable(View owner, int resId, Resources.Theme theme, ImageView target) {
        // ResourcesCompat throws Resources.NotFoundException when resId names no drawable.
        target.setImageDrawable(ResourcesCompat.getDrawable(owner.getResources(), resId, theme));
    }
}
