/*
 * List adapter for scan results. addDevice merges repeat sightings by address, and getView shows
 * each entry in the platform's two-line row. addDevice does not notify the list, so rows change on
 * screen only after notifyDataSetChanged is called.
 */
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
 * The devices a scan screen has found, one row each: the name, and the address with the signal
 * strength.
 */
public class DeviceListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final List<BleDeviceEntry> items = new ArrayList<>();

    public DeviceListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A scan reports a device once per advertisement: a device already listed (same address) only
     * takes the new entry's signal strength.
     */
    public void addDevice(BleDeviceEntry entry) {
        // Entries with a null address never match, so each such sighting is added as a new row.
        for (BleDeviceEntry item : items) {
            if (item.address != null && item.address.equals(entry.address)) {
                item.rssi = entry.rssi;
                return;
            }
        }
        // New devices are added at the end, so rows keep the order in which they were found.
        items.add(entry);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BleDeviceEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; every row comes from the same two-line
        // layout.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // The second line puts two spaces between address and strength; an rssi of -60 gives
        // "<address>  -60 dBm".
        BleDeviceEntry entry = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.address + "  " + entry.rssi + " dBm");
        return view;
    }
}
