package com.cybelix.common;

import android.content.Context;
import android.location.Location;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/***
 * 公共方法
 */
public class ComFun {

	/***
	 * 获取系统时间cTime
	 * @return
	 */
	public static byte[] getCTimeBySysTime(){
		Calendar cl = Calendar.getInstance();
		Date date = cl.getTime();
		// Whole seconds since the epoch in 4 bytes; milliseconds are dropped.
		return HexUtil.intToBytes((int) (date.getTime() / 1000), 4);
	}

	/***
	 * 转换资源数据
	 * @param resourceId
	 * @param data
	 * @return
	 */
	public static byte[] convertResourceData(int resourceId, int data){
		// resourceId must be a key of resSizeMap; otherwise the null width fails on unboxing.
		return HexUtil.intToBytes(data, ComResource.resSizeMap.get(resourceId));
	}
	
	/***
	 * 转换CTime到Date,考虑时差
	 * @param ctime
	 * @param timeZone
	 * @return
	 */
	public static Date convertCTimeToDate(long ctime, int timeZone){
		// ctime is local seconds; the zone offset is removed before scaling to ms, e.g. code 9
		// subtracts 32400 s.
		return new Date((ctime - getTimeDiffFromGMT(timeZone)) * 1000);
	}
	
	/***
	 * 判断字符串非空（含非空白字符）
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str){
		boolean reVal = false;
		if (str == null || (str.length() == 0)) {
			return reVal;
	       }
	       int strLen = str.length();
	       for(int i = 0; i < strLen; ++i){
	    	   if (!Character.isWhitespace(str.charAt(i))){
	    		   return true;
	    	   }
	       }
		return reVal;
	}
	
	/***
	 * int*倍率
	 * @param str
	 * @param multiple
	 * @return
	 */
	public static int convertStrToIntByMultiple(String str, int multiple){
		int reVal = 0;
		if (isNotEmpty(str)) {
			// "1.15" times 100 gives 115: the product is taken in decimal, so binary rounding
			// loses no unit. A finer fraction is cut toward zero, and non-numeric text throws.
			reVal = (int) BigDecimal.valueOf(Double.parseDouble(str)).multiply(BigDecimal.valueOf(multiple)).doubleValue();
		}
		return reVal;
	}

	
	
	/***
	 * 返回16进制组装命令
	 * @return 
	 */
	public static byte[] makeCommand241(String carNo, String speedPulse
			, String speedCh, String engPulse, String engCh) {
		// 各项转为16进制字符串后拼接(第二个参数为字节数)
		String tmp = "";
		String commandData = "";
		int resCount = 0;

		// 车号
		commandData = getDataStrTo16(carNo, 4);
		// resCount must grow by the same byte width passed to each field's hex call.
		resCount = resCount + 4;
		
		// 速度脉冲
		if (isNotEmpty(speedPulse)) {
			tmp = String.valueOf((int)Double.parseDouble(speedPulse));
		} else {
			tmp = "0";
		}
		commandData += getDataStrTo16(tmp, 2);
		resCount = resCount + 2;
		
		// 固定值10000
		commandData += getData10To16(10000, 2);
		resCount = resCount + 2;
		
		// 固定值3000
		commandData += getData10To16(3000, 2);
		resCount = resCount + 2;
		
		// 固定值0
		commandData += getData10To16(0, 1);
		resCount = resCount + 1;
		
		// 速度ch
		if (isNotEmpty(speedCh)) {
			commandData += getDataStrTo16(speedCh, 1);
		} else {
			commandData += getDataStrTo16("0", 1);
		}
		resCount = resCount + 1;
		
		// 发动机脉冲
		if (isNotEmpty(engPulse)) {
			tmp = String.valueOf((int)Double.parseDouble(engPulse));
		} else {
			tmp = "0";
		}
		commandData += getDataStrTo16(tmp, 2);
		resCount = resCount + 2;
		
		// 发动机ch
		if (isNotEmpty(engCh)) {
			commandData += getDataStrTo16(engCh, 1);
		} else {
			commandData += getDataStrTo16("0", 1);
		}
		resCount = resCount + 1;
		
		// 车型
		commandData += "09";
		resCount = resCount + 1;
		
		// 系数a
		commandData += "00000078";
		resCount = resCount + 4;
		
		// 系数b~f
		commandData += "00000000000000000000000000000000000000FF";
		resCount = resCount + 20;
		
		// 检查和生成
		int resSum = 0;
		// The sum covers data bytes only; time and length are prefixed afterwards.
		for (int i = 0; i < commandData.length(); i += 2) {
			String tmpVal = commandData.substring(i, i + 2);
			int resTmpVal = Integer.parseInt(tmpVal, 16);
			resSum += resTmpVal;
		}
		
		// 取合计值16进制的最后一个字节(合计值容易大于255)
		String checkData = "0" + Integer.toHexString(resSum);
		// Keeps the low byte as two digits: sum 0x1A3 gives "a3", sum 0x5 gives "05".
		checkData = checkData.substring(checkData.length() - 2);
		// Prefixes go on in reverse, so the final order is length, time, checksum, data.
		commandData = checkData + commandData;
		resCount = resCount + 1;
		
		// 当前时间
		Calendar dtNow = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat("HHmmss");
		String sysDatetime = fmt.format(dtNow.getTime());
		// HHmmss is read as a decimal number: 12:34:56 becomes 123456, written as 0001e240.
		commandData = getDataStrTo16(sysDatetime, 4) + commandData;
		resCount = resCount + 4;
		
		// 长度(长度字段+时间+检查和+数据)
		resCount = resCount + 2;
		commandData = getData10To16(resCount, 2) + commandData;
		
		return HexUtil.hexStrToBytes(commandData);
	}

	
	/***
	 * 字符串转16进制
	 * @param data
	 * @return
	 */
	public static String getDataStrTo16(String data, int size) {
		data = (data == null) ? "" : data;
		
		try {
			// Numeric text becomes hex; other text is kept and only padded. Text already size*2
			// digits or longer is not cut.
			data = Integer.toHexString(Integer.parseInt(data));
		} catch(NumberFormatException e) {
			// 非数字时按原字符串补零
		}
		
		int dataLen = data.length();

		for (int i = 0; i < (size * 2) - dataLen; i++) {
			data = "0" + data;
		}
		return data;
	}

	/***
	 * 10进制转16进制
	 * @param data
	 * @return
	 */
	public static String getData10To16(int data, int size) {
		
		return getDataStrTo16(String.valueOf(data), size);
	}
		
	/***
	 * 时区转换(小时) ->秒
	 * @param timeZone
	 * @return
	 */
	public static int getTimeDiffFromGMT(int timeZone){
		
		int reVal = 0;
		
		// Codes 0..13 are hours east of GMT; codes above 13 count west, so 14 is -3600 s and 16 is
		// -3 hours.
		if (timeZone <= 13) {
			reVal = timeZone * 60 * 60;
		} else {
			reVal =  -(timeZone - 13) * 60 * 60;
		}
		return reVal;
		
	}
	
	/***
	 * 时区转换(小时) -> TimeZone
	 * @param timeZone
	 * @return
	 */
	public static TimeZone getTimeZoneDiffFromGMT(int timeZone){
		
		int diffHour = 0;
		TimeZone reVal = null;
		
		if (timeZone <= 13) {
			diffHour = timeZone;
			reVal = TimeZone.getTimeZone("GMT+" + String.valueOf(diffHour));
		} else {
			diffHour = -(timeZone - 13);
			reVal = TimeZone.getTimeZone("GMT" + String.valueOf(diffHour));
		}
		return reVal;
	}

	/***
	 * 获取字符串指定位置的数字
	 * @param intData
	 * @param offset
	 * @return
	 */
	public static int getIntValueFromStrByOffset(String intData ,int offset){
		int reVal = 0;
		// An out-of-range offset gives 0; a non-digit at offset throws NumberFormatException.
		if (offset < intData.length() && offset >= 0 ) {
			reVal = Integer.valueOf(intData.substring(offset, offset+1));
		}
		return reVal;
	}

	/***
	 * GPS获取时间
	 * @param location
	 * @return
	 */
	public static Date convertDateByGpsLocation (Location location){
		Calendar cl = Calendar.getInstance(Locale.JAPAN);
		cl.setTimeInMillis(location.getTime());
		
		return cl.getTime();
	}

	/***
	 * 距离转换
	 * @param resVal
	 * @return
	 */
    public static String getDistanceTextValue (int resVal){
    	// 100:1km  1->0.01km
    	// 100 units per km, floored: 199 gives "1", 250 gives "2".
    	return String.valueOf((int) Math.floor(resVal / 100.00));
    }
    
	
    /***
     * DpTo Px
     * @param context
     * @param dpValue
     * @return
     */
   public static int dip2px(Context context, float dpValue) {
       final float scale = context.getResources().getDisplayMetrics().density;
       // The +0.5 rounds to nearest for positive input: 11 dp at density 1.5 gives 17 px.
       return (int) (dpValue * scale + 0.5f);
   }

    
}
