/*
 * Shows the bracelet configuration screen: a connect button, the last stored bracelet MAC address,
 * and cards that open related screens. It registers an anonymous listener on the shared
 * ZhBraceletService taken from BraceletServiceHolder. The connect and disconnect callbacks become
 * messages 17 and 18, and BraceletHandler acts on them by updating the button and showing a toast
 * on its own thread. The button is matched to the service's connected flag on resume. A successful
 * scan result (request code 1) marks MainActivity as having a pending connection.
 */
package app.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import listener.BraceletConnectionListener;
import bluetooth.BluetoothSupport;
import app.health.listeners.ActionClickListener;
import app.health.listeners.NavigationClickListener3;
import app.health.listeners.NavigationClickListener4;
import app.health.listeners.ViewClickListener2;
import app.pipeline.ActivityUiTask;
import app.pipeline.MessageUpdateRunnable;
import bracelet.BraceletServiceHolder;

import java.lang.ref.WeakReference;

public class BraceletFragment extends Fragment {

    /** Request code of the screens this fragment starts without a result (the scan uses 1). */
    public static final int NO_REQUEST = 0;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment.
     */
    public BraceletHandler handler = new BraceletHandler(this);

    public Button connectButton;

    public TextView macAddressView;

    public static class BraceletHandler extends Handler {

        /**
         * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
         * alive.
         */
        public final WeakReference<BraceletFragment> fragmentRef;

        private BraceletHandler(BraceletFragment frag) {
            fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is null once the fragment has been collected, and every case then does nothing.
            BraceletFragment frag = fragmentRef.get();
            switch (msg.what) {
                // bracelet connected
                case 17:
                    if (frag != null) {
                        // Passing false disables the button and gives it the connected label,
                        // since there is nothing left to connect.
                        frag.setConnectedState(false);
                        Toast.makeText(frag.getContext(), R.string.msg_bracelet_connected, Toast.LENGTH_LONG).show();
                    }
                    break;
                // bracelet disconnected
                case 18:
                    if (frag != null) {
                        // Re-enables the button with the connect label so the user can connect
                        // again.
                        frag.setConnectedState(true);
                        Toast.makeText(frag.getContext(), R.string.msg_bracelet_disconnected, Toast.LENGTH_LONG).show();
                    }
                    break;
                // connection attempt failed
                case 19:
                    if (frag != null) {
                        // On a failed attempt the UI is refreshed first, then the button is
                        // re-enabled for another try.
                        frag.refreshUi();
                        frag.setConnectedState(true);
                        Toast.makeText(frag.getContext(), R.string.msg_bracelet_connect_failed, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * This exact instance is added to the service in onCreateView and removed in onDestroyView, so
     * it must not be replaced in between.
     */
    public BraceletConnectionListener connectionListener = new BraceletConnectionListener() {
        @Override
        public void onConnected() {
            // Only posts a message; all view changes happen in handleMessage on the handler's
            // thread.
            Message msg = new Message();
            msg.what = 17;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected() {
            Message msg = new Message();
            msg.what = 18;
            handler.sendMessage(msg);
        }
    };

    public ZhBraceletService braceletService;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the bracelet scan; an OK result flags the activity's pending
        // connection and runs its task on the UI thread.
        if ((requestCode == 1)&&
        (resultCode == Activity.RESULT_OK)) {

            ((MainActivity) getActivity()).connectionPending = true;
            getActivity().runOnUiThread(new ActivityUiTask(getActivity(), 4));

        } else if ((requestCode == 1)&&
        (resultCode == Activity.RESULT_CANCELED)) {

            // A canceled scan shows the reply string the scan screen put in the intent, or a
            // default cancel message when the result has no intent or no such extra.
            String reply = data != null && data.hasExtra(
                    "com.lordalia.app.health.checkapp.activity.ScanBraceletActivity.REPLY") ? data.getStringExtra(
                            "com.lordalia.app.health.checkapp.activity.ScanBraceletActivity.REPLY"
            ) : getString(R.string.msg_act_main_connection_canceled);
            Toast.makeText(getContext(), reply, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_configuration,
                container, false);
        connectButton = rootView.findViewById(R.id.button_connect_bracelet);

        CardView userSettings = rootView.findViewById(R.id.card_view_user_settings);

        CardView braceletSettings = rootView.findViewById(R.id.card_view_bracelet_settings);

        CardView findBracelet = rootView.findViewById(R.id.card_view_find_bracelet);

        macAddressView = rootView.findViewById(R.id.tv_bracelet_mac_address);

        // The service is read once per view. If it is null here, the listener is never added, and
        // the later null checks skip scanning and state updates.
        braceletService = BraceletServiceHolder.service;
        if (braceletService != null) {
            braceletService.addStateListener(connectionListener);
        }

        connectButton.setOnClickListener(new ActionClickListener(this, 4));
        refreshUi();

        userSettings.setOnClickListener(new NavigationClickListener3(this, 4));

        braceletSettings.setOnClickListener(new ViewClickListener2(this, 4));

        findBracelet.setOnClickListener(new NavigationClickListener4(this, 4));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without Bluetooth support, no scan is started and the MAC address is not refreshed.
        if (!BluetoothSupport.isSupported(getContext())) {
            return;
        }

        // Scans only when not already connected; the address is shown whether or not a scan
        // starts.
        if (braceletService != null && !braceletService.connected) {
            braceletService.startScan();
        }

        showBraceletAddress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (braceletService != null) {
            // Removes the same instance that onCreateView added, so a destroyed view gets no more
            // callbacks.
            braceletService.removeStateListener(connectionListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without Bluetooth support the button is left enabled with the connect label and the UI
        // is refreshed; the MAC address is not shown.
        if (!BluetoothSupport.isSupported(getContext())) {
            setConnectedState(true);
            refreshUi();
            return;
        }
        showBraceletAddress();
        if (braceletService != null) {
            // The button mirrors the service's connected flag: disabled while connected, enabled
            // otherwise. With no service it is left as it was.
            if (braceletService.connected) {
                setConnectedState(false);
            } else {
                setConnectedState(true);
            }
        }
    }

    /**
     * true means not connected, so the button can be tapped and reads connect; false shows the
     * connected label and blocks taps.
     */
    public final void setConnectedState(boolean enabled) {
        connectButton.setEnabled(enabled);
        if (enabled) {
            connectButton.setText(R.string.btn_connect_bracelet);
        } else {
            connectButton.setText(R.string.btn_bracelet_connected);
        }
    }

    public final void refreshUi() {
        // Posts the refresh to the activity's UI thread, so the fragment must be attached when
        // this is called.
        getActivity().runOnUiThread(new MessageUpdateRunnable(this, 10));
    }

    public final void showBraceletAddress() {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Falls back to a fixed placeholder text when no address was ever saved under
        // pref_connectedBraceletMAC.
        String lastAddress = preferences.getString("pref_connectedBraceletMAC", "No disponible");
        macAddressView.setText(getString(R.string.lbl_bracelet_mac_address, lastAddress));
        macAddressView.setVisibility(View.VISIBLE);
    }
}
