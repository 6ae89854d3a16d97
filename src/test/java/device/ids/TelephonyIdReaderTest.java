/*
 * Checks that a TelephonyIdReader built on the shared DeviceIdHolder gives an empty string for
 * both the device id and the SIM serial number.
 */
package device.ids;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelephonyIdReaderTest {
    @Test
    public void idsAreEmptyFromAndroid10On() {
        TelephonyIdReader reader = new TelephonyIdReader(DeviceIdHolder.getInstance());
        assertEquals("", reader.getDeviceId());
        assertEquals("", reader.getIccSerialNumber());
    }
}
