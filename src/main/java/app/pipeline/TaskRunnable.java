/*
 * Runs one of eleven small UI or state tasks chosen by kind. Each branch casts target to the type
 * it needs, so the caller must pair kind and target. The tasks cover setting pipeline state,
 * stopping a sink, loading shimmers, Bluetooth connection icons and handler messages, list
 * visibility and observing chat messages. Kind 10 and any value outside 0 to 9 reach the report
 * list branch.
 */
package app.pipeline;

import android.view.View;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity.TensiometerConnectionListener;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;

import app.health.listeners.CallbackAdapter;
import logging.Logger2;
import app.survey.ReportFragment;

public final class TaskRunnable implements Runnable
{
    /**
     * Any value outside 0 to 9 takes the default report branch.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                ((BasePipeline) this.target).state = 2;
                return;
            }
            case 1:
            {
                BaseSink self = (BaseSink) target;
                self.stopSink();
                return;
            }
            case 2:
            {
                final BloodOxygenPercentageBiolightActivity bo = (BloodOxygenPercentageBiolightActivity) target;
                bo.shimmerContainer.setVisibility(View.VISIBLE);
                // The container is made visible before its shimmer starts, so the animation is
                // shown.
                bo.shimmerContainer.startShimmer();
                bo.shimmerContainer.animate();
                return;
            }
            case 3:
            {
                final BloodPressureBleTensiometerActivity that = (BloodPressureBleTensiometerActivity) target;
                that.startButton.setEnabled(true);
                return;
            }
            case 4:
                BloodPressureTensiometerActivity searching = (BloodPressureTensiometerActivity) target;
                searching.connStateIcon.setImageResource(R.drawable.bluetooth_searching);
                return;
            case 5:
                TensiometerConnectionListener self = (TensiometerConnectionListener) target;
                final BloodPressureTensiometerActivity that = self.activity;
                // When no device object is present, message 9 is sent to the communication handler
                // instead. With a device present, the icon is switched to connected first and
                // message 5 follows.
                if (that.tensiometerDevice == null)
                {
                    Logger2.log("Taidoc tensiometer object is null. Sending Meter Not Supported message to Taidoc Tensiometer Communication handler.");
                    that.communicationHandler.sendEmptyMessage(9);
                }
                else
                {
                    that.connStateIcon.setImageResource(R.drawable.bluetooth_connected);
                    that.communicationHandler.sendEmptyMessage(5);
                }
                return;
            case 6:
                BloodPressureWristTensiometerActivity visit = (BloodPressureWristTensiometerActivity) target;
                visit.setConnectionIcon(R.drawable.bluetooth_disconnected);
                visit.resetConnectionView();
                return;
            case 7:
                final ElectrocardiographyActivity ecgActivity = (ElectrocardiographyActivity) this.target;
                ecgActivity.loadingShimmer.stopShimmer();
                // INVISIBLE keeps the shimmer's layout space, unlike the GONE used by the report
                // branch.
                ecgActivity.loadingShimmer.setVisibility(View.INVISIBLE);
                return;
            case 8:
            {
                final EpilepsySurveysActivity locate = (EpilepsySurveysActivity) this.target;
                locate.surveysList.setVisibility(View.VISIBLE);
                return;
            }
            case 9:
            {
                final ChatMessageFragment fragment = (ChatMessageFragment) this.target;
                // The fragment is passed as the owner of this observation, and each update goes to
                // a CallbackAdapter of kind 9.
                fragment.viewModel.messages.observe(fragment, new CallbackAdapter(fragment, 9));
                return;
            }
            default:
            {
                final ReportFragment next = (ReportFragment) this.target;
                // The shimmer is stopped and set to GONE, which frees its space, before the report
                // list is shown.
                next.loadingShimmer.stopShimmer();
                next.loadingShimmer.setVisibility(View.GONE);
                next.reportList.setVisibility(View.VISIBLE);
            }
        }
    }
}
