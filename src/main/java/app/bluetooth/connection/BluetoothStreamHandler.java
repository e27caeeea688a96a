/*
 * Bridges a serial Bluetooth link to the ECG code. Each received packet goes to dataHandler, and
 * each command is sent as a packet built by PacketDecoder.buildPacket with 2 as its first
 * argument.
 */
package app.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import app.bluetooth4.SerialBluetoothService;
import app.ecg.device.EcgPacketHandler;
import app.helpers.PacketDecoder;
import timber.log.Timber;

import java.io.IOException;
import java.io.OutputStream;

public class BluetoothStreamHandler extends SerialBluetoothService {

    public EcgPacketHandler dataHandler;

    public BluetoothStreamHandler(Handler handler) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = 0;
        this.handler = handler;
    }

    @Override
    public void transfer(byte[] packet, int packetSize, OutputStream os) {
        try {
            // dataHandler must be assigned before data arrives. A null handler or any processing
            // error is caught and logged, so that packet is dropped.
            dataHandler.handlePacket(packet, packetSize);
        } catch (Exception ex) {
            Timber.e(ex, "An error occurred when processing data.");
        }
    }

    @Override
    public boolean handleCommand(int command) {
        try {
            write(PacketDecoder.buildPacket(2, command));
            return true;
        } catch (IOException e) {
            Timber.e(e, "Exception during write");
        }

        return false;
    }

}
