/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.util;

/**
 * Commands of the session protocol. The bytes are chosen here and shared with the device stand-in:
 * a command is its code, its parameters (7 bits each) and a checksum, the sum of the bytes before it
 * in 7 bits. Each request is answered by the reply code 0x70 below it (0x90 count by 0xE0, 0xA0
 * signal header by 0xD0, ...); a record request's parameter is 0 first, 1 next batch of ten,
 * 2 the batch again, 126 done and 127 done and delete.
 */
public final class CommandCodes {
    public static final int SYNC = 0x81;
    public static final int HANDSHAKE = 0x82;
    public static final int COUNT = 0x90;
    public static final int MESSAGES = 0x91;
    public static final int NOTES = 0x92;
    public static final int CHANNEL_INFO = 0x93;
    public static final int CHANNEL_DATA = 0x94;
    public static final int PACKET = 0x95;
    public static final int INDEXES = 0x96;
    public static final int KEEP_ALIVE = 0x9A;
    public static final int REPORT = 0x9B;
    public static final int SIGNAL_INFO = 0xA0;
    public static final int CONTROL = 0xA1;
    public static final int FIRST_SIGNAL = 0xA2;
    public static final int SECOND_SIGNAL = 0xA3;

    private CommandCodes() {
    }

    /** Sum of all bytes but the last (the checksum's own slot), in 7 bits. */
    public static int checksum(byte[] command) {
        int sum = 0;
        for (int i = 0; i < command.length - 1; i++) {
            sum += command[i];
        }
        return sum & 0x7F;
    }

    public static byte[] command(int code, int... parameters) {
        byte[] command = new byte[parameters.length + 2];
        command[0] = (byte) code;
        for (int i = 0; i < parameters.length; i++) {
            command[i + 1] = (byte) (parameters[i] & 0x7F);
        }
        command[command.length - 1] = (byte) checksum(command);
        return command;
    }

    public static byte[] requestHandshake() {
        return command(HANDSHAKE);
    }

    public static byte[] keepAlive() {
        return command(KEEP_ALIVE);
    }

    /** Live mode: 0 readings, 1 wave. */
    public static byte[] requestReport(int kind) {
        return command(REPORT, kind);
    }

    /** Number of stored records of a type: 0 SpO2 records, 1 daily steps, 2 five-minute steps, 3 ECG. */
    public static byte[] requestCount(int type) {
        return command(COUNT, type);
    }

    public static byte[] requestMessages(int step) {
        return command(MESSAGES, step);
    }

    public static byte[] requestNotes(int step) {
        return command(NOTES, step);
    }

    public static byte[] requestChannelInfo(int step) {
        return command(CHANNEL_INFO, step);
    }

    public static byte[] requestChannelData(int step) {
        return command(CHANNEL_DATA, step);
    }

    public static byte[] requestPacket(int step) {
        return command(PACKET, step);
    }

    public static byte[] requestIndexes(int step) {
        return command(INDEXES, step);
    }

    /** Header of a continuous recording's signal: 0 first signal, 1 second. */
    public static byte[] requestSignalInfo(int signal) {
        return command(SIGNAL_INFO, signal);
    }

    public static byte[] requestFirstSignal(int step, int block) {
        return command(FIRST_SIGNAL, step, block);
    }

    public static byte[] requestSecondSignal(int step, int block) {
        return command(SECOND_SIGNAL, step, block);
    }

    /** 0 recording read, 1 delete the recordings. */
    public static byte[] sendControl(int action) {
        return command(CONTROL, action);
    }
}
