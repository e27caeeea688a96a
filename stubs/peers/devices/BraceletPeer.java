/*
 * Simulates the bracelet. onWrite gathers the app's chunks until 8 plus the length in bytes 2..3
 * have arrived, then acts on the key in byte 10. A time sync sets clock and is answered with
 * stepPacket, which builds the date and steps from clock and stepsBySlot, so clock must be set
 * before stepPacket runs. Replies leave through send as 20-byte notifications.
 */
package peers.devices;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.UUID;

/**
 * The "_"-named bracelet: the app writes frames AB 00 LEN_HI LEN_LO .. [8]=1 .. [10]=key [12]=payload
 * length, payload from [13], in 20-byte chunks to 00000002; the bracelet answers on 00000003 with
 * frames [8]=3, key in [10], cut in 20-byte notifications, the whole frame 8 + LEN bytes long.
 * It keeps the clock of a time sync (key 1) and answers it with the day's step packet (key 2: date in
 * [13..14] packed as the time sync packs it, [16] slot count, u16 big-endian steps per slot from [17],
 * CRC-8 poly 0x97 of the payload in [4]); answers user info (key 4) with its fixed reply; and while a
 * measurement is on (key 0x0B, payload 1, BraceletCommands.buildMeasurementCommand) reports the
 * heart rate it is given in a key 11 packet. A call notification (key 0x11: kind, then the caller's
 * name in UTF-8) is kept in lastCaller.
 */
public class BraceletPeer extends GattPeer {
    public static final UUID SERVICE = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");
    public static final byte[] USER_INFO_REPLY = bytes(0xAB, 0, 0, 5, 0, 0, 0, 0, 1, 0, 0x21, 0, 0);

    public LocalDateTime clock;
    public int heartRate = 72;
    public int[] stepsBySlot = {0, 0};
    public boolean measuring;
    public String lastCaller;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int expected;

    public BraceletPeer() {
        super(SERVICE, WRITE, NOTIFY);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (pending.size() == 0) {
            expected = 8 + (((value[2] & 0xFF) << 8) | (value[3] & 0xFF));
        }
        pending.write(value, 0, value.length);
        if (pending.size() < expected) {
            return;
        }
        byte[] frame = pending.toByteArray();
        pending.reset();
        switch (frame[10]) {
            case 1: {
                int year = 2000 + ((frame[13] & 0xFF) >> 2);
                int month = ((frame[13] & 3) << 2) | ((frame[14] & 0xFF) >> 6);
                int day = ((frame[14] & 0xFF) >> 1) & 0x1F;
                int hour = ((frame[14] & 1) << 4) | ((frame[15] & 0xFF) >> 4);
                int minute = ((frame[15] & 0x0F) << 2) | ((frame[16] & 0xFF) >> 6);
                clock = LocalDateTime.of(year, month, day, hour, minute, frame[16] & 0x3F);
                send(stepPacket());
                break;
            }
            case 4:
                send(USER_INFO_REPLY);
                break;
            case 0x0B:
                measuring = frame[13] == 1;
                if (measuring) {
                    send(bytes(0xAB, 0, 0, 6, 0, 0, 0, 0, 3, 0, 11, 0, 1, heartRate));
                }
                break;
            case 0x11:
                lastCaller = new String(frame, 14, frame.length - 14, java.nio.charset.StandardCharsets.UTF_8);
                break;
            default:
        }
    }

    byte[] stepPacket() {
        byte[] packet = new byte[17 + 2 * stepsBySlot.length];
        int payload = packet.length - 13;
        packet[0] = (byte) 0xAB;
        packet[3] = (byte) (payload + 5);
        packet[8] = 3;
        packet[10] = 2;
        packet[12] = (byte) payload;
        int year = clock.getYear() % 100, month = clock.getMonthValue();
        packet[13] = (byte) (year << 2 | month >> 2);
        packet[14] = (byte) ((month & 3) << 6 | clock.getDayOfMonth() << 1);
        packet[16] = (byte) stepsBySlot.length;
        for (int i = 0; i < stepsBySlot.length; i++) {
            packet[17 + 2 * i] = (byte) (stepsBySlot[i] >> 8);
            packet[18 + 2 * i] = (byte) stepsBySlot[i];
        }
        byte crc = 0;
        for (int i = 13; i < 13 + payload; i++) {
            crc ^= packet[i];
            for (int j = 0; j < 8; j++) {
                boolean high = (crc & 0x80) != 0;
                crc <<= 1;
                if (high) {
                    crc ^= (byte) 0x97;
                }
            }
        }
        packet[4] = crc;
        return packet;
    }

    void send(byte[] frame) {
        for (int from = 0; from < frame.length; from += 20) {
            notifyApp(Arrays.copyOfRange(frame, from, Math.min(frame.length, from + 20)));
        }
    }
}
