/*
 * Behaviour is fixed by which constructor built the command. The four-argument form sets variant
 * 1, leaves the channel settings untouched, decodes with parseReadingE and turns setUnit into a
 * power-off. The six-argument form sets variant 0, decodes with parseReadingA and sends a normal
 * unit frame.
 */
package app.meter.command;

import app.bluetooth3.BluetoothCommandChannel;
import app.device.MeterProtocol;

import response.MeterResponse;

import model.UserType;

public class ReadRecordCommand extends MeterCommand {
    public final int variant;

    public ReadRecordCommand(BluetoothCommandChannel link, int protocol) {
        super(link, protocol);
        this.variant = 1;
    }

    public ReadRecordCommand(BluetoothCommandChannel link, int protocol, int sleepInterval, int packetSize, int timeoutMillis, int retryCount) {
        super(link, protocol, sleepInterval, packetSize, timeoutMillis, retryCount);
        this.variant = 0;
    }

    @Override
    public MeterResponse readMeasurement(int index, UserType user) {
        // The default label comes first, but Java still routes 0 to case 0. Any other variant,
        // including 1, takes the default.
        switch (variant) {
            default:
                checkUser(user);
                int[] from51 = MeterProtocol.buildPrimaryRequest(index, user);
                int[] resp51 = link.readResponse(from51);
                int[] from52 = MeterProtocol.buildSecondaryRequest(index, user);
                int[] resp52 = link.readResponse(from52);
                return MeterProtocol.parseReadingE(user, resp51, resp52);
            case 0:
                checkUser(user);
                int[] from31 = MeterProtocol.buildPrimaryRequest(index, user);
                int[] resp31 = link.readResponse(from31);
                int[] from32 = MeterProtocol.buildSecondaryRequest(index, user);
                int[] resp32 = link.readResponse(from32);
                return MeterProtocol.parseReadingA(user, resp31, resp32, false);
        }
    }

    @Override
    public void setUnit(int unit) {
        // Only variant 1 is special here: it writes the power-off command, and every other value
        // sends the unit frame as the base class does.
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
