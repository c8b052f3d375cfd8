/*
 * Gathers shared integer and string constants: log folder names, status values for ETC, phone
 * link, recorder, mounting, GPS and ignition readings, reconnect limits and waits in milliseconds,
 * Handler message codes and pulse divisors.
 */
package com.cybelix.common;

/***
 * 公共常量
 */
public class ComFinal{

	// 日志记录
	public static final String XML_ROOT_PATH = "CarSetting";
	/**
	 * These two names are joined as nested folders under external storage to place CarSetting.log.
	 */
	public static final String LOG_XML_PATH = "Log";
	
	// ETC绑定关系
	public static final int ETC_NONE = 0x00; // 绑定关系不存在
	public static final int ETC_LINK = 0x01; // 绑定关系存在

	// ETC通行状态
	public static final int ETC_GATE_NONE = 0x00; // 正在通行
	public static final int ETC_GATE_OUT = 0x01; // 未进入高速

	// ETC种类
	public static final int ETC_KIND_0 = 0x00;
	public static final int ETC_KIND_1 = 0x01;
	public static final int ETC_KIND_2 = 0x02;
	public static final int ETC_KIND_3 = 0x03;
	
	// 智能手机联动
	public static final int SMART_PHONE_LINK_NONE = 0x00; // 智能手机联动功能未连接
	public static final int SMART_PHONE_LINK = 0x01; // 智能手机联动功能连接
	
	// 配置间隔时间 （资源）
	public static final int RESOURCE_TIME_DEFAULT = 0;
	
	// 重连次数上限
	public static final int MAX_RECONNECT_COUNT = 5;
	// 下次连接等待 ms
	public static final int WAIT_CONN_TIME= 500;

	// 连接间隔时间 ms
	public static final int CONN_INTERVAL_TIME = 5000; // 5秒
	
	// Handler消息
	public static final int MESSAGE_WHAT_UPD_TIME = 999;
	/**
	 * Handler message codes count down from 999, and the connect results continue at 996 and 995,
	 * so a new code must avoid these values to stay distinct when handled together.
	 */
	public static final int MESSAGE_WHAT_START_ACTIVITY = 998;
	public static final int MESSAGE_WHAT_POP_UP = 997;
	
	// 蓝牙连接后续操作
	public static final int MESSAGE_WHAT_CONNECT_SUCCESS = 996;
	public static final int MESSAGE_WHAT_CONNECT_FAIL = 995;

	// 配送状态
	public static final int DELIVERY_STATUS_BACK = 0;
	
	// 行车记录仪有无
	public static final int DRS_NONE = 0;
	public static final int DRS_EXIST = 1;
	
	// 行车记录仪连接状态
	public static final int DRS_STS_COMSTS_CONN = 1;
	
	// 装着
	public static final int MNT_NONE = 0;
	
	// GPS接收
	public static final int GPS_RECEIVE = 1;
	
	// ETC 有卡
	public static final int ETC_EXIST = 1;
	
	// 发动机状态(点火钥匙:点火on)
	public static final int IG_ON = 1;
	
	// 计数脉冲
	public static final int DISTANCE_PER = 100;
	/**
	 * 100 units per km is the same ratio ComFun.getDistanceTextValue divides by, so 250 units
	 * shows as 2 km.
	 */
	public static final int SPEED_PULSE_PER = 100;
	public static final int ENG_PULSE_PER = 10;
	
	// ETC图表坐标
	public static final int TIME_CHART_EXT = 60;	// 分钟
}
