package y5;

/**
 * Stand-in for the analytics SDK's (Firebase Analytics, play-services-measurement; not served here) byte-array copier of its
 * protobuf runtime, under the short name the code uses: c(bytes, offset, length) copies length bytes from offset.
 */
public interface g3_2 {
    byte[] c(byte[] bytes, int offset, int length);
}
