/*
 * Converts between numbers, strings and byte arrays in big-endian order and reads bytes as
 * unsigned; the two hex helpers undo each other for even-length strings.
 */
package com.cybelix.common;

import java.io.UnsupportedEncodingException;

/***
 * 数值、字符串与字节数组转换（大端序）
 */
public class HexUtil {

	private HexUtil(){}

	/***
	 * int转为指定字节数的字节数组
	 * @param value
	 * @param size
	 * @return
	 */
	public static byte[] intToBytes(int value, int size) {
		return longToBytes(value, size);
	}

	/***
	 * long转为指定字节数的字节数组
	 * @param value
	 * @param size
	 * @return
	 */
	public static byte[] longToBytes(long value, int size) {
		byte[] reData = new byte[size];
		// Fills from the last byte backward, so 0x1234 with size 3 gives 00 12 34; higher bits
		// that do not fit are dropped, and size 1 gives just 34.
		for (int i = size - 1; i >= 0; i--) {
			reData[i] = (byte) (value & 0xFF);
			value >>= 8;
		}
		return reData;
	}

	/***
	 * 字节数组转为int（无符号）
	 * @param data
	 * @return
	 */
	public static int bytesToInt(byte[] data) {
		// The cast keeps only the low 32 bits, so five or more bytes lose the leading ones, and
		// four bytes starting at 0x80 or above give a negative int.
		return (int) byteToLong(data);
	}

	/***
	 * 字节数组转为long（无符号）
	 * @param data
	 * @return
	 */
	public static long byteToLong(byte[] data) {
		long reVal = 0;
		for (byte b : data) {
			// Masking with 0xFF stops sign extension: bytes 01 FF give 511, and an empty array
			// gives 0.
			reVal = (reVal << 8) | (b & 0xFF);
		}
		return reVal;
	}

	/***
	 * 字节数组转为字符串（去掉0x00填充）
	 * @param data
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String bytesToStr(byte[] data) throws UnsupportedEncodingException {
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		return new String(data, 0, len, "UTF-8");
	}

	/***
	 * 字节数组转为16进制字符串
	 * @param data
	 * @return
	 */
	public static String bytesToHexStr(byte[] data) {
		StringBuilder reVal = new StringBuilder();
		for (byte b : data) {
			reVal.append(String.format("%02x", b & 0xFF));
		}
		return reVal.toString();
	}

	/***
	 * 16进制字符串转为字节数组
	 * @param hexStr
	 * @return
	 */
	public static byte[] hexStrToBytes(String hexStr) {
		byte[] reData = new byte[hexStr.length() / 2];
		for (int i = 0; i < reData.length; i++) {
			// Each pair is parsed as an unsigned value and then cast, so "ff" becomes -1; an odd
			// trailing character is ignored.
			reData[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return reData;
	}
}
