/*
 * Checks the UUID helpers that place a short Bluetooth id into the base UUID, and the class loader
 * that returns null instead of throwing.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AppLogUtilTest {

    @Test
    public void shortIdsBecomeBluetoothBaseUuids() {
        UUID heartRate = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
        // 0x180D lands in the first group as 0000180d, and the rest of the base UUID stays fixed;
        // both helpers must give the same result.
        assertEquals(heartRate, AppLogUtil.uuidFromShortId(0x180D));
        assertEquals(heartRate, AppLogUtil.serviceUuid(0x180D));
        // A negative int is taken as its unsigned 32 bits.
        assertEquals(UUID.fromString("ffffffff-0000-1000-8000-00805f9b34fb"), AppLogUtil.serviceUuid(-1));
    }

    @Test
    public void missingClassIsNull() {
        // A name that cannot be loaded gives null instead of an exception, while a known name
        // gives its class.
        assertNull(AppLogUtil.loadClassSafe("app.helpers.NoSuchClass"));
        assertEquals(String.class, AppLogUtil.loadClassSafe("java.lang.String"));
    }
}
