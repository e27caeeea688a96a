/*
 * Wraps the activity's static notifySecondMeasurementRequested call in a Runnable so it can be
 * posted or scheduled; when run, it passes the stored activity to that call.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

public class IxdadexTensiometerStartTask
        implements Runnable
{
    public final BloodPressureIxdadexTensiometerActivity activity;

    public IxdadexTensiometerStartTask(final BloodPressureIxdadexTensiometerActivity activityValue)
    {
        activity = activityValue;
    }

    @Override
    public void run()
    {
        BloodPressureIxdadexTensiometerActivity.notifySecondMeasurementRequested(activity);
    }
}
