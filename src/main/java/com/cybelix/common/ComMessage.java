/*
 * Holds fixed message texts shown to the user as string constants, with no behavior of its own.
 */
package com.cybelix.common;

/***
 * 公共Message
 */
public class ComMessage {
	
	public static final String NEED_INPUT_MESSAGE = "を入力してください。";
	
	public static final String WAIT_MESSAGE = "暫くお待ちください。";

	/***
	 * GPS信号接收不上
	 */
	public static final String NO_GPS_MESSAGE = "GPSが取得できません";
	
	/***
	 * 取消
	 */
	public static final String TEXT_CANCEL = "キャンセル";
	
	/***
	 * 扫描
	 */
	public static final String SEARCH_MESSAGE = "検索中です・・";
	
}
