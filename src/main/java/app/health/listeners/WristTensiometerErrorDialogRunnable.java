package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

public final class WristTensiometerErrorDialogRunnable implements Runnable {
    public final int mode;
    public final WristTensiometerProgrammedMeasurementsActivity activity;

    public WristTensiometerErrorDialogRunnable(WristTensiometerProgrammedMeasurementsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Mode 0 shows the rejected-communication alert and every other mode the not-available alert.
     * Both have only an OK button, each with its own shared listener.
     */
    @Override
    public final void run() {
        androidx.appcompat.app.b_2 dialog;

        switch (mode) {
            case 0:
                WristTensiometerProgrammedMeasurementsActivity localActivity = activity;
                int defaultValue = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                androidx.appcompat.app.b_2.a_2 alert = new androidx.appcompat.app.b_2.a_2(localActivity);
                alert.e(R.string.ttl_act_bpwt_ble_tensiometer_rejected_comm);
                alert.b(R.string.msg_act_bpwt_ble_tensiometer_rejected_comm);

                CloseDialogClickListener listener = CloseDialogClickListener.PROGRAMMED_CLOSE_DIALOG;
                alert.d(R.string.lbl_ok, listener);
                dialog = alert.a();
                dialog.show();

                break;

            default:
                WristTensiometerProgrammedMeasurementsActivity localActivity2 = activity;
                int idx = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                alert = new androidx.appcompat.app.b_2.a_2(localActivity2);
                alert.e(R.string.ttl_act_bpwt_ble_tensiometer_not_available);
                alert.b(R.string.msg_act_bpwt_ble_tensiometer_not_available);
                alert.d(R.string.lbl_ok, ActivityDialogClickListener.PROGRAMMED_CLICK);
                dialog = alert.a();
                dialog.show();
                break;
        }
    }
}
