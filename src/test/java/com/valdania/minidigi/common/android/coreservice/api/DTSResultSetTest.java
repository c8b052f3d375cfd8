/*
 * Round-trips a DTSResultSet through an Android Parcel and checks that every kind of value comes
 * back under its key: the failed flag, ints, bytes, int arrays, strings, a wrapped device and a
 * list of devices.
 */
package com.valdania.minidigi.common.android.coreservice.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DTSResultSetTest {

    @Test
    public void everyKindOfValueSurvivesAParcel() {
        DTSResultSet sent = new DTSResultSet();
        sent.setFailed();
        sent.putInt("COMMAND_IF_STATUS", 4);
        sent.putBytes("7598", new byte[] { 0, 0, 1, (byte) 0xC4 });
        sent.putIntArray("RESOURCE_IDS", new int[] { 7598, 1001 });
        sent.putString("name", "DTS-C1001");
        // putObj takes the device wrapped in a ParcelableObject, yet getObj hands back the
        // DTSDevice itself.
        sent.putObj("device", new ParcelableObject(new DTSDevice("00:1B:DC:0F:10:01", "DTS-C1001")));
        // The element class name is passed in beside the list, and the items come back as
        // DTSDevice objects with both address and name.
        sent.putList("devices", DTSDevice.class.getName(),
                Arrays.asList(new DTSDevice("00:1B:DC:0F:10:01", "A"), new DTSDevice("00:1B:DC:0F:10:02", "B")));

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Writing leaves the Parcel's position at its end, so it is rewound before CREATOR reads
        // it back.
        parcel.setDataPosition(0);
        DTSResultSet received = DTSResultSet.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertFalse(received.isSuccess());
        assertEquals(4, received.getInt("COMMAND_IF_STATUS"));
        // A key that was never put reads as -1, not 0.
        assertEquals(-1, received.getInt("absent"));
        assertArrayEquals(new byte[] { 0, 0, 1, (byte) 0xC4 }, received.getBytes("7598"));
        assertArrayEquals(new int[] { 7598, 1001 }, received.getIntArray("RESOURCE_IDS"));
        assertEquals("DTS-C1001", received.getString("name"));
        DTSDevice device = (DTSDevice) received.getObj("device");
        assertEquals("00:1B:DC:0F:10:01", device.getAddress());
        assertEquals("DTS-C1001", device.getName());
        List<DTSDevice> devices = received.getList("devices");
        assertEquals(2, devices.size());
        assertEquals("00:1B:DC:0F:10:02", devices.get(1).getAddress());
        assertEquals("B", devices.get(1).getName());
    }
}
