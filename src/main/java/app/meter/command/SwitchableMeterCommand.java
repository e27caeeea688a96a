/*
 * Decoding and unit handling depend on the variant passed in. Variant 0 checks the user and
 * decodes with parseReadingB, and any other variant decodes with parseReadingE. Variant 1 turns
 * setUnit into a power-off command, while every other value sends the normal unit frame.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;

import response.MeterResponse;

import model.UserType;

public class SwitchableMeterCommand extends MeterCommand {
    public final int variant;

    public SwitchableMeterCommand(BluetoothCommandChannel link, int protocol,
                                  int sleepInterval, int packetSize, int timeoutMillis,
                                  int retryCount, int variant) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
        this.variant = variant;
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) {
        // Java matches case 0 even though default is written first.
        switch (variant) {
            default:
                // This branch makes no user check, so any UserType is sent to the meter as given.
                int[] from61 = MeterProtocol.buildPrimaryRequest(index, user);
                int[] resp61 = link.readResponse(from61);
                int[] from62 = MeterProtocol.buildSecondaryRequest(index, user);
                int[] resp62 = link.readResponse(from62);
                return MeterProtocol.parseReadingE(user, resp61, resp62);
            case 0:
                checkUser(user);
                int[] from71 = MeterProtocol.buildPrimaryRequest(index, user);
                int[] resp71 = link.readResponse(from71);
                int[] from72 = MeterProtocol.buildSecondaryRequest(index, user);
                int[] resp72 = link.readResponse(from72);
                return MeterProtocol.parseReadingB(user, resp71, resp72, false);
        }
    }

    @Override
    public void setUnit(int unit) {
        // So variant 0 reads with parseReadingB and sends unit frames, while variant 1 reads with
        // parseReadingE and powers off instead.
        switch (variant) {
            default: {
                int[] outFrame = {0x51, 0x50, unit, 0, 0, 0, 0xA3};
                link.writeCommand(MeterProtocol.buildFrame(outFrame));
                return;
            }
            case 1: {
                int[] offCmd = MeterProtocol.buildPowerOffCommand();
                link.writeCommand(offCmd);
                return;
            }
        }
    }
}
