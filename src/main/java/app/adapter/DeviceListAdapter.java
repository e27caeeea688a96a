package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.BleDeviceEntry;

/**
 * Rows of the devices a scan screen has found, one per address: name, then address and signal.
 */
public class DeviceListAdapter extends BaseAdapter {
    public final Context context;
    public final List<BleDeviceEntry> devices = new ArrayList<>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A device seen again replaces its row (its signal changes); a new one is added at the end.
     */
    public void addDevice(BleDeviceEntry entry) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).address != null && devices.get(i).address.equals(entry.address)) {
                devices.set(i, entry);
                return;
            }
        }
        devices.add(entry);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BleDeviceEntry getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        BleDeviceEntry entry = devices.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(entry.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(entry.address + "  " + entry.rssi + " dBm");
        return row;
    }
}
