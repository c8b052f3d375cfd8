/*
 * Pins ComFun's byte encodings against hand-traced values, so a change to a layout, a width or an
 * offset fails an array compare.
 */
package com.cybelix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ComFunTest {

	@Test
	public void command241HoldsLengthTimeChecksumAndTheSettings() {
		String before = new SimpleDateFormat("HHmmss").format(new Date());
		byte[] command = ComFun.makeCommand241("1234", "2548", "2", "45", "1");
		String after = new SimpleDateFormat("HHmmss").format(new Date());

		// The command is 47 bytes: a two-byte length that counts itself, a four-byte clock, one
		// checksum byte, then 40 data bytes. The checksum is the low byte of the plain sum of
		// those 40 bytes.
		assertEquals(47, command.length);
		assertEquals(47, ((command[0] & 0xFF) << 8) | (command[1] & 0xFF));
		int time = ((command[2] & 0xFF) << 24) | ((command[3] & 0xFF) << 16) | ((command[4] & 0xFF) << 8)
				| (command[5] & 0xFF);
		// The clock is the HHmmss digits read as a number, so 14:25:30 gives 142530. Reading the
		// time both before and after the call lets the test pass when the second ticks during the
		// call.
		assertTrue(time == Integer.parseInt(before) || time == Integer.parseInt(after));
		byte[] data = Arrays.copyOfRange(command, 7, command.length);
		int sum = 0;
		for (byte b : data) {
			sum += b & 0xFF;
		}
		assertEquals(sum & 0xFF, command[6] & 0xFF);
		byte[] expected = new byte[40];
		// 1234 fills four bytes (0x04D2) and 2548 fills two. "2" and "45" take two bytes each and
		// "1" takes one. No argument supplies the other bytes or the final 0xFF.
		byte[] head = { 0, 0, 0x04, (byte) 0xD2, 0x09, (byte) 0xF4, 0x27, 0x10, 0x0B, (byte) 0xB8, 0, 0x02,
				0, 0x2D, 0x01, 0x09, 0, 0, 0, 0x78 };
		System.arraycopy(head, 0, expected, 0, head.length);
		expected[39] = (byte) 0xFF;
		assertArrayEquals(expected, data);
	}

	@Test
	public void command241TakesZeroForEmptyPulsesAndChannels() {
		// An empty, null or blank text gives zero bytes in its field, and "7" fills four bytes as
		// 0, 0, 0, 7.
		byte[] data = Arrays.copyOfRange(ComFun.makeCommand241("7", "", null, " ", ""), 7, 47);
		assertArrayEquals(new byte[] { 0, 0, 0, 7, 0, 0 }, Arrays.copyOfRange(data, 0, 6));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0 }, Arrays.copyOfRange(data, 10, 15));
	}

	@Test
	public void resourceDataTakesTheWidthOfItsResource() {
		// The width follows the resource id: 20041 takes four bytes, 1001 takes two, and 44000 and
		// 4507 take one each. In one byte, -1 keeps only its low byte, 0xFF.
		assertArrayEquals(new byte[] { 0, 0, 0x04, (byte) 0xD2 }, ComFun.convertResourceData(20041, 1234));
		assertArrayEquals(new byte[] { 0x09, (byte) 0xF4 }, ComFun.convertResourceData(1001, 2548));
		assertArrayEquals(new byte[] { 0x01 }, ComFun.convertResourceData(44000, 1));
		assertArrayEquals(new byte[] { (byte) 0xFF }, ComFun.convertResourceData(4507, -1));
	}

	@Test
	public void aDecimalTextTimesItsMultipleKeepsEveryWholeUnit() {
		// No unit may be lost to binary rounding: 1.15 * 100 as a double is 114.99999999999999,
		// which a cast would cut to 114. Extra digits are dropped, not rounded, so "1.259" gives
		// 125.
		assertEquals(115, ComFun.convertStrToIntByMultiple("1.15", 100));
		assertEquals(29, ComFun.convertStrToIntByMultiple("0.29", 100));
		assertEquals(125, ComFun.convertStrToIntByMultiple("1.259", 100));
		assertEquals(1234500, ComFun.convertStrToIntByMultiple("12345", 100));
		assertEquals(0, ComFun.convertStrToIntByMultiple(" ", 100));
	}

	@Test
	public void zoneCodesUpTo13AreHoursEastOfGmtAndHigherOnesHoursWest() {
		// Codes 0 to 13 give that many hours east, in seconds. From 14 up the offset is 13 minus
		// the code in hours, so 14 gives -1 h and 16 gives -3 h.
		assertEquals(0, ComFun.getTimeDiffFromGMT(0));
		assertEquals(9 * 3600, ComFun.getTimeDiffFromGMT(9));
		assertEquals(13 * 3600, ComFun.getTimeDiffFromGMT(13));
		assertEquals(-3600, ComFun.getTimeDiffFromGMT(14));
		assertEquals(9 * 3600000, ComFun.getTimeZoneDiffFromGMT(9).getRawOffset());
		assertEquals(13 * 3600000, ComFun.getTimeZoneDiffFromGMT(13).getRawOffset());
		assertEquals(-3 * 3600000, ComFun.getTimeZoneDiffFromGMT(16).getRawOffset());
		// convertCTimeToDate subtracts the zone's offset from local epoch seconds. So 1000000000 +
		// 9 h in zone 9 and 1000000000 - 3 h in zone 16 both give the instant 1000000000 s.
		assertEquals(new Date(1000000000L * 1000), ComFun.convertCTimeToDate(1000000000L + 9 * 3600, 9));
		assertEquals(new Date(1000000000L * 1000), ComFun.convertCTimeToDate(1000000000L - 3 * 3600, 16));
	}
}
