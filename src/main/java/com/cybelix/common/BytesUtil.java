package com.cybelix.common;

import java.util.Arrays;

/**
 * 字节操作工具类
 */
public class BytesUtil {

	/**
	 * 私有化构造函数，防止工具类被new出来
	 */
	private BytesUtil(){}

	/**
	 * 从指定索引位置获取一定数量的字节
	 * @param array 目标字节数组
	 * @param start 起始索引（包括当前索引）
	 * @param size 返回字节数组的大小
	 * @return 子字节数组，越界时返回null
	 */
	public static byte[] subBytes(byte[] array, int start, int size) {
		byte[] resultArray;
		// Null, not an exception, when start + size passes the end: length 10, start 8, size 4
		// gives null.
		if ((start + size) > array.length) {
			resultArray = null;
		} else {
			resultArray = new byte[size];
			for (int i = 0; i < size; i++) {
				resultArray[i] = array[start + i];
			}
		}
		return resultArray;
	}

	/**
	 * 将多个字节数组合拼成一个字节数组
	 * @param first 第一个部分
	 * @param last 后续字节数组
	 * @return 拼接后的字节数组，长度为所有字节数组长度
	 */
	public static byte[] concatBytes(byte[] first, byte[]... last) {
		// 计算总长度
		int totalLength = first.length;
		// With no arrays in last, the result is just a copy of first.
		for (byte[] array : last) {
			totalLength += array.length;
		}
		// 建立原始数组
		byte[] result = Arrays.copyOf(first, totalLength);
		// 填充后续数据
		int offset = first.length;
		for (byte[] array : last) {
			System.arraycopy(array, 0, result, offset, array.length);
			offset += array.length;
		}
		return result;
	}
	
	/**
	 * 复制字节数组（目标数组空间不足时不复制）
	 * @param res 源数组
	 * @param dest 目标数组
	 * @param start 目标数组改变起始位置
	 */
	public static void bytesCopy(byte[] res, byte[] dest, int start) {
		// If res does not fit from start, dest is left untouched and the caller is not told.
		if (res.length + start <= dest.length) {
			for(byte rest : res) {
				dest[start] = rest;
				start++;
			}
		}
	}
	
}
