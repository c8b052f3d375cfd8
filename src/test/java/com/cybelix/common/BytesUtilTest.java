/*
 * Checks that subBytes gives null when offset plus length passes the end (8 + 4 > 10), and that
 * bytesCopy leaves the destination unchanged when the copy would overrun it (3 + 2 > 4).
 */
package com.cybelix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BytesUtilTest {

	@Test
	public void subBytesAndBytesCopyStayWithinTheirArrays() {
		byte[] ten = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		assertArrayEquals(new byte[] { 6, 7, 8, 9 }, BytesUtil.subBytes(ten, 6, 4));
		assertNull(BytesUtil.subBytes(ten, 8, 4));

		byte[] dest = new byte[4];
		BytesUtil.bytesCopy(new byte[] { 1, 2 }, dest, 2);
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, dest);
		BytesUtil.bytesCopy(new byte[] { 3, 4 }, dest, 3);
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, dest);
	}
}
