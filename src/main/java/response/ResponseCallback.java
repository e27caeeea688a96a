package response;

/**
 * Whoever waits for a meter's unsolicited frames (a measurement's 0x43/0x54 results): the connection
 * keeps it while a command that started a measurement is pending.
 */
public interface ResponseCallback {
}
