package cn.galvilio.icbleprotocol;

/**
 * Stand-in for the scale SDK's packet (not served here): what ICBleProtocol.addData made of the bytes given, and whether they
 * form a whole packet (Perfect), part of one (Imperfect), one whose checksum is wrong (VerifyError) or none (Error).
 */
public class ICBleProtocolPacketData {
    public enum ICBlePacketStatus {
        ICBlePacketStatusPerfect,
        ICBlePacketStatusImperfect,
        ICBlePacketStatusVerifyError,
        ICBlePacketStatusError
    }

    public ICBlePacketStatus status;
    public byte[] data;
}
