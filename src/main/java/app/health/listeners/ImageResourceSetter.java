/*
 * Runnable that sets the connection-state image on the wrist tensiometer settings screen to the
 * given drawable resource; because it is a Runnable, it can be posted to the UI thread, where view
 * changes must run.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class ImageResourceSetter implements Runnable {
   public final WristTensiometerSettingsActivity activity;
   public final int imageResId;

   public ImageResourceSetter(WristTensiometerSettingsActivity activity, int imageResId) {
      this.activity = activity;
      this.imageResId = imageResId;
   }

   @Override
   public final void run() {
      WristTensiometerSettingsActivity activity = this.activity;
      int imageResId = this.imageResId;
      activity.connectionStateImage.setImageResource(imageResId);
   }
}
