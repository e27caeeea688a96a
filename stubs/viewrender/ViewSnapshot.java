package viewrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the view-to-PDF library's page renderer: a layout inflated once, filled by the
 * subclass in bindView, and the bitmap the generator draws it into.
 */
public abstract class ViewSnapshot {
    public Context context;
    public View view;
    public Bitmap bitmap;

    public ViewSnapshot(Context context, int layoutResId) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    /** Fills the inflated layout before it is measured and drawn. */
    public abstract void bindView(View view);
}
