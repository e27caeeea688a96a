/*
 * Holds the oximeter's receive state as public mutable fields with no behaviour of its own, so the
 * code that reads the device fills, reads and resets them. The two sample lists are final: they
 * are emptied and refilled, never replaced.
 */
package biolight;

import java.util.ArrayList;
import java.util.List;

/**
 * What has arrived from a Biolight BLT_M70C oximeter: the hex text of the frame being gathered
 * (two digits a byte), the samples taken from finished frames, and the battery and firmware
 * versions of the last 0x43 frame.
 */
public class BiolightDataBuffer {
    /** Told of the buffer's frames; the screen's callback asks for nothing yet. */
    public interface Callback {
    }

    public String receivedData;
    public int packetCounter;
    // True until the first 0x41 header arrives; before it the buffer holds no finished frame.
    public boolean firstPacket = true;
    public final List<Integer> plethValues = new ArrayList<>();
    public final List<Integer> waveValues = new ArrayList<>();
    public String mainVersion;
    public String subVersion;
    public String batteryState;
    public Callback callback;
}
