/*
 * Adapts the older BluetoothAdapter.LeScanCallback to the handler. Each raw scan record is parsed
 * with ICScanRecord, and its local name, service list and manufacturer data go with the RSSI to
 * ICBleHandler.onDiscoverPeripheral for filtering and classification.
 */
package cn.galvilio.icdevicemanager.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.galvilio.icdevicemanager.common.ICScanRecord;

import java.util.List;

class ICBleLeScanCallback implements BluetoothAdapter.LeScanCallback {
    public final ICBleHandler handler;
    public ICBleLeScanCallback(ICBleHandler h) {
        handler = h;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        ICScanRecord record = ICScanRecord.parse(scanRecord);
        String manufacturerName = record.localName;
        List<String> uuids = record.services;
        byte[] data = record.manfactureData;
        handler.onDiscoverPeripheral(device, manufacturerName, uuids, rssi, data);
    }
}
