package cn.galvilio.icbleprotocol;

/**
 * Stand-in for the scale SDK's packet (not served here): what ICBleProtocol.addData made of the bytes given, and whether they
 * form a whole packet.
 */
public class ICBleProtocolPacketData {
    public enum ICBlePacketStatus {
        ICBlePacketStatusPerfect,
        ICBlePacketStatusError
    }

    public ICBlePacketStatus status;
    public byte[] data;
}
